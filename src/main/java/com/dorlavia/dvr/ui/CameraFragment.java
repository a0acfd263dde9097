/*
 * Shows the connected DVR as a one-row list, switching between a set of "no device" prompts and a
 * car image depending on whether the device list is empty. Device names arrive through receive(),
 * which may be called off the UI thread and hands each message to AddDeviceRunnable on the UI
 * thread. The adapter's getView then updates the prompts, the name shown by MainActivity and
 * mConnectFlag. A broadcast receiver is registered in onCreate and unregistered in onDestroy, and
 * the view built in onCreateView is cached and reused. disconCurDvr ends a connection: it
 * broadcasts stop and reset actions, restores the prompts, empties the list through clear() and
 * stops the once-a-second date-sync timer that setDvrTime starts.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraFragment extends Fragment {
    private View mView;
    /**
     * Bundle key for the fragment's hidden flag, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    static final String TAG = "CameraFragment";
    public static final String CMD_ACK_START_RTSP_LIVE = "CMD_ACK_START_RTSP_LIVE";
    public static final String ACTION_ENTER_DOWNLOAD_PAGE = "ACTION_ENTER_DOWNLOAD_PAGE";
    public static final String ACTION_DISCONNECT = "ACTION_DISCONNECT";

    /**
     * The adapter is built on this same list object, so after notifyDataSetChanged it sees changes
     * made through clear() or getDeviceList() callers, until setList swaps its reference.
     */
    List<String> deviceList = new ArrayList();
    CameraAdapter ipcameraAdapter;
    private ListView listView;

    private ImageButton mNoDvrImage = null;

    private ImageView mPrompt = null;
    private TextView mAddTip = null;
    private TextView mDVRNameSecret = null;
    private TextView mHowAddTip = null;
    private TextView mLinkingTip = null;
    private TextView mPromptText = null;

    ImageView mCar = null;

    SocketService mSocketService = null;
    /**
     * Set back to true by disconCurDvr and read or changed from outside through
     * getFirstSet/setFirstSet.
     */
    Boolean mIsfirstSet = true;
    /**
     * Kept in step with the list: getView sets it true for a non-empty list, and clear() sets it
     * false.
     */
    Boolean mConnectFlag = false;
    Boolean mIsDownloadClick = false;

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Sent as a decimal string in the "type" extra of ACTION_ENTER_DOWNLOAD_PAGE when request 15
     * returns true; for example, 2 becomes "2".
     */
    int mDownloadType = 0;

    ToastHelper mSkyToast = null;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Only non-null when recreated. It reapplies the hidden or shown state saved at 315
        // through a transaction committed here.
        if (null != savedInstanceState) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (isSupportHidden) fragmentTransaction.hide(this); else fragmentTransaction.show(this);
            fragmentTransaction.commit();
        }

        // Registered on the activity here and unregistered in onDestroy. Both calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException. mReceiver is a field initializer, so it is already set when
        // this runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CMD_ARGSETTING_DateSet:success");
        filter.addAction("CMD_Control_Sdcard_Status_Mount");
        filter.addAction("CMD_Control_Sdcard_Status_Unmount");
        filter.addAction("CMD_Control_Sdcard_Status_RW");
        filter.addAction("ACTION_DISCONNECT");
        getActivity().registerReceiver(this.mReceiver, filter);
    }

    /**
     * Sets up the shared ImageLoader singleton with the default configuration. The isInited check
     * avoids initializing it a second time.
     */
    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this.getActivity());
            imageLoader.init(configuration);
        }
    }
    /**
     * Binds the device-name list to rows. As a side effect, getView also switches the fragment's
     * prompt views, the car image and mConnectFlag, and sets the DVR name in MainActivity.
     */
    public class CameraAdapter extends BaseAdapter {
        final CameraFragment fragment = CameraFragment.this;
        private Context context;
        List<String> list = null;

        public CameraAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * A null list counts as empty, so the ListView asks for no rows.
         */
        public int getCount() {
            int i = 0;
            if (this.list != null) {
                i = this.list.size();
            }
            return i;
        }

        public String getItem(int position) {
            if (this.list != null) {
                return this.list.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * For a non-empty list, it hides every prompt, shows the name at this position through
         * MainActivity, clears the root background and marks the device connected. It then binds
         * the row's listeners.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView " + position + list.size());
            if (this.list.size() <= 0) {
                mNoDvrImage.setVisibility(View.VISIBLE);
                mAddTip.setVisibility(View.VISIBLE);
                mDVRNameSecret.setVisibility(View.VISIBLE);
                mHowAddTip.setVisibility(View.VISIBLE);
                mLinkingTip.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.VISIBLE);
                mPromptText.setVisibility(View.VISIBLE);
                mCar.setVisibility(View.GONE);
                ((MainActivity)getActivity()).setDvrName(R.string.no_connect, true);
                mConnectFlag=false;
            } else {
                mNoDvrImage.setVisibility(View.GONE);
                mAddTip.setVisibility(View.GONE);
                mDVRNameSecret.setVisibility(View.GONE);
                mHowAddTip.setVisibility(View.GONE);
                mLinkingTip.setVisibility(View.GONE);
                mPrompt.setVisibility(View.GONE);
                mPromptText.setVisibility(View.GONE);

                ((MainActivity)getActivity()).setDvrName(this.list.get(position), false);
                mView.setBackgroundResource(0);

                // The car image appears 100 ms later. Handler() binds to the looper of the calling
                // thread, which is the UI thread because ListView calls getView there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCar.setVisibility(View.VISIBLE);
                    }
                }, 100);
                mConnectFlag=true;
            }
            ViewHolder viewHolder;
            // Holder pattern: the child views are looked up once per inflated row and kept in the
            // tag, so a recycled convertView skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.ipcamera_item, null);
                viewHolder.videoShow = ((ImageView) convertView.findViewById(R.id.videoShow));

                viewHolder.onlinePlay = ((ImageView) convertView.findViewById(R.id.online_play));

                viewHolder.photoButton = (ImageButton) convertView.findViewById(R.id.image_photo);
                viewHolder.photoText = (TextView) convertView.findViewById(R.id.text_photo);
                viewHolder.videoButton = (ImageButton) convertView.findViewById(R.id.image_video);
                viewHolder.videoText = (TextView) convertView.findViewById(R.id.text_video);
                viewHolder.lockVideoButton = (ImageButton) convertView.findViewById(R.id.image_lock_video);
                viewHolder.lockVideoText = (TextView) convertView.findViewById(R.id.text_lock_video);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (this.list.size() > 0) {
                 viewHolder.videoShow.setImageResource(R.drawable.img_nopic_01);
            } else {
                viewHolder.videoShow.setImageResource(R.drawable.img_nopic_01);
            }

            // Listeners are created again on each bind, so each one holds this adapter and the
            // current position instead of stale values from a recycled row.
            viewHolder.onlinePlay.setOnClickListener(new PlayClickListener(this, position));

            viewHolder.photoButton.setOnClickListener(new SdcardStatusClickListener(this));
            viewHolder.photoText.setOnClickListener(new DownloadClickListener(this));

            viewHolder.videoButton.setOnClickListener(new SdcardDownloadClickListener(this));
            viewHolder.videoText.setOnClickListener(new SdcardStatusClickListener2(this));

            viewHolder.lockVideoButton.setOnClickListener(new SdcardDownloadClickListener2(this));
            viewHolder.lockVideoText.setOnClickListener(new SdcardStatusClickListener3(this));
            return convertView;
        }

        /**
         * The caller must call notifyDataSetChanged afterwards. Once replaced, clear() empties
         * deviceList and no longer this list.
         */
        public void setList(List<String> list) {
            this.list = list;
        }

        private class ViewHolder {
            ImageView onlinePlay;
            TextView videoText;
            TextView photoText;
            TextView lockVideoText;
            ImageView videoShow;
            ImageButton photoButton;
            ImageButton videoButton;
            ImageButton lockVideoButton;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // The cached view may still be attached to the container from an earlier onCreateView. It
        // is detached first, because a View can have only one parent and adding it again would
        // throw IllegalStateException. The widgets are looked up only on the first call.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // Initial state: every prompt is visible, and the car image keeps its layout-defined
            // visibility until getView shows it.
            mView = inflater.inflate(R.layout.camera_fragment, container, false);
            listView = ((ListView)this.mView.findViewById(R.id.lvMember));
            ipcameraAdapter = new CameraAdapter(getActivity(), deviceList);
            listView.setAdapter(ipcameraAdapter);

            mNoDvrImage = (ImageButton)mView.findViewById(R.id.pic_no_dvr);
            mNoDvrImage.setVisibility(View.VISIBLE);
            mAddTip = (TextView)mView.findViewById(R.id.no_add_tip);
            mAddTip.setVisibility(View.VISIBLE);
            mDVRNameSecret = (TextView)mView.findViewById(R.id.dvr_name_secret);
            mDVRNameSecret.setVisibility(View.VISIBLE);
            mHowAddTip = (TextView)mView.findViewById(R.id.how_add_tip);
            mHowAddTip.setVisibility(View.VISIBLE);
            mLinkingTip = (TextView)mView.findViewById(R.id.warning_tip);
            mLinkingTip.setVisibility(View.VISIBLE);
            mPrompt= (ImageView)mView.findViewById(R.id.prompt);
            mPrompt.setVisibility(View.VISIBLE);

            mCar = (ImageView)mView.findViewById(R.id.car_show);
            mPromptText = (TextView)mView.findViewById(R.id.prompt_text);
            mPromptText.setVisibility(View.VISIBLE);
        }

        return mView;
    }

    /**
     * Needs onCreateView to have run, so that ipcameraAdapter exists, and an attached context for
     * the broadcast. The ACTION_CLEAR_LIST broadcast carries type "all".
     */
    public void clear() {
        mConnectFlag = false;
        this.deviceList.clear();
        ipcameraAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setAction("ACTION_CLEAR_LIST");
        intent.putExtra("type","all");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {

        super.onActivityResult(reqCode, resultCode, intent);
        // Request 1 with result 2 switches MainActivity to the download tab, using the returned
        // "mode" and the value 2. Request 1 with result 1 only refreshes the row.
        if(1 == reqCode && 2 == resultCode) {
            String mode = intent.getStringExtra("mode");
            ((MainActivity)getActivity()).clickTabDownLoadLayout(mode, 2);
        } else if(1 == reqCode && 1 == resultCode) {
            if(ipcameraAdapter != null) {
                ipcameraAdapter.notifyDataSetChanged();
            }
        } else if(3 == reqCode) {
            // A missing result intent counts as false, so the device is not disconnected.
            boolean val = intent != null ? intent.getBooleanExtra("val", false) : false;
            if(val) {
                // Disconnects with isShow true, so MainActivity's manual-disconnect flag is set
                // before both sockets are closed.
                disconCurDvr(true);
                mSocketService.closeSocket();
                mSocketService.closeHeartBeatSocket();
            }

        } else if(15 == reqCode) {
            boolean val = intent != null ? intent.getBooleanExtra("val", false) : false;
            if(val) {
                Intent intentEnterDowload = new Intent();
                intentEnterDowload.putExtra("type", Integer.toString(this.mDownloadType));
                intentEnterDowload.setAction(ACTION_ENTER_DOWNLOAD_PAGE);
                getContext().sendBroadcast(intentEnterDowload);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
        // On becoming visible, an empty list brings back the prompts directly. Otherwise a refresh
        // lets getView hide them again and reapply the device name.
        if (!hidden) {
            if(deviceList.size() == 0) {
                mNoDvrImage.setVisibility(View.VISIBLE);
                mAddTip.setVisibility(View.VISIBLE);
                mDVRNameSecret.setVisibility(View.VISIBLE);
                mHowAddTip.setVisibility(View.VISIBLE);
                mLinkingTip.setVisibility(View.VISIBLE);
                mCar.setVisibility(View.GONE);

                mPrompt.setVisibility(View.VISIBLE);
                mPromptText.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).setDvrName(R.string.no_connect, true);
            } else {
                if (ipcameraAdapter != null) {
                    ipcameraAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so that the flag is part of the saved state that onCreate reads on
        // recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so that no DateSyncTask runs after the fragment is
        // destroyed.
        stopTimer();
        getActivity().unregisterReceiver(this.mReceiver);
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Toggles only the add tip and the name tip. The other prompt views keep their state.
     */
    public void setAddTipShow(int visibility){
        mAddTip.setVisibility(visibility);
        mDVRNameSecret.setVisibility(visibility);
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setBackground() {
    }

    public boolean getConnectFlag() {
        return mConnectFlag;
    }
    public void setConnectFlag(boolean connectFlag) {
        this.mConnectFlag = connectFlag;
    }

    public boolean getFirstSet() {
        return mIsfirstSet;
    }

    public void setFirstSet(boolean firstSet) {
        this.mIsfirstSet = firstSet;
    }

    /**
     * Does nothing when no device is listed. Otherwise it broadcasts ACTION_STOP_DOWNLOAD and
     * ACTION_RESET_FIRST_VAL and restores every prompt. It then empties the list through clear(),
     * which also broadcasts ACTION_CLEAR_LIST, and stops the date-sync timer.
     */
    public void disconCurDvr(boolean isShow){
        if(deviceList.size() > 0) {

            Intent intent = new Intent("ACTION_STOP_DOWNLOAD");
            getActivity().sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction("ACTION_RESET_FIRST_VAL");
            getContext().sendBroadcast(intent2);

            mNoDvrImage.setVisibility(View.VISIBLE);
            mAddTip.setVisibility(View.VISIBLE);
            mDVRNameSecret.setVisibility(View.VISIBLE);
            mHowAddTip.setVisibility(View.VISIBLE);
            mLinkingTip.setVisibility(View.VISIBLE);
            mPrompt.setVisibility(View.VISIBLE);
            mPromptText.setVisibility(View.VISIBLE);
            mCar.setVisibility(View.GONE);

            mIsfirstSet = true;
            clear();
            ((MainActivity)getActivity()).setDvrName(R.string.no_connect, true);
            if(isShow){
                ((MainActivity)getActivity()).setmManualDisCon(true);
            }
            stopTimer();
        }
    }
    /**
     * Created when the fragment is constructed, so it exists before onCreate registers it.
     */
    BroadcastReceiver mReceiver = new FragmentBroadcastReceiver(this);

    public void setDvrTime() {

        startTimer();
    }

    /**
     * Reuses the Timer if one exists and adds a new DateSyncTask that runs at once and then every
     * 1000 ms. Two calls without stopTimer leave two tasks firing each second.
     */
    private void startTimer(){
        if(this.timer == null){
            this.timer = new Timer();
        }
            this.timerTask = new DateSyncTask(this);
        this.timer.schedule(this.timerTask, 0, 1000);
    }

    /**
     * cancel() drops every scheduled task, and a cancelled Timer cannot schedule again. Clearing
     * the field makes the next startTimer create a fresh one.
     */
    final void stopTimer(){
        if(this.timer != null){
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Blocks the calling thread, checking every 10 ms, until the fragment has an activity. It then
     * queues AddDeviceRunnable on the UI thread and returns before that runnable runs.
     */
    public void receive(String receivedMsg){

        // Wait until the fragment is attached to an activity
        while (getActivity() ==null){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.getActivity().runOnUiThread(new AddDeviceRunnable(this,receivedMsg));
    }

}
