/*
 * When a title list entry is clicked, makes the armed region current and centers the view on the
 * highlight; when locationToIndex yields -1, the click zooms out instead.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TitleListMouseListener extends MouseAdapter {

    private final PhotoMesa photoMesa;

    TitleListMouseListener(final PhotoMesa pm) {
        this.photoMesa = pm;
    }

    public void mouseClicked(final MouseEvent mev) {
        final int index = photoMesa.titleList.locationToIndex(mev.getPoint());
        if (index != -1) {
            final Region region = (Region)photoMesa.regions.get(index);
            if (region != null) {
                // select region
                final ImagePane imagePane = photoMesa.getImagePane();
                // The armed region, set by hovering, is what gets selected; if no region is armed,
                // the click does nothing.
                if (imagePane.armedRegion != null) {
                    imagePane.setCurrentRegion(imagePane.armedRegion);
                    imagePane.center(imagePane.getHiliteBounds());
                }
            }
        } else {
            photoMesa.getImagePane().zoomOut();
        }
    }
}
