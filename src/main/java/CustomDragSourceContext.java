/*
 * Picks the drag cursor from the drop status, acting as though the dragged data may only be
 * copied. Statuses other than entering, moving over or changing actions count as having no target,
 * which gives a no-drop cursor.
 */
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;

class CustomDragSourceContext extends DragSourceContext {

	/**
	 * Create custom dsc
	 */
    public CustomDragSourceContext(DragGestureEvent trigger, Cursor dragCursor,
			    Image dragImage, Point imageOffset,
			    Transferable t, DragSourceListener dsl) {

		super(trigger, dragCursor, dragImage, imageOffset, t, dsl);
    }

	/**
	 * Custom update of cursor appearance during drag operations.
	 * The source action is always treated as a copy.
	 */
	protected void updateCurrentCursor(int dropOp, int targetOp, int status) {
		// The drag's own allowed actions are ignored, so only a target that accepts copy gets a
		// drop cursor.
		int sourceOp = DnDConstants.ACTION_COPY;
		switch(status) {
		case ENTER: 
		case OVER: 
		case CHANGED: 
			break;
		// Any other status, such as leaving the target, clears the target action and so forces the
		// no-drop cursor.
		default: 
			targetOp = DnDConstants.ACTION_NONE; 
			break;
		}

		// For example, copy (1) with a target allowing copy or move (3) gives 1, which selects
		// DefaultCopyDrop; a move-only target (2) gives 0.
		int acceptable = sourceOp & targetOp;
	    Cursor c = null;
	    // With the source fixed to copy, the link and move tests fail here, and the result is
	    // DefaultCopyNoDrop.
	    if (acceptable == DnDConstants.ACTION_NONE) {
		    if ((sourceOp & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK) {
			    c = DragSource.DefaultLinkNoDrop;
		    } else if ((sourceOp & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
			    c = DragSource.DefaultMoveNoDrop;
	    	} else {
			    c = DragSource.DefaultCopyNoDrop;
		    }
		} else {
	    	if ((acceptable & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK) {
		    	c = DragSource.DefaultLinkDrop;
	    	} else if ((acceptable & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
		    	c = DragSource.DefaultMoveDrop;
	    	} else {
		    	c = DragSource.DefaultCopyDrop;
	    	}

		}

		setCursor(c);
	}
}
