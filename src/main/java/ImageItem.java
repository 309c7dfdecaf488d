import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import edu.umd.cs.jazz.ZCamera;
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZTransformGroup;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.component.ZRectangle;
import edu.umd.cs.jazz.component.ZText;
import edu.umd.cs.jazz.util.ZBounds;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.SwingUtilities;

/**
 * One image file with its thumbnail, grid position and selection state, plus the optional
 * high-resolution overlay and rename label shown over the thumbnail.
 */
public class ImageItem {

    /**
     * Pen width when a thumbnail has no image
     */
    static final int EMPTY_PEN_WIDTH = 1;

    PhotoMesa photomesa;

    /**
     * Image on file system
     */
    File file;

    /**
     * Currently loaded thumbnail
     */
    PMImage thumb;

    /**
     * Level of the currently loaded thumbnail
     * This is set to -1 if there is no thumbnail loaded
     */
    int thumbLevel = -1;

    /**
     * Position of this image in region grid (first column and row is column 0, row 0)
     */
    int row, col;

    /**
     * True if this image is in the current selection
     */
    boolean selected = false;

    /**
     * Region to which we belong (if any)
     */
    Region region;

    /**
     * Current scale we're displayed at.
     */
    double scale = 1;

    ZText text = null;
    ZRectangle rect = null;
    ZVisualLeaf labelLeaf = null;

    public ImageItem (PhotoMesa photomesa, File file) {
	this.photomesa = photomesa;
	this.file = file;

	// Placeholder thumbnail at the level 0 width, with its height taken from the aspect ratio and
	// truncated. For example, a width of 120 at ratio 1.5 gives 80.
	int thumbWidth  = PhotoMesa.THUMB_WIDTHS[0];
	int thumbHeight = (int)(thumbWidth / photomesa.state.getAspectRatio());
	Image image = photomesa.imagePane.createImage (thumbWidth, thumbHeight);
	thumb = new PMImage (image, this);
	// The thin pen marks a thumbnail whose image has not been loaded yet.
	thumb.setPenWidth(EMPTY_PEN_WIDTH);
    }

    public void setRegion (Region region) {
	this.region = region;
    }

    public Region getRegion () {
	return region;
    }

    public boolean isSelected () {
	return selected;
    }

    public void setSelected (boolean select) {
        ImagePane imagePane = photomesa.getImagePane();
	// Selection changes only once a thumbnail level is loaded. Before that the call is ignored and
	// the selection list is untouched.
	if (thumbLevel != -1) {
	    // Acts only on a real change, so the item is added to or removed from the pane's selection
	    // once per change.
	    if (!selected && select) {
		selected = true;
		thumb.setPenColor(PhotoMesa.SELECTION_COLOR);
		thumb.setPenWidth(5);
		if (hiresImage != null) {
		    hiresImage.setPenColor(PhotoMesa.SELECTION_COLOR);
		    hiresImage.setPenWidth(5);
		}
		imagePane.addToSelection(this);
	    } else if (selected && !select) {
		selected = false;
		thumb.setPenColor(Color.black);
		thumb.setPenWidth(imagePane.photomesa.state.getThumbPenWidth());
		if (hiresImage != null) {
		    hiresImage.setPenColor(Color.black);
		    hiresImage.setPenWidth(1);
		}
		imagePane.removeFromSelection(this);
	    }
	}
    }

    public File getFile () {
        return file;
    }

    /**
     * Set the position of this image in the region grid.
     * (0,0) is first column, first row.
     */
    public void setGridPosition (int row, int col) {
    	this.row = row;
	this.col = col;
    }

    public int getGridRow () {
	return row;
    }

    public int getGridCol () {
	return col;
    }

    /**
     * The next thumbnail loaded will be reloaded
     * (because the image or thumbnail on the filesystem has changed)
     */
    public void requestReload () {
	// With -1 the equality check in loadThumb cannot match, so the next load reads the file again.
	thumbLevel = -1;
    }

