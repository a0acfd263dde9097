/*
 * Broadcast receiver for the camera fragment that reacts to device replies. A date-set success
 * clears the first-set flag, card status replies answer a pending download click, and a disconnect
 * action drops the current device.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentBroadcastReceiver extends BroadcastReceiver {
    final CameraFragment fragment;

    FragmentBroadcastReceiver(CameraFragment value) {
        fragment = value;
    }

    public void onReceive(Context context, Intent intent) {
        if ("CMD_ARGSETTING_DateSet:success".equals(intent.getAction()))
            fragment.mIsfirstSet = false;
        else if ("CMD_Control_Sdcard_Status_Mount".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_RW".equals(intent.getAction())) {
            // A mounted or writable card opens the tip screen with type 15, both as extra and
            // request code, only when a download click is pending. Clearing the flag afterwards
            // gives each click a single answer.
            if (fragment.mIsDownloadClick) {
                final Intent wifiIntent = new Intent(fragment.getActivity(), OperateTipActivity.class);
                wifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                wifiIntent.putExtra("tipType", 15);
                fragment.startActivityForResult(wifiIntent, 15);
                fragment.mIsDownloadClick = false;
            }
        } else if ("CMD_Control_Sdcard_Status_Unmount".equals(intent.getAction())) {
            if (fragment.mIsDownloadClick) {
                // The toast helper is fetched on first use and kept on the fragment for later
                // toasts.
                if (fragment.mSkyToast == null)
                    fragment.mSkyToast = ToastHelper.getInstance();
                fragment.mSkyToast.showToast(fragment.getContext(), fragment.getString(R.string.no_card));
                fragment.mIsDownloadClick = false;
            }
        } else if ("ACTION_DISCONNECT".equals(intent.getAction())) {
            fragment.disconCurDvr(true);
        }
    }
}
