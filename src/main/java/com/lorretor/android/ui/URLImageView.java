package com.lorretor.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorretor.android.caches.DrawableCache;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.util.FZUtil;
import com.lorretor.android.util.ImageUtils;
import com.lorretor.android.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

/**
 * This custom ImageView handles asyncronously downloading images from the web.
 * It also provides mechanisms to substitute placeholder images while the image 
 * is loading as well as "stopLoading" to halt the requests so that they wont be
 * filling up your handler queues.
 */
public class URLImageView extends ImageView {
    
    /** This is the max # of attempts the class will make
     * for backoff cases.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * This is a simple backoff timer system.  It waits longer each time
     * a request fails. 
     */
	private static int failedRequests = 0;

	Bitmap bitmapPlaceholder;
	boolean loading = false;
	final Handler mHandler = new Handler();
	URLImageListener mListener;
	Drawable drawable = null;
	int placeholder = 0;
	GetImageOperation imageopt;
	ArrayList<String> photoList;

	public URLImageView(Context context) {
		super(context);
	}

	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * 
     * getRandomValueFromInterval
     * 
     * Get a random value from an interval.
     */
	static int getRandomValueFromInterval(double randomizationFactor, double random, int currentIntervalMillis) {
		double delta = randomizationFactor * currentIntervalMillis;
		double minInterval = currentIntervalMillis - delta;
		double maxInterval = currentIntervalMillis + delta;

		// Worked example: factor 0.5 and interval 2000 give delta 1000, so the result falls
		// between 1000 and 3000. The +1 lets the truncated value reach the maximum.
		int randomValue = (int) (minInterval + (random * ((maxInterval - minInterval + 1))));
		return randomValue;
	}
	
	public interface URLImageListener {
		/**
		 * 
		 * onImageLoaded
		 * 
		 * Callback called with the image was successfully loaded.
		 * 
		 * @param view
		 */
		public void onImageLoaded(URLImageView view);
		
		/**
		 * 
		 * onImageFailed
		 * 
		 * Callback called with the image failed to load.
		 * 
		 * @param view
		 */
		public void onImageFailed(URLImageView view);
	};

    
    /**
     * 
     * setPlaceholder
     * 
     * Sets the placeholder drawable resource.
     * 
     * @param r
     */
	public void setPlaceHolder(int r) {
		placeholder = r;
	}
	
    /**
     * 
     * setPlaceholder
     * 
     * Sets the placeholder bitmap.
     * 
     * @param b
     */
	public void setPlaceHolder(Bitmap b) {
		bitmapPlaceholder = b;
	}

    /**
     * 
     * setURL
     * 
     * For setting the URL of the image
     * 
     * @param u
     */
	public void setURL(String u) {
		setURL(u, 1);
	}
	
    /**
     * 
     * setURL
     * 
     * For setting the URL of the image
     * 
     * @param u
     * @param sampleSize
     */
	public void setURL(String u, int sampleSize) {
		setURL(u,0, 0, sampleSize);
	}

    /**
     * 
     * setURLs
     * 
     * For setting fallback urls for images.
     * 
     * @param inPhotos
     */
	public void setURLs(ArrayList<String> inPhotos) {
		setURLs(inPhotos, 1);
	}
	
	/**
	 * 
	 * setURLs
	 * 
	 * Sets a list of urls for an imageview.  
	 * 
	 * @param inPhotos
	 * @param sampleSize
	 */
    public void setURLs(ArrayList<String> inPhotos, int sampleSize) {
		setURLs(inPhotos,0, 0,sampleSize);
	}
	
    String url;
    
    public String getURL() {
    	return this.url;
    }
    
    public static final int FOREGROUND = 0;
    public static final int BACKGROUND = 1;
    
    public static final int NORMAL_IMAGE = 0;
    public static final int COVERFLOW_IMAGE = 1;

	ProgressBar progress;
	
