/*
 * Lays out groups of images (regions) as a grid of thumbnails inside a zoomable Jazz canvas, and
 * handles the view interaction that follows: highlight, animated zoom with back and forward
 * history, high resolution display, previews, drag selection and deletion. layoutRegions computes
 * one area per region, and layoutRegion fills each area with a grid, recording the fitted cell of
 * every item in cells and each grid's origin and cell size in regionGrids. Highlighting, thumbnail
 * level loading and drag selection all read those two maps. Every view change goes through center
 * and animateTo, which record history and reload thumbnails. getCamera returns the full-screen
 * camera when one is set, so every camera-based method follows it.
 */
import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZGroup;
import edu.umd.cs.jazz.ZLayerGroup;
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.ZTransformGroup;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.component.ZRectangle;
import edu.umd.cs.jazz.component.ZShape;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The zoomable pane that shows the regions of images. It lays them out, highlights what is under
 * the pointer, zooms, shows images at high resolution, previews, and keeps the selection. The
 * event handlers in EventHandlers drive it.
 */
public class ImagePane extends ZCanvas {

    /**
     * Time of a zoom at zoom speed 1.0
     */
    static final int ZOOM_MILLIS = 500;
    /**
     * Milliseconds the highlight stays fully visible before fadeHilite starts lowering its alpha.
     */
    static final int HILITE_FADE_DELAY = 1000;
    /**
     * Milliseconds the pointer must rest on one thumbnail before the delayed preview appears.
     */
    static final int PREVIEW_DELAY = 600;

    /**
     * Shared application state; this pane reads and replaces its regions list and reads its layout
     * settings, thumbnail levels, title list and selection pane.
     */
    PhotoMesa photomesa;
    /**
     * The handlers in use now; animateTo animates and paints on their canvas, which may be the
     * full-screen one rather than this pane.
     */
    EventHandlers eventHandlers;

    /**
     * The main canvas's handlers, while full screen has its own
     */
    EventHandlers canvasEventHandlers;

    /**
     * A second layer on the camera for the highlight, preview and drag band, so that clearing the
     * main layer for a new layout does not remove them.
     */
    ZLayerGroup topLayer;
    /**
     * Holds every region border; zoomOut unions its bounds with imageGroup's to frame the whole
     * layout.
     */
    ZGroup borderGroup;
    ZGroup imageGroup;
    /**
     * Null while the pane's own camera is in use.
     */
    ZCamera activeCamera = null;

    /**
     * The cell each image is fitted into, and for each region its grid origin and cell size
     */
    HashMap cells = new HashMap();
    /**
     * Maps a region to double[4]: grid left, grid top, cell width and cell height in global units,
     * as computeHiliteArea reads them.
     */
    HashMap regionGrids = new HashMap();

    /**
     * The region the user has zoomed into; null means the overview, where a highlight covers whole
     * regions.
     */
    Region currentRegion = null;
    /**
     * The region under the pointer, whose label and border are shown active; it can differ from
     * currentRegion.
     */
    Region armedRegion = null;

    // Highlight
    ZRectangle hiliteRect;
    ZVisualLeaf hiliteLeaf;
    /**
     * The last bounds given to setHiliteBounds; it keeps them after the highlight fades.
     */
    ZBounds hiliteBounds = new ZBounds();
    Timer hiliteFadeTimer;
    /**
     * Set by computeHiliteArea when nothing is highlighted; singleImageHilite marks a block that
     * holds exactly one image.
     */
    boolean hiliteEmpty = true;
    boolean singleImageHilite = false;

    // Zoom
    boolean interruptableZoom = false;
    /**
     * Views saved by magnificationPush, popped by zoomOutStep; removeBiggerMagnification pops
     * those narrower than the present view.
     */
    Stack magnifications = new Stack();
    /**
     * Views reached by center, browser style: historyIndex is the present entry, and a new zoom
     * drops any entries after it.
     */
    Vector history = new Vector();
    int historyIndex = -1;
    /**
     * True only inside walkHistory, so that center moves the view without rewriting the history.
     */
    boolean walkingHistory = false;

    // High resolution
    boolean hiresImageLoaded = false;
    /**
     * The item whose original image is displayed; hiresOneToOne records which of the two display
     * modes was used, so go can keep it.
     */
    ImageItem hiresImageItem = null;
    boolean hiresOneToOne = false;

    // Preview
    PMImage previewFor = null;
    /**
     * The node showing the preview, and the timer that will show one; stopPreview releases both.
     */
    ZVisualLeaf previewLeaf = null;
    Timer previewTimer = null;

    // Selection
    Vector selection = new Vector();
    /**
     * The scene graph object under the last button press, kept here for the event handlers.
     */
    ZSceneGraphObject pressObj = null;
    /**
     * Non-null only between beginSelectionByDragging and endSelectionByDragging.
     */
    MarqueeRectangle marquee = null;
    ZVisualLeaf marqueeLeaf = null;

