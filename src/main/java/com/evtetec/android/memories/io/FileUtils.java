package com.evtetec.android.memories.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
