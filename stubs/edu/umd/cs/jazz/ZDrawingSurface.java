// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.util.ZCanvas;

/**
 * Binds a camera to the canvas that paints it; repaints go through it.
 */
public class ZDrawingSurface {

    private final ZCanvas canvas;

    public ZDrawingSurface(ZCamera camera, ZCanvas canvas) {
        this.canvas = canvas;
        camera.surface = this;
    }

    public ZCanvas getCanvas() {
        return canvas;
    }

    public void repaint() {
        canvas.repaint();
    }
}
