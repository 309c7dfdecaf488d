import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZPanEventHandler;

/**
 * The Pan EventHandler for ImagePane.  It waits for a 3 pixel mouse drag
 * threshold before starting the drag.  After panning it restores the
 * previous cursor if the user is not holding down the spacebar, thus
 * getting out of hand mode, and then updates the thumbnails.
 */
class PanEventHandler extends ZPanEventHandler {

    ImagePane imagePane = null;

    public PanEventHandler(ImagePane imagePane, ZSceneGraphObject src) {
        super(src);
        // A drag must move 3 pixels before panning starts, so a plain click does not pan.
        setMinDragStartDistance(3);
        this.imagePane = imagePane;
    }

    /**
     * If space was released during the drag, the key handler skipped restoring the cursor, so that
     * is done here instead.
     */
    public void endDrag(ZMouseEvent e) {
        super.endDrag(e);

        // leave pan mode and restore the previous cursor
        if ((imagePane.eventHandlers.prevCursor != null) &&
            (!imagePane.eventHandlers.isSpaceBarDown()))
        {
            getMouseFilter().rejectAllEventTypes();
            imagePane.setCursor(imagePane.eventHandlers.prevCursor);
            imagePane.eventHandlers.prevCursor = null;
        }

        // refresh the thumbnails after panning
        imagePane.updateThumbs(true);
    }
}
