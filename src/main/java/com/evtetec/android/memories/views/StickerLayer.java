/*
 * Composites child StickerViews into one bitmap surface and draws that surface in a single step.
 * For each child, dispatchDraw renders its asset natively into a shared scratch bitmap, optionally
 * masks a filtered version against the unfiltered alpha, then draws it through the child's
 * transform and an optional parent zoom. The surface can be supplied, borrowed from a SceneView,
 * or created at the view or set size. applyFilter precomputes filtered pixels per asset for later
 * draws.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.io.AssetManager;

public class StickerLayer extends FrameLayout {


    private int mBGColor = 0x0;
    private boolean mDimensionsSet = false;

    private Bitmap mDrawSurface;
    private int mWidth, mHeight;
    private SceneView mSceneView;
    private float mCropWidth, mCropHeight;
    private boolean mUseParentZoom = false;


    public StickerLayer(Context context){
        super(context);
    }

    public StickerLayer(Context context, Bitmap bm) {
        super(context);
        mDrawSurface = bm;
    }

    public StickerLayer(Context context, Bitmap bm, boolean clear) {
        super(context);
        mDrawSurface = bm;
        mClear = clear;
    }

    public StickerLayer(Context context, Bitmap bm, boolean clear, int bgColor) {
        super(context);
        mDrawSurface = bm;
        mClear = clear;
        mBGColor = bgColor;
    }

    public StickerLayer(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public StickerLayer(Context context, SceneView sv) {
        super(context);
        mSceneView = sv;
    }

    public void cleanup() {
        mDrawSurface = null;
    }

    public void shouldClearDrawingSurface(boolean yes) {
        mClear = yes;
    }


    /**
     * Also wipes the surface when clearing is on; with a SceneView attached the reference is
     * dropped so the next draw fetches the SceneView's reusable bitmap.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (mDrawSurface != null && mClear) {
            AssetManager.nativeClear(mDrawSurface);
        }
        if(mSceneView != null) {
            mDrawSurface = null;
        }
    }

    /**
     * Returns true only when a clear was actually done, that is clearing is on and a surface
     * exists.
     */
    public boolean clearDrawingSurface() {
        if (mClear && mDrawSurface != null) {
            AssetManager.nativeClear(mDrawSurface);
        }
        return (mClear && mDrawSurface != null);
    }

    /**
     * Only records the color; the FrameLayout background itself is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBGColor = color;
    }

    boolean mClear = true;
    Rect mClipRect = new Rect();

    /**
     * With no children nothing is drawn at all.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //draw every sticker onto the in-memory drawing surface
        if(getChildCount() > 0) {


            if (mClear && mDrawSurface != null) {
                AssetManager.nativeClear(mDrawSurface);
            }
            // Surface lookup order: existing surface, then the SceneView's reusable bitmap, then a
            // new ARGB_8888 bitmap sized by setReusableDimensions or else by the current view
            // size, which is handed back to the SceneView for reuse.
            if(mSceneView != null && mDrawSurface == null) {
                mDrawSurface = mSceneView.getReusableBitmap();
            }

            if(mDrawSurface == null) {

                if (!mDimensionsSet) {
                    mWidth = getWidth();
                    mHeight = getHeight();
                }

                mDrawSurface = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

                if(mSceneView != null) {
                    mSceneView.setReusableBitmap(mDrawSurface);
                }
            }

            StickerView sv;
            AssetManager.AssetBitmap bm;

            Canvas tmp = new Canvas(mDrawSurface);
            for(int i=0;i<getChildCount();i++) {
                // Every child must be a StickerView whose sticker is an AssetManager.AssetBitmap,
                // or these casts throw.
                sv = (StickerView)getChildAt(i);

                mClipRect.left=sv.getLeft();
                mClipRect.top=sv.getTop();
                mClipRect.right=sv.getRight();
                mClipRect.bottom=sv.getBottom();

                bm = (AssetManager.AssetBitmap)sv.getSticker();

                Bitmap reusable = AssetManager.nativeReusableBitmap_640x640;
                // The rect must be set before getTransformMatrix below, since a PoseView positions
                // itself by fractions of it.
                if (sv instanceof PoseView) {
                    ((PoseView)sv).setRect(mClipRect);
                }


                // Stickers over 640 pixels on either side use the large scratch bitmap; it is
                // cleared each time because the scratch bitmaps are shared by all children.
                if(sv.getStickerHeight() > 640 || sv.getStickerWidth() > 640) {
                    reusable=AssetManager.nativeReusableBitmap_LARGE;
                }
                AssetManager.nativeClear(reusable);

                Bitmap tempBitmap = null;
                if(bm.isFiltered) {
                    // For filtered stickers, reusable gets the filtered pixels and tempBitmap the
                    // plain ones, combined further down.
                    tempBitmap = Bitmap.createBitmap(reusable.getWidth(), reusable.getHeight(), Bitmap.Config.ARGB_8888);
                    AssetManager.nativeDrawFiltered(reusable, bm.getId());
                }
                else {
                    AssetManager.nativeDraw(reusable, bm.getId());
                }

                float zoom = 1;
                // Needs a SceneView when parent zoom is on; the zoom scales about the layer center
                // before the sticker's own transform.
                if (mUseParentZoom) {
                    zoom = mSceneView.getZoom();
                }

                tmp.save();
                tmp.scale(zoom, zoom, getWidth()/2, getHeight()/2);
                tmp.concat(sv.getTransformMatrix());

                if(bm.isFiltered) {
                    Paint maskPaint = new Paint();


                    AssetManager.nativeClear(tempBitmap);
                    AssetManager.nativeDraw(tempBitmap, bm.getId());

                    // keep the filtered pixels only where the unfiltered sticker is opaque
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    new Canvas(reusable).drawBitmap(tempBitmap,  0, 0, maskPaint);
                }
                tmp.drawBitmap(reusable, 0, 0, null);
                tmp.restore();
                // debugDraw runs after restore, so it draws in layer coordinates without the zoom
                // or sticker transform.
                sv.debugDraw(tmp);
            }
            canvas.drawBitmap(mDrawSurface, 0, 0, null);
        }
    }

    /**
     * Skips FrameView children and any sticker whose current filter already equals f, so f must
     * not be null. Others are drawn natively into a scratch bitmap, filtered with a second bitmap,
     * and stored against the asset with nativeSetFilter; pose stickers use the bottom-layer and
     * large bitmaps instead of the 640 pair. The layer is then redrawn.
     */
    public void applyFilter(FilterObject f) {
        FilterSystem fi = new FilterSystem();

        StickerView s;
        for(int i=0;i<getChildCount();i++) {
            s = (StickerView)getChildAt(i);

            if(!(s instanceof FrameView)) {

                Bitmap bm1 = AssetManager.nativeReusableBitmap_640x640;
                Bitmap bm2 = AssetManager.nativeReusableBitmap_640x640_SWAP;

                if(s instanceof PoseView) {
                    bm1 = AssetManager.nativeReusableBitmap_BOTTOM_LAYER;
                    bm2 = AssetManager.nativeReusableBitmap_LARGE;
                }

                AssetManager.AssetBitmap asset_b = (AssetManager.AssetBitmap)s.getSticker();

                if(!f.equals(asset_b.getFilter()) ) {
                    AssetManager.nativeClear(bm1);
                    AssetManager.nativeClear(bm2);

                    AssetManager.nativeDraw(bm1, asset_b.getId());
                    bm1 = fi.filterBitmap(getContext(), bm1, bm2, f);
                    AssetManager.nativeSetFilter(bm1, asset_b);
                    asset_b.setFilter(f);
                }

            }
        }

        invalidate();
    }

    public void setDrawingSurface(Bitmap bm){
        mDrawSurface = bm;
    }

    public void setParentSceneView(SceneView sv) {
        mSceneView = sv;
    }

    public void setCropDimensions(float cropWidth, float cropHeight) {
        mCropWidth = cropWidth;
        mCropHeight = cropHeight;
    }

    public void setReusableDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
        mDimensionsSet = true;
    }

    public void shouldUseParentZoom(boolean zoom) {
        mUseParentZoom = zoom;
    }



}
