/*
 * Drives a live PhotoMesa window through folder loads and checks the outcome through its fields:
 * image items, regions, thumbnail files, camera view bounds and the title list. setUp starts a
 * fresh window with its saved settings file deleted and builds a temporary folder with two
 * subfolders of generated JPEGs, a folder named thumbs and a file whose bytes are not a JPEG;
 * tearDown disposes the window. Actions that touch Swing run through PhotoMesaTestSupport.onEdt
 * and loads are followed by waitLoaded, so each assertion reads state after the event queue has
 * drained. The last test runs QuantumStripTreemap on its own, with no window.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import edu.umd.cs.jazz.util.ZBounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Loading, thumbnails, grouping, sorting, layout and the group title list.
 */
public class LoadLayoutTest {

    static final long Y2021 = 1625140800000L; // July 2021
    static final long Y2022 = 1642248000000L; // January 2022

    /**
     * Recreated for every test, so no test sees another's window or files.
     */
    PhotoMesa pm;
    File photos;

    @Before
    public void setUp() throws Exception {
        pm = PhotoMesaTestSupport.start();
        photos = PhotoMesaTestSupport.newFolder("photos");
        File summer = new File(photos, "summer");
        // Written out of both time order and name order: by time the order is beach1, beach2,
        // a-dune (offsets 1000, 2000, 3000 ms), by name it is a-dune, beach1, beach2, so the sort
        // test can tell the two sorts apart.
        PhotoMesaTestSupport.jpeg(summer, "beach2.jpg", 300, 200, Color.red, Y2021 + 2000);
        PhotoMesaTestSupport.jpeg(summer, "beach1.jpg", 300, 200, Color.orange, Y2021 + 1000);
        PhotoMesaTestSupport.jpeg(summer, "a-dune.jpg", 300, 200, Color.yellow, Y2021 + 3000);
        File winter = new File(photos, "winter");
        // Both winter files share one time, so the date groupings put them in one group apart from
        // the summer files.
        PhotoMesaTestSupport.jpeg(winter, "snow1.jpg", 200, 300, Color.white, Y2022);
        PhotoMesaTestSupport.jpeg(winter, "snow2.png.jpg", 200, 300, Color.blue, Y2022);
        // The folder is named thumbs; the tests expect its image never to be loaded.
        PhotoMesaTestSupport.jpeg(new File(photos, "thumbs"), "hidden.jpg", 100, 100, Color.green, Y2022);
        java.nio.file.Files.write(new File(summer, "broken.jpg").toPath(), "not a jpeg".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        PhotoMesaTestSupport.stop(pm);
    }

    /**
     * Joins region names with a '|' after each, so summer and winter give "summer|winter|" and an
     * empty list gives "".
     */
    String names(List regions) {
        String s = "";
        for (Object r : regions) {
            s += ((Region) r).getName() + "|";
        }
        return s;
    }

    /**
     * Image names in the region's own order, one space apart, with the trailing space trimmed.
     */
    String images(Region region) {
        String s = "";
        for (Object i : region.getImageItems()) {
            s += ((ImageItem) i).getImageName() + " ";
        }
        return s.trim();
    }

    @Test
    public void openLoadsImagesIntoGroupsWithThumbnailsAndShowsThemAll() throws Exception {
        PhotoMesaTestSupport.load(pm, photos);

        // The broken file and the excluded folder are left out
        assertEquals(5, pm.imageItems.size());
        // Regions come out in folder order, summer before winter.
        assertEquals("summer|winter|", names(pm.regions));

        ImageItem item = (ImageItem) pm.imageItems.get(0);
        // Every thumbnail level of the first item must be a real file under the program's
        // thumbnail directory.
        for (int level = 0; level < pm.getNumThumbLevels(); level++) {
            File thumb = new File(item.getThumbPath(level));
            assertTrue(thumb.getPath().startsWith(pm.getThumbDirectory()));
            assertTrue(thumb.exists());
        }

        // After a load the camera must frame all thumbnails, so the view bounds contain each one's
        // global bounds.
        ZBounds view = pm.imagePane.getCamera().getViewBounds();
        for (Object o : pm.imageItems) {
            assertTrue(view.contains(((ImageItem) o).getThumb().getGlobalBounds()));
        }

        // A second load reuses the thumbnails on disk
        File thumb = new File(item.getThumbPath(0));
        // The modification time is set to a marker value; if the second load rewrote the thumbnail
        // the time would change, so equality afterwards shows the file was reused.
        thumb.setLastModified(1000000000L);
        PhotoMesaTestSupport.load(pm, photos);
        assertEquals(5, pm.imageItems.size());
        assertEquals(1000000000L, thumb.lastModified());
    }

    @Test
    public void distributedThumbnailsGoBesideTheImagesAndAreNeverLoaded() throws Exception {
        // With local thumbnails on, thumbnails go into a hidden folder inside the image folder,
        // level 0 in thumbs0.
        pm.state.setLocalThumbnails(true);
        PhotoMesaTestSupport.load(pm, new File(photos, "winter"));
        assertTrue(new File(photos, "winter/.photomesa-thumbs/thumbs0/snow1.jpg").exists());
        // The second load of the same folder still finds 2 items, so the thumbnail folder now
        // inside winter is not taken as more images.
        PhotoMesaTestSupport.load(pm, new File(photos, "winter"));
        assertEquals(2, pm.imageItems.size());
    }

    @Test
    public void groupTypesAndSortTypesRegroupAtOnce() throws Exception {
        PhotoMesaTestSupport.load(pm, photos);
        Region summer = (Region) pm.regions.get(0);
        // Default order follows file time (beach1 at +1000, beach2 at +2000, a-dune at +3000), not
        // the name.
        assertEquals("beach1.jpg beach2.jpg a-dune.jpg", images(summer));

        // Sort type 2 orders by name, which moves a-dune to the front.
        PhotoMesaTestSupport.onEdt(() -> pm.state.setSortType(2));
        assertEquals("a-dune.jpg beach1.jpg beach2.jpg", images((Region) pm.regions.get(0)));

        // Group type 2 groups by year, 3 by a month word plus year, 4 by the leading letters of
        // the name, so snow1 and snow2.png.jpg meet in one snow group.
        PhotoMesaTestSupport.onEdt(() -> pm.state.setGroupType(2));
        assertEquals("2021|2022|", names(pm.regions));
        PhotoMesaTestSupport.onEdt(() -> pm.state.setGroupType(3));
        assertTrue(names(pm.regions).matches("\\w+ 2021\\|\\w+ 2022\\|"));
        PhotoMesaTestSupport.onEdt(() -> pm.state.setGroupType(4));
        assertEquals("a|beach|snow|", names(pm.regions));
    }

    @Test
    public void layoutTypesPlaceGroupsAsNamed() throws Exception {
        PhotoMesaTestSupport.load(pm, photos);
        Region summer = (Region) pm.regions.get(0);
        // Default layout: each region has a CushionRectangle border drawn with BORDER_COLOR, and
        // the first grid cell holds the region's first item.
        assertTrue(summer.getBorder() instanceof CushionRectangle);
        assertEquals(PhotoMesa.BORDER_COLOR, summer.getBorder().getPenPaint());
        assertSame(summer.imageItemsGrid[0][0], summer.getImageItems().get(0));

        PhotoMesaTestSupport.onEdt(() -> pm.state.setLayoutType(2));
        summer = (Region) pm.regions.get(0);
        assertTrue(summer.getBorder() instanceof ImagePane.BubbleShape);
        // The bubble hugs the occupied cells: the empty corner of the grid is outside it
        if (summer.numCols * summer.numRows > summer.getNumImages()) {
            ZBounds last = pm.imagePane.getRegionBounds(summer);
            // The point lies one unit inside the bottom-right corner of the region bounds, where
            // the empty cell is, and must fall outside the bubble.
            assertFalse(summer.getBorder().getShape().contains(last.getMaxX() - 1, last.getMaxY() - 1));
        }

        // Layout 3 stacks the regions in one column: same left edge and width, the second starting
        // at or below the first's bottom, and no border pen.
        PhotoMesaTestSupport.onEdt(() -> pm.state.setLayoutType(3));
        ZBounds a = pm.imagePane.getRegionBounds((Region) pm.regions.get(0));
        ZBounds b = pm.imagePane.getRegionBounds((Region) pm.regions.get(1));
        assertEquals(a.getX(), b.getX(), 1e-6);
        assertEquals(a.getWidth(), b.getWidth(), 1e-6);
        assertTrue(b.getY() >= a.getMaxY());
        assertNull(((Region) pm.regions.get(0)).getBorder().getPenPaint());
    }

    @Test
    public void droppedFoldersLoadTogether() throws Exception {
        // One folder and one single file dropped together: 3 summer images plus snow1 give 4 items
        // in 2 regions.
        final List files = Arrays.asList(new File(photos, "summer"), new File(photos, "winter/snow1.jpg"));
        // Offers only the file list flavour and returns the list for any flavour asked.
        Transferable t = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor f) {
                return f.equals(DataFlavor.javaFileListFlavor);
            }
            public Object getTransferData(DataFlavor f) {
                return files;
            }
        };
        // A drop as AWT hands it to the pane's drop target; with no native drag behind the
        // event, it gives the transferable itself
        DropTarget target = pm.imagePane.getDropTarget();
        // onEdt runs the drop on the event thread; waitLoaded then covers the load it starts.
        PhotoMesaTestSupport.onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
                new Point(10, 10), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return t;
            }
        }));
        PhotoMesaTestSupport.waitLoaded(pm);
        assertEquals(4, pm.imageItems.size());
        assertEquals(2, pm.regions.size());

        // A drag or a drop of other data is refused
        Transferable text = new java.awt.datatransfer.StringSelection("not files");
        // An array so the anonymous event classes can count refusals from inside the lambda.
        int[] refused = {0};
        PhotoMesaTestSupport.onEdt(() -> {
            // The drag event answers flavour questions as a StringSelection would, so it offers no
            // file list.
            target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), new Point(10, 10),
                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public boolean isDataFlavorSupported(DataFlavor f) {
                    return text.isDataFlavorSupported(f);
                }
                public void rejectDrag() {
                    refused[0]++;
                }
            });
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public Transferable getTransferable() {
                    return text;
                }
                public void rejectDrop() {
                    refused[0]++;
                }
            });
        });
        // One rejectDrag from the drag entry and one rejectDrop from the drop.
        assertEquals(2, refused[0]);
    }

    /**
     * Opens the file tree down to the folder, row by row, and clicks the folder's row
     */
    void clickInFileTree(File folder) throws Exception {
        FileTree tree = pm.fileTree;
        int[] found = {-1};
        PhotoMesaTestSupport.onEdt(() -> {
            // Expanding a row adds its children below it, so getRowCount grows while the loop runs
            // and the next rows are the children just shown; the loop ends once the folder's row
            // is found.
            for (int row = 0; row < tree.getRowCount() && found[0] < 0; row++) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                if (folder.equals(node)) {
                    found[0] = row;
                } else if (node instanceof String || folder.toPath().startsWith(((File) node).toPath())) {
                    tree.expandRow(row);
                }
            }
            tree.scrollRowToVisible(found[0]);
        });
        // A single left click at the middle of the row.
        PhotoMesaTestSupport.click(tree, PhotoMesaTestSupport.centerOf(tree.getRowBounds(found[0])), 1, 1);
        PhotoMesaTestSupport.waitLoaded(pm);
    }

    @Test
    public void fileTreeClickLoadsTheFolderButNotAnExcludedOne() throws Exception {
        // Shows the file pane so the tree is laid out and its rows have bounds.
        PhotoMesaTestSupport.onEdt(() -> pm.setFilePaneVisible(true));
        clickInFileTree(new File(photos, "winter"));
        assertEquals("winter|", names(pm.regions));
        // Clicking the excluded thumbs folder leaves the winter groups from the first click in
        // place.
        clickInFileTree(new File(photos, "thumbs"));
        assertEquals("winter|", names(pm.regions));
        // A folder's place among its sorted siblings, asked with another File of its path
        FileSystemModel model = (FileSystemModel) pm.fileTree.getModel();
        // photos holds summer, thumbs and winter, so sorted by name winter is at index 2; the new
        // File is equal by path but not the node's own object.
        assertEquals(2, model.getIndexOfChild(photos, new File(photos, "winter")));
    }

    @Test
    public void cancelStopsTheLoadAndKeepsWhatWasLoaded() throws Exception {
        // 40 images of 800 by 600 so the load takes long enough to be stopped part way.
        File many = new File(photos, "many");
        for (int i = 0; i < 40; i++) {
            PhotoMesaTestSupport.jpeg(many, "m" + i + ".jpg", 800, 600, Color.gray, Y2022);
        }
        // loadFile and setInterrupted run in one event task, so the interrupt is set before any
        // later event of the load.
        PhotoMesaTestSupport.onEdt(() -> { pm.loadFile(many); pm.setInterrupted(true); });
        PhotoMesaTestSupport.waitLoaded(pm);
        // The load has ended, fewer than 40 items were loaded, and every loaded item has a layout
        // cell.
        assertFalse(pm.loading);
        assertTrue(pm.imageItems.size() < 40);
        assertEquals(pm.imageItems.size(), pm.imagePane.cells.size());
    }

    @Test
    public void titleListArmsOnHoverAndZoomsOnClick() throws Exception {
        PhotoMesaTestSupport.load(pm, photos);
        Region winter = (Region) pm.regions.get(1);
        // Cell 1 of the title list is the second region, winter.
        Point2D row = PhotoMesaTestSupport.centerOf(pm.titleList.getCellBounds(1, 1));
        // A move with no button arms the region under it and gives its border the highlight pen.
        PhotoMesaTestSupport.mouse(pm.titleList, MouseEvent.MOUSE_MOVED, row, 0, 0);
        assertSame(winter, pm.imagePane.armedRegion);
        assertEquals(PhotoMesa.HILITE_PEN_COLOR, winter.getBorder().getPenPaint());

        // A click makes winter the current region and zooms so the view contains it and is under
        // 1.5 times its size in at least one direction.
        PhotoMesaTestSupport.click(pm.titleList, row, 1, 1);
        assertSame(winter, pm.imagePane.currentRegion);
        ZBounds view = pm.imagePane.getCamera().getViewBounds();
        ZBounds bounds = pm.imagePane.getRegionBounds(winter);
        assertTrue(view.contains(bounds));
        assertTrue(view.getWidth() < 1.5 * bounds.getWidth() || view.getHeight() < 1.5 * bounds.getHeight());
    }

    @Test
    public void quantumStripTreemapLaysOutWholeCellsForEveryItem() {
        int[] sizes = {12, 7, 3, 30, 1};
        // The box starts at (10, 20), not the origin, so the checks also cover the offset.
        java.awt.Rectangle box = new java.awt.Rectangle(10, 20, 800, 600);
        QuantumStripTreemap treemap = new QuantumStripTreemap(sizes, 1.5, box);
        java.awt.Rectangle[] rects = treemap.quantumStripLayout();
        // quantumStripLayout returns the same array that getResult holds.
        assertSame(rects, treemap.getResult());
        for (int i = 0; i < sizes.length; i++) {
            // Each rectangle has at least its item's size as area, overlaps no earlier one and
            // lies inside the box.
            assertTrue(rects[i].width * rects[i].height >= sizes[i]);
            for (int j = 0; j < i; j++) {
                assertFalse(rects[i].intersects(rects[j]));
            }
            assertTrue(box.contains(rects[i]));
        }
        assertEquals(box.getLocation(), treemap.getResultBox().getLocation());
        assertTrue(treemap.getAverageAspectRatio() >= 1.0);
        double waste = treemap.getWastedSpace();
        // The wasted space is expected to be at least 0 and under 100.
        assertTrue(waste >= 0 && waste < 100);

        // Vertical strips stack their items in columns, placed left to right
        QuantumStripTreemap vertical = new QuantumStripTreemap(new int[] {1, 1, 1, 1}, 1.0, new java.awt.Rectangle(0, 0, 100, 100));
        vertical.setOrientation(QuantumStripTreemap.VERTICAL);
        // Four unit items in a 100 by 100 box: items 0 and 1 share a column, 1 directly below 0,
        // and item 2 begins the next column where column 0 ends.
        java.awt.Rectangle[] cols = vertical.quantumStripLayout();
        assertEquals(cols[0].x, cols[1].x);
        assertEquals(cols[0].y + cols[0].height, cols[1].y);
        assertEquals(cols[0].x + cols[0].width, cols[2].x);
    }
}
