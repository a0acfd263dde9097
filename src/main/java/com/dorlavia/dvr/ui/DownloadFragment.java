/*
 * Lists the camera's files (normal videos, locked videos or pictures) that DownloadService
 * reports, groups them by the first eight characters of their names, and shows them in a
 * four-column grid with a header row per group. Each entry's state comes from the local files:
 * finished in the video or photo folder, partial in the service's temp folder, or not downloaded.
 * The user can select entries and start downloads, which prepare temp files and send an
 * ACTION_START intent to DownloadService. The grouped list mDownLoadDataList is shared with the
 * adapter, and mDownLoadInfoList holds the same models flat for selection, counting and playback.
 * Every rebuild goes through refresh or refreshInfo, which clear both lists and the counters
 * before initList fills them again.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Needs a "param" argument and a MainActivity host, because many methods cast getActivity() to it.
 */
public class DownloadFragment extends Fragment {
    static final String TAG = "DownloadFragment";
    /**
     * Minimum free space, 524,288,000 bytes, that checkDownSpace leaves on external storage after
     * a download. The product still fits in an int.
     */
    private final long REMAIN_SPACE = 1024*1024*500;
    /**
     * Finished downloads are looked for in these two folders; partial ones are looked for in
     * DownloadService.tempPath.
     */
    private String mStoragePathVideo = Environment.getExternalStorageDirectory() + "/JeepDVR/DVRVideo";
    private String mStoragePathPhoto = Environment.getExternalStorageDirectory() + "/JeepDVR/DVRPhoto";
    /**
     * Target size for asynchronous thumbnail loads. It is set in onCreateView, so thumbnails must
     * not be bound before that.
     */
    private ImageSize mImageSize;
    private DisplayImageOptions mOptions;

    /**
     * Reply prefixes that dealSocketRevMsg matches with startsWith. CMD_DELFAULT is not matched
     * there, so such replies cause no message.
     */
    public static final String CMD_GETCAMFILENAME = "CMD_GETCAMFILENAME";
    public static final String CMD_DELSUCCESS = "CMD_DELSUCCESS";
    public static final String CMD_DELFAULT = "CMD_DELFAULT";
    public static final String CMD_ACK_GETCAMFILE = "CMD_ACK_GETCAMFILE";

    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads to restore the hidden or shown
     * state.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    private boolean mIsHidden = false;

    /*handle message type*/
    static final int MSG_LOAD_FINISH = 0;
    static final int MSG_DELETE_FINISH = 1;
    static final int MSG_IMAGE_FINISH = 2;
    static final int MSG_FILELOAD_FINISH = 3;
    /**
     * MSG_REFRESH_LIST is posted by onCreateView, updateList and onHiddenChanged to rebuild the
     * list.
     */
    static final int MSG_REFRESH_LIST = 4;
    public static final int MAX_DOWNLOAD_COUNT = 1;

    private RecyclerView mRecyclerView;
    private LinearLayout mLoadingProgress;
    private LinearLayout mModeChoiceLayout;
    private LinearLayout mFrontLayout;
    private LinearLayout mBehindLayout;
    /**
     * mMode is compared with == against FRONT and BEHIND, so it must always be assigned one of
     * those constants and never an equal string built elsewhere.
     */
    String mDownLoadType = null;
    String mMode = null;

    /**
     * Flat copy of every model shown in the grid, in the order initList adds them. Selection,
     * select-all, bulkDownload and playVideo work on this list, not on the groups.
     */
    private ArrayList<DownLoadModel> mDownLoadInfoList = new ArrayList<>();
    private TextView mNoFileText;
    private ImageView mNoFilePic = null;

    /**
     * 当前可以下载的文件数量（未下载完成）
     */
    int mTotalUnDownLoadCount = 0;
    /**
     * 当前已经选择的文件数量
     */
     int mChoiceDownLoadCount = 0;

    /**
     * 当前已经选择的文件大小
     */
    long mChoiceDownLoadSize = 0;

    /**
     * 当前删除的position
     */
    private int mCurrentDelPosition = -1;

    TextView mFrontTextColor;
    TextView mBehindTextColor;
    View mFrontUnderLine;
    View mBehindUnderLine;

    /**
     * True while multi-select is active. refresh and refreshInfo use it to ask MainActivity to
     * leave select mode before the list is rebuilt.
     */
    private boolean mIsEdit = false;
    /**
     * When set, the next refresh or refreshInfo keeps the current front or rear tab instead of
     * resetting to the front tab. Either method clears it again.
     */
    boolean mIsChange = false;

    private ArrayList<DownLoadModel> mBulkDownLoadList = new ArrayList<>();
    /**
     * Groups of models keyed by groupName. The same list object is handed to the adapter as
     * mContent, so clearing or filling it here changes what the adapter draws.
     */
    private List<DownloadInfoBundle> mDownLoadDataList = new ArrayList<>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    DownloadAdapterWrapper mDownloadAdapter;

    /**
     * Shared socket connection used in refresh to ask the camera for its recording state.
     */
    private SocketService mSocketService = SocketService.getInstance();

    private static final String TYPE_NORMAL  = "normal";
    private static final String TYPE_LOCK  = "lock";
    private static final String TYPE_PICTURE  = "picture";
    /**
     * Suffix constants used only as values of mMode. File names are not tested against them; the
     * locked-video filter uses the "R_lock.mp4" ending instead.
     */
    static final String FRONT = "_F";
    static final String BEHIND = "_R";

    public DownloadFragment() {
    }

