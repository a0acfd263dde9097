/*
 * Plain holder pairing a group name with its list of download entries.
 */
package com.dorlavia.dvr.ui;

import java.util.ArrayList;

public class DownloadInfoBundle {
    public String groupName;

    public ArrayList<DownLoadModel> mDownLoadInfoList;
}
