/*
 * Timer task that acts as a deadline for a lock-video or photograph command. If the matching done
 * flag in SocketService is still false when it fires, it logs a timeout and broadcasts a list
 * update anyway.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.util.Log;

import java.util.TimerTask;

class LockPhotoTimeoutTask extends TimerTask {
    final SocketService socketService;
    final String command;

    LockPhotoTimeoutTask(SocketService value, String cmd) {
        socketService = value;
        command = cmd;
    }

    public void run() {
        if (command.equals("CMD_Control_Lockvideo_Start"))
        {
            if (!socketService.lockVideoDone)
            {
                Log.d("SocketService", " waitting lockvideo timeout !!!");
                Intent lockVideo_intent = new Intent();
                lockVideo_intent.setAction("ACTION_LIST_UPDATE_LOCK_VIDEO");
                socketService.mContext.sendBroadcast(lockVideo_intent);
            }
            // The flag is cleared whether or not it was set, so it is ready for the next command.
            // Any other command string does nothing.
            socketService.lockVideoDone = false;
        }
        if (command.equals("ACTION_PHOTOGRAPH_START"))
        {
            if (!socketService.photographDone)
            {
                Log.d("SocketService", " waitting photograph timeout !!!");
                Intent photo_intent = new Intent();
                photo_intent.setAction("ACTION_LIST_UPDATE_PIC");
                socketService.mContext.sendBroadcast(photo_intent);
            }
            socketService.photographDone = false;
        }
    }
}
