/*
 * Checks that controls in the Preferences panel change the program's State and the drawn layout at
 * once, and that the reset buttons restore defaults. One window and one Preferences panel, fetched
 * once the panel is shown, serve all tests, so settings a test changes carry into the next unless
 * a reset clears them. The folder holds four images in "one" and two in "two", giving two regions.
 * Buttons are found by their text and sliders and text fields are set on the event thread, each
 * followed by idle.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each Preferences control writes the settings and shows its effect.
 * Preferences is one panel for the program, so the class shares one window.
 */
public class PreferencesTest {

    static PhotoMesa pm;
    static Preferences prefs;
    static File photos;

    @BeforeClass
    public static void setUp() throws Exception {
        photos = PhotoMesaTestSupport.newFolder("prefs");
        for (int i = 0; i < 6; i++) {
            // Indexes 0 to 3 go to "one", 4 and 5 to "two", all with modification time 0.
            PhotoMesaTestSupport.jpeg(new File(photos, i < 4 ? "one" : "two"), "p" + i + ".jpg", 300, 200, Color.cyan, 0);
        }
        pm = PhotoMesaTestSupport.startWith(photos);
        PhotoMesaTestSupport.onEdt(() -> pm.setPrefsVisible(true));
        prefs = Preferences.getPrefs(pm);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        PhotoMesaTestSupport.stop(pm);
    }

    /**
     * Searches the whole panel, so with several buttons of one text the last in component order is
     * pressed.
     */
    static void click(String text) throws Exception {
        PhotoMesaTestSupport.press(prefs, text);
    }

    /**
     * The panel's first child is the tabbed pane; searching one tab's page reaches a button that a
     * later tab's button of the same text would hide.
     */
    static void clickOnTab(int tab, String text) throws Exception {
        PhotoMesaTestSupport.press((Container) ((javax.swing.JTabbedPane) prefs.getComponent(0)).getComponentAt(tab), text);
    }

    static void slide(javax.swing.JSlider slider, int value) throws Exception {
        PhotoMesaTestSupport.onEdt(() -> slider.setValue(value));
    }

    /**
     * The colour the shape paints at its centre
     */
    static Color fillOf(edu.umd.cs.jazz.component.ZShape shape) {
        // A 1 by 1 image with the shape's centre moved onto pixel (0, 0), so rendering with a 1 by
        // 1 clip leaves the centre colour in that pixel.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.translate(-shape.getBounds().getCenterX(), -shape.getBounds().getCenterY());
        shape.render(new edu.umd.cs.jazz.util.ZRenderContext(g, new java.awt.Rectangle(0, 0, 1, 1)));
        return new Color(image.getRGB(0, 0));
    }

    Region first() {
        return (Region) pm.regions.get(0);
    }

    @Test
    public void layoutTabChangesTheLayoutAtOnceAndResets() throws Exception {
        double before = pm.imagePane.getRegionBounds(first()).getX();
        // More group padding moves the first region to the right.
        slide(prefs.groupPaddingSlider, 140);
        assertTrue(pm.imagePane.getRegionBounds(first()).getX() > before);

        slide(prefs.featherDepthSlider, 900);
        // The test expects 9 feather rectangles in the cushion border at a depth of 900.
        assertEquals(9, ((CushionRectangle) first().getBorder()).featherRects.length);

        Color plain = fillOf(first().getBorder());
        slide(prefs.colorBalanceSlider, 90);
        assertNotEquals(plain, fillOf(first().getBorder()));

        slide(prefs.thumbPenWidthSlider, 4);
        ImageItem item = (ImageItem) first().getImageItems().get(0);
        assertEquals(4, item.getThumb().penWidth, 1e-6);

        slide(prefs.aspectRatioSlider, 10);
        java.awt.geom.Rectangle2D cell = (java.awt.geom.Rectangle2D) pm.imagePane.cells.get(item);
        // With the aspect slider at 10 a thumbnail's cell is expected to be square within 0.1.
        assertEquals(1.0, cell.getWidth() / cell.getHeight(), 0.1);

        click("Two Level Labels");
        // Two-level labels prefix the parent folder's name and the separator.
        assertEquals(photos.getName() + File.separator + "one", first().getName());
        click("Show Labels");
        // Turning labels off removes the region's label leaf.
        assertNull(first().labelLeaf);

        // Tab 0's reset, not the Interaction tab's, which click would reach first; it restores
        // padding 0.60 and the one-level label.
        clickOnTab(0, "Reset to Defaults");
        assertEquals(0.60, pm.state.getGroupPadding(), 1e-6);
        assertNotNull(first().labelLeaf);
        assertEquals("one", first().getName());
    }

