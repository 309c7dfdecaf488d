import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Implements drop target which accepts drops of files into the image pane.
 */
class ImageDropTarget implements DropTargetListener {

    /** The backpointer to root PhotoMesa, for access to elements. */
    PhotoMesa photomesa;
    /**
     * Constructing the DropTarget registers it on the image pane; the field keeps a reference to
     * it.
     */
    DropTarget dropTarget;

    /**
     * Computed in dragEnter before acceptOrRejectDrag reads it; true only for file lists.
     */
    boolean acceptableType;

    /**
     * Set up drop target for putting an image from the clipboard into the
     * imagePane.
     */
    ImageDropTarget(PhotoMesa photomesa) {
        // Set up drop target
        this.photomesa = photomesa;
        dropTarget = new DropTarget(photomesa.getImagePane(),
          this);
    }

    /**
     * We don't do anything during drag.
     */
    public void dragOver(DropTargetDragEvent dtde) {
    }

    /**
     * We don't do anything on a drop action change.
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    // pretty much ignore any cleanup
    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Paste the dropped data into PhotoMesa.
     */
    public void drop(DropTargetDropEvent dtde) {
        // This is an image being dragged into PhotoMesa.

        Transferable transferable = dtde.getTransferable();
        // Only a move or copy drop of a file list reaches paste.
        if ((dtde.getDropAction() &
            (DnDConstants.ACTION_MOVE|DnDConstants.ACTION_COPY)) != 0 &&
            transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // The drop must be accepted before paste reads the data from the transferable.
            dtde.acceptDrop(DnDConstants.ACTION_MOVE|
               DnDConstants.ACTION_COPY);
            photomesa.paste(transferable);
            // Success is reported only after paste returns.
            dtde.getDropTargetContext().dropComplete(true);
        } else {
            dtde.rejectDrop();
        }
    }

    /**
     * Initialize drop target.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        // Must come first, because acceptOrRejectDrag reads the flag this sets.
        checkTransferType(dtde);
        acceptOrRejectDrag(dtde);
    }

    /**
     *  Devise whether a drag will be accepted, and accept it if so.
     *  Return true if accepted, false if rejected.
     */
    boolean acceptOrRejectDrag(DropTargetDragEvent dtde) {
        boolean ret_val = false;

        if (acceptableType) { // value computed before..
            ret_val = true;
            dtde.acceptDrag(DnDConstants.ACTION_MOVE|
                            DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }

        return ret_val;
    }

    /**
     * Determine if the dragged data is one of the supported types.
     */
    void checkTransferType(DropTargetDragEvent dtde) {
        acceptableType = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

}
