/*
 * Runnable that copies VideoPlayerActivity's draw mode and current index into its playProgress
 * view and, outside live mode, then calls clampTimelineScale.
 */
package com.dorlavia.dvr.ui;

class ProgressUpdateRunnable implements Runnable {
	
	final VideoPlayerActivity videoPlayerActivity;
	
	ProgressUpdateRunnable(final VideoPlayerActivity videoPlayerActivity){
		this.videoPlayerActivity = videoPlayerActivity;
	}

	@Override
    public void run() {

        videoPlayerActivity.playProgress.setNormalDraw(videoPlayerActivity.normalDraw);
        videoPlayerActivity.playProgress.setCurPositon(videoPlayerActivity.currentIndex);

        // In live mode the timeline scale is left as it is.
        if (!videoPlayerActivity.liveMode) {
            videoPlayerActivity.clampTimelineScale();
        }

    }

}
