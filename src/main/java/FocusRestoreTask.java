/*
 * Gives the image pane focus, then queues a FocusRetryTask to request it again on a later event
 * cycle.
 */
import javax.swing.SwingUtilities;

class FocusRestoreTask implements Runnable {

    final FullScreenKeyListener listener;

    FocusRestoreTask(final FullScreenKeyListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.photoMesa.imagePane.requestFocus();
        SwingUtilities.invokeLater(new FocusRetryTask(this));
    }
}
