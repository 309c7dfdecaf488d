// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.util;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZSceneGraphObject;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * What lies under a screen point of a camera. Both methods use the camera's current view.
 */
public class ZSceneGraphPath {

    private final ZCamera camera;
    private final Point2D screenPoint;

    public ZSceneGraphPath(ZCamera camera, Point2D screenPoint) {
        this.camera = camera;
        this.screenPoint = screenPoint;
    }

    /** The topmost pickable visual component under the point, or null. */
    public ZSceneGraphObject getObject() {
        return camera.pickObject(screenPoint);
    }

    /** Converts a screen point to global coordinates, in place. */
    public void screenToGlobal(Point2D pt) {
        try {
            camera.getViewTransform().inverseTransform(pt, pt);
        } catch (NoninvertibleTransformException e) {
            // left unchanged
        }
    }
}
