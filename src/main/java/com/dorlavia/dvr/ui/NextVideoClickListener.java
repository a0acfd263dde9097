/*
 * Moves playback to the next video in the list that matches the current play URL. URLs starting
 * with "http" use the network list and position, URLs starting with "file" use the local list and
 * localPosition, and any other prefix does nothing.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class NextVideoClickListener implements View.OnClickListener {
    final VideoPlay videoPlay;
    NextVideoClickListener(VideoPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onClick(View view) {
        if(AppConstants.playUrl.startsWith("http")) {
            videoPlay.position = videoPlay.position + 1;
            // A step past the end is undone and a last-video toast is shown. Example: with 5 URLs
            // at position 4, position becomes 5, fails this check and returns to 4.
            if(videoPlay.position >= videoPlay.videoUrls.size()) {
                videoPlay.position = videoPlay.position - 1;
                HudToast.createHud(videoPlay, 0, videoPlay.getString(R.string.last_video_msg), 0).show();
                return;
            }

            // The current playback is stopped before the next video is started.
            videoPlay.videoView.stopPlayback();
            videoPlay.playNetworkVideo(videoPlay.position);
            return;
        }

        if(AppConstants.playUrl.startsWith("file")) {
            videoPlay.localPosition = videoPlay.localPosition + 1;
            if(videoPlay.localPosition >= videoPlay.localVideoUrls.size()) {
                videoPlay.localPosition = videoPlay.localPosition - 1;
                HudToast.createHud(videoPlay, 0, videoPlay.getString(R.string.last_video_msg), 0).show();
                return;
            }

            videoPlay.videoView.stopPlayback();
            videoPlay.playLocalVideo(videoPlay.localPosition);
        }
    }
}
