/*
 * Groups a set of image items into one region of the photo view and manages how that region looks:
 * its border fill and pen, a text label, and the order of its items. The constructor claims each
 * item for this region and sorts the shared item vector with the sort type from the application
 * state. The imageItemsGrid and its numRows and numCols are set from outside and drive the
 * geometry queries and remove(). The label is built lazily by updateLabel, which needs a border,
 * and is torn down by removeLabel or clear(). Fill colour always passes through getBalancedColor,
 * so a balance change needs only updateColor().
 */
import edu.umd.cs.jazz.ZDrawingSurface;
import edu.umd.cs.jazz.ZGroup;
import edu.umd.cs.jazz.ZNode;
import edu.umd.cs.jazz.ZTransformGroup;
import edu.umd.cs.jazz.ZVisualLeaf;
import edu.umd.cs.jazz.component.ZRectangle;
import edu.umd.cs.jazz.component.ZShape;
import edu.umd.cs.jazz.component.ZText;
import edu.umd.cs.jazz.util.ZBounds;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

public class Region {

    /**
     * Pen and background colours for a label in its normal and its selected (forced) state;
     * updateLabel picks one pair from its forceShow flag.
     */
    static Color LABEL_PEN                 = new Color(0.65f, 0.65f, 0.65f);
    static Color LABEL_BACKGROUND          = Color.white;
    static Color LABEL_SELECTED_PEN        = Color.black;
    static Color LABEL_SELECTED_BACKGROUND = new Color(1.0f, 1.0f, 0.4f);
    
    /**
     * Values for labelPosition that updateLabel's switch understands; any other value leaves the
     * label wherever it was last placed.
     */
    static final int LABELS_ON_BOTTOM = 1;
    static final int LABELS_IN_CENTER = 2;

    PhotoMesa photomesa;
    Vector    imageItems;
        
    /**
     * Rows by columns of the region's items; cells emptied by remove() hold null, so every loop
     * over the grid skips null cells.
     */
    ImageItem[][] imageItemsGrid = null;
    int           numRows;
    int           numCols;
    
    ZGroup    group;
    ZShape    border;
    /**
     * Label nodes are all null together when no label exists, and are created together in
     * createLabel.
     */
    ZVisualLeaf labelLeaf = null;
    ZText       labelText = null;
    ZRectangle  labelRect = null;
    String    directory; // where the dir that contains the imgs in region came from
    String    name;
    long      date;
    Color     color        = null;
    double    colorBalance = 0;
    int       labelPosition = LABELS_ON_BOTTOM;
    /**
     * While true, updateLabel returns before creating or moving the label.
     */
    boolean   removing = false;
   
    Region(PhotoMesa photomesa, Vector imageItems) {
        this.photomesa         = photomesa;
        this.imageItems        = imageItems;
        
        // tell the items what their parent region is
        for (Enumeration e = imageItems.elements(); e.hasMoreElements(); ) {
            ImageItem item = (ImageItem) e.nextElement();
            item.setRegion(this);
        }
        
        sort(photomesa.state.getSortType());
    }
    
    public Object clone() {
        // Shares the same imageItems vector rather than a copy, so building the clone points every
        // item's region back at the clone and re-sorts the shared vector; colour and label
        // position are not carried over.
        Region r = new Region(photomesa, imageItems);
        r.setName(name);
        r.setDirectory(directory);
        r.setDate(date);
        return r;
    }
    
    void clear() {
        removeLabel();
    }
    

    //////////////////////////////////////////////////////////////////////////////
    // 
    //  G E O M E T R Y
    //
    //////////////////////////////////////////////////////////////////////////////

