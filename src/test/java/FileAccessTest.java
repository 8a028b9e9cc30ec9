/*
 * Checks that the program's FileSystemRegistry and FileConnection use their JSR 75 implementations
 * under the emulator. It then takes one file through create, write, size, read, directory listing
 * and delete.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileAccessTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void rootsAndFileLifecycleThroughJsr75() throws Exception {
		List<?> roots = Collections.list(FileSystemRegistry.listRoots());
		assertTrue(roots.toString(), roots.contains("c/"));
		assertTrue(FileSystemRegistry.fsl instanceof FileSystemJsr75);

		FileConnection fc = new FileConnection("file:///c/access.txt", FileConnection.READ_WRITE);
		assertTrue(fc.fc instanceof FileConnectionJsr75);
		// Deletes any file left from an earlier run, so create starts with no file.
		if (fc.exists()) fc.delete();
		fc.create();
		OutputStream out = fc.openOutputStream();
		out.write("photo".getBytes());
		out.close();
		assertEquals(5, fc.fileSize());
		byte[] back = new byte[5];
		DataInputStream in = fc.openDataInputStream();
		in.readFully(back);
		in.close();
		assertEquals("photo", new String(back));
		fc.close();

		// A URL ending in a slash opens the root folder, and its list gives bare names.
		FileConnection dir = new FileConnection("file:///c/");
		assertTrue(Collections.list(dir.list()).contains("access.txt"));
		dir.close();

		// The connection above was closed, so a new one is opened to delete the file.
		fc = new FileConnection("file:///c/access.txt", FileConnection.READ_WRITE);
		fc.delete();
		assertFalse(fc.exists());
		fc.close();
	}
}
