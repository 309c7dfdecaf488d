/*
 * Shows a small window with two text lines, a progress bar and a Cancel button, centered over the
 * main window and made visible by the constructor itself. Callers set the range with
 * setMinimum/setMaximum, then update text and value through setLabel and setValue, which repaint
 * at once. Cancel only sets the interrupted flag on photomesa; it neither closes this window nor
 * stops any work by itself.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class Progress extends JFrame {

    JProgressBar    progress;
    JPanel          panel;
    JLabel          label1,label2;
    JButton    		cancel;

    public Progress(final PhotoMesa photomesa, String title) {
        super(title);
        this.setIconImage(PhotoMesa.getPhotomesaIconImage());
        this.setBackground(Color.gray);
        panel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel,BorderLayout.CENTER);

        GridBagLayout     		layout 		= new GridBagLayout();
        GridBagConstraints 		constraints	= new GridBagConstraints();
        
        panel.setLayout(layout);

        label1 = new JLabel(" ");
        label1.setForeground(Color.black);
        label2 = new JLabel(" ");
        label2.setForeground(Color.black);
        cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
   			public void actionPerformed(ActionEvent ev) {
   				photomesa.setInterrupted(true);
   			}
		});
        cancel.setMnemonic('C');
        progress = new JProgressBar();
        progress.setValue(0);

        
        // Each component ends its own row (REMAINDER); the labels stretch across with 5-pixel
        // margins above and below.
        constraints.weightx 	= 1;
        constraints.gridwidth 	= GridBagConstraints.REMAINDER; //end row
        constraints.anchor		= GridBagConstraints.NORTHWEST;
        constraints.fill		= GridBagConstraints.HORIZONTAL;
        constraints.insets		= new Insets(5, 0, 5, 0);
        layout.setConstraints(label1, constraints);
        layout.setConstraints(label2, constraints);
        // The bar fills its cell, with 10 extra pixels of height and a 10-pixel gap above.
        constraints.insets		= new Insets(10, 0, 0, 0);
        constraints.fill		= GridBagConstraints.BOTH;
        constraints.ipady		= 10;
        layout.setConstraints(progress, constraints);
        // Only the button has vertical weight, so spare height collects around it and it stays
        // centered at its natural size.
        constraints.weighty		= 1;
        constraints.fill		= GridBagConstraints.NONE;
        constraints.anchor		= GridBagConstraints.CENTER;
        constraints.ipady		= 10;
        layout.setConstraints(cancel, constraints);
        panel.add(label1);
        panel.add(label2);
        panel.add(progress);
        panel.add(cancel);

        int width = 250;
        int height = 175;
        Rectangle r = photomesa.getBounds();
        // Centers on the main window: for a frame at 100,100 sized 800x600, x = 100 + 400 - 125 =
        // 375 and y = 100 + 300 - 87 = 313, using integer halves of the window size.
        setBounds((int)(r.getX()+r.getWidth()/2.0-width/2), 
                (int)(r.getY()+r.getHeight()/2.0-height/2), 
                width, height);
        
        setVisible(true);
        cancel.requestFocus();
    }

    void setLabel(String l1) {
        label1.setText(l1);
        // Resets the second line to a single space, the same placeholder the constructor uses, so
        // no old text remains.
        label2.setText(" ");
        // Drawing at once matters when the caller runs on the event thread, where a queued repaint
        // would wait until the work ends.
        panel.paintImmediately(panel.getBounds()); // Use immediately instead of repaint()
    }

    void setLabel(String l1, String l2) {
        label1.setText(l1);
        label2.setText(l2);
        panel.paintImmediately(panel.getBounds()); // Use immediately instead of repaint()
    }

    void setValue(int value) {
        progress.setValue(value);
        panel.paintImmediately(panel.getBounds()); // Use immediately instead of repaint()
    }

    /**
     * The range setters don't repaint; the change shows with the next setValue or setLabel.
     */
    void setMinimum(int min) {
        progress.setMinimum(min);
    }

    void setMaximum(int max) {
        progress.setMaximum(max);
    }
}
