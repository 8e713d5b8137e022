package com.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cysania.bean.FileInfo;
import com.cysania.bean.MediaTaskInfo;
import com.cysania.rxdrone.MainApplication;
import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Worker thread for jobs on the device's files, one at a time, over the device's HTTP server
 * (port 8080):
 * <ul>
 * <li>op 163, download: <code>GET http://&lt;device&gt;:8080&lt;file path&gt;</code> into the app's
 * download folder; when the file is complete the UI handler gets <code>what = 83, arg1 = 1,
 * obj = local path</code>.</li>
 * <li>op 164, delete: <code>GET http://&lt;device&gt;:8080/delete?path=&lt;file path&gt;</code>
 * (query URL-encoded); the device confirms with its FILES_DELETE notification.</li>
 * </ul>
 * Failed jobs are only logged.
 */
public class MediaTask extends HandlerThread {
    private static final String TAG = "MediaTask";
    private static final int OP_DOWNLOAD = 163;
    private static final int OP_DELETE = 164;
    /** UI message for a finished download. */
    private static final int MSG_DOWNLOAD = 83;
    private static final int HTTP_PORT = 8080;

    private final OkHttpClient mHttpClient = new OkHttpClient();
    private Handler mUIHandler;
    private Handler mWorkHandler;
    private volatile Call mCurrentCall;

    /**
     * @param context the calling screen (nothing is kept of it)
     */
    public MediaTask(Context context, String name) {
        super(name);
    }

    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    /** Queues the job; jobs run in the order given. */
    public void tryToStartTask(final MediaTaskInfo taskInfo) {
        if (taskInfo == null || taskInfo.getInfo() == null) {
            return;
        }
        Handler handler = getWorkHandler();
        if (handler == null) {
            Dbug.e(TAG, "task thread is not running");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runTask(taskInfo);
            }
        });
    }

    /** Drops the queued jobs and cancels the running one. */
    public void tryToStopTask() {
        Handler handler = mWorkHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Call call = mCurrentCall;
        if (call != null) {
            call.cancel();
        }
    }

    /** Stops all jobs; no more messages go to the UI handler. */
    public void release() {
        tryToStopTask();
        mUIHandler = null;
    }

    private synchronized Handler getWorkHandler() {
        if (mWorkHandler == null) {
            // getLooper waits until the thread has prepared its looper; null if it is not alive
            if (getLooper() == null) {
                return null;
            }
            mWorkHandler = new Handler(getLooper());
        }
        return mWorkHandler;
    }

    private void runTask(MediaTaskInfo taskInfo) {
        String ip = ClientManager.getClient().getAddress();
        if (ip == null || ip.isEmpty()) {
            Dbug.e(TAG, "no device address");
            return;
        }
        switch (taskInfo.getOp()) {
            case OP_DOWNLOAD:
                download(ip, taskInfo.getInfo());
                break;
            case OP_DELETE:
                delete(ip, taskInfo.getInfo());
                break;
            default:
                Dbug.w(TAG, "unknown op " + taskInfo.getOp());
                break;
        }
    }

    private void download(String ip, FileInfo info) {
        MainApplication app = MainApplication.getApplication();
        String dir = AppUtils.splicingFilePath(app.getAppName(), app.getUUID(),
                AppUtils.checkCameraDir(info), "Download");
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Dbug.e(TAG, "cannot create " + dir);
            return;
        }
        File target = new File(folder, AppUtils.getDownloadFilename(info));
        File part = new File(folder, target.getName() + ".part");
        String url = AppUtils.formatUrl(ip, HTTP_PORT, info.getPath());
        Call call = mHttpClient.newCall(new Request.Builder().url(url).build());
        mCurrentCall = call;
        boolean done = false;
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Dbug.e(TAG, "download " + url + ": HTTP " + response.code());
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (target.exists()) {
                target.delete();
            }
            done = part.renameTo(target);
        } catch (IOException e) {
            Dbug.e(TAG, "download " + url + ": " + e.getMessage());
        } finally {
            mCurrentCall = null;
            if (!done) {
                part.delete();
            }
        }
        Handler ui = mUIHandler;
        if (done && ui != null) {
            ui.sendMessage(ui.obtainMessage(MSG_DOWNLOAD, 1, 0, target.getAbsolutePath()));
        }
    }

    private void delete(String ip, FileInfo info) {
        HttpUrl base = HttpUrl.parse(AppUtils.formatUrl(ip, HTTP_PORT, "/delete"));
        if (base == null) {
            Dbug.e(TAG, "bad device address " + ip);
            return;
        }
        HttpUrl url = base.newBuilder().addQueryParameter("path", info.getPath()).build();
        Call call = mHttpClient.newCall(new Request.Builder().url(url).build());
        mCurrentCall = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                Dbug.e(TAG, "delete " + info.getPath() + ": HTTP " + response.code());
            }
        } catch (IOException e) {
            Dbug.e(TAG, "delete " + info.getPath() + ": " + e.getMessage());
        } finally {
            mCurrentCall = null;
        }
    }
}
