// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A leaf node holding visual components, drawn in the order they were added. A component may
 * sit in several leaves.
 */
public class ZVisualLeaf extends ZNode {

    private volatile ZVisualComponent[] components = new ZVisualComponent[0];

    public ZVisualLeaf() {
    }

    public ZVisualLeaf(ZVisualComponent component) {
        addVisualComponent(component);
    }

    public void addVisualComponent(ZVisualComponent component) {
        components = append(components, component);
        component.addParent(this);
        invalidateBounds();
        repaint();
    }

    public ZVisualComponent getFirstVisualComponent() {
        return components[0];
    }

    ZBounds computeNodeBounds() {
        ZBounds b = new ZBounds();
        for (ZVisualComponent c : components) {
            b.add(c.getBoundsReference());
        }
        return b;
    }

    /** Components leave the Graphics2D's transform as they found it. */
    void render(ZRenderContext rc) {
        Rectangle2D visible = rc.getVisibleBounds();
        for (ZVisualComponent c : components) {
            if (overlaps(c.getBoundsReference(), visible)) {
                c.render(rc);
            }
        }
    }

    ZVisualComponent pick(double x, double y) {
        if (!isPickable() || !contains(bounds(), x, y)) {
            return null;
        }
        Point2D p = new Point2D.Double(x, y);
        ZVisualComponent[] c = components;
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i].isPickable() && c[i].pick(p)) {
                return c[i];
            }
        }
        return null;
    }
}
