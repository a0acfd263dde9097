/*
 * Adds a discovered device address to the camera fragment's list at most once. For a new address
 * it sets the connect flag and socket service, broadcasts a list reset, redraws the adapter, sets
 * up the image loader and schedules two follow-up tasks.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.os.Handler;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.util.Iterator;

class AddDeviceRunnable implements Runnable {
    final CameraFragment fragment;
    final String deviceAddress;

    AddDeviceRunnable(CameraFragment cameraFragment, String address) {
        this.fragment = cameraFragment;
        this.deviceAddress = address;
    }

    @Override
    public void run() {
        // An address already in the list returns before any state changes, so a repeated discovery
        // of the same device does nothing.
        for (Iterator iterator = this.fragment.deviceList.iterator(); iterator.hasNext();) {
            String host = (String) iterator.next();
            if (host.equals(this.deviceAddress)) {
                return;
            }
        }

        this.fragment.mConnectFlag = true;
        this.fragment.deviceList.add(this.deviceAddress);


        this.fragment.mSocketService = SocketService.getInstance();

        Intent intent = new Intent();
        intent.setAction("ACTION_CLEAR_LIST");
        intent.putExtra("type", "init");
        this.fragment.getContext().sendBroadcast(intent);
        this.fragment.ipcameraAdapter.setList(this.fragment.deviceList);
        this.fragment.ipcameraAdapter.notifyDataSetChanged();
        MainApplication.getInstance().initImageLoader();
        // Both Handlers use the looper of the thread running run(), so the file-type task (1 s)
        // fires before the SD card status task (10 s).
        new Handler().postDelayed(new SdcardStatusRunnable(this), 10000L);
        new Handler().postDelayed(new FileTypeRunnable(this), 1000L);
    }
}
