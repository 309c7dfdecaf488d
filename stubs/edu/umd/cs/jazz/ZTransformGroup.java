// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A group whose children are drawn through an affine transform (children's coordinates to the
 * parent's). scale and translate compose in the group's local coordinates.
 */
public class ZTransformGroup extends ZGroup {

    volatile AffineTransform transform = new AffineTransform();

    /** Takes t itself: callers pass a new transform and do not change it afterwards. */
    public void setTransform(AffineTransform t) {
        repaint();
        transform = t;
        invalidateBounds();
        repaint();
    }

    /** Translates in local coordinates (the offset is multiplied by the current scale). */
    public void translate(double dx, double dy) {
        AffineTransform t = new AffineTransform(transform);
        t.translate(dx, dy);
        setTransform(t);
    }

    /** Scales about the local origin. */
    public void scale(double s) {
        AffineTransform t = new AffineTransform(transform);
        t.scale(s, s);
        setTransform(t);
    }

    /** Sets the scale, keeping the translation. */
    public void setScale(double s) {
        AffineTransform t = transform;
        setTransform(new AffineTransform(s, 0, 0, s, t.getTranslateX(), t.getTranslateY()));
    }

    public double getScale() {
        return Math.sqrt(Math.abs(transform.getDeterminant()));
    }

    /**
     * Moves the group so that the point at fraction src of its global bounds lands on the point
     * at fraction dst of ref (global coordinates), at once. millis and surface are ignored
     * (callers pass 0). Every caller's group is in a layer and holds something.
     */
    public void position(Point2D src, Point2D dst, Rectangle2D ref, int millis,
                         ZDrawingSurface surface) {
        ZBounds gb = getGlobalBounds();
        Point2D from = new Point2D.Double(gb.getX() + src.getX() * gb.getWidth(),
                                          gb.getY() + src.getY() * gb.getHeight());
        Point2D to = new Point2D.Double(ref.getX() + dst.getX() * ref.getWidth(),
                                        ref.getY() + dst.getY() * ref.getHeight());
        try {
            AffineTransform toParent = parent.getLocalToGlobalTransform().createInverse();
            toParent.transform(from, from);
            toParent.transform(to, to);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        AffineTransform target = AffineTransform.getTranslateInstance(to.getX() - from.getX(),
                                                                      to.getY() - from.getY());
        target.concatenate(transform);
        setTransform(target);
    }

    ZBounds computeNodeBounds() {
        return childrenBounds().transform(transform);
    }

    void render(ZRenderContext rc) {
        if (rc.pushTransform(transform)) {
            super.render(rc);
            rc.popTransform();
        }
    }

    ZVisualComponent pick(double x, double y) {
        if (!isPickable() || !contains(bounds(), x, y)) {
            return null;
        }
        Point2D p;
        try {
            p = transform.inverseTransform(new Point2D.Double(x, y), null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        return pickChildren(p.getX(), p.getY());
    }
}
