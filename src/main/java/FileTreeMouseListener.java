import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.tree.TreePath;

/**
 * Mouse listener for special file tree file loading
 */
class FileTreeMouseListener extends MouseAdapter {
	/**
	 * Parent object
	 */
	private final FileTree tree;

	/**
	 * Create listener given parent tree
	 */
	FileTreeMouseListener(FileTree tree) {
		this.tree = tree;
	}

	/**
	 * On click, load directory into PhotoMesa
	 */
	public void mousePressed(MouseEvent e) {

		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;

		Object node = path.getLastPathComponent();
		// The string root node and null are ignored.
		if (node == null || !(node instanceof File)) {
			return;
		}
		File file = (File) node;

		// Only load directories that PhotoMesa doesn't control
		if (tree.isControlledFile(file) == false) { 
			tree.photomesa.loadFile(file);
		}

	}
}
