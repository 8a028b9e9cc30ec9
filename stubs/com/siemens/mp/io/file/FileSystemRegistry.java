/*
 * Stand-in for the Siemens phones' file system registry (com.siemens.mp.io.file), which no package registry serves.
 * It hands on to the JSR 75 registry, so the roots are those of the host's JSR 75 file system.
 */
package com.siemens.mp.io.file;

import java.util.Enumeration;

public class FileSystemRegistry {
	public static Enumeration listRoots() {
		return javax.microedition.io.file.FileSystemRegistry.listRoots();
	}
}
