/*
 * Handles left-button mouse input in the image view for picking and rubber-band selection. Moving
 * updates the status bar with the image under the cursor and recomputes the highlight. A press on
 * an image changes that item's selection; a press on empty space clears the selection and starts a
 * drag rectangle. Later drags and the release use the dragging flag and the start point saved by
 * that press, and both press and release do nothing while the spacebar is held.
 */
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZMouseFilter;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

class SelectionEventHandler extends ZFilteredEventHandler {

    ImagePane     imagePane = null;
    boolean       dragging  = false;
    /**
     * Drag anchor in global coordinates, set only when a press lands on empty space.
     */
    Point2D       start     = new Point2D.Double();
    ZMouseEvent   moveEvent;

    public SelectionEventHandler(ImagePane imagePane, ZSceneGraphObject parent) {
        super(parent);
        this.imagePane = imagePane;
    }

    public ZMouseFilter getMouseFilter() {
        if (fMouseFilter == null) {
            fMouseFilter = new ZMouseFilter();
            // An or-mask, so events count whenever button 1 is part of the button state.
            fMouseFilter.setOrMask(InputEvent.BUTTON1_MASK);
           
        }
        return fMouseFilter;
    }

    public void filteredMouseMoved(ZMouseEvent e) {
        PhotoMesa photomesa = imagePane.photomesa;
        Point2D pt = new Point2D.Double();
        ZSceneGraphPath path = e.getPath();
        PMImage image = (PMImage)path.getObject();
        moveEvent = e;
        
        if (image != null) {
            ImageItem item = image.getImageItem();
            if (item != null) {
                // Dimensions are appended only when both are known (positive).
                if ((item.imageWidth > 0) && (item.imageHeight > 0)) {
                    photomesa.setStatusBarAuxText(item.getImagePath() +
                                                  "       (" + item.imageWidth + "x" + item.imageHeight + " pixels)");
                }
                else {
                    photomesa.setStatusBarAuxText(item.getImagePath());
                }
            }
        }
        
        pt.setLocation(e.getX(), e.getY());
        path.screenToGlobal(pt);
        imagePane.computeHiliteArea(pt);
    }

    public void filteredMousePressed(ZMouseEvent e) {
        PMImage image = null;

        ZSceneGraphPath path = e.getPath();
        image = (PMImage)path.getObject();
        // The pressed object is recorded before the spacebar check, so the pane knows it even when
        // the press is otherwise ignored.
        imagePane.setPressObj(image);

        // Press does nothing while the spacebar is down
        if (imagePane.eventHandlers.isSpaceBarDown()) {
            return;
        }
        
        // if mouse is not pressed on an image
        if (image == null) {
            imagePane.clearSelection();
            start.setLocation(e.getX(), e.getY());
            path.screenToGlobal(start);
            dragging      = true;
            imagePane.beginSelectionByDragging();
        }
        else {
            ImageItem item = image.getImageItem();
            if (item != null) {
                if (e.isShiftDown()) {  // toggle image
                    item.setSelected(! item.isSelected());
                }
                else {
                    // Clicking an unselected image replaces the selection with it; clicking an
                    // already selected one leaves the whole selection as it is.
                    if (! item.isSelected()) { // selected imgs stay selected on click
                        imagePane.clearSelection();     
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    protected void filteredMouseDragged(ZMouseEvent e) {
        if (dragging == true) {
            ZSceneGraphPath path  = e.getPath();
            Point2D pt = new Point2D.Double(e.getX(), e.getY());
            path.screenToGlobal(pt);
            ZBounds bounds = new ZBounds();
            // Adding both corners to an empty bound gives a rectangle normalised for any drag
            // direction.
            bounds.add(start.getX(), start.getY());
            bounds.add(pt.getX(), pt.getY());
            imagePane.updateSelectionByDragging(bounds);
        }
    }

    public void filteredMouseReleased(ZMouseEvent e) {

        // release does nothing if space bar is in use
        if (imagePane.eventHandlers.isSpaceBarDown()) {
            return;
        }

        // Only a drag that began on empty space is ended here.
        if (dragging) {
            dragging      = false;
            imagePane.endSelectionByDragging();
        }
    }
}
