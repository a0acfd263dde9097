package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Routes app, socket, Wi-Fi and SD card broadcasts to MainActivity; mType tells which tab is
 * current.
 */
class MainActivityReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    MainActivityReceiver(MainActivity mainactivity)
    {
        super();
        mainActivity = mainactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        Log.d("MainActivity", (new StringBuilder("onReceive, intent.getAction(): ")).append(intent.getAction()).toString());
        if("IPCAMERASETTING_DISABLE_UI".equals(intent.getAction()))
        {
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
            // Recording starts on every tab except tab 8 (the download page) while it is visible.
            if(mainActivity.mType != 8)
            {
                Intent intent1 = new Intent();
                intent1.setAction("ACTION_START_RECORDING");
                mainActivity.sendBroadcast(intent1);
            } else
            if(!mainActivity.mIsVisible)
            {
                Intent intent2 = new Intent();
                intent2.setAction("ACTION_START_RECORDING");
                mainActivity.sendBroadcast(intent2);
            }
        } else
        {
            if("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
            {
                if(mainActivity.cameraFragment == null)
                {
                    return;
                }
                if("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
                {
                    // Only a CONNECTED network goes further; any other state, or no networkInfo
                    // extra, does nothing.
                    Parcelable parcelable = intent.getParcelableExtra("networkInfo");
                    boolean flag = false;
                    if(parcelable != null)
                    {
                        NetworkInfo networkinfo = (NetworkInfo)parcelable;
                        if(networkinfo.getState() == android.net.NetworkInfo.State.CONNECTED)
                        {
                            flag = true;
                        }
                        Log.d("MainActivity", (new StringBuilder("STATE_CHANGE : ")).append(networkinfo.getDetailedState()).toString());
                        if(flag)
                        {
                            // A disconnect made by hand blocks the automatic reconnect work.
                            if(!mainActivity.mManualDisCon)
                            {
                                WifiManager wifimanager = (WifiManager)mainActivity.getApplicationContext().getSystemService("wifi");
                                WifiInfo wifiinfo = wifimanager.getConnectionInfo();
                                Log.d("MainActivity", (new StringBuilder("STATE_CHANGE : ")).append(networkinfo.getDetailedState()).append(" ").append(wifiinfo.getSSID()).toString());
                                if(10 == mainActivity.mType && mainActivity.mIsVisible)
                                {
                                    mainActivity.clickTabMainLayout(false);
                                }
                                // The reconnect work runs 2 s later, on the activity's handler.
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
                // mConnectFlag is cleared below, so a repeated SOCKET_DISCONNECT before the next
                // connect is ignored.
                if(mainActivity.mConnectFlag)
                {
                    HudToast.createHud(mainActivity.getApplicationContext(), 0, mainActivity.getString(R.string.connect_broken), 100).show();
                    mainActivity.mConnectFlag = false;
                    // Set only when the app is in the foreground but this activity is hidden; a
                    // disconnect caused by leaving the app (mIsPressHomeDisConnect) does not
                    // count.
                    if(!mainActivity.mIsVisible && !mainActivity.mIsPressHomeDisConnect && MainApplication.getInstance().inForeground)
                    {
                        mainActivity.mIsReceiveDisConnect = true;
                    }
                    Intent intent6 = new Intent();
                    intent6.setAction("ACTION_CLEAR_LIST");
                    intent6.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(intent6);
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
                        mainActivity.loadingShowFragment.refresh(MainActivity.isUpdateList);
                    }
                    // Title shown while disconnected depends on the current tab; other tabs keep
                    // theirs.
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
                        mainActivity.mCancelBtn.callOnClick();
                    } else
                    if(5 == mainActivity.mType && mainActivity.videoGridViewFragment != null)
                    {
                        mainActivity.mCancelBtn.callOnClick();
                    } else
                    if(8 == mainActivity.mType && mainActivity.downloadFragment != null)
                    {
                        // The flag is cleared first and then passed in, so the download page
                        // always gets false.
                        PlaybackState.downloadCancelled = false;
                        mainActivity.downloadFragment.reciveCancle(PlaybackState.downloadCancelled);
                        // 8 is View.GONE and 0 is View.VISIBLE: the download bar hides and the tab
                        // buttons come back.
                        mainActivity.download.setVisibility(8);
                        mainActivity.settingLayout.setVisibility(0);
                        mainActivity.cameraLayout.setVisibility(0);
                        mainActivity.albumLayout.setVisibility(0);
                        mainActivity.downloadFragment.close();
                    }
                    // A visible activity goes back to the main tab once the other tabs are reset.
                    if(mainActivity.mIsVisible)
                    {
                        mainActivity.clickTabMainLayout(false);
                    }
                }
            } else
            if(intent.getAction().contains("CMD_RECORD_FINISH_ONE"))
            {
                // List refresh is delayed 2.5 s.
                mainActivity.mHandler.postDelayed(new RecordFinishDelayTask(this), 2500L);
            } else
            if("CMD_Control_Lockvideo_OK".equals(intent.getAction()))
            {
                // Same 2.5 s delay as for a finished recording.
                mainActivity.mHandler.postDelayed(new LockVideoDelayTask(this), 2500L);
            } else
            if("CMD_Control_Photograph_OK".equals(intent.getAction()))
            {
                mainActivity.updateFileListShow(3);
                Log.d("MainActivity", "update mUpdatePic");
            } else
            if(!"CMD_UPDATE_VIDEO_LIST".equals(intent.getAction()) && !"CMD_UPDATE_LOCK_VIDEO_LIST".equals(intent.getAction()) && !"CMD_UPDATE_PIC_LIST".equals(intent.getAction()))
            {
                if("CMD_Control_Sdcard_Mount".equals(intent.getAction()))
                {
                    Intent intent2 = new Intent();
                    intent2.setAction("ACTION_CLEAR_LIST");
                    intent2.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(intent2);
                    // A new card makes the shown lists stale, so a visible download page or
                    // loading page is left for another tab.
                    if(MainActivity.isForeground(mainActivity) && mainActivity.mType == 8 && mainActivity.currentFragment == mainActivity.downloadFragment)
                    {
                        mainActivity.clickTabMainLayout(false);
                    }
                    if(MainActivity.isForeground(mainActivity) && mainActivity.mType == 10 && mainActivity.currentFragment == mainActivity.loadingShowFragment)
                    {
                        mainActivity.clickTabLocalLayout(false);
                    }
                    Intent intent3 = new Intent();
                    intent3.setAction("ACTION_RESET_FIRST_VAL");
                    mainActivity.getApplicationContext().sendBroadcast(intent3);
                    // Asks the device for its normal file list again after the card is mounted.
                    mainActivity.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
                } else
                if("CMD_Control_Sdcard_Unmount".equals(intent.getAction()))
                {
                    Intent intent4 = new Intent();
                    intent4.setAction("ACTION_CLEAR_LIST");
                    intent4.putExtra("type", "all");
                    mainActivity.getApplication().sendBroadcast(intent4);
                    Intent intent5 = new Intent("ACTION_RESET_FIRST_VAL");
                    mainActivity.getApplicationContext().sendBroadcast(intent5);
                    Intent intent7 = new Intent();
                    intent7.setAction("CMD_UPDATE_VIDEO_LIST");
                    mainActivity.getApplicationContext().sendBroadcast(intent7);
                    // On the download page, edit mode is left: select, cancel and download buttons
                    // hide, back and edit show.
                    if(8 == mainActivity.mType)
                    {
                        mainActivity.downloadFragment.reciveCancle(false);
                        mainActivity.mbtnSelectAll.setVisibility(8);
                        mainActivity.mCancelBtn.setVisibility(8);
                        mainActivity.mbtnUnSelectAll.setVisibility(8);
                        mainActivity.download.setVisibility(8);
                        mainActivity.mbackBtn.setVisibility(0);
                        mainActivity.mbtnEdit.setVisibility(0);
                        mainActivity.download.setVisibility(8);
                    }
                } else
                if("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction()))
                {
                    // The tip only opens while the activity is in front; tipType and request code
                    // are both 16.
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent intent8 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        intent8.putExtra("tipType", 16);
                        mainActivity.startActivityForResult(intent8, 16);
                    }
                } else
                if("ACTION_IPCAMERA_SETTING".equals(intent.getAction()))
                {
                    String s = intent.getStringExtra("msg");
                    // Only while the camera page still awaits its first time sync; the message
                    // must hold "Time" and "Version".
                    if(mainActivity.cameraFragment != null && mainActivity.cameraFragment.getFirstSet() && s != null && s.contains("Time"))
                    {
                        int i2 = s.indexOf("Time");
                        if(i2 < 0)
                        {
                            return;
                        }
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date2;
                        try
                        {
                            // Skips "Time" and 3 more characters, then takes 19, the length of
                            // "yyyy-MM-dd HH:mm:ss"; fewer than 26 characters from "Time" on are
                            // an unreadable date.
                            String s2 = s.substring(7 + i2, i2 + 7 + 19);
                            Log.d("MainActivity", (new StringBuilder("dvr time ")).append(s2).toString());
                            date2 = simpledateformat.parse(s2);
                        }
                        catch(Exception exception)
                        {
                            // An unreadable date drops the whole message, including the version
                            // check below.
                            return;
                        }
                        Date date3 = new Date();
                        long l3 = date3.getTime() - date2.getTime();
                        // Absolute clock gap over 60 000 ms; e.g. 90 s ahead or behind resends the
                        // time, 30 s ends the first-set phase.
                        if(60000L < (0L > l3 ? -l3 : l3))
                        {
                            mainActivity.cameraFragment.setDvrTime();
                        } else
                        if(mainActivity.cameraFragment.getFirstSet())
                        {
                            mainActivity.cameraFragment.setFirstSet(false);
                        }
                        int l2;
                        int i3;
                        try
                        {
                            // mCameraType runs from "CAMS" up to the first "." after it.
                            if(s.indexOf("CAMS") > 0)
                            {
                                mainActivity.mCameraType = s.substring(s.indexOf("CAMS"));
                                mainActivity.mCameraType = mainActivity.mCameraType.substring(0, mainActivity.mCameraType.indexOf("."));
                            }
                            // Text from 10 characters past "Version" up to the last double quote.
                            String s3 = s.substring(10 + s.indexOf("Version"), s.lastIndexOf("\""));
                            // j2 and k2 are the digit counts after ".A" and after ".M".
                            int j2 = s3.indexOf(".M") - (2 + s3.indexOf(".A"));
                            int k2 = s3.indexOf(".H") - (2 + s3.indexOf(".M"));
                            // For "X.A12.M3.H1": ".A" at 1, ".M" at 5, so firmware is "12"; ".H" at 8
                            // gives the other version "3".
                            l2 = Integer.parseInt(s3.substring(2 + s3.indexOf(".A"), 2 + (j2 + s3.indexOf(".A"))));
                            i3 = Integer.parseInt(s3.substring(2 + s3.indexOf(".M"), 2 + (k2 + s3.indexOf(".M"))));
                        }
                        catch(RuntimeException exception)
                        {
                            // A type without "." or a version of another shape: the message is
                            // dropped after the clock check, like an unreadable date.
                            return;
                        }
                        // ready is set on the first message that gets here, so later messages
                        // never compare versions again.
                        if(!mainActivity.mAppUpdate.ready)
                        {
                            Log.d("MainActivity", (new StringBuilder("onReceive: ====== mucversion ")).append(i3).append("  firmwareversion ").append(l2).toString());
                            mainActivity.mAppUpdate.ready = true;
                            boolean flag1 = false;
                            // Only a device version lower than the local one marks the part for
                            // transfer; equal or higher does nothing.
                            if(l2 < mainActivity.mAppUpdate.getLocalFirmwareVersion())
                            {
                                mainActivity.mAppUpdate.setTransferFirmware(true);
                                flag1 = true;
                            }
                            if(i3 < mainActivity.mAppUpdate.getLocalMcuVersion())
                            {
                                mainActivity.mAppUpdate.setTransferMcu(true);
                                flag1 = true;
                            }
                            // The prompt needs both something to send and mIsUpdate set.
                            if(flag1 && MainActivity.mIsUpdate)
                            {
                                UpdatePromptTask updatepromptdelaytask = new UpdatePromptTask(this);
                                int j3 = 1000;
                                // While the logo is visible (0 is View.VISIBLE) the prompt waits 3
                                // s instead of 1 s.
                                if(mainActivity.mLogo.getVisibility() == 0)
                                {
                                    j3 = 3000;
                                }
                                mainActivity.mTimer.schedule(updatepromptdelaytask, j3);
                            }
                        }
                    }
                } else
                if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction()))
                {
                    String s1 = intent.getStringExtra("reason");
                    if(s1 != null)
                    {
                        if("homekey".equals(s1))
                        {
                            Log.i("MainActivity", "Home\u952E\u6309\u4E0B");
                        } else
                        if("recentapps".equals(s1))
                        {
                            Log.i("MainActivity", "\u591A\u529F\u80FD\u8FD4\u56DE\u952E\u6309\u4E0B");
                        } else
                        if("lock".equals(s1))
                        {
                            Log.i("MainActivity", "lock");
                        } else
                        if("assist".equals(s1))
                        {
                            Log.i("MainActivity", "assist");
                        }
                    }
                } else
                if("app_enter_background".equals(intent.getAction()))
                {
                    // Acts only if the application flag agrees the app is in the background.
                    if(!MainApplication.getInstance().inForeground)
                    {
                        Log.d("MainActivity", "app\u540E\u53F0");
                        // Marks the coming socket loss as caused by leaving the app, so
                        // SOCKET_DISCONNECT does not set mIsReceiveDisConnect.
                        mainActivity.mIsPressHomeDisConnect = true;
                        // The next picture list update clears this flag again.
                        MainActivity.isUpdateList = true;
                        if(4 == mainActivity.mType && mainActivity.albumGridFragment != null)
                        {
                            mainActivity.albumGridFragment.reciveCancle(false);
                        } else
                        if(5 == mainActivity.mType && mainActivity.videoGridViewFragment != null)
                        {
                            mainActivity.videoGridViewFragment.reciveCancle(false);
                        }
                        Intent intent9 = new Intent();
                        intent9.setAction("ACTION_STOP_DOWNLOAD");
                        mainActivity.getApplicationContext().sendBroadcast(intent9);
                        if(mainActivity.mSocketService != null)
                        {
                            mainActivity.mSocketService.disconnectAll();
                        }
                        // The app download is aborted only when card write permission is held.
                        if(MainActivity.mCardWritePermission)
                        {
                            mainActivity.mAppUpdate.abortDownload();
                        }
                        MainActivity.mAppVisible = false;
                    }
                } else
                if("ACTION_CAM_UPDATE_APP".equals(intent.getAction()))
                {
                    // Update tips open only while the activity is in front; the version extra is
                    // passed on unchanged.
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent intent10 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        String type = "version";
                        intent10.putExtra(type, intent.getStringExtra(type));
                        intent10.putExtra("tipType", 14);
                        intent10.putExtra("type", "wifi");
                        mainActivity.startActivityForResult(intent10, 14);
                    }
                } else
                if("ACTION_CAN_UPDATE_MOBILE_TYPE".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        Intent intent11 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        String type = "version";
                        intent11.putExtra(type, intent.getStringExtra(type));
                        intent11.putExtra("tipType", 14);
                        intent11.putExtra("type", "mobile");
                        mainActivity.startActivityForResult(intent11, 14);
                    }
                } else
                if("ACTION_CAN_UPDATE_FIRMWARE".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        mainActivity.mIsRecheckUpdate = true;
                        Intent intent12 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                        intent12.putExtra("tipType", 27);
                        String type = "version";
                        intent12.putExtra(type, intent.getStringExtra(type));
                        mainActivity.startActivityForResult(intent12, 27);
                    }
                } else
                if("ACTION_FIRMWARE_TARNSFER".equals(intent.getAction()))
                {
                    if(MainActivity.isForeground(mainActivity))
                    {
                        // Only these two camera types get a transfer tip; any other value does
                        // nothing. Each uses its own tipType as request code.
                        if(mainActivity.mCameraType.equals("CAMS-GC2023A"))
                        {
                            Intent intent13 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                            intent13.putExtra("tipType", 25);
                            String type = "version";
                            intent13.putExtra(type, intent.getStringExtra(type));
                            mainActivity.startActivityForResult(intent13, 25);
                        } else
                        if(mainActivity.mCameraType.equals("CAMS-GC2023"))
                        {
                            Intent intent14 = new Intent(mainActivity.getApplication(), OperateTipActivity.class);
                            intent14.putExtra("tipType", 35);
                            mainActivity.startActivityForResult(intent14, 35);
                        }
                    }
                } else
                if("ACTION_ENTER_DOWNLOAD_PAGE".equals(intent.getAction()))
                {
                    String s4 = intent.getStringExtra("type");
                    if(s4 != null)
                    {
                        byte byte1 = -1;
                        // A string switch on hashCode plus equals: "1" picture, "2" normal, "3"
                        // lock; any other value or no extra does nothing.
                        switch(s4.hashCode())
                        {
                        default:
                            break;

                        case 49: // '1'
                            if(s4.equals("1"))
                            {
                                byte1 = 0;
                            }
                            break;

                        case 50: // '2'
                            if(s4.equals("2"))
                            {
                                byte1 = 1;
                            }
                            break;

                        case 51: // '3'
                            if(s4.equals("3"))
                            {
                                byte1 = 2;
                            }
                            break;
                        }
                        switch(byte1)
                        {
                        default:
                            break;

                        case 0: // '\0'
                            mainActivity.clickTabDownLoadLayout("picture", 1);
                            break;

                        case 1: // '\001'
                            mainActivity.clickTabDownLoadLayout("normal", 1);
                            break;

                        case 2: // '\002'
                            mainActivity.clickTabDownLoadLayout("lock", 1);
                            break;
                        }
                    }
                } else
                {
                    if("No_prompt".equals(intent.getAction()))
                    {
                        String s5 = intent.getStringExtra("status");
                        // The status is stored under the "app" key in config.cfg.
                        String s6 = MainActivity.modifyStatus("app", s5);
                        mainActivity.writeDataToFile(s6, "config.cfg");
                        return;
                    }
                }
            } else
            {
                // The first picture list update after the app went to the background ends the
                // update-list state.
                if(MainActivity.isUpdateList && "CMD_UPDATE_PIC_LIST".equals(intent.getAction()))
                {
                    MainActivity.isUpdateList = false;
                }
                // The settings and camera tabs show no file list, so updates are dropped there.
                if(1 == mainActivity.mType && mainActivity.settingFragment != null || 2 == mainActivity.mType && mainActivity.cameraFragment != null)
                {
                    return;
                }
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
