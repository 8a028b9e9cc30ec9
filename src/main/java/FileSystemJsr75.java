import java.util.Enumeration;

//To provide APIs similar to javax.microedition.io.file.FileSystemRegistry

public class FileSystemJsr75 implements FileSystemListener {

	/**
	 * Forwards to the JSR 75 registry.
	 */
	public Enumeration listRoots() {
		return javax.microedition.io.file.FileSystemRegistry.listRoots();

	}
}
