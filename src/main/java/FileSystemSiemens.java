import java.util.Enumeration;

//To provide APIs similar to com.siemens.mp.io.file.FileSystemRegistry

public class FileSystemSiemens implements FileSystemListener {
	/**
	 * Forwards to the Siemens registry.
	 */
	public Enumeration listRoots() {
		return com.siemens.mp.io.file.FileSystemRegistry.listRoots();

	}

}
