/*
 * Keeps the camera's file listings and a local download queue for an Android service. Socket text
 * is routed by prefix to mHandler, and listing lines are parsed into four static lists: front,
 * rear and lock videos, and pictures. All lists, the queue and pendingCount are static, so other
 * classes read and change them through getListByType, enqueue and removeFromQueue. Partial
 * downloads sit in tempPath, each with an xml progress file; restorePausedDownloads re-queues them
 * as paused and prunes leftovers, and finishQueuedFile moves a completed file into the video or
 * photo folder. Start and stop arrive as intents: start posts handler message 0, and stop pauses
 * the matching entry of downloadTasks.
 */
package com.dorlavia.dvr.qx709.DownLoadServer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlavia.dvr.ui.DownLoadModel;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;
import com.dorlavia.dvr.ui.R;
import com.dorlavia.dvr.ui.SocketService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {
    /**
     * Folder for partial downloads and their xml progress files; restorePausedDownloads prunes it
     * and moveFile takes finished files out of it.
     */
    public static final String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/JeepDVR//" + ".tmp";
    private static final String mStoragePathVideo = Environment.getExternalStorageDirectory() +"/JeepDVR/DVRVideo";// 远程文件存本地位置
    private static final String mStoragePathPhoto = Environment.getExternalStorageDirectory() + "/JeepDVR/DVRPhoto";
    /**
     * Camera listings, each kept sorted by file name by addToList and addFileToList; shared with
     * other classes through getListByType codes 1 to 4.
     */
    static ArrayList<DownLoadModel> frontVideoList = new ArrayList<>();
    static ArrayList<DownLoadModel> rearVideoList = new ArrayList<>();
    static ArrayList<DownLoadModel> lockVideoList = new ArrayList<>();
    static ArrayList<DownLoadModel> pictureList = new ArrayList<>();
    /**
     * Items awaiting or in download. downloadNext picks from it, and finishQueuedFile and
     * removeFileFromList take entries out. isFileQueued uses it to decide which temp files survive
     * pruning.
     */
    static ArrayList<DownLoadModel> downloadQueue = new ArrayList<>();
    /**
     * Count of downloads still owed; every decrement in this class is guarded by a positive check,
     * so it never goes below zero here.
     */
    public static int pendingCount = 0;
    private static boolean loadStatusEnabled = false;
    /**
     * Key into downloadTasks for the download in progress; stopCurrentDownload and the ACTION_STOP
     * branch compare against it.
     */
    String currentFileName;
    String TAG = "DownloadService";
    boolean created = true;
    public String mDownLoadType = "normal";
    private DisplayImageOptions mOptions;
    com.nostra13.universalimageloader.core.assist.ImageSize imageSize = null;
    /**
     * Tasks by file name; setting a task's paused flag is how this class stops it.
     */
    Map<String, DownloadTask> downloadTasks = new LinkedHashMap<String, DownloadTask>();
    SocketService mSocketService = SocketService.getInstance();
    ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Each call starts a new CacheCleanupThread given this service; no handle to it is kept.
     */
    final void startScanThread(){
        CacheCleanupThread thread = new CacheCleanupThread(DownloadService.this);
        thread.start();
    }

    /**
     * Rebuilds the queue from the lists. Each listed item with a partial file in tempPath is
     * marked unselected and paused, gets its saved progress from checkFile, and is queued. Then
     * tempPath is pruned: wiped when nothing qualified, otherwise only files named by no queued
     * item are deleted.
     */
    final void restorePausedDownloads() {
        for (DownLoadModel item : frontVideoList) {
            if (checkFile(item)) {
                item.setFlag(false);
                item.setType(DownLoadModel.TYPE_PAUSE);
                if (loadStatusEnabled) {
                    item.setLoadStatus(false);
                }
                downloadQueue.add(item);
            }
        }
        for (DownLoadModel item : rearVideoList) {
            if (checkFile(item)) {
                item.setFlag(false);
                item.setType(DownLoadModel.TYPE_PAUSE);
                if (loadStatusEnabled) {
                    item.setLoadStatus(false);
                }
                downloadQueue.add(item);
            }
        }
        for (DownLoadModel item : lockVideoList) {
            if (checkFile(item)) {
                item.setFlag(false);
                item.setType(DownLoadModel.TYPE_PAUSE);
                if (loadStatusEnabled) {
                    item.setLoadStatus(false);
                }
                downloadQueue.add(item);
            }
        }
        for (DownLoadModel item : pictureList) {
            if (checkFile(item)) {
                item.setFlag(false);
                item.setType(DownLoadModel.TYPE_PAUSE);
                if (loadStatusEnabled) {
                    item.setLoadStatus(false);
                }
                downloadQueue.add(item);
            }
        }
        // With an empty queue no temp file belongs to a download, so every file goes;
        // deleteAllFiles leaves the folders themselves in place.
        if (downloadQueue.isEmpty()) {
            deleteAllFiles(new File(tempPath));
        } else {
            deleteUnqueuedFiles(tempPath);
        }
    }

    /**
     * True when no queued item is in TYPE_LOADING; an empty queue counts as idle.
     */
    final boolean isQueueIdle() {
        for (DownLoadModel item : downloadQueue) {
            if (DownLoadModel.TYPE_LOADING == item.getType()) {
                return false;
            }
        }

        return true;
    }

    /**
     * The paused check keeps a second call from decrementing pendingCount twice; with no task for
     * currentFileName nothing happens.
     */
    final void stopCurrentDownload() {
        DownloadTask downloadTask = downloadTasks.get(currentFileName);
        if (downloadTask != null && !downloadTask.paused) {
            downloadTask.paused = true;
            if(pendingCount  > 0)
                pendingCount --;
        }
    }

    public static int getQueueSize() {
        return downloadQueue.size();
    }

    /**
     * Besides the return value, findFiles also sets the item's finished percentage.
     */
    private boolean checkFile(DownLoadModel item) {
        // Returns true whenever the partial file exists. The xml line is the segments' progress
        // the download resumes from; a failed read is only logged.
        if (findFiles(tempPath, item)) {
            try {
                FileReader fileReader = new FileReader(tempPath + "/" + item.getXmlFileName());
                BufferedReader breader = new BufferedReader(fileReader);
                item.setDownLoadProgress(breader.readLine());
                breader.close();
                fileReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * CMD_GETCAMFILENAME becomes what 1, CMD_CAMFILE_RENAME 9, CMD_DELSUCCESS 2 and
     * CMD_ACK_GETCAMFILE 8, each carrying the whole text as obj for the handler to parse; any
     * other text is dropped.
     */
    final void dealSocketRevMsg(String msg) {
        Message mMessage = new Message();
        if (msg.startsWith("CMD_GETCAMFILENAME")) {
            mMessage.what = 1;
            mMessage.obj = msg;
            mHandler.sendMessage(mMessage);
        } else if (msg.startsWith("CMD_CAMFILE_RENAME")) {
            mMessage.what = 9;
            mMessage.obj = msg;
            mHandler.sendMessage(mMessage);
        } else if (msg.startsWith("CMD_DELSUCCESS")) {
            mMessage.what = 2;
            mMessage.obj = msg;
            mHandler.sendMessage(mMessage);
        } else if (msg.startsWith("CMD_ACK_GETCAMFILE")) {
            Log.d(TAG,"get CMD_ACK_GETCAMFILE");
            mMessage.what = 8;
            mMessage.obj = msg;
            mHandler.sendMessage(mMessage);
        }
    }

    /**
     * Deletes every file under root recursively but keeps directories. A missing root makes
     * listFiles return null, so nothing happens. An exception on one entry is swallowed so the
     * rest are still tried.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                try {
                    if (f.isDirectory()) {
                        deleteAllFiles(f);
                    } else if (f.isFile()) {
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
    }

    /**
     * Does nothing when the file is absent.
     */
    private void deleteFile(String path, String filename) {
        File file = new File(path, filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Accepts only a bare file name: null, empty, "." and ".." are rejected, as is any backslash.
     * new File(name).getName() differs from name whenever a slash is present, e.g. "a/b.mp4" gives
     * "b.mp4" and fails. Names from listing and ADD entries pass through this before they are
     * stored.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('\\') < 0 && new File(name).getName().equals(name);
    }

    /**
     * True for an existing non-directory named like the item, unless the name ends in .xml; the
     * percentage comes from its length. Example: 62914560 bytes of a 125829120-byte item gives
     * 62914560*100/125829120 = 50. The product is a long, so large files don't overflow before the
     * divide. A size of 0 gives 0 instead of dividing by zero.
     */
    private boolean findFiles(String path, DownLoadModel item) {
        File file = new File(path + "/" + item.getFileName());
        if (file.exists() && !file.isDirectory() && !item.getFileName().endsWith(".xml")) {
            if(Integer.parseInt(item.getDownloadSize()) == 0 )
                item.setFinished(0);
            else
            item.setFinished((int) ((file.length() * 100) / (Integer.parseInt(item.getDownloadSize()))));
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 用来将List里面的List内容按名称进行排序
    private class FileNameComparator implements Comparator {
        /**
         * Plain String.compareTo, so order goes by character code: "clip10.mp4" sorts before
         * "clip9.mp4", and uppercase before lowercase.
         */
        @Override
        public int compare(Object o1, Object o2) {
            DownLoadModel file1 = (DownLoadModel) o1;
            DownLoadModel file2 = (DownLoadModel) o2;
            return file1.getFileName().compareTo(file2.getFileName());
        }
    }

    @Override
    public void onCreate() {
        // Registers mReceiver for these actions, which onDestroy unregisters, and builds the image
        // options.
        super.onCreate();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_DOWNLOAD_FRAGMENT");
        mFilter.addAction("ACTION_LIST_UPDATE_VIDEO");
        mFilter.addAction("ACTION_LIST_UPDATE_PIC");
        mFilter.addAction("ACTION_LIST_UPDATE_LOCK_VIDEO");
        mFilter.addAction("ACTION_FINISHED");
        mFilter.addAction("ACTION_RESET_FIRST_VAL");
        mFilter.addAction("ACTION_LIST_UPDATE_ALL");
        mFilter.addAction("ACTION_STOP_RECORDING");
        mFilter.addAction("ACTION_START_RECORDING");
        mFilter.addAction("ACTION_STOP_DOWNLOAD");
        mFilter.addAction("ACTION_CLEAR_LIST");
        mFilter.addAction("CMD_CAMFILE_RENAME");
        registerReceiver(mReceiver, mFilter);
        initImageLoader();
        created = true;
        loadStatusEnabled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        frontVideoList.clear();
        rearVideoList.clear();
        pictureList.clear();
        downloadQueue.clear();
        unregisterReceiver(mReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no action, so no folder is created and nothing is dispatched.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        //创建Temp文件
        File mFolder = new File(tempPath);
        if (!mFolder.exists()) {
            // mkdirs creates the JeepDVR folder as well when it is missing.
            mFolder.mkdirs();
        }
        // Finished downloads are moved into these folders.
        new File(mStoragePathVideo).mkdirs();
        new File(mStoragePathPhoto).mkdirs();
        // Start is handed to mHandler as what 0 with the model, the same message downloadNext
        // posts.
        if ("ACTION_START".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            Log.i(TAG, "Start:" + fileInfo.toString());
            mHandler.obtainMessage(0, fileInfo)
                    .sendToTarget();
        } else if ("ACTION_STOP".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            Log.i(TAG, "Stop:" + fileInfo.toString());
            // Stop acts only on a name already in downloadTasks; for any other name only the log
            // line remains.
            DownloadTask task = downloadTasks.get(fileInfo.getFileName());
            if (task != null) {
                task.paused = true;
                if (loadStatusEnabled) {
                    fileInfo.setLoadStatus(false);
                }
                fileInfo.setType(DownLoadModel.TYPE_PAUSE);
                task.cancelled = (Boolean) intent.getSerializableExtra("isDeleteFile");
                // pendingCount drops only when the stopped file is the current one.
                if (fileInfo.getFileName().equals(currentFileName)) {
                    if (pendingCount > 0)
                        pendingCount--;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 具体的消息处理部分。
    final void parseMsg(String msg) {
        // Parses a listing line of the form
        // NAME:<n>TYPE:<t>PATH:<p>FORM:<f>SIZE:<s>DAY:<d>TIME:<h>COUNT:...END, each split taking
        // the text before the next key. Lines not ending in END are ignored. Items are filed by
        // type and suffix, and a name already listed is reconfirmed through confirmFileInList
        // instead of being added again.
        String name = "";
        String type = "";
        String path = "";
        String form = "";
        String size = "";
        String day = "";
        String time = "";
        if (msg.endsWith("END")) {
            String[] splitMsg = msg.split("NAME:");
            String[] splitFileName = splitMsg[1].split("TYPE:");
            name = splitFileName[0];
            String sFileName = name;
            String[] splitMsg1 = splitFileName[1].split("PATH:");
            type = splitMsg1[0];
            String[] splitMsg2 = splitMsg1[1].split("FORM:");
            path = splitMsg2[0];
            String[] splitMsg3 = splitMsg2[1].split("SIZE:");
            form = splitMsg3[0];
            String[] splitMsg4 = splitMsg3[1].split("DAY:");
            size = splitMsg4[0];
            String[] splitMsg5 = splitMsg4[1].split("TIME:");
            day = splitMsg5[0];
            String[] splitMsg6 = splitMsg5[1].split("COUNT:");
            time = splitMsg6[0];
            // The check uses the name as the camera sent it, before any _lock suffix is stripped,
            // and drops the whole entry.
            if (!isPlainFileName(sFileName)) {
                Log.d(TAG, "ignore file: " + sFileName);
                return;
            }
            if (type.equals("normal")) {
                // Normal recordings ending in _R.mp4 or _R_lock.mp4 go to the rear list; every
                // other name goes to the front list.
                if (name.endsWith("_R.mp4") || name.endsWith("_R_lock.mp4")) {
                    if (name.endsWith("_lock.mp4")) {
                        // Cuts from the last underscore: clip_R_lock.mp4 becomes clip_R.mp4. The
                        // listed name loses _lock, while sFileName keeps the camera's name as the
                        // last constructor argument.
                        name = name.substring(0, name.lastIndexOf("_")) + ".mp4";
                    }
                    // A reported size of zero or less is replaced by a fixed default so progress
                    // has a positive size to divide by; the rear default is smaller than the front
                    // one.
                    if (Integer.parseInt(size) <= 0) {
                        // 获取到文件大小为0，需作数值处理
                        size = String.valueOf(50331648);
                    }
                    if (!confirmFileInList(rearVideoList, name)) {
                        DownLoadModel item = new DownLoadModel(0, rearVideoList.size(), path, 0, name, size, day,
                                time, type, form, sFileName);
                        addToList(rearVideoList, item);
                    }
                } else {
                    if (name.endsWith("_lock.mp4")) {
                        name = name.substring(0, name.lastIndexOf("_")) + ".mp4";
                    }
                    if (Integer.parseInt(size) <= 0) {
                        // 获取到文件大小为0，需作数值处理
                        size = String.valueOf(125829120);
                    }
                    if (!confirmFileInList(frontVideoList, name)) {
                        DownLoadModel item = new DownLoadModel(0, frontVideoList.size(), path, 0, name, size, day,
                                time, type, form, sFileName);
                        addToList(frontVideoList, item);
                    }
                }
            } else if (type.equals("lock")) {
                // Lock entries keep their full name, and the default size follows the same rear
                // and front rule, chosen by the _R_lock.mp4 suffix. Names not ending in lock.mp4
                // are dropped.
                if (name.endsWith("lock.mp4")) {
                    if (Integer.parseInt(size) <= 0) {
                        if (name.endsWith("_R_lock.mp4")) {
                            size = String.valueOf(50331648);
                        } else {
                            size = String.valueOf(125829120);
                        }
                    }
                    if (!confirmFileInList(lockVideoList, name)) {
                        DownLoadModel item = new DownLoadModel(0, lockVideoList.size(), path, 0, name, size, day,
                                time, type, form, sFileName);
                        addToList(lockVideoList, item);
                    }
                }

            } else if (type.equals("picture")) {
                // Only .jpg names are listed as pictures; entries of any other type string are
                // dropped as well.
                if (name.endsWith(".jpg")) {
                    if (Integer.parseInt(size) <= 0) {
                        // 获取到文件大小为0，需作数值处理
                        size = String.valueOf(3145728);
                    }
                    if (!confirmFileInList(pictureList, name)) {
                        DownLoadModel item = new DownLoadModel(0, pictureList.size(), path, 0, name, size,
                                day, time, type, form, sFileName);
                        addToList(pictureList, item);
                    }
                }
            }
        }

    }

    /**
     * Walks path recursively and deletes each file whose name is neither the file name nor the xml
     * name of a queued item; directories are kept.
     */
    private void deleteUnqueuedFiles(String path) {
        File file = new File(path);
        if (file.isFile()) {
            if (!isFileQueued(file))
                file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (File f : files)
                deleteUnqueuedFiles(f.getAbsolutePath());
        }
    }

    /**
     * Applies a DELETE:<entry>ADD:<entry>END pair, where either side may be NULL. Entries carry
     * NAME, TYPE, PATH, FORM, SIZE and COUNT but no DAY or TIME, so added items get null for both.
     * Afterwards mHandler gets 5 for normal, 6 for lock and 7 for picture, one message per
     * category touched even when both sides share it.
     */
    final void handleRenameMessage(String msg) {
        String[] splitMsg;
        String[] splitNew;
        String[] splitName;
        String path = "";
        String sForm = "";
        String sType = "";
        String sSize = "";
        String lastFileType = null;
        String newFileType = null;
        if (msg.endsWith("END")) {
            splitMsg = msg.split("DELETE:");
            String sFileDelete = splitMsg[1];
            splitNew = sFileDelete.split("ADD:");
            // splitAdd[0] is the ADD entry up to END.
            String[] splitAdd = splitNew[1].split("END");
            String sFileName;
            if (!splitNew[0].contains("NULL")) {
                splitName = splitNew[0].split("NAME:");
                splitName = splitName[1].split("TYPE:");
                sFileName = splitName[0];
                String[] splitMsg1 = splitName[1].split("PATH:");
                sType = splitMsg1[0];
                String[] splitMsg2 = splitMsg1[1].split("FORM:");
                path = splitMsg2[0];
                String[] splitMsg3 = splitMsg2[1].split("SIZE:");
                sForm = splitMsg3[0];
                String[] splitMsg4 = splitMsg3[1].split("COUNT:");
                sSize = splitMsg4[0];
                Log.d(TAG,"parseRenameFile: 111");
                // The delete side is classified by suffix as in parseMsg; removeFileFromList also
                // drops the name from the queue.
                if (sFileName.endsWith(".mp4") && !sFileName.endsWith("_lock.mp4")) {
                    if (sFileName.endsWith("_R.mp4")) {
                        removeFileFromList(rearVideoList, sFileName, "rear");
                    } else {
                        removeFileFromList(frontVideoList, sFileName, "front");
                    }
                    lastFileType = "normal";
                } else if (sFileName.endsWith("_lock.mp4")) {
                    removeFileFromList(lockVideoList, sFileName, "lock");
                    lastFileType = "lock";
                } else if (sFileName.endsWith(".jpg")) {
                    removeFileFromList(pictureList, sFileName, "picture");
                    lastFileType = "picture";
                }
            }
            if (!splitAdd[0].contains("NULL")) {
                splitName = splitAdd[0].split("NAME:");
                splitName = splitName[1].split("TYPE:");
                sFileName = splitName[0];
                String[] splitMsg1 = splitName[1].split("PATH:");
                sType = splitMsg1[0];
                String[] splitMsg2 = splitMsg1[1].split("FORM:");
                path = splitMsg2[0];
                String[] splitMsg3 = splitMsg2[1].split("SIZE:");
                sForm = splitMsg3[0];
                String[] splitMsg4 = splitMsg3[1].split("COUNT:");
                sSize = splitMsg4[0];

                // A rejected name sets no newFileType, so only the delete side can trigger a
                // refresh message.
                if (!isPlainFileName(sFileName)) {
                    Log.d(TAG, "ignore file: " + sFileName);
                } else if (sFileName.endsWith(".mp4") && !sFileName.endsWith("_lock.mp4")) {
                    if (sFileName.endsWith("_R.mp4")) {
                        DownLoadModel item = new DownLoadModel(0, rearVideoList.size(), path, 0, sFileName,
                                sSize, null, null, sType, sForm, sFileName);
                        addFileToList(rearVideoList, item, "rear");
                    } else {
                        DownLoadModel item = new DownLoadModel(0, frontVideoList.size(), path, 0, sFileName,
                                sSize, null, null, sType, sForm, sFileName);
                        addFileToList(frontVideoList, item, "front");
                    }
                    newFileType = "normal";
                } else if (sFileName.endsWith("_lock.mp4")) {
                    DownLoadModel item = new DownLoadModel(0, lockVideoList.size(), path, 0, sFileName,
                            sSize, null, null, sType, sForm, sFileName);
                    addFileToList(lockVideoList, item, "lock");
                    newFileType = "lock";
                } else if (sFileName.endsWith(".jpg")) {
                    DownLoadModel item = new DownLoadModel(0, pictureList.size(), path, 0, sFileName,
                            sSize, null, null, sType, sForm, sFileName);
                    addFileToList(pictureList, item, "picture");
                    newFileType = "picture";
                }
            }

            if ((newFileType != null && newFileType.equals("normal")) || (lastFileType != null && lastFileType.equals("normal"))) {
                mHandler.sendEmptyMessage(5);
            }

            if ((newFileType != null && newFileType.equals("lock")) || (lastFileType != null && lastFileType.equals("lock"))) {
                mHandler.sendEmptyMessage(6);
            }

            if ((newFileType != null && newFileType.equals("picture")) || (lastFileType != null && lastFileType.equals("picture"))) {
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    private void initImageLoader() {

        // Initializes the shared ImageLoader through MainApplication when needed. The options use
        // one placeholder while loading, for empty URIs and on failure, and cache on disk only.
        // RGB_565 decoding takes two bytes per pixel, and images are subsampled by an integer
        // factor.
        if (!mImageLoader.isInited()) {
            MainApplication.getInstance().initImageLoader();
        }
        DisplayImageOptions.Builder imageOption = new DisplayImageOptions.Builder();
        imageOption.showImageOnLoading(R.drawable.img_nopic_01);
        imageOption.showImageForEmptyUri(R.drawable.img_nopic_01);
        imageOption.showImageOnFail(R.drawable.img_nopic_01);
        imageOption.cacheInMemory(false);
        imageOption.cacheOnDisk(true);
        imageOption.bitmapConfig(Bitmap.Config.RGB_565);//图像的解码类型
        imageOption.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mOptions = imageOption.build();
    }

    private boolean isFileQueued(File f) {
        // Matches on the bare name, so a temp file survives if it is either the data file or the
        // xml progress file of any queued item.
        for (DownLoadModel item : downloadQueue) {
            if (item.getFileName().equals(f.getName())
                    || item.getXmlFileName().equals(f.getName()))
                return true;
        }
        return false;
    }

    void addToList(ArrayList<DownLoadModel> list, DownLoadModel item) {
        // Marking the item confirmed keeps it through removeUnconfirmed; the list is re-sorted
        // after every add.
        item.setConfirmStatus(true);
        list.add(item);
        initImageCache(item);
        Collections.sort(list, new FileNameComparator());
    }

    private void addFileToList(ArrayList<DownLoadModel> list, DownLoadModel item, String type) {
        // Same as addToList but without initImageCache; used for ADD entries of rename messages.
        if (item == null)
            return ;
        Log.d(TAG,"addOneFile: fiel :"+item.getFileName());
        item.setConfirmStatus(true);
        list.add(item);

        Collections.sort(list, new FileNameComparator());
    }

    private void removeFileFromList(ArrayList<DownLoadModel> list, String fileName, String type) {
        // Removes the first entry with this name from list, then the first queued entry with it.
        // When list is null or empty the method returns before the queue is touched.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFileName().equals(fileName)) {
                    list.remove(i);
                    Log.d(TAG,"deleteOneFile: fiel :"+fileName);
                    break;
                }
            }
        } else {
            return;
        }

        if (downloadQueue == null || downloadQueue.isEmpty()) {
            return;
        }
        for (int i = 0; i < downloadQueue.size(); i++) {
            if (downloadQueue.get(i).getFileName().equals(fileName)) {
                downloadQueue.remove(i);
                return;
            }
        }
    }

    private boolean confirmFileInList(ArrayList<DownLoadModel> list, String path) {
        // True when an entry with this name exists, which is then marked confirmed so
        // removeUnconfirmed keeps it. False leaves the caller to create a new item.
        if(list == null)
            return false;
        for (DownLoadModel item : list) {
            if (item.getFileName().equals(path)) {
                // Looks for the finished copy in the photo or video folder. If it is absent,
                // progress and state are reset so the item shows as not downloaded. If it is
                // present, findFiles refreshes the percentage.
                if (!findFiles(list == pictureList ? mStoragePathPhoto : mStoragePathVideo, item)) {
                    if (loadStatusEnabled) {
                        item.setLoadStatus(false);
                    }
                    item.setFinished(0);
                    item.setType(DownLoadModel.TYPE_NOCHECKED);
                }
                item.setConfirmStatus(true);
                return true;
            }
        }
        return false;
    }

    private void initImageCache(DownLoadModel item) {
        // Lazily sets the shared thumbnail size to 240 by 144 once; later calls keep it.
        if (!mImageLoader.isInited()) {
            initImageLoader();
        }
        if (imageSize == null)
            imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(240, 144);
    }

    public static ArrayList<DownLoadModel> getListByType(int type) {
        // Codes 1 to 4 are the listings and 5 the queue; any other code gives null. The static
        // list itself is returned, so the caller's changes reach this service.
        switch (type) {
            case 1:
                return frontVideoList;
            case 2:
                return rearVideoList;
            case 3:
                return lockVideoList;
            case 4:
                return pictureList;
            case 5:
                return downloadQueue;
            default:
                return null;
        }
    }

    void clearConfirmStatus(ArrayList<DownLoadModel> list) {
        // First half of a mark-and-sweep: confirmFileInList, addToList and addFileToList set the
        // flag again for each name still present.
        for (DownLoadModel item : list) {
            item.setConfirmStatus(false);
        }
    }

    void removeUnconfirmed(ArrayList<DownLoadModel> list) {
        // Walks from the end so removing index i doesn't shift entries not yet visited. After
        // clearConfirmStatus, this drops every entry nothing has confirmed since.
        for (int i = list.size() - 1; i >= 0; i--) {
            DownLoadModel item = list.get(i);
            if (!item.getConfirmStatus()) {
                Log.d(TAG, "jdoe rm file: " + item.getFileName());
                list.remove(i);
            }
        }
    }

    public static void removeFromQueue(DownLoadModel item) {
        // Removes the first element equal to item; pendingCount is not changed.
        downloadQueue.remove(item);
    }

    final void downloadNext(Context context) {
        // Lock videos go first. The loop stops at the first name ending in lock.mp4, and if it
        // runs to the end the queue head is taken. Example: queue [a.mp4, b_lock.mp4] starts
        // b_lock.mp4. The chosen item is not removed here.
        if (!downloadQueue.isEmpty()) {
            DownLoadModel fileInfo = null;
            int i = 0;
            for (; i < downloadQueue.size(); i++) {
                fileInfo = downloadQueue.get(i);
                if(fileInfo.getFileName().endsWith("lock.mp4")){
                    break;
                }
            }
            if (i == downloadQueue.size()) {
                fileInfo = downloadQueue.get(0);
            }
            if (loadStatusEnabled) {
                fileInfo.setLoadStatus(true);
            }
            Log.d(TAG, "=== download next file:" + fileInfo.getFileName());
            mHandler.obtainMessage(0, fileInfo).sendToTarget();
            return;
        }
        // Reached only with an empty queue, where isQueueIdle always returns true, so every call
        // on an empty queue broadcasts CHECK_RECORDING.
        if(isQueueIdle()){
            Intent intent = new Intent("CHECK_RECORDING");
            getBaseContext().sendBroadcast(intent);
        }
    }

    /**
     * Moves a finished file out of tempPath by renameTo: .mp4 to the video folder, .jpg to the
     * photo folder. renameTo returns false on failure, and the file then stays in tempPath. The
     * xml progress file is deleted in every case except a missing source, where the method returns
     * first.
     */
    private void moveFile(DownLoadModel item) {
        File file;
        try {
            file = new File(tempPath, item.getFileName());
            if (!file.exists()) {
                Log.d(TAG, "Error," + item.getFileName()
                        + " does not exist!");
                return;
            } else if (file.getName().endsWith(".mp4") && file.renameTo(new File(mStoragePathVideo,
                        file.getName()))) {
                Log.d(TAG, "Video file is moved successful!");
            } else if (file.getName().endsWith(".jpg") && file.renameTo(new File(mStoragePathPhoto,
                        file.getName()))) {
                Log.d(TAG, "Photo file is moved successful!");
            }else {
                Log.d(TAG, "File is failed to move!");
            }
            deleteFile(tempPath, item.getXmlFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A finished download is opened from the phone from now on: every list entry with its name
     * is unselected, complete and of type TYPE_OPEN.
     */
    final void markFileOpened(DownLoadModel item) {
        // Codes 1 to 4 cover the four listings but not the queue; a name found in more than one
        // listing is updated in each.
        for (int type = 1; type <= 4; type++) {
            for (DownLoadModel model : getListByType(type)) {
                if (model.getFileName().equals(item.getFileName())) {
                    model.setFlag(false);
                    model.setFinished(100);
                    model.setType(DownLoadModel.TYPE_OPEN);
                }
            }
        }
    }

    /**
     * Searches from the end and handles only the first match: it removes it, lowers pendingCount
     * if positive, then moves the file. A name not in the queue changes nothing, and the file
     * stays in tempPath.
     */
    final void finishQueuedFile(DownLoadModel item) {
        for (int i = downloadQueue.size() - 1; i >= 0; i--) {
            DownLoadModel downloadItem = downloadQueue.get(i);
            if (downloadItem.getFileName().equals(item.getFileName())) {
                Log.d(TAG, "==== remove file:" + item.getFileName());
                downloadQueue.remove(i);
                if(pendingCount  > 0)
                    pendingCount --;
                moveFile(item);
                return;
            }
        }

    }

    /**
     * Built with this service at field initialization and registered in onCreate.
     */
    BroadcastReceiver mReceiver = new DownloadActionReceiver(this);

    /**
     * Appends without a duplicate check and without touching pendingCount.
     */
    public static void enqueue(DownLoadModel item) {
        downloadQueue.add(item);
    }

    /**
     * Receives every message code posted above, built with this service.
     */
    Handler mHandler = new DownloadMessageHandler(this);
}
