/*
 * Builds and edits a layered photo scene: five child layers (user image, bottom decorations,
 * overlay, frame, top stickers) plus an optional active layer drawn over them, all kept in step
 * with a Scene data object. addAsset is the central path: outside build mode it records a clone of
 * each incoming asset in the Scene and retains it natively, then creates or updates the view for
 * that asset type in its layer. setScene replays a whole Scene through addAsset with the build bit
 * set, so nothing is recorded twice. mMode gates behaviour: several mutators do nothing in VIEW,
 * and IMAGE_CORRECTION draws a dimmed crop overlay. dispatchDraw draws the layers itself under a
 * shared zoom and clip, and a popup menu bound to mCurrentItem flips, copies, sends back or
 * deletes the selected item.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.DisneyCameraActivity;
import com.evtetec.android.memories.activities.FuzzHoloFragmentActivity;
import com.evtetec.android.memories.activities.PreviewDActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.EditorInterface;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.fragments.DecorateDFragment;
import com.evtetec.android.memories.image.ImageCorrection;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.AssetManager.AssetBitmap;
import com.evtetec.android.memories.io.FileUtils;
import com.evtetec.android.memories.util.ClassUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SceneView extends FrameLayout implements EditorInterface, ImageCorrection {

    /**
     * Target width-to-height ratio of 3:4 (0.75); onMeasure trims the larger dimension of the
     * measure spec so the view keeps this shape.
     */
    public final static float ASPECT_RATIO = 3f / 4f;

    public final static float WIDTH_TO_HEIGHT = 1.25f;
    /**
     * Mode values accepted by setMode. IMAGE_CORRECTION (8) and the private INTERNAL_MODE_BUILD
     * (4) are single bits, so addAsset tests them with a mask; THUMB_NAIL is -1, which has every
     * bit set, so those mask tests also pass while in that mode.
     */
    public final static byte VIEW = 0;
    public final static byte THUMB_NAIL = -1;
    public final static byte IMAGE_CORRECTION = 8;

    public final static byte EDIT = 2;

    /**
     * Set by offsetNextAddedItem and consumed by the next accessory that addAsset adds, which
     * shifts it sideways and clears this flag again.
     */
    boolean doOffset;
    private Scene mScene;
    /**
     * Scale applied around the view centre in dispatchDraw; getFlattenImage swaps it to 1 for the
     * duration of its render and restores it afterwards.
     */
    private float mZoom = 0.9f;
    /**
     * Pixel size of the loaded user image, -1 until addAsset loads one; crop sizes its output from
     * it and _build_crop_overlay draws its outline from it, and _build_background_rect overwrites
     * both with the large reusable bitmap's size.
     */
    private int mWidth = -1, mHeight = -1;
    /**
     * Native handle of the user image from AssetManager.nativeLoad; the filter branch of addAsset
     * writes filtered pixels back into it and tags it with the filter.
     */
    private AssetBitmap mNativeBitmap;
    /**
     * The five layers indexed by IMAGE_LAYER to TOP_LAYER; the index is also the draw order used
     * by dispatchDraw.
     */
    private ViewGroup[] mLayers;
    /**
     * mFlag comes from the two-argument constructor (default -1) and decides which layer classes
     * init builds; mMode is the current mode and may carry the build bit while setScene runs.
     */
    private byte mFlag = -1, mMode;
    public static final byte FLAG_USE_INTERNAL_RESUABLE = 0;
    /**
     * Rectangle of the user image size, moved by the zoom matrix, drawn dashed in image correction
     * mode.
     */
    private Path mCropPath;
    private Paint mBorderPaint = new Paint();
    /**
     * Inflated once and reused across menu openings; mPopUpMenu is non-null only while a menu is
     * on screen, since dismissMenu nulls it and showMenuAt then builds a new one.
     */
    private StickerMenu mStickerMenuContentView;
    private PopupWindow mPopUpMenu;
    /**
     * The currently selected item in the layer
     */
    private StickerView mCurrentItem;
    /**
     * Views for the single user image, the frame, the filter overlay image and the pose; each is
     * null when the scene has no such item, and addAsset uses them to find the view to update or
     * release.
     */
    private UserImageView mUserImage;
    private FrameView mFrameView;
    private FrameView mOverlayImage;
    private PoseView mPoseView;
    private ActiveLayer mActiveLayer;

    RectF backDrop;
    LinearGradient topGradient, bottomGradient, leftGradient, rightGradient;
    RadialGradient radialGradient;
    boolean mFirstDraw = true;
    /**
     * When true, getTouchedInteractive ignores a hit on the pose view and keeps searching lower
     * views.
     */
    public boolean EXCLUDE_POSE = false;
    /**
     * Reset on every dispatchDraw to the size of the large reusable bitmap and used to clip all
     * layer drawing.
     */
    RectF mClipRect = new RectF(0, 0, 3, 4);
    /**
     * When true, every dispatchDraw calls addMask; addMask itself inserts a mask only once because
     * of mMask.
     */
    boolean maskRequested = false;
    Paint debugPaint = new Paint();
    /**
     * Fixed clip for drawing the active layer; 960 by 1280 is the same 3:4 shape as ASPECT_RATIO.
     */
    RectF mTempRect = new RectF(0, 0, 960, 1280);

    public SceneView(Context context) {
        super(context);
        init(context);
    }

    /**
     * mFlag must be stored before init runs, since init reads it to choose the layer classes.
     */
    public SceneView(Context context, byte flag) {
        super(context);
        mFlag = flag;
        init(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the five layers and, outside the preview activity, the active layer; every layer is
     * added as a child so it has a parent, even though dispatchDraw draws them itself.
     */
    private void init(Context context) {
        mMode = EDIT;
        // Mode starts as EDIT, so the editing methods that check for VIEW work straight away.
        mLayers = new ViewGroup[5];

        for (int i = 0; i < mLayers.length; i++) {
            // With the internal reusable flag only the bottom and top layers are StickerLayers
            // bound to this view; the others are plain FrameLayouts.
            if (mFlag == FLAG_USE_INTERNAL_RESUABLE) {
                if (i == BOTTOM_LAYER || i == TOP_LAYER) {
                    mLayers[i] = new StickerLayer(context, this);
                }
                else {
                    mLayers[i] = new FrameLayout(context);
                }
            }
            else if (!AssetManager.USE_DIRECT_DRAW && (i == IMAGE_LAYER || i == BOTTOM_LAYER || i == TOP_LAYER)) {
                boolean shouldClearBackground = false;
                // Only inside the camera activity is the bottom layer built with its clear flag
                // set to true.
                if (getContext() instanceof DisneyCameraActivity) {
                    shouldClearBackground = true;
                }
                if (i == IMAGE_LAYER) {
                    mLayers[i] = new StickerLayer(context, AssetManager.nativeReusableBitmap_BOTTOM_LAYER, true, Color.BLACK);
                }
                else if (i == BOTTOM_LAYER) {
                    mLayers[i] = new StickerLayer(context, AssetManager.nativeReusableBitmap_BOTTOM_LAYER, shouldClearBackground);
                }
                else if (i == TOP_LAYER) {
                    mLayers[i] = new StickerLayer(context, AssetManager.nativeReusableBitmap_TOP_LAYER);
                }
            }
            else {
                mLayers[i] = new FrameLayout(context);
                mLayers[i].setBackgroundColor(Color.TRANSPARENT);
            }
            // Layers are added in index order, so child order matches the layer constants.
            addView(mLayers[i]);
        }

        // The preview activity gets no active layer, so there are no selection handles there; code
        // that uses mActiveLayer checks it for null.
        if (!(getContext() instanceof PreviewDActivity)) {
            mActiveLayer = new ActiveLayer(context, this);
            addView(mActiveLayer);
        }
    }

    private Paint mCropAreaOutlinePaint;
    private Paint mOuterRegionPaint;

    /**
     * Called from setMode when entering IMAGE_CORRECTION; creates the paints, the four outer
     * regions and the crop path that dispatchDraw and _build_crop_overlay use, so it must run
     * before the first draw in that mode.
     */
    protected void _image_correction_init() {
        mCropAreaOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterRegionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCropAreaOutlinePaint.setStyle(Style.STROKE);
        final Resources res = getContext().getResources();
        float density = res.getDisplayMetrics().density;
        mCropAreaOutlinePaint.setStrokeWidth(5);
        // Dashed outline of 10 pixels drawn, 20 pixels skipped.
        mCropAreaOutlinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20}, 0));
        mCropAreaOutlinePaint.setColor(Color.WHITE);

        mOuterRegionPaint.setStyle(Style.FILL);
        // Paint's default colour is black, so with alpha 0x88 (136 of 255) the regions outside the
        // crop area are darkened by about half.
        mOuterRegionPaint.setAlpha(0x88);

        mTopOuterRegion = new RectF();
        mLeftOuterRegion = new RectF();
        mRightOuterRegion = new RectF();
        mBottomOuterRegion = new RectF();
        mCropPath = new Path();

    }

    /**
     * Zoom-about-centre matrix built once in _build_background_rect and reused to place the crop
     * outline.
     */
    private Matrix matrix = new Matrix();

    /**
     * Built only while cropArea is null, so later zoom or size changes do not move it. Example
     * with a 600 by 800 bitmap in a 600 by 800 view at zoom 0.9: scaling about (300, 400) maps the
     * rectangle to (30, 40, 570, 760).
     */
    protected void _build_background_rect() {
        if (cropArea == null) {
            mWidth = AssetManager.nativeReusableBitmap_LARGE.getWidth();
            mHeight = AssetManager.nativeReusableBitmap_LARGE.getHeight();
            cropArea = new RectF(0, 0, mWidth, mHeight);
            matrix.setScale(mZoom, mZoom, getWidth() / 2, getHeight() / 2);
            matrix.mapRect(cropArea);
        }
    }

    private RectF mTopOuterRegion, mLeftOuterRegion, mRightOuterRegion, mBottomOuterRegion;
    private RectF cropArea;

    /**
     * Tiles everything outside cropArea with four rectangles: top and bottom span the full width
     * above and below it, left and right fill the gaps beside it between its top and bottom. The
     * crop path is the user-image rectangle moved through the same zoom matrix.
     */
    protected void _build_crop_overlay() {
        mTopOuterRegion.top = 0;
        mTopOuterRegion.left = 0;
        mTopOuterRegion.right = getWidth();

        mLeftOuterRegion.left = 0;
        mRightOuterRegion.right = getWidth();

        mBottomOuterRegion.bottom = getHeight();
        mBottomOuterRegion.left = 0;
        mBottomOuterRegion.right = getWidth();

        mTopOuterRegion.bottom = cropArea.top;
        mLeftOuterRegion.top = cropArea.top;
        mRightOuterRegion.top = cropArea.top;
        mBottomOuterRegion.top = cropArea.bottom;
        mLeftOuterRegion.bottom = cropArea.bottom;
        mRightOuterRegion.bottom = cropArea.bottom;
        mLeftOuterRegion.right = cropArea.left;
        mRightOuterRegion.left = cropArea.right;

        mCropPath.reset();
        mCropPath.moveTo(0, 0);
        mCropPath.lineTo(mWidth, 0);
        mCropPath.lineTo(mWidth, mHeight);
        mCropPath.lineTo(0, mHeight);
        mCropPath.close();
        mCropPath.transform(matrix);

    }

    /**
     * Layer indices in draw order; index 0 is drawn first and ends up underneath.
     */
    final public static int IMAGE_LAYER = 0;
    final public static int BOTTOM_LAYER = 1;
    final public static int OVERLAY_LAYER = 2;
    final public static int FRAME_LAYER = 3;
    final public static int TOP_LAYER = 4;

    /**
     * OR-ed into mMode by setScene so addAsset skips cloning and recording;
     * INTERNAL_MODE_THEME_BUILD is accepted by setMode, removes the active layer, and makes the
     * theme branch of addAsset apply a filter directly.
     */
    private static final byte INTERNAL_MODE_BUILD = 4;
    private static final byte INTERNAL_MODE_THEME_BUILD = -2;

    /**
     * shows the popup menu used by the sticker items to flip, copy, send back and delete.
     */
    public void showMenuAt(float x, float y) {
        // Ignored in VIEW mode. Needs mCurrentItem set, because the menu-building code reads its
        // binder without a null check.
        if (mMode != VIEW) {
            // The popup and its listeners are built only when no menu is showing; while one is
            // showing, later calls just reposition it.
            if (mPopUpMenu == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                if (mStickerMenuContentView == null) {
                    // Measured with UNSPECIFIED specs so its natural size can be used as the
                    // popup's width and height.
                    mStickerMenuContentView = (StickerMenu) inflater.inflate(R.layout.sticker_menu, this, false);
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED);
                    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.UNSPECIFIED);
                    mStickerMenuContentView.measure(widthMeasureSpec, heightMeasureSpec);

                    View button = mStickerMenuContentView.findViewById(R.id.menu_button_flip);
                    // Each menu button logs a tap event tagged pose, accessory or sticker by the
                    // current item's binder type before acting.
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCurrentItem.getBinder() instanceof PoseObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "pose");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandFlipTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandFlip,
                                        paramMap);
                            }
                            else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "accessory");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandFlipTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandFlip,
                                        paramMap);
                            }
                            else {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "sticker");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandFlipTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandFlip,
                                        paramMap);
                            }

                            // Flips the selected item and closes the menu.
                            mCurrentItem.horizontalFlip();
                            dismissMenu();
                        }
                    });
                    button = mStickerMenuContentView.findViewById(R.id.menu_button_copy);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Copies of stickers and accessories are refused once the decorate
                            // fragment counts 12 or more items, with a dialog shown instead; poses
                            // are not counted. The cast assumes the context is the activity that
                            // hosts that fragment.
                            if (mCurrentItem.getBinder() instanceof StickerObject
                                    || mCurrentItem.getBinder() instanceof AccessoryObject) {
                                DecorateDFragment frag = (DecorateDFragment) ((DisneyActivity) getContext())
                                        .getSupportFragmentManager().findFragmentByTag(
                                                ClassUtil.getPackageClassName(DecorateDFragment.class));
                                if (frag != null) {
                                    if (frag.getCount() >= 12) {
                                        ((DisneyActivity) getContext()).makeDialog(DisneyApplication.getApplication()
                                                .getResources().getString(R.string.sticker_limit), DisneyApplication
                                                .getApplication().getResources().getString(R.string.disney_app_name),
                                                null);
                                        return;
                                    }
                                }
                            }

                            if (mCurrentItem.getBinder() instanceof PoseObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "pose");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandCopyTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandCopy,
                                        paramMap);
                            }
                            else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "accessory");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandCopyTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandCopy,
                                        paramMap);
                            }
                            else {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "sticker");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandCopyTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandCopy,
                                        paramMap);
                            }
                            // A detached binder copy is retained and passed to addAsset, which,
                            // outside build mode, clones it again, records the clone and retains
                            // it; addAsset also selects the new view, which dismisses this menu.
                            AssetObject obj = mCurrentItem.getDetachedBinder();
                            AssetManager.nativeRetain(obj);
                            addAsset(obj);
                        }

                    });
                    button = mStickerMenuContentView.findViewById(R.id.menu_button_send_back);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mCurrentItem.getBinder() instanceof PoseObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "pose");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandBehindTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandBehind,
                                        paramMap);
                            }
                            else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "accessory");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandBehindTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandBehind,
                                        paramMap);
                            }
                            else {
                                HashMap<String, String> paramMap = new HashMap<String, String>() {
                                    {
                                        put("type", "sticker");
                                    }
                                };
                                DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandBehindTapped),
                                        paramMap);
                                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandBehind,
                                        paramMap);
                            }

                            // Accessories are moved to the back of the bottom layer and everything
                            // else to the back of the top layer; poses never get this button,
                            // since the menu keeps only flip and delete for them.
                            if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                sendBack(mCurrentItem, BOTTOM_LAYER);
                            }
                            else {
                                sendBack(mCurrentItem, TOP_LAYER);
                            }
                            dismissMenu();
                        }
                    });
                    button = mStickerMenuContentView.findViewById(R.id.menu_button_delete);

                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public synchronized void onClick(View v) {

                            if (mCurrentItem != null) {

                                if (mCurrentItem.getBinder() instanceof PoseObject) {
                                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                                        {
                                            put("type", "pose");
                                        }
                                    };
                                    DisneyAnalytics.logEvent(
                                            getResources().getString(R.string.EditMemoryWandDeleteTapped), paramMap);
                                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandDelete,
                                            paramMap);
                                }
                                else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                                        {
                                            put("type", "accessory");
                                        }
                                    };
                                    DisneyAnalytics.logEvent(
                                            getResources().getString(R.string.EditMemoryWandDeleteTapped), paramMap);
                                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandDelete,
                                            paramMap);
                                }
                                else {
                                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                                        {
                                            put("type", "sticker");
                                        }
                                    };
                                    DisneyAnalytics.logEvent(
                                            getResources().getString(R.string.EditMemoryWandDeleteTapped), paramMap);
                                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWandDelete,
                                            paramMap);
                                }

                                AssetObject obj = mCurrentItem.getBinder();

                                AssetManager.nativeRelease(obj);
                                removeAsset(obj);

                                if (mCurrentItem.getBinder() instanceof PoseObject) {
                                    mLayers[BOTTOM_LAYER].removeView(mCurrentItem);
                                    // Cleared so a later pose is not treated as a replacement of
                                    // this deleted one.
                                    mPoseView = null;
                                }
                                else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                                    mLayers[BOTTOM_LAYER].removeView(mCurrentItem);
                                }
                                else {
                                    mLayers[TOP_LAYER].removeView(mCurrentItem);
                                }
                                // Deselects the deleted item, which also dismisses the menu and
                                // clears the active layer.
                                releaseCurrent(mCurrentItem);
                            }
                        }
                    });
                }
                // A pose view gets only flip and delete; other items get all options. Because the
                // content view is cached, the choice is made again each time a popup is built.
                if (mCurrentItem != null && mCurrentItem instanceof PoseView) {
                    mStickerMenuContentView.removeAllExcept(R.id.menu_button_flip, R.id.menu_button_delete);
                }
                else {
                    mStickerMenuContentView.showAllOptions();
                }

                mPopUpMenu = new PopupWindow(mStickerMenuContentView, mStickerMenuContentView.getMeasuredWidth(),
                        mStickerMenuContentView.getMeasuredHeight());

                if (mCurrentItem.getBinder() instanceof PoseObject) {
                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                        {
                            put("type", "pose");
                        }
                    };
                    DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandTapped), paramMap);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWand, paramMap);
                }
                else if (mCurrentItem.getBinder() instanceof AccessoryObject) {
                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                        {
                            put("type", "accessory");
                        }
                    };
                    DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandTapped), paramMap);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWand, paramMap);
                }
                else {
                    HashMap<String, String> paramMap = new HashMap<String, String>() {
                        {
                            put("type", "sticker");
                        }
                    };
                    DisneyAnalytics.logEvent(getResources().getString(R.string.EditMemoryWandTapped), paramMap);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.EditMemoryWand, paramMap);
                }
                // Shown first at the touch point; the code below then moves it to its final place.
                mPopUpMenu.showAtLocation(this, Gravity.NO_GRAVITY, (int) x, (int) y);
            }

            int bottomBarHeight = 0;
            int actionBarHeight = 0;
            int windowTop = 0;

            // The bottom bar is looked up in the parent, or in the grandparent when the parent is
            // the scene holder; that container must contain a view with the bottom bar id.
            View container = (View) getParent();
            if (container != null) {
                if (container.getId() == R.id.scene_holder) {
                    container = (View) container.getParent();
                }
                if (container != null) {
                    bottomBarHeight = container.findViewById(R.id.bottom_bar).getHeight();
                }
            }

            // If the menu would run past the screen height minus the bottom bar, it is inverted
            // and moved above the item. Example: popup height 200, y 1700, screen 1920, bar 150
            // gives 1900 > 1770, so with an icon height of 100 y becomes 1700 - (200 + 70) = 1430.
            float h = mPopUpMenu.getHeight() + y;
            if (h > (getResources().getDisplayMetrics().heightPixels - bottomBarHeight)) {
                mStickerMenuContentView.invert(mCurrentItem.getIconHeight(), x, y);

                if (getContext() instanceof FuzzHoloFragmentActivity) {
                    actionBarHeight = ((FuzzHoloFragmentActivity) getContext()).getSupportActionBar()
                            .getHeight();
                    Rect r = new Rect();
                    Window w = ((FuzzHoloFragmentActivity) getContext()).getWindow();
                    w.getDecorView().getWindowVisibleDisplayFrame(r);
                    windowTop = r.top;
                }
                y = y - (mPopUpMenu.getHeight() + (.7f * mCurrentItem.getIconHeight()));
            }
            else {
                mStickerMenuContentView.resetOrientation();
            }

            // In the camera activity the menu is centred horizontally on the touch point.
            if (getContext() instanceof DisneyCameraActivity) {
                x = x - mPopUpMenu.getWidth() / 2;
            }

            // Width and height of -1 keep the popup's current size; only the position changes.
            mPopUpMenu.update((int) x, (int) y, -1, -1, true);
        }
    }

    /**
     * Works when no menu is showing: it still clears the current item's menu flag and nulls
     * mPopUpMenu, so the next showMenuAt builds a fresh popup.
     */
    public void dismissMenu() {
        if (mPopUpMenu != null) {
            mPopUpMenu.dismiss();
        }
        if (mCurrentItem != null) {
            mCurrentItem.enableMenu(false);
        }
        mPopUpMenu = null;
    }

    /**
     * Send a StickerView view to the back of a layer making it the first element to be drawn
     * 
     * @param ds the view to be send to the back
     */
    public void sendBack(StickerView ds, int layer) {
        if (mMode != VIEW) {
            if (layer < mLayers.length) {
                int index = mLayers[layer].indexOfChild(ds);
                int newIndex = 0;
                if (mLayers[layer].getChildCount() > 0 && mLayers[layer].getChildAt(0) instanceof FrameView) {
                    newIndex = 1;
                }
                if (index > newIndex) {
                    mLayers[layer].removeViewAt(index);
                    mLayers[layer].addView(ds, newIndex);
                    mScene.sendBack(ds.getBinder());
                }
            }
        }
    }

    /**
     * drops all items on this view and in the scene
     */
    public void clearAll() {
        if (mMode != VIEW) {
            if (mScene != null) {
                AssetManager.remove(mScene.getUserImage());
                mScene.clearAll();
            }
            clearAllViews();
        }
    }

    /**
     * Forgets every tracked view and empties all five layers but keeps mScene; setScene relies on
     * this before replaying a scene. Nothing happens in VIEW mode.
     */
    public void clearAllViews() {
        if (mMode != VIEW) {
            mUserImage = null;
            mFrameView = null;
            mOverlayImage = null;
            mCurrentItem = null;
            mPoseView = null;
            mCurrentItem = null;

            for (int i = 0; i < mLayers.length; i++) {
                mLayers[i].removeAllViews();
            }
            if (mActiveLayer != null) {
                mActiveLayer.releaseCurrentItem();
            }
            invalidate();
            System.gc();
        }
    }

    /**
     * Loop starts at 1, so the image layer and mUserImage survive while frames, overlays, poses
     * and stickers are removed ahead of applying a theme.
     */
    public void prepareForTheme() {
        mFrameView = null;
        mCurrentItem = null;
        mOverlayImage = null;

        for (int i = 1; i < mLayers.length; i++) {
            mLayers[i].removeAllViews();
        }
        System.gc();
    }

    /**
     * Deselects the current item so no selection handles or menu are captured, then renders every
     * layer at zoom 1 into a bitmap of the measured size. If allocation fails the result is null;
     * if drawing runs out of memory a partly drawn bitmap is returned. The zoom is restored in
     * every case.
     */
    @Override
    public Bitmap getFlattenImage() {
        releaseCurrent(mCurrentItem);
        Bitmap image = null;
        float prev = mZoom;
        try {
            Canvas canvas = new Canvas();
            image = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Config.ARGB_8888);
            canvas.setBitmap(image);
            mZoom = 1f;
            dispatchDraw(canvas);
        }
        catch (OutOfMemoryError err) {
            // hand back whatever was created so far
        }
        finally {
            mZoom = prev;
        }
        return image;
    }

    @Override
    public FilterObject getFilter() {
        // Null when there is no scene or the scene has no filter.
        FilterObject filter = null;
        if (mScene != null) {
            filter = mScene.getFilter();
        }
        return filter;

    }

    @Override
    public Scene getScene() {
        // Created lazily so callers always get a scene to add to.
        if (mScene == null) {
            mScene = new Scene();
        }
        return mScene;
    }

    /**
     * Returns the theme name, or one of two placeholder strings when there is no scene or the
     * theme gives no name.
     */
    public String name() {
        String name = "not yet set";
        if (mScene != null) {
            ThemeObject theme = mScene.getTheme();
            if (theme != null) {
                name = mScene.getTheme().getName();
            }
            if (name == null) {
                name = "scene does not have a theme";
            }
        }
        return name;
    }

    /**
     * Currently tracked item used by the sticker menu when making changes in the scene view
     * 
     * @param currentItem the item to be current and be edited
     */
    public void setCurrentItem(StickerView currentItem) {
        // Ignored in VIEW mode. The menu of the previous item is dismissed before switching, and
        // the active layer is not told about the new item while in image correction.
        if (mMode != VIEW) {
            dismissMenu();
            mCurrentItem = currentItem;
            if (mActiveLayer != null && mMode != IMAGE_CORRECTION) {
                mActiveLayer.setCurrentItem(mCurrentItem);
            }
        }
    }

    public boolean isCurrent(StickerView stickerView) {

        // Compares toString values rather than references; with no current item the answer is
        // false.
        return mCurrentItem == null ? false : stickerView.toString().equals(mCurrentItem.toString());

    }

    /**
     * Deselects only when the given view is the current one; forceReleaseCurrent below does the
     * same whatever view is current.
     */
    public void releaseCurrent(StickerView stickerView) {
        if (isCurrent(stickerView)) {
            dismissMenu();
            mCurrentItem.setActive(false);
            mCurrentItem.invalidate();
            mCurrentItem = null;
            if (mActiveLayer != null) {
                mActiveLayer.releaseCurrentItem();
            }
        }
    }

    public void forceReleaseCurrent() {
        if (mCurrentItem != null) {
            dismissMenu();
            mCurrentItem.setActive(false);
            mCurrentItem.invalidate();
            mCurrentItem = null;
            if (mActiveLayer != null) {
                mActiveLayer.releaseCurrentItem();
            }
        }
    }

    /**
     * Only the old layer is removed from this view's children; the new one is not added here, and
     * dispatchDraw draws an active layer only when its parent is this view.
     */
    public void setActiveLayer(ActiveLayer activeLayer) {
        if (mActiveLayer != null) {
            removeView(mActiveLayer);
        }
        mActiveLayer = activeLayer;
        if (mActiveLayer != null) {
            mActiveLayer.setSceneView(this);
        }
    }

    /**
     * @param checker is the calling view
     * @param x top left coordinate x
     * @param y top left coordinate y
     * @return always false
     */
    public boolean hasObjectAtPoint(View checker, float x, float y) {
        boolean result = false;
        for (int i = 0; i < mLayers[TOP_LAYER].getChildCount(); i++) {
            StickerView v = (StickerView) mLayers[TOP_LAYER].getChildAt(i);
            if (v.isWithInBounds(x, y)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * The current rendering mode, allows for internal changes to take place depending
     * 
     * @param mode the mode to take on
     */
    public void setMode(byte mode) {
        if (mode == VIEW || mode == EDIT || mode == IMAGE_CORRECTION || mode == THUMB_NAIL || mode == INTERNAL_MODE_THEME_BUILD) {
            mMode = mode;
        }
        else {
            mMode = VIEW;
        }

        mMode = mode;

        // VIEW locks the active layer against edits.
        if (mMode == VIEW) {
            if (mActiveLayer != null) {
                mActiveLayer.lockView();
            }
        }
        else if (mMode == IMAGE_CORRECTION) {
            // Entering image correction prepares the crop overlay, points the layers at their
            // drawing surfaces, unlocks the user image for direct manipulation, drops the
            // selection and removes the active layer for good.
            _image_correction_init();

            if (!AssetManager.USE_DIRECT_DRAW) {
                ((StickerLayer) mLayers[IMAGE_LAYER]).setDrawingSurface(AssetManager.nativeReusableBitmap_BOTTOM_LAYER);
                ((StickerLayer) mLayers[IMAGE_LAYER]).setParentSceneView(this);
                ((StickerLayer) mLayers[IMAGE_LAYER]).shouldUseParentZoom(true);

                StickerLayer bottomLayer = ((StickerLayer) mLayers[BOTTOM_LAYER]);

                bottomLayer.setParentSceneView(this);
                // The bottom layer gets its own reusable bitmap of the same size as the shared
                // bottom surface, cleared before each draw, so it no longer shares the image
                // layer's surface.
                bottomLayer.setDrawingSurface(AssetManager.getReusableBitmap(
                        AssetManager.nativeReusableBitmap_BOTTOM_LAYER.getWidth(),
                        AssetManager.nativeReusableBitmap_BOTTOM_LAYER.getHeight(), Config.ARGB_8888));
                bottomLayer.shouldClearDrawingSurface(true);
            }

            if (mUserImage != null) {
                mUserImage.setByPass(true);
                mUserImage.unlockView();
            }

            forceReleaseCurrent();

            removeView(mActiveLayer);
            mActiveLayer = null;
        }
        else if (mMode == THUMB_NAIL) {
            // Asks for a new measure pass; onMeasure then calls fitToWidth and switches to VIEW.
            requestLayout();
        }
        else if (mMode == INTERNAL_MODE_THEME_BUILD) {
            removeView(mActiveLayer);
            mActiveLayer = null;
        }

        // Whatever mode was set, any active layer that remains drops its current item.
        if (mActiveLayer != null) {
            mActiveLayer.releaseCurrentItem();
        }
    }

    /**
     * set a scene to be used for all rendering processes.
     * 
     * @param scene
     */
    public void setScene(Scene scene) {
        // A null scene is ignored and the current scene is kept.
        if (scene != null) {

            mScene = scene;

            byte prevMode = mMode;
            // The build bit makes addAsset skip cloning and recording, so replaying the scene adds
            // nothing to it twice. It also makes mMode nonzero, so clearAllViews, which does
            // nothing in VIEW (0), still runs: 0 | 4 = 4. Example in EDIT: 2 | 4 = 6, restored to
            // 2 afterwards.
            mMode |= INTERNAL_MODE_BUILD;

            clearAllViews();

            UserImage user = mScene.getUserImage();

            if (user != null) {
                // Items are replayed in a fixed order (user image, pose, accessories, stickers,
                // frame, then filter last) so the filter is applied to views that already exist.
                addAsset(user);
            }
            PoseObject pose = mScene.getPose();

            if (pose != null) {
                addAsset(pose);
            }

            LinkedList<AccessoryObject> accessories = mScene.getAccessories();
            if (accessories != null) {
                for (int i = 0; i < accessories.size(); i++) {
                    addAsset(accessories.get(i));
                }
            }

            LinkedList<StickerObject> stickers = mScene.getStickers();
            if (stickers != null) {
                for (int i = 0; i < stickers.size(); i++) {
                    addAsset(stickers.get(i));
                }
            }

            FrameObject frame = mScene.getFrame();
            if (frame != null) {
                addAsset(frame);
            }

            FilterObject filter = mScene.getFilter();
            if (filter != null) {
                addAsset(filter);
            }

            mMode = prevMode;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A view with a tag keeps its measured size; otherwise it is forced to 3:4. Example 1080
        // by 1800: ratio 0.6 < 0.75, width stays 1080 and height becomes 1440. Example 1200 by
        // 1200: ratio 1 > 0.75, height stays 1200 and width becomes 900.
        if (getTag() == null) {
            float width = MeasureSpec.getSize(widthMeasureSpec);
            float height = MeasureSpec.getSize(heightMeasureSpec);
            float ar = width / height;

            if (ar > ASPECT_RATIO) {
                height = height - height % 4;
                width = height * ASPECT_RATIO;
            }
            else if (ar < ASPECT_RATIO) {
                width = width - width % 3;
                height = width * (4f / 3f);
            }
            // Layout params are rewritten only once; setLayoutParams requests another layout so
            // the new size takes effect on the next pass.
            if (!paramsUpdated) {
                paramsUpdated = true;
                getLayoutParams().height = (int) height;
                getLayoutParams().width = (int) width;
                setLayoutParams(getLayoutParams());
            }
        }

        // Thumbnail mode lasts one measure pass, after which the view is in VIEW mode.
        if (mMode == THUMB_NAIL) {
            float width = getMeasuredWidth();
            fitToWidth(width);
            mMode = VIEW;

        }

    }

    boolean paramsUpdated = false;

    /** add assets to Scene based on whether the incoming AssetObject is of type UserImage,
     * PoseObject, AccessoryObject, StickerObject, etc. Each type is treated divergently.
     */
    @Override
    public void addAsset(AssetObject obj) {

        // Null assets are ignored.
        if (obj == null) {
            return;
        }

        if (mScene == null) {
            mScene = new Scene();
        }

        // Outside build mode the scene stores a clone, which is retained and used for the rest of
        // this method, so views are bound to the clone rather than to the caller's object. If
        // cloning fails the original is used without being recorded or retained.
        if ((mMode & INTERNAL_MODE_BUILD) != INTERNAL_MODE_BUILD) {
            try {
                obj = (AssetObject) obj.clone();
                mScene.addAsset(obj);
                AssetManager.nativeRetain(obj);
            }
            catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        Object bm = null;

        // The user image gets its native bitmap and size, and one view in the image layer that is
        // created once and rebound on later calls; in image correction mode it is unlocked at
        // once.
        if (obj instanceof UserImage) {

            UserImage inImage = (UserImage) obj;
            mNativeBitmap = AssetManager.nativeLoad(inImage);

            mWidth = mNativeBitmap.width;
            mHeight = mNativeBitmap.height;

            if (mUserImage == null) {
                mUserImage = new UserImageView(getContext(), inImage, mNativeBitmap, this);

                mLayers[IMAGE_LAYER].addView(mUserImage);
            }
            mUserImage.setBinder(obj);
            mUserImage.setImageBitmap(mNativeBitmap);
            if ((mMode & IMAGE_CORRECTION) == IMAGE_CORRECTION) {
                mUserImage.setByPass(true);
                mUserImage.unlockView();
            }
        }
        else if (obj instanceof PoseObject) {
            // Replacing a pose with a different uid releases the old pose bitmap and its border,
            // using a temporary FrameObject that carries the border path.
            if (mPoseView != null && mPoseView.getBinder() != null
                    && !mPoseView.getBinder().getUid().equalsIgnoreCase(obj.getUid())) {
                AssetManager.nativeRelease(mPoseView.getBinder());
                FrameObject oldBorder = new FrameObject();
                oldBorder.setFilePath(((PoseObject) mPoseView.getBinder()).getBorderImageUrl());
                AssetManager.nativeRelease(oldBorder);
            }

            // A uid containing "none" removes the pose and clears the frame through a recursive
            // call with a frame path of "none".
            if (obj.getUid().contains("none")) {
                if (mPoseView != null) {
                    mLayers[BOTTOM_LAYER].removeView(mPoseView);
                    mPoseView = null;
                    FrameObject frame = new FrameObject();
                    frame.setFilePath("none");
                    addAsset(frame);
                }
            }
            else {

                if (AssetManager.USING_NATIVE) {
                    bm = AssetManager.nativeLoad(obj);
                }
                else {
                    bm = AssetManager.load(obj);
                }

                FilterObject filter = mScene.getFilter();
                // The pose bitmap is refiltered only when its recorded filter differs from the
                // scene's. The 640 by 640 reusable pair is used unless either side exceeds 640; an
                // 800 by 600 pose, for example, uses the large bitmap as input and a reusable
                // output of its own size.
                if (bm != null && (filter != null)) {
                    /** START FILTER SECTION */
                    FilterSystem system = new FilterSystem();
                    AssetBitmap ab = ((AssetBitmap) bm);
                    if (!filter.equals(ab.getFilter())) {

                        Bitmap inResuable = AssetManager.nativeReusableBitmap_640x640;
                        Bitmap outResuable = AssetManager.nativeReusableBitmap_640x640_SWAP;

                        if (ab.width > 640 || ab.height > 640) {
                            inResuable = AssetManager.nativeReusableBitmap_LARGE;
                            outResuable = AssetManager.getReusableBitmap(ab.width, ab.height, Config.ARGB_8888);
                        }

                        AssetManager.nativeClear(inResuable);
                        AssetManager.nativeClear(outResuable);
                        AssetManager.nativeDraw(inResuable, ((AssetBitmap) bm).getId());
                        outResuable = system.filterBitmap(getContext(), inResuable, outResuable, filter);
                        AssetManager.nativeSetFilter(outResuable, (AssetBitmap) bm);
                        ((AssetBitmap) bm).setFilter(filter);
                    }
                    /** END FILTER SECTION */
                }

                // The old pose view is replaced and the new one inserted at index 0, under the
                // accessories; a pose with a valid border file also adds a frame under the pose's
                // uid.
                if (bm != null) {
                    mLayers[BOTTOM_LAYER].removeView(mPoseView);
                    mPoseView = new PoseView(getContext(), obj, bm, this);
                    mPoseView.setActiveLayer(mActiveLayer);
                    mLayers[BOTTOM_LAYER].addView(mPoseView, 0);
                    if (FileUtils.isValidFile(((PoseObject) obj).getBorderImageUrl())) {
                        FrameObject frame = new FrameObject();
                        frame.setUid(obj.getUid());
                        frame.setFilePath(((PoseObject) obj).getBorderImageUrl());
                        addAsset(frame);
                    }

                }
            }
        }
        else if (obj instanceof AccessoryObject) {

            // Accessories go through the same filter step as poses before a view is made for them.
            if (AssetManager.USING_NATIVE) {
                bm = AssetManager.nativeLoad(obj);
            }
            else {
                bm = AssetManager.load(obj);
            }

            FilterObject filter = mScene.getFilter();
            if (bm != null) {
                if (filter != null) {
                    /** START FILTER SECTION */
                    FilterSystem system = new FilterSystem();
                    AssetBitmap ab = ((AssetBitmap) bm);
                    if (!filter.equals(ab.getFilter())) {

                        Bitmap inResuable = AssetManager.nativeReusableBitmap_640x640;
                        Bitmap outResuable = AssetManager.nativeReusableBitmap_640x640_SWAP;

                        if (ab.width > 640 || ab.height > 640) {
                            inResuable = AssetManager.nativeReusableBitmap_LARGE;
                            outResuable = AssetManager.getReusableBitmap(ab.width, ab.height, Config.ARGB_8888);
                        }

                        AssetManager.nativeClear(inResuable);
                        AssetManager.nativeClear(outResuable);
                        AssetManager.nativeDraw(inResuable, ((AssetBitmap) bm).getId());
                        outResuable = system.filterBitmap(getContext(), inResuable, outResuable, filter);
                        AssetManager.nativeSetFilter(outResuable, (AssetBitmap) bm);
                        ((AssetBitmap) bm).setFilter(filter);
                    }
                    /** END FILTER SECTION */
                }
                StickerView impl = new StickerView(getContext(), obj, bm, this);
                impl.setActiveLayer(mActiveLayer);

                // Applies the alternating sideways offset from adjust; the vertical offset stays
                // 0.
                if (doOffset) {
                    adjust();
                    impl.translate(x_addOffset, y_addOffset);
                    doOffset = false;
                }

                // keep the overlay image as the last view of the layer
                if (mOverlayImage != null && !AssetManager.USE_DIRECT_DRAW) {
                    mLayers[BOTTOM_LAYER].addView(impl, mLayers[BOTTOM_LAYER].getChildCount() - 1);
                }
                else {
                    mLayers[BOTTOM_LAYER].addView(impl);
                }
                // The new accessory becomes the selection, which also dismisses any open menu.
                setCurrentItem(impl);
            }
        }
        else if (obj instanceof StickerObject) {
            // Stickers go unfiltered into the top layer and become the selection.
            if (AssetManager.USING_NATIVE) {
                bm = AssetManager.nativeLoad(obj);
            }
            else {
                bm = AssetManager.load(obj);
            }
            if (bm != null) {
                StickerView impl = new StickerView(getContext(), obj, bm, this);
                mLayers[TOP_LAYER].addView(impl);
                setCurrentItem(impl);
            }
        }
        else if (obj instanceof FrameObject) {
            // Frames live in the top layer unless direct draw gives them their own layer; they are
            // inserted at index 0 so other items draw over them and sendBack keeps them first.
            int layer = TOP_LAYER;
            if (AssetManager.USE_DIRECT_DRAW) {
                layer = FRAME_LAYER;
            }

            // The previous frame's bitmap is released only when the new frame has a different uid.
            if (mFrameView != null && mFrameView.getBinder() != null
                    && !obj.getUid().equalsIgnoreCase(mFrameView.getBinder().getUid())) {
                AssetManager.nativeRelease(mFrameView.getBinder());
            }

            // A path containing "none" removes the frame.
            if (obj.getFilePath().contains("none")) {
                if (mFrameView != null) {
                    mLayers[layer].removeView(mFrameView);
                    mFrameView.clearFrame();
                    mFrameView = null;
                }
            }
            else {
                bm = AssetManager.nativeLoad(obj);
                if (bm != null) {
                    // One frame view is created and later frames only swap its bitmap.
                    if (mFrameView == null) {
                        FrameView impl = new FrameView(getContext(), obj, (AssetBitmap) bm, this);
                        mLayers[layer].addView(impl, 0);
                        mFrameView = impl;
                    }
                    else {
                        mFrameView.setFrame((AssetBitmap) bm);
                    }
                }
            }
        }
        else if (obj instanceof FilterObject) {
            // The previous overlay is released when the filter uid changes.
            if (mOverlayImage != null && mOverlayImage.getBinder() != null
                    && !mOverlayImage.getBinder().getUid().equalsIgnoreCase(obj.getUid())) {
                AssetManager.nativeRelease(mOverlayImage.getBinder());
            }

            FilterSystem system = new FilterSystem();

            // The user image is refiltered in place through the large reusable bitmap, and only
            // when its recorded filter differs.
            if (mUserImage != null) {
                if (!obj.equals(((AssetBitmap) mUserImage.getSticker()).getFilter())) {
                    AssetManager.nativeClear(AssetManager.nativeReusableBitmap_LARGE);
                    Bitmap out = system.filterBitmap(getContext(), mUserImage.getBitmap(AssetManager.nativeReusableBitmap_LARGE), AssetManager.nativeReusableBitmap_LARGE, ((FilterObject) obj));
                    AssetManager.nativeSetFilter(out, mNativeBitmap);
                    mNativeBitmap.setFilter((FilterObject) obj);
                }

            }
            // A filter with a valid file also shows an overlay image, drawn in the bottom layer
            // unless direct draw is on; a filter without one removes any overlay.
            if (FileUtils.isValidFile(obj.getFilePath())) {
                bm = AssetManager.nativeLoad(obj);
                if (bm != null) {
                    if (mOverlayImage == null) {
                        mOverlayImage = new FrameView(getContext(), obj, (AssetBitmap) bm, this);
                        int layer = OVERLAY_LAYER;
                        if (!AssetManager.USE_DIRECT_DRAW) {
                            layer = BOTTOM_LAYER;
                        }
                        mLayers[layer].addView(mOverlayImage);
                    }
                    mOverlayImage.setImageBitmap((AssetBitmap) bm);
                    mOverlayImage.invalidate();
                }
            }
            else {
                if (mOverlayImage != null) {
                    ((FrameLayout) mOverlayImage.getParent()).removeView(mOverlayImage);
                    mOverlayImage = null;
                }

            }
            // The filter is applied either to the whole bottom StickerLayer at once or to each of
            // its child views one by one; the second path casts every child to StickerView.
            if (mFlag != FLAG_USE_INTERNAL_RESUABLE && AssetManager.USING_NATIVE && !AssetManager.USE_DIRECT_DRAW) {
                ((StickerLayer) mLayers[BOTTOM_LAYER]).applyFilter(((FilterObject) obj));
            }
            else {
                for (int i = 0; i < mLayers[BOTTOM_LAYER].getChildCount(); i++) {
                    ((StickerView) mLayers[BOTTOM_LAYER].getChildAt(i))
                            .applyFilter(((FilterObject) obj));
                }
            }
        }
        else if (obj instanceof ThemeObject) {

            // Clears layers 1 to 4 first, so a theme named "none" leaves only the user image.
            prepareForTheme();

            if (!obj.getName().equalsIgnoreCase("none")) {

                String filter_id = ((ThemeObject) obj).getFilterId();
                String frame_id = ((ThemeObject) obj).getFrameId();
                String sticker_id = ((ThemeObject) obj).getStickerId();

                // The theme's filter is found in the provider list by uid through indexOf. In
                // theme build mode it is recorded and applied to the user image bitmap and
                // thumbnail directly; otherwise it goes through addAsset.
                if (FileUtils.isValidFile(filter_id)) {
                    int index;

                    FilterObject filter = new FilterObject();
                    filter.setUid(filter_id);

                    ArrayList<FilterObject> temp = AssetProvider.getSharedInstance().getFilters(true);

                    index = temp.indexOf(filter);
                    FilterSystem system = new FilterSystem();

                    if (index < 0) {
                        // filter id not in the provider list
                    }
                    else if (mMode == INTERNAL_MODE_THEME_BUILD) {
                        mScene.addAsset(temp.get(index));
                        mUserImage.setImageBitmap(system.filterBitmap(getContext(), mUserImage.getBitmap(), temp.get(index)));
                        applyFilterToThumbNail(temp.get(index));
                    }
                    else {
                        addAsset(temp.get(index));
                    }
                }

                // The frame is found in the same way and added when present.
                if (FileUtils.isValidFile(frame_id)) {
                    int index;

                    FrameObject filter = new FrameObject();
                    filter.setUid(frame_id);

                    ArrayList<FrameObject> temp = AssetProvider.getSharedInstance().getFrames(true);

                    index = temp.indexOf(filter);

                    if (index >= 0) {
                        addAsset(temp.get(index));
                    }
                }

                // The sticker id is looked up in both the accessory and sticker lists, and a match
                // in either, or both, is added.
                if (FileUtils.isValidFile(sticker_id)) {
                    StickerObject sticker = new StickerObject();
                    AccessoryObject accessory = new AccessoryObject();

                    sticker.setUid(sticker_id);
                    accessory.setUid(sticker_id);

                    ArrayList<AccessoryObject> temp = AssetProvider.getSharedInstance().getAccessory(true);
                    ArrayList<StickerObject> temp2 = AssetProvider.getSharedInstance().getStickers(true);

                    if (temp.contains(accessory)) {
                        int index;
                        index = temp.indexOf(accessory);
                        addAsset(temp.get(index));
                    }

                    if (temp2.contains(sticker)) {
                        int index;
                        index = temp2.indexOf(sticker);
                        addAsset(temp2.get(index));
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Sideways offsets for offset accessories. turn starts at -1, so successive adjust calls give
     * -160, then 0, then -160 again.
     */
    float x_addOffset = 0, y_addOffset = 0;
    int turn = -1;

    private void adjust() {
        x_addOffset += (turn * 160);
        turn = -(turn);
    }

    public void restoreUserImage() {
        if (mUserImage != null) {
            mUserImage.restore();
        }

    }

    public Matrix getUserImageFitMatrix() {
        return (mUserImage.getFitMatrix());
    }

    /**
     * Used only by theme build mode: it shows or updates the filter overlay and then filters the
     * bottom layer, and that last step happens only on the native path.
     */
    private void applyFilterToThumbNail(FilterObject obj) {
        if (FileUtils.isValidFile(obj.getFilePath())) {
            AssetBitmap bm = AssetManager.nativeLoad(obj);
            if (mOverlayImage == null) {
                mOverlayImage = new FrameView(getContext(), obj, bm, this);
                int layer = OVERLAY_LAYER;
                if (!AssetManager.USE_DIRECT_DRAW) {
                    layer = BOTTOM_LAYER;
                }
                mLayers[layer].addView(mOverlayImage);
            }
            else {
                mOverlayImage.setFrame(bm);
            }
            mOverlayImage.setBinder(obj);
            mOverlayImage.invalidate();
        }
        if (AssetManager.USING_NATIVE) {
            if (!AssetManager.USE_DIRECT_DRAW) {
                ((StickerLayer) mLayers[BOTTOM_LAYER]).applyFilter(obj);
            }
            else {
                for (int i = 0; i < mLayers[BOTTOM_LAYER].getChildCount(); i++) {
                    ((StickerView) mLayers[BOTTOM_LAYER].getChildAt(i))
                            .applyFilter(obj);
                }
            }
        }
    }

    /**
     * removes AssetObject from Scene. Items are not removed from the SceneView.
     * 
     * @param obj to be removed from the scene.
     */
    @Override
    public void removeAsset(AssetObject obj) {
        if (mScene != null) {
            mScene.removeAsset(obj);
        }
    }

    /**
     * propagates bind to the user image, the frame and the views of the bottom and top layers.
     */
    public void bind() {
        // With no scene a fresh one is created and nothing is bound; otherwise bind reaches the
        // user image, the frame and every child of the bottom and top layers, each cast to
        // StickerView.
        if (mScene == null) {
            mScene = new Scene();
        }
        else {
            if (mUserImage != null) {
                mUserImage.bind();
            }
            if (mFrameView != null) {
                mFrameView.bind();
            }
            for (int i = 0; i < mLayers[BOTTOM_LAYER].getChildCount(); i++) {
                ((StickerView) mLayers[BOTTOM_LAYER].getChildAt(i)).bind();
            }
            for (int i = 0; i < mLayers[TOP_LAYER].getChildCount(); i++) {
                ((StickerView) mLayers[TOP_LAYER].getChildAt(i)).bind();
            }
        }
    }

    private Bitmap mBitmap;

    /**
     * Flips the user image view when there is one. Otherwise mBitmap is mirrored: scale x by -1
     * and then shift right by the width, so with a width of 100 pixel x 0 lands at 100 and x 100
     * lands at 0. The mirrored bitmap replaces the stored user image.
     */
    public void uio_horizontalReflection() {

        if (mUserImage != null) {
            mUserImage.flip();
        }
        else if (mBitmap != null) {
            Matrix horiz = new Matrix();
            horiz.setScale(-1f, 1f);
            horiz.postTranslate(mBitmap.getWidth(), 0);

            Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());

            Canvas ca = new Canvas(newBitmap);
            ca.drawBitmap(mBitmap, horiz, null);

            mBitmap = AssetManager.replace(mScene.getUserImage(), newBitmap);

            if (mUserImage == null) {
                mUserImage = new UserImageView(getContext());
                mLayers[IMAGE_LAYER].removeAllViews();
                mLayers[IMAGE_LAYER].addView(mUserImage);
            }

            mUserImage.setImageBitmap(mBitmap);

            invalidate();
        }
    }

    public void uio_crop() {
        if (mUserImage != null) {
            // Locks the user image so it no longer moves under touch.
            mUserImage.lockView();
        }
    }

    public void uio_rotate() {
        if (mUserImage != null) {
            // Turns the user image by one 90-degree step.
            mUserImage.rotateToNearestMultipleOf90((byte) 1);
        }
    }

    @Override
    public void crop(Rect area, Matrix transform) {

        // The result keeps the user image's size. The user image is shifted by the area's top-left
        // corner, and the uncovered part stays black.
        Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(newBitmap);
        ca.drawColor(Color.BLACK);
        ca.translate(-area.left, -area.top);
        mUserImage.draw(ca);

        // The new bitmap replaces the scene's user image in AssetManager and is shown in the image
        // layer; the decoration layers are emptied afterwards.
        mBitmap = AssetManager.replace(mScene.getUserImage(), newBitmap);

        if (mUserImage == null) {
            mUserImage = new UserImageView(getContext());
            mLayers[IMAGE_LAYER].removeAllViews();
            mLayers[IMAGE_LAYER].addView(mUserImage);
        }
        mUserImage.setImageBitmap(mBitmap);
        mLayers[BOTTOM_LAYER].removeAllViews();
        mLayers[TOP_LAYER].removeAllViews();
        mUserImage = null;
    }

    @Override
    public void crop(Rect area) {

    }

    @Override
    public void rotate(float degrees) {
        // Ignores degrees and always turns one 90-degree step.
        mUserImage.rotateToNearestMultipleOf90((byte) 1);

    }

    @Override
    public void scale(float scaleX, float scaleY) {

    }

    /**
     * Background fill for the drawn area; Paint starts black, so a fill is drawn unless setBGColor
     * sets a transparent colour.
     */
    Paint paint = new Paint();

    public void setBGColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * draws the layers and, in image correction mode, the crop overlay
     * 
     * @param canvas to draw upon
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int start = 0;

        // With direct draw the shared native surfaces are cleared before each frame so earlier
        // content does not show through.
        if (AssetManager.USE_DIRECT_DRAW) {
            AssetManager.nativeClear(AssetManager.nativeReusableBitmap_LARGE);
            AssetManager.nativeClear(AssetManager.nativeReusableBitmap_640x640);
        }

        if (maskRequested) {
            addMask();
        }

        mClipRect.left = 0f;
        mClipRect.top = 0f;
        mClipRect.right = AssetManager.nativeReusableBitmap_LARGE.getWidth();
        mClipRect.bottom = AssetManager.nativeReusableBitmap_LARGE.getHeight();

        if (mMode == IMAGE_CORRECTION) {
            if (paint.getColor() != Color.TRANSPARENT) {
                _build_background_rect();
                canvas.drawRect(cropArea, paint);
            }
            start++;

            // A StickerLayer image layer is told the crop area's size before it draws.
            if (mLayers[IMAGE_LAYER] instanceof StickerLayer) {
                ((StickerLayer) mLayers[IMAGE_LAYER]).setCropDimensions(cropArea.width(), cropArea.height());
            }
            mLayers[IMAGE_LAYER].draw(canvas);
        }
        canvas.save();
        if (paint.getColor() != Color.TRANSPARENT && mMode != IMAGE_CORRECTION) {
            _build_background_rect();
            canvas.drawRect(cropArea, paint);
        }

        // Zoom is about the view centre, matching the matrix used for the crop area.
        if (mZoom != 1f) {
            canvas.scale(mZoom, mZoom, getWidth() / 2, getHeight() / 2);
        }

        canvas.clipRect(mClipRect);
        for (int i = start; i < mLayers.length; i++) {
            // Child clipping is turned off on each layer, so only mClipRect limits what it draws.
            mLayers[i].setClipChildren(false);
            mLayers[i].draw(canvas);

        }
        // The active layer is drawn only while it is this view's child, and within the fixed 3:4
        // clip.
        if (mActiveLayer != null && mActiveLayer.getParent() == this) {
            canvas.clipRect(mTempRect);
            mActiveLayer.draw(canvas);
        }

        canvas.restore();
        // The crop overlay needs a user image; it dims everything outside cropArea and outlines
        // the image rectangle.
        if (mMode == IMAGE_CORRECTION && mUserImage != null) {

            _build_crop_overlay();

            canvas.drawRect(mTopOuterRegion, mOuterRegionPaint);
            canvas.drawRect(mLeftOuterRegion, mOuterRegionPaint);
            canvas.drawRect(mRightOuterRegion, mOuterRegionPaint);
            canvas.drawRect(mBottomOuterRegion, mOuterRegionPaint);

            canvas.drawPath(mCropPath, mCropAreaOutlinePaint);
        }
    }

    /**
     * Set the zoom factor of the view
     * 
     * @param factor a zoom factor
     */
    public void setZoom(float factor) {
        // Only redraws; cropArea keeps the zoom it was first built with.
        mZoom = factor;
        invalidate();
    }

    /**
     * get bounds rectangle of this view for internal rendering purposes
     * 
     * @return that bounds rectangle
     */
    public RectF getBounds() {
        // Scales the right and bottom edges by the zoom, then centres the result. Example with a
        // view at (0, 0) sized 600 by 800 and zoom 0.9: (0, 0, 540, 720) is offset by (30, 40) to
        // (30, 40, 570, 760), the zoomed content area.
        RectF r = new RectF(getLeft(), getTop(), getRight() * mZoom, getBottom() * mZoom);
        r.offset((getWidth() - r.width()) / 2, (getHeight() - r.height()) / 2);
        return r;
    }

    boolean mMask;

    /**
     * add a masked effect to scene using the internal content of getBounds
     */
    public void addMask() {
        // Inserts a MaskView just above this view in its parent, sized by getBounds; mMask makes
        // this happen once, and a parent that is not a ViewGroup only prints the exception.
        if (getParent() != null && !mMask) {
            try {
                ViewGroup view = (ViewGroup) getParent();
                int index = view.indexOfChild(this);
                MaskView mask = new MaskView(getContext());
                mask.setMask(getBounds());
                view.addView(mask, index + 1);
                mMask = true;
            }
            catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
    }

    boolean mFitToWidth = false;

    /**
     * marks the view as fitted to width
     * 
     * @param width the width to fit the objects into
     */
    public void fitToWidth(float width) {
        // Only records the flag; the width is not used here.
        mFitToWidth = true;
    }

    /**
     * Get selected sticker to determine if we select
     * <li>on layer {@link SceneView#TOP_LAYER}</li>
     * <li>then on {@link SceneView#BOTTOM_LAYER}</li>
     * default null
     * 
     * @param x coordinate x of the touch
     * @param y coordinate y of the touch
     * @return the touched sticker or null
     */
    public StickerView getTouchedInteractive(float x, float y) {
        StickerView touched = null;
        if (mMode != IMAGE_CORRECTION) {
            // Scans from the last child, the one drawn on top, downwards, skipping frames; the top
            // layer is tried before the bottom layer. When EXCLUDE_POSE is set a hit on the pose
            // is dropped and the search carries on below it.
            for (int i = mLayers[TOP_LAYER].getChildCount() - 1; i >= 0; i--) {
                StickerView sv = (StickerView) mLayers[TOP_LAYER].getChildAt(i);
                if (sv instanceof FrameView) {
                    continue;
                }
                if (sv.wasTouched(x, y)) {
                    touched = sv;
                    break;
                }
            }
            if (touched == null) {
                for (int i = mLayers[BOTTOM_LAYER].getChildCount() - 1; i >= 0; i--) {
                    StickerView sv = (StickerView) mLayers[BOTTOM_LAYER].getChildAt(i);
                    if (sv instanceof FrameView) {
                        continue;
                    }
                    if (sv.wasTouched(x, y)) {
                        touched = sv;

                        if (EXCLUDE_POSE) {
                            if (sv instanceof PoseView) {
                                touched = null;
                                continue;
                            }
                        }
                        break;
                    }
                }
            }
        }

        return touched;
    }

    /**
     * return the current zoom settings of the view. The zoom level is defaulted to 0.9 on creation
     * 
     * @return the current zoom setting
     */
    public float getZoom() {
        return mZoom;
    }

    /**
     * some layer rendering operations may use this bitmap for internal rendering operations
     * 
     * @return the bitmap
     */
    public Bitmap getReusableBitmap() {
        // Holds a bitmap handed in through setReusableBitmap; cleanup recycles it.
        return mReusableDrawBitmap;
    }

    protected Bitmap mReusableDrawBitmap;

    public void setReusableBitmap(Bitmap bitmap) {
        mReusableDrawBitmap = bitmap;
    }

    /**
     * remove the currently assigned UserImage for replace
     */
    public void removeUserImage() {
        // Removes the user image from the scene and the image layer so another can be added.
        getScene().removeUserImage();
        mLayers[IMAGE_LAYER].removeView(mUserImage);
        mUserImage = null;
    }

    public void cleanup() {
        // Recycles the reusable bitmap and lets each StickerLayer free its surfaces; the view
        // should not draw with them afterwards.
        if (mReusableDrawBitmap != null) {
            mReusableDrawBitmap.recycle();
        }
        mReusableDrawBitmap = null;

        for (int i = 0; i < mLayers.length; i++) {
            if (mLayers[i] instanceof StickerLayer) {
                ((StickerLayer) mLayers[i]).cleanup();
            }
        }
    }

    /**
     * get scene from current SceneView and restore it
     */
    public void restore() {

        // Needs a non-null scene, since the filter is read right after. The scene is replayed, and
        // when it has no valid filter uid the filters are stripped from the user image, the pose
        // and every bottom-layer view.
        setScene(mScene);

        FilterObject filter = mScene.getFilter();
        if (filter == null || !FileUtils.isValidFile(filter.getUid())) {

            if (mUserImage != null) {
                mUserImage.removeFilter();
            }

            if (mPoseView != null) {
                mPoseView.removeFilter();
            }

            for (int i = 0; i < mLayers[BOTTOM_LAYER].getChildCount(); i++) {
                ((StickerView) mLayers[BOTTOM_LAYER].getChildAt(i)).removeFilter();
            }

            invalidate();
        }

    }

    public void clearAllDecorations() {

        // Clears the scene's theme items, then resets the user image bitmap's filter state so the
        // next filter compares as different and is applied again, and finally empties the
        // decoration layers.
        mScene.prepareForTheme();

        if (mUserImage != null) {
            Object obj = mUserImage.getSticker();
            if (obj != null && (obj instanceof AssetBitmap)) {
                ((AssetBitmap) obj).isFiltered = false;
                ((AssetBitmap) obj).setFilter(null);
            }
        }
        prepareForTheme();
    }

    public void offsetNextAddedItem() {
        // Only the next accessory added through addAsset is offset.
        doOffset = true;
    }

}
