import edu.umd.cs.jazz.ZSceneGraphObject;
import edu.umd.cs.jazz.event.ZFilteredEventHandler;
import edu.umd.cs.jazz.event.ZMouseEvent;
import edu.umd.cs.jazz.util.ZCanvas;
import edu.umd.cs.jazz.util.ZSceneGraphPath;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Event handler to support file operations within photomesa
 */
class FileManipEventHandler extends ZFilteredEventHandler {

	/**
	 * Back pointer to ImagePane.
	 */
	ImagePane imagePane = null;

	/**
	 * Canvas
	 */
	ZCanvas canvas;

	/**
	 * Current image item under the cursor
	 */
	ImageItem currentImageItem = null;

	/**
	 * Current image item being renamed
	 */
	ImageItem renamingImageItem = null;

	/**
	 * True when renaming entire selection
	 */
	boolean renamingSelection = false;

	/**
	 * Create file operations event handler
	 */
	public FileManipEventHandler(ImagePane imagePane, 
								 ZSceneGraphObject sgo,
								 ZCanvas canvas) {
		super(sgo, canvas);
		this.imagePane = imagePane;
		this.canvas = canvas;

		// Only watch mouse moved (to figure out current image)
		getMouseFilter().rejectAllEventTypes();
		// Only mouse moves pass the filter, which keeps currentImageItem following the pointer.
		getMouseFilter().setAcceptsMouseMoved(true);
	}

	/**
	 * Request keyboard focus on mouse press
	 */
	public void filteredMousePressed(ZMouseEvent e) {
		canvas.requestFocus();
	}

	/**
	 * Track current image node
	 */
	public void filteredMouseMoved(ZMouseEvent e) {
		ZSceneGraphPath path = e.getPath();
		// The hit object must be a PMImage or null; any other node type throws ClassCastException
		// here.
		PMImage node = (PMImage) path.getObject();

		if (node == null) {
			currentImageItem = null;
		} else {
			currentImageItem = node.getImageItem();
		}
	}

	/**
	 * Handle keyboard control for file operations
	 */
	public void filteredKeyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();

		switch (keyCode) {
		// F2 returns at once, so it is never also fed into a rename in progress.
		case KeyEvent.VK_F2:
			if (currentImageItem != null) {
				startRename(currentImageItem);
			}
			return;
		}

		// Rename of single or multiple files
		if (renamingImageItem != null) {
			// A false return ends the rename. The handlers disabled in startRename are then
			// restored.
			if (!renamingImageItem.interactiveRenameKeyPress(e)) {

				// Restore old event handling state by reactivating event handlers
				// as necessary.  Otherwise, we'll get interference from the arrow
				// keys moving and zooming the view
				imagePane.eventHandlers.keyNavHandler.setActive(true);
				imagePane.eventHandlers.previewHandler.getMouseFilter().acceptAllEventTypes();

				// Escape cancels the rename of the whole selection
				if (keyCode == KeyEvent.VK_ESCAPE) renamingSelection = false;

				// Renaming all selected images
				if (renamingSelection == true) {
					File baseRenameFile;
					File renamingFile;
					int dotOffset;
					String baseName, ext;
					// The counter is shared across the whole selection. Example: base "a.jpg"
					// gives "a 1.jpg", "a 2.jpg", skipping names already on disk.
					int counter = 1;
					baseRenameFile = renamingImageItem.getFile();
					Vector imageItemVector = imagePane.getSelectionImageItems();

					// Rename all selected images, skipping first item selected
					for (int f = 1; f < imageItemVector.size(); f++) {
						ImageItem imageItem = (ImageItem) imageItemVector.elementAt(f);


						// Find a valid unique name
						// When renaming multiple files, number them appropriately
						do {
							// A name without a dot has no extension: the number goes at its end.
							dotOffset = baseRenameFile.getName().lastIndexOf('.');
							if (dotOffset < 0) dotOffset = baseRenameFile.getName().length();
							baseName = baseRenameFile.getName().substring(0, dotOffset);
							ext = baseRenameFile.getName().substring(dotOffset, 
																	 baseRenameFile.getName().length());
							baseName += (" " + counter);
							baseName += ext;
	
							renamingFile = new File(baseRenameFile.getParentFile(), baseName);
							counter++;
						} while (renamingFile.exists());
	
						// Rename actual file and update image view
						imageItem.renameTo(renamingFile);
					}
					renamingSelection = false;
				}

				renamingImageItem = null;
			}
		} else { 
			// Plain keyboard deleting image
			switch (keyCode) {
			case KeyEvent.VK_DELETE: 
				// In pan mode Delete removes the image under the pointer. In other modes it
				// removes the whole selection.
				if (imagePane.eventHandlers.getEventMode() == 
					EventHandlers.PAN_MODE) {
					if (currentImageItem != null) {
						imagePane.deleteImage(currentImageItem);
					}
				} else {
					imagePane.deleteSelectedImages();
				}
				// Consumed so the Edit menu's Delete does not delete again.
				e.consume();
				break;
			}

		}	
	}

	/**
	 * Cancel current interactive rename
	 */
	void cancelRename() {
		if (renamingImageItem != null) {
			// This is the same null-event call startRename uses to drop an earlier rename.
			renamingImageItem.interactiveRenameKeyPress(null);
			renamingImageItem = null;
			renamingSelection = false;
			imagePane.eventHandlers.keyNavHandler.setActive(true);
			imagePane.eventHandlers.previewHandler.getMouseFilter().acceptAllEventTypes();
		}
	}

	/**
	 * Start renaming image
	 */
	protected void startRename(ImageItem imageItem) {

		// Cancel any current renames
		if (renamingImageItem != null) {
			renamingImageItem.interactiveRenameKeyPress(null);
		}

		imageItem.interactiveRename();
		renamingImageItem = imageItem;

		// Capture keyboard for heads down typing
		// But allow canvas to get keyboard input
		imagePane.eventHandlers.keyNavHandler.setActive(false);
		imagePane.stopPreview();
		imagePane.eventHandlers.previewHandler.getMouseFilter().rejectAllEventTypes();

		// Invoke canvas focus later to give attached components a chance
		// to initialize first
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
    			canvas.requestFocus();
			}
		});
	}

	/**
	 * Rename the entire selection
	 */
	public void renameSelection() {

		Vector imageItemVector = imagePane.getSelectionImageItems();
		// An empty selection does nothing.
		if (imageItemVector.size() < 1) {
			return;
		}

		ImageItem imageItem = (ImageItem) imageItemVector.elementAt(0);
		canvas.requestFocus();
		startRename(imageItem);
		// Set after startRename; the rest of the selection is renamed when this rename ends.
		renamingSelection = true;
	}
	
	/**
	 * Rename entire selection given selected image item
	 */
	public void renameSelection(ImageItem imageItem) {
		if (imageItem == null) {
			return;
		}

		canvas.requestFocus();
		startRename(imageItem);
		renamingSelection = true;
	}
}
