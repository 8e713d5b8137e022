/*
 * Fetches a media list as text from the connected device over HTTP, driven from a dedicated worker
 * thread, and reports it through OnResultCallback. requestMediaFiles packs the path into a Bundle
 * and the callback into a Message. It posts them with a 200 ms delay to a Handler bound to this
 * thread's Looper, and handleMessage passes them on to tryToDownload. That method checks the path
 * and camera type, builds the URL and lets HttpManager run the request. The class is a lazily
 * created singleton; quit tears it down, so the next getInstance starts a new thread.
 */
package com.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.HttpManager;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.cysania.rxdrone.MainApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DeviceMediaListTask extends HandlerThread implements Handler.Callback {
    private String tag = "HDManualCtrlActivityTAG-";
    private static DeviceMediaListTask instance = null;
    private Handler mWorkerHandler;
    private static int MSG_REQUEST_DEVICE_MEDIA_LIST = 0x01;
    private static final String FILE_PATH = "file_path";

    /**
     * start() must come before getLooper(), because the Looper only exists once the thread runs;
     * getLooper blocks until it is ready, so the handler is never built on a null looper.
     */
    private DeviceMediaListTask() {
        super("DeviceMediaListTask");
        start();
        mWorkerHandler = new Handler(getLooper(), this);
    }

    public static DeviceMediaListTask getInstance() {
        if (instance == null) {
            instance = new DeviceMediaListTask();
        }
        return instance;
    }

    @Override
    public boolean quit() {
        if (mWorkerHandler != null) {
            // Requests still inside their 200 ms delay are dropped and their callbacks are never
            // called; clearing instance lets getInstance build a fresh thread afterwards.
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        mWorkerHandler = null;
        instance = null;
        return super.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();

        if (msg.what == MSG_REQUEST_DEVICE_MEDIA_LIST) {
            if (data == null) {
                Dbug.e(tag, "Bundle data is null");
            } else {
                String path = data.getString(FILE_PATH, "");
                Dbug.i(tag, "path = " + path);
                tryToDownload(path, (OnResultCallback) msg.obj);
            }
        }
        return false;
    }

    private void tryToDownload(String path, OnResultCallback callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailure("path is empty");
            }
        } else {

            int cType = AppUtils.getCameraType(path);
            int nType = MainApplication.getApplication().getDeviceSettingInfo().getCameraType();
            // The request is sent only when the camera type read from the path matches the one in
            // the current device settings; otherwise the caller gets a failure that names both
            // types.
            if (cType == nType) {

                String ip = ClientManager.getClient().getAddress();
                String url = AppUtils.formatUrl(ip, 8080, path);
                Dbug.w(tag, "url=" + url + ", ip=" + ip + ", path=" + path);

                HttpManager.downloadFile(url, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (callback != null) {
                            callback.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // With code 200, non-empty body text goes to onSuccess and an empty one to
                        // onFailure, while a 200 with no body calls neither method; any other code
                        // reports a failure.
                        if (response.code() == 200) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String content = new String(body.bytes());
                                if (!TextUtils.isEmpty(content)) {
                                    Dbug.i(tag, "content=" + content);
                                    if (callback != null) {
                                        callback.onSuccess(content);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure("Fail to download:" + response.code());
                                    }
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure("Media list is empty");
                            }
                        }
                        // Closing the response releases the connection; this runs after both
                        // branches, but not when body.bytes() throws.
                        response.close();
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailure("Camera type does not correspond: " + nType + "!=" + cType + ", " + path);
                }
            }
        }
    }

    public void requestMediaFiles(String path, OnResultCallback callback) {
        Dbug.e(tag, "requestMediaFiles: mWorkerHandler is not null-0");
        if (mWorkerHandler != null) {
            Dbug.e(tag, "requestMediaFiles: mWorkerHandler is not null-1");
            Message m = Message.obtain();
            m.what = MSG_REQUEST_DEVICE_MEDIA_LIST;
            m.obj = callback;

            Bundle data = new Bundle();
            data.putString(FILE_PATH, path);
            m.setData(data);

            // The path travels in the bundle and the callback in msg.obj, both read back by
            // handleMessage; once quit has run, the request is only logged and dropped.
            mWorkerHandler.sendMessageDelayed(m, 200);
        } else {
            Dbug.e(tag, "requestMediaFiles: mWorkerHandler is null");
        }
    }

    public interface OnResultCallback {
        void onFailure(String s);
        void onSuccess(String s);
    }
}
