/*
 * Full-screen image browser: on create it gathers image files under the DVRPhoto folder, sorts
 * them, makes one ZoomImageView per file and shows them in a ViewPager opened at the path in the
 * "url" extra. dispatchTouchEvent tells single taps from double taps and posts ToggleBarRunnable
 * for a single one, while every event still reaches the views. A receiver for disconnect and
 * background broadcasts lives from onCreate to onDestroy, which also recycles cached bitmaps.
 * shareImage copies the current image into a share folder and hands it to ACTION_SEND.
 */
package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShowBigImage extends Activity {
	/**
	 * Absolute image paths in display order; pager page i, zoomViews entry i and bitmaps[i] all
	 * refer to entry i.
	 */
	List<String> imagePaths;

	static final String path = Environment.getExternalStorageDirectory() + "/JeepDVR" + "/DVRPhoto";
	BitmapFactory.Options options;
	List<ZoomImageView> zoomViews;
	/**
	 * Same length as zoomViews, sized once in onCreate; a null slot means no bitmap is held.
	 */
	Bitmap[] bitmaps;
	Button shareButton;

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ImageButton btn_back;
	TextView mTitle;
	int currentIndex;
	LinearLayout topTab;
	private FrameLayout imageBox;
	boolean isSharing = false;
	/**
	 * Direction of the last horizontal swipe, written by SwipeTouchListener; a release at the
	 * start x leaves it unchanged.
	 */
	boolean swipeRight = false;
	HudToast toast = null;

	private int moveX;
	private int moveY;
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private long downTime;
	private long upTime;
	/**
	 * Downs counted toward a double tap; reset by a double tap, by movement, by a long press or by
	 * a release far from the down point.
	 */
	int touchCount;
	private long firstClickTime;
	private long secondClickTime;
	private boolean isDoubleTap = false;
	/**
	 * Both the longest gap between two downs that counts as a double tap and the longest press
	 * that still counts as a tap, in milliseconds.
	 */
	private int doubleTapTimeout = 500;
	/** 延时 */
	private int singleTapDelay = 200;
	/** 滑动的距离 */
	private int touchSlop = 50;

	/**
	 * Records whether FLAG_FULLSCREEN was added, so each orientation change toggles it only once.
	 */
	private boolean isLandscapeFullscreen = false;
	boolean isLoading = false;

	private Handler handler = new Handler();
	private Runnable singleTapRunnable = new ToggleBarRunnable(this);

	BroadcastReceiver mReceiver = new ImageExitReceiver(this);
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				touchCount++;
				// 取消事件，由于双击事件也会执行2次Down否则，会执行单击事件
				if (this.singleTapRunnable != null) {
					handler.removeCallbacks(this.singleTapRunnable);
				}
				if (1 == touchCount) {
					firstClickTime = System.currentTimeMillis();
				} else if (2 == touchCount) {
					secondClickTime = System.currentTimeMillis();
					// Example: downs at 1000 ms and 1400 ms are 400 ms apart, within 500, so this
					// is a double tap and the counters restart.
					if (secondClickTime - firstClickTime <= doubleTapTimeout) {

						isDoubleTap = true;
						touchCount = 0;
						firstClickTime = 0;
						secondClickTime = 0;
						// 取消事件
						handler.removeCallbacks(this.singleTapRunnable);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				// Only movement beyond 50 px on both axes cancels the pending tap; e.g. 60 px
				// across with 3 px down cancels nothing.
				int distanceX = Math.abs(moveX - downX);
				int distanceY = Math.abs(moveY - downY);
				// 手指移动超过了指定的最大距离
				if (distanceX > this.touchSlop && distanceY > this.touchSlop) {
					handler.removeCallbacks(this.singleTapRunnable);
					isDoubleTap = false;
					touchCount = 0;
				}
				// A smaller drift of at least 5 on both axes still rules out a double tap, without
				// cancelling a posted single tap.
				if (distanceX >= 5 && distanceY >= 5) {
					touchCount = 0;
					isDoubleTap = false;// 移动5以上不是双击事件
				}
				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				upX = (int) ev.getX();
				upY = (int) ev.getY();
				int distanceX_move = Math.abs(upX - downX);
				int distanceY_move = Math.abs(upY - downY);
				if (distanceX_move <= this.touchSlop && distanceY_move <= this.touchSlop) {
					// 连击事件
					if (upTime - downTime <= doubleTapTimeout) {
						if (!isDoubleTap) {
							// Example: a 120 ms press drifting 10 px posts the toggle for 200 ms
							// later; a second down before then cancels it.
							handler.postDelayed(this.singleTapRunnable, singleTapDelay);
						}
					} else {
						touchCount = 0;
					}
				} else {
					touchCount = 0;
				}
				if (isDoubleTap) {
					isDoubleTap = false;
				}
				break;

		}

		// Always passes the event on, so the pager and zoom views see every touch this method
		// inspects.
		return super.dispatchTouchEvent(ev);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the status bar once; returning to portrait shows it again and also
		// clears FLAG_LAYOUT_NO_LIMITS.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation && !isLandscapeFullscreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);

			isLandscapeFullscreen = true;

		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation && isLandscapeFullscreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			isLandscapeFullscreen = false;
		}
	}

	// 图片滑动的监听器

	private class SwipeTouchListener implements View.OnTouchListener {

		/**
		 * Down x of the current gesture; 0 means unset, so the first move supplies it when no down
		 * was seen.
		 */
		int startX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int x = (int) event.getX(); // 当点击操作时，获得位置

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = x;// 获取手指第一次接触屏幕的 x 坐标
					break;
				case MotionEvent.ACTION_MOVE:
					if (startX == 0) {
						startX = x;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (x > startX) {// 从左往右滑
						swipeRight = true;
					} else if (x < startX) {// 从右往左滑
						swipeRight = false;
					}
					startX = 0;
					break;
			}
			return false; // 当此处返回false时，不影响控件本身的监听和操作
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("SOCKET_DISCONNECT");
		mIntentFilter.addAction("app_enter_background");
		registerReceiver(mReceiver, mIntentFilter);

		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		imagePaths = new ArrayList<String>();
		collectImages(imagePaths, path);//得到完整图片路径

		// Sorting comes before the index lookup, so currentIndex refers to sorted positions.
		sortList(imagePaths);
		mTitle = (TextView) findViewById(R.id.showimage_name);//显示图片名称（没有后缀）
		topTab = (LinearLayout) findViewById(R.id.top_tab);
		imageBox = (FrameLayout) findViewById(R.id.imageBox);
		String uri = getIntent().getStringExtra("url");//通过 url 获取图片路径

		// Precondition: the url extra must equal one collected path exactly; otherwise the index
		// is -1, which the pager and title lines below receive as is.
		currentIndex = indexOfPath(uri);
		zoomViews = new ArrayList<ZoomImageView>();
		createZoomViews();
		// Sized after the views exist, keeping one bitmap slot per page.
		bitmaps = new Bitmap[zoomViews.size()];
		clearBitmaps();

		// Starts with the status bar shown; the check below hides it if the device is already in
		// landscape.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		Configuration cf = getResources().getConfiguration();
		int ori = cf.orientation;

		if (ori == Configuration.ORIENTATION_LANDSCAPE && !isLandscapeFullscreen) {

			// Applies the landscape rule by hand, since onConfigurationChanged is not called for
			// the starting orientation.
			onConfigurationChanged(cf);
		}
		if (ori == Configuration.ORIENTATION_PORTRAIT && isLandscapeFullscreen) {

			onConfigurationChanged(cf);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnTouchListener(new SwipeTouchListener());
		pagerAdapter = new ImagePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		// The title is the file name without its folders and extension, e.g.
		// ".../DVRPhoto/IMG001.jpeg" gives "IMG001".
		mTitle.setText(imagePaths.get(currentIndex).substring(imagePaths.get(currentIndex).lastIndexOf('/') + 1, imagePaths.get(currentIndex).lastIndexOf('.')));
		viewPager.setOnPageChangeListener(new ShowBigImagePageChangeListener(this));

		btn_back = (ImageButton) findViewById(R.id.showimage_back);
		btn_back.setOnClickListener(new CloseImageClickListener(this));
		shareButton = (Button) findViewById(R.id.share_button);
		shareButton.setText(R.string.share_pic);
		shareButton.setOnClickListener(new ImageClickListener(this));
	}

	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		recycleBitmaps();
		super.onDestroy();

	}

	private void clearBitmaps() {
		for (int i = 0; i < zoomViews.size(); i++) {
			bitmaps[i] = null;
		}
	}

	private void recycleBitmaps() {
		for (int i = 0; i < zoomViews.size(); i++) {
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
	}

	/**
	 * Scans from the end, so duplicates give the last match; no match leaves -1, e.g. a missing
	 * path in a two-item list ends the loop at -1.
	 */
	private int indexOfPath(String imagePath) {
		int ret;
		ret = imagePaths.size() - 1;
		for (; ret >= 0; ret--) {
			if (imagePaths.get(ret).equals(imagePath))
				break;
		}
		return ret;
	}

	private void createZoomViews() {
		for (String imagePath : imagePaths) {
			ZoomImageView zoomView = new ZoomImageView(this);
			zoomViews.add(zoomView);
		}
	}

	private void sortList(List<String> list) {
		// Order comes from ReverseStringComparator2 and replaces the order collectImages produced.
		Collections.sort(list, new ReverseStringComparator2(this));

	}


	private void collectImages(List<String> list, String parent_path) {
		File file = new File(parent_path);
		if (file.isFile()) {
			// Extension match ignores case, so "A.JPG" and "b.Png" are kept; other files are
			// skipped.
			if (parent_path.toLowerCase().endsWith(".jpg") || parent_path.toLowerCase().endsWith(".jpeg") || parent_path.toLowerCase().endsWith(".bmp") || parent_path.toLowerCase().endsWith(".png")) {
				list.add(parent_path);
			}
		} else if (file.isDirectory()) {
			File[] subFiles = file.listFiles();
			// Children are sorted by path, then visited last to first, so collection runs in
			// descending order through each folder; a path that is neither file nor folder adds
			// nothing.
			Arrays.sort(subFiles);
			for (int i = subFiles.length - 1; i >= 0; i--) {
				collectImages(list, subFiles[i].getAbsolutePath());
			}
		}
	}

	/** 复制当前图片到分享目录并发起分享 */
	final void shareImage() {
		// Copies go to Pictures/share under a millisecond timestamp name, always with a .jpg
		// suffix whatever the source type.
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
		File dirFile = new File(file, "share");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File finalFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
		try {
			File imgFile = new File(imagePaths.get(currentIndex));
			if (imgFile.exists()) {
				// 文件存在时
				FileInputStream fileInputStream = new FileInputStream(imgFile);// 读入原文件

				FileOutputStream fileOutputStream = new FileOutputStream(finalFile);
				int byteSum = 0;
				int byteRead;
				// Copies in 1444-byte chunks, printing the running byte total after each write.
				byte[] buff = new byte[1444];
				while ((byteRead = fileInputStream.read(buff)) != -1) {
					byteSum += byteRead;
					System.out.println(byteSum);
					fileOutputStream.write(buff, 0, byteRead);
				}
				fileInputStream.close();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			// Nothing whole to share.
			return;
		}
		Uri uri = null;
		// The do-while(false) exists only so break can skip the file-URI fallback.
		do {
			try {
				// At API level N and above, when the app also targets it, the file is shared
				// through the FileProvider authority; otherwise a plain file URI is used, and any
				// failure leaves uri null.
				if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(this, "com.dorlavia.dvr.qx709.fileprovider", finalFile);
					break;
				}
				uri = Uri.fromFile(new File(finalFile.getPath()));
			} catch (Exception e) {
			}
		} while (false);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		String mimeType = "image/*";
		intent.setType(mimeType);
		/*设置读写权限*/
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(intent);
	}
}
