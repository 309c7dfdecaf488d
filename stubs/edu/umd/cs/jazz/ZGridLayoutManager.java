// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz;

import edu.umd.cs.jazz.util.ZBounds;

import java.awt.geom.AffineTransform;

/**
 * Places a group's children in a grid, row by row: child i goes to column i % columns, row
 * i / columns, scaled to fit its cell (aspect kept) and centred in it. Each child is a
 * transform group (the top of a decorated leaf), which places it.
 */
public class ZGridLayoutManager {

    private final int columns;
    private final double cellWidth;
    private final double cellHeight;
    private final double hSpace;
    private final double vSpace;

    /** The first argument is accepted for the callers and not used. */
    public ZGridLayoutManager(int mode, int columns, double cellWidth, double cellHeight,
                              double hSpace, double vSpace) {
        this.columns = columns;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    public void doLayout(ZGroup group) {
        ZNode[] children = group.getChildren();
        for (int i = 0; i < children.length; i++) {
            ZTransformGroup tg = (ZTransformGroup) children[i];
            double cellX = (i % columns) * (cellWidth + hSpace);
            double cellY = (i / columns) * (cellHeight + vSpace);
            ZBounds b = tg.childrenBounds();
            if (b.getWidth() <= 0 || b.getHeight() <= 0) {
                tg.setTransform(AffineTransform.getTranslateInstance(cellX, cellY));
                continue;
            }
            double s = Math.min(cellWidth / b.getWidth(), cellHeight / b.getHeight());
            double tx = cellX + (cellWidth - b.getWidth() * s) / 2 - b.getX() * s;
            double ty = cellY + (cellHeight - b.getHeight() * s) / 2 - b.getY() * s;
            tg.setTransform(new AffineTransform(s, 0, 0, s, tx, ty));
        }
    }
}
