// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.component;

import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A shape filled with fillPaint (default white) and outlined with penPaint (default black) at
 * penWidth (default 1). With absPenWidth the width is in screen pixels. A null paint skips that
 * part. Constructors set the fields directly; they call none of the setters.
 */
public abstract class ZShape extends ZVisualComponent {

    protected Paint penPaint = Color.black;
    protected Paint fillPaint = Color.white;
    protected double penWidth = 1.0;
    protected boolean absPenWidth = false;

    /** The geometry, in local coordinates. */
    public abstract Shape getShape();

    public Paint getPenPaint() {
        return penPaint;
    }

    public void setPenPaint(Paint penPaint) {
        this.penPaint = penPaint;
        repaint();
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
        repaint();
    }

    /** Sets the pen width in local units. */
    public void setPenWidth(double penWidth) {
        this.penWidth = penWidth;
        this.absPenWidth = false;
        reshape();
    }

    /** Sets the pen width in screen pixels, whatever the zoom. */
    public void setAbsPenWidth(double penWidth) {
        this.penWidth = penWidth;
        this.absPenWidth = true;
        reshape();
    }

    /** Width of the geometry (pen not included). */
    public double getWidth() {
        return getShape().getBounds2D().getWidth();
    }

    public double getHeight() {
        return getShape().getBounds2D().getHeight();
    }

    /**
     * The transform to draw an absolute-width stroke in. This stand-in strokes in the
     * component's own coordinates, so it is the identity.
     */
    public AffineTransform getStrokeTransformForAbsPenWidth(double lineWidth) {
        return new AffineTransform();
    }

    /** The geometry's bounds, grown by half the pen unless the pen width is absolute. */
    protected void computeBounds() {
        Rectangle2D r = getShape().getBounds2D();
        double half = absPenWidth ? 0 : penWidth / 2;
        bounds.setRect(r.getX() - half, r.getY() - half,
                       r.getWidth() + 2 * half, r.getHeight() + 2 * half);
    }

    public void render(ZRenderContext renderContext) {
        Graphics2D g2 = renderContext.getGraphics2D();
        Shape shape = getShape();
        if (fillPaint != null) {
            g2.setPaint(fillPaint);
            g2.fill(shape);
        }
        if (penPaint != null && penWidth > 0) {
            double w = absPenWidth
                ? penWidth / renderContext.getCompositeMagnification() : penWidth;
            g2.setStroke(new BasicStroke((float) w));
            g2.setPaint(penPaint);
            g2.draw(shape);
        }
    }
}
