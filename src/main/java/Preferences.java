/*
 * Builds a three-tab preferences panel (Layout, Interaction, Import&Export) whose controls take
 * their starting values from photomesa.state and write each change straight back to it through
 * listeners. Sliders hold scaled integers. The constructor multiplies a state value into slider
 * units, and each change listener divides back, acting only once the user releases the thumb.
 * getPrefs creates one instance on first use and keeps it in a static field, so every caller
 * shares the same widgets. Each tab's reset button writes default values into the state and then
 * moves the widgets to match; a slider moved this way also fires its listener, which stores the
 * value again.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;

public class Preferences extends JPanel {

    /**
     * Holds the single instance built by getPrefs; it stays null until the first call.
     */
    static Preferences prefs = null;
    /**
     * Application object set once by the constructor; every control reads photomesa.state when
     * built and writes to it on change.
     */
    PhotoMesa photomesa = null;
  

  //layout panel elements
    JSlider groupPaddingSlider = null;
    /**
     * Holds the integer image padding times 100, so its range of 0..1000 covers whole paddings
     * 0..10.
     */
    JSlider imagePaddingSlider = null;
    /**
     * Uses the same times-100 scheme as imagePaddingSlider, covering whole feather depths 0..10.
     */
    JSlider featherDepthSlider = null;
    /**
     * Holds color balance times 100, so 0..100 stands for 0.0..1.0.
     */
    JSlider colorBalanceSlider = null;
    JCheckBox showLabels = null;

  //interaction panel elements
    JSlider animationSpeedSlider = null;

  //import & export panel elements
    JCheckBox exportSizeCheckBox = null;
    /**
     * Its document listener parses the text into the stored export size; it is enabled only while
     * exportSizeCheckBox is selected.
     */
    JTextField exportSizeText = null;
    JLabel jpegQualityLabel = null;
    /**
     * Holds JPEG quality times 10, so 0..10 stands for 0.0..1.0.
     */
    JSlider jpegSlider = null;
    /**
     * Holds aspect ratio times 10, so 5..20 stands for 0.5..2.0.
     */
    JSlider aspectRatioSlider = null;
    JSlider thumbPenWidthSlider = null;
    JTextField controlFileNames = null;
    JCheckBox twoLevelNames = null;
    /**
     * Kept as a field so resetInteractionToDefaults can select it; the other three preview buttons
     * exist only as constructor locals.
     */
    JRadioButton delayedPreview = null;
    JCheckBox rightButtonMenu = null;
   /**
    * Static, so the field belongs to the class and is assigned by the constructor; getPrefs keeps
    * that to one instance.
    */
   static  JCheckBox askingBeforeDelete = null;
    /**
     * Kept as a field so the import reset can select it; its ButtonGroup then deselects the
     * local-location button.
     */
    JRadioButton globalLocation = null;
    /**
     * Disabled whenever thumbnails are stored beside the images, because the base directory
     * applies only to the central location.
     */
    JTextField thumbBaseDir = null;
    JTextField externalEditor = null;


    /**
     * Only the first call constructs, using the given photomesa. Later calls return the existing
     * panel and ignore their argument.
     */
    public static Preferences getPrefs(PhotoMesa photomesa) {
        if (prefs == null) {
            prefs = new Preferences(photomesa);
            // A zero minimum size lets an enclosing layout shrink the panel below its preferred
            // size.
            prefs.setMinimumSize(new Dimension(0, 0)); 
        }
        return prefs;
    }

    /**
     * Fixes the preferred width at 255 pixels, whatever the tabs ask for, while keeping the height
     * computed by JPanel.
     */
    public Dimension getPreferredSize() {
        Dimension orig = super.getPreferredSize();
        return new Dimension(255, (int)orig.getHeight());
    }

    /**
     * Each step sets the state and then moves the widget from the state getter. JSlider.setValue
     * fires the change listener with getValueIsAdjusting false, so the listener writes the value
     * again. For example, 0.60 becomes slider 60, which is stored again as 60/100.0f.
     * JCheckBox.setSelected fires no ActionEvent, so the explicit setters are the only writes for
     * the check boxes.
     */
    void resetLayoutToDefaults() {
        photomesa.state.setGroupPadding(0.60);
        groupPaddingSlider.setValue((int)(photomesa.state.getGroupPadding() * 100));
        photomesa.state.setImagePadding(2);
        // A padding of 2 puts the slider at 200; the listener's integer division gives back 2.
        imagePaddingSlider.setValue(photomesa.state.getImagePadding() * 100);
        photomesa.state.setFeatherDepth(5);
        featherDepthSlider.setValue(photomesa.state.getFeatherDepth() * 100);
        photomesa.state.setColorBalance(0.0);
        colorBalanceSlider.setValue((int)(photomesa.state.getColorBalance() * 100));
        photomesa.state.setShowLabels(true);
        showLabels.setSelected(photomesa.state.getShowLabels());
        photomesa.state.setTwoLevelNames(false);
        twoLevelNames.setSelected(photomesa.state.getTwoLevelNames());
        photomesa.state.setThumbPenWidth(1);
        // Pen width needs no scaling; slider position 1 is width 1.
        thumbPenWidthSlider.setValue(1);
        photomesa.state.setAspectRatio(1.5);
        // 1.5 * 10 = 15.0, ceil keeps 15, and the listener stores 15/10.0 = 1.5.
        aspectRatioSlider.setValue((int)Math.ceil(photomesa.state.getAspectRatio() * 10));
    }

    /**
     * Radio buttons and check boxes fire no action listeners when selected in code, so each state
     * setter is called next to its widget.
     */
    void resetInteractionToDefaults() {
        photomesa.state.setAnimationSpeed(1.0);
        // At speed 1.0 the slider lands on 100, the middle of 0..200, and its listener maps (200 -
        // 100)/100 back to 1.0.
        animationSpeedSlider.setValue((int)(photomesa.state.getAnimationSpeed() * 100));
        // Selecting delayedPreview deselects the other three buttons through their ButtonGroup.
        // This path does not call imagePane.stopPreview, which only the No Preview button calls.
        photomesa.state.setPreviewType(3);
        delayedPreview.setSelected(true);
        photomesa.state.setRightButtonMenu(false);
        rightButtonMenu.setSelected(false);
        photomesa.state.setAskingBeforeDelete(true);
        askingBeforeDelete.setSelected(true);
    }

    /**
     * Must run after construction, because it touches jpegSlider and jpegQualityLabel, which are
     * created late in the constructor. Setting the text runs the export-size document listener,
     * which parses "600" into the stored size. Enabling is done by hand because setSelected on the
     * check box fires no ActionEvent.
     */
    void resetImportExportToDefaults() {
        exportSizeText.setText(Integer.toString(600));
        exportSizeText.setEnabled(true);
        photomesa.state.setExportImageSizeEnabled(true);
        
        jpegSlider.setEnabled(true);
        jpegQualityLabel.setEnabled(true);
        exportSizeCheckBox.setSelected(true);

        photomesa.state.setJPEGEncodeQuality(0.5f);
        // 0.5 * 10 = 5.0, so ceil gives 5; the slider listener then stores 5/10.0f = 0.5.
        jpegSlider.setValue((int)Math.ceil(photomesa.state.getJPEGEncodeQuality() * 10));
        
        // The field's document listener already stores this text, so the setter on the next line
        // writes the same value again.
        controlFileNames.setText("thumbs .xvpics");
        photomesa.state.setControlFileNames("thumbs .xvpics");

        externalEditor.setText("");
        photomesa.state.setImageEditor("");

        // Selecting the central location in code fires no action, so the local-thumbnail flag and
        // the field's enabled state are set here directly.
        photomesa.state.setLocalThumbnails(false);
        globalLocation.setSelected(true);
        thumbBaseDir.setText(PhotoMesa.THUMB_BASE_DIR);
        thumbBaseDir.setEnabled(true);
        photomesa.state.setThumbBaseDir(PhotoMesa.THUMB_BASE_DIR);

    }


    /**
     * Builds the tabs in order: Layout, Interaction, Import&Export. Each slider is constructed
     * with its value already scaled from the state. JSlider throws IllegalArgumentException when
     * that value lies outside min..max, so the stored values must fit the slider ranges below.
     */
    private Preferences(PhotoMesa photomesa) {
        this.photomesa = photomesa;
        
        JTabbedPane tpane = new JTabbedPane();
      
        JPanel layoutPanel = new JPanel();
        layoutPanel.setBorder(BorderFactory.createTitledBorder("Image Layout Properties:"));
        layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.Y_AXIS));

        //group padding
        int groupPadding = (int)(photomesa.state.getGroupPadding() * 100);
        JLabel jlabel = new JLabel("Space Between Groups: ");
        jlabel.setForeground(Color.black);
        groupPaddingSlider = new JSlider(0, 150, groupPadding);
        groupPaddingSlider.setMajorTickSpacing(10);
        groupPaddingSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Skipping adjusting events stores the padding once, when the thumb is
                    // released, rather than at every drag step.
                    if (!groupPaddingSlider.getValueIsAdjusting()) {
                        double newPadding = groupPaddingSlider.getValue()/100.0f;
                        photomesa.state.setGroupPadding(newPadding);
                    }
                }
            });
        layoutPanel.add(jlabel);
        layoutPanel.add(groupPaddingSlider);
        
        //image padding
        int imagePadding = photomesa.state.getImagePadding() * 100;
        jlabel = new JLabel("Space Between Images: ");
        jlabel.setForeground(Color.black); 
        imagePaddingSlider = new JSlider(0, 1000, imagePadding);
        imagePaddingSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!imagePaddingSlider.getValueIsAdjusting()) {
                        // Integer division drops the fraction: a drag to 250 stores 2 and a drag
                        // to 99 stores 0.
                        int newPadding = imagePaddingSlider.getValue()/100;
                        photomesa.state.setImagePadding(newPadding);
                    }
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(jlabel);
        layoutPanel.add(imagePaddingSlider);

        //feathering
        int featherDepth = photomesa.state.getFeatherDepth() * 100;
        jlabel = new JLabel("Group Feathering: ");
        jlabel.setForeground(Color.black); 
        featherDepthSlider = new JSlider(0, 1000, featherDepth);
        featherDepthSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!featherDepthSlider.getValueIsAdjusting()) {
                        int newDepth = featherDepthSlider.getValue()/100;
                        photomesa.state.setFeatherDepth(newDepth);
                    }
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(jlabel);
        layoutPanel.add(featherDepthSlider);
        
        //color balancing
        int colorBalance = (int)(100 * photomesa.state.getColorBalance());
        jlabel = new JLabel("Background Color Intensity: ");
        jlabel.setForeground(Color.black); 
        colorBalanceSlider = new JSlider(0, 100, colorBalance);
        colorBalanceSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!colorBalanceSlider.getValueIsAdjusting()) { 
                        double newBalance = colorBalanceSlider.getValue()/100.0;
                        photomesa.state.setColorBalance(newBalance);
                    }
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(jlabel);
        layoutPanel.add(colorBalanceSlider);

        //Thumbnail Properties
        int penWidth = photomesa.state.getThumbPenWidth();
        jlabel = new JLabel("Thumbnail Border Width: ");
        jlabel.setForeground(Color.black); 
        thumbPenWidthSlider = new JSlider(0, 5, penWidth);
        thumbPenWidthSlider.setMajorTickSpacing(1);
        thumbPenWidthSlider.setSnapToTicks(true);
        // JSlider label tables map an Integer slider position to the component painted at that
        // position.
        Hashtable sizeLabels = new Hashtable();
        sizeLabels.put(new Integer(0),  new JLabel("0"));
        sizeLabels.put(new Integer(1),  new JLabel("1"));
        sizeLabels.put(new Integer(2),  new JLabel("2"));
        sizeLabels.put(new Integer(3),  new JLabel("3"));
        sizeLabels.put(new Integer(4),  new JLabel("4"));
        sizeLabels.put(new Integer(5),  new JLabel("5"));
        thumbPenWidthSlider.setLabelTable(sizeLabels);
        thumbPenWidthSlider.setPaintLabels(true);
        thumbPenWidthSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!thumbPenWidthSlider.getValueIsAdjusting()) { 
                        int newSize = thumbPenWidthSlider.getValue();
                        photomesa.state.setThumbPenWidth(newSize);
                    }
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(jlabel);
        layoutPanel.add(thumbPenWidthSlider);

        //Aspect Ratio Properties
        int aspectRatio = (int)(10 * photomesa.state.getAspectRatio());
        jlabel = new JLabel("Aspect Ratio (Width/Height): ");
        jlabel.setForeground(Color.black); 
        aspectRatioSlider = new JSlider(5, 20, aspectRatio);
        aspectRatioSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!aspectRatioSlider.getValueIsAdjusting()) { 
                        double newRatio = aspectRatioSlider.getValue()/10.0;
                        photomesa.state.setAspectRatio(newRatio);
                    }
                }
            });
        aspectRatioSlider.setMajorTickSpacing(5);
        Hashtable ratioLabels = new Hashtable();
        // Labels mark approximate fractions; position 7 stands for 0.7 but is shown as 2/3.
        ratioLabels.put(new Integer(5),  new JLabel("1/2")); 
        ratioLabels.put(new Integer(7),  new JLabel("2/3")); 
        ratioLabels.put(new Integer(10), new JLabel("1/1")); 
        ratioLabels.put(new Integer(15), new JLabel("3/2")); 
        ratioLabels.put(new Integer(20), new JLabel("2/1")); 
        aspectRatioSlider.setLabelTable(ratioLabels);
        aspectRatioSlider.setPaintLabels(true);
        
        
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(jlabel);
        layoutPanel.add(aspectRatioSlider);

        //shows labels
        showLabels = new JCheckBox("Show Labels");
        showLabels.setSelected(photomesa.state.getShowLabels());
        showLabels.setForeground(Color.black); 
        showLabels.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setShowLabels(showLabels.isSelected());
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(showLabels);

        //shows only the two most specific levels for labels
        twoLevelNames = new JCheckBox("Two Level Labels");
        twoLevelNames.setSelected(photomesa.state.getTwoLevelNames());
        twoLevelNames.setForeground(Color.black); 
        twoLevelNames.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setTwoLevelNames(twoLevelNames.isSelected());
                }
            });
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        layoutPanel.add(twoLevelNames);

        //reset layout options to default button
        layoutPanel.add(Box.createRigidArea(new Dimension(20, 20)));
        JButton resetButton = new JButton("Reset to Defaults");
        layoutPanel.add(resetButton);
        // The reset button is added above this point and wired here; it only calls
        // resetLayoutToDefaults.
        resetButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetLayoutToDefaults();
                }
            });
         
        tpane.addTab("Layout", layoutPanel);

        //Interaction Panel
        JPanel interactionPanel = new JPanel();
        interactionPanel.setBorder(BorderFactory.createTitledBorder("Interaction Properties:"));
        interactionPanel.setLayout(new BoxLayout(interactionPanel, BoxLayout.Y_AXIS));

        //no preview checkbox
        final JRadioButton noPreview = new JRadioButton("No Preview");
       noPreview.setSelected(0 == photomesa.state.getPreviewType());
        noPreview.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setPreviewType(0);
                    // Switching to no preview also tells the image pane to stop any preview
                    // already showing.
                    photomesa.imagePane.stopPreview();
                }
            });

        //immediate preview checkbox
        final JRadioButton immediatePreview = new JRadioButton("Immediate Preview");
        immediatePreview.setSelected(1 == photomesa.state.getPreviewType());
        immediatePreview.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setPreviewType(1);
                }
            });

        //tooltip preview checkbox
        final JRadioButton tooltipPreview = new JRadioButton("Tooltip Preview"); 
        tooltipPreview.setSelected(2 == photomesa.state.getPreviewType());
        tooltipPreview.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setPreviewType(2);
                }
            });

        //delayed preview checkbox
        delayedPreview = new JRadioButton("Delayed Preview");
        delayedPreview.setSelected(3 == photomesa.state.getPreviewType());
        delayedPreview.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setPreviewType(3);
                }
            });

        //previewType panel - radio buttons
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(noPreview);
        bgroup.add(immediatePreview);
        bgroup.add(tooltipPreview);
        bgroup.add(delayedPreview);


        JPanel previewType = new PreviewTypePanel(this); 
        previewType.setBorder(BorderFactory.createTitledBorder("Preview Type:"));
        // Four rows and one column put one preview button on each line.
        previewType.setLayout(new GridLayout(4,1));
        previewType.add(noPreview);
        previewType.add(immediatePreview);
        previewType.add(tooltipPreview);
        previewType.add(delayedPreview);
        interactionPanel.add(previewType);
                
        //animation speed 
        // in others animate means zoom speed
        int animationSpeed = 
            (int)(200 - (photomesa.state.getAnimationSpeed() * 100));
        JLabel zoomLabel = new JLabel("Zoom Speed: ");
        zoomLabel.setForeground(Color.black); 
        animationSpeedSlider = new JSlider(0, 200, animationSpeed);
        animationSpeedSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!animationSpeedSlider.getValueIsAdjusting()) {
                        // Inverse of the initial mapping: position 150 gives (200 - 150)/100 =
                        // 0.5.
                        double newSpeed = 
                            (200-animationSpeedSlider.getValue())/100.0f;
                        photomesa.state.setAnimationSpeed(newSpeed);
                    }
                }
            });

        //All in one Zoom speed thing
        JPanel speedPanel = new JPanel();
        speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.Y_AXIS));
        speedPanel.add(zoomLabel);
        speedPanel.add(animationSpeedSlider);

        //Right Menu button
        rightButtonMenu = new JCheckBox("Right Button Popup Menu");
        rightButtonMenu.setSelected(photomesa.state.getRightButtonMenu());
        rightButtonMenu.setForeground(Color.black); 
        rightButtonMenu.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setRightButtonMenu(rightButtonMenu.isSelected());
                }
            });
        
        speedPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        speedPanel.add(rightButtonMenu);

        //Confirm deleting checkbox
        askingBeforeDelete = new JCheckBox("Confirm Before Delete Images:");
        askingBeforeDelete.setSelected(photomesa.state.getAskingBeforeDelete());
        askingBeforeDelete.setForeground(Color.black); 
        askingBeforeDelete.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setAskingBeforeDelete(askingBeforeDelete.isSelected());
                }
            });
        speedPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        speedPanel.add(askingBeforeDelete);
        

        //reset interaction options to default button
        JButton iresetButton = new InteractionResetButton(this, "Reset to Defaults");
        speedPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        speedPanel.add(iresetButton);

         
        interactionPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        interactionPanel.add(speedPanel);
        iresetButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetInteractionToDefaults();
                }
            });

        tpane.addTab("Interaction", interactionPanel);

        // Import and Export Tab
        JPanel importPanel = new JPanel();
        importPanel.setBorder(BorderFactory.createTitledBorder("Import and Export Properties:"));
        importPanel.setLayout(new BoxLayout(importPanel, BoxLayout.Y_AXIS));

        thumbBaseDir = new ThumbBaseDirField(this, 20);
        
        // The text is set before the listener is attached, so loading it does not write it back
        // into the state.
        thumbBaseDir.setText(photomesa.state.getThumbBaseDir());
        
        // Every insert, removal or attribute change stores the whole text, so the state follows
        // each keystroke, including an empty field mid-edit.
        thumbBaseDir.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    photomesa.state.setThumbBaseDir(thumbBaseDir.getText());
                }
                public void insertUpdate(DocumentEvent e) { 
                    photomesa.state.setThumbBaseDir(thumbBaseDir.getText());
                }
                public void removeUpdate(DocumentEvent e) { 
                    photomesa.state.setThumbBaseDir(thumbBaseDir.getText());
                }
        });

        if (photomesa.state.getLocalThumbnails()) {
            thumbBaseDir.setEnabled(false);
        }

        globalLocation = new JRadioButton("Central location");
        globalLocation.setSelected(!photomesa.state.getLocalThumbnails());
        // Restores the field from the stored base directory and re-enables it for editing.
        globalLocation.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setLocalThumbnails(false);
                    thumbBaseDir.setText(photomesa.state.getThumbBaseDir());
                    thumbBaseDir.setEnabled(true);
                }
            });
        
        final JRadioButton localLocation = new JRadioButton("Distributed with images");
        localLocation.setSelected(photomesa.state.getLocalThumbnails());
        // Only disables the field; its text and the stored base directory stay as they were.
        localLocation.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    photomesa.state.setLocalThumbnails(true);
                    thumbBaseDir.setEnabled(false);
                }
            });
        

        //thumbnailLocation panel - radio buttons
        ButtonGroup bgroup2 = new ButtonGroup();
        bgroup2.add(globalLocation);
        bgroup2.add(localLocation);


        JPanel thumbnailLocation = new ThumbnailLocationPanel(this); 
        thumbnailLocation.setBorder(BorderFactory.createTitledBorder("Thumbnail Location:"));
        // With rows fixed at 2, GridLayout makes (3 + 2 - 1)/2 = 2 columns. globalLocation and the
        // base-directory field share the first row, and localLocation sits alone in the second.
        thumbnailLocation.setLayout(new GridLayout(2,1));
        thumbnailLocation.add(globalLocation);
        thumbnailLocation.add(thumbBaseDir);
        thumbnailLocation.add(localLocation);
        importPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        importPanel.add(thumbnailLocation);


        //export size
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));


        exportSizeCheckBox = new JCheckBox("Export Image Size (pixels):");
        exportSizeCheckBox.setSelected(photomesa.state.getExportImageSizeEnabled());
        
        exportSizeText = new ExportSizeField(this, 5);

        // The document is replaced before the listener is added, because a listener on the old
        // document would never hear edits made to the new one.
        exportSizeText.setDocument(new ExportSizeDocument(this, photomesa));

        exportSizeText.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void changedUpdate(DocumentEvent e) { }
                // Insertion and removal both run the same parse of the full text.
                public void insertUpdate(DocumentEvent e) { removeUpdate(e); }
                // Insertions and removals are parsed. Attribute changes leave the stored size
                // unchanged.
                public void removeUpdate(DocumentEvent e) { 
                    try {
                        String  size = exportSizeText.getText();
                        // An empty field stores 600 while the field itself stays blank.
                        if (size == null || size.length() == 0) {
                            photomesa.state.setExportImageSize(600);
                        } else  {
                            // "800" stores 800. Text such as "-" or "12a" makes parseInt throw, so
                            // the error dialog below appears and the stored size is left
                            // unchanged.
                            int  newSize = Integer.parseInt(size);
                            photomesa.state.setExportImageSize(newSize);
                        }
                    } catch (Exception ex) {
                        String[] mstr = { "Invalid number: " + exportSizeText.getText(),
                                          "Must be an integer" };
                        JOptionPane.showMessageDialog(photomesa.getImagePane(),
                                                      mstr, "PhotoMesa Information", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        
        // The listener is already attached, so this setText parses the stored size back into the
        // state. The field is then enabled according to the stored flag.
        exportSizeText.setText(Integer.toString(photomesa.state.getExportImageSize()));
        exportSizeText.setEnabled(photomesa.state.getExportImageSizeEnabled());

        // Selecting re-enables the field, slider and label and refills the field from the stored
        // size. Clearing disables them but keeps the stored size.
        exportSizeCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (exportSizeCheckBox.isSelected()) {
                        exportSizeText.setEnabled(true);
                        exportSizeText.setText(Integer.toString(photomesa.state.getExportImageSize()));
                        jpegSlider.setEnabled(true);
                        jpegQualityLabel.setEnabled(true);
                        photomesa.state.setExportImageSizeEnabled(true);
                    } else {
                        exportSizeText.setEnabled(false);
                        jpegSlider.setEnabled(false);
                        jpegQualityLabel.setEnabled(false);
                        photomesa.state.setExportImageSizeEnabled(false);
                    }
                }
            });

        labelPanel.add(exportSizeCheckBox);
        labelPanel.add(exportSizeText);

        //JPEG Compression preference slider
        int jpegQuality = (int)Math.ceil(photomesa.state.getJPEGEncodeQuality() * 10);
        jpegQualityLabel = new JLabel("Export JPEG Quality: ");
        jpegQualityLabel.setForeground(Color.black); 
        // The label and slider start disabled when export sizing is off, matching what the check
        // box listener does on later clicks.
        jpegQualityLabel.setEnabled(photomesa.state.getExportImageSizeEnabled());
        jpegSlider = new JSlider(0, 10, jpegQuality);
        jpegSlider.setEnabled(photomesa.state.getExportImageSizeEnabled());
        jpegSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!jpegSlider.getValueIsAdjusting()) {
                        // Position 8 stores 8 / 10.0f = 0.8.
                        float newQuality = jpegSlider.getValue() / 10.0f;
                        photomesa.state.setJPEGEncodeQuality(newQuality);
                    }
                }
            });
        labelPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        labelPanel.add(jpegQualityLabel);
        labelPanel.add(jpegSlider);

        //non import directory names
        jlabel = new JLabel("Excluded Directories : ");
        jlabel.setForeground(Color.black); 
        controlFileNames = new ControlFileNamesField(this, 20);
        
        // As with the base directory, the text is set before the listener is attached, so loading
        // does not write it back.
        controlFileNames.setText(photomesa.state.getControlFileNames());
        
        controlFileNames.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    photomesa.state.setControlFileNames(controlFileNames.getText());
                }
                public void insertUpdate(DocumentEvent e) { 
                    photomesa.state.setControlFileNames(controlFileNames.getText());
                }
                public void removeUpdate(DocumentEvent e) { 
                    photomesa.state.setControlFileNames(controlFileNames.getText());
                }
            });
        labelPanel.add(Box.createRigidArea(new Dimension(20, 10)));
        labelPanel.add(jlabel);
        labelPanel.add(controlFileNames);

        //external image editor
        jlabel = new JLabel("Image Editor : ");
        jlabel.setForeground(Color.black); 
        externalEditor = new ImageEditorField(this, 20);
        // The editor text is also loaded before its listener is attached, so no write-back happens
        // at startup.
        externalEditor.setText(photomesa.state.getImageEditor());
        
        // Stores the whole field text on every change; an empty text means no editor is set.
        externalEditor.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    photomesa.state.setImageEditor(externalEditor.getText());
                }
                public void insertUpdate(DocumentEvent e) { 
                    photomesa.state.setImageEditor(externalEditor.getText());
                }
                public void removeUpdate(DocumentEvent e) { 
                    photomesa.state.setImageEditor(externalEditor.getText());
                }
            });


        labelPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        labelPanel.add(jlabel);
        labelPanel.add(externalEditor);
        

        //reset export options to default button
        labelPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        JButton eresetButton = new JButton("Reset to Default");
        labelPanel.add(eresetButton);
        // Calls resetImportExportToDefaults, which rewrites the fields and, through their
        // listeners, the state.
        eresetButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetImportExportToDefaults();
                }
            });
        
        importPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        importPanel.add(labelPanel);
        tpane.addTab("Import&Export", importPanel);


      
        // A BorderLayout with 1-pixel gaps; tpane, added without a constraint, goes to CENTER and
        // fills the panel.
        BorderLayout layout = new BorderLayout();
        layout.setVgap(1);
        layout.setHgap(1);
        setLayout(layout);

        add(tpane);

        // The three tab panels get their mouse listeners last, once every control has been built;
        // each listener receives this panel and photomesa.
        layoutPanel.addMouseListener(new LayoutPanelMouseListener(this, photomesa));

        interactionPanel.addMouseListener(new InteractionPanelMouseListener(this, photomesa));

        importPanel.addMouseListener(new ImportPanelMouseListener(this, photomesa));

    }  
    
}
