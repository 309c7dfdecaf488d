/*
 * Exercises editing actions on real files: selection by click, shift click and band, F2 rename of
 * one item, numbered rename of a selection, deletion with and without confirmation, popup menu
 * actions, running an external editor, dragging files out and search. Each test gets a new scratch
 * folder of five 1200 by 800 JPEGs, one with a space in its name, loaded into a fresh window with
 * animation off. Assertions check both the in-memory items and the files and thumbnails on disk.
 * Modal dialogs are opened with invokeLater so the test thread can find them with dialog and press
 * their buttons.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Selection, rename, delete, the popup menu, the image editor, drag out and search, on the files
 * of a scratch folder.
 */
public class SelectionFilesTest {

    PhotoMesa pm;
    ImagePane pane;
    File dir;

    @Before
    public void setUp() throws Exception {
        // The images sit in "pics" inside the temporary folder, so the editor script and its log
        // can go in the parent without being loaded.
        dir = new File(PhotoMesaTestSupport.newFolder("scratch"), "pics");
        String[] names = {"cat1.jpg", "cat2.jpg", "dog1.jpg", "dog2.jpg", "barn owl.jpg"};
        for (int i = 0; i < names.length; i++) {
            // Colours differ by index and times by 1 ms, in the order of the list.
            PhotoMesaTestSupport.jpeg(dir, names[i], 1200, 800, new Color(40 * i, 90, 160), 1600000000000L + i);
        }
        pm = PhotoMesaTestSupport.startWith(dir);
        pane = pm.imagePane;
    }

    @After
    public void tearDown() throws Exception {
        PhotoMesaTestSupport.stop(pm);
    }

    /**
     * Returns null when no loaded item has the name.
     */
    ImageItem item(String name) {
        for (Object o : pm.imageItems) {
            if (((ImageItem) o).getImageName().equals(name)) {
                return (ImageItem) o;
            }
        }
        return null;
    }

    /**
     * The screen point at the centre of the item's thumbnail.
     */
    Point2D at(ImageItem item) {
        return PhotoMesaTestSupport.screen(pm, PhotoMesaTestSupport.centerOf(item.getThumb().getGlobalBounds()));
    }

    void selectionMode() throws Exception {
        PhotoMesaTestSupport.onEdt(() -> pane.eventHandlers.setEventMode(EventHandlers.SELECTION_MODE));
    }

    void type(String keys) throws Exception {
        PhotoMesaTestSupport.onEdt(() -> {
            for (char c : keys.toCharArray()) {
                // Backspace, newline and character 27 map to the backspace, enter and escape keys;
                // other characters use their extended key code. Each key is sent as KEY_PRESSED
                // only, with the character attached.
                int code = c == '\b' ? KeyEvent.VK_BACK_SPACE : c == '\n' ? KeyEvent.VK_ENTER
                         : c == 27 ? KeyEvent.VK_ESCAPE : KeyEvent.getExtendedKeyCodeForChar(c);
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
            }
        });
    }

