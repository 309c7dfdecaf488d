// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.util;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZDrawingSurface;
import edu.umd.cs.jazz.ZLayerGroup;
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZPanEventHandler;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A Swing component showing a camera. It owns a camera, a camera node (a leaf holding the
 * camera, where event handlers attach), a default layer shown by the camera, and a drawing
 * surface. It dispatches its mouse and key events to the active handlers, the most recently
 * activated first; a consumed event goes no further. Its own navigation is a pan handler
 * (left button), on by default.
 */
public class ZCanvas extends JComponent {

    private final ZCamera camera = new ZCamera();
    private final ZVisualLeaf cameraNode = new ZVisualLeaf(camera);
    private final ZLayerGroup layer = new ZLayerGroup();
    private final ZDrawingSurface surface;
    private final ZPanEventHandler navHandler;
    private final ArrayList<ZFilteredEventHandler> handlers = new ArrayList<>();

    public ZCanvas() {
        surface = new ZDrawingSurface(camera, this);
        camera.addLayer(layer);
        setOpaque(true);
        setFocusable(true);
        Listener listener = new Listener();
        addMouseListener(listener);
        addMouseMotionListener(listener);
        addKeyListener(listener);
        navHandler = new ZPanEventHandler(cameraNode);
        navHandler.setActive(true);
    }

    public ZCamera getCamera() {
        return camera;
    }

    /** The node event handlers attach to. */
    public ZNode getCameraNode() {
        return cameraNode;
    }

    /** The default layer, shown by the camera. */
    public ZLayerGroup getLayer() {
        return layer;
    }

    public ZDrawingSurface getDrawingSurface() {
        return surface;
    }

    /** Turns the canvas's own pan navigation on or off. */
    public void setNavEventHandlersActive(boolean active) {
        navHandler.setActive(active);
    }

    /**
     * Registers a handler, not registered yet, so it gets events first
     * (ZFilteredEventHandler.setActive calls it).
     */
    public void addEventHandler(ZFilteredEventHandler handler) {
        handlers.add(0, handler);
    }

    public void removeEventHandler(ZFilteredEventHandler handler) {
        handlers.remove(handler);
    }

    /** Fills the background and draws the camera's layers over the area being painted. */
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        Rectangle clip = g2.getClipBounds();
        g2.setColor(getBackground());
        g2.fill(clip);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        clip.grow(4, 4);
        camera.render(new ZRenderContext(g2, clip));
        g2.dispose();
    }

    private void dispatch(MouseEvent e) {
        ZMouseEvent ze = new ZMouseEvent(e, new ZSceneGraphPath(camera, e.getPoint()));
        // A snapshot: handlers may be activated while the event passes. The only handler ever
        // deactivated (key navigation, while renaming) is always first, so none is skipped.
        for (ZFilteredEventHandler h : handlers.toArray(new ZFilteredEventHandler[0])) {
            if (ze.isConsumed()) {
                break;
            }
            h.dispatchMouseEvent(ze);
        }
    }

    private void dispatch(KeyEvent e) {
        for (ZFilteredEventHandler h : handlers.toArray(new ZFilteredEventHandler[0])) {
            if (e.isConsumed()) {
                break;
            }
            h.dispatchKeyEvent(e);
        }
    }

    private class Listener extends MouseAdapter implements KeyListener {

        public void mousePressed(MouseEvent e) {
            dispatch(e);
        }

        public void mouseReleased(MouseEvent e) {
            dispatch(e);
        }

        public void mouseMoved(MouseEvent e) {
            dispatch(e);
        }

        public void mouseDragged(MouseEvent e) {
            dispatch(e);
        }

        public void keyPressed(KeyEvent e) {
            dispatch(e);
        }

        public void keyReleased(KeyEvent e) {
            dispatch(e);
        }

        public void keyTyped(KeyEvent e) {
        }
    }
}
