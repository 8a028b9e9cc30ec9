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
	public static final int READ_WRITE = 3;
	/**
	 * Backend picked at construction; every method forwards to it.
	 */
	FileSystem fc;
	
	/**
	 * Returns fs when given, otherwise the first platform API found: JSR 75, then Siemens, then
	 * Motorola; null if none exist.
	 */
	static FileSystem init(FileConnection fc, FileSystem fs) {

		if (fs != null)
			return fs;
		// First try using JSR 75 API's
		try {
			// Probing by class name keeps missing vendor classes from being loaded on devices
			// without them.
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

	public OutputStream openOutputStream(long ls) throws IOException {
		return fc.openOutputStream(ls);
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

	public long directorySize(boolean in) throws IOException {
		return fc.directorySize(in);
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

	public void setReadable(boolean in) throws IOException {
		fc.setReadable(in);
	}

	public void setWritable(boolean in) throws IOException {
		fc.setWritable(in);
	}

	public void setHidden(boolean in) throws IOException {
		fc.setHidden(in);
	}

	public Enumeration list() throws IOException {
		return fc.list();
	}

	public Enumeration list(String st, boolean in) throws IOException {
		return fc.list(st, in);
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

	public void rename(String st) throws IOException {
		fc.rename(st);
	}

	public void truncate(long in) throws IOException {
		fc.truncate(in);
	}

	public void setFileConnection(String st) throws IOException {
		fc.setFileConnection(st);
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

	public FileConnection(String st) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(st);
	}

	public FileConnection(String st, int i) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(st, i);
	}

	public FileConnection(String st, int i, boolean b) throws IOException {
		if(fc == null)
		fc = init(this, fc);
		fc.open(st, i, b);
	}

}
