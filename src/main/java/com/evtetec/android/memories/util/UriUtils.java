/*
 * Gets a file path by asking the content resolver for the media store's data column of the given
 * uri.
 */
package com.evtetec.android.memories.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind a media store content uri.
 */
public class UriUtils {

	public static String getRealPathFromURI(Uri uri, Context context) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			// When the resolver returns no cursor, the uri's own path is used instead.
			return uri.getPath();
		}
		try {
			// A query with no rows gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
