/*
 * Holds every user setting as a plain field, loads the settings from a properties file in the home
 * folder when built, and writes them back in save. Both directions find the settings by
 * reflection: each non-static field other than the PhotoMesa reference is a setting, keyed by its
 * field name. Getters only read. Layout and view setters call back into PhotoMesa to regroup and
 * lay out, or to update regions or the file tree; the other setters only store the value for the
 * code that reads it later.
 */
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of PhotoMesa. Defaults are those of the Preferences reset buttons. Every
 * setting field is written by save to a plain properties file under the user's home and read
 * back by the next start. Setters of settings that change the screen apply them at once.
 */
public class State {

    /**
     * getStateFile resolves this against user.home, so the file sits directly in the user's home
     * folder.
     */
    static final String STATE_FILE = ".photomesa.state";

    /**
     * Back reference for the setters that redraw. getSettingFields leaves it out by its type, so
     * it is never saved.
     */
    PhotoMesa photomesa;

    // Layout
    double  groupPadding = 0.60;
    int     imagePadding = 2;
    int     featherDepth = 5;
    double  colorBalance = 0.0;
    boolean showLabels = true;
    boolean twoLevelNames = false;
    int     thumbPenWidth = 1;
    double  aspectRatio = 1.5;

    // Interaction
    double  animationSpeed = 1.0;
    int     previewType = 3;
    boolean rightButtonMenu = false;
    boolean askingBeforeDelete = true;

    // Import & Export
    boolean exportImageSizeEnabled = true;
    int     exportImageSize = 600;
    float   jpegEncodeQuality = 0.5f;
    /**
     * Space-separated folder names that findImages skips, matched exactly by
     * PhotoMesa.isControlledFileName.
     */
    String  controlFileNames = "thumbs .xvpics";
    String  imageEditor = "";
    boolean localThumbnails = false;
    /**
     * Starts at PhotoMesa.THUMB_BASE_DIR, built from the running JVM's user.home. Once saved, the
     * stored path wins on later starts.
     */
    String  thumbBaseDir = PhotoMesa.THUMB_BASE_DIR;

    // View menu: sort 1 date, 2 name; group 1 directory, 2 year, 3 month, 4 filename words;
    // layout 1 rectangles, 2 bubbles, 3 column
    int     sortType = 1;
    int     groupType = 1;
    int     layoutType = 1;

    /**
     * Main window bounds, null until saved once
     */
    String  windowBounds = null;

