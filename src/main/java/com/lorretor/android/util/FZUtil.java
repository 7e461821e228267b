package com.lorretor.android.util;

import android.content.Context;

import java.io.File;

/**
 * Small helpers shared by the library: the CRC-64 of a string, which names cache files, and
 * string checks.
 */
public class FZUtil {
	private static final long POLY64REV = 0xd800000000000000L;
	private static final long[] CRC_TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long part = i;
			for (int j = 0; j < 8; j++) {
				part = (part & 1) != 0 ? (part >>> 1) ^ POLY64REV : part >>> 1;
			}
			CRC_TABLE[i] = part;
		}
	}

	/** CRC-64 (ISO polynomial) of the string's characters. */
	public static long Crc64Long(String in) {
		if (in == null || in.length() == 0) {
			return 0;
		}
		long crc = 0;
		for (int i = 0; i < in.length(); i++) {
			crc = CRC_TABLE[(int) ((crc ^ in.charAt(i)) & 0xff)] ^ (crc >>> 8);
		}
		return crc;
	}

	/** The cache file that URLImageView writes for a url's CRC at a resolution. */
	public static String createFilePathFromCrc64(Context context, long crc, int resolution) {
		return context.getCacheDir().toString() + "/" + crc + "_" + resolution + ".cache";
	}

	public static boolean isFileCached(String path, Context context) {
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	public static boolean notNullOrEmpty(String in) {
		return in != null && in.trim().length() > 0;
	}
}
