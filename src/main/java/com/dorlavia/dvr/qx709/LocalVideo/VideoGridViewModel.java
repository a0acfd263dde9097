/*
 * Holds one video's absolute path, file name and selection flag. The flag starts false, select-all
 * sets it, and the grid checkbox and deletion read it.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import java.io.Serializable;

public class VideoGridViewModel implements Serializable {
    private String path;
    private String name;
    /**
     * True when the video is marked for deletion.
     */
    private boolean flag;

    public VideoGridViewModel(String pathName, String videoName) {
        super();
        path = pathName;
        name = videoName;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
