/*
 * The player builds its layout in code as three stacked rows: a title bar, a frame where the cover
 * lies over the video, and a control bar whose seek bar only displays progress. start writes the
 * global play URL and the title, starts BitmapGenerateThread, and starts playback, so the cover
 * and the video load side by side. The cover is shown only if it arrives before the video is
 * playing, and it is hidden once the player is prepared. One Timer drives refreshPlayState through
 * mTimerHandler until stopPlayback. The host screen attaches its own listeners to the four buttons
 * through the getters.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;

/**
 * VideoPlay's player: a video view with the file's title, its cover while it loads, a progress bar
 * that TickTask moves every second, and the back, previous, next and delete buttons.
 */
public class CommonVideoView extends LinearLayout {
    private final CustomVideoView videoView;
    private final ImageView coverView;
    private final FrameLayout videoFrame;
    private final LinearLayout titleBar;
    private final LinearLayout controlBar;
    private final SeekBar progressBar;
    private final TextView playBack;
    private final TextView videoLastImg;
    private final TextView videoNextImg;
    private final TextView videoDelImg;
    private Timer timer;
    /** Shows the file being played; BitmapGenerateThread makes the cover from it. */
    TextView inputView;
    int quality = 1;

    /** Message 1000, one a second: the progress bar follows the video. */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                refreshPlayState();
            }
        }
    };

    /** Message 999 carries the cover made by BitmapGenerateThread. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A cover that arrives after playback has started is dropped so it does not hide the
            // video, and a null cover, as with a stream, leaves the frame as it is.
            if (msg.what == 999 && msg.obj != null && !videoView.isPlaying()) {
                coverView.setImageBitmap((Bitmap) msg.obj);
                coverView.setVisibility(View.VISIBLE);
            }
        }
    };

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new LinearLayout(context);
        playBack = button(context, titleBar, R.string.main_back);
        inputView = new TextView(context);
        inputView.setSingleLine(true);
        // A zero width with weight 1 lets the title take all the room between the back and delete
        // buttons.
        titleBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        videoDelImg = button(context, titleBar, R.string.delete);
        addView(titleBar);

        videoFrame = new FrameLayout(context);
        videoView = new CustomVideoView(context);
        videoFrame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover is added after the video, so it draws over it.
        videoFrame.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A zero height with weight 1 gives the frame whatever height the two bars leave.
        addView(videoFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        controlBar = new LinearLayout(context);
        videoLastImg = button(context, controlBar, R.string.previous_video);
        progressBar = new SeekBar(context);
        // The bar only shows the position; the user cannot drag it to seek.
        progressBar.setEnabled(false);
        controlBar.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        videoNextImg = button(context, controlBar, R.string.next_video);
        addView(controlBar);
        // Hiding the cover on prepare covers the opposite case from the handler's isPlaying check:
        // a cover that arrived first gets removed.
        videoView.setOnPreparedListener(mp -> coverView.setVisibility(View.GONE));
    }

    /**
     * Makes a padded text button, appends it to the bar, and returns it so the getters can expose
     * it.
     */
    private static TextView button(Context context, LinearLayout bar, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(24, 16, 24, 16);
        bar.addView(button);
        return button;
    }

    /** Plays url, a file:// or http URL, from its start. */
    public void start(String url) {
        AppConstants.playUrl = url;
        // The title must be set before the thread starts, because BitmapGenerateThread makes the
        // cover from inputView.
        inputView.setText(url);
        // Clears the previous video's cover so it does not show while the new one loads.
        coverView.setImageDrawable(null);
        new BitmapGenerateThread(this).start();
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        // Later calls for the next or previous video reuse the running timer; the first tick comes
        // after one second, then once a second.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TickTask(this), 1000, 1000);
        }
    }

    public void refreshPlayState() {
        int duration = videoView.getDuration();
        // The duration can be negative before the video is prepared, so the maximum is clamped to
        // 0.
        progressBar.setMax(Math.max(duration, 0));
        progressBar.setProgress(videoView.getCurrentPosition());
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        if (timer != null) {
            timer.cancel();
            // A cancelled java.util.Timer cannot be scheduled again, so clearing it lets the next
            // start create a fresh one.
            timer = null;
        }
    }

    /** Landscape: the video alone fills the screen. */
    public void setFullScreen() {
        titleBar.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
    }

    public void setNormalScreen() {
        titleBar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
    }

    public View getPlayBack() {
        return playBack;
    }

    public View getVideoNextImg() {
        return videoNextImg;
    }

    public View getVideoLastImg() {
        return videoLastImg;
    }

    public View getVideoDelImg() {
        return videoDelImg;
    }

    /** A frame of the video at text, a file path or file:// URL; null for a stream. */
    static Bitmap generateBitmap(String text, int quality) {
        Uri uri = Uri.parse(text);
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(uri.getPath(), quality);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the video and the timer when the view leaves the window, so ticks stop calling
        // refreshPlayState.
        stopPlayback();
        super.onDetachedFromWindow();
    }
}
