// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.geom.Rectangle2D;

/**
 * A node with children, drawn in order (first child first). The child array is replaced on
 * every change, so painting and picking never see it half-changed.
 */
public class ZGroup extends ZNode {

    private volatile ZNode[] children = new ZNode[0];

    /** True for a transform or fade group an editor inserted above a node. */
    boolean decorator;

    /** Adds child, which has no parent (callers remove it from its old one first), at the end. */
    public void addChild(ZNode child) {
        child.parent = this;
        children = append(children, child);
        invalidateBounds();
        child.repaint();
    }

    /** Removes child, which is a child of this group. */
    public void removeChild(ZNode child) {
        child.repaint();
        children = without(children, child);
        child.parent = null;
        invalidateBounds();
    }

    public void removeAllChildren() {
        repaint();
        for (ZNode c : children) {
            c.parent = null;
        }
        children = new ZNode[0];
        invalidateBounds();
    }

    /** The children (the array is replaced, never changed). */
    public ZNode[] getChildren() {
        return children;
    }

    public int getNumChildren() {
        return children.length;
    }

    void raiseChild(ZNode child) {
        children = append(without(children, child), child);
        child.repaint();
    }

    /**
     * Puts repl, a new group, where old was, without repainting (the editor inserts groups this
     * way).
     */
    void replaceChild(ZNode old, ZNode repl) {
        ZNode[] c = children.clone();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == old) {
                c[i] = repl;
                repl.parent = this;
                old.parent = null;
                children = c;
                invalidateBounds();
                return;
            }
        }
    }

    /** Union of the children's bounds, in this group's own coordinates. */
    ZBounds childrenBounds() {
        ZBounds b = new ZBounds();
        for (ZNode c : children) {
            b.add(c.bounds());
        }
        return b;
    }

    ZBounds computeNodeBounds() {
        return childrenBounds();
    }

    void render(ZRenderContext rc) {
        Rectangle2D visible = rc.getVisibleBounds();
        for (ZNode c : children) {
            if (overlaps(c.bounds(), visible)) {
                c.render(rc);
            }
        }
    }

    ZVisualComponent pick(double x, double y) {
        if (!isPickable() || !contains(bounds(), x, y)) {
            return null;
        }
        return pickChildren(x, y);
    }

    /** Searches the children from last drawn to first; x, y in this group's own coordinates. */
    ZVisualComponent pickChildren(double x, double y) {
        ZNode[] c = children;
        for (int i = c.length - 1; i >= 0; i--) {
            ZVisualComponent hit = c[i].pick(x, y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