    public int getThumbLevel () {
	return thumbLevel;
    }

    public void repaint () {
	thumb.repaint();
    }

    /**
     * Delete this image from the filesystem.
     */
    public void delete () {
	// The rename label is removed first so no label is left floating over a deleted image.
	if (labelLeaf != null) {
	    ZNode top = labelLeaf.editor().getTop();
	    top.getParent().removeChild(top);
	    labelLeaf = null;
	    text = null;
	    rect = null;
	}
	if (region != null) {
	    region.remove(this);
	}
	// Expects the thumbnail to have at least one parent node, i.e. to be in the scene.
	ZNode top = getThumb().getParentsReference()[0].editor().getTop();
	top.getParent().removeChild(top);
	file.delete();
	// Thumbnails are removed from both the local and the global location at every level, whichever
	// location is currently set.
	for (int level=0; level < PhotoMesa.THUMB_WIDTHS.length; level++) {
	    File globalFile = new File(getGlobalThumbPath(level));
	    if (globalFile.exists()) {
		globalFile.delete();
	    }
	    File localFile = new File(getLocalThumbPath(level));
	    if (localFile.exists()) {
		localFile.delete();
	    }
	}
    }

    /**
     * Start renaming this image.  Putup a labelLeaf instance on the screen
     * so the user can start editing the name.
     */
    public void interactiveRename () {
        ImagePane imagePane = photomesa.getImagePane();
        ZCamera camera = imagePane.getCamera();

	ZBounds thumbBounds = getThumb().getGlobalBounds();

	text = new ZText(getImageName());
	text.setFont(PhotoMesa.font);
	text.setEditable(true);
	rect = new ZRectangle(text.getBounds());
	rect.setAbsPenWidth(1);
	labelLeaf = new ZVisualLeaf();
	labelLeaf.setFindable(false);
	labelLeaf.setPickable(false);
	labelLeaf.addVisualComponent(rect);
	labelLeaf.addVisualComponent(text);
	imagePane.getTopLayer().addChild(labelLeaf);
	ZTransformGroup transformGroup = labelLeaf.editor().getTransformGroup();
	// Cancels the camera magnification so the label keeps a constant size on screen.
	double inverseScale = 1 / camera.getMagnification();
	transformGroup.scale(inverseScale);
   	// Puts the label's top centre at the thumbnail's bottom centre, with no animation.
   	transformGroup.position(new Point2D.Double(.5, 0), new Point2D.Double(.5, 1), thumbBounds, 0, imagePane.getDrawingSurface());

        ZBounds viewBounds = camera.getViewBounds();
        ZBounds labelBounds = labelLeaf.getGlobalBounds();
        // These steps push the label back inside the view. Global offsets are divided by the group
        // scale to get local units. For example, at magnification 2 the scale is 0.5, so 10 units
        // off screen becomes a 20-unit translate.
        if (labelBounds.getX() < viewBounds.getX())
            transformGroup.translate((viewBounds.getX() - labelBounds.getX())/inverseScale, 0);
        if (labelBounds.getY() < viewBounds.getY())
            transformGroup.translate(0, (viewBounds.getY() - labelBounds.getY())/inverseScale);
        if (labelBounds.getX() + labelBounds.getWidth() > viewBounds.getX() + viewBounds.getWidth())
            transformGroup.translate((viewBounds.getX()+viewBounds.getWidth()-(labelBounds.getX()+labelBounds.getWidth()))/inverseScale, 0);
        if (labelBounds.getY() + labelBounds.getHeight() > viewBounds.getY() + viewBounds.getHeight())
            transformGroup.translate(0, (viewBounds.getY()+viewBounds.getHeight()-(labelBounds.getY()+labelBounds.getHeight()))/inverseScale);
    }

