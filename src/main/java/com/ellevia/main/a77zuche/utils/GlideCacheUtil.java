/*
 * Reports and clears Glide's image caches through one shared instance. getCacheSize walks the
 * default Glide disk cache folder under the app cache directory with the recursive getFolderSize
 * and formats the byte total with two decimals as KB, MB or GB. clearImageAllCache empties the
 * memory cache on the calling thread and the disk cache on a new thread. Because that thread is
 * not awaited, a size read right after clearing may still count files.
 */
package com.ellevia.main.a77zuche.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * Glide图片缓存: 大小与清除
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 磁盘缓存大小, 如 "12.30KB"
     */
    public String getCacheSize(Context context) {
        // Only the folder named by Glide's default disk cache directory constant, inside
        // getCacheDir, is measured.
        long size = getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
        // Example: 12595 bytes is below 1048576, so 12595 / 1024.0 = 12.2998 gives "12.30KB".
        // Locale.US keeps the dot as the decimal mark in every locale.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * 清除内存缓存(当前线程, 须为主线程)与磁盘缓存(后台线程)
     */
    public void clearImageAllCache(Context context) {
        // The application context is captured so the background thread does not hold on to a
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache off the main thread, which is why it runs in its
                // own thread.
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    /**
     * listFiles returns null for a plain file or an unlistable path, and that file's own length is
     * counted; a missing path has length 0. Directories add only the sum of their children.
     */
    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }
}
