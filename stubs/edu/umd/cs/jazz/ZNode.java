// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A node of the scene graph. Its bounds are kept in its parent's coordinates and cached until
 * something below it changes. A layer's own coordinates are the global coordinates.
 */
public abstract class ZNode extends ZSceneGraphObject {

    ZGroup parent;
    private boolean findable = true;
    private volatile ZBounds cachedBounds;

    public ZGroup getParent() {
        return parent;
    }

    public void setFindable(boolean findable) {
        this.findable = findable;
    }

    /** Bounds in the parent's coordinates (a transform group's own transform applied); a copy. */
    public ZBounds getBounds() {
        return new ZBounds(bounds());
    }

    /** Bounds in global (layer) coordinates. */
    public ZBounds getGlobalBounds() {
        ZBounds b = getBounds();
        return parent == null ? b : b.transform(parent.getLocalToGlobalTransform());
    }

    /** Transform from this node's own (content) coordinates to global coordinates. */
    public AffineTransform getLocalToGlobalTransform() {
        AffineTransform at = new AffineTransform();
        for (ZNode n = this; n != null; n = n.parent) {
            if (n instanceof ZTransformGroup) {
                at.preConcatenate(((ZTransformGroup) n).transform);
            }
        }
        return at;
    }

    /** Drops the cached bounds of this node and its ancestors; called after a change below. */
    public void invalidateBounds() {
        for (ZNode n = this; n != null; n = n.parent) {
            n.cachedBounds = null;
        }
    }

    /** Moves this node to the end of its parent's children, so it is drawn above its siblings. */
    public void raise() {
        ZGroup p = parent;
        if (p != null) {
            p.raiseChild(this);
        }
    }

    /** An editor that adds transform and fade groups directly above this node. */
    public ZSceneGraphEditor editor() {
        return new ZSceneGraphEditor(this);
    }

    public void repaint() {
        if (this instanceof ZLayerGroup) {
            ((ZLayerGroup) this).repaintArea(bounds());
        } else if (parent != null) {
            repaintArea(parent, bounds());
        }
    }

    /** Cached bounds (not a copy). */
    ZBounds bounds() {
        ZBounds b = cachedBounds;
        if (b == null) {
            b = computeNodeBounds();
            cachedBounds = b;
        }
        return b;
    }

    /** Computes the bounds in the parent's coordinates. */
    abstract ZBounds computeNodeBounds();

    abstract void render(ZRenderContext rc);

    /** Topmost pickable component at (x, y), given in the parent's coordinates, or null. */
    abstract ZVisualComponent pick(double x, double y);

    /** Repaints an area given in node n's own coordinates on every camera showing its layer. */
    static void repaintArea(ZNode n, Rectangle2D area) {
        if (area.getWidth() < 0) {
            return;
        }
        AffineTransform at = new AffineTransform();
        for (; n != null; n = n.parent) {
            if (n instanceof ZLayerGroup) {
                ((ZLayerGroup) n).repaintArea(new ZBounds(area).transform(at));
                return;
            }
            if (n instanceof ZTransformGroup) {
                at.preConcatenate(((ZTransformGroup) n).transform);
            }
        }
    }

    /** Overlap test that, unlike Rectangle2D's, lets zero-size bounds count. */
    static boolean overlaps(Rectangle2D a, Rectangle2D b) {
        return a.getWidth() >= 0 && b.getWidth() >= 0
            && a.getMaxX() >= b.getMinX() && a.getMinX() <= b.getMaxX()
            && a.getMaxY() >= b.getMinY() && a.getMinY() <= b.getMaxY();
    }

    static boolean contains(Rectangle2D b, double x, double y) {
        return b.getWidth() >= 0
            && x >= b.getMinX() && x <= b.getMaxX() && y >= b.getMinY() && y <= b.getMaxY();
    }
}
