/*
 * Downloads one URL into a CRC64-named ".fdl" file on a worker thread, resuming from the bytes
 * already on disk when the server's headers still match, then renames the file to the URL's last
 * four characters and reports the outcome. Construction runs a HEAD request and decides whether a
 * partial file may be resumed. run() then wraps download() in an ExpBackoff task. download() holds
 * a shared lock, a wake lock and a Wi-Fi lock while it retries network errors for up to timeOut
 * milliseconds, and ends by calling one of failed(), stopped() or finalizeDownload(). The
 * DownloadObject status is shared state: 1 means stopped and 2 complete, and stopDownload() sets
 * it from other threads to halt the read loop.
 */
package com.lorretor.android.downloads;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.lorretor.android.expbackoff.ExpBackoff;
import com.lorretor.android.util.FZLog;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

@TargetApi(3)
public class Downloader implements Runnable, ExpBackoff.ExpBackoffListener {

	/**
	 * Upper bound, in milliseconds, on how far the server's Date may lie after the recorded
	 * download start for a partial file to be resumed; any larger gap deletes the file.
	 */
	public final int DELTA_MAX = 100; // milliseconds

	protected DownloadObject download;
	public DownloadListener listener;
	protected DMChildListener dmlistener;
	protected boolean completed = false;
	protected Context context;

	protected File saveFile;

	/**
	 * Handed to ExpBackoff.setMaxSteps in run() as the limit on backoff steps.
	 */
	protected int steps = 2;
	/**
	 * Milliseconds a run of failed attempts may last before download() gives up, measured from the
	 * first failure rather than per attempt.
	 */
	protected long timeOut = 15000;

	/**
	 * getHeaderInfo() fills these three fields. They keep their defaults (null or 0) when the HEAD
	 * request throws, and a null server time makes initialize() discard any partial file.
	 */
	protected Date serverFileModified;
	protected Date currentServerTime;
	protected long serverFileSize;

	/**
	 * Holds the size of the chunk just written, set before and reset to 0 right after each
	 * progress() call. Listeners reading getDownloaded() inside the callback therefore see that
	 * chunk's size, e.g. 262144 for a full buffer.
	 */
	public float downloaded = 0;

	@SuppressWarnings("unused")
	private Downloader() {
	}
	
	/**
	 * Every constructor sets download and context before initialize(), which needs both and makes
	 * a blocking HEAD request, so construction does network I/O on the calling thread.
	 */
	public Downloader(Context context, DownloadObject dlObj) {
		download = dlObj;
		this.context = context;
		initialize();
	}
	
	public Downloader(Context context, DownloadObject dlObj, DownloadListener listener) {
		download = dlObj;
		this.listener = listener;
		this.context = context;
		initialize();
	}
	
	public Downloader(Context context, String url) {
		this.context = context;
		download = new DownloadObject(url);
		initialize();
	}
	
	public Downloader(Context context, String url, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		download = new DownloadObject(url);
		initialize();
	}

	public Downloader(Context context, String url, String fileName, String filePath) {
		this.context = context;
		download = new DownloadObject(url, fileName, filePath);
		initialize();
	}
	
	public Downloader(Context context, String url, String fileName, String filePath, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		download = new DownloadObject(url, fileName, filePath);
		initialize();
	}

	@Override
	public void run() {
		// The task counts as done only when download() left the status stopped (1) or complete
		// (2); after failed() it returns false to ExpBackoff.
		ExpBackoff expbck = new ExpBackoff() {
			@Override
			public boolean ExpBackoffTask() {
				download();
				
				// status 2 = complete, 1 = stopped
				return (download.getStatus() == 2 || 
						download.getStatus() == 1);
			}
		};

		expbck.setExpBackoffListener(this);
		expbck.setMaxSteps(steps);
		expbck.run();
	}

	/**
	 * Points the DownloadObject at a path built from the URL's CRC64 with a .fdl extension, and
	 * seeds its downloaded count from that file's current length (0 when the file is absent).
	 */
	protected void initialize() {
		getHeaderInfo();

		// get the path
		// We need to check for a file
		download.setFilePath(FZUtil.createFilePathFromCrc64(context, FZUtil.Crc64Long(download.dlUrl), 4096) + ".fdl");
		saveFile = new File(download.getFilePath());
		download.setDownloaded(saveFile.length());

		// Only status 0 with an existing file is a resume candidate. Resuming also needs the start
		// to be no later than Last-Modified and the recorded size to equal Content-Length.
		// Example: a server Date 5 s after dlStarted gives a delta of 5000 > 100, so the file is
		// deleted, the count is reset to 0 and the status is set to -1.
		if (download.getStatus() == 0 && saveFile.exists()) {
			// Stop / Resume case
			long timeDelta = (currentServerTime == null) ? Long.MAX_VALUE : currentServerTime.getTime() - download.getDlStarted().getTime();

			// Check timings and file size
			if (timeDelta > DELTA_MAX ||
				download.getDlStarted().after(serverFileModified) ||
				download.getFinSize() != serverFileSize) {

				// Abort Resuming
				saveFile.delete();
				download.setDownloaded(0);
				download.setStatus(-1);
			}
		}
	}

