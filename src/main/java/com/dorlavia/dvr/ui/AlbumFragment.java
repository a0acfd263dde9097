/*
 * Summarizes the dash-camera files saved on the device into three groups: normal videos, lock
 * videos and pictures. Each group gets a file count, a byte total and a thumbnail, and the
 * fragment also shows the state of the download queue. refreshFile drives each pass: initList
 * reads the queue from DownloadService, clearFile zeroes the shared counters and thumbnails,
 * scanFile walks the video and photo folders adding to those counters, and refreshInfo writes the
 * totals as text. clearFile must run before scanFile, because scanning only adds to the counters
 * and takes a group's thumbnail from whichever file arrives while its count is still zero. update
 * moves one finished download into the same counters and then redraws the queue view.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate, so the fragment's
     * hidden or shown state survives recreation.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public static final String CMD_GETCAMFILENAME = "CMD_GETCAMFILENAME";
    public static final String CMD_ACK_GETCAMFILE = "CMD_ACK_GETCAMFILE";
    public static final String CMD_DELSUCCESS= "CMD_DELSUCCESS";
    public static final String CMD_DELFAULT= "CMD_DELFAULT";

    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_PICTURE = "picture";
    private static final String TYPE_LOCK = "lock";

    /**
     * Root folder scanned recursively for both video groups; moveFile also renames finished .mp4
     * downloads into it.
     */
    private String VideoPath = Environment.getExternalStorageDirectory()
            + "/JeepDVR/DVRVideo";
    private String PhotoPath = Environment.getExternalStorageDirectory()
            + "/JeepDVR/DVRPhoto";

    private DisplayImageOptions mOptions;

    /**
     * Byte totals per group: scanFile and update add to them, clearFile zeroes them, and
     * refreshInfo formats them through FileSize.
     */
    private long mNormalVideoSize, mLockVideoSize, mPictureSize;

    /**
     * Download queue; refreshFile replaces it with the list from DownloadService, and addList
     * appends to it without duplicate file names.
     */
    private List<DownLoadModel> memberList;

    private ImageView mNormalImage, mLockImage, mPictureImage, mDisplayImage;
    /**
     * A count of zero also marks the next file in that group as the one that supplies the group's
     * thumbnail.
     */
    private int mNormalVideoCount, mLockVideoCount, mPictureCount,
            mDownloadingCount = 0;

    private TextView mNormalInfo, mLockInfo, mPictureInfo, mLoadingName,
            mDownloadCount, mNoLoadingInfo;
    private LinearLayout mNormalVideo, mLockVideo, mPicture, mEnterLoading,
            mLoadingInfo;

    private TextView mLoaded, mLoadedSize;
    private ProgressBar mProgress;

    private boolean isRemoving;

    static final String TAG = "AlbumFragment";

    // Converts a byte count into a rounded value with a B/KB/MB/GB/TB unit.
    private class FileSize {
        private double mSize;
        private String unit;

        /**
         * The text must be a decimal integer within int range; anything else throws
         * NumberFormatException from parseInt.
         */
        public FileSize(String size) {
            this.mSize = Integer.parseInt(size);
            scaleToUnit();
        }

        public FileSize(long size) {
            this.mSize = size;
            scaleToUnit();
        }

        /**
         * A size of zero keeps the value 0 with unit "MB". Any other size is divided by 1024 while
         * it is strictly above 1024, and the number of divisions picks the unit; with no division
         * the unit stays "B", so exactly 1024 shows as 1024.0B. Example: 5,000,000 gives 4882.8125
         * after one division and 4.768... after two, so the unit is MB.
         */
        private void scaleToUnit() {
            if (0 == mSize) {
                unit = "MB";
                return;
            } else {
                unit = "B";
            }
            int i = 0;
            while (mSize > 1024) {
                mSize = mSize / 1024;
                ++i;
            }
            switch (i) {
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
            }
            // Rounds half-up to two decimals, so 4.768... becomes 4.77; refreshInfo prints this
            // value directly before the unit.
            BigDecimal bg = new BigDecimal(mSize);
            mSize = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        public double getSize() {
            return mSize;
        }

        public String getUnit() {
            return unit;
        }
    }

    private SocketService mSocketService= SocketService.getInstance();


    private static final int MSG_LOAD_FINISH = 0;
    private static final int MSG_DELETE_FINISH = 1;
    private static final int MSG_IMAGE_FINISH = 2;
    private static final int MSG_FILELOAD_FINISH = 3;

    private DisplayImageOptions options;

    private String mDownLoadType = null;

    /**
     * Makes sure the shared ImageLoader is configured through the application before any display
     * call. The options show img_nopic_01 for an empty URI or a failed load, cache thumbnails both
     * in memory and on disk, and decode with an integer sample size to limit bitmap memory.
     */
    private void initImageLoader() {
        if (!mImageLoader.isInited()) {
            MainApplication.getInstance().initImageLoader();
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.img_nopic_01)
                .showImageOnFail(R.drawable.img_nopic_01)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mOptions = builder.build();
    }

    /**
     * The receiver gets this fragment, so it can reach the fragment's methods while it is
     * registered.
     */
    BroadcastReceiver mReceiver = new AlbumFragmentReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reapplies the saved hidden flag when the fragment is recreated, so a fragment that was
        // hidden stays hidden; without this the fragment manager would show it again.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)) ft.hide(this); else ft.show(this);
            ft.commit();
        }

        initImageLoader();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        // The receiver listens for ACTION_UPDATE and ACTION_FINISHED until onDestroy.
        getActivity().registerReceiver(mReceiver, filter);

        mDownLoadType = TYPE_NORMAL;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; an unmatched registration would outlive the
        // fragment.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.album_fragment, container, false);
        // Creates a fresh empty list for each new view; refreshFile below replaces it straight
        // away.
        memberList = new ArrayList<DownLoadModel>();
        isRemoving = false;

        mEnterLoading = (LinearLayout) view.findViewById(R.id.loading_show);
        mNormalVideo = (LinearLayout) view.findViewById(R.id.ll_front_video);
        mLockVideo = (LinearLayout) view.findViewById(R.id.ll_lock_video);
        mPicture = (LinearLayout) view.findViewById(R.id.ll_picture);
        mLoadingName = (TextView) view.findViewById(R.id.tv_loading_name);
        mNormalInfo = (TextView) view.findViewById(R.id.tv_front_info);
        mLockInfo = (TextView) view.findViewById(R.id.tv_lock_info);
        mPictureInfo = (TextView) view.findViewById(R.id.tv_picture_info);
        mDisplayImage = (ImageView) view.findViewById(R.id.iv_loading);
        mDownloadCount = (TextView) view.findViewById(R.id.download_count);
        mLoadingInfo = (LinearLayout) view.findViewById(R.id.loading_info);
        mNoLoadingInfo = (TextView) view.findViewById(R.id.no_loading_info);
        mPictureImage = (ImageView) view.findViewById(R.id.iv_piuture);
        mNormalImage = (ImageView) view.findViewById(R.id.iv_front);
        mLockImage = (ImageView) view.findViewById(R.id.iv_lock);

        mEnterLoading.setOnClickListener(this);
        mNormalVideo.setOnClickListener(this);
        mLockVideo.setOnClickListener(this);
        mPicture.setOnClickListener(this);

        // Runs after every view lookup, because initList, clearFile and refreshInfo all write to
        // these views.
        refreshFile();

        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Each tile forwards to the host's tab switcher, passing the group type where one is
        // needed; a host that is not MainActivity ignores the click.
        switch (v.getId()) {
            case R.id.ll_front_video:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).clickTabLocalVideoLayout(TYPE_NORMAL);
                }
                break;
            case R.id.ll_lock_video:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).clickTabLocalVideoLayout(TYPE_LOCK);
                }
                break;
            case R.id.ll_picture:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).clickTabLocalPhotoLayout();
                }
                break;
            case R.id.loading_show:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).clickTabLoadingShowSetLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged, hidden: " + hidden);
        super.onHiddenChanged(hidden);
        // Rescans when the fragment becomes visible again, since files may have been added, moved
        // or deleted while it was hidden.
        if (!hidden) {
            refreshFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    public void refreshFile(){
        // Resetting the count first makes initList show 0 when the queue is empty. The list is
        // then replaced by initList, so it is null only briefly.
        memberList = null;
        mDownloadingCount = 0;
        mDownLoadType = TYPE_NORMAL;

        initList();
        clearFile();

        scanFile(VideoPath);
        scanFile(PhotoPath);
        refreshInfo();
    }

    /**
     * Walks a path depth-first and sorts each file by its lower-cased path: a path ending in "mp4"
     * but not "lock.mp4" is normal, one ending in "lock.mp4" is lock, and one ending in ".jpg" is
     * a picture. Example: "/x/A_LOCK.MP4" lowers to ".../a_lock.mp4" and counts as lock. Any other
     * file is ignored.
     */
    private void scanFile(String filePath) {
        File root = new File(filePath);
        if (root.isFile()) {
            if (filePath.toLowerCase().endsWith("mp4") && !filePath.toLowerCase().endsWith("lock.mp4")) {
                if (mNormalVideoCount == 0) {
                    if (!mImageLoader.isInited()) {
                        MainApplication.getInstance().initImageLoader();
                    }
                    mImageLoader.displayImage("file://" + root.getPath(),
                            mNormalImage, mOptions);
                }
                mNormalVideoCount++;
                mNormalVideoSize += root.length();
            } else if (filePath.toLowerCase().endsWith("lock.mp4") || filePath.toLowerCase().endsWith("LOCK.MP4")) {
                if (mLockVideoCount == 0) {
                    if (!mImageLoader.isInited()) {
                        MainApplication.getInstance().initImageLoader();
                    }
                    mImageLoader.displayImage("file://" + root.getPath(),
                            mLockImage, mOptions);
                }
                mLockVideoCount++;
                mLockVideoSize += root.length();
            } else if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".JPG")) {
                if (mPictureCount == 0) {
                    if (!mImageLoader.isInited()) {
                        MainApplication.getInstance().initImageLoader();
                    }
                    mImageLoader.displayImage("file://" + root.getPath(),
                            mPictureImage, mOptions);
                }
                mPictureCount++;
                mPictureSize += root.length();
            }

        } else if (root.isDirectory()) {
            File[] files = root.listFiles();
            // listFiles gives null for an unreadable directory, so that branch of the tree is
            // skipped.
            if (files == null) {
                return;
            }
            // Sorting and then walking backwards visits entries in descending path order. In each
            // directory the greatest path in sort order is reached first and so supplies the
            // group's thumbnail.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; --i) {
                scanFile(files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Each line reads "<total> N <count label>|<size><unit>"; for example, 3 normal videos of
     * 5,000,000 bytes in all give the count 3 and the size 4.77MB.
     */
    private void refreshInfo() {
        FileSize normal = new FileSize(mNormalVideoSize);
        mNormalInfo.setText(getResources().getString(R.string.total) + " "
                + mNormalVideoCount + " "
                + getResources().getString(R.string.video_count) + "|"
                + normal.getSize() + normal.getUnit());

        FileSize lock = new FileSize(mLockVideoSize);
        mLockInfo.setText(getResources().getString(R.string.total) + " "
                + mLockVideoCount + " "
                + getResources().getString(R.string.video_count) + "|"
                + lock.getSize() + lock.getUnit());

        FileSize picture = new FileSize(mPictureSize);
        mPictureInfo.setText(getResources().getString(R.string.total) + " "
                + mPictureCount + " "
                + getResources().getString(R.string.picture_count) + "|"
                + picture.getSize() + picture.getUnit());
    }

    /**
     * Resets the six counters and puts the placeholder back on every tile. After this, a group
     * with no files keeps the placeholder and shows "0.0MB".
     */
    private void clearFile() {
        mNormalVideoCount = 0;
        mLockVideoCount = 0;
        mPictureCount = 0;
        mNormalVideoSize = 0;
        mLockVideoSize = 0;
        mPictureSize = 0;
        mNormalImage.setImageResource(R.drawable.img_nopic_04);
        mPictureImage.setImageResource(R.drawable.img_nopic_04);
        mLockImage.setImageResource(R.drawable.img_nopic_04);
    }

    /**
     * If the queue is not empty, it shows the first queued item's progress and sets the count to
     * the queue size. Otherwise it shows the current count, which refreshFile has just set to 0,
     * and the empty-queue image.
     */
    private void initList() {
        memberList = DownloadService.getListByType(5);
        if (!memberList.isEmpty()) {
            updateProgress(memberList.get(0), memberList.get(0).getFinished());
            mDownloadingCount = memberList.size();
            mDownloadCount.setText("" + mDownloadingCount);
        } else {
            if (memberList.isEmpty()) {
                mDownloadCount.setText("" + mDownloadingCount);
                mDisplayImage.setImageResource(R.drawable.img_nopic_01);
            }
        }
        // The label may have been hidden elsewhere; it is made visible before its text is set.
        if (mLoadingName.getVisibility() == View.GONE) {
            mLoadingName.setVisibility(View.VISIBLE);
        }
        mLoadingName.setText(mDownloadingCount
                + " "
                + getResources().getString(R.string.download_file_num));
    }

    /**
     * Appends only when no queued item has the same file name, so a repeated report of one file
     * leaves the count unchanged. New entries get their flag cleared, and the count label follows
     * the counter.
     */
    private void addList(DownLoadModel model) {
        if (!memberList.isEmpty()) {
            boolean isSame = false;
            for (DownLoadModel item : memberList) {
                if (item.getFileName().equals(model.getFileName())) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                model.setFlag(false);
                memberList.add(model);
                mDownloadingCount++;
                mDownloadCount.setText("" + mDownloadingCount);
            }
        } else {
            model.setFlag(false);
            memberList.add(model);
            mDownloadingCount++;
            mDownloadCount.setText("" + mDownloadingCount);
        }
    }

    /**
     * True when a file with the model's name exists anywhere under the temp download folder. As a
     * side effect, findFiles stores the partial file's progress on the model.
     */
    private boolean checkFile(DownLoadModel model){
        if (findFiles(DownloadService.tempPath, model)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Searches depth-first and returns on the first name match. For a match that is not an .xml
     * file, progress is the whole percentage of bytes present, computed in long arithmetic.
     * Example: 512,000 bytes on disk of an expected 2,048,000 gives 25. An expected size of "0"
     * sets progress to 0 rather than dividing by zero. An .xml match returns true without touching
     * progress.
     */
    private boolean findFiles(String path, DownLoadModel model){
        File root = new File(path);
        if (root.exists() && root.isDirectory()) {
            String[] files = root.list();
            for (int i = 0; i < files.length; i++) {
                File file = new File(path, files[i]);
                if (!file.exists() || file.isDirectory()){
                    if (file.isDirectory() && findFiles(path + "/" + files[i], model)){
                        return true;
                    }
                }else{
                    if (file.getName().equals(model.getFileName())) {
                        if (!model.getFileName().endsWith(".xml")) {
                            if (Integer.parseInt(model.getDownloadSize()) == 0){
                                model.setFinished(0);
                            }else {
                                model.setFinished((int)(file.length() * 100 / Integer.parseInt(model.getDownloadSize())));
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Renames the temp file into the video or photo folder according to its exact lower-case
     * suffix; renameTo only returns false on failure, so failures are just logged. The model's xml
     * file is deleted from the temp folder whether or not the move succeeded. Any exception is
     * caught and printed, and a missing temp file does nothing.
     */
    private void moveFile(DownLoadModel model){
        try {
            File tempFile = new File(DownloadService.tempPath, model.getFileName());
            if (!tempFile.exists()) {
                return;
            } else {
                if (tempFile.getName().endsWith(".mp4")
                        && tempFile.renameTo(new File(VideoPath, tempFile.getName()))) {
                    Log.d(TAG, "Video file is moved successful!");
                } else if (tempFile.getName().endsWith(".jpg")
                        && tempFile.renameTo(new File(PhotoPath, tempFile.getName()))) {
                    Log.d(TAG, "Photo file is moved successful!");
                } else {
                    Log.d(TAG, "File is failed to move!");
                }
                deleteFile(DownloadService.tempPath, model.getXmlFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only an existing file; the result of delete is ignored.
     */
    private void deleteFile(String path, String file){
        File del = new File(path, file);
        if(del.exists()){
            del.delete();
        }
    }

    // Message format: ...NAME:<name>TYPE:<type>PATH:<path>FORM:<form>SIZE:<size>DAY:<day>TIME:<time>COUNT:...END
    private void parseMsg(String msg){
        // Each label is split off in turn, and the text before the next label becomes one field.
        // Example: "xNAME:a.mp4TYPE:1PATH:/dFORM:mp4SIZE:2048DAY:d1TIME:t1COUNT:3END" gives name
        // "a.mp4", type "1", path "/d", form "mp4" and size "2048". A missing label leaves too few
        // split parts and throws ArrayIndexOutOfBoundsException.
        if (msg.endsWith("END")) {
            String info = msg.split("NAME:")[1];
            String[] video = info.split("TYPE:");
            String fileName = video[0];
            info = video[1];
            video = info.split("PATH:");
            String fileType = video[0];
            info = video[1];
            video = info.split("FORM:");
            String filePath = video[0];
            info = video[1];
            video = info.split("SIZE:");
            String fileForm = video[0];
            info = video[1];
            video = info.split("DAY:");
            String fileSize = video[0];
            info = video[1];
            video = info.split("TIME:");
            String fileDay = video[0];
            info = video[1];
            video = info.split("COUNT:");
            String fileTime = video[0];

            DownLoadModel model = new DownLoadModel(0,
                    memberList.size(), filePath, 0, fileName, fileSize,
                    fileDay, fileTime, fileType, fileForm, fileName);
            // Only files that already exist in the temp folder are queued. checkFile must run
            // first, because it sets the progress that updateProgress reads.
            if (checkFile(model)) {
                addList(model);
                updateProgress(model, model.getFinished());
            }
        }
    }

    /**
     * Refreshes the queue label and shows the model's thumbnail if the image loader is ready. The
     * loaded size is worked out in the total's own unit. Example: a size of "2048000" is 1.95MB,
     * and at 25 percent that is 0.4875, rounded to 0.49.
     */
    final void updateProgress(DownLoadModel model, int progress) {
        mLoadingName.setVisibility(View.VISIBLE);
        mLoadingName.setText(mDownloadingCount
                + " "
                + getResources().getString(R.string.download_file_num));
        String fileSize = model.getDownloadSize();
        FileSize totalSize = new FileSize(fileSize);
        double loadedSize = totalSize.getSize() * progress / 100;
        BigDecimal loadedPro = new BigDecimal(loadedSize);
        double proSize = loadedPro.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (mImageLoader.isInited()) {
            mImageLoader.displayImage(model.getThumbUrl(),
                    mDisplayImage, mOptions);
        }
    }

    /**
     * Counts one finished download into its group by a case-sensitive name check. A name ending in
     * "lock.mp4" fails the first test and passes the second, so each matching file lowers the
     * downloading count once. If it is the group's first file, the tile takes the cached
     * thumbnail, or a decoded placeholder when there is none.
     */
    final void update(DownLoadModel model) {
        if (model.getFileName().endsWith("mp4") && !model.getFileName().endsWith("lock.mp4")) {
            if (mNormalVideoCount == 0) {
                Bitmap bmp = getDiscCacheImage(model.getThumbUrl());
                if (null == bmp) {
                    mNormalImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_nopic_04));
                } else {
                    mNormalImage.setImageBitmap(bmp);
                }
            }
            mDownloadingCount--;
            mNormalVideoCount++;
            // The downloaded size must be an int-range decimal string; it is added to the long
            // byte total.
            mNormalVideoSize += Integer.parseInt(model.getDownloadSize());
        }
        if (model.getFileName().endsWith("lock.mp4") || model.getFileName().endsWith("lock.MP4")) {
            if (mLockVideoCount == 0) {
                Bitmap bmp = getDiscCacheImage(model.getThumbUrl());
                if (null == bmp) {
                    mLockImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_nopic_04));
                } else {
                    mLockImage.setImageBitmap(bmp);
                }
            }
            mDownloadingCount--;
            mLockVideoCount++;
            mLockVideoSize += Integer.parseInt(model.getDownloadSize());
        }
        if (model.getFileName().endsWith(".jpg") || model.getFileName().endsWith(".JPG")) {
            if (mPictureCount == 0) {
                Bitmap bmp = getDiscCacheImage(model.getThumbUrl());
                if (null == bmp) {
                    mPictureImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_nopic_04));
                } else {
                    mPictureImage.setImageBitmap(bmp);
                }
            }
            mDownloadingCount--;
            mPictureCount++;
            mPictureSize += Integer.parseInt(model.getDownloadSize());
        }

        // The info lines are redrawn before the queue view, so the totals reflect this file even
        // if the queue lookup below shows another item.
        refreshInfo();

        // With nothing queued, the count is forced to 0 and the empty image is shown; otherwise
        // the first queued item's progress is shown.
        if (memberList.isEmpty()) {
            mDownloadingCount = 0;
            mDisplayImage.setImageResource(R.drawable.img_nopic_01);
        } else {
            updateProgress(memberList.get(0), memberList.get(0).getFinished());
        }
        mDownloadCount.setText("" + mDownloadingCount);

    }

    /**
     * Looks up the loader's disk cache entry for the URL and decodes it. Any exception during the
     * lookup or decode is caught, and the method returns null, which update replaces with the
     * placeholder.
     */
    public Bitmap getDiscCacheImage(String url) {
        File mCacheFile = DiskCacheUtils.findInCache(url,
                mImageLoader.getDiskCache());
        try {
            return BitmapFactory.decodeFile(mCacheFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