    /**
     * Handle keypress for the interactive rename of an image.
     * Enter completes the rename. Escape cancels it.
     * Any other input modifies the interactive rename string.
     *
     * @return true if we're still renaming an image, false otherwise
     */
    public boolean interactiveRenameKeyPress (KeyEvent event) {
        ImagePane imagePane = photomesa.getImagePane();
        ZCamera camera = imagePane.getCamera();
	// A null event counts as code 0. It ends the rename without renaming and without consuming
	// anything.
	int code = 0;
	if (event != null)
	    code = event.getKeyCode();
	if (code != 0 && code != KeyEvent.VK_ESCAPE && code != KeyEvent.VK_ENTER) {
	    text.keyPressed(event);
	    // The frame is resized to the edited text, and the label is then repositioned and clamped
	    // as in interactiveRename.
	    rect.setRect(text.getBounds());

	    ZTransformGroup transformGroup = labelLeaf.editor().getTransformGroup();
	    transformGroup.position(new Point2D.Double(.5, 0), new Point2D.Double(.5, 1), getThumb().getGlobalBounds(), 0, imagePane.getDrawingSurface());

	    // The group scale plays the role of inverseScale in interactiveRename.
	    double scale = transformGroup.getScale();
            ZBounds viewBounds = camera.getViewBounds();
            ZBounds labelBounds = labelLeaf.getGlobalBounds();
            if (labelBounds.getX() < viewBounds.getX())
                transformGroup.translate((viewBounds.getX() - labelBounds.getX())/scale, 0);
            if (labelBounds.getY() < viewBounds.getY())
                transformGroup.translate(0, (viewBounds.getY() - labelBounds.getY())/scale);
            if (labelBounds.getX() + labelBounds.getWidth() > viewBounds.getX() + viewBounds.getWidth())
                transformGroup.translate((viewBounds.getX()+viewBounds.getWidth()-(labelBounds.getX()+labelBounds.getWidth()))/scale, 0);
            if (labelBounds.getY() + labelBounds.getHeight() > viewBounds.getY() + viewBounds.getHeight())
                transformGroup.translate(0, (viewBounds.getY()+viewBounds.getHeight()-(labelBounds.getY()+labelBounds.getHeight()))/scale);

	    return true;
	} else {
	    if (code == KeyEvent.VK_ENTER) {
		boolean succeeded = renameTo(new File(file.getParentFile(), text.getText()));
		// A failed rename keeps the label up so the user can correct the name.
		if (!succeeded) {
		    return true;
		}
	    }
	    if (code == KeyEvent.VK_ESCAPE) {
		// Escape is consumed so it does not reach other key handlers.
		event.consume();
	    }
	    ZNode top = labelLeaf.editor().getTop();
	    top.getParent().removeChild(top);

	    labelLeaf = null;
	    text = null;
	    rect = null;

	    return false;
	}
    }

    /**
     * Rename the image to the given file
     *
     * @return true if the rename succeeded, false if not (for example if
     *    the file already exists)
     */
    protected boolean renameTo (File file) {
	if (file.exists()) {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	}

	// A rename the system refuses leaves the image and its thumbnails as they were.
	if (!this.file.renameTo(file)) {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	}

	// Thumbnail paths come from this.file, so they must be renamed before this.file is replaced.
	// Only the currently configured location is renamed.
	for (int level=0; level < PhotoMesa.THUMB_WIDTHS.length; level++) {
	    File thumb = new File(getThumbPath(level));
	    thumb.renameTo(new File(thumb.getParentFile(), file.getName()));
	}

	this.file = file;

	return true;
    }

    /**
     * Get the pathname to our thumbnail (either local or global depending
     * on state)
     */
    public String getThumbPath (int level) {
	if (photomesa.state.getLocalThumbnails()) {
	    return getLocalThumbPath(level);
	} else {
	    return getGlobalThumbPath(level);
	}
    }

