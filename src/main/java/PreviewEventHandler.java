/*
 * Shows image previews while the mouse moves over the filtered nodes and removes any preview on a
 * button press or release. Moves are ignored once imagePane reports a high-resolution image
 * loaded. Otherwise photomesa's preview type picks a delayed preview (3), an immediate one (1) or
 * an immediate one with the flag set (2).
 */
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.geom.Point2D;

class PreviewEventHandler extends ZFilteredEventHandler {
    
	ImagePane imagePane;
	
    public PreviewEventHandler(ImagePane ip, ZSceneGraphObject nodes) {
        super(nodes);
        imagePane = ip;
    }
  
    public void filteredMouseMoved(ZMouseEvent e) {
    	
       if (imagePane.hiresImageLoaded) {
           return;
       }
       
        ZSceneGraphPath p = e.getPath();
        // The picked object is cast to PMImage, so the nodes given to the constructor must only
        // yield PMImage objects.
        PMImage target = (PMImage) p.getObject();

        // preview is placed just below the mouse position, in global coordinates
        Point2D pt = new Point2D.Double();
        // The offset is applied in screen pixels, before converting to global coordinates.
        pt.setLocation(e.getX(), e.getY() + 16);
        p.screenToGlobal(pt);
 
        // Any preview type other than 1, 2 or 3 shows nothing.
        switch (imagePane.photomesa.state.getPreviewType()) {
        	case 3:
        		imagePane.startDelayedPreview(target, pt);
        		break;
        	case 1:
                imagePane.showImmediatePreview(target, pt, false);
                break;
        	case 2:
                imagePane.showImmediatePreview(target, pt, true);
                break;
        }

    }
    
    public void filteredMousePressed(ZMouseEvent e) {
        imagePane.stopPreview();     // if there happens to be a preview up
    }
    
    public void filteredMouseReleased(ZMouseEvent e) {
        imagePane.stopPreview();     // if there happens to be a preview up
    }
   
}
