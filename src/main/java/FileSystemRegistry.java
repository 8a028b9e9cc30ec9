import java.util.Enumeration;

// This class provides API similar to javax.microedition.io.file.FileSystemRegistry

public class FileSystemRegistry {
	/**
	 * Chosen on first use and kept for all later calls.
	 */
	static FileSystemListener fsl = null;

	/**
	 * Same probe order as FileConnection.init, so roots and files come from the same platform API.
	 */
	static FileSystemListener init(FileSystemListener f) {
		if (f != null)
			return f;
		// First try using JSR75 implementations of FileConnection
		try {
			Class.forName("javax.microedition.io.file.FileConnection");
			f = new FileSystemJsr75();
			return f;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		// Siemens specific implementation
		try {
			Class.forName("com.siemens.mp.io.file.FileConnection");
			f = new FileSystemSiemens();
			return f;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		// Motorola specific implementation
		try {
			Class.forName("com.motorola.io.file.FileConnection");
			f = new FileSystemMotorola();
			return f;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		return f;

	}

	/**
	 * Fails with a NullPointerException when no supported API is present.
	 */
	public static Enumeration listRoots() {
		if (fsl == null)
			fsl = init(fsl);
		return fsl.listRoots();
	}

}
