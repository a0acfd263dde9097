/*
 * Copies this app's logcat lines into a timestamped file under a CarRecorder/Log directory.
 * getInstance lazily creates one instance, whose constructor picks the directory and records the
 * process id. start launches a reader thread that runs logcat, keeps lines containing the pid text
 * and appends them to the file. stop only clears a flag, so the thread ends at its next line read.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {

    private static LogcatHelper INSTANCE = null;
    /**
     * Static, set by init and read by start when it creates the reader.
     */
    private static String logDir = null;
    private int processId;
    /**
     * Null while no reader runs; start creates one only when this is null, and stop clears it.
     */
    private LogcatReader logcatThread = null;

    private LogcatHelper(Context context) {
        init(context);
        processId = android.os.Process.myPid();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }

        return INSTANCE;
    }

    private class LogcatReader extends Thread {
        private Process logcatProcess;
        private BufferedReader logReader = null;
        /**
         * Volatile so that stopRunning, called from another thread, is seen by the read loop in
         * run.
         */
        private volatile boolean mRunning = true;
        String logcatCommand = null;
        private FileOutputStream out = null;
        private String pidTag;

        /**
         * The output file is opened when the reader is built. If that fails, out stays null and
         * run reads logcat without writing anything.
         */
        public LogcatReader(String pidTag, String logDir) {

            this.pidTag = pidTag;
            try {
                out = new FileOutputStream(new File(logDir,
                        "log-" + getFileName() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // exec runs no shell, so there is no pipe to grep: run() keeps the pid's lines itself.
            logcatCommand = "logcat";
        }

        @Override
        public void run() {
            try {
                logcatProcess = Runtime.getRuntime().exec(logcatCommand);
                logReader = new BufferedReader(new InputStreamReader(logcatProcess
                        .getInputStream()), 1024);
                // readLine blocks, so after stopRunning the loop exits only when another line
                // arrives or the stream ends.
                while (mRunning) {
                    String line = logReader.readLine();
                    if (line == null || !mRunning) {
                        break;
                    }

                    if (line.length() == 0) {
                        continue;
                    }

                    // pidTag is the decimal process id, for example "4321", matched anywhere in
                    // the line.
                    if(out != null && line.contains(pidTag))
                    {
                        out.write((line + "\n").getBytes());
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs however the loop ended, so the logcat process is destroyed and the reader
                // and file are closed even after an IOException.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                    logcatProcess = null;
                }

                if (logReader != null) {
                    try {
                        logReader.close();
                        logReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }

        public void stopRunning() {
            mRunning = false;
        }

    }

    public String getFileName() {
        // The pattern uses only digits, hyphens and an underscore, with no colons or spaces, so
        // the result can go straight into a file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * External storage is used when mounted; otherwise the app's internal files directory is used,
     * with the same CarRecorder/Log suffix.
     */
    public void init(Context context) {
        // log目录
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "CarRecorder/Log";
        } else {
            logDir = context.getFilesDir().getAbsolutePath()
                    + File.separator + "CarRecorder/Log";
        }

        Log.d("LogcatHelper","init: ============ path = " + logDir);

        // 建立目录
        File logFile = new File(logDir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
    }

    /**
     * Does nothing while a reader already exists, so repeated calls never start a second logcat
     * process.
     */
    public void start() {
        if (logcatThread == null) {

            logcatThread = new LogcatReader(String.valueOf(processId),
                    logDir);
            logcatThread.start();
        }
    }

    /**
     * Clears the field at once, so a following start can create a new reader even before the old
     * thread has finished.
     */
    public void stop() {
        if (logcatThread != null) {
            logcatThread.stopRunning();
            logcatThread = null;
        }
    }

}
