/*
 * Downloads a zip archive over a URL connection and unpacks its entries straight from the network
 * stream into a per-URL folder under the app's external media directory; the archive itself is
 * never saved. initialize() sets filePath, follows Location headers, walks every entry to total
 * the sizes of the files it will write, and records in the static downloadedFiles map which entry
 * names already match a file on disk. download() opens the stream again and writes only entries
 * not marked true. It reports progress after each chunk and ends in stopped(), finalizeDownload()
 * or failed(). download() depends on filePath, the size totals and the map that initialize()
 * fills.
 */
package com.lorretor.android.downloads;

import android.content.Context;
import android.os.Environment;

import com.lorretor.android.util.FZUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

public class ZipDownloader extends Downloader {

    /**
     * Shared by every instance, this maps a zip entry name to true once that entry is fully on
     * disk. Keys are bare entry names, not paths, so two archives holding the same entry name
     * share one flag.
     */
    static HashMap<String, Boolean> downloadedFiles = new HashMap<String, Boolean>();

    /**
     * Folder the entries are unpacked into; its last part is the value FZUtil.Crc64Long returns
     * for the download URL.
     */
    protected File filePath;
    protected int skipTo = 0;
    /**
     * Bytes written for the entry in progress. They are added to the download's total through
     * downloadIncrement only when that entry finishes, and getProgress and getCurrent count them
     * in the meantime.
     */
    protected long tempDownloaded = 0;

    public ZipDownloader(Context context, DownloadObject dlObj) {
        super(context, dlObj);
    }

    public ZipDownloader(Context context, DownloadObject dlObj, DownloadListener listener) {
        super(context, dlObj, listener);
    }

    public ZipDownloader(Context context, String dlUrl) {
        super(context, dlUrl);
    }

    public ZipDownloader(Context context, String dlUrl, String fileName, String filePath) {
        super(context, dlUrl, fileName, filePath);
    }

    public ZipDownloader(Context context, String url, DownloadListener listener) {
        super(context, url, listener);
    }

    public ZipDownloader(Context context, String url, String fileName, String filePath, DownloadListener listener) {
        super(context, url, fileName, filePath, listener);
    }

    @Override
    protected void initialize() {
        /** Create Save Dir if not exsist */
        try {
            String app_package_name = context.getPackageName();
            File tmpdir = Environment.getExternalStorageDirectory();
            // Builds <external storage>/Android/data/<package>/files/media/. File drops the
            // trailing slash, so each step adds its own separator.
            File appdir = new File(tmpdir.getAbsolutePath() + "/Android/data/" + app_package_name + "/files/");
            appdir = new File(appdir.getAbsolutePath() + "/media/");
            long dirname = FZUtil.Crc64Long(download.getDlUrl());

            filePath = new File(appdir.getAbsolutePath() + "/" + dirname);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            /**
             * Create URL Connection so we can get file size and other info.
             */
            URL url;
            URLConnection conn;
            String location = download.dlUrl;
            // Reconnects to each Location header value until a response carries none, so only the
            // final target's headers are kept. getLastModified and getDate return 0 when the
            // header is missing, which gives the epoch.
            do {

                url = new URL(location);
                conn = url.openConnection();
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setRequestProperty("User-Agent", "Android");
                conn.setUseCaches(false);
                conn.setDoInput(true);

                if(conn.getClass() == HttpsURLConnection.class){
                    ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                conn.connect();

                serverFileModified = new Date(conn.getLastModified());
                currentServerTime = new Date(conn.getDate());
                // fileExists only keeps an existing file while the status is 0.
                download.setStatus(0);

            } while ((location = conn.getHeaderField("location")) != null);

            /** Stream is used for unzipping, we don't download at this point */
            InputStream is = conn.getInputStream();
            // getNextEntry skips past each entry's data, so this pass reads the whole archive from
            // the network just to learn entry sizes; nothing is written.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            try {
                ZipEntry ze;
                serverFileSize = 0;
                while ((ze = zis.getNextEntry()) != null) {
                    // Only files that resolve inside filePath are counted or flagged, so directory
                    // entries and rejected names never enter downloadedFiles.
                    if (!ze.isDirectory() && resolveEntry(ze.getName()) != null) {
                        serverFileSize = serverFileSize + ze.getSize();
                        download.setFinSize(download.getFinSize() + ze.getSize());
                        // A file already on disk counts toward both finSize and the downloaded
                        // amount, so progress starts above zero; for example, 300 of 1000 bytes
                        // already present gives 30%.
                        if (fileExists(ze.getName(), ze.getSize(), serverFileModified)) {
                            download.downloadIncrement(ze.getSize());
                            downloadedFiles.put(ze.getName(), true);
                        } else {
                            downloadedFiles.put(ze.getName(), false);
                        }
                    }
                }
            } finally {
                zis.close();
            }

        } catch (IOException e) {
        }

    }

