/*
 * Runnable that plays the list item at its stored position through the listener's
 * VideoPlayerActivity; VideoListItemClickListener posts it one second after a click.
 */
package com.dorlavia.dvr.ui;

class SelectDelayTask implements Runnable {

    final VideoListItemClickListener videoListItemClickListener;
    final int position;

    SelectDelayTask(VideoListItemClickListener videoListItemClickListener, int position) {
        this.videoListItemClickListener = videoListItemClickListener;
        this.position = position;
    }

    @Override
    public void run() {
        videoListItemClickListener.videoPlayerActivity.playItem(position);
    }
}
