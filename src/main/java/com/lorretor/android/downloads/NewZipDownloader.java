/*
 * Downloads a zip archive through Downloader, then extracts its entries into a directory named by
 * the URL's CRC64 under the app's external files media folder. Progress is split evenly between
 * the two phases: getCurrent() counts half the downloaded bytes plus half the total size scaled by
 * the share of entries extracted, and getProgress() turns that into a percent. finalizeDownload()
 * watches the shared status between entries and calls complete() only after the last one.
 */
package com.lorretor.android.downloads;

import android.content.Context;
import android.os.Environment;

import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NewZipDownloader extends Downloader {
	static HashMap<String, Boolean> downloadedFiles = new HashMap<String, Boolean>();
	protected File filePath;
	protected int skipTo = 0;
	protected long tempDownloaded = 0;
	
	/**
	 * Entry count and entries written so far; they start at 1 and 0 so the extraction share is
	 * zero before finalizeDownload() runs.
	 */
	private int unzipTotal = 1;
	private int unzipCrnt  = 0;
	//because we're downloading and then unzipping this should reflect combination of both proceses e.g. total download 50% first half, last 50% 
	private float percentModifier = .50f;
	
	public NewZipDownloader(Context context, DownloadObject dlObj) {
		super(context, dlObj);
	}
	
	public NewZipDownloader(Context context, DownloadObject dlObj, DownloadListener listener) {
		super(context, dlObj, listener);

	}
	
	
	public NewZipDownloader(Context context, String url) {
		super(context, url);

	}
	
	public NewZipDownloader(Context context, String url, DownloadListener listener) {
		super(context, url, listener);
	}

	public NewZipDownloader(Context context, String url, String fileName, String filePath) {
		super(context, url, fileName, filePath);

	}

	public NewZipDownloader(Context context, String url, String fileName, String filePath, DownloadListener listener) {
		super(context, url, fileName, filePath, listener);
	}

	@Override
	protected void finalizeDownload() {
		try{
			
			String packageName = context.getPackageName();
			File externalPath = Environment.getExternalStorageDirectory();
	    	// Per-URL extraction root, created on demand; resolveEntry() confines entries to it.
	    	filePath = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files/media/" + FZUtil.Crc64Long(download.getDlUrl()));
	    			
	    	if (!filePath.exists()) {
	    		filePath.mkdirs();
	    	}
	    	
			String suffix = download.getDlUrl().substring(download.getDlUrl().length() - 4, download.getDlUrl().length());
			String tmpFile = FZUtil.createFilePathFromCrc64(context, FZUtil.Crc64Long(download.dlUrl), 4096) + suffix;
			
			File file = new File(tmpFile);
			
			// Renamed once, without the base class's retries; a failed rename reports Unable To
			// Change Extension.
			boolean success = saveFile.renameTo(file);
	    
			if (success) {
				Runtime.getRuntime().exec("chmod 777 " + saveFile.getPath());
				
				
				ZipFile zpFl = new ZipFile(file);
				try {
				unzipTotal = zpFl.size();
				unzipCrnt  = 0;
				
				downloaded = 0;
				Enumeration<?> zpEnum = zpFl.entries();

				// status 1 = stopped, 2 = complete
				while (zpEnum.hasMoreElements()) {
					// Checked before each entry. A stop (status 1) returns with the archive closed
					// by the finally block but sends no stopped or failed callback.
					if (download.getStatus() != 1) {
						
						synchronized (download) {
							ZipEntry ze = (ZipEntry)zpEnum.nextElement();
							File entryFl = resolveEntry(ze);
							// Rejected entries and directories are not counted in unzipCrnt, so it
							// can end below unzipTotal and the extraction share may stay under its
							// full half.
							if (entryFl == null) {
								continue;
							}
							if (ze.isDirectory()) {
								entryFl.mkdirs();
								continue;
							} else {
								File unzpFl = entryFl;
								createDir(unzpFl);
								
								InputStream is = zpFl.getInputStream(ze);
								try {
								FileOutputStream out = new FileOutputStream(unzpFl, false);
								try {
								
								byte[] buf = new byte[0x40000]; // 256 KB buffer
								int len = 0;
								while ((len = is.read(buf)) > 0) {
									// After a stop, the rest of this entry is still read but not
									// written, leaving a truncated file.
									if (download.getStatus() != 1) {
										out.write(buf, 0, len);
									}
								}
								} finally {
									out.close();
								}
								} finally {
									is.close();
								}
								
								// Open up permissions on the extracted file
								Runtime.getRuntime().exec("chmod 777 " + unzpFl.getPath());

								unzipCrnt++;
								// Example: 2 of 4 entries with a 1000-byte total gives 2/4 × 500 =
								// 250, which getDownloaded() halves again for listeners.
								downloaded = ((float)unzipCrnt)/((float)unzipTotal) * (this.getTotal() * (1f - percentModifier));
								progress();
							}
						}
					} else {
						return;
					}
				}
				download.setStatus(2);
				complete();
				} finally {
					try { zpFl.close(); } catch (IOException ignored) { }
				}
			} else {
				failed("Unable To Change Extension");
			}
		} catch (Exception e) {
			failed(e.toString());
		}
	}
	
	/**
	 * Canonicalizes the base and the base plus entry name, so ../ segments resolve. The target is
	 * kept only if it equals the base or starts with the base path plus a separator, which rejects
	 * a sibling such as .../123abc for base .../123.
	 */
	private File resolveEntry(ZipEntry ze) throws IOException {
		File base = filePath.getCanonicalFile();
		File target = new File(base, ze.getName()).getCanonicalFile();
		if (target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator)) {
			return target;
		}
		return null;
	}
	
	@Override
	public int getProgress() {
		// Rounded percent of getTotal() reached by the combined getCurrent(); a finSize of 0 gives
		// the same NaN or infinity results as the base class.
		float percent = (float)this.getCurrent() / (float)this.getTotal();
		percent *= 100;
		int whole = (int)Math.round(percent);
		return whole;
	}
	@Override
	public long getTotal() {
		return download.getFinSize();
	}
	
	@Override
	public long getCurrent() {
		// Example: with a 1000-byte total, a finished download contributes 1000 × 0.5 = 500 and 2
		// of 4 entries contribute 0.5 × 500 = 250, giving 750 and a progress of 75.
		float downloadTotal = download.getDownloaded() * percentModifier;
		float decompressedPercent = (float)unzipCrnt / (float)unzipTotal;
		float decompressedMod = this.getTotal() * (1f - percentModifier);
		
		float decompressTotal = decompressedPercent * decompressedMod;
		float total = downloadTotal + decompressTotal;
		
		
		return (long)Math.round(total);
	}
	
	@Override
	public float getDownloaded() {
		// Scales the field by the same half weight that getCurrent() uses.
		return downloaded * percentModifier;
	}
}
