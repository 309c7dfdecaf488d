import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZMouseFilter;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

/**
 * Hi-Res image event handler.
 * Event handler for creating and panning hi-res images.
 * Constantly enforces uniqueness, there is only one
 * hi-res image loaded at a given time.
 */
class HiResEventHandler extends ZFilteredEventHandler {

	/**
	 * Back pointer to ImagePane
	 */
	ImagePane imagePane;

	/**
	 * Current state dragging
	 */
	boolean dragging = false;

	/**
	 * Location pressed
	 */
	Point pressLocation = null;

	/**
	 * Create hi-res mouse handler given sub tree
	 */
	public HiResEventHandler(ImagePane imagePane, ZSceneGraphObject sgo) { 
		super(sgo);
		this.imagePane = imagePane;
	}

	/**
	 * Set up mouse filter to filter out different combinations of clicking
	 */
	public ZMouseFilter getMouseFilter() {
		// Built once on first use. Any of the three buttons lets an event through.
		if (fMouseFilter == null) {
			fMouseFilter = new ZMouseFilter();
			fMouseFilter.setOrMask(InputEvent.BUTTON1_MASK|
									InputEvent.BUTTON2_MASK|
									InputEvent.BUTTON3_MASK);
		}
		return fMouseFilter;
	}

    /**
     * Start dragging for a click
     */
    protected void filteredMousePressed(ZMouseEvent e) {
		// Reset on every press; only a drag after this press sets it.
		dragging = false;

		pressLocation = e.getPoint();
    }

	/**
	 * Keep dragging
	 */
	protected void filteredMouseDragged(ZMouseEvent e) {
		dragging = true;
	}

    /**
     * Returns early during spacebar navigation or pan dragging, deferring hi-res work.
     */
    public void filteredMouseReleased(ZMouseEvent e) {
		// Canvas might be out of focus in keyboard manipulation mode
		if (imagePane.eventHandlers.isInteracting())
			return;

		if (dragging) {
			// Moves of 3 pixels or less still count as a click. Example: a 2-pixel drift zooms in;
			// a 10-pixel drag does not.
			if (pressLocation.distance(e.getPoint()) > 3.0) {
				dragging = true;
			} else {
				dragging = false;
			}
		}

		//
		// Hit left mouse button -> make hires appear!
		//


		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {

			// Get top image node
			ZSceneGraphPath path = e.getPath();
			PMImage imageNode = (PMImage) path.getObject();

			if (imageNode != null) {
				ImageItem imageItem = 
							imageNode.getImageItem();

				// Save magnification before a hi-res image is loaded
				if (imagePane.hiresImageLoaded == false) {
					// Magnification is saved only when no hi-res image is loaded, so stepping out
					// returns to the thumbnail view.
					imagePane.magnificationPush();
				}
				
				// Clean up images if necessary
				if (imagePane.hiresImageLoaded == true &&
					imageItem != imagePane.hiresImageItem) {
					// Only one hi-res image exists at a time; a different image replaces it.
					imagePane.unloadHiResImage();
				}

				// New image, just load a new one!
				if (imageItem != imagePane.hiresImageItem) {
					imagePane.showHiResImage(imageItem);

				} else if (imageItem == imagePane.hiresImageItem && dragging == false) {
					// Zoom in around the clicked point

					Point2D pt = new Point2D.Double();
					// The click is converted from screen to global coordinates before building
					// bounds.
					pt.setLocation(e.getX(), e.getY());
					path.screenToGlobal(pt);
					ZBounds cb = imagePane.getCamera().getViewBounds();
					double w, h;
					w = cb.getWidth();
					h = cb.getHeight();

					// Half the view size centred on the click gives 2x zoom. Example: an 800x600
					// view clicked at (1000,500) gives (800,350,400,300).
					ZBounds hiCb = 
						new ZBounds(pt.getX() - w / 4.0,
									pt.getY() - h / 4.0,
									w / 2.0,
									h / 2.0);
					// Pushed before centering so a later zoom-out can restore this view.
					imagePane.magnificationPush();
					imagePane.center(hiCb, false);
				}
			}

		} else if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK ||
					(!imagePane.photomesa.state.getRightButtonMenu() &&
					 imagePane.eventHandlers.getEventMode() !=
						EventHandlers.SELECTION_MODE)) &&
				   imagePane.hiresImageLoaded) {

			// Other buttons step back out of the hi-res view, unless the
			// right button is used for the menu or in selection mode

			ZBounds hiresBounds = imagePane.hiresImageItem.getThumb().getGlobalBounds();
			ZBounds bounds = imagePane.getCamera().getViewBounds();

			// Remove hi-res image if smaller than viewport
			if (bounds.getWidth() >= hiresBounds.getWidth() &&
			    bounds.getHeight() >= hiresBounds.getHeight()) {

				// The hi-res image is dropped once the view is large enough to hold all of it.
				imagePane.unloadHiResImage();
			}

			// Zoom out a notch
			imagePane.zoomOutStep();
			// Outside pan mode, pan stays off after zooming out.
			if (imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE) {
				imagePane.eventHandlers.panHandler.getMouseFilter().rejectAllEventTypes();
			}
		}
	}

}
