package com.fh.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.fh.hdutil.FTPClientUtil;

/**
 * Worker thread that uploads the camera firmware to the device over FTP and reports the result to
 * the UI handler as what = 260 with obj = the text of R.string.upload_file_success or
 * R.string.upload_file_failed.
 */
public class FtpHandlerThread extends HandlerThread {
    private static final String TAG = "FtpHandlerThread";
    private static final int MSG_UPLOAD_RESULT = 260;
    /**
     * Firmware images in assets: AC5X for the JPEG-stream modules, AC54 for the others.
     */
    private static final String FIRMWARE_NEW = "JL_AC5X.bfu";
    private static final String FIRMWARE_OLD = "JL_AC54.bfu";

    private final Context context;
    private final MainApplication application;
    private Handler workHandler;
    private Handler uiHandler;
    private volatile boolean newVersion;

    public FtpHandlerThread(String name, Context context, MainApplication application) {
        super(name);
        this.context = context;
        this.application = application;
        newVersion = application.getJPEG();
    }

    public void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * Picks the firmware image: true the AC5X one, false the AC54 one. Until called, the choice
     * follows MainApplication.getJPEG() at creation.
     */
    public void setVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Queues the upload on this thread (start() must have been called).
     */
    public void tryToUploadFile(final FTPLoginInfo info) {
        if (workHandler == null) {
            workHandler = new Handler(getLooper());
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                String file = newVersion ? FIRMWARE_NEW : FIRMWARE_OLD;
                application.setUpgrading(true);
                FTPClientUtil.getInstance().setLoginInfo(info);
                boolean ok = FTPClientUtil.getInstance().uploadFile(file, "", uiHandler, context);
                application.setUpgrading(false);
                Dbug.i(TAG, "upload " + file + " to " + info.getHost() + ": " + ok);
                if (uiHandler != null) {
                    Message msg = uiHandler.obtainMessage(MSG_UPLOAD_RESULT, context.getString(ok
                            ? R.string.upload_file_success : R.string.upload_file_failed));
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }
}