	/**
	 * Sends a HEAD request and records Content-Length (-1 when the server omits it), Last-Modified
	 * and Date (the epoch when absent). Content-Length becomes both serverFileSize and the
	 * DownloadObject's final size. Errors are only printed.
	 */
	protected void getHeaderInfo() {
		HttpURLConnection conn = null;
		URL u;
		try {
			u = new URL(download.getDlUrl());
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setUseCaches(false);
	
			conn.setDoInput(true);
			
			conn.connect();
	
			serverFileSize = conn.getContentLength();
			download.setFinSize(conn.getContentLength());
			serverFileModified = new Date(conn.getLastModified());
			currentServerTime = new Date(conn.getDate());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	protected void download() {

		//This is where the files get downloaded
		InputStream inputStream = null;
		int len;
		
		String threadName = Thread.currentThread().getName();
		// String literals are interned, so every Downloader synchronizes on the same object: only
		// one download() body runs at a time across all instances, and lock.wait(500) releases it
		// to others during retry pauses.
		String lock = "lock";
		
			synchronized (lock) {

				boolean downloadLock = true;

				// The wake lock and the Wi-Fi lock keep the CPU and radio on for the whole retry
				// loop. Both are released after the loop, before any callback runs.
				PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag"); 

				wl.setReferenceCounted(true);
				wl.acquire();
				
				WifiManager wifiM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiManager.WifiLock mWifi = wifiM.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "yourtag");
				
				mWifi.setReferenceCounted(true);
				mWifi.acquire();
				
				long time = -1;
				FileOutputStream out = null;
				boolean clean = false;
				String failedMsg = "";
				// Each pass is one connection attempt. The loop ends when downloadLock is cleared
				// (by success, a redirect, a size overflow or an expired retry window) or when the
				// status becomes 1.
				while (downloadLock && download.getStatus() != 1) {
					
					FZLog.e("Fuzz", "!!!!!!  START " + threadName + " !!!!!!!");
				
					try {

						//download_file
						URL Url = new URL(download.dlUrl);
						//Open a connection to that URL
						URLConnection ucon = Url.openConnection();
				
						ucon.setReadTimeout(3000);
						ucon.setConnectTimeout(10000);
						
						ucon.setRequestProperty("Content-Language", "en-US");
						ucon.setRequestProperty("User-Agent", "Android/SampleClient");
						ucon.setUseCaches(false);
	
						ucon.setDoInput(true);

						// Resume from the bytes already on disk
						if (download.getDownloaded() > 0) {
							// The appending FileOutputStream below continues after the bytes
							// already on disk; e.g. with 1000 bytes on disk and a 5000-byte file
							// the header reads bytes=1000-5000.
							ucon.setRequestProperty("Range", "bytes=" + download.getDownloaded() + "-" + download.getFinSize());
						}

						ucon.connect();
				
						// -1 marks a resume that initialize() discarded; a successful connect
						// restores it to 0.
						if (download.getStatus() == -1) {
							download.setStatus(0);
						}
						
						// Any Location header ends the download as failed instead of being
						// followed; continue re-checks the loop condition, which is now false.
						if (ucon.getHeaderField("location") != null) {
							failedMsg = "Redirect Not Followed";
							downloadLock = false;
							continue;
						}

						//Define InputStreams to read from the URLConnection.
						inputStream = ucon.getInputStream();

						out = new FileOutputStream(saveFile, true);
						//This is where we will store the input stream from the server.
				
						byte[] buf = new byte[0x40000]; // 256 KB buffer
						clean = false;
				
						download.setDlStarted(new Date(System.currentTimeMillis()));
						
						// A successful open resets the failure clock, so the timeOut window starts
						// over at the next failure.
						time = -1;
						
						FZLog.e("Fuzz", "!!!!!!  Break FREE " + threadName + " !!!!!!!");
				
						while ((len = inputStream.read(buf)) > 0) {
							
							// A stopDownload(true) from another thread is seen here between
							// chunks. clean marks this voluntary break, so the ending goes to
							// stopped() rather than finalizeDownload().
							if (download.getStatus() == 1) {
								clean = true;
								break;
							}
							
							synchronized (download) {
							
								out.write(buf, 0, len);
								downloaded += len;
								download.downloadIncrement(len);
								
								progress();
								
								downloaded = 0;
							} 
							// Applies only when the expected size is known. The thrown Exception
							// lands in the catch-all below, which deletes the file, and the
							// failedMsg set here makes the ending call failed().
							if (download.finSize > 0 && saveFile.length() > download.finSize) {
								
								failedMsg = "File Exceeds Total Size";
								throw new Exception();
							}
						}
						
						// End of stream counts as success: clearing downloadLock leaves the loop
						// with failedMsg still empty.
						downloadLock = false;
						FZLog.e("Fuzz", "!!!!!!  Loop Break " + threadName + " !!!!!!!");

						out.flush();
						try {
							out.close();
							inputStream.close();
						} catch (IOException e) {}
					} catch (SocketTimeoutException localSocketTimeoutException) {
						FZLog.e("Fuzz", "!!!!!!  4 " + threadName + " !!!!!!!");
						// The first failure starts the clock and later ones measure from it.
						// Example: with failures at 0 s and then every 500 ms, retries continue
						// until 15000 ms have passed, then failedMsg becomes Time Out.
						time = (time <= 0) ? System.currentTimeMillis() : time;
						
						long tout = System.currentTimeMillis() - time;
						
						if (tout < timeOut) {
							downloadLock = true;
							try {
								lock.wait(500);
							} catch (InterruptedException ie) {
								FZLog.throwable("Fuzz", ie);
							}
						} else {
							failedMsg = "Time Out";
							downloadLock = false;
						}
					} catch (ConnectException ce) {
						FZLog.e("Fuzz", "!!!!!!  5 " + threadName + " !!!!!!!");
						time = (time <= 0) ? System.currentTimeMillis() : time;
						
						long tout = System.currentTimeMillis() - time;
						
						if (tout < timeOut) {
							downloadLock = true;
							try {
								lock.wait(500);
							} catch (InterruptedException ie) {
								FZLog.throwable("Fuzz", ie);
							}
						} else {
							failedMsg = "Network is unreachable";
							downloadLock = false;
						}
					} catch (IOException e) {
						FZLog.e("Fuzz", "!!!!!!  6 " + threadName + " !!!!!!!");
						time = (time <= 0) ? System.currentTimeMillis() : time;

						//file is a temp file. And we cleanup the temp file if it fails.
						
						long tout = System.currentTimeMillis() - time;
						if (tout < timeOut) {
							downloadLock = true;
							try {
								lock.wait(500);
							} catch (InterruptedException ie) {
								FZLog.throwable("Fuzz", ie);
							}
						} else {
							// Same retry window as the other network errors, but on expiry the
							// partial file is deleted, so a later attempt starts from zero.
							FZLog.e("Fuzz", "!!!!!!  File Deleted " + threadName + " !!!!!!!");

							e.printStackTrace();
							failedMsg = "Unknown";
							saveFile.delete();
							downloadLock = false;
						} 
					} catch (Exception sde) {
						// Reached by the size check and by any other non-I/O exception: the file
						// is deleted and the loop ends.
						FZLog.e("Fuzz", "!!!!!!  Size Exception " + threadName + " !!!!!!!");
						saveFile.delete();
						downloadLock = false;
					} finally {
						// Runs on every pass, including retries, so each attempt's streams are
						// closed before the next opens new ones.
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {}
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException e) {}
					}
				}
				wl.release();
				mWifi.release();

				// A non-empty failedMsg wins even when a stop was requested. Otherwise a stop or a
				// clean break reports stopped(), and a read to end of stream goes to
				// finalizeDownload().
				if (FZUtil.notNullOrEmpty(failedMsg)) {
					FZLog.e("Fuzz", "!!!!!!  Downloader Fail " + threadName + " !!!!!!!");
					failed(failedMsg);

				} else if (download.getStatus() == 1 || clean) {
					FZLog.e("Fuzz", "!!!!!!  1 " + threadName + " !!!!!!!");
					stopped();

				} else if (download.getStatus() != 1 && !clean) {
					FZLog.e("Fuzz", "!!!!!!  2 " + threadName + " !!!!!!!");
					finalizeDownload();

				} else {
					FZLog.e("Fuzz", "!!!!!!  3 " + threadName + " !!!!!!! ");
					failed("Unknown Termination");
				}
			}
	}
		
