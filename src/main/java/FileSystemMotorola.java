import java.util.Enumeration;

//To provide APIs similar to com.motorola.io.file.FileSystemRegistry

public class FileSystemMotorola implements FileSystemListener {

	/**
	 * Forwards to the Motorola registry.
	 */
	public Enumeration listRoots() {
		return com.motorola.io.file.FileSystemRegistry.listRoots();
	}

}
