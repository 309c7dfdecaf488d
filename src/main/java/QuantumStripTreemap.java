/*
 * Splits a list of item areas into successive strips of integer-sized rectangles.
 * quantumStripLayout() first builds a box whose area just covers the total size at the target
 * aspect ratio. It then repeatedly trial-lays every possible strip length on the remaining items
 * and keeps the count with the best average aspect ratio. It lays that strip for real and moves
 * the remaining box past it. Results go to resultRects, which getResult, getResultBox and the
 * statistics methods read, so the layout must run first.
 */
import java.awt.Rectangle;

/**
 * Lays out items of the given sizes in strips of whole-pixel rectangles,
 * trying to keep the overall shape close to the aspect ratio of the
 * available box (origiar).
 */
public class QuantumStripTreemap{
    /**
     * Orientation codes for setOrientation: HORIZONTAL stacks row strips downward, VERTICAL places
     * column strips side by side, and HORIZONTAL_OR_VERTICAL lets computeOrientation choose from
     * the shape of origBox.
     */
    public final static int HORIZONTAL = 1;
    public final static int VERTICAL   = 2;
    public final static int HORIZONTAL_OR_VERTICAL   = 3;
    
    /**
     * During trial layouts a strip covering less than this fraction of the box side is rejected;
     * with a box 40 wide, rows shorter than 34 are skipped.
     */
    public final static double MINIMUM_STRIP_LENGTH = 0.85;
    /**
     * A longer strip replaces the best one so far when its average aspect ratio is at most 5%
     * worse, so near-ties favour more items per strip.
     */
    public final static double ASPECT_ALLOWENCE = 1.05;
    
    /**
     * Static, so turning it on prints the debug() trace for every instance.
     */
    public static boolean debug=false;
    
    /**
     * Read only by computeOrientation at the start of each strip; any value other than the three
     * codes falls back to HORIZONTAL.
     */
    int orientation = HORIZONTAL;
    
    int[] origSizes;  
    Rectangle origBox;
    /**
     * The box's own width/height ratio is divided by this to give the ratio the packed result aims
     * for; 1.0 keeps the box's shape.
     */
    double origiar;
    
    /**
     * Stays null until the public quantumStripLayout() fills it; each later call replaces it.
     */
    Rectangle[] resultRects = null;

    public QuantumStripTreemap(int[] sizes, double ar, Rectangle box){
        origSizes = sizes;
        origBox = box;
        origiar = ar;
    }
    
    public void setOrientation(int orientation) {
    	this.orientation = orientation;
    }
    
    /**
     * Example: sizes totaling 1200 in a 400x300 box with origiar 1 give ar 1.333, h =
     * round(sqrt(1200/1.333)) = 30 and w = ceil(1200/30) = 40. Strips are then built inside a
     * 40x30 box at the original x,y, not in the full box.
     */
    public Rectangle[] quantumStripLayout(){
        int totalSize = computeSize(origSizes,0,origSizes.length);
        double ar = computeAspectRatio(origBox) / origiar;
        int h = (int)Math.round(Math.sqrt(totalSize / ar));
        // Rounding w up keeps w*h at least totalSize, whichever way h was rounded.
        int w = (int)Math.ceil(totalSize/((double)h));
        Rectangle box = new Rectangle(origBox.x,origBox.y,w,h);
        debug("ar = " + ar);
        debug("totalSize = " + totalSize + ", origBox=" + origBox + ", box=" + box);
        resultRects = quantumStripLayout(origSizes,box);
        return resultRects;
    }

    public double computeAspectRatio(Rectangle rr) {
        return (rr.width/(double)rr.height);
    }
        
    public Rectangle[] getResult() {
        return resultRects;
    }
    
    /**
     * Requires a completed layout, since computeUnion reads the first result rectangle.
     */
    public Rectangle getResultBox() {
        return computeUnion(resultRects);
    }
    
    public void debug(String msg){
        if (debug)
            System.out.println(msg);
    }
    
    public void printStatistics(){
        if (resultRects!=null){
            // just to compute the average aspect ratio and other info
            System.out.print("Sizes: ");
            for (int i = 0;i<origSizes.length;i++)
            	System.out.print(origSizes[i] + " ");
            System.out.println("");
            System.out.println("Average aspect ratio: " + getAverageAspectRatio());
            System.out.println("Wasted Space: " + getWastedSpace() + "%");
        } else {
            System.out.println("Layout hasn't been computed yet");
        }
    }
    
    
    public double getAverageAspectRatio() {
        double averageAR = 0.0;
        
        if (resultRects==null) {
        	System.out.println("Layout hasn't been computed yet");
        }
        else {
        	averageAR = computeAverageAspectRatio(resultRects);
        }
        return averageAR;
    }

