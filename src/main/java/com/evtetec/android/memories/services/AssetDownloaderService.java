/*
 * Downloads each category of provider assets (poses, stickers, accessories, frames, filters) into
 * local folders while running as a foreground service, and registers each item with AssetProvider
 * once its files are stored. onHandleIntent queues one task per category on a WorkQueue and then
 * blocks on the service's own monitor. Each task ends by calling loadVisible, which counts
 * finished tasks under that same lock and, at five, tells the provider to reload and stops the
 * service. Every category goes through downloadURL, which checks free space with canDownloadAsset,
 * follows redirects, writes a temporary file, checks that it loads, and renames it into place.
 */
package com.evtetec.android.memories.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;
import com.lorretor.android.concurrent.WorkQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AssetDownloaderService extends IntentService
{
	
	WorkQueue queue = new WorkQueue(2);
	
	/**
	 * Number of category tasks finished for the current intent. It is read and written only inside
	 * blocks synchronized on this service, and compared against 5 because exactly five tasks are
	 * queued per intent.
	 */
	int count = 0;
	
	public AssetDownloaderService()
	{
		super("AssetDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		builder.setContentTitle("Downloading Assets...");
		
		// Runs as a foreground service with this notification; loadVisible removes it after the
		// fifth task completes.
		startForeground(7777, builder.build());
		
		// Reset for each intent so the wait below counts only this intent's five tasks.
		count = 0;
		
		// onHandleIntent waits below until loadVisible has counted five, so the service stays up,
		// in the foreground, while the downloads run.
		queue.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Each task reports completion after its whole category, even when single items
				// failed, so the count reaches five unless a task throws before calling
				// loadVisible.
				downloadPoses();
				
				loadVisible();
			}
		});
		
		queue.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				downloadStickers();
				
				loadVisible();
			}
		});
		
		queue.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				downloadAccessories();
				
				loadVisible();
			}
		});
		
		queue.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				downloadFrames();
				
				loadVisible();
			}
		});
		
		queue.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				downloadFilters();
				
				loadVisible();
			}
		});
		
		// Locks the same monitor loadVisible uses. The while loop rechecks the count after every
		// notifyAll, so wake-ups before the fifth completion go back to waiting. An interrupt
		// returns at once without waiting for the remaining tasks.
		synchronized (this)
		{
			while (count < 5)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}
	
	/**
	 * Called from queue threads, once per category task. Synchronized so that concurrent
	 * increments are not lost and so that notifyAll holds the monitor the waiting onHandleIntent
	 * sleeps on. On the fifth call it asks the provider to rebuild its visible items and stops the
	 * service.
	 */
	public synchronized void loadVisible()
	{
		count++;
		notifyAll();
		
		if (count == 5)
		{
			AssetProvider.getSharedInstance().loadVisibiles();
			stopForeground(true);
			stopSelf();
		}
	}
	
	public void downloadAccessories()
	{
		// Loops over a copy of the list the provider returns for false, not over that list itself;
		// each item whose file downloads is then added back through addAccessory.
		ArrayList<AccessoryObject> temp = new ArrayList<AccessoryObject>(AssetProvider.getSharedInstance().getAccessory(false));
		
		for (AccessoryObject sticker : temp)
		{
			String url = sticker.getFilePath();
			
			if (downloadURL(url, "accessories"))
			{
				AssetProvider.getSharedInstance().addAccessory(sticker);
			}
		}
	}
	
	public void downloadPoses()
	{
		ArrayList<PoseObject> temp = new ArrayList<PoseObject>(AssetProvider.getSharedInstance().getPose(false));
		
		// A pose needs three files: the sticker and preview go to "poses" and the border goes to
		// "frames". The nested checks short-circuit, so a failed sticker skips the other two, and
		// the pose is added only when all three return true.
		for (PoseObject sticker : temp)
		{
			if (downloadURL(sticker.getStickerImageUrl(), "poses"))
			{
				if (downloadURL(sticker.getBorderImageUrl(), "frames"))
				{
					if (downloadURL(sticker.getPreviewImageUrl(), "poses"))
					{
						AssetProvider.getSharedInstance().addPose(sticker);
					}
				}
			}
		}
	}
	
	public void downloadStickers()
	{
		ArrayList<StickerObject> temp = new ArrayList<StickerObject>(AssetProvider.getSharedInstance().getStickers(false));
		
		for (StickerObject sticker : temp)
		{
			String url = sticker.getFilePath();
			
			if (downloadURL(url, "stickers"))
			{
				AssetProvider.getSharedInstance().addSticker(sticker);
			}
		}
	}
	
	public void downloadFilters()
	{
		ArrayList<FilterObject> temp = new ArrayList<FilterObject>(AssetProvider.getSharedInstance().getFilters(false));
		
		for (FilterObject filter : temp)
		{
			String url = filter.getFilePath();
			
			if (downloadURL(url, "filters"))
			{
				AssetProvider.getSharedInstance().addFilter(filter);
			}
		}
	}
	
	public void downloadFrames()
	{
		ArrayList<FrameObject> temp = new ArrayList<FrameObject>(AssetProvider.getSharedInstance().getFrames(false));
		
		for (FrameObject frame : temp)
		{
			String url = frame.getFilePath();
			
			if (downloadURL(url, "frames"))
			{
				AssetProvider.getSharedInstance().addFrame(frame);
			}
		}
	}
	
	/**
	 * Returns true only when the chosen volume has more than 50 MiB free, counted in whole MiB by
	 * integer division: 50.9 MiB gives 50 and fails, while 51 MiB passes. Mounted external storage
	 * is measured through its directory; /data is used when storage is not mounted or that
	 * directory is null.
	 */
	public boolean canDownloadAsset()
	{
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		StatFs stats;
		
		if (isSDPresent)
		{
			File exDir = Environment.getExternalStorageDirectory();
			
			if (exDir != null)
			{
				StatFs exStats = new StatFs(exDir.getAbsolutePath());
				
				if (getAvailableBytes(exStats) / (1024*1024) > 50)
					return true;
			}
			else
			{
				stats = new StatFs("/data");
				
				if (getAvailableBytes(stats) / (1024*1024) > 50)
					return true;
			}
		}
		else
		{
			stats = new StatFs("/data");
			
			if (getAvailableBytes(stats) / (1024*1024) > 50)
				return true;
		}
		
		return false;
	}
	
	public long getAvailableBytes(final StatFs stats)
	{
		long available;
		
		// the long variants are missing on older platforms
		try
		{
			available = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
		}
		catch (Throwable t)
		{
			// Casting to long before multiplying keeps the product from overflowing int: 2,000,000
			// blocks of 4096 bytes is 8,192,000,000, beyond int's 2,147,483,647. Catching
			// Throwable covers NoSuchMethodError, which is not an Exception.
			available = (long) stats.getAvailableBlocks() * stats.getBlockSize();
		}
		
		return available;
	}

	/**
	 * Returns true when the file is already stored, newly stored, or there is nothing to fetch,
	 * and false when space is short or any step fails. The original url string, not the re-encoded
	 * one, names the local file in both checkIfDownloaded and createPathFor.
	 */
	public boolean downloadURL(String url, String folder)
	{
		// Strings FileUtils rejects count as success, so the caller still adds the item to the
		// provider.
		if (!FileUtils.isValidFile(url))
			return true;
		
		String realURL = url;
		
		try
		{
			URL parsedUrl = new URL(url);
			
			// The multi-argument URI constructor quotes characters that are illegal in a URI, so a
			// space in the path becomes %20. If parsing fails, the raw string is used unchanged.
			URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef());
			
			realURL = uri.toURL().toString();
		}
		catch (Throwable t)
		{
		}
		
		boolean shouldDownload = !AssetManager.checkIfDownloaded(url, folder);
		
		if (shouldDownload)
		{
			if (!canDownloadAsset())
				return false;
			
			try
			{
				URLConnection conn;
				String urlToLoad = realURL;
				// follow redirects manually
				do
				{
					URL url2 = new URL(urlToLoad);
					
					conn = url2.openConnection();

					conn.setRequestProperty("Content-Language", "en-US");
					conn.setRequestProperty("User-Agent", "Android/" + getPackageName());
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					conn.setDoInput(true);
					
					conn.connect();
					
					// Each pass opens a new connection to the current target and reads its
					// Location header. While one is present the loop repeats with it, so conn ends
					// as the first response that has no redirect.
					urlToLoad = conn.getHeaderField("location");
				} while(conn.getHeaderField("location") != null);
				
				InputStream inputStream = conn.getInputStream();
				
				String fp = AssetManager.createPathFor(url, folder);
				
				// Writes to a _temp sibling first, so the final path is created only by the rename
				// below, after the data has passed the load check.
				FileOutputStream out = new FileOutputStream(fp + "_temp");
				
				BufferedInputStream inputBufferedStream = new BufferedInputStream(inputStream);
	            BufferedOutputStream outStream = new BufferedOutputStream(out);
	            
	            byte[] buf = new byte[8192];
	            int len;
	            
	            // read returns -1 at end of stream, which ends the copy through the 8 KB buffer.
	            while((len = inputBufferedStream.read(buf)) > 0) {
	                outStream.write(buf, 0, len);
	            }

	            outStream.close();
	            inputBufferedStream.close();
				
	            if (folder.equals("accessories") || folder.equals("stickers"))
	            {
	            	BitmapFactory.Options o = new BitmapFactory.Options();
	            	
	            	// Bounds-only decode: decodeFile returns no bitmap but fills outWidth,
	            	// outHeight and outMimeType. A null mime type means the data could not be read
	            	// as an image, so resizing is skipped and the load check below decides.
	            	o.inJustDecodeBounds = true;
	            	o.inDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	            	o.inScreenDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	            	o.inTargetDensity = DisneyApplication.getApplication().getResources().getDisplayMetrics().densityDpi;
	            	
	            	Bitmap bm = BitmapFactory.decodeFile(fp + "_temp", o);
	            	
	            	if (o.outMimeType != null)
	            	{
	            		// Only sticker and accessory images larger than 640 in either dimension
	            		// are rewritten: 1280×480 qualifies by its width, while 640×640 stays as
	            		// is. The scaled bitmap replaces the temp file as a PNG at quality 100.
	            		if (o.outWidth > 640 || o.outHeight > 640)
	            		{
	            			bm = AssetManager.decodeFileScaledToFitWithinBounds(fp + "_temp", 640.0f, 640.0f);
	            			
	            			out = new FileOutputStream(fp + "_temp");

	            			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
	            			
	            			bm.recycle();
	            			
	            			out.flush();
	            			out.close();
	            		}
	            	}
	            }
	            
	            // A temp file that loadScaledBitmap cannot load, or a failed rename, throws into
	            // the catch below, which turns it into a false result.
	            if (AssetManager.loadScaledBitmap(fp + "_temp", 100, (byte) 1) == null)
            	throw new Exception("");
	            
	            File file = new File(fp + "_temp");
	            
	            File newFile = new File(fp);
	            
	            boolean success = file.renameTo(newFile);
	            
	            if (!success)
	            	throw new Exception("");
	            
				return true;
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			
			return false;
		}
		
		return true;
	}

}
