// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.component;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle shape.
 */
public class ZRectangle extends ZShape {

    protected Rectangle2D rectangle;

    public ZRectangle() {
        this(0, 0, 0, 0);
    }

    public ZRectangle(double x, double y, double width, double height) {
        rectangle = new Rectangle2D.Double(x, y, width, height);
        computeBounds();
    }

    public ZRectangle(Rectangle2D rect) {
        this(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Copies rect (which may be the rectangle field itself) and reshapes. */
    public void setRect(Rectangle2D rect) {
        rectangle.setRect(rect);
        reshape();
    }

    public Shape getShape() {
        return rectangle;
    }
}
