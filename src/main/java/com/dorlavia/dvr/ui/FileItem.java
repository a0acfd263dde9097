/*
 * Pairs a file path with a selection flag that starts false; the no-argument constructor leaves
 * the path null.
 */
package com.dorlavia.dvr.ui;

public class FileItem {
    private String path;
    private boolean flag;

    public boolean getFlag() {
        return this.flag;
    }

    public FileItem() {
    }

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
