/*
 * Runnable that moves VideoPlayerActivity's gallery to currentIndex. Outside live mode it also
 * shows the file name of the matching download entry and makes that label visible.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class SelectVideoRunnable implements Runnable {
	
	final VideoPlayerActivity videoPlayerActivity;
	
	SelectVideoRunnable(final VideoPlayerActivity videoPlayerActivity){
		this.videoPlayerActivity = videoPlayerActivity;
	}

	@Override
    public void run() {

        videoPlayerActivity.gallery.setSelection(videoPlayerActivity.currentIndex);
        if (!videoPlayerActivity.liveMode) {
            // currentIndex must be a valid index into downloadList here, or get throws.
            DownLoadModel bean = videoPlayerActivity.downloadList.get(videoPlayerActivity.currentIndex);

            videoPlayerActivity.showFileName(bean.getFileName());
            // In live mode the label's visibility is left unchanged.
            videoPlayerActivity.curFileText.setVisibility(View.VISIBLE);
        }
    }
}
