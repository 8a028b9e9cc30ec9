/*
 * Defines the operations that each device-specific file API adapter must provide, mirroring a file
 * connection: opening a URL, streams, size queries, attributes, directory listing and file
 * management. FileConnection holds one implementation and forwards to it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public interface FileSystem {

	/**
	 * Binds the implementation to a file URL; the two overloads below add an access mode and a
	 * timeouts flag.
	 */
	public void open(String name) throws IOException;

	public void open(String name, int mode) throws IOException;

	public void open(String name, int mode, boolean timeouts) throws IOException;

	public boolean isOpen();

	public InputStream openInputStream() throws IOException;

	public DataInputStream openDataInputStream() throws IOException;

	public OutputStream openOutputStream() throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public OutputStream openOutputStream(long byteOffset) throws IOException;

	public long totalSize();

	public long availableSize();

	public long usedSize();

	public long directorySize(boolean includeSubDirs) throws IOException;

	public long fileSize() throws IOException;

	public boolean canRead();

	public boolean canWrite();

	public boolean isHidden();

	public void setReadable(boolean readable) throws IOException;

	public void setWritable(boolean writable) throws IOException;

	public void setHidden(boolean hidden) throws IOException;

	/**
	 * Lists the entries of the open directory; FileBrowser treats entries ending in '/' as
	 * directories.
	 */
	public Enumeration list() throws IOException;

	public Enumeration list(String filter, boolean includeHidden)
			throws IOException;

	public void create() throws IOException;

	public void mkdir() throws IOException;

	public void close() throws IOException;

	public boolean exists();

	public boolean isDirectory();

	public void delete() throws IOException;

	public void rename(String newName) throws IOException;

	public void truncate(long byteOffset) throws IOException;

	public void setFileConnection(String fileName) throws IOException;

	public String getName();

	public String getPath();

	public String getURL();

	public long lastModified();
}
