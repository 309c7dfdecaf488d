/*
 * Supplies one shared drag source whose drag contexts are CustomDragSourceContext objects, so any
 * drag started through it gets that class's cursor handling. The instance is made on the first
 * call to getDefaultDragSource and returned by every later call.
 */
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;

/**
 * Customized drag and drop support.
 * Singleton class, use getDefaultDragSource to access.
 */
class CustomDragSource extends DragSource {
	private static DragSource defaultSource;

	public static DragSource getDefaultDragSource() {
		if (defaultSource == null) {
			defaultSource = new CustomDragSource();
		}
		return defaultSource;
	}
	/**
	 * Create custom drag source context
	 */

    protected DragSourceContext createDragSourceContext(DragGestureEvent trigger, Cursor dragCursor,
		                            Image dragImage, Point imageOffset,
				                    Transferable t, DragSourceListener dsl) {

		// Called by the base DragSource when a drag starts; all arguments go through unchanged,
		// and only the context type differs.
		return new CustomDragSourceContext(trigger, dragCursor, dragImage, 
										   imageOffset, t, dsl);
    }
	
}
