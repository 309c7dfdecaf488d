// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import java.util.function.Supplier;

/**
 * Adds decorator groups (a transform group, a fade group) directly above a node, and finds
 * them again. Works before the node has a parent too.
 */
public class ZSceneGraphEditor {

    private final ZNode node;

    public ZSceneGraphEditor(ZNode node) {
        this.node = node;
    }

    /** The decorated node: below the decorator groups (one child each) it was made on. */
    public ZNode getNode() {
        ZNode n = node;
        while (n instanceof ZGroup && ((ZGroup) n).decorator) {
            n = ((ZGroup) n).getChildren()[0];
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

    public ZTransformGroup getTransformGroup() {
        return decorator(ZTransformGroup.class, ZTransformGroup::new);
    }

    public ZFadeGroup getFadeGroup() {
        return decorator(ZFadeGroup.class, ZFadeGroup::new);
    }

    /** The node's decorator group of that type, inserted directly above it if it has none. */
    private <T extends ZGroup> T decorator(Class<T> type, Supplier<T> create) {
        ZNode n = getNode();
        for (ZGroup p = n.parent; p != null && p.decorator; p = p.parent) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        T g = create.get();
        g.decorator = true;
        if (n.parent != null) {
            n.parent.replaceChild(n, g);
        }
        g.addChild(n);
        return g;
    }
}
