// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

/**
 * A group whose children a layout manager places when validate() is called.
 */
public class ZLayoutGroup extends ZGroup {

    private ZGridLayoutManager layoutManager;

    public void setLayoutManager(ZGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        validate();
    }

    public void validate() {
        layoutManager.doLayout(this);
    }
}
