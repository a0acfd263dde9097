/*
 * Runs a dashcam viewer that shows either the device's live stream or recorded files through
 * LibVLC, switching between the two with the liveMode flag. The recording list comes from
 * DownloadService. refreshFileList merges, de-duplicates and sorts it into downloadList, and the
 * gallery adapter and the PlayProgress timeline both display that list. Dragging the timeline
 * moves the view from live to playback, and playItem then loads the selected file into the one
 * shared MediaPlayer. The back, play-back and title controls go the other way and restart the live
 * stream. A rotation runs onConfigurationChanged, which stops and releases the current Media,
 * inflates the other layout, rebinds the view fields and builds a new Media for whatever was
 * showing. Lock, screenshot and download actions first send an SD-card status query over
 * SocketService and only set a request flag here.
 */
package com.dorlavia.dvr.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Serves as the VLC video-layout listener and as the single click listener for the buttons bound
 * in initViews and setupLandscapeLayout. Which button was pressed is decided by view id in
 * onClick.
 */
public class VideoPlayerActivity extends Activity implements IVLCVout.OnNewVideoLayoutListener, View.OnClickListener {
    private static final String TAG = "VideoPlayerActivity";

    /**
     * Bound only in initViews. onDestroy removes layoutChangeListener from it, so it must have
     * been bound before the activity is destroyed.
     */
    FrameLayout overlayLayout = null;
    SurfaceView surfaceView = null;
    LinearLayout playControlBar = null;
    private LinearLayout mTitle = null;
    LinearLayout fileSelectLayout = null;
    LinearLayout playControl = null;
    LinearLayout playDownPart = null;
    private LinearLayout fillRect = null;

    private ImageButton downButton = null;
    private ImageButton lockButton = null;
    ImageView waitShowVideo = null;
    RelativeLayout screenshotLayout = null;
    private RelativeLayout cameraChangeLayout = null;
    private RelativeLayout lockLayout = null;
    private ImageButton playBackButton;
    RelativeLayout downloadLayout = null;
    RelativeLayout abovePlayControl = null;

    ImageButton fullscreenButton = null;
    ImageButton playPauseButton = null;
    private ImageButton prevButton = null;
    private ImageButton nextButton = null;
    SeekBar seekBar = null;
    TextView remainTimeText = null;
    TextView totalTimeText = null;
    private TextView dvrNameText = null;
    private ImageButton fullLockButton = null;
    private ImageButton fullPicButton = null;
    private ImageButton fullDownButton = null;

    TextView curFileText = null;
    ProgressBar mProgressBar = null;
    ImageView recordStatusImage = null;
    TextView recordStatusText = null;
    ImageView lockStatusImage = null;
    private ImageButton exitFullscreenButton = null;
    private ImageButton cameraChangeButton = null;
    private ImageView lockImage = null;
    private TextView lockText = null;
    TextView mDownloadText = null;
    TextView takePhotoText = null;
    ImageView screenshotImage = null;
    ImageView downloadImage = null;
    private ImageView showCarImage = null;

    /**
     * refreshFileList clears and refills this same instance rather than replacing it. After each
     * refill it is handed again to the adapter and to PlayProgress, and currentIndex indexes into
     * it.
     */
    ArrayList<DownLoadModel> downloadList = new ArrayList<DownLoadModel>();

    /**
     * Reset to false each time playItem switches back to the live stream.
     */
    private boolean mediaLoading = false;

    private boolean unusedFlag = false;

    /**
     * Removed from overlayLayout in onDestroy only when it is non-null.
     */
    private View.OnLayoutChangeListener layoutChangeListener = null;

    /**
     * Created once in onCreate from options and released last in onDestroy, after the player and
     * the media that depend on it.
     */
    private LibVLC libVlc = null;
    /**
     * The one player for both live and file playback. Each switch stops it, releases mMedia and
     * gives it a new Media instead of creating a new player.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Replaced on every source switch, and the old instance is released first. It stays null until
     * onStart's first run creates the live media.
     */
    Media mMedia = null;

    /**
     * Filled by onNewVideoLayout from LibVLC's layout callback. They are stored here and not read
     * anywhere in this class.
     */
    int videoHeight = 0;
    int videoWidth = 0;
    private int visibleHeight = 0;
    private int visibleWidth = 0;
    private int sarNum = 0;
    private int sarDen = 0;
    private int unusedValue = 0;

    private int lastTouchX = 0;

    /**
     * Live-stream address taken from the "url" intent extra. If it is empty, onCreate shows a
     * warning toast but carries on.
     */
    private String videoUrl = null;
    private String mName = null;
    /**
     * True while the live stream is shown. The first real drag of the timeline in
     * ProgressTouchListener sets it false. playNext at the end of the list, the back key and the
     * play-back/title buttons set it true again.
     */
    boolean liveMode = true;
    /**
     * Passed to PlayProgress.setNormalDraw. It is toggled together with timelineZoomed by the
     * move_tip button, and the two always hold opposite values after a toggle.
     */
    boolean normalDraw = true;
    /**
     * LibVLC arguments gathered by initVlcOptions. They must be complete before onCreate
     * constructs libVlc.
     */
    final ArrayList<String> options = new ArrayList<String>();
    /**
     * Socket channel used for every command sent to the device, such as stream start and stop,
     * recording state and SD-card status queries.
     */
    SocketService mSocketService = SocketService.getInstance();

    /**
     * Tells which layout is currently inflated, not the device orientation. onStart resets it to
     * false, so onResume rebuilds the landscape layout when the configuration is landscape.
     */
    boolean isLandscape = false;

    private boolean unusedEnabled = true;

    private boolean unusedState = false;
    private int unusedCount = 0;

    /** Last width of the play controls seen by VideoLayoutChangeListener, and whether it changed. */
    int lastWidth = 0;
    boolean widthChanged = false;
    /** Size of the VLC window: the screen width at 16:9. */
    int mSurfaceWidth = 0;
    int mSurfaceHeight = 0;
    /** Seek position while the seek bar is dragged, and TimeChanged events to skip after a seek. */
    int seekTime = 0;
    /**
     * Holds the progress position while the seek bar is dragged.
     */
    int countTimeChange = 0;
    int pendingSelection = 0;
    /**
     * Length of the playing file in milliseconds as splitTime reads it. playItem sets it to 0 for
     * live view. initSeekBar does nothing while it is 0 or less.
     */
    long totalDuration = 0;
    /**
     * Playback position of the current file. playItem resets it to 0. onConfigurationChanged
     * copies it before recreating the media so the position can be restored.
     */
    long currentTime = 0;
    /**
     * Set when the timeline is touched. Nothing in this class clears it.
     */
    boolean touchActive = false;

    /**
     * Bound in initGallery. It is shown only when in playback mode with no file playing, and
     * playItem hides it as soon as a file is chosen.
     */
    GalleryView gallery = null;
    ThumbnailGalleryAdapter mAdapter = null;
    /**
     * Counts ACTION_MOVE events so the gallery and the live/playback switch are synced only on
     * every second move.
     */
    private int reportCount = 0;

    /**
     * True for the front camera and false for the rear one. It decides which stream-start command,
     * status text and recording types are used. onStart resets it to true.
     */
    boolean mFront = true;

    /**
     * Selected entry in downloadList. Live view sets it to the last entry, which is the latest
     * name once the list is sorted.
     */
    int currentIndex = 0;

    /**
     * Makes the live-to-playback switch in ProgressTouchListener run once per drag session.
     * playItem clears it each time a new item starts.
     */
    private boolean playbackSwitched = false;
    /**
     * Whether the landscape overlay controls are currently shown. Tapping the surface toggles it,
     * and returning to live view sets it true.
     */
    boolean controlsVisible = true;
    /**
     * True while a recorded file is loaded, as opposed to the live stream. It decides whether the
     * seek bar and play controls are shown after a rotation.
     */
    boolean isPlayingFile = false;
    /**
     * Whether the loaded file is playing rather than paused. onResume and onConfigurationChanged
     * use it to restore the state.
     */
    boolean isPlaying = false;
    /**
     * URL of the loaded file, kept so onConfigurationChanged can rebuild its Media after a
     * rotation.
     */
    String currentFileUrl = null;

    int spareIndex = 0;
    /**
     * While true in playback mode, the screenshot buttons only show a loading toast.
     */
    boolean isLoadingVideo = false;
    int spareLimit = 3;

    /**
     * Reset to 0 by every click and by every timeline touch.
     */
    int tapCount = 0;

    /**
     * Hides the recording-status text in live portrait view once playback has been entered, and
     * the screenshot button is then greyed while the download queue is not empty.
     */
    boolean isRecordVisible = true;

    boolean spareState = false;

    /**
     * While true, lock requests and timeline drags are refused with a "locking" toast, and
     * enableLock leaves the lock button disabled.
     */
    boolean isLocked = false;

    /**
     * Set only while refreshAdapter rebuilds the gallery. ProgressTouchListener refuses touches
     * while it is set.
     */
    private boolean isUpdatingList = false;

