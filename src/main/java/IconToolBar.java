/*
 * Draws a logo at the right end of a toolbar, scaled to the toolbar's height, when the width past
 * the rightmost child can hold it. updatePaintingLogo sets the paintLogo flag from the children's
 * bounds and asks for a repaint. validateTree calls it after each layout, and paintComponent reads
 * the flag to draw the image inside a black frame. main shows the toolbar in a small window for
 * testing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Displays the logo (respecting aspect ratio) on the right side
 * of the toolbar if there is space available.
 */
public class IconToolBar extends JToolBar {
	/**
	 * LOGO_SPACING shifts the logo left from the right edge; LOGO_PADDING insets it at the top and
	 * bottom.
	 */
	public static final int LOGO_SPACING = 3;
    public static final int LOGO_PADDING = 2;
    
    ImageIcon logoIcon;
    /**
     * Written only by updatePaintingLogo and read by paintComponent.
     */
    boolean paintLogo;
    
    /**
     * Creates a toolbar showing the logo loaded from the given source.
     */
    public IconToolBar(URL logoSource) {
        this.logoIcon = new ImageIcon(logoSource);
    }
    
    /**
     * Catch in case they've forgotten to add the updatePaintingLogo() call
     * when they add/remove stuff
     */
    public void validateTree() {
        super.validateTree();
        // Runs after the superclass layout, so the children's bounds read by updatePaintingLogo
        // are current.
        updatePaintingLogo();
    }
    
    /**
     * Update whether we are painting the logo.
     * Called from validateTree and must be called manually after buttons
     * are added/removed.
     */
    public void updatePaintingLogo() {
        Dimension toolbarSize = this.getSize();
        Dimension buttonSize = new Dimension();
        Component[] components = this.getComponents();
        // Width becomes the largest right edge (x plus width) of any child; height stays zero.
        for (int i = 0; i < components.length; i++) {
            buttonSize.setSize(
                (int)(Math.max(buttonSize.getWidth(), components[i].getBounds().getX() + components[i].getBounds().getWidth()) + 0.5),
                (int)(buttonSize.getHeight() + 0.5));
        }
        
        // For example, a 40-pixel-high toolbar and a 50x20 logo give a scale of 2, so the scaled
        // logo is 100 wide.
        double scaleFactor = toolbarSize.getHeight() / logoIcon.getIconHeight();
        
        // With those numbers, a 300-wide toolbar whose rightmost child ends at 40 has 260 > 102
        // free, so the logo is shown.
        this.paintLogo = (toolbarSize.getWidth() - buttonSize.getWidth() > (int)(scaleFactor * logoIcon.getIconWidth() + LOGO_PADDING));
        
        repaint();
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (paintLogo) {
            Dimension toolbarSize = this.getSize();
            Image logoImage = logoIcon.getImage();
            double scaleFactor = toolbarSize.getHeight() / logoImage.getHeight(this);
        
            // With width 300, height 40 and scale 2, the logo is drawn from (199, 2) to (295, 38).
            g.drawImage(logoImage,
                (int)(toolbarSize.getWidth() - scaleFactor * logoImage.getWidth(this) + LOGO_PADDING - LOGO_SPACING), LOGO_PADDING,
                (int)(toolbarSize.getWidth() - LOGO_PADDING - LOGO_SPACING), (int)(toolbarSize.getHeight() - LOGO_PADDING),  
                0, 0, logoImage.getWidth(this), logoImage.getHeight(this), this);
                
            g.setColor(Color.black);
            // The frame starts at the same corner and is the scaled width minus twice the padding,
            // here 96 by 36.
            g.drawRect((int)(toolbarSize.getWidth() - scaleFactor * logoImage.getWidth(this) + LOGO_PADDING - LOGO_SPACING), LOGO_PADDING,
                (int)(scaleFactor * logoImage.getWidth(this) - 2 * LOGO_PADDING),(int)(toolbarSize.getHeight() - 2 * LOGO_PADDING));
        }
    }
    
    
    /**
     * For testing the IconToolBar.
     */
    public static void main(String[] args) { 
        JFrame frame = new JFrame(); 

        URL imageURL = null;
        try {
            ClassLoader classLoader = Class.forName("IconToolBar").getClassLoader();
            // If the lookup throws, imageURL stays null when it reaches the constructor.
            imageURL = classLoader.getResource ("HCIL-logo.gif");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    
        IconToolBar iconBar = new IconToolBar(imageURL);

        JToggleButton button = new JToggleButton("A");
        iconBar.add(button);
        button.setPreferredSize(new Dimension(40,40));

        JTextPane textPane = new JTextPane();
        frame.getContentPane().add(textPane);
         
        frame.getContentPane().add(iconBar, BorderLayout.NORTH);
        frame.setSize(300, 300); 
        frame.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) { 
                     System.exit(0);
                }
        }); 
        frame.show();
    }
}
