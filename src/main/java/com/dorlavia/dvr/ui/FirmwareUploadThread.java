package com.dorlavia.dvr.ui;

import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends Firmware.img over the update socket on its own thread.
 */
class FirmwareUploadThread extends Thread {
    final IpCameraSetting ipCameraSetting;

    FirmwareUploadThread(IpCameraSetting ipcamerasetting)
    {
        super();
        ipCameraSetting = ipcamerasetting;
    }

    public void run()
    {
        try
        {
            byte abyte0[] = new byte[4096];
            // An already open update socket is reused; only a missing one is opened on port 18890.
            if(ipCameraSetting.mUpdateSocket == null)
            {
                ipCameraSetting.mUpdateSocket = new Socket(AppConstants.hostAddress, 18890);
                ipCameraSetting.mUpdateWriter = ipCameraSetting.mUpdateSocket.getOutputStream();
            }
            String s1 = Environment.getExternalStorageState();
            // When external storage is not mounted, the bare path is used as it stands.
            String s = "/JeepDVR/Firmware.img";
            if(s1.equals("mounted"))
            {
                s = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/JeepDVR/Firmware.img").toString();
            }
            try (FileInputStream fileinputstream = new FileInputStream(s))
            {
                // Each block is flushed right after it is written; only the bytes read are sent.
                int read;
                while((read = fileinputstream.read(abyte0)) >= 0)
                {
                    ipCameraSetting.mUpdateWriter.write(abyte0, 0, read);
                    ipCameraSetting.mUpdateWriter.flush();
                }
            }
        }
        catch(IOException ioexception1)
        {
            ioexception1.printStackTrace();
        } finally
        {
            Log.d("IpCameraSetting", "exit firmware update thread, close socket");
            // Runs on success and on IOException alike, so the update socket is closed whenever
            // the thread ends.
            ipCameraSetting.firmware_update_close_socket();
        }
    }
}