    /**
     * Created in onCreate by startTimers. onStart schedules a one-shot task on it, so startTimers
     * must run before the first onStart. onDestroy cancels it.
     */
    private Timer timer = null;

    /**
     * Lets onStart build the initial live media and send the front stream-start command only once.
     * onDestroy sets it back to true.
     */
    private boolean firstStart = true;

    private HudToast toast = null;

    /**
     * Mirrors the system auto-rotate setting each time PlaybackHelper sees it change.
     */
    boolean autoRotate = false;

    /**
     * Set by onStop. While it is true, onConfigurationChanged does nothing and onResume reattaches
     * the video surface.
     */
    boolean stopped = false;

    /**
     * When true, onDestroy broadcasts ACTION_START_RECORDING on the way out.
     */
    boolean restoreRecording = true;

    /**
     * Guards the rear-camera status query so repeated taps send it only once.
     */
    boolean rearCameraRequested = false;

    /**
     * True while the timeline is zoomed. After a layout rebuild it selects which move-tip text and
     * icon are shown.
     */
    private boolean timelineZoomed = false;

    /**
     * Cleared just before the live stream is stopped on exit and set again by onStart.
     */
    boolean playerActive = true;
    /**
     * Held from the start of a playback screenshot until takeScreenshot finishes. While set,
     * leaving playback and downloading are refused.
     */
    private boolean screenshotInProgress = false;

    /**
     * This flag and the two below record which button started the pending SD-card status query. No
     * action starts in onClick itself.
     */
    boolean mIsDownloadClick = false;

    boolean screenshotRequested = false;
    boolean lockRequested = false;
    int rootHeight = 0;
    boolean spareMode = false;
    boolean isDownloading = false;
    /**
     * Status-bar height read during a switch to landscape on one particular device model.
     */
    int statusBarHeight = 0;
    /**
     * Set when a drag already stopped the player. playItem then skips its own stop call once and
     * clears the flag.
     */
    private boolean skipStop = false;
    /**
     * Set when a touch starts while locked, so the rest of that gesture is ignored. ACTION_UP
     * clears it.
     */
    private boolean cancelSlide = false;

    ToastHelper mSkyToast = null;

    PlaybackHelper playbackHelper;
    private FileNameComparator fileNameComparator;
    PopupWindow mPopWindow;
    private ImageButton picButton;
    private TextView moveTipText;
    private ImageView moveTipImage;

    LinearLayout moveTipLayout;

    PlayProgress playProgress;

    TextView statusText;
    DisplayMetrics displayMetrics;

    /**
     * These event and message handlers are given this activity and are built at
     * field-initialisation time, before onCreate runs.
     */
    private final MediaPlayer.EventListener mediaEventListener = new VideoPlayerEventListener(this);
    private Handler auxiliaryHandler = new VideoPlayerHandler(this);
    Handler mHandler = new PlayerMessageHandler(this);
    BroadcastReceiver mReceiver = new PlayerActionReceiver(this);

