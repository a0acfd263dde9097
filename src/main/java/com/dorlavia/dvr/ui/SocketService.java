/*
 * Single shared client that holds three TCP links to the camera: control, heartbeat and transfer.
 * Helper threads open the links and read from them. Outgoing commands are queued on two
 * single-thread executors, one per link. Framed output is a four-byte marker, a big-endian length,
 * the text and a four-byte trailer. Incoming bytes pass through parseFrames, which hands each
 * complete message to dealMsg, and dealMsg turns it into a broadcast Intent chosen by prefix.
 * setContext must run before the first message arrives, because every broadcast goes through
 * mContext.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketService {
    /**
     * Volatile, so the double-checked creation in getInstance shows a fully built instance to
     * threads that read it without taking the lock.
     */
    private static volatile SocketService mInstance = null;
    /** Each link's commands go out one at a time, in the order they were sent, so none interleave or overtake another. */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    /**
     * Separate from SENDER, so a slow write on the transfer link never holds up control commands,
     * and the reverse. It also runs the deferred close in closeTransferSocket.
     */
    private static final ExecutorService TRANSFER_SENDER = Executors.newSingleThreadExecutor();
    Context mContext = null;
    /**
     * Control link. MessageSender writes through mWriter, and sendCommand drops commands while
     * mWriter is null.
     */
    Socket socket = null;
    InputStream socketInput = null;
    OutputStream mWriter = null;
    boolean connected = false;
    /**
     * Heartbeat link. closeHeartBeatSocket clears all three fields and heartBeatRunning.
     */
    Socket heartBeatSocket = null;
    InputStream heartBeatInput = null;
    OutputStream heartBeatOutput = null;
    boolean heartBeatRunning = false;
    /**
     * Transfer link. TransferSender and sendBinary write to transferOutput, and its close runs on
     * TRANSFER_SENDER.
     */
    Socket transferSocket = null;
    InputStream transferInput = null;
    OutputStream transferOutput = null;
    boolean transferRunning = false;
    /**
     * Chooses, for all three write paths, between framed output and bare text. Framed output is
     * marker, length, text and trailer.
     */
    boolean framedProtocol = true;
    /**
     * While true, sendCommand discards every command that contains CMD_GETFCAMFILE.
     */
    private boolean camFileFilter = false;
    /**
     * Set by a Lockvideo_Start message and cleared by the matching OK or Error message.
     */
    private boolean lockVideoPending = false;
    /**
     * dealMsg only ever sets this and photographDone to true, on an OK or Error message. Nothing
     * in this class sets them back to false.
     */
    boolean lockVideoDone = false;
    boolean photographDone = false;
    private String mLock = new String("lock");
    boolean controlConnecting = false;
    boolean heartBeatConnecting = false;
    boolean transferConnecting = false;
    int heartBeatCount = 0;
    Date lastHeartBeat = null;
    boolean pendingReconnect = false;
    boolean closing = false;

    /**
     * Connecting starts on separate threads, so the constructor returns before either link is up.
     * The transfer link is not opened here; it waits for restartSocketThread.
     */
    protected SocketService() {
        Log.d("SocketService", "SocketService, new socket");
        this.connect();
        this.startHeartBeatConnectThread();
    }

    /**
     * Each call starts a new ControlConnectThread, so every getInstance call after the first
     * starts one more.
     */
    private void connect() {
        new ControlConnectThread(this).start();
    }

    /**
     * Builds one broadcast Intent per incoming message. The action comes from the first prefix in
     * the chain that matches, and the whole message goes in the msg extra, so receivers parse any
     * payload themselves. parseFrames calls it once for each complete frame, and disconnectAll
     * calls it with SOCKET_DISCONNECT.
     */
    final void dealMsg(final String msg) {
        Log.d("SocketService", "dealMsg: " + msg);
        final Intent i = new Intent();
        // RTSP live acknowledgements are only logged: the early return skips the broadcast
        // completely.
        if (msg.startsWith("CMD_ACK_START_RTSP_LIVE")) {
            Log.d("SocketService", "sendBroadcast to CameraFragment");
            return;
        }

        if (msg.startsWith("CMD_ACK_GET_Control_Recording_BUSY")) {
            Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity and SettingFragment");
            i.setAction("CMD_ACK_GET_Control_Recording_BUSY");
        } else if (msg.startsWith("CMD_ACK_GET_Control_Recording_IDLE")) {
            Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity and SettingFragment");
            i.setAction("CMD_ACK_GET_Control_Recording_IDLE");
        } else if (!msg.startsWith("CMD_ACK_GETCAMFILE") && !msg.startsWith("CMD_DELSUCCESS") && !msg.startsWith("CMD_DELFAULT") && !msg.startsWith("CMD_GETCAMFILENAME")) {
            if (msg.startsWith("CMD_WIFI_INFOWIFINAME")) {
                Log.d("SocketService", "sendBroadcast to  ConnectSetting");
                i.setAction("ACTION_CONNECT_SETTING");
            } else if (msg.startsWith("CMD_ACK_GET_DEBUG")) {
                Log.d("SocketService", "sendBroadcast to IpCameraDebug");
                i.setAction("ACTION_IPCAMERA_DEBUG");
            } else if (msg.startsWith("SOCKET_DISCONNECT")) {
                Log.d("SocketService", "sendBroadcast to MainActivity");
                i.setAction("SOCKET_DISCONNECT");
            } else if (msg.startsWith("CMD_Onkey_Power:Off")) {
                Log.d("SocketService", "sendBroadcast to MainActivity");
                this.disconnectAll();
            } else if (msg.startsWith("CMD_RECORD_FINISH_ONE")) {
                Log.d("SocketService", "sendBroadcast to MainActivity");
                i.setAction("CMD_RECORD_FINISH_ONE");
            } else if (msg.startsWith("CMD_RECORD_START_NEW")) {
                // broadcast goes out without an action
            } else if (msg.startsWith("CMD_Control_Lockvideo_Start")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity");
                i.setAction("CMD_Control_Lockvideo_Start");
                this.lockVideoPending = true;
            } else if (msg.startsWith("CMD_Control_Lockvideo_OK")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity");
                i.setAction("CMD_Control_Lockvideo_OK");
                this.lockVideoPending = false;
                this.lockVideoDone = true;
            } else if (msg.startsWith("CMD_Control_Lockvideo_Error")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity");
                i.setAction("CMD_Control_Lockvideo_Error");
                this.lockVideoPending = false;
                this.lockVideoDone = true;
            } else if (msg.startsWith("CMD_Control_Photograph_OK")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity");
                i.setAction("CMD_Control_Photograph_OK");
                this.photographDone = true;
            } else if (msg.startsWith("CMD_Control_Photograph_Error")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity");
                i.setAction("CMD_Control_Photograph_Error");
                this.photographDone = true;
            } else if (msg.startsWith("CMD_Control_Sdcard_Mount")) {
                Log.d("SocketService", "sendBroadcast to  MainActivity");
                i.setAction("CMD_Control_Sdcard_Mount");
            } else if (msg.startsWith("CMD_Control_Sdcard_Unmount")) {
                Log.d("SocketService", "sendBroadcast to  MainActivity CMD_SDCARD_UNMOUNT");
                i.setAction("CMD_Control_Sdcard_Unmount");
            } else if (msg.startsWith("CMD_Control_Sdcard_Readonly")) {
                Log.d("SocketService", "sendBroadcast to  MainActivity CMD_SDCARD_UNMOUNT");
                i.setAction("CMD_Control_Sdcard_Readonly");
            } else if (msg.startsWith("CMD_Control_Sdcard_Error")) {
                Log.d("SocketService", "sendBroadcast to  MainActivity CMD_SDCARD_UNMOUNT");
                i.setAction("CMD_Control_Sdcard_Error");
            } else if (msg.startsWith("CMD_Onkey_RecAudio")) {
                Log.d("SocketService", "sendBroadcast to  SettingFragment CMD_ONKEY_RECAUDIO");
                i.setAction("CMD_Onkey_RecAudio");
            } else if (msg.startsWith("CMD_Control_Mcu_Upgrade_Start")) {
                Log.d("SocketService", "jdoejdoe sendBroadcast to  MainActivity ACTION_MCU_UPGRADE_START");
            } else if (msg.startsWith("CMD_Control_Mcu_Upgrade_Progress")) {
                Log.d("SocketService", "jdoejdoe sendBroadcast to  MainActivity ACTION_MCU_UPGRADE_PROGRESS" + msg);
            } else if (msg.startsWith("CMD_Control_Recording_Off_SYNC")) {
                Log.d("SocketService", "sendBroadcast to  SettingFragment CMD_Control_Recording_Off_SYNC");
                i.setAction("CMD_Control_Recording_Off_SYNC");
            } else if (msg.startsWith("CMD_Thermal_Set_3dnr")) {
                Log.d("SocketService", "sendBroadcast to  SettingFragment CMD_SET_3DNR");
                i.setAction("CMD_Thermal_Set_3dnr");
            } else if (msg.startsWith("CMD_Thermal_Set_Calibration")) {
                Log.d("SocketService", "sendBroadcast to  SettingFragment CMD_SET_CALIBRATION");
                i.setAction("CMD_Thermal_Set_Calibration");
            } else if (msg.startsWith("CMD_ACK_START_TS_LIVE")) {
                Log.d("SocketService", "sendBroadcast to  VideoPlayerActivity " + msg);
                i.setAction("CMD_ACK_START_TS_LIVE");
            } else if (msg.startsWith("CMD_ARGSETTING_DateSet:success")) {
                Log.d("SocketService", "sendBroadcast to CameraFragment");
                i.setAction("CMD_ARGSETTING_DateSet:success");
            } else if (msg.startsWith("CMD_GET_Control_Lockvideo_Status")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity___" + msg);
                i.setAction("CMD_GET_Control_Lockvideo_Status");
            } else if (msg.startsWith("CMD_Control_Sdcard_Status_Mount")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
                i.setAction("CMD_Control_Sdcard_Status_Mount");
            } else if (msg.startsWith("CMD_Control_Sdcard_Status_Unmount")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
                i.setAction("CMD_Control_Sdcard_Status_Unmount");
            } else if (msg.startsWith("CMD_Control_Sdcard_Status_RW")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
                i.setAction("CMD_Control_Sdcard_Status_RW");
            } else if (msg.startsWith("CMD_Control_Sdcard_Status_Readonly")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
                i.setAction("CMD_Control_Sdcard_Status_Readonly");
            } else if (msg.startsWith("CMD_Control_Sdcard_Status_Error")) {
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
                i.setAction("CMD_Control_Sdcard_Status_Error");
            } else if (msg.startsWith("CMD_CAMFILE_RENAME")) {
                i.setAction("CMD_CAMFILE_RENAME");
                Log.d("SocketService", "sendBroadcast to DownloadService");
            } else if (msg.startsWith("CMD_GET_ACK_REAR_CAMERA_STATUS")) {
                i.setAction("CMD_GET_ACK_REAR_CAMERA_STATUS");
                Log.d("SocketService", "sendBroadcast to VideoPlayerActivity");
            } else if (msg.startsWith("CMD_Fsck_SDCard:")) {
                i.setAction("CMD_Fsck_SDCard:");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_FINISH ")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_FINISH ");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK FILE_INFO_GET")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK FILE_INFO_GET");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK UPGRADE_START ERRNO")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK UPGRADE_START ERRNO");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK UPGRADE_FINISH")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK UPGRADE_FINISH");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_START")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_START");
            } else if (msg.startsWith("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_FINISH")) {
                i.setAction("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_FINISH");
            } else if (msg.startsWith("CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS")) {
                i.setAction("CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS");
            } else if (msg.startsWith("CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED")) {
                i.setAction("CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED");
            } else if (msg.startsWith("CMD_Control_Collision_Happened")) {
                i.setAction("CMD_Control_Collision_Happened");
            } else {
                Log.d("SocketService", "sendBroadcast to IpCameraSetting");
                i.setAction("ACTION_IPCAMERA_SETTING");
            }
        } else {
            Log.d("SocketService", "sendBroadcast to DownloadFragment");
            i.setAction("ACTION_DOWNLOAD_FRAGMENT");
        }

        // Every path that reaches this line broadcasts the raw message, even when no action was
        // set.
        i.putExtra("msg", msg);
        // mContext is used here without a null check, so setContext must already have been given a
        // Context.
        this.mContext.sendBroadcast(i);
    }

    /**
     * Closes only the control link. disconnectAll calls it between the transfer close and the
     * heartbeat close.
     */
    final void exitBuilder() {
        this.closeSocket();
    }

    /**
     * The first call creates the instance under the class lock, and the second null check means
     * concurrent first calls still build only one. Every later call skips the lock and instead
     * starts a fresh control connect thread and heartbeat connect thread on the existing instance.
     * Calling this is therefore also how those links get reopened.
     */
    public static SocketService getInstance() {
        if (SocketService.mInstance == null) {
            synchronized (SocketService.class) {
                if (SocketService.mInstance == null) {
                    SocketService.mInstance = new SocketService();
                }
            }
        } else {
            SocketService.mInstance.connect();
            SocketService.mInstance.startHeartBeatConnectThread();
        }

        return SocketService.mInstance;
    }

    /**
     * Each starter creates and starts one new thread per call and keeps no reference to it.
     */
    final void startHeartbeatThread() {
        new HeartbeatThread(this).start();
    }

    final void startHeartbeatReceiveThread() {
        new HeartbeatReceiveThread(this).start();
    }

    private void startHeartBeatConnectThread() {
        new HeartBeatConnectThread(this).start();
    }

    /**
     * The transfer receiver and the control receiver use the same ReceiveThread class; only the
     * control one is built with the extra true argument.
     */
    final void startTransferReceiveThread() {
        new ReceiveThread(this).start();
    }

    final void startReceiveThread() {
        new ReceiveThread(this, true).start();
    }

    /**
     * Its only caller is restartSocketThread, so neither construction nor getInstance ever opens
     * the transfer link.
     */
    private void startTransferConnectThread() {
        new TransferConnectThread(this).start();
    }

    /**
     * Takes effect only for commands passed to sendCommand after it is set; commands already
     * queued are not affected.
     */
    public void setCamFileFilter(boolean camFileFilter) {
        this.camFileFilter = camFileFilter;
    }

    /**
     * Returns true once the control socket and the heartbeat socket both exist. The transfer link
     * and the connected flag play no part.
     */
    public boolean isConnected() {
        return (this.socket != null && this.heartBeatSocket != null);
    }

    /**
     * Clears heartBeatRunning first, then closes and nulls the input, output and socket in turn,
     * so a second call finds nothing left to close.
     */
    public void closeHeartBeatSocket() {
        Log.d("SocketService", "close HeartBeat Socket");
        this.heartBeatRunning = false;

        try {
            if (this.heartBeatInput != null) {
                this.heartBeatInput.close();
                this.heartBeatInput = null;
            }

            if (this.heartBeatOutput != null) {
                this.heartBeatOutput.close();
                this.heartBeatOutput = null;
            }

            if (this.heartBeatSocket != null) {
                this.heartBeatSocket.close();
                this.heartBeatSocket = null;
            }

            // closeSocket clears the same shared address, so closing either the control link or
            // the heartbeat link drops it.
            if (AppConstants.hostAddress != null) {
                AppConstants.hostAddress = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike closeTransferSocket, this closes the control link at once on the caller's thread, not
     * after the commands already queued on SENDER.
     */
    public void closeSocket() {
        Log.d("SocketService", "closeSocket");
        this.connected = false;

        try {
            if (this.socketInput != null) {
                this.socketInput.close();
                this.socketInput = null;
            }

            if (this.mWriter != null) {
                this.mWriter.close();
                this.mWriter = null;
            }

            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }

            if (AppConstants.hostAddress != null) {
                AppConstants.hostAddress = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * transferRunning becomes false immediately, but the streams and socket are closed and nulled
     * later, on the TRANSFER_SENDER thread. The fields can therefore still be non-null when this
     * method returns.
     */
    public void closeTransferSocket() {
        Log.d("SocketService", "closeTransferSocket");
        this.transferRunning = false;

        // The link closes once the commands already sent on it have gone out.
        TRANSFER_SENDER.execute(() -> {
            try {
                if (this.transferInput != null) {
                    this.transferInput.close();
                    this.transferInput = null;
                }

                if (this.transferOutput != null) {
                    this.transferOutput.close();
                    this.transferOutput = null;
                }

                if (this.transferSocket != null) {
                    this.transferSocket.close();
                    this.transferSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The only public way to start a TransferConnectThread; each call starts another one.
     */
    public void restartSocketThread() {
        this.startTransferConnectThread();
    }

    /**
     * Keeps the first non-null Context it is given and ignores later calls, so all broadcasts go
     * through that Context.
     */
    public void setContext(Context context) {
        if (this.mContext == null) {
            this.mContext = context;
        }
    }

    /**
     * Queues the transfer close, closes the control and heartbeat links at once, then broadcasts
     * SOCKET_DISCONNECT. The broadcast can therefore go out before the transfer socket is actually
     * closed.
     */
    public void disconnectAll() {
        this.closeTransferSocket();
        this.exitBuilder();
        this.closeHeartBeatSocket();
        this.dealMsg("SOCKET_DISCONNECT");
    }

    public boolean isCamFileFilter() {
        return this.camFileFilter;
    }

    /**
     * Each call creates its own Timer and runs one LockPhotoTimeoutTask for cmd, delaytime
     * milliseconds later, on that Timer's thread.
     */
    public void sendDelayed(String cmd, int delaytime) {
        Timer timer = new Timer();
        timer.schedule(new LockPhotoTimeoutTask(this, cmd), delaytime);
    }

    /**
     * Splits received bytes into frames and passes each complete frame's text to dealMsg. A frame
     * is marker, big-endian length, text and a four-byte trailer, and the length counts the text
     * plus the trailer. It returns how many leading bytes were used up; everything from that
     * offset on belongs to a frame that has not fully arrived. Example: for the text AB the length
     * field is 6 and the frame is 14 bytes. A 14-byte buffer yields AB and returns 14. The first
     * 12 of those bytes alone return 0.
     */
    final int parseFrames(byte[] buffer, int len) {
        int start = 0;
        // Fewer than 12 bytes cannot hold even an empty frame (8 header bytes plus the 4-byte
        // trailer), so nothing is used up.
        if (12 > len) {
            return 0;
        } else {
            int msglen;
            for (; start < len; start += msglen) {
                // If the marker is not at start, scan forward one byte at a time to the next one.
                // When no marker is found, start stops at len - 3, which keeps the last three
                // bytes in case a marker is split across two reads.
                if (start > len - 4 || 36 != buffer[start] || 83 != buffer[start + 1] || 75 != buffer[start + 2] || 89 != buffer[start + 3]) {
                    Log.d("SocketService", "why start is not $SKY");

                    while (start < len - 3 && (36 != buffer[start] || 83 != buffer[start + 1] || 75 != buffer[start + 2] || 89 != buffer[start + 3])) {
                        ++start;
                    }
                }

                // Fewer than 8 bytes left means the marker and the length are not both here yet,
                // so stop and leave them for the next call.
                if (8 > len - start) {
                    break;
                }

                // Step past the marker to the length field.
                start += 4;
                // Masking each byte with 255 keeps sign extension out of the int. A length whose
                // top bit is set comes out negative.
                msglen = (buffer[start] & 255) << 24 | (buffer[start + 1] & 255) << 16 | (buffer[start + 2] & 255) << 8 | buffer[start + 3] & 255;
                start += 4;
                // A length under 4, including a negative one, cannot even cover the trailer. With
                // msglen at 0, the next pass searches for a marker right after this frame's 8
                // header bytes.
                if (msglen < 4) {
                    msglen = 0;
                    continue;
                }

                // The frame has not fully arrived. Rewind to its marker so the returned offset
                // leaves the whole frame for the next read.
                if (msglen > len - start) {
                    start -= 8;
                    break;
                }

                // Leaves out the 4 trailer bytes. The loop step then moves past the text and the
                // trailer together. Decoding uses the platform default charset.
                String msg = new String(buffer, start, msglen - 4);
                this.dealMsg(msg);
            }

            // When every frame was complete, start equals len at this point.
            Log.d("SocketService", "jdoe132132 final " + start);
            return start;
        }
    }

    /**
     * Queues the command on TRANSFER_SENDER only while transferOutput exists; otherwise the
     * command is dropped. Locking on the class makes the check and the enqueue a single step
     * relative to sendCommand, so commands from different callers enter the queue in the order
     * they took the lock.
     */
    public void sendTransfer(String msg, boolean next) {
        synchronized (SocketService.class) {
            if (this.transferOutput != null) {
                TRANSFER_SENDER.execute(new TransferSender(msg, next));
            }

        }
    }

    /**
     * Works like sendTransfer but for the control link, with the camFileFilter check added.
     */
    public void sendCommand(String msg, boolean next) {
        synchronized (SocketService.class) {
            // When next is true, the sender sleeps 100 ms first. SENDER has a single thread, so
            // every command queued behind that one waits as well.
            if (this.mWriter != null && (!this.camFileFilter || msg.indexOf("CMD_GETFCAMFILE") < 0)) {
                SENDER.execute(new MessageSender(msg, next));
            }

        }
    }

    /**
     * Builds one frame and writes it on the caller's thread, directly to transferOutput rather
     * than through TRANSFER_SENDER. The header, the len data bytes and the 12 framing bytes must
     * fit in 8192 bytes together.
     */
    public void sendBinary(String header, byte[] bytes, int len) {
        byte[] buffer = new byte[8192];

        try {
            int headerLen;
            if (this.framedProtocol) {
                byte[] headerBytes = header.getBytes();
                buffer[0] = 36;
                buffer[1] = 83;
                buffer[2] = 75;
                buffer[3] = 89;
                // The length counts header, data and trailer. Example: a 10-byte header with 100
                // data bytes gives 114 and a 122-byte frame.
                buffer[4] = (byte) (headerBytes.length + len + 4 >> 24 & 255);
                buffer[5] = (byte) (headerBytes.length + len + 4 >> 16 & 255);
                buffer[6] = (byte) (headerBytes.length + len + 4 >> 8 & 255);
                buffer[7] = (byte) (headerBytes.length + len + 4 & 255);
                System.arraycopy(headerBytes, 0, buffer, 8, headerBytes.length);
                headerLen = 8 + headerBytes.length;
                System.arraycopy(bytes, 0, buffer, headerLen, len);
                headerLen += len;
                // Every frame ends with the trailer 0, 0, 0, 1; the extra 4 in the length field
                // accounts for it.
                buffer[headerLen++] = 0;
                buffer[headerLen++] = 0;
                buffer[headerLen++] = 0;
                buffer[headerLen++] = 1;
                if (this.transferOutput != null) {
                    this.transferOutput.write(buffer, 0, headerLen);
                }
            } else {
                Log.d("SocketService", "send:" + header);
                if (this.transferOutput != null) {
                    this.transferOutput.write(header.getBytes("utf-8"));
                }
            }

            if (this.transferOutput != null) {
                this.transferOutput.flush();
            }
        } catch (IOException e) {
            Log.d("SocketService", "write: =====  send error ");
            e.printStackTrace();
        }

    }

    /**
     * One queued control command. It extends Thread but is only passed to SENDER as a Runnable, so
     * run executes on SENDER's thread and never starts a thread of its own.
     */
    private class MessageSender extends Thread {
        /**
         * A fresh 1024-byte buffer for each command, so the command's bytes must stay within 1012:
         * 1024 minus 8 header bytes and 4 trailer bytes.
         */
        private byte[] info = new byte[1024];
        private String command;
        private boolean delayFirst;

        public MessageSender(String msg, boolean next) {
            this.command = msg;
            this.delayFirst = next;
        }

        @Override
        public void run() {
            // The optional pause happens before any write, on SENDER's only thread.
            if (this.delayFirst) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                int length;
                if (SocketService.this.framedProtocol) {
                    // The length field counts the command's bytes, which non-ASCII text has more of than characters.
                    byte[] headerBytes = this.command.getBytes();
                    this.info[0] = 36;
                    this.info[1] = 83;
                    this.info[2] = 75;
                    this.info[3] = 89;
                    // Example: a 5-byte command gives a length field of 0, 0, 0, 9 and a 17-byte
                    // frame.
                    this.info[4] = (byte) (headerBytes.length + 4 >> 24 & 255);
                    this.info[5] = (byte) (headerBytes.length + 4 >> 16 & 255);
                    this.info[6] = (byte) (headerBytes.length + 4 >> 8 & 255);
                    this.info[7] = (byte) (headerBytes.length + 4 & 255);
                    System.arraycopy(headerBytes, 0, this.info, 8, headerBytes.length);
                    length = 8 + headerBytes.length;
                    this.info[length++] = 0;
                    this.info[length++] = 0;
                    this.info[length++] = 0;
                    this.info[length++] = 1;
                    Log.d("SocketService", "tcp_send: " + new String(this.info, 0, length));
                    // mWriter is checked again at each use because closeSocket can null it from
                    // another thread while this command waits in the queue.
                    if (SocketService.this.mWriter != null) {
                        SocketService.this.mWriter.write(this.info, 0, length);
                    }
                } else {
                    // In unframed mode the bare UTF-8 text is written with no marker, length or
                    // trailer.
                    Log.d("SocketService", "send:" + this.command);
                    if (SocketService.this.mWriter != null) {
                        SocketService.this.mWriter.write(this.command.getBytes("utf-8"));
                    }
                }

                if (SocketService.this.mWriter != null) {
                    SocketService.this.mWriter.flush();
                }
            } catch (IOException e) {
                Log.d("SocketService", "write: =====  send error ");
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the same framing and optional 100 ms pause as MessageSender, but writes to
     * transferOutput and runs on TRANSFER_SENDER.
     */
    private class TransferSender extends Thread {
        /**
         * With a 4096-byte buffer, the command's bytes must stay within 4084: 4096 minus 12
         * framing bytes.
         */
        private byte[] info = new byte[4096];
        private String command;
        private boolean delayFirst;

        public TransferSender(String msg, boolean next) {
            this.command = msg;
            this.delayFirst = next;
        }

        @Override
        public void run() {
            if (this.delayFirst) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                int length;
                if (SocketService.this.framedProtocol) {
                    // The length field counts the command's bytes, which non-ASCII text has more of than characters.
                    byte[] headerBytes = this.command.getBytes();
                    this.info[0] = 36;
                    this.info[1] = 83;
                    this.info[2] = 75;
                    this.info[3] = 89;
                    this.info[4] = (byte) (headerBytes.length + 4 >> 24 & 255);
                    this.info[5] = (byte) (headerBytes.length + 4 >> 16 & 255);
                    this.info[6] = (byte) (headerBytes.length + 4 >> 8 & 255);
                    this.info[7] = (byte) (headerBytes.length + 4 & 255);
                    System.arraycopy(headerBytes, 0, this.info, 8, headerBytes.length);
                    length = 8 + headerBytes.length;
                    this.info[length++] = 0;
                    this.info[length++] = 0;
                    this.info[length++] = 0;
                    this.info[length++] = 1;
                    Log.d("SocketService", "tcp_send: " + length + " msg:" + new String(this.info, 0, length));
                    if (SocketService.this.transferOutput != null) {
                        SocketService.this.transferOutput.write(this.info, 0, length);
                    }
                } else {
                    Log.d("SocketService", "send:" + this.command);
                    if (SocketService.this.transferOutput != null) {
                        SocketService.this.transferOutput.write(this.command.getBytes("utf-8"));
                    }
                }

                if (SocketService.this.transferOutput != null) {
                    SocketService.this.transferOutput.flush();
                }
            } catch (IOException e) {
                Log.d("SocketService", "write: =====  send error ");
                e.printStackTrace();
            }

        }
    }
}
