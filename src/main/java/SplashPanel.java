/*
 * Draws the splash image at the panel's top-left corner, passing itself as image observer, so
 * painting repeats as more image data arrives.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class SplashPanel extends JPanel {

    private final Image splashImage;

    private final PhotoMesaSplash splash;

    SplashPanel(final PhotoMesaSplash splash, final Image img) {
        this.splash = splash;
        this.splashImage = img;
    }

    /**
     * paint image onto our panel
     */
    public void paint(final Graphics g) {
        g.drawImage(splashImage, 0, 0, this);
    }
}