    /**
     * Shifts the timeline tip strip sideways by adjusting its left and right margins in opposite
     * directions, so its width stays fixed. In landscape the tip is never moved.
     */
    private void moveTimeline(int direction) {
        int left = moveTipLayout.getLeft();
        int right = moveTipLayout.getRight();
        int parentWidth = displayMetrics.widthPixels;

        if (isLandscape) {
            return;
        }

        // A move left is clamped so the strip stops at the left edge. For example, with left=40
        // and direction=-100, direction becomes -40.
        if (direction <= 0) {
            if (left < (0 - direction)) {
                direction = 0 - left;
            }
        } else if (left == 0) {
            int progressWidth = right - left;
            if (playProgress.getCurScale() > progressWidth) {
                direction = playProgress.getCurScale() - progressWidth;
            } else {
                direction = 0;
            }
        } else {
            // Any other move right is clamped to the room left on screen. For example, with
            // right=1000, a screen width of 1080 and direction=3000, direction becomes 80.
            int widthDiff = parentWidth - right;
            if (widthDiff < direction) {
                direction = widthDiff;
            }
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) moveTipLayout.getLayoutParams();

        // Only MarginLayoutParams carry margins. If getLayoutParams returns null, the strip stays
        // where it is.
        if (marginLayoutParams != null) {
            marginLayoutParams.leftMargin += direction;
            marginLayoutParams.rightMargin -= direction;
            moveTipLayout.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Converts milliseconds to whole minutes and seconds with integer division, dropping any
     * remainder under one second. For example, 125000 becomes {2, 5}, which initSeekBar formats as
     * "02:05".
     */
    final int[] splitTime(int timeInMs) {
        int totalSeconds = timeInMs / 1000;
        return new int[] { totalSeconds / 60, totalSeconds % 60 };
    }

    final void refreshDelayed(int delayMs) {
        // Posts message 15 to mHandler after delayMs milliseconds. The timeline's move handling
        // removes pending message 15 when it syncs the selection.
        mHandler.sendEmptyMessageDelayed(15, delayMs);
    }

    /**
     * Loads either the live stream or the file at index, depending on liveMode, and resets the
     * controls to match. In live mode index is only range-checked and never used to pick an entry.
     */
    final void playItem(int index) {
        // Once the player has been released, as in onDestroy, there is nothing to load into.
        if (mediaPlayer.isReleased()) {
            return;
        }

        if (index < 0 || downloadList.size() < index) {
            return;
        }

        if (gallery.getVisibility() == View.VISIBLE) {
            gallery.setVisibility(View.GONE);
        }

        // Normally the previous media is stopped before a new one is set, and it is released
        // either way. skipStop is consumed by a single call.
        if (!skipStop) {
            mediaPlayer.stop();
        } else {
            skipStop = false;
        }
        // Every switch releases the old Media before a new one is created. Other code that holds
        // mMedia must not use it after this call.
        mMedia.release();
        playbackSwitched = false;

        if (!isLandscape) {
            if (!screenshotLayout.isEnabled()) {
                screenshotImage.setImageResource(R.drawable.icon_screenshot);
                takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
                screenshotLayout.setEnabled(true);
            }
        }

        // Live branch: select the latest entry, restore the timeline to normal drawing, push the
        // tip strip to the right and put the live URL back on the player. play is not called in
        // this branch.
        if (liveMode) {
            totalDuration = 0;
            currentIndex = downloadList.size() - 1;
            gallery.setSelection(currentIndex);
            playProgress.setNormalDraw(true);
            playProgress.setCurPositon(currentIndex);

            // 3000 is larger than any screen width, so moveTimeline clamps it to the strip's
            // furthest allowed position.
            moveTimeline(3000);

            moveTipImage.setVisibility(View.GONE);
            moveTipText.setText(R.string.left_move_playback);
            moveTipLayout.setVisibility(View.VISIBLE);

            dvrNameText.setText(R.string.main_back);

            mMedia = new Media(libVlc, Uri.parse(videoUrl));
            mediaPlayer.setMedia(mMedia);

            mediaLoading = false;
            mProgressBar.setVisibility(View.GONE);

            // Broadcasts ACTION_START_RECORDING, which matches the ACTION_STOP_RECORDING broadcast
            // sent when a drag leaves live view.
            Intent isRecordingIntent = new Intent();
            isRecordingIntent.setAction("ACTION_START_RECORDING");
            getApplicationContext().sendBroadcast(isRecordingIntent);

            if (!isLandscape) {
                dvrNameText.setText(R.string.main_back);
                takePhotoText.setText(R.string.take_photo);

                fullscreenButton.setVisibility(View.VISIBLE);

                // The screenshot button is greyed here only when recording status is hidden and
                // DownloadService still has queued items.
                if (isRecordVisible) {
                    recordStatusText.setVisibility(View.VISIBLE);
                } else if (DownloadService.getQueueSize() != 0) {
                    screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);
                    takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
                    screenshotLayout.setEnabled(false);
                }

                enableLock();

            } else {
                if (mFront) {
                    statusText.setText(R.string.front_rtp);
                } else {
                    statusText.setText(R.string.rear_rtp);
                }

                fullLockButton.setVisibility(View.VISIBLE);
                fullDownButton.setVisibility(View.VISIBLE);
                fullPicButton.setImageResource(R.drawable.icon_play_screenshot);
                fullPicButton.setVisibility(View.VISIBLE);
            }

            curFileText.setVisibility(View.GONE);
            playControl.setVisibility(View.GONE);
            fileSelectLayout.setVisibility(View.VISIBLE);
            controlsVisible = true;
            isPlayingFile = false;
            // Asks the device for its recording state again after returning to live view.
            mSocketService.sendCommand("CMD_GET_Control_Recording:state", false);

            waitShowVideo.setVisibility(View.VISIBLE);
        } else {
            DownLoadModel fileItem = downloadList.get(index);
            dvrNameText.setText(R.string.exit_playback);

            currentFileUrl = fileItem.getFileUrl();

            mMedia = new Media(libVlc, Uri.parse(currentFileUrl));
            mediaPlayer.setMedia(mMedia);
            // Decoder options are set after setMedia and before play, so they take effect for this
            // playback.
            mMedia.setHWDecoderEnabled(false, false);
            mediaPlayer.play();
            currentTime = 0;
            isPlayingFile = true;
            isPlaying = true;
            playPauseButton.setBackgroundResource(R.drawable.icon_pause);
            showFileName(fileItem.getFileName());

            if (mFront) {
                statusText.setText(R.string.front_playbacking);
            } else {
                statusText.setText(R.string.rear_playbacking);
            }

            seekBar.setProgress(0);
            waitShowVideo.setVisibility(View.INVISIBLE);

            // In landscape the overlay respects controlsVisible, and the lock button is hidden
            // because locking only applies to live view.
            if (isLandscape) {
                if (!controlsVisible) {
                    statusText.setVisibility(View.GONE);
                    fullPicButton.setVisibility(View.GONE);
                    fullDownButton.setVisibility(View.GONE);
                    playControl.setVisibility(View.GONE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    fullPicButton.setImageResource(R.drawable.icon_crossscreen);
                    fullPicButton.setVisibility(View.VISIBLE);
                    fullPicButton.setEnabled(true);
                    fullDownButton.setVisibility(View.VISIBLE);
                    playControl.setVisibility(View.VISIBLE);
                }
                fullLockButton.setVisibility(View.GONE);
            } else {
                takePhotoText.setText(R.string.screenshot);
                recordStatusImage.setVisibility(View.GONE);
                recordStatusText.setVisibility(View.GONE);
                playControl.setVisibility(View.VISIBLE);
            }

            // When another activity is on top, playback starts and is paused at once, so the file
            // is loaded without running in the background.
            if (!isForeground(this)) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Starts two repeating tasks on a new Timer: one every second after 1 s, and one every 2 s
     * after 2 s. Both run on the Timer's thread, not the UI thread.
     */
    private void startTimers() {
        timer = new Timer();
        timer.schedule(new VideoPlayerUiTimerTask(this), 1000, 1000);
        timer.schedule(new VideoPlayerStatusTimerTask(this), 2000, 2000);
    }

    /**
     * Moves the tip strip so the timeline's current scale stays on screen. For example, with
     * curScale=1200 and right=1000, the strip is asked to move 200 px to the right, which
     * moveTimeline then clamps.
     */
    final void clampTimelineScale() {
        int curScale = playProgress.getCurScale();
        int left = moveTipLayout.getLeft();
        int right = moveTipLayout.getRight();
        int parentWidth = displayMetrics.widthPixels;

        // No move is needed when the strip is at the left edge and the scale falls within 0 to
        // right.
        if (left == 0 && curScale >= left && curScale <= right) {
            return;
        }

        int i = curScale - right;
        moveTimeline(i);
    }

    /**
     * Reverses the FLAG_DIM_BEHIND that darkenBackground adds.
     */
    final void clearDimFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Greys out and disables the lock controls of both layouts. fullLockButton is null until the
     * landscape layout has been inflated once.
     */
    final void disableLock() {
        lockLayout.setEnabled(false);
        lockImage.setImageResource(R.drawable.icon_lock_grey);
        lockText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));

        if (fullLockButton != null) {
            fullLockButton.setEnabled(false);
            fullLockButton.setImageResource(R.drawable.icon_play_lock_grey);
        }

    }

    /**
     * Greys out and disables the screenshot controls of both layouts, checking fullPicButton for
     * null for the same reason.
     */
    private void disableScreenshot() {
        screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);

        takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
        screenshotLayout.setEnabled(false);

        if (fullPicButton != null) {
            fullPicButton.setEnabled(false);
            fullPicButton.setImageResource(R.drawable.icon_play_screenshot_grey);
        }
    }

    /**
     * Re-enables lock only in live view, when no video is already locked and no download is in
     * progress. Otherwise the controls keep their current state.
     */
    final void enableLock() {
        if (liveMode && !isLocked && !hasLoadingTask()) {
            lockImage.setImageResource(R.drawable.icon_lock);
            lockText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
            lockLayout.setEnabled(true);

            if (fullLockButton != null) {
                fullLockButton.setEnabled(true);
                fullLockButton.setImageResource(R.drawable.icon_play_lock);
            }
        }

    }

    /**
     * Binds the gallery to a new adapter over downloadList and moves both the gallery and the
     * timeline to currentIndex. Callers must have bound playProgress first.
     */
    private void initGallery() {
        gallery = (GalleryView) findViewById(R.id.gallery_view);
        // Only the portrait layout adjusts the video height after layout.
        if (!isLandscape) {
            gallery.post(new VideoHeightTask(this));
        }
        mAdapter = new ThumbnailGalleryAdapter(this, downloadList);
        mAdapter.initImageViews();
        gallery.setAdapter(mAdapter);

        if (liveMode) {
            currentIndex = downloadList.size() - 1;
            // With an empty list, size()-1 is -1, so the selection is clamped to 0.
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        gallery.setSelection(currentIndex);
        playProgress.setCurPositon(currentIndex);
        gallery.setOnItemSelectedListener(new VideoPlayerItemSelectedListener(this));
        gallery.setOnItemClickListener(new VideoListItemClickListener(this));
    }

    /**
     * Rebuilds downloadList for the current camera from the recording lists in DownloadService,
     * keeping one entry per real file name and then sorting by file name. The adapter receives the
     * new list at the end.
     */
    final void refreshFileList() {
        // Keyed by real file name so that each recording is listed once
        Map deduplicationMap = new LinkedHashMap();
        // The first entry found for each real file name wins. Normal recordings therefore take
        // precedence over type 3 entries with the same name.
        Object k;
        downloadList.clear();

        if (mFront) {
            for (DownLoadModel video : DownloadService.getListByType(1)) {
                k = video.getRealFileName();
                if (deduplicationMap.get(k) == null) {
                    deduplicationMap.put(k, video);
                    downloadList.add(video);
                }
            }
            for (DownLoadModel video : DownloadService.getListByType(3)) {
                // Type 3 entries whose names end in "_R_lock.mp4" belong to the rear camera and
                // are left out of the front list.
                if (video.getFileName().endsWith("_R_lock.mp4")) {
                    continue;
                }
                k = video.getRealFileName();
                if (deduplicationMap.get(k) == null) {
                    deduplicationMap.put(k, video);
                    downloadList.add(video);
                }
            }
        } else {
            for (DownLoadModel video : DownloadService.getListByType(2)) {
                k = video.getRealFileName();
                if (deduplicationMap.get(k) == null) {
                    deduplicationMap.put(k, video);
                    downloadList.add(video);
                }
            }
            for (DownLoadModel video : DownloadService.getListByType(3)) {
                // For the rear camera, only those "_R_lock.mp4" type 3 entries are added.
                if (video.getFileName().endsWith("_R_lock.mp4")) {
                    k = video.getRealFileName();
                    if (deduplicationMap.get(k) == null) {
                        deduplicationMap.put(k, video);
                        downloadList.add(video);
                    }
                }
            }
        }
        deduplicationMap.clear();
        Collections.sort(downloadList, fileNameComparator);
        mAdapter.setInfoList(downloadList);
    }

    /**
     * Inflates the landscape layout and rebinds every view it contains, then reattaches the VLC
     * output to the new surface at full display size. Views that exist only in the portrait
     * layout, such as screenshotLayout and lockLayout, are not rebound here and keep their
     * previous references.
     */
    private void setupLandscapeLayout() {
        setContentView(R.layout.video_player_landscape);
        surfaceView = (SurfaceView) findViewById(R.id.main_surface);
        surfaceView.setOnClickListener(this);
        waitShowVideo = (ImageView) findViewById(R.id.wait_show_video);
        waitShowVideo.setVisibility(View.VISIBLE);
        addLayoutListener();
        fullLockButton = (ImageButton) findViewById(R.id.full_lock);
        fullLockButton.setOnClickListener(this);
        fullPicButton = (ImageButton) findViewById(R.id.full_pic);
        fullPicButton.setOnClickListener(this);
        fullDownButton = (ImageButton) findViewById(R.id.full_down);
        fullDownButton.setOnClickListener(this);
        playBackButton = (ImageButton) findViewById(R.id.play_back);
        playBackButton.setOnClickListener(this);
        moveTipLayout = (LinearLayout) findViewById(R.id.move_tip);
        moveTipLayout.setOnClickListener(this);
        moveTipText = (TextView) findViewById(R.id.text_move_tip);
        moveTipImage = (ImageView) findViewById(R.id.pic_move_tip);

        // After a rebuild in playback mode, the move-tip shows the zoom action that matches
        // timelineZoomed.
        if (!liveMode) {
            if (View.GONE == moveTipImage.getVisibility()) {
                moveTipImage.setVisibility(View.VISIBLE);
            }

            if (timelineZoomed) {
                moveTipText.setText(R.string.recover_timeline);
                moveTipImage.setImageResource(R.drawable.icon_downsize);
            } else {
                moveTipText.setText(R.string.amplification_timeline);
                moveTipImage.setImageResource(R.drawable.icon_amplification);
            }
        }

        dvrNameText = (TextView) findViewById(R.id.dvr_name);
        dvrNameText.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.statue_view);
        if (mFront) {
            statusText.setText(R.string.front_rtp);
        } else {
            statusText.setText(R.string.rear_rtp);
        }

        playDownPart = (LinearLayout) findViewById(R.id.play_down_part);
        playProgress = (PlayProgress) findViewById(R.id.play_progress);

        playProgress.setInfoList(downloadList);
        playProgress.setOnTouchListener(new ProgressTouchListener());

        playControl = (LinearLayout) findViewById(R.id.play_control);
        playPauseButton = (ImageButton) findViewById(R.id.play_play_pause);
        playPauseButton.setOnClickListener(this);
        prevButton = (ImageButton) findViewById(R.id.play_prev);
        prevButton.setOnClickListener(this);
        nextButton = (ImageButton) findViewById(R.id.play_next);
        nextButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        setSeekBarListener();
        totalTimeText = (TextView) findViewById(R.id.video_total_time);
        remainTimeText = (TextView) findViewById(R.id.video_remain_time);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_tip);
        curFileText = (TextView) findViewById(R.id.cur_file);
        exitFullscreenButton = (ImageButton) findViewById(R.id.exit_fullscreen);
        exitFullscreenButton.setOnClickListener(this);
        abovePlayControl = (RelativeLayout) findViewById(R.id.above_play_control);
        recordStatusImage = (ImageView) findViewById(R.id.record_status);
        recordStatusText = (TextView) findViewById(R.id.text_record_status);
        cameraChangeButton = (ImageButton) findViewById(R.id.camera_change);
        cameraChangeButton.setOnClickListener(this);
        lockStatusImage = (ImageView) findViewById(R.id.lock_statue);
        mProgressBar.setVisibility(View.VISIBLE);
        // initGallery needs playProgress, which is bound a few lines above.
        initGallery();
        IVLCVout vout = mediaPlayer.getVLCVout();
        // The old surface is detached before the new one is set, because the VLC output cannot
        // switch surfaces while views are still attached.
        vout.detachViews();
        vout.setVideoView(surfaceView);
        vout.attachViews(this);

        // Reads the display metrics again after rotation so the window size matches the landscape
        // screen.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Log.d(TAG, "jdoe test1 " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        mediaPlayer.getVLCVout().setWindowSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Inflates the portrait layout and rebinds its views. The display metrics are read first
     * because initViews sizes the video from the screen width.
     */
    private void setupPortraitLayout() {
        setContentView(R.layout.video_player);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initViews();
        initGallery();
        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.detachViews();
        vout.setVideoView(surfaceView);
        vout.attachViews(this);

        surfaceView.post(new VideoSizeRunnable(this));
    }

    /**
     * Sets the seek bar's range and the total and elapsed time labels from totalDuration and
     * currentTime. It does nothing while no file is loaded or the duration is not known yet.
     */
    final void initSeekBar() {
        Log.d(TAG, "initSeekBar " + isPlayingFile);

        if (!isPlayingFile || 0 >= totalDuration) {
            return;
        }
        seekBar.setEnabled(true);
        // The range is the duration in milliseconds, cast to int, so seek bar progress is also
        // measured in milliseconds.
        seekBar.setMax((int) totalDuration);
        int[] timeParts = splitTime((int) totalDuration);

        String formattedTime = String.format("%02d:%02d", timeParts[0], timeParts[1]);
        totalTimeText.setText(formattedTime);
        totalTimeText.post(new VideoTitleEllipsisRunnable(this));

        timeParts = splitTime((int) currentTime);

        formattedTime = String.format("%02d:%02d", timeParts[0], timeParts[1]);
        remainTimeText.setText(formattedTime);
        remainTimeText.post(new TextEllipsizeRunnable(this));
    }

    /**
     * True when DownloadService's type 5 list contains an item of type TYPE_LOADING. Several
     * callers use this to keep lock and screenshot disabled while a download runs.
     */
    private boolean hasLoadingTask() {
        for (DownLoadModel item : DownloadService.getListByType(5)) {
            if (DownLoadModel.TYPE_LOADING == item.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes sure the photo and video folders under the storage root exist before screenshots are
     * written into the photo folder.
     */
    private void createDirs() {
        File photoDir = new File(StorageUtils.getRootPath() + "/JeepDVR/DVRPhoto/");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        File videoDir = new File(StorageUtils.getRootPath() + "/JeepDVR/DVRVideo/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

    }

    /**
     * Result code 1 is the same result that every other exit path from this screen sets.
     */
    final void close() {
        setResult(1);
        finish();
    }

    /**
     * Dims the activity window while the download popup is shown. The argument is a Float, so a
     * float literal is autoboxed at the call site.
     */
    final void darkenBackground(Float alpha) {

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.alpha = alpha.floatValue();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(attributes);

    }

    /**
     * Moves to the next recording. Past the last one in playback mode it returns to live view and
     * asks the device to restart the stream for the current camera. In live view at the end of the
     * list it does nothing.
     */
    final void playNext() {
        if (downloadList.size() - 1 > currentIndex) {
            currentIndex++;
            playProgress.setCurPositon(currentIndex);
            gallery.setSelection(currentIndex);
            playItem(currentIndex);
        } else if (!liveMode) {
            liveMode = true;
            controlsVisible = true;
            playItem(0);
            mProgressBar.setVisibility(View.VISIBLE);
            if (mFront) {
                mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
            } else {
                mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
            }

        }
    }

    /**
     * Steps back one recording and does nothing at index 0.
     */
    private void playPrev() {
        if (currentIndex > 0) {
            currentIndex--;
            playProgress.setCurPositon(currentIndex);
            gallery.setSelection(currentIndex);
            playItem(currentIndex);
        }
    }

    /**
     * Saves a frame of the playing file to the photo folder under a timestamp name with second
     * resolution, so two shots in the same second share a path. Whatever the outcome, it clears
     * screenshotInProgress and re-enables the download control that onClick greyed out.
     */
    private void takeScreenshot() {
        try {
            String format1 = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            StringBuilder builder = new StringBuilder();
            builder.append(StorageUtils.getRootPath()).append("/JeepDVR/DVRPhoto/").append(format1).append(".jpg");
            String photoPath = builder.toString();

            // Width and height of 0 ask LibVLC to keep the video's own size. A false result is
            // reported as a failure toast.
            if (mediaPlayer.snapShot(photoPath, 0, 0)) {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_success));
            } else {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_failed));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (mSkyToast == null)
                mSkyToast = ToastHelper.getInstance();
            mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_failed));
        }

        screenshotInProgress = false;
        mDownloadText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
        downloadImage.setImageResource(R.drawable.icon_download1);
        downloadLayout.setEnabled(true);
    }

