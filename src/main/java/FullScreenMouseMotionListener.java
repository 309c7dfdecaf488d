/*
 * Gives keyboard focus to the full-screen canvas on every reported mouse move, so key presses such
 * as Escape reach that canvas.
 */
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class FullScreenMouseMotionListener extends MouseMotionAdapter {

    private final PhotoMesa photoMesa;

    private final ZCanvas canvas;

    FullScreenMouseMotionListener(final PhotoMesa photoMesa, final ZCanvas canvas) {
        this.photoMesa = photoMesa;
        this.canvas = canvas;
    }

    public void mouseMoved(final MouseEvent ev) {
        canvas.requestFocus();
    }
}
