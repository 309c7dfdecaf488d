// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.event;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZSceneGraphObject;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

/**
 * Pans the camera of its camera node with the left button: once a drag has moved more than
 * the minimum distance from the press, the view follows the mouse. The release that ends a
 * drag calls endDrag, even if the filter rejects events by then. Nothing is consumed.
 */
public class ZPanEventHandler extends ZFilteredEventHandler {

    private double minDragStartDistance = 0;
    private Point pressPoint;
    private Point lastPoint;
    private boolean dragging;

    public ZPanEventHandler(ZSceneGraphObject node) {
        super(node);
    }

    /** Left button only, built on first use. */
    @SuppressWarnings("deprecation")
    public ZMouseFilter getMouseFilter() {
        if (fMouseFilter == null) {
            fMouseFilter = new ZMouseFilter(InputEvent.BUTTON1_MASK);
        }
        return fMouseFilter;
    }

    /** Pixels the mouse must move from the press before panning starts. */
    public void setMinDragStartDistance(double distance) {
        minDragStartDistance = distance;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Called at the release that ends a drag. */
    public void endDrag(ZMouseEvent e) {
        dragging = false;
    }

    public void dispatchMouseEvent(ZMouseEvent e) {
        if (dragging && e.getID() == MouseEvent.MOUSE_RELEASED && !getMouseFilter().accepts(e)) {
            filteredMouseReleased(e);
        } else {
            super.dispatchMouseEvent(e);
        }
    }

    protected void filteredMousePressed(ZMouseEvent e) {
        pressPoint = e.getPoint();
        lastPoint = pressPoint;
        dragging = false;
    }

    protected void filteredMouseDragged(ZMouseEvent e) {
        if (pressPoint == null) {
            return;
        }
        Point p = e.getPoint();
        if (!dragging) {
            if (p.distance(pressPoint) <= minDragStartDistance) {
                return;
            }
            dragging = true;
        }
        ZCamera camera = cameraOf(getNode());
        AffineTransform t = AffineTransform.getTranslateInstance(p.x - lastPoint.x,
                                                                 p.y - lastPoint.y);
        t.concatenate(camera.getViewTransform());
        camera.setViewTransform(t);
        lastPoint = p;
    }

    protected void filteredMouseReleased(ZMouseEvent e) {
        pressPoint = null;
        if (dragging) {
            endDrag(e);
        }
    }
}
