/*
 * Wraps whichever device file API is present behind one FileSystem object and forwards every call
 * to it. Each constructor picks the implementation through init and then opens the given URL, so
 * an instance is tied to one name from construction. The mode and timeouts arguments are passed
 * unchanged to the chosen implementation's open.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

// This class provides API similar to javax.microedition.io.file.FileConnection
// interface

public class FileConnection {
	// Open mode defined constants

	public static final int READ = 1;
	public static final int WRITE = 2;
	/**
	 * READ_WRITE equals the bitwise OR of READ and WRITE.
	 */
	public static final int READ_WRITE = 3;
	/**
	 * Chosen implementation; every public method delegates to it, so each depends on a constructor
	 * having set it.
	 */
	FileSystem fc;
	
	/**
	 * Returns fs unchanged when already set; otherwise probes with Class.forName for the standard
	 * optional file API, then the Siemens one, then the Motorola one, and returns an
	 * implementation for the first class found. With none found the result is null. The fc
	 * argument is not used.
	 */
	static FileSystem init(FileConnection fc, FileSystem fs) {

		if (fs != null)
			return fs;
		// First try using JSR 75 API's
		try {
			Class.forName("javax.microedition.io.file.FileConnection");
			fs = new FileConnectionJsr75();

			return fs;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		// Siemens API's
		try {
			Class.forName("com.siemens.mp.io.file.FileConnection");
			fs = new FileConnectionSiemens();
			return fs;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		// Motorola API's
		try {
			Class.forName("com.motorola.io.file.FileConnection");
			fs = new FileConnectionMotorola();
			return fs;
		} catch (ClassNotFoundException c) {
		} // Continue searching
		return fs;
	}
	
	/**
	 * Every method from here on forwards directly to the chosen implementation with the same
	 * arguments and result.
	 */
	public boolean isOpen() {
	    return fc.isOpen();
	  }

	public InputStream openInputStream() throws IOException {
		return fc.openInputStream();
	}

	public DataInputStream openDataInputStream() throws IOException    {
		return fc.openDataInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return fc.openOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return fc.openDataOutputStream();
	}

	public OutputStream openOutputStream(long byteOffset) throws IOException {
		return fc.openOutputStream(byteOffset);
	}

	public long totalSize() {
		return fc.totalSize();
	}

	public long availableSize() {
		return fc.availableSize();
	}

	public long usedSize() {
		return fc.usedSize();
	}

	public long directorySize(boolean includeSubDirs) throws IOException {
		return fc.directorySize(includeSubDirs);
	}

	public long fileSize() throws IOException {
		return fc.fileSize();
	}

	public boolean canRead() {
		return fc.canRead();
	}

	public boolean canWrite() {

		return fc.canWrite();
	}

	public boolean isHidden() {
		return fc.isHidden();
	}

	public void setReadable(boolean readable) throws IOException {
		fc.setReadable(readable);
	}

	public void setWritable(boolean writable) throws IOException {
		fc.setWritable(writable);
	}

	public void setHidden(boolean hidden) throws IOException {
		fc.setHidden(hidden);
	}

	public Enumeration list() throws IOException {
		return fc.list();
	}

	public Enumeration list(String filter, boolean includeHidden) throws IOException {
		return fc.list(filter, includeHidden);
	}

	public void create() throws IOException {
		fc.create();
	}

	public void close() throws IOException {
		fc.close();
	}

	public void mkdir() throws IOException {
		fc.mkdir();
	}

	public boolean exists() {
		return fc.exists();
	}

	public boolean isDirectory() {
		return fc.isDirectory();
	}

	public void delete() throws IOException {
		fc.delete();
	}

	public void rename(String newName) throws IOException {
		fc.rename(newName);
	}

	public void truncate(long byteOffset) throws IOException {
		fc.truncate(byteOffset);
	}

	public void setFileConnection(String fileName) throws IOException {
		fc.setFileConnection(fileName);
	}

	public String getName() {
		return fc.getName();
	}

	public String getPath() {
		return fc.getPath();
	}

	public String getURL() {
		return fc.getURL();
	}

	public long lastModified() {
		return fc.lastModified();
	}

	/**
	 * fc is an instance field and still null here, so each new connection runs the probe again
	 * before opening name.
	 */
	public FileConnection(String name) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(name);
	}

	/**
	 * Same as above, also passing the access mode.
	 */
	public FileConnection(String name, int mode) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(name, mode);
	}

	/**
	 * Same as above, also passing the mode and the timeouts flag.
	 */
	public FileConnection(String name, int mode, boolean timeouts) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(name, mode, timeouts);
	}

}
