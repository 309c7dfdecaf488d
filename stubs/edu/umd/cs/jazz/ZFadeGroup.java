// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * A group drawn with an alpha (1.0 opaque, 0.0 hidden and not pickable). No fade group lies
 * inside another, so the alpha replaces the opaque composite a paint starts with.
 */
public class ZFadeGroup extends ZGroup {

    private double alpha = 1.0;

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
        repaint();
    }

    void render(ZRenderContext rc) {
        if (alpha <= 0) {
            return;
        }
        Graphics2D g2 = rc.getGraphics2D();
        Composite old = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha));
        super.render(rc);
        g2.setComposite(old);
    }

    ZVisualComponent pick(double x, double y) {
        return alpha <= 0 ? null : super.pick(x, y);
    }
}
