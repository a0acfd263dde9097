package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DeleteFileDialogListener implements DialogInterface.OnClickListener {
    final String fileName;

    final DeleteVideoClickListener listener;

    DeleteFileDialogListener(DeleteVideoClickListener listener, String fileName) {
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For file a.mp4 this sends "CMD_DELFCAMFILENAME:a.mp4END".
        this.listener.host.mSocketService.sendCommand(
                "CMD_DELFCAMFILENAME:"
                        + this.fileName
                        + "END",
                false);
        // Drops the file from the player's list right after sending, without waiting for a reply,
        // and plays the one that takes its place.
        this.listener.host.videoUrls.remove(this.listener.host.position);
        this.listener.host.position = Math.min(this.listener.host.position, this.listener.host.videoUrls.size() - 1);
        this.listener.host.videoView.stopPlayback();
        this.listener.host.playNetworkVideo(this.listener.host.position);
    }
}
