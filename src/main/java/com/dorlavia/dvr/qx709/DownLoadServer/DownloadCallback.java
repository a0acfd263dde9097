package com.dorlavia.dvr.qx709.DownLoadServer;

/**
 * Declares no methods; DownloadTask keeps a field of this type set to null.
 */
public interface DownloadCallback {
}