    /**
     * Reads the settings saved by an earlier run, if any.
     */
    public State(PhotoMesa photomesa) {
        this.photomesa = photomesa;
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(getStateFile());
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // No settings yet: the defaults stand
            return;
        }
        // Fields are written directly, not through the setters. The setters call into the
        // PhotoMesa window, which is still being built when State is created.
        Field[] fields = getSettingFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String value = props.getProperty(field.getName());
            // A setting absent from the file keeps its default.
            if (value == null) {
                continue;
            }
            try {
                Class type = field.getType();
                // Each primitive type is parsed separately. Any other field type is assigned the
                // text as is, which fits the String fields.
                if (type == double.class) {
                    field.setDouble(this, Double.parseDouble(value));
                } else if (type == float.class) {
                    field.setFloat(this, Float.parseFloat(value));
                } else if (type == int.class) {
                    field.setInt(this, Integer.parseInt(value));
                } else if (type == boolean.class) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                    // other text turns the setting off instead of failing.
                    field.setBoolean(this, Boolean.parseBoolean(value));
                } else {
                    field.set(this, value);
                }
            } catch (Exception e) {
                // A value that doesn't parse is reported, and only that field keeps its default;
                // the rest still load.
                System.out.println("Bad setting " + field.getName() + ": " + value);
            }
        }
    }

    static File getStateFile() {
        return new File(System.getProperty("user.home"), STATE_FILE);
    }

    /**
     * Any instance field added to State becomes a saved setting with no further code, as long as
     * its type is String or one of the primitives the constructor parses. Values are matched by
     * name, so the order getDeclaredFields returns does not matter.
     */
    Field[] getSettingFields() {
        Vector fields = new Vector();
        Field[] declared = State.class.getDeclaredFields();
        for (int i = 0; i < declared.length; i++) {
            Field field = declared[i];
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() != PhotoMesa.class) {
                fields.add(field);
            }
        }
        return (Field[]) fields.toArray(new Field[0]);
    }

    /**
     * Writes every setting to the settings file.
     */
    public void save(PhotoMesa photomesa) {
        Properties props = new Properties();
        try {
            Field[] fields = getSettingFields();
            for (int i = 0; i < fields.length; i++) {
                // Field.get boxes primitives, and toString gives the same text the constructor's
                // parsers read back, e.g. 0.6 for groupPadding.
                Object value = fields[i].get(this);
                // windowBounds stays null until setWindowBounds runs and is left out of the file
                // until then. The next start then finds no bounds and uses the default size.
                if (value != null) {
                    props.setProperty(fields[i].getName(), value.toString());
                }
            }
            // The whole file is rewritten each time, and keys that match no field are not carried
            // over.
            FileOutputStream out = new FileOutputStream(getStateFile());
            try {
                props.store(out, "PhotoMesa settings");
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Failures from reflection or the disk are printed rather than passed on to the
            // caller.
            System.out.println("Couldn't save settings: " + e);
        }
    }

    public void setWindowBounds(Rectangle r) {
        // Stored as "x,y,width,height", e.g. "100,50,1000,750", the form getWindowBounds splits.
        windowBounds = r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    /**
     * The saved window bounds, or null if there are none
     */
    public Rectangle getWindowBounds() {
        if (windowBounds == null) {
            return null;
        }
        // Expects exactly the four-number form. "100,50,1000,750" parses to a Rectangle at
        // (100,50), 1000 wide and 750 high.
        String[] v = windowBounds.split(",");
        return new Rectangle(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                             Integer.parseInt(v[2]), Integer.parseInt(v[3]));
    }

    //
    // Layout
    //

    public double getGroupPadding() {
        return groupPadding;
    }
    public void setGroupPadding(double v) {
        // The layout setters compare first, so setting the same value again does not regroup and
        // lay out every image.
        if (v != groupPadding) {
            groupPadding = v;
            photomesa.reLayout();
        }
    }

    public int getImagePadding() {
        return imagePadding;
    }
    public void setImagePadding(int v) {
        if (v != imagePadding) {
            imagePadding = v;
            photomesa.reLayout();
        }
    }

    public int getFeatherDepth() {
        return featherDepth;
    }
    public void setFeatherDepth(int v) {
        if (v == featherDepth) {
            return;
        }
        featherDepth = v;
        // Only regions whose border is Feathered take the new depth. Each is recomputed and
        // repainted in place, with no re-layout.
        for (int i = 0; i < photomesa.regions.size(); i++) {
            Region region = (Region) photomesa.regions.get(i);
            if (region.getBorder() instanceof Feathered) {
                ((Feathered) region.getBorder()).updateFeatherDepth();
                region.getBorder().repaint();
            }
        }
    }

    public double getColorBalance() {
        return colorBalance;
    }
    public void setColorBalance(double v) {
        // Unlike the layout setters there is no equality check, so every region recomputes its
        // colour on each call.
        colorBalance = v;
        for (int i = 0; i < photomesa.regions.size(); i++) {
            ((Region) photomesa.regions.get(i)).updateColor();
        }
    }

    public boolean getShowLabels() {
        return showLabels;
    }
    public void setShowLabels(boolean v) {
        if (v != showLabels) {
            showLabels = v;
            photomesa.reLayout();
        }
    }

    public boolean getTwoLevelNames() {
        return twoLevelNames;
    }
    public void setTwoLevelNames(boolean v) {
        if (v != twoLevelNames) {
            twoLevelNames = v;
            photomesa.reLayout();
        }
    }

    public int getThumbPenWidth() {
        return thumbPenWidth;
    }
    public void setThumbPenWidth(int v) {
        if (v != thumbPenWidth) {
            thumbPenWidth = v;
            photomesa.reLayout();
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }
    public void setAspectRatio(double v) {
        if (v != aspectRatio) {
            aspectRatio = v;
            photomesa.reLayout();
        }
    }

    //
    // Interaction
    //

    public double getAnimationSpeed() {
        return animationSpeed;
    }
    public void setAnimationSpeed(double v) {
        // Interaction and export settings are only stored here and nothing redraws. The code that
        // needs them reads the getter when it acts.
        animationSpeed = v;
    }

    public int getPreviewType() {
        return previewType;
    }
    public void setPreviewType(int v) {
        previewType = v;
    }

    public boolean getRightButtonMenu() {
        return rightButtonMenu;
    }
    public void setRightButtonMenu(boolean v) {
        rightButtonMenu = v;
    }

    public boolean getAskingBeforeDelete() {
        return askingBeforeDelete;
    }
    public void setAskingBeforeDelete(boolean v) {
        askingBeforeDelete = v;
    }

    //
    // Import & Export
    //

    public boolean getExportImageSizeEnabled() {
        return exportImageSizeEnabled;
    }
    public void setExportImageSizeEnabled(boolean v) {
        exportImageSizeEnabled = v;
    }

    public int getExportImageSize() {
        return exportImageSize;
    }
    public void setExportImageSize(int v) {
        exportImageSize = v;
    }

    public float getJPEGEncodeQuality() {
        return jpegEncodeQuality;
    }
    public void setJPEGEncodeQuality(float v) {
        jpegEncodeQuality = v;
    }

    public String getControlFileNames() {
        return controlFileNames;
    }
    public void setControlFileNames(String v) {
        controlFileNames = v;
        // The file tree greys the excluded directories at once
        photomesa.fileTree.repaint();
    }

    public String getImageEditor() {
        return imageEditor;
    }
    public void setImageEditor(String v) {
        imageEditor = v;
    }

    public boolean getLocalThumbnails() {
        return localThumbnails;
    }
    public void setLocalThumbnails(boolean v) {
        localThumbnails = v;
    }

    public String getThumbBaseDir() {
        return thumbBaseDir;
    }
    public void setThumbBaseDir(String v) {
        thumbBaseDir = v;
    }

    //
    // View menu
    //

    public int getSortType() {
        return sortType;
    }
    public void setSortType(int v) {
        if (v != sortType) {
            sortType = v;
            photomesa.reLayout();
        }
    }

    public int getGroupType() {
        return groupType;
    }
    public void setGroupType(int v) {
        if (v != groupType) {
            // groupImages reads this through getGroupType, so reLayout regroups the loaded images
            // by the new type at once.
            groupType = v;
            photomesa.reLayout();
        }
    }

    public int getLayoutType() {
        return layoutType;
    }
    public void setLayoutType(int v) {
        if (v != layoutType) {
            layoutType = v;
            photomesa.reLayout();
        }
    }
}
