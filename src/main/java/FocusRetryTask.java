/**
 * Requests focus for the image pane once more on a later event cycle.
 */
class FocusRetryTask implements Runnable {

    private final FocusRestoreTask task;

    FocusRetryTask(final FocusRestoreTask task) {
        this.task = task;
    }

    public void run() {
        task.listener.photoMesa.imagePane.requestFocus();
    }
}