    @Test
    public void interactionTabSettingsAreReadWhenUsed() throws Exception {
        // With the right button menu on, a right press in pan mode opens the popup
        click("Right Button Popup Menu");
        // The centre of the first region, mapped from global to screen coordinates, for a right
        // button press.
        java.awt.geom.Point2D p = PhotoMesaTestSupport.screen(pm,
            PhotoMesaTestSupport.centerOf(pm.imagePane.getRegionBounds(first())));
        PhotoMesaTestSupport.mouse(pm.imagePane, java.awt.event.MouseEvent.MOUSE_PRESSED, p, 3, 1);
        assertTrue(pm.imagePane.eventHandlers.popupMenuHandler.popup.isVisible());
        // Hides the popup so it is not left open for the tests that share this window.
        PhotoMesaTestSupport.onEdt(() -> pm.imagePane.eventHandlers.popupMenuHandler.popup.setVisible(false));

        // The Interaction tab's reset turns the right button menu off again.
        click("Reset to Defaults");
        assertFalse(pm.state.getRightButtonMenu());
        // Animation speed goes back to 0, as startWith left it, for the tests that share this
        // window.
        pm.state.setAnimationSpeed(0);
    }

    @Test
    public void importExportTabAndItsChecks() throws Exception {
        click("Distributed with images");
        assertTrue(pm.state.getLocalThumbnails());
        // With distributed thumbnails the base directory field is disabled.
        assertFalse(prefs.thumbBaseDir.isEnabled());

        // A letter in the export size shows the error dialog and leaves the number
        SwingUtilities.invokeLater(() -> prefs.exportSizeText.replaceSelection("x"));
        PhotoMesaTestSupport.press(PhotoMesaTestSupport.dialog(), "OK");
        assertEquals("600", prefs.exportSizeText.getText());
        // Both texts are set in one task, and the stored size is the last one, 80.
        PhotoMesaTestSupport.onEdt(() -> { prefs.exportSizeText.setText("800"); prefs.exportSizeText.setText("80"); });
        assertEquals(80, pm.state.getExportImageSize());

        // Unticking the export size turns the setting off and disables the JPEG quality slider.
        click("Export Image Size (pixels):");
        assertFalse(pm.state.getExportImageSizeEnabled());
        assertFalse(prefs.jpegSlider.isEnabled());

        // With "one" as a controlled name, a reload skips that folder and finds only the 2 images
        // in "two".
        PhotoMesaTestSupport.onEdt(() -> prefs.controlFileNames.setText("thumbs one"));
        assertTrue(pm.isControlledFileName("one"));
        PhotoMesaTestSupport.load(pm, photos);
        assertEquals(2, pm.imageItems.size());
        PhotoMesaTestSupport.onEdt(() -> prefs.externalEditor.setText("gimp"));
        assertEquals("gimp", pm.state.getImageEditor());

        // The Import/Export tab's reset, named "Reset to Default", restores both settings changed
        // above.
        click("Reset to Default");
        assertFalse(pm.state.getLocalThumbnails());
        assertTrue(pm.state.getExportImageSizeEnabled());
    }
}
