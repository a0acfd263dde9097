/*
 * Shows the photos under the JeepDVR/DVRPhoto folder of external storage as a list of day rows.
 * initAlbumList walks the folder tree and keeps each distinct first-8-character file-name prefix
 * as a day key. sortList then orders the keys, switches the no-file hint and tells MainActivity
 * whether editing is possible. GridAdapter gives one row per key, and each row is a 4-column
 * GridView backed by a PhotoGridAdapter cached in mAlbumAdapterList by position. The recive*
 * methods set or clear FileItem flags across every row and delete flagged files, while refresh
 * rebuilds everything unless edit mode is on.
 */
package com.dorlavia.dvr.ui;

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
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地照片列表fragment
 */
public class AlbumGridFragment extends Fragment {

    static final String TAG = "AlbumGridViewFragment";

    /**
     * Bundle key under which onSaveInstanceState stores isHidden(); onCreateView reads it back to
     * re-apply hide or show after the fragment is recreated.
     */
    private final static String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    //本地照片目录
    static final String path = Environment.getExternalStorageDirectory()+"/JeepDVR/DVRPhoto";

    //列表适配器
    private GridAdapter mListAdapter;
    //保存每个item的GridView适配器
    Map<Integer, PhotoGridAdapter> mAlbumAdapterList = new LinkedHashMap<Integer,PhotoGridAdapter>();
    /**
     * Day keys, each the first 8 characters of a photo's file name and each stored once; a key's
     * index is also its row position and its key into mAlbumAdapterList.
     */
    private List<String> mAlbumDataList;//本地照片时间

    private ListView mAlbumList;
    private TextView mNoFileText = null;//无本地照片提示
    private ImageView mNoFilePic = null;//无本地照片图片
    /**
     * Copied into each PhotoGridAdapter whenever GridAdapter.getView binds that row, so a change
     * only shows after notifyDataSetChanged.
     */
    private Boolean mClick = false;//是否显示选择框标志位
    /**
     * Set by reciveSelect and cleared by reciveCancle; while true, refresh returns early, keeping
     * the cached adapters and their selection flags.
     */
    private Boolean mIsEdit = false;//是否为编辑页面
    /**
     * When true, sortList leaves MainActivity's edit button untouched.
     */
    private boolean mIsHidden = false;//fragment是否隐藏

