/*
 * Document that accepts an insertion only when the inserted text parses as an int. Otherwise it
 * leaves the text unchanged and shows an error dialog over the image pane.
 */
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class ExportSizeDocument extends PlainDocument {
	
	private final Preferences preferences;
	private final PhotoMesa photomesa;
	
	ExportSizeDocument(Preferences preferences, PhotoMesa photomesa){
		this.preferences = preferences;
		this.photomesa = photomesa;
	}
	
    public void insertString(int offset, String str, AttributeSet a) 
    		throws BadLocationException {

        // Each inserted chunk is checked on its own, so pasting "12a" or typing a lone minus sign
        // is rejected, while digits typed one at a time each pass.
        try {
            Integer.parseInt(str);
            super.insertString(offset, str, a);
        } catch (Exception e) {
        	   String[] errorMsg = {"Invalid number: " + str, "Must be an integer"};
               JOptionPane.showMessageDialog(photomesa.getImagePane(), errorMsg,
             		   "PhotoMesa Information", JOptionPane.ERROR_MESSAGE);
        }

    }
    
}
