package com.dorlavia.dvr.qx709.DownLoadServer;

/**
 * One byte range of a download that DownloadTask fetches with its own thread: the file's URL, the
 * first and last byte of the range, and how many of its bytes are already on disk.
 */
class DownloadSegment {
    private final int id;
    private final String url;
    private final int start;
    private int end;
    private int finished;

    DownloadSegment(int id, String url, int start, int end, int finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    int getId() {
        return id;
    }

    String getUrl() {
        return url;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    void setEnd(int end) {
        this.end = end;
    }

    int getFinished() {
        return finished;
    }

    void setFinished(int finished) {
        this.finished = finished;
    }
}