    /**
     * Percentage of a box at the target aspect ratio that the items leave empty. For example, a
     * 40x32 union with target 1.333 is widened to 42x32, an area of 1344. With sizes summing to
     * 1200, the waste is 100*144/1344, about 10.7%.
     */
    public double getWastedSpace() {
        double waste = 0.0;
        
        if (resultRects==null) {
        	System.out.println("Layout hasn't been computed yet");
        }
        else {
            Rectangle tbox = computeUnion(resultRects);
            double ar1 = computeAspectRatio(tbox);
            double ar2 = computeAspectRatio(origBox) / origiar;
 
            // Only one side grows, and never below its old length, so the adjusted box still
            // contains the union.
            if (ar1 > ar2) tbox.height = (int)(tbox.width / ar2); 
            else            tbox.width  = (int)(tbox.height * ar2);
        	
            int tbox_size = computeArea(tbox);
            
            waste = 100.0 * (tbox_size - computeSize(origSizes,0,origSizes.length))/ (double)tbox_size;
        }
        
        
         
        return waste;
    }
    
    
    
    int computeArea(Rectangle r) {
    	return r.width*r.height;
    }
    
    /**
     * Sums count entries starting at offset; a count of 0 gives 0.
     */
    int computeSize(int[] sizes,int offset, int count) {
        int total=0;
        for (int i=0;i<count;i++){
            total += sizes[i+offset];
        }
        return total;
    }
    
    double computeAverageAspectRatio(Rectangle[] rects) {
        return computeAverageAspectRatio(rects, rects.length);
        
    }

