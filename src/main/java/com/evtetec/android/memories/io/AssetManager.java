package com.evtetec.android.memories.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.image.FilterPreProcessor;
import com.evtetec.android.memories.image.ThemePreProcessor;
import com.evtetec.android.memories.views.GridCell;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage and bitmaps of the photo editor: where photos and downloaded assets live, scaled
 * decoding, the store of loaded asset bitmaps that the scene views draw from by id (with their
 * filtered copies), the shared work bitmaps, and the cached previews of filters and themes with
 * the grid cells that wait for them.
 */
public class AssetManager {
	/** The scene views draw asset bitmaps from this store. */
	public static boolean USING_NATIVE = true;
	/** False: the scene's layers are composed on the shared layer bitmaps. */
	public static boolean USE_DIRECT_DRAW = false;

	/** Width of the saved memory, which poses, frames and filter overlays are made for. */
	public static final int MEMORY_WIDTH = 960;
	private static final String CAMERA_CACHE_PREFIX = "DCAMERA";

	public static Bitmap nativeReusableBitmap_640x640;
	public static Bitmap nativeReusableBitmap_640x640_SWAP;
	public static Bitmap nativeReusableBitmap_LARGE;
	public static Bitmap nativeReusableBitmap_BOTTOM_LAYER;
	public static Bitmap nativeReusableBitmap_TOP_LAYER;

	private static final Map<String, Bitmap> sReusables = new HashMap<String, Bitmap>();
	private static final Map<String, AssetBitmap> sByKey = new HashMap<String, AssetBitmap>();
	private static final Map<Integer, AssetBitmap> sById = new HashMap<Integer, AssetBitmap>();
	private static final Map<String, Integer> sRetains = new HashMap<String, Integer>();
	private static int sNextId = 1;

	private static FilterPreProcessor sFilterPreProcessor;
	private static ThemePreProcessor sThemePreProcessor;
	private static Bitmap sPreviewSource;
	private static final Map<String, List<GridCell>> sFilterObservers = new HashMap<String, List<GridCell>>();
	private static final Map<String, List<GridCell>> sThemeObservers = new HashMap<String, List<GridCell>>();
	private static Object sThemesObserver;
	private static String sCurrent = "";

	/** A loaded asset bitmap, drawn by id, with its filtered copy. */
	public static class AssetBitmap {
		public int width, height;
		public boolean isFiltered = false;
		private final int mId;
		private final String mKey;
		private Bitmap mBitmap;
		private Bitmap mFiltered;
		private FilterObject mFilter;

		AssetBitmap(int id, String key, Bitmap bitmap) {
			mId = id;
			mKey = key;
			setBitmap(bitmap);
		}

		void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			mFiltered = null;
			mFilter = null;
			isFiltered = false;
		}

		public int getId() {
			return mId;
		}

		public FilterObject getFilter() {
			return mFilter;
		}

		public void setFilter(FilterObject filter) {
			mFilter = filter;
		}

		public void draw(Canvas canvas) {
			canvas.drawBitmap(isFiltered && mFiltered != null ? mFiltered : mBitmap, 0, 0, null);
		}

