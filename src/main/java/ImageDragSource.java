import edu.umd.cs.jazz.ZSceneGraphObject;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 *  Defines drag source for putting an image on the clipboard, to be used
 *  to insert the image into other application. 
 *  <P> 
 *  After dragging is recognized (isDropping() == true), you can drop
 *  the image on another application.
 */ 
public class ImageDragSource implements DragGestureListener, DragSourceListener {

    PhotoMesa photomesa;
    /**
     * True from a started drag until dragDropEnd; read through isDropping.
     */
    boolean dropping = false;

    /**
     * Set up drag source to put selection on clipboard
     */
    ImageDragSource(PhotoMesa photomesa) {

        // Set up drag connections
        this.photomesa = photomesa;
        // Drags on the image pane are recognized as copy only, with this object handling both the
        // gesture and the source events.
        CustomDragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
           photomesa.getImagePane(),
           DnDConstants.ACTION_COPY,
           this);
    }

    /**
     * Return whether dragging operation is occurring
     */
    public boolean isDropping() {
        return(dropping);
    }

    /**
     * A drag gesture has been initiated
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        ImagePane imagePane = photomesa.getImagePane(); 
        // Drags start only in selection mode, only when no other interaction is running, and only
        // when the press hit an object.
        if (imagePane.eventHandlers.getEventMode() == EventHandlers.SELECTION_MODE) {
            // Set by ImageEventHandler.filteredMousePressed for every press, and null when the
            // press hit nothing.
            ZSceneGraphObject pressObj = imagePane.getPressObj();
            if (!imagePane.eventHandlers.isInteracting() &&
                pressObj != null) {
                // put the selected images on the clipboard    
                ImageTransferable transferable =
                    new ImageTransferable(photomesa, 
                       photomesa.getImagePane().getSelectionImageItems());
                // The drag starts with the no-drop cursor; dragEnter switches it when a target
                // allows copying.
                e.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);
                // Set only after startDrag returns, so a drag that fails to start leaves the flag
                // false.
                dropping = true;
            }
        }
    }

    /**
     * This method is invoked to signify that the Drag and Drop
     * operation is complete. The getDropSuccess() method of
     * the <code>DragSourceDropEvent</code> can be used to
     * determine the termination state. The getDropAction() method
     * returns the operation that the drop target selected
     * to perform on the drop.
     * @param dsde the <code>DragSourceDropEvent</code>
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Cleared whether or not the drop succeeded.
        dropping = false;
    }

    /**
     * Called when the user has modified
     * the drop gesture.
     * @param dsde the <code>DragSourceDragEvent</code>
     */
    public void dropActionChanged(
          DragSourceDragEvent dsde) {
    }

    /**
     * Called as the cursor's hotspot enters a platform-dependent drop site.
     * This method is invoked when all the following conditions are true:
     * <UL>
     * <LI>The cursor's hotspot enters the operable part of a platform-dependent drop site.
     * <LI>The drop site is active.
     * <LI>The drop site accepts the drag.
     * </UL>
     *
     * @param dsde the <code>DragSourceDragEvent</code>
     */
    public void dragEnter(DragSourceDragEvent dsde) {
        // The cursor shows copy-drop only when the target's action includes copy.
        DragSourceContext context	= dsde.getDragSourceContext();
        int dropAction                  = dsde.getDropAction();
        // Give user hints on whether target will accept drops
        if ((dropAction&DnDConstants.ACTION_COPY) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }

    /**
     * The drag operation has departed the hotspot
     * without dropping.
     * @param dse the <code>DragSourceEvent</code>
     */
    public void dragExit(DragSourceEvent dse) {
        dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }

    /**
     * This method is invoked when the cursor hotspot moves over an operable
     * part of a platform-dependent drop site.
     * This method will be invoked only when all the following conditions are true:
     * <UL>
     * <LI>The cursor's hotspot has moved, but still intersects the same
     * platform-dependent drop site.
     * <LI>The drop site is active.
     * <LI>The drop site accepts the drag.
     * </UL>
     *
     * @param dsde the <code>DragSourceDragEvent</code>
     */
    public void dragOver(DragSourceDragEvent dsde) {
    }

}