    /**
     * Each rectangle adds max(w/h, h/w), so a square counts 1 and a 10x40 rectangle counts 4. Only
     * the first count entries are read, which lets trials score a partial strip in tempRects; a
     * count of 0 yields NaN.
     */
    double computeAverageAspectRatio(Rectangle[] rects, int count) {
        double sumAR = 0.0;
        for (int i = 0; i < count; i++) {
        	double r0 = rects[i].width;
            double r1 = rects[i].height;
            sumAR += Math.max(r0/r1,r1/r0);
        }
        return sumAR / count;

    }

    
    /**
     * The same per-rectangle ratio weighted by area, so large rectangles dominate: a 10x10 square
     * and a 10x40 rectangle give (100*1 + 400*4)/500 = 3.4.
     */
    double computeWeightedAverageAspectRatio(Rectangle[] rects, int count) {
        double sumAR = 0.0;
        double area;
        double ar;
        int areaTot = 0;
        for (int i = 0; i < count; i++) {
        	double r0 = rects[i].width;
            double r1 = rects[i].height;
            ar = Math.max(r0/r1,r1/r0);
            area = (rects[i].width * rects[i].height);
            
            sumAR += (area * ar);
            
            areaTot += area;
        }
       
        return sumAR/areaTot;
       
    }


    
    /**
     * Grows a copy of the first rectangle to the smallest box holding all of them; the array needs
     * at least one element.
     */
    protected Rectangle computeUnion(Rectangle[] r){
        Rectangle tbox = new Rectangle(r[0]);
        for (int i=1;i<r.length;i++){
            int x = Math.min(tbox.x, r[i].x);
            int mx = Math.max(tbox.x+ tbox.width, r[i].x + r[i].width);
            int y = Math.min(tbox.y, r[i].y);
            int my = Math.max(tbox.y+ tbox.height, r[i].y + r[i].height);
            tbox.setRect(x,y, mx-x, my - y);
        }
        return tbox;
        
    }
    
    
    /**
     * Sizes each strip from box but places the results by the running offsets currentOriginX/Y,
     * which begin at box.x and box.y. Each pass of the outer loop fixes one strip and shrinks box
     * to what remains.
     */
    protected Rectangle[] quantumStripLayout(int[] sizes, Rectangle box){
        
        int finishedIndex=0;  // finishedIndex marks the next index to look at
        int numToLayout;
        int layoutWidth;
        int layoutOrientation;
        int bestNumRects=0;
        int altNumRects=0;
        int numRects=0;
        int nextOffset;
        double prevAR=Double.MAX_VALUE;
        double AR=Double.MAX_VALUE;
        double bestAR=Double.MAX_VALUE;
        int tempLayoutWidth=0;
        int currentOriginX=box.x;
        int currentOriginY=box.y;
        
        // tempRects is scratch space reused by every trial and by the final layout of each strip,
        // which always writes from index 0; rects holds the absolute results that are returned.
        Rectangle[] rects = new Rectangle[sizes.length];
        Rectangle[] tempRects = new Rectangle[sizes.length];
        Rectangle currentRemainingRect = new Rectangle();
        
        for (int i=0; i<sizes.length; i++) {
        	rects[i] = new Rectangle();
        	tempRects[i] = new Rectangle();
        }
        
        while (finishedIndex < sizes.length) {
            debug("A: finishedIndex = " + finishedIndex + ", box=" + box);
            
            // The search state is reset for each strip so that counts and ratios from the previous
            // strip don't carry over.
            numRects = 0;
            AR = Double.MAX_VALUE;
            bestAR = Double.MAX_VALUE;
            bestNumRects = 0;
            altNumRects = 0;
            tempLayoutWidth = 0;
            
            layoutOrientation = computeOrientation();
            
            // try each strip length in turn, keeping the one with the best average aspect ratio
            do {
                try {
                    prevAR = AR;
                    numRects = numRects + 1 ;
                    
                    if (layoutOrientation==HORIZONTAL)
                    	  layoutWidth = computeHorizontalBoxLayout(sizes,box,finishedIndex,numRects,tempRects,true);
                    else {
                    	layoutWidth = 0;
                    	// The vertical trial doesn't keep the returned width; only the aspect
                    	// ratios left in tempRects are used here.
                    	computeVerticalBoxLayout(sizes,box,finishedIndex,numRects,tempRects,true);
               	    }
                    
                    AR = computeAverageAspectRatio(tempRects, numRects);  // needs to know what actual rects are
                    // The first successful trial always wins, because bestAR*ASPECT_ALLOWENCE is
                    // infinite while bestAR is still Double.MAX_VALUE.
                    if (AR <= bestAR*ASPECT_ALLOWENCE) {
                        bestAR = AR;
                        bestNumRects = numRects;
                    }
                    debug("B: numRects=" + numRects + ", height=" + layoutWidth
                            + ", prevAR=" + prevAR + ", ar=" + AR);
                } catch (TooSmallException tse) {
                    // strip shorter than MINIMUM_STRIP_LENGTH of the box
                    debug("B.1: too small exception on numRects=" + numRects);
                } catch (TooBigException tbe) {
                    // strip longer than the box; remember the count just before the first overflow
                    debug("B.2: too big exception on numRects=" + numRects);
                    // Only the first overflow is recorded: if 4 items overflow, altNumRects
                    // becomes 3 even when later counts also fail.
                    if (altNumRects==0) {
                        altNumRects = numRects - 1;
                        debug("B.3: setting altNumRects = " + altNumRects);
                    }
                } 
            } while (finishedIndex+numRects<sizes.length);
            
            debug("C.1: backup: numRects=" + numRects + ", bestNumRects=" + bestNumRects
                    + ", altNumRects=" + altNumRects);
            // Fallback order: the best-scoring count, then the last count before overflow, then
            // every remaining item.
            if (bestNumRects==0) {
                numToLayout = altNumRects;
            } else {
                numToLayout = bestNumRects;
            }
            debug("C.2: backup: numRects=" + numToLayout);
            if (numToLayout>0) {
            	if (layoutOrientation==HORIZONTAL) {
                    layoutWidth = computeHorizontalBoxLayout(sizes,box,finishedIndex,numToLayout,tempRects,false);
                } else {
                	layoutWidth = computeVerticalBoxLayout(sizes,box,finishedIndex,numToLayout,tempRects,false);
                }
            } else {
                // No usable strip length was found; lay out all remaining items
                // in one strip anyway.
                numToLayout = sizes.length-finishedIndex;
                debug("D: backup: numRects=" + numToLayout);
            	if (layoutOrientation==HORIZONTAL) {
                    layoutWidth = computeHorizontalBoxLayout(sizes,box,finishedIndex,numToLayout,tempRects,false);
                } else {
                	layoutWidth = computeVerticalBoxLayout(sizes,box,finishedIndex,numToLayout,tempRects,false);
                }
            }

            // rects is the array of the returning rects.  we can now compute their
            // absolute position.
            for (int i=0;i<numToLayout;i++) {
                // Trial coordinates start at 0,0, so adding the running origin gives the absolute
                // position.
                rects[i+finishedIndex].setRect(tempRects[i].x+currentOriginX, tempRects[i].y+currentOriginY, tempRects[i].width, tempRects[i].height );
            }
            
            // nextOffset is the strip's thickness (its height for rows, width for columns).
            // layoutWidth is set to tempLayoutWidth, which stays 0, so the origin and remaining
            // box move only across the strip: a row 8 high in a 40x30 box leaves a 40x22 box
            // starting 8 lower.
            nextOffset=layoutWidth;
            layoutWidth=tempLayoutWidth;

            
            if (layoutOrientation==HORIZONTAL) {
                currentOriginX += layoutWidth;
                currentOriginY += nextOffset;
                // remaining box starts below the strip just laid out
                currentRemainingRect.setRect(box.x + layoutWidth, box.y + nextOffset, box.width - layoutWidth, box.height - nextOffset);
            } else {
                // vertical layout
                currentOriginX += nextOffset;
                currentOriginY += layoutWidth;
                currentRemainingRect.setRect(box.x + nextOffset, box.y + layoutWidth, box.width - nextOffset, box.height - layoutWidth);
            }
            
            // numToLayout is at least 1 on every pass, so the outer loop always ends.
            finishedIndex += numToLayout;
            
            // From here box and currentRemainingRect are one object; the next setRect still works
            // because its arguments are read from box before the rectangle is overwritten.
            box = currentRemainingRect;
        }
        
        return rects;
    
    }
    
    
    /**
     * Example: sizes 100 and 200 in a box 40 wide give a height of ceil(300/40) = 8 and widths 13
     * and 25, so xpos is 38. That passes both tests (34 to 40), and the last width becomes 27 so
     * the row spans 40. Returns the strip height; layoutRects must hold at least count rectangles.
     */
    protected int computeHorizontalBoxLayout(int[] sizes,Rectangle box,int start, int count, Rectangle[] layoutRects, boolean isTest){
        int xpos = 0;
        
        // strip height from the total area over the box width
        int height = (int) Math.max(1, Math.ceil(computeSize(sizes,start,count) / ((double)box.width)));
        
        for (int i = 0; i < count; i++) {
            // Rounding each width up can push xpos past box.width; test mode rejects that, while
            // final mode adds the difference, up or down, to the last width.
            int computedWidth = (int)Math.ceil(sizes[i+start] / ((double)height));
            layoutRects[i].setRect(xpos, 0, computedWidth, height);
            xpos = xpos + computedWidth;
            
        }
        
        if (isTest) {
            if (xpos < box.width*MINIMUM_STRIP_LENGTH) {
                throw(new TooSmallException());
            }
            if (xpos > box.width) {
                throw(new TooBigException());
            }
        }

        // Round-off leftovers go to the last item so the strip fills the box width.
        layoutRects[count-1].width = layoutRects[count-1].width + box.width - xpos;
        return height;
    }
    
