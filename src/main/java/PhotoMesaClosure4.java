/**
 * Saves the state of the various components of PhotoMesa.
 */
class PhotoMesaClosure4 extends Thread {

    private final PhotoMesa photoMesa;

    PhotoMesaClosure4(final PhotoMesa pm) {
        this.photoMesa = pm;
    }

    public void run() {
        photoMesa.state.setWindowBounds(photoMesa.getBounds());
        photoMesa.state.save(photoMesa);
    }
}