    /**
     * Get the pathname to our local thumbnail
     */
    String getLocalThumbPath (int level) {
	File parent = file.getParentFile();
	// For example, /p/a.jpg at level 2 gives /p/.photomesa-thumbs/thumbs2/a.jpg.
	return parent + File.separator + PhotoMesa.LOCAL_THUMB_DIR + File.separator + "thumbs" + level + File.separator + file.getName();
    }

    /**
     * Get the pathname to our global thumbnail
     */
    String getGlobalThumbPath (int level) {
	String path = file.getAbsolutePath();
	// The first colon is dropped so a drive path can nest under the thumb directory. For example,
	// C:\p\a.jpg gives <thumbdir>\thumbs0\C\p\a.jpg.
	int index = path.indexOf(':');
	if (index != -1) {
	    path = path.substring(0,index) + path.substring(index+1);
	}
	    
	return photomesa.getThumbDirectory() + File.separator + "thumbs" + level + File.separator + path;
    }

    /**
     * Get the pathname to our image
     */
    public String getImagePath () {
        return file.getAbsolutePath();
    }

    /**
     * Get the name of our image
     */
    public String getImageName () {
        return file.getName();
    }

    /**
     * Get our current thumbnail
     */
    public PMImage getThumb() {
        return thumb;
    }

    /**
     * Get the high resolution version of the image.
     */
    PMImage getHiResImage() {
	Image image = Toolkit.getDefaultToolkit().createImage(getImagePath());
	MediaTracker tracker = new MediaTracker(photomesa.getImagePane());
	tracker.addImage(image, 0);
	try {
	    // Blocks until loading ends. If interrupted, the image may be incomplete.
	    tracker.waitForID (0);
	} catch(InterruptedException e) {
	    System.out.println("Couldn't load image: " + image);
	    // Do nothing, we don't care
	}

	PMImage pmImage = new PMImage(image, this);
	pmImage.setPenWidth(1);
	return pmImage;
    }

    boolean unloadHiResImageRequest = false;
    boolean displayHiResImageRequest = false;
    PMImage hiresImage = null;
    ZVisualLeaf hiresImageLeaf = null;

    /**
     * Observer of the high resolution image being loaded. The toolkit holds observers weakly, so
     * this keeps it until the image has arrived.
     */
    ImageObserver hiresObserver = null;

    void loadHiResOneToOneImage () {
	Toolkit toolkit = Toolkit.getDefaultToolkit();

	// These reset so notifyOneToOne fires exactly once, when the second of width and height
	// arrives.
	imageHeight=-1;
	imageWidth=-1;
	notified = false;
	Image image = toolkit.createImage(getImagePath());
	// Loads asynchronously at natural size. The observer is called from the image loading thread,
	// not the event thread.
	toolkit.prepareImage(image, -1, -1, hiresObserver = new ImageObserver() {
	    public boolean imageUpdate (Image img, int infoflags,
					int x, int y, int width, int height) {
		ImagePane imagePane = photomesa.getImagePane();
		if ((infoflags & WIDTH) == WIDTH) {
		    imageWidth = width;
		    if (imageHeight != -1 && !notified) {
			imagePane.notifyOneToOne(ImageItem.this,
						 imageWidth, imageHeight);
			notified=true;
		    }
		}
		if ((infoflags & HEIGHT) == HEIGHT) {
		    imageHeight = height;
		    if (imageWidth != -1 && !notified) {
			imagePane.notifyOneToOne(ImageItem.this,
						 imageWidth, imageHeight);
			notified=true;
		    }
		}

		// Locked with displayHiResImage and unloadHiResImage, which read and set the same requests.
		if ((infoflags & ALLBITS) == ALLBITS) { synchronized (ImageItem.this) {
		    hiresImage = new PMImage(image, ImageItem.this,
					       width, height);
		    hiresImage.setPenWidth(1);
		    // An unload requested while loading is honoured here by discarding the image at once.
		    if (unloadHiResImageRequest) {
			hiresImage.getImage().flush();
			hiresImage = null;
			unloadHiResImageRequest = false;
			displayHiResImageRequest = false;
		    } else if (displayHiResImageRequest) {
			// Display is handed to the Swing event thread because this callback runs elsewhere.
			SwingUtilities.invokeLater (new Runnable() {
			    public void run () {
				displayHiResImage();
			    }
			});
		    }
		    // Returning false stops further updates once all bits are in.
		    return false;
		} }
		return true;
	    }
	});
    }

