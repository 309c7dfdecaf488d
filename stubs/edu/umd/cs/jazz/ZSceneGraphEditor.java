// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

/**
 * Adds decorator groups (a transform group, a fade group) directly above a node, and finds
 * them again. Works before the node has a parent too.
 */
public class ZSceneGraphEditor {

    private final ZNode node;

    public ZSceneGraphEditor(ZNode node) {
        this.node = node;
    }

    /** The decorated node: below any decorator groups this editor was made on. */
    public ZNode getNode() {
        ZNode n = node;
        while (n instanceof ZGroup && ((ZGroup) n).decorator) {
            ZNode[] c = ((ZGroup) n).children();
            if (c.length != 1) {
                break;
            }
            n = c[0];
        }
        return n;
    }

    /** The topmost decorator group above the node, or the node itself. */
    public ZNode getTop() {
        ZNode n = getNode();
        while (n.parent != null && n.parent.decorator) {
            n = n.parent;
        }
        return n;
    }

    /** The node's transform group, inserted directly above it if it has none. */
    public ZTransformGroup getTransformGroup() {
        ZTransformGroup g = find(ZTransformGroup.class);
        if (g == null) {
            g = new ZTransformGroup();
            insertAbove(getNode(), g);
        }
        return g;
    }

    /** The node's fade group, inserted directly above it if it has none. */
    public ZFadeGroup getFadeGroup() {
        ZFadeGroup g = find(ZFadeGroup.class);
        if (g == null) {
            g = new ZFadeGroup();
            insertAbove(getNode(), g);
        }
        return g;
    }

    private <T extends ZGroup> T find(Class<T> type) {
        for (ZGroup p = getNode().parent; p != null && p.decorator; p = p.parent) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    private static void insertAbove(ZNode n, ZGroup g) {
        g.decorator = true;
        if (n.parent != null) {
            n.parent.replaceChild(n, g);
        }
        g.addChild(n);
    }
}
