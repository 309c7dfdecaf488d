import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Clipboard and drag payload offering the selected images as a file list. If export sizing is on,
 * the list holds resized temporary copies instead of the originals.
 */
public class ImageTransferable implements Transferable,ClipboardOwner {
    PhotoMesa photomesa = null;
    DataFlavor[] flavors = { DataFlavor.javaFileListFlavor };
    Vector origFileList;
    Vector copyFileList;

    public ImageTransferable (PhotoMesa photomesa, Vector imageItemList) {
        this.photomesa = photomesa;
        if (photomesa.state.getExportImageSizeEnabled()) {
            // Populate original files
            origFileList = new Vector();
            copyFileList = new Vector();
            // For each file in the selected images,
            for (Enumeration e = imageItemList.elements(); e.hasMoreElements(); ) {
                ImageItem imageItem = (ImageItem)e.nextElement();
                File file = imageItem.getFile();
                // Identify a temp file with this name
                String fname = photomesa.getThumbDirectory() + File.separator + "temp" + File.separator + file.getName();
                File tempFile = new File(fname);
                // Make sure the temp file name is unique
                int n = 1;
                // A counter goes before the last dot, always built from the base name. For
                // example, a.jpg becomes a1.jpg, then a2.jpg. A name taken by an earlier image of
                // this transfer (same name, another folder) counts as taken too.
                while (tempFile.exists() || copyFileList.contains(tempFile)) {
                    int index = fname.lastIndexOf('.');
                    String newname;
                    if (index != -1) {
                        newname = fname.substring(0,index) + n + fname.substring(index);
                    } else {
                        newname = fname + n;
                    }
                    tempFile = new File(newname);
                    n++;
                }
                // Save the original file name and temp file name
                origFileList.add(file);
                copyFileList.add(tempFile);
                File dir = tempFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                    // The directory is registered before its files. Because deleteOnExit runs in
                    // reverse order, the files go first and the now-empty directory can be
                    // removed.
                    dir.deleteOnExit();
                }
            }
            // Create small copies of the image (so the files are smaller in size)
            createSmallImages();
        } else {
            // Populate original files
            copyFileList = new Vector();
            // For each file in the selected images,
            for (Enumeration e = imageItemList.elements(); e.hasMoreElements(); ) {
                ImageItem imageItem = (ImageItem)e.nextElement();
                File file = imageItem.getFile();
                // Originals are passed unchanged. origFileList stays null, which lostOwnership
                // checks for.
                copyFileList.add(file);
            }
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.equals(flavors[0])) return true;
        return false;
    }
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(DataFlavor.javaFileListFlavor))
	    return copyFileList;
	else
	    throw new UnsupportedFlavorException(flavor);
    }
    public void lostOwnership (Clipboard clip, Transferable trans) {
        // Clear out transfer data
        if (origFileList != null)
            origFileList.clear();
        // This also empties the list handed out by getTransferData, since it is the same Vector.
        copyFileList.clear();
    }
    
    void createSmallImages () {
        // Load original and write off smaller copy
        int thumbWidth, thumbHeight;
        ImagePane imagePane = photomesa.getImagePane();
        for (int i=0; i<origFileList.size(); i++) {
            // Load high-resolution image
            String fname = ((File)origFileList.get(i)).getAbsolutePath();
            Image inputImage = Toolkit.getDefaultToolkit().createImage(fname);
	    MediaTracker tracker = new MediaTracker(imagePane);
	    tracker.addImage(inputImage, 0);
	    try {
		tracker.waitForID (0);
	    } catch(InterruptedException e) {
		System.out.println("Couldn't load image: " + inputImage);
		// Do nothing, we don't care
	    }
            // Find the original image's dimensions
	    int imageWidth  = inputImage.getWidth(imagePane);
	    int imageHeight = inputImage.getHeight(imagePane);
	    if (imageWidth <= 0 || imageHeight <= 0) {
		throw new RuntimeException("Empty image: "+inputImage);
	    }
	    // Find the dimension of the thumbnail
            if (imageWidth > imageHeight) {
                thumbWidth = photomesa.state.getExportImageSize();
                thumbHeight = thumbWidth * imageHeight / imageWidth;
            } else {
                thumbHeight = photomesa.state.getExportImageSize();
                thumbWidth = thumbHeight * imageWidth / imageHeight; 
            }
	    // Scale the input image to this size
	    BufferedImage outputImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
	    outputImage.getGraphics().drawImage(inputImage, 0, 0, thumbWidth, thumbHeight, imagePane);
	    tracker.addImage(outputImage, 0);
	    try {
		tracker.waitForID(0);
	    } catch (InterruptedException e) {
		System.out.println("Couldn't create image: " + outputImage);
	    }
	    // Save the file
	    try (FileOutputStream fileOutputStream = new FileOutputStream((File)copyFileList.get(i))) {
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fileOutputStream);
                JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(outputImage);
                // Quality comes from settings. false leaves the tables unconstrained to the
                // baseline range.
                param.setQuality(photomesa.state.getJPEGEncodeQuality(), false);
                encoder.setJPEGEncodeParam(param);
		encoder.encode(outputImage);
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	    inputImage.flush();
	    outputImage.flush();
            ((File)copyFileList.get(i)).deleteOnExit();
	}
    }
}
