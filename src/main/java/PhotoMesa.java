/*
 * Builds the browser's main window and drives the loading and grouping of images. The constructor
 * wires up the toolbar, the tabbed side pane with Preferences beside it, the image pane, the title
 * list and the status bar, then restores the saved window bounds from State. open, paste and
 * loadFile all end in load. load walks folders with findImages, makes thumbnails on a worker
 * thread and hands the loaded items to reLayout on the event thread. reLayout turns imageItems
 * into regions with groupImages, and both the title list and the image pane show them. While a
 * load runs, the loading flag turns away a second load and any re-layout.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import edu.umd.cs.jazz.util.ZCanvas;

/**
 * The main window of PhotoMesa: menus, toolbar, side panes, the zoomable image pane, the list of
 * group titles and a status bar. It loads images, makes their thumbnails and groups them into
 * regions that the image pane lays out.
 */
public class PhotoMesa extends JFrame {

    /**
     * Widths of the thumbnail levels; level i is THUMB_MAGS[i] times the size of level 0
     */
    static final int[] THUMB_WIDTHS = {120, 240, 480};
    /**
     * Kept in step with THUMB_WIDTHS: 240 / 120 = 2.0 and 480 / 120 = 4.0. getNumThumbLevels
     * counts levels from THUMB_WIDTHS alone, so both arrays need the same length.
     */
    static final double[] THUMB_MAGS = {1.0, 2.0, 4.0};

    static final Color SELECTION_COLOR  = new Color(1.0f, 0.3f, 0.0f);
    static final Color HILITE_PEN_COLOR = Color.yellow;
    static final Color BORDER_COLOR     = Color.gray;

    /**
     * Default central thumbnail folder
     */
    static final String THUMB_BASE_DIR =
        System.getProperty("user.home") + File.separator + ".photomesa" + File.separator + "thumbs";

    /**
     * Folder of the thumbnails kept beside the images
     */
    static final String LOCAL_THUMB_DIR = ".photomesa-thumbs";