    /**
     * Messages built from socket replies and the delayed list refreshes are queued on this handler
     * rather than handled inline.
     */
    Handler mHandler = new DownloadFragmentHandler(this);

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives the download and
     * list actions while the fragment exists.
     */
    BroadcastReceiver mReceiver = new DownloadFragmentReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // After recreation, replays the saved hide or show through a transaction so the fragment
        // comes back in the state it was in.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)) ft.hide(this); else ft.show(this);
            ft.commit();
        }
        // The display options must exist before any thumbnail is bound in the adapter.
        initImageLoader();

        //下载广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE");
        intentFilter.addAction("ACTION_PAUSE");
        intentFilter.addAction("ACTION_FINISHED");
        intentFilter.addAction("CMD_ACK_GET_Control_Recording_IDLE");
        intentFilter.addAction("CMD_UPDATE_VIDEO_LIST");
        intentFilter.addAction("CMD_UPDATE_LOCK_VIDEO_LIST");
        // Filter actions cover download progress, pause and finish, the idle recording
        // acknowledgement and the two video-list updates. All of them go to the same receiver.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    //收到socket回复命令后的处理
    final void dealSocketRevMsg(String reply) {

        Message message = new Message();
        // Prefixes are tested in this order, and each matching reply is posted as a message. Load
        // and delete replies carry the full reply text in obj; the file-ack reply sends an empty
        // message. Any other reply, including CMD_DELFAULT, is dropped.
        if (reply.startsWith(CMD_GETCAMFILENAME)) {
            message.what = MSG_LOAD_FINISH;
            message.obj = reply;
            mHandler.sendMessage(message);
        }else if (reply.startsWith(CMD_DELSUCCESS)){
            message.what = MSG_DELETE_FINISH;
            message.obj = reply;
            mHandler.sendMessage(message);
        } else if (reply.startsWith(CMD_ACK_GETCAMFILE)){
            mHandler.sendEmptyMessage(MSG_FILELOAD_FINISH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.download_layout, container, false);
        mImageSize = new ImageSize(240, 144);
        mNoFileText = (TextView) root.findViewById(R.id.tv_no_file);
        mNoFilePic = (ImageView) root.findViewById(R.id.no_file_pic);
        // The list type comes from the fragment arguments. getArguments() must not be null here,
        // and the value should be one of "normal", "lock" or "picture" for initList to load
        // anything.
        mDownLoadType = getArguments().getString("param");
        /* 当沒有切换的时候默认显示前端视频*/
        mMode = FRONT;
        mRecyclerView = (RecyclerView) root.findViewById(R.id.gvPhotoMember);
        // Four columns; the adapter's span lookup is attached when this adapter is set below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter keeps a reference to mDownLoadDataList rather than a copy, so later changes
        // to the list show up after notifyDataSetChanged.
        mDownloadAdapter = new DownloadAdapterWrapper(getActivity(), mDownLoadDataList);
        mRecyclerView.setAdapter(mDownloadAdapter);
        mFrontTextColor = (TextView) root.findViewById(R.id.tv_front);
        mBehindTextColor = (TextView) root.findViewById(R.id.tv_behind);
        mFrontUnderLine = root.findViewById(R.id.ul_front);
        mBehindUnderLine = root.findViewById(R.id.ul_behind);
        mModeChoiceLayout = (LinearLayout) root.findViewById(R.id.ll_mode_choick);
        mFrontLayout = (LinearLayout) root.findViewById(R.id.ll_front);
        mBehindLayout = (LinearLayout) root.findViewById(R.id.ll_behind);
        mLoadingProgress = (LinearLayout) root.findViewById(R.id.pb);
        if (mDownLoadType != TYPE_PICTURE) {
            mModeChoiceLayout.setVisibility(View.VISIBLE);
        } else {
            mModeChoiceLayout.setVisibility(View.GONE);
        }
        mFrontLayout.setOnClickListener(new FrontTabClickListener(this));
        mBehindLayout.setOnClickListener(new BackTabClickListener(this));
        // The first fill is deferred by 100 ms through the handler instead of calling initList
        // here.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 100);
        return root;
    }

    /**
     * Turns a byte count into a value under 1024 with a unit, for the selection title. For
     * example, 1,536,000 B is divided twice, giving about 1.4648 and "MB".
     */
    private class FileSize {
        private float mSize;
        private String sizeUnit;

        public FileSize(float size) {
            mSize = size;
            computeUnit();
        }

        public float getSize() {
            // Rounds to two decimals by scaling with 100, rounding and dividing back, so 1.4648
            // becomes 1.46.
            return (float) Math.round(mSize * 100) / 100;
        }

        private void computeUnit() {
            sizeUnit = "B";
            int count = 0;
            // The test is strictly greater than 1024, so exactly 1024 bytes stays "1024 B" and
            // only 1025 or more becomes KB.
            while (mSize > 1024) {
                mSize = mSize / 1024;
                count ++;
            }
            switch (count) {
                case 0:
                    break;
                case 1:
                    sizeUnit = "KB";
                    break;
                case 2:
                    sizeUnit = "MB";
                    break;
                case 3:
                    sizeUnit = "GB";
                    break;
                case 4:
                    sizeUnit = "TB";
                    break;
            }
        }

        public String getUnit() {
            return sizeUnit;
        }
    }

    private void initList() {

        ArrayList<DownLoadModel> downLoadList = null;

        // List type and tab select the service list. Normal videos use type 1 for the front tab
        // and 2 for the rear tab, locked videos use 3, and pictures use 4. Locked videos are split
        // by tab in the loop below instead. Any other type leaves downLoadList null and the grid
        // empty.
        if (TYPE_NORMAL.equals(mDownLoadType)) {
            if (mMode == FRONT) {
                downLoadList = DownloadService.getListByType(1);
            } else if (mMode == BEHIND) {
                downLoadList = DownloadService.getListByType(2);
            }
        } else if (TYPE_LOCK.equals(mDownLoadType)) {
            downLoadList = DownloadService.getListByType(3);
        } else if (TYPE_PICTURE.equals(mDownLoadType)) {
            downLoadList = DownloadService.getListByType(4);
        }
        if (downLoadList != null && downLoadList.size() > 0) {
            // Walks the service list from its last entry to its first, so the grid shows the
            // entries in reverse of the service order.
            for (int i = downLoadList.size() - 1; i >= 0; i--) {
                DownLoadModel model = downLoadList.get(i);
                // For locked videos, the front tab skips names ending in "R_lock.mp4" and the rear
                // tab keeps only those names.
                if (TYPE_LOCK.equals(mDownLoadType)) {
                    if (mMode == FRONT) {
                        if (model.getFileName().endsWith("R_lock.mp4")) {
                            continue;
                        }
                    } else if (mMode == BEHIND) {
                        if (!model.getFileName().endsWith("R_lock.mp4")) {
                            continue;
                        }
                    }
                }
                // State must be fixed from the local files before the model is counted below,
                // because the count depends on its type.
                checkFile(model);
                // Groups by the first eight characters of the file name, which the header binding
                // parses as yyyyMMdd. Names shorter than eight characters would throw here.
                String groupTime = model.getFileName().substring(0, 8);
                if (mDownLoadDataList.isEmpty()) {
                    DownloadInfoBundle bundle = new DownloadInfoBundle();
                    ArrayList<DownLoadModel> list = new ArrayList<>();
                    bundle.groupName = groupTime;
                    bundle.mDownLoadInfoList = list;
                    mDownLoadDataList.add(bundle);
                } else {
                    // Searches existing groups from the newest one back for the same name. A new
                    // group is appended only when none matches (c ends at -1).
                    int c = mDownLoadDataList.size()-1;
                    for (; c>=0; c--) {
                        if (mDownLoadDataList.get(c).groupName.equals(groupTime)) {
                            break;
                        }
                    }

                    if (c < 0) {
                        DownloadInfoBundle bundle = new DownloadInfoBundle();
                        ArrayList<DownLoadModel> list = new ArrayList<>();
                        bundle.groupName = groupTime;
                        bundle.mDownLoadInfoList = list;
                        mDownLoadDataList.add(bundle);
                    }
                }
                // The model is always appended to the last group in the list, whatever index the
                // search above stopped at.
                mDownLoadDataList.get(mDownLoadDataList.size() - 1).mDownLoadInfoList.add(model);
                mDownLoadInfoList.add(model);
                // Notifies once per added model, so the header index in the adapter is rebuilt on
                // the next layout pass.
                mDownloadAdapter.notifyDataSetChanged();

                // Counts only entries that still need downloading, i.e. not already finished,
                // paused or loading. Select-all reuses this count as the number of selected files.
                if (model.getType() != DownLoadModel.TYPE_OPEN &&
                        model.getType() != DownLoadModel.TYPE_PAUSE &&
                        model.getType() != DownLoadModel.TYPE_LOADING) {
                    mTotalUnDownLoadCount++;
                }
            }
        }
        // With nothing to show, the empty text and picture replace the spinner and the tabs are
        // enabled. The activity's edit button is only changed while this fragment is visible.
        if (mDownLoadInfoList.isEmpty()) {
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            mLoadingProgress.setVisibility(View.GONE);
            mFrontLayout.setEnabled(true);
            mBehindLayout.setEnabled(true);
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(false);
            }
        } else {
            mNoFileText.setVisibility(View.GONE);
            mNoFilePic.setVisibility(View.GONE);
            // Position 1 is the first file below the first date header.
            mRecyclerView.smoothScrollToPosition(1);
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(true);
            }
        }
    }

    /**
     * 校验此时文件状态，更改界面显示
     *
     * @param model 实体类对象
     */
    private void checkFile(DownLoadModel model) {
        // Places are checked in order: final video folder, photo folder, then the temp folder. A
        // file found in a final folder counts as complete at 100 %, even if findFiles computed a
        // smaller percentage.
        if (findFiles(mStoragePathVideo, model)) {
            model.setFlag(false);
            model.setFinished(100);
            model.setType(DownLoadModel.TYPE_OPEN);
        } else if (findFiles(mStoragePathPhoto, model)) {
            model.setFlag(false);
            model.setFinished(100);
            model.setType(DownLoadModel.TYPE_OPEN);
        } else if (findFiles(DownloadService.tempPath, model)) {
            //服务可能正在下载,不设置类型
            if (model.getType() == DownLoadModel.TYPE_LOADING) {
                return;
            }
            // A partial temp file that the service is not currently writing marks the entry as
            // paused, keeping the percentage that findFiles just set.
            model.setType(DownLoadModel.TYPE_PAUSE);
            model.setFlag(false);
        } else {
            // Nothing found locally: the entry becomes selectable (TYPE_NOCHECKED) with 0 %
            // progress.
            model.setFlag(false);
            model.setFinished(0);
            model.setType(DownLoadModel.TYPE_NOCHECKED);
        }
    }

    /**
     * Returns true only for an existing regular file whose name does not end in ".xml". As a side
     * effect it stores the percentage of getDownloadSize() already on disk.
     */
    private boolean findFiles(String path, DownLoadModel model) {
        //查找文件并更新下载进度
        File file = new File(path + "/" + model.getFileName());
        if (file.exists() && !file.isDirectory() &&
                !model.getFileName().endsWith(".xml")) {
            // getDownloadSize() is a decimal string. A size of 0 is caught so the division below
            // cannot divide by zero, and a non-numeric string throws NumberFormatException.
            if (Integer.parseInt(model.getDownloadSize()) == 0) {
                model.setFinished(0);
            } else {
                // The multiply is done in long arithmetic because file.length() is long. For
                // example, 524,288 bytes of 2,097,152 gives 52,428,800 / 2,097,152 = 25 %.
                model.setFinished((int) (file.length() * 100 / Integer.parseInt(model.getDownloadSize())));
            }
            return true;
        }
        return false;
    }

    /**
     * 初始化文件和xml同名
     *
     * @param model 实体类对象
     */
    private void initFileAndXml(DownLoadModel model) {
        // Prepares the temp folder for a download. It leaves things as they are when both the
        // partial data file and its XML file exist. Otherwise it removes what does not belong,
        // creates a fresh XML file containing "0:0&", and makes sure an empty data file exists.
        if (findFiles(DownloadService.tempPath, model) &&
                new File(DownloadService.tempPath, model.getXmlFileName()).exists()) {
            return;
        }

        // Here the data file exists but the XML file did not pass the check above. Only the XML is
        // removed, so the partial data is kept and createNewFile on it later simply returns false.
        if (findFiles(DownloadService.tempPath, model)) {
            File xml = new File(DownloadService.tempPath, model.getXmlFileName());
            if (xml.exists()) {
                xml.delete();
            }
        } else {
            // No usable data file: anything left at that path, such as a directory or a name
            // ending in ".xml", is removed so a fresh file can be created.
            File temp = new File(DownloadService.tempPath, model.getFileName());
            if (temp.exists()) {
                temp.delete();
            }
        }

        // If the XML already exists or cannot be created, the method returns before writing, and
        // no data file is created in that case.
        File xmlFile = new File(DownloadService.tempPath, model.getXmlFileName());
        boolean isCreate;
        FileOutputStream fos;
        try {
            isCreate = xmlFile.createNewFile();
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
        if (!isCreate) {
            return;
        }
        try {
            fos = new FileOutputStream(xmlFile);
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
        try {
            // The initial record is written as the platform's default encoding bytes. On a write
            // failure the stream is not closed and the method returns.
            fos.write("0:0&".getBytes());
            fos.close();
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
        // Created last, after the XML is in place. createNewFile returns false without touching an
        // existing file.
        File temp = new File(DownloadService.tempPath, model.getFileName());
        try {
            temp.createNewFile();
        } catch (IOException e) {
            System.out.println(e);
            return;
        }
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        // The ImageLoader is a process-wide singleton. It is initialized through the application
        // only when not yet set up, for example after onDestroy has destroyed it.
        if (!mImageLoader.isInited()) {
            MainApplication.getInstance().initImageLoader();
        }

        // Thumbnails use the same placeholder for an empty URI and for a failed load. They are
        // cached on disk only, which is what getDiscCacheImage reads back when the adapter
        // rebinds.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.img_nopic_01);
        builder.showImageOnFail(R.drawable.img_nopic_01);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mOptions = builder.build();
    }

    /**
     * 取消多选模式
     */
    public void reciveCancle(boolean click) {
        // Leaves multi-select: clears every selection flag, resets the selected count and size,
        // restores the list title and re-enables the tab switches.
        mIsEdit = false;
        for (DownLoadModel model : mDownLoadInfoList) {
            model.setFlag(false);
        }
        // mClick controls whether the adapter shows checkboxes on selectable entries.
        mDownloadAdapter.mClick = click;
        mChoiceDownLoadCount = 0;
        mChoiceDownLoadSize = 0L;
        setTitleName();
        mFrontLayout.setEnabled(true);
        mBehindLayout.setEnabled(true);
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * 当进入多选模式后执行
     */
    public void reciveSelect(boolean click) {
        // Tab switching is disabled while selecting, so the list cannot be rebuilt under an active
        // selection.
        mIsEdit = true;
        mDownloadAdapter.mClick = click;
        //禁用卡片点击事件
        mFrontLayout.setEnabled(false);
        mBehindLayout.setEnabled(false);
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * 当点击全选后回调
     *
     * @param isSelectAll 全选按钮的选取状态
     */
    public void reciveSelectAll(boolean isSelectAll) {
        // Size is summed from getDownloadSize() of each newly flagged entry. For example, files of
        // 1000 and 2000 bytes give 3000.
        mChoiceDownLoadSize = 0;
        if (isSelectAll) {
            for (DownLoadModel model : mDownLoadInfoList) {
                // Only entries that are not already finished, paused or loading are flagged. This
                // is the same filter initList uses to count mTotalUnDownLoadCount.
                if (model.getType() != DownLoadModel.TYPE_PAUSE &&
                        model.getType() != DownLoadModel.TYPE_LOADING &&
                        model.getType() != DownLoadModel.TYPE_OPEN) {
                    model.setFlag(true);
                    mChoiceDownLoadSize += Integer.parseInt(model.getDownloadSize());
                }
            }
        } else {
            for (DownLoadModel model : mDownLoadInfoList) {
                model.setFlag(false);
            }
        }
        if (isSelectAll) {
            // The selected count is taken from mTotalUnDownLoadCount instead of counting flags.
            // The download button is enabled only when it is above zero.
            mChoiceDownLoadCount = mTotalUnDownLoadCount;
            if (mChoiceDownLoadCount > 0) {
                ((MainActivity)getActivity()).changeDownloadEnable(true);
            }
        } else {
            mChoiceDownLoadCount = 0;
            ((MainActivity)getActivity()).changeDownloadEnable(false);
        }
        setTitleName();
        mDownloadAdapter.notifyDataSetChanged();
    }

    public void refresh(String refreshType){
        Log.d(TAG, "重新刷新！！！！！！！！");
        // A pending tab change is consumed and the current tab kept. Otherwise the view resets to
        // the front tab with its accent colour and underline.
        if (mIsChange) {
            mIsChange = false;
        } else {
            mMode = FRONT;
            mBehindTextColor.setTextColor(mBehindTextColor.getResources().getColor(R.color.gray));
            mBehindUnderLine.setVisibility(View.GONE);
            mFrontTextColor.setTextColor(mFrontTextColor.getResources().getColor(R.color.colorAccent));
            mFrontUnderLine.setVisibility(View.VISIBLE);
        }

        // Only when MainActivity reports a camera connection is the recording-state command sent
        // over the socket.
        if (((MainActivity)this.getActivity()).getConnectFlags()) {
            mSocketService.sendCommand("CMD_GET_Control_Recording:state", false);
        }
        // An active selection is ended through the activity before the models it refers to are
        // discarded.
        if (mIsEdit) {
            ((MainActivity) getActivity()).changeSelectMode(false);
            ((MainActivity) getActivity()).changeDownloadEnable(false);
        }
        // Groups, header positions, the flat list and all counters are cleared together, because
        // initList only appends and increments.
        mDownLoadDataList.clear();
        //清空头部便签列表
        mDownloadAdapter.mHeaderIndex.clear();
        mDownLoadInfoList.clear();
        mTotalUnDownLoadCount = 0;
        mChoiceDownLoadCount = 0;
        mChoiceDownLoadSize = 0;
        setTitleName();
        // An unknown refreshType keeps the previous list type. Only the picture type hides the
        // front/rear switch.
        switch (refreshType){
            case TYPE_NORMAL:
                mDownLoadType = TYPE_NORMAL;
                mModeChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_LOCK:
                mDownLoadType = TYPE_LOCK;
                mModeChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_PICTURE:
                mDownLoadType = TYPE_PICTURE;
                mModeChoiceLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        Log.d(TAG, "refresh: start init list");
        // initList reads mMode and mDownLoadType, so both must be settled before this call.
        initList();
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as refresh, but no recording-state command is sent to the camera.
     */
    public void refreshInfo(String refreshType){
        Log.d(TAG, " refreshInfo 重新刷新！！！！！！！！");
        if (mIsChange) {
            mIsChange = false;
        } else {
            mMode = FRONT;
            mBehindTextColor.setTextColor(mBehindTextColor.getResources().getColor(R.color.gray));
            mBehindUnderLine.setVisibility(View.GONE);
            mFrontTextColor.setTextColor(mFrontTextColor.getResources().getColor(R.color.colorAccent));
            mFrontUnderLine.setVisibility(View.VISIBLE);
        }
        if (mIsEdit) {
            ((MainActivity) getActivity()).changeSelectMode(false);
            ((MainActivity) getActivity()).changeDownloadEnable(false);
        }
        mDownLoadDataList.clear();
        //清空头部便签列表
        mDownloadAdapter.mHeaderIndex.clear();
        mDownLoadInfoList.clear();
        mTotalUnDownLoadCount = 0;
        mChoiceDownLoadCount = 0;
        mChoiceDownLoadSize = 0;
        setTitleName();
        switch (refreshType){
            case TYPE_NORMAL:
                mDownLoadType = TYPE_NORMAL;
                mModeChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_LOCK:
                mDownLoadType = TYPE_LOCK;
                mModeChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_PICTURE:
                mDownLoadType = TYPE_PICTURE;
                mModeChoiceLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        initList();
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Lays out every group as one header row followed by its files, so the adapter position of a
     * file is its group's header position plus its index in the group plus one. It also listens
     * for thumbnail loads and redraws when one finishes.
     */
    public class DownloadAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ImageLoadingListener {
        final DownloadFragment fragment = DownloadFragment.this;
        private Context context;
        private List<DownloadInfoBundle> mContent;
        /**
         * Maps group index to the adapter position of its header. It is rebuilt by getContentCount
         * each time getItemCount runs, and refresh clears it together with the groups.
         */
        public HashMap mHeaderIndex = new HashMap();
        private Bitmap defultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_nopic_04);
        /**
         * True while checkboxes should be shown. Only entries whose checkbox setKeyVisible enabled
         * can become visible.
         */
        public Boolean mClick = false;

        private static final int TYPE_HEADER = 1;  //头部标签数据类型
        private static final int TYPE_CONTENT= 2;  //item数据类型

        public DownloadAdapterWrapper(Context context, List<DownloadInfoBundle> downLoadDataList){
            this.context = context;
            this.mContent = downLoadDataList;
        }

        //获取总项目数
        @Override
        public int getItemCount() {
            // getContentCount must run here, because it rebuilds mHeaderIndex, which later
            // position lookups depend on. For groups of 3 and 2 files, the result is 5 + 2 = 7
            // rows.
            return getContentCount()+getHeadersCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are found by checking whether the position is one of the stored header
            // positions.
            if(isHeaderView(position)){
                return TYPE_HEADER;
            }
            return TYPE_CONTENT;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // A span-size lookup is attached only for a grid layout manager, which is what
            // onCreateView sets.
            if(manager instanceof GridLayoutManager){
                GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new DownloadSpanSizeLookup(this,manager));
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Only staggered-grid layout params get the full-span flag; for other managers this
            // does nothing.
            if(isHeaderView(holder.getLayoutPosition())){
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if(lp != null&&lp instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                    p.setFullSpan(true);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(isHeaderView(position)){   //代表目标View是头部布局
                // Today is formatted as yyyyMMdd in the default locale so it can be compared with
                // the group name directly.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                String sysDate = s.format(new Date());
                // The group is found by reverse lookup of this header's position. The label is the
                // "today" string for today's group, "MMM d, yyyy" for languages ending in "en",
                // and "yyyy年M月d日" otherwise.
                if (mContent.get(getHeadRealCount(position)).groupName.equals(sysDate)) {
                    ((HeaderViewHolder) holder).dateText.setText(getResources().getString(R.string.today));
                } else if (Locale.getDefault().getLanguage().endsWith("en")) {
                    // Parse errors are only printed, so the header keeps whatever text the view
                    // already had.
                    SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    try {
                        String date = format.format(s.parse(mContent.get(getHeadRealCount(position)).groupName.substring(0, 8)));
                        ((HeaderViewHolder) holder).dateText.setText(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
                    try {
                        String date = format.format(s.parse(mContent.get(getHeadRealCount(position)).groupName.substring(0, 8)));
                        ((HeaderViewHolder) holder).dateText.setText(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }else {//view为内容布局
                // Gets the header position of the group this row belongs to. The file's index is
                // then position minus that header position minus one: with a header at 4, row 5 is
                // index 0.
                int pos = (int) mHeaderIndex.get(getDownloadOfData(position));
                DownLoadModel model = mContent.get(getDownloadOfData(position)).mDownLoadInfoList.get(position - pos - 1);
                // setKeyVisible must run first, because setViewHolder uses the checkbox enabled
                // state it sets to decide whether the box can be shown.
                setKeyVisible(holder, model);
                setViewHolder(holder, model);


                /*设置点击事件*/
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // New listeners are attached on every bind, carrying this holder and model.
                itemHolder.itemLayout.setOnClickListener(new DownloadItemClickListener2(this, itemHolder, model));
                itemHolder.itemLayout.setOnLongClickListener(new DownloadItemLongClickListener2(this, itemHolder, model));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == TYPE_HEADER){
                View v = View.inflate(context, R.layout.download_item_head,null);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);
                return headerViewHolder;
            }else {
                View v = View.inflate(context,R.layout.download_item,null);
                ItemViewHolder itemViewHolder = new ItemViewHolder(v);
                return itemViewHolder;
            }
        }

        /**
         * Walks the groups in order, storing each header position and then skipping past its
         * files. For groups of 3 and 2: header 0 at 0, index 3; then index 4 is header 1, index 6.
         * The returned count is only the files, 5, without the headers.
         */
        private int getContentCount(){
            int contentSize = 0;
            int index = 0;
            for(int i = 0;i<mContent.size();i++){
                // Every group after the first moves one step past the previous group's last file
                // to reach its own header row.
                if (i != 0) {
                    index ++;
                }
                mHeaderIndex.put(i,new Integer(index));
                index += getDownloadModelSizeOfOneData(i);
                contentSize  += getDownloadModelSizeOfOneData(i);
            }
            return contentSize;
        }

        //获取item数量
        private int getDownloadModelSizeOfOneData(int position) {
            // Reads the fragment's list directly, which is the same object the adapter holds as
            // mContent.
            return mDownLoadDataList.get(position).mDownLoadInfoList.size();
        }

        //获取头部标签的数量
        private int getHeadersCount() {
            return mContent.size();
        }

        //判断当前view位置是否为头部标签
        private  boolean isHeaderView(int pos){
            // Positions are boxed so containsValue compares them with the stored Integer values.
            return mHeaderIndex.containsValue(new Integer(pos));
        }

        //根据item的position获取具体item的标签index
        private int getDownloadOfData(int pos){
            // Running end position of each group, counting its header. With groups of 3 and 2,
            // file rows 1–3 fall within 4 and go to group 0, and rows 5–6 fall within 7 and go to
            // group 1. Positions past the end fall back to group 0.
            int headerD = 0;
            for(int i = 0;i<mContent.size();i++){
                headerD += mContent.get(i).mDownLoadInfoList.size()+1;
                if(pos<=headerD){
                    return i;
                }
            }
            return 0;
        }

        /*
         * 根据头部标签的position来获取具体头部的顺序（因为item的加载，header并不是按顺序加入mHeaderIndex中
         * */
        private int getHeadRealCount(int pos){
            // Reverse lookup from header position to group index, because the map is keyed by
            // group index. Returns 0 when no header sits at pos.
            for (Iterator i = mHeaderIndex.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                if (entry.getValue().equals(pos)) {
                    return (Integer) entry.getKey();
                }
            }
            return 0;
        }

        /*
         * 判断下载文件的状态。来获取相应的控件是否可见
         * */
        private void setKeyVisible(RecyclerView.ViewHolder holder, DownLoadModel content) {
            // Only undownloaded entries (TYPE_NOCHECKED) get an enabled checkbox. Loading and
            // paused entries show progress, TYPE_CHECKED shows nothing, and every other type shows
            // the finished mark.
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            if (content.getType() == DownLoadModel.TYPE_CHECKED) {
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.finishImage.setVisibility(View.GONE);
                viewHolder.checkBox.setEnabled(false);
            } else if (content.getType() == DownLoadModel.TYPE_NOCHECKED) {
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.finishImage.setVisibility(View.GONE);
                viewHolder.checkBox.setEnabled(true);
            } else if (content.getType() == DownLoadModel.TYPE_LOADING) {
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.finishImage.setVisibility(View.GONE);
                viewHolder.checkBox.setEnabled(false);
            } else if (content.getType() == DownLoadModel.TYPE_PAUSE) {
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.finishImage.setVisibility(View.GONE);
                viewHolder.checkBox.setEnabled(false);
            } else {
                // The final branch covers TYPE_OPEN and any other type not tested above.
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.finishImage.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setEnabled(false);
            }
        }

        /*
         * 与viewHolder相关的操作数据
         * */
        private void setViewHolder(RecyclerView.ViewHolder holder, DownLoadModel content) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // A disabled checkbox is also unchecked and hidden, so a recycled view cannot show a
            // stale tick.
            if (viewHolder.checkBox.isEnabled()) {
                viewHolder.checkBox.setChecked(content.getFlag());
                if (mClick) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // Progress text and bar are always set, even when setKeyVisible hid them.
            viewHolder.progressText.setText(content.getFinished() + "%");
            viewHolder.progressBar.setProgress(content.getFinished());
            // Only the disk cache is read here. On a miss the load is started with this adapter as
            // the listener and the default bitmap is shown; onLoadingComplete then redraws, and
            // the rebind finds the cached file.
            Bitmap discCacheImage = getDiscCacheImage(content.getThumbUrl());
            if (discCacheImage == null) {
                if (mImageLoader.isInited()) {
                    mImageLoader.loadImage(content.getThumbUrl(), mImageSize, mOptions, this);
                }
                viewHolder.thumbImage.setImageBitmap(defultBitmap);
            } else {
                viewHolder.thumbImage.setImageBitmap(discCacheImage);
            }
            String date = content.getFileName();
            // Reads the name as yyyyMMdd, one skipped character, then HHmmss, and shows it as
            // "yyyy-MM-dd HH:mm:ss". Names shorter than 15 characters would throw here.
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) +
                    " " + date.substring(9, 11) + ":" + date.substring(11, 13) + ":" + date.substring(13, 15);
            viewHolder.nameText.setText(date);
        }

        //下载完成后更新界面
        public void update(DownLoadModel model) {
            // Every model with the same file name across all groups is marked finished and
            // unflagged, with a redraw for each match.
            for (DownloadInfoBundle info : mContent) {
                for (DownLoadModel downLoadModel : info.mDownLoadInfoList) {
                    if (model.getFileName().equals(downLoadModel.getFileName())) {
                        downLoadModel.setFlag(false);
                        downLoadModel.setFinished(100);
                        downLoadModel.setType(DownLoadModel.TYPE_OPEN);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Marks matches as paused without redrawing, so the change appears on the next notify.
         */
        public void setPauseFlags(DownLoadModel model) {
            for (DownloadInfoBundle info : mContent) {
                for (DownLoadModel downLoadModel : info.mDownLoadInfoList) {
                    if (model.getFileName().equals(downLoadModel.getFileName())) {
                        downLoadModel.setType(DownLoadModel.TYPE_PAUSE);
                    }
                }
            }
        }

        //更新下载进度
        public void updateProgress(DownLoadModel model, int downloaded) {
            // Any progress report also sets the entry to loading, which shows its bar and hides
            // its checkbox.
            for (DownloadInfoBundle info : mContent) {
                for (DownLoadModel downLoadModel : info.mDownLoadInfoList) {
                    if (model.getFileName().equals(downLoadModel.getFileName())) {
                        downLoadModel.setFinished(downloaded);
                        downLoadModel.setType(DownLoadModel.TYPE_LOADING);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Redraws the whole grid so the new thumbnail is picked up from the disk cache on
            // rebind.
            notifyDataSetChanged();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView finishImage;
            public ImageView thumbImage;
            public TextView nameText;
            public CheckBox checkBox;
            public TextView progressText;
            public ProgressBar progressBar;
            public RelativeLayout itemLayout;

            public ItemViewHolder(View v) {
                super(v);

                nameText = (TextView) v.findViewById(R.id.tv_photo_name);
                itemLayout = (RelativeLayout) v.findViewById(R.id.download_item_layout);
                thumbImage = (ImageView) v.findViewById(R.id.ivphotoImage);
                checkBox = (CheckBox) v.findViewById(R.id.cb_checkbox);
                progressText = (TextView) v.findViewById(R.id.tv_download_progress);
                progressBar = (ProgressBar) v.findViewById(R.id.pb_progress);
                finishImage = (ImageView) v.findViewById(R.id.iv_download_finish);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder{
            public TextView dateText;

            public HeaderViewHolder(View v) {
                super(v);
                dateText = (TextView) v.findViewById(R.id.tv_download_data);
            }
        }
    }

    /**
     * 更新主界面title
     */
    final void setTitleName() {

        // With nothing selected, the title names the list type. Otherwise it shows the selected
        // count and the total size from FileSize, such as 1.46 MB.
        if (mChoiceDownLoadCount == 0) {
            switch (mDownLoadType) {
                case TYPE_NORMAL:
                    ((MainActivity) getActivity()).setTitleName(getResources().getString(R.string.normal_video_list));
                    break;
                case TYPE_LOCK:
                    ((MainActivity) getActivity()).setTitleName(getResources().getString(R.string.lock_video_list));
                    break;
                case TYPE_PICTURE:
                    ((MainActivity) getActivity()).setTitleName(getResources().getString(R.string.picture_list));
                    break;
                default:
                    break;
            }
        } else {
            FileSize size = new FileSize(mChoiceDownLoadSize);
            ((MainActivity) getActivity()).setTitleName(getResources().getString(R.string.select_count) +
                    mChoiceDownLoadCount + getResources().getString(R.string.option) +"|"+
                    getResources().getString(R.string.total)+size.getSize() + size.getUnit());
        }
    }

    /**
     * 开始下载
     */
    public void bulkDownload() {
        // mCurrentDelPosition ends at the lowest index of any flagged entry, or at the list size
        // when nothing is flagged.
        mCurrentDelPosition = mDownLoadInfoList.size();
        for (int i=mCurrentDelPosition-1; i>-1; i--) {
            final  DownLoadModel model = mDownLoadInfoList.get(i);
            if (model.getFlag()) {
                // Setting paused first makes checkFile, reached through downloadFile, treat the
                // entry as not yet loading, so it clears the flag rather than returning early.
                model.setType(DownLoadModel.TYPE_PAUSE);
                DownloadService.enqueue(model);
                // Each flagged model is first queued with the service and then started with its
                // own intent.
                downloadFile(model, getContext());
                mCurrentDelPosition = i;
            }
        }
        mDownloadAdapter.notifyDataSetChanged();
    }

    public boolean checkDownSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free space is block size times available blocks. For example, 4096 × 250,000 =
        // 1,024,000,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long remainSpace = blockSize * availableBlocks;
        String readableFileSize = Formatter.formatFileSize(getActivity(), remainSpace);
        String readableDownloadSize = Formatter.formatFileSize(getActivity(), mChoiceDownLoadSize);
        // Passes only if the space left after the selected size is still over 500 MiB. With
        // 1,000,000,000 free and 600,000,000 selected, 400,000,000 remain and the toast shows both
        // sizes.
        if (remainSpace > REMAIN_SPACE && remainSpace >= mChoiceDownLoadSize &&
                (remainSpace - mChoiceDownLoadSize) > REMAIN_SPACE) {
            return true;
        } else {
            HudToast.createHud(getActivity(), 0, getString(R.string.no_space_msg, readableFileSize, readableDownloadSize), 0).show();
            return false;
        }
    }

    //下载文件
    public void downloadFile(DownLoadModel model, Context context) {
        // Prepares the temp files before checkFile, so the temp branch finds the data file and
        // sets the percentage already downloaded.
        initFileAndXml(model);
        checkFile(model);
        // One fewer file remains to download, which keeps select-all's count in step. The entry is
        // then shown as loading before the service reports.
        mTotalUnDownLoadCount--;
        model.setType(DownLoadModel.TYPE_LOADING);
        Log.i(TAG, "downloadFile:" + model.toString());
        // The service receives the model itself as the "fileInfo" extra, so the model's fields
        // must hold everything it needs to start.
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileInfo", model);
        context.startService(intent);
    }

    /** Plays a video of the camera's list in VideoPlay, with the list for previous and next. */
    final void playVideo(DownLoadModel model) {
        // The URL goes into the shared AppConstants field, and the whole flat list with the
        // model's index goes to the player activity.
        AppConstants.playUrl = model.getFileUrl();
        Intent intent = new Intent(getActivity(), VideoPlay.class);
        intent.putExtra("videourl", mDownLoadInfoList);
        // indexOf gives -1 when the model is not in the flat list.
        intent.putExtra("position", mDownLoadInfoList.indexOf(model));
        startActivity(intent);
    }

    //移除下载
    public void cleanList() {
        // Empties groups, header index, flat list and counters without rebuilding or updating the
        // title.
        mDownLoadDataList.clear();
        mDownloadAdapter.mHeaderIndex.clear();
        mDownLoadInfoList.clear();
        mTotalUnDownLoadCount = 0;
        mChoiceDownLoadCount = 0;
        mChoiceDownLoadSize = 0;
        mDownloadAdapter.notifyDataSetChanged();
    }

    public void updateList() {
        // Same 100 ms deferred refresh that onCreateView posts.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 100);
    }

    //camera连接失败显示居中的进度条
    public void initShowItem(boolean isConnected){
        // Switches between the centred spinner and the grid only when the spinner's visibility
        // actually changes, so repeated calls with the same state do nothing.
        if (!isConnected) {
            if (View.GONE == mLoadingProgress.getVisibility()) {
                mLoadingProgress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mFrontLayout.setEnabled(false);
                mBehindLayout.setEnabled(false);
                if (!mIsHidden) {
                    ((MainActivity) getActivity()).changeEditEnable(false);
                }
            }
        } else{
            if (mLoadingProgress.getVisibility() == View.VISIBLE) {
                mLoadingProgress.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mFrontLayout.setEnabled(true);
                mBehindLayout.setEnabled(true);
                if (!mIsHidden) {
                    ((MainActivity) getActivity()).changeEditEnable(true);
                }
            }
        }
    }

    public void close() {
        Log.d(TAG, "清空列表！！！！！！！！");
        // Clears the flat and bulk lists and the count. The groups and header index are left as
        // they are.
        mTotalUnDownLoadCount = 0;
        mDownLoadInfoList.clear();
        mBulkDownLoadList.clear();
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * 当界面部走时释放imageloader的资源和清空dowmLoadList
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        Log.d(TAG, "整个程序停止时暂停下载");
        // Paired with the registration in onCreate.
        getActivity().unregisterReceiver(mReceiver);
        // Destroys the shared loader singleton, which is why initImageLoader checks isInited and
        // initializes it again when needed.
        if (mImageLoader.isInited()) {
            mImageLoader.destroy();
        }
        mDownLoadDataList.clear();
        mDownLoadInfoList.clear();
        mBulkDownLoadList.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // isHidden() is saved so that onCreate can restore it after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    /**
     * 返回当前列表类型
     */
    public String getDownLoadType() {
        return mDownLoadType;
    }

    public void setDownLoadType(String downLoadType) {
        this.mDownLoadType = downLoadType;
    }

    public Bitmap getDiscCacheImage(String imageUrl) {
        File file;

        // Returns null when the loader is not set up, the URL is not in the disk cache, or
        // decoding throws.
        if (mImageLoader.isInited()) {
            file = DiskCacheUtils.findInCache(imageUrl, mImageLoader.getDiskCache());
            if (file == null) {
                return null;
            } else {
                try {
                    // decodeFile itself returns null for a file it cannot decode.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    //Fragment隐藏或显示时调用，在调用show()或hide()时会被回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged, hidden: " + hidden);
        super.onHiddenChanged(hidden);
        // mIsHidden decides elsewhere whether this fragment may change the activity's edit button.
        mIsHidden = hidden;
        if (hidden) {
            // On hiding, a broadcast asks for recording to start again and the activity's edit
            // button is re-enabled.
            Intent intent = new Intent();
            intent.setAction("ACTION_START_RECORDING");
            getContext().sendBroadcast(intent);
            ((MainActivity) getActivity()).changeEditEnable(true);
        } else {
            // Becoming visible again rebuilds the list through the handler.
            mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    }
}
