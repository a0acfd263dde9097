package com.dorlavia.dvr.ui;

import java.io.Serializable;

/**
 * One file of the camera's list: what DownloadService parses from a CMD_GETCAMFILENAME entry, and
 * its download state. fileName is the list key (the normal list strips "_lock"); realFileName is
 * the name as the camera has it, and the URLs use it.
 */
public class DownLoadModel implements Serializable {
    public static final int TYPE_NOCHECKED = 0;
    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_PAUSE = 3;
    public static final int TYPE_OPEN = 4;

    private final int id;
    private final int index;
    private final String path;
    private int finished;
    private final String fileName;
    private final String downloadSize;
    private final String day;
    private String time;
    private final String fileType;
    private final String form;
    private final String realFileName;
    private int type = TYPE_NOCHECKED;
    private boolean flag;
    private boolean loadStatus;
    private boolean confirmStatus;
    private String downLoadProgress;

    public DownLoadModel(int id, int index, String path, int finished, String fileName, String downloadSize,
                         String day, String time, String fileType, String form, String realFileName) {
        this.id = id;
        this.index = index;
        this.path = path;
        this.finished = finished;
        this.fileName = fileName;
        this.downloadSize = downloadSize;
        this.day = day;
        this.time = time;
        this.fileType = fileType;
        this.form = form;
        this.realFileName = realFileName;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public boolean getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(boolean loadStatus) {
        this.loadStatus = loadStatus;
    }

    public boolean getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(boolean confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(String downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    /** Name of the progress file kept beside the partial download in the temp folder. */
    public String getXmlFileName() {
        return fileName + ".xml";
    }

    /** The camera's HTTP address of the file: PATH is the folder the camera serves it from. */
    public String getFileUrl() {
        if (path != null && path.startsWith("http")) {
            return path + realFileName;
        }
        return "http://" + AppConstants.hostAddress + folder() + realFileName;
    }

    /** A photo is its own thumbnail; the camera serves a JPEG frame of a video under /thumb. */
    public String getThumbUrl() {
        if (realFileName.endsWith(".jpg")) {
            return getFileUrl();
        }
        return "http://" + AppConstants.hostAddress + "/thumb" + folder() + realFileName;
    }

    private String folder() {
        String folder = path == null ? "/" : path;
        if (!folder.startsWith("/")) {
            folder = "/" + folder;
        }
        return folder.endsWith("/") ? folder : folder + "/";
    }

    @Override
    public String toString() {
        return "DownLoadModel{id=" + id + ", index=" + index + ", fileName=" + fileName + ", realFileName=" + realFileName
                + ", size=" + downloadSize + ", day=" + day + ", time=" + time + ", fileType=" + fileType + ", form=" + form
                + ", type=" + type + ", finished=" + finished + "}";
    }
}
