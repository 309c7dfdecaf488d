/*
 * Side panel showing a "Detail" canvas above a "Selection" canvas. The selection canvas holds a
 * grid layout group of large thumbnails that addToSelection and removeFromSelection keep in step
 * with the selected image items. When the added item is selected, its high-resolution image
 * replaces the detail canvas contents on the event thread. Whenever this pane is the visible tab,
 * the cameras are recentred after each change and on resize.
 */
import edu.umd.cs.jazz.ZGridLayoutManager;
import edu.umd.cs.jazz.ZLayoutGroup;
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.util.ZCanvas;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SelectionPane extends JPanel {

    /**
     * Grid cells are 100 units wide and two thirds of that (about 66.7) high, in 2 columns with 10
     * units of spacing each way.
     */
    static final int SELECTION_THUMB_WIDTH = 100;
    static final int SELECTION_THUMB_SPACE = 10;
    static final int SELECTION_COLUMNS     = 2;
    
    PhotoMesa photomesa;

    ZCanvas detail;
    ZCanvas selection;
    
    ZLayoutGroup layoutGroup;
    
    public SelectionPane(PhotoMesa photomesa) {
        this.photomesa = photomesa;
        
        detail    = new ZCanvas();
        selection = new ZCanvas();
        
        JPanel detailPanel = new JPanel();
        JPanel imagePanel = new JPanel();

        // Layout
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);

        c.weightx    = 1.0;
        c.weighty    = 1.0;
        c.anchor     = GridBagConstraints.NORTHWEST;
        // REMAINDER ends the row after each component, so the two panels stack vertically, and
        // equal weights split the spare height between them.
        c.gridwidth  = GridBagConstraints.REMAINDER; //end row
        c.fill       = GridBagConstraints.BOTH;

        
        gridbag.setConstraints(detailPanel, c);
        gridbag.setConstraints(imagePanel, c);

        // DETAIL
        detail.setNavEventHandlersActive(false);
        detailPanel.setBorder(BorderFactory.createTitledBorder("Detail"));
        detailPanel.setLayout(new BorderLayout());
        detailPanel.add(detail, BorderLayout.CENTER);
        add(detailPanel);

        // SELECTION
        layoutGroup = new ZLayoutGroup();
        layoutGroup.setLayoutManager(new ZGridLayoutManager(1, SELECTION_COLUMNS, SELECTION_THUMB_WIDTH, 2.0 * SELECTION_THUMB_WIDTH / 3.0, SELECTION_THUMB_SPACE, SELECTION_THUMB_SPACE));
        selection.getLayer().addChild(layoutGroup);
        selection.setNavEventHandlersActive(false);
        imagePanel.setBorder(BorderFactory.createTitledBorder("Selection"));
        imagePanel.setLayout(new BorderLayout());
        imagePanel.add(selection, BorderLayout.CENTER);
        add(imagePanel);


        selection.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    // Recentres only while this pane is the selected tab.
                    if ((photomesa.tabbedPane.getSelectedComponent() == SelectionPane.this) && (selection.getLayer().getNumChildren() > 0)) {
                        selection.getCamera().center(selection.getLayer().getBounds(), 0, selection.getDrawingSurface());
                        detail.getCamera().center(detail.getLayer().getBounds(), 0, detail.getDrawingSurface());
                    }
                }
            });
    }

    void clearSelection() {
        layoutGroup.removeAllChildren();
    }
    
    void addToSelection(ImageItem imageItem) {
        
        // Grab a thumb of the image and put it in the selection list
        int thumbIndex = PhotoMesa.THUMB_WIDTHS.length - 1;
        String thumbPath = imageItem.getThumbPath(thumbIndex);

        File file;
        
        file = new File(thumbPath);
        // If the thumbnail file is absent nothing is added, but the layout, detail and centring
        // steps below still run.
        if (file.exists()) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image thumbImg = toolkit.createImage(thumbPath);
            PMImage pmThumb = new PMImage(thumbImg, imageItem, thumbIndex);
            // The copy takes the same pen colour as the item's thumbnail in the main view.
            pmThumb.setPenColor(imageItem.getThumb().getPenColor());

            MediaTracker mt = new MediaTracker(this);
            mt.addImage(thumbImg, 0);
            
            try {
                // Blocks until the image is fully loaded so its size is known before layout; if
                // waiting throws, the thumbnail is dropped.
                mt.waitForID(0);
                ZVisualLeaf leaf = new ZVisualLeaf(pmThumb);
                // Asks the editor for a transform group above the leaf so that getTop returns the
                // decorated chain, which is what removeFromSelection later removes.
                leaf.editor().getTransformGroup();
                layoutGroup.addChild(leaf.editor().getTop());
            }
            catch (Exception e) {
            }
        }

        layoutGroup.validate();
        
        // if image is selected, show hi-res version in the detail view
        if (imageItem.isSelected()) {
            // Deferred to the event thread and skipped if the pane is hidden by then; the detail
            // canvas only ever holds one image.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (isVisible()) {
                            PMImage image = imageItem.getHiResImage();
                            ZVisualLeaf imageLeaf = new ZVisualLeaf(image);
                            detail.getLayer().removeAllChildren();
                            detail.getLayer().addChild(imageLeaf);
                            detail.getCamera().center(detail.getLayer().getBounds(), 0, detail.getDrawingSurface());
                        }
                    }
                });
        }

        if ((photomesa.tabbedPane.getSelectedComponent() == this) && (selection.getLayer().getNumChildren() > 0)) {
            selection.getCamera().center(selection.getLayer().getBounds(), 0, selection.getDrawingSurface());
        }
    }
    
    void removeFromSelection(ImageItem imageItem) {
        ZNode children[] = layoutGroup.getChildren();
        int i;
        
        for (i = 0; i < children.length; i++) {
            ZNode child = children[i];

            // The editor's node is the leaf under any decorators, and its first visual component
            // is the PMImage added by addToSelection.
            ZVisualLeaf leaf = (ZVisualLeaf)child.editor().getNode();
            PMImage image = (PMImage)leaf.getFirstVisualComponent();
            ImageItem item = image.getImageItem();
            
            if (item == imageItem) {
                // Removes the top of the decorator chain and stops at the first match; the detail
                // view is left unchanged.
                layoutGroup.removeChild(children[i].editor().getTop());
                break;
            }
        }

        layoutGroup.validate();        

        if ((photomesa.tabbedPane.getSelectedComponent() == this) && (selection.getLayer().getNumChildren() > 0)) {
            selection.getCamera().center(selection.getLayer().getBounds(), 0, selection.getDrawingSurface());
            detail.getCamera().center(detail.getLayer().getBounds(), 0, detail.getDrawingSurface());
        }
    }
}
