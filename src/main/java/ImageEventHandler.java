import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZMouseFilter;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

/**
 * ImageEventHandler is used to monitor events in the PhotoMesa
 * ImagePane canvas.
 * <P>
 * It uses these events to implement the higher level
 * interactions like highlighting, zooming and double-clicking on
 * an image to show it at high resolution.
 */
class ImageEventHandler extends ZFilteredEventHandler {

    ImagePane imagePane;

    /**
     * An ImageItem is stored here for a single click.
     * filteredMouseReleased depends on this
     * to figure out if double-click has occured on an image.
     */
    ImageItem singleClickItem = null;

    /**
     * Because we need these other places.
     */
    ZMouseEvent moveEvent = null;

    /**
     * Constructor
     */
    public ImageEventHandler(ImagePane ip, ZSceneGraphObject obj) {
        super(obj);
        imagePane = ip;
   }

    /**
     * Determines which events will be handled by this new handler.
     */
    public ZMouseFilter getMouseFilter() {
        // The filter is built on first use and then reused.
        if (fMouseFilter == null) {
            fMouseFilter = new ZMouseFilter();
            // presses, releases and drags of any of the three buttons
            fMouseFilter.setOrMask(InputEvent.BUTTON1_MASK|
                                   InputEvent.BUTTON2_MASK|
                                   InputEvent.BUTTON3_MASK);
        }
        return fMouseFilter;
    }

    /**
     * This method is invoked when the mouse moves.  The status bar shows
     * the path (and size, if known) of the image under the mouse, and
     * the area under the mouse is highlighted.
     */
    public void filteredMouseMoved(ZMouseEvent ev) {
        PhotoMesa photomesa = imagePane.photomesa;

        ZSceneGraphPath path;
        PMImage obj;
        ImageItem scanItem;
        Point2D p = new Point2D.Double();
        
        path = ev.getPath();
        // Null when the pointer is over nothing.
        obj = (PMImage)path.getObject(); 
        moveEvent = ev;

        if (obj != null) {
            // null if user mouses over a picture not yet loaded.
            scanItem = obj.getImageItem();
            if (scanItem != null) {
                // The size is shown only when both dimensions are positive; over empty space the
                // old status text is kept.
                if (scanItem.imageWidth > 0 &&
                    scanItem.imageHeight > 0)
                    photomesa.setStatusBarAuxText(scanItem.getImagePath()+
                      "       ("+scanItem.imageWidth+"x"+scanItem.imageHeight+
                      " pixels)");
                else
                    photomesa.setStatusBarAuxText(scanItem.getImagePath());
            }
        }

        // Convert the mouse co-ordinates to global co-ords
        p.setLocation(ev.getX(), ev.getY());
        // Converts p in place, so the highlight is computed in global coordinates.
        path.screenToGlobal(p);

        // Now highlight the image that the mouse is currently over
        imagePane.computeHiliteArea(p);
        imagePane.startDelayedHiliteFade();
    }

    /**
     * Retrieves the item under a mouse-click location.
     * On a single click the ImageItem of that item is remembered, so that
     * on release it can be shown in high resolution if there was a double-click.
     * @param ev Contains the mouse location and event type
     */
    public void filteredMousePressed(ZMouseEvent ev) {
        PMImage pickedObj;

        pickedObj = (PMImage)ev.getPath().getObject();
        // Recorded for every press, including a null one, because the drag source checks it.
        imagePane.setPressObj(pickedObj);

        // Only the first press of a sequence updates singleClickItem, so the double-click release
        // opens the image hit by the first click.
        if (ev.getClickCount() == 1) {
            if (pickedObj == null)
                singleClickItem = null;
            else
                singleClickItem = pickedObj.getImageItem();
        }

    }

    /**
     * This method is run whenever the mouse button is released.
     * There are a few cases checked:
     * <P>
     * <U>Left button</U>: A single click on a highlighted area that is
     *    not a single image zooms in on the highlighted area. A double-click
     *    on an image shows it in high resolution, replacing any other
     *    high-resolution image. The event is consumed in both cases.
     * <P>
     * <U>Right button</U>: Unless the right button menu is enabled, the
     *    event mode is selection mode or a high-resolution image is loaded, zoom out a
     *    step. If the last click was a double-click, zoom out completely.
     */
    public void filteredMouseReleased(ZMouseEvent ev) {
        // Releases that end another interaction are ignored.
        if (imagePane.eventHandlers.isInteracting()) {
            return;
        }
 
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) == 
          InputEvent.BUTTON1_MASK) { // left button
            if (ev.getClickCount() == 1 && !imagePane.hiliteEmpty) { 
                // single click
                if (imagePane.singleImageHilite) { 
                    // Do not consume event so it passes to other handlers
                } else {
                    // Zoom in on the highlighted area
                    imagePane.magnificationPush();
                    // Set before centering, so this zoom is the interruptable kind.
                    imagePane.interruptableZoom = true;
                    imagePane.center(imagePane.getHiliteBounds());
                    // Reruns hover handling with the last move event, so status text and highlight
                    // match the new view.
                    filteredMouseMoved(moveEvent);
                    ev.consume();
                }
            } else if (ev.getClickCount() == 2 && singleClickItem != null) { 
                // double click on an image
                if (imagePane.hiresImageLoaded && singleClickItem !=
                    imagePane.hiresImageItem)
                    imagePane.unloadHiResImage();
                // When the double-clicked image is already shown in high resolution, nothing
                // reloads, but the event is still consumed.
                if (singleClickItem != imagePane.hiresImageItem)
                    imagePane.showHiResImage(singleClickItem);
                ev.consume();
            }
        } else if ((ev.getModifiers() & InputEvent.BUTTON2_MASK) ==
                   InputEvent.BUTTON2_MASK && 
          !((ev.getModifiers() & InputEvent.BUTTON3_MASK) ==
            InputEvent.BUTTON3_MASK)) {
            // BUTTON2 negates BUTTON3 sometimes
            ; // middle button
        } else if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) ==
                   InputEvent.BUTTON3_MASK && 
                  (imagePane.photomesa.state.getRightButtonMenu() ||
                   imagePane.eventHandlers.getEventMode() == EventHandlers.SELECTION_MODE)) {
            // right button
            // sometimes, BUTTON3 releases are not outside of the
            // popup menu.
        } else if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) ==
                   InputEvent.BUTTON3_MASK && !imagePane.hiresImageLoaded) {
            // right button
            if (ev.getClickCount() > 1) {
                // A multi-click right release zooms out completely; a single one zooms out one
                // step.
                imagePane.zoomOut();
            } else {
                imagePane.zoomOutStep(); 
            }
            // Focus follows the last move event, not this release.
            imagePane.setFocus(moveEvent);
        }
    }
}
