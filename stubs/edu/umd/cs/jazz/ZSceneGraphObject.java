// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import java.util.Arrays;

/**
 * Common base of nodes and visual components.
 */
public abstract class ZSceneGraphObject {

    private volatile boolean pickable = true;

    /** Whether picking may find this object (for a node: anything below it). */
    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    /**
     * A new array: a with item at the end. Arrays that others may be reading are replaced, never
     * changed, so painting and picking never see them half-changed.
     */
    protected static <T> T[] append(T[] a, T item) {
        T[] n = Arrays.copyOf(a, a.length + 1);
        n[a.length] = item;
        return n;
    }

    /** A new array: a without the first item that is item; a itself if it holds no such item. */
    protected static <T> T[] without(T[] a, T item) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == item) {
                T[] n = Arrays.copyOf(a, a.length - 1);
                System.arraycopy(a, i + 1, n, i, a.length - i - 1);
                return n;
            }
        }
        return a;
    }
}
