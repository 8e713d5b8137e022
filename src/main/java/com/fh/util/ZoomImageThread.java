package com.fh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fh.beans.StreamInfo;
import com.fh.hdutil.BitmapUtil;
import com.jieli.lib.stream.udp.IActionListener;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Scales JPEG frames (StreamInfo type 2) to the recording size on its own thread and hands each
 * result, again a JPEG StreamInfo, to the listener on this thread, in arrival order.
 */
public class ZoomImageThread extends Thread {
    private static final String TAG = "ZoomImageThread";
    private static final int ERROR_ZOOM_DATA_EXCEPTION = 1585;
    private static final int JPEG_QUALITY = 90;

    private final int width;
    private final int height;
    private final IActionListener<StreamInfo> listener;
    private final LinkedBlockingQueue<StreamInfo> mCacheQueue = new LinkedBlockingQueue<>(50);
    private volatile boolean isStopThread;

    public ZoomImageThread(int width, int height, IActionListener<StreamInfo> listener) {
        super(TAG);
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    /**
     * Queues a frame without blocking; false after stopThread or when 50 frames are waiting.
     */
    public boolean addData(StreamInfo data) {
        return !isStopThread && data != null && mCacheQueue.offer(data);
    }

    /**
     * The thread ends after the frame in hand; frames still queued are dropped.
     */
    public void stopThread() {
        isStopThread = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!isStopThread) {
            StreamInfo info;
            try {
                info = mCacheQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            byte[] data = info.getData();
            Bitmap src = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (src == null) {
                listener.onError(ERROR_ZOOM_DATA_EXCEPTION, "frame cannot be decoded");
                continue;
            }
            Bitmap dst = BitmapUtil.getBitmapSizeByC(src, width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            dst.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            if (dst != src) {
                dst.recycle();
            }
            src.recycle();
            StreamInfo result = new StreamInfo();
            result.setType(2);
            result.setData(out.toByteArray());
            listener.onSuccess(result);
        }
        mCacheQueue.clear();
        Dbug.i(TAG, "zoom thread end");
    }
}