		/** Draws through a work bitmap of this asset's size. */
		public void draw(Canvas canvas, Bitmap reusable) {
			nativeClear(reusable);
			draw(new Canvas(reusable));
			canvas.drawBitmap(reusable, 0, 0, null);
		}
	}

	/** Marks the theme previews made for the camera screen. */
	public static class DCAMERA_VAR {
		public DCAMERA_VAR() {
		}
	}

	/**
	 * Creates the shared work bitmaps; runs before any scene view is made. The large ones are the
	 * scene: the 3:4 area that a scene view snaps to across the screen's width, in its pixels.
	 */
	public static synchronized void init() {
		if (nativeReusableBitmap_LARGE == null) {
			int width = DisneyApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
			width -= width % 3;
			int height = width * 4 / 3;
			nativeReusableBitmap_640x640 = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
			nativeReusableBitmap_640x640_SWAP = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
			nativeReusableBitmap_LARGE = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			nativeReusableBitmap_BOTTOM_LAYER = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			nativeReusableBitmap_TOP_LAYER = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	/*
	 * Storage
	 */

	private static File baseDir() {
		File dir = DisneyApplication.getApplication().getExternalFilesDir(null);
		return dir != null ? dir : DisneyApplication.getApplication().getFilesDir();
	}

	private static File folder(String name) {
		File dir = new File(baseDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** The local file of a downloaded asset; a bundled asset path stays as it is. */
	public static String createPathFor(String url, String folder) {
		if (url == null || !url.startsWith("http")) {
			return url;
		}
		return new File(folder(folder), String.valueOf(FZUtil.Crc64Long(url))).getAbsolutePath();
	}

	/** Whether the asset is here: downloaded, or bundled with the app. */
	public static boolean checkIfDownloaded(String url, String folder) {
		if (!FileUtils.isValidFile(url)) {
			return false;
		}
		if (url.startsWith("http")) {
			return new File(createPathFor(url, folder)).exists();
		}
		if (new File(url).exists()) {
			return true;
		}
		try {
			DisneyApplication.getApplication().getAssets().open(url).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String createPathForImage(String name, String folder) {
		return new File(folder(folder), name).getAbsolutePath();
	}

	public static void deleteDirectory(String folder) {
		delete(new File(baseDir(), folder));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** The cache file of a remote image, as URLImageView writes it. */
	public static String createFilePathFromCrc64(long crc, int resolution) {
		return FZUtil.createFilePathFromCrc64(DisneyApplication.getApplication(), crc, resolution);
	}

	/*
	 * Decoding
	 */

	/** The file of an asset: its download for a remote one, else its own path. */
	private static String pathOf(AssetObject object) {
		String path = object.getFilePath();
		if (path == null || !path.startsWith("http")) {
			return path;
		}
		String folder = "";
		if (object instanceof StickerObject) {
			folder = "stickers";
		} else if (object instanceof AccessoryObject) {
			folder = "accessories";
		} else if (object instanceof FrameObject) {
			folder = "frames";
		} else if (object instanceof FilterObject) {
			folder = "filters";
		} else if (object instanceof PoseObject) {
			folder = "poses";
		}
		return createPathFor(path, folder);
	}

	/** Decodes a file, or else the app asset of that name, sampled down by inSampleSize. */
	private static Bitmap decode(String path, int inSampleSize) {
		if (!FileUtils.isValidFile(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, inSampleSize);
		options.inMutable = true;
		Bitmap bm = null;
		if (new File(path).exists()) {
			bm = BitmapFactory.decodeFile(path, options);
		} else {
			try {
				InputStream in = DisneyApplication.getApplication().getAssets().open(path);
				try {
					bm = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		return bm;
	}

	private static int[] bounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (new File(path).exists()) {
			BitmapFactory.decodeFile(path, options);
		} else {
			try {
				InputStream in = DisneyApplication.getApplication().getAssets().open(path);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				return new int[] { 0, 0 };
			}
		}
		return new int[] { options.outWidth, options.outHeight };
	}

	/** Decodes the image scaled to the given width, keeping its shape. */
	public static Bitmap loadScaledBitmap(String path, int width, byte mode) {
		if (!FileUtils.isValidFile(path)) {
			return null;
		}
		int[] size = bounds(path);
		int sample = 1;
		while (width > 0 && size[0] / (sample * 2) >= width) {
			sample *= 2;
		}
		Bitmap bm = decode(path, sample);
		if (bm == null || width <= 0 || bm.getWidth() == width) {
			return bm;
		}
		int height = Math.max(1, Math.round((float) bm.getHeight() * width / bm.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	public static Bitmap loadScaledBitmap(AssetObject object, int width, byte mode) {
		return loadScaledBitmap(pathOf(object), width, mode);
	}

	public static Bitmap loadScaledBitmapFromAssets(String name, int width) throws IOException {
		InputStream in = DisneyApplication.getApplication().getAssets().open(name);
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bm == null) {
			throw new IOException("not an image: " + name);
		}
		int height = Math.max(1, Math.round((float) bm.getHeight() * width / bm.getWidth()));
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/** Decodes the image scaled to fit within the bounds, keeping its shape. */
	public static Bitmap decodeFileScaledToFitWithinBounds(String path, float width, float height) {
		int[] size = bounds(path);
		if (size[0] <= 0 || size[1] <= 0) {
			return null;
		}
		int sample = 1;
		while (size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height) {
			sample *= 2;
		}
		Bitmap bm = decode(path, sample);
		if (bm == null) {
			return null;
		}
		float scale = Math.min(width / bm.getWidth(), height / bm.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	/**
	 * An asset's bitmap in scene pixels: a photo fitted into the scene, a pose, frame or filter
	 * overlay scaled from the memory's width to the scene's, any other asset as it is (its matrix
	 * places it in the scene).
	 */
	public static Bitmap load(AssetObject object) {
		String path = pathOf(object);
		int width = nativeReusableBitmap_LARGE.getWidth();
		if (object instanceof UserImage) {
			return decodeFileScaledToFitWithinBounds(path, width, nativeReusableBitmap_LARGE.getHeight());
		}
		Bitmap bm = decode(path, 1);
		if (bm == null || !(object instanceof PoseObject || object instanceof FrameObject || object instanceof FilterObject)) {
			return bm;
		}
		float scale = (float) width / MEMORY_WIDTH;
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	/**
	 * Writes the finished memory as a JPEG, with the date and place of the photo it was made from,
	 * and recycles the bitmap.
	 */
	public static void exportAndRecycle(String path, Bitmap image, String sourcePath) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
			image.recycle();
		}
		if (sourcePath == null || !new File(sourcePath).exists()) {
			return;
		}
		try {
			ExifInterface source = new ExifInterface(sourcePath);
			ExifInterface target = new ExifInterface(path);
			String[] tags = { ExifInterface.TAG_DATETIME, ExifInterface.TAG_GPS_LATITUDE,
					ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
					ExifInterface.TAG_GPS_LONGITUDE_REF };
			for (String tag : tags) {
				String value = source.getAttribute(tag);
				if (value != null) {
					target.setAttribute(tag, value);
				}
			}
			target.saveAttributes();
		} catch (IOException e) {
			// a source without readable EXIF leaves the memory without it
		}
	}

	/*
	 * Store of loaded asset bitmaps
	 */

	private static String keyOf(AssetObject object) {
		return pathOf(object);
	}

	/** Loads the asset's bitmap once; later loads of the same file give the same entry. */
	public static synchronized AssetBitmap nativeLoad(AssetObject object) {
		String key = keyOf(object);
		if (key == null) {
			return null;
		}
		AssetBitmap entry = sByKey.get(key);
		if (entry == null) {
			Bitmap bm = load(object);
			if (bm == null) {
				return null;
			}
			entry = new AssetBitmap(sNextId++, key, bm);
			sByKey.put(key, entry);
			sById.put(entry.getId(), entry);
		}
		return entry;
	}

	public static synchronized void nativeRetain(AssetObject object) {
		String key = keyOf(object);
		if (key != null) {
			Integer count = sRetains.get(key);
			sRetains.put(key, count == null ? 1 : count + 1);
		}
	}

	/** Drops one hold on the asset; the last one frees its entry. */
	public static synchronized void nativeRelease(AssetObject object) {
		String key = keyOf(object);
		if (key == null) {
			return;
		}
		Integer count = sRetains.get(key);
		if (count != null && count > 1) {
			sRetains.put(key, count - 1);
			return;
		}
		sRetains.remove(key);
		AssetBitmap entry = sByKey.remove(key);
		if (entry != null) {
			sById.remove(entry.getId());
		}
	}

	public static void nativeClear(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.eraseColor(Color.TRANSPARENT);
		}
	}

	public static synchronized void nativeDraw(Bitmap target, int id) {
		AssetBitmap entry = sById.get(id);
		if (entry != null) {
			new Canvas(target).drawBitmap(entry.mBitmap, 0, 0, null);
		}
	}

	public static synchronized void nativeDrawFiltered(Bitmap target, int id) {
		AssetBitmap entry = sById.get(id);
		if (entry != null) {
			new Canvas(target).drawBitmap(entry.mFiltered != null ? entry.mFiltered : entry.mBitmap, 0, 0, null);
		}
	}

	/** Keeps the filtered pixels (the asset's own area of the work bitmap) for nativeDrawFiltered. */
	public static synchronized void nativeSetFilter(Bitmap filtered, AssetBitmap entry) {
		if (filtered == null || entry == null) {
			return;
		}
		entry.mFiltered = Bitmap.createBitmap(filtered, 0, 0, Math.min(entry.width, filtered.getWidth()),
				Math.min(entry.height, filtered.getHeight())).copy(Bitmap.Config.ARGB_8888, true);
		entry.isFiltered = true;
	}

	/** A work bitmap of this size, shared with every caller asking for the same size. */
	public static synchronized Bitmap getReusableBitmap(int width, int height, Bitmap.Config config) {
		String key = width + "x" + height + config;
		Bitmap bm = sReusables.get(key);
		if (bm == null || bm.isRecycled()) {
			bm = Bitmap.createBitmap(width, height, config);
			sReusables.put(key, bm);
		}
		return bm;
	}

	/** The photo's new pixels (after a flip or a crop) replace its entry. */
	public static synchronized Bitmap replace(UserImage image, Bitmap bitmap) {
		AssetBitmap entry = sByKey.get(keyOf(image));
		if (entry != null) {
			entry.setBitmap(bitmap);
		}
		return bitmap;
	}

	public static synchronized void remove(UserImage image) {
		if (image == null) {
			return;
		}
		String key = keyOf(image);
		sRetains.remove(key);
		AssetBitmap entry = sByKey.remove(key);
		if (entry != null) {
			sById.remove(entry.getId());
		}
	}

	/** Drops the filtered copies. */
	public static synchronized void free() {
		for (AssetBitmap entry : sByKey.values()) {
			entry.mFiltered = null;
			entry.isFiltered = false;
			entry.mFilter = null;
		}
	}

	/** Drops the work bitmaps handed out by getReusableBitmap. */
	public static synchronized void releaseInMemory() {
		sReusables.clear();
	}

	/** Drops every loaded asset. */
	public static synchronized void releaseAll() {
		sByKey.clear();
		sById.clear();
		sRetains.clear();
	}

	/** Empties the shared work bitmaps. */
	public static void clearAllResuables() {
		for (Bitmap bm : new Bitmap[] { nativeReusableBitmap_640x640, nativeReusableBitmap_640x640_SWAP,
				nativeReusableBitmap_LARGE, nativeReusableBitmap_BOTTOM_LAYER, nativeReusableBitmap_TOP_LAYER }) {
			if (bm != null) {
				bm.eraseColor(Color.TRANSPARENT);
			}
		}
	}

	/*
	 * Previews of filters and themes
	 */

	private static File previewFile(AssetObject object, Object extra) {
		String prefix = extra instanceof DCAMERA_VAR ? CAMERA_CACHE_PREFIX : "";
		return new File(DisneyApplication.getApplication().getCacheDir(), prefix + object.getUid().replace(" ", ""));
	}

	public static boolean isFilterCached(FilterObject filter) {
		return previewFile(filter, null).exists();
	}

	public static boolean isThemeCached(ThemeObject theme, Object extra) {
		return previewFile(theme, extra).exists();
	}

	/** Whether no theme preview has been made for the screen that extra names. */
	public static boolean cacheIsEmpty(Object extra) {
		String prefix = extra instanceof DCAMERA_VAR ? CAMERA_CACHE_PREFIX : "";
		String[] names = DisneyApplication.getApplication().getCacheDir().list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].startsWith(prefix) && (prefix.length() > 0 || !names[i].startsWith(CAMERA_CACHE_PREFIX))) {
				return false;
			}
		}
		return true;
	}

	/** Previews are renamed into place whole (putInAdapterCache), so readers need no lock. */
	public static void lockCache(ThemeObject theme) {
	}

	public static void unlockCache(ThemeObject theme) {
	}

	/** Stores a filter or theme preview where the grids read it. */
	public static void putInAdapterCache(AssetObject object, Bitmap bitmap, boolean recycle, boolean scale, Object extra) {
		File file = previewFile(object, extra);
		File temp = new File(file.getPath() + "_temp");
		try {
			FileOutputStream out = new FileOutputStream(temp);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Starts rendering the filter previews of this photo, stopping any earlier run. */
	public static synchronized void addFilterPreProcessor(FilterPreProcessor processor) {
		killFilterPreProcessor();
		sFilterPreProcessor = processor;
		sPreviewSource = processor.getSource();
		processor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static synchronized void killFilterPreProcessor() {
		if (sFilterPreProcessor != null) {
			sFilterPreProcessor.cancel(true);
			sFilterPreProcessor = null;
		}
		sFilterObservers.clear();
	}

	public static synchronized void killThemePreProcessor() {
		if (sThemePreProcessor != null) {
			sThemePreProcessor.cancel(true);
			sThemePreProcessor = null;
		}
		sThemeObservers.clear();
		sThemesObserver = null;
	}

	private static void observe(Map<String, List<GridCell>> observers, String uid, GridCell cell) {
		for (List<GridCell> cells : observers.values()) {
			cells.remove(cell);
		}
		List<GridCell> cells = observers.get(uid);
		if (cells == null) {
			cells = new ArrayList<GridCell>();
			observers.put(uid, cells);
		}
		cells.add(cell);
	}

	/** The cell shows the filter's preview now if it is made, else once it is. */
	public static void addFilterObserver(FilterObject filter, GridCell cell) {
		synchronized (AssetManager.class) {
			observe(sFilterObservers, filter.getUid(), cell);
		}
		if (isFilterCached(filter)) {
			cell.setFilter(filter, null);
		}
	}

	/** Called on the main thread when a filter's preview has been stored. */
	public static void notifyFilterObserver(FilterObject filter) {
		List<GridCell> cells;
		synchronized (AssetManager.class) {
			cells = sFilterObservers.get(filter.getUid());
			cells = cells == null ? null : new ArrayList<GridCell>(cells);
		}
		for (int i = 0; cells != null && i < cells.size(); i++) {
			cells.get(i).setFilter(filter, null);
		}
	}

	/**
	 * The cell (or, with no theme, the themes adapter) shows the theme previews now if they are
	 * made, else once they are; previews still missing are made from the photo being edited.
	 */
	public static void addThemeObserver(ThemeObject theme, Object observer, Object extra) {
		synchronized (AssetManager.class) {
			if (theme == null) {
				sThemesObserver = observer;
			} else if (observer instanceof GridCell) {
				observe(sThemeObservers, theme.getUid(), (GridCell) observer);
			}
			if (sThemePreProcessor == null && sPreviewSource != null) {
				sThemePreProcessor = new ThemePreProcessor(sPreviewSource, extra);
				sThemePreProcessor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		if (theme != null && observer instanceof GridCell && isThemeCached(theme, extra)) {
			((GridCell) observer).setTheme(theme, null, extra);
		}
	}

	public static void notifyObserver(ThemeObject theme, Object extra, Boolean allLoaded) {
		List<GridCell> cells;
		Object adapter;
		synchronized (AssetManager.class) {
			cells = sThemeObservers.get(theme.getUid());
			cells = cells == null ? null : new ArrayList<GridCell>(cells);
			adapter = sThemesObserver;
		}
		for (int i = 0; cells != null && i < cells.size(); i++) {
			cells.get(i).setTheme(theme, null, extra);
		}
		if (allLoaded != null && allLoaded && adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/** The grid being shown, by its adapter's name. */
	public static void setCurrent(String adapterName) {
		sCurrent = adapterName;
	}

	public static void removeCurrent(String adapterName) {
		if (sCurrent.equals(adapterName)) {
			sCurrent = "";
		}
	}
}
