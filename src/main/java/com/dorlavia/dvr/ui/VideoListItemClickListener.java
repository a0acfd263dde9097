/*
 * Item click listener for the video list. It moves the gallery selection to the clicked position
 * at once. One second later, on the UI thread, SelectDelayTask starts playback of that item.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class VideoListItemClickListener implements AdapterView.OnItemClickListener {

    final VideoPlayerActivity videoPlayerActivity;

    VideoListItemClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        videoPlayerActivity.gallery.setSelection(position);//listview所选中的某一项

        //延时播放
        Handler handler = new Handler();
        Runnable r = new SelectDelayTask(this,position);
        // Each click posts its own task and none is cancelled, so two clicks within a second both
        // call playItem, in click order.
        handler.postDelayed(r,1000);
    }
}
