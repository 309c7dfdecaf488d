/*
 * Shows an image with a solid border drawn just inside its bounds. It is tied to an ImageItem
 * whose PhotoMesa supplies the pen width setting and the camera. The pen width is set at
 * construction from the thumbnail pen width, scaled by a thumbnail magnification and divided by
 * the camera magnification. setPenWidth rebuilds the stroke, computeBounds recomputes the inset
 * border, and render draws that border after the image.
 */
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZTransformGroup;
import edu.umd.cs.jazz.component.ZImage;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Subclass of Jazz's ZImage to add a pen, which draws a single stroke
 * around the image's boundary.
 */

public class PMImage extends ZImage {

    Color penColor = null;
    Stroke stroke = null;
    Rectangle2D border;
    double penWidth;
    ImageItem imageItem = null;
    /**
     * Both stay -1 unless the four-argument constructor supplies them.
     */
    int width = -1;
    int height = -1;

    static final Color DEFAULT_COLOR = Color.black;
    
    /**
     * Creates the PMImage using the first thumbnail magnification.
     */
    public PMImage(Image image, ImageItem imageItem) {
        this(image, imageItem, 0);
    }

    /**
     * Creates the PMImage using the first thumbnail magnification and
     * records the given width and height.
     */
    public PMImage(Image image, ImageItem imageItem, int width, int height)
    {
        this(image, imageItem, 0);
        this.width = width;
        this.height = height;
    }
    
    /**
     * Creates the PMImage with a pen width scaled by the given thumbnail
     * magnification index and the camera's magnification.
     */
    public PMImage(Image image, ImageItem imageItem, int magIndex) {
        
        super(image);

        setImageItem(imageItem);
        
        setPenColor(DEFAULT_COLOR);
        
        ImagePane imagePane = imageItem.photomesa.getImagePane();
        double camMag = imagePane.getCamera().getMagnification();
        
        // For example, with camera magnification 2 the width is half of thumb pen width times
        // THUMB_MAGS[magIndex]. magIndex must be a valid index into THUMB_MAGS.
        setPenWidth(imageItem.photomesa.state.getThumbPenWidth() *
                    PhotoMesa.THUMB_MAGS[magIndex] / camMag);
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }
    
    public ImageItem getImageItem() {
        return imageItem;
    }
    
    public void setPenColor(Color penColor) {
        this.penColor = penColor;
        repaint();
    }

    public Color getPenColor() {
        return this.penColor;
    }

    public void setPenWidth(double penWidth) {
        this.penWidth = penWidth;
        stroke = new BasicStroke((float)penWidth,
                                 BasicStroke.CAP_BUTT, 
                                 BasicStroke.JOIN_MITER);
        // reshape lets the bounds, and with them the border, be recomputed for the new width.
        reshape();
    }

    protected void computeBounds() {
        
        super.computeBounds();

        ZBounds bounds = this.bounds;
        double penWidth = this.penWidth;
        // Insetting by half the pen width keeps the centred stroke inside the image. For example,
        // bounds 0,0,100,80 with pen width 4 give a border at 2,2 sized 96x76, whose stroke runs
        // from 0 to 4 on the left edge.
        double penOffset = 0.5 * penWidth;
        
        border = new Rectangle2D.Double(bounds.getX() +     penOffset, 
                                        bounds.getY() +     penOffset, 
                                        bounds.getWidth() -  penWidth, 
                                        bounds.getHeight() - penWidth);
    }
  
    public ZBounds getGlobalBounds() {
        // Reports the first parent's global bounds, not the image's own, so it needs at least one
        // parent.
        return getParents()[0].getGlobalBounds();
    }

    public double getMagnification() {
        // Starts just above the top of the first parent's editor chain and multiplies the scale of
        // every ZTransformGroup ancestor. For example, scales 2 and 0.5 give 1; with none, the
        // result is 1.
        ZNode node = getParents()[0].editor().getTop();
        node = node.getParent();

        double mag = 1;
        while (node != null) {
            if (node instanceof ZTransformGroup) {
                mag *= ((ZTransformGroup)node).getScale();
            }
            node = node.getParent();
        }
        return mag;
    }
    
    public void render(ZRenderContext rc) {

        super.render(rc);

        // No border is drawn without a color or with zero width; the image itself has already been
        // drawn.
        if ((penColor == null) || (penWidth == 0)) {
            return;
        }
        
        Graphics2D g2 = rc.getGraphics2D();
        g2.setStroke(stroke);
        g2.setColor(penColor);
        g2.draw(border);
    }

}
