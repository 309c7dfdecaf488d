/*
 * Builds a folder with sixteen 600 by 400 images under big and one under small, starts the
 * application on it, and drives the image pane with synthetic mouse and key events. Points are
 * given in global scene coordinates; at turns them into pane coordinates, and move, click and
 * thumbCenter build on it, so tests aim at a thumbnail by its scene position whatever the zoom.
 * The fields are set fresh before each test and the application is stopped after each.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import edu.umd.cs.jazz.util.ZBounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Highlight, zoom, pan, high resolution, keys and history, preview and full screen, driven by
 * mouse and key events on the image pane.
 */
public class ZoomTest {

    PhotoMesa pm;
    ImagePane pane;
    Region big;

    @Before
    public void setUp() throws Exception {
        File photos = PhotoMesaTestSupport.newFolder("zoom");
        // Names run ba.jpg to bp.jpg, each with its own colour and last argument; for i 3 the name
        // is bd.jpg and the colour (30, 100, 200).
        for (int i = 0; i < 16; i++) {
            PhotoMesaTestSupport.jpeg(new File(photos, "big"), "b" + (char) ('a' + i) + ".jpg", 600, 400,
                                      new Color(10 * i, 100, 200), 1600000000000L + i);
        }
        // A folder with one image gives a group of one, used by the fitted-image and
        // single-highlight tests.
        PhotoMesaTestSupport.jpeg(new File(photos, "small"), "s1.jpg", 600, 400, Color.red, 1600000000000L);
        pm = PhotoMesaTestSupport.startWith(photos);
        pane = pm.imagePane;
        // The sixteen-image group is expected first; tests index its grid up to row 1 and column
        // 1, so it needs at least two rows and two columns.
        big = (Region) pm.regions.get(0);
    }

    @After
    public void tearDown() throws Exception {
        PhotoMesaTestSupport.stop(pm);
    }

    Point2D at(Point2D global) {
        return PhotoMesaTestSupport.screen(pm, global);
    }

    void move(Point2D global) throws Exception {
        // A move with no button and no clicks, which updates the highlight and preview for that
        // point.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_MOVED, at(global), 0, 0);
    }

    void click(Point2D global, int button, int clicks) throws Exception {
        // The pointer moves first so the click acts on the highlight for this point, as with a
        // real mouse.
        move(global);
        PhotoMesaTestSupport.click(pane, at(global), button, clicks);
    }

    Point2D thumbCenter(int row, int col) {
        return PhotoMesaTestSupport.centerOf(big.imageItemsGrid[row][col].getThumb().getGlobalBounds());
    }

    /**
     * Clicks at the point until a single image is highlighted there, then once more
     */
    ImageItem zoomToImage(Point2D p) throws Exception {
        // Each click zooms a step closer and the move refreshes the highlight; after six clicks
        // without a single-image highlight the assertion fails instead of looping on.
        for (int i = 0; i < 6 && !pane.singleImageHilite; i++) {
            click(p, 1, 1);
            move(p);
        }
        assertTrue(pane.singleImageHilite);
        // This click, on one highlighted image, shows it at high resolution; waitHiRes then waits
        // for it to arrive.
        click(p, 1, 1);
        ImageItem item = pane.hiresImageItem;
        assertNotNull(item);
        PhotoMesaTestSupport.waitHiRes(item);
        return item;
    }

