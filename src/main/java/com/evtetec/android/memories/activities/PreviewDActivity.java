/*
 * Shows a captured or externally supplied photo inside a scene preview and lets the user edit,
 * decorate, save or back out. onCreate builds the Scene from intent extras and hands it to the
 * SceneView; when started with ACTION_EDIT it first copies the content URI into a local file.
 * onActivityResult replaces the scene with whatever an editor returns. Saving sends the scene, the
 * view's fit matrix and size, and three preference flags to PublishableImageService along with a
 * Messenger. The service's reply reaches the Handler, which cancels a 20-second timer and calls
 * finishSaving; if no reply comes in time, the timer closes the dialogs and asks the user to save
 * again.
 */
package com.evtetec.android.memories.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.caches.BitmapCache;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.fragments.DecorateDFragment;
import com.evtetec.android.memories.fragments.EditDFragment;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.services.PublishableImageService;
import com.evtetec.android.memories.util.ClassUtil;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.views.SceneView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

public class PreviewDActivity extends DisneyActivity implements View.OnClickListener
{
    /**
     * Request codes for startActivityForResult; onActivityResult handles both codes in the same
     * way.
     */
    public static final int RESULT_DECORATE = 999;
    public static final int RESULT_EDIT = 998;
    /**
     * Extra key; when true, back skips the keep/discard prompt even if the scene has a decoration.
     */
    public static final String BY_PASS_RETAKE = "bpr";
    SceneView previewView;
    /**
     * Set from the testImage extra; when true the scene gets a fixed image.jpg path instead of
     * photoPath.
     */
    boolean loadFake = false;
    PhotoObject photoObject;
    Scene mScene;
    boolean mByPassRetake = false;
    /**
     * True when launched with ACTION_EDIT; leaving then opens MainDActivity instead of returning a
     * result, and the Home button never offers the keep/discard prompt.
     */
    boolean mStartedByEditIntent = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AssetManager.init();
        setContentView(R.layout.previewphoto);
        setTitle(getString(R.string.preview_photo));
        // May be null; it is only used in the save request and to clear its cached bitmap.
        photoObject = (PhotoObject) getIntent().getSerializableExtra("PhotoObject");
        
        Intent intent = getIntent();
        if (Intent.ACTION_EDIT.equals(intent.getAction())) 
        {
            // An edit intent carries an image URI rather than a PhotoObject, so any serialized one
            // is dropped.
            photoObject = null;
            mStartedByEditIntent = true;
            Uri data = intent.getData();
            if (data == null)
            {
                // Without a URI there is nothing to show, so the activity closes before any view
                // is set up.
                finish();
                return;
            }
           
            InputStream imageStream = null;
            FileOutputStream out = null;
            try
            {
                // Copies the content URI into a new local file so the scene can refer to the image
                // by path.
                File photo = createFile();
                if (photo == null)
                    throw new IOException("No image path");
                imageStream = getContentResolver().openInputStream(data);
                out = new FileOutputStream(photo.getAbsolutePath());
                IOUtils.copy(imageStream, out);
                imageStream.close();
                out.close();
                // Stores the copied path as photoPath so the non-test branch below picks it up
                // like a camera photo; on any IOException this extra is never set and the scene
                // gets no user image.
                getIntent().putExtra("photoPath", photo.getAbsolutePath());
                
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closes both streams again so a failure partway through still releases them;
                // closing an already closed stream has no effect.
                IOUtils.closeQuietly(imageStream);
                IOUtils.closeQuietly(out);
            }
        }    
        
        previewView = (SceneView) findViewById(R.id.disney_editor_mainwindow);
        
        mByPassRetake = getIntent().getBooleanExtra(BY_PASS_RETAKE, false);
        
        if (getIntent().hasExtra("SCENE"))
            mScene = (Scene) getIntent().getSerializableExtra("SCENE");
        
        // A scene passed in is reused, with the user image added to it; otherwise a fresh one is
        // made.
        if (mScene == null)
        {
            // Create a new one
            mScene = new Scene();
        }
        
        // Load either a fake or add the native one into the scene.
        loadFake = getIntent().getBooleanExtra("testImage", false);
        
