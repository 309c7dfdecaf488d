/*
 * Panel whose maximum height is capped at its preferred height while its width may still grow, so
 * a vertical layout won't stretch it taller.
 */
import java.awt.Dimension;

import javax.swing.JPanel;

class PreviewTypePanel extends JPanel {

	private final Preferences preferences;
	
    PreviewTypePanel(Preferences preferences) {
    	this.preferences = preferences;
    }

    public Dimension getMaximumSize () {
       
    	Dimension d = super.getMaximumSize();
        Dimension p = super.getPreferredSize();
        
        return new Dimension((int)d.getWidth(),
                             (int)p.getHeight());
    }
    
}
