import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Starts PhotoMesa as main does (without the splash) and makes folders of real JPEG files.
 * user.home is a folder under target/ (see pom.xml), so settings and thumbnails stay there.
 */
class PhotoMesaTestSupport {

    static PhotoMesa start() throws Exception {
        State.getStateFile().delete();
        return startAsSaved();
    }

    /**
     * Starts with the settings saved by an earlier run
     */
    static PhotoMesa startAsSaved() throws Exception {
        final PhotoMesa[] pm = new PhotoMesa[1];
        SwingUtilities.invokeAndWait(() -> {
            pm[0] = new PhotoMesa();
            pm[0].setVisible(true);
        });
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
     * Loads a file as the file tree does and waits for the load to end
     */
    static void load(PhotoMesa pm, File file) throws Exception {
        onEdt(() -> pm.loadFile(file));
        waitLoaded(pm);
    }

    static void waitLoaded(PhotoMesa pm) throws Exception {
        for (int i = 0; i < 600 && pm.loading; i++) {
            Thread.sleep(50);
        }
        idle();
    }

    static File newFolder(String name) throws Exception {
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        return Files.createTempDirectory(home.toPath(), name).toFile();
    }

    /**
     * Writes a JPEG of the given size and colour, dated the given time
     */
    static File jpeg(File dir, String name, int w, int h, Color color, long time) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        file.setLastModified(time);
        return file;
    }
}
