import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Borderless window showing a splash image centered on the screen; it becomes visible as soon as
 * it is built.
 */
class PhotoMesaSplash extends JWindow {

    JPanel panel = null;

    public PhotoMesaSplash() {
        final Image splashImage = Toolkit
                .getDefaultToolkit()
                .createImage(
                             getClass().getClassLoader().getResource(
                                                                     "resources/splash.gif"));

        // Wait for image to load before proceeding. Caution!
        // Possible problem if image doesn't get loaded,
        // but we'll add a tracker id to the MediaTracker just
        // in case.
        final MediaTracker trackSplash = new MediaTracker(this);
        trackSplash.addImage(splashImage, 0);
        try {
            // Blocks until the image has loaded or failed, so its size is known before the bounds
            // are set.
            trackSplash.waitForID(0);
        } catch (final InterruptedException exx) {
            // An interruption is only logged; the window is then sized from whatever width and
            // height are available.
            System.out.println("Couldn't load image: " + splashImage);
        }

        // Init splash panel and draw image directly onto it
        panel = new SplashPanel(this, splashImage);

        // Center the splash
        final Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int w = splashImage.getWidth(this);
        final int h = splashImage.getHeight(this);
        // Centers the image, for example a 400x300 image on a 1280x1024 screen sits at (440, 362).
        setBounds(scrnSize.width / 2 - w / 2, scrnSize.height / 2 - h / 2, w, h);

        // Put splash image panel into panel and set display
        getContentPane().add(panel);
        setVisible(true);
    }
}
