/*
 * Thread that reads replies on the heartbeat socket, logs each one, and tears down every link
 * through disconnectAll once the reads stop. It loops while heartBeatRunning is set and pauses two
 * seconds after each successful read.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;

class HeartbeatReceiveThread extends Thread {
    final SocketService socketService;

    HeartbeatReceiveThread(SocketService value) {
        socketService = value;
    }

    public void run() {
        try {
            byte[] revMess = new byte[1024];
            int readCnt = 0;
            Log.d("SocketService", "enter HeartBeatCommunication");
            // The heartbeat sender is started before the first heartbeat read.
            socketService.startHeartbeatThread();
            // With this timeout, a read that gets no data for 15 seconds throws
            // SocketTimeoutException, which is an IOException, so a silent device ends the link. A
            // failure to set the timeout reaches the outer catch.
            socketService.heartBeatSocket.setSoTimeout(15000);	// heart beat timeout: 15s

            while (socketService.heartBeatRunning)
            {
                try {
                    readCnt = socketService.heartBeatInput.read(revMess);
                    // A read of 0 or -1 bytes is taken as a lost link; -1 means the peer closed
                    // the stream.
                    if (readCnt > 0)
                    {
                        String revMsg = new String(revMess, 0, readCnt);
                        Log.d("SocketService", "HeartBeatCommunication revMsg: "+ revMsg);
                    }
                    else
                    {
                        Log.d("SocketService", "jdoe read return " + readCnt);
                        socketService.disconnectAll();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    socketService.disconnectAll();
                    return;
                }catch(Exception e) {
                    e.printStackTrace();
                    socketService.disconnectAll();
                    return;
                }
                try{
                    Thread.sleep(2000);
                }catch(Exception e){}
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("SocketService", "connect IOException");
            socketService.disconnectAll();
        } finally {
            Log.d("SocketService", "exit HeartBeatCommunication receive thread");
        }
    }
}
