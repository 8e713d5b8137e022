package com.fh.hdutil;

/**
 * Storage paths shared by the screens and services that implement this interface. They are the
 * values PathUtil.initPath(Context) fills in, read when this interface is first used, so
 * MainApplication.onCreate must call PathUtil.initPath before anything reads them.
 */
public interface IConstant {

    /**
     * Directory of Flight.txt (flight records).
     */
    String TXT_PATH = PathUtil.TXT_PATH;

    /**
     * Glide disk cache directory.
     */
    String CACHE_IMAGE_PATH = PathUtil.CACHE_IMAGE_PATH;

    /**
     * Crash log directory.
     */
    String CRASH_PATH = PathUtil.CRASH_PATH;

    /**
     * Bundled music directory, without a trailing separator.
     */
    String SD_MUSIC_PATH = PathUtil.SD_MUSIC_PATH;
}
