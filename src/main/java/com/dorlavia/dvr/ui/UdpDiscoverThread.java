/*
 * Background thread that broadcasts CMD_DISCOVER over UDP to find the camera and then calls
 * MainActivity.recUdp. MainActivity's mIsSendingUdp marks a run in progress. The send socket lives
 * on MainActivity: it is created and bound once, then reused by later runs.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP发现SOCKET
 */
class UdpDiscoverThread extends Thread {

    final MainActivity mainActivity;

    UdpDiscoverThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // A run that starts while the flag is set returns at once without sending.
        if (mainActivity.mIsSendingUdp) {
            return;
        }

        Log.d("MainActivity", "-----sendUdp");
        mainActivity.mIsSendingUdp = true;
        String broadcast = null;
        try {
            // If getBroadcast throws, broadcast stays null, and InetAddress.getByName(null)
            // resolves to the loopback address.
            broadcast = mainActivity.getBroadcast();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        Log.d("MainActivity", "getBroadcast:" + broadcast);
        InetAddress broadcastAddress = null;
        try {
            broadcastAddress = InetAddress.getByName(broadcast);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        try {
            if (mainActivity.udpSendSocket == null) {
                    mainActivity.udpSendSocket = new DatagramSocket(null);
                // Reuse must be set before bind for the socket option to affect binding to the
                // port.
                mainActivity.udpSendSocket.setReuseAddress(true);
                // The socket is bound to the receive port but sends to UDP_PORT_SEND.
                mainActivity.udpSendSocket.bind(new InetSocketAddress(mainActivity.UDP_PORT_RECEIVE));
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // An unbound socket is not kept: the next run makes and binds a new one.
            mainActivity.udpSendSocket = null;
            return;
        }
        // The payload is the 12 bytes of CMD_DISCOVER in the platform default charset.
        DatagramPacket udpPkg = new DatagramPacket("CMD_DISCOVER".getBytes(), "CMD_DISCOVER".getBytes().length, broadcastAddress, mainActivity.UDP_PORT_SEND);
        try {
            Log.d("MainActivity", "udpSendSocket.send");
            mainActivity.udpSendSocket.send(udpPkg);
            // recUdp runs on this thread only after a send that did not throw.
            mainActivity.recUdp();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared after the send and recUdp return or fail with an IOException, so the next run
        // can start.
        mainActivity.mIsSendingUdp = false;
    }
}
