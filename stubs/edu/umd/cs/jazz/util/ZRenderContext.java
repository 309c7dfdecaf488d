// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;

/**
 * State of one paint: the Graphics2D, the transform from the current local
 * coordinates to the screen, and the visible area in the current local coordinates.
 */
public class ZRenderContext {

    private record Saved(AffineTransform g2Transform, AffineTransform transform,
                         Rectangle2D visible) {
    }

    private final Graphics2D g2;
    private AffineTransform transform = new AffineTransform();
    private Rectangle2D visible;
    private final ArrayDeque<Saved> saved = new ArrayDeque<>();

    /** visibleScreenArea: the screen area being painted. */
    public ZRenderContext(Graphics2D g2, Rectangle2D visibleScreenArea) {
        this.g2 = g2;
        this.visible = visibleScreenArea;
    }

    public Graphics2D getGraphics2D() {
        return g2;
    }

    /** Screen pixels per local unit: camera magnification times the node transforms' scale. */
    public double getCompositeMagnification() {
        return Math.sqrt(Math.abs(transform.getDeterminant()));
    }

    /** The visible area in the current local coordinates. */
    public Rectangle2D getVisibleBounds() {
        return visible;
    }

    /** Enters coordinates transformed by t; false (and nothing pushed) if t cannot be inverted. */
    public boolean pushTransform(AffineTransform t) {
        ZBounds v;
        try {
            v = new ZBounds(visible).transform(t.createInverse());
        } catch (NoninvertibleTransformException e) {
            return false;
        }
        saved.push(new Saved(g2.getTransform(), transform, visible));
        AffineTransform nt = new AffineTransform(transform);
        nt.concatenate(t);
        transform = nt;
        visible = v;
        g2.transform(t);
        return true;
    }

    public void popTransform() {
        Saved s = saved.pop();
        g2.setTransform(s.g2Transform());
        transform = s.transform();
        visible = s.visible();
    }
}