    void loadHiResImage () {
	Toolkit toolkit = Toolkit.getDefaultToolkit();

	Image image = toolkit.createImage(getImagePath());
	toolkit.prepareImage(image, -1, -1, hiresObserver = new ImageObserver() {
	    public boolean imageUpdate (Image img, int infoflags,
					int x, int y, int width, int height) {
		if ((infoflags & ALLBITS) == ALLBITS) { synchronized (ImageItem.this) {
		    hiresImage = new PMImage(image, ImageItem.this,
					     width, height);
		    hiresImage.setPenWidth(1);
		    if (unloadHiResImageRequest) {
			hiresImage.getImage().flush();
			hiresImage = null;
			unloadHiResImageRequest = false;
			displayHiResImageRequest = false;
		    } else if (displayHiResImageRequest) {
			SwingUtilities.invokeLater (new Runnable() {
			    public void run () {
				displayHiResImage();
			    }
			});
		    }
		    return false;
		} }
		return true;
	    }
	});
    }

    synchronized void unloadHiResImage () {
	if (hiresImage == null) {
	    // Loading is still pending, so the observer acts on this request when the image arrives.
	    unloadHiResImageRequest = true;
	} else {
	    // The overlay is on screen only once displayHiResImage has run.
	    if (hiresImageLeaf != null) {
		ZNode top = hiresImageLeaf.editor().getTop();
		top.getParent().removeChild(top);
		hiresImageLeaf = null;
	    }
	    hiresImage.getImage().flush();
	    hiresImage = null;
	}
    }

    synchronized void displayHiResImage () {
	if (hiresImage == null) {
	    // The image is not loaded yet, so the observer calls back here when it arrives.
	    displayHiResImageRequest = true;
	} else {
	    ImagePane imagePane = photomesa.getImagePane();
	    hiresImageLeaf = new ZVisualLeaf(hiresImage);
	    imagePane.getLayer().addChild(hiresImageLeaf);
	    ZTransformGroup transformGroup = hiresImageLeaf.editor().getTransformGroup();
	    ZBounds thumbBounds = getThumb().getGlobalBounds();
	    // Shrinks the image to the thumbnail's width. For example, 100 / 2000 gives 0.05.
	    transformGroup.scale(thumbBounds.getWidth() / hiresImage.getWidth());
	    transformGroup.position(new Point2D.Double(0,0), new Point2D.Double(0,0), thumbBounds, 0, imagePane.getDrawingSurface());
	    ZNode top = hiresImageLeaf.editor().getTop();
	    // Clicks and searches go to the thumbnail underneath, not to the overlay.
	    top.setFindable(false);
	    top.setPickable(false);
	    imageWidth = hiresImage.getImage().getWidth(imagePane);
	    imageHeight = hiresImage.getImage().getHeight(imagePane);
	    photomesa.setStatusBarAuxText(getImagePath() + "       (" + imageWidth + "x" + imageHeight + " pixels)");
	}
    }

    /**
     * Written by the loading observer and by displayHiResImage. The value -1 means unknown.
     */
    int imageHeight=-1, imageWidth=-1;
    boolean notified=false;

