import java.util.Enumeration;

// To provide APIs similar to javax.microedition.io.file.FileSystemRegistry

public interface FileSystemListener {
	/**
	 * Returns the names of the mounted roots.
	 */
	public Enumeration listRoots();
}
