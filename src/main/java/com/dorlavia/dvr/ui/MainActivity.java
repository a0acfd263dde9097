/*
 * Runs the main screen: a title bar, three tabs and a content area whose fragment is chosen by
 * mType, with edit-mode buttons for the list screens. onCreate wires every title and tab view to
 * onClick, registers MainActivityReceiver for the camera's and the app's broadcasts, starts the
 * update check and DownloadService, shows the camera tab and schedules discovery on mTimer. Tab
 * changes go through showTab, which records mType, swaps the fragment through addOrShowFragment
 * and redraws the bar with showEditBar. The edit buttons then forward select, cancel and delete to
 * the fragment that mType names. Results from the tip screens start card checks, firmware screens,
 * the APK download or deletes, and a key=value file remembers whether to prompt for updates.
 */
package com.dorlavia.dvr.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.LocalVideo.VideoGridViewFragment;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * The main screen: a title bar, the tab bar (settings, camera, album) and the fragments shown by
 * mType. It finds the camera by UDP discovery and keeps the receiver that routes the camera's and
 * the app's broadcasts.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = "MainActivity";
    /** The camera listens for CMD_DISCOVER on this port and answers to the sender's port. */
    public static final int UDP_PORT_SEND = 8060;
    public static final int UDP_PORT_RECEIVE = 8061;
    /** Preference holding the address discovery is sent to; without it, the Wi-Fi broadcast address. */
    public static final String PREF_DISCOVERY_ADDRESS = "discovery_address";
    /**
     * Kept in the app's files directory, with one key=value per line; getUpdateTipStatus reads it
     * and modifyStatus builds its new text.
     */
    static final String CONFIG_FILE = "config.cfg";
    /**
     * Used both as the discovery timer period and as the read timeout in recUdp, so one wait for a
     * reply lasts at most one period of 3000 ms.
     */
    private static final long DISCOVERY_PERIOD = 3000;

    /**
     * These statics belong to the class, not to one activity instance. clickTabMainLayout shows
     * cameraName as the title only while mConnectFlag is set.
     */
    static String cameraName = null;
    static boolean isUpdateList = false;
    static boolean mIsUpdate = true;
    static boolean mCardWritePermission = true;
    static boolean mAppVisible = true;

    CameraFragment cameraFragment;
    SettingFragment settingFragment;
    AlbumFragment albumFragment;
    AlbumGridFragment albumGridFragment;
    VideoGridViewFragment videoGridViewFragment;
    DownloadFragment downloadFragment;
    LoadingShowFragment loadingShowFragment;
    /** The settings tab of the older camera types, IpCameraSetting or IpCameraSettingDv. */
    LegacySettingFragment legacySettingFragment;
    Fragment currentFragment;
    /**
     * Values set through showTab: 1 settings, 2 camera, 3 album, 4 photo grid, 5 local video grid,
     * 8 camera file list, 10 downloading list. 4, 5, 8 and 10 count as list screens for the edit
     * bar.
     */
    int mType = 2;

    boolean mIsVisible = false;
    boolean mManualDisCon = false;
    /**
     * Gates discovery in sendUdp, the disconnect text and download choice on the camera tab, and
     * the "param" argument of a newly made SettingFragment.
     */
    boolean mConnectFlag = false;
    /**
     * Blocks discovery while set; onResume clears it.
     */
    boolean mIsPressHomeDisConnect = false;
    /**
     * When set, the next onResume clears it and returns to the camera tab.
     */
    boolean mIsReceiveDisConnect = false;
    boolean mIsRecheckUpdate = false;
    /**
     * Declared volatile, so a write made on one thread is seen by reads on the others.
     */
    volatile boolean mIsSendingUdp = false;
    /**
     * Stays empty until a camera type is stored; settingsFor treats empty as the SettingFragment
     * case.
     */
    String mCameraType = "";

    Handler mHandler;
    /**
     * The same Timer runs discovery and the 2 s task after the "added" note. Once onDestroy
     * cancels it, a further schedule call throws IllegalStateException.
     */
    Timer mTimer = new Timer();
    SocketService mSocketService;
    AppUpdateManager mAppUpdate;
    /**
     * recUdp sets a timeout on it, so it must be set before recUdp runs; onDestroy closes it when
     * it is non-null.
     */
    DatagramSocket udpSendSocket;
    private MainActivityReceiver mReceiver;
    private boolean mIsEdit = false;
    /**
     * Whether the last setDvrName call showed a device; this lets the "added" note appear once for
     * each appearance.
     */
    private boolean mDeviceShown = false;

    TextView dvrName;
    TextView maddText;
    View mLogo;
    View mbackBtn;
    View mbtnEdit;
    View mbtnSelectAll;
    View mbtnUnSelectAll;
    View mCancelBtn;
    View mDeleteBtn;
    View download;
    View mDownloadChoice;
    View settingLayout;
    View cameraLayout;
    View albumLayout;
    PopupWindow mPopWindow;
    PopupWindow mAddedPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Made before anything posts to it; the logo task below uses mHandler.
        mHandler = new MainHandler(this);
        TextView added = new TextView(this);
        added.setPadding(32, 16, 32, 16);
        added.setTextColor(0xFFFFFFFF);
        added.setBackgroundResource(R.drawable.background_toast);
        // This popup holds the text view built above; setDvrName puts the camera name into it and
        // shows it.
        mAddedPopWindow = new PopupWindow(added, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dvrName = (TextView) findViewById(R.id.dvr_title);
        maddText = (TextView) findViewById(R.id.title_disconnect);
        mLogo = findViewById(R.id.main_logo);
        mbackBtn = findViewById(R.id.title_back);
        mbtnEdit = findViewById(R.id.title_edit);
        mbtnSelectAll = findViewById(R.id.title_select_all);
        mbtnUnSelectAll = findViewById(R.id.title_unselect_all);
        mCancelBtn = findViewById(R.id.title_cancel);
        mDeleteBtn = findViewById(R.id.bottom_delete);
        download = findViewById(R.id.bottom_download);
        mDownloadChoice = findViewById(R.id.title_download);
        settingLayout = findViewById(R.id.tab_setting);
        cameraLayout = findViewById(R.id.tab_camera);
        albumLayout = findViewById(R.id.tab_album);
        for (View view : new View[]{maddText, mbackBtn, mbtnEdit, mbtnSelectAll, mbtnUnSelectAll, mCancelBtn,
                mDeleteBtn, download, mDownloadChoice, settingLayout, cameraLayout, albumLayout}) {
            // Every one of these views goes to onClick, which tells them apart by identity.
            view.setOnClickListener(this);
        }

        mReceiver = new MainActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"IPCAMERASETTING_DISABLE_UI", "IPCAMERASETTING_ENABLE_UI",
                "DOWNLOAD_FRAMENT_DISABLE_UI", "DOWNLOAD_FRAMENT_ENABLE_UI", "CHECK_RECORDING",
                "android.net.wifi.STATE_CHANGE", "SOCKET_DISCONNECT", "CMD_RECORD_FINISH_ONE",
                "CMD_Control_Lockvideo_OK", "CMD_Control_Photograph_OK", "CMD_UPDATE_VIDEO_LIST",
                "CMD_UPDATE_LOCK_VIDEO_LIST", "CMD_UPDATE_PIC_LIST", "CMD_Control_Sdcard_Mount",
                "CMD_Control_Sdcard_Unmount", "CMD_Control_Sdcard_Readonly", "CMD_Control_Sdcard_Error",
                "CMD_Control_Sdcard_Status_Readonly", "CMD_Control_Sdcard_Status_Error", "ACTION_IPCAMERA_SETTING",
                "android.intent.action.CLOSE_SYSTEM_DIALOGS", "app_enter_background", "ACTION_CAM_UPDATE_APP",
                "ACTION_CAN_UPDATE_MOBILE_TYPE", "ACTION_CAN_UPDATE_FIRMWARE", "ACTION_FIRMWARE_TARNSFER",
                "ACTION_ENTER_DOWNLOAD_PAGE", "No_prompt"}) {
            filter.addAction(action);
        }
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(mReceiver, filter);

        mAppUpdate = AppUpdateManager.getInstance();
        mAppUpdate.setContext(this);
        // The app and firmware update check runs at start unless the user chose not to be prompted.
        if (getUpdateTipStatus("app") != 1) {
            mAppUpdate.startDelayedUpdateCheck();
        }
        // DownloadService is started here, not bound, so it keeps running apart from this
        // activity.
        startService(new Intent(this, DownloadService.class));

        clickTabMainLayout(false);
        // The logo covers the screen while the first discovery runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLogo.setVisibility(View.GONE);
            }
        }, 2000);
        // Delay 0: SendUdpTimerTask runs at once and then every DISCOVERY_PERIOD on the Timer's
        // own thread, not on the UI thread.
        mTimer.schedule(new SendUdpTimerTask(this), 0, DISCOVERY_PERIOD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
        mAppVisible = true;
        mIsPressHomeDisConnect = false;
        // A disconnect received while the screen was away sends the user back to the camera tab on
        // return.
        if (mIsReceiveDisConnect) {
            mIsReceiveDisConnect = false;
            clickTabMainLayout(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops new discovery runs. Closing the socket after that makes
        // a receive still waiting on it end with a SocketException.
        mTimer.cancel();
        unregisterReceiver(mReceiver);
        if (udpSendSocket != null) {
            udpSendSocket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == settingLayout) {
            // The fragment is chosen again on each tap, so a change of mCameraType takes effect on
            // the next visit to the settings tab.
            showTab(1, settingsFor(mCameraType), getString(R.string.main_settting));
        } else if (v == cameraLayout) {
            clickTabMainLayout(true);
        } else if (v == albumLayout) {
            clickTabLocalLayout(true);
        } else if (v == maddText) {
            Intent intent = new Intent(this, OperateTipActivity.class);
            intent.putExtra("tipType", 1);
            // Started from cameraFragment, so the result goes to that fragment's onActivityResult
            // and not to this activity.
            cameraFragment.startActivityForResult(intent, 3);
        } else if (v == mDownloadChoice) {
            showDownloadPopup();
        } else if (v == mbackBtn) {
            // Back from the camera file list (8) returns to the camera tab; from the other lists
            // it returns to the album.
            if (8 == mType) {
                clickTabMainLayout(false);
            } else {
                clickTabLocalLayout(false);
            }
        } else if (v == mbtnEdit) {
            outsideChangeBtnEdit();
        } else if (v == mbtnSelectAll || v == mbtnUnSelectAll) {
            // Both buttons share this branch: selectAll is true for "select all" and false for
            // "unselect all". changeSelectMode then swaps which of the two is visible.
            boolean selectAll = v == mbtnSelectAll;
            if (4 == mType) {
                albumGridFragment.reciveSelectAll(selectAll);
            } else if (5 == mType) {
                videoGridViewFragment.reciveSelectAll(selectAll);
            } else if (8 == mType) {
                downloadFragment.reciveSelectAll(selectAll);
            } else if (10 == mType) {
                loadingShowFragment.reciveSelectAll(selectAll);
            }
            changeSelectMode(selectAll);
        } else if (v == mCancelBtn) {
            leaveEdit();
        } else if (v == mDeleteBtn) {
            Intent intent = new Intent(this, OperateTipActivity.class);
            intent.putExtra("tipType", 13);
            // Nothing is deleted yet: request 13 returns to onActivityResult, which runs the
            // delete only on a confirmed result.
            startActivityForResult(intent, 13);
        } else if (v == download) {
            // The bulk download starts, and edit mode ends, only when checkDownSpace passes;
            // otherwise edit mode stays as it is.
            if (downloadFragment.checkDownSpace()) {
                downloadFragment.bulkDownload();
                leaveEdit();
            }
        }
    }

    /**
     * The settings tab of a camera type: SettingFragment for the types it serves (and while no
     * camera has told its type), IpCameraSettingDv for a DV type, IpCameraSetting for any other.
     */
    private Fragment settingsFor(String type) {
        // Examples: "" and "CAMS-GC2023" give SettingFragment; a type containing "DV" gives
        // IpCameraSettingDv; any other type gives IpCameraSetting.
        if (type.isEmpty() || "CAMS-GC2023A".equals(type) || "CAMS-GC2023".equals(type)) {
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                Bundle args = new Bundle();
                // The argument is captured only when the fragment is first made, so later changes
                // of mConnectFlag do not reach it through this Bundle.
                args.putBoolean("param", mConnectFlag);
                settingFragment.setArguments(args);
            }
            return settingFragment;
        }
        boolean dv = type.contains("DV");
        // The legacy fragment is reused unless it is null or of the other kind. For example, an
        // IpCameraSetting is replaced when a DV type arrives.
        if (legacySettingFragment == null || dv != legacySettingFragment instanceof IpCameraSettingDv) {
            legacySettingFragment = dv ? new IpCameraSettingDv() : new IpCameraSetting();
        }
        return legacySettingFragment;
    }

    /**
     * Enters select mode on the visible list, as the Edit button or a long press on an item does.
     */
    public void outsideChangeBtnEdit() {
        // mIsEdit must be set before showEditBar, which reads it to choose between the edit
        // buttons and the tabs.
        mIsEdit = true;
        if (4 == mType) {
            albumGridFragment.reciveSelect(true);
        } else if (5 == mType) {
            videoGridViewFragment.reciveSelect(true);
        } else if (8 == mType) {
            downloadFragment.reciveSelect(true);
        } else if (10 == mType) {
            loadingShowFragment.reciveEdit(true);
        }
        showEditBar();
    }

    private void leaveEdit() {
        // The reverse of outsideChangeBtnEdit: the fragment for mType leaves select mode, then the
        // bar is redrawn with the tabs.
        mIsEdit = false;
        if (4 == mType) {
            albumGridFragment.reciveCancle(false);
        } else if (5 == mType) {
            videoGridViewFragment.reciveCancle(false);
        } else if (8 == mType) {
            downloadFragment.reciveCancle(false);
        } else if (10 == mType) {
            loadingShowFragment.reciveCancle(false);
        }
        showEditBar();
    }

    private void showEditBar() {
        boolean list = 4 == mType || 5 == mType || 8 == mType || 10 == mType;
        mbackBtn.setVisibility(list && !mIsEdit ? View.VISIBLE : View.GONE);
        mbtnEdit.setVisibility(list && !mIsEdit ? View.VISIBLE : View.GONE);
        mbtnSelectAll.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        // Hidden on every redraw; only changeSelectMode shows it, once everything is selected.
        mbtnUnSelectAll.setVisibility(View.GONE);
        mCancelBtn.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        // Local lists offer delete, while the camera file list (8) offers download instead; at
        // most one of the two is visible.
        mDeleteBtn.setVisibility(mIsEdit && 8 != mType ? View.VISIBLE : View.GONE);
        download.setVisibility(mIsEdit && 8 == mType ? View.VISIBLE : View.GONE);
        int tabs = mIsEdit ? View.GONE : View.VISIBLE;
        settingLayout.setVisibility(tabs);
        cameraLayout.setVisibility(tabs);
        albumLayout.setVisibility(tabs);
        // The download choice appears only on the camera tab while a camera is connected.
        mDownloadChoice.setVisibility(2 == mType && mConnectFlag ? View.VISIBLE : View.GONE);
        if (!mIsEdit) {
            // Leaving edit mode greys out delete and download, so the next edit mode starts with
            // both disabled until its fragment enables them.
            changeDeleteEnable(false);
            changeDownloadEnable(false);
        }
    }

    public void changeEditEnable(boolean enable) {
        mbtnEdit.setEnabled(enable);
        // Disabled buttons are drawn at 0.4 alpha; enabled ones at full alpha.
        mbtnEdit.setAlpha(enable ? 1.0f : 0.4f);
    }

    public void changeDeleteEnable(boolean enable) {
        mDeleteBtn.setEnabled(enable);
        mDeleteBtn.setAlpha(enable ? 1.0f : 0.4f);
    }

    public void changeDownloadEnable(boolean enable) {
        download.setEnabled(enable);
        download.setAlpha(enable ? 1.0f : 0.4f);
    }

    /** true: everything is selected, so the title offers "unselect all". */
    public void changeSelectMode(boolean allSelected) {
        if (!mIsEdit) {
            // Outside edit mode the call does nothing, so neither select button appears.
            return;
        }
        mbtnSelectAll.setVisibility(allSelected ? View.GONE : View.VISIBLE);
        mbtnUnSelectAll.setVisibility(allSelected ? View.VISIBLE : View.GONE);
    }

    void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment == fragment) {
            // Same fragment: it is added only if it is not attached yet, and currentFragment stays
            // as it is.
            if (!fragment.isAdded()) {
                transaction.add(R.id.main_content, fragment).commitAllowingStateLoss();
            }
            return;
        }
        if (currentFragment != null) {
            // The previous fragment is hidden, not removed, so its views and state survive until
            // it is shown again.
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        // commitAllowingStateLoss commits even after the activity saved its state, at the cost of
        // the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        // Updated only after the commit, so the same-fragment check above compares against the
        // fragment that is actually shown.
        currentFragment = fragment;
    }

    private void showTab(int type, Fragment fragment, String title) {
        // Switching tabs always leaves edit mode.
        mIsEdit = false;
        mType = type;
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragment);
        // Runs the commit now, so the fragment is attached before callers such as
        // clickTabLocalVideoLayout call refresh on it.
        getSupportFragmentManager().executePendingTransactions();
        settingLayout.setSelected(1 == type);
        cameraLayout.setSelected(2 == type);
        // The album tab stays selected for its sub-screens 3, 4, 5 and 10, but not for the camera
        // file list (8).
        albumLayout.setSelected(3 <= type && 8 != type);
        // A null title keeps the current one; the camera tab and the camera file list set their
        // titles in other methods.
        if (title != null) {
            dvrName.setText(title);
        }
        maddText.setVisibility(2 == type && mConnectFlag ? View.VISIBLE : View.GONE);
        showEditBar();
    }

    /** The fragments are made when their tab is first shown; until then they are null. */
    void clickTabMainLayout(boolean click) {
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
        }
        showTab(2, cameraFragment, null);
        // The title is the camera name only when connected and the name is known; otherwise it
        // reads "no connect".
        if (mConnectFlag && cameraName != null) {
            dvrName.setText(cameraName);
            maddText.setText(R.string.disconnect);
        } else {
            dvrName.setText(R.string.no_connect);
        }
    }

    void clickTabLocalLayout(boolean click) {
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();
        }
        showTab(3, albumFragment, getString(R.string.main_local));
    }

    void clickTabLocalVideoLayout(String type) {
        if (videoGridViewFragment == null) {
            videoGridViewFragment = new VideoGridViewFragment();
            videoGridViewFragment.setArguments(arguments("mode", type));
        }
        // Read before showTab, which changes currentFragment.
        boolean shown = currentFragment == videoGridViewFragment;
        // "lock" gives the locked list title; any other type gives the normal one.
        showTab(5, videoGridViewFragment, getString("lock".equals(type) ? R.string.lock_video_list : R.string.normal_video_list));
        // The argument set above is used only at creation; later types reach the fragment through
        // refresh, which runs on every call.
        videoGridViewFragment.refresh(type);
        if (!shown) {
            // Edit is enabled only when the list was not already showing.
            changeEditEnable(true);
        }
    }

    void clickTabLocalPhotoLayout() {
        if (albumGridFragment == null) {
            albumGridFragment = new AlbumGridFragment();
        }
        showTab(4, albumGridFragment, getString(R.string.picture_list));
    }

    void clickTabLoadingShowSetLayout() {
        if (loadingShowFragment == null) {
            loadingShowFragment = new LoadingShowFragment();
        }
        showTab(10, loadingShowFragment, getString(R.string.dowaloading));
        loadingShowFragment.refresh(false);
    }

    /**
     * Opens the camera's file list of one type: "normal", "lock" or "picture". from is 1 for the
     * popup or the camera row, 2 for the way back from the player. The camera stops recording
     * while the list is shown; DownloadFragment starts it again when the list is hidden.
     */
    void clickTabDownLoadLayout(String mode, int from) {
        Log.d(TAG, "clickTabDownLoadLayout " + mode + " from " + from);
        if (downloadFragment == null) {
            downloadFragment = new DownloadFragment();
            downloadFragment.setArguments(arguments("param", mode));
        }
        // The type is set on every call, because the "param" argument is fixed when the fragment
        // is first made.
        downloadFragment.setDownLoadType(mode);
        boolean shown = currentFragment == downloadFragment;
        // Recording is asked to stop before the list is shown.
        sendBroadcast(new Intent("ACTION_STOP_RECORDING"));
        showTab(8, downloadFragment, null);
        // A list that is already on screen is refreshed with the new mode; one that was not
        // showing is not refreshed here.
        if (shown) {
            downloadFragment.refresh(mode);
        }
    }

    private static Bundle arguments(String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return args;
    }

    void setTitleName(String title) {
        dvrName.setText(title);
    }

    /** Title of the camera tab; noDevice is true while no camera is connected. */
    void setDvrName(int resId, boolean noDevice) {
        setDvrName(getString(resId), noDevice);
    }

    void setDvrName(String name, boolean noDevice) {
        // Ignored unless the camera tab (2) is showing.
        if (2 != mType) {
            return;
        }
        dvrName.setText(name);
        maddText.setVisibility(noDevice ? View.GONE : View.VISIBLE);
        mDownloadChoice.setVisibility(noDevice ? View.GONE : View.VISIBLE);
        // The "added" note shows for 2 s when a camera appears, not on every redraw of its row.
        if (!noDevice && !mDeviceShown) {
            ((TextView) mAddedPopWindow.getContentView()).setText(name);
            mAddedPopWindow.showAtLocation(dvrName, Gravity.CENTER, 0, 0);
            // PollTimerTask runs once, 2000 ms later, on mTimer's thread.
            mTimer.schedule(new PollTimerTask(this), 2000);
        }
        // A noDevice call resets the flag, so the next camera to appear shows the note again.
        mDeviceShown = !noDevice;
    }

    /** A disconnect by hand: no discovery until the user connects again, and no camera shown. */
    void setmManualDisCon(boolean manual) {
        mManualDisCon = manual;
        // Only true clears mConnectFlag; false leaves the connection state alone.
        if (manual) {
            mConnectFlag = false;
        }
    }

    boolean getConnectFlags() {
        return mConnectFlag;
    }

    private void showDownloadPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.download_popup_window, null);
        // One listener serves all four items, including cancel.
        PopupMenuClickListener listener = new PopupMenuClickListener(this);
        for (int id : new int[]{R.id.ll_download_image, R.id.ll_download_video, R.id.ll_download_video_lock, R.id.ll_cancle}) {
            contentView.findViewById(id).setOnClickListener(listener);
        }
        // Passing true makes the popup focusable, so it takes focus and key events while it is
        // shown.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOnDismissListener(new PopupDismissListener(this));
        mPopWindow.showAtLocation(dvrName, Gravity.BOTTOM, 0, 0);
        // The window is dimmed to 0.5 alpha and stays that way until something sets it back;
        // PopupDismissListener runs when the popup closes.
        darkenBackground(0.5f);
    }

    void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is added on each call and is not cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    void ipCameraSettingDisableUI() {
        // Disables all three tabs; ipCameraSettingEnableUI undoes this.
        settingLayout.setEnabled(false);
        cameraLayout.setEnabled(false);
        albumLayout.setEnabled(false);
    }

    void ipCameraSettingEnableUI() {
        settingLayout.setEnabled(true);
        cameraLayout.setEnabled(true);
        albumLayout.setEnabled(true);
    }

    void downloadFragmentDisableUI() {
        ipCameraSettingDisableUI();
        // Blocks the back button as well as the tabs; downloadFragmentEnableUI turns both back on.
        mbackBtn.setEnabled(false);
    }

    void downloadFragmentEnableUI() {
        ipCameraSettingEnableUI();
        mbackBtn.setEnabled(true);
    }

    /** Asks the camera for one list again: 1 normal videos, 2 locked videos, 3 photos. */
    void updateFileListShow(int type) {
        if (mSocketService != null) {
            // Any number other than 1 or 2 asks for "picture": 3 sends
            // "CMD_GETFCAMFILETYPE:picture", and so would 7.
            mSocketService.sendCommand("CMD_GETFCAMFILETYPE:" + (1 == type ? "normal" : 2 == type ? "lock" : "picture"), false);
        }
    }

    void asleep() {
        // Moves the whole task to the background without finishing this activity.
        moveTaskToBack(true);
    }

    /**
     * Discovery, while no camera is connected, the user has not disconnected by hand and the app
     * has not gone to the background: one CMD_DISCOVER broadcast and its reply.
     */
    void sendUdp() {
        // Each call that passes all three checks starts a new UdpDiscoverThread.
        if (!mConnectFlag && !mManualDisCon && !mIsPressHomeDisConnect) {
            new UdpDiscoverThread(this).start();
        }
    }

    /** Waits for one discovery reply on the discovery socket, at most one discovery period. */
    void recUdp() {
        try {
            // After this, a receive on the socket throws SocketTimeoutException once 3000 ms pass
            // without a packet.
            udpSendSocket.setSoTimeout((int) DISCOVERY_PERIOD);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // run() is called directly, so ConnectWaiter works on the calling thread and not on a new
        // one.
        new ConnectWaiter(this).run();
    }

    String getBroadcast() throws SocketException {
        String address = PreferenceUtil.getString(PREF_DISCOVERY_ADDRESS, null);
        if (address != null) {
            return address;
        }
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                continue;
            }
            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                InetAddress broadcast = interfaceAddress.getBroadcast();
                if (broadcast != null) {
                    return broadcast.getHostAddress();
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True only with result code 3, a non-null data and a true "val" extra; a missing data
        // gives false.
        boolean val = data != null && 3 == resultCode && data.getBooleanExtra("val", false);
        if (16 == requestCode && val) {
            mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
            Intent intent = new Intent(getApplication(), OperateTipActivity.class);
            intent.putExtra("tipType", 17);
            startActivityForResult(intent, 17);
        } else if (25 == requestCode) {
            // The choice is stored even when it is declined; only a yes opens the firmware
            // transfer.
            setUpdateFlag(val);
            if (val) {
                Intent intent = new Intent(this, FirmwareUpdate.class);
                intent.putExtra("type", "firmware_transfer");
                startActivity(intent);
            }
        } else if (14 == requestCode || 27 == requestCode) {
            if (OperateTipActivity.hideTipAgain) {
                // Writing app=1 makes getUpdateTipStatus("app") return 1, so onCreate skips the
                // update check on later starts.
                writeDataToFile(modifyStatus("app", "1"), CONFIG_FILE);
            }
            // A yes to request 27 opens the firmware update screen; a yes to request 14 downloads
            // the APK.
            if (val && 27 == requestCode) {
                Intent intent = new Intent(this, FirmwareUpdate.class);
                intent.putExtra("type", "firmware_update");
                startActivity(intent);
            } else if (val) {
                mAppUpdate.downloadApk();
            }
        } else if (13 == requestCode && val) {
            // The camera file list (8) has no branch here, since it offers download, not delete. A
            // declined delete skips this block and leaves edit mode on.
            if (4 == mType) {
                albumGridFragment.reciveDelete(true);
            } else if (5 == mType) {
                videoGridViewFragment.reciveDelete(true);
            } else if (10 == mType) {
                loadingShowFragment.reciveDelete(true);
            }
            leaveEdit();
        }
    }

    static void setUpdateFlag(boolean update) {
        mIsUpdate = update;
    }

    private static File configFile(String fileName) {
        return new File(MainApplication.getInstance().getFilesDir(), fileName);
    }

    private static String readConfig() {
        File file = configFile(CONFIG_FILE);
        if (!file.exists()) {
            return "";
        }
        // The buffer is sized from the file length cast to int, and readFully fills it completely.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // The bytes are decoded with the platform's default charset.
        return new String(data);
    }

    /** The config text with key set to value, one key=value a line. */
    static String modifyStatus(String key, String value) {
        StringBuilder config = new StringBuilder();
        for (String line : readConfig().split("\n")) {
            // Matching on "key=" keeps other keys that share the prefix; for example, "apple=1"
            // survives a change to "app". Blank lines are dropped as well.
            if (!line.isEmpty() && !line.startsWith(key + "=")) {
                config.append(line).append('\n');
            }
        }
        // The new pair goes last, and the text is only returned; the caller writes it. For
        // example, "app=0\nx=2\n" with ("app","1") gives "x=2\napp=1\n".
        return config.append(key).append('=').append(value).append('\n').toString();
    }

    /** The value of key in the config, 0 when it is not there (1 means: don't prompt). */
    static int getUpdateTipStatus(String key) {
        for (String line : readConfig().split("\n")) {
            if (line.startsWith(key + "=")) {
                try {
                    // The first matching line wins, and trim lets "app= 1" or a trailing "\r"
                    // still parse as 1; a non-number gives 0.
                    return Integer.parseInt(line.substring(key.length() + 1).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    void writeDataToFile(String content, String fileName) {
        // The file is overwritten with the whole content, not appended to.
        try (FileOutputStream out = new FileOutputStream(configFile(fileName))) {
            out.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** True when context is the activity on top of the task. */
    static boolean isForeground(Context context) {
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // Compares this class name with the top activity of the first running task; a null or
        // empty task list gives false.
        return list != null && !list.isEmpty() && list.get(0).topActivity != null
                && context.getClass().getName().equals(list.get(0).topActivity.getClassName());
    }
}
