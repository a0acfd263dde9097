/*
 * Checks an HTTP update server for a newer Android app and newer camera firmware and MCU archives,
 * downloads them, and streams the firmware files to the camera through SocketService. An app check
 * runs checkNetwork, fetches the JSON list, compares versions and broadcasts the outcome;
 * downloadApk then queues the APK with DownloadManager and opens the installer when that download
 * succeeds. Firmware and MCU zips are fetched with HTTP Range requests into a temp directory,
 * moved into the firmware directory when complete, unzipped there, and sent file by file in
 * CRC-checked chunks. Progress and results go out as broadcasts, while camera replies arrive
 * through the registered receiver and handler, and the polling wait methods spin on the volatile
 * flags those replies change. setContext must run first, since it sets the shared static context,
 * the directories and the server URLs that the other methods read.
 */
package com.dorlavia.dvr.qx709;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.dorlavia.dvr.ui.PreferenceUtil;
import com.dorlavia.dvr.ui.ProcessKillTask;
import com.dorlavia.dvr.ui.AppUpdateCheckRunnable;
import com.dorlavia.dvr.ui.DelayedUpdateCheckRunnable;
import com.dorlavia.dvr.ui.DownloadFinishedThread;
import com.dorlavia.dvr.ui.R;
import com.dorlavia.dvr.ui.SocketService;
import com.dorlavia.dvr.ui.UpgradeBroadcastReceiver;
import com.dorlavia.dvr.ui.UpgradeHandler;
import com.dorlavia.dvr.ui.UpgradeThread;
import com.dorlavia.dvr.ui.VersionCheckThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateManager {

    /**
     * Release-channel defaults; setContext rebuilds all four from updateServer() and the build's
     * debuggable flag, so these literal values only apply before it runs.
     */
    private static String updateJsonUrl = "http://updates.example/download/QX709/release/JeepDVR.json";
    private static String baseUrl = "http://updates.example/download/QX709/release/";
    private static String dvrUrl = "http://updates.example/download/QX709/release/dvr/";
    public static String firmwareJsonUrl = "http://updates.example/download/QX709/release/dvr/Firmware.json";

    /**
     * Final place for complete downloads and for unzipped entries, resolved once at class load;
     * getLocalFirmwareVersion and getLocalMcuVersion scan it.
     */
    private static final String firmwareDir =
            Environment.getExternalStorageDirectory() + "/JeepDVR/Firmware";
    /**
     * volatile so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile AppUpdateManager mInstance = null;
    /**
     * Static, so it is shared with the static checkNetwork; setContext sets it once and ignores
     * any later call.
     */
    public static Context mContext = null;
    /**
     * Directory for in-progress downloads, chosen by setContext; findPartialFirmware and both
     * download methods build paths from it, so they need setContext to have run.
     */
    private static String tempDir = null;
    public static String latestAppVersion = null;

    /**
     * Set by checkNetwork when the active connection is mobile data; parseAppUpdateInfo reads it
     * to pick which action announces an available update.
     */
    private static boolean onMobileData = false;

    public SocketService mSocketService = SocketService.getInstance();
    private String apkName = null;
    private String mcuName = null;
    private String firmwareName = null;
    /**
     * startTransferFirmware compares it with "ERRNO_CRC_ERROR" after a failed ack to decide
     * whether to resend the chunk.
     */
    public volatile String lastErrno = null;

    /**
     * Remote versions and sizes come from parseFirmwareInfo, local ones from the latest
     * getLocalFirmwareVersion and getLocalMcuVersion scans; both sets feed the description strings
     * and isSameVersion.
     */
    private int firmwareVersion = 0;
    private int mcuVersion = 0;
    private int localFirmwareVersion = 0;
    private int localMcuVersion = 0;
    private long mcuSize = 0;
    private long firmwareSize = 0;
    private long localMcuSize = 0;
    private long localFirmwareSize = 0;
    /**
     * Length of the partial firmware file found by findPartialFirmware; downloadFirmware uses it
     * as the resume offset.
     */
    private long mFinished = 0;
    /**
     * Set only by parseFirmwareInfo: true when the server's version is strictly newer than the
     * local zip's.
     */
    public boolean firmwareUpdatable = false;
    public boolean mcuUpdatable = false;
    /**
     * Chosen by the caller; startTransferFirmware skips files of a kind whose flag is off, and
     * getLocalFirmwareDescription uses them to choose its label.
     */
    public boolean transferFirmware = false;
    public boolean transferMcu = false;
    /**
     * Checked after every downloaded chunk; abortDownload sets it, and each download clears it
     * only once the server has answered 206.
     */
    private volatile boolean downloadAborted = false;
    public boolean ready = false;
    /**
     * Handshake flags for the camera exchange; each wait method polls one of them every 10 ms, and
     * aborted ends any of those loops early.
     */
    public volatile boolean aborted = false;
    public volatile boolean transferFinished = false;
    public volatile boolean waitingAck = false;
    public volatile boolean transferDataDone = false;
    public volatile boolean fileInfoAcked = false;
    public volatile boolean busy = false;
    public volatile boolean infoReceived = false;
    public volatile boolean upgradeStarted = false;
    public volatile boolean ackOk = false;
    /**
     * Names of the entries unzipFirmware extracted, firmware archive first and MCU archive after,
     * filled through a single running index.
     */
    public String[] extractedFiles = new  String[3];
    /**
     * Resume position per transfer key: the firmware file's own name, or "skymcu.bin" for MCU
     * files. startTransferFirmware unboxes the entry for its key, so setTransferOffset must have
     * stored one first.
     */
    public Map<String, Long> transferOffsets = new LinkedHashMap<>();


    /** Handles the camera's CMD_REMOTE_UPGRADE_ACK replies that SocketService broadcasts. */
    BroadcastReceiver mReceiver = new UpgradeBroadcastReceiver(this);

    public Handler mHandler = new UpgradeHandler(this);

    public AppUpdateManager() {

    }

    /** The update server, host[:port]: the "update_server" setting, the app's own server without it. */
    public static String updateServer() {
        return PreferenceUtil.getString("update_server", "updates.example");
    }

    /**
     * Strips any port so only the host is pinged: "server:8080" splits to "server"; a value
     * without a colon is returned whole.
     */
    public static String updateServerHost() {
        return updateServer().split(":")[0];
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static AppUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (AppUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdateManager();
                }
            }
        }
        return mInstance;
    }

    public void setTransferFirmware(boolean enable) {
        transferFirmware = enable;
    }

    public void setTransferMcu(boolean enable) {
        transferMcu = enable;
    }

    public void startFirmwareDownloadThread() {
        new DownloadFinishedThread(this).start();
    }

    /**
     * Reads the server's JSON array, keeping only the last element's fields, then broadcasts
     * either an update-available action or ACTION_NO_APP_NEW_VERSION. A parse failure leaves
     * userId or hardwareVersion null, which makes isCompatibleDevice false, so an empty or
     * malformed body is reported as no new version.
     */
    private boolean parseAppUpdateInfo(String jsonStr) {
        boolean appUpdateAvailable = false;
        String hardwareVersion = null;
        String softwareVersion = null;
        String userId = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The value is discarded, but getString throws when "device" is missing, which
                // stops the loop before the fields below are read.
                jsonObject.getString("device");
                userId = jsonObject.getString("user_id");
                hardwareVersion = jsonObject.getString("hardware_version");
                softwareVersion = jsonObject.getString("software_version");
                apkName = jsonObject.getString("apk_name");
                // Published in the static field even when the version later proves not to be
                // newer.
                latestAppVersion = softwareVersion;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AppUpdate","jdoe 989");
        // Both checks must pass: the exact user id and hardware version pair, and a software
        // version greater than the installed version code.
        if (isCompatibleDevice(userId, hardwareVersion) && isNewerAppVersion(softwareVersion)) {
            Intent intent = new Intent();
            // The action depends on the connection type that the preceding checkNetwork recorded.
            if (onMobileData) {
                intent.setAction("ACTION_CAN_UPDATE_MOBILE_TYPE");
            } else {
                intent.setAction("ACTION_CAM_UPDATE_APP");
            }
            Log.d("AppUpdate","jdoe 997");
            // The version goes out prefixed, e.g. "build 42" for software_version "42".
            intent.putExtra("version", "build " + softwareVersion);
            mContext.sendBroadcast(intent);
            appUpdateAvailable = true;
        } else {
            Log.d("AppUpdate","jdoe 1004");
            Intent intent = new Intent();
            intent.setAction("ACTION_NO_APP_NEW_VERSION");
            mContext.sendBroadcast(intent);
            appUpdateAvailable = false;
        }
        return appUpdateAvailable;
    }

    /**
     * Null fields mean the JSON was missing or unreadable. Only the literal pair "11" and "13" is
     * accepted; anything else is logged and rejected.
     */
    private boolean isCompatibleDevice(String userId, String hardwareVersion) {
        if (userId == null || hardwareVersion == null) {
            return false;
        }
        if (userId.equals("11") && hardwareVersion.equals("13")) {
            return true;
        } else {
            Log.e("AppUpdate", "wrong update info: user id: " + userId + " hardware version:" + hardwareVersion);
            return false;
        }
    }

    /**
     * Downloads the firmware JSON synchronously with a 5 s connect timeout and hands the body to
     * parseFirmwareInfo. On a non-200 reply the body stays empty, the JSON parse fails inside
     * parseFirmwareInfo, and the result is false with both updatable flags cleared. An I/O error
     * returns false before parsing, so the flags keep whatever the previous call left.
     */
    public boolean canUpdateFirmware() {
        Log.d("AppUpdate", "canUpdateFirmware: ===== ");
        StringBuilder sb = new StringBuilder();
        boolean firmwareAvailable = false;
        try {
            URL url = new URL(firmwareJsonUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    sb.append(new String(data, 0, len, "utf-8"));
                }
                inputStream.close();
                connection.disconnect();
            }
            firmwareAvailable = parseFirmwareInfo(sb.toString()); //解析数据
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return firmwareAvailable;
    }

    /**
     * Clears both updatable flags, takes names, sizes and versions from the last array element,
     * then compares against the local zips. Firmware counts as available when the remote version
     * is at least the local one and as updatable only when strictly newer: remote 5 with a local
     * Firmware.5.zip is available but not updatable. A strictly newer MCU version returns true at
     * once, whatever the firmware result.
     */
    private boolean parseFirmwareInfo(String jsonStr) {
        Log.d("AppUpdate", "checkFirmwareVersion: =====");
        boolean firmwareAvailable = false;
        String softVersion = null;
        String mcuVer = null;
        firmwareUpdatable = false;
        mcuUpdatable = false;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                softVersion = jsonObject.getString("software_version");
                firmwareName = jsonObject.getString("firmware_name");
                firmwareSize = jsonObject.getInt("firmware_size");
                mcuVer = jsonObject.getString("mcu_version");
                mcuName = jsonObject.getString("mcu_name");
                mcuSize = jsonObject.getInt("mcu_size");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (softVersion != null) {
            firmwareVersion = Integer.parseInt(softVersion);
            // getLocalFirmwareVersion rescans the directory on each call, refreshing
            // localFirmwareVersion and localFirmwareSize as a side effect; with no local zip it
            // returns -1, so any remote version counts as newer.
            if (firmwareVersion >= getLocalFirmwareVersion()) {
                if (firmwareVersion > getLocalFirmwareVersion()) {
                    firmwareUpdatable = true;
                }
                firmwareAvailable = true;
            }
        }
        // The MCU comparison has no "equal counts as available" case: an equal MCU version adds
        // nothing to the result.
        if (mcuVer != null) {
            mcuVersion = Integer.parseInt(mcuVer);
            if (mcuVersion > getLocalMcuVersion()) {
                mcuUpdatable = true;
                return true;
            }
        }
        return firmwareAvailable;
    }

    /**
     * Compares the version string as an integer with the installed version code; null means no
     * version was parsed, giving false.
     */
    private boolean isNewerAppVersion(String newVersion) {
        if (newVersion != null) {
            return Integer.parseInt(newVersion) > getVersion();
        }
        return false;
    }

    /**
     * Looks in tempDir for a Firmware.<n>.zip whose number equals the firmwareVersion last parsed,
     * and on a match stores its length in mFinished for downloadFirmware to resume from. The
     * number is the text between the first dot and ".zip": "Firmware.12.zip" gives 12.
     */
    public boolean findPartialFirmware() {
        File dir = new File(tempDir);

        if (dir.isDirectory()) {
            //查询目录下所有文件
            File[] files = dir.listFiles();
            // Scans from the end of the listing; the first match found ends the search.
            for (int i = (files.length - 1); i >= 0; i--) {
                File fileIndex = files[i];
                if (fileIndex.getName().startsWith("Firmware")) {
                    if (fileIndex.getName().endsWith(".zip")) {
                        String vname = fileIndex.getName().substring(fileIndex.getName().indexOf(".") + 1, fileIndex.getName().lastIndexOf(".zip"));
                        int ver = Integer.parseInt(vname);
                        if (ver == firmwareVersion) {
                            mFinished = fileIndex.length();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fetches the apk named by the last parseAppUpdateInfo from baseUrl, with a new ApkDownloader
     * for each call.
     */
    public void downloadApk() {
        new ApkDownloader(mContext).startDownload(baseUrl + apkName, apkName);
    }

    /**
     * Queues the APK with the system DownloadManager, listens for download-complete broadcasts,
     * and starts the package installer once its own download reports success.
     */
    public class ApkDownloader {

        private DownloadManager downloadManager;
        private long downloadId;
        private Context mContext = null;

        public ApkDownloader(Context context) {
            this.mContext = context;
        }

        /**
         * Runs for every download-complete broadcast, but the query is filtered by this
         * downloader's id, so another download finishing only re-reads this one's status. Paused,
         * pending and running states are ignored; success installs and failure shows a toast.
         */
        public void checkDownloadStatus() {
            // 获取下载状态
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        //正在下载，不做任何事情
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        installApk();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Toast.makeText(mContext, R.string.download_failed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
            cursor.close();
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkDownloadStatus();
            }
        };

        private void installApk() {
            File file = new File(Environment.getExternalStoragePublicDirectory("JeepDVR"), apkName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.dorlavia.dvr.qx709.fileprovider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required when starting an activity from a context that may not be an
                // Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                mContext.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(install);
            }
        }

        /**
         * Builds a visible, non-roaming request whose destination is the public JeepDVR directory,
         * removes a leftover file with the same name so installApk finds the new download at the
         * path it expects, then enqueues it and registers the completion receiver. If the app name
         * cannot be loaded the title is left unset.
         */
        public void startDownload(String url, String fileName) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedOverRoaming(false);  //漫游网络是否可以下载
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            try {
                request.setTitle(mContext.getString(R.string.app_name));
            } catch (Exception e) {
                Log.e("AppUpdate", "setTitle failed");
            }
            request.setDescription("Apk Downloading");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir("JeepDVR", fileName);

            File existFile = new File(Environment.getExternalStoragePublicDirectory("JeepDVR"), fileName);
            if (existFile.exists()) {
                existFile.delete();
            }

            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned here is what checkDownloadStatus filters on.
            downloadId = downloadManager.enqueue(request);
            mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Returns the installed version code, read in its long form on Android P and later and
     * truncated to int; without a context, or if the lookup throws, 2 is returned.
     */
    private int getVersion() {
        long ver = 0;
        if (mContext != null) {
            try {
                String packname = mContext.getPackageName();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ver = mContext.getPackageManager().getPackageInfo(packname, 0).getLongVersionCode();
                } else {
                    ver = mContext.getPackageManager().getPackageInfo(packname, 0).versionCode;
                }
            } catch (Exception e) {
                ver = 2;
            }
        } else {
            ver = 2;
        }
        Log.d("jdoe12345", "ver: " + ver);
        return (int) ver;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Finds the highest n among Firmware.<n>.zip files in firmwareDir, records that file's size in
     * localFirmwareSize, and returns n, or -1 when there is none. For example, Firmware.3.zip and
     * Firmware.7.zip give 7 and the size of the second.
     */
    public int getLocalFirmwareVersion() {
        localFirmwareVersion = -1;
        File dir = new File(firmwareDir);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = (files.length - 1); i >= 0; i--) {
                File fileIndex = files[i];
                if (fileIndex.getName().startsWith("Firmware")) {
                    if (fileIndex.getName().endsWith(".zip")) {
                        String vname = fileIndex.getName().substring(fileIndex.getName().indexOf(".") + 1, fileIndex.getName().lastIndexOf(".zip"));
                        int ver = Integer.parseInt(vname);
                        long size = fileIndex.length();
                        Log.d("AppUpdate", "getLocalFirmwareVersion:  ============ " + ver);
                        if (localFirmwareVersion < ver) {
                            localFirmwareVersion = ver;
                            localFirmwareSize = size;
                        }
                    }
                }
            }
        }
        return localFirmwareVersion;
    }

    /**
     * Same scan as getLocalFirmwareVersion, for skymcu.<n>.zip files, filling localMcuVersion and
     * localMcuSize.
     */
    public int getLocalMcuVersion() {
        localMcuVersion = -1;
        File dir = new File(firmwareDir);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = (files.length - 1); i >= 0; i--) {
                File fileIndex = files[i];
                if (fileIndex.getName().startsWith("skymcu")) {
                    if (fileIndex.getName().endsWith(".zip")) {
                        String vname = fileIndex.getName().substring(fileIndex.getName().indexOf(".") + 1, fileIndex.getName().lastIndexOf(".zip"));
                        int ver = Integer.parseInt(vname);
                        Log.d("AppUpdate", "getLocalMcuVersion:  ============ " + ver);
                        long size = fileIndex.length();
                        if (localMcuVersion < ver) {
                            localMcuVersion = ver;
                            localMcuSize = size;
                        }
                    }
                }
            }
        }
        return localMcuVersion;
    }

    /**
     * Labels the remote update as A<firmware> and/or M<mcu>, followed by the formatted total size
     * in brackets. Only the parts flagged updatable are named; when neither is, both appear. For
     * example, firmware 7 and MCU 3 give "A7_M3(" plus the formatted sum of both sizes and ")".
     */
    public String getFirmwareDescription() {
        String str;
        long totalSize = 0;
        if (firmwareUpdatable && mcuUpdatable) {
            totalSize = mcuSize + firmwareSize;
            str = "A" + firmwareVersion + "_M" + mcuVersion;
        } else if (mcuUpdatable) {
            totalSize = mcuSize;
            str = "M" + mcuVersion;
        } else if (firmwareUpdatable) {
            totalSize = firmwareSize;
            str = "A" + firmwareVersion;
        } else {
            totalSize = mcuSize + firmwareSize;
            str = "A" + firmwareVersion + "_M" + mcuVersion;
        }
        str += "(" + Formatter.formatFileSize(mContext, totalSize) + ")";
        return str;
    }

    /**
     * The same label for the local zips, chosen by the transfer flags instead; with neither flag
     * set it falls back to the firmware part alone. Values come from the last
     * getLocalFirmwareVersion and getLocalMcuVersion scans.
     */
    public String getLocalFirmwareDescription() {
        String str;
        long totalSize = 0;
        if (transferFirmware && transferMcu) {
            totalSize = localMcuSize + localFirmwareSize;
            str = "A" + localFirmwareVersion + "_M" + localMcuVersion;
        } else if (transferMcu) {
            totalSize = localMcuSize;
            str = "M" + localMcuVersion;
        } else {
            totalSize = localFirmwareSize;
            str = "A" + localFirmwareVersion;
        }
        str += "(" + Formatter.formatFileSize(mContext, totalSize) + ")";
        return str;
    }

    /**
     * Compares cached fields only, so the local scans and parseFirmwareInfo must have run first;
     * local values start at 0 and become -1 after a scan that finds nothing.
     */
    public boolean isSameVersion() {
        Log.d("AppUpdate", "isSameVersion: ==== local firmware " + localFirmwareVersion + " firmware version " + firmwareVersion);
        Log.d("AppUpdate", "isSameVersion: ==== local mucversion " + localMcuVersion + " mcu version " + mcuVersion);
        return (localFirmwareVersion == firmwareVersion) && (localMcuVersion == mcuVersion);
    }

    /**
     * Only raises the flag; a running download notices it after its current 4 KB chunk. Both
     * downloads reset the flag to false when the server answers 206, so an abort made before that
     * point has no effect.
     */
    public void abortDownload() {
        downloadAborted = true;
    }

    /**
     * The network and polling methods here block, and Android forbids network I/O on the main
     * thread, so each start method runs its helper on a new thread.
     */
    public void startAppUpdateCheck() {
        Thread t = new Thread(new AppUpdateCheckRunnable(this));
        t.start();
    }

    public void startVersionCheckThread() {
        new VersionCheckThread(this).start();
    }

    /**
     * Refreshes the server info, then resumes or starts Firmware.<version>.zip in tempDir with a
     * Range request. Only a 206 reply is accepted; any other code, a full 200 response included,
     * returns false with nothing written. A progress percentage is broadcast after every chunk,
     * and a complete file is moved into firmwareDir.
     */
    public boolean downloadFirmware() {
        if (!canUpdateFirmware()) {
            return false;
        }
        // This temp name matches the pattern findPartialFirmware searches for, which is how an
        // interrupted download is resumed.
        String destFileName = "Firmware." + getFirmwareVersion() + ".zip";
        long finishedSize = 0;
        Log.d("AppUpdate", "FirmwareUpdateCheck: ============ connect dowmload firmware");
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        long totalSize = 0;
        File idxFile = null;
        boolean fileComplete = false;
        try {
            URL url = new URL(dvrUrl + firmwareName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            if (findPartialFirmware()) {
                finishedSize = mFinished;
            }
            // Requests everything from finishedSize on; a 1000-byte partial file asks for
            // "bytes=1000-".
            connection.setRequestProperty("Range","bytes="+ finishedSize + "-");
            if (connection.getResponseCode() == 206) {
                downloadAborted = false;
                // getContentLength is the remaining length, so adding the bytes already on disk
                // gives the full size: 1000 on disk plus 3000 sent is 4000, and if all 3000 arrive
                // in one read the progress is 4000*100/4000 = 100.
                totalSize = connection.getContentLength() + finishedSize;
                Log.d("AppUpdate", "FirmwareUpdateCheck: ============ start download firmware = " + connection.getContentLength());
                idxFile = new File(tempDir, destFileName);
                // Mode "rwd" writes content synchronously to storage, and the seek puts new bytes
                // right after the ones already saved.
                raf = new RandomAccessFile(idxFile, "rwd");
                raf.seek(finishedSize);
                inputStream = connection.getInputStream();
                byte[] data = new byte[1024 * 4];
                int len = -1;
                Intent intent = new Intent();
                intent.setAction("ACTION_UPDATE_FIRMWARE_DOWNLOAD_PROGRESS");
                while ((len = inputStream.read(data)) != -1) {
                    Log.d("AppUpdate", "FirmwareUpdateCheck: =========== len = " + len);
                    raf.write(data, 0, len);
                    finishedSize += len;
                    intent.putExtra("finished", (int) (finishedSize * 100 / totalSize));
                    mContext.sendBroadcast(intent);
                    Log.d("AppUpdate", "FirmwareUpdateCheck: =========== finished " + finishedSize + " " + finishedSize * 100 / totalSize);
                    if (downloadAborted) {
                        Log.d("AppUpdate", "FirmwareUpdateCheck: ============= stop download");
                        closeConnection(connection, raf, inputStream);
                        return false;
                    }
                }
                Log.d("AppUpdate", "FirmwareUpdateCheck: ============ download end");
                closeConnection(connection, raf, inputStream);
                // A stream that ends early leaves the partial file in tempDir, where the next call
                // can resume it.
                fileComplete = finishedSize == totalSize;
                if (fileComplete) {
                    moveToFirmwareDir(idxFile);
                }
                // Left true after the attempt; the next download resets it when its 206 arrives.
                downloadAborted = true;
                return fileComplete;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadAborted = true;
        } catch (IOException e) {
            e.printStackTrace();
            downloadAborted = true;
        }
        return fileComplete;
    }

    public void startDelayedUpdateCheck() {
        Thread t = new Thread(new DelayedUpdateCheckRunnable(this));
        t.start();
    }

    /**
     * Same flow as downloadFirmware for the MCU archive, saved as skymcu.<mcuVersion>.zip. No
     * partial file is looked up: the Range always starts at 0 and writing begins at the start of
     * the file.
     */
    public boolean downloadMcuFirmware() {
        if (!canUpdateFirmware()) {
            return false;
        }
        String suffix = "" + mcuVersion;
        long finishedSize = 0;
        Log.d("AppUpdate", " ============ connect dowmload mcu");
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        long totalSize = 0;
        File idxFile = null;
        boolean fileComplete = false;
        try {
            URL url = new URL(dvrUrl + mcuName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range","bytes="+ finishedSize + "-");
            if (connection.getResponseCode() == 206) {
                downloadAborted = false;
                totalSize = connection.getContentLength() + finishedSize;
                Log.d("AppUpdate", "============ start download mcu = " + connection.getContentLength());
                idxFile = new File(tempDir, "skymcu." + suffix + ".zip");
                raf = new RandomAccessFile(idxFile, "rwd");
                inputStream = connection.getInputStream();
                byte[] data = new byte[1024 * 4];
                int len = -1;
                Intent intent = new Intent();
                intent.setAction("ACTION_UPDATE_FIRMWARE_DOWNLOAD_PROGRESS");
                while ((len = inputStream.read(data)) != -1) {
                    Log.d("AppUpdate", "FirmwareUpdateCheck: =========== len = " + len);
                    raf.write(data, 0, len);
                    finishedSize += len;
                    intent.putExtra("finished", (int) (finishedSize * 100 / totalSize));
                    mContext.sendBroadcast(intent);
                    Log.d("AppUpdate", "FirmwareUpdateCheck: =========== finished " + finishedSize + " " + finishedSize * 100 / totalSize);
                    if (downloadAborted) {
                        Log.d("AppUpdate", "FirmwareUpdateCheck: ============= stop download");
                        closeConnection(connection, raf, inputStream);
                        return false;
                    }
                }
                Log.d("AppUpdate", "FirmwareUpdateCheck: ============ download end");
                closeConnection(connection, raf, inputStream);
                fileComplete = finishedSize == totalSize;
                if (fileComplete) {
                    moveToFirmwareDir(idxFile);
                }
                downloadAborted = true;
                return fileComplete;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadAborted = true;
        } catch (IOException e) {
            e.printStackTrace();
            downloadAborted = true;
        }
        return fileComplete;
    }

    public void startUpgradeThread() {
        new UpgradeThread(this).start();
    }

    /**
     * Extracts the highest local Firmware zip and then the highest skymcu zip into firmwareDir,
     * skipping either when its scan finds none. A failing entry, including one rejected by
     * ensureInsideDir, stops that archive and makes the result false, but the next archive is
     * still processed. An error opening an archive jumps to the outer catch, which skips
     * everything left.
     */
    public boolean unzipFirmware() {
        ZipInputStream zin;
        boolean unzipSuccess = true;
        try {
            int nameIdx = 0;
            // getLocalFirmwareVersion is called again for the path, rescanning the directory; it
            // returns -1 with no zip, so the check also skips version 0.
            if (getLocalFirmwareVersion() > 0) {
                String zipFilePath = firmwareDir + "/Firmware." + getLocalFirmwareVersion() + ".zip";

                Log.d("AppUpdate", "Unzip: ___" + zipFilePath);
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
                ZipEntry zipEntry;
                while ((zipEntry = zin.getNextEntry()) != null) {
                    Log.d("AppUpdate", "Unzip =" + zipEntry);
                    try {
                        byte buf[] = new byte[4096];
                        int size;
                        String zipEntryName = zipEntry.getName();
                        File outputFile = new File(firmwareDir + "/" + zipEntryName);
                        ensureInsideDir(outputFile, firmwareDir);
                        // nameIdx runs across both archives while extractedFiles holds three
                        // names, so a fourth entry in total throws here and counts as a failed
                        // unzip.
                        extractedFiles[nameIdx ++]= zipEntryName;
                        File parent = new File(outputFile.getParent());
                        if (!parent.exists()) {
                            Log.d("AppUpdate", "Unzip: mkdir");
                            parent.mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);    //输出文件的输出流
                        BufferedOutputStream outBufferStream = new BufferedOutputStream(fileOutputStream, 4096);    //用输出流创建带缓冲区的输出流

                        while ((size = zin.read(buf, 0, 4096)) != -1) {
                            outBufferStream.write(buf, 0, size);
                        }
                        outBufferStream.flush();//将缓存中的数据写入到磁盘里面去
                        outBufferStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        unzipSuccess = false;
                        break;
                    }
                }
                zin.close();
            }

            // Runs even when the firmware part failed, since unzipSuccess is only checked at the
            // end.
            if (getLocalMcuVersion() > 0) {
                String zipFilePath = firmwareDir + "/skymcu." + getLocalMcuVersion() + ".zip";

                Log.d("AppUpdate", "Unzip: ___" + zipFilePath);
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
                ZipEntry zipEntry;
                while ((zipEntry = zin.getNextEntry()) != null) {
                    Log.d("AppUpdate", "Unzip =" + zipEntry);
                    try {
                        byte buf[] = new byte[4096];
                        int size;
                        String zipEntryName = zipEntry.getName();
                        File outputFile = new File(firmwareDir + "/" + zipEntryName);
                        ensureInsideDir(outputFile, firmwareDir);
                        extractedFiles[nameIdx ++]= zipEntryName;
                        File parent = new File(outputFile.getParent());
                        if (!parent.exists()) {
                            Log.d("AppUpdate", "Unzip: mkdir");
                            parent.mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);    //输出文件的输出流
                        BufferedOutputStream outBufferStream = new BufferedOutputStream(fileOutputStream, 4096);    //用输出流创建带缓冲区的输出流
                        while ((size = zin.read(buf, 0, 4096)) != -1) {

                            outBufferStream.write(buf, 0, size);
                        }
                        outBufferStream.flush();    //将缓存中的数据写入到磁盘里面去
                        outBufferStream.close();    //关闭输出缓冲流
                    } catch (Exception e) {
                        e.printStackTrace();
                        unzipSuccess = false;
                        break;
                    }
                }
                zin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            unzipSuccess = false;
        }
        return unzipSuccess;
    }

    /**
     * Streams one file from firmwareDir to the camera in 3800-byte chunks, each sent with its own
     * CRC32 and length and followed by a wait for the ack. The file name picks the key used in the
     * messages and in transferOffsets; a file of a kind whose transfer flag is off returns true
     * untouched. Afterwards it sends TRANSFER_DATA_FINISH, or TRANSFER_DATA_ABORT when bytes are
     * missing, then waits for transferDataDone and succeeds unless aborted was raised.
     */
    public boolean startTransferFirmware(String fileName) {
        Log.d("AppUpdate", "startTransferFirmware: ========== start transfer firmware");
        String subFolder = fileName;
        transferDataDone = false;
        try {
            File fileIndex = new File(firmwareDir + "/" + fileName);
            // MCU binaries all share the key "skymcu.bin"; firmware .img and .verify files keep
            // their own name; anything else uses the null key.
            if (fileName.startsWith("skymcu") && fileName.endsWith(".bin")) {
                subFolder = "skymcu.bin";
                if (!transferMcu) {
                    return true;
                }
            } else if (fileName.startsWith("Firmware") && (fileName.endsWith(".img") || fileName.endsWith(".verify"))) {
                if (!transferFirmware) {
                    return true;
                }
            } else {
                subFolder = null;
            }

            FileInputStream inputStream = new FileInputStream(fileIndex);
            // Resumes at the stored offset, and the same value seeds finishedSize so the
            // percentage covers the whole file. A 10000-byte file sent from offset 0 goes out as
            // 3800, 3800 and 2400 bytes, reporting 38, 76 and 100.
            inputStream.skip(transferOffsets.get(subFolder));
            long totalSize = fileIndex.length();
            Log.d("AppUpdate", "startTransferFirmware: ====== file len = " + totalSize);
            CRC32 crc32 = new CRC32();
            long crc = 0;
            byte[] data = new byte[3800];
            int len = -1;
            long finishedSize = 0;
            finishedSize += transferOffsets.get(subFolder);
            Intent intent = new Intent();
            intent.setAction("ACTION_FIRMWARE_TRANSFER_PROGRESS");
            while ((len = inputStream.read(data)) != -1) {
                // The CRC covers this chunk alone, so it is reset before each one.
                crc32.reset();
                crc32.update(data, 0, len);
                crc = crc32.getValue();
                finishedSize += len;
                Log.d("AppUpdate", "startTransferFirmware: ========== " + finishedSize + " finish = " + finishedSize * 100 / totalSize);
                // Raised before sending, so an ack that arrives quickly still clears it and
                // waitForAck returns.
                waitingAck = true;
                mSocketService.sendBinary("CMD_REMOTE_UPGRADE TRANSFER_DATA_START FILENAME:" + subFolder + " CRC:" + crc + " DATA_LEN:" + len + " DATA:", data, len);
                intent.putExtra("finished", (int) (finishedSize * 100 / totalSize));
                mContext.sendBroadcast(intent);
                waitForAck();
                if (!ackOk) {
                    // Only a CRC error is retried, with up to three resends of the same chunk; any
                    // other failure, or three failed resends, ends the loop with bytes missing.
                    if (lastErrno.equals("ERRNO_CRC_ERROR")) {
                        for (int i = 0; i < 3; i++) {
                            waitingAck = true;
                            mSocketService.sendBinary("CMD_REMOTE_UPGRADE TRANSFER_DATA_START FILENAME:" + subFolder + " CRC:" + crc + " DATA_LEN:" + len + " DATA:", data, len);
                            waitForAck();
                            if (ackOk) {
                                break;
                            }
                        }
                    }
                    if (!ackOk) {
                        break;
                    }
                }
            }
            inputStream.close();
            // A loop that ended early leaves finishedSize short of the file length, which selects
            // the abort message.
            if (finishedSize == totalSize) {
                mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_DATA_FINISH FILENAME:" + subFolder, false);
                Log.d("AppUpdate", "startTransferFirmware: ========== transfer data finished  ====== !!!!!!!!!!!!!!!!!");
            } else {
                mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_DATA_ABORT FILENAME:" + subFolder, false);
                Log.d("AppUpdate", "startTransferFirmware: ========== transfer data failed ====== ");
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // transferDataDone was cleared at entry, so this waits until it is set again after this
        // file's finish message, or until aborted is raised.
        waitForTransferDataDone();
        return !aborted;
    }

    /**
     * Resolves both paths canonically, so ".." segments are resolved, and requires the entry to
     * lie strictly inside baseDir: an entry "../x.img" resolves to firmwareDir's parent and
     * throws. The appended separator also stops a sibling directory matching by prefix, since
     * "/a/Firmware2/x" starts with "/a/Firmware" but not with "/a/Firmware/".
     */
    private static void ensureInsideDir(File file, String baseDir) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + file.getPath());
        }
    }

    /**
     * Renames the download into firmwareDir under the same name, then deletes the source: after a
     * successful rename nothing is left to delete, and if renameTo returns false the downloaded
     * file is removed.
     */
    private void moveToFirmwareDir(File idxFile) {
        try {
            File destFile = new File(firmwareDir, idxFile.getName());
            idxFile.renameTo(destFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        idxFile.delete();
    }

    /**
     * Accepts nulls so it can run whatever stage the download reached.
     */
    private void closeConnection(HttpURLConnection connection, RandomAccessFile raf, InputStream inputStream) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
            if (raf != null) {
                raf.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow setContext, which registered the receiver.
     */
    public void unregisterUpdateReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Only the first call takes effect. It puts tempDir on external storage when mounted,
     * otherwise under the app's files directory, creates both directories, registers mReceiver for
     * the camera's ack actions and socket disconnects, and points the four server URLs at the
     * debug or release paths of updateServer().
     */
    public void setContext(Context context) {
        if (mContext != null)
            return;
        mContext = context;
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "JeepDVR/.tmp";
        } else {
            tempDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "JeepDVR/.tmp";
        }
        Log.d("LogcatHelper", "init: ============ path = " + tempDir);

        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(firmwareDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        IntentFilter filter = new IntentFilter();
        // Intent actions are matched exactly, so each string here must equal the action
        // SocketService broadcasts character for character.
        filter.addAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_FINISH");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK FILE_INFO_GET");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK UPGRADE_START ERRNO");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK UPGRADE_FINISH");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_START");
        filter.addAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_FINISH ");
        filter.addAction("SOCKET_DISCONNECT");
        mContext.registerReceiver(mReceiver, filter);
        String server = "http://" + updateServer();
        // A debuggable build reads from the debug paths and the debug JSON name; any other build
        // uses release.
        if (isDebug(mContext)) {
            updateJsonUrl = server + "/download/QX709/debug/JeepDVR_debug.json";
            baseUrl = server + "/download/QX709/debug/";
            dvrUrl = server + "/download/QX709/debug/dvr/";
            firmwareJsonUrl = server + "/download/QX709/debug/dvr/Firmware.json";
        } else {
            updateJsonUrl = server + "/download/QX709/release/JeepDVR.json";
            baseUrl = server + "/download/QX709/release/";
            dvrUrl = server + "/download/QX709/release/dvr/";
            firmwareJsonUrl = server + "/download/QX709/release/dvr/Firmware.json";
        }
        Log.d("AppUpdate", "debug " + isDebug(mContext) + " print UpdateJsonUrl " + updateJsonUrl);

    }

    /**
     * Marks success, tells the UI and closes the camera transfer socket.
     */
    public void onFirmwareTransferFinished() {
        transferFinished = true;
        Intent intent = new Intent("ACTION_FIRMWARE_TRANSFER_FINISHED");
        mContext.sendBroadcast(intent);
        mSocketService.closeTransferSocket();
    }

    /**
     * Tells the camera to abort the upgrade, broadcasts ACTION_START_RECORDING and sends the
     * on-key respond command, then passes the error string to the UI and closes the transfer
     * socket.
     */
    public void onFirmwareTransferFailed(String error) {
        transferFinished = false;

        mSocketService.sendTransfer("CMD_REMOTE_UPGRADE UPGRADE_ABORT", false);

        Intent intent = new Intent();
        intent.setAction("ACTION_START_RECORDING");
        mContext.sendBroadcast(intent);
        mSocketService.sendTransfer("CMD_Control_Onkey_Respond:On", false);

        intent = new Intent("ACTION_FIRMWARE_TRANSFER_FAILED");
        intent.putExtra("error", error);
        mContext.sendBroadcast(intent);
        mSocketService.closeTransferSocket();
    }

    /**
     * Checks whether the first len bytes of the local file have the CRC32 the camera reported;
     * with len 3800 that is the CRC of the first transfer chunk. A missing file or a read error
     * gives false.
     */
    public boolean verifyFileInformation(String fileName, int len, long crc) {
        File fileIndex = new File(firmwareDir + "/" + fileName);
        if(fileIndex.exists()) {
            try {
                CRC32 crc32 = new CRC32();
                byte[] data = new byte[len];
                FileInputStream inputStream = new FileInputStream(fileIndex);
                inputStream.read(data, 0, len);
                crc32.update(data, 0, data.length);
                long checksum = crc32.getValue();
                Log.d("AppUpdate", "verifyFileInformation: local crc = " + checksum);
                return crc == checksum;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like the other wait methods: polls every 10 ms with no time limit, so only the flag itself
     * or aborted ends it, and an interrupt is logged and polling continues.
     */
    private void waitForTransferDataDone() {
        while (!transferDataDone) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public void waitForFileInfoAck() {
        while (!fileInfoAcked) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void waitWhileBusy() {
        while (busy) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void waitForInfoReceived() {
        while (!infoReceived) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the application is built debuggable.
     */
    private boolean isDebug(Context context) {
        try {
            // setContext uses this result to choose the debug or release URLs.
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.e("AppUpdate", "judge isDebug failed");
            return false;
        }
    }

    public void waitForUpgradeStart() {
        while (!upgradeStarted) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On abort ackOk is forced false, so the sender treats the chunk as failed and stops.
     */
    private void waitForAck() {
        while (waitingAck) {
            try {
                Thread.sleep(10);
                if (aborted) {
                    ackOk = false;
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key must be the one startTransferFirmware derives from the file name, e.g. "skymcu.bin"
     * for MCU files.
     */
    public void setTransferOffset(String fileName, long offset) {
        transferOffsets.put(fileName, offset);
    }


    /**
     * Checks whether the network can be used for updates. On Wi-Fi the update
     * host is pinged; on mobile data the connection is accepted and flagged.
     */
    public static boolean checkNetwork() {
        // Clears onMobileData on each call. On Wi-Fi the host is pinged once with a 3 s deadline
        // and a timer destroys the ping after 5 s so waitFor cannot hang; exit status 0 means
        // reachable. Other network types, no connection, or an interrupted ping return false.
        boolean networkAvailable = false;
        onMobileData = false;
        // Uses the static context, so setContext must have run or this call fails.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        Log.d("AppUpdate", "onClick: ============= info " + info);
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                try {
                    Process process = Runtime.getRuntime().exec("ping -c 1 -w 3 " + updateServerHost());
                    // 用ping的状态值，判断是否上网
                    Timer timer = new Timer();
                    ProcessKillTask killTask = new ProcessKillTask(process);
                    timer.schedule(killTask, 5 * 1000);
                    int status = process.waitFor();
                    timer.cancel();
                    Log.d("AppUpdate", "checkWifi: ===== status = " + status);
                    if (status == 0) {
                        networkAvailable = true;
                    }
                    process.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                onMobileData = true;
                networkAvailable = true;
            }
        }
        return networkAvailable;
    }

    /**
     * Blocks on checkNetwork, then fetches the update JSON and lets parseAppUpdateInfo broadcast
     * the result. Without a network it broadcasts ACTION_CAN_NOT_UPDATE_APP and returns false; a
     * non-200 reply leaves the body empty, which parseAppUpdateInfo reports as no new version.
     */
    public boolean fetchAppUpdateInfo() {
        if (!checkNetwork()) {
            Log.d("AppUpdate", "AppUpdateConnectionGet: =========== can not connect to app update");
            Intent intent = new Intent();
            intent.setAction("ACTION_CAN_NOT_UPDATE_APP");
            mContext.sendBroadcast(intent);
            return false;
        }
        boolean appUpdateAvailable = false;
        StringBuilder sb = new StringBuilder();

        try {
            Log.d("AppUpdate", "jdoe 936");
            URL url = new URL(updateJsonUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            Log.d("AppUpdate", "jdoe 940");
            connection.connect();
            Log.d("AppUpdate", "jdoe 943");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d("AppUpdate", "jdoe 945");
                InputStream inputStream = connection.getInputStream();
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    sb.append(new String(data, 0, len, "utf-8"));
                }
                inputStream.close();
            }
            Log.d("AppUpdate", "jdoe 956");
            appUpdateAvailable = parseAppUpdateInfo(sb.toString()); //解析数据
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("AppUpdate", "jdoe 965");
        return appUpdateAvailable;
    }
}
