/*
 * Serves local files, bundled assets and cached downloads through content URIs formed as the
 * provider prefix plus the path encoded as one segment. Each method gets the path back by removing
 * the prefix and decoding the rest. openFile opens that path in the requested mode. openAssetFile
 * maps http addresses to a cache file, falling back to the app's assets. query returns a single
 * row describing the path, getType always reports JPEG, and the write operations do nothing.
 */
package com.evtetec.android.memories.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evtetec.android.memories.app.DisneyApplication;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageProvider extends ContentProvider {

    private static final String PROVIDER_URI = "content://com.evtetec.android.memories.image";

    /**
     * The path or url travels encoded as one path segment, so that the platform's normalizing of
     * "//" in incoming uris leaves it whole.
     */
    public static String getURIString(String file){
        return PROVIDER_URI + "/" + Uri.encode(file);
    }

    public static Uri getURI(String file){
        return Uri.parse(getURIString(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Reverses getURIString: "/sdcard/a b.jpg" is sent as ".../%2Fsdcard%2Fa%20b.jpg" and
        // decodes back to the original path.
        String realURI = Uri.decode(uri.toString().replace(PROVIDER_URI+"/",""));
        if (realURI == null) {
            throw new IllegalArgumentException("Not a Path");
        }
        File f = new File(realURI);
        int m;
        // Only the "r", "rw" and "rwt" modes are accepted; any other mode throws before the file
        // is opened.
        if ("r".equals(mode)) {
            m = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("rw".equals(mode)) {
            m = ParcelFileDescriptor.MODE_READ_WRITE;
        } else if ("rwt".equals(mode)) {
            m = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode");
        }

        return ParcelFileDescriptor.open(f, m);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        AssetFileDescriptor afd = null;
        String realURI = Uri.decode(uri.toString().replace(PROVIDER_URI+"/",""));

        // An address is replaced by a cache file path computed by FZUtil from FZUtil.Crc64Long of
        // the full address.
        if (realURI.startsWith("http")) {
            realURI = FZUtil.createFilePathFromCrc64(getContext(), FZUtil.Crc64Long(realURI), 128);
        }

        try {
            // A length of -1 means the descriptor covers the whole file from offset 0.
            afd = new AssetFileDescriptor(ParcelFileDescriptor.open(new File(realURI), ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
        } catch (Throwable e1) {
            // not a readable file, fall back to the bundled assets
            try {
                // If the path cannot be opened as a file, it is tried as an asset name; if both
                // attempts fail, FileNotFoundException carries the path, and if the fallback
                // succeeds the first error is still printed.
                afd = DisneyApplication.getApplication().getAssets().openFd(realURI);
            } catch (Throwable e) {
                e.printStackTrace();
                e1.printStackTrace();
                throw new FileNotFoundException(realURI);
            }
            e1.printStackTrace();
        }
        return afd;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String ret = uri.toString();
        ret = Uri.decode(ret.replace(PROVIDER_URI + "/", ""));

        // Returns a single row in which the ID and every text column hold the decoded path, with
        // the MIME type set to JPEG.
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DESCRIPTION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Object[] values = {
                ret,
                ret,
                "image/jpeg",
                ret,
                ret,
                ret,
                ret};

        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the file holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
