import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel whose maximum height is held to its preferred height while its width may grow, so a
 * vertical layout gives it no extra height.
 */
class ThumbnailLocationPanel extends JPanel {
	
	private final Preferences preferences;
	
    ThumbnailLocationPanel(Preferences preferences) {
    	this.preferences = preferences;
    }
    
    public Dimension getMaximumSize () {
       
        Dimension d = super.getMaximumSize();
        Dimension p = super.getPreferredSize();
       
        return new Dimension((int)d.getWidth(),
                             (int)p.getHeight());
    }
   
}
