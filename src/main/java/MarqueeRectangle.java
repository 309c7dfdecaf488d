/*
 * Draws a rectangle's outline as a dashed line with a pen three pixels wide on screen, but only
 * between setDrawing and unsetDrawing. At other times render draws nothing.
 */
import edu.umd.cs.jazz.component.ZRectangle;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * PhotoMesa's custom rectangle peer -- renders with a "marquee"
 * (dashed) border.
 */

class MarqueeRectangle extends ZRectangle {
    
    float[] dash = {1.0f, 1.0f};
    boolean drawing = false;

    public void setDrawing() {
        penWidth = 3;
        absPenWidth = true;
        drawing = true;
    }
    
    public void unsetDrawing() {
        drawing = false;
        // Repainting clears the outline now that render returns early.
        repaint();
    }
    
    public void render(ZRenderContext rc) {
              
        if (!drawing) {
            return;
        }

        Graphics2D g2 = rc.getGraphics2D();
        
        double scale = rc.getCompositeMagnification();
        
        // Dividing by the composite magnification keeps the on-screen width fixed. For example,
        // pen 3 at magnification 2 gives 1.5 units, which scale back to 3 pixels.
        double lineWidth = penWidth / scale;
        AffineTransform at = g2.getTransform();
       
        AffineTransform strokeTransform = 
            getStrokeTransformForAbsPenWidth(lineWidth);
        
        double strokeScale = strokeTransform.getScaleX();
        
        // A stroke scale of zero or less cannot be divided into, so the bounds are filled with the
        // pen paint instead of stroked.
        if (strokeScale <= 0) {
            g2.setPaint(penPaint);
            g2.fill(getBoundsReference());
            return;
        }
        
        lineWidth *= 1 / strokeScale;

        g2.transform(strokeTransform);

        g2.setStroke(new BasicStroke((float)lineWidth,
                                     BasicStroke.CAP_BUTT, 
                                     BasicStroke.JOIN_MITER,
                                     1.0f, // Miter limit
                                     dash,
                                     0.0f));
        
        g2.setPaint(penPaint);
        g2.draw(getShape());

        // Restoring the saved transform stops the stroke transform from affecting later rendering.
        g2.setTransform(at);
    }


}
