/*
 * Feeds a JTree from the file system. A fixed label is the root, its children are the roots from
 * PhotoMesa.getRoots(), and a directory's children are its subdirectories in sorted order.
 * Directories that FileTree reports as controlled show no children. Each call lists the disk
 * again, and listeners are not kept, so the tree is never told of changes.
 */
import java.io.File;
import java.util.Arrays;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * File system model for Swing JTree file browser
 */
class FileSystemModel implements TreeModel {
    FileTree fileTree;

	public FileSystemModel(FileTree fileTree) {
		this.fileTree = fileTree;
	}

    public Object getRoot() {
        return new String("My Computer");
    }

	/**
	 * Special filesystem child
	 */
    public Object getChild(Object parent, int index) {


        if(parent instanceof String) {
			int n = -1;
        	File[] roots = PhotoMesa.getRoots();
        	for(int f = 0; f < roots.length; f++) {
				n++;
				// Returns the index-th root; an index past the end, such as 5 with three roots,
				// gives null.
				if (n == index) {
					return roots[f];
				}
			}
			return null;
        } else {
			// Controlled directories are shown as empty so they cannot be expanded.
			if (fileTree.isControlledFile((File) parent))
				return null;

    		File[] files = ((File) parent).listFiles();
    
			// Ignore non-directories
    		int c = 0;
    		for(int i = 0; i < files.length; i++) {
    		    if (files[i].isDirectory()) {
    		    	c++;
			    }
    		}
    		File[] dirs = new File[c];
    		
    		// Initialize dir structure
    		int j = 0;
    		for (int i = 0; i < files.length; i++) {
    			if (files[i].isDirectory()) {
    				dirs[j++] = files[i];
    			}
    		}

			// Sort directories
			Arrays.sort(dirs);
    		
    		return dirs[index];
        }
    }


    public int getChildCount(Object parent) {

        if(parent instanceof String) {
			int n = 0;
			File[] roots = PhotoMesa.getRoots();
        	for(int f = 0; f < roots.length; f++) {
				n++;
			}
			return n;
        } else {
			if (fileTree.isControlledFile((File) parent))
				return 0;

    		File[] files = ((File) parent).listFiles();
			if (files == null) {
				return 0;
			}

    		int c = 0;
    		for (int i = 0; i < files.length; i++) {
    			if (files[i].isDirectory()) {
    				c++;
    			}
    		}
    		
    		return c;        
        }
    }

    /**
     * Every node gets an expand handle; an empty directory simply opens to nothing.
     */
    public boolean isLeaf(Object node) {
		// Always undetermined
    	return false;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        System.out.println("Value for " + path + " changed to " + newValue);
    }

    public int getIndexOfChild(Object parent, Object child) {
		int idx = -1;
        File[] files = null;

		if(parent instanceof String) {
			// Root
			files = PhotoMesa.getRoots();
		} else {
			files = ((File)parent).listFiles();
			// In the sorted order of getChild
			Arrays.sort(files);
		}

		int n = 0;
		for(int i = 0; i < files.length; i++) {
		    if(files[i].isDirectory()) {
				if (files[i].equals(child)) {
					return n;
				} else {
					n++;
				}
		    }
		}
        // A child that is not found gives -1.
        return idx;
    }

    public void addTreeModelListener(TreeModelListener l) {
    }

    public void removeTreeModelListener(TreeModelListener l) {
    }
}
