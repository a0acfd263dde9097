package com.dorlavia.dvr.ui;

/**
 * State shared with the download page: whether the user cancelled the running download.
 */
public class PlaybackState {
    public static boolean downloadCancelled = false;
}
