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
        // Refreshes right after sending, without waiting for a reply.
        this.listener.host.fileAdapter.refresh();
    }
}
