package com.evtetec.android.memories.io;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Whether a path or asset reference names something: not null, not empty, and not the "none"
	 * placeholder of the catalogue.
	 */
	public static boolean isValidFile(String path) {
		return path != null && path.trim().length() > 0 && !path.equalsIgnoreCase("none")
				&& !path.equalsIgnoreCase("null");
	}

	public static void copyFile(File from, File to) throws IOException {
		org.apache.commons.io.FileUtils.copyFile(from, to);
	}
}