    /**
     * Load the thumbnail at the given level.
     */
    void loadThumb (int thumbLevel) {
	if (thumbLevel >= photomesa.getNumThumbLevels()) {
	    throw new RuntimeException("Invalid thumb level: " + thumbLevel);
	}
	// A level that is already loaded is not reread, unless requestReload reset it.
	if (this.thumbLevel == thumbLevel) {
	    return;
	}
        ImagePane imagePane = photomesa.getImagePane();

	// With no file, the current image is kept but the level is still recorded, so no retry happens
	// until requestReload.
	if (new File(getThumbPath(thumbLevel)).exists()) {
	    Image image = Toolkit.getDefaultToolkit().createImage(getThumbPath(thumbLevel));
	    MediaTracker tracker = new MediaTracker(imagePane);
	    tracker.addImage(image, 0);
	    try {
		tracker.waitForID (0);
	    } catch(InterruptedException e) {
		System.out.println("Couldn't load image: " + thumb);
		// Do nothing, we don't care
	    }
	    thumb.setImage(image);
	}
        this.thumbLevel = thumbLevel;
    }

    /**
     * Create the thumbnail file in the given level for this original image
     * If image is not null, use this image as the thumbnail otherwise, load the
     * original image
     */
    BufferedImage createThumbFile (int thumbLevel, Image image)
                                   throws RuntimeException {

	if (thumbLevel >= photomesa.getNumThumbLevels()) {
	    throw new RuntimeException("Invalid thumb level: " + thumbLevel);
	}

	ImagePane imagePane = photomesa.getImagePane();

	// Create the thumb file
	File thumbFile = new File(getThumbPath(thumbLevel));

	File parent = thumbFile.getParentFile();
	// Creates the whole thumbs<level> directory chain on first use.
	if (!parent.exists()) {
	    parent.mkdirs();
	}

	if (image == null) {
	    image = Toolkit.getDefaultToolkit().createImage(getImagePath());
	    MediaTracker tracker = new MediaTracker(imagePane);
	    tracker.addImage(image, 0);
	    try {
		tracker.waitForID (0);
	    } catch(InterruptedException e) {
		System.out.println("Couldn't load image: " + image);
		// Do nothing, we don't care
	    }
	}

	// Find the original image's dimensions
	int imageWidth  = image.getWidth(imagePane);
	int imageHeight = image.getHeight(imagePane);

	// Non-positive sizes mean the image failed to load or decode.
	if (imageWidth <= 0 || imageHeight <= 0) {
	    throw new RuntimeException("Empty image: "+getImagePath());
	}

	// Find the dimension of the thumbnail
	int thumbWidth;
	int thumbHeight;
	// Landscape images get the level width. For example, 200 and 3000x2000 give 200*2000/3000 =
	// 133. A zero result becomes 2.
	if (imageWidth > imageHeight) {
	    thumbWidth  = PhotoMesa.THUMB_WIDTHS[thumbLevel]; 
	    thumbHeight = thumbWidth * imageHeight / imageWidth;
	    if (thumbHeight == 0)
		thumbHeight = 2;
	} else {
	    // Portrait and square images get the height derived from the aspect ratio. For example,
	    // 200/1.5 = 133, and 2000x3000 gives width 133*2000/3000 = 88.
	    thumbHeight = (int)(PhotoMesa.THUMB_WIDTHS[thumbLevel] / photomesa.state.getAspectRatio());
	    thumbWidth  = thumbHeight * imageWidth / imageHeight; 
	    if (thumbWidth == 0)
		thumbWidth = 2;
	}

	// Scale the input image to this size
	BufferedImage thb = 
	    new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);

	thb.getGraphics().drawImage(image, 0,0,thumbWidth,thumbHeight, imagePane);

	// Save the file
	// Write errors are printed, not thrown, and the scaled image is returned either way.
	try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
	    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fileOutputStream);
	    encoder.encode(thb);
	} catch(Exception e) {
	    System.out.println(e);
	}

        // Free the Image's resources
	image.flush();
	image = null;
	thb.flush();

	return thb;
    }

    /**
     * Get the image name as our string
     */
    public String toString () {
	return file.getName();
    }
}