    /**
     * Streams the archive and writes each wanted entry to its file under filePath in 256 KB
     * chunks, checking for a stop request before each write. It skips entries flagged true in
     * downloadedFiles and names that resolve outside filePath, and it creates directory entries.
     */
    @Override
    protected void download() {
        FileOutputStream out = null;
        try {
            URL url;
            URLConnection conn;
            String location = download.dlUrl;
            do {

                url = new URL(location);
                conn = url.openConnection();
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setRequestProperty("User-Agent", "Android");
                conn.setUseCaches(false);
                conn.setDoInput(true);

                if(conn.getClass() == HttpsURLConnection.class){
                    ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
                }

                conn.connect();

                // Stamped on every hop, so it ends as the time the final connection opened.
                download.setDlStarted(new Date(System.currentTimeMillis()));
            } while ((location = conn.getHeaderField("location")) != null);

            InputStream is = conn.getInputStream();
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

            ZipEntry ze;
            serverFileSize = 0;
            boolean stopped = false;
            while ((ze = zis.getNextEntry()) != null) {
                File entryFile = resolveEntry(ze.getName());
                if (entryFile == null) {
                    continue;
                }
                if (ze.isDirectory()) {
                    saveFile = entryFile;
                    saveFile.mkdirs();

                    continue;
                } else {
                    // A name missing from the map reads as null and is written like one marked
                    // false. Boolean.TRUE.equals avoids unboxing that null.
                    if (!Boolean.TRUE.equals(downloadedFiles.get(ze.getName()))) {
                        saveFile = entryFile;
                        createDir(saveFile);

                        // Passing false truncates any old content at that path.
                        out = new FileOutputStream(saveFile, false);
                    } else {
                        continue;
                    }
                }
                byte buf[] = new byte[256 * 1024];
                int size = 0;
                while ((size = zis.read(buf)) > 0) {

                    // Status 1 is treated as a stop request. The chunk just read is dropped and
                    // the partial file keeps what was already written.
                    if (download.getStatus() == 1) {
                        stopped = true;
                        break;
                    }

                    /** Synchronize and write and update */
                    synchronized (download) {
                        out.write(buf, 0, size);

                        // downloaded carries only this chunk's size into progress() and is zeroed
                        // right after, while tempDownloaded keeps the entry's running total. For
                        // example, chunks of 262144 and 1000 bytes leave tempDownloaded at 263144.
                        downloaded = downloaded + size;
                        tempDownloaded = tempDownloaded + size;

                        progress();

                        /** Reset */
                        downloaded = 0;
                    }
                }
                out.close();

                // When an entry completes, its byte count moves from tempDownloaded into the
                // download's total and its name is flagged true, so a later download() run skips
                // it.
                if (download.getStatus() != 1) {
                    download.downloadIncrement(tempDownloaded);
                    tempDownloaded = 0;

                    downloadedFiles.put(ze.getName(), true);
                    Runtime.getRuntime().exec("chmod 777 " + saveFile.getPath());
                } else {
                    tempDownloaded = 0;
                    break;
                }

            }
            zis.close();
            if (out != null) {
                out.flush();
                out.close();
            }
            is.close();
            // stopped is set only when status 1 was seen before a write. If the status became 1
            // after the last chunk, or between entries, the two checks disagree and the run counts
            // as failed.
            if (download.getStatus() == 1 && stopped) {
                stopped();
            } else if (download.getStatus() != 1 && !stopped) {
                finalizeDownload();
            } else {
                /** Unknown termination cause */
                failed("Unknown Termination");
            }

        } catch (IOException e) {
            // closeQuietly ignores a null or already closed stream.
            IOUtils.closeQuietly(out);
            e.printStackTrace();
            failed("IO Error");
        }

    }

    @Override
    protected void finalizeDownload() {
        // Status 2 marks completion before complete() runs.
        download.setStatus(2);
        complete();
    }

    /**
     * Resolves a zip entry name against filePath.
     *
     * @param name Name of the zip entry
     * @return The file for the entry, or null if it lies outside filePath
     */
    private File resolveEntry(String name) throws IOException {
        // Comparing canonical paths resolves ".." and symlinks, so "a/../../x" returns null. The
        // appended separator also rejects a sibling such as media/123abc beside media/123, and an
        // empty name, which resolves to the folder itself.
        File entry = new File(filePath, name);
        String base = filePath.getCanonicalPath();
        String target = entry.getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            return null;
        }
        return entry;
    }

    /**
     * Checks to see if a given file exists with proper name, size, and modified
     * time. If we find a file with a matching name, but does not match file
     * size and/or modified time, it will be deleted.
     *
     * @param fileName File we are comparing
     * @param fileSize Size of File we are comparing
     * @param modified Modified time of File we are comparing
     * @return True if the file name, size and time in millisecond are the same
     */
    private boolean fileExists(String fileName, long fileSize, Date modified) {
        File tmpFile = new File(filePath, fileName);
        boolean exists = false;
        // Outside status 0, any existing file is deleted and false is returned. In status 0 the
        // file is kept only when its length equals fileSize, the server date is at most 100 ms
        // after the start time, and the start time is not after serverFileModified. In every other
        // case it is deleted.
        if (download.getStatus() == 0 && tmpFile.exists()) {
            long delta = currentServerTime.getTime() - download.getDlStarted().getTime();
            exists = delta > 100L || download.getDlStarted().after(serverFileModified);
            exists = !exists && tmpFile.length() == fileSize;

            /** Remove the stale file */
            if (!exists) {
                tmpFile.delete();
            }
        } else {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return exists;
    }


    @Override
    public int getProgress() {
        // Whole percent of finSize covered by finished entries plus the current entry's bytes; for
        // example, 400 done plus 100 in progress out of 1000 gives 50. With finSize 0 and nothing
        // downloaded, 0/0 is NaN and Math.round returns 0.
        float t = download.getFinSize();
        float c = (float) download.getDownloaded() + (float) tempDownloaded;
        float p = (c / t);
        return Math.round(p * 100);
    }

    @Override
    public long getCurrent() {
        // Includes the unfinished entry's bytes, the same sum getProgress uses.
        long current = download.getDownloaded() + tempDownloaded;
        return current;
    }
}
