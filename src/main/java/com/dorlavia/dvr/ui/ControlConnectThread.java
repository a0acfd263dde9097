/*
 * Background thread that opens the control connection of the shared SocketService to port 8888 on
 * AppConstants.hostAddress. It stores the socket and its streams on that service, marks the
 * service connected and starts its receive thread. Nothing is opened when the host address is null
 * or a control socket already exists.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

class ControlConnectThread extends Thread {

    final SocketService socketService;

    ControlConnectThread(SocketService socketService) {

        this.socketService = socketService;

    }

    /**
     * Opens the control socket to port 8888 at most once. controlConnecting serves as the in-progress
     * flag for the attempt.
     */
    public void run() {
        if (socketService.controlConnecting) {
            return;
        }
        socketService.controlConnecting = true;
        try {
            if (AppConstants.hostAddress == null) {
                Log.d("SocketService", "ConnectIP.IP == null");
            } else {
                Log.d("SocketService", "ConnectIP.IP == " + AppConstants.hostAddress + " mSocket " + socketService.socket);
                if (socketService.socket == null) {
                    socketService.socket = new Socket(AppConstants.hostAddress, 8888);
                    socketService.socketInput = socketService.socket.getInputStream();
                    socketService.mWriter = socketService.socket.getOutputStream();
                    socketService.connected = true;
                    socketService.startReceiveThread();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reset after success and after an IOException alike, so a later thread can try again.
        // When the Socket constructor throws, socket stays null.
        socketService.controlConnecting = false;
    }

}