    /**
     * In this class it is raised only in reciveSelectAll and reset to zero by refresh,
     * reciveDelete and clearing all.
     */
    int mSelectCount = 0;//选中文件个数
    /**
     * Grows by one for each photo a PhotoGridAdapter finds as it is built and drops by one for
     * each deleted file, so it covers only days whose adapters exist.
     */
    int mTotalFileCount = 0;//本地照片总个数


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the saved hidden state is re-applied with its own transaction before the
        // view is built.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)) transaction.hide(this); else transaction.show(this);
            transaction.commit();
        }
        View myFragmentView = inflater.inflate(R.layout.album_list, container, false);
        //无本地照片提示
        mNoFileText = (TextView) myFragmentView.findViewById(R.id.tv_no_album_file);
        mNoFilePic = (ImageView) myFragmentView.findViewById(R.id.no_file_pic);
        //列表
        mAlbumList = (ListView) myFragmentView.findViewById(R.id.lv_album_list);
        //加载本地数据，保存到mAlbumDataList
        mAlbumDataList = new ArrayList<String>();
        // Must fill mAlbumDataList before sortList and before the adapter is attached, since
        // getCount reads the list directly.
        initAlbumList(path);
        //排序
        sortList(mAlbumDataList);
        //设置每个item数据
        mListAdapter = new GridAdapter(getActivity());
        // Rows are built lazily: each row's PhotoGridAdapter, and its disk scan, is created when
        // the row is first bound.
        mAlbumList.setAdapter(mListAdapter);

        return myFragmentView;
    }

    @Override
    public void onResume() {
        // Only logs; the rescan of the folder happens in onHiddenChanged when the fragment is
        // shown again.
        super.onResume();
        Log.d(TAG,"本地照片刷新！");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        //重新显示时刷新
        if (!mIsHidden) {
            // Becoming visible again rescans the disk through refresh.
            refresh();
        }
    }

    /**
     * Save Instance State Here
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save Instance State here
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    /**
     * 刷新本地照片列表
     */
    public void refresh() {
        // Does nothing in edit mode or before onCreateView has created mListAdapter.
        if (!mIsEdit && mListAdapter != null) {
            MainApplication.getInstance().initImageLoader();
            // Counters are zeroed before the cache is cleared, because the recreated
            // PhotoGridAdapters add their photos to mTotalFileCount again.
            mSelectCount = 0;
            mTotalFileCount  = 0;
            // Emptying the cache makes every row rebuild its adapter, and so rescan the disk, the
            // next time it is bound.
            mAlbumAdapterList.clear();
            mAlbumDataList.clear();
            initAlbumList(path);
            sortList(mAlbumDataList);
            //刷新列表
            mListAdapter.notifyDataSetChanged();
        }
    }
    //加载文件夹列表
    private void initAlbumList(String path) {
        // Recursive: a path that is a file is tested as a photo, a directory has each entry passed
        // back into this method.
        File album = new File(path);
        String name;
        if(album.isFile()){
            //图片文件格式
            if (path.toLowerCase().endsWith(".jpg") ||
                    path.toLowerCase().endsWith(".jpeg") ||
                    path.toLowerCase().endsWith(".bmp") ||
                    path.toLowerCase().endsWith(".png")){
                // The day key is the first 8 characters of the name, e.g. "abcdefgh_x.jpg" gives
                // "abcdefgh"; a name shorter than 8 characters throws
                // StringIndexOutOfBoundsException.
                name = album.getName().substring(0,8);

                //第一个文件
                if (mAlbumDataList.isEmpty()) {
                    mAlbumDataList.add(name);
                }else{
                    //列表包含该文件夹就不再添加
                    int i;
                    // Searches from the end; break leaves i on the match, otherwise the loop ends
                    // with i at -1.
                    for (i = mAlbumDataList.size() - 1; i >= 0; i--) {
                        if(mAlbumDataList.get(i).equals(name)){
                            break;
                        }
                    }
                    // -1 means the key is new; keys are appended in the order first found, and
                    // duplicates are skipped.
                    if (i < 0) {
                        //添加数据
                        mAlbumDataList.add(name);
                    }
                }
            }
        }else if(album.isDirectory()){
            //从后到前遍历文件夹
            File[] files = album.listFiles();
            // Sorting by File's natural pathname order and then looping from the last entry visits
            // the entries in reverse of that order.
            Arrays.sort(files);
            for (int i = files.length-1; i >= 0; i--) {
                //递归调用
                initAlbumList(files[i].getAbsolutePath());
            }
        }

        // Runs at every level of the recursion once any key has been found, attaching mListAdapter
        // to the ListView again each time.
        if (!mAlbumDataList.isEmpty()) {
            mAlbumList.setAdapter(mListAdapter);
        }
    }

    //文件夹排序
    private void sortList(List<String> ivList){
        // The order comes from ReverseStringComparator. The empty-state views are updated only after
        // sorting.
        Collections.sort(ivList, new ReverseStringComparator(this));
        //更新无文件提示
        if (mAlbumDataList.isEmpty()) {
            // An empty list shows the hint text and picture; the host must be a MainActivity for
            // the cast below.
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            // A hidden fragment does not change MainActivity's edit button.
            if(!mIsHidden)
                ((MainActivity)getActivity()).changeEditEnable(false);
        } else {
            mNoFileText.setVisibility(View.GONE);
            mNoFilePic.setVisibility(View.GONE);
            if(!mIsHidden)
                ((MainActivity)getActivity()).changeEditEnable(true);
        }
    }

    /**
     * 该适配器控制整个列表显示
     * 存放多个PhotoGridAdapter
     */
    class GridAdapter extends BaseAdapter {
        final AlbumGridFragment fragment = AlbumGridFragment.this;

        private LayoutInflater layoutInflater;

        public GridAdapter(Context c) {
            layoutInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            if ( mAlbumDataList != null ) {
                return mAlbumDataList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mAlbumDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, so every view value below is set again on each bind.
                convertView = layoutInflater.inflate(R.layout.album_gridview, parent, false);
            }
            // The row's GridView is looked up as MyGridView and always set to four columns.
            GridView gv_list = (MyGridView) convertView.findViewById(R.id.gvPhotoMember);
            gv_list.setNumColumns(4);
            //判断PhotoGridAdapter是否存在
            PhotoGridAdapter photoGridAdapter;
            // The first bind of a position creates and caches its adapter, which scans the disk;
            // later binds reuse it, and mClick is copied in both branches.
            if (mAlbumAdapterList.get(position) == null) {
                photoGridAdapter = new PhotoGridAdapter(getActivity(), position);
                photoGridAdapter.mClick = mClick;
                mAlbumAdapterList.put(position, photoGridAdapter);
                gv_list.setAdapter(photoGridAdapter);
            } else {
                photoGridAdapter = mAlbumAdapterList.get(position);
                photoGridAdapter.mClick = mClick;
                gv_list.setAdapter(photoGridAdapter);
            }

            // Both listeners get the row position so a grid click can be mapped back to its day.
            gv_list.setOnItemClickListener(new AlbumGridItemClickListener(this, position));
            gv_list.setOnItemLongClickListener(new AlbumItemLongClickListener(this, position));

            LinearLayout ll_title = (LinearLayout) convertView.findViewById(R.id.ll_album_title);
            TextView tv_data = (TextView) convertView.findViewById(R.id.tv_album_data);
            //该页适配器存在
            if (mAlbumAdapterList.get(position) != null) {
                //判断该页面是否有照片存在
                if (mAlbumAdapterList.get(position).getMemberList().isEmpty()) {
                    ll_title.setVisibility(View.GONE);
                } else {
                    ll_title.setVisibility(View.VISIBLE);
                    // Today's date in yyyyMMdd form is compared with the row's key; equal keys
                    // show the localized "today" string.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat simpleDateFormat;
                    String date = formatter.format(new Date());
                    //该页时间为今天
                    if (mAlbumDataList.get(position).equals(date)) {
                        tv_data.setText(getResources().getString(R.string.today));
                    } else {
                        //获取当前语言环境
                        Locale locale = Locale.getDefault();
                        //英语
                        if ((locale.getLanguage().endsWith("en"))) {
                            simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                            try {
                                // The key is parsed back into a Date; on ParseException the stack
                                // trace is printed and the title text is not set.
                                Date time = formatter.parse(mAlbumDataList.get(position).substring(0, 8));
                                tv_data.setText(simpleDateFormat.format(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {//中文，或者其他导致乱码
                            // Every non-English locale gets the Chinese year-month-day pattern.
                            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
                            try {
                                Date time = formatter.parse(mAlbumDataList.get(position).substring(0, 8));
                                tv_data.setText(simpleDateFormat.format(time));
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
         * Same lazy creation as in getView but without a GridView; reciveDelete and
         * reciveSelectAll call it for every row, which builds and scans any missing adapters, and
         * mClick is only set on a newly built one.
         */
        public PhotoGridAdapter getPhotoAdapter(int position) {
            PhotoGridAdapter photoGridAdapter;
            //判断PhotoGridAdapter是否存在
            if (mAlbumAdapterList.get(position) == null) {
                photoGridAdapter = new PhotoGridAdapter(getActivity(), position);
                photoGridAdapter.mClick = mClick;
                mAlbumAdapterList.put(position, photoGridAdapter);
            } else {
                photoGridAdapter = mAlbumAdapterList.get(position);
            }
            return photoGridAdapter;
        }
    }
    /**
     * 该适配器控制单个列表显示
     */
    class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        /**
         * FileItems of one day, filled once by the constructor; reciveDelete removes entries whose
         * files were deleted.
         */
        private List<FileItem> memberList;//每个文件夹的list
        /**
         * Written by GridAdapter before the row is shown; decides whether each cell shows its
         * checkbox.
         */
        public Boolean mClick = false;//是否显示选择框标志位

        // ImageLoader
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;

        /**
         * position picks the day key in mAlbumDataList, so that list must already hold it; the
         * disk scan runs before the image options are built.
         */
        public PhotoGridAdapter(Context context, int position) {
            layoutInflater = LayoutInflater.from(context);
            memberList = new ArrayList<FileItem>();
            // Scans the same folder as the path constant, recursing into subfolders.
            loadPhotos(memberList, Environment.getExternalStorageDirectory() + "/JeepDVR/DVRPhoto", position);//加载照片到memberList
            //初始化imageLoader
            if (!imageLoader.isInited()) {
                MainApplication.getInstance().initImageLoader();
            }
            //单个DisplayImage设置
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.img_nopic_01);
            builder.showImageOnFail(R.drawable.img_nopic_01);
            // Decoded images are kept in both the memory and disc caches, as full ARGB_8888
            // bitmaps reduced by integer subsampling.
            builder.cacheInMemory(true);
            builder.cacheOnDisc(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            options = builder.build();//完成配置
        }

        private void loadPhotos(List<FileItem> photoMember, String tempString,int position) {
            // Read again on every recursive call from the same position.
            String date = mAlbumDataList.get(position);
            File album = new File(tempString);
            if(album.isFile()){
                //图片文件
                if( tempString.toLowerCase().endsWith(".jpg") ||
                        tempString.toLowerCase().endsWith(".jpeg") ||
                        tempString.toLowerCase().endsWith(".bmp") ||
                        tempString.toLowerCase().endsWith(".png")){
                    //判断该图片是否在该文件夹内
                    if(album.getName().indexOf(date) != -1) {
                        photoMember.add(new FileItem(tempString));
                        // Counts toward the fragment-wide total, which reciveDelete uses to decide
                        // on the empty hint.
                        mTotalFileCount++;
                    }
                }
            }else if(album.isDirectory()){
                //从后到前遍历文件夹
                File[] files = album.listFiles();
                // Same reverse pathname order as initAlbumList, so a day's grid lists its files in
                // reverse of that order.
                Arrays.sort(files);
                for (int i = files.length-1; i >= 0; i--) {
                    //递归调用
                    loadPhotos(photoMember, files[i].getAbsolutePath(),position);
                }
            }
        }

        public List<FileItem> getMemberList() {
            return memberList;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.album_grid_item, parent, false);
            }

            FileItem item = memberList.get(position);
            ImageView image_v = (ImageView) convertView.findViewById(R.id.iv_fileImage);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);

            //ImageLoader显示图片
            if (imageLoader.isInited()) {
                imageLoader.displayImage("file://" + item.getPath(), image_v, options);
            }
            // Set on every bind because views are recycled; the checked state always comes from
            // the FileItem flag.
            checkBox.setChecked(memberList.get(position).getFlag());
            checkBox.setVisibility(View.VISIBLE);
            //是否显示选择框
            if (mClick) {
                // The visibility set just above is replaced here according to mClick.
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_album_name);
            // Strips the folders, and the last four characters (a three-letter extension with its
            // dot). The rest must look like yyyyMMdd?HHmmss, with any character at index 8, and
            // becomes "yyyy-MM-dd HH:mm:ss". Names shorter than 15 characters throw.
            String fileImage = item.getPath().substring(item.getPath().lastIndexOf('/') + 1,item.getPath().length() - 4);
            //转化显示格式
            tv_name.setText(fileImage.substring(0,4) + "-" + fileImage.substring(4,6) + "-"
                    + fileImage.substring(6,8) + " " +
                    fileImage.substring(9,11) + ":" + fileImage.substring(11,13) + ":"
                    + fileImage.substring(13,15));

            return convertView;
        }

    }
    //取消按钮
    public void reciveCancle(boolean click) {
        // Leaves edit mode, so refresh works again, and clears every flag through
        // reciveSelectAll(false), which also zeroes the count and disables delete.
        mClick = click;
        mIsEdit = false;
        reciveSelectAll(false);
        mListAdapter.notifyDataSetChanged();
    }

    //删除按钮
    public void reciveDelete(boolean delete) {
        // getPhotoAdapter builds any row not yet bound, so every day's photos are checked and
        // counted.
        int i;
        //遍历mAlbumDataList
        for (i = mAlbumDataList.size() - 1; i >= 0; i--) {
            PhotoGridAdapter adapter = mListAdapter.getPhotoAdapter(i);
            //删除选中图片
            if (delete) {
                List<FileItem> memberList = adapter.getMemberList();
                //遍历
                for (int j = memberList.size() - 1; j > -1; j--) {
                    if (memberList.get(j).getFlag()) {
                        File file = new File(memberList.get(j).getPath());
                        if (file.delete()) {//删除文件
                            memberList.remove(j);
                            mTotalFileCount--;
                        }
                    }
                    //刷新列表
                    adapter.notifyDataSetChanged();
                }
            }
        }
        //刷新选中个数
        mSelectCount = 0;
        //切换到非编辑模式
        ((MainActivity)getActivity()).changeSelectMode(false);
        ((MainActivity)getActivity()).changeDeleteEnable(false);
        mListAdapter.notifyDataSetChanged();
        //更新照片个数
        if (mTotalFileCount == 0) {
            mNoFileText.setVisibility(View.VISIBLE);
            mNoFilePic.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).changeEditEnable(false);
        }
    }

    //选择按钮
    public void reciveSelect(boolean selectClick) {
        // Turns on checkboxes and sets mIsEdit, which blocks refresh until reciveCancle.
        mClick = selectClick;
        mIsEdit = true;
        mListAdapter.notifyDataSetChanged();
    }

    //全选
    public void reciveSelectAll(boolean selectAll) {
        int i;
        // Visits every day, building missing adapters through getPhotoAdapter.
        for (i = 0; i <= mAlbumDataList.size() - 1; i++) {
            PhotoGridAdapter adapter = mListAdapter.getPhotoAdapter(i);
            List<FileItem> memberList = adapter.getMemberList();
            if (selectAll) {
                for (int j = 0; j < memberList.size(); j++) {
                    // Only files not already flagged add to mSelectCount, e.g. with 3 of 5 flagged
                    // it rises by 2, and a second call adds nothing.
                    if (!memberList.get(j).getFlag()) {
                        memberList.get(j).setFlag(true);
                        mSelectCount++;
                        ((MainActivity)getActivity()).changeDeleteEnable(true);
                    }
                }
                //刷新列表
                adapter.notifyDataSetChanged();
            } else {
                // Clearing just resets every flag; the count and delete button are reset once
                // after the loop.
                for (int j = 0; j < memberList.size(); j++) {
                    memberList.get(j).setFlag(false);
                }
                //刷新列表
                adapter.notifyDataSetChanged();
            }
        }
        if (!selectAll) {
            mSelectCount = 0;
            ((MainActivity)getActivity()).changeDeleteEnable(false);
        }
        mListAdapter.notifyDataSetChanged();
    }
}
