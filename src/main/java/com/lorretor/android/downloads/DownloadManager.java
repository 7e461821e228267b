package com.lorretor.android.downloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.lorretor.android.util.FZLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * A DownloadManager, an Android service to manage the downloading of an App's content files.
 * Downloads can be paused and restarted. Progress is indicated from 0% - 100%.
 * 
 */
public class DownloadManager extends Service implements Downloader.DMChildListener {
	
	private static DownloadManager manager;
	/**
	 * DownloadManagerListener interface, to report the progress of the entire Download Sessions, not the individual files.
	 */
	public interface DownloadManagerListener {

		public void DownloadManagerFailed(final DownloadManager request, final String status);
		/**
		 * Called when no downloads are running any more.
		 * @param request the DownloadManager that completed
		 */
		public void DownloadManagerCompleted(final DownloadManager request);

		/**
		 * Reports a change of the overall progress of the download session between 0 - 100%.
		 * 
		 * @param request The Download Manager that is progressing
		 */
		public void DownloadManagerProgress(final DownloadManager request);

		public void DownloadManagerStopped();

	}
	final private IBinder mBinder = new LocalBinder();
	protected int totalTally = 0;

	protected int crntTally = 0;
	private int progress = 0;
	private Timer mTimer = null;
	protected int runningDLs = 0;
	private int threadNum = 0;
	/** Looper thread objects */
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	
	private LinkedList<Downloader> queue;
	private HashMap<String, Downloader> requestMap;
	/** PoolWorker threads, that remove Downloads from the Queue */
	private PoolWorker[] threads;
	protected boolean pauseDownloads = false;
	private boolean stopManager = false;
	Messenger mMessenger;
	
	public DownloadManagerListener DMListener;

	/**
	 * Only one listener is held; a new one replaces the old. Null is allowed, because every
	 * callback checks for it.
	 */
	public void setDownloadListener(DownloadManagerListener listener){
		if(DMListener != null)
			DMListener = null;
		DMListener = listener;
		FZLog.v("Fuz", "Listener Set");
	}
	
