import java.io.File;

/**
 * File system root for file hierarchy.
 * Used to represent the root node in the file tree browser.
 */
class FileSystemRoot extends File {
	/**
	 * Create file system root given directory
	 */
	public FileSystemRoot(File root) {
		// The empty child name yields the parent's own path.
		super(root, "");
	}

	/**
	 * Create file system root given directory pathname
	 */
	public FileSystemRoot(String rootName) {
		super(rootName);
	}

	/**
	 * Is this a directory?
	 */
	public boolean isDirectory() {
		// Always a directory, so the tree lists it as one.
		return true;
	}

}
