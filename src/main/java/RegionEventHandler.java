import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.event.ZMouseFilter;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

class RegionEventHandler extends ZFilteredEventHandler {
    
    ImagePane imagePane;
    
    public RegionEventHandler(ImagePane imagePane, ZSceneGraphObject parent) {
        super(parent);
        this.imagePane = imagePane;
    }

    public ZMouseFilter getMouseFilter() {
        if (fMouseFilter == null) {
            fMouseFilter = new ZMouseFilter(InputEvent.BUTTON1_MASK);
        }
        return fMouseFilter;
    }
    
    public void filteredMouseMoved(ZMouseEvent e) {
        Point2D pt = new Point2D.Double();
        ZSceneGraphPath path = e.getPath();
        pt.setLocation(e.getX(), e.getY());
        // The event position is converted from screen to global coordinates before the region
        // under it is looked up.
        path.screenToGlobal(pt);
        imagePane.setActiveRegion(pt);
    }

    /**
     * Commits the armed region only when no region is current yet and no other interaction is in
     * progress; pan mode also zooms to the highlight, interruptibly. Consuming the release
     * stops later handlers from acting on it too.
     */
    public void filteredMouseReleased(ZMouseEvent e) {
        if (   imagePane.currentRegion == null          // hasn't yet been set
               && (! imagePane.eventHandlers.isInteracting())
               && (imagePane.armedRegion != null)) {

            imagePane.setCurrentRegion(imagePane.armedRegion);
            
            if (imagePane.eventHandlers.getEventMode() == EventHandlers.PAN_MODE) {
                imagePane.interruptableZoom = true;
                imagePane.center(imagePane.getHiliteBounds());
            }
            
            imagePane.setFocus(e);
            e.consume();
        }
    }
}
