// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.util.ZBounds;

/**
 * Common base of nodes and visual components.
 */
public abstract class ZSceneGraphObject {

    private volatile boolean pickable = true;

    /** Whether picking may find this object (for a node: anything below it). */
    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    /** Bounds in the parent's coordinates (a copy). */
    public abstract ZBounds getBounds();

    /** Asks every canvas showing this object to repaint its area. */
    public abstract void repaint();
}
