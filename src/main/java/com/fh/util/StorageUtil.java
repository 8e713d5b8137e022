package com.fh.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /**
     * Free bytes on the shared (external) storage, 0 when it is not mounted.
     */
    public static long getSdCardFreeBytes() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
