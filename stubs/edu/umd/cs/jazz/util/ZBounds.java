// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle that can also be "reset": a new ZBounds() holds nothing (negative size,
 * isEmpty() true), and the first add makes it that point or rectangle.
 */
public class ZBounds extends Rectangle2D.Double {

    /** Reset bounds (no area, not even a point). */
    public ZBounds() {
        super(0, 0, -1, -1);
    }

    public ZBounds(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public ZBounds(Rectangle2D r) {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Grows to include (x, y); on reset bounds it becomes that point. */
    public void add(double x, double y) {
        // Rectangle2D.add keeps the reset corner here: adding (5, 5) to (0, 0, -1, -1) there gives
        // (0, 0, 5, 5).
        if (width < 0) {
            setRect(x, y, 0, 0);
        } else {
            super.add(x, y);
        }
    }

    /** Grows to include r (reset bounds are ignored); on reset bounds it becomes r. */
    public void add(Rectangle2D r) {
        if (r.getWidth() < 0) {
            return;
        }
        if (width < 0) {
            setRect(r);
        } else {
            super.add(r);
        }
    }

    /**
     * Replaces these bounds with their image under at; returns this. The program's transforms
     * only scale and translate, so two corners give the box.
     */
    public ZBounds transform(AffineTransform at) {
        if (width < 0 || at.isIdentity()) {
            return this;
        }
        double x1 = x * at.getScaleX() + at.getTranslateX();
        double x2 = (x + width) * at.getScaleX() + at.getTranslateX();
        double y1 = y * at.getScaleY() + at.getTranslateY();
        double y2 = (y + height) * at.getScaleY() + at.getTranslateY();
        setRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        return this;
    }
}