    /**
     * Mirrors the horizontal case with width and height swapped: sizes 100 and 200 in a box 40
     * high give a column 8 wide, heights 13 and 25, and the last height padded to 27. Returns the
     * column width.
     */
    protected int computeVerticalBoxLayout(int[] sizes,Rectangle box,int start, int count, Rectangle[] layoutRects, boolean isTest){
        int ypos = 0;
        
        // strip width from the total area over the box height
        int width = (int) Math.max(1, Math.ceil(computeSize(sizes,start,count) / ((double)box.height)));
        
        for (int i = 0; i < count; i++) {
            int computedHeight = (int)Math.ceil(sizes[i+start] / ((double)width));
            layoutRects[i].setRect(0,ypos, width, computedHeight);
            ypos = ypos + computedHeight;
        }

        if (isTest) {
            if (ypos < box.height*MINIMUM_STRIP_LENGTH) {
                throw(new TooSmallException());
            }
            if (ypos > box.height) {
                throw(new TooBigException());
            }
        }
       
        // Round-off leftovers go to the last item so the strip fills the box height.
        layoutRects[count-1].height = layoutRects[count-1].height + box.height - ypos;
        return width;
    }
    
    
    protected int computeOrientation() {
    	int result = HORIZONTAL;
    	switch (orientation) {
    		case HORIZONTAL:
    			result = HORIZONTAL;
    			break;
    		case VERTICAL:
    			result = VERTICAL;
    			break;
    		case HORIZONTAL_OR_VERTICAL:
    			// The choice uses origBox, not the remaining box, so every strip of one layout
    			// gets the same orientation; a square box gives rows.
    			if (origBox.getWidth() > origBox.getHeight())
    				result = VERTICAL;
    			else
    				result = HORIZONTAL;
    			break;
    		default:
    			result = HORIZONTAL;
    			break;
    	}
    	return result;
    }
    
}
