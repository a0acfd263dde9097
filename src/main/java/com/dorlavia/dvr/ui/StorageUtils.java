package com.dorlavia.dvr.ui;

import android.os.Environment;

/**
 * The root of the phone's shared storage, under which the app keeps its folder.
 */
public class StorageUtils {
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