    /**
     * Gathers the text of every JLabel below the container, one a line, to read a dialog's
     * message.
     */
    String text(java.awt.Container c) {
        String s = "";
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) {
                s += ((javax.swing.JLabel) child).getText() + "\n";
            } else if (child instanceof java.awt.Container) {
                s += text((java.awt.Container) child);
            }
        }
        return s;
    }

    @Test
    public void clickShiftClickAndBandSelectAndTheSelectionPaneListsThem() throws Exception {
        selectionMode();
        PhotoMesaTestSupport.onEdt(() -> pm.setSelectionPaneVisible(true));
        PhotoMesaTestSupport.click(pane, at(item("cat1.jpg")), 1, 1);
        assertEquals(1, pane.getSelectionImageItems().size());
        // Built by hand because the mouse helper sets no shift; a shift press on the owl adds it,
        // giving 2 selected and 2 entries in the selection pane.
        PhotoMesaTestSupport.onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0,
            MouseEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON1_MASK,
            (int) at(item("barn owl.jpg")).getX(), (int) at(item("barn owl.jpg")).getY(), 1, false, 1)));
        assertTrue(item("barn owl.jpg").isSelected());
        assertEquals(2, pm.selectionPane.layoutGroup.getNumChildren());
        // The detail view shows the selected image
        Thread.sleep(300);
        PhotoMesaTestSupport.idle();
        assertEquals(1, pm.selectionPane.detail.getLayer().getNumChildren());

        // A band from empty space selects what it meets, and only that
        Point2D start = PhotoMesaTestSupport.screen(pm, new Point2D.Double(-50, -50));
        Point2D end = at(item("cat2.jpg"));
        // The press in empty space clears the selection before the band starts.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, start, 1, 1);
        assertTrue(pane.getSelectionImageItems().isEmpty());
        // Dragging shows the band rectangle and releasing removes it; the band covers cat1 and
        // cat2 but not the owl.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_DRAGGED, end, 1, 1);
        assertNotNull(pane.marqueeLeaf);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_RELEASED, end, 1, 1);
        assertNull(pane.marqueeLeaf);
        assertTrue(item("cat1.jpg").isSelected() && item("cat2.jpg").isSelected());
        assertFalse(item("barn owl.jpg").isSelected());
        assertEquals(pane.getSelectionImageItems().size(), pm.selectionPane.layoutGroup.getNumChildren());
        // The owl, selected then not, has the pen of a thumbnail never selected
        assertEquals(item("dog2.jpg").getThumb().penWidth, item("barn owl.jpg").getThumb().penWidth, 1e-9);
    }

    @Test
    public void f2RenamesTheFileAndItsThumbnailsAndEscapeCancels() throws Exception {
        ImageItem cat = item("cat1.jpg");
        // Read before the rename, since the item's name and paths change with it.
        File thumb = new File(cat.getThumbPath(0));
        // Hovering picks the item that F2 then renames.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_MOVED, at(cat), 0, 0);
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_F2, 0);
        assertNotNull(cat.labelLeaf);
        // Delete edits the label; no menu accelerator deletes
        type("\b\b\b\b\b\b\b\b");
        // While the label is edited, Delete goes to the label, so all 5 items remain.
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_DELETE, 0);
        assertEquals(5, pm.imageItems.size());
        // Ctrl+P would show Preferences
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK);
        assertFalse(Preferences.getPrefs(pm).isVisible());
        // Enter commits: the label closes, and the file and its level 0 thumbnail both take the
        // new name.
        type("kitten.jpg\n");
        assertNull(cat.labelLeaf);
        assertEquals("kitten.jpg", cat.getImageName());
        assertTrue(new File(dir, "kitten.jpg").exists());
        assertFalse(new File(dir, "cat1.jpg").exists());
        assertTrue(new File(thumb.getParentFile(), "kitten.jpg").exists());

        ImageItem dog = item("dog1.jpg");
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_MOVED, at(dog), 0, 0);
        PhotoMesaTestSupport.key(pane, KeyEvent.VK_F2, 0);
        // A name the system refuses (a file is no folder) renames nothing, and the label stays
        type("/x\n");
        assertNotNull(dog.labelLeaf);
        assertEquals("dog1.jpg", dog.getImageName());
        assertTrue(new File(dog.getThumbPath(0)).exists());
        // Escape drops the typed text, closes the label and leaves dog1.jpg in place.
        type("xyz" + (char) 27);
        assertNull(dog.labelLeaf);
        assertTrue(new File(dir, "dog1.jpg").exists());
    }

    @Test
    public void renamingASelectionNumbersTheNames() throws Exception {
        selectionMode();
        // Takes the name "pet 1.jpg" before the rename so numbering must step past it.
        PhotoMesaTestSupport.jpeg(dir, "pet 1.jpg", 10, 10, Color.black, 0);
        PhotoMesaTestSupport.onEdt(() -> {
            item("cat1.jpg").setSelected(true);
            item("cat2.jpg").setSelected(true);
            item("dog1.jpg").setSelected(true);
        });
        // Escape renames none of them
        PhotoMesaTestSupport.menu(pm, 1, 1);
        type("\b\bxyz" + (char) 27);
        assertTrue(new File(dir, "cat2.jpg").exists());
        assertTrue(new File(dir, "dog1.jpg").exists());
        PhotoMesaTestSupport.menu(pm, 1, 1);
        // The first file takes pet.jpg and the others the next free numbers, 2 and 3.
        type("\b\b\b\b\b\b\b\bpet.jpg\n");
        // "pet 1.jpg" was taken, so the numbers skip it
        assertTrue(new File(dir, "pet.jpg").exists());
        assertTrue(new File(dir, "pet 2.jpg").exists());
        assertTrue(new File(dir, "pet 3.jpg").exists());

        // A name without a dot is numbered at its end
        PhotoMesaTestSupport.menu(pm, 1, 1);
        // The three pet files become venice, venice 1 and venice 2, as no venice name was taken.
        type("\b\b\b\b\b\b\b\bvenice\n");
        for (String name : new String[] {"venice", "venice 1", "venice 2"}) {
            assertTrue(name, new File(dir, name).exists());
        }
    }

    @Test
    public void deleteAsksFirstAndEachPressDeletesOnce() throws Exception {
        ImageItem owl = item("barn owl.jpg");
        File thumb = new File(owl.getThumbPath(0));
        selectionMode();
        PhotoMesaTestSupport.onEdt(() -> owl.setSelected(true));
        // invokeLater because the confirmation dialog is modal; the test thread then presses No in
        // it.
        SwingUtilities.invokeLater(() -> pane.dispatchEvent(
            new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        PhotoMesaTestSupport.press(PhotoMesaTestSupport.dialog(), "No");
        // One dialog a press, and No changes nothing
        assertNull(PhotoMesaTestSupport.dialog());
        assertTrue(new File(dir, "barn owl.jpg").exists());

        // deleteImage called directly still asks; Yes deletes the file and its thumbnail and
        // removes the item.
        SwingUtilities.invokeLater(() -> pane.deleteImage(owl));
        PhotoMesaTestSupport.press(PhotoMesaTestSupport.dialog(), "Yes");
        assertFalse(new File(dir, "barn owl.jpg").exists());
        assertFalse(thumb.exists());
        // The thumbnail's top node no longer has a parent, so it was taken out of the scene.
        assertNull(owl.getThumb().getParentsReference()[0].editor().getTop().getParent());
        assertFalse(pm.imageItems.contains(owl));

        // Without confirmation the selection goes at once; the Edit menu's item deletes it too
        pm.state.setAskingBeforeDelete(false);
        PhotoMesaTestSupport.onEdt(() -> { item("cat1.jpg").setSelected(true); item("cat2.jpg").setSelected(true); });
        // Menu 1, item 0 deletes the two selected cats with no dialog, leaving 5 - 1 - 2 = 2
        // items.
        PhotoMesaTestSupport.menu(pm, 1, 0);
        assertFalse(new File(dir, "cat1.jpg").exists() || new File(dir, "cat2.jpg").exists());
        assertEquals(2, pm.imageItems.size());
        // An empty selection does nothing
        PhotoMesaTestSupport.onEdt(() -> pane.deleteSelectedImages());
        assertEquals(2, pm.imageItems.size());
    }

    @Test
    public void popupMenuItemsAct() throws Exception {
        selectionMode();
        ImageItem dog = item("dog2.jpg");
        // A right press over a hovered item opens the popup and selects that item.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_MOVED, at(dog), 0, 0);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, at(dog), 3, 1);
        PopupMenuEventHandler popup = pane.eventHandlers.popupMenuHandler;
        assertTrue(popup.popup.isVisible());
        assertTrue(dog.isSelected());

        PhotoMesaTestSupport.onEdt(() -> popup.zoomOneToOne.doClick());
        PhotoMesaTestSupport.waitHiRes(dog);
        // At 1:1 the thumbnail's width times the camera magnification is 1200 screen pixels,
        // within 1, the file's own width.
        assertEquals(1200, dog.getThumb().getGlobalBounds().getWidth() * pane.getCamera().getMagnification(), 1);
        // A second right press reopens the popup for the zoom out item.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, at(dog), 3, 1);
        PhotoMesaTestSupport.onEdt(() -> popup.zoomOutTop.doClick());
        assertFalse(pane.hiresImageLoaded);
        assertNull(pane.currentRegion);

        // Edit with an editor that can run (it writes its arguments one a line), then with none
        File log = new File(dir.getParentFile(), "editor.log");
        File editor = new File(dir.getParentFile(), "editor.sh");
        // The script writes to a .part file and then renames it, so the log exists only once
        // complete and the poll never reads half of it.
        java.nio.file.Files.write(editor.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" > " + log + ".part\nmv "
                                                    + log + ".part " + log + "\n").getBytes());
        editor.setExecutable(true);
        // Set directly so the editor runs on the owl, whose name has a space.
        popup.imageItem = item("barn owl.jpg");
        pm.state.setImageEditor(editor.getPath());
        PhotoMesaTestSupport.onEdt(() -> popup.editImage.doClick());
        for (int i = 0; i < 40 && !log.exists(); i++) {
            Thread.sleep(50);
        }
        // The name's space stays inside the one file argument
        assertEquals(java.util.Arrays.asList(new File(dir, "barn owl.jpg").getPath()),
                     java.nio.file.Files.readAllLines(log.toPath()));
        pm.state.setImageEditor("no-such-editor-here");
        // invokeLater because the error dialog is modal; its text must name the editor that failed
        // to start.
        SwingUtilities.invokeLater(() -> popup.editImage.doClick());
        JDialog error = PhotoMesaTestSupport.dialog();
        assertTrue(text(error).contains("no-such-editor-here"));
        PhotoMesaTestSupport.press(error, "OK");

        popup.imageItem = dog;
        pm.state.setAskingBeforeDelete(false);
        // With confirmation off, the popup's delete removes dog2.jpg at once.
        PhotoMesaTestSupport.onEdt(() -> popup.deleteImage.doClick());
        assertFalse(new File(dir, "dog2.jpg").exists());
    }

    /**
     * Drags the thumbnail in selection mode; the drag that starts ends at a real button release
     * over no window. The files it carried.
     */
    List dragOut(ImageItem item) throws Exception {
        // An array so the anonymous listener can hand the transferable back.
        Transferable[] carried = {null};
        DragSourceAdapter ends = new DragSourceAdapter() {
            public void dragDropEnd(DragSourceDropEvent e) {
                carried[0] = e.getDragSourceContext().getTransferable();
            }
        };
        // Listens on the program's default drag source for the end of the drag.
        CustomDragSource.getDefaultDragSource().addDragSourceListener(ends);
        Point2D p = at(item);
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_PRESSED, p, 1, 1);
        // A press then a 20 pixel move starts the drag from the thumbnail.
        PhotoMesaTestSupport.mouse(pane, MouseEvent.MOUSE_DRAGGED, new Point2D.Double(p.getX() + 20, p.getY()), 1, 1);
        java.awt.Robot robot = new java.awt.Robot();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Polls about 2 seconds for dragDropEnd.
        for (int i = 0; i < 40 && carried[0] == null; i++) {
            Thread.sleep(50);
        }
        // Removed so the next drag starts with no listener left from this one.
        CustomDragSource.getDefaultDragSource().removeDragSourceListener(ends);
        return (List) carried[0].getTransferData(DataFlavor.javaFileListFlavor);
    }

    @Test
    public void dragOutGivesTheFilesOrResizedCopies() throws Exception {
        selectionMode();
        PhotoMesaTestSupport.onEdt(() -> { item("cat1.jpg").setSelected(true); item("barn owl.jpg").setSelected(true); });
        pm.state.setExportImageSizeEnabled(false);
        List files = dragOut(item("cat1.jpg"));
        // With export size off, the dragged files are the originals, in the order cat1 then owl.
        assertEquals(java.util.Arrays.asList(new File(dir, "cat1.jpg"), new File(dir, "barn owl.jpg")), files);

        pm.state.setExportImageSizeEnabled(true);
        // With export size 300, the 1200 by 800 cat1 is expected as a 300 by 200 copy named
        // cat1.jpg in another place.
        pm.state.setExportImageSize(300);
        pm.state.setJPEGEncodeQuality(0.1f);
        File small = (File) dragOut(item("cat1.jpg")).get(0);
        assertEquals("cat1.jpg", small.getName());
        assertNotEquals(new File(dir, "cat1.jpg"), small);
        BufferedImage image = ImageIO.read(small);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        pm.state.setJPEGEncodeQuality(1.0f);
        File better = (File) dragOut(item("cat1.jpg")).get(0);
        // A second copy of the same name is numbered, and the higher quality is larger
        assertEquals("cat11.jpg", better.getName());
        assertTrue(better.length() > small.length());

        // Images of one name from two folders get a copy each
        PhotoMesaTestSupport.jpeg(new File(dir, "more"), "cat1.jpg", 600, 400, Color.red, 0);
        PhotoMesaTestSupport.load(pm, dir);
        PhotoMesaTestSupport.onEdt(() -> {
            for (Object o : pm.imageItems) {
                ((ImageItem) o).setSelected(((ImageItem) o).getImageName().equals("cat1.jpg"));
            }
        });
        List copies = dragOut(item("cat1.jpg"));
        assertEquals(2, copies.size());
        assertNotEquals(copies.get(0), copies.get(1));
    }

    @Test
    public void searchSelectsTheMatchingNames() throws Exception {
        PhotoMesaTestSupport.onEdt(() -> pm.setSearchPaneVisible(true));
        // "DOG" matches dog1.jpg and dog2.jpg, so matching ignores case; the status bar reports
        // the count.
        PhotoMesaTestSupport.onEdt(() -> { pm.searchField.setText("DOG"); pm.searchField.postActionEvent(); });
        assertEquals(2, pane.getSelectionImageItems().size());
        assertEquals("2 images found", pm.statusBar.getText());
        // A search with no match clears the selection and reports that none were found.
        PhotoMesaTestSupport.onEdt(() -> { pm.searchField.setText("zebra"); pm.searchField.postActionEvent(); });
        assertTrue(pane.getSelectionImageItems().isEmpty());
        assertEquals("No images found", pm.statusBar.getText());
    }
}
