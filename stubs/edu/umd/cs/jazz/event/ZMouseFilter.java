// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.event;

import java.awt.event.MouseEvent;

/**
 * Decides which mouse events a handler gets. A press, release or drag passes while button
 * events are accepted and, if a button mask is set, its old-style modifiers share a bit with
 * the mask (InputEvent.BUTTON1_MASK 16, BUTTON2_MASK 8, BUTTON3_MASK 4). A move passes while
 * moves are accepted. All types are accepted at first; callers switch presses, releases and
 * drags only all together.
 */
public class ZMouseFilter {

    private int orMask;
    private boolean buttonEvents = true;
    private boolean moved = true;

    public ZMouseFilter() {
    }

    /** Accepts every type; presses, releases and drags need a button of orMask. */
    public ZMouseFilter(int orMask) {
        this.orMask = orMask;
    }

    public void setOrMask(int orMask) {
        this.orMask = orMask;
    }

    /** Accepts every event type again (the button mask is kept). */
    public void acceptAllEventTypes() {
        buttonEvents = moved = true;
    }

    public void rejectAllEventTypes() {
        buttonEvents = moved = false;
    }

    public void setAcceptsMouseMoved(boolean accepts) {
        moved = accepts;
    }

    @SuppressWarnings("deprecation")
    public boolean accepts(ZMouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_MOVED) {
            return moved;
        }
        return buttonEvents && (orMask == 0 || (e.getModifiers() & orMask) != 0);
    }
}
