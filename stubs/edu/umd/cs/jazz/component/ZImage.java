// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.component;

import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * An image drawn at its own size, top-left corner at the local origin. A null image draws
 * nothing and has 0x0 bounds. An image still loading reshapes itself when its size arrives.
 */
public class ZImage extends ZVisualComponent {

    private volatile Image image;
    private final ImageObserver observer = this::imageUpdate;

    public ZImage(Image image) {
        this.image = image;
        computeBounds();
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        reshape();
    }

    /** The image's width, 0 while unknown or without an image. */
    public int getWidth() {
        Image i = image;
        return i == null ? 0 : Math.max(0, i.getWidth(observer));
    }

    public int getHeight() {
        Image i = image;
        return i == null ? 0 : Math.max(0, i.getHeight(observer));
    }

    protected void computeBounds() {
        bounds.setRect(0, 0, getWidth(), getHeight());
    }

    public void render(ZRenderContext renderContext) {
        Image i = image;
        if (i != null) {
            renderContext.getGraphics2D().drawImage(i, 0, 0, observer);
        }
    }

    private boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if (img != image) {
            return false;
        }
        if ((flags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
            // At once, so a caller waiting for the image (MediaTracker) finds the size in the bounds
            reshape();
        } else if ((flags & (ImageObserver.SOMEBITS | ImageObserver.FRAMEBITS
                             | ImageObserver.ALLBITS)) != 0) {
            repaint();
        }
        return (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR
                         | ImageObserver.ABORT)) == 0;
    }
}
