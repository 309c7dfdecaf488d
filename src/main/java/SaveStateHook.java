/**
 * Saves the state of the various components of PhotoMesa.
 */
class SaveStateHook extends Thread {

    private final PhotoMesa photoMesa;

    SaveStateHook(final PhotoMesa pm) {
        this.photoMesa = pm;
    }

    /**
     * Runs at JVM exit; the constructor restores the bounds saved here.
     */
    public void run() {
        photoMesa.state.setWindowBounds(photoMesa.getBounds());
        photoMesa.state.save(photoMesa);
    }
}
