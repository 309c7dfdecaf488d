/*
 * Draws file tree cells with the default renderer, then greys out files that the owning FileTree
 * reports as controlled.
 */
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom file cell renderer for disabled controlled directories
 */
class FileTreeRenderer extends DefaultTreeCellRenderer {

	FileTree fileTree;

	/**
	 * Create renderer for given file tree
	 */
	public FileTreeRenderer(FileTree fileTree) {
		this.fileTree = fileTree;
	}

	/**
	 * Render cell given controlled files
	 */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
												  boolean sel, 
												  boolean expanded,
												  boolean leaf, int row,
												  boolean hasFocus) {
		
		JLabel label = (JLabel)
			super.getTreeCellRendererComponent(tree, value, 
											   sel, 
											   expanded, leaf, row, 
											   hasFocus);

		if (value instanceof File && fileTree.isControlledFile((File) value)) {
			// The disabled label is given the same leaf, open or closed icon the cell would
			// normally use, so the node keeps its usual folder image while its text shows it
			// cannot be loaded.
			label.setEnabled(false);
			if (leaf) {
				label.setDisabledIcon(getLeafIcon());
	    	} else if (expanded) {
		    	label.setDisabledIcon(getOpenIcon());
			} else {
				label.setDisabledIcon(getClosedIcon());
			}
		}

		return label;
	}

}
