/*
 * Uploads a firmware file over FTP on whatever thread runs it and reports the outcome to
 * MainActivity's mHandler as message 256 on success or 257 on failure.
 */
package com.cysania.rxdrone;

import com.fh.hdutil.FTPClientUtil;

class UploadFirmwareRunnable implements Runnable {
    final  MainActivity activity;

    UploadFirmwareRunnable( MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {

        // The file name depends on the application's getJPEG flag.
        String filename = "JL_AC54.bfu";
        if (MainApplication.getApplication().getJPEG()) {
            filename = "JL_AC5X.bfu";
        }
        boolean isNewSucc = FTPClientUtil.getInstance().uploadFile(filename, "", activity.mHandler,activity);
        // 256: upload finished, 257: upload failed
        if (isNewSucc) {
            activity.mHandler.sendEmptyMessage(256);
        } else {
            activity.mHandler.sendEmptyMessage(257);
        }
    }
}
