/*
 * Lists recorded videos found under one external-storage folder, grouped into rows by the
 * eight-character date that starts each file name, with a four-column thumbnail grid in each row.
 * mVideoType (normal or lock) and mMode (front or behind) decide which file-name endings match.
 * initVideoDataList walks the tree to fill the flat video list and the distinct dates.
 * DateListAdapter draws one row per date and lazily builds a ModelGridAdapter for each row, which
 * rescans the tree for that date and is cached in mVideoAdapterList by row position. The recive*
 * methods drive selection and deletion over those grids, and refresh and refreshInfo clear every
 * list and cache before rescanning.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlavia.dvr.ui.MainActivity;
import com.dorlavia.dvr.ui.MyGridView;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;
import com.dorlavia.dvr.ui.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoGridViewFragment extends Fragment {

    static final String TAG = "VideoGridViewFragment";

    /**
     * Values of mVideoType, read from the "mode" argument; each type has its own set of accepted
     * file-name endings.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_LOCK = "lock";

    /**
     * mMode is compared with == everywhere. It is only ever assigned these two constants, so
     * reference comparison matches.
     */
    static final String FRONT = "front";
    static final String BEHIND = "behind";

    /**
     * Bundle key under which the hidden state survives fragment recreation.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Flat list of every video matching the current type and mode, filled by initVideoDataList;
     * deletion removes entries by path, and an empty list brings up the no-file view.
     */
    List<VideoGridViewModel> mAllVideoList;
    private ListView mVideoList;
    /**
     * Root scanned recursively for videos; ModelGridAdapter.getView also strips this prefix plus
     * one separator to read a file's timestamp.
     */
    String path = Environment.getExternalStorageDirectory() + "/JeepDVR/DVRVideo";
    /**
     * Distinct date keys taken from the first eight characters of matching file names, one per
     * list row, sorted newest first by sortList.
     */
    private List<String> mVideoDataList;
    private String mVideoType = null;
    /**
     * Starts as FRONT in onCreateView; the mode listeners and the refresh methods change it before
     * rescanning.
     */
    String mMode = null;
    /**
     * Grid adapters keyed by row position, built on first use. Positions index mVideoDataList, so
     * every rebuild of that list must clear this map too, as refresh and refreshInfo do.
     */
    Map<Integer, ModelGridAdapter> mVideoAdapterList = new LinkedHashMap<Integer, ModelGridAdapter>();

    private ImageView mNoFilePic = null;
    private LinearLayout mModeChoiceLayout;
    private LinearLayout mFrontLayout;
    private LinearLayout mBehindLayout;
    private DateListAdapter mListAdapter;
    private TextView mNoFileText;
    /**
     * Count of videos flagged by select-all; reset to zero on clear, after delete and on every
     * rescan.
     */
    int mSelectCount = 0;
    TextView mFrontTextColor;
    TextView mBehindTextColor;
    View mFrontUnderLine;
    View mBehindUnderLine;

    /**
     * True while grid checkboxes are shown; copied into each ModelGridAdapter every time its row
     * is drawn.
     */
    Boolean mClick = false;
    /**
     * True between reciveSelect and reciveCancle; refresh and refreshInfo do nothing while it is
     * set, so a rescan cannot drop flagged items.
     */
    Boolean mIsEdit = false;

    /**
     * Mirrors the state passed to onHiddenChanged; sortList updates the activity's edit control
     * only while this is false.
     */
    private boolean mIsHidden = false;

    /**
     * Linear search by path equality, because grid models and flat-list models are separate
     * objects built by separate scans; the first match wins.
     */
    final int getModelPosition(VideoGridViewModel mModel){
        int i;
        for (i = 0; i < mAllVideoList.size(); i++) {
            if(mAllVideoList.get(i).getPath().equals(mModel.getPath())){
                return i;
            }
        }
        // Not in the flat list: no position, as the player's "localposition" default.
        return -1;
    }

    /**
     * A file is kept when its lowercased path ending suits mVideoType and mMode. A directory's
     * entries are visited in reverse sorted order, so date-first names arrive newest first.
     */
    private void initVideoDataList(String pathName) {
        File sdCardDir;
        Boolean flag = false;
        sdCardDir = new File(pathName);
        if (sdCardDir.isFile()) {
            File file = new File(pathName);
            // Front normal accepts any .mp4 except names ending r.mp4 or lock.mp4; for example a
            // name ending _R.MP4 lowercases to r.mp4, is skipped here and matches only in behind
            // mode.
            if (TYPE_NORMAL.equals(mVideoType) && mMode == FRONT) {
                if (pathName.toLowerCase().endsWith("mp4")
                        && !pathName.toLowerCase().endsWith("r.mp4")
                        && !pathName.toLowerCase().endsWith("lock.mp4")
                        ) {
                    flag = true;
                    mAllVideoList.add(new VideoGridViewModel(pathName, file.getName()));
                }
            } else if (TYPE_NORMAL.equals(mVideoType) && mMode == BEHIND) {
                // The check runs on the lowercased path, so any case of r.mp4 matches; a name
                // ending r_lock.mp4 ends in k.mp4 and is not accepted here.
                if (pathName.toLowerCase().endsWith("r.mp4") || pathName.toLowerCase().endsWith("R.MP4")) {
                    flag = true;
                    mAllVideoList.add(new VideoGridViewModel(pathName, file.getName()));
                }
            } else if (TYPE_LOCK.equals(mVideoType) && mMode == BEHIND) {
                // Behind lock files end in r_lock.mp4, in any case.
                if (pathName.toLowerCase().endsWith("r_lock.mp4") || pathName.toLowerCase().endsWith("R_LOCK.MP4")) {
                    flag = true;
                    mAllVideoList.add(new VideoGridViewModel(pathName, file.getName()));
                }
            } else if (TYPE_LOCK.equals(mVideoType) && mMode == FRONT) {
                // Front lock accepts names ending lock.mp4 unless they end r_lock.mp4.
                if (pathName.toLowerCase().endsWith("lock.mp4")
                        && !pathName.toLowerCase().endsWith("r_lock.mp4")
                        && !pathName.toLowerCase().endsWith("R_LOCK.MP4")) {
                    flag = true;
                    mAllVideoList.add(new VideoGridViewModel(pathName, file.getName()));
                }
            }

            if (flag) {
                String fileDate;
                // Assumes the name starts with an eight-character yyyyMMdd date, which becomes the
                // row key.
                fileDate = file.getName().substring(0, 8);

                if (mVideoDataList.isEmpty()) {
                    mVideoDataList.add(fileDate);
                } else {
                    // Searches from the end for the same date; j finishes at -1 only when nothing
                    // matched, so each date is added once.
                    int j = 0;
                    for (j = mVideoDataList.size() - 1; j >= 0; j--) {
                        if (mVideoDataList.get(j).equals(fileDate)) {
                            break;
                        }
                    }
                    if (j < 0) {
                        mVideoDataList.add(fileDate);
                    }
                }
            }
        } else if (sdCardDir.isDirectory()) {
            File[] file = sdCardDir.listFiles();
            // listFiles gives no set order; sorting and then walking backward visits entries from
            // the highest name to the lowest.
            Arrays.sort(file);
            for (int i = file.length - 1; i >= 0; i--) {
                initVideoDataList(file[i].getAbsolutePath());
            }
        }
        // Runs at every recursion level. During onCreateView mListAdapter is still null here, and
        // the adapter is set again right after it is created.
        if (!mVideoDataList.isEmpty()) {
            mVideoList.setAdapter(mListAdapter);
        }
    }


    /**
     * Orders models by name descending, so with date-first names the newest videos come first.
     */
    private class ModelNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            VideoGridViewModel ln = (VideoGridViewModel) lhs;
            VideoGridViewModel rn = (VideoGridViewModel) rhs;
            String l = ln.getName();
            return rn.getName().compareTo(l);
        }
    }


    /**
     * Thumbnail grid for one date row. The constructor rescans the folder for that date's videos,
     * sorts them by name descending and sets the image display options.
     */
    class ModelGridAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        private List<VideoGridViewModel> memberList;
        private ImageLoader imageLoader = null;
        private DisplayImageOptions options;
        /**
         * Set from the fragment's mClick by DateListAdapter before each bind; controls checkbox
         * visibility.
         */
        public Boolean mClick = false;

        /**
         * Returns the live list itself; callers flag and remove entries in place and then notify
         * this adapter.
         */
        public List<VideoGridViewModel> getMemberList() {
            return memberList;
        }

        /**
         * i is a row index into mVideoDataList, so that list must already hold at least i + 1
         * dates.
         */
        public ModelGridAdapter(Context mContext, int i) {
            super();
            layoutInflater = LayoutInflater.from(mContext);
            memberList = new ArrayList<VideoGridViewModel>();
            loadVideos(memberList, Environment.getExternalStorageDirectory() + "/JeepDVR/DVRVideo", i);
            Collections.sort(memberList, new ModelNameComparator());
            imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader must be configured before displayImage is called, so it is
            // initialised here on first use.
            if (!imageLoader.isInited()) {
                MainApplication.getInstance().initImageLoader();
            }
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Missing URIs and failed thumbnail decodes both show the same placeholder; results
            // are cached in memory and on disk.
            builder.showImageForEmptyUri(R.drawable.img_nopic_01);
            builder.showImageOnFail(R.drawable.img_nopic_01);
            builder.cacheInMemory(true);
            builder.cacheOnDisc(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            options = builder.build();
        }

        /**
         * Uses the same recursion and ending filters as initVideoDataList, and also requires the
         * file name to contain the row's date anywhere in it. Adds in reverse sorted order; the
         * constructor re-sorts afterward.
         */
        private void loadVideos(List<VideoGridViewModel> memberlist, String pathName, int position) {
            VideoGridViewModel mGetVideoModel;
            String date;
            date = mVideoDataList.get(position);
            File sdCardDir = new File(pathName);
            if (sdCardDir.isFile()) {
                File file = new File(pathName);
                if (TYPE_NORMAL.equals(mVideoType)) {
                    if (mMode == FRONT && file.getName().indexOf(date) != -1) {
                        if (pathName.toLowerCase().endsWith("mp4")
                                && !pathName.toLowerCase().endsWith("r.mp4")
                                && !pathName.toLowerCase().endsWith("lock.mp4")
                                ) {
                            mGetVideoModel = new VideoGridViewModel(pathName, file.getName());
                            memberlist.add(mGetVideoModel);
                        }
                    } else if (mMode == BEHIND && file.getName().indexOf(date) != -1) {
                        if (pathName.toLowerCase().endsWith("r.mp4") || pathName.toLowerCase().endsWith("R.MP4")) {
                            mGetVideoModel = new VideoGridViewModel(pathName, file.getName());
                            memberlist.add(mGetVideoModel);
                        }
                    }

                } else if (TYPE_LOCK.equals(mVideoType)) {
                    if (mMode == BEHIND && file.getName().indexOf(date) != -1) {
                        if (pathName.toLowerCase().endsWith("r_lock.mp4") || pathName.toLowerCase().endsWith("R_LOCK.MP4")) {
                            mGetVideoModel = new VideoGridViewModel(pathName, file.getName());
                            memberlist.add(mGetVideoModel);
                        }
                    } else if (mMode == FRONT && file.getName().indexOf(date) != -1) {
                        if (pathName.toLowerCase().endsWith("lock.mp4")
                                && !pathName.toLowerCase().endsWith("r_lock.mp4")
                                && !pathName.toLowerCase().endsWith("R_LOCK.MP4")) {
                            mGetVideoModel = new VideoGridViewModel(pathName, file.getName());
                            memberlist.add(mGetVideoModel);
                        }
                    }
                }
            } else if (sdCardDir.isDirectory()) {
                File[] file = sdCardDir.listFiles();
                Arrays.sort(file);
                for (int i = file.length - 1; i >= 0; i--) {
                    loadVideos(memberlist, file[i].getAbsolutePath(), position);
                }
            }
        }


        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int i) {
            return memberList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell still shows the previous video, so every field below is rebound.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.video_grid_item, viewGroup, false);
            }
            VideoGridViewModel dm = memberList.get(i);
            ImageView vt_iv = (ImageView) view.findViewById(R.id.ivvideoImage);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checkbox);
            String videoPath = "file://" + dm.getPath();
            imageLoader.displayImage(videoPath, vt_iv, options);
            cb.setChecked(memberList.get(i).getFlag());
            cb.setVisibility(View.VISIBLE);
            // Checkboxes appear only in selection mode; their checked state comes from the model
            // flag.
            if (mClick) {
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setVisibility(View.GONE);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_video_name);
            // Strips the root, its separator and the four-character extension, then reads fixed
            // positions. A file YYYYMMDD_hhmmss.mp4 directly in path becomes YYYY-MM-DD hh:mm:ss,
            // skipping character 8.
            String v_date = dm.getPath().substring(path.length() + 1, dm.getPath().length() - 4);
            tv.setText(v_date.substring(0, 4) + "-" + v_date.substring(4, 6) + "-" + v_date.substring(6, 8) + " "
                    + v_date.substring(9, 11) + ":" + v_date.substring(11, 13) + ":" + v_date.substring(13, 15));
            return view;
        }
    }

    /**
     * One list row per date in mVideoDataList, each holding a nested four-column grid and a date
     * title.
     */
    class DateListAdapter extends BaseAdapter {
        final VideoGridViewFragment fragment = VideoGridViewFragment.this;
        private LayoutInflater layoutInflater;

        public DateListAdapter(Context context) {
            super();
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 while mVideoDataList has not been created.
            if (mVideoDataList != null) {
                return mVideoDataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return mVideoDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridView gv;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.video_gridview, parent, false);
            }
            gv = (MyGridView) convertView.findViewById(R.id.gvVideoMember);

            gv.setNumColumns(4);
            // Reuses the cached grid adapter for this row, or builds and caches it on first
            // display; either way the current mClick is pushed into it so checkbox visibility
            // follows selection mode.
            if (mVideoAdapterList.get(position) == null) {
                ModelGridAdapter mModel = new ModelGridAdapter(getActivity(), position);
                mModel.mClick = mClick;
                mVideoAdapterList.put(position, mModel);
                gv.setAdapter(mModel);
            } else {
                ModelGridAdapter mModel = mVideoAdapterList.get(position);
                mModel.mClick = mClick;
                gv.setAdapter(mModel);
            }
            // New listeners are attached on every bind so a recycled row carries its current
            // position.
            gv.setOnItemClickListener(new VideoItemClickListener(this, position));

            gv.setOnItemLongClickListener(new VideoLongClickListener(this, position));

            LinearLayout lladdTitle = (LinearLayout) convertView.findViewById(R.id.ll_video_title);
            TextView textView = convertView.findViewById(R.id.tv_data);
            // A row whose date has no matching videos, for example after all of them were deleted,
            // keeps its slot but hides its title.
            if (mVideoAdapterList.get(position) != null) {
                if (mVideoAdapterList.get(position).getMemberList().isEmpty()) {
                    lladdTitle.setVisibility(View.GONE);
                } else {
                    lladdTitle.setVisibility(View.VISIBLE);
                    // Row keys are yyyyMMdd, so today's date formatted the same way matches with
                    // equals.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    String todayString = format.format(new Date());

                    if (mVideoDataList.get(position).equals(todayString)) {
                        textView.setText(getResources().getString(R.string.today));
                    } else {
                        // Language codes ending in en get an English month-name format; every
                        // other locale gets a year-month-day pattern with CJK unit characters.
                        if (Locale.getDefault().getLanguage().endsWith("en")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                            try {
                                textView.setText(simpleDateFormat.format((format.parse(mVideoDataList.get(position).substring(0, 8)))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
                            try {
                                textView.setText(simpleDateFormat.format((format.parse(mVideoDataList.get(position).substring(0, 8)))));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Same caching as getView but needs no view, so select-all and delete can reach rows never
         * scrolled into view; building an adapter here rescans the folder.
         */
        public ModelGridAdapter getOrCreateAdapter(int position) {
            ModelGridAdapter retAdapter = null;
            if (mVideoAdapterList.get(position) == null) {
                retAdapter = new ModelGridAdapter(getActivity(), position);
                retAdapter.mClick = mClick;
                mVideoAdapterList.put(position, retAdapter);
            } else {
                retAdapter = mVideoAdapterList.get(position);
            }
            return retAdapter;
        }

    }


    /**
     * Lexical descending order puts yyyyMMdd keys newest first. The emptiness check reads
     * mVideoDataList directly, so callers pass that same list.
     */
    private void sortList(List<String> mList) {
        Collections.sort(mList, new ReverseStringComparator(this));

        if (mVideoDataList.isEmpty()) {
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            // The activity's edit control is updated only while this fragment is shown; the cast
            // expects a MainActivity host.
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(false);
            }
        } else {
            mNoFileText.setVisibility(View.GONE);
            mNoFilePic.setVisibility(View.GONE);
            if (!mIsHidden) {
                ((MainActivity) getActivity()).changeEditEnable(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView");

        // After recreation, the saved hidden or shown state is reapplied with a transaction.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getFragmentManager()
                    .beginTransaction();
            if (savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)) ft.hide(VideoGridViewFragment.this); else ft.show(VideoGridViewFragment.this);
            ft.commit();
        }

        View rootView = inflater.inflate(R.layout.video_list, container, false);
        // The argument named mode carries the video type (normal or lock); the front/behind mode
        // starts at FRONT.
        mVideoType = getArguments().getString("mode");
        mMode = FRONT;
        mNoFileText = rootView.findViewById(R.id.tv_no_video_file);
        mNoFilePic = rootView.findViewById(R.id.no_file_pic);
        mModeChoiceLayout = rootView.findViewById(R.id.ll_mode_choice);
        mFrontLayout = rootView.findViewById(R.id.ll_front);
        mBehindLayout = rootView.findViewById(R.id.ll_behind);
        mFrontTextColor = rootView.findViewById(R.id.tv_front);
        mBehindTextColor = rootView.findViewById(R.id.tv_behind);
        mFrontUnderLine = rootView.findViewById(R.id.ul_front);
        mBehindUnderLine = rootView.findViewById(R.id.ul_behind);

        mModeChoiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_mode_choice);
        mFrontLayout = (LinearLayout) rootView.findViewById(R.id.ll_front);
        mBehindLayout = (LinearLayout) rootView.findViewById(R.id.ll_behind);
        mVideoList = (ListView) rootView.findViewById(R.id.lv_video_list);
        // The lists exist before the scan fills them; the adapter is attached after sortList, so
        // the first rows come out newest first.
        mVideoDataList = new ArrayList<String>();
        mAllVideoList = new ArrayList<VideoGridViewModel>();
        initVideoDataList(path);
        sortList(mVideoDataList);
        mListAdapter = new DateListAdapter(getActivity());
        mVideoList.setAdapter(mListAdapter);
        mFrontLayout.setOnClickListener(new FrontModeClickListener(this));
        mBehindLayout.setOnClickListener(new BehindModeClickListener(this));
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged, hidden: " + hidden);
        super.onHiddenChanged(hidden);
        // When shown again, rescans with the current front/behind mode so files changed while
        // hidden appear; refreshInfo skips this during editing.
        mIsHidden = hidden;
        if (!hidden) {
            refreshInfo(mMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "本地视频刷新！");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());  //记录Fragment的显示/隐藏状态
        super.onSaveInstanceState(outState);
    }

    /**
     * Leaves selection mode. reciveSelectAll(false) clears every flag, resets mSelectCount and
     * disables delete; the mode tabs are then re-enabled and the rows redrawn so the grids pick up
     * mClick.
     */
    public void reciveCancle(boolean click) {
        mIsEdit = false;

        mClick = click;
        reciveSelectAll(false);

        mFrontLayout.setEnabled(true);
        mBehindLayout.setEnabled(true);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Enters selection mode; the mode tabs are disabled so no front/behind switch rebuilds the
     * grids while items are flagged, and the redraw pushes mClick into each grid.
     */
    public void reciveSelect(boolean click) {
        mIsEdit = true;
        mClick = click;

        mFrontLayout.setEnabled(false);
        mBehindLayout.setEnabled(false);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Visits every date row, creating grid adapters as needed. Selecting counts only items not yet
     * flagged: with rows of 3 and 2 videos and one already flagged, mSelectCount grows by 4.
     * Clearing unflags all and resets the count to 0.
     */
    public void reciveSelectAll(boolean selectAll) {
        for (int j = 0; j <= mVideoDataList.size() - 1; j++) {
            ModelGridAdapter taAdapter = mListAdapter.getOrCreateAdapter(j);
            List<VideoGridViewModel> taModels = taAdapter.getMemberList();

            if (selectAll) {
                for (int i = 0; i < taModels.size(); i++) {
                    if (!taModels.get(i).getFlag()) {
                        taModels.get(i).setFlag(true);
                        mSelectCount = mSelectCount + 1;
                        ((MainActivity) getActivity()).changeDeleteEnable(true);
                    }
                }
                taAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < taModels.size(); i++) {
                    taModels.get(i).setFlag(false);
                }
                taAdapter.notifyDataSetChanged();
            }
        }

        if (!selectAll) {
            mSelectCount = 0;
            ((MainActivity) getActivity()).changeDeleteEnable(false);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Walks rows and items backward so removing item j leaves the indexes still to visit
     * unchanged. Flagged files are deleted only when delete is true; a file that fails to delete
     * stays listed and flagged.
     */
    public void reciveDelete(boolean delete) {
        for (int i = mVideoDataList.size() - 1; i >= 0; i--) {
            ModelGridAdapter mModel = mListAdapter.getOrCreateAdapter(i);
            if (delete) {
                File deleteFile;
                List<VideoGridViewModel> mDeleteList = mModel.getMemberList();
                for (int j = mDeleteList.size() - 1; j > -1; j--) {
                    if (mDeleteList.get(j).getFlag()) {
                        deleteFile = new File(mDeleteList.get(j).getPath());
                        if (deleteFile.delete()) {
                            // The flat-list entry is a separate object, so it is found by path.
                            int position = getModelPosition(mDeleteList.get(j));
                            if (position >= 0) {
                                mAllVideoList.remove(position);
                            }
                            mDeleteList.remove(j);
                        }
                    }
                    mModel.notifyDataSetChanged();
                }
            }
        }
        // Selection state is reset whether or not anything was deleted.
        mSelectCount = 0;
        ((MainActivity) getActivity()).changeSelectMode(false);
        ((MainActivity) getActivity()).changeDeleteEnable(false);
        // Emptied dates keep their row, whose title hides, so emptiness is judged from the flat
        // list.
        if (mAllVideoList.isEmpty()) {
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).changeEditEnable(false);
        }

        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads for a new video type and resets to the front tab. Skipped while editing, and before
     * onCreateView has built mListAdapter. All three collections are cleared together because the
     * cached grid adapters are keyed by positions in the date list.
     */
    public void refresh(String selectionVideoType) {
        if (!mIsEdit) {
            if (mListAdapter != null) {
                MainApplication.getInstance().initImageLoader();
                mMode = FRONT;
                mBehindTextColor.setTextColor(mBehindTextColor.getResources().getColor(R.color.gray));
                mBehindUnderLine.setVisibility(View.GONE);
                mFrontTextColor.setTextColor(mFrontTextColor.getResources().getColor(R.color.colorAccent));
                mFrontUnderLine.setVisibility(View.VISIBLE);
                mSelectCount = 0;
                mVideoType = selectionVideoType;
                mVideoAdapterList.clear();
                mVideoDataList.clear();
                mAllVideoList.clear();
                initVideoDataList(path);
                sortList(mVideoDataList);
                // The flat list is sorted by name descending here; the onCreateView scan leaves it
                // in walk order.
                Collections.sort(mAllVideoList, new ModelNameComparator());
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same rescan as refresh, but it keeps mVideoType and only sets the mode; tab styling is left
     * to the callers.
     */
    public void refreshInfo(String selectMode) {
        if (!mIsEdit) {
            if (mListAdapter != null) {
                mSelectCount = 0;
                mMode = selectMode;
                mVideoAdapterList.clear();
                mVideoDataList.clear();
                mAllVideoList.clear();
                initVideoDataList(path);
                sortList(mVideoDataList);
                Collections.sort(mAllVideoList, new ModelNameComparator());
                mListAdapter.notifyDataSetChanged();
            }
        }
    }
}
