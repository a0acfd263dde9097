/*
 * Shows a bundled user-help PDF. onCreate copies the "user_help.pdf" asset into the cache
 * directory, opens the copy with MuPDFCore and hands it to the ReaderView through a page adapter.
 * A receiver registered for socket, background and SD-card broadcasts stays active until
 * onDestroy, which also releases the PDF core. onActivityResult handles one confirmation result by
 * sending an SD-card check command and opening a follow-up tip.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.ReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserHelp extends BaseActivity {

    private static final String TAG = "UserHelp";
    private String mPdfName = "user_help.pdf";
    private String mPdfFilePath;
    private MuPDFCore mCore;
    private ReaderView mDocView;
    private MuPDFPageAdapter mAdapter;
    private LinearLayout mBackLinearLayout;// 返回
    private SocketService mSocketService = SocketService.getInstance();

    BroadcastReceiver mReceiver = new UserHelpReceiver(this);
    

    /**
     * Copies the stream to dest in 1 KB chunks until read returns -1. Both streams are closed even
     * when the copy fails, the input first. The nested finally still closes the output when
     * closing the input throws. The caller's stream is closed here, so it cannot be reused
     * afterwards.
     */
    public static void copy(InputStream input, File dest) throws IOException {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16:
                // Acts only when the tip for request 16 returns result code 3 and its "val" extra
                // is true. The command is sent before tip 17 opens.
                if(3 == resultCode){
                    boolean ret = data.getBooleanExtra("val", false);
                    if(true == ret){

                        mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard",false);
                        Intent intent = new Intent(getApplication(), OperateTipActivity.class);
                        intent.putExtra("tipType", 17);
                        startActivityForResult(intent, 17);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_help);

        IntentFilter filter = new IntentFilter();
        filter.addAction("SOCKET_DISCONNECT");
        filter.addAction("app_enter_background");
        filter.addAction("CMD_Control_Sdcard_Readonly");
        filter.addAction("CMD_Control_Sdcard_Error");
        filter.addAction("CMD_Control_Sdcard_Status_Readonly");
        filter.addAction("CMD_Control_Sdcard_Status_Error");
        registerReceiver(mReceiver, filter);
        mDocView = (ReaderView) findViewById(R.id.pdfView);

        // copy the PDF from assets into the cache directory
        File file = new File(getCacheDir(), mPdfName + "_user.pdf");
        // The cache file is named mPdfName plus "_user.pdf", which gives "user_help.pdf_user.pdf".
        // Parent directories are created only when the name contains a "/".
        if (mPdfName.contains("/")) {
            file.getParentFile().mkdirs();// 目录不存在则创建目录
        }
        // A failed copy is only logged, and mPdfFilePath is set anyway. MuPDFCore then opens
        // whatever is at that path, and a failure there is caught below.
        try {
            copy(getAssets().open(mPdfName), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPdfFilePath = file.getPath();
        RelativeLayout relativeLayout = new RelativeLayout(this);
        try {
            mCore = new MuPDFCore(this, mPdfFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A document with zero pages is treated the same as one that failed to open.
        if (mCore != null && mCore.countPages() == 0) {
            mCore = null;
        }
        // With no document, a toast is shown and onCreate returns early, so the adapter and
        // back-button listener below are not set up, while the receiver stays registered.
        if (mCore == null) {
            Toast.makeText(this, R.string.no_file, Toast.LENGTH_LONG).show();
            return;
        }
        mAdapter = new MuPDFPageAdapter(this, mCore);

        relativeLayout.setBackgroundColor(Color.BLACK);
        mDocView.setAdapter(mAdapter);

        // 设置返回
        mBackLinearLayout = (LinearLayout) this.findViewById(R.id.user_help_back);
        mBackLinearLayout.setOnClickListener(new CloseClickListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mCore != null) {
            mCore.onDestroy();
        }
    }
}
