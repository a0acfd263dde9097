/*
 * Background thread that opens the file-transfer connection of the shared SocketService to port
 * 12306 on AppConstants.hostAddress. It stores the socket and its streams on that service, sets
 * transferRunning and starts the transfer receive thread. Nothing is opened when the host address
 * is null or a transfer socket already exists.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

class TransferConnectThread extends Thread {

    final SocketService socketService;

    TransferConnectThread(SocketService socketService) {

        this.socketService = socketService;

    }

    public void run() {
        // transferConnecting serves as the in-progress flag, so a concurrent run returns without opening a
        // second socket.
        if (socketService.transferConnecting) {
            return;
        }
        socketService.transferConnecting = true;
        try {
            if (AppConstants.hostAddress == null) {
                Log.d("SocketService", "transferConnect.IP == null");
            } else {
                Log.d("SocketService", "transferConnect.IP == " + AppConstants.hostAddress + " mSocket " + socketService.transferSocket);
                if (socketService.transferSocket == null) {
                    socketService.transferSocket = new Socket(AppConstants.hostAddress, 12306);
                    socketService.transferInput = socketService.transferSocket.getInputStream();
                    socketService.transferOutput = socketService.transferSocket.getOutputStream();
                    socketService.transferRunning = true;
                    socketService.startTransferReceiveThread();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reset after success and after an IOException alike, so a later thread may try again.
        // When the connect itself throws, transferSocket stays null.
        socketService.transferConnecting = false;
    }

}
