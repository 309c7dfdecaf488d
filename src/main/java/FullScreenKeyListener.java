/*
 * Leaves full-screen mode when Escape is pressed. It cancels any pending rename, removes every
 * layer from the full-screen canvas camera, makes the image pane's canvas camera active again,
 * re-enables its event handlers, disposes the window, then queues a focus request for the main
 * window.
 */
import edu.umd.cs.jazz.ZLayerGroup;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

class FullScreenKeyListener extends KeyAdapter {

    final PhotoMesa photoMesa;

    private final ZCanvas canvas;

    private final JWindow window;

    FullScreenKeyListener(final PhotoMesa pm, final ZCanvas canvas, final JWindow window) {
        this.photoMesa = pm;
        this.canvas = canvas;
        this.window = window;
    }

    public void keyPressed(final KeyEvent kev) {
        if (kev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            final ZLayerGroup layers[] = canvas.getCamera().getLayers();
            //
            // Ignore an escape key that was already consumed.
            if (kev.isConsumed()) {
                return;
            }
            photoMesa.imagePane.eventHandlers.fileManipHandler.cancelRename();
            //
            // Remove the layers from the camera and then activate
            // the previous camera.
            for (int i = 0; i < layers.length; i++) {
                canvas.getCamera().removeLayer(layers[i]);
            }
            photoMesa.imagePane.setActiveCamera(photoMesa.imagePane.getCanvasCamera());
            photoMesa.imagePane.eventHandlers.activateEventHandlers();
            // Focus is requested through invokeLater, so it runs after this key event and the
            // window disposal have finished, not in the middle of handling them.
            window.dispose();
            photoMesa.imagePane.resetEventHandlers();
            //
            // Get the focus back to the primary window
            SwingUtilities.invokeLater(new FocusRestoreTask(this));
        }
    }
}
