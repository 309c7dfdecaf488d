import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree rendering for import files
 */
public class FileTree extends JTree {

	PhotoMesa photomesa;

	/**
	 * Create JTree for directory navigation
	 */
	public FileTree(PhotoMesa photomesa) {
		this.photomesa = photomesa;
        // Only one directory can be selected at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setExpandsSelectedPaths(true);

		setModel(new FileSystemModel(this));
		setCellRenderer(new FileTreeRenderer(this));
		addMouseListener(new FileTreeMouseListener(this));
	}

	/**
	 * Convert node value to text name (to show full pathname)
	 */
    public String convertValueToText(Object value, boolean selected,
									 boolean expanded, boolean leaf, int row, 
									 boolean hasFocus) {
		if (value instanceof File) {
			File file = (File) value;
			// Roots have an empty name. The absolute path minus its last character is shown
			// instead, e.g. "C:\" becomes "C:".
			if (file.getName().length() == 0) {
				String name = file.getAbsolutePath();		
				// A Unix root is the separator alone and keeps it.
				return name.length() > 1 ? name.substring(0, name.length() - 1) : name;
			}
			return file.getName();
		}
      	return value.toString();
    }

	/**
	 * True if given file is one that PhotoMesa controls
	 */
	public boolean isControlledFile(File file) {
		String name;

		if (file.getName().length() == 0) {
			String s = file.getAbsolutePath();
			// Same naming rule as convertValueToText, so the check uses the name the user sees.
			name = s.substring(0, s.length() - 1);
		} else {
			name = file.getName();
		}

		return photomesa.isControlledFileName(name);
	}

}
