import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Every resize of the main window redoes the layout, so the layout always follows the current
 * window size.
 */
class PhotoMesaClosure6 extends ComponentAdapter {

    private final PhotoMesa photoMesa;

    PhotoMesaClosure6(final PhotoMesa photoMesa) {
        this.photoMesa = photoMesa;
    }

    public void componentResized(final ComponentEvent ev) {
        photoMesa.reLayout();
    }
}
