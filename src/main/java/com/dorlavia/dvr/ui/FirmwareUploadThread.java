/*
 * Streams a firmware image from storage to the camera over TCP port 18890 in 4096-byte blocks. It
 * reuses ipCameraSetting's update socket and stream when they already exist, and otherwise opens
 * them and stores them there. The file path is under external storage when that is mounted;
 * otherwise the bare "/JeepDVR/Firmware.img" path is used. An IOException is printed, and
 * firmware_update_close_socket runs in the finally block whether or not the upload finished.
 */
package com.dorlavia.dvr.ui;

import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

class FirmwareUploadThread extends Thread {
    final IpCameraSetting ipCameraSetting;

    FirmwareUploadThread(IpCameraSetting ipCameraSetting)
    {
        super();
        this.ipCameraSetting = ipCameraSetting;
    }

    public void run()
    {
        try
        {
            byte buffer[] = new byte[4096];
            // The socket and its stream are created together, only when no update socket is stored
            // yet.
            if(ipCameraSetting.mUpdateSocket == null)
            {
                ipCameraSetting.mUpdateSocket = new Socket(AppConstants.hostAddress, 18890);
                ipCameraSetting.mUpdateWriter = ipCameraSetting.mUpdateSocket.getOutputStream();
            }
            String storageState = Environment.getExternalStorageState();
            String firmwarePath = "/JeepDVR/Firmware.img";
            if(storageState.equals(Environment.MEDIA_MOUNTED))
            {
                firmwarePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JeepDVR/Firmware.img";
            }
            try (FileInputStream fileInputStream = new FileInputStream(firmwarePath))
            {
                // Each block is flushed right after it is written; only the bytes read are sent.
                int read;
                while((read = fileInputStream.read(buffer)) >= 0)
                {
                    ipCameraSetting.mUpdateWriter.write(buffer, 0, read);
                    ipCameraSetting.mUpdateWriter.flush();
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        } finally
        {
            Log.d("IpCameraSetting", "exit firmware update thread, close socket");
            ipCameraSetting.firmware_update_close_socket();
        }
    }
}
