/*
 * Saves a camera photo to the path given in the intent, turns it upright according to its EXIF
 * orientation, and reports the result through a Messenger. When the intent carries raw JPEG bytes,
 * savePhoto writes them and calls rotateAndSave if the written file's orientation is non-zero.
 * Otherwise the file already at the path is decoded, rotated and overwritten in place. The photo
 * and saveFailed fields carry per-intent state from onHandleIntent into those helpers, so they
 * must be set before savePhoto runs.
 */
package com.evtetec.android.memories.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.evtetec.android.memories.app.DisneyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSavingService extends IntentService
{
	int facingInt;
	
	/**
	 * Target file for the current intent; savePhoto and rotateAndSave both write to it.
	 */
	File photo;
	
	/**
	 * Reset for each intent and set only when savePhoto hits an IOException; it alone chooses the
	 * result code sent back.
	 */
	boolean saveFailed;
	
	public ImageSavingService()
	{
		super("ImageSavingService");
	}
    
    public ImageSavingService(String name)
    {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
    	final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		builder.setContentTitle("Preparing...");
		
		startForeground(7777, builder.build());
    	
    	// Defaults to the back-facing camera when the extra is absent.
    	facingInt = intent.getIntExtra("facingInt", Camera.CameraInfo.CAMERA_FACING_BACK);
    	
    	photo = new File(intent.getStringExtra("imageFilePath"));
    	
    	saveFailed = false;
    	
    	if (intent.hasExtra("jpegData"))
        {
        	savePhoto(intent.getByteArrayExtra("jpegData"));
        }
        else
        {
        	try
        	{
				// Existing-file path: an unreadable file or any decode, rotate or write error is
				// swallowed here without setting saveFailed, so the caller still gets RESULT_OK.
				int rotation = (int)exifOrientationToDegrees((new ExifInterface(photo.getAbsolutePath())).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				
				if(rotation != 0)
	        	{
	        		BitmapFactory.Options opts = new BitmapFactory.Options();
	                opts.inJustDecodeBounds = false;
	                opts.inDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	        		opts.inScreenDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	        		opts.inTargetDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	        		
	        		Bitmap _bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), opts);
	        		
	        		System.gc();
	        		
	        		Matrix matrix = new Matrix();
	    			matrix.postRotate(rotation);
	    			
	    			// The rotation matrix swaps dimensions for 90 and 270 degrees, so 4000×3000
	    			// becomes 3000×4000. The unrotated bitmap is recycled right after to free its
	    			// memory.
	    			Bitmap _bitmapScaled = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(), matrix, false);
	    			
	    			_bitmap.recycle();
	    			
	        		System.gc();
	    			
	    			FileOutputStream out;
					
					out = new FileOutputStream(photo);
	    			
	    			try
	    			{
	    				_bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    				
	    				_bitmapScaled.recycle();
	    				
	    				out.flush();
	    			}
	    			finally
	    			{
	    				out.close();
	    			}
	        	}
        	}
        	catch(Throwable t)
        	{
        	}
        }
    	
    	System.gc();
    	
    	// RESULT_CANCELED is sent if writing jpegData failed, otherwise RESULT_OK, with an empty Bundle as obj.
    	Bundle extra = intent.getExtras();
        
		if (extra != null)
		{
			// The reply goes to the Messenger stored under the "MESSENGER" extra; a
			// RemoteException from send is ignored.
			Messenger messenger = (Messenger)extra.get("MESSENGER");
			
			Message msg = Message.obtain();
			
			msg.arg1 = saveFailed ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
			
			Bundle bundle = new Bundle();
			
			msg.obj = bundle;
			
			try
			{
				messenger.send(msg);
			}
			catch (RemoteException e1)
			{
				
			}
		}
		else
		{
			try
			{
				throw new Exception("No extras were added to service");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        
        // Leaves the foreground state and removes the notification once the reply step is done.
        stopForeground(true);
    }

    public void savePhoto(byte[] jpeg)
    {
    	try
		{
			// createNewFile does nothing if the file already exists; the FileOutputStream below
			// truncates it either way.
			photo.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(photo);
			try
			{
				fos.write(jpeg);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
			
			// Orientation is read back from the file just written, because ExifInterface is given
			// a path here, not the byte array.
			int rotation = (new ExifInterface(photo.getAbsolutePath())).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			float rotationAngle = exifOrientationToDegrees(rotation);
			
			if(rotationAngle != 0)
			{
				// rotateAndSave decodes the original bytes, then removes the unrotated file and
				// writes the rotated JPEG at the same path.
				rotateAndSave(jpeg, (int)rotationAngle);
			}
		}
		catch (IOException e)
		{
			saveFailed = true;
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
    	
    	System.gc();
    }
    
    /**
     * The file is deleted and recreated only after the rotated bitmap exists, so a failure while
     * decoding or rotating leaves the unrotated photo on disk.
     */
    public void rotateAndSave(byte[] jpeg, int angle)
    {
    	BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
		opts.inScreenDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
		opts.inTargetDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
		
		Bitmap _bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		
		System.gc();
		
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		
		Bitmap _bitmapScaled = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(), matrix, false);
		
		_bitmap.recycle();
		
		System.gc();
    	
		try
		{
			photo.delete();
			photo.createNewFile();
			
			FileOutputStream out = new FileOutputStream(photo);
			
			try
			{
				_bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
				
				_bitmapScaled.recycle();
				
				out.flush();
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException error)
		{
			error.printStackTrace();
		}
		finally
		{
			_bitmapScaled.recycle();
		}
		
		System.gc();
    }
    
    /**
     * Maps only the three pure rotation tags to degrees, so ORIENTATION_ROTATE_270 gives 270.
     * NORMAL, undefined and the mirrored orientations all give 0, so those images are left as
     * stored.
     */
    private static float exifOrientationToDegrees(int exifOrientation)
	{
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
			return 90;
    	else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
    		return 180;
    	else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
    		return 270;
		
		return 0;
	}
}
