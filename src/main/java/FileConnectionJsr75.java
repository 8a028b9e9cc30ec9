/*
 * Wraps one standard JSR 75 file connection, held in fc, and forwards every FileSystem call to it
 * unchanged, so results, streams and exceptions come straight from the platform. One of the three
 * open overloads has to run before anything else, because every other method calls through fc.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;

// Backend for FileConnection on phones with the JSR 75 file API

public class FileConnectionJsr75 implements FileSystem {
	/**
	 * Null until an open overload assigns it, so any other call made before open throws
	 * NullPointerException; each later open replaces it.
	 */
	javax.microedition.io.file.FileConnection fc;

	public void open(String name) throws IOException {
		// Connector.open picks the connection class from the URL scheme. If the result is not a
		// JSR 75 file connection, the cast throws ClassCastException before the assignment, so fc
		// keeps its previous value.
		fc = (javax.microedition.io.file.FileConnection) Connector.open(name);
	}

	public void open(String name, int mode) throws IOException {
		// mode is one of the Connector constants READ, WRITE or READ_WRITE and is passed through
		// as given.
		fc = (javax.microedition.io.file.FileConnection) Connector.open(name, mode);
	}

	public void open(String name, int mode, boolean timeouts) throws IOException {
		fc = (javax.microedition.io.file.FileConnection) Connector.open(name, mode, timeouts);
	}

	public boolean isOpen() {
		return fc.isOpen();
	}

	public InputStream openInputStream() throws IOException {
		return fc.openInputStream();
	}

	public DataInputStream openDataInputStream() throws IOException {
		return fc.openDataInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return fc.openOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return fc.openDataOutputStream();
	}

	/**
	 * Writing starts at byteOffset into the file instead of at its start.
	 */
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

	/**
	 * filter and includeHidden reach the platform list call unchanged, so the matching rules are
	 * the platform's own.
	 */
	public Enumeration list(String filter, boolean includeHidden) throws IOException {
		return fc.list(filter, includeHidden);
	}

	public void create() throws IOException {
		fc.create();
	}

	public void mkdir() throws IOException {
		fc.mkdir();
	}

	public void close() throws IOException {
		fc.close();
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

	/**
	 * Points the connection already held in fc at another file instead of opening a new one, so fc
	 * stays the same object.
	 */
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
}
