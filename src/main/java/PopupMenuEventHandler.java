/*
 * Right-click context menu for the image pane. On a right-button press it records the image under
 * the pointer, adjusts the selection and the menu's labels and enabled states, then shows the
 * popup at the click. The items are built once by createPopupMenu. Each action stops the preview,
 * then works on the pane's zoom, high-resolution image, selection or files, and most hand keyboard
 * focus back to the pane afterwards. State shared between a press and the later menu action lives
 * in imageItem and moveEvent, and the pane's event mode decides whether rename and delete act on
 * the clicked image or on the whole selection.
 */
import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.util.ZBounds;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class PopupMenuEventHandler extends ZFilteredEventHandler {

    /**
     * Component the popup is shown on, at the press event's coordinates.
     */
    ZCanvas canvas;

    ImagePane imagePane = null;
    /**
     * Image under the pointer at the last press made with the space bar up, or null over empty
     * space; every menu action reads it after the popup closes.
     */
    ImageItem imageItem = null;

    /**
     * Built once by createPopupMenu; updateMenu rewrites the item labels and enabled flags before
     * each showing.
     */
    JPopupMenu popup;
    JMenuItem deleteImage;
    JMenuItem zoomIn;
    JMenuItem zoomOut;
    JMenuItem zoomOutTop;
    JMenuItem zoomToFit;
    JMenuItem zoomOneToOne;
    JMenuItem editImage;
    JMenuItem renameImage;

    /**
     * Latest mouse-move event, handed to setFocus by the zoom-in and zoom-out actions; it is null
     * until the first move arrives.
     */
    ZMouseEvent moveEvent = null;
    
    /**
     * Passes n to the superclass and builds the whole menu up front, so every item field is
     * non-null once construction returns.
     */
    public PopupMenuEventHandler(ImagePane imagePane, ZSceneGraphObject n, ZCanvas canvas) {
        super(n);
        this.imagePane = imagePane;
        this.canvas = canvas;
        
        createPopupMenu();
    }
    
    /**
     * Shows the popup only for right-button presses made while the space bar is up, and skips
     * everything when the right-button menu preference is off in pan mode.
     */
    public void filteredMousePressed(ZMouseEvent e) {
        if ( !imagePane.photomesa.state.getRightButtonMenu() &&
                    imagePane.eventHandlers.getEventMode() == EventHandlers.PAN_MODE ) {
            return;
        }
        // The picked object is cast straight to PMImage, so anything else on the pick path would
        // raise a ClassCastException here.
        PMImage n = (PMImage)e.getPath().getObject();

        // The pressed object is recorded on every press that gets past the mode check, even when
        // no menu is shown.
        imagePane.setPressObj(n);

        // The menu is only shown while the space bar is up
        if ( !imagePane.eventHandlers.isSpaceBarDown() ) {

            // imageItem is only refreshed while the space bar is up, so a press with it held
            // leaves the previous target in place.
            if (n != null) {
                imageItem = n.getImageItem();
            }
            else {
                imageItem = null;
            }

            // Right button events (popup menu)
            if ( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK ) {

                // The preview is stopped before the popup opens, so it is not left running
                // underneath the menu.
                imagePane.stopPreview();

                // Labels and enabled flags must be refreshed for the new imageItem and selection
                // before the menu becomes visible.
                updateMenu();

                popup.show(canvas, e.getX(), e.getY() );
           }
        }
    }
    
    public void filteredMouseMoved(ZMouseEvent e) {
        moveEvent = e;
    }
    
    void createPopupMenu()
    {
        popup = new JPopupMenu();

        zoomOut = new JMenuItem("Zoom Out");
        zoomOut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                imagePane.stopPreview();
                // unload high res image

                if (imagePane.hiresImageLoaded ) {
                    // If the view is at least as wide and as tall as the high-res image's
                    // thumbnail, the image already fits on screen, so it is unloaded before
                    // stepping further out.
                    ZBounds thumbBounds = imagePane.hiresImageItem.getThumb().getGlobalBounds();
                    ZBounds viewBounds = imagePane.getCamera().getViewBounds();
                    
                    if ( viewBounds.getWidth() >= thumbBounds.getWidth() &&
                         viewBounds.getHeight() >= thumbBounds.getHeight() ) {
                        imagePane.unloadHiResImage();
                    }
                }

                // Steps out a single level; the topmost-level item uses zoomOut instead.
                imagePane.zoomOutStep();

                // Outside pan mode, the pan handler's mouse filter is set to reject every event
                // type so that dragging cannot pan after the zoom.
                if ( imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE ) {
                    // disable click-n-drag
                    imagePane.eventHandlers.panHandler.getMouseFilter().rejectAllEventTypes();
                }

                imagePane.setFocus(moveEvent);

                // Focus is requested later on the event thread, after the current action event has
                // finished being handled.
                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            };
        });
        popup.add(zoomOut);

        zoomOutTop = new JMenuItem("Zoom Out To Topmost Level");
        zoomOutTop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                imagePane.stopPreview();

                // The high-res image is unloaded unconditionally, since the view returns to the
                // top level.
                imagePane.unloadHiResImage();

                imagePane.zoomOut();

                if ( imagePane.eventHandlers.getEventMode() != EventHandlers.PAN_MODE ) {
                    // disable click-n-drag
                    imagePane.eventHandlers.panHandler.getMouseFilter().rejectAllEventTypes();
                }

                imagePane.setFocus(moveEvent);

                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            };
        });
        popup.add(zoomOutTop);

        popup.addSeparator();

        zoomIn = new JMenuItem("Zoom In");
        zoomIn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                imagePane.stopPreview();

                // With no current region and no interaction running, the armed region becomes
                // current before zooming in. In pan mode the view is also centred on its highlight.
                if ( imagePane.currentRegion == null && !imagePane.eventHandlers.isInteracting()) {

                    if ( imagePane.armedRegion != null ) {
                        imagePane.setCurrentRegion(imagePane.armedRegion);

                        if ( imagePane.eventHandlers.getEventMode() == EventHandlers.PAN_MODE ) {
                            imagePane.center(imagePane.getHiliteBounds());
                        }
                    }

                    imagePane.setFocus(moveEvent);
                }

                // With several images highlighted, the current magnification is pushed, the view
                // is centred on the highlight, and thumbnails are refreshed.
                if ( !imagePane.singleImageHilite ) {
                    imagePane.magnificationPush();
                    imagePane.center(imagePane.getHiliteBounds());
                    imagePane.updateThumbs(true);
                }
                else {
                    if ( imageItem != null ) {

                        // No high-res image is loaded yet: the current magnification is pushed
                        // before the clicked image is loaded at high resolution.
                        if ( imagePane.singleImageHilite && !imagePane.hiresImageLoaded ) {

                            imagePane.magnificationPush();
                            imagePane.unloadHiResImage();
                            imagePane.showHiResImage(imageItem);
                        }
                        else if (imagePane.hiresImageLoaded && imageItem != imagePane.hiresImageItem) {
                            // A different image is loaded: it is swapped for the clicked one
                            // without pushing a new magnification.
                            imagePane.unloadHiResImage();
                            imagePane.showHiResImage(imageItem);
                        }
                        else if (imagePane.hiresImageLoaded && imageItem == imagePane.hiresImageItem) {

                            // The clicked image is already shown at high resolution, so the view
                            // zooms on its own centre. For a view at (0,0) sized 800x600, the
                            // target is (200,150) sized 400x300.
                            ZBounds viewBounds = imagePane.getCamera().getViewBounds();
                            double viewWidth = viewBounds.getWidth();
                            double viewHeight = viewBounds.getHeight();
                            double viewX = viewBounds.getX();
                            double viewY = viewBounds.getY();
                            
                            ZBounds bounds = new ZBounds(viewX+viewWidth/4.0, viewY+viewHeight/4.0,
                                                         viewWidth/2.0, viewHeight/2.0);
                            
                            imagePane.magnificationPush();
                            
                            imagePane.center(bounds, false);
                        }
                    }
                }

                // setFocus is called here on every path, including after the armed-region step
                // above.
                imagePane.setFocus(moveEvent);

                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            };
        });
        popup.add(zoomIn);

        zoomToFit = new JMenuItem("Zoom In To Full Screen");
        zoomToFit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                imagePane.stopPreview();

                if ( imagePane.currentRegion == null && !imagePane.eventHandlers.isInteracting() &&
                        imagePane.armedRegion != null ) {
                    imagePane.setCurrentRegion(imagePane.armedRegion);
                }

                // A magnification is pushed only when no high-res image is showing. updateMenu
                // enables this item only in the single-image layout, where imageItem is non-null.
                if (!imagePane.hiresImageLoaded) {
                    imagePane.magnificationPush();
                }

                // The loaded high-res image is released first when it belongs to another item.
                if (imagePane.hiresImageLoaded &&
                        imageItem != imagePane.hiresImageItem) {
                    imagePane.unloadHiResImage();
                }

                // Another item is loaded at high resolution; the item already shown is instead
                // centred using its thumbnail's global bounds.
                if ( imageItem != imagePane.hiresImageItem ) {
                    imagePane.showHiResImage(imageItem);
                }
                else {
                        ZBounds  imageBounds = imageItem.getThumb().getGlobalBounds();
                        imagePane.center(imageBounds, false);
                }

                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            };
        });
        popup.add(zoomToFit);

        zoomOneToOne = new JMenuItem("Zoom In To 1:1 View");
        zoomOneToOne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imagePane.stopPreview();

                if ( imagePane.currentRegion == null && !imagePane.eventHandlers.isInteracting() &&
                        imagePane.armedRegion != null ) {
                    imagePane.setCurrentRegion(imagePane.armedRegion);
                }

                // Same steps as full-screen zoom, but loading and centring use the one-to-one
                // bounds the pane computes for the image.
                if (!imagePane.hiresImageLoaded) {
                    imagePane.magnificationPush();
                }

                if (imagePane.hiresImageLoaded &&
                        imageItem != imagePane.hiresImageItem) {
                    imagePane.unloadHiResImage();
                }

                if ( imageItem != imagePane.hiresImageItem ) {
                    imagePane.showHiResOneToOneImage(imageItem);
                }
                else {
                        ZBounds bounds = imagePane.getHiresOneToOneBounds(imageItem);
                        imagePane.center(bounds, false);
                        // After centring on an image already shown at high resolution,
                        // removeBiggerMagnification is also called.
                        imagePane.removeBiggerMagnification();
                }

                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            }
        });
        popup.add(zoomOneToOne);
        popup.addSeparator();

        renameImage = new JMenuItem("Rename Image");

        renameImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imagePane.stopPreview();

                // In pan mode only the clicked image is renamed. Otherwise the whole selection is
                // renamed, which updateMenu has already fitted to the click.
                if ( imagePane.eventHandlers.getEventMode() == EventHandlers.PAN_MODE ) {
                    // The clicked image is passed explicitly here, while the selection mode branch
                    // renames whatever is currently selected.
                    imagePane.photomesa.getImagePane().eventHandlers.fileManipHandler.renameSelection(imageItem);
                }
                else {
                    imagePane.photomesa.getImagePane().eventHandlers.fileManipHandler.renameSelection();
                }

                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            }
        });      
        popup.add(renameImage);

        deleteImage = new JMenuItem("Delete Image");
        deleteImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                imagePane.stopPreview();

                // In pan mode only the clicked image is deleted, and nothing happens over empty
                // space; other modes delete the whole selection.
                if ( imagePane.eventHandlers.getEventMode() == EventHandlers.PAN_MODE ) {
                    if ( imageItem != null ) {
                        imagePane.deleteImage(imageItem);
                    }
                }
                else {
                    imagePane.deleteSelectedImages();
                }
                
                SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
            }
        });
        popup.add(deleteImage);

        popup.addSeparator();

        editImage = new JMenuItem("Edit Image");
        editImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                imagePane.stopPreview();

                // With no clicked image, focus is handed back and no editor is started.
                if (imageItem == null) {
                    SwingUtilities.invokeLater(new Runnable() { public void run() { imagePane.requestFocus(); } });
                    return;
                }
                
                // The EditorLauncher constructor receives the image's path and the application
                // object; any exception it throws is caught and reported in the dialog below.
                try {
                    new EditorLauncher(imageItem.getImagePath(), imagePane.photomesa);
                }
                catch (Exception ex) {
                    String editorName = imagePane.photomesa.state.getImageEditor();
                    
                    String msgs[];
                    
                    // The message names the configured editor when one is set, and falls back to
                    // the default editor when the preference is null or empty.
                    if (editorName == null || editorName.length()<=0) {
                        msgs = new String[] { "Cannot lauch default image editor",
                                                "Please set \"Image Editor\" in Preference and try again."
                                            };
                    }
                    else {
                        msgs = new String[] { "Cannot lauch image editor: "+editorName,
                        "Please set \"Image Editor\" in Preference and try again."
                        };
                    }
                    
                    // After an error the dialog is shown, but focus is not requested back on the
                    // pane.
                    JOptionPane.showMessageDialog(imagePane,
                        msgs,
                    "PhotoMesa Information",
                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        popup.add(editImage);

    }


    void   updateMenu()
    {
        // The pane's own selection: the size checks below see the changes made to it here.
        Vector images = imagePane.getSelectionImageItems();
        
        // User right clicks on empty space so clear all selection
        if ( imagePane.eventHandlers.getEventMode() == EventHandlers.SELECTION_MODE 
         && imageItem == null ) {
            imagePane.clearSelection();
        }
        
        // User right clicks on an image that is not in
        // the group so only the image under the cursor is selected
        else if ( imagePane.eventHandlers.getEventMode() == EventHandlers.SELECTION_MODE && 
                imageItem != null && !images.contains(imageItem) ) {
            imagePane.clearSelection();
            
            // The clicked image becomes the only selected item, so the checks below count just
            // that one image.
            imageItem.setSelected(true);
        }
        
        // Pick the menu layout:
        //  1 : no image under mouse, image actions are disabled
        //  2 : a single image, individual operations are available
        //  3 : several images selected, only group operations are available
        int menuLayout = 0;
        
        // Over empty space the layout is 1. A selection of exactly one, or none alongside a
        // clicked image (for example pan mode with nothing selected), gives layout 2. Larger
        // selections give layout 3.
        if ( imageItem == null ) {
            menuLayout = 1;
        }
        else if ( images.size()==1 ) {
            menuLayout = 2;
        }
        else if ( images.size() > 1 ) {
            menuLayout = 3;
        }
        else if ( images.size() == 0 && imageItem != null ) {
            menuLayout = 2;
        }
        
        switch ( menuLayout ) {
        // Layout 1 lands here: every image action is disabled and its plain label restored.
        default:
            // Disable all menu items
            zoomIn.setText("Zoom In");
            zoomIn.setEnabled(false);
            
            deleteImage.setText("Delete Image");
            deleteImage.setEnabled(false);
            
            renameImage.setText("Rename Image");
            renameImage.setEnabled(false);

            zoomToFit.setText("Zoom In To Full Screen");
            zoomToFit.setEnabled(false);
            
            zoomOneToOne.setText("Zoom In To 1:1 View");
            zoomOneToOne.setEnabled(false);

            editImage.setText("Edit Image");
            editImage.setEnabled(false);
            
            break;
             
        case 2:
            // Labels use the clicked item's string form, for example "Delete " followed by
            // imageItem.
            deleteImage.setText("Delete "+imageItem);
            deleteImage.setEnabled(true);

            renameImage.setText("Rename "+imageItem);
            renameImage.setEnabled(true);
            
            ZBounds viewBounds = imagePane.getCamera().getViewBounds();
            
            zoomIn.setText("Zoom In");
            zoomIn.setEnabled(true);

            // The image is at high resolution 
            if ( imagePane.hiresImageLoaded && imagePane.hiresImageItem == imageItem )
            {
                ZBounds extentBounds = imageItem.getThumb().getGlobalBounds();
    	        
                // Full-screen zoom is greyed out when the view already roughly matches the
                // thumbnail's bounds, judged by similarViewBounds.
                if ( similarViewBounds(viewBounds, extentBounds) ) {
                    zoomToFit.setText("Zoom In To Full Screen");
                    zoomToFit.setEnabled(false);
                }
                else {
                    zoomToFit.setText("Zoom In "+imageItem+" To Full Screen");
                    zoomToFit.setEnabled(true);
                }
                
                // The same check against the one-to-one bounds decides the 1:1 item.
                ZBounds oneToOneBounds = imagePane.getHiresOneToOneBounds(imageItem);
                if ( similarViewBounds(viewBounds, oneToOneBounds) ) {
                    zoomOneToOne.setText("Zoom In To 1:1 View");
                    zoomOneToOne.setEnabled(false);
                }
                else {
                    zoomOneToOne.setText("Zoom In "+imageItem+" To 1:1 View");
                    zoomOneToOne.setEnabled(true);
                }
            }
            
            else {
                zoomToFit.setText("Zoom In "+imageItem+" To Full Screen");
                zoomToFit.setEnabled(true);
                
                zoomOneToOne.setText("Zoom In "+imageItem+" To 1:1 View");
                zoomOneToOne.setEnabled(true);
            }
            
            editImage.setText("Edit "+imageItem);
            editImage.setEnabled(true);
            
            break;
        
        case 3:
            // Zoom In is disabled here when the pane reports an empty highlight.
            if ( (imagePane.singleImageHilite && imageItem == null) ||
            		imagePane.hiliteEmpty ) {
                zoomIn.setText("Zoom In");
                zoomIn.setEnabled(false);
            }
            else {
                zoomIn.setText("Zoom In");
                zoomIn.setEnabled(true);
            }
            
            // Group labels count the selection and name the clicked item, for example "Delete 3
            // images [" + imageItem + " ...]".
            deleteImage.setText("Delete "+images.size()+" images [" + imageItem+" ...]");
            deleteImage.setEnabled(true);
            
            zoomToFit.setText("Zoom In To Full Screen");
            zoomToFit.setEnabled(false);
            
            zoomOneToOne.setText("Zoom In To 1:1 View");
            zoomOneToOne.setEnabled(false);
            
            editImage.setText("Edit Image");
            editImage.setEnabled(false);
            
            renameImage.setText("Rename "+images.size()+" images ["+imageItem+" ...]");
            renameImage.setEnabled(true);
            
            break;
        }
        
        // Both zoom-out items depend only on whether a current region exists, whatever the layout.
        if ( imagePane.currentRegion == null ) {
            zoomOut.setEnabled(false);
            zoomOutTop.setEnabled(false);
        }
        else {
            zoomOut.setEnabled(true);
            zoomOutTop.setEnabled(true);
        }
    }

    // Returns true if two given viewbounds are close enough
    boolean   similarViewBounds(ZBounds b1, ZBounds b2)
    {
    	// Relative size differences are measured against b2. For b2 sized 1000x800 and b1 sized
    	// 1050x900, the width difference is 0.05 and the height difference 0.125.
    	double widthDiffPercent = Math.abs((b1.getWidth()-b2.getWidth())/b2.getWidth());
    	double heightDiffPercent = Math.abs((b1.getHeight()-b2.getHeight())/b2.getHeight());
    	
    	// The closer of the two dimensions is tested. In the example above width wins: 0.05 is
    	// within 0.10, the width gap of 50 is within 100, the X gap must also be within 100, and
    	// the Y gap within 900/5 = 180.
    	if ( widthDiffPercent < heightDiffPercent ) {
    		if ( widthDiffPercent > 0.10 ) {
    			return false;
    		}
    		
    		double widthDiff = b2.getWidth()/10.0;
    		if ( Math.abs(b1.getWidth()-b2.getWidth()) > widthDiff ) {
    			return false;
    		}
    		
        	if ( Math.abs(b1.getX()-b2.getX()) > widthDiff ) {
    			return false;
    		}

        	// The cross-axis offset allows a fifth of b1's height, a looser limit than the tenth
        	// of b2 used on the main axis.
        	if ( Math.abs(b1.getY()-b2.getY()) > b1.getHeight()/5.0 ) {
    			return false;
    		}
    		
    	}
    	else {
    		if ( heightDiffPercent > 0.10 ) {
    			return false;
    		}
    		
    		double heightDiff = b2.getHeight()/10.0;
    		if ( Math.abs(b1.getHeight()-b2.getHeight()) > heightDiff ) {
    			return false;
    		}
    		
        	// In the height branch the roles swap: Y must be within a tenth of b2's height, and X
        	// within a fifth of b1's width.
        	if ( Math.abs(b1.getY()-b2.getY()) > heightDiff ) {
    			return false;
    		}

        	if ( Math.abs(b1.getX()-b2.getX()) > b1.getWidth()/5.0 ) {
    			return false;
    		}
    	}
    	
    	return true;
    }
}
