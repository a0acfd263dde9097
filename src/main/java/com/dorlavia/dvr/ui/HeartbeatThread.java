/*
 * Thread that writes a heartbeat message every two seconds while heartBeatOutput is non-null. Each
 * message joins a fixed 20-byte header, the running count, the send time and a fixed 4-byte body.
 * It shares lastHeartBeat and heartBeatCount with SocketService. Any write failure calls
 * disconnectAll and ends the thread.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class HeartbeatThread extends Thread {
    final SocketService socketService;

    HeartbeatThread(SocketService value) {
        socketService = value;
    }

    public void run() {
        String msg = null;
        byte[] header = new byte[30];
        String heart_msg_head = null;
        byte[] body = new byte[4];
        String heart_msg_body = null;
        String value = null;
        header[0] = 0x24;
        header[1] = 0x53;
        header[2] = 0x4b;
        header[3] = 0x59;
        header[4] = 0x00;
        header[5] = 0x00;
        header[6] = 0x00;
        header[7] = 0x10;
        header[8] = 'a';
        header[9] = 'n';
        header[10] = 'd';
        header[11] = 'r';
        header[12] = 'o';
        header[13] = 'i';
        header[14] = 'd';
        header[15] = '_';
        header[16] = 'l';
        header[17] = 'i';
        header[18] = 'n';
        header[19] = 'k';
        heart_msg_head = new String(header, 0, 20);
        body[0] = 0x0;
        body[1] = 0x0;
        body[2] = 0x0;
        body[3] = 0x01;
        heart_msg_body = new String(body, 0, 4);

        // The condition is checked once per pass, before each message is built.
        while (socketService.heartBeatOutput != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
            Date curtime = new Date();
            String curtimestr = sdf.format(curtime);
            long dif = 0;
            if (socketService.lastHeartBeat != null) {
                dif = curtime.getTime() - socketService.lastHeartBeat.getTime();
            }
            // A gap above 2500 ms since the previous send is logged as a late beat. For example,
            // sends at 10:00:00.000 and 10:00:02.600 give dif 2600. On the first pass there is no
            // earlier send, so dif stays 0.
            if (dif > 2500) {
                Log.d("SocketService", "HeartBeatCommunication: dif = " + dif);
            }
            socketService.lastHeartBeat = curtime;
            // heartBeatCount grows on every send and goes into the message as a running count.
            socketService.heartBeatCount++;
            // For example, count 5 at 10:00:02.600 gives the header, then " 5 10:00:02:600", then
            // the body.
            msg = heart_msg_head + " " + socketService.heartBeatCount + " " + curtimestr + heart_msg_body;
            byte[] out_temp = msg.getBytes();
            value = new String(out_temp, 0, out_temp.length);
            try {
                Log.d("SocketService", "HeartBeatCommunication send:" + value);
                socketService.heartBeatOutput.write(out_temp, 0, msg.length());
                socketService.heartBeatOutput.flush();
                Log.d("SocketService", "HeartBeatCommunication HeartBeatAck: send ok");
            } catch (IOException e) {
                e.printStackTrace();
                socketService.disconnectAll();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                socketService.disconnectAll();
                return;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
