/*
 * Screen that offers three update paths: a local firmware upgrade on the connected camera, a
 * remote firmware download, and an app update. Each path opens OperateTipActivity with a tipType
 * and passes that same number as the request code, so onActivityResult routes on the request code.
 * It reads the boolean "val" extra to decide whether to send a socket command, start a check
 * thread, start the firmware download or download the APK. A receiver for socket-disconnect and
 * background broadcasts is registered in onCreate and unregistered in onDestroy. When the
 * launching intent's "type" extra asks for it, onCreate also posts a download or transfer message
 * to its handler one second later.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.Timer;

public class FirmwareUpdate extends BaseActivity implements View.OnClickListener {
    static final String TAG = "FirmwareUpdate";
    private  LinearLayout llLocal;
    private  LinearLayout llRemote;
    private  LinearLayout llAppUpdate;
    private LinearLayout btn_back;
    /**
     * Message codes that onCreate posts to mHandler after 1000 ms, chosen by the launching
     * intent's "type" extra.
     */
    private static final int MSG_START_DOWNLOAD = 1;
    private static final int MSG_START_TRANSFER = 2;
    /**
     * Values compared against the "type" extra in onCreate; any other value, or none, starts
     * nothing.
     */
    public static final String TYPE_FIRMWARE_UPDATE = "firmware_update";
    public static final String TYPE_FIRMWARE_TRANSFER = "firmware_transfer";

    static final String ACTION_CHECKED_NEW_VERSION = "ACTION_CHECKED_NEW_VERSION";
    static final String ACTION_CHECKED_SAME_VERSION = "ACTION_CHECKED_SAME_VERSION";
    static final String ACTION_CHENKED_WIFI_CAN_NOT_USE = "ACTION_CHENKED_WIFI_CAN_NOT_USE";
    static final String ACTION_UNCHECKED_NEW_VERSION = "ACTION_UNCHECKED_NEW_VERSION";

    /**
     * Assigned from AppUpdateManager.getInstance() in onCreate and read when request 22 is
     * confirmed.
     */
    AppUpdateManager mAppUpdate = null;

    private SocketService mSocketService = SocketService.getInstance();
    BroadcastReceiver mReceiver = new FirmwareExitReceiver(this);
    private Handler mHandler = new FirmwareUpdateHandler(this);

    public static final String ACTION_MODIFY_UPDATE_CHECK_STATUS = "No_prompt";
    private ToggleButton mAutoCheckUpdate;
    /**
     * Static, so getCheckUpdateStatus can read it without an activity instance; this class itself
     * never changes it from false.
     */
    public static boolean mIsAutoCheckUpdate = false;

    /**
     * Blocks the calling thread while it pings the update server host once, and returns true only
     * when ping exits with status 0. A FirmwareProcessKillTask holding the process is scheduled
     * for 5000 ms and cancelled as soon as waitFor returns. An IOException or InterruptedException
     * leaves the result false.
     */
    final boolean checkWifi() {
        boolean reachable = false;
        Process process;

        try {
            // -c 1 sends a single packet and -w 3 gives ping a three-second deadline, which is
            // shorter than the 5000 ms timer below.
            process = Runtime.getRuntime().exec("ping -c 1 -w 3 " + AppUpdateManager.updateServerHost());
            Timer timer = new Timer();
            timer.schedule(new FirmwareProcessKillTask(this, process), 5000);

            int status = process.waitFor();
            timer.cancel();
            Log.d(TAG, "checkWifi: ===== status = " + status);
            if (status == 0)
                reachable = true;

            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return reachable;

    }
    /**
     * Runs the check on its own thread, so the click or result callback returns at once. isRemote
     * is true on the Wi-Fi path and false after mobile data is confirmed.
     */
    private void checkUpdate(boolean isRemote){
        UpdateCheckThread thread = new UpdateCheckThread(this, isRemote);
        thread.start();
    }

    public static boolean getCheckUpdateStatus() {
        return  mIsAutoCheckUpdate;
    }
    /**
     * tipType 5 is used while a camera is connected, and 30 (no connection) when none is.
     */
    private  void localUpdate() {
        if (AppConstants.hostAddress != null) {
            Intent intent = new Intent(this, OperateTipActivity.class);
            intent.putExtra("tipType", 5);
            // Only request 5 is handled in onActivityResult, so whatever the no-connection tip
            // (30) returns is ignored.
            startActivityForResult(intent, 5);
        } else {
            Intent intent = new Intent(this, OperateTipActivity.class);
            intent.putExtra("tipType", 30);
            startActivityForResult(intent, 30);
        }
    }
    /**
     * Branches on the active network. Wi-Fi shows tip 22 and starts the remote check immediately.
     * Mobile shows tip 21 and waits for confirmation. No active network shows tip 20. A network
     * that exists but is not connected, or is of another type, gets no response at all.
     */
    private void remoteUpdate() {
        ConnectivityManager cm  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        Log.d(TAG, "onClick: ============= info " + info);
        if ((info != null) && (info.isConnected())) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 22);
                startActivityForResult(intent, 22);
                checkUpdate(true);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 21);
                startActivityForResult(intent, 21);
            }
        } else if (info == null) {
            Intent intent = new Intent(this, OperateTipActivity.class);
            intent.putExtra("tipType", 20);
            startActivityForResult(intent, 20);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any tip that returns without a data intent is dropped here, whatever its result code.
        if (data == null) {
            return;
        }

        /* get operate result */
        if(5 == requestCode) {
            // Unlike the other branches, request 5 ignores resultCode and treats a missing "val"
            // as true. So data with no extras still sends CMD_SYSTEM_UPGRADE.
            boolean operate = data.getBooleanExtra("val", true);

            if (operate) {
                mSocketService.sendCommand("CMD_SYSTEM_UPGRADE", false);
            }
        } else if (21 == requestCode && 3 == resultCode) {
            // Confirming mobile-data use leads to the same tip 22 as Wi-Fi, with
            // checkUpdate(false). That tip's result then comes back through the request-22 branch
            // below.
            boolean operate = data.getBooleanExtra("val", false);

            if (operate) {
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 22);
                startActivityForResult(intent, 22);
                checkUpdate(false);
            }
        } else if (22 == requestCode && 3 == resultCode) {
            boolean operate = data.getBooleanExtra("val", false);

            if (operate) {
                // When the versions match, tip 28 is shown and its result is not handled.
                // Otherwise tip 23 is shown while the firmware download thread starts.
                if (mAppUpdate.isSameVersion()) {
                    Log.d(TAG, "onActivityResult: ============ the same version");
                    Intent tipIntent = new Intent(this, OperateTipActivity.class);
                    tipIntent.putExtra("tipType", 28);
                    startActivityForResult(tipIntent, 28);
                } else {
                    Intent intent = new Intent(this, OperateTipActivity.class);
                    intent.putExtra("tipType", 23);
                    startActivityForResult(intent, 23);
                    mAppUpdate.startFirmwareDownloadThread();
                }
            }
        } else if (24 == requestCode && 3 == resultCode) {
            boolean operate = data.getBooleanExtra("val", false);
            if (operate) {
                // Runs only when the app-update tip opened from onClick returns resultCode 3 with
                // "val" true.
                AppUpdateManager.getInstance().downloadApk();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.local:
                localUpdate();
                break;
            case R.id.remote:
                remoteUpdate();
                break;
            case R.id.app_update:
                Intent intent = new Intent(this, OperateTipActivity.class);
                intent.putExtra("tipType", 24);
                startActivityForResult(intent, 24);
                // The app update check starts while tip 24 is shown. downloadApk runs only after
                // request 24 is confirmed.
                AppUpdateManager.getInstance().startAppUpdateCheck();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_update);
        // Register the action
        IntentFilter actionFilter = new IntentFilter();
        // The receiver gets these two actions only between this registration and the matching
        // unregister in onDestroy.
        actionFilter.addAction("SOCKET_DISCONNECT");
        actionFilter.addAction("app_enter_background");
        this.registerReceiver(mReceiver,actionFilter);

        llLocal = (LinearLayout) findViewById(R.id.local);
        llRemote = (LinearLayout) findViewById(R.id.remote);
        llAppUpdate = (LinearLayout) findViewById(R.id.app_update);

        btn_back = (LinearLayout)findViewById(R.id.language_back);
        btn_back.setOnClickListener(new FirmwareUpdateCloseListener(this));

        mAutoCheckUpdate = (ToggleButton)findViewById(R.id.auto_update_button);
        mAutoCheckUpdate.setOnCheckedChangeListener(new AutoUpdateCheckListener(this));

        llLocal.setOnClickListener(this);
        llRemote.setOnClickListener(this);
        llAppUpdate.setOnClickListener(this);

        mAppUpdate = AppUpdateManager.getInstance();
        /* check if enter firmware update or transfer */
        String type = getIntent().getStringExtra("type");
        // For "firmware_update", tip 23 is shown and MSG_START_DOWNLOAD fires after 1000 ms. For
        // "firmware_transfer", tip 26 is shown and MSG_START_TRANSFER fires after 1000 ms.
        if (null != type) {
            if (TYPE_FIRMWARE_UPDATE.equals(type)) {
                Intent intent = new Intent(getApplication(), OperateTipActivity.class);
                intent.putExtra("tipType", 23);
                startActivityForResult(intent, 23);
                mHandler.sendEmptyMessageDelayed(MSG_START_DOWNLOAD, 1000);
            } else if (TYPE_FIRMWARE_TRANSFER.equals(type)) {
                Intent intent = new Intent(getApplication(), OperateTipActivity.class);
                intent.putExtra("tipType", 26);
                startActivityForResult(intent, 26);
                mHandler.sendEmptyMessageDelayed(MSG_START_TRANSFER, 1000);
            }
        }

        /* if disable prompt before */
        if (1 == MainActivity.getUpdateTipStatus("app")) {
            mAutoCheckUpdate.setChecked(false);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered after the activity
        // is destroyed would leak it.
        unregisterReceiver(mReceiver);
    }

}
