/*
 * Starts the application through PhotoMesaTestSupport and checks the main window's menus, tabs,
 * panes and selection toggle, that settings written by SaveStateHook come back on a second start,
 * that Help and F1 open their dialogs, and that IconToolBar.main opens a frame with the logo. Each
 * test stops or disposes its window in a finally block, so a failed assertion leaves none behind.
 * Swing state is changed on the event thread, and modal dialogs are opened with invokeLater so
 * this thread stays free to close them.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Start: the main window with its parts; settings saved and read back at the next start; the Help
 * menu; IconToolBar's own window.
 */
public class StartTest {

    @Test
    public void startShowsWindowWithMenusToolbarAndPanes() throws Exception {
        PhotoMesa pm = PhotoMesaTestSupport.start();
        try {
            JMenuBar bar = pm.getJMenuBar();
            // Each title gets a trailing space, so the expected string ends in one; in this order
            // Help is index 4, which the Help test relies on.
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
            // The toolbar is taken as the content pane's first component and the toggle as its
            // second; reordering either breaks these casts or clicks the wrong button.
            JToggleButton select = (JToggleButton) toolBar.getComponent(1);
            PhotoMesaTestSupport.onEdt(() -> select.doClick());
            assertEquals(EventHandlers.SELECTION_MODE, pm.imagePane.eventHandlers.getEventMode());

            // Edit > Preferences and View > Selection Pane show the side pane
            PhotoMesaTestSupport.onEdt(() -> pm.setPrefsVisible(true));
            assertTrue(Preferences.getPrefs(pm).isShowing());
            PhotoMesaTestSupport.onEdt(() -> pm.setSelectionPaneVisible(true));
            // Showing the selection pane also selects its tab.
            assertSame(pm.selectionPane, pm.tabbedPane.getSelectedComponent());
            // Both are hidden in one event-thread task; with neither shown the side pane is
            // expected hidden.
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
            // Bounds and settings change on the event thread before the hook runs, so the file
            // holds these values and not the defaults.
            pm.setBounds(30, 40, 900, 650);
            pm.state.setJPEGEncodeQuality(0.8f);
            pm.state.setControlFileNames("skip me");
            // One of each other kind of setting: a number, a decimal, a yes/no
            pm.state.setPreviewType(1);
            pm.state.setGroupPadding(1.25);
            pm.state.setShowLabels(false);
        });
        // The shutdown hook's work
        new SaveStateHook(pm).run();
        // The hook runs by hand while the window is still live; the next line checks that it wrote
        // a file.
        PhotoMesaTestSupport.stop(pm);
        assertTrue(State.getStateFile().exists());

        PhotoMesa next = PhotoMesaTestSupport.startAsSaved();
        try {
            assertEquals(new Rectangle(30, 40, 900, 650), next.getBounds());
            // A delta of zero demands that the float survive the save and the read exactly.
            assertEquals(0.8f, next.state.getJPEGEncodeQuality(), 0);
            assertEquals("skip me", next.state.getControlFileNames());
            assertEquals(1, next.state.getPreviewType());
            assertEquals(1.25, next.state.getGroupPadding(), 0);
            assertFalse(next.state.getShowLabels());
        } finally {
            PhotoMesaTestSupport.stop(next);
            // Deleted even if an assertion fails, so later starts begin without these settings.
            State.getStateFile().delete();
        }
    }

    /**
     * The showing dialog's title; the dialog is then closed
     */
    static String closeDialog() throws Exception {
        JDialog dialog = PhotoMesaTestSupport.dialog();
        // Waiting for dispose on the event thread also ends the modal loop that keeps the task
        // which opened the dialog from returning.
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        return dialog.getTitle();
    }

    @Test
    public void helpMenuShowsAboutAndF1ShowsUsing() throws Exception {
        PhotoMesa pm = PhotoMesaTestSupport.start();
        try {
            // The dialogs are modal, so they are opened from a later event and closed from here
            JMenu help = pm.getJMenuBar().getMenu(4);
            // invokeLater, not invokeAndWait: the click does not return while the modal dialog is
            // open, so waiting would block this thread before closeDialog runs.
            SwingUtilities.invokeLater(() -> help.getItem(0).doClick());
            assertEquals("About PhotoMesa", closeDialog());
            SwingUtilities.invokeLater(() -> {
                pm.imagePane.requestFocusInWindow();
                pm.imagePane.dispatchEvent(new KeyEvent(pm.imagePane, KeyEvent.KEY_PRESSED, 0, 0,
                                                        KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
            });
            assertEquals("Using PhotoMesa", closeDialog());
        } finally {
            PhotoMesaTestSupport.stop(pm);
        }
    }

    @Test
    public void iconToolBarMainShowsAButtonAndTheLogo() throws Exception {
        PhotoMesaTestSupport.onEdt(() -> IconToolBar.main(new String[0]));
        JFrame frame = null;
        // The last showing JFrame that is not a PhotoMesa is taken as the one main opened.
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && !(w instanceof PhotoMesa) && w.isShowing()) {
                frame = (JFrame) w;
            }
        }
        try {
            IconToolBar bar = (IconToolBar) frame.getContentPane().getComponent(1);
            assertTrue(bar.getComponent(0).isShowing());
            // The logo's black frame is drawn at the toolbar's right end
            BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> bar.paint(image.getGraphics()));
            boolean black = false;
            // Scans the last eight columns at mid-height and passes on any black pixel; for a
            // toolbar 300 wide and 40 high, x runs 292 to 299 at y 20.
            for (int x = bar.getWidth() - 8; x < bar.getWidth(); x++) {
                black |= image.getRGB(x, bar.getHeight() / 2) == Color.black.getRGB();
            }
            assertTrue(black);
        } finally {
            frame.dispose();
        }
    }
}
