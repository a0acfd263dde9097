/*
 * Keeps VideoPlayerActivity in step with the selected item. It shows the item's file name and,
 * when no touch is active, moves the progress view, the adapter page and currentIndex to that
 * position before calling clampTimelineScale. Both callbacks reset pendingSelection to 0.
 */
package com.dorlavia.dvr.ui;

import android.view.View;
import android.widget.AdapterView;

class VideoPlayerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final VideoPlayerActivity videoPlayerActivity;

    VideoPlayerItemSelectedListener(VideoPlayerActivity videoPlayerActivity)
    {
        super();
        this.videoPlayerActivity = videoPlayerActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes downloadList directly; a null entry only skips the name update.
        DownLoadModel downloadModel = videoPlayerActivity.downloadList.get(position);
        if(downloadModel != null)
        {
            videoPlayerActivity.showFileName(downloadModel.getFileName());
        }
        // While touchActive is set, only the name changes and the position fields keep their
        // values.
        if(!videoPlayerActivity.touchActive)
        {
            videoPlayerActivity.playProgress.setCurPositon(position);
            videoPlayerActivity.mAdapter.onPageSelected(position);
            videoPlayerActivity.currentIndex = position;
            videoPlayerActivity.clampTimelineScale();
        }
        videoPlayerActivity.pendingSelection = 0;
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
        videoPlayerActivity.pendingSelection = 0;
    }
}
