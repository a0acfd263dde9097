/*
 * Shows the camera files queued for download and lets the user pause, start, select and delete
 * them. mDownLoadInfoList is the one list behind everything: the adapter holds the same object,
 * and the progress, removal and edit-mode methods change it in place and then call
 * notifyDataSetChanged. The pause-all and start-all bars work as a toggle that shows whether any
 * entry is loading, and the no-file text and picture appear when the list is empty. Socket strings
 * go through dealSocketRevMsg into mHandler, and parseMsg turns a NAME:…END record into a paused
 * entry when a partial file exists. Edit-button state is pushed to MainActivity, mostly only while
 * mIsHidden is false.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadingShowFragment extends Fragment {

    /**
     * Message codes for mHandler; dealSocketRevMsg posts codes 0, 1 and 3.
     */
    private static final int MSG_LOAD_FINISH = 0;

    private static final int MSG_DELETE_FINISH = 1;

    private static final int MSG_IMAGE_FINISH = 2;

    private static final int MSG_FILELOAD_FINISH = 3;

    /**
     * Package-visible, so classes in this package can post this code to mHandler too.
     */
    static final int MSG_UPDATE_DOWNLOAD_STATUS = 4;

    // ListView
    private ListView mListView;

    // DownLoadAdapter
    DownloadListAdapter mDownloadAdapter;

    // beyond screen two button
    LinearLayout mPauseAll;

    LinearLayout mStartALL;

    /**
     * Passed by reference to DownloadListAdapter in onCreateView, so any change here must be
     * followed by notifyDataSetChanged for the ListView to match.
     */
    ArrayList<DownLoadModel> mDownLoadInfoList = new ArrayList<DownLoadModel>();

    /**
     * Set to TYPE_NORMAL in onCreate and again on every refresh path.
     */
    String mDownLoadType = null;

    // no file prompt
    TextView mNoFileText;

    ImageView mNoFilePic = null;

    /**
     * While true, bindItem shows each row's checkbox with the entry's flag; while false, bindItem
     * clears the flag of every row it binds.
     */
    Boolean mEditMode = false;

    // current download item count
    int mDownLoadCount = 0;

    // current select item count , use in edit mode.
    int mSelectCount = 0;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Built once in initImageLoader and kept for the fragment's lifetime.
     */
    private DisplayImageOptions mOptions;

    private static final String TYPE_NORMAL = "normal";

    private static final String TYPE_LOCK = "lock";

    private static final String TYPE_PICTURE = "picture";

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Updated in onHiddenChanged; most MainActivity edit and delete calls below check it first, so
     * they don't run while the fragment is hidden.
     */
    boolean mIsHidden = false;

    /**
     * Shown by refresh(true) while the list is being reloaded, and hidden again by refresh(false).
     */
    private LinearLayout mLoadingProgress;

    private SocketService mSocketService = SocketService.getInstance();

    /**
     * Prefixes that dealSocketRevMsg matches with startsWith; CMD_DELFAULT is not matched there,
     * so such messages post nothing.
     */
    public static final String CMD_GETCAMFILENAME = "CMD_GETCAMFILENAME";

    public static final String CMD_DELSUCCESS = "CMD_DELSUCCESS";

    public static final String CMD_DELFAULT = "CMD_DELFAULT";

    public static final String CMD_ACK_GETCAMFILE = "CMD_ACK_GETCAMFILE";

    private TextView mEditButton;

    // debug info
    final static String TAG = "LoadingShowFragment";

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering throws.
     */
    BroadcastReceiver mReceiver = new DownloadStateReceiver(this);

    /**
     * Turns a byte count given as a string into a scaled whole number plus a unit label, for the
     * row's size text.
     */
    public class FileSize {
        private long mSize;

        private String unit;

        /**
         * Integer.parseInt throws NumberFormatException on non-numeric text or on values above
         * Integer.MAX_VALUE (about 2 GB).
         */
        public FileSize(String size) {
            mSize = Integer.parseInt(size);
            calculateUnit();
        }

        /**
         * Divides by 1024 while the value is strictly greater than 1024, truncating each time;
         * exactly 1024 stays "1024B". Example: 5000000 → 4882 (one division) → 4 (two divisions),
         * giving "4MB".
         */
        private void calculateUnit() {
            unit = "B";

            int i = 0;
            while (true) {
                if (mSize > 1024) {
                    i++;
                    mSize = mSize / 1024;
                } else
                    break;
            }
            switch (i) {
                case 0:
                    break;
                case 1:
                    unit = "KB";
                    break;
                case 2:
                    unit = "MB";
                    break;
                case 3:
                    unit = "GB";
                    break;
                case 4:
                    unit = "TB";
                    break;
                // Because the input is an int, at most three divisions happen: 2147483647 →
                // 2097151 → 2047 → 1, which gives "1GB".
                default:
                    break;
            }
        }

        /**
         * Returns the truncated scaled value, for example 4 for a real 4.77 MB.
         */
        public int getSize() {
            return (int) mSize;
        }

        public String getUnit() {
            return unit;
        }
    }

    /******************************************************** Init Function **********************************************************/
    private void initImageLoader() {
        // Falls back to the application-level setup when the singleton loader isn't ready yet;
        // until then getDiscCacheImage returns null.
        if (!mImageLoader.isInited())
            MainApplication.getInstance().initImageLoader();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.img_nopic_01);
        builder.showImageOnFail(R.drawable.img_nopic_01);
        // No memory cache, only a disk cache; thumbnails are later read straight from the disk
        // cache by getDiscCacheImage.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mOptions = builder.build();
    }

    /**
     * Appends every entry from DownloadService.getListByType(5) without clearing first, so callers
     * must clear the list and mDownLoadCount beforehand. Each entry's load status comes from
     * whether its type is TYPE_LOADING. Pause-all is shown if any entry is loading, and start-all
     * otherwise.
     */
    private void initList() {
        boolean firstLoading = false;
        List<DownLoadModel> listActive = DownloadService.getListByType(5);
        for (DownLoadModel fileInfo : listActive) {
            mDownLoadInfoList.add(fileInfo);
            mDownLoadCount++;
            if (DownLoadModel.TYPE_LOADING == fileInfo.getType()) {
                fileInfo.setLoadStatus(true);
                firstLoading = true;
            } else {
                fileInfo.setLoadStatus(false);
            }
        }
        // With entries present, the no-file prompt is hidden and editing is enabled; with none,
        // both bars are hidden, the prompt is shown and editing is disabled.
        if (!mDownLoadInfoList.isEmpty()) {
            if (firstLoading) {
                mPauseAll.setVisibility(View.VISIBLE);
                mStartALL.setVisibility(View.GONE);
            } else {
                mStartALL.setVisibility(View.VISIBLE);
                mPauseAll.setVisibility(View.GONE);
            }
            mNoFileText.setVisibility(View.GONE);
            mNoFilePic.setVisibility(View.GONE);
            if (!mIsHidden)
                ((MainActivity) getActivity()).changeEditEnable(true);
        } else {
            mPauseAll.setVisibility(View.GONE);
            mStartALL.setVisibility(View.GONE);
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            if (!mIsHidden)
                ((MainActivity) getActivity()).changeEditEnable(false);
        }
        mPauseAll.setEnabled(true);
        mStartALL.setEnabled(true);
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Holds a reference to this fragment and receives the messages posted by dealSocketRevMsg.
     */
    Handler mHandler = new DownloadStatusHandler(this);

    /******************************************************** LifeCycle Function *******************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is re-created, reapplies the hidden state written by
        // onSaveInstanceState, using a new transaction.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            android.support.v4.app.FragmentTransaction fts = getFragmentManager().beginTransaction();
            if (isHidden) fts.hide(this); else fts.show(this);
            fts.commit();
        }
        initImageLoader();

        // DownloadStateReceiver handles these download and recorder broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        filter.addAction("CMD_ACK_GET_Control_Recording_IDLE");
        filter.addAction("CMD_Control_Sdcard_Unmount");
        getActivity().registerReceiver(mReceiver, filter);
        mDownLoadType = TYPE_NORMAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views, adapter and bar listeners must all be set before initList runs, because
        // initList writes to every one of them; keep initList as the last step.
        View downloadshow = inflater.inflate(R.layout.loading_show_fragment, container, false);
        mNoFileText = (TextView) downloadshow.findViewById(R.id.download_no_file);
        mNoFilePic = (ImageView) downloadshow.findViewById(R.id.no_file_pic);
        mListView = (ListView) downloadshow.findViewById(R.id.lv_loading_list);
        mDownloadAdapter = new DownloadListAdapter(getActivity(), mDownLoadInfoList);
        mListView.setAdapter(mDownloadAdapter);
        mPauseAll = (LinearLayout) downloadshow.findViewById(R.id.ll_pause_all);
        mStartALL = (LinearLayout) downloadshow.findViewById(R.id.ll_start_all);
        mLoadingProgress = (LinearLayout) downloadshow.findViewById(R.id.pb);
        mPauseAll.setVisibility(View.GONE);
        mPauseAll.setOnClickListener(new DownloadRetryClickListener(this));
        mStartALL.setVisibility(View.GONE);
        mStartALL.setOnClickListener(new DownloadRetryClickListener2(this));
        initList();
        return downloadshow;
    }

    /**
     * Sets mIsHidden, which the guarded MainActivity calls elsewhere read. Hiding broadcasts
     * ACTION_START_RECORDING and enables editing. Showing enables editing only when the list has
     * entries. The calls in this method are not guarded by mIsHidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
        mIsHidden = hidden;
        if (hidden) {
            Intent it = new Intent();
            it.setAction("ACTION_START_RECORDING");
            getContext().sendBroadcast(it);
            ((MainActivity) getActivity()).changeEditEnable(true);
        } else {
            if (mDownLoadInfoList.isEmpty()) {
                ((MainActivity) getActivity()).changeEditEnable(false);
            } else {
                ((MainActivity) getActivity()).changeEditEnable(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore the visibility.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    /**
     * Before the receiver is unregistered, pauseAll sends ACTION_STOP without file deletion for
     * each entry still marked loading.
     */
    @Override
    public void onDestroy() {
        mDownloadAdapter.pauseAll();
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Refresh downloadlist
     */
    public void refresh(boolean shouldReceive) {
        // true starts a reload: it clears the list and count, hides the bars and the prompt, and
        // shows the progress indicator. false ends it: it hides the indicator, then either shows
        // the empty state when the DownloadService queue is empty or rebuilds the list through
        // initList.
        if (shouldReceive) {
            mDownLoadCount = 0;
            mDownLoadInfoList.clear();
            mDownloadAdapter.notifyDataSetChanged();
            mDownLoadType = TYPE_NORMAL;
            mPauseAll.setVisibility(View.GONE);
            mStartALL.setVisibility(View.GONE);
            mNoFileText.setVisibility(View.GONE);
            mNoFilePic.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.VISIBLE);
            if (!mIsHidden)
                ((MainActivity) getActivity()).changeEditEnable(false);
        } else {
            if (mLoadingProgress.getVisibility() == View.VISIBLE)
                mLoadingProgress.setVisibility(View.GONE);

            if (DownloadService.getQueueSize() == 0) {
                mPauseAll.setVisibility(View.GONE);
                mStartALL.setVisibility(View.GONE);
                mNoFileText.setVisibility(View.VISIBLE);
                mNoFilePic.setVisibility(View.VISIBLE);
                mDownLoadCount = 0;
                mDownLoadInfoList.clear();
                mDownloadAdapter.notifyDataSetChanged();
                mDownLoadType = TYPE_NORMAL;
                if (!mIsHidden)
                    ((MainActivity) getActivity()).changeEditEnable(false);
            } else {
                // Must be cleared here because initList only appends.
                mDownLoadCount = 0;
                mDownLoadInfoList.clear();
                mDownLoadType = TYPE_NORMAL;
                initList();
                if (!mIsHidden)
                    ((MainActivity) getActivity()).changeEditEnable(true);
            }
        }
    }


    /**
     * Adapter over the fragment's shared list; rows reuse an ItemViewHolder stored in the view
     * tag.
     */
    public class DownloadListAdapter extends BaseAdapter {
        final LoadingShowFragment fragment = LoadingShowFragment.this;
        Context context;

        List<DownLoadModel> list;

        public DownloadListAdapter(Context context, List<DownLoadModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever entries are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may carry listeners for another entry, so all three listeners are
            // attached again on every bind.
            DownLoadModel fileInfo = list.get(position);
            ItemViewHolder mViewHolder = null;

            if (convertView == null) {
                mViewHolder = new ItemViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.loading_show_item, null);
                bindViews(convertView, mViewHolder);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ItemViewHolder) convertView.getTag();
            }

            bindItem(mViewHolder, fileInfo);
            mViewHolder.itemLayout.setOnClickListener(new DownloadItemClickListener(this,
                    fileInfo, mViewHolder));

            mViewHolder.itemLayout.setOnLongClickListener(new DownloadItemLongClickListener(this,
                    mViewHolder, fileInfo));
            mViewHolder.selectBox.setOnCheckedChangeListener(new DownloadItemCheckListener(this,
                    fileInfo));
            return convertView;
        }

        private void bindViews(View rowView, ItemViewHolder viewHolder) {
            viewHolder.itemLayout = (LinearLayout) rowView.findViewById(R.id.ll_loading_show_item);
            viewHolder.titleText = (TextView) rowView.findViewById(R.id.tv_loading_show_name);
            viewHolder.sizeText = (TextView) rowView.findViewById(R.id.tv_show_loaded);
            viewHolder.timeText = (TextView) rowView.findViewById(R.id.tv_show_load_size);
            viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.loading_show_progress);
            viewHolder.thumbImage = (ImageView) rowView.findViewById(R.id.iv_loading_show);
            viewHolder.statusImage = (ImageView) rowView.findViewById(R.id.iv_loading_pause);
            viewHolder.selectBox = (CheckBox) rowView.findViewById(R.id.cb_select);
            // A disabled CheckBox doesn't react to touches, so its state changes only through
            // setChecked.
            viewHolder.selectBox.setEnabled(false);
        }

        private void bindItem(ItemViewHolder viewHolder, DownLoadModel fileInfo) {
            viewHolder.titleText.setText(fileInfo.getFileName());

            // Both the percent text and the progress bar use getFinished, which holds 0 to 100.
            viewHolder.sizeText.setText(getResources().getString(R.string.downloaded) + fileInfo.getFinished() + "%");

            viewHolder.progressBar.setProgress(fileInfo.getFinished());
            FileSize fileSize = new FileSize(fileInfo.getDownloadSize());

            // Downloaded amount in the scaled unit: size "5000000" gives 4 MB, and at 50 % this is
            // 4*50/100 = 2, shown as "2MB/4MB".
            int finishedSize = (int) (fileSize.getSize() * fileInfo.getFinished() / 100);
            viewHolder.timeText.setText(finishedSize + fileSize.getUnit() + "/" + fileSize.getSize() + fileSize.getUnit());

            // The pause icon shows for every entry whose load status is false.
            if (!fileInfo.getLoadStatus()) {
                viewHolder.statusImage.setVisibility(View.VISIBLE);

            } else {
                viewHolder.statusImage.setVisibility(View.GONE);

            }

            // Outside edit mode, binding also sets the entry's flag to false, so selections are
            // dropped on each row as it is rebound.
            if (mEditMode) {
                viewHolder.selectBox.setVisibility(View.VISIBLE);
                viewHolder.selectBox.setChecked(fileInfo.getFlag());
            } else {
                viewHolder.selectBox.setChecked(false);
                fileInfo.setFlag(false);
                viewHolder.selectBox.setVisibility(View.GONE);

            }

            // showDiscCache
            Bitmap picture = getDiscCacheImage(fileInfo.getThumbUrl());
            // A null result (loader not ready, no cache file, or decode failure) falls back to
            // img_nopic_04.
            if (picture == null) {
                viewHolder.thumbImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_nopic_04));
            } else {
                viewHolder.thumbImage.setImageBitmap(picture);
            }

        }

        /******************************************************** ACTION **********************************************************/
        public void deleteSelected() {
            // Walks backwards so that removing an element doesn't shift entries not yet visited. A
            // flagged loading entry gets ACTION_STOP with isDeleteFile true; a flagged paused
            // entry has its temp file and its XML file deleted here. Each flagged entry then
            // leaves both the list and the DownloadService queue, and mDownLoadCount drops by one
            // for each.
            int count = list.size();
            for (int i = count - 1; i >= 0; i--) {
                DownLoadModel fileInfo = list.get(i);
                if (fileInfo.getFlag()) {
                    if (DownLoadModel.TYPE_LOADING == fileInfo.getType()) {
                        Intent intent = new Intent(context, DownloadService.class);
                        intent.setAction("ACTION_STOP");
                        intent.putExtra("fileInfo", fileInfo);
                        intent.putExtra("isDeleteFile", true);
                        context.startService(intent);
                    } else if (DownLoadModel.TYPE_PAUSE == fileInfo.getType()) {
                        File file = new File(DownloadService.tempPath,
                                fileInfo.getFileName());
                        if (file.exists()) {
                            file.delete();
                        }
                        file = new File(DownloadService.tempPath,
                                fileInfo.getXmlFileName());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    list.remove(fileInfo);
                    DownloadService.removeFromQueue(fileInfo);
                    mDownLoadCount--;
                }
            }
            // Afterwards the bar shown depends on whether any remaining entry is loading. The
            // adapter is not notified here; reciveDelete does that.
            boolean bFound = false;
            if (!list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    DownLoadModel fileInfo = list.get(i);
                    if (fileInfo.getLoadStatus()) {
                        bFound = true;
                        break;
                    }
                }
                if (bFound) {
                    mStartALL.setVisibility(View.GONE);
                    mPauseAll.setVisibility(View.VISIBLE);
                } else {
                    mStartALL.setVisibility(View.VISIBLE);
                    mPauseAll.setVisibility(View.GONE);
                }
            } else {
                mStartALL.setVisibility(View.GONE);
                mPauseAll.setVisibility(View.GONE);
            }
        }

        /**
         * Starts one entry only: the first whose name ends with "lock.mp4", otherwise the entry at
         * index 0. The list must not be empty, or get(0) throws IndexOutOfBoundsException.
         */
        public void startDownload() {
            DownLoadModel fileInfo = list.get(0);

            for (DownLoadModel t : list) {
                if (t.getFileName().endsWith("lock.mp4")) {
                    fileInfo = t;
                    break;
                }
            }
            fileInfo.setLoadStatus(true);

            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("fileInfo", fileInfo);
            intent.setAction("ACTION_START");
            context.startService(intent);
            fileInfo.setType(DownLoadModel.TYPE_LOADING);
            mDownloadAdapter.notifyDataSetChanged();
            mStartALL.setVisibility(View.GONE);
            mPauseAll.setVisibility(View.VISIBLE);
        }

        /**
         * Each loading entry is marked paused, both its flag and its type, and the service gets
         * ACTION_STOP with isDeleteFile false. The bars switch to start-all even when nothing was
         * loading.
         */
        public void pauseAll() {
            for (DownLoadModel fileInfo : list) {
                if (fileInfo.getLoadStatus()) {
                    fileInfo.setLoadStatus(false);
                    fileInfo.setType(DownLoadModel.TYPE_PAUSE);
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("fileInfo", fileInfo);
                    intent.putExtra("isDeleteFile", false);
                    intent.setAction("ACTION_STOP");
                    context.startService(intent);
                }
            }
            mDownloadAdapter.notifyDataSetChanged();
            mPauseAll.setVisibility(View.GONE);
            mStartALL.setVisibility(View.VISIBLE);
        }

    }

    /***************************************************** 方法定义 **************************************************************/
    final boolean checkFile(DownLoadModel fileInfo) {
        // True when a file named like the entry exists anywhere under DownloadService.tempPath; as
        // a side effect findFiles may update the entry's progress.
        String path = DownloadService.tempPath;
        if (findFiles(path, fileInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Depth-first search that returns at the first plain file whose name equals the entry's file
     * name. For names not ending in ".xml", progress becomes the file length as a percentage of
     * the download size: 2500000 bytes of "5000000" gives 50. A size of "0" gives 0, which avoids
     * division by zero. Integer.parseInt throws on a non-numeric size.
     */
    private boolean findFiles(String path, DownLoadModel fileInfo) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                File f = new File(path, list[i]);
                if (f.exists() && !f.isDirectory()) {
                    if (f.getName().equals(fileInfo.getFileName())) {
                        if (!fileInfo.getFileName().endsWith(".xml")) {
                            if (Integer.parseInt(fileInfo.getDownloadSize()) == 0) {
                                fileInfo.setFinished(0);
                            } else {
                                // 100L makes the multiplication long, so length*100 can't overflow
                                // an int for files over about 21 MB.
                                fileInfo.setFinished((int) (f.length() * 100L / Integer
                                        .parseInt(fileInfo.getDownloadSize())));
                            }

                        }
                        return true;
                    }
                } else if (f.isDirectory() && findFiles(path + "/" + list[i], fileInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks the URL up in the image loader's disk cache and decodes it at full size. On a cache
     * miss, findInCache gives null and file.getPath() throws; that is caught and turned into null.
     */
    public Bitmap getDiscCacheImage(String fileName) {
        if (mImageLoader.isInited()) {
            File file = DiskCacheUtils.findInCache(fileName, mImageLoader.getDiskCache());
            try {
                return BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Removes the first entry whose file name matches. If that entry was selected, mSelectCount
     * drops by one, and at zero the delete button is disabled. In edit mode, if every remaining
     * entry is selected, MainActivity is told to switch its select mode. The break right after
     * remove(i) stops the for-each iterator before it can throw ConcurrentModificationException.
     */
    final void removeList(DownLoadModel downloadItem) {

        if (mDownLoadInfoList != null) {
            int i = 0;
            for (DownLoadModel fileInfo : mDownLoadInfoList) {
                if (fileInfo.getFileName().equals(downloadItem.getFileName())) {
                    if (fileInfo.getFlag()) {
                        mSelectCount--;
                        if (mSelectCount == 0 && !mIsHidden)
                            ((MainActivity) getActivity()).changeDeleteEnable(false);
                    }
                    // The removed object is marked 100 % finished, so anyone else holding it sees
                    // it as complete.
                    fileInfo.setFinished(100);
                    mDownLoadInfoList.remove(i);
                    mDownLoadCount--;
                    if (mEditMode && mSelectCount == mDownLoadCount && !mIsHidden)
                        ((MainActivity) getActivity()).changeSelectMode(true);
                    break;
                }
                i++;
            }
            mDownloadAdapter.notifyDataSetChanged();
        }
        // Runs even when no entry matched, so an already empty list still shows the empty state.
        if (this.mDownLoadInfoList.isEmpty()) {
            mStartALL.setVisibility(View.GONE);
            mPauseAll.setVisibility(View.GONE);
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(false);
            }
        }
    }

    /**
     * Updates every entry with the same file name, not just the first. The percent and
     * TYPE_LOADING are written only when the entry's load status is true, and pause-all is forced
     * visible at that point. The adapter is notified for every match, even one that isn't loading.
     */
    final void updateProgress(DownLoadModel fileInfo, int percent) {
        Iterator<DownLoadModel> itDownLoadInfo = mDownLoadInfoList.iterator();
        while (itDownLoadInfo.hasNext()) {
            DownLoadModel t = itDownLoadInfo.next();
            if (t.getFileName()
                    .equals(fileInfo.getFileName())) {
                if (t.getLoadStatus()) {
                    if (mPauseAll.getVisibility() != View.VISIBLE
                            || mStartALL.getVisibility() != View.GONE) {
                        mStartALL.setVisibility(View.GONE);
                        mPauseAll.setVisibility(View.VISIBLE);
                    }
                    t.setFinished(percent);
                    t.setType(DownLoadModel.TYPE_LOADING);
                }
                mDownloadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Recomputes each entry's load status from its type, so the two fields agree again.
     */
    final void updateDownloadStatus() {
        Iterator<DownLoadModel> itDownLoadInfo = mDownLoadInfoList.iterator();
        while (itDownLoadInfo.hasNext()) {
            DownLoadModel t = itDownLoadInfo.next();
            if (DownLoadModel.TYPE_LOADING == t.getType()) {
                t.setLoadStatus(true);
            } else {
                t.setLoadStatus(false);
            }
        }
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the entry unless one with the same file name already exists. When the list starts
     * empty, the entry is added first, then the name scan finds it, so it is added only once.
     */
    private void addList(DownLoadModel fileInfo) {
        if (this.mDownLoadInfoList.isEmpty()) {
            this.mDownLoadInfoList.add(fileInfo);
            mDownloadAdapter.notifyDataSetChanged();
        }
        Iterator<DownLoadModel> itDownLoadInfo = mDownLoadInfoList.iterator();
        boolean sameName = false;
        while (itDownLoadInfo.hasNext()) {
            DownLoadModel t = itDownLoadInfo.next();
            if (t.getFileName()
                    .equals(fileInfo.getFileName())) {
                sameName = true;
                break;
            }
        }
        if (!sameName) {
            mDownLoadInfoList.add(fileInfo);
            mDownloadAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Routes by prefix. For CMD_GETCAMFILENAME and CMD_DELSUCCESS the whole string travels in
     * msg.obj; CMD_ACK_GETCAMFILE posts an empty message; any other string posts nothing.
     */
    final void dealSocketRevMsg(String socketMsg) {
        Message msg = new Message();
        if (socketMsg.startsWith(CMD_GETCAMFILENAME)) {
            msg.what = MSG_LOAD_FINISH;
            msg.obj = socketMsg;
            mHandler.sendMessage(msg);
        } else if (socketMsg.startsWith(CMD_DELSUCCESS)) {
            msg.what = MSG_DELETE_FINISH;
            msg.obj = socketMsg;
            mHandler.sendMessage(msg);
        } else if (socketMsg.startsWith(CMD_ACK_GETCAMFILE)) {
            mHandler.sendEmptyMessage(MSG_FILELOAD_FINISH);
        }
    }

    /**
     * Handles only strings ending in "END". Each split keeps the text before the next marker, so
     * the markers must appear in exactly this order; if one is missing, strs[1] throws
     * ArrayIndexOutOfBoundsException. The new entry's index is the current list size, and it is
     * added as paused only when checkFile finds a matching file under the temp path.
     */
    private void parseMsg(String msg) {
        if (msg.endsWith("END")) {
            String[] strs = msg.split("NAME:");
            strs = strs[1].split("TYPE:");
            String name = strs[0];
            strs = strs[1].split("PATH:");
            String path = strs[0];
            strs = strs[1].split("FORM:");
            String form = strs[0];
            strs = strs[1].split("SIZE:");
            String size = strs[0];
            strs = strs[1].split("DAY:");
            String day = strs[0];
            strs = strs[1].split("TIME:");
            String time = strs[0];
            strs = strs[1].split("COUNT:");
            String count = strs[0];
            DownLoadModel f = new DownLoadModel(0, mDownLoadInfoList.size(),
                    form, 0, name, day, time, count, path, size, name);
            if (checkFile(f)) {
                f.setType(DownLoadModel.TYPE_PAUSE);
                f.setLoadStatus(false);
                addList(f);
                mPauseAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when no entry's load status is set, so a new download may start only while
     * none is running.
     */
    public boolean judgeCanDownLoad() {
        int count = 0;
        boolean flag = false;
        for (DownLoadModel t : mDownLoadInfoList) {
            if (t.getLoadStatus()) {
                count++;
            }
        }
        if (count < 1) {
            flag = true;
        }
        return flag;
    }

    /**
     * Deletes the flagged entries. If the list ends up empty, it shows the empty state and
     * broadcasts ACTION_START_RECORDING. The selection count is reset either way.
     */
    public void reciveDelete(boolean isDelete) {
        mDownloadAdapter.deleteSelected();
        if (this.mDownLoadInfoList.isEmpty()) {
            mPauseAll.setVisibility(View.GONE);
            mStartALL.setVisibility(View.GONE);
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(false);
            }
            Intent it = new Intent("ACTION_START_RECORDING");
            getContext().sendBroadcast(it);
        }
        mSelectCount = 0;
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the flag to every entry. Delete is enabled only when there is at least one entry.
     * These MainActivity calls don't check mIsHidden.
     */
    public void reciveSelectAll(boolean isSelect) {
        Iterator<DownLoadModel> itDownLoadInfo = mDownLoadInfoList.iterator();
        while (itDownLoadInfo.hasNext()) {
            itDownLoadInfo.next().setFlag(isSelect);
        }
        if (isSelect) {
            // select true
            mSelectCount = mDownLoadInfoList.size();
            if (mSelectCount > 0)
                ((MainActivity) getActivity()).changeDeleteEnable(true);
        } else {
            mSelectCount = 0;
            ((MainActivity) getActivity()).changeDeleteEnable(false);
        }
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Enters edit mode; rebinding then shows the checkboxes with each entry's current flag.
     */
    public void reciveEdit(boolean isEdit) {
        mEditMode = true;
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode; entry flags are cleared later, by bindItem, as each row is rebound.
     */
    public void reciveCancle(boolean isCancle) {
        mEditMode = false;
        mSelectCount = 0;
        mDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the empty state and, while the fragment is visible, enables editing.
     */
    public void hideNoFileText() {
        mNoFileText.setVisibility(View.GONE);
        mNoFilePic.setVisibility(View.GONE);
        if (!mIsHidden)
            ((MainActivity) getActivity()).changeEditEnable(true);
    }
}
