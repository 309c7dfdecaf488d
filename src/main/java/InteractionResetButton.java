/*
 * Button with a caption whose X alignment of 0 makes a BoxLayout line it up against the left edge.
 */
import javax.swing.JButton;

class InteractionResetButton extends JButton {
	
	private final Preferences preferences;
	
    InteractionResetButton(Preferences preferences, String s) {
        super(s);
    	this.preferences = preferences;
    }

    //Needed to make the button left-justified
    public float getAlignmentX () {
       return 0.0f;
    }
    
    
}
