// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.event;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An event handler attached to a canvas's camera node. setActive(true) registers it with that
 * canvas, in front of the handlers activated before it. Mouse events pass through
 * getMouseFilter() (which subclasses may override); key events pass unfiltered. Only handlers
 * built with a canvas override the key methods, so only they act on keys.
 */
public class ZFilteredEventHandler {

    protected ZMouseFilter fMouseFilter;

    private final ZSceneGraphObject node;
    private ZCanvas activeCanvas;

    public ZFilteredEventHandler(ZSceneGraphObject node) {
        this.node = node;
    }

    /** canvas is the one that owns node's camera, so there is nothing more to keep. */
    public ZFilteredEventHandler(ZSceneGraphObject node, ZCanvas canvas) {
        this(node);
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
            activeCanvas = cameraOf(node).getDrawingSurface().getCanvas();
            activeCanvas.addEventHandler(this);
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
        }
    }

    /** Called by the canvas with a key press or release. */
    public void dispatchKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            filteredKeyPressed(e);
        } else {
            filteredKeyReleased(e);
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

    static ZCamera cameraOf(ZSceneGraphObject node) {
        return (ZCamera) ((ZVisualLeaf) node).getFirstVisualComponent();
    }
}