    /**
     * This is the main url setter for the class.
     * 
     * @param setImageURL                   The URL that you wish to load.
     * @param type                          FOREGROUND or BACKGROUND
     * @param imgType                       NORMAL_IMAGE or COVERFLOW_IMAGE
     * @param p                             the sample size
     */
	public void setURL(String setImageURL,int type, int imgType, int p) {
		if(setImageURL == null) {
			this.url = null;
			setToDefault(type);
		} else {
			// convert to a URL object
			try {
				// first try to convert it to a URI so we can escape the query
				// string
				URL u = new URL(setImageURL);
				URI uri;
				uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
						u.getPort(), u.getPath(), u.getQuery(), u.getRef());
				u = uri.toURL();// return the escaped query string.
				setImageURL = u.toString();
			} catch (Throwable e) {
	
			}

			// use the cached drawable if there is one, otherwise load the new one
			if ((DrawableCache.getSharedInstance().getDrawable(setImageURL+p) != null) && imgType != COVERFLOW_IMAGE) {
				this.url = setImageURL;
				drawable = DrawableCache.getSharedInstance().getDrawable(
						setImageURL+p);
				switch (type) {
				case FOREGROUND:
					setImageDrawable(drawable);
					break;
				case BACKGROUND:
					setBackgroundDrawable(drawable);
					break;
				}
				if (progress != null) {
					progress.setVisibility(GONE);
				}
				onImageLoaded();
			} else if(url != null) {
				// Setting the same URL again while it is not cached does nothing.
				// The running load continues, and a failed one is not restarted.
				if(!url.equals(setImageURL)) {
					if(this.imageopt != null) {
						WorkQueue.getInstance().remove(imageopt);
						imageopt = null;
					}
					
					doURL(setImageURL, type, imgType, p);
				} 
			} else {
				doURL(setImageURL, type, imgType, p);
			}
		}
	}
	
	public void setURLs(ArrayList<String> inPhotos,int type, int imgType, int p) {
		if(inPhotos == null) {
			this.url = null;
			setToDefault(type);
		} else {
			// convert to a URL object
			for (int i = 0; i < inPhotos.size(); i++) {
				try {
					// first try to convert it to a URI so we can escape the query
					// string
					URL u = new URL(inPhotos.get(i));
					URI uri;

					uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
							u.getPort(), u.getPath(), u.getQuery(), u.getRef());
					u = uri.toURL();// return the escaped query string.
					String s = u.toString();
					// The caller's list is modified in place: each entry is replaced by its
					// escaped form.
					inPhotos.set(i, s);

				} catch (Throwable e) {

				}
			}
	
			// use the first cached drawable if there is one, otherwise load the list
			
			boolean found = false;
			if(imgType != COVERFLOW_IMAGE) {
				
				
				for (int i = 0; i < inPhotos.size(); i++) {
					if ((DrawableCache.getSharedInstance().getDrawable(inPhotos.get(i)+p) != null)) {
						this.url = inPhotos.get(i);
						drawable = DrawableCache.getSharedInstance()
								.getDrawable(inPhotos.get(i)+p);
						switch (type) {
						case FOREGROUND:
							setImageDrawable(drawable);
							break;
						case BACKGROUND:
							setBackgroundDrawable(drawable);
							break;
						}
						if (progress != null) {
							progress.setVisibility(GONE);
						}
				
						found = true;
						onImageLoaded();
						break;
					} 
				} 
			} 
			if(!found) {
				if (inPhotos.contains(this.url)) {
					if (imageopt != null) {
						WorkQueue.getInstance().remove(imageopt);
						imageopt = null;
					}
				}
				doURLs(inPhotos,type,imgType,p);
			} 
		}
	}

	private class setImageFailedOperation implements Runnable {
		public setImageFailedOperation() {

		}

		@Override
		public void run() {
			onImageFailed();
		}
	}

	private class setImageOperation implements Runnable {
		public int type;

		public setImageOperation(int t) {
			type = t;
		}

		@Override
		public void run() {
			loading = false;

			
			if (drawable != null) {
				if (progress != null) {
					progress.setVisibility(GONE);
				}
			
				switch (type) {
				case FOREGROUND:
					setImageDrawable(drawable);
					break;
				case BACKGROUND:
					setBackgroundDrawable(drawable);
					break;
				}
			}

			if (imageopt != null) {
				imageopt = null;
			}
			
			onImageLoaded();

		}
	}

	private class GetImageOperation implements Runnable {

		int type;
		public int imageType;
		String singleUrl;
		ArrayList<String> photos;
		int sampleSize;

		Drawable internalDrawable;

		public GetImageOperation(String u, int t, int imgType, int p) {
			this.singleUrl = u;
			this.type = t;
			this.imageType = imgType;
			this.photos = null;
			this.sampleSize = p;
		}

		public GetImageOperation(ArrayList<String> inPhotos, int t, int imgType, int p) {
			this.photos = inPhotos;
			this.type = t;
			this.imageType = imgType;
			this.singleUrl = null;
			this.sampleSize = p;
		}

		public long LastModified(String URLName) throws IOException {
			URL url;

			// This is a static switch. It turns off automatic redirects for every
			// HttpURLConnection opened afterwards in the process, not only this one.
			HttpURLConnection.setFollowRedirects(false);
			url = new URL(URLName);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// getLastModified returns 0 when the header is absent, so such a file is never treated
			// as out of date.
			try {
				return urlConn.getLastModified();
			} finally {
				urlConn.disconnect();
			}
		}

		public boolean checkIfDownloaded() {
			if (singleUrl == null) {
				for (int i = 0; i < photos.size(); i++) {
					String url = photos.get(i);
					if (FZUtil.isFileCached(
							createFilePathFromCrc64(
									FZUtil.Crc64Long(url), 128),
							getContext())) {
						return true;
					}
				}
			} else {
				if (FZUtil.isFileCached(
						createFilePathFromCrc64(
								FZUtil.Crc64Long(singleUrl), 128),
						getContext())) {
					return true;
				}
			}
			return false;
		}

		public boolean checkForNewVersion() {
			if (singleUrl == null) {
				for (int i = 0; i < this.photos.size(); i++) {
					String url = photos.get(i);
					if (FZUtil.isFileCached(
							createFilePathFromCrc64(
									FZUtil.Crc64Long(url), 128),
							getContext())) {
						// check the last modified date of the file vs. the
						// latest from the server.  Delete the file
						// if old
						File kf = new File(createFilePathFromCrc64(
								FZUtil.Crc64Long(url), 128));
						if (kf.exists()) {
							Date date = new Date(kf.lastModified());

							try {
								long tz = LastModified(url);
								if (tz > date.getTime()) {
									deleteFile(url);
									return true;
								}
							} catch (Throwable e) {
			
							}
						}
					}
				}
			} else {

				if (FZUtil.isFileCached(
						createFilePathFromCrc64(
								FZUtil.Crc64Long(singleUrl), 128),
						getContext())) {
					// check the last modified date of the file vs. the latest
					// from the server. If old, then we need to delete the file
					// and download it again.
					File kf = new File(
							createFilePathFromCrc64(FZUtil.Crc64Long(singleUrl), 128));
					if (kf.exists()) {
						Date date = new Date(kf.lastModified());

						try {
							long tz = LastModified(singleUrl);
							if (tz > date.getTime()) {
								deleteFile(singleUrl);
								return true;
							}
						} catch (Throwable e) {
		
						}
					}
				}
			}
			return false;

		}

		/**
		 * FileOutputStream truncates dst when it opens, so a shorter source fully replaces an
		 * older, longer file.
		 */
		public void copyFile(File src, File dst) throws IOException {
			if (!dst.exists())
				dst.createNewFile();
			FileChannel inChannel = null;
			FileChannel outChannel = null;
			try {
				inChannel = new FileInputStream(src).getChannel();
				outChannel = new FileOutputStream(dst).getChannel();
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}
		}

		public void downloadImage(String url) {
			// The temp file for a url lives at the CRC of url+"tmp". While it exists, this call
			// polls every 100 ms with no time limit. Afterwards it reuses the finished cache file,
			// or downloads again if there is none.
			String FilePath2 = createFilePathFromCrc64(FZUtil.Crc64Long(url+"tmp"), 128);

			File tmpkf = new File(FilePath2);
			if (tmpkf.exists()) {
				while (tmpkf.exists()) {
					// a download is happening on the same image.
					try {
						Thread.sleep(100);
					} catch (Throwable t) {

					}
				}
				String FilePath = createFilePathFromCrc64(FZUtil.Crc64Long(url), 128);
				File kf = new File(FilePath);
				if (kf.exists()) {
					// the file exists already, so now we need to open it.
					openFile(url);
					return;
				} else {
					tmpkf = new File(FilePath2);
				}
			}

			try {
				String loc = url;
				URLConnection connection;
				// follow redirects until there is no location header
				do {
					URL u = new URL(loc);
					connection = u.openConnection();
					connection.setRequestProperty("Content-Language", "en-US");
					connection.setRequestProperty("User-Agent", "Android/"
							+ getContext().getPackageName());
					connection.setConnectTimeout(10000);
					connection.setUseCaches(false);
					connection.setDoInput(true);

					// Starts the query
					connection.connect();
					loc = connection.getHeaderField("location");
				} while (connection.getHeaderField("location") != null);

				InputStream is = connection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				BufferedOutputStream bos = null;
				try {
					FileOutputStream fos = new FileOutputStream(FilePath2);

					bos = new BufferedOutputStream(fos);
					byte[] buffer = new byte[1024];
					int read;
					while ((read = bis.read(buffer)) > 0) {
						bos.write(buffer, 0, read);
					} // end while
				} finally {
					try {
						if (bos != null)
							bos.close();
					} finally {
						bis.close();
					}
				}
				String NewFilePath = createFilePathFromCrc64(
						FZUtil.Crc64Long(url), 128);
				// The final cache path is written only after the whole body has been read into the
				// temp file. Any exception deletes both files, so nothing partial is left to be
				// found later.
				copyFile(tmpkf, new File(NewFilePath));
				tmpkf.delete();
				try {

					tmpkf.delete();

				} catch (Throwable t) {

				}
				openFile(url);
			} catch (Throwable t) {
				deleteFile(url);
			}
		}

		public void openFile(String url) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(createFilePathFromCrc64(FZUtil.Crc64Long(url), 128), options);

			// Calculate inSampleSize
			int insample = calculateInSampleSize(options, 2048, 2048);
			// The larger of the caller's sample size and the 2048-pixel fit is used. Example: a
			// 5000x3000 image has width ratio round(2.44)=2 and height ratio round(1.46)=1, so it
			// is decoded at 2500x1500.
			options.inSampleSize = (sampleSize > insample) ? sampleSize : insample;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			Bitmap b = BitmapFactory.decodeFile(createFilePathFromCrc64(FZUtil.Crc64Long(url), 128), options);

			// Only a downscale forced by the size limit rewrites the cached file, as a PNG written
			// through the temp path. A caller-requested sample size alone leaves the cached file
			// untouched.
			if (insample >= 2) {
				try {
					String f = createFilePathFromCrc64(FZUtil.Crc64Long(url),
							128);

					String f2 = createFilePathFromCrc64(
							FZUtil.Crc64Long(url+"tmp"), 128);
					FileOutputStream out = new FileOutputStream(f2);
					try {
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						out.close();
					}

					copyFile(new File(f2), new File(f));
				} catch (Throwable t) {
					t.printStackTrace();
				}
				new File(createFilePathFromCrc64(
						FZUtil.Crc64Long(url+"tmp"), 128)).delete();
			}

			internalDrawable = (b != null) ? new BitmapDrawable(getResources(), b) : null;
			if (internalDrawable == null) {
				deleteFile(url);
			}
		}

		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				// Calculate ratios of height and width to requested height and
				// width
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				// Choose the larger ratio as inSampleSize value.
				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			}
			return inSampleSize;
		}
		
		public void deleteFile(String url) {
			try {
				String f = createFilePathFromCrc64(FZUtil.Crc64Long(url), 128);
				File mfile = new File(f);
				mfile.delete();
				f = createFilePathFromCrc64(
						FZUtil.Crc64Long(url+"tmp"), 128);
				mfile = new File(f);
				mfile.delete();

			} catch (Throwable ex) {

			}
		}

		public void getImage() {
			if (singleUrl == null) {
				for (int i = 0; i < photos.size(); i++) {
					String url = photos.get(i);
					try {
						openFile(url);
						if (internalDrawable != null) {
							singleUrl = url;
							break;
						}
					} catch (Throwable e) {
						e.printStackTrace();
						continue;
					}
				}

			} else {
				try {
					openFile(singleUrl);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		public void doDownloads() {
			if (singleUrl == null) {
				for (int i = 0; i < photos.size(); i++) {
					String url = photos.get(i);
					downloadImage(url);
					// A list stops at the first url that yields a drawable. singleUrl then names
					// that url, so the cache key and the current-URL check use it.
					if (internalDrawable != null) {
						singleUrl = url;

						break;
					}
				}
			} else {
				downloadImage(singleUrl);
			}
		}

		@Override
		public void run() {
			boolean check = checkIfDownloaded();
			if (check) {
				getImage();
			} else {
				if (NetworkUtils.haveNetworkConnection(getContext())) {
					doDownloads();
				}
			}

			// The view's drawable field is written only on the handler thread, when the result
			// is posted by checkAndSet.
			
			// The key is url plus sample size, matching the lookups in setURL. It is stored before
			// the reflection is applied, which is why coverflow requests never take the cached
			// copy.
			DrawableCache.getSharedInstance().addDrawable(singleUrl+sampleSize,
					internalDrawable);

			if (imageType == COVERFLOW_IMAGE) {
				internalDrawable = ImageUtils.CreateReflectedImages(
						internalDrawable, getContext());
			}

			try {
			// if this is still the requested image then we can set it.
			// otherwise, we just need to store it in the cache so that it
			// can be found when it's time to retrieve it.
			if(photos == null) {
				// A view given another URL meanwhile does not receive this image. It stays only in
				// the drawable cache.
				if (singleUrl.equalsIgnoreCase(URLImageView.this.url)) {
					checkAndSet();
					// Only an image served from disk is compared with the server's Last-Modified
					// time. A newer server copy deletes the file and downloads it again after the
					// old image has already been set.
					if (check && checkForNewVersion()) {
						doDownloads();
					}
				} 
			}
			else {
				
				// For lists, the result is applied only if the winning url is still in the view's
				// current photoList. That list is the same object the caller passed in.
				if (photoList.contains(singleUrl)) {
					checkAndSet();
					if (check && checkForNewVersion()) {
						doDownloads();
					}
				} 
			}
			
			} catch(Throwable t) {
				imageFailed();
			}
		}

		public void checkAndSet() {
			if (internalDrawable != null) {
				if(imageopt != null) {
					// Only the current operation posts the image. A stale one goes through the
					// failure/backoff path instead.
					if(imageopt == this) {
						final Drawable d = internalDrawable;
						mHandler.post(new Runnable() {
							public void run() {
								drawable = d;
								new setImageOperation(type).run();
							}
						});
						imageopt = null;
					} else {
						imageFailed();
					}
				} else {
					imageFailed();
				}
						
			} else {				
				
				imageFailed();
			}
		}
		
		public void imageFailed() {
			if(!doBackoff()) {
	
	
				// The failure callback is posted only when no retry was scheduled and this
				// operation is still current.
				if(imageopt == this) {
					mHandler.post(new setImageFailedOperation());
					imageopt = null;
				}
			
			}
		}
		
		public boolean doBackoff() {
			if(NetworkUtils.haveNetworkConnection(getContext())) {
				// Backoff happens only with a network connection, while the view shows no loaded
				// drawable, and while this operation is current.
				if(URLImageView.this.drawable == null) {
					if(imageopt == this) {
						failedRequests++;
						
						// failedRequests is static, so every view shares it. The first failure
						// waits 2^1 s (1000–3000 ms after jitter) and the second waits 2^2 s
						// (2000–6000 ms). On the third failure the count equals MAX_RETRIES, no
						// retry is posted and the failure callback runs.
						int currentIntervalMillis = (int) Math.pow(2.0f, (float)failedRequests);
						int delay = (int) getRandomValueFromInterval(0.5,Math.random(),currentIntervalMillis*1000);					
																		
						if(failedRequests < MAX_RETRIES) {
							if(imageopt == this) {
								mHandler.postDelayed(new Runnable() {
									public void run() {
										// The retry starts only if this operation is still
										// current. A newer setURL or stopLoading replaces or
										// clears imageopt, which cancels the pending retry.
										if(imageopt == GetImageOperation.this)
										{
											// A list operation retries its own list. A single-URL
											// operation retries the view's current url.
											if (GetImageOperation.this.photos != null) {
												imageopt = new GetImageOperation(GetImageOperation.this.photos, GetImageOperation.this.type, GetImageOperation.this.imageType, GetImageOperation.this.sampleSize);
											} else {
												imageopt = new GetImageOperation(URLImageView.this.url, GetImageOperation.this.type, GetImageOperation.this.imageType, GetImageOperation.this.sampleSize);
											}
											WorkQueue.getInstance().execute(imageopt);	
										}
									}
								}, delay);
								return true;
							}
						} 
					}
				}
			}
			return false;
		}

	}

	private void doURLs(ArrayList<String> inPhotos,int t, int imgType, int p) {
		if (imageopt != null) {
			WorkQueue.getInstance().remove(imageopt);
			imageopt = null;
		}

		// Resetting the shared counter restarts the backoff sequence for every view, not just this
		// one.
		failedRequests = 0;
		this.photoList = inPhotos;
		setToDefault(t);
		imageopt = new GetImageOperation(photoList,t, imgType,p);
		WorkQueue.getInstance().execute(imageopt);
		loading = true;
	}
	

	private void doURL(String u,int t, int imgType, int p) {
		if (imageopt != null) {
			WorkQueue.getInstance().remove(imageopt);
			imageopt = null;

		}

		// Start this image op.
		failedRequests = 0;
		this.url = u;
		setToDefault(t);

		imageopt = new GetImageOperation(url, t, imgType,p);
		WorkQueue.getInstance().execute(imageopt);
		loading = true;
	}

	/**
	 * Only 0 (FOREGROUND) and 1 (BACKGROUND) change anything. When both placeholders are set, the
	 * bitmap placeholder is applied last and wins.
	 */
	public void setToDefault(int type) {
		switch (type) {
		case 0:
			setImageDrawable(null);
			break;
		case 1:
			setBackgroundDrawable(null);
			break;
		}
		if (drawable != null) {
			drawable = null;
		}

		switch (type) {
		case 0:
			setImageDrawable(null);
			break;
		case 1:
			setBackgroundDrawable(null);
			break;
		}
		if (placeholder != 0) {
			try {
				switch(type) {
				case FOREGROUND:
					setImageResource(placeholder);
					break;
				case BACKGROUND:
					setBackgroundResource(placeholder);
					break;
				}
				
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		if (bitmapPlaceholder != null) {
			try {
				switch(type) {
				case FOREGROUND:
					setImageBitmap(bitmapPlaceholder);
					break;
				case BACKGROUND:
					setBackground(new BitmapDrawable(getResources(), bitmapPlaceholder));
					break;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	public void onImageLoaded() {

		if (mListener != null) {
			mListener.onImageLoaded(this);

		}
	}
	
	public void onImageFailed() {

		if (mListener != null) {
			mListener.onImageFailed(this);

		}
	}

	public void setURLImageListener(URLImageListener listener) {
		this.mListener = listener;
	}

	public String createFilePathFromCrc64(long crc, int resolution) {
		// Example: crc 42 with resolution 128 gives "<cacheDir>/42_128.cache". Callers always pass
		// 128, so resolution only shapes the name.
		return getContext().getCacheDir().toString() + "/" + crc + "_"
				+ resolution + ".cache";
	}
	

	public void setProgressBar(ProgressBar av) {
		this.progress = av;
	}
	public ProgressBar getProgressBar() {
		return this.progress;
	}

	public void stopLoading() {

		// loading is cleared only when an image is set, so stopLoading does nothing once that has
		// happened.
		if (loading) {
			if (this.imageopt != null) {
				WorkQueue.getInstance().remove(imageopt);
				this.imageopt = null;

			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable drawable = getDrawable();
		final ViewGroup.LayoutParams lp = getLayoutParams();
		// With a fixed width and wrap_content height, the height follows the drawable's aspect
		// ratio. Width 300 with a 200x100 drawable gives 300*100/200 = 150, with integer division
		// truncating.
		if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
				&& lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width > 0) {
			if (drawable != null) {
				if (drawable.getIntrinsicWidth() > 0) {
					final int lpWidth = lp.width;
					final int lpHeight = lpWidth * drawable.getIntrinsicHeight()
							/ drawable.getIntrinsicWidth();
					setMeasuredDimension(lpWidth, lpHeight);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height > 0
				&& lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			if (drawable != null) {
				if (drawable.getIntrinsicHeight() > 0) {
					final int lpHeight = lp.height;
					final int lpWidth = lpHeight * drawable.getIntrinsicWidth()
							/ drawable.getIntrinsicHeight();
					setMeasuredDimension(lpWidth, lpHeight);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching always resets the foreground to the placeholder, even if the image was set as
		// a background.
		setToDefault(FOREGROUND);
		super.onDetachedFromWindow();
	}

}