    Point2D getCenterOfMass() {
        // Averages the global centres of the thumbnails present in the grid; cells with no item or
        // no thumb add nothing to the count.
        double sumx = 0;
        double sumy = 0;
        int numComponents = 0;

        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                if (imageItemsGrid[row][col] == null) {
                    continue;
                }
                
                PMImage image = imageItemsGrid[row][col].getThumb();

                if (image != null) {
                    ZBounds bounds = image.getGlobalBounds();

                    sumx += (bounds.getX() + 0.5 * bounds.getWidth());
                    sumy += (bounds.getY() + 0.5 * bounds.getHeight());
                    numComponents++;
                }
            }
        }

        // With no thumbnails counted this is 0/0 in double arithmetic, so both coordinates come
        // back NaN.
        return new Point2D.Double(sumx / numComponents,
                                  sumy / numComponents);
    }
    
    /**
     * Returns the cell containing the point
     */
    Point getGridPt(Point2D pt) {
        int row = 0;
        int col = 0;
        
        // Scans column by column, then row by row, and stops at the first thumbnail whose right
        // edge lies right of the point and whose bottom edge lies below it, so the point counts as
        // inside the first cell that has not ended before it. If nothing matches, col ends at
        // numCols, and row ends at numRows when the grid has columns.
        grid_search:
        for (col = 0; col < numCols; col++) {
            for (row = 0; row < numRows; row++) {
                if (imageItemsGrid[row][col] == null) {
                    continue;
                }
                
                ZBounds bounds = imageItemsGrid[row][col].getThumb().getGlobalBounds();
                
                if (    (bounds.getX() + bounds.getWidth())  > pt.getX()
                     && (bounds.getY() + bounds.getHeight()) > pt.getY()) {
                    
                    break grid_search;
                }
            }
        }
                        
        // x holds the column and y the row.
        return new Point(col, row);
    }

    
    //////////////////////////////////////////////////////////////////////////////
    // 
    //  R E G I O N   A T T R I B U T E S
    //
    //////////////////////////////////////////////////////////////////////////////

    void setColor(Color c) {
        color = c;
        if (border != null) {
            if (c == null) {
                border.setFillPaint(null);
            }
            else {
                // The stored colour stays unbalanced so a later balance change can be reapplied by
                // updateColor.
                Color balanced = getBalancedColor(c);
                border.setFillPaint(balanced);
            }
        }
    }
    
    Color getColor() {
        return color;
    }
    
    void updateColor() {
        if (border != null) {
            if (color == null) {
                border.setFillPaint(null);
            }
            else {
                Color balanced = getBalancedColor(color);
                border.setFillPaint(balanced);
            }
        }
    }
    
    Color getBalancedColor(Color c) {
        // The balance is inverted into a weight: below 0.5 the colour is scaled toward black,
        // otherwise blended toward white, and a weight of exactly 0.5 returns the colour
        // unchanged. For example, balance 0.75 gives weight 0.25, rescaled to 0.5, so red 200
        // becomes 100. Balance 0.25 gives weight 0.75, rescaled to 0.5, so red 100 becomes 177. A
        // balance between 0 and 1 keeps every channel within 0 to 255, the only range the Color
        // constructor accepts.
        double weight = 1.0 - photomesa.state.getColorBalance();
        int avg    = 0;
        int orgRed = c.getRed();
        int orgGrn = c.getGreen();
        int orgBlu = c.getBlue();
        int red;
        int grn;
        int blu;
        
        if (weight < 0.5) {
            weight *= 2.0;
            red = (int)(avg + weight * (orgRed - avg));
            grn = (int)(avg + weight * (orgGrn - avg));
            blu = (int)(avg + weight * (orgBlu - avg));
        }
        else {
            weight = 2.0 * (weight - 0.5);
            avg = 255;
            red = (int)(orgRed + weight * (avg - orgRed));
            grn = (int)(orgGrn + weight * (avg - orgGrn));
            blu = (int)(orgBlu + weight * (avg - orgBlu));
        }
        
        // keep any channel that is already at full intensity
        if (orgRed == 255) {
            red = orgRed;
        }
        if (orgGrn == 255) {
            grn = orgGrn;
        }
        if (orgBlu == 255) {
            blu = orgBlu;
        }

        return new Color(red, grn, blu);
    }

    void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }
    
    int getLabelPosition() {
        return labelPosition;
    }  
    
    void setActive(boolean b) {
        if (b) {
            setBorderColor(PhotoMesa.HILITE_PEN_COLOR);
            if (border != null) {
                // Raises the border's parent node so the active region draws above its neighbours.
                border.getParents()[0].raise();
            }
            updateLabel(true);
        }
        else {
            setBorderColor(PhotoMesa.BORDER_COLOR);
            updateLabel(false);
        }
        
        // Runs after either branch, so under layout type 3 the border pen is cleared whether or
        // not the region is active.
        if (photomesa.state.getLayoutType() == 3) {
            setBorderColor(null);
        }   
    }

    int getNumImages() {
        return imageItems.size();
    }
    
    void remove(ImageItem item) {
        imageItems.remove(item);
        
        // Nulls every cell holding the item, so the grid and the item vector stay consistent.
        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                if (imageItemsGrid[row][col] == item) {
                    imageItemsGrid[row][col] = null;
                }
            }
        }
    }


    //////////////////////////////////////////////////////////////////////////////
    // 
    //  B U I L D   A T T R I B U T E S
    //
    //////////////////////////////////////////////////////////////////////////////

    void setGroup(ZGroup group) {
        this.group = group;
    }
   
    ZGroup getGroup() {
        return group;
    }
     
    void setDate(long date) {
        this.date = date;
    }

    long getDate() {
        return date;
    }

    void setBorder(ZShape border) {
        this.border = border;
        // update border color
        setColor(color);
    }
    
    ZShape getBorder() {
        return border;
    }
    
    void setBorderColor(Color color) {
        if (border != null) {
            border.setPenPaint(color);
        }
    }
   
    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
    
    void setDirectory(String directory) {
        this.directory = directory;
    }
    
    String getDirectory() {
        return directory;
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // 
    //  L A B E L   
    //
    //////////////////////////////////////////////////////////////////////////////

    void updateLabel() {
        updateLabel(false);
    }
    
    void updateLabel(boolean forceShow) {
        ImagePane imagePane = photomesa.getImagePane();
        
        // return if no border
        if (border == null) {
            return;
        }

        // With labels switched off the label is removed entirely rather than hidden, so turning
        // labels back on builds it afresh.
        if (! photomesa.state.getShowLabels()) {
            removeLabel();
            return;
        }

        if (removing) {
            return;
        }

        if (labelLeaf == null) {
            createLabel();
        }

        // Resets any earlier hideLabel; the checks below may hide it again in this same pass.
        labelLeaf.editor().getFadeGroup().setAlpha(1.0);

        // One screen pixel in global units; the label's transform is later scaled by this so the
        // text keeps a constant screen size at any zoom.
        double pixelSize = 1.0 / imagePane.getCamera().getMagnification();

        // First, set the text to be the full name of the region
        labelText.setText(name);
        ZBounds labelTextBounds = labelText.getBounds();
        double labelTextWidth   = pixelSize * labelTextBounds.getWidth();

        double borderHeight = border.getHeight();
        // Ratio of border height to on-screen text height in global units; below 1 the text is
        // taller than the region.
        double size = borderHeight / (pixelSize * labelTextBounds.getHeight());

        int numChars = 0;

        // If the region is real real small, hide the label
        if (size < 1.0 && (! forceShow)) {
            hideLabel();
        }

        // Estimates how many characters fit by scaling the name length by the ratio of border
        // width to text width. For example, a border 50 units wide, text 100 units wide and a
        // 20-character name give 10; one is then subtracted for margin, leaving 9 leading
        // characters.
        numChars = (int) ((border.getWidth()/labelTextWidth) * name.length());
        
        String fullName = name;
        
        // not all the characters fit
        if ((numChars < name.length()) && (! forceShow)) {
            // show only the leading characters that fit

            if (numChars > 0) {
                numChars -= 1;
            }

            // hideLabel only sets alpha to zero, so the shortened text and placement are still
            // computed and the label can reappear on a later pass without being rebuilt.
            if (numChars <= 3) {
                hideLabel();
            }
            String labelName = name.substring(0, numChars);
            labelText.setText(labelName);
        }
        else {
            // just display the full name
            labelText.setText(fullName);
        }

        // The background rectangle is fitted to the text after the text has been chosen, so it
        // matches the shortened or full name.
        labelRect.setRect(labelText.getBounds());
        
        if (forceShow) {
            labelRect.setFillPaint(LABEL_SELECTED_BACKGROUND);
            labelRect.setPenPaint(LABEL_SELECTED_PEN);
        }
        else {
            labelRect.setFillPaint(LABEL_BACKGROUND);
            labelRect.setPenPaint(LABEL_PEN);
        }
        // An absolute pen width keeps the outline one unit wide whatever the transform scale.
        labelRect.setAbsPenWidth(1.0);

        ZDrawingSurface surface = imagePane.getDrawingSurface();
        ZTransformGroup tg = labelLeaf.editor().getTransformGroup();

        tg.setScale(pixelSize);
        
        switch (labelPosition) {
        case LABELS_ON_BOTTOM:
            // place the label at the bottom center of the region
            tg.position(new Point2D.Double(0.5, 1.0),
                        new Point2D.Double(0.5, 1.0),
                        border.getParents()[0].getGlobalBounds(),
                        0,
                        surface);
        
            // offset by 2 pixels
            tg.translate(0, -2.0);
            break;
        case LABELS_IN_CENTER:
            Point2D c = getCenterOfMass();
            // A 1 by 1 bound at the centre of mass lets the label be centred on that point.
            ZBounds bounds = new ZBounds(c.getX(), c.getY(), 1, 1);
            tg.position(new Point2D.Double(0.5, 0.5),
                        new Point2D.Double(0.5, 0.5),
                        bounds,
                        0,
                        surface);
            break;
        default:
            break;
        }
        
        // make sure the label is on the screen
        if (forceShow) {
            // clamp the label to within the view
            ZBounds vb = imagePane.getCamera().getViewBounds();
            // Overshoots are measured in global units and divided by the transform's scale to
            // convert them into its local units. All four tests use the bounds taken once before
            // any shift, so a label wider than the view is moved by both the left and the right
            // correction.
            double scale = tg.getScale();
            
            ZBounds gb = labelLeaf.getGlobalBounds();
            
            // left
            if (gb.getX() < vb.getX()) {
                tg.translate((vb.getX() - gb.getX()) / scale, 0.0);
            }
            
            // top
            if (gb.getY() < vb.getY()) {
                tg.translate(0.0, (vb.getY() - gb.getY()) / scale);
            }
            
            // right
            if ((gb.getX() + gb.getWidth()) > (vb.getX() + vb.getWidth())) {
                tg.translate(((vb.getX() + vb.getWidth()) - (gb.getX() + gb.getWidth())) / scale, 0.0);
            }

            // bottom
            if ((gb.getY() + gb.getHeight()) > (vb.getY() + vb.getHeight())) 
            {
                tg.translate(0.0, ((vb.getY() + vb.getHeight()) - (gb.getY() + gb.getHeight())) / scale);
            }
        }

        // Raises the label's topmost node so it draws above the thumbnails.
        labelLeaf.editor().getTop().raise();
    }

    void hideLabel() {
        if (labelLeaf != null) {
            labelLeaf.editor().getFadeGroup().setAlpha(0.0);
        }
    }

    void removeLabel() {
        if (labelLeaf != null) {
            try {
                ZNode t = labelLeaf.editor().getTop();
                ZGroup p = t.getParent();
                // Any exception from detaching the node is ignored, and the fields below are
                // cleared in all cases so the next updateLabel builds a new label.
                p.removeChild(t);
            }
            catch (Exception e) {
            }
            
            labelLeaf = null;
            labelText = null;
            labelRect = null;
        }
    }
   
    void createLabel() {
        // If labels are off nothing is built and the label fields stay null.
        if (! photomesa.state.getShowLabels()) {
            return;
        }

        ImagePane imagePane = photomesa.getImagePane();
        
        labelLeaf = new ZVisualLeaf();
        // Not findable or pickable, so searches and mouse picks pass through the label to the
        // thumbnails beneath it.
        labelLeaf.setFindable(false);
        labelLeaf.setPickable(false);
        labelText = new ZText();
        labelText.setFont(PhotoMesa.font);
        labelRect = new ZRectangle();

        // The rectangle is added before the text so it is painted beneath it.
        labelLeaf.addVisualComponent(labelRect);
        labelLeaf.addVisualComponent(labelText);        
        imagePane.getTopLayer().addChild(labelLeaf);
    }
    

    //////////////////////////////////////////////////////////////////////////////
    // 
    //  S O R T
    //
    //////////////////////////////////////////////////////////////////////////////

    Vector getImageItems() {
        return imageItems;
    }

    void setImageItems(Vector imageItems) {
        this.imageItems = imageItems;
    }

    /**
     * Sort type 1 orders by file modification time, oldest first; 2 orders by file name ignoring
     * case; any other value keeps the current order. Arrays.sort on objects is stable, so items
     * that compare equal keep their relative order.
     */
    void sort(int sortType) {
        Object[] itemList = imageItems.toArray();
        
        switch (sortType) {
        case 1: // by date
            Arrays.sort(itemList, new Comparator() {
                public int  compare(Object o1, Object o2) {                              
                    long m1 = ((ImageItem)o1).getFile().lastModified();
                    long m2 = ((ImageItem)o2).getFile().lastModified();
                
                    int ret = 0;
                    if (m1 < m2) {
                        ret = -1;
                    }
                    else if (m1 == m2) {
                        ret = 0;
                    }
                    else {
                        ret = 1;
                    }
                    
                    return ret;
                }
            });
            
            break;
        case 2: // by name
            Arrays.sort(itemList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String n1 = ((ImageItem)o1).getFile().getName();
                    String n2 = ((ImageItem)o2).getFile().getName();
                    
                    return (n1.compareToIgnoreCase(n2));
                }
            });
            break;
        default:
            break;
        }
        
        // Refills the existing vector rather than replacing it, so any holder of this vector,
        // including a clone, sees the new order.
        imageItems.clear();
        for (int i = 0; i < itemList.length; i++) {
            imageItems.add(itemList[i]);
        }
    }

    void sortByName() {

    }

    void sortByColor() {
        
    }
    
     public String toString() {
         return name;
     }
}
