import edu.umd.cs.jazz.component.ZRectangle;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Special ZRectangle with a cushion
 */
class CushionRectangle extends ZRectangle implements Feathered {

	PhotoMesa photomesa;

	/**
	 * Paints for feather region
	 */
	Paint[] featherPaints;
	Rectangle2D[] featherRects;

	Stroke featherStroke;

	/**
	 * Feather arrays start null; updateFeatherDepth runs last so setRect and setPenPaint can fill
	 * them once photomesa is set.
	 */
	public CushionRectangle(PhotoMesa pm, 
							double x, double y, 
							double width, double height) {
		super(x, y, width, height);

		this.photomesa = pm;
		updateFeatherDepth();
	}

	/**
	 * Recalculate feathered rectangles (for color, location, size)
	 */
	public void updateFeatherDepth() {
		// Arrays are sized to the current depth first, because setRect and setPenPaint below fill
		// every slot up to that depth.
		featherPaints = new Paint[photomesa.state.getFeatherDepth()];
		featherRects = new Rectangle2D[photomesa.state.getFeatherDepth()];

		setRect(rectangle);
		setPenPaint(getPenPaint());

	}

	/**
	 * Set pen paint (border and feather color)
	 */
	public void setPenPaint(Paint penPaint) {
		super.setPenPaint(penPaint);

		// Recalculate feather regions
		double stepper = 1.0 / (photomesa.state.getFeatherDepth() + 1);
		double t = 0;
		for (int f = 0; f < photomesa.state.getFeatherDepth(); f++) {
			t += stepper;
			// Ring 0 (outermost) is closest to the pen color. A pen paint that is not a Color
			// gives null paints.
			featherPaints[f] = colorLerp(penPaint, t, 255, 255, 255);
		}
		
	}

	/**
	 * Set pen width (border and feathering)
	 */
	public void setPenWidth(double penWidth) {
		super.setPenWidth(penWidth);

		// Nominal stroke width
		featherStroke = new BasicStroke((float) (0.6 * this.penWidth),
										BasicStroke.CAP_BUTT,
										BasicStroke.JOIN_MITER);
	}

	/**
	 * Linear interpolate between a given color and white
	 */
	Paint colorLerp(Paint color, double t, int r2, int g2, int b2) {

		Color res = null;
		if (color != null && color instanceof Color) {
			Color cres = (Color) color;
			int r0 = cres.getRed();
			int g0 = cres.getGreen();
			int b0 = cres.getBlue();
	
			// yb = y0 + (y2 - y0)*w;
			// All channels interpolate towards r2
			r0 = (int) (r0 + t*(r2 - r0));
			// The int cast truncates. With t between 0 and 1 each channel stays within 0..255.
			// Example: red 200 at t 0.5 gives 227.
			g0 = (int) (g0 + t*(r2 - g0));
			b0 = (int) (b0 + t*(r2 - b0));
	
			res = new Color(r0, g0, b0);
		}
		return res;
	}

	
	/**
	 * Set rectangle shape
	 */
	public void setRect(Rectangle2D rect) {
		super.setRect(rect);

		// Reset feather rectangles when the shape changes

		if (featherRects != null) {
			for (int f = 0; f < photomesa.state.getFeatherDepth(); f++) {
				// Ring f is inset f+1 units on each side. Example: width 100 gives 98 for f 0 and
				// 94 for f 2. Widths go negative once the depth exceeds half the size.
				featherRects[f] =
					new Rectangle2D.Double(rect.getX() + (f + 1),
										   rect.getY() + (f + 1),
										   rect.getWidth() - 2 * (f + 1),
										   rect.getHeight() - 2 * (f + 1));
			}
		}
	}

	/**
	 * Render rectangle and feathered edge
	 */
	public void render(ZRenderContext renderContext) {

		super.render(renderContext);
	
		// Draw feathered region
		Graphics2D g2 = renderContext.getGraphics2D();
		// Skips drawing when the depth is 0 or the rings were never filled by setRect.
		if (featherRects.length > 0 && featherRects[0] != null) {
			g2.setStroke(featherStroke);
			for (int f = 0; f < photomesa.state.getFeatherDepth(); f++) {
				g2.setPaint(featherPaints[f]);
				g2.draw(featherRects[f]);
			}
		}
	
	}
}
