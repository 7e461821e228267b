/*
 * Runs on a background executor. For each visible filter that has no stored preview, it clears one
 * shared work bitmap, filters the source into it, draws the overlay on top, and saves the result
 * with AssetManager.putInAdapterCache. Each saved filter is published, so onProgressUpdate on the
 * main thread can notify the cells that are waiting.
 */
package com.evtetec.android.memories.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;

import java.util.ArrayList;

/**
 * Renders the preview of every visible filter on the photo being edited (the filter, then its
 * overlay image), stores each where the filter grid reads it, and tells the grid's cells.
 */
public class FilterPreProcessor extends AsyncTask<Object, FilterObject, Object> {
	private final Bitmap mSource;

	public FilterPreProcessor(Bitmap source) {
		mSource = source;
	}

	public Bitmap getSource() {
		return mSource;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (mSource == null) {
			return null;
		}
		FilterSystem system = new FilterSystem();
		Bitmap out = Bitmap.createBitmap(mSource.getWidth(), mSource.getHeight(), Bitmap.Config.ARGB_8888);
		// The list is copied, so later changes to the provider's list do not affect this loop.
		ArrayList<FilterObject> filters = new ArrayList<FilterObject>(AssetProvider.getSharedInstance().getFilters(true));
		for (FilterObject filter : filters) {
			// Cancellation is checked only between filters, so a filter already being rendered is
			// finished first.
			if (isCancelled()) {
				break;
			}
			// Filters with a stored preview are skipped, so a later run renders only the missing
			// ones.
			if (AssetManager.isFilterCached(filter)) {
				continue;
			}
			// One bitmap serves every filter, so it is cleared first; otherwise transparent areas
			// would keep the previous filter's pixels.
			AssetManager.nativeClear(out);
			system.filterBitmap(DisneyApplication.getApplication(), mSource, out, filter);
			if (FileUtils.isValidFile(filter.getFilePath())) {
				// The overlay is scaled to the preview's width before being drawn at the origin.
				Bitmap overlay = AssetManager.loadScaledBitmap(filter, out.getWidth(), (byte) 1);
				if (overlay != null) {
					new Canvas(out).drawBitmap(overlay, 0, 0, null);
					overlay.recycle();
				}
			}
			AssetManager.putInAdapterCache(filter, out, false, false, null);
			publishProgress(filter);
		}
		// Each preview has already been compressed to a file, so the work bitmap is no longer
		// needed.
		out.recycle();
		return null;
	}

	@Override
	protected void onProgressUpdate(FilterObject... values) {
		AssetManager.notifyFilterObserver(values[0]);
	}
}
