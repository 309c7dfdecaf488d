/*
 * Tracks the pointer over the title list. The entry under the pointer becomes the list selection,
 * and its region becomes the armed region. That region is highlighted with a delayed fade, and its
 * directory is shown in the status bar. The armed region left behind is what
 * TitleListMouseListener selects on a click.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

/**
 * Hovering over the title list arms the matching region, as the Up and Down keys do in
 * TitleListKeyListener.
 */
class TitleListMouseMotionListener extends MouseMotionAdapter {

    private final PhotoMesa photoMesa;

    TitleListMouseMotionListener(final PhotoMesa pm) {
        this.photoMesa = pm;
    }

    public void mouseMoved(final MouseEvent ev) {

        final JList l = photoMesa.titleList;
        final int index = l.locationToIndex(ev.getPoint());
        l.setSelectedIndex(index);
        if (index != -1) {
            final Region region = (Region)photoMesa.regions.get(index);
            if (region != null) {
                // enter region
                final ImagePane imagePane = photoMesa.getImagePane();
                // Labels and active flags are swapped only when the region changes, so moving
                // within one entry skips that work but still refreshes the highlight and status
                // text.
                if (imagePane.armedRegion != region) {
                    if (imagePane.armedRegion != null) {
                        imagePane.armedRegion.updateLabel(false);
                        imagePane.armedRegion.setActive(false);
                    }
                    if (region != null) {
                        region.updateLabel(true);
                        region.setActive(true);
                    }
                    imagePane.armedRegion = region;
                }

                // highlight the global bounds of the border's parent
                imagePane.setHiliteBounds(region.getBorder().getParents()[0].getGlobalBounds());
                photoMesa.setStatusBarAuxText(region.getDirectory());
                imagePane.startDelayedHiliteFade();
            }
        }
    }
}
