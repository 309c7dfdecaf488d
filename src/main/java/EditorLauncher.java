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

		String commandLine = null;

		String imageEditor = pm.state.getImageEditor();

		// Hack for Windows to allow launching using default program association
		if (isWindows()) {
			if (imageEditor != null && 
				imageEditor.length() != 0) {
				commandLine = imageEditor;
			} else {
				// With no editor configured, Windows opens the file with its associated program.
				commandLine = "rundll32 url.dll," + "FileProtocolHandler";
			}
		} else {
			// Generic UNIX
			if (imageEditor != null && 
				imageEditor.length() != 0) {
				commandLine = imageEditor;
			} else {
				commandLine = "netscape";
			}
        }
		// The editor setting splits on whitespace into the command and its own arguments; the file
		// name is one more argument, spaces and all.
		String[] command = commandLine.trim().split("\\s+");
		String[] args = new String[command.length + 1];
		System.arraycopy(command, 0, args, 0, command.length);
		args[command.length] = fileName;
		runtime.exec(args);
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