    private void addLayoutListener() {

        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutChangeListener(this));

    }

    private void setSeekBarListener() {

        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

    }

    /**
     * Caching values are in milliseconds. Late and skipped frames are dropped to keep the live
     * view current.
     */
    private void initVlcOptions() {
        options.add("-vvv");
        options.add("--file-caching=300");
        options.add("--sout-mux-caching=300");
        options.add("--drop-late-frames");
        options.add("--skip-frames");
        options.add("\u2013ffmpeg-skip-frame=2");
    }

    /**
     * Binds the portrait layout's views and restores the lock, download and zoom-state looks from
     * the current flags. Callers must fill displayMetrics first because the video height is
     * derived from it.
     */
    private void initViews() {
        overlayLayout = (FrameLayout) findViewById(R.id.video_player_overlay);
        surfaceView = (SurfaceView) findViewById(R.id.main_surface);

        // Read immediately after setContentView, before layout has run, so the value may still be
        // 0.
        rootHeight = surfaceView.getRootView().getHeight();
        waitShowVideo = (ImageView) findViewById(R.id.wait_show_video);
        playControlBar = (LinearLayout) findViewById(R.id.play_control);
        mTitle = (LinearLayout) findViewById(R.id.rl_title);
        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        setSeekBarListener();
        totalTimeText = (TextView) findViewById(R.id.video_total_time);
        remainTimeText = (TextView) findViewById(R.id.video_remain_time);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
        downloadLayout.setOnClickListener(this);
        mDownloadText = (TextView) findViewById(R.id.text_download);
        downloadImage = (ImageView) findViewById(R.id.play_download);
        screenshotLayout = (RelativeLayout) findViewById(R.id.rl_screenshot);
        screenshotLayout.setOnClickListener(this);
        lockLayout = (RelativeLayout) findViewById(R.id.rl_lock);
        lockLayout.setOnClickListener(this);
        lockImage = (ImageView) findViewById(R.id.play_lock);
        lockText = (TextView) findViewById(R.id.play_lock_text);

        // The lock controls stay disabled after a rebuild while a video is locked.
        if (isLocked) {
            disableLock();
        }
        cameraChangeLayout = (RelativeLayout) findViewById(R.id.rl_camera_change);
        cameraChangeLayout.setOnClickListener(this);

        playBackButton = (ImageButton) findViewById(R.id.play_back);
        playBackButton.setOnClickListener(this);
        playProgress = (PlayProgress) findViewById(R.id.play_progress);
        playProgress.setOnTouchListener(new ProgressTouchListener());
        playProgress.setInfoList(downloadList);
        fillRect = (LinearLayout) findViewById(R.id.fill_rect);
        downButton = (ImageButton) findViewById(R.id.full_down);
        lockButton = (ImageButton) findViewById(R.id.full_lock);
        picButton = (ImageButton) findViewById(R.id.full_pic);
        statusText = (TextView) findViewById(R.id.text_view);
        playDownPart = (LinearLayout) findViewById(R.id.play_down_part);
        moveTipLayout = (LinearLayout) findViewById(R.id.move_tip);
        moveTipLayout.setOnClickListener(this);
        moveTipText = (TextView) findViewById(R.id.text_move_tip);
        moveTipImage = (ImageView) findViewById(R.id.pic_move_tip);

        if (!liveMode) {
            if (View.GONE == moveTipImage.getVisibility()) {
                moveTipImage.setVisibility(View.VISIBLE);
            }

            if (timelineZoomed) {
                moveTipText.setText(R.string.recover_timeline);
                moveTipImage.setImageResource(R.drawable.icon_downsize);
            } else {
                moveTipText.setText(R.string.amplification_timeline);
                moveTipImage.setImageResource(R.drawable.icon_amplification);
            }
        }

        fullscreenButton = (ImageButton) findViewById(R.id.play_fullscreen);
        fullscreenButton.setOnClickListener(this);
        recordStatusImage = (ImageView) findViewById(R.id.record_status);
        recordStatusText = (TextView) findViewById(R.id.text_record_status);
        lockStatusImage = (ImageView) findViewById(R.id.lock_statue);
        dvrNameText = (TextView) findViewById(R.id.dvr_name);
        dvrNameText.setOnClickListener(this);
        screenshotImage = (ImageView) findViewById(R.id.play_screenshot);
        takePhotoText = (TextView) findViewById(R.id.text_take_photo);

        // The screenshot control stays disabled after a rebuild while a download is running.
        if (isDownloading) {
            screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);
            takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
            screenshotLayout.setEnabled(false);
        }

        fileSelectLayout = (LinearLayout) findViewById(R.id.file_select);
        playControl = (LinearLayout) findViewById(R.id.play_control);
        playPauseButton = (ImageButton) findViewById(R.id.play_play_pause);
        playPauseButton.setOnClickListener(this);
        prevButton = (ImageButton) findViewById(R.id.play_prev);
        prevButton.setOnClickListener(this);
        nextButton = (ImageButton) findViewById(R.id.play_next);
        nextButton.setOnClickListener(this);
        curFileText = (TextView) findViewById(R.id.cur_file);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_tip);
        this.waitShowVideo.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Video height for a 16:9 frame at full screen width. For example, with widthPixels=1080,
        // 1080*9/16 is 607 under integer division.
        final int size = displayMetrics.widthPixels * 9 / 16;
        final float density = getResources().getDisplayMetrics().density;
        surfaceView.post(new PlayerLayoutTask(this, size, density));

        waitShowVideo.post(new VideoHeightTask(this));
        showCarImage = (ImageView) findViewById(R.id.show_car);
        createDirs();
    }

    /**
     * Rebuilds the adapter's image views and notifies the gallery. isUpdatingList is set around
     * the work so ProgressTouchListener can refuse touches while it is true.
     */
    final void refreshAdapter() {

        isUpdatingList = true;
        mAdapter.initImageViews();
        mAdapter.notifyDataSetChanged();
        isUpdatingList = false;

    }

    /**
     * Tests whether this activity class is at the top of the current task.
     */
    public boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    /**
     * Handles results from the screens this activity starts. Request 15 opens the download popup
     * when its "val" extra is true. Request 16 with result 3 sends an SD-card fsck and opens
     * OperateTipActivity with tipType 17. Request 25 with result 3 records the choice in
     * MainActivity's update flag and, when confirmed, opens FirmwareUpdate and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isUpdateSuccess;
        super.onActivityResult(requestCode, resultCode, data);
        if (15 == requestCode) {
            // Only request 15 allows a missing result intent, which counts as "not confirmed".
            if (data == null) {
                isUpdateSuccess = false;
            } else {
                isUpdateSuccess = data.getBooleanExtra("val", false);
            }

            if (isUpdateSuccess) {
                showPopupWindow();
            }
        } else if (16 == requestCode) {
            if (3 == resultCode) {
                isUpdateSuccess = data.getBooleanExtra("val", false);
                if (isUpdateSuccess) {
                    Log.d(TAG, "onActivityResult: ==== " + "send fsck sdcard ");
                    mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);
                    Intent intent = new Intent(getApplication(), OperateTipActivity.class);
                    intent.putExtra("tipType", 17);
                    startActivityForResult(intent, 17);
                }
            }
        } else if (25 == requestCode) {
            if (3 == resultCode) {
                isUpdateSuccess = data.getBooleanExtra("val", false);
                if (isUpdateSuccess) {
                    MainActivity.setUpdateFlag(true);
                    Intent intent = new Intent(VideoPlayerActivity.this, FirmwareUpdate.class);
                    intent.putExtra("type", "firmware_transfer");
                    startActivity(intent);
                    close();
                } else {
                    MainActivity.setUpdateFlag(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, " === === === onBackPressed");
        // Result 1 is set before the default handling finishes the activity.
        setResult(1);
        super.onBackPressed();
    }

    /**
     * Dispatches every button by view id. Any click resets tapCount.
     */
    @Override
    public void onClick(View view) {
        tapCount = 0;
        switch (view.getId()) {
        case R.id.exit_fullscreen:
            // The follow-up runs after 5 s.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.postDelayed(new OrientationRunnable(this), 5000);
            break;
        // Lock, screenshot and download clicks set a request flag and send an SD-card status
        // query. No download, lock or photo starts in this method.
        case R.id.rl_download:
            mIsDownloadClick = true;
            mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
            break;
        case R.id.rl_camera_change:
        case R.id.camera_change:
            if (!rearCameraRequested) {
                rearCameraRequested = true;
                mSocketService.sendCommand("CMD_GET_REAR_CAMERA_STATUS", false);
            }
            break;
        case R.id.full_lock:
        case R.id.rl_lock:
            // Locking is only offered in live view when nothing is locked. Every other case shows
            // the "locking" toast.
            if (!isLocked && liveMode) {
                lockRequested = true;
                mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
            } else {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), this.getString(R.string.locking));
            }
            break;
        case R.id.play_back:
        case R.id.dvr_name:
            // In live landscape, the first step back is to portrait. In live portrait it stops the
            // stream, tells the device to stop sending and leaves. In playback it returns to live
            // view unless a screenshot is still being saved.
            if (liveMode) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mHandler.postDelayed(new OrientationRunnable2(this), 5000);
                } else {
                    mediaPlayer.stop();
                    playerActive = false;
                    mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                    setResult(1);
                    finish();
                }
            } else {
                if (screenshotInProgress) {
                    if (mSkyToast == null)
                        mSkyToast = ToastHelper.getInstance();
                    mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_wait));
                    break;
                } else {
                    liveMode = true;
                    controlsVisible = true;
                    playItem(0);
                    mProgressBar.setVisibility(View.VISIBLE);
                    waitShowVideo.setVisibility(View.VISIBLE);
                    if (mFront) {
                        mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
                    } else {
                        mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
                    }

                }
            }

            // Returning to live view makes playItem's enableLock run, so these checks apply the
            // download and lock restrictions again afterwards.
            if (this.hasLoadingTask()) {
                disableLock();
                disableScreenshot();
            }
            if (isLocked) {
                disableLock();
            }
            break;
        case R.id.rl_screenshot:
        case R.id.full_pic:
            // A live-view photo waits for the SD-card status reply. A playback screenshot is taken
            // at once with takeScreenshot.
            if (liveMode) {
                if (isDownloading) {
                    if (mSkyToast == null)
                        mSkyToast = ToastHelper.getInstance();
                    mSkyToast.showToast(getApplicationContext(), this.getString(R.string.dowaloading));
                } else {
                    screenshotRequested = true;
                    mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
                }
            } else if (isLoadingVideo) {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), this.getString(R.string.loading_video));
            } else {
                // Download is greyed out for the duration of the screenshot. takeScreenshot turns
                // it back on when it finishes.
                mDownloadText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
                downloadImage.setImageResource(R.drawable.icon_download_gray);
                downloadLayout.setEnabled(false);

                if (!screenshotInProgress) {
                    screenshotInProgress = true;
                    if (mSkyToast == null)
                        mSkyToast = ToastHelper.getInstance();
                    mSkyToast.showToast(getApplicationContext(), this.getString(R.string.start_screenshot));
                    takeScreenshot();
                } else {
                    if (mSkyToast == null)
                        mSkyToast = ToastHelper.getInstance();
                    mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_wait));
                }
            }
            break;
        case R.id.full_down:
            if (view.getId() == R.id.full_down) {
                // Downloading is refused while a playback screenshot is being saved.
                if (screenshotInProgress) {
                    return;
                }
            }
            mIsDownloadClick = true;
            mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);

            break;
        case R.id.main_surface:
            Log.d(TAG, "jdoe12344321 " + isLandscape);
            // Tapping the landscape video toggles the whole overlay. The play controls and file
            // name are affected only while a file is loaded, and the lock button reappears only in
            // live view.
            if (isLandscape) {
                if (controlsVisible) {
                    fullLockButton.setVisibility(View.GONE);
                    fullPicButton.setVisibility(View.GONE);
                    fullDownButton.setVisibility(View.GONE);
                    playDownPart.setVisibility(View.GONE);
                    moveTipLayout.setVisibility(View.GONE);
                    exitFullscreenButton.setVisibility(View.GONE);
                    abovePlayControl.setVisibility(View.GONE);
                    curFileText.setVisibility(View.GONE);
                    if (isPlayingFile) {
                        playControl.setVisibility(View.GONE);
                    }
                    controlsVisible = false;
                } else {
                    if (liveMode) {
                        fullLockButton.setVisibility(View.VISIBLE);
                    }
                    fullDownButton.setVisibility(View.VISIBLE);
                    fullPicButton.setVisibility(View.VISIBLE);
                    playDownPart.setVisibility(View.VISIBLE);
                    moveTipLayout.setVisibility(View.VISIBLE);
                    exitFullscreenButton.setVisibility(View.VISIBLE);
                    abovePlayControl.setVisibility(View.VISIBLE);
                    if (isPlayingFile) {
                        curFileText.setVisibility(View.VISIBLE);
                        playControl.setVisibility(View.VISIBLE);
                    }
                    controlsVisible = true;
                }
            }
            break;
        // Forces landscape now and posts a follow-up 5 s later, in the same way that
        // exit_fullscreen forces portrait.
        case R.id.play_fullscreen:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mHandler.postDelayed(new OrientationSensorRunnable(this), 5000);
            break;
        case R.id.play_play_pause:
            if (isPlaying) {
                mediaPlayer.pause();
                isPlaying = false;
                playPauseButton.setBackgroundResource(R.drawable.icon_play);
            } else {
                // When the position equals the duration, the current file has ended, so playback
                // moves on first. Both values are 0 right after playItem starts a file or enters
                // live view, so this also holds then.
                if (totalDuration == currentTime) {
                    this.playNext();
                }
                mediaPlayer.play();
                isPlaying = true;
                playPauseButton.setBackgroundResource(R.drawable.icon_pause);
            }
            break;
        case R.id.play_prev:
            playPrev();
            break;
        case R.id.play_next:
            playNext();
            break;
        // Toggles the timeline zoom. With no recordings it only warns and returns without changing
        // anything.
        case R.id.move_tip:
            if (downloadList.size() <= 0) {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), this.getString(R.string.playback_warning));

                return;
            }

            if (View.GONE == moveTipImage.getVisibility()) {
                moveTipImage.setVisibility(View.VISIBLE);
            }

            if (normalDraw) {
                moveTipImage.setImageResource(R.drawable.icon_downsize);
                moveTipImage.setScaleType(ImageView.ScaleType.CENTER);
                moveTipText.setText(R.string.recover_timeline);
                normalDraw = false;
                timelineZoomed = true;
            } else {
                moveTipImage.setImageResource(R.drawable.icon_amplification);
                moveTipText.setText(R.string.amplification_timeline);
                normalDraw = true;
                timelineZoomed = false;
            }
            playProgress.setNormalDraw(normalDraw);
            break;

        default:
            break;
        }
    }

    /**
     * Rebuilds the screen for the new orientation and reloads whatever was playing. 2 and 1 are
     * Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT. A call that does not change
     * the layout only reloads the media.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "jdoe test onConfigurationChanged " + newConfig.orientation + " " + stopped);

        // While stopped, the surface is not attached, so the rebuild waits for onResume to call
        // this method again.
        if (stopped) {
            return;
        }

        // The current media is dropped before the layout is replaced, and a new Media is created
        // at the end of this method.
        mediaPlayer.stop();
        mMedia.release();

        if (2 == newConfig.orientation && !isLandscape) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Landscape hides the status bar through FLAG_FULLSCREEN.
            attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            if (Build.MODEL.equals("ONEPLUS A6000")) {
                int resourceId = this.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen",
                        "android");
                if (resourceId > 0) {
                    statusBarHeight = this.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
                    Log.d(TAG, "onConfigurationChanged: mMargnLeft==" + statusBarHeight);
                    playProgress.post(new ProgressMarginRunnable(this));
                }
            }

            // The adapter's bitmaps are freed before the layout is replaced, because initGallery
            // builds a new adapter.
            mAdapter.recycleBitmaps();
            isLandscape = true;
            setupLandscapeLayout();
            if (isLocked) {
                lockStatusImage.setVisibility(View.VISIBLE);
            }

            // Playback without a loaded file shows the gallery to pick from. With a loaded file it
            // shows the play controls and the seek range.
            if (!liveMode) {
                if (!isPlayingFile) {
                    gallery.setVisibility(View.VISIBLE);
                    fullPicButton.setVisibility(View.GONE);
                    fullDownButton.setVisibility(View.GONE);
                } else {
                    playControl.setVisibility(View.VISIBLE);
                    fullPicButton.setImageResource(R.drawable.icon_crossscreen);
                    fullPicButton.setVisibility(View.VISIBLE);
                    initSeekBar();
                    fullDownButton.setVisibility(View.VISIBLE);
                }
                controlsVisible = true;
                fullLockButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                if (mFront) {
                    statusText.setText(R.string.front_playbacking);
                } else {
                    statusText.setText(R.string.rear_playbacking);
                }
                dvrNameText.setText(R.string.exit_playback);
            } else {
                statusText.setVisibility(View.VISIBLE);
                if (mFront) {
                    statusText.setText(R.string.front_rtp);
                } else {
                    statusText.setText(R.string.rear_rtp);
                }
                dvrNameText.setText(R.string.main_back);
                fullLockButton.setVisibility(View.VISIBLE);
            }
        } else if (1 == newConfig.orientation && isLandscape) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags = attrs.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            // The portrait layout is laid out within the system bars again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isLandscape = false;
            mAdapter.recycleBitmaps();
            setupPortraitLayout();
            if (isLocked) {
                lockStatusImage.setVisibility(View.VISIBLE);
            }

            if (!liveMode) {
                takePhotoText.setText(R.string.screenshot);
                if (mFront) {
                    statusText.setText(R.string.front_playbacking);
                } else {
                    statusText.setText(R.string.rear_playbacking);
                }
                dvrNameText.setText(R.string.exit_playback);
                disableLock();

                if (!isPlayingFile) {
                    // In playback portrait mode, screenshots are allowed only while a file is
                    // loaded.
                    screenshotLayout.setEnabled(false);
                    screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);
                    takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
                    gallery.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                } else {
                    screenshotImage.setImageResource(R.drawable.icon_screenshot);
                    takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
                    screenshotLayout.setEnabled(true);
                    playControl.setVisibility(View.VISIBLE);
                    initSeekBar();
                }
            } else {
                takePhotoText.setText(R.string.take_photo);
                dvrNameText.setText(R.string.main_back);
                if (!mFront) {
                    statusText.setText(R.string.rear_rtp);
                } else {
                    statusText.setText(R.string.front_rtp);
                }
            }
        }

        // Selection and timeline position are posted so that they run after the new views have
        // been laid out.
        gallery.post(new SelectVideoRunnable(this));
        playProgress.post(new ProgressUpdateRunnable(this));
        if (liveMode) {
            mMedia = new Media(libVlc, Uri.parse(videoUrl));
            mediaPlayer.setMedia(mMedia);
            mediaPlayer.play();
            // Schedules message 15 for 2 s after the live stream restarts.
            this.refreshDelayed(2000);
            if (this.hasLoadingTask()) {
                disableLock();
                disableScreenshot();
            }
            if (isLocked) {
                disableLock();
            }
        } else {
            if (isPlayingFile) {
                // The position is copied before play so the restore uses the value from before the
                // reload. The seek is posted 1 s later to give the new media time to start.
                long savedTime = currentTime;
                mMedia = new Media(libVlc, Uri.parse(currentFileUrl));
                mediaPlayer.setMedia(mMedia);
                mediaPlayer.play();
                if (!isPlaying) {
                    playPauseButton.setBackgroundResource(R.drawable.icon_play);
                }
                seekBar.setProgress((int) savedTime);
                mHandler.postDelayed(new VideoPlayerSeekRunnable(this, savedTime), 1000);
                this.waitShowVideo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the initial portrait screen and list, then creates LibVLC and the player. Views come
     * first and the player last, so no code here may touch mediaPlayer before that point. mMedia
     * is created later, in onStart.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_player);
        Log.d(TAG, "jdoe test onCreate");

        // The screen stays on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Every device reply and app event this screen reacts to arrives as one of these broadcast
        // actions, all handled by mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_VIDEO_PLAYER_ACTIVITY");
        filter.addAction("SOCKET_DISCONNECT");
        filter.addAction("CMD_ACK_GET_Control_Recording_IDLE");
        filter.addAction("CMD_ACK_GET_Control_Recording_BUSY");
        filter.addAction("CMD_Control_Lockvideo_Start");
        filter.addAction("CMD_Control_Lockvideo_OK");
        filter.addAction("CMD_Control_Lockvideo_Error");
        filter.addAction("CMD_Control_Photograph_OK");
        filter.addAction("CMD_Control_Photograph_Error");
        filter.addAction("CMD_ACK_START_TS_LIVE");
        filter.addAction("CMD_GET_Control_Lockvideo_Status");
        filter.addAction("CMD_UPDATE_VIDEO_LIST");
        filter.addAction("CMD_Control_Sdcard_Unmount");
        filter.addAction("CMD_Control_Sdcard_Readonly");
        filter.addAction("CMD_Control_Sdcard_Error");
        filter.addAction("CMD_Control_Sdcard_Status_Readonly");
        filter.addAction("CMD_Control_Sdcard_Status_Error");
        filter.addAction("CMD_Control_Sdcard_Status_Mount");
        filter.addAction("CMD_Control_Sdcard_Status_RW");
        filter.addAction("CMD_Control_Sdcard_Status_Unmount");
        filter.addAction("CMD_GET_ACK_REAR_CAMERA_STATUS");
        filter.addAction("ACTION_FIRMWARE_TARNSFER");
        filter.addAction("ACTION_FINISHED");
        registerReceiver(mReceiver, filter);

        mSocketService.sendCommand("CMD_GET_Control_Recording:state", false);
        mSocketService.sendCommand("CMD_GET_Control_Lockvideo_Status", false);
        videoUrl = getIntent().getStringExtra("url");
        Log.d(TAG, "mUrl: " + videoUrl);

        if (TextUtils.isEmpty(videoUrl)) {
            if (mSkyToast == null)
                mSkyToast = ToastHelper.getInstance();
            mSkyToast.showToast(getApplicationContext(), this.getString(R.string.uri_invalid_msg));
        }

        fileNameComparator = new FileNameComparator();
        mName = getIntent().getStringExtra("dvrname");

        initViews();
        initGallery();
        // refreshFileList calls mAdapter.setInfoList, so initGallery must run before it to create
        // the adapter.
        refreshFileList();
        // The gallery's views follow the list that refreshFileList filled.
        mAdapter.initImageViews();

        // Selects the latest recording, or 0 when the list is empty.
        currentIndex = downloadList.size() - 1;
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        playProgress.setInfoList(downloadList);
        playProgress.setCurPositon(currentIndex);
        initVlcOptions();

        // LibVLC needs options to be complete here, because they are read at construction.
        libVlc = new LibVLC(this, options);
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(mediaEventListener);
        startTimers();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Releases in dependency order: stop playback, detach the surface, then free the Media, the
     * player and the LibVLC instance.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Tells the app to resume recording before this screen goes away.
        if (restoreRecording) {
            Intent intent = new Intent();
            intent.setAction("ACTION_START_RECORDING");
            getApplicationContext().sendBroadcast(intent);
        }

        if (timer != null) {
            timer.cancel();
        }

        unregisterReceiver(mReceiver);

        if (layoutChangeListener != null) {
            overlayLayout.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }

        mediaPlayer.stop();

        mediaPlayer.getVLCVout().detachViews();
        mMedia.release();
        mediaPlayer.release();
        libVlc.release();
        firstStart = true;
        if (playbackHelper != null) {
            playbackHelper.unregister();
        }
        mAdapter.recycleBitmaps();

        super.onDestroy();
    }

    /**
     * Back key on key-down is handled like the back button in the title bar and always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "onKeyDown:     KEYCODE_BACK");
            if (liveMode) {
                if (isLandscape) {
                    // In live landscape the key only rotates back to portrait and posts a
                    // follow-up 5 s later. It does not leave the screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mHandler.postDelayed(new OrientationSensorRetryRunnable(this), 5000);
                } else {
                    mediaPlayer.stop();
                    playerActive = false;
                    mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                    setResult(1);
                    finish();
                }
            } else {
                if (screenshotInProgress) {
                    if (mSkyToast == null)
                        mSkyToast = ToastHelper.getInstance();
                    mSkyToast.showToast(getApplicationContext(), this.getString(R.string.screenshot_wait));
                } else {
                    liveMode = true;
                    controlsVisible = true;
                    playItem(0);
                    mProgressBar.setVisibility(View.VISIBLE);

                    if (mFront) {
                        mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
                    } else {
                        mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
                    }

                    if (this.hasLoadingTask()) {
                        disableLock();
                        disableScreenshot();
                    }
                    if (isLocked) {
                        disableLock();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Stores the size and aspect values that LibVLC reports for the current video.
     */
    @Override
    @TargetApi(17)
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
            int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    /**
     * Reattaches the video surface after onStop and resumes a file that was playing. It then
     * rebuilds the layout when the actual orientation differs from the inflated one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + mediaPlayer.getPlayerState() + " " + isPlaying + " " + stopped);
        if (stopped) {
            // Views are attached only if they are not attached already, because attaching twice is
            // not allowed by the VLC output.
            IVLCVout vlcVout = mediaPlayer.getVLCVout();
            if (!vlcVout.areViewsAttached()) {
                vlcVout.setVideoView(surfaceView);
                vlcVout.attachViews(this);
            }
            stopped = false;
            if (isPlaying) {
                mediaPlayer.play();
            }
        }

        Configuration config = this.getResources().getConfiguration();
        // onStart resets isLandscape to false, so resuming in landscape always rebuilds the
        // landscape layout here.
        if (2 == config.orientation && !isLandscape) {
            this.onConfigurationChanged(config);
        }
        if (1 == config.orientation && isLandscape) {
            this.onConfigurationChanged(config);
        }

        // Restores the disabled lock and screenshot controls while a download is running.
        if (this.hasLoadingTask()) {
            disableLock();
            disableScreenshot();
        }
    }

    /**
     * Resets camera and orientation state to front and portrait, and attaches the VLC output to
     * the current surface. On the first start only, it sets the live media and asks the device for
     * the front stream.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        isLandscape = false;
        mFront = true;
        playerActive = true;
        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.detachViews();
        vlcVout.setVideoView(surfaceView);
        vlcVout.attachViews(this);

        if (firstStart) {
            mMedia = new Media(libVlc, Uri.parse(videoUrl));
            mediaPlayer.setMedia(mMedia);
            // The live picture is forced to 16:9. A scale of 0 lets VLC fit the video to the
            // surface.
            mediaPlayer.setAspectRatio("16:9");
            mediaPlayer.setScale(0.0f);
            mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
            surfaceView.post(new VideoWindowSizeRunnable(this));
            firstStart = false;
        }

        // Schedules a single task 1 s after each start on the timer created in onCreate.
        timer.schedule(new VideoPlayerMessageTask(this), 1000);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "jdoe test onStop");

        // The screen is forced back to portrait on every stop. Live playback keeps running, while
        // file playback is paused.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStop();
        stopped = true;
        if (!liveMode) {
            if (isPlaying) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Shows a bottom popup offering image, video and locked-video downloads or cancel, with all
     * four options sent to one click listener. The window is dimmed while it is open, and the
     * dismiss listener is attached after it is shown.
     */
    public void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.download_popup_window, null);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The final true makes the popup focusable so
        // it receives the back key and outside touches.
        mPopWindow = new PopupWindow(contentView, -1, -2, true);
        mPopWindow.setContentView(contentView);

        LinearLayout imageDownButton = (LinearLayout) contentView.findViewById(R.id.ll_download_image);
        LinearLayout videoDownButton = (LinearLayout) contentView.findViewById(R.id.ll_download_video);
        LinearLayout videoLockButton = (LinearLayout) contentView.findViewById(R.id.ll_download_video_lock);
        LinearLayout cancleButton = (LinearLayout) contentView.findViewById(R.id.ll_cancle);

        VideoPlayerPopupClickListener listener = new VideoPlayerPopupClickListener(this);

        imageDownButton.setOnClickListener(listener);
        videoDownButton.setOnClickListener(listener);
        videoLockButton.setOnClickListener(listener);
        cancleButton.setOnClickListener(listener);

        // A non-null background lets the popup be dismissed by touching outside it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setFocusable(true);
        this.darkenBackground(0.2f);

        // Anchored to this screen's own window, which a newly inflated view is not attached to.
        View rootView = getWindow().getDecorView();

        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new VideoPlayerPopupDismissListener(this));
    }

    /**
     * Re-enables the screenshot controls unless a download is running. With disable=true they are
     * enabled only when no screenshot is pending. With disable=false they are enabled only when
     * none is being saved. This method never disables anything.
     */
    final void updateScreenshotState(boolean disable) {
        if (hasLoadingTask()) {
            return;
        }

        if ((disable && !screenshotRequested) || (!disable && !screenshotInProgress)) {

            screenshotImage.setImageResource(R.drawable.icon_screenshot);
            takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
            screenshotLayout.setEnabled(true);

            if (fullPicButton != null) {
                fullPicButton.setEnabled(true);
                fullPicButton.setImageResource(R.drawable.icon_play_screenshot);
            }
        }
    }

    /**
     * Reloads the recording list after it changes and pulls currentIndex back to the last entry if
     * the list shrank. If the list is empty, currentIndex becomes -1.
     */
    void onListChanged() {
        mAdapter.recycleBitmaps();
        refreshFileList();
        refreshAdapter();
        playProgress.setInfoList(downloadList);
        if (currentIndex >= downloadList.size()) {
            currentIndex = downloadList.size() - 1;
            playProgress.setCurPositon(currentIndex);
            mAdapter.onPageSelected(currentIndex);
        }

        Log.d(TAG, "jdoe test doListChange " + downloadList.size());

    }

    /**
     * Compares className with the top activity of the first task returned by
     * ActivityManager.getRunningTasks. A null context or empty name gives false.
     */
    public boolean isForeground(Context context, String className) {
        boolean isForeground = false;
        if (context != null && !TextUtils.isEmpty(className)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            if (taskList != null && taskList.size() > 0 && className.equals(taskList.get(0).topActivity.getClassName())) {
                isForeground = true;
            }
        }
        return isForeground;
    }

    /**
     * Turns a name that starts with an eight-character date, one separator and a six-digit time
     * into "date HH:MM:SS". For example, "AAAAAAAA_BBCCDD..." becomes "AAAAAAAA BB:CC:DD". Names
     * shorter than 15 characters throw StringIndexOutOfBoundsException.
     */
    final void showFileName(String fullFileName) {
        StringBuilder formattedName = new StringBuilder();

        String datePart = fullFileName.substring(0, 8);
        formattedName.append(datePart);
        formattedName.append(" ");
        formattedName.append(fullFileName.substring(9, 11)).append(":");
        formattedName.append(fullFileName.substring(11, 13)).append(":");
        formattedName.append(fullFileName.substring(13, 15));

        String displayName = formattedName.toString();
        curFileText.setText(displayName);
    }

    /**
     * Sorts by plain String.compareTo on file names, so names with the fixed-width leading digits
     * that showFileName parses sort in numeric order.
     */
    private class FileNameComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            DownLoadModel file1 = (DownLoadModel) obj1;
            DownLoadModel file2 = (DownLoadModel) obj2;
            return file1.getFileName().compareTo(file2.getFileName());
        }
    }

    /**
     * Drives the timeline from touch. Every event first reloads the recording list and adapter. A
     * drag scrolls the scale and keeps the gallery selection in step, and lifting the finger
     * commits the selection through message 22.
     */
    private class ProgressTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While the adapter is being rebuilt, the touch is consumed and ignored.
            if (isUpdatingList) {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), getString(R.string.updating_file_list));
                return true;
            }

            mAdapter.recycleBitmaps();
            refreshFileList();
            // With no recordings there is nothing to scrub, so the touch is consumed with a
            // warning.
            if (downloadList.size() <= 0) {
                if (mSkyToast == null)
                    mSkyToast = ToastHelper.getInstance();
                mSkyToast.showToast(getApplicationContext(), getString(R.string.playback_warning));

                return true;
            }

            // Each new event cancels the message 22 left by a previous ACTION_UP, so only the last
            // one is delivered.
            mHandler.removeMessages(22);
            playProgress.setInfoList(downloadList);
            refreshAdapter();
            tapCount = 0;
            touchActive = true;

            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isLocked) {
                    cancelSlide = true;
                    if (mSkyToast == null) {
                        mSkyToast = ToastHelper.getInstance();
                    }
                    mSkyToast.showToast(getApplicationContext(), getString(R.string.locking));
                } else {
                    lastTouchX = eventX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cancelSlide || isLocked) {
                    Log.d(TAG, "ACTION_MOVE mCancleSlide: " + reportCount + " mIsLock " + isLocked);
                    break;
                }
                // The scale moves by the finger's offset since the last event, so lastTouchX must
                // be updated after each step.
                playProgress.setScaleChange(eventX - lastTouchX);
                clampTimelineScale();
                reportCount++;
                Log.d(TAG, "reportCount: " + reportCount);
                // Only every second move event updates the selection and cancels pending message
                // 15, which limits gallery updates during a fast drag.
                if (2 <= reportCount) {
                    mHandler.removeMessages(15);
                    int curPos = playProgress.getCurPosition();
                    gallery.setSelection(curPos);
                    mAdapter.onPageSelected(curPos);
                    currentIndex = curPos;

                    reportCount = 0;
                    // Switch from live view to playback on the first real drag of the timeline
                    if (playProgress.getCurScale() != playProgress.getWidth() && !playbackSwitched) {
                        if (isPlayingFile) {
                            isPlayingFile = false;
                            skipStop = true;
                            mediaPlayer.stop();
                            playControl.setVisibility(View.GONE);
                        }
                        if (liveMode) {
                            Intent intent = new Intent();
                            intent.setAction("ACTION_STOP_RECORDING");
                            getApplication().sendBroadcast(intent);
                        }
                        isRecordVisible = false;

                        liveMode = false;

                        playbackSwitched = true;
                        dvrNameText.setText(R.string.exit_playback);
                        if (timelineZoomed) {
                            moveTipText.setText(R.string.recover_timeline);
                        } else {
                            moveTipText.setText(R.string.amplification_timeline);
                        }
                        moveTipImage.setVisibility(View.VISIBLE);
                        lockStatusImage.setVisibility(View.GONE);
                        if (mFront) {
                            statusText.setText(R.string.playback_view);
                        } else {
                            statusText.setText(R.string.playback_view);
                        }
                        curFileText.setVisibility(View.VISIBLE);
                        recordStatusImage.setVisibility(View.GONE);
                        recordStatusText.setVisibility(View.GONE);
                        if (isLandscape) {
                            fullLockButton.setVisibility(View.GONE);
                            fullPicButton.setVisibility(View.GONE);
                            fullDownButton.setVisibility(View.GONE);
                        } else {
                            disableLock();

                            screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);
                            takePhotoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
                            screenshotLayout.setEnabled(false);
                        }
                        refreshAdapter();
                        gallery.setVisibility(View.VISIBLE);
                    }
                }
                lastTouchX = eventX;
                break;
            case MotionEvent.ACTION_UP:
                if (cancelSlide || isLocked) {
                    Log.d(TAG, "ACTION_UP mCancleSlide: " + reportCount + " mIsLock " + isLocked);
                    cancelSlide = false;
                    break;
                }
                // The final offset is applied before reading the position, so the selection
                // reflects where the finger was lifted.
                playProgress.setScaleChange(eventX - lastTouchX);
                currentIndex = playProgress.getCurPosition();

                gallery.setSelection(currentIndex);
                mAdapter.onPageSelected(currentIndex);

                // The chosen item is committed 100 ms later through message 22 instead of at once,
                // so a quick new touch can cancel it.
                mHandler.sendEmptyMessageDelayed(22, 100);
                break;
            default:
                break;
            }

            return true;
        }
    }

    /**
     * Follows the system auto-rotate setting and applies it to this activity's requested
     * orientation. It is active only between register and unregister.
     */
    class PlaybackHelper extends ContentObserver {
        ContentResolver resolver;

        public PlaybackHelper(Handler handler) {
            super(handler);
            resolver = VideoPlayerActivity.this.getContentResolver();
        }

        public void register() {
            // Watches only the ACCELEROMETER_ROTATION setting, and false means changes to URIs
            // under it are not reported.
            resolver.registerContentObserver(android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // Reads the setting each time rather than trusting selfChange. A missing setting
                // is only logged and leaves the orientation as it was.
                int accelerometerEnabled = Settings.System.getInt(VideoPlayerActivity.this.getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

                // 0 means auto-rotate is off, giving no sensor orientation. Otherwise the sensor
                // orientation is used.
                if (accelerometerEnabled == 0) {
                    autoRotate = false;
                    VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    autoRotate = true;
                    VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
}
