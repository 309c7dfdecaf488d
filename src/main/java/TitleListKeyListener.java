/*
 * Lets the keyboard drive the title list. When Up or Down is released, the region at the list's
 * selected index becomes the armed region and is highlighted. When Enter is released, the armed
 * region becomes the current region and the view centers on the highlight. The list index is used
 * directly as an index into the regions list.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TitleListKeyListener extends KeyAdapter {

    private final PhotoMesa photoMesa;

    TitleListKeyListener(final PhotoMesa photoMesa) {
        this.photoMesa = photoMesa;
    }

    public void keyReleased(final KeyEvent ev) {
        // Any other key leaves both flags false, so the method only runs the index and region
        // checks and changes nothing.
        boolean hover = false;
        boolean select = false;

        switch (ev.getKeyCode()) {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            hover = true;
            break;
        case KeyEvent.VK_ENTER:
            select = true;
            break;
        }

        final int index = photoMesa.titleList.getSelectedIndex();
        if (index == -1) {
            return;
        }

        final Region region = (Region)photoMesa.regions.get(index);
        if (region == null) {
            return;
        }

        if (hover) {
            final ImagePane imagePane = photoMesa.getImagePane();
            // enter region
            if (imagePane.armedRegion != region) {
                // Switching regions first clears the old armed region's label and active flag, so
                // only the newly armed region stays active.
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
            imagePane.setHiliteBounds(region.getBorder().getParents()[0].getGlobalBounds());
            imagePane.startDelayedHiliteFade();
        }
        if (select) {
            // select region
            final ImagePane imagePane = photoMesa.getImagePane();
            if (imagePane.armedRegion != null) {
                imagePane.setCurrentRegion(imagePane.armedRegion);
                imagePane.center(imagePane.getHiliteBounds());
            }
        }
    }
}
