/*
 * Builds the application's menu bar: File, Edit, Go, View and Help, in the order they are added.
 * Each item's anonymous listener calls PhotoMesa, its image pane, the pane's event handlers or its
 * state object. The View menu's sort, group and layout radio items store small integer codes in
 * the state and read their first selection from it once, here. The three pane check boxes are kept
 * exclusive only in their checkmarks.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Provides the menu bar for PhotoMesa.
 */

class MenuBar extends JMenuBar {
    
    /**
     * The application that every menu action calls; listeners read it through
     * MenuBar.this.photomesa.
     */
    PhotoMesa photomesa;

    public MenuBar(final PhotoMesa photomesa) {

        this.photomesa = photomesa;
        
        ////////////////////////////////////////////////////////////////////////
        // File Menu
        ////////////////////////////////////////////////////////////////////////

        JMenu fileMenu = new JMenu("File");
        // The top-level mnemonics F, E, G, V and H are all different, so Alt with each letter
        // opens exactly one menu.
        fileMenu.setMnemonic('F');
        
        JMenuItem item;
        
        item = new JMenuItem("Open...");
        item.setMnemonic('O');
        // The Ctrl accelerators used in all menus (O, P, F, S, T, D, N, Y, E, M, W, C, R, B, Z, L)
        // are all different, and a new one must not reuse any of them.
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.open();
            }
        });
        fileMenu.add(item);
        
        // Exit has mnemonic X but no accelerator.
        item = new JMenuItem("Exit...");
        item.setMnemonic('X');
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // System.exit(0) ends the whole JVM with status 0 as soon as the item is chosen.
                System.exit(0);
            }
        });
        fileMenu.add(item);

        add(fileMenu);

        ////////////////////////////////////////////////////////////////////////
        // Edit Menu
        ////////////////////////////////////////////////////////////////////////

        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');

        item = new JMenuItem("Delete Selected Images");
        item.setMnemonic('D');
        // Delete with no modifier key calls the delete directly.
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_DELETE, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The pane is looked up through getImagePane each time the item is used, not once
                // when the menu is built.
                MenuBar.this.photomesa.getImagePane().deleteSelectedImages();
            }
        });
        editMenu.add(item);
        
        item = new JMenuItem("Rename Selected Images");
        item.setMnemonic('S');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_F2, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rename only acts in selection mode. In pan mode, F2 does nothing.
                if (MenuBar.this.photomesa.getImagePane().eventHandlers.eventMode == EventHandlers.SELECTION_MODE) 
                {
                    // The rename itself is done by fileManipHandler, reached through the pane's
                    // current event handlers.
                    MenuBar.this.photomesa.getImagePane().eventHandlers.fileManipHandler
                        .renameSelection();
                }
            }
        });
        editMenu.add(item);


        // Declared final so the listener can read its checkmark. Swing toggles the box before
        // actionPerformed runs, so isSelected gives the new state: the first Ctrl+P passes true,
        // the next passes false.
        final JCheckBoxMenuItem prefsPane = new JCheckBoxMenuItem("Preferences");
        prefsPane.setMnemonic('P');
        prefsPane.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        prefsPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.setPrefsVisible(prefsPane.isSelected());
            }
        });
        editMenu.add(prefsPane);

        add(editMenu);

        ////////////////////////////////////////////////////////////////////////
        // Go Menu
        ////////////////////////////////////////////////////////////////////////

        JMenu goMenu = new JMenu("Go");
        goMenu.setMnemonic('G');

        item = new JMenuItem("Back");
        item.setMnemonic('B');
        // Alt+Left and Alt+Right match the keys KeyNavEventHandler maps to history when Alt is
        // held.
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().historyBack();
            }
        });
        goMenu.add(item);

        item = new JMenuItem("Forward");
        item.setMnemonic('F');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().historyForward();
            }
        });
        goMenu.add(item);

        // The separator divides the history moves from the directional moves.
        goMenu.addSeparator();
        
        item = new JMenuItem("Left");
        item.setMnemonic('L');
        // These plain arrow accelerators share their keys with the canvas key handler, which also
        // maps them to goLeft, goRight, goUp and goDown.
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_LEFT, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().goLeft();
            }
        });
        goMenu.add(item);

        item = new JMenuItem("Right");
        item.setMnemonic('R');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_RIGHT, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().goRight();
            }
        });
        goMenu.add(item);

        item = new JMenuItem("Up");
        item.setMnemonic('U');
        // Only Up is bound here; Page Up reaches goUp only through the canvas key handler.
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_UP, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().goUp();
            }
        });
        goMenu.add(item);
        
        item = new JMenuItem("Down");
        item.setMnemonic('D');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_DOWN, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.getImagePane().goDown();
            }
        });
        goMenu.add(item);
        

        add(goMenu);

        ////////////////////////////////////////////////////////////////////////
        // View Menu
        ////////////////////////////////////////////////////////////////////////
        
        JMenu viewMenu = new JMenu("View");
        // The View menu's mnemonics (F, S, T, D, N, Y, E, M, W, C, R, B, Z, L) are all different
        // letters, so a new item needs an unused one.
        viewMenu.setMnemonic('V');
        
        // The group allows at most one sort item to be selected; choosing one clears the other.
        ButtonGroup group = new ButtonGroup();
        
        // The three check boxes are final so that each listener can clear the other two.
        final JCheckBoxMenuItem filePane = new JCheckBoxMenuItem("File Pane");
        final JCheckBoxMenuItem searchPane = new JCheckBoxMenuItem("Search Pane");
        final JCheckBoxMenuItem selectionPane = new JCheckBoxMenuItem("Selection Pane");

        filePane.setMnemonic('F');
        filePane.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        filePane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.setFilePaneVisible(filePane.isSelected());
                // Selecting a pane clears the other two checkmarks but calls no setter for them,
                // and deselecting one leaves the others alone. For example, with File Pane
                // checked, Ctrl+S shows the search pane and unchecks File Pane and Selection Pane.
                if (filePane.isSelected()) {
                    searchPane.setSelected(false);
                    selectionPane.setSelected(false);
                }
            }
        });
        viewMenu.add(filePane);

        searchPane.setMnemonic('S');
        searchPane.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        searchPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.setSearchPaneVisible(searchPane.isSelected());
                if (searchPane.isSelected()) {
                    filePane.setSelected(false);
                    selectionPane.setSelected(false);
                }
            }
        });
        viewMenu.add(searchPane);

        selectionPane.setMnemonic('T');
        selectionPane.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        selectionPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.setSelectionPaneVisible(selectionPane.isSelected());
                if (selectionPane.isSelected()) {
                    filePane.setSelected(false);
                    searchPane.setSelected(false);
                }
            }
        });
        viewMenu.add(selectionPane);

        viewMenu.addSeparator();



        JRadioButtonMenuItem rbItem;

        rbItem = new JRadioButtonMenuItem("Sort by Date");
        // Sort code 1 is date and 2 is name. If the state holds any other value, neither item
        // starts selected.
        if (photomesa.state.getSortType() == 1) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('D');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        // Each listener holds its own constant, so reusing rbItem for the next item does not
        // change earlier listeners. The listener only stores the code in the state.
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setSortType(1);
            }
        });
        viewMenu.add(rbItem);
        group.add(rbItem);

        rbItem = new JRadioButtonMenuItem("Sort by Name");
        if (photomesa.state.getSortType() == 2) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('N');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setSortType(2);
            }
        });
        viewMenu.add(rbItem);
        group.add(rbItem);
        
        
        viewMenu.addSeparator();

        // Group codes: 1 directory, 2 year, 3 month, 4 filename words. A separate group keeps this
        // choice independent of sorting and layout.
        ButtonGroup groupTypeGroup = new ButtonGroup();
        
        rbItem = new JRadioButtonMenuItem("Group by Directory");
        if (photomesa.state.getGroupType() == 1) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('Y');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state
                    .setGroupType(1);
            }
        });
        viewMenu.add(rbItem);
        groupTypeGroup.add(rbItem);
       
        rbItem = new JRadioButtonMenuItem("Group by Year");
        if (photomesa.state.getGroupType() == 2) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('E');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setGroupType(2);
            }
        });
        viewMenu.add(rbItem);
        groupTypeGroup.add(rbItem);

        rbItem = new JRadioButtonMenuItem("Group by Month");
        if (photomesa.state.getGroupType() == 3) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('M');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setGroupType(3);
            }
        });
        viewMenu.add(rbItem);
        groupTypeGroup.add(rbItem);

        rbItem = new JRadioButtonMenuItem("Group by Filename Words");
        if (photomesa.state.getGroupType() == 4) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('W');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setGroupType(4);
            }
        });
        viewMenu.add(rbItem);
        groupTypeGroup.add(rbItem);

        viewMenu.addSeparator();
        

        ButtonGroup layoutGroup = new ButtonGroup();
        
        rbItem = new JRadioButtonMenuItem("Layout by Column");
        // Layout codes do not follow menu order: column is 3, rectangles 1, bubbles 2.
        if (photomesa.state.getLayoutType() == 3) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('C');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setLayoutType(3);
            }
        });
        viewMenu.add(rbItem);
        layoutGroup.add(rbItem);

        rbItem = new JRadioButtonMenuItem("Layout by Rectangles");
        if (photomesa.state.getLayoutType() == 1) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('R');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setLayoutType(1);
            }
        });
        viewMenu.add(rbItem);
        layoutGroup.add(rbItem);

        rbItem = new JRadioButtonMenuItem("Layout by Bubbles");
        if (photomesa.state.getLayoutType() == 2) {
            rbItem.setSelected(true);
        }
        rbItem.setMnemonic('B');
        rbItem.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
        rbItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.state.setLayoutType(2);
            }
        });
        viewMenu.add(rbItem);
        layoutGroup.add(rbItem);

        viewMenu.addSeparator();


        // Ctrl+Z here runs Re-Layout.
        item = new JMenuItem("Re-Layout");
        item.setMnemonic('Z');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.reLayout();
            }
        });
        viewMenu.add(item);
        
        item = new JMenuItem("Full Screen");
        item.setMnemonic('L');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Full Screen is a plain item, not a check box, so the menu shows no full-screen
                // state.
                MenuBar.this.photomesa.fullScreen();
            }
        });
        viewMenu.add(item);

        add(viewMenu);

        ////////////////////////////////////////////////////////////////////////
        // Help Menu
        ////////////////////////////////////////////////////////////////////////

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');

        // About has only mnemonic A and no accelerator.
        item = new JMenuItem("About PhotoMesa");
        item.setMnemonic('A');
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.about();
            }
        });
        helpMenu.add(item);

        item = new JMenuItem("Using PhotoMesa");
        item.setMnemonic('U');
        item.setAccelerator(KeyStroke.
                getKeyStroke(KeyEvent.VK_F1, 0));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuBar.this.photomesa.help();
            }
        });
        helpMenu.add(item);

        add(helpMenu);
    }
}