    @Test
    public void clicksZoomIntoGroupAreaAndImageAndRightClicksZoomOut() throws Exception {
        ZBounds all = pane.getCamera().getViewBounds();
        Point2D p = thumbCenter(1, 1);

        // Hovering highlights the group, and the status bar names the image
        move(p);
        assertSame(big, pane.armedRegion);
        // Before the group is current, the highlight covers at least the whole group.
        assertTrue(pane.getHiliteBounds().contains(pane.getRegionBounds(big)));
        assertEquals(big.imageItemsGrid[1][1].getImagePath(), pm.statusBar.getText());

        click(p, 1, 1);
        assertSame(big, pane.currentRegion);
        ZBounds groupView = pane.getCamera().getViewBounds();
        assertTrue(groupView.getWidth() < all.getWidth());

        // Inside the current group a block of thumbnails is highlighted, then zoomed into
        move(p);
        // Within the current group the highlight is a block of thumbnails, smaller than the group.
        assertFalse(pane.singleImageHilite);
        ZBounds block = pane.getHiliteBounds();
        assertTrue(block.getWidth() < pane.getRegionBounds(big).getWidth());
        click(p, 1, 1);
        assertTrue(pane.getCamera().getViewBounds().getWidth() < groupView.getWidth());

        // Down to one image, shown at high resolution over its thumbnail
        ImageItem item = zoomToImage(p);
        assertSame(big.imageItemsGrid[1][1], item);
        assertTrue(pane.hiresImageLoaded);
        // The high-resolution image keeps the 600-pixel width the file was written with.
        assertEquals(600, item.hiresImage.getWidth());
        assertTrue(pane.getLayer().getGlobalBounds().contains(item.hiresImageLeaf.getGlobalBounds()));

        // A further click zooms 2x about the point
        double width = pane.getCamera().getViewBounds().getWidth();
        click(p, 1, 1);
        // Tolerance is one percent: for a view 200 wide the new width must be 100, give or take 2.
        assertEquals(width / 2, pane.getCamera().getViewBounds().getWidth(), width * 0.01);

        // Right click steps out; the image is dropped once the view holds it all
        click(p, 3, 1);
        assertEquals(width, pane.getCamera().getViewBounds().getWidth(), width * 0.01);
        click(p, 3, 1);
        // The second right click takes the view past the whole image, so it is unloaded.
        assertFalse(pane.hiresImageLoaded);
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_ENTER, 0);
        assertTrue(pane.getCamera().getViewBounds().getWidth() > width);

