/*
 * Holds the app's storage directory paths in static fields. initPath fills them from a Context, so
 * they stay null until it has run. CAMERA_PATH and PERMISSIONS_STORAGE are fixed values that are
 * usable without it.
 */
package com.fh.hdutil;

import android.content.Context;
import android.os.Environment;

public class PathUtil {

    /**
     * SD卡音乐路径
     */
    public static String SD_MUSIC_PATH;
    /**
     * Camera 路径
     */
    public static final String CAMERA_PATH = "/DCIM/Camera";

    /**
     * 缓存路径
     */
    public static String CACHE_PATH;

    /**
     * 图片缓存路径
     */
    public static String CACHE_IMAGE_PATH;
    /**
     * log记录路径
     */
    public static String LOG_PATH;
    /**
     * Crash 记录路径
     */
    public static String CRASH_PATH;
    /**
     * Dete 记录路径
     */
    public static String DETE_PATH;
    /**
     * RxDrone 目录路径
     */
    public static String VERSION_PATH;

    /**
     * Set by initPath to the app-specific "Record" directory.
     */
    public static String TXT_PATH;

    /**
     * 缩略图保存目录
     */
    public static String THUMBNAIL_PATH;

    /**
     * 系统相册路径
     */
    public static String DCIM_PATH;

    /**
     * 系统图片路径
     */
    public static String PICTURE_PATH;

    /**
     * 权限
     */
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Call this once before reading any of the non-final path fields. Every value except DCIM_PATH
     * and PICTURE_PATH is a directory private to this app under external storage. Those two point
     * at the shared public DCIM and Pictures folders. If external storage is not available,
     * getExternalFilesDir or getExternalCacheDir can return null, and the following getPath call
     * then throws.
     */
    public static void initPath(Context context) {
        SD_MUSIC_PATH = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
        CACHE_IMAGE_PATH = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        CRASH_PATH = context.getExternalFilesDir("Crash").getPath();
        LOG_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        DETE_PATH = context.getExternalFilesDir("Dete").getPath();
        VERSION_PATH = context.getExternalFilesDir("RxDrone").getPath();
        TXT_PATH = context.getExternalFilesDir("Record").getPath();
        THUMBNAIL_PATH = context.getExternalFilesDir(".thumbnail").getPath();
        CACHE_PATH = context.getExternalCacheDir().getPath();
        DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        PICTURE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }

}
