/*
 * When the pointer leaves the component this listens to, keyboard focus returns to the image pane,
 * so key presses reach it again.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LayoutPanelMouseListener extends MouseAdapter {
	
	private final Preferences preferences;
	private final PhotoMesa photomesa;
	
	LayoutPanelMouseListener(Preferences preferences, PhotoMesa photomesa) {
		this.preferences = preferences;
		this.photomesa = photomesa;
	}

	public void mouseExited(MouseEvent e) {
		photomesa.imagePane.requestFocus();
	}
	
}
