/*
 * Discovery listener: each run blocks for one UDP datagram on the activity's udpSendSocket and
 * reads it as text. An idle packet ending in END yields the camera name, the SSID and the sender's
 * IP, which goes into AppConstants.hostAddress; it then binds the SocketService singleton to the
 * activity and starts WaitConnectTask on a fresh timer. A busy packet, while the activity is not
 * yet connected, schedules LogoHideTask on the activity's shared mTimer. Other text is only
 * logged, and a run never reads a second packet.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接等待类
 */
class ConnectWaiter extends Thread {
    final MainActivity mainActivity;

    ConnectWaiter(MainActivity activity) {
        this.mainActivity = activity;
    }
    public void run() {
        byte[] data = new byte[1024];
        DatagramPacket p = new DatagramPacket(data, data.length);
        try {
            this.mainActivity.udpSendSocket.receive(p);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String recStr = new String(p.getData(), 0, p.getLength());
        Log.d("MainActivity", " discover " + recStr);
        //判断广播包是否以END结尾的
        if (recStr.endsWith("END") && recStr.contains("idle")) {
            // Parsing example: "...WIFINAME:camSID:abcEND" gives the camera name "cam" and SSID "abc",
            // since the last three characters ("END") are dropped.
            String[] strings = recStr.split("WIFINAME:");
            if (strings.length < 2) {
                return;
            }
            String[] strings1 = strings[1].split("SID:");
            // The length check keeps the three-character END trim below from going negative; a
            // packet failing either check ends the run with nothing stored.
            if (strings1.length < 2 || strings1[1].length() < 3) {
                return;
            }
            MainActivity.cameraName = strings1[0];
            String SSID = strings1[1].substring(0, strings1[1].length() - 3);
            Log.d("MainActivity", "设备信息：WIFINAME:" + MainActivity.cameraName + "SSID：" + SSID + "First:");
            //得到动态IP并赋值静态变量
            if (MainActivity.cameraName != null && mainActivity.cameraFragment != null) {
                //得到广播发来的 ip
                InetAddress ipAddress = p.getAddress();
                AppConstants.hostAddress = ipAddress.getHostAddress();
                Log.d("MainActivity", "GETIP:" + AppConstants.hostAddress);
                Log.d("MainActivity", "ip:" + ipAddress);
                //动态IP获得成功后 启动服务
                mainActivity.mSocketService = SocketService.getInstance();
                mainActivity.mSocketService.setContext(mainActivity);
                Timer timer = new Timer();
                TimerTask waitConnect = new WaitConnectTask(this, timer);
                // Runs WaitConnectTask at once and then every 10 ms; the timer itself is handed to
                // the task.
                timer.schedule(waitConnect, 0, 10);
            }
        } else {
            //相机状态为忙且尚未连接时，定时执行任务
            if (recStr.endsWith("END") && recStr.contains("busy")) {
                if (!mainActivity.mConnectFlag) {
                    TimerTask busyWarning = new LogoHideTask(this);
                    // First run after one second, then once a second, on the activity's shared
                    // timer.
                    mainActivity.mTimer.schedule(busyWarning, 1000, 1000);
                }
            }
        }
    }
}
