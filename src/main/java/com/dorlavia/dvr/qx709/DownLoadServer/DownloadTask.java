/*
 * Downloads one file from the model's URL into a temp file in parts, each part fetched by its own
 * thread with an HTTP Range request. startThreads splits the size into threadCount segments, seeds
 * each with the bytes already done from the model's progress string, and starts the threads. Each
 * thread writes at its own offset, adds to a shared byte total, broadcasts ACTION_UPDATE with a
 * percent at most once a second, and calls saveProgress however it ends. Once the last segment has
 * reported, saveProgress either broadcasts ACTION_FINISHED when all parts are complete, or stores
 * or deletes the progress record and broadcasts ACTION_PAUSE.
 */
package com.dorlavia.dvr.qx709.DownLoadServer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorlavia.dvr.ui.DownLoadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    private static final String TAG = "DownloadTask";
    private DownloadCallback listener = null;
    private Context mContext = null;
    private DownLoadModel downloadModel = null;
    /**
     * Built up as "id:finished&" for each segment report, and written to the progress file when
     * the task pauses.
     */
    private String progressRecord = null;
    /**
     * Bytes of the file on disk, counting those done before this run; all segment threads add to
     * it.
     */
    private int totalDownloaded = 0;
    /**
     * Checked after each chunk is written; setting it ends the segment loops.
     */
    public boolean paused = false;
    /**
     * Read when the last segment ends: when true, the temp and progress files are deleted instead
     * of saving progress.
     */
    public boolean cancelled = false;
    private int threadCount = 1;
    private List<SegmentDownloadThread> segmentThreads = new ArrayList();
    /**
     * Counts segment reports to saveProgress; reaching threadCount means every thread has stopped.
     */
    private int finishedCount = 0;

    public DownloadTask(Context context, DownLoadModel downloadModel, int threadCount) {
        this.mContext = context;
        this.downloadModel = downloadModel;
        this.threadCount = threadCount;
    }

    /**
     * Fetches one segment; completed is set only when the stream reaches its end.
     */
    private class SegmentDownloadThread extends Thread {
        public boolean completed = false;
        private DownloadSegment segment = null;

        public SegmentDownloadThread(DownloadSegment segment) {
            this.segment = segment;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream stream = null;
            RandomAccessFile file = null;
            try {
                connection = (HttpURLConnection) new URL(this.segment.getUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // resume from where this segment stopped last time
                int start = this.segment.getStart() + this.segment.getFinished();
                // The Range end is inclusive; for example, start 400 and end 1000 asks for bytes
                // 400 through 1000.
                connection.setRequestProperty("Range", "bytes=" + start + "-" + this.segment.getEnd());
                File saveFile = DownloadTask.resolveTempFile(DownloadTask.this.downloadModel.getFileName());
                // "rwd" writes file content to storage on each write. The seek places bytes at the
                // segment's offset, so parts can land in any order.
                file = new RandomAccessFile(saveFile, "rwd");
                file.seek(start);
                Intent intent = new Intent();
                intent.setAction("ACTION_UPDATE");
                // Earlier bytes are counted once here, so the percent covers the whole file and
                // not only this run.
                DownloadTask.this.totalDownloaded += this.segment.getFinished();
                // Only a partial-content answer is read; any other code ends the segment without
                // data.
                if (connection.getResponseCode() == 206) {
                    stream = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    long lastUpdateTime = System.currentTimeMillis();
                    do {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            // End of stream marks this segment complete; the finally block still
                            // closes the streams.
                            this.completed = true;
                            DownloadTask.this.saveProgress(this.segment);
                            return;
                        }
                        file.write(buffer, 0, read);
                        DownloadTask.this.totalDownloaded += read;
                        this.segment.setFinished(this.segment.getFinished() + read);
                        // report progress at most once a second
                        if (System.currentTimeMillis() - lastUpdateTime > 1000L) {
                            lastUpdateTime = System.currentTimeMillis();
                            // The product is computed as a long so large totals do not overflow
                            // int. For example, 512,000 of 2,048,000 bytes gives 51,200,000 /
                            // 2,048,000 = 25.
                            int progress = (int) (DownloadTask.this.totalDownloaded * 100L / Integer.parseInt(DownloadTask.this.downloadModel.getDownloadSize()));
                            // Sent only when the percent passes what the model already holds, so a
                            // restart does not report a lower value.
                            if (progress > DownloadTask.this.downloadModel.getFinished()) {
                                intent.putExtra("finished", progress);
                                intent.putExtra("fileInfo", DownloadTask.this.downloadModel);
                                DownloadTask.this.mContext.sendBroadcast(intent);
                            }
                        }
                    } while (!DownloadTask.this.paused);
                    DownloadTask.this.saveProgress(this.segment);
                    DownloadTask.this.closeQuietly(connection, file, stream);
                } else {
                    // Nothing to read from this answer: the segment stops as if paused, its progress kept.
                    DownloadTask.this.saveProgress(this.segment);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A dropped or timed-out connection stops the segment as if paused, its progress kept.
                DownloadTask.this.saveProgress(this.segment);
            } finally {
                DownloadTask.this.closeQuietly(connection, file, stream);
            }
        }
    }

    /**
     * Shares the monitor with saveProgress, which calls it while holding the lock. Returns true
     * and broadcasts ACTION_FINISHED only when every thread has set completed.
     */
    private synchronized boolean checkAllCompleted() {
        boolean allFinished = true;
        for (SegmentDownloadThread thread : this.segmentThreads) {
            if (!thread.completed) {
                allFinished = false;
            }
        }
        if (allFinished) {
            Intent intent = new Intent("ACTION_FINISHED");
            intent.putExtra("fileInfo", this.downloadModel);
            this.mContext.sendBroadcast(intent);
        }
        return allFinished;
    }

    public void startThreads() {
        List<DownloadSegment> segments = new ArrayList<>();
        String[] progressSet = null;
        if (this.downloadModel.getDownLoadProgress() != null) {
            progressSet = this.downloadModel.getDownLoadProgress().split("&");
        }
        // Uses integer division. For example, size 1000 with 1 thread gives segment 0 from 0 to
        // 999, and its end is then raised to the size, 1000.
        int eachSize = Integer.parseInt(this.downloadModel.getDownloadSize()) / this.threadCount;
        for (int i = 0; i < this.threadCount; i++) {
            // The starting finished value comes from the percent: size 1050 at 40% gives 1050/100
            // = 10, times 40 = 400 bytes.
            DownloadSegment segment = new DownloadSegment(i, this.downloadModel.getFileUrl(), i * eachSize, ((i + 1) * eachSize) - 1, (Integer.parseInt(this.downloadModel.getDownloadSize()) / 100) * this.downloadModel.getFinished());
            if (this.threadCount - 1 == i) {
                segment.setEnd(Integer.parseInt(this.downloadModel.getDownloadSize()));
            }
            segments.add(segment);
        }
        int index = 0;
        for (DownloadSegment segment : segments) {
            // A saved entry for this index overrides the percent estimate. For example, "0:412&"
            // splits into "0:412", then into 0 and 412, so segment 0 resumes after 412 bytes;
            // split drops the trailing empty entry.
            if (progressSet != null) {
                int length = progressSet.length;
                for (int i4 = 0; i4 < length; i4++) {
                    String[] oneProgress = progressSet[i4].split(":");
                    if (Integer.parseInt(oneProgress[0]) == index) {
                        segment.setFinished(Integer.parseInt(oneProgress[1]));
                        break;
                    }
                }
            }
            SegmentDownloadThread segmentDownloadThread = new SegmentDownloadThread(segment);
            this.segmentThreads.add(segmentDownloadThread);
            segmentDownloadThread.start();
            index++;
        }
    }

    private synchronized void saveProgress(DownloadSegment segment) {
        // Each exit path of a segment thread calls this once, so the count reaches threadCount
        // when all threads have stopped.
        this.finishedCount++;
        try {
            // progress is kept as "id:finished&" for every segment
            if (this.progressRecord != null) {
                this.progressRecord += Integer.toString(segment.getId()) + ":" + Integer.toString(segment.getFinished()) + "&";
            } else {
                this.progressRecord = Integer.toString(segment.getId()) + ":" + Integer.toString(segment.getFinished()) + "&";
            }
            // Once every segment has ended: finished when all completed, else paused.
            if (this.finishedCount == this.threadCount && !checkAllCompleted()) {
                // Overwrites the progress file with this run's record, for example "0:500&1:300&"
                // for two segments.
                if (!this.cancelled) {
                    File progressFile = resolveTempFile(this.downloadModel.getXmlFileName());
                    if (!progressFile.exists()) {
                        progressFile.createNewFile();
                    }
                    byte[] bytes = this.progressRecord.getBytes();
                    Log.d(TAG, this.downloadModel.getXmlFileName() + ", mWriteString: " + this.progressRecord);
                    FileOutputStream outStream = new FileOutputStream(progressFile);
                    outStream.write(bytes, 0, bytes.length);
                    outStream.close();
                } else {
                    File tempFile = resolveTempFile(this.downloadModel.getFileName());
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    File xmlFile = resolveTempFile(this.downloadModel.getXmlFileName());
                    if (xmlFile.exists()) {
                        xmlFile.delete();
                    }
                }
                Intent intent = new Intent("ACTION_PAUSE");
                intent.putExtra("fileInfo", this.downloadModel);
                this.mContext.sendBroadcast(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a name inside DownloadService.tempPath and throws IOException when the canonical
     * path falls outside it, as with "../a.mp4". The separator suffix stops a sibling folder whose
     * name begins with the same text from passing. The File returned is the non-canonical one.
     */
    private static File resolveTempFile(String name) throws IOException {
        File base = new File(DownloadService.tempPath, ".").getCanonicalFile();
        File target = new File(DownloadService.tempPath, name);
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Closes whatever was opened; any exception is printed and not thrown, so callers in finally
     * blocks are not interrupted.
     */
    private void closeQuietly(HttpURLConnection connection, RandomAccessFile file, InputStream stream) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
            if (file != null) {
                file.close();
            }
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
