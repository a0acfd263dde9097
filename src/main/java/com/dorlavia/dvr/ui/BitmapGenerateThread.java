/*
 * Builds a bitmap from commonVideoView's input text and quality on this thread, then sends it to
 * commonVideoView.handler in a Message whose what is 999 and whose obj is the bitmap.
 */
package com.dorlavia.dvr.ui;

import android.graphics.Bitmap;
import android.os.Message;

class BitmapGenerateThread extends Thread {
    final CommonVideoView commonVideoView;

    BitmapGenerateThread(CommonVideoView commonVideoView)
    {
        super();
        this.commonVideoView = commonVideoView;
    }

    public void run()
    {
        Bitmap bitmap = CommonVideoView.generateBitmap(commonVideoView.inputView.getText().toString(), commonVideoView.quality);
        Message message = new Message();
        message.what = 999;
        message.obj = bitmap;
        commonVideoView.handler.sendMessage(message);
    }
}
