/*
 * Turns broadcast actions into changes to MainActivity. onReceive compares the action with each
 * name in one if/else chain, runs at most one branch, and does nothing for an action no branch
 * matches. Each branch reads and writes the activity's fields and MainActivity's static flags,
 * such as mType, mIsVisible, the connection flags and the fragment references. Connection loss and
 * SD card events reset fragments and send further broadcasts. A settings reply carrying the camera
 * time and version can correct the camera clock and schedule an update prompt. Several branches
 * delay their work through mHandler or mTimer.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

class MainActivityReceiver extends BroadcastReceiver {
    /**
     * Every branch works through this activity; the receiver holds no state of its own.
     */
    final MainActivity mainActivity;

    MainActivityReceiver(MainActivity mainactivity)
    {
        super();
        mainActivity = mainactivity;
    }

    /**
     * All actions are matched with equals, except CMD_RECORD_FINISH_ONE, which is matched with
     * contains.
     */
    public void onReceive(Context context, Intent intent)
    {
        Log.d("MainActivity", "onReceive, intent.getAction(): " + intent.getAction());
        if("IPCAMERASETTING_DISABLE_UI".equals(intent.getAction()))
        {
            // The four enable and disable actions are passed straight to MainActivity methods with
            // no checks.
            mainActivity.ipCameraSettingDisableUI();
        } else
        if("IPCAMERASETTING_ENABLE_UI".equals(intent.getAction()))
        {
            mainActivity.ipCameraSettingEnableUI();
        } else
        if("DOWNLOAD_FRAMENT_DISABLE_UI".equals(intent.getAction()))
        {
            mainActivity.downloadFragmentDisableUI();
        } else
        if("DOWNLOAD_FRAMENT_ENABLE_UI".equals(intent.getAction()))
        {
            mainActivity.downloadFragmentEnableUI();
        } else
        if("CHECK_RECORDING".equals(intent.getAction()))
        {
            // When mType is not 8, the request is always sent again as ACTION_START_RECORDING.
            // When mType is 8, it is sent only while the activity is not visible.
            if(mainActivity.mType != 8)
            {
                Intent startRecording = new Intent();
                startRecording.setAction("ACTION_START_RECORDING");
                mainActivity.sendBroadcast(startRecording);
            } else
            if(!mainActivity.mIsVisible)
            {
                Intent startRecording = new Intent();
                startRecording.setAction("ACTION_START_RECORDING");
                mainActivity.sendBroadcast(startRecording);
            }
        } else
        {
            if("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
            {
                // Wi-Fi changes are ignored until cameraFragment exists.
                if(mainActivity.cameraFragment == null)
                {
                    return;
                }
                if("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
                {
                    // A missing networkInfo extra ends the branch with no effect, and any state
                    // other than CONNECTED returns at the else below.
                    Parcelable parcelable = intent.getParcelableExtra("networkInfo");
                    boolean connected = false;
                    if(parcelable != null)
                    {
                        NetworkInfo networkInfo = (NetworkInfo)parcelable;
                        if(networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
                        {
                            connected = true;
                        }
                        Log.d("MainActivity", "STATE_CHANGE : " + networkInfo.getDetailedState());
                        if(connected)
                        {
                            // After a manual disconnect, set in mManualDisCon, a new connection
                            // triggers nothing here.
                            if(!mainActivity.mManualDisCon)
                            {
                                WifiManager wifiManager = (WifiManager)mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                // The SSID is only logged.
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                Log.d("MainActivity", "STATE_CHANGE : " + networkInfo.getDetailedState() + " " + wifiInfo.getSSID());
                                // When mType is 10 and the activity is visible, the main tab is
                                // selected before the delayed task is posted.
                                if(10 == mainActivity.mType && mainActivity.mIsVisible)
                                {
                                    mainActivity.clickTabMainLayout(false);
                                }
                                // WifiStateDelayTask, built with this receiver, runs on mHandler
                                // 2000 ms later; each CONNECTED broadcast posts its own task.
                                mainActivity.mHandler.postDelayed(new WifiStateDelayTask(this), 2000L);
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                } else
                {
                    return;
                }
            } else
            if("SOCKET_DISCONNECT".equals(intent.getAction()))
            {
                // mConnectFlag makes the reset run once, because it is cleared at once. A repeated
                // SOCKET_DISCONNECT does nothing until the flag is true again.
                if(mainActivity.mConnectFlag)
                {
                    HudToast.createHud(mainActivity.getApplicationContext(), 0, mainActivity.getString(R.string.connect_broken), 100).show();
                    mainActivity.mConnectFlag = false;
                    // Records a disconnect that arrived while the activity was hidden but the app
                    // was in the foreground. Once app_enter_background has set
                    // mIsPressHomeDisConnect, the disconnect is not recorded.
                    if(!mainActivity.mIsVisible && !mainActivity.mIsPressHomeDisConnect && MainApplication.getInstance().inForeground)
                    {
                        mainActivity.mIsReceiveDisConnect = true;
                    }
                    // Lists are cleared through an ACTION_CLEAR_LIST broadcast of type "all" sent
                    // from the Application context; then each fragment that exists resets its own
                    // view.
                    Intent clearList = new Intent();
                    clearList.setAction("ACTION_CLEAR_LIST");
                    clearList.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(clearList);
                    if(mainActivity.cameraFragment != null)
                    {
                        mainActivity.cameraFragment.disconCurDvr(false);
                    }
                    if(mainActivity.settingFragment != null)
                    {
                        mainActivity.settingFragment.initShowItem(false);
                    }
                    if(mainActivity.albumFragment != null)
                    {
                        mainActivity.albumFragment.refreshFile();
                    }
                    if(mainActivity.downloadFragment != null)
                    {
                        mainActivity.downloadFragment.refresh(mainActivity.downloadFragment.getDownLoadType());
                    }
                    if(mainActivity.loadingShowFragment != null)
                    {
                        mainActivity.loadingShowFragment.reciveCancle(false);
                        // refresh receives the static isUpdateList flag, which
                        // app_enter_background sets to true.
                        mainActivity.loadingShowFragment.refresh(MainActivity.isUpdateList);
                    }
                    // Only mType 1, 2 and 3 change the title; any other type keeps the current
                    // dvrName text.
                    if(1 == mainActivity.mType)
                    {
                        mainActivity.dvrName.setText(R.string.main_settting);
                    } else
                    if(2 == mainActivity.mType)
                    {
                        mainActivity.dvrName.setText(R.string.no_connect);
                    } else
                    if(3 == mainActivity.mType)
                    {
                        mainActivity.dvrName.setText(R.string.main_local);
                    }
                    // At most one of these resets runs, chosen by mType and by whether that type's
                    // fragment exists.
                    if(1 == mainActivity.mType && mainActivity.settingFragment != null)
                    {
                        mainActivity.ipCameraSettingEnableUI();
                    } else
                    if(3 == mainActivity.mType && mainActivity.albumFragment != null)
                    {
                        // the local album needs no reset here
                    } else
                    if(4 == mainActivity.mType && mainActivity.albumGridFragment != null)
                    {
                        // callOnClick runs the cancel button's click listener as if it had been
                        // tapped.
                        mainActivity.mCancelBtn.callOnClick();
                    } else
                    if(5 == mainActivity.mType && mainActivity.videoGridViewFragment != null)
                    {
                        mainActivity.mCancelBtn.callOnClick();
                    } else
                    if(8 == mainActivity.mType && mainActivity.downloadFragment != null)
                    {
                        // The shared flag is cleared first, so reciveCancle always receives false
                        // here.
                        PlaybackState.downloadCancelled = false;
                        mainActivity.downloadFragment.reciveCancle(PlaybackState.downloadCancelled);
                        // The download bar hides and the tab buttons come back.
                        mainActivity.download.setVisibility(View.GONE);
                        mainActivity.settingLayout.setVisibility(View.VISIBLE);
                        mainActivity.cameraLayout.setVisibility(View.VISIBLE);
                        mainActivity.albumLayout.setVisibility(View.VISIBLE);
                        mainActivity.downloadFragment.close();
                    }
                    // A visible activity returns to the main tab whatever mType was.
                    if(mainActivity.mIsVisible)
                    {
                        mainActivity.clickTabMainLayout(false);
                    }
                }
            } else
            if(intent.getAction().contains("CMD_RECORD_FINISH_ONE"))
            {
                // Any action containing this text schedules RecordFinishDelayTask on mHandler 2500
                // ms later; each such broadcast posts its own task.
                mainActivity.mHandler.postDelayed(new RecordFinishDelayTask(this), 2500L);
            } else
            if("CMD_Control_Lockvideo_OK".equals(intent.getAction()))
            {
                // Posts LockVideoDelayTask with the same 2500 ms delay as a finished recording.
                mainActivity.mHandler.postDelayed(new LockVideoDelayTask(this), 2500L);
            } else
            if("CMD_Control_Photograph_OK".equals(intent.getAction()))
            {
                // A photo result updates the list at once through updateFileListShow(3), with no
                // delay.
                mainActivity.updateFileListShow(3);
                Log.d("MainActivity", "update mUpdatePic");
            } else
            if(!"CMD_UPDATE_VIDEO_LIST".equals(intent.getAction()) && !"CMD_UPDATE_LOCK_VIDEO_LIST".equals(intent.getAction()) && !"CMD_UPDATE_PIC_LIST".equals(intent.getAction()))
            {
                if("CMD_Control_Sdcard_Mount".equals(intent.getAction()))
                {
                    // Order after a mount: the clear broadcast, tab changes when the download or
                    // loading page is in the foreground, ACTION_RESET_FIRST_VAL, then the normal
                    // file-type request over mSocketService.
                    Intent clearList = new Intent();
                    clearList.setAction("ACTION_CLEAR_LIST");
                    clearList.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(clearList);
                    // Each tab change needs the activity in the foreground and the current
                    // fragment to be the one for that mType.
                    if(MainActivity.isForeground(mainActivity) && mainActivity.mType == 8 && mainActivity.currentFragment == mainActivity.downloadFragment)
                    {
                        mainActivity.clickTabMainLayout(false);
                    }
                    if(MainActivity.isForeground(mainActivity) && mainActivity.mType == 10 && mainActivity.currentFragment == mainActivity.loadingShowFragment)
                    {
                        mainActivity.clickTabLocalLayout(false);
                    }
                    Intent resetFirstVal = new Intent();
                    resetFirstVal.setAction("ACTION_RESET_FIRST_VAL");
                    mainActivity.getApplicationContext().sendBroadcast(resetFirstVal);
                    mainActivity.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
                } else
                if("CMD_Control_Sdcard_Unmount".equals(intent.getAction()))
                {
                    // Unmount clears lists and resets first values like a mount does. Instead of
                    // asking the camera for file types, it broadcasts CMD_UPDATE_VIDEO_LIST.
                    Intent clearList = new Intent();
                    clearList.setAction("ACTION_CLEAR_LIST");
                    clearList.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(clearList);
                    Intent resetFirstVal = new Intent("ACTION_RESET_FIRST_VAL");
                    mainActivity.getApplicationContext().sendBroadcast(resetFirstVal);
                    Intent updateVideoList = new Intent();
                    updateVideoList.setAction("CMD_UPDATE_VIDEO_LIST");
                    mainActivity.getApplicationContext().sendBroadcast(updateVideoList);
                    // When mType is 8, the download page is cancelled; the selection and download
                    // controls hide and the back and edit buttons show.
                    if(8 == mainActivity.mType)
                    {
                        mainActivity.downloadFragment.reciveCancle(false);
                        mainActivity.mbtnSelectAll.setVisibility(View.GONE);
                        mainActivity.mCancelBtn.setVisibility(View.GONE);
                        mainActivity.mbtnUnSelectAll.setVisibility(View.GONE);
                        mainActivity.download.setVisibility(View.GONE);
                        mainActivity.mbackBtn.setVisibility(View.VISIBLE);
                        mainActivity.mbtnEdit.setVisibility(View.VISIBLE);
                        mainActivity.download.setVisibility(View.GONE);
                    }
                } else
                if("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction()))
                {
                    // All four readonly and error actions open the same tip, tipType 16 with
                    // request code 16, and only while the activity is in the foreground.
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent sdcardTip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        sdcardTip.putExtra("tipType", 16);
                        mainActivity.startActivityForResult(sdcardTip, 16);
                    }
                } else
                if("ACTION_IPCAMERA_SETTING".equals(intent.getAction()))
                {
                    String reply = intent.getStringExtra("msg");
                    // The clock and version checks run only while cameraFragment reports its
                    // first-set flag and the reply contains "Time".
                    if(mainActivity.cameraFragment != null && mainActivity.cameraFragment.getFirstSet() && reply != null && reply.contains("Time"))
                    {
                        int timeIndex = reply.indexOf("Time");
                        if(timeIndex < 0)
                        {
                            return;
                        }
                        // SimpleDateFormat parses in the device's default time zone, so the camera
                        // time is read as local time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date cameraTime;
                        try
                        {
                            // Skips "Time" and 3 more characters, then takes 19, the length of
                            // "yyyy-MM-dd HH:mm:ss"; fewer than 26 characters from "Time" on are
                            // an unreadable date.
                            String timeText = reply.substring(7 + timeIndex, timeIndex + 7 + 19);
                            Log.d("MainActivity", "dvr time " + timeText);
                            cameraTime = dateFormat.parse(timeText);
                        }
                        catch(Exception exception)
                        {
                            return;
                        }
                        Date now = new Date();
                        // clockGap is positive when the phone is ahead of the camera.
                        long clockGap = now.getTime() - cameraTime.getTime();
                        // The absolute gap is compared with one minute. A camera 30 s behind gives
                        // 30000, within range, so the first-set flag is cleared. A camera 90 s
                        // ahead gives -90000, absolute 90000, so setDvrTime runs and the flag is
                        // not cleared here.
                        if(60000L < (0L > clockGap ? -clockGap : clockGap))
                        {
                            mainActivity.cameraFragment.setDvrTime();
                        } else
                        if(mainActivity.cameraFragment.getFirstSet())
                        {
                            mainActivity.cameraFragment.setFirstSet(false);
                        }
                        int firmwareVersion;
                        int mcuVersion;
                        try
                        {
                            // mCameraType runs from "CAMS" up to the first "." after it.
                            if(reply.indexOf("CAMS") > 0)
                            {
                                mainActivity.mCameraType = reply.substring(reply.indexOf("CAMS"));
                                mainActivity.mCameraType = mainActivity.mCameraType.substring(0, mainActivity.mCameraType.indexOf("."));
                            }
                            // version starts 10 characters after the start of "Version", that is
                            // the 7 letters plus 3, and stops before the reply's last double
                            // quote.
                            String version = reply.substring(10 + reply.indexOf("Version"), reply.lastIndexOf("\""));
                            // firmwareDigits and mcuDigits are the digit counts after ".A" and after ".M".
                            int firmwareDigits = version.indexOf(".M") - (2 + version.indexOf(".A"));
                            int mcuDigits = version.indexOf(".H") - (2 + version.indexOf(".M"));
                            // For "X.A12.M3.H1": ".A" at 1, ".M" at 5, so firmware is "12"; ".H" at 8
                            // gives the other version "3".
                            firmwareVersion = Integer.parseInt(version.substring(2 + version.indexOf(".A"), 2 + (firmwareDigits + version.indexOf(".A"))));
                            mcuVersion = Integer.parseInt(version.substring(2 + version.indexOf(".M"), 2 + (mcuDigits + version.indexOf(".M"))));
                        }
                        catch(RuntimeException exception)
                        {
                            // A type without "." or a version of another shape: the message is
                            // dropped after the clock check, like an unreadable date.
                            return;
                        }
                        // mAppUpdate.ready makes the comparison run once. It is set before the
                        // comparison, so later replies that reach this point skip it.
                        if(!mainActivity.mAppUpdate.ready)
                        {
                            Log.d("MainActivity", "onReceive: ====== mucversion " + mcuVersion + "  firmwareversion " + firmwareVersion);
                            mainActivity.mAppUpdate.ready = true;
                            boolean transferNeeded = false;
                            // A camera version lower than the local one marks that part for
                            // transfer; an equal or higher version leaves its flag unchanged.
                            if(firmwareVersion < mainActivity.mAppUpdate.getLocalFirmwareVersion())
                            {
                                mainActivity.mAppUpdate.setTransferFirmware(true);
                                transferNeeded = true;
                            }
                            if(mcuVersion < mainActivity.mAppUpdate.getLocalMcuVersion())
                            {
                                mainActivity.mAppUpdate.setTransferMcu(true);
                                transferNeeded = true;
                            }
                            // The prompt is scheduled only when a transfer is needed and the
                            // static mIsUpdate is true.
                            if(transferNeeded && MainActivity.mIsUpdate)
                            {
                                UpdatePromptTask updatePrompt = new UpdatePromptTask(this);
                                int delay = 1000;
                                // While the logo is visible the prompt waits 3 s instead of 1 s.
                                if(mainActivity.mLogo.getVisibility() == View.VISIBLE)
                                {
                                    delay = 3000;
                                }
                                mainActivity.mTimer.schedule(updatePrompt, delay);
                            }
                        }
                    }
                } else
                if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction()))
                {
                    // The reason is only logged; no state changes for any value.
                    String reason = intent.getStringExtra("reason");
                    if(reason != null)
                    {
                        if("homekey".equals(reason))
                        {
                            Log.i("MainActivity", "Home\u952E\u6309\u4E0B");
                        } else
                        if("recentapps".equals(reason))
                        {
                            Log.i("MainActivity", "\u591A\u529F\u80FD\u8FD4\u56DE\u952E\u6309\u4E0B");
                        } else
                        if("lock".equals(reason))
                        {
                            Log.i("MainActivity", "lock");
                        } else
                        if("assist".equals(reason))
                        {
                            Log.i("MainActivity", "assist");
                        }
                    }
                } else
                if("app_enter_background".equals(intent.getAction()))
                {
                    // Runs only when MainApplication also reports that the app is not in the
                    // foreground.
                    if(!MainApplication.getInstance().inForeground)
                    {
                        Log.d("MainActivity", "app\u540E\u53F0");
                        // This flag keeps a later SOCKET_DISCONNECT from setting
                        // mIsReceiveDisConnect. isUpdateList is passed to
                        // loadingShowFragment.refresh until a CMD_UPDATE_PIC_LIST clears it.
                        mainActivity.mIsPressHomeDisConnect = true;
                        MainActivity.isUpdateList = true;
                        if(4 == mainActivity.mType && mainActivity.albumGridFragment != null)
                        {
                            mainActivity.albumGridFragment.reciveCancle(false);
                        } else
                        if(5 == mainActivity.mType && mainActivity.videoGridViewFragment != null)
                        {
                            mainActivity.videoGridViewFragment.reciveCancle(false);
                        }
                        // Downloads are stopped by broadcast before the sockets are disconnected.
                        Intent stopDownload = new Intent();
                        stopDownload.setAction("ACTION_STOP_DOWNLOAD");
                        mainActivity.getApplicationContext().sendBroadcast(stopDownload);
                        if(mainActivity.mSocketService != null)
                        {
                            mainActivity.mSocketService.disconnectAll();
                        }
                        // The app download is aborted only when mCardWritePermission is set.
                        if(MainActivity.mCardWritePermission)
                        {
                            mainActivity.mAppUpdate.abortDownload();
                        }
                        MainActivity.mAppVisible = false;
                    }
                } else
                if("ACTION_CAM_UPDATE_APP".equals(intent.getAction()))
                {
                    // This branch and the next open the same tipType 14 tip with the version
                    // extra, using the tip type as the request code. They differ only in the type
                    // extra, "wifi" or "mobile", and both need the activity in the foreground.
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent tip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        tip.putExtra("version", intent.getStringExtra("version"));
                        tip.putExtra("tipType", 14);
                        tip.putExtra("type", "wifi");
                        mainActivity.startActivityForResult(tip, 14);
                    }
                } else
                if("ACTION_CAN_UPDATE_MOBILE_TYPE".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent tip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        tip.putExtra("version", intent.getStringExtra("version"));
                        tip.putExtra("tipType", 14);
                        tip.putExtra("type", "mobile");
                        mainActivity.startActivityForResult(tip, 14);
                    }
                } else
                if("ACTION_CAN_UPDATE_FIRMWARE".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        // mIsRecheckUpdate is set before the tip opens with request code 27.
                        mainActivity.mIsRecheckUpdate = true;
                        Intent tip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        tip.putExtra("tipType", 27);
                        tip.putExtra("version", intent.getStringExtra("version"));
                        mainActivity.startActivityForResult(tip, 27);
                    }
                } else
                if("ACTION_FIRMWARE_TARNSFER".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        // The tip depends on mCameraType, which the settings-reply branch sets.
                        // "CAMS-GC2023A" gets tipType 25 with the version, "CAMS-GC2023" gets
                        // tipType 35 without it, and any other type gets no tip.
                        if(mainActivity.mCameraType.equals("CAMS-GC2023A"))
                        {
                            Intent tip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                            tip.putExtra("tipType", 25);
                            tip.putExtra("version", intent.getStringExtra("version"));
                            mainActivity.startActivityForResult(tip, 25);
                        } else
                        if(mainActivity.mCameraType.equals("CAMS-GC2023"))
                        {
                            Intent tip = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                            tip.putExtra("tipType", 35);
                            mainActivity.startActivityForResult(tip, 35);
                        }
                    }
                } else
                if("ACTION_ENTER_DOWNLOAD_PAGE".equals(intent.getAction()))
                {
                    String downloadType = intent.getStringExtra("type");
                    if(downloadType != null)
                    {
                        // "1" picture, "2" normal, "3" lock; any other value or no extra does nothing.
                        switch(downloadType)
                        {
                        case "1":
                            mainActivity.clickTabDownLoadLayout("picture", 1);
                            break;

                        case "2":
                            mainActivity.clickTabDownLoadLayout("normal", 1);
                            break;

                        case "3":
                            mainActivity.clickTabDownLoadLayout("lock", 1);
                            break;
                        }
                    }
                } else
                {
                    if("No_prompt".equals(intent.getAction()))
                    {
                        // No_prompt stores the status extra under "app" in CONFIG_FILE through
                        // modifyStatus and writeDataToFile.
                        String status = intent.getStringExtra("status");
                        String config = MainActivity.modifyStatus("app", status);
                        mainActivity.writeDataToFile(config, MainActivity.CONFIG_FILE);
                        return;
                    }
                }
            } else
            {
                // Only the picture list update clears a pending isUpdateList, so
                // loadingShowFragment.refresh below then gets false. Video and lock list updates
                // pass the flag unchanged.
                if(MainActivity.isUpdateList && "CMD_UPDATE_PIC_LIST".equals(intent.getAction()))
                {
                    MainActivity.isUpdateList = false;
                }
                // When mType is 1 or 2 and its fragment exists, list updates are ignored.
                if(1 == mainActivity.mType && mainActivity.settingFragment != null || 2 == mainActivity.mType && mainActivity.cameraFragment != null)
                {
                    return;
                }
                // Otherwise the fragment for mType 3, 8 or 10 refreshes if it exists; any other
                // type does nothing.
                if(3 == mainActivity.mType && mainActivity.albumFragment != null)
                {
                    mainActivity.albumFragment.refreshFile();
                } else
                if(8 == mainActivity.mType && mainActivity.downloadFragment != null)
                {
                    mainActivity.downloadFragment.updateList();
                } else
                if(10 == mainActivity.mType && mainActivity.loadingShowFragment != null)
                {
                    mainActivity.loadingShowFragment.refresh(MainActivity.isUpdateList);
                    return;
                }
            }
        }
    }
}
