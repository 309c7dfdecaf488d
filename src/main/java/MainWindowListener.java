/*
 * Exits the JVM with status zero as soon as the listened window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {

    private final PhotoMesa photoMesa;

    MainWindowListener(final PhotoMesa pm) {
        this.photoMesa = pm;
    }

    public void windowClosing(final WindowEvent ev) {

        System.exit(0);
    }
}