    public ImagePane(PhotoMesa photomesa) {
        this.photomesa = photomesa;
        // Turns off the canvas's built-in pan and zoom handlers; EventHandlers installs the
        // interaction this pane uses instead.
        setNavEventHandlersActive(false);
        setBackground(new Color(0.35f, 0.35f, 0.35f));
        topLayer = new ZLayerGroup();
        // Adding the layer to the camera makes it visible alongside the canvas's own layer without
        // being part of it.
        getCamera().addLayer(topLayer);
        createHilite();

        // After the initial delay this ticks every 50 ms, and each tick lowers the alpha by 0.1. A
        // full highlight therefore disappears about 500 ms after it starts fading.
        hiliteFadeTimer = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fadeHilite();
            }
        });
        hiliteFadeTimer.setInitialDelay(HILITE_FADE_DELAY);

        // Both arguments are this pane, presumably the pane being driven and the canvas drawn on;
        // full screen replaces eventHandlers with another set, and resetEventHandlers restores the
        // one saved here.
        eventHandlers = new EventHandlers(this, this);
        canvasEventHandlers = eventHandlers;
        eventHandlers.activateEventHandlers();
    }

    //
    // Cameras and layers
    //

    /**
     * The active camera: this canvas's, or the full-screen one
     */
    public ZCamera getCamera() {
        // Every caller that reads view bounds or magnification goes through this, so zoom,
        // highlight and preview code work unchanged in full screen.
        return activeCamera != null ? activeCamera : super.getCamera();
    }

    ZCamera getCanvasCamera() {
        return super.getCamera();
    }

    void setActiveCamera(ZCamera camera) {
        activeCamera = camera;
    }

    void resetEventHandlers() {
        // Undoes a switch to full screen: the saved canvas handlers become current again and are
        // reactivated.
        eventHandlers = canvasEventHandlers;
        eventHandlers.activateEventHandlers();
    }

    ZLayerGroup getTopLayer() {
        return topLayer;
    }

    //
    // Layout
    //

    /**
     * Removes everything shown, before a new load
     */
    void clear() {
        // The high resolution image and the preview are dropped first, before their nodes go with
        // the layer's children.
        unloadHiResImage();
        stopPreview();
        clearSelection();
        // Each old region is cleared before the list is replaced with an empty one, and the title
        // list is pointed at the new empty list.
        for (int i = 0; i < photomesa.regions.size(); i++) {
            ((Region) photomesa.regions.get(i)).clear();
        }
        photomesa.regions = new Vector();
        photomesa.titleList.setListData(photomesa.regions);
        // Only the main layer is emptied here; the highlight on the top layer survives until the
        // next layout recreates it.
        getLayer().removeAllChildren();
        cells.clear();
        currentRegion = null;
        armedRegion = null;
        repaint();
    }

    /**
     * Lays the regions out by the layout type and shows them all.
     */
    void layoutRegions(Vector regions) {
        State state = photomesa.state;
        unloadHiResImage();
        stopPreview();
        // Both layers are emptied, so createHilite must run again to put a fresh highlight node on
        // the top layer.
        getLayer().removeAllChildren();
        getTopLayer().removeAllChildren();
        createHilite();
        borderGroup = new ZGroup();
        imageGroup = new ZGroup();
        getLayer().addChild(borderGroup);
        getLayer().addChild(imageGroup);
        cells.clear();
        regionGrids.clear();
        currentRegion = null;
        armedRegion = null;
        // Saved views and history hold bounds in the old layout's coordinates, so they are
        // discarded; zoomOut at the end records the first entry of the new history.
        magnifications.clear();
        history.clear();
        historyIndex = -1;
        // The column layout takes other events
        eventHandlers.activateEventHandlers();

        if (regions.size() > 0) {
            // Cells share the aspect ratio of the setting: for example, a first thumbnail width of
            // 100 and an aspect ratio of 1.5 give cells 100 by about 66.7 global units.
            double aspect = state.getAspectRatio();
            double cellWidth = PhotoMesa.THUMB_WIDTHS[0];
            double cellHeight = cellWidth / aspect;
            int[] cols = new int[regions.size()];
            Rectangle2D[] areas = computeAreas(regions, cellWidth, cellHeight, cols);
            for (int i = 0; i < regions.size(); i++) {
                layoutRegion((Region) regions.get(i), areas[i], cols[i], cellWidth, cellHeight);
            }
        }
        // Frames all the new regions and clears currentRegion, so the first highlight covers whole
        // regions.
        zoomOut();
    }

    /**
     * The area of each region in global coordinates, and its number of columns
     */
    Rectangle2D[] computeAreas(Vector regions, double cellWidth, double cellHeight, int[] cols) {
        Rectangle2D[] areas = new Rectangle2D[regions.size()];
        // Clamped to 1 so that a pane not yet shown still yields at least one column and a
        // non-empty treemap rectangle.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        // Layout type 3 stacks the regions; every other type packs them with a treemap.
        if (photomesa.state.getLayoutType() == 3) {
            // One column as wide as the pane, the groups one under another
            int columns = Math.max(1, (int) (width / cellWidth));
            double y = 0;
            for (int i = 0; i < regions.size(); i++) {
                // A ceiling division: for example, 10 images in 4 columns need 3 rows, and the
                // area is 3 plus the group padding cells tall.
                int rows = (((Region) regions.get(i)).getNumImages() + columns - 1) / columns;
                areas[i] = new Rectangle2D.Double(0, y, columns * cellWidth, (rows + photomesa.state.getGroupPadding()) * cellHeight);
                cols[i] = columns;
                y += areas[i].getHeight();
            }
            return areas;
        }
        int[] sizes = new int[regions.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = ((Region) regions.get(i)).getNumImages();
        }
        // The pane's pixel size is the treemap's bounding rectangle, and its rectangles are
        // counted in cells, which the loop below scales to global units by the cell size.
        QuantumStripTreemap treemap =
            new QuantumStripTreemap(sizes, photomesa.state.getAspectRatio(), new Rectangle(0, 0, width, height));
        Rectangle[] rects = treemap.quantumStripLayout();
        for (int i = 0; i < rects.length; i++) {
            areas[i] = new Rectangle2D.Double(rects[i].x * cellWidth, rects[i].y * cellHeight,
                                              rects[i].width * cellWidth, rects[i].height * cellHeight);
            // A rectangle's width in cells becomes the region's column count, with at least one
            // column.
            cols[i] = Math.max(1, rects[i].width);
        }
        return areas;
    }

    /**
     * Places a region's border and its grid of thumbnails in the given area.
     */
    void layoutRegion(Region region, Rectangle2D area, int numCols, double cellWidth, double cellHeight) {
        State state = photomesa.state;
        Vector items = region.getImageItems();
        // Ceiling division again: 7 items in 3 columns give 3 rows, the last holding one item.
        int numRows = (items.size() + numCols - 1) / numCols;

        // Space between groups, half on each side, leaving the group at least half its area
        double pad = Math.min(0.5 * state.getGroupPadding() * cellHeight,
                              0.25 * Math.min(area.getWidth(), area.getHeight()));
        Rectangle2D inner = new Rectangle2D.Double(area.getX() + pad, area.getY() + pad,
                                                   area.getWidth() - 2 * pad, area.getHeight() - 2 * pad);
        // The area may have room for more rows than are filled; cells are then sized by the area
        // rather than stretched to fill it. The 1e-6 keeps a height such as 2.9999999 cells from
        // truncating to 2.
        int rowsRoom = Math.max(numRows, (int) (area.getHeight() / cellHeight + 1e-6));
        // The narrower of two limits wins: the width shared among the columns, or the width that
        // the height per row allows at the cell aspect ratio. For example, an inner area 300 by
        // 200 with 3 columns and 2 rows of 100 by 50 cells gives min(100, 200) = 100.
        double cw = Math.min(inner.getWidth() / numCols, inner.getHeight() / rowsRoom * cellWidth / cellHeight);
        double ch = cw * cellHeight / cellWidth;
        regionGrids.put(region, new double[] {inner.getX(), inner.getY(), cw, ch});

        region.numRows = numRows;
        region.numCols = numCols;
        // The grid is indexed [row][col], filled row by row below; positions past the last item
        // stay null, which computeHiliteArea and go depend on.
        region.imageItemsGrid = new ImageItem[numRows][numCols];

        ZGroup group = new ZGroup();
        region.setGroup(group);
        imageGroup.addChild(group);
        double imagePad = Math.min(state.getImagePadding(), 0.25 * ch);
        for (int i = 0; i < items.size(); i++) {
            ImageItem item = (ImageItem) items.get(i);
            int row = i / numCols;
            int col = i % numCols;
            item.setGridPosition(row, col);
            region.imageItemsGrid[row][col] = item;
            PMImage thumb = item.getThumb();
            // A thumbnail already placed by an earlier layout keeps its leaf; otherwise a new one
            // is made.
            ZVisualLeaf leaf = thumb.getParentsReference().length > 0
                ? (ZVisualLeaf) thumb.getParentsReference()[0] : new ZVisualLeaf(thumb);
            // Makes sure the leaf has a transform group above it, which fitThumb sets; getTop then
            // returns the highest of the leaf's editor nodes.
            leaf.editor().getTransformGroup();
            ZNode top = leaf.editor().getTop();
            // Detaches the node from any group of an earlier layout, so it is not left in two
            // places.
            if (top.getParent() != null) {
                top.getParent().removeChild(top);
            }
            group.addChild(top);
            // The cell is the grid cell shrunk by the image padding on every side; the padding is
            // capped at a quarter of the cell height so a small cell keeps at least half its
            // height.
            cells.put(item, new Rectangle2D.Double(inner.getX() + col * cw + imagePad,
                                                   inner.getY() + row * ch + imagePad,
                                                   cw - 2 * imagePad, ch - 2 * imagePad));
            fitThumb(item);
        }

        ZShape border;
        if (state.getLayoutType() == 2) {
            // Layout type 2 outlines only the occupied cells; every other type draws a rectangle
            // around the whole inner area.
            border = new BubbleShape(bubble(inner.getX(), inner.getY(), cw, ch, items.size(), numCols));
        } else {
            border = new CushionRectangle(photomesa, inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight());
        }
        border.setPenWidth(2);
        ZVisualLeaf borderLeaf = new ZVisualLeaf(border);
        // Borders do not take picks, so presses and finds reach the thumbnails above them.
        borderLeaf.setPickable(false);
        borderLeaf.setFindable(false);
        borderGroup.addChild(borderLeaf);
        region.setBorder(border);
        region.setActive(false);
    }

    /**
     * The outline of a grid's occupied cells, with rounded corners
     */
    Shape bubble(double x, double y, double cw, double ch, int count, int numCols) {
        Area area = new Area();
        // The margin is a tenth of the cell height, and the corner arcs are four margins wide,
        // giving rows that overlap and merge.
        double m = 0.1 * ch;
        // Each row adds a rounded rectangle spanning only its own items, so the union steps in
        // where the last row is short: 7 items in 3 columns give rows 3, 3 and 1 cells wide.
        for (int row = 0; row * numCols < count; row++) {
            int n = Math.min(numCols, count - row * numCols);
            area.add(new Area(new RoundRectangle2D.Double(x - m, y + row * ch - m, n * cw + 2 * m, ch + 2 * m, 4 * m, 4 * m)));
        }
        return area;
    }

    /**
     * A group border of any shape
     */
    static class BubbleShape extends ZShape {
        Shape shape;

        BubbleShape(Shape shape) {
            this.shape = shape;
            // Recomputes the shape's bounds from the new outline, so that painting and picking use
            // it.
            reshape();
        }

        public Shape getShape() {
            return shape;
        }
    }

    /**
     * Scales and moves a thumbnail to fit its cell, keeping its aspect ratio.
     */
    void fitThumb(ImageItem item) {
        Rectangle2D cell = (Rectangle2D) cells.get(item);
        PMImage thumb = item.getThumb();
        // Clamped to 1 so that a thumbnail not yet loaded cannot cause a division by zero.
        double w = Math.max(1, thumb.getWidth());
        double h = Math.max(1, thumb.getHeight());
        // The scale fits the thumbnail's limiting side: a 200 by 100 thumbnail in a 100 by 80 cell
        // scales by min(0.5, 0.8) = 0.5 to 100 by 50.
        double scale = Math.min(cell.getWidth() / w, cell.getHeight() / h);
        ZTransformGroup tg = thumb.getParentsReference()[0].editor().getTransformGroup();
        // Resetting to identity before translating and scaling keeps repeated calls, such as those
        // after a thumbnail reload, from compounding; the translation is applied first, so the
        // offset is in global units.
        tg.setTransform(new AffineTransform());
        // Centres the scaled image in the cell: the 100 by 50 example sits 15 units below the cell
        // top.
        tg.translate(cell.getX() + 0.5 * (cell.getWidth() - scale * w), cell.getY() + 0.5 * (cell.getHeight() - scale * h));
        tg.scale(scale);
        // A selected thumbnail keeps its pen width, which presumably marks the selection.
        if (!item.isSelected()) {
            thumb.setPenWidth(photomesa.state.getThumbPenWidth());
        }
    }

    /**
     * Loads, for the thumbnails in view, the thumbnail level that the magnification needs.
     */
    void updateThumbs(boolean repaint) {
        ZBounds view = getCamera().getViewBounds();
        double mag = getCamera().getMagnification();
        int levels = photomesa.getNumThumbLevels();
        Object[] items = cells.keySet().toArray();
        for (int i = 0; i < items.length; i++) {
            ImageItem item = (ImageItem) items[i];
            Rectangle2D cell = (Rectangle2D) cells.get(item);
            // Only the cells meeting the view are reloaded, so panning over a large layout loads
            // just what is visible.
            if (!cell.intersects(view)) {
                continue;
            }
            int level = 0;
            // Picks the first level whose width reaches the cell's width on screen, or the last
            // level. For example, a 50 unit cell at magnification 4 is 200 pixels wide, so every
            // level narrower than 200 is skipped.
            while (level < levels - 1 && PhotoMesa.THUMB_WIDTHS[level] < cell.getWidth() * mag) {
                level++;
            }
            // A reload changes the thumbnail's pixel size, so it must be fitted to its cell again.
            if (item.getThumbLevel() != level) {
                item.loadThumb(level);
                fitThumb(item);
            }
        }
        if (repaint) {
            repaint();
        }
    }

    //
    // Regions
    //

    ZBounds getRegionBounds(Region region) {
        // Bounds of the border's parent node in global coordinates; layoutRegion wraps each border
        // in a leaf, which is that parent.
        return region.getBorder().getParents()[0].getGlobalBounds();
    }

    Region getRegionAt(Point2D pt) {
        // Searches from the end of the list, so where outlines overlap, the later region wins; the
        // cheap bounds test runs before the exact shape test.
        for (int i = photomesa.regions.size() - 1; i >= 0; i--) {
            Region region = (Region) photomesa.regions.get(i);
            if (getRegionBounds(region).contains(pt)
                && region.getBorder().getShape().contains(pt)) {
                return region;
            }
        }
        return null;
    }

    /**
     * Arms the region under the point: its label and border show it.
     */
    void setActiveRegion(Point2D pt) {
        armRegion(getRegionAt(pt));
    }

    /**
     * Makes the region, or none, the armed one
     */
    void armRegion(Region region) {
        // Only one region is active at a time: the old one is deactivated before the new one is
        // activated.
        if (region != armedRegion) {
            if (armedRegion != null) {
                armedRegion.setActive(false);
            }
            if (region != null) {
                region.setActive(true);
            }
            armedRegion = region;
        }
    }

    void setCurrentRegion(Region region) {
        currentRegion = region;
    }

    /**
     * Redoes the armed region and the highlight at the event's point after the view moved.
     */
    void setFocus(ZMouseEvent e) {
        if (e == null) {
            return;
        }
        Point2D pt = new Point2D.Double(e.getX(), e.getY());
        // Converts the pointer from screen to global coordinates through the event's camera path,
        // the coordinates region and cell lookups use.
        e.getPath().screenToGlobal(pt);
        setActiveRegion(pt);
        computeHiliteArea(pt);
        startDelayedHiliteFade();
    }

    void updateLabels() {
        for (int i = 0; i < photomesa.regions.size(); i++) {
            Region region = (Region) photomesa.regions.get(i);
            region.updateLabel(region == armedRegion);
        }
    }

    //
    // Highlight
    //

    void createHilite() {
        hiliteRect = new ZRectangle();
        hiliteRect.setFillPaint(null);
        hiliteRect.setPenPaint(PhotoMesa.HILITE_PEN_COLOR);
        hiliteRect.setAbsPenWidth(3);
        hiliteLeaf = new ZVisualLeaf(hiliteRect);
        hiliteLeaf.setPickable(false);
        hiliteLeaf.setFindable(false);
        hiliteLeaf.editor().getFadeGroup().setAlpha(0.0);
        getTopLayer().addChild(hiliteLeaf.editor().getTop());
    }

    /**
     * Highlights the group under the point when no group is current, else a block of the
     * current group's thumbnails around the point, down to a single image.
     */
    void computeHiliteArea(Point2D pt) {
        // Both flags are reset first and set again only by the branches below, so callers read the
        // outcome of this call alone.
        hiliteEmpty = false;
        singleImageHilite = false;
        Region region = getRegionAt(pt);
        if (region == null) {
            hiliteEmpty = true;
            stopHiliteFade();
            return;
        }
        // When a region is current, moving over another region makes that region current instead.
        if (currentRegion != null && region != currentRegion) {
            setCurrentRegion(region);
        }
        if (currentRegion == null) {
            setHiliteBounds(getRegionBounds(region));
            return;
        }
        double[] grid = (double[]) regionGrids.get(region);
        ZBounds view = getCamera().getViewBounds();
        // The block spans half the visible cells in each direction, within the grid: a view 600
        // units wide over 100 unit cells gives 3 columns.
        int blockCols = Math.max(1, Math.min(region.numCols, (int) (view.getWidth() / grid[2] / 2)));
        int blockRows = Math.max(1, Math.min(region.numRows, (int) (view.getHeight() / grid[3] / 2)));
        Point cell = region.getGridPt(pt);
        // Centres the block on the cell under the point, clamped to stay inside the grid: cell
        // column 0 with a 3 column block gives 0 - 1, clamped to 0.
        int col = Math.max(0, Math.min(region.numCols - blockCols, cell.x - blockCols / 2));
        int row = Math.max(0, Math.min(region.numRows - blockRows, cell.y - blockRows / 2));
        // A block that holds one image is that image
        ImageItem item = null;
        int count = 0;
        for (int r = row; r < row + blockRows; r++) {
            for (int c = col; c < col + blockCols; c++) {
                // Empty cells after the last item are null and are not counted.
                if (region.imageItemsGrid[r][c] != null) {
                    item = region.imageItemsGrid[r][c];
                    count++;
                }
            }
        }
        if (count == 0) {
            hiliteEmpty = true;
            stopHiliteFade();
        } else if (count == 1) {
            singleImageHilite = true;
            // With a single image, the highlight follows that thumbnail's fitted bounds rather
            // than the whole cell.
            setHiliteBounds(item.getThumb().getGlobalBounds());
        } else {
            setHiliteBounds(new ZBounds(grid[0] + col * grid[2], grid[1] + row * grid[3],
                                        blockCols * grid[2], blockRows * grid[3]));
        }
    }

    ZBounds getHiliteBounds() {
        return hiliteBounds;
    }

    void setHiliteBounds(ZBounds bounds) {
        // Showing a new highlight stops any fade and returns it to full opacity;
        // startDelayedHiliteFade must be called afterwards for it to fade.
        hiliteBounds = bounds;
        hiliteRect.setRect(bounds);
        hiliteFadeTimer.stop();
        hiliteLeaf.editor().getFadeGroup().setAlpha(1.0);
    }

    void startDelayedHiliteFade() {
        // Restarting applies the initial delay again, so every pointer move keeps the highlight
        // visible for another second.
        hiliteFadeTimer.restart();
    }

    void fadeHilite() {
        double alpha = hiliteLeaf.editor().getFadeGroup().getAlpha() - 0.1;
        // After about ten ticks the alpha reaches zero, and the timer is stopped so it no longer
        // runs while the highlight is hidden.
        if (alpha <= 0) {
            stopHiliteFade();
        } else {
            hiliteLeaf.editor().getFadeGroup().setAlpha(alpha);
        }
    }

    void stopHiliteFade() {
        hiliteFadeTimer.stop();
        hiliteLeaf.editor().getFadeGroup().setAlpha(0.0);
    }

    //
    // Zoom
    //

    void center(ZBounds bounds) {
        center(bounds, true);
    }

    /**
     * Moves the active camera so the bounds fill the view, animated over a time that the zoom
     * speed scales; updateThumbs false leaves the thumbnails as they are (a high resolution image
     * covers them).
     */
    void center(ZBounds bounds, boolean updateThumbs) {
        // Empty bounds, such as those of an empty group, leave the view and history unchanged.
        if (bounds.isEmpty()) {
            return;
        }
        // A preview belongs to the view it was shown in
        stopPreview();
        // The duration scales with the speed setting: at a setting of 0.5 a zoom takes 250 ms, and
        // at 0 it jumps at once.
        animateTo(bounds, (int) (ZOOM_MILLIS * photomesa.state.getAnimationSpeed()));
        // An interruptable zoom lasts for one call only; callers must set the flag again before
        // each center.
        interruptableZoom = false;
        if (!walkingHistory) {
            // Views ahead of the present entry are dropped, as in a browser: with 5 entries and
            // index 2, entries 3 and 4 go, and the new view becomes entry 3.
            while (history.size() > historyIndex + 1) {
                history.remove(history.size() - 1);
            }
            // The camera's view after the animation is recorded, not the requested bounds, so
            // walking history returns to exactly what was seen.
            history.add(getCamera().getViewBounds());
            historyIndex = history.size() - 1;
        }
        updateLabels();
        if (updateThumbs) {
            updateThumbs(false);
        }
        repaint();
    }

    /**
     * Animates the view to the bounds; an interruptable zoom ends at once when the user presses a
     * button or key.
     */
    void animateTo(ZBounds bounds, int millis) {
        ZCamera camera = getCamera();
        ZCanvas canvas = eventHandlers.canvas;
        ZBounds from = camera.getViewBounds();
        // Centring with no delay and reading the view back gives the exact end view, whose aspect
        // ratio may differ from the requested bounds; the loop then starts again from the old
        // view.
        camera.center(bounds, 0, canvas.getDrawingSurface());
        ZBounds to = camera.getViewBounds();
        long start = System.currentTimeMillis();
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // With no duration or a hidden canvas, the loop is skipped and the camera stays at the end
        // view.
        while (millis > 0 && canvas.isShowing()) {
            double t = (System.currentTimeMillis() - start) / (double) millis;
            // peekEvent does not remove the press from the queue, so after the zoom stops, the
            // press is still handled normally.
            if (t >= 1 || (interruptableZoom && (queue.peekEvent(MouseEvent.MOUSE_PRESSED) != null
                                                 || queue.peekEvent(KeyEvent.KEY_PRESSED) != null))) {
                break;
            }
            // Smoothstep easing, so motion starts and ends slowly: t = 0.25 becomes 0.156 and t =
            // 0.5 stays 0.5.
            t = t * t * (3 - 2 * t);
            camera.center(new ZBounds(from.getX() + t * (to.getX() - from.getX()),
                                      from.getY() + t * (to.getY() - from.getY()),
                                      from.getWidth() + t * (to.getWidth() - from.getWidth()),
                                      from.getHeight() + t * (to.getHeight() - from.getHeight())),
                          0, canvas.getDrawingSurface());
            // Paints each frame synchronously, since the loop does not return to the event queue
            // between frames.
            canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        // Sets the exact end view whether the loop finished, was interrupted or never ran.
        camera.center(to, 0, canvas.getDrawingSurface());
    }

    /**
     * Saves the present view for zoomOutStep
     */
    void magnificationPush() {
        // Saved before zooming in, so zoomOutStep can return to this view.
        magnifications.push(getCamera().getViewBounds());
    }

    /**
     * Returns to the last saved view; with none left, shows everything.
     */
    void zoomOutStep() {
        if (magnifications.isEmpty()) {
            zoomOut();
        } else {
            center((ZBounds) magnifications.pop());
        }
    }

    /**
     * Shows everything, with no current group
     */
    void zoomOut() {
        magnifications.clear();
        // Clearing the current region returns the highlight to whole regions.
        currentRegion = null;
        // With nothing laid out there are no bounds to frame, so the pane only repaints.
        if (imageGroup == null || imageGroup.getNumChildren() == 0) {
            repaint();
            return;
        }
        ZBounds all = borderGroup.getGlobalBounds();
        all.add(imageGroup.getGlobalBounds());
        center(all);
    }

    /**
     * Drops the saved views that are more magnified than the present one
     */
    void removeBiggerMagnification() {
        double width = getCamera().getViewBounds().getWidth();
        // Saved views narrower than the present one are more zoomed in; popping them keeps
        // zoomOutStep from zooming in again.
        while (!magnifications.isEmpty() && ((ZBounds) magnifications.peek()).getWidth() < width) {
            magnifications.pop();
        }
    }

    void historyBack() {
        walkHistory(historyIndex - 1);
    }

    void historyForward() {
        walkHistory(historyIndex + 1);
    }

    void walkHistory(int index) {
        // Indexes outside the history, such as going back from the first entry, do nothing.
        if (index < 0 || index >= history.size()) {
            return;
        }
        historyIndex = index;
        // Set around center so the move neither truncates the history nor adds an entry;
        // historyIndex is already updated.
        walkingHistory = true;
        center((ZBounds) history.get(index));
        walkingHistory = false;
    }

    void goLeft() {
        go(0, -1);
    }

    void goRight() {
        go(0, 1);
    }

    void goUp() {
        // Rows grow downwards, so up is row minus one.
        go(-1, 0);
    }

    void goDown() {
        go(1, 0);
    }

    /**
     * Moves to the neighbouring image in the grid, shown as the present one is, or with no image
     * shown, to the neighbouring group.
     */
    void go(int dRow, int dCol) {
        stopPreview();
        // With an original image shown, the arrows step to the neighbouring item in the grid and
        // show it the same way; a step off the grid or onto an empty cell does nothing.
        if (hiresImageLoaded) {
            ImageItem item = hiresImageItem;
            Region region = item.getRegion();
            int row = item.getGridRow() + dRow;
            int col = item.getGridCol() + dCol;
            if (row < 0 || col < 0 || row >= region.numRows || col >= region.numCols
                || region.imageItemsGrid[row][col] == null) {
                return;
            }
            // Read before unloadHiResImage resets the mode flag.
            boolean oneToOne = hiresOneToOne;
            unloadHiResImage();
            if (oneToOne) {
                showHiResOneToOneImage(region.imageItemsGrid[row][col]);
            } else {
                showHiResImage(region.imageItemsGrid[row][col]);
            }
            return;
        }
        // Starts from the current region, else the armed one; with neither, it takes the first
        // region.
        Region from = currentRegion != null ? currentRegion : armedRegion;
        Region to = null;
        if (from == null) {
            to = photomesa.regions.isEmpty() ? null : (Region) photomesa.regions.get(0);
        } else {
            ZBounds fb = getRegionBounds(from);
            double best = Double.MAX_VALUE;
            for (int i = 0; i < photomesa.regions.size(); i++) {
                Region region = (Region) photomesa.regions.get(i);
                ZBounds b = getRegionBounds(region);
                double dx = b.getCenterX() - fb.getCenterX();
                double dy = b.getCenterY() - fb.getCenterY();
                // Scores each region by how far it lies in the direction of travel, plus twice its
                // offset across it, and requires it to lie ahead. Moving right, a region 100 right
                // and 30 down scores 160 and beats one 200 straight right, which scores 200.
                double along = dCol != 0 ? dx * dCol : dy * dRow;
                double across = dCol != 0 ? Math.abs(dy) : Math.abs(dx);
                if (region != from && along > 0 && along + 2 * across < best) {
                    best = along + 2 * across;
                    to = region;
                }
            }
        }
        if (to == null) {
            return;
        }
        armRegion(to);
        setCurrentRegion(to);
        // Saved views belong to the region left behind, so they are dropped before zooming to the
        // new one.
        magnifications.clear();
        setHiliteBounds(getRegionBounds(to));
        startDelayedHiliteFade();
        center(getRegionBounds(to));
    }

    //
    // High resolution
    //

    /**
     * Shows the original image over its thumbnail, fitted to the view.
     */
    void showHiResImage(ImageItem item) {
        // A false result means no item; the image is loaded only once and then reused.
        if (takeHiResItem(item, false)) {
            if (item.hiresImage == null) {
                item.loadHiResImage();
            }
            item.displayHiResImage();
            // Thumbnails are not reloaded, since the original covers this one.
            center(item.getThumb().getGlobalBounds(), false);
        }
    }

    /**
     * Shows the original at one image pixel per screen pixel; notifyOneToOne zooms once its size
     * is known.
     */
    void showHiResOneToOneImage(ImageItem item) {
        if (takeHiResItem(item, true)) {
            // The zoom happens later, in notifyOneToOne, once the image size is known.
            item.loadHiResOneToOneImage();
            item.displayHiResImage();
        }
    }

    /**
     * Makes the item the one shown at high resolution, in place of another; false for none
     */
    boolean takeHiResItem(ImageItem item, boolean oneToOne) {
        if (item == null) {
            return false;
        }
        // Another item's original is unloaded before this item takes its place; the same item is
        // kept as it is.
        if (hiresImageLoaded && hiresImageItem != item) {
            unloadHiResImage();
        }
        hiresImageItem = item;
        hiresImageLoaded = true;
        hiresOneToOne = oneToOne;
        return true;
    }

    void notifyOneToOne(final ImageItem item, int width, int height) {
        // Deferred to the event thread. It is skipped if the user has moved to another item before
        // it runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (item == hiresImageItem) {
                    center(getHiresOneToOneBounds(item), false);
                    // The one to one view can be more magnified than saved views, which are
                    // dropped so zoomOutStep does not zoom in.
                    removeBiggerMagnification();
                }
            }
        });
    }

    /**
     * The view that shows the image at one image pixel per screen pixel, about its centre
     */
    ZBounds getHiresOneToOneBounds(ImageItem item) {
        ZBounds thumb = item.getThumb().getGlobalBounds();
        // Falls back to the thumbnail's pixel width when the original's width is not yet known.
        double imageWidth = item.imageWidth > 0 ? item.imageWidth : item.getThumb().getWidth();
        // Global units per original pixel: a thumbnail 100 units wide for a 2000 pixel image gives
        // 0.05, so an 800 by 600 pixel camera views 40 by 30 units.
        double unitsPerPixel = thumb.getWidth() / imageWidth;
        ZBounds screen = getCamera().getBoundsReference();
        double w = screen.getWidth() * unitsPerPixel;
        double h = screen.getHeight() * unitsPerPixel;
        return new ZBounds(thumb.getCenterX() - w / 2, thumb.getCenterY() - h / 2, w, h);
    }

    void unloadHiResImage() {
        if (hiresImageItem != null) {
            hiresImageItem.unloadHiResImage();
            // Also clears the item's pending display request.
            hiresImageItem.displayHiResImageRequest = false;
        }
        hiresImageLoaded = false;
        hiresImageItem = null;
        hiresOneToOne = false;
    }

    //
    // Preview
    //

    void startDelayedPreview(final PMImage image, final Point2D pt) {
        // For the image already pending or shown, a running timer restarts so the delay counts
        // from the latest move; a preview already shown stays as it is.
        if (image != null && image == previewFor) {
            if (previewTimer != null && previewTimer.isRunning()) {
                previewTimer.restart();
            }
            return;
        }
        // A different image, or none, cancels the old preview before any new one is scheduled.
        stopPreview();
        if (image == null) {
            return;
        }
        previewFor = image;
        previewTimer = new Timer(PREVIEW_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPreview(image, pt, false);
            }
        });
        // Fires once; the pending preview is shown only if the pointer stays for the full delay.
        previewTimer.setRepeats(false);
        previewTimer.start();
    }

    void showImmediatePreview(PMImage image, Point2D pt, boolean tooltip) {
        // The same image is already previewed, so nothing is redone.
        if (image != null && image == previewFor) {
            return;
        }
        stopPreview();
        if (image != null) {
            previewFor = image;
            showPreview(image, pt, tooltip);
        }
    }

    /**
     * Shows a larger thumbnail of the image at the point, at a constant size on screen; a
     * tooltip preview is small.
     */
    void showPreview(PMImage image, Point2D pt, boolean tooltip) {
        ImageItem item = image.getImageItem();
        // A tooltip uses the smallest thumbnail level, and other previews the largest; a missing
        // file shows nothing.
        String path = item.getThumbPath(tooltip ? 0 : photomesa.getNumThumbLevels() - 1);
        if (!new File(path).exists()) {
            return;
        }
        Image img = Toolkit.getDefaultToolkit().createImage(path);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(img, 0);
        try {
            // Blocks until the image has loaded, so its pixel size is known; an interruption shows
            // nothing.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            return;
        }
        ZCamera camera = getCamera();
        double mag = camera.getMagnification();
        ZBounds screen = camera.getBoundsReference();
        // Screen pixels per image pixel: capped at 1, or 0.75 for a tooltip, and small enough to
        // fit within 60% of the screen. A 1200 pixel wide image on a 1000 pixel wide screen gives
        // min(1, 0.5) = 0.5.
        double pixels = Math.min(tooltip ? 0.75 : 1.0, 0.6 * Math.min(screen.getWidth() / img.getWidth(this),
                                                                     screen.getHeight() / img.getHeight(this)));
        PMImage preview = new PMImage(img, item);
        // After the scale below, a pen of 1/pixels local units is 1/mag global units wide, so the
        // border stays one screen pixel at any zoom.
        preview.setPenWidth(1 / pixels);
        previewLeaf = new ZVisualLeaf(preview);
        previewLeaf.setPickable(false);
        previewLeaf.setFindable(false);
        ZTransformGroup tg = previewLeaf.editor().getTransformGroup();
        ZBounds view = camera.getViewBounds();
        // Dividing by the magnification turns screen pixels into global units, so the preview has
        // the same screen size at every zoom.
        double w = img.getWidth(this) * pixels / mag;
        double h = img.getHeight(this) * pixels / mag;
        // The preview's corner is at the point, moved back so it stays inside the view; if it is
        // wider than the view, the left edge wins.
        double x = Math.max(view.getX(), Math.min(pt.getX(), view.getMaxX() - w));
        double y = Math.max(view.getY(), Math.min(pt.getY(), view.getMaxY() - h));
        tg.translate(x, y);
        tg.scale(pixels / mag);
        getTopLayer().addChild(previewLeaf.editor().getTop());
    }

    void stopPreview() {
        // The timer is stopped as well, so a preview already scheduled cannot appear after being
        // cancelled.
        if (previewTimer != null) {
            previewTimer.stop();
            previewTimer = null;
        }
        if (previewLeaf != null) {
            ZNode top = previewLeaf.editor().getTop();
            if (top.getParent() != null) {
                top.getParent().removeChild(top);
            }
            previewLeaf = null;
        }
        previewFor = null;
    }

    //
    // Selection
    //

    void setPressObj(ZSceneGraphObject obj) {
        pressObj = obj;
    }

    ZSceneGraphObject getPressObj() {
        return pressObj;
    }

    Vector getSelectionImageItems() {
        return selection;
    }

    void clearSelection() {
        // Clears each item's flag from a copy of the selection, then empties the vector; the
        // selection pane is cleared only when one exists.
        Object[] items = selection.toArray();
        for (int i = 0; i < items.length; i++) {
            ((ImageItem) items[i]).setSelected(false);
        }
        selection.clear();
        if (photomesa.selectionPane != null) {
            photomesa.selectionPane.clearSelection();
        }
    }

    void addToSelection(ImageItem item) {
        // The selection pane mirrors this vector and is told of every addition and removal.
        selection.add(item);
        photomesa.selectionPane.addToSelection(item);
    }

    void removeFromSelection(ImageItem item) {
        selection.remove(item);
        photomesa.selectionPane.removeFromSelection(item);
    }

    void beginSelectionByDragging() {
        marquee = new MarqueeRectangle();
        marquee.setPenPaint(Color.black);
        marquee.setFillPaint(null);
        marquee.setDrawing();
        marqueeLeaf = new ZVisualLeaf(marquee);
        marqueeLeaf.setPickable(false);
        marqueeLeaf.setFindable(false);
        // The band goes on the top layer, above the thumbnails, and does not take picks.
        getTopLayer().addChild(marqueeLeaf);
    }

    /**
     * Draws the band and selects the thumbnails it meets
     */
    void updateSelectionByDragging(ZBounds bounds) {
        // Does nothing unless a drag has been begun.
        if (marquee == null) {
            return;
        }
        marquee.setRect(bounds);
        Object[] items = cells.keySet().toArray();
        for (int i = 0; i < items.length; i++) {
            ImageItem item = (ImageItem) items[i];
            // Sets every laid out item's flag by whether its thumbnail meets the band, so an item
            // the band has left becomes unselected again.
            item.setSelected(item.getThumb().getGlobalBounds().intersects(bounds));
        }
    }

    void endSelectionByDragging() {
        if (marquee != null) {
            marquee.unsetDrawing();
            getTopLayer().removeChild(marqueeLeaf);
            marquee = null;
            marqueeLeaf = null;
        }
    }

    //
    // Delete
    //

    /**
     * True if the user agrees, or the setting does not ask
     */
    boolean confirmDelete(String what) {
        // Short-circuits: with asking turned off, no dialog is shown.
        return !photomesa.state.getAskingBeforeDelete()
            || JOptionPane.showConfirmDialog(this, "Delete " + what + "?", "PhotoMesa",
                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    void deleteImage(ImageItem item) {
        if (confirmDelete(item.getImageName())) {
            removeImage(item);
            repaint();
        }
    }

    void deleteSelectedImages() {
        // An empty selection returns before any dialog appears.
        if (selection.isEmpty() || !confirmDelete(selection.size() + " selected images")) {
            return;
        }
        // Works from a copy of the selection vector, taken before any item is removed.
        Object[] items = selection.toArray();
        for (int i = 0; i < items.length; i++) {
            removeImage((ImageItem) items[i]);
        }
        repaint();
    }

    void removeImage(ImageItem item) {
        // The preview is dropped, since it may show the item being removed.
        stopPreview();
        if (item == hiresImageItem) {
            unloadHiResImage();
        }
        item.setSelected(false);
        item.delete();
        // Once removed from cells, the item is skipped by thumbnail loading and drag selection.
        cells.remove(item);
        photomesa.imageItems.remove(item);
    }
}
