/*
 * Moves playback to the previous video. URLs starting with "http" use the network list and
 * position, URLs starting with "file" use the local list and localPosition, and other URLs are
 * ignored.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class PrevVideoClickListener implements View.OnClickListener {
    final VideoPlay videoPlay;

    PrevVideoClickListener(VideoPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onClick(View view) {
        if (AppConstants.playUrl.startsWith("http")) {
            videoPlay.position = videoPlay.position - 1;

            // A step below the start is clamped back to 0 and a first-video toast is shown.
            // Example: at position 0, the decrement gives -1, which resets to 0 without restarting
            // playback.
            if (videoPlay.position < 0) {
                videoPlay.position = 0;
                HudToast.createHud(videoPlay, 0, videoPlay.getString(R.string.first_video_msg), 0).show();
                return;
            }

            videoPlay.videoView.stopPlayback();
            videoPlay.playNetworkVideo(videoPlay.position);
            return;
        }

        if (AppConstants.playUrl.startsWith("file")) {
            videoPlay.localPosition = videoPlay.localPosition - 1;

            if (videoPlay.localPosition < 0) {
                videoPlay.localPosition = 0;
                HudToast.createHud(videoPlay, 0, videoPlay.getString(R.string.first_video_msg), 0).show();
                return;
            }

            videoPlay.videoView.stopPlayback();
            videoPlay.playLocalVideo(videoPlay.localPosition);
        }
    }
}
