/*
 * Renders one source bitmap once for each theme and stores each result in the asset cache, working
 * on a background thread as an AsyncTask. The constructors copy the source into a working bitmap
 * and make an output bitmap of the same size and config. doInBackground walks the theme list, and
 * processTheme draws the layers for each ready theme and caches the result. onProgressUpdate then
 * reports each finished theme to observers on the UI thread. Both bitmaps are reused from one
 * theme to the next, so processTheme clears them each time, and the theme cache stays locked for
 * the whole pass.
 */
package com.evtetec.android.memories.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemePreProcessor extends AsyncTask<Object, Object, Object> {

    /**
     * inBitmap is the working copy that an accessory is drawn onto and that the filter reads, and
     * outBitmap receives the finished layers; both match the original's size and config, and both
     * stay null if the constructor got a null bitmap.
     */
    private Bitmap inBitmap, outBitmap, originalBitmap;
    /**
     * Passed on to the cache and to observers; a DCAMERA_VAR value forces every theme to be
     * processed even when its cache file exists.
     */
    private Object extra;

    /**
     * A null bitmap leaves every field null, so the background task later returns without doing
     * any work.
     */
    public ThemePreProcessor(Bitmap bmp) {
        if (bmp == null)
            return;

        inBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        outBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        originalBitmap = bmp;
        // Starts the working bitmap as an exact copy of the source, drawn at the origin.
        add(inBitmap, bmp, null);
    }

    public ThemePreProcessor(Bitmap bmp, Object extra) {
        if (bmp == null)
            return;
        this.extra = extra;

        inBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        outBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        originalBitmap = bmp;
        add(inBitmap, bmp, null);
    }

    @Override
    public Object doInBackground(Object... arg0) {
        if (isCancelled())
            return null;
        // With a DCAMERA_VAR extra, the run is skipped entirely when that cache already holds
        // entries.
        if (extra instanceof AssetManager.DCAMERA_VAR && !AssetManager.cacheIsEmpty(new AssetManager.DCAMERA_VAR()))
            return null;

        theme_and_image();
        return null;
    }

    private void theme_and_image() {
        if (inBitmap == null)
            return;

        // wait until the shallow theme load has finished
        while (!AssetProvider.getSharedInstance().isThemesShallowLoadCompleted()) {

        }
        FilterSystem filter = new FilterSystem();
        // Works on a copy so that removing finished themes leaves the provider's own list
        // untouched.
        ArrayList<ThemeObject> themes = (ArrayList<ThemeObject>) AssetProvider.getSharedInstance().getThemes(false).clone();
        // Paired with unlockCache after the loop; a cancelled run still reaches the unlock because
        // it leaves through break.
        AssetManager.lockCache(new ThemeObject());
        boolean allLoaded = false;

        // Themes that are not ready yet are skipped by continue and stay in the list, so the outer
        // loop scans again; for example, with [A ready, B not ready] A is processed and removed,
        // and B is retried on the next pass.
        while (themes.size() > 0) {
            for (int i = 0; i < themes.size() && !isCancelled(); i++) {
                ThemeObject theme = themes.get(i);
                if (!AssetProvider.getSharedInstance().isThemeReady(theme))
                    continue;

                File cacheDir = DisneyApplication.getApplication().getCacheDir();
                // The cache file is named after the uid with spaces removed, so "My Theme" becomes
                // "MyTheme".
                File cacheFile = new File(cacheDir, theme.getUid().replace(" ", ""));
                if (!cacheFile.exists() || extra instanceof AssetManager.DCAMERA_VAR) {
                    processTheme(theme, filter);
                    themes.remove(theme);
                    // remove shifts the next theme into slot i, so stepping i back keeps that
                    // theme from being skipped.
                    i--;

                    if (themes.size() == 0) {
                        allLoaded = true;
                    }
                    // The Boolean is true only when this theme emptied the list.
                    publishProgress(theme, allLoaded);
                } else {
                    themes.remove(theme);
                    i--;
                }
            }
            if (isCancelled()) {
                break;
            }
        }

        AssetManager.unlockCache(new ThemeObject());
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Runs on the UI thread and receives the theme and the Boolean exactly as publishProgress
        // passed them.
        AssetManager.notifyObserver((ThemeObject) values[0], extra, (Boolean) values[1]);
    }

    /**
     * Draws source over target, either at the origin or through the matrix; if either bitmap is
     * null it draws nothing.
     */
    void add(Bitmap target, Bitmap source, Matrix transform) {
        if (target != null && source != null) {
            Canvas canvas = new Canvas(target);
            if (transform != null) {
                canvas.drawBitmap(source, transform, null);
            } else {
                canvas.drawBitmap(source, 0.0f, 0.0f, null);
            }
        }

    }

    /**
     * Works like add and then recycles source, so the caller must not use source afterwards.
     */
    void addAndRecycle(Bitmap target, Bitmap source, Matrix transform) {
        if (target != null && source != null) {
            Canvas canvas = new Canvas(target);
            if (transform != null) {
                canvas.drawBitmap(source, transform, null);
            } else {
                canvas.drawBitmap(source, 0.0f, 0.0f, null);
            }
            source.recycle();
        }

    }

    /**
     * Layers are drawn in this order: the accessory onto the working copy, then the filter into
     * the output, then the filter's overlay, the sticker and the frame on top.
     */
    public void processTheme(ThemeObject theme, FilterSystem filter) {
        Bitmap bitmap_to_cache;

        // Theme process
        AssetManager.nativeClear(inBitmap);
        // Resets the working copy to the original, because the previous theme may have drawn an
        // accessory onto it.
        add(inBitmap, originalBitmap, null);

        // A theme named "none", compared without regard to case, caches the plain copy with no
        // layers.
        if (!theme.getName().equalsIgnoreCase("none")) {
            AssetManager.nativeClear(outBitmap);
            String filter_path = theme.getFilterId();
            String frame_path = theme.getFrameId();
            String sticker_path = theme.getStickerId();

            // A search object carrying only the uid is located in the provider's list with indexOf
            // or contains to reach the full object.
            if (FileUtils.isValidFile(filter_path)) {
                FilterObject search_obj = new FilterObject();
                search_obj.setUid(filter_path);
                ArrayList<FilterObject> temp_filters = AssetProvider.getSharedInstance().getFilters(true);
                int index_of_filter = temp_filters.indexOf(search_obj);
                // The accessory is looked up by the sticker uid and drawn onto inBitmap before
                // filtering, so the filter also changes it; this only happens when the filter path
                // is valid.
                if (FileUtils.isValidFile(sticker_path)) {
                    AccessoryObject acc_search_obj = new AccessoryObject();
                    acc_search_obj.setUid(sticker_path);
                    ArrayList<AccessoryObject> temp_accessories = AssetProvider.getSharedInstance().getAccessory(true);
                    if (temp_accessories.contains(acc_search_obj)) {
                        int index_of_accessory = temp_accessories.indexOf(acc_search_obj);
                        AccessoryObject accobj = temp_accessories.get(index_of_accessory);
                        Bitmap acc = AssetManager.loadScaledBitmap(accobj, outBitmap.getWidth(), (byte)1);
                        Matrix matrix = null;
                        if (accobj.getMatrixElements() != null) {
                            matrix = new Matrix();
                            matrix.setValues(accobj.getMatrixElements());
                            // The stored matrix is prescaled by width/640, so a 1280-pixel-wide
                            // bitmap gives a scale of 2 and a 320-pixel-wide one gives 0.5.
                            float scale = outBitmap.getWidth() / 640f;
                            matrix.preScale(scale, scale);
                        } else {
                            matrix = new Matrix();
                            // Without stored elements the accessory is drawn at half size around
                            // the centre; for a 1000x800 bitmap the pivot is (500, 400), found by
                            // integer division.
                            matrix.setScale(0.5f, 0.5f, outBitmap.getWidth() / 2, outBitmap.getHeight() / 2);
                        }
                        addAndRecycle(inBitmap, acc, matrix);
                    }
                }
                // If the filter uid is not in the list, the working copy passes to the output
                // unfiltered.
                if (index_of_filter < 0) {
                    add(outBitmap, inBitmap, null);
                } else {
                    // The filter reads inBitmap and writes outBitmap; an overlay image is then
                    // drawn on top if the filter has a valid file path.
                    filter.filterBitmap(DisneyApplication.getApplication(), inBitmap, outBitmap, temp_filters.get(index_of_filter));

                    if (FileUtils.isValidFile(temp_filters.get(index_of_filter).getFilePath())) {
                        Bitmap over = AssetManager.loadScaledBitmap(temp_filters.get(index_of_filter), outBitmap.getWidth(), (byte)1);
                        addAndRecycle(outBitmap, over, null);
                    }
                }
            } else {
                add(outBitmap, inBitmap, null);
            }
            // The sticker is drawn onto the output after filtering, so the filter does not change
            // it, and it is drawn only once it has been downloaded.
            if (FileUtils.isValidFile(sticker_path)) {
                StickerObject searchObj = new StickerObject();
                searchObj.setUid(sticker_path);
                ArrayList<StickerObject> temp = AssetProvider.getSharedInstance().getStickers(true);
                if (temp.contains(searchObj)) {
                    int index = temp.indexOf(searchObj);
                    searchObj = temp.get(index);
                    if (AssetManager.checkIfDownloaded(searchObj.getFilePath(), "stickers")) {
                        Bitmap sticker = AssetManager.loadScaledBitmap(temp.get(index), inBitmap.getWidth(), (byte)1);
                        add(outBitmap, sticker, null);

                        if (sticker == null) {

                        } else
                            sticker.recycle();
                    }
                }
            }
            // The frame is drawn last, so it sits above every other layer.
            if (FileUtils.isValidFile(frame_path)) {
                FrameObject searchObj = new FrameObject();
                searchObj.setUid(frame_path);
                ArrayList<FrameObject> temp = AssetProvider.getSharedInstance().getFrames(true);
                int index = temp.indexOf(searchObj);
                searchObj = index >= 0 ? temp.get(index) : null;
                if (searchObj != null && AssetManager.checkIfDownloaded(searchObj.getFilePath(), "frames")) {
                    Bitmap frame = AssetManager.loadScaledBitmap(temp.get(index), inBitmap.getWidth(), (byte)1);
                    add(outBitmap, frame, null);


                    if (frame == null) {

                    } else
                        frame.recycle();
                }
            }

            bitmap_to_cache = outBitmap;
        } else {//if theme name is none
            bitmap_to_cache = inBitmap;
        }
        // Caches the output bitmap itself, which the next theme will clear, unless the cache call
        // makes its own copy.
        AssetManager.putInAdapterCache(theme, bitmap_to_cache, false, false, extra);
    }
}