	/**
	 * Renames the .fdl file to the same CRC64 path with the URL's last four characters appended,
	 * e.g. .zip for a URL ending in a.zip, trying up to five times 500 ms apart. A non-empty
	 * result gets its permissions opened and is marked complete (2). An unwritable source returns
	 * with no callback, and a URL shorter than four characters throws inside the try and reports
	 * Unable To Finalize.
	 */
	protected void finalizeDownload() {
		FZLog.v("Fuzz", "Finalizing");
		
		try {			
			String suffix = download.getDlUrl().substring(download.getDlUrl().length() - 4, download.getDlUrl().length());
			String tmpFile = FZUtil.createFilePathFromCrc64(context, FZUtil.Crc64Long(download.dlUrl), 4096) + suffix;
			
			File file = new File(tmpFile);
						
			if (!saveFile.canWrite()) {
				return;
			}
			int i = 0;
			while (i < 5 && !saveFile.renameTo(file)) {
				++i;
				Thread.sleep(500);
			}
			if (file.length() > 0) {
				Runtime.getRuntime().exec("chmod 777 " + file.getPath());
				download.setStatus(2);
				complete();

			} else {
				failed("Unable To Change Extension");
			}
		} catch (Exception e) {
			failed("Unable To Finalize");
		}
	}
	
