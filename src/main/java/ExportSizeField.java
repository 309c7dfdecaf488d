import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field that never grows past its preferred size and aligns left in a box layout.
 */
class ExportSizeField extends JTextField {
	
	/**
	 * The size passed in is the column count; it fixes the preferred width, which also serves as
	 * the maximum.
	 */
	private final Preferences preferences;
	
    ExportSizeField(Preferences preferences, int size) {
        super(size);
    	this.preferences = preferences;
    }
    
   
    //Keeps the field always as small as possible
    public Dimension getMaximumSize () {
       return getPreferredSize();
    }
   
    //Needed to make the text field left-justified
    public float getAlignmentX () {
       return 0.0f;
    }
   
   
}
