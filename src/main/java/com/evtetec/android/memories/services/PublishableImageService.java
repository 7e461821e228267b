/*
 * Renders a Scene into a fixed 960x1280 ARGB bitmap on the IntentService worker thread, hands it
 * with the photo object and three settings to MemoriesManager, and reports a result code through a
 * Messenger. processScene draws the layers in a fixed order. addAsset loads each layer, and
 * getMatrix places it in the 960x1280 output space. Layers come from local files, from paths that
 * AssetManager maps for http URLs, or from bundled assets. Per-job fields (scene, fit matrix,
 * scene size) are set in onHandleIntent before drawing reads them, while prevSampleSize and the
 * decode buffer carry over between decodes.
 */
package com.evtetec.android.memories.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;
import com.disneymobile.mocha.support.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class PublishableImageService extends IntentService {
    /**
     * Job state set by onHandleIntent; getMatrix reads mUserImageFit and mSceneWidth while the
     * layers are drawn.
     */
    Scene mScene;
    Matrix mUserImageFit;
    PhotoObject mPhotoObject;
    int mSceneWidth, mSceneHeight;

    /**
     * Result code sent back as Message.arg1; it starts at RESULT_CANCELED and is set to RESULT_OK
     * once the scene has been drawn.
     */
    private int result = Activity.RESULT_CANCELED;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public PublishableImageService() {
        super("PublishableImageService");
    }

    public PublishableImageService(String name) {
        super(name);
    }



    /**
     * Handles one save job: reads the scene and placement extras, draws the scene, stores it,
     * replies to the caller's Messenger and leaves the foreground state.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setContentTitle("Saving...");
        // Runs in the foreground, with a "Saving..." notification under id 7777, until
        // stopForeground(true) at the end removes it.
        startForeground(7777, b.build());
        mPhotoObject   = (PhotoObject)intent.getSerializableExtra("photoObject");
        mScene       = (Scene)intent.getSerializableExtra("SCENE");
        mUserImageFit = new Matrix();
        // fitMatrix holds nine values in Matrix order; getMatrix later pre-concatenates it onto
        // the user image's matrix.
        mUserImageFit.setValues(intent.getFloatArrayExtra("fitMatrix"));
        // Size of the scene as the caller laid it out (default 960x1280); getMatrix divides 960 by
        // the width to bring stored matrices into output space.
        mSceneWidth  = intent.getIntExtra("width", 960);
        mSceneHeight = intent.getIntExtra("height", 1280);
        boolean autoSave = intent.getBooleanExtra("auto_save_setting", true);
        boolean autoCreate = intent.getBooleanExtra("automatic_album_creation_setting", true);
        boolean albumPrivacy = intent.getBooleanExtra("photo_privacy_setting", true);

        // The output is always 960x1280, whatever width and height the intent carries.
        Bitmap outBitmap = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
        processScene(mScene,outBitmap);
        result = Activity.RESULT_OK;
        MemoriesManager.getSharedInstance().addMemorie(mScene, outBitmap, mPhotoObject,autoSave,autoCreate, albumPrivacy);

        Bundle extras = intent.getExtras();
        // The reply goes to the Messenger stored under "MESSENGER", with arg1 set to the result; a
        // RemoteException from a closed receiver is ignored.
        if (extras != null) {
            Messenger messenger = (Messenger) extras.get("MESSENGER");
            Message msg = Message.obtain();
            msg.arg1 = result;
            msg.obj = new Bundle();

            try {
                messenger.send(msg);
            } catch (RemoteException e1) {
            }
        }
        stopForeground(true);
    }


    /**
     * Draws the layers in this order, each over the ones before it: user image, pose, accessories,
     * filter, frame, stickers. The filter therefore changes only the first three layers; frame and
     * stickers are drawn after it unfiltered.
     */
    public void processScene(Scene scene, Bitmap outBitmap)
    {


        UserImage userImage = scene.getUserImage();
        if (userImage != null) {
            addAsset(outBitmap, userImage);
        }

        PoseObject poseObject = scene.getPose();
        if (poseObject != null) {
            addAsset(outBitmap, poseObject);
        }

        LinkedList<AccessoryObject> accessoriesList = scene.getAccessories();
        if (accessoriesList != null) {
            for (int i = 0; i < accessoriesList.size(); i++) {
                addAsset(outBitmap, accessoriesList.get(i));
            }
        }

        FilterObject filterObject = scene.getFilter();
        if (filterObject != null) {
            addAsset(outBitmap, filterObject);
        }

        FrameObject frameObject = scene.getFrame();

        if (frameObject != null) {
            addAsset(outBitmap, frameObject);
        }

        LinkedList<StickerObject> stickersList = scene.getStickers();
        if (stickersList != null) {
            for (int i = 0; i < stickersList.size(); i++) {
                addAsset(outBitmap, stickersList.get(i));
            }
        }
    }

    /**
     * Draws inputB onto inputA (through matrix, or at the origin when matrix is null), then
     * recycles inputB, so the caller must not use inputB afterwards. If either bitmap is null,
     * nothing is drawn or recycled.
     */
    void addAndRecycle(Bitmap inputA, Bitmap inputB, Matrix matrix) {
        if (inputA != null && inputB != null) {
            Canvas canvas = new Canvas(inputA);
            if(matrix != null)
                canvas.drawBitmap(inputB, matrix, null);
            else
                canvas.drawBitmap(inputB, 0, 0, null);
            inputB.recycle();
        }
    }

    /**
     * Same drawing as addAndRecycle, but inputB stays usable; the filter step needs this because
     * inputB is the output bitmap itself.
     */
    void add(Bitmap inputA, Bitmap inputB, Matrix matrix) {
        if (inputA != null && inputB != null) {
            Canvas canvas = new Canvas(inputA);
            if(matrix != null)
                canvas.drawBitmap(inputB, matrix, null);
            else
                canvas.drawBitmap(inputB, 0, 0, null);
        }
    }

    /**
     * Loads one layer by its type and draws it onto outBitmap. A layer whose bitmap cannot be
     * loaded is skipped. For a filter, the current output is copied and filtered back into
     * outBitmap.
     */
    public void addAsset(Bitmap outBitmap, AssetObject assetObject) {
        if (assetObject!= null) {
            if (assetObject instanceof UserImage ||assetObject instanceof FrameObject) {
                Bitmap bitmap = load(assetObject);
                if (assetObject instanceof UserImage) {
                    if(bitmap != null) {
                        Matrix m = new Matrix();
                        // prevSampleSize above 0 means an out-of-memory retry decoded the image
                        // smaller. It is scaled back to fit within 960x1280, for example s = 2 for a
                        // 480x640 bitmap.
                        if(prevSampleSize > 0)
                        {
                            float s = Math.min(960f/bitmap.getWidth(), 1280f/bitmap.getHeight());
                            m.setScale(s,s);
                        }
                        m.preConcat(getMatrix(assetObject, bitmap.getWidth(), bitmap.getHeight()));
                        addAndRecycle(outBitmap, bitmap, m);
                    }
                } else {
                    // A frame is drawn at the origin with no matrix, so its file must already
                    // match the 960x1280 output.
                    if (bitmap != null)
                        addAndRecycle(outBitmap, bitmap, null);
                }
            }else if (assetObject instanceof PoseObject) {
                Bitmap bitmap = load(assetObject);
                if (bitmap != null)
                    addAndRecycle(outBitmap, bitmap, getMatrix(assetObject, bitmap.getWidth(), bitmap.getHeight()));
            }else if( assetObject instanceof StickerObject || assetObject instanceof AccessoryObject) {
                Bitmap bitmap = load(assetObject);
                if (bitmap != null)
                    addAndRecycle(outBitmap, bitmap, getMatrix(assetObject, bitmap.getWidth(), bitmap.getHeight()));
            } else if (assetObject instanceof FilterObject) {
                // The filter reads from a copy of the output and writes into outBitmap; the copy
                // is recycled right after.
                Bitmap inputBitmap = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
                add(inputBitmap, outBitmap,null);
                FilterSystem filterSystem = new FilterSystem();
                filterSystem.filterBitmap(DisneyApplication.getApplication(), inputBitmap, outBitmap, (FilterObject)assetObject);
                inputBitmap.recycle();
                // A filter whose file path passes isValidFile also has that image drawn over the
                // result at the origin.
                if(FileUtils.isValidFile(assetObject.getFilePath())){
                Bitmap temp = load(assetObject);
                    addAndRecycle(outBitmap, temp,null);}
            }
        }
    }

    /**
     * Builds the matrix that places a w x h layer bitmap in the 960x1280 output. Poses are centred
     * on percentage offsets; every other layer uses its stored matrix, scaled from scene space to
     * output space.
     */
    Matrix getMatrix(AssetObject assetObject, int w, int h)
    {
        Matrix m = new Matrix();
        if(assetObject != null)
        {
            if(assetObject instanceof PoseObject)
            {
                // Offsets are fractions of the output size. Example: 0.5 and 0.5 with a 200x400
                // bitmap give a translation of (480-100, 640-200) = (380, 440), centring the pose.
                float x_offset =((PoseObject)assetObject).getXOffsetPercent();
                float y_offset = ((PoseObject)assetObject).getYOffsetPercent();

                // A flipped pose mirrors its x offset (0.25 becomes 0.75). The pre-translate by w,
                // then the pre-scale by -1, mirror the bitmap within its own width, so it covers
                // the same box as an unflipped pose would.
                if(assetObject.isFlipped())
                {
                    x_offset = 1- x_offset;
                    m.preTranslate(x_offset*960 -w/2,y_offset*1280 - h/2);
                    m.preTranslate(w, 0);
                    m.preScale(-1f,1f);
                }else{
                    m.preTranslate(x_offset * 960 - w/2, y_offset*1280-h/2);
                }
            }else{
                // Stored elements replace the identity matrix; for a user image, the fit matrix is
                // applied to its points before the stored matrix.
                if(assetObject.getMatrixElements() != null)
                    m.setValues(assetObject.getMatrixElements());
                if(assetObject instanceof UserImage)
                {
                    m.preConcat(mUserImageFit);
                }
                // Maps scene coordinates to the 960-wide output. Example: a scene laid out 480
                // wide gives scale 2, so a translation of (100, 50) becomes (200, 100).
                float scale = 960f/(float)mSceneWidth;
                float[] values = new float[9];
                m.getValues(values);
                // Scale and skew grow only for non-user layers, since a user image is already
                // decoded to fit within 960x1280; translation grows for every layer.
                if(!(assetObject instanceof UserImage))
                {
                    values[Matrix.MSCALE_X] *=scale;
                    values[Matrix.MSKEW_Y] *= scale;
                    values[Matrix.MSKEW_X] *=scale;
                    values[Matrix.MSCALE_Y] *= scale;}
                values[Matrix.MTRANS_X] *= scale;
                values[Matrix.MTRANS_Y] *=scale;
                m.setValues(values);
                // A flipped layer is mirrored about its local width, w for a user image and
                // w*scale for others, by pre-translating and then pre-scaling x by -1.
                if(assetObject.isFlipped())
                {
                    if(assetObject instanceof UserImage)
                        m.preTranslate(w,0f);
                    else
                        m.preTranslate(w*scale,0f);
                    m.preScale(-1f,1f);
                }}
        }
        return m;
    }

    /**
     * Decode buffer handed to BitmapFactory as inTempStorage, shared by every load call of this
     * instance.
     */
    byte[] temp = new byte[20000];
    /**
     * Extra sample size added by each out-of-memory retry in decodeFileScaledToFitWithinBounds;
     * addAsset reads it to scale the user image back up, and nothing shown resets it.
     */
    int prevSampleSize = 0;
    /**
     * Decodes an asset's image and returns null for an empty path, an unreadable file or asset, or
     * an out-of-memory error.
     */
    Bitmap load(AssetObject object) {
        Bitmap bm = null;
        String pathToFile = object.getFilePath();
        if (StringUtil.isNullOrEmpty(pathToFile)) {
            return bm;
        }
        // An http path is replaced by the local path AssetManager gives for it in a folder chosen
        // by the asset type; a UserImage gets an empty folder name.
        if (pathToFile.startsWith("http")) {
            String folder = "";
            if (object instanceof StickerObject)
                folder = "stickers";
            if (object instanceof AccessoryObject)
                folder = "accessories";
            if (object instanceof FrameObject)
                folder = "frames";
            if (object instanceof FilterObject)
                folder = "filters";
            if (object instanceof PoseObject)
                folder = "poses";
            pathToFile = AssetManager.createPathFor(object.getFilePath(), folder);

        }
        bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = temp;


        // With inDensity equal to inTargetDensity, BitmapFactory applies no density scaling, so
        // bitmaps keep their pixel size.
        options.inDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
        options.inScreenDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
        options.inTargetDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;

        try {
            // User images are downsampled and scaled to fit within 960x1280; other layers are
            // decoded at full size.
            if (object instanceof UserImage) {
                bm = decodeFileScaledToFitWithinBounds(pathToFile, 960, 1280);
            }
            else {
                bm = BitmapFactory.decodeFile(pathToFile, options);
            }
            // When the path cannot be decoded as a file, the same path is opened from the app's
            // bundled assets.
            if (bm == null) {
                InputStream in = DisneyApplication.getApplication().getAssets().open(pathToFile);
                try {
                    bm = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }


        } catch (IOException e) {
            // A missing asset (IOException) or an out-of-memory error is only logged, and bm is
            // returned as it stands.
            e.printStackTrace();
        }catch (OutOfMemoryError err)
        {
            err.printStackTrace();

        }
        return bm;
    }

    /**
     * Reads the image size first, decodes it with a sample size that keeps the width near
     * width_bound, then scales the result to fit within the bounds, keeping its aspect ratio. On
     * an out-of-memory error, it raises prevSampleSize and tries again.
     */
    public Bitmap decodeFileScaledToFitWithinBounds(String pathToFile, float width_bound, float height_bound) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        Bitmap bm = null;
        BitmapFactory.decodeFile(pathToFile, options);
        int srcSize = Math.max(options.outWidth, options.outHeight);
        // Increases the sample size while one more step still leaves the width at or above the
        // bound. Example: 3000 wide with bound 960: 3000/2 = 1500 and 3000/3 = 1000 pass, 3000/4 =
        // 750 fails, so the sample size is 3.
        if (options.outWidth > width_bound) {
            options.inSampleSize = 1;
            while (options.outWidth * (1.0f / (float) (options.inSampleSize + 1)) >= width_bound) {
                options.inSampleSize++;
            }
        }

        // When the width is already within the bound, the sample size stays 0 and only
        // prevSampleSize is added.
        options.inSampleSize += prevSampleSize;
        options.inJustDecodeBounds = false;
        try {

            bm = BitmapFactory.decodeFile(pathToFile, options);
            if (bm != null) {
                // in_ar is 960/1280 = 0.75. A 1000x2000 bitmap (ratio 0.5) is taller, so it
                // becomes 640x1280; a 1500x1000 bitmap becomes 960x640. Smaller images are scaled
                // up the same way.
                boolean use_height = false;
                float in_ar = width_bound / height_bound;
                float ar = (float) bm.getWidth() / (float) bm.getHeight();
                if (ar < in_ar) {
                    ar = (float) bm.getWidth() / (float) bm.getHeight();
                    use_height = true;
                } else {
                    ar = (float) bm.getHeight() / (float) bm.getWidth();
                }
                Bitmap old_bm = bm;
                if (!use_height) {
                    bm = Bitmap.createScaledBitmap(bm, (int) width_bound, (int) ((float) width_bound * ar), false);
                } else {
                    bm = Bitmap.createScaledBitmap(bm, (int) ((float) height_bound * ar), (int) height_bound, false);
                }
                // createScaledBitmap can return the same bitmap when the size already matches,
                // which is why the old one is recycled only when they differ.
                if (old_bm != bm)
                    old_bm.recycle();
            }
        }catch (OutOfMemoryError err1) {
            // retry with a coarser sample size while sampling can still shrink the image
            if (options.inSampleSize < srcSize) {
                // The recursive call repeats the size probe and adds the raised prevSampleSize;
                // this stops once the sample size reaches the larger source dimension.
                prevSampleSize++;
                bm = decodeFileScaledToFitWithinBounds(pathToFile, width_bound, height_bound);
            } else {
                if (bm != null)
                    bm.recycle();
                bm = null;
            }
        }
        return bm;
    }



}
