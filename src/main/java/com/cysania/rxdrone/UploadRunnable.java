/*
 * Runs off the main thread for the settings update button: it picks the firmware file name by
 * getJPEG, uploads it over FTP and posts 256 on success or 257 on failure to the owner's mHandler.
 */
package com.cysania.rxdrone;

import com.fh.hdutil.FTPClientUtil;

class UploadRunnable implements Runnable{
    final SettingActivity owner;
    UploadRunnable(SettingActivity activity) {
        owner = activity;
    }

    public void run() {
        // 文件名
        String filename = "JL_AC54.bfu";
        if(MainApplication.getApplication().getJPEG()){
            filename = "JL_AC5X.bfu";
        }
        boolean ret = FTPClientUtil.getInstance().uploadFile(filename, "", owner.mHandler, owner);
        if (ret) { //上传成功
            owner.mHandler.sendEmptyMessage(256); // MSG_UPLOAD_FINISH
        } else { //上传失败
            owner.mHandler.sendEmptyMessage(257); // MSG_UPLOAD_FAILED
        }
    }

}
