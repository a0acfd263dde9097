package com.dorlavia.dvr.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.LocalVideo.VideoGridViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * 视频播放Activity
 */
public class VlcVideoPlay extends Activity implements IVLCVout.OnNewVideoLayoutListener, View.OnTouchListener,
View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private static final String TAG = "VlcVideoPlay";
	final Handler mHandler = new Handler();
	/**
	 * Private and never assigned in this class, so every instance uses mode 0, which fits the
	 * whole video inside the window.
	 */
	private static int aspectMode = 0;
	private LibVLC libVlc = null;
	private FrameLayout videoContainer = null;
	private SurfaceView videoSurface = null;
	private View.OnLayoutChangeListener layoutChangeListener = null;
	private String mCurrentUrl = null;//视频播放地址
	private int mVideoHeight = 0;//视频高度
	private int mVideoWidth = 0;//视频宽度
	private int mVisibleHeight = 0;//可视region高度
	private int mVisibleWidth = 0;//可视region宽度
	/**
	 * Sample aspect ratio from onNewVideoLayout; when numerator and denominator are equal,
	 * adjustVideoLayout treats pixels as square and skips the width correction.
	 */
	private int mSarNum = 0;
	private int mSarDen = 0;
	private boolean mIsDownloadPlayback = false;//是否是下载列表点击进入的
	private boolean mIsLocalPlayback = false;//是否是本地列表点击进入的
	/**
	 * A position of -1 means the activity was not opened from that list; readIntentExtras sets the
	 * matching playback flag only for other values.
	 */
	private int mDownloadPosition = -1;
	private int mLocalPosition = -1;

	private List<DownLoadModel> mDownloadList = new ArrayList<>();
	private List<VideoGridViewModel> mLocalList = new ArrayList<>();//本地sd卡的视频
	ImageButton pauseButton = null;
	private ImageButton lastButton = null;
	private ImageButton nextButton = null;
	private TextView titleView = null;

	/**
	 * Total length in milliseconds, also used as the seek bar's max, so progress equal to it means
	 * playback reached the end.
	 */
	int mVideoLength = 0;//获得总时长
	private String mTotalTimeText = null;//转化后的总时长
	private TextView mCurStartTime = null;//当前时间
	private TextView mTotalTime = null;//总时间
	SeekBar mSeekBar = null;

	private LinearLayout mTitle = null;//标题栏
	private LinearLayout controlLayout = null;//播放控制栏

	MediaPlayer mediaPlayer = null;
	private Media mMedia = null;
	private String mFileName = null;

	final ArrayList<String> options = new ArrayList<>();
	private ImageButton mPlaybackImageButton = null;

	BroadcastReceiver mReceiver = new PlayerBroadcastReceiver(this);


	/**
	 * Truncates milliseconds to whole minutes and the remaining seconds; 125400 ms gives {2, 5}.
	 * Minutes are not capped, so 3725000 ms gives {62, 5} and shows as 62:05.
	 */
	private int[] splitMinutesSeconds(int time) {
		int[] videoTime = new int[2];
		videoTime[0] = time / 1000 / 60;
		videoTime[1] = time / 1000 % 60;
		return videoTime;
	}

	/**
	 * Uses the player's length as the seek bar's max, so progress and player time share one
	 * millisecond scale; the max is only useful once the player knows the media's length.
	 */
	final void initSeekBar() {
		Log.d(TAG, "initSeekBar");
		mVideoLength = (int)mediaPlayer.getLength();
		mSeekBar.setMax(mVideoLength);
		int[] playTime = splitMinutesSeconds(mVideoLength);
		mTotalTimeText = String.format("%02d:%02d", playTime[0], playTime[1]);
		mTotalTime.setText(mTotalTimeText);
	}

	private void createDvrDirectories() {
		File dvrPhotoDir = new File(StorageUtils.getRootPath() + "/JeepDVR/DVRPhoto/");
		if (!dvrPhotoDir.exists()) {
			dvrPhotoDir.mkdirs();
		}
		File dvrVideoDir = new File(StorageUtils.getRootPath() + "/JeepDVR/DVRVideo/");
		if (!dvrVideoDir.exists()) {
			dvrVideoDir.mkdirs();
		}
	}

	/**
	 * -vvvv sets LibVLC logging to its most verbose and --network-caching buffers 180 ms of
	 * network input; calling this twice would add each option again.
	 */
	private void initVlcOptions() {
		options.add("-vvvv");
		options.add("--network-caching=180");
	}

	private void initViews() {
		videoContainer = (FrameLayout) findViewById(R.id.viewBox);
		videoSurface = (SurfaceView) findViewById(R.id.videoView);
		pauseButton = (ImageButton)findViewById(R.id.videoPauseBtn);
		lastButton = (ImageButton)findViewById(R.id.videoLastBtn);
		nextButton = (ImageButton) findViewById(R.id.videoNextBtn);
		mPlaybackImageButton = (ImageButton)findViewById(R.id.playbackBtn);
		mTitle = (LinearLayout) findViewById(R.id.rltitle);
		controlLayout = (LinearLayout) findViewById(R.id.videoControllerLayout);
		titleView = (TextView) findViewById(R.id.tvtitle);
		mCurStartTime = (TextView)findViewById(R.id.videoCurTime);
		mTotalTime = (TextView)findViewById(R.id.videoTotalTime);
		mSeekBar = (SeekBar)findViewById(R.id.videoSeekBar);

		// The container has both listeners; onTouch returns false, so the touch is not consumed
		// and still becomes the click that toggles the controls.
		videoContainer.setOnTouchListener(this);
		videoContainer.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		mPlaybackImageButton.setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setProgress(0);

		//创建dvr文件目录
		createDvrDirectories();
	}

	private void hideControls() {
		mTitle.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
	}


	/**
	 * 接收前面录像回放列表中传过来的数据
	 */
	private void readIntentExtras() {
		// A missing position extra gives -1, which leaves that playback flag false; if both are
		// present, the download list wins because playLastVideo and playNextVideo check it first.
		mDownloadPosition = getIntent().getIntExtra("position", -1);
		mLocalPosition = getIntent().getIntExtra("localposition", -1);
		mDownloadList = (List<DownLoadModel>) getIntent().getSerializableExtra("videourl");
		mLocalList = (List<VideoGridViewModel>)getIntent().getSerializableExtra("localvideourl");
		if (mDownloadPosition != -1) {
			mIsDownloadPlayback = true;
		}

		if (mLocalPosition != -1) {
			mIsLocalPlayback = true;//是否是本地的视频播放
			// Only local entries supply a name, so mFileName stays null when the player is opened
			// from the download list alone.
			mFileName = mLocalList.get(mLocalPosition).getName();
		}
	}

	/**播放上一个视频*/
	private void playLastVideo() {
		Log.d(TAG, "play last video");
		if(mIsDownloadPlayback) {
			Log.d(TAG, "mDownloadPosition: " + mDownloadPosition);
			Log.d(TAG, "mDownloadList.size(): " + mDownloadList.size());
			if (mDownloadPosition > 0) {
				mDownloadPosition--;
				mCurrentUrl = mDownloadList.get(mDownloadPosition).getFileUrl();
				playUrl(mCurrentUrl);
			} else {
				HudToast.createHud(VlcVideoPlay.this,  0, getString(R.string.first_video_msg), 0).show();
			}
		} else if (mIsLocalPlayback) {
			Log.d(TAG, "mLocalPosition: " + mLocalPosition);
			Log.d(TAG, "mLocalList.size(): " + mLocalList.size());
			if (mLocalPosition > 0) {
				mLocalPosition--;
				mCurrentUrl = "file://" + mLocalList.get(mLocalPosition).getPath();
				mFileName = mLocalList.get(mLocalPosition).getName();
				playUrl(mCurrentUrl);
			} else {
				HudToast.createHud(VlcVideoPlay.this,  0, getString(R.string.first_video_msg), 0).show();
			}
		}
	}

	/**播放下一个视频*/
	final void playNextVideo() {
		// Mirror of playLastVideo going forward: the bound is size - 1, so with 5 entries position
		// 4 shows the last-video toast instead of advancing.
		Log.d(TAG, "play next video");
		if(mIsDownloadPlayback) {
			Log.d(TAG, "mDownloadPosition: " + mDownloadPosition);
			Log.d(TAG, "mDownloadList.size(): " + mDownloadList.size());
			if (mDownloadPosition < mDownloadList.size() - 1 ) {
				mDownloadPosition ++;
				mCurrentUrl = mDownloadList.get(mDownloadPosition).getFileUrl();
				playUrl(mCurrentUrl);
			} else {
				HudToast.createHud(VlcVideoPlay.this,  0, getString(R.string.last_video_msg), 0).show();
			}
		} else if (mIsLocalPlayback) {
			Log.d(TAG, "mLocalPosition: " + mLocalPosition);
			Log.d(TAG, "mLocalList.size(): " + mLocalList.size());
			if (mLocalPosition < mLocalList.size() - 1 ) {
				mLocalPosition++;
				mCurrentUrl = "file://" + mLocalList.get(mLocalPosition).getPath();
				mFileName = mLocalList.get(mLocalPosition).getName();
				playUrl(mCurrentUrl);
			} else {
				HudToast.createHud(VlcVideoPlay.this,  0, getString(R.string.last_video_msg), 0).show();
			}
		}
	}

	private void showControls()
	{
		mTitle.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.VISIBLE);
	}

	private final MediaPlayer.EventListener playerEventListener = new PlayerEventListener(this);

	/**启动播放视频*/
	private void playUrl(String url) {
		// Resets the seek bar, stops a playing video with stoppedForSwitch set, then swaps a new
		// Media into the same player and plays it.
		mSeekBar.setProgress(0);
		if( mediaPlayer.isPlaying() ){
			stoppedForSwitch = true;
			mediaPlayer.stop();
		}

		if( mMedia != null ){
			mMedia.release();
			mMedia = null;
		}

		// Local callers set mFileName first; download callers leave the previous name in the
		// title.
		titleView.setText(mFileName);

		mMedia = new Media(libVlc, Uri.parse(url));
		mediaPlayer.setMedia(mMedia);
		mediaPlayer.play();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 18 ignores the result code; a true 'val' extra plays the previous video, while a
		// null intent or missing extra counts as false and plays the next one.
		if(18 == requestCode)
		{
			boolean playPrevious = false;
			if(data != null)
			{
				playPrevious = data.getBooleanExtra("val", false);
			}

			if(playPrevious)//上一个视频
			{
				playLastVideo();
			}
			else//下一个视频
			{
				playNextVideo();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.viewBox:
				// The title bar's visibility serves as the shared state, so both bars are shown or
				// hidden together.
				if (mTitle.getVisibility() == View.VISIBLE) {
					hideControls();
				} else {
					showControls();
				}
				break;
			case R.id.videoPauseBtn:
				Log.d(TAG, "videoPauseBtn");
				// Progress equal to the total length means the video ended, so the URL is loaded
				// again from the start before the pause toggle runs.
				if (mSeekBar.getProgress() == mVideoLength) {
					Log.d(TAG, "videoPauseBtn :" + mVideoLength);
					playUrl(mCurrentUrl);
				}

				// The button shows the next action: the play icon while paused and the pause icon
				// while playing.
				if(mediaPlayer.isPlaying()){
					Log.d(TAG, "isPlaying");
					mediaPlayer.pause();
					pauseButton.setBackgroundResource(R.drawable.icon_play);
				} else {
					Log.d(TAG, "isPlaying else");
					mediaPlayer.play();
					pauseButton.setBackgroundResource(R.drawable.icon_pause);
				}
				break;
			case R.id.videoLastBtn:
				playLastVideo();
				break;
			case R.id.videoNextBtn:
				playNextVideo();
				break;
			case R.id.playbackBtn:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vlc_vedio_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//接收断开Socket动作
		IntentFilter filter = new IntentFilter();
		// PlayerBroadcastReceiver hears socket loss and the app moving to the background; it stays
		// registered until onDestroy.
		filter.addAction("SOCKET_DISCONNECT");
		filter.addAction("app_enter_background");
		registerReceiver(mReceiver,filter);

		mCurrentUrl = AppConstants.playUrl;
		Log.d(TAG, "mUrl: " + mCurrentUrl);

		// An empty url shows a toast and closes the screen, which then never starts.
		if (TextUtils.isEmpty(mCurrentUrl)) {
			HudToast.createHud(VlcVideoPlay.this, 0, getString(R.string.uri_invalid_msg), 0).show();
			finish();
		}

		// onCreate keeps running after finish(), so LibVLC, the player and the views are still
		// built here and onDestroy can release them.
		initVlcOptions();

		libVlc = new LibVLC(this, options);
		mediaPlayer = new MediaPlayer(libVlc);
		mediaPlayer.setEventListener(playerEventListener);
		initViews();

		readIntentExtras();//接收前面列表中传过来的数据
		titleView.setText(mFileName);
	}

	@Override
	protected void onDestroy() {

		Log.d(TAG, "onDestroy");
		unregisterReceiver(mReceiver);
		if( mMedia != null )
			mMedia.release();
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		if(libVlc != null){
			libVlc.release();
		}

		super.onDestroy();
	}

	/**
	 * Sizes the container to the visible picture and the surface to the full decoded frame, so any
	 * border outside the visible region falls outside the container. It reads the window from the
	 * decor view, the geometry from onNewVideoLayout and the shape from aspectMode.
	 */
	final void adjustVideoLayout()
	{
		int windowWidth = getWindow().getDecorView().getWidth();
		int windowHeight = getWindow().getDecorView().getHeight();

		// A zero width or height means the decor view has no size yet, so nothing is changed.
		if(windowWidth * windowHeight == 0)
		{
			Log.e(TAG, "Invalid surface size");
			return;
		}
		mediaPlayer.getVLCVout().setWindowSize(windowWidth, windowHeight);
		ViewGroup.LayoutParams surfaceParams = videoSurface.getLayoutParams();

		// The video size is unknown until onNewVideoLayout has run. Until then, surface and
		// container use MATCH_PARENT.
		if(mVideoWidth * mVideoHeight == 0)
		{
			surfaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			surfaceParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoSurface.setLayoutParams(surfaceParams);
			ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
			containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoContainer.setLayoutParams(containerParams);
			return;
		}
		// Both dimensions still at MATCH_PARENT means no video-based size was applied yet, so the
		// player's forced aspect ratio is cleared and scale 0 lets LibVLC fit the picture itself.
		if (surfaceParams.width == surfaceParams.height && surfaceParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			mediaPlayer.setAspectRatio(null);
			mediaPlayer.setScale(0);
		}
		double displayWidth;
		double displayHeight;
		boolean isPortrait;
		if(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		else
			isPortrait = false;

		displayWidth = windowWidth;
		displayHeight = windowHeight;

		// Swaps the sides when the decor view's shape disagrees with the reported orientation; for
		// example, a 1920x1080 decor in portrait gives a display 1080 wide and 1920 high.
		if( windowWidth > windowHeight && isPortrait || windowWidth < windowHeight && !isPortrait ){
			displayWidth = windowHeight;
			displayHeight = windowWidth;
		}

		double sarVisibleWidth;
		double videoAspect;
		// videoAspect is the display aspect of the visible region, with width corrected by the
		// sample aspect. For example, 720 * 64 / 45 = 1024, and 1024 / 576 is about 1.78.
		if( mSarDen == mSarNum ) {
			sarVisibleWidth = mVisibleWidth;
			videoAspect = (double) mVisibleWidth / (double) mVisibleHeight;
		}
		else {
			sarVisibleWidth = (double) mVisibleWidth * mSarNum / mSarDen;
			videoAspect = sarVisibleWidth / (double) mVisibleHeight;
		}

		double windowAspect = displayWidth / displayHeight;

		// Aspect modes: 0 fits the video inside the window; 1 fills the window and overflows one
		// side; 2 keeps the window size; 3 and 4 fit a 16:9 and 4:3 box; 5 uses the source visible
		// size. For example, in mode 0 a 1920x1080 window with
		// 4:3 video gives 1440x1080.
		switch( aspectMode ) {
			case 0:
				if( windowAspect < videoAspect ){
					displayHeight = displayWidth / videoAspect;
				} else {
					displayWidth = displayHeight * videoAspect;
				}

				break;
			case 1:
				if( windowAspect < videoAspect ){
					displayWidth = displayHeight * videoAspect;
				} else {
					displayHeight = displayWidth / videoAspect;
				}
				break;
			case 2:
				break;
			case 3:
				if( windowAspect < 1.7777777777777777D ){
					displayHeight = displayWidth / 1.7777777777777777D;
				} else {
					displayWidth = displayHeight * 1.7777777777777777D;
				}
				break;
			case 4:
				if( windowAspect < 1.3333333333333333D ){
					displayHeight = displayWidth / 1.3333333333333333D;
				} else {
					displayWidth = displayHeight * 1.3333333333333333D;
				}
				break;
			case 5:
				displayHeight = mVisibleHeight;
				displayWidth = sarVisibleWidth;
				break;
		}

		// The surface is scaled by full over visible size and rounded up, the container rounded
		// down, so the surface is never smaller; a 1920x1088 frame with 1080 visible rows shown
		// 1080 high gets a 1088-high surface.
		surfaceParams.width = (int)Math.ceil(displayWidth * mVideoWidth / mVisibleWidth);
		surfaceParams.height = (int)Math.ceil(displayHeight * mVideoHeight / mVisibleHeight);
		videoSurface.setLayoutParams(surfaceParams);
		ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
		containerParams.width = (int)Math.floor(displayWidth);
		containerParams.height = (int)Math.floor(displayHeight);
		videoContainer.setLayoutParams(containerParams);
		videoSurface.invalidate();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen)
	{
		// LibVLC calls this because onStart passes the activity to attachViews; it only records
		// values, which take effect the next time adjustVideoLayout runs.
		mVideoWidth = width;
		mVideoHeight = height;
		mVisibleWidth = visibleWidth;
		mVisibleHeight = visibleHeight;
		mSarNum = sarNum;
		mSarDen = sarDen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int[] playTime = splitMinutesSeconds(progress);
		String time = String.format("%02d:%02d", playTime[0], playTime[1]);
		mCurStartTime.setText(time);
	}

	@Override
	protected void onStart() {
		// Every start attaches the surface and plays the current URL from the beginning, since
		// onStop stopped it; the layout listener is made anew because onStop removes and clears
		// it.
		super.onStart();
		IVLCVout vlcVout = mediaPlayer.getVLCVout();
		vlcVout.setVideoView(videoSurface);
		vlcVout.attachViews(VlcVideoPlay.this);

		if (mMedia != null) {
			mMedia.release();
		}
		mMedia = new Media(libVlc, Uri.parse(mCurrentUrl));
		mediaPlayer.setMedia(mMedia);
		mediaPlayer.play();

		if (layoutChangeListener == null) {
			layoutChangeListener = new LayoutChangeHandler(this);
		}
		videoContainer.addOnLayoutChangeListener(layoutChangeListener);
	}

	/**
	 * Set only by playUrl, and only when it stops a playing video to switch media;
	 * package-visible, so other classes in the package can reach it.
	 */
	boolean stoppedForSwitch = false;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses for the drag; onStopTrackingTouch then seeks and always resumes, even if the
		// video was paused before the drag.
		Log.d(TAG, "onStartTrackingTouch");
		mediaPlayer.pause();
		pauseButton.setBackgroundResource(R.drawable.icon_play);
	}

	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop");
		if(layoutChangeListener != null)
		{
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			videoContainer.removeOnLayoutChangeListener(layoutChangeListener);
			layoutChangeListener = null;
		}
		if( mediaPlayer.isPlaying() ){
			mediaPlayer.stop();
		}

		// Views are detached on every stop so the next onStart can attach them again.
		mediaPlayer.getVLCVout().detachViews();
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d(TAG, "onStopTrackingTouch");
		Log.d(TAG, "mSeekBar.getProgress(): " + mSeekBar.getProgress());
		// Progress and player time are both milliseconds, so the value needs no conversion.
		mediaPlayer.setTime(mSeekBar.getProgress());
		Log.d(TAG, "getTime(): " + mediaPlayer.getTime());

		mediaPlayer.play();
		pauseButton.setBackgroundResource(R.drawable.icon_pause);
	}

}
