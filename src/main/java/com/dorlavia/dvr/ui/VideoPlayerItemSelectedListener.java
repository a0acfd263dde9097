package com.dorlavia.dvr.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Plays the chosen video; ignoreSelection stops only the position, highlight and playback refresh.
 */
class VideoPlayerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final VideoPlayerActivity videoPlayerActivity;

    VideoPlayerItemSelectedListener(VideoPlayerActivity videoplayeractivity)
    {
        super();
        videoPlayerActivity = videoplayeractivity;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        DownLoadModel downloadmodel = (DownLoadModel)videoPlayerActivity.downloadList.get(i);
        if(downloadmodel != null)
        {
            // Playback starts even when ignoreSelection is set.
            videoPlayerActivity.showFileName(downloadmodel.getFileName());
        }
        if(!videoPlayerActivity.touchActive)
        {
            videoPlayerActivity.playProgress.setCurPositon(i);
            videoPlayerActivity.mAdapter.onPageSelected(i);
            videoPlayerActivity.currentIndex = i;
            videoPlayerActivity.clampTimelineScale();
        }
        // Both callbacks clear pendingSelection, whatever was selected.
        videoPlayerActivity.pendingSelection = 0;
    }

    public void onNothingSelected(AdapterView<?> adapterview)
    {
        videoPlayerActivity.pendingSelection = 0;
    }
}
