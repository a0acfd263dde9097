/*
 * Background thread that opens the heartbeat connection of the shared SocketService to port 8000
 * on AppConstants.hostAddress. It stores the socket and its streams on that service, sets
 * heartBeatRunning and starts the heartbeat receive thread. Nothing is opened when the host
 * address is null or a heartbeat socket already exists.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

class HeartBeatConnectThread extends Thread {

    final SocketService socketService;

    HeartBeatConnectThread(SocketService socketService) {

        this.socketService = socketService;

    }

    public void run() {
        // heartBeatConnecting marks an attempt in progress, so a second thread returns at once instead of
        // opening another socket.
        if (socketService.heartBeatConnecting) {
            return;
        }
        socketService.heartBeatConnecting = true;
        try {
            if (AppConstants.hostAddress == null) {
                Log.d("SocketService", "HeartBeat ConnectIP.IP == null");
            } else {
                Log.d("SocketService", "HeartBeat ConnectIP.IP == " + AppConstants.hostAddress + " mHeartBeatSocket " + socketService.heartBeatSocket);
                if (socketService.heartBeatSocket == null) {
                    socketService.heartBeatSocket = new Socket(AppConstants.hostAddress, 8000);
                    // A read on this socket that waits 15 seconds throws SocketTimeoutException.
                    // The control and transfer sockets in SocketService set no such timeout.
                    socketService.heartBeatSocket.setSoTimeout(15000);
                    socketService.heartBeatInput = socketService.heartBeatSocket.getInputStream();
                    socketService.heartBeatOutput = socketService.heartBeatSocket.getOutputStream();

                    socketService.heartBeatRunning = true;
                    socketService.startHeartbeatReceiveThread();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reset after success and after an IOException alike, so a later thread can try again.
        // heartBeatSocket stays null when the connect itself failed.
        socketService.heartBeatConnecting = false;
    }

}