        // A right double click zooms all the way out
        click(p, 3, 2);
        // The double right click clears the current group and the saved magnifications and
        // restores the starting width.
        assertNull(pane.currentRegion);
        assertTrue(pane.magnifications.isEmpty());
        assertEquals(all.getWidth(), pane.getCamera().getViewBounds().getWidth(), 1e-6);
    }

    @Test
    public void highResolutionOfABigPhotoArrivesWhileCollectionsRun() throws Exception {
        File dir = PhotoMesaTestSupport.newFolder("huge");
        // A 4000 by 3000 image, large enough that decoding takes a while and collections can run
        // during it.
        PhotoMesaTestSupport.jpeg(dir, "huge.jpg", 4000, 3000, Color.green, 0);
        PhotoMesaTestSupport.load(pm, dir);
        ImageItem item = (ImageItem) pm.imageItems.get(0);
        // Garbage collections run all the while, as in a long session
        Thread collections = new Thread(() -> {
            try {
                while (item.hiresImageLeaf == null) {
                    System.gc();
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // The test is over
            }
        });
        collections.start();
        try {
            assertSame(item, zoomToImage(PhotoMesaTestSupport.centerOf(item.getThumb().getGlobalBounds())));
        } finally {
            collections.interrupt();
        }
        assertNotNull(item.hiresImageLeaf);
        // The full 4000-pixel width is kept, not a reduced copy.
        assertEquals(4000, item.hiresImage.getWidth());
    }

    @Test
    public void rightClickOnAFittedImageUnloadsItAtEveryPaneSize() throws Exception {
        ImageItem only = (ImageItem) ((Region) pm.regions.get(1)).getImageItems().get(0);
        // At 803 and 830 the fit once left the view a hair narrower than the image
        for (int width : new int[] {1000, 803, 830}) {
            // At each width the window is resized, the image shown, and a right click on it must
            // unload it; the width goes into the failure message.
            PhotoMesaTestSupport.onEdt(() -> pm.setSize(width, 750));
            PhotoMesaTestSupport.onEdt(() -> pane.showHiResImage(only));
            click(PhotoMesaTestSupport.centerOf(only.getThumb().getGlobalBounds()), 3, 1);
            assertFalse("width " + width, pane.hiresImageLoaded);
        }
        // Unloaded once it has arrived, before the event thread puts it on screen
        boolean[] arrived = {false};
        // The block is one event-thread task, so the image cannot reach the screen between its
        // arrival and the unload.
        PhotoMesaTestSupport.onEdt(() -> {
            pane.showHiResImage(only);
            // Polls every millisecond, up to 2000 times, about two seconds, for the image to
            // arrive.
            for (int i = 0; i < 2000 && only.hiresImage == null; i++) {
                java.util.concurrent.locks.LockSupport.parkNanos(1000000);
            }
            arrived[0] = only.hiresImage != null;
            pane.unloadHiResImage();
        });
        // Proves the unload came after arrival, not before it.
        assertTrue(arrived[0]);
        assertNull(only.hiresImage);
        assertNull(only.hiresImageLeaf);
    }

    @Test
    public void dragPansAndZoomingSharpensThumbnails() throws Exception {
        Point2D p = thumbCenter(1, 1);
        click(p, 1, 1);
        double mag = pane.getCamera().getMagnification();
        ZBounds before = pane.getCamera().getViewBounds();
        Point2D s = at(p);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, s, 1, 1);
        // Five drag events of 10 pixels each, 50 pixels right in all.
        for (int i = 1; i <= 5; i++) {
            PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_DRAGGED, new Point2D.Double(s.getX() + 10 * i, s.getY()), 1, 1);
        }
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_RELEASED, new Point2D.Double(s.getX() + 50, s.getY()), 1, 1);
        // Dragging the content right moves the view left by 50 / mag scene units, within half a
        // screen pixel; at magnification 2, x must fall by 25, give or take 0.25.
        assertEquals(before.getX() - 50 / mag, pane.getCamera().getViewBounds().getX(), 0.5 / mag);
        // The release that ended the drag zoomed nowhere
        assertEquals(before.getWidth(), pane.getCamera().getViewBounds().getWidth(), 1e-6);

        ImageItem item = big.imageItemsGrid[1][1];
        zoomToImage(thumbCenter(1, 1));
        pane.unloadHiResImage();
        PhotoMesaTestSupport.onEdt(() -> pane.updateThumbs(true));
        // With the image unloaded, updateThumbs(true) brings this thumbnail to the last entry of
        // THUMB_WIDTHS, within one unit.
        assertEquals(item.getThumb().getWidth(), PhotoMesa.THUMB_WIDTHS[pm.getNumThumbLevels() - 1], 1);

        // In selection mode the space bar pans
        PhotoMesaTestSupport.onEdt(() -> pane.eventHandlers.setEventMode(EventHandlers.SELECTION_MODE));
        before = pane.getCamera().getViewBounds();
        // Space is pressed and not released, so the drag pans instead of selecting; dragging 30
        // pixels down moves the view up.
        PhotoMesaTestSupport.onEdt(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ')));
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, s, 1, 1);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_DRAGGED, new Point2D.Double(s.getX(), s.getY() + 30), 1, 1);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_RELEASED, new Point2D.Double(s.getX(), s.getY() + 30), 1, 1);
        assertTrue(pane.getCamera().getViewBounds().getY() < before.getY());
    }

    @Test
    public void arrowsAndGoMenuStepOncePerPress() throws Exception {
        // With no image shown, the arrows go to a group
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_RIGHT, 0);
        // An arrow press with no image shown makes a group current.
        assertNotNull(pane.currentRegion);

        // With an image shown, to the neighbouring image, shown the same way
        PhotoMesaTestSupport.onEdt(() -> pane.zoomOut());
        zoomToImage(thumbCenter(0, 0));
        assertSame(big.imageItemsGrid[0][0], pane.hiresImageItem);
        // Right moves one column, (0, 0) to (0, 1); Page Down then one row, to (1, 1), so each
        // press steps exactly once.
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_RIGHT, 0);
        assertSame(big.imageItemsGrid[0][1], pane.hiresImageItem);
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_PAGE_DOWN, 0);
        assertSame(big.imageItemsGrid[1][1], pane.hiresImageItem);
        PhotoMesaTestSupport.waitHiRes(pane.hiresImageItem);
        // The next image is framed the same way: once loaded, its thumbnail lies inside the view.
        assertTrue(pane.getCamera().getViewBounds().contains(pane.hiresImageItem.getThumb().getGlobalBounds()));

        // The Go menu's item moves once too
        PhotoMesaTestSupport.menu(pm, 2, 3);
        // Go menu item 3 moves one image left along the row, (1, 1) to (1, 0).
        assertSame(big.imageItemsGrid[1][0], pane.hiresImageItem);
    }

    @Test
    public void historyWalksTheViewsBackAndForward() throws Exception {
        ZBounds all = pane.getCamera().getViewBounds();
        // The first click goes into the group, the second into a block of it, each leaving a view
        // in the history.
        click(thumbCenter(1, 1), 1, 1);
        ZBounds group = pane.getCamera().getViewBounds();
        click(thumbCenter(1, 1), 1, 1);
        ZBounds area = pane.getCamera().getViewBounds();

        PhotoMesaTestSupport.key(pane, KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
        assertEquals(group, pane.getCamera().getViewBounds());
        // Go menu item 0 also steps back, here to the whole view.
        PhotoMesaTestSupport.menu(pm, 2, 0);
        assertEquals(all.getWidth(), pane.getCamera().getViewBounds().getWidth(), 1e-6);
        // A back with nothing earlier keeps the whole view.
        PhotoMesaTestSupport.menu(pm, 2, 0);
        assertEquals(all.getWidth(), pane.getCamera().getViewBounds().getWidth(), 1e-6);
        // Item 1 and Alt+Right each go forward once, ending on the block view.
        PhotoMesaTestSupport.menu(pm, 2, 1);
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK);
        assertEquals(area, pane.getCamera().getViewBounds());
    }

    @Test
    public void zoomStackAndOneToOneRules() throws Exception {
        // Nothing saved: a step out shows everything with no current group
        PhotoMesaTestSupport.onEdt(() -> { pane.setCurrentRegion(big); pane.zoomOutStep(); });
        assertNull(pane.currentRegion);

        ImageItem item = big.imageItemsGrid[0][0];
        // Two views are pushed, the second after centering on a thumbnail, before the 1:1 image is
        // shown.
        PhotoMesaTestSupport.onEdt(() -> {
            pane.magnificationPush();
            pane.center(item.getThumb().getGlobalBounds());
            pane.magnificationPush();
            pane.showHiResOneToOneImage(item);
        });
        PhotoMesaTestSupport.waitHiRes(item);
        // The saved views more magnified than 1:1 are gone, the others stay
        assertEquals(1, pane.magnifications.size());

        // The second unload, with nothing loaded, must not fail or change anything.
        PhotoMesaTestSupport.onEdt(() -> { pane.unloadHiResImage(); pane.unloadHiResImage(); });
        assertFalse(pane.hiresImageLoaded);
        assertNull(item.hiresImageLeaf);
    }

    @Test
    public void highlightFollowsThePointer() throws Exception {
        // Over nothing
        move(new Point2D.Double(-1000, -1000));
        assertTrue(pane.hiliteEmpty);
        // The highlight fades a moment after the pointer stops: after a zoom in, a zoom out, a move
        Point2D c = PhotoMesaTestSupport.centerOf(pane.getRegionBounds(big));
        // After this zoom in, the zoom out below and the later move, the highlight starts fully
        // opaque and then fades.
        click(c, 1, 1);
        assertFades();
        click(c, 3, 1);
        assertFades();
        // A group with only one image highlights that image once it is current
        Region small = (Region) pm.regions.get(1);
        ImageItem only = (ImageItem) small.getImageItems().get(0);
        Point2D p = PhotoMesaTestSupport.centerOf(only.getThumb().getGlobalBounds());
        // The click makes the group current; the move then highlights its one image with the
        // thumbnail's exact bounds.
        click(p, 1, 1);
        move(p);
        assertTrue(pane.singleImageHilite);
        assertEquals(only.getThumb().getGlobalBounds(), pane.getHiliteBounds());
        assertFades();
    }

    void assertFades() throws Exception {
        assertEquals(1.0, pane.hiliteLeaf.editor().getFadeGroup().getAlpha(), 1e-6);
        // Polls every 100 ms for up to the fade delay plus 1.5 s, stopping once alpha reaches 0; a
        // delay of 1000 ms gives 25 rounds.
        for (int i = 0; i < (ImagePane.HILITE_FADE_DELAY + 1500) / 100 && pane.hiliteLeaf.editor().getFadeGroup().getAlpha() > 0; i++) {
            Thread.sleep(100);
        }
        // Lets pending event work finish so alpha can be checked for exactly 0.
        PhotoMesaTestSupport.idle();
        assertEquals(0.0, pane.hiliteLeaf.editor().getFadeGroup().getAlpha(), 1e-6);
    }

    @Test
    public void previewTypesShowTheImageUnderThePointer() throws Exception {
        Point2D p = thumbCenter(0, 0);
        Point2D off = new Point2D.Double(-1000, -1000);
        pm.state.setPreviewType(1);
        move(p);
        // Type 1 shows a preview as soon as the pointer rests on a thumbnail; moving off removes
        // it.
        assertNotNull(pane.previewLeaf);
        double large = pane.previewLeaf.getGlobalBounds().getWidth();
        move(off);
        assertNull(pane.previewLeaf);

        pm.state.setPreviewType(2);
        move(p);
        // Type 2 gives a preview under half the type 1 width, and a click removes it.
        assertTrue(pane.previewLeaf.getGlobalBounds().getWidth() < large / 2);
        PhotoMesaTestSupport.click(pane, at(p), 1, 1);
        assertNull(pane.previewLeaf);

        pm.state.setPreviewType(3);
        PhotoMesaTestSupport.onEdt(() -> pane.zoomOut());
        move(p);
        // Type 3 shows nothing at once, only after PREVIEW_DELAY plus 600 ms have passed.
        assertNull(pane.previewLeaf);
        Thread.sleep(ImagePane.PREVIEW_DELAY + 600);
        PhotoMesaTestSupport.idle();
        assertNotNull(pane.previewLeaf);
        // A change of view takes it away
        PhotoMesaTestSupport.onEdt(() -> pane.center(pane.getRegionBounds(big)));
        assertNull(pane.previewLeaf);
        pm.state.setPreviewType(0);
        move(p);
        Thread.sleep(ImagePane.PREVIEW_DELAY + 600);
        // Type 0 shows no preview even after the delay.
        assertNull(pane.previewLeaf);
    }

    @Test
    public void fullScreenShowsTheSameLayersUntilEscape() throws Exception {
        EventHandlers main = pane.eventHandlers;
        PhotoMesaTestSupport.onEdt(() -> pm.fullScreen());
        // Full screen moves the handlers to another canvas that shares the pane's camera and
        // layer.
        edu.umd.cs.jazz.util.ZCanvas canvas = pane.eventHandlers.canvas;
        assertNotSame(pane, canvas);
        assertSame(canvas.getCamera(), pane.getCamera());
        assertTrue(java.util.Arrays.asList(canvas.getCamera().getLayers()).contains(pane.getLayer()));

        // The full-screen canvas takes the same clicks
        Point2D p = PhotoMesaTestSupport.centerOf(pane.getRegionBounds(big));
        // The screen point comes from the full-screen camera's transform, not from at, because
        // events go to the other canvas.
        Point2D s = canvas.getCamera().getViewTransform().transform(p, null);
        PhotoMesaTestSupport.mouse(canvas, MouseEvent.MOUSE_MOVED, s, 0, 0);
        PhotoMesaTestSupport.click(canvas, s, 1, 1);
        assertSame(big, pane.currentRegion);

        // Escape restores the pane's handlers and camera and leaves the full-screen window no
        // longer displayable.
        PhotoMesaTestSupport.key(canvas, KeyEvent.VK_ESCAPE, 0);
        assertSame(main, pane.eventHandlers);
        assertSame(pane.getCanvasCamera(), pane.getCamera());
        assertFalse(javax.swing.SwingUtilities.getWindowAncestor(canvas).isDisplayable());
    }
}
