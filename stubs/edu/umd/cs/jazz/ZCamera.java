// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A camera shows a list of layers (first added drawn first) through a view transform
 * (global to screen). Its bounds are its on-screen size: 0, 0, canvas width, canvas height.
 */
public class ZCamera extends ZVisualComponent {

    private volatile ZLayerGroup[] layers = new ZLayerGroup[0];
    private volatile AffineTransform viewTransform = new AffineTransform();
    ZDrawingSurface surface;

    public void addLayer(ZLayerGroup layer) {
        layers = append(layers, layer);
        layer.addCamera(this);
        repaint();
    }

    public void removeLayer(ZLayerGroup layer) {
        layers = without(layers, layer);
        layer.removeCamera(this);
        repaint();
    }

    /** The layers, in drawing order (the array is replaced, never changed). */
    public ZLayerGroup[] getLayers() {
        return layers;
    }

    /** The view transform (global to screen); callers do not change it. */
    public AffineTransform getViewTransform() {
        return viewTransform;
    }

    public void setViewTransform(AffineTransform t) {
        viewTransform = t;
        repaint();
    }

    /** The view transform's scale. */
    public double getMagnification() {
        return Math.sqrt(Math.abs(viewTransform.getDeterminant()));
    }

    /** The global area the camera shows: its screen size divided by the view's scale. */
    public ZBounds getViewBounds() {
        ZBounds b = getBoundsReference();
        double s = viewTransform.getScaleX();
        return new ZBounds(-viewTransform.getTranslateX() / s, -viewTransform.getTranslateY() / s,
                           b.getWidth() / s, b.getHeight() / s);
    }

    /** The camera's size on screen, kept in step with its canvas. */
    public ZBounds getBoundsReference() {
        Component c = surface.getCanvas();
        bounds.setRect(0, 0, c.getWidth(), c.getHeight());
        return bounds;
    }

    public ZDrawingSurface getDrawingSurface() {
        return surface;
    }

    /**
     * Fits r (global coordinates) into the view at once, centred, aspect kept. millis and s
     * are ignored (callers pass 0 and animate by themselves). An empty r, or a camera with no
     * size yet, does nothing.
     */
    public void center(Rectangle2D r, int millis, ZDrawingSurface s) {
        ZBounds vb = getBoundsReference();
        if (r.getWidth() <= 0 || r.getHeight() <= 0
            || vb.getWidth() <= 0 || vb.getHeight() <= 0) {
            return;
        }
        double scale = Math.min(vb.getWidth() / r.getWidth(), vb.getHeight() / r.getHeight());
        // The view holds all of r, however the division rounds
        while (vb.getWidth() / scale < r.getWidth() || vb.getHeight() / scale < r.getHeight()) {
            scale = Math.nextDown(scale);
        }
        AffineTransform t = AffineTransform.getTranslateInstance(vb.getWidth() / 2,
                                                                 vb.getHeight() / 2);
        t.scale(scale, scale);
        t.translate(-r.getCenterX(), -r.getCenterY());
        setViewTransform(t);
    }

    public void render(ZRenderContext rc) {
        if (!rc.pushTransform(viewTransform)) {
            return;
        }
        for (ZLayerGroup layer : layers) {
            if (ZNode.overlaps(layer.bounds(), rc.getVisibleBounds())) {
                layer.render(rc);
            }
        }
        rc.popTransform();
    }

    /**
     * The topmost pickable component under a screen point: layers are searched last to first,
     * children last drawn first, and every node on the way must be pickable. Null if none.
     */
    public ZVisualComponent pickObject(Point2D screenPoint) {
        Point2D p;
        try {
            p = viewTransform.inverseTransform(screenPoint, null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        for (int i = layers.length - 1; i >= 0; i--) {
            ZVisualComponent hit = layers[i].pick(p.getX(), p.getY());
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    public void repaint() {
        surface.repaint();
    }

    void repaintGlobal(Rectangle2D global) {
        Rectangle r = new ZBounds(global).transform(viewTransform).getBounds();
        r.grow(4, 4);
        surface.getCanvas().repaint(r);
    }
}
