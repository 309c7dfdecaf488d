/*
 * Recomputes the PhotoMesa layout by calling reLayout on every resize event of the observed
 * component.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ImagePaneResizeListener extends ComponentAdapter {

    private final PhotoMesa photoMesa;

    ImagePaneResizeListener(final PhotoMesa photoMesa) {
        this.photoMesa = photoMesa;
    }

    public void componentResized(final ComponentEvent ev) {
        photoMesa.reLayout();
    }
}