	/**
	 * Only changes the status: true sets 1, which the read loop checks per chunk, and false sets
	 * 0; neither starts a thread.
	 */
	public void stopDownload(boolean isStopped) {
		if (isStopped) {
			download.setStatus(1);
			
		} else {
			download.setStatus(0);
		}
	}
	
	/**
	 * Rounded percent of finSize already counted; e.g. 512 of 2048 bytes gives 25. With finSize 0
	 * the division yields NaN (rounding to 0) or infinity (rounding to Integer.MAX_VALUE) instead
	 * of throwing.
	 */
	public int getProgress() {
		float total = (float) download.getFinSize();
		float count = (float) download.getDownloaded(); 

		float percent = count / total;
		int whole = Math.round(percent * 100);

		return whole;
	}
	
	/**
	 * Each notifier informs the public listener first, then the child listener, skipping either
	 * when it is null.
	 */
	protected void complete() {
		if (listener != null) {
			listener.DownloadCompleted(this);
		}

		if (dmlistener != null) {
			dmlistener.DMChildCompleted(this);
		}
	}

	/**
	 * Suppressed once the status is 1, so a stop request cuts off progress events even for a chunk
	 * already written.
	 */
	protected void progress() {
		if (download.getStatus() != 1) {
			if (listener != null) {
				listener.DownloadProgress(this);
			}

			if (dmlistener != null) {
				dmlistener.DMChildProgress(this);
			}
		}
	}

	protected void failed(String error) {
		if (listener != null) {
			listener.DownloadFailed(this, error);
		}
		
		if (dmlistener != null) {
			dmlistener.DMChildFailed(this, error);
		}
	}
	
	/**
	 * Fires only while the status is 1; a clean break whose status was reset to 0 in the meantime
	 * reports nothing.
	 */
	protected void stopped() {
		if (download.getStatus() == 1) {
			if (listener != null) {
				listener.DownloadStopped(this);
			}
			
			if (dmlistener != null) {
				dmlistener.DMChildStopped(this);
			}
		}
	}
		
	public void setDownloadListener(DownloadListener inListener) {
		listener = null;
		listener = inListener;
	}
	
	/**
	 * Protected, so only classes in this package and subclasses attach the second listener that
	 * every notifier also reports to.
	 */
	protected void setDMChildListener(DMChildListener listener) {
		dmlistener = listener;
	}
	
	public String getURL() {
		return download.getDlUrl();
	}
	
	public long getTotal() {
		return download.getFinSize();
	}
	
	public long getCurrent() {
		return download.getDownloaded();
	}

	public DownloadObject getDownloadObject() {
		return download;
	}
	
	@Override
	public void TaskCompleted(ExpBackoff task) {
	}

	@Override
	public void TaskFailed(ExpBackoff task) {
	}

	@Override
	public void TaskProgress(ExpBackoff task) {
	}
	
	/**
	 * Creates any missing parent directories of the given file; the result of mkdirs is not
	 * checked.
	 */
	protected void createDir(File file) {
		File parFile = file.getParentFile();
		
		if (parFile != null && !parFile.exists()) {
			parFile.mkdirs();
		}
	}
	
	public float getDownloaded() {
		return downloaded;
	}
	
	public interface DownloadListener {
		public void DownloadCompleted(Downloader task);
		public void DownloadProgress(Downloader task);
		public void DownloadFailed(Downloader task, String fail);
		public void DownloadStopped(Downloader task);
	}
	
	public interface DMChildListener{
		public void DMChildCompleted(Downloader task);
		public void DMChildProgress(Downloader task);
		public void DMChildFailed(Downloader task, String fail);
		public void DMChildStopped(Downloader task);
	}
	
}
