/*
 * Receiver loop for one of two SocketService streams, chosen once at construction; the
 * one-argument constructor picks the transfer stream. In framed mode a 2048-byte carry buffer
 * survives across reads, so a frame split between two reads is completed by the next one. On
 * failure the thread chooses between a full disconnect and closing only its own socket.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the transfer socket until transferRunning clears, or the control socket until connected
 * clears; the end of the stream ends the link as a read error does. Framed mode collects bytes for
 * parseFrames, and plain mode passes each read to dealMsg as text.
 */
class ReceiveThread extends Thread {
    final SocketService socketService;
    final boolean control;

    ReceiveThread(SocketService value) {
        this(value, false);
    }

    ReceiveThread(SocketService value, boolean control) {
        socketService = value;
        this.control = control;
    }

    public void run() {
        String text;
        int i = -1;
        try {
            byte[] buffer = new byte[1024];
            byte[] unhandlebuffer = new byte[2048];
            int unhandleBytes = 0;
            while (control ? socketService.connected : socketService.transferRunning) {
                // The stream field is read again on every pass, so a stream replaced on
                // SocketService is used at the next read. In framed mode a null stream counts as
                // end of stream.
                InputStream input = control ? socketService.socketInput : socketService.transferInput;
                if (socketService.framedProtocol) {
                    i = input != null ? input.read(buffer) : -1;
                    if (i > 0) {
                        // If the carry buffer cannot hold the whole read, only freeBytes are kept,
                        // and the rest of that read is dropped after the error log.
                        int freeBytes = unhandlebuffer.length - unhandleBytes;
                        int readBytes;
                        if (freeBytes >= i) {
                            readBytes = i;
                        } else {
                            readBytes = freeBytes;
                            Log.e("SocketService", "why can not contain readsize, please check");
                        }
                        System.arraycopy(buffer, 0, unhandlebuffer, unhandleBytes, readBytes);
                        unhandleBytes += readBytes;
                        // parseFrames returns how many leading bytes it used. For example, with 10
                        // bytes held and 6 used, the last 4 move to the front and unhandleBytes
                        // becomes 4.
                        int dealLen = socketService.parseFrames(unhandlebuffer, unhandleBytes);
                        if (dealLen <= 0) {
                            Log.e("SocketService", "why enter here, please check dealLen: " + dealLen);
                        } else if (dealLen >= unhandleBytes) {
                            unhandleBytes -= dealLen;
                        } else {
                            System.arraycopy(unhandlebuffer, dealLen, unhandlebuffer, 0, unhandleBytes - dealLen);
                            unhandleBytes -= dealLen;
                        }
                        MainApplication.getInstance().isDebug(MainApplication.getInstance().getApplicationContext());
                    }
                } else {
                    i = input.read(buffer);
                    if (i > 0) {
                        text = new String(buffer, 0, i);
                        Log.d("SocketService", "revMsg: " + text + " len: " + i);
                        socketService.dealMsg(text);
                    }
                }
                if (i < 0) {
                    throw new EOFException("end of stream");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A control link that ends or fails while connected is a lost link; one closed on
            // purpose has connected cleared first.
            if (control && socketService.connected) {
                socketService.disconnectAll();
            } else if (control) {
                socketService.closeSocket();
            } else {
                socketService.closeTransferSocket();
            }
        } finally {
            Log.d("SocketService", "exit receive thread");
        }
    }
}