    /**
     * findImages compares these against the lower-cased file name, so IMG_0001.JPG also counts as
     * an image.
     */
    static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".gif", ".png"};

    static Font font = new Font("SansSerif", Font.PLAIN, 12);
    static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * Created first in the constructor. The saved window bounds are read from it near the end of
     * the constructor, and groupImages reads the grouping type from it.
     */
    State state;
    ImagePane imagePane;

    /**
     * Loaded images, and the regions they are grouped into (in the title list's order)
     */
    Vector imageItems = new Vector();
    /**
     * reLayout replaces this as a whole. State's feather-depth and colour setters walk this Vector
     * directly to update the regions on screen.
     */
    Vector regions = new Vector();
    JList titleList;

    JTabbedPane tabbedPane;
    JPanel sidePane;
    FileTree fileTree;
    SelectionPane selectionPane;
    JTextField searchField;
    JLabel statusBar;

    /**
     * Set by the progress window's Cancel button; the load checks it
     */
    boolean interrupted = false;
    /**
     * True from the start of a load until the load's last step on the event thread. While it is
     * set, load ignores new requests and reLayout does nothing.
     */
    boolean loading = false;

    public PhotoMesa() {
        super("PhotoMesa");
        state = new State(this);
        setIconImage(getPhotomesaIconImage());

        imagePane = new ImagePane(this);
        new ImageDragSource(this);
        new ImageDropTarget(this);

        // Toolbar: pan and selection mode, and the logo
        IconToolBar toolBar = new IconToolBar(getClass().getClassLoader().getResource("HCIL-logo.gif"));
        ButtonGroup modes = new ButtonGroup();
        JToggleButton pan = new JToggleButton("Pan", true);
        pan.setToolTipText("Zoom and pan mode");
        pan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imagePane.eventHandlers.setEventMode(EventHandlers.PAN_MODE);
            }
        });
        JToggleButton select = new JToggleButton("Select");
        select.setToolTipText("Selection mode");
        select.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imagePane.eventHandlers.setEventMode(EventHandlers.SELECTION_MODE);
            }
        });
        modes.add(pan);
        modes.add(select);
        // The keys (space for panning) stay with the image pane
        pan.setFocusable(false);
        select.setFocusable(false);
        toolBar.add(pan);
        toolBar.add(select);
        toolBar.setFloatable(false);

        // Side pane: File, Search and Selection tabs, Preferences beside them
        tabbedPane = new JTabbedPane();
        fileTree = new FileTree(this);
        tabbedPane.addTab("File", new JScrollPane(fileTree));
        tabbedPane.addTab("Search", createSearchPane());
        selectionPane = new SelectionPane(this);
        tabbedPane.addTab("Selection", selectionPane);
        tabbedPane.setPreferredSize(new Dimension(250, 400));
        sidePane = new JPanel();
        sidePane.setLayout(new BoxLayout(sidePane, BoxLayout.X_AXIS));
        sidePane.add(tabbedPane);
        // Preferences sits to the right of the tabs in the same horizontal box, so both can be
        // open at once. updateSidePane hides the box only when neither is visible.
        sidePane.add(Preferences.getPrefs(this));
        // Everything on the side starts hidden. showTab and setPrefsVisible below turn the parts
        // on one by one.
        tabbedPane.setVisible(false);
        Preferences.getPrefs(this).setVisible(false);
        sidePane.setVisible(false);

        titleList = new JList();
        titleList.addMouseMotionListener(new TitleListMouseMotionListener(this));
        titleList.addMouseListener(new TitleListMouseListener(this));
        titleList.addKeyListener(new TitleListKeyListener(this));
        JScrollPane titles = new JScrollPane(titleList);
        titles.setPreferredSize(new Dimension(150, 400));

        statusBar = new JLabel(" ");
        statusBar.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel center = new JPanel(new BorderLayout());
        center.add(sidePane, BorderLayout.WEST);
        center.add(imagePane, BorderLayout.CENTER);
        center.add(titles, BorderLayout.EAST);

        setJMenuBar(new MenuBar(this));
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        // Bounds saved by an earlier run win. Without them the window opens at 1000x750, centred
        // on the screen by setLocationRelativeTo(null).
        Rectangle bounds = state.getWindowBounds();
        if (bounds != null) {
            setBounds(bounds);
        } else {
            setSize(1000, 750);
            setLocationRelativeTo(null);
        }

        // Closing is left to MainWindowListener, so pressing the close box does not hide or
        // dispose the frame by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));
        imagePane.addComponentListener(new ImagePaneResizeListener(this));
        // The hook runs when the JVM exits, including exits that do not pass through the window
        // listener.
        Runtime.getRuntime().addShutdownHook(new SaveStateHook(this));
    }

    /**
     * Search: Enter selects the loaded images whose file names contain every typed word.
     */
    JPanel createSearchPane() {
        JPanel panel = new JPanel(new BorderLayout());
        searchField = new JTextField();
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search(searchField.getText());
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel("Find file names with: "), BorderLayout.NORTH);
        top.add(searchField, BorderLayout.CENTER);
        panel.add(top, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Clears the current selection, then selects each loaded image whose lower-cased name contains
     * every word of the lower-cased query, in any order. For example, "beach 2004" picks
     * Beach_2004_01.jpg but not Beach_2003.jpg. Blank text splits into one empty word, and the
     * words[0] check then skips the loop. Nothing is selected and the status bar reads "No images
     * found".
     */
    void search(String text) {
        imagePane.clearSelection();
        String[] words = text.trim().toLowerCase().split("\\s+");
        int found = 0;
        for (int i = 0; i < imageItems.size() && words[0].length() > 0; i++) {
            ImageItem item = (ImageItem) imageItems.get(i);
            String name = item.getImageName().toLowerCase();
            boolean match = true;
            for (int j = 0; j < words.length; j++) {
                match &= name.contains(words[j]);
            }
            if (match) {
                item.setSelected(true);
                found++;
            }
        }
        setStatusBarAuxText(found == 0 ? "No images found" : found + " images found");
    }

    ImagePane getImagePane() {
        return imagePane;
    }

    static Image getPhotomesaIconImage() {
        return Toolkit.getDefaultToolkit().createImage(
            PhotoMesa.class.getClassLoader().getResource("resources/icon.gif"));
    }

    /**
     * The roots of the file tree
     */
    static File[] getRoots() {
        // Wraps each platform root from File.listRoots in a FileSystemRoot and keeps the order
        // listRoots gives.
        File[] roots = File.listRoots();
        File[] result = new File[roots.length];
        for (int i = 0; i < roots.length; i++) {
            result[i] = new FileSystemRoot(roots[i]);
        }
        return result;
    }

    int getNumThumbLevels() {
        return THUMB_WIDTHS.length;
    }

    String getThumbDirectory() {
        return state.getThumbBaseDir();
    }

    /**
     * True for folder names that PhotoMesa does not load: the "Excluded Directories" setting
     * and the local thumbnail folder.
     */
    boolean isControlledFileName(String name) {
        if (name.equals(LOCAL_THUMB_DIR)) {
            return true;
        }
        // The setting is a space-separated list of exact folder names. With the default "thumbs
        // .xvpics", a folder named thumbs is skipped but one named Thumbs is not, since equals is
        // case-sensitive.
        String[] words = state.getControlFileNames().trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            // Empty words left by the split are passed over, so they never count as a name.
            if (words[i].length() > 0 && words[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    void setStatusBarAuxText(String text) {
        statusBar.setText(text);
    }

    void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    //
    // Loading
    //

    void open() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open a folder of images");
        // Files and folders are both accepted. A chosen image loads alone, and a chosen folder
        // loads every image file beneath it.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            loadFile(chooser.getSelectedFile());
        }
    }

    void loadFile(File file) {
        load(Collections.singletonList(file));
    }

    /**
     * Loads the files of a drop
     */
    void paste(Transferable transferable) {
        try {
            // The drop must carry a file list. Any other flavour, or a failed transfer, throws;
            // the exception is printed and nothing is loaded.
            load((List) transferable.getTransferData(DataFlavor.javaFileListFlavor));
        } catch (Exception e) {
            System.out.println("Couldn't paste: " + e);
        }
    }

    /**
     * Adds the image files under file to found, skipping controlled folders.
     */
    void findImages(File file, Vector found) {
        // The walk is depth-first, and files are sorted by path within each folder. found
        // therefore lists images folder by folder in path order, which is the order they are
        // loaded and later grouped in.
        if (file.isDirectory()) {
            // Only folders are checked against the excluded names, including a folder passed in
            // directly.
            if (isControlledFileName(file.getName())) {
                return;
            }
            File[] files = file.listFiles();
            // listFiles gives null for a folder that can't be read. That folder is skipped and the
            // rest of the walk goes on.
            if (files != null) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    findImages(files[i], found);
                }
            }
        } else {
            String name = file.getName().toLowerCase();
            for (int i = 0; i < IMAGE_SUFFIXES.length; i++) {
                if (name.endsWith(IMAGE_SUFFIXES[i])) {
                    found.add(file);
                    // Returning after the first matching suffix adds each file once.
                    return;
                }
            }
        }
    }

    /**
     * Loads the images under the given files and folders in place of those shown. Thumbnails
     * are made off the event thread under a progress window whose Cancel stops the load; what
     * was loaded until then is laid out.
     */
    void load(List files) {
        // A request that arrives during a load is dropped, not queued.
        if (loading) {
            return;
        }
        // The folder walk runs here on the calling thread, before anything on screen changes. Only
        // the thumbnail work moves to the loader thread.
        final Vector found = new Vector();
        for (int i = 0; i < files.size(); i++) {
            findImages((File) files.get(i), found);
        }
        // Set before the thread starts, so a second call or a reLayout during the load sees it.
        loading = true;
        interrupted = false;
        // The shown images are cleared first. imageItems keeps the old items until the load's last
        // step replaces them.
        imagePane.clear();
        final Progress progress = new Progress(this, "Loading images");
        progress.setMaximum(found.size());
        // Vector is synchronized, so the loader thread can add to it. The event thread reads it
        // only in the wrap-up, which is posted after the loop ends.
        final Vector loaded = new Vector();
        Thread loader = new Thread(new Runnable() {
            public void run() {
                // interrupted is checked before each image, so Cancel stops after the image in
                // progress. The images loaded up to then are still laid out.
                for (int i = 0; i < found.size() && !interrupted; i++) {
                    final File file = (File) found.get(i);
                    // A final copy of i for the progress runnable, which runs later on the event
                    // thread after i has moved on.
                    final int count = i;
                    // Progress is updated on the event thread, as Swing requires. The label counts
                    // from 1 and the value from 0, so image 5 of 20 shows value 4.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            progress.setLabel("Loading " + (count + 1) + " of " + found.size(), file.getName());
                            progress.setValue(count);
                        }
                    });
                    ImageItem item = new ImageItem(PhotoMesa.this, file);
                    // An image whose thumbnails can't be made or read is left out of loaded and
                    // the load goes on. Only RuntimeException is caught here.
                    try {
                        makeThumbs(item);
                        item.loadThumb(0);
                        loaded.add(item);
                    } catch (RuntimeException e) {
                        System.out.println("Skipped " + file + ": " + e.getMessage());
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progress.dispose();
                        imageItems = loaded;
                        // loading must be cleared before reLayout, which returns at once while it
                        // is set. If nothing was found, this still runs and reports 0 images
                        // loaded.
                        loading = false;
                        reLayout();
                        setStatusBarAuxText(loaded.size() + " images loaded");
                    }
                });
            }
        });
        loader.start();
    }

    /**
     * Creates the thumbnail files that are missing, each level from the next larger one.
     */
    void makeThumbs(ImageItem item) {
        // Works from the largest level (480 wide) down to level 0, passing each newly made image
        // on as the source for the next smaller level. If no level exists, level 2 is made from a
        // null source, level 1 from level 2's image and level 0 from level 1's. An existing level
        // is skipped and larger keeps its last value, so if only level 2 exists, level 1 gets null
        // as its source.
        BufferedImage larger = null;
        for (int level = getNumThumbLevels() - 1; level >= 0; level--) {
            if (!new File(item.getThumbPath(level)).exists()) {
                larger = item.createThumbFile(level, larger);
            }
        }
    }

    //
    // Grouping
    //

    /**
     * Groups the loaded images into regions by the group type and lays them out again.
     */
    void reLayout() {
        // Does nothing during a load. The load's wrap-up calls it once the new items are in place,
        // so setting changes made meanwhile take effect then.
        if (loading) {
            return;
        }
        for (int i = 0; i < regions.size(); i++) {
            ((Region) regions.get(i)).clear();
        }
        // The new regions feed both the title list and the image pane, so a title's index in the
        // list matches its region's index in regions.
        regions = groupImages(imageItems);
        titleList.setListData(regions);
        imagePane.layoutRegions(regions);
    }

    /**
     * The regions of the given images, ordered by their group key
     */
    Vector groupImages(Vector items) {
        // TreeMap orders the groups by their key string. The key is the directory path for type 1
        // and any unlisted value, a year such as "2004" for type 2, "2004-03" for type 3 (so
        // months sort by date), and the lower-cased first word for type 4. Within a group, images
        // keep their order in items.
        TreeMap groups = new TreeMap();
        // Each image's group name; a region takes the name of its first image once sorted
        HashMap names = new HashMap();
        // Year and month come from each file's last-modified time.
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat monthName = new SimpleDateFormat("MMMM yyyy");
        for (int i = 0; i < items.size(); i++) {
            ImageItem item = (ImageItem) items.get(i);
            File file = item.getFile();
            Date date = new Date(file.lastModified());
            String key;
            String name;
            switch (state.getGroupType()) {
            case 2:
                key = year.format(date);
                name = key;
                break;
            case 3:
                key = month.format(date);
                // Months are keyed as "2004-03" so they sort in time order, but they display as
                // the month name and year in the default locale, such as "March 2004".
                name = monthName.format(date);
                break;
            case 4:
                // Names that differ only in case share a group. Beach1.jpg and beach2.jpg are both
                // keyed beach, and the region shows the spelling of whichever comes first.
                name = firstWord(file.getName());
                key = name.toLowerCase();
                break;
            default:
                File dir = file.getParentFile();
                key = dir.getAbsolutePath();
                name = dir.getName();
                // With two-level names, the folder summer inside 2004 shows as 2004 + separator +
                // summer. The key stays the full path, so the option changes only the titles.
                if (state.getTwoLevelNames() && dir.getParentFile() != null) {
                    name = dir.getParentFile().getName() + File.separator + name;
                }
            }
            names.put(item, name);
            Vector group = (Vector) groups.get(key);
            if (group == null) {
                group = new Vector();
                groups.put(key, group);
            }
            group.add(item);
        }

        Vector result = new Vector();
        Object[] keys = groups.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            Vector group = (Vector) groups.get(keys[i]);
            Region region = new Region(this, group);
            // The directory and name come from the group's first image in items order. For year,
            // month and word groups, that directory is just the first image's own folder.
            ImageItem first = (ImageItem) group.get(0);
            region.setDirectory(first.getFile().getParentFile().getAbsolutePath());
            region.setName((String) names.get(first));
            // Hues are spread evenly round the colour wheel by group index, all at the same
            // saturation and brightness. With 4 groups the hues are 0, 0.25, 0.5 and 0.75.
            region.setColor(Color.getHSBColor((float) i / keys.length, 0.45f, 0.95f));
            result.add(region);
        }
        return result;
    }

    /**
     * The leading word of a file name: its first run of letters, or the name without its
     * extension if it has none
     */
    static String firstWord(String name) {
        // Splitting on runs of non-letters leaves the runs of letters. A leading separator gives
        // an empty first word, which is skipped, and the run that is the extension is never taken.
        // IMG_1234.jpg gives IMG, while 2004-07.jpg has only the runs "" and jpg, so the fallback
        // returns 2004-07.
        String[] words = name.split("[^\\p{L}]+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 0 && !name.endsWith("." + words[i])) {
                return words[i];
            }
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot is its first character, such as .hidden, whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    //
    // Menu actions
    //

    void setPrefsVisible(boolean visible) {
        Preferences.getPrefs(this).setVisible(visible);
        updateSidePane();
    }

    void setFilePaneVisible(boolean visible) {
        showTab(0, visible);
    }

    void setSearchPaneVisible(boolean visible) {
        showTab(1, visible);
        if (visible) {
            // Focus moves to the field so typing and Enter start a search at once.
            searchField.requestFocus();
        }
    }

    void setSelectionPaneVisible(boolean visible) {
        showTab(2, visible);
    }

    /**
     * Tab indexes follow the addTab order in the constructor: 0 File, 1 Search, 2 Selection.
     * Showing selects the given tab and shows the whole tabbed pane. Hiding hides the tabbed pane
     * whichever tab is selected, so hiding any one pane hides all three.
     */
    void showTab(int index, boolean visible) {
        if (visible) {
            tabbedPane.setSelectedIndex(index);
        }
        tabbedPane.setVisible(visible);
        updateSidePane();
    }

    void updateSidePane() {
        // The side box stays shown while either the tabs or Preferences is visible. revalidate and
        // validate make the border layout give the WEST slot its new width.
        sidePane.setVisible(tabbedPane.isVisible() || Preferences.getPrefs(this).isVisible());
        sidePane.revalidate();
        getContentPane().validate();
        repaint();
    }

    void about() {
        JOptionPane.showMessageDialog(this,
            new String[] {"PhotoMesa", "A zoomable image browser.",
                          "Photos are laid out in groups as a treemap and browsed by zooming."},
            "About PhotoMesa", JOptionPane.INFORMATION_MESSAGE);
    }

    void help() {
        JOptionPane.showMessageDialog(this, new String[] {
            "Open a folder with File > Open or click one in View > File Pane.",
            "Move the mouse to highlight a group, an area or an image.",
            "Left click: zoom into the group, then the highlighted area, then show the image",
            "    at high resolution; click a shown image to zoom in 2x about the point.",
            "Right click or Enter: zoom out a step.  Right double click: zoom out all the way.",
            "Drag: pan (hold the space bar to pan in selection mode).",
            "Arrows, Page Up/Down: go to the neighbouring image or group.",
            "Alt+Left / Alt+Right: back and forward through the views.",
            "Selection mode (toolbar): click, shift-click or drag a band to select.",
            "F2: rename.  Delete: delete.  Ctrl+L: full screen, Escape to return.",
            "Hover over the group titles on the right to show a group, click to zoom to it."},
            "Using PhotoMesa", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the image pane's layers on a full-screen window until Escape.
     */
    void fullScreen() {
        JWindow window = new JWindow(this);
        ZCanvas canvas = new ZCanvas();
        canvas.setNavEventHandlersActive(false);
        canvas.setBackground(imagePane.getBackground());
        // The canvas's own layer is removed, and the image pane's layers are added under the new
        // camera. The full-screen view shows the same scene graph without building a copy.
        canvas.getCamera().removeLayer(canvas.getLayer());
        canvas.getCamera().addLayer(imagePane.getLayer());
        canvas.getCamera().addLayer(imagePane.getTopLayer());
        window.getContentPane().add(canvas);
        // The window takes the full bounds of the default screen device.
        window.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment()
                         .getDefaultScreenDevice().getDefaultConfiguration().getBounds());
        window.setVisible(true);
        // validate gives the canvas its size before the camera is centred on the image pane's
        // current view.
        window.validate();
        canvas.getCamera().center(imagePane.getCamera().getViewBounds(), 0, canvas.getDrawingSurface());

        // From here on, the image pane and a fresh set of event handlers act on the full-screen
        // canvas. The key listener gets the canvas and window for the return on Escape.
        imagePane.setActiveCamera(canvas.getCamera());
        imagePane.eventHandlers = new EventHandlers(imagePane, canvas);
        imagePane.eventHandlers.activateEventHandlers();
        canvas.addKeyListener(new FullScreenKeyListener(this, canvas, window));
        canvas.addMouseMotionListener(new FullScreenMouseMotionListener(this, canvas));
        canvas.requestFocus();
    }

    public static void main(String[] args) {
        // The splash stays up while the window is built and goes once the window is shown.
        PhotoMesaSplash splash = new PhotoMesaSplash();
        PhotoMesa photomesa = new PhotoMesa();
        photomesa.setVisible(true);
        splash.dispose();
    }
}
