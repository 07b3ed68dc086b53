package com.meldenor.a.v5.cacheutils;

import java.io.File;

/**
 * A file that CacheFileTask has stored.
 */
public class CacheFile {

	private final File file;

	/**
	 * Holds the file as given; nothing is read or checked here.
	 */
	public CacheFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
