package com.daldanex.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.fh.hdutil.IConstant;
import com.fh.util.TimeFormate;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes a text report of every uncaught exception into CRASH_PATH, then hands the exception on
 * to the handler that was installed before, or logs it when there was none. SettingActivity
 * shares the newest report.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, IConstant {
    private static final String TAG = "CrashHandler";
    private static CrashHandler mInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * Installs this handler as the default one; a second call keeps the first previous handler.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashReport(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "saveCrashReport failed", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // No platform handler to hand on to (the thread group would call this one again).
            Log.e(TAG, "FATAL EXCEPTION: " + thread.getName(), ex);
        }
    }

    /**
     * Lists the reports in CRASH_PATH into MainApplication.debug_list, newest first.
     */
    public void checkCrashFile() {
        List<FileInfo> list = new ArrayList<>();
        File[] files = CRASH_PATH == null ? null : new File(CRASH_PATH).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                if (file.isFile()) {
                    list.add(new FileInfo(file.getName(), file.getPath(), false, file.length(),
                            TimeFormate.formatYMD_HMS(file.lastModified()), 1, false, 1));
                }
            }
        }
        MainApplication.getApplication().debug_list = list;
    }

    private void saveCrashReport(Thread thread, Throwable ex) throws Exception {
        if (CRASH_PATH == null) {
            return;
        }
        File dir = new File(CRASH_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long now = System.currentTimeMillis();
        StringBuilder report = new StringBuilder();
        report.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now))).append('\n');
        if (mContext != null) {
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                report.append("app: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
            } catch (Exception e) {
                // Version unknown: the report goes on without it.
            }
        }
        report.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("thread: ").append(thread.getName()).append("\n\n");
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        ex.printStackTrace(writer);
        writer.flush();
        report.append(trace);

        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now)) + ".txt";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(report.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
