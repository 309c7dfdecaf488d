// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.component.ZVisualComponent;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * A group drawn with an alpha (1.0 opaque, 0.0 hidden and not pickable).
 */
public class ZFadeGroup extends ZGroup {

    private volatile double alpha = 1.0;

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = Math.max(0.0, Math.min(1.0, alpha));
        repaint();
    }

    void render(ZRenderContext rc) {
        double a = alpha;
        if (a <= 0) {
            return;
        }
        if (a >= 1) {
            super.render(rc);
            return;
        }
        Graphics2D g2 = rc.getGraphics2D();
        Composite old = g2.getComposite();
        float base = old instanceof AlphaComposite ? ((AlphaComposite) old).getAlpha() : 1f;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (base * a)));
        super.render(rc);
        g2.setComposite(old);
    }

    ZVisualComponent pick(double x, double y) {
        return alpha <= 0 ? null : super.pick(x, y);
    }
}