	/**
	 * Add another download request to the queue, replacing an existing request for the same URL
	 * 
	 * @param String  URL to add to the download request
	 * @return void 
	 */
	public void addRequest(Context inContext, String inURL) {
		synchronized (queue) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			// This overload replaces an existing request: the old one is stopped and its tallies
			// are subtracted before the new one is queued. The other overloads keep the old one
			// and return.
			if (requestMap.containsKey(inURL)) {
				removeRequest(inURL);
			}
			Downloader request = null;
			
			// Zip files are handled by a NewZipDownloader
			int dot = inURL.lastIndexOf(".");
			// With no dot, dot is -1 and the whole URL is compared. "a.ZIP" matches, because the
			// test ignores case.
			if (inURL.substring(dot + 1).equalsIgnoreCase("zip")) {
				request = new NewZipDownloader(inContext, inURL);
			} else {
				request = new Downloader(inContext, inURL);
			}
			request.setDMChildListener(this);
			queue.addLast(request);
			requestMap.put(inURL, request);
			if (request.getTotal() > 0) {
				totalTally += request.getTotal();
			}
			if (request.getCurrent() > 0) {
				crntTally += request.getCurrent();
			}
			queue.notifyAll();
		}
	}
	
	public void addRequest(Context inContext, DownloadObject dlObj) {
		synchronized (queue) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (requestMap.containsKey(dlObj.getDlUrl())) {
				FZLog.v("Fuzz", "Request Already Running");
				return;
			} else {
				Downloader request = null;
				request = new Downloader(inContext, dlObj);
				request.setDMChildListener(this);
					queue.addLast(request);
				requestMap.put(dlObj.getDlUrl(), request);
				if (request.getTotal() > 0) {
					totalTally += request.getTotal();
				}
				if (request.getCurrent() > 0) {
					crntTally += request.getCurrent();
				}
				queue.notify();
			}
		}
	}
	
	/**
	 * Add another download request to the queue
	 * 
	 * @param String  URL to add to the download request
	 * @param DownloadListener  Callback function for listener when request finishes
	 * @return  boolean     return whether or not URL was added to the download queue
	 */
	public boolean addRequest(Context inContext, String inURL, Downloader.DownloadListener listener) {
		FZLog.v("Fuzz", "Add Request...");
		synchronized (queue) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (requestMap.containsKey(inURL)){
				FZLog.v("Fuzz", "Request Already Running");
				return false;
			} else {
				Downloader request = null;
				// Zip files are handled by a NewZipDownloader
				int dot = inURL.lastIndexOf(".");
				if (inURL.substring(dot + 1).equalsIgnoreCase("zip")) {
					request = new NewZipDownloader(inContext, inURL, listener);
				} else {
					request = new Downloader(inContext, inURL, listener);
				}
				request.setDMChildListener(this);
					queue.addLast(request);
					String output = "\n!!!!!!! Queue(" + runningDLs + ") is:!!!!!!!!\n";
					Iterator<Downloader> itr2 = queue.iterator();
					while (itr2.hasNext())
						output += itr2.next().getURL() + "\n";
					FZLog.v("Fuzz", output);

				requestMap.put(inURL, request);
				if (request.getTotal() > 0) {
					totalTally += request.getTotal();
				}
				if (request.getCurrent() > 0) {
					crntTally += request.getCurrent();
				}
				queue.notify();
				return true;
			}
		}
	}

	
	
	public void addRequest(Context inContext, DownloadObject dlObj, Downloader.DownloadListener listener) {
		synchronized (queue) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (requestMap.containsKey(dlObj.getDlUrl())) {
				FZLog.v("Fuzz", "Request Already Running");
				return;
			} else {
				Downloader request = null;
				request = new Downloader(inContext, dlObj, listener);
				request.setDMChildListener(this);
					queue.addLast(request);

				requestMap.put(dlObj.getDlUrl(), request);
				if (request.getTotal() > 0) {
					totalTally += request.getTotal();
				}
				if (request.getCurrent() > 0) {
					crntTally += request.getCurrent();
				}
				queue.notify();
			}
		}
	}
	/**
	 * Check if a download request for a specific URL is pending
	 * 
	 * @param String
	 *            URL  URL to check for as a pending request
	 * @return boolean return whether or not there is a pending request for the URL
	 */
	public boolean checkRequest(String inURL) {
		synchronized (queue) {
		boolean found = false;
		// Entries stay in requestMap after completion; only failures, removeRequest and
		// clearDownloads drop them. A finished URL therefore still reports true and is rejected by
		// the duplicate checks in addRequest.
		if (requestMap.containsKey(inURL)) {
			found = true;
		}
		return found;
	}
	}
	/**
	 * Remove a download request for a specific URL
	 * 
	 * @param String  URL  URL to remove for as a pending request
	 */
	public void removeRequest(String inURL) {
		synchronized (queue) {
			synchronized (requestMap) {
				if (requestMap.containsKey(inURL)) {
					Downloader request = getRequest(inURL);
					// Subtract the tallies before unlinking, while the request is still reachable,
					// so the totals no longer count it.
					crntTally -= request.getCurrent();
					totalTally -= request.getTotal();
					queue.remove(requestMap.get(inURL));
					requestMap.remove(inURL);
					request.stopDownload(true);
					
				}
			}
		}
	}

	/**
	 * Remove all requests from the download queue
	 */
	public void clearDownloads() {
		// Pausing first stops every request before the map is cleared. pauseDownloads stays true
		// afterwards, so workers take nothing until pauseDownloads(false) or startDownloadManager.
		synchronized (queue) {
			// stop downloading
			pauseDownloads(true);
			// reset values
			crntTally = totalTally = 0;
			queue.clear();
			requestMap.clear();
		}
	}
	/**
	 * Used to pause and restart the downloads
	 * 
	 * @param isPaused 'true' to pause, 'false' to start again
	 */
	public void pauseDownloads(boolean isPaused) {
		synchronized (queue) {
			pauseDownloads = isPaused;
			// Every request is stopped or released, queued or running. On resume, crntTally is
			// rebuilt from getCurrent(), which discards increments added by DMChildProgress.
			for(String key : requestMap.keySet())
				requestMap.get(key).stopDownload(isPaused);
			if (!pauseDownloads) {
				crntTally = 0;
				for(String key : requestMap.keySet())
					crntTally += requestMap.get(key).getCurrent();
				stopManager = false;
			}
			// notifyAll, not notify: every waiting worker must re-test pauseDownloads. Adding a
			// single request needs only one worker.
			queue.notifyAll();
		}
	}
	
	/**
	 * Checks if the manager is actively downloading files
	 * 
	 * return isRunning return whether or not there is the Download Manager is actively downloading
	 */
	public boolean isRunning() {
		return (runningDLs>0);
	}
	
	/**
	 * Method to obtain a Request with a particular URL.
	 * 
	 * @param String  URL of the request to look up
	 */
	public Downloader getRequest(String inURL){
		synchronized (queue) {
			Downloader result = null;
			if (requestMap.containsKey(inURL))
			result = requestMap.get(inURL);
			return result;
		}
	}
	/**
	 * Returns the total progress indicated as a percentage value between 0 - 100%
	 * 
	 * return totalProgress the percentage of the current tally against the total tally
	 */
	public int getTotalProgress() {
		// The tallies are summed sizes, not counts: crntTally 250 and totalTally 1000 give 0.25,
		// rounded to 25. With totalTally 0, a zero tally gives NaN and returns 0, and a positive
		// tally returns Integer.MAX_VALUE.
		float percent = (float) crntTally / (float) totalTally;
		percent = Math.round(percent * 100);
		return (int) percent;
	}
	/**
	 * Returns an ArrayList of all non-finished files in the Manager.
	 * 
	 * return list of all non-finished Download Objects active in the Manager
	 */
	public ArrayList<DownloadObject> getDownloadObjects() {
		return getDownloadObjects(false);
	}
	/**
	 * Returns a list of the files in this session.
	 * 
	 * @param getFinished whether to return DLs marked complete in the session
	 * 
	 * @return list of all Download Objects active in the Manager, based on the getFinished parameter
	 */
	public ArrayList<DownloadObject> getDownloadObjects(boolean getFinished) {
		ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
		synchronized (queue) {
			for(String key : requestMap.keySet()) {
				DownloadObject obj = requestMap.get(key).getDownloadObject();
				// Finished objects stay in requestMap, so they are filtered here unless getFinished is
				// true.
				if (getFinished || obj.getStatus() != DownloadObject.DOWNLOAD_FINISHED) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	public class LocalBinder extends Binder {
		public DownloadManager getService() {
			return DownloadManager.this;
		}
	}
	/**
	 * Handler class running on the service's looper thread
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	}
	@Override
	public void onCreate() {
		FZLog.v("Fuzz", "Service Created");
		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block. We also make it
		// background priority so CPU-intensive work will not disrupt our UI.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		thread.setName("Download Manager");
		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mMessenger = new Messenger(mServiceHandler);

	}
	public void stopDownloadManager(){
		clearDownloads();
		stopManager = true;
		selfDestruct();
	}
	
	public void startDownloadManager(){
		stopManager = false;
		pauseDownloads(false);
	}
	
	public boolean isPaused() {
		return pauseDownloads;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FZLog.v("Fuzz", "Service Start");
		FZLog.v("Fuzz", "Service - Running DLs: " + runningDLs);
		// Deliver the start ID to the service handler
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);
		int nThreads = 2;
		// queue and requestMap are only created here, so every add, check and remove method needs
		// the service to have been started first. Repeated starts keep the same queue and map.
		if (queue == null) {
			queue = new LinkedList<Downloader>();
			FZLog.v("Fuzz", "Service - Make queue");
		}
		if (requestMap == null) {
			requestMap = new HashMap<String, Downloader>();
			FZLog.v("Fuzz", "Service - Make requestMap");
		}
		if (threads == null) {
			threads = new PoolWorker[nThreads];
			FZLog.v("Fuzz", "Service - Make threads");
		}
		// Only missing or dead workers are replaced, so repeated starts never run more than
		// nThreads workers.
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] == null || threads[i].isAlive() == false) {
				threads[i] = new PoolWorker();
				threads[i].setName("PoolWorker " + i);
				threads[i].start();
				FZLog.v("Fuzz", "Service - Make PoolWorker " + i);
			}
		}
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	public Messenger getMessenger() {
		return mMessenger;
	}
	@Override
	public void onDestroy() {
		FZLog.v("Fuzz", "Service Destroyed");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (threads != null) {
			for (PoolWorker worker : threads) {
				if (worker != null)
					worker.interrupt();
			}
		}
		if (mServiceLooper != null)
			mServiceLooper.quit();
		super.onDestroy();
	}
	/**
	 * Schedules the self-destruct timer, which is cancelled when a new request is added.
	 */
	private void selfDestruct() {
		// Only one timer is kept; a pending one is left as is. Each addRequest cancels it.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer
					.schedule(new TimerTask() {
						@Override
						public void run() {
						}
					}, 30000);
		}
	}
	@Override
	public void DMChildCompleted(Downloader request) {
		synchronized (queue) {
			runningDLs--;
		}
		FZLog.v("Fuzz","Download Complete:  RunningDLs: " + runningDLs + " Thread Name: " + Thread.currentThread().getName());
		if(!isRunning()) { // All of the runningDLs are finished
			if (DMListener != null) {
				DMListener.DownloadManagerCompleted(this);
			}
			selfDestruct();
		}
	}
	@Override
	public void DMChildFailed(Downloader request, String error) {
		synchronized (queue) {
			runningDLs--;
		}
		FZLog.v("Fuzz","Download Failed:  RunningDLs: " + runningDLs + " Thread Name: " + Thread.currentThread().getName());
		// Both branches drop the failed request and its tallies, so it is not retried. The
		// listener hears only when no download is still running. error must not be null.
		if(0 == error.compareToIgnoreCase("Time Out")) {
				removeRequest(request.getURL());
			if(!isRunning()) {
				if (DMListener != null){
					DMListener.DownloadManagerFailed(this, error);
				}
			}
		} else {
			removeRequest(request.getURL());
			if(!isRunning()) {
				if (DMListener != null) 
					DMListener.DownloadManagerFailed(this, error);
			}
		}
		if(!isRunning())
			selfDestruct();
	}
	@Override
	public void DMChildProgress(Downloader request) {
		// crntTally grows by getDownloaded() on every report. The listener fires only when the
		// rounded percentage changes, e.g. from 25 to 26, not on every report.
		synchronized (queue) {
			crntTally += request.getDownloaded();
		}
		int crntProgress = getTotalProgress();
		if(progress != crntProgress){
			progress = crntProgress;
			if (DMListener != null) {
				DMListener.DownloadManagerProgress(this);
			}
		}
	}
	@Override
	public void DMChildStopped(Downloader request) {
		synchronized (queue) {
			runningDLs--;
			FZLog.v("Fuzz","Download Stopped:  RunningDLs: " + runningDLs + " Thread Name: " + Thread.currentThread().getName());

			// The request could have been removed so we make sure its in the map
			if(requestMap.containsValue(request)) {
				// A stopped request goes back to the front, so it resumes before newer requests. A
				// request already dropped from requestMap by removeRequest or clearDownloads is
				// not requeued.
				queue.addFirst(request);
				queue.notify();
			}
			String output = "\n!!!!!!! Queue(" + runningDLs + ") updated:!!!!!!!!\n";
			Iterator<Downloader> itr2 = queue.iterator();
			while (itr2.hasNext())
				output += itr2.next().getURL() + "\n";
			FZLog.v("Fuzz", output);
		}
		// Reported once the count reaches zero or below, even when this request was requeued.
		if(runningDLs <= 0 && DMListener != null) {
			DMListener.DownloadManagerStopped();
		}
	}
	/** PoolWorker thread object that runs the Download process */
	private class PoolWorker extends Thread {
		public void run() {
			Runnable r;
			while(!stopManager) {
			synchronized (queue) {
				// Workers block while the queue is empty or downloads are paused. They test
				// stopManager only after a download returns, so setting it does not release a
				// worker blocked here.
				while (queue.isEmpty() || pauseDownloads == true) {
					try {
						queue.wait();
					} catch (InterruptedException ignored) {
						FZLog.throwable("Fuzz",ignored);
						return;
					}
				}
				r = queue.removeFirst();
			}
			// The request gets stopDownload(false), the same call pauseDownloads(false) makes,
			// before it runs. runningDLs is raised here and lowered by the DMChildCompleted,
			// DMChildFailed and DMChildStopped callbacks.
			try {
				((Downloader) r).stopDownload(false);
				synchronized (queue) {
					runningDLs++;
				}
				FZLog.v("Fuzz","Download Started:  RunningDLs: " + runningDLs
						+ " Thread Name: " + Thread.currentThread().getName());
				try {
					r.run();
				} catch (RuntimeException e) {
					FZLog.throwable("Fuzz", e);
					DMChildFailed((Downloader) r, String.valueOf(e));
				}
			} catch (RuntimeException e) {
				FZLog.throwable("Fuzz", e);
			}
		}
		}
	}
	public void restartManager() {
		pauseDownloads(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (isRunning()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				FZLog.v("Fuzz", "Restarting DM");
				startDownloadManager();
			}
		};
		thread.start();
	}
	
}
