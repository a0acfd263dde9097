package com.dorlavia.dvr.qx709.DownLoadServer;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

class CacheCleanupThread extends Thread {
    final DownloadService service;

    CacheCleanupThread(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void run() {
        // cache files still referenced by a local file or a remote thumbnail
        Map<String, String> cachedFileList = new LinkedHashMap<>();
        String cachePath = Environment.getExternalStorageDirectory().getPath() + "/JeepDVR/DVRPhoto/";
        File folder = new File(cachePath);
        String[] cachedFiles = folder.list();
        int i = 0;
        while (true) {
            // A folder that does not exist yet lists as null: nothing to keep from it.
            if (cachedFiles == null || i >= cachedFiles.length) {
                break;
            }
            String fileName = cachedFiles[i];
            File cachedFile = new File(cachePath, fileName);
            // Checked before each lookup: once the loader reports it is not initialized, the scan
            // of this folder stops and the files not yet visited add no entries.
            if (!this.service.mImageLoader.isInited()) {
                break;
            }
            File cacheEntry = DiskCacheUtils.findInCache("file://" + cachedFile.getPath(), this.service.mImageLoader.getDiskCache());
            if (cacheEntry != null) {
                // The key is the cache entry's own path and the value is its source; a second
                // source mapping to the same entry only overwrites the value, and only keys are
                // read later.
                cachedFileList.put(cacheEntry.getPath(), cachedFile.getPath());
            }
            i++;
        }
        String cachePath2 = Environment.getExternalStorageDirectory().getPath() + "/JeepDVR/DVRVideo/";
        File folder2 = new File(cachePath2);
        String[] cachedFiles2 = folder2.list();
        int i2 = 0;
        while (true) {
            if (cachedFiles2 == null || i2 >= cachedFiles2.length) {
                break;
            }
            String fileName2 = cachedFiles2[i2];
            File cachedFile2 = new File(cachePath2, fileName2);
            if (!this.service.mImageLoader.isInited()) {
                break;
            }
            File cacheEntry = DiskCacheUtils.findInCache("file://" + cachedFile2.getPath(), this.service.mImageLoader.getDiskCache());
            if (cacheEntry != null) {
                cachedFileList.put(cacheEntry.getPath(), cachedFile2.getPath());
            }
            i2++;
        }
        int i3 = 0;
        // Remote thumbnails: a null or empty list is skipped, and an entry is recorded only if the
        // loader already has that URL cached.
        if (this.service.frontVideoList != null && !this.service.frontVideoList.isEmpty()) {
            for (int i4 = 0; i4 < this.service.frontVideoList.size(); i4++) {
                String thumbUrl = this.service.frontVideoList.get(i4).getThumbUrl();
                if (!this.service.mImageLoader.isInited()) {
                    break;
                }
                File cacheEntry = DiskCacheUtils.findInCache(thumbUrl, this.service.mImageLoader.getDiskCache());
                if (cacheEntry != null) {
                    cachedFileList.put(cacheEntry.getPath(), thumbUrl);
                }
            }
        }
        if (this.service.rearVideoList != null && !this.service.rearVideoList.isEmpty()) {
            for (int i5 = 0; i5 < this.service.rearVideoList.size(); i5++) {
                String thumbUrl = this.service.rearVideoList.get(i5).getThumbUrl();
                if (!this.service.mImageLoader.isInited()) {
                    break;
                }
                File cacheEntry = DiskCacheUtils.findInCache(thumbUrl, this.service.mImageLoader.getDiskCache());
                if (cacheEntry != null) {
                    cachedFileList.put(cacheEntry.getPath(), thumbUrl);
                }
            }
        }
        if (this.service.lockVideoList != null && !this.service.lockVideoList.isEmpty()) {
            for (int i6 = 0; i6 < this.service.lockVideoList.size(); i6++) {
                String thumbUrl = this.service.lockVideoList.get(i6).getThumbUrl();
                if (!this.service.mImageLoader.isInited()) {
                    break;
                }
                File cacheEntry = DiskCacheUtils.findInCache(thumbUrl, this.service.mImageLoader.getDiskCache());
                if (cacheEntry != null) {
                    cachedFileList.put(cacheEntry.getPath(), thumbUrl);
                }
            }
        }
        if (this.service.pictureList != null && !this.service.pictureList.isEmpty()) {
            // i3 starts at 0 above and is only used in this loop.
            while (i3 < this.service.pictureList.size()) {
                String thumbUrl = this.service.pictureList.get(i3).getThumbUrl();
                if (!this.service.mImageLoader.isInited()) {
                    break;
                }
                File cacheEntry = DiskCacheUtils.findInCache(thumbUrl, this.service.mImageLoader.getDiskCache());
                if (cacheEntry != null) {
                    cachedFileList.put(cacheEntry.getPath(), thumbUrl);
                }
                i3++;
            }
        }
        // delete every cache file that nothing refers to any more
        String cachePath3 = Environment.getExternalStorageDirectory().getPath() + "/JeepDVR/DVRCache/";
        File folder3 = new File(cachePath3);
        String[] cachedFiles3 = folder3.list();
        // A missing DVRCache folder lists as null, and nothing is deleted.
        for (int i7 = 0; cachedFiles3 != null && i7 < cachedFiles3.length; i7++) {
            File cachedFile3 = new File(cachePath3, cachedFiles3[i7]);
            // The match is an exact string comparison of getPath() values, so the keys must have
            // the same form as cachePath3 followed by the file name.
            if (cachedFileList.get(cachedFile3.getPath()) == null) {
                // The result of delete() is not checked; a file that stays is looked at again on a
                // later run.
                cachedFile3.delete();
            }
        }
    }
}
