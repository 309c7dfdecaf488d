/*
 * Starts and disposes PhotoMesa windows, writes solid-colour JPEG files, waits for loads and posts
 * synthetic mouse, key, menu and button actions for the test classes. Actions go through onEdt,
 * which runs them with invokeAndWait and then idle, so a caller can read state as soon as the call
 * returns. Waits for a flag, a dialog or a high-resolution image poll at 50 ms steps up to a cap
 * and then return regardless, so a stuck action shows up as a failed assertion rather than a hung
 * test.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts PhotoMesa as main does (without the splash) and makes folders of real JPEG files.
 * user.home is a folder under target/ (see pom.xml), so settings and thumbnails stay there.
 */
class PhotoMesaTestSupport {

    static PhotoMesa start() throws Exception {
        // Deleting the saved state file makes each window start from default settings;
        // startAsSaved keeps it for tests that need saved settings.
        State.getStateFile().delete();
        return startAsSaved();
    }

    /**
     * Starts with no animation and loads the folder
     */
    static PhotoMesa startWith(File photos) throws Exception {
        PhotoMesa pm = start();
        pm.state.setAnimationSpeed(0);
        load(pm, photos);
        return pm;
    }

    static PhotoMesa startAsSaved() throws Exception {
        // The real pointer stays off the window, so only the test's own events reach it
        new java.awt.Robot().mouseMove(0, 0);
        // A one-element array carries the window created on the event thread back out of the
        // lambda.
        final PhotoMesa[] pm = new PhotoMesa[1];
        SwingUtilities.invokeAndWait(() -> {
            pm[0] = new PhotoMesa();
            pm[0].setVisible(true);
        });
        // Lets the events raised by setVisible run before the window is used.
        idle();
        return pm[0];
    }

    static void stop(PhotoMesa pm) throws Exception {
        SwingUtilities.invokeAndWait(() -> pm.dispose());
    }

    /**
     * Waits until the event queue has run what is in it
     */
    static void idle() throws Exception {
        // Three rounds because a task run in one round can post further events, which only run in
        // a later round.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(50);
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        idle();
    }

    /**
     * Loads a file as the file tree does
     */
    static void load(PhotoMesa pm, File file) throws Exception {
        onEdt(() -> pm.loadFile(file));
        waitLoaded(pm);
    }

    static void waitLoaded(PhotoMesa pm) throws Exception {
        // Up to 600 polls of 50 ms, about 30 seconds, then returns even if pm.loading is still
        // true.
        for (int i = 0; i < 600 && pm.loading; i++) {
            Thread.sleep(50);
        }
        idle();
    }

    static File newFolder(String name) throws Exception {
        // user.home is created if absent; createTempDirectory adds a unique suffix so tests never
        // share a folder.
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        return Files.createTempDirectory(home.toPath(), name).toFile();
    }

    static File jpeg(File dir, String name, int w, int h, Color color, long time) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        // Set after writing, since writing the file gives it the current time.
        file.setLastModified(time);
        return file;
    }

    /**
     * Sends a mouse event to the component as AWT would; button 0 for moves.
     */
    static void mouse(Component c, int id, Point2D p, int button, int clicks) throws Exception {
        // Press and drag events carry both the down mask and the old button mask of button 1 or 3;
        // button 0 carries none.
        int mods = button == 1 ? InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON1_MASK
                 : button == 3 ? InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON3_MASK : 0;
        // A release or click is sent without the down mask, as the button is no longer held.
        if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED) {
            mods = button == 1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON3_MASK;
        }
        final int m = mods;
        // Coordinates are cut to whole pixels and button 0 becomes NOBUTTON.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), m,
                                                   (int) p.getX(), (int) p.getY(), clicks, false,
                                                   button == 0 ? MouseEvent.NOBUTTON : button)));
    }

    static void click(Component c, Point2D p, int button, int clicks) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, p, button, clicks);
        mouse(c, MouseEvent.MOUSE_RELEASED, p, button, clicks);
        mouse(c, MouseEvent.MOUSE_CLICKED, p, button, clicks);
    }

    static void key(Component c, int keyCode, int modifiers) throws Exception {
        onEdt(() -> {
            // Press and release only, with no character, so no KEY_TYPED event is sent.
            c.requestFocusInWindow();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                         modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                                         modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
        });
    }

    static Point2D screen(PhotoMesa pm, Point2D global) {
        // Maps a point in global scene coordinates to the pane's screen coordinates through the
        // camera's view transform.
        return pm.imagePane.getCamera().getViewTransform().transform(global, null);
    }

    static Point2D centerOf(java.awt.geom.Rectangle2D r) {
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    static void menu(PhotoMesa pm, int menu, int item) throws Exception {
        // Menu and item are chosen by position in the menu bar, not by text.
        onEdt(() -> pm.getJMenuBar().getMenu(menu).getItem(item).doClick());
    }

    static void waitHiRes(ImageItem item) throws Exception {
        // Waits up to 100 polls of 50 ms for the item's high-resolution image leaf.
        for (int i = 0; i < 100 && item.hiresImageLeaf == null; i++) {
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * The showing dialog, once it shows
     */
    static JDialog dialog() throws Exception {
        // Polls about 2 seconds; null means no dialog appeared, which tests use to show none was
        // opened.
        for (int i = 0; i < 40; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * The last button with the text (the Interaction tab's reset comes after the Layout tab's)
     */
    static AbstractButton button(Container c, String text) {
        AbstractButton found = null;
        // Searches depth first and lets later matches overwrite earlier ones, so the last button
        // with that text in component order wins.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                found = (AbstractButton) child;
            } else if (child instanceof Container && button((Container) child, text) != null) {
                found = button((Container) child, text);
            }
        }
        return found;
    }

    static void press(Container c, String text) throws Exception {
        onEdt(() -> button(c, text).doClick());
    }
}
