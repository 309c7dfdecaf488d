// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.event;

import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A mouse event of a canvas with the scene graph path under it. One is built per AWT event
 * and passed to each handler in turn; consume() stops it reaching later handlers.
 */
public class ZMouseEvent {

    private final MouseEvent event;
    private final ZSceneGraphPath path;
    private boolean consumed;

    public ZMouseEvent(MouseEvent event, ZSceneGraphPath path) {
        this.event = event;
        this.path = path;
    }

    public ZSceneGraphPath getPath() {
        return path;
    }

    public int getID() {
        return event.getID();
    }

    public int getX() {
        return event.getX();
    }

    public int getY() {
        return event.getY();
    }

    public Point getPoint() {
        return event.getPoint();
    }

    /** Old-style modifiers: a release still carries the released button. */
    @SuppressWarnings("deprecation")
    public int getModifiers() {
        return event.getModifiers();
    }

    public int getClickCount() {
        return event.getClickCount();
    }

    public boolean isShiftDown() {
        return event.isShiftDown();
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
