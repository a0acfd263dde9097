/*
 * Watches broadcasts for the UserHelp screen. A socket-disconnect or app-background action
 * finishes the screen. Any of four SD-card read-only or error actions opens OperateTipActivity
 * with tip type 16, for request code 16, so the answer returns to UserHelp's onActivityResult.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserHelpReceiver extends BroadcastReceiver{

    final UserHelp help ;

    UserHelpReceiver(UserHelp userHelp){
        this.help = userHelp;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if("SOCKET_DISCONNECT".equals(intent.getAction())||"app_enter_background".equals(intent.getAction()))      {
            this.help.finish(); }
        else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction())    ||
                "CMD_Control_Sdcard_Error".equals(intent.getAction())       ||
                "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) ||
                "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())){
            // The tip opens only while UserHelp is in the foreground; otherwise the SD-card action
            // is ignored.
            if (MainActivity.isForeground(this.help)) {
                Intent tipIntent = new Intent(this.help.getApplication(), OperateTipActivity.class);
                tipIntent.putExtra("tipType", 16);
                this.help.startActivityForResult(tipIntent, 16);
            }
        }
    }
}
