// Stand-in for the jazz scene-graph library, written from this program's callers.
// It is a small working scene graph on Swing/Java2D, not the original code.
package edu.umd.cs.jazz.component;

import edu.umd.cs.jazz.util.ZRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * A single line of black text, its top-left corner at the local origin. Its bounds come from
 * the font's metrics. When editable it shows a caret and keyPressed edits the text.
 */
public class ZText extends ZVisualComponent {

    private static final Graphics2D MEASURE =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        MEASURE.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    private String text;
    private boolean editable;
    private int caret;

    public ZText() {
        this("");
    }

    public ZText(String text) {
        this.text = text;
        this.caret = text.length();
        computeBounds();
    }

    public String getText() {
        return text;
    }

    /** Sets the text and puts the caret at its end. */
    public void setText(String text) {
        this.text = text;
        caret = text.length();
        reshape();
    }

    public void setFont(Font font) {
        this.font = font;
        reshape();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        reshape();
    }

    /**
     * Edits the text when editable: typed characters, Backspace, Delete, Left, Right, Home and
     * End. Each key handled is consumed.
     */
    public void keyPressed(KeyEvent e) {
        if (!editable) {
            return;
        }
        String t = text;
        int c = caret;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_BACK_SPACE:
            if (c > 0) {
                t = t.substring(0, c - 1) + t.substring(c);
                c--;
            }
            break;
        case KeyEvent.VK_DELETE:
            if (c < t.length()) {
                t = t.substring(0, c) + t.substring(c + 1);
            }
            break;
        case KeyEvent.VK_LEFT:
            c = Math.max(0, c - 1);
            break;
        case KeyEvent.VK_RIGHT:
            c = Math.min(t.length(), c + 1);
            break;
        case KeyEvent.VK_HOME:
            c = 0;
            break;
        case KeyEvent.VK_END:
            c = t.length();
            break;
        default:
            char ch = e.getKeyChar();
            if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)) {
                // Taken by the label all the same, so no other key binding acts on it
                e.consume();
                return;
            }
            t = t.substring(0, c) + ch + t.substring(c);
            c++;
        }
        text = t;
        caret = c;
        e.consume();
        reshape();
    }

    protected void computeBounds() {
        FontMetrics fm = metrics();
        bounds.setRect(0, 0, fm.stringWidth(text) + (editable ? 2 : 0), fm.getHeight());
    }

    public void render(ZRenderContext renderContext) {
        Graphics2D g2 = renderContext.getGraphics2D();
        FontMetrics fm = metrics();
        g2.setFont(font);
        g2.setPaint(Color.black);
        g2.drawString(text, 0f, (float) fm.getAscent());
        if (editable) {
            double x = fm.stringWidth(text.substring(0, caret)) + 0.5;
            g2.setStroke(new BasicStroke(
                (float) (1 / renderContext.getCompositeMagnification())));
            g2.draw(new Line2D.Double(x, 0, x, fm.getHeight()));
        }
    }

    private FontMetrics metrics() {
        return MEASURE.getFontMetrics(font);
    }
}
