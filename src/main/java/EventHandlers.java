import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.Cursor;

/**
 * Event handlers.
 * Central repository for all PhotoMesa event handlers.
 * Should make it easy to turn event handlers on and off,
 * as well as modify event handler attributes.
 */
public class EventHandlers {

	ImagePane imagePane;
	ZCanvas canvas;

	Cursor prevCursor = null;

	public static final int PAN_MODE = 1;
	public static final int SELECTION_MODE = 2;

	//
	// Event handlers
	//

	KeyNavEventHandler keyNavHandler;
	RegionEventHandler regionHandler;
	PreviewEventHandler previewHandler;
	ImageEventHandler	imageHandler;
	HiResEventHandler   hiResHandler;
	PanEventHandler   panHandler;
	SelectionEventHandler selectionHandler;
	FileManipEventHandler fileManipHandler;
    PopupMenuEventHandler popupMenuHandler;

	/**
	 * Event mode for pan / selection
	 */
	int eventMode = PAN_MODE;

	/**
	 * Handlers are only built here and all attach to the camera node; activateEventHandlers
	 * switches them on.
	 */
	public EventHandlers(ImagePane imagePane, ZCanvas canvas) {

		this.imagePane = imagePane;
		this.canvas = canvas;

		// Event handlers
		keyNavHandler = new KeyNavEventHandler(this.imagePane, 
											   canvas.getCameraNode(), canvas);
		regionHandler = new RegionEventHandler(this.imagePane, canvas.getCameraNode());
		previewHandler = new PreviewEventHandler(this.imagePane, canvas.getCameraNode());
		imageHandler = new ImageEventHandler(this.imagePane, canvas.getCameraNode());
		hiResHandler = new HiResEventHandler(this.imagePane, canvas.getCameraNode());
		panHandler = new PanEventHandler(this.imagePane, canvas.getCameraNode());
		selectionHandler = new SelectionEventHandler(this.imagePane, canvas.getCameraNode());
		fileManipHandler = 
			new FileManipEventHandler(this.imagePane, canvas.getCameraNode(), canvas);
		popupMenuHandler = 
			new PopupMenuEventHandler(this.imagePane, canvas.getCameraNode(), canvas);
	}

	/**
	 * Activate event handlers with correct settings
	 */
	void activateEventHandlers() {

		// Selection is active but deaf until setEventMode chooses SELECTION_MODE.
		selectionHandler.setActive(true);
		selectionHandler.getMouseFilter().rejectAllEventTypes();
		popupMenuHandler.setActive(true);
		fileManipHandler.setActive(true);
		panHandler.setActive(true);
		hiResHandler.setActive(true);
		imageHandler.setActive(true);
		previewHandler.setActive(true);
		regionHandler.setActive(true);
		keyNavHandler.setActive(true);

		//
		// Reject some events depending on configuration
		//

		if (imagePane.photomesa.state.getLayoutType() == 3) {
			// Layout type 3 takes no image or preview mouse events
			imageHandler.getMouseFilter().rejectAllEventTypes();
			previewHandler.getMouseFilter().rejectAllEventTypes();
		} else {
			// Other layouts undo an earlier rejection. The setEventMode call that follows can
			// still reject image events in selection mode.
			imageHandler.getMouseFilter().acceptAllEventTypes();
			previewHandler.getMouseFilter().acceptAllEventTypes();
		}

		// Back to current event mode
		setEventMode(eventMode);
	}

	/**
	 * Set current event mode
	 */
	void setEventMode(int eventMode) {

		// An unknown mode leaves the filters unchanged but is still stored below.
		switch (eventMode) {
		case PAN_MODE:

			// Clear selection
			imagePane.clearSelection();

			// Change cursor to hand
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// Deactivate selection
			selectionHandler.getMouseFilter().rejectAllEventTypes();

			// Activate pan and image layers
			panHandler.getMouseFilter().acceptAllEventTypes();
			imageHandler.getMouseFilter().acceptAllEventTypes();
			hiResHandler.getMouseFilter().acceptAllEventTypes();
			break;

		// Unlike pan mode, this keeps the current selection. The preview and region filters are
		// left as they are.
		case SELECTION_MODE:
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			selectionHandler.getMouseFilter().acceptAllEventTypes();
			panHandler.getMouseFilter().rejectAllEventTypes();
			imageHandler.getMouseFilter().rejectAllEventTypes();
			hiResHandler.getMouseFilter().rejectAllEventTypes();

			// Stop hiliting
			imagePane.stopHiliteFade();

			break;

		}

		// Stored even when the value matched no case.
		this.eventMode = eventMode;
	}

	/**
	 * Gets current event mode
	 */
	int getEventMode() {
		return eventMode;
	}


	/**
	 * True when interacting with photomesa via spacebar or pan dragging.
	 * Used to postpone hi-res image operations.
	 */
	boolean isInteracting() {
		// Either one counts. Hi-res work waits until both end.
		return isSpaceBarDown() || isDragging();
	}

	boolean isSpaceBarDown() {
		return keyNavHandler.isSpaceBarDown();
	}

	boolean isDragging() {
		return panHandler.isDragging();
	}
}
