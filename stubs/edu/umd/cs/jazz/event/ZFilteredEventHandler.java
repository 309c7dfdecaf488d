// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.event;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An event handler attached to a canvas's camera node. setActive(true) registers it with that
 * canvas, in front of the handlers activated before it. Mouse events pass through
 * getMouseFilter() (which subclasses may override); key events reach only handlers built with
 * a canvas, unfiltered.
 */
public class ZFilteredEventHandler {

    /** The filter, built lazily by getMouseFilter(). */
    protected ZMouseFilter fMouseFilter;

    private final ZSceneGraphObject node;
    private final ZCanvas keyCanvas;
    private ZCanvas activeCanvas;

    public ZFilteredEventHandler(ZSceneGraphObject node) {
        this(node, null);
    }

    /** A handler that also gets the canvas's key events. */
    public ZFilteredEventHandler(ZSceneGraphObject node, ZCanvas canvas) {
        this.node = node;
        this.keyCanvas = canvas;
    }

    public ZSceneGraphObject getNode() {
        return node;
    }

    public ZMouseFilter getMouseFilter() {
        if (fMouseFilter == null) {
            fMouseFilter = new ZMouseFilter();
        }
        return fMouseFilter;
    }

    public boolean isActive() {
        return activeCanvas != null;
    }

    /**
     * Registers the handler with the canvas owning its node (in front of all others), or
     * removes it.
     */
    public void setActive(boolean active) {
        if (activeCanvas != null) {
            activeCanvas.removeEventHandler(this);
            activeCanvas = null;
        }
        if (active) {
            ZCamera camera = cameraOf(node);
            ZCanvas canvas = camera != null && camera.getDrawingSurface() != null
                ? camera.getDrawingSurface().getCanvas() : keyCanvas;
            if (canvas == null) {
                throw new IllegalStateException("no canvas owns the handler's node");
            }
            canvas.addEventHandler(this);
            activeCanvas = canvas;
        }
    }

    /** Called by the canvas: passes the event to the matching method if the filter accepts it. */
    public void dispatchMouseEvent(ZMouseEvent e) {
        if (!getMouseFilter().accepts(e)) {
            return;
        }
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            filteredMousePressed(e);
            break;
        case MouseEvent.MOUSE_RELEASED:
            filteredMouseReleased(e);
            break;
        case MouseEvent.MOUSE_MOVED:
            filteredMouseMoved(e);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            filteredMouseDragged(e);
            break;
        default:
        }
    }

    /** Called by the canvas: passes a key event on if this handler was built with a canvas. */
    public void dispatchKeyEvent(KeyEvent e) {
        if (keyCanvas == null) {
            return;
        }
        switch (e.getID()) {
        case KeyEvent.KEY_PRESSED:
            filteredKeyPressed(e);
            break;
        case KeyEvent.KEY_RELEASED:
            filteredKeyReleased(e);
            break;
        default:
        }
    }

    protected void filteredMousePressed(ZMouseEvent e) {
    }

    protected void filteredMouseReleased(ZMouseEvent e) {
    }

    protected void filteredMouseMoved(ZMouseEvent e) {
    }

    protected void filteredMouseDragged(ZMouseEvent e) {
    }

    protected void filteredKeyPressed(KeyEvent e) {
    }

    protected void filteredKeyReleased(KeyEvent e) {
    }

    /** The camera a camera node holds, else null. */
    static ZCamera cameraOf(ZSceneGraphObject node) {
        if (node instanceof ZVisualLeaf) {
            for (ZVisualComponent c : ((ZVisualLeaf) node).getVisualComponents()) {
                if (c instanceof ZCamera) {
                    return (ZCamera) c;
                }
            }
        }
        return null;
    }
}
