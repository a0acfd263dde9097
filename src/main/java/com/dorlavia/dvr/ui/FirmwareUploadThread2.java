/*
 * Streams a firmware image file to the device over TCP port 18890 at AppConstants.hostAddress, 4
 * KB at a time, on a background thread. The socket and its output stream live in IpCameraSettingDv
 * and are reused if already set. firmware_update_close_socket() runs in the finally block whether
 * the copy succeeds or throws.
 */
package com.dorlavia.dvr.ui;

import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

class FirmwareUploadThread2 extends Thread {
    final IpCameraSettingDv ipCameraSettingDv;

    FirmwareUploadThread2(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[4096];
            // A connection is created only when none is stored, so a later run writes to the same
            // socket.
            if (this.ipCameraSettingDv.mUpdateSocket == null) {
                this.ipCameraSettingDv.mUpdateSocket = new Socket(AppConstants.hostAddress, 18890);
                this.ipCameraSettingDv.mUpdateWriter = this.ipCameraSettingDv.mUpdateSocket.getOutputStream();
            }
            String firmwarePath = "/JeepDVR/Firmware.img";
            String storageState = Environment.getExternalStorageState();
            // With external storage mounted, the path is placed under its root; otherwise the path
            // is opened as written, from the file-system root.
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                firmwarePath = Environment.getExternalStorageDirectory().getAbsolutePath() + firmwarePath;
            }
            try (FileInputStream fileInputStream = new FileInputStream(firmwarePath)) {
                int read;
                // read returns -1 at end of file, which ends the loop. The flush after every write
                // pushes each block out as soon as it is read.
                while ((read = fileInputStream.read(buffer)) >= 0) {
                    this.ipCameraSettingDv.mUpdateWriter.write(buffer, 0, read);
                    this.ipCameraSettingDv.mUpdateWriter.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d("IpCameraSettingDv", "exit firmware update thread, close socket");
            this.ipCameraSettingDv.firmware_update_close_socket();
        }
    }
}
