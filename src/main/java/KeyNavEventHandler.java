/*
 * Turns keys pressed on the image canvas into image pane actions. Enter zooms out one step. Arrow
 * and page keys move around, or move through history when Alt is held. Holding space turns on the
 * pan handler's mouse events and shows a hand cursor. The saved cursor lives in the pane's event
 * handlers and is shared with the pan handler, which puts it back after a drag if space is no
 * longer held.
 */
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.KeyEvent;

class KeyNavEventHandler extends ZFilteredEventHandler {

    /**
     * The pane whose navigation, zoom and event handler state every key action reaches.
     */
    ImagePane imagePane;
    ZCanvas canvas;
    
    /**
     * True from a space press until its release; read through isSpaceBarDown.
     */
    boolean spaceBarDown = false;

    public KeyNavEventHandler(ImagePane imagePane, ZSceneGraphObject src, 
            ZCanvas canvas) 
    {
        super(src, canvas);
        this.imagePane = imagePane;
        this.canvas = canvas;
    }

    /**
     * Gives the canvas keyboard focus when it is clicked.
     */
    public void filteredMousePressed(ZMouseEvent e) {
        canvas.requestFocus();
    }
    
    /**
     * Handles Enter (zoom out), space (pan mode) and the arrow and page
     * keys (navigation, or history with Alt held).
     */
    public void filteredKeyPressed(KeyEvent e) {

        int keyCode = e.getKeyCode();

        switch (keyCode) {
        case KeyEvent.VK_ENTER:

            imagePane.stopPreview();

            // The high-resolution image is unloaded only when the view is at least as wide and as
            // tall as the image. For example, a 400x300 view over a 350x300 image unloads it, but
            // a 400x250 view does not. The zoom-out step runs either way.
            if (imagePane.hiresImageLoaded) {
                
                ZBounds imgBounds = imagePane.hiresImageItem.getThumb()
                    .getGlobalBounds();
        
                ZBounds viewBounds = imagePane.getCamera().getViewBounds();

                if ((viewBounds.getWidth() >= imgBounds.getWidth()) &&
                    (viewBounds.getHeight() >= imgBounds.getHeight()))
                {
                    imagePane.unloadHiResImage();
                }
                
            }
            
            imagePane.zoomOutStep();

            // Outside pan mode, Enter also stops the pan handler from taking mouse events.
            if (imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE) 
            {
                imagePane.eventHandlers.panHandler.getMouseFilter()
                    .rejectAllEventTypes();
            }
            break;

        case KeyEvent.VK_SPACE:
            
            spaceBarDown = true;

            if (imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE) 
            {
                imagePane.eventHandlers.panHandler.getMouseFilter()
                    .acceptAllEventTypes();

                // The cursor is saved only when none is saved yet, so repeated press events from
                // key auto-repeat do not overwrite the original cursor with the hand cursor.
                if (imagePane.eventHandlers.prevCursor == null) {
                    imagePane.eventHandlers.prevCursor = canvas.getCursor();
                    canvas.setCursor(PhotoMesa.handCursor);
                }
            }
            break;

        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DOWN:

            // With Alt held, only Left and Right act; Alt with Up, Down or a page key does
            // nothing, but the event is still consumed below.
            if (e.isAltDown()) {
                if (keyCode == KeyEvent.VK_LEFT) {
                    imagePane.historyBack();
                } else if (keyCode == KeyEvent.VK_RIGHT) {
                    imagePane.historyForward();
                }

            } else {

                // Page Up and Up both call goUp, and Page Down and Down both call goDown.
                switch (keyCode) {
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_UP:
                    imagePane.goUp();
                    break;

                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_DOWN:
                    imagePane.goDown();
                    break;
                    
                case KeyEvent.VK_LEFT:
                    imagePane.goLeft();
                    break;

                case KeyEvent.VK_RIGHT:
                    imagePane.goRight();
                    break;
                    
                default:
                }
                
            }
            // Consumed so the Go menu's accelerator for the same key does not act again.
            e.consume();
            break;

        default:
        }
    }

    public void filteredKeyReleased(KeyEvent e) {

        switch (e.getKeyCode()) {

        case KeyEvent.VK_SPACE:

            spaceBarDown = false;

            if (imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE) 
            {
                // Pan mouse events are turned off only if a cursor was saved and no drag is
                // running. During a drag, the pan handler's endDrag does the same restore once the
                // drag ends.
                if ((imagePane.eventHandlers.prevCursor != null) &&
                    (!imagePane.eventHandlers.isDragging())) 
                {
                    imagePane.eventHandlers.panHandler.getMouseFilter().
                        rejectAllEventTypes();
                    canvas.setCursor(imagePane.eventHandlers.prevCursor);
                    imagePane.eventHandlers.prevCursor = null;
                }
            }
            break;

        default:
        }
    }
    
    boolean isSpaceBarDown() {
        return spaceBarDown;
    }
}