        if (loadFake)
        {
            UserImage userImage = new UserImage();
            userImage.setFilePath("image.jpg");
            mScene.addAsset(userImage);
        
        }
        else
        {
            if (getIntent().hasExtra("photoPath"))
            {
                UserImage userImage = new UserImage();
                userImage.setFilePath(getIntent().getStringExtra("photoPath"));
                mScene.addAsset(userImage);
            }
        }
        
        // Mode 0 is set again each time an editor returns a scene.
        previewView.setScene(mScene);
        previewView.setMode((byte) 0);
        
        findViewById(R.id.editButton).setOnClickListener(this);
        findViewById(R.id.decorateButton).setOnClickListener(this);      
        
        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewPageView);
        
    }
     
    @Override
    protected void onResume()
    {
        super.onResume();
        // Forces a redraw of the preview each time the activity comes back to the foreground.
        previewView.invalidate();
    }   
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RESULT_DECORATE || requestCode == RESULT_EDIT)
        {
            // Came back from decorating or editing
            if (resultCode == Activity.RESULT_OK)
            {
                // Decoration successful, stamp it
                if (data.hasExtra("SCENE"))
                {
                    // The editor returns its own serialized copy of the scene, so both the field
                    // and the view are replaced; without a SCENE extra the current scene stays.
                    mScene = (Scene) data.getSerializableExtra("SCENE");
                    previewView.setScene(mScene);
                    previewView.setMode((byte) 0);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Revert
                previewView.restore();
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 988 is the value onOptionsItemSelected checks to start saving.
        MenuItem item = menu.add(Menu.NONE, 988, Menu.NONE, "Save");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        return super.onCreateOptionsMenu(menu);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 988)
        {
            DisneyAnalytics.logEvent(getString(R.string.CameraPreviewSaveTapped));
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewSave);
            
            // bind is called before the scene is handed on, both here and before each editor
            // launch in onClick.
            previewView.bind();
            
            // Blocking progress dialog; it is closed by finishSaving or by the timeout task.
            showProgress(getString(R.string.disney_app_name), getString(R.string.saving), false);
            
            Intent service = new Intent(this, PublishableImageService.class);
            service.putExtra("SCENE", mScene);
            
            service.putExtra("photoObject", photoObject);
            
            if (photoObject != null)
            {
                // Cache entries are cleared only when an existing photo is being saved, not for a
                // new capture.
                BitmapCache.getSharedInstance().clearFor(photoObject);
            }
            
            
            // The service replies through this Messenger, and the field handler receives the
            // reply.
            Messenger messenger = new Messenger(handler);
            service.putExtra("MESSENGER", messenger);

            // Get the matrix out of the user image view and add it to the intent.
            float[] values = new float[9];
            // Matrix.getValues fills the nine entries of the 3x3 matrix in row-major order.
            previewView.getUserImageFitMatrix().getValues(values);
            
         // The scene has no idea of where it is supposed to fit into. This can only be figured out by the view, 
            // and therefore we get the fit matrix and the view size from here and put it in the intent. That way 
            // the publishable image will use these values to fit the buffer in the same region that the user
            // saw in the view.
            service.putExtra("fitMatrix", values);
            service.putExtra("width", previewView.getWidth());
            service.putExtra("height", previewView.getHeight());
            
            SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(DisneyApplication.getApplication());
            // Each setting defaults to true if the user never changed it.
            service.putExtra("auto_save_setting", mprefs.getBoolean("auto_save_setting", true));
            service.putExtra("automatic_album_creation_setting", mprefs.getBoolean("automatic_album_creation_setting", true));
            service.putExtra("photo_privacy_setting", mprefs.getBoolean("photo_privacy_setting", true));
            
            startService(service);
            
            // The 20-second timeout starts after the service is started, and any reply cancels it.
            scheduleTimer();
        }
        else if (item.getItemId() == android.R.id.home)
        {
            // A decorated camera photo gets the keep/discard prompt; an edit-intent photo never
            // does.
            if (!mStartedByEditIntent && mScene.hasADecoration())  // Can't discard intented ones.
                askForRetake();
            else
            {
                
                if (mStartedByEditIntent)
                {
                    // An edit-intent launch has no caller waiting for a result, so the main screen
                    // is opened instead.
                    Intent finishIntent = new Intent(this, MainDActivity.class);
                    startActivity(finishIntent);
                }
                else
                {
                    // Reached only when the scene has no decoration, so onBackPressed releases the
                    // assets and finishes without prompting.
                    onBackPressed();                    
                }
                finish();
            }
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
    /**
     * Called from the service handler once saving has finished.
     */
    public void finishSaving()
    {
        // Runs from the service handler, and both of the handler's branches call it.
        closeDialogs();
        Intent passBack = new Intent();
        
        if (mStartedByEditIntent)
        {
            passBack = new Intent(this, MainDActivity.class);
            startActivity(passBack);
        }
        else
        {
            // The caller gets RESULT_OK with an empty intent; the saved data is not passed back
            // here.
            setResult(Activity.RESULT_OK, passBack);
        }
        
        finish();
    }
  
    @Override
    public void onBackPressed()
    {
        DisneyAnalytics.logEvent(getString(R.string.CameraPreviewBackTapped));
        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewBack);
        
       // The prompt is skipped when the caller set BY_PASS_RETAKE or when the scene has no
       // decoration.
       if (!mByPassRetake && mScene.hasADecoration())
            askForRetake();
        else
        {
            // Finally, release.
            AssetManager.nativeRelease(mScene.getUserImage());
            // Same release sequence as the discard branch in askForRetake.
            AssetManager.free();
            AssetManager.releaseInMemory();
            AssetManager.releaseAll();
            
            try {
                // Any Throwable from the default back handling is caught so it cannot escape from
                // here.
                super.onBackPressed();
            }
            catch (Throwable throwable)
            {
                // Ignored
            }
        }
    }
    
    public void askForRetake()
    {
        // When the activity is hosted inside a parent activity, the dialog is built on the
        // parent's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent() != null ? getParent() : this);
        
        builder.setMessage(getString(R.string.would_you_like_to_keep)).setCancelable(true)
            .setTitle(getString(R.string.disney_app_name))
            .setPositiveButton(getString(R.string.keep), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    
                    // Go back and decorate again, or retake a photo.
                    // Leak it, don't destroy it here.
                    previewView.removeUserImage();
                    // Result code 983 returns the scene without its user image, so the caller
                    // keeps the decorations for another photo.
                    previewView.bind();
                    Intent intent = new Intent();
                    intent.putExtra("SCENE", previewView.getScene());
                    setResult(983, intent);
                    finish();
                }
            })
        
            .setNegativeButton(getString(R.string.discard), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    
                    // Finally, release.
                    AssetManager.nativeRelease(mScene.getUserImage());
                    AssetManager.free();
                    AssetManager.releaseInMemory();
                    AssetManager.releaseAll();
                    
                    Intent intent = new Intent();
                    // Discard also answers with code 983, but it carries an empty Scene after the
                    // assets are released.
                    intent.putExtra("SCENE", new Scene());
                    setResult(983, intent);
                    finish();
                }
            });
       
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view)
    {
        // Binds the view before either editor receives the scene.
        previewView.bind();
        
        if (view.getId() == R.id.editButton)
        {
            DisneyAnalytics.logEvent(getString(R.string.CameraPreviewEditPhotoTapped));
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewEditPhoto);
            
            Intent intent = new Intent(this, ImageEditingDActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SCENE", mScene);
            // ImageEditingDActivity is told which fragment to load by its class name, with the
            // scene in a nested bundle.
            intent.putExtra("fragment_load", ClassUtil.getPackageClassName(EditDFragment.class));
            intent.putExtra("fragment_extras", bundle);
            startActivityForResult(intent, RESULT_EDIT);
        }
        
        if (view.getId() == R.id.decorateButton)
        {
            
            // With no known location, the decorate event is tagged inPark No.
            if (location == null)
            {
                HashMap<String, String> parameters = new HashMap<String, String>()
                    {
                        {
                            put("inPark", "No");
                        }
                    };
                    
                DisneyAnalytics.logEvent(getString(R.string.CameraPreviewDecorateTapped), parameters);
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewDecorate, parameters);
                
            }
            else
            {
                // isInPark returning -1 logs inPark No; any other value logs Yes.
                if (DisneyParksHelper.isInPark((float)location.getLatitude(), (float)location.getLongitude()) == -1)
                {
                    HashMap<String, String> parameters = new HashMap<String, String>()
                    {
                        {
                            put("inPark", "No");
                        }
                    };
                    
                    DisneyAnalytics.logEvent(getString(R.string.CameraPreviewDecorateTapped), parameters);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewDecorate, parameters);
                    
                }
                else
                {
                    HashMap<String, String> parameters = new HashMap<String, String>()
                    {
                        {
                            put("inPark", "Yes");
                        }
                    };
                    
                    DisneyAnalytics.logEvent(getString(R.string.CameraPreviewDecorateTapped), parameters);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraPreviewDecorate, parameters);
                }
            }
            
            Intent intent = new Intent(this, ImageEditingDActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SCENE", mScene);
            intent.putExtra("fragment_load", ClassUtil.getPackageClassName(DecorateDFragment.class));
            intent.putExtra("fragment_extras", bundle);
            // The decorate launch also uses RESULT_EDIT, so onActivityResult treats its result
            // like an edit.
            startActivityForResult(intent, RESULT_EDIT);             
        }
    }
    
    
    /**
     * Builds a path under cameraPhotos named by the current time in milliseconds; if path creation
     * throws, null is returned, and the ACTION_EDIT branch treats null as an IOException.
     */
    public File createFile()
    {
        File f = null;
        Date datetime = new Date();
        String date = datetime.getTime() + "";
        try
        {
            String mFileName = date;
            f = new File(AssetManager.createPathForImage(mFileName, "cameraPhotos"));
            if (!f.exists())
            {
                f.delete();
            }
        }
        catch (Throwable t)
        {
           
        }
        
        return f;   
    }
   
    /**
     * Created when the activity is constructed; the Messenger made at save time wraps whichever
     * instance this field holds then.
     */
    private Handler handler = getServiceHandler();
    
    public Handler getServiceHandler()
    {
        return new Handler(){
            @Override
            public void handleMessage(Message message)
            {
                // Replaces the field with a fresh handler after each reply; the Messenger already
                // sent still points at this one.
                handler = getServiceHandler();
                // The reply has arrived, so the timeout prompt must not appear.
                cancelTimer();
                
                Object result = message.obj;
                
                // Either outcome closes the progress dialog and leaves the screen through
                // finishSaving.
                if (message.arg1 == Activity.RESULT_OK && result != null)
                {
                    finishSaving();
                }
                else
                {
                    finishSaving();
                }
            }
        };
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops a pending timeout so it cannot post a dialog after the activity is destroyed.
        cancelTimer();
        previewView.clearAllViews();
        previewView = null;
        mScene = null;
        photoObject = null;
    }

    /**
     * Holds the timer from the latest save so it can be cancelled.
     */
    Timer mCurrentCloseTimer;
    
    public void cancelTimer()
    {
        if (mCurrentCloseTimer != null)
            mCurrentCloseTimer.cancel();
    }
        
    public void scheduleTimer()
    {
        // Cancels any earlier timer so repeated saves leave only one pending timeout.
        cancelTimer();
        
        mCurrentCloseTimer = new Timer();
        // 20000 ms is 20 seconds after startService.
        mCurrentCloseTimer.schedule(new AutoCloseDialog(), 20000);
    }
    
    /**
     * run executes on the Timer's background thread, so its UI work is posted through mHandler.
     */
    public class AutoCloseDialog extends TimerTask
    {
        
        @Override
        public void run()
        {
            if (mHandler != null)
            {
                mHandler.post(new Runnable(){

                    @Override
                    public void run()
                    {
                        closeDialogs();
                        
                        // Replaces the progress dialog with a prompt to save again; the activity
                        // stays open.
                        makeDialog(getString(R.string.please_try_resaving), getString(R.string.disney_app_name), null);                     
                    }});
            }
        }
    }
}
