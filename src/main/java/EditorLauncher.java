import java.io.IOException;

/**
 * Class to launch an external program to edit an image.
 */
class EditorLauncher {
	
	/**
	 * Launch image editor
	 *
	 * @param fileName File to edit
	 */
	public EditorLauncher(String fileName, PhotoMesa pm) 
				throws InterruptedException, IOException {

		Runtime runtime = Runtime.getRuntime();

		String mesgLine = null;

		String imageEditor = pm.state.getImageEditor();

		// Hack for Windows to allow launching using default program association
		if (isWindows()) {
			if (imageEditor != null && 
				imageEditor.length() != 0) {
				mesgLine = imageEditor + " " + fileName;
			} else {
				// With no editor configured, Windows opens the file with its associated program.
				mesgLine = "rundll32 url.dll," + "FileProtocolHandler" + " " + fileName;
			}
		} else {
			// Generic UNIX
			if (imageEditor != null && 
				imageEditor.length() != 0) {
				mesgLine = imageEditor + " " + fileName;
			} else {
				mesgLine = "netscape " + fileName;
			}
        }
		// exec(String) splits the command on whitespace, so an editor path or file name containing
		// spaces becomes several arguments.
		runtime.exec(mesgLine);
	}

	/**
	 * Check if running windows
	 */
	public static boolean isWindows() {
		// Case-sensitive substring match on the os.name property.
		String os = System.getProperty("os.name");
		if (os.indexOf("Windows") != -1)
			return true;

		return false;
	}

}
