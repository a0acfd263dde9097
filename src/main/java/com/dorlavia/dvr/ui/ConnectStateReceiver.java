/*
 * Broadcast receiver tied to a ConnectChange screen. Connection-setting text is wrapped in a
 * code-10 message and sent to the screen's handler, so dealMsg runs on that handler's thread. A
 * socket disconnect closes the screen. Any of four SD card read-only or error actions opens the
 * fsck question tip, but only while the screen is in the foreground.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ConnectStateReceiver extends BroadcastReceiver {

    final ConnectChange connectChange;

    ConnectStateReceiver(ConnectChange connectChange) {
        this.connectChange = connectChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_CONNECT_SETTING".equals(intent.getAction())) {
            String intentMessage = intent.getStringExtra("msg");
            Message msg = new Message();
            // Code 10 is the only what value that ConnectMessageHandler acts on.
            msg.what = 10;
            msg.obj = intentMessage;
            connectChange.mHandler.sendMessage(msg);
        } else if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            connectChange.finish();
        } else if("CMD_Control_Sdcard_Readonly".equals(intent.getAction())
                ||"CMD_Control_Sdcard_Error".equals(intent.getAction())
                ||"CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction())
                ||"CMD_Control_Sdcard_Status_Error".equals(intent.getAction())){
            // While isForeground reports false for this screen, the SD card broadcast is dropped
            // and no tip is shown.
            if (MainActivity.isForeground(connectChange)){
                //确认是否fsck界面
                Intent fscktip = new Intent(connectChange.getApplication(), OperateTipActivity.class);
                fscktip.putExtra("tipType", 16);
                // 16 is used both as the tipType, which shows the ask-fsck text, and as the
                // request code; OperateTipActivity answers with result code 3 and a boolean val
                // extra.
                connectChange.startActivityForResult(fscktip, 16);
            }
        }
    }
}
