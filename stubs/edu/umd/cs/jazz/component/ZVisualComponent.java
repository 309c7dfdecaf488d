// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.component;

import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.geom.Point2D;

/**
 * Something that draws itself in its own coordinates; it is shown by the visual leaves that
 * hold it. Subclasses fill the protected bounds in computeBounds() and call reshape() when
 * their geometry changes.
 */
public class ZVisualComponent extends ZSceneGraphObject {

    protected ZBounds bounds = new ZBounds();
    private volatile ZVisualLeaf[] parents = new ZVisualLeaf[0];

    /** Draws the component with the context's Graphics2D (already in local coordinates). */
    public void render(ZRenderContext renderContext) {
    }

    /** Fills the bounds field. */
    protected void computeBounds() {
    }

    /** Recomputes the bounds and repaints the old and new areas. */
    public void reshape() {
        repaint();
        computeBounds();
        for (ZVisualLeaf p : parents) {
            p.invalidateBounds();
        }
        repaint();
    }

    public void repaint() {
        for (ZVisualLeaf p : parents) {
            p.repaint();
        }
    }

    /** The bounds, in local coordinates (callers only read them). */
    public ZBounds getBounds() {
        // In this stub, getBounds returns the live bounds object, the same one getBoundsReference
        // returns; jazz returns a copy.
        return getBoundsReference();
    }

    public ZBounds getBoundsReference() {
        return bounds;
    }

    /** True when p (local coordinates) lies in the bounds, edges included. */
    public boolean pick(Point2D p) {
        ZBounds b = getBoundsReference();
        return b.getWidth() >= 0
            && p.getX() >= b.getMinX() && p.getX() <= b.getMaxX()
            && p.getY() >= b.getMinY() && p.getY() <= b.getMaxY();
    }

    /** The leaves holding this component (the array is replaced, never changed). */
    public ZVisualLeaf[] getParents() {
        return parents;
    }

    public ZVisualLeaf[] getParentsReference() {
        return parents;
    }

    /** Called by ZVisualLeaf when it takes this component, once per leaf. */
    public void addParent(ZVisualLeaf leaf) {
        parents = append(parents, leaf);
    }
}
