/*
 * Reuses the album detail pager for the slideshow, storing its photo list under the key slideshow
 * and reloading only when the slideshow count changes.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.lorretor.android.concurrent.WorkQueue;

public class SlideShowFragment extends AlbumDetailDFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = "slideshow";
    }

    @Override
    public void loadImages() {
        // Example: 12 slideshow photos against an adapter holding 12 skip the reload, while 13
        // queues loadRunnable on the shared work queue.
        if (MemoriesManager.getSharedInstance().getSlideShowPhotosCount() != mAdapter.getCount()) 
            WorkQueue.getInstance().execute(loadRunnable);
    }

    @Override
    public void loadImagesBackground() {
        ((DisneyActivity) getActivity()).addObject(mKey,
                MemoriesManager.getSharedInstance().getSlideShowPhotos());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
}
