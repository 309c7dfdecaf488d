import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * Start: the main window with its parts; settings saved and read back at the next start.
 */
public class StartTest {

    @Test
    public void startShowsWindowWithMenusToolbarAndPanes() throws Exception {
        PhotoMesa pm = PhotoMesaTestSupport.start();
        try {
            assertTrue(pm.isShowing());
            JMenuBar bar = pm.getJMenuBar();
            String menus = "";
            for (int i = 0; i < bar.getMenuCount(); i++) {
                menus += bar.getMenu(i).getText() + " ";
            }
            assertEquals("File Edit Go View Help ", menus);
            assertEquals(3, pm.tabbedPane.getTabCount());
            assertTrue(pm.imagePane.isShowing());
            assertTrue(pm.titleList.isShowing());

            // The toolbar's selection toggle puts the pane in selection mode
            IconToolBar toolBar = (IconToolBar) pm.getContentPane().getComponent(0);
            JToggleButton select = (JToggleButton) toolBar.getComponent(1);
            PhotoMesaTestSupport.onEdt(() -> select.doClick());
            assertEquals(EventHandlers.SELECTION_MODE, pm.imagePane.eventHandlers.getEventMode());

            // Edit > Preferences and View > Selection Pane show the side pane
            PhotoMesaTestSupport.onEdt(() -> pm.setPrefsVisible(true));
            assertTrue(Preferences.getPrefs(pm).isShowing());
            PhotoMesaTestSupport.onEdt(() -> pm.setSelectionPaneVisible(true));
            assertSame(pm.selectionPane, pm.tabbedPane.getSelectedComponent());
            PhotoMesaTestSupport.onEdt(() -> { pm.setSelectionPaneVisible(false); pm.setPrefsVisible(false); });
            assertFalse(pm.sidePane.isVisible());
        } finally {
            PhotoMesaTestSupport.stop(pm);
        }
    }

    @Test
    public void settingsAreSavedAtExitAndReadByTheNextStart() throws Exception {
        PhotoMesa pm = PhotoMesaTestSupport.start();
        PhotoMesaTestSupport.onEdt(() -> {
            pm.setBounds(30, 40, 900, 650);
            pm.state.setJPEGEncodeQuality(0.8f);
            pm.state.setControlFileNames("skip me");
        });
        // The shutdown hook's work
        new PhotoMesaClosure4(pm).run();
        PhotoMesaTestSupport.stop(pm);
        assertTrue(State.getStateFile().exists());

        PhotoMesa next = PhotoMesaTestSupport.startAsSaved();
        try {
            assertEquals(new Rectangle(30, 40, 900, 650), next.getBounds());
            assertEquals(0.8f, next.state.getJPEGEncodeQuality(), 0);
            assertEquals("skip me", next.state.getControlFileNames());
        } finally {
            PhotoMesaTestSupport.stop(next);
            State.getStateFile().delete();
        }
    }
}
