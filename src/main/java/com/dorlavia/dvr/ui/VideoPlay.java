/*
 * Plays videos in a CommonVideoView. onCreate reads the network and local video lists and their
 * start positions from the intent, starts playback, and wires the view's back, next, previous and
 * delete buttons to listeners that hold this activity. playNetworkVideo and playLocalVideo start
 * an entry by its index. Orientation changes switch the view between full and normal screen.
 */
package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dorlavia.dvr.qx709.LocalVideo.VideoGridViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoPlay extends Activity {

    CommonVideoView videoView;
    List<DownLoadModel> videoUrls = new ArrayList();
    List<VideoGridViewModel> localVideoUrls = new ArrayList();
    int position = 0;
    int localPosition = 0;
    SocketService mSocketService = SocketService.getInstance();

    final void playNetworkVideo(int position) {
        // Out-of-range positions, including -1, are ignored and nothing starts.
        if (videoUrls.size() > position && position > -1) {
            DownLoadModel videoModel = videoUrls.get(position);
            String fileUrl = videoModel.getFileUrl();
            videoView.start(fileUrl);
            videoView.refreshPlayState();
        }
    }

    final void playLocalVideo(int position) {
        if (localVideoUrls.size() > position && position > -1) {
            VideoGridViewModel videoModel = localVideoUrls.get(position);
            String path = videoModel.getPath();
            path = "file://" + path;
            videoView.start(path);
            videoView.refreshPlayState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFullScreen();
        } else {
            videoView.setNormalScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localvideoplay);
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);

        position = getIntent().getIntExtra("position", 0);
        localPosition = getIntent().getIntExtra("localposition", 0);
        // These casts replace the empty lists the fields started with by whatever the intent
        // carries.
        videoUrls = (List<DownLoadModel>) getIntent().getSerializableExtra("videourl");
        localVideoUrls = (List<VideoGridViewModel>) getIntent().getSerializableExtra("localvideourl");

        // Playback starts from AppConstants.playUrl, not from position or localPosition.
        videoView.start(AppConstants.playUrl);
        videoView.getPlayBack().setOnClickListener(new CloseClickListener2(this));
        videoView.getVideoNextImg().setOnClickListener(new NextVideoClickListener(this));
        videoView.getVideoLastImg().setOnClickListener(new PrevVideoClickListener(this));
        videoView.getVideoDelImg().setOnClickListener(new DeleteVideoClickListener(this));
    }

    @Override
    public void onDestroy() {
        Log.d("VideoPlay", "onDestroy");
        super.onDestroy();
    }
}
