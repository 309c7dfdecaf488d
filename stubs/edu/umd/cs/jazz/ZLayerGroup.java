// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import java.awt.geom.Rectangle2D;

/**
 * A layer: the root of a tree that cameras show. Its own coordinates are the global
 * coordinates. Any number of cameras may show the same layer; it belongs to none of them.
 */
public class ZLayerGroup extends ZGroup {

    private volatile ZCamera[] cameras = new ZCamera[0];

    void addCamera(ZCamera camera) {
        cameras = append(cameras, camera);
    }

    void removeCamera(ZCamera camera) {
        cameras = without(cameras, camera);
    }

    void repaintArea(Rectangle2D global) {
        for (ZCamera c : cameras) {
            c.repaintGlobal(global);
        }
    }
}
