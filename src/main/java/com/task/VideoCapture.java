package com.task;

import android.content.Context;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a still from one frame of the live stream. The frame goes through the SDK's
 * {@link FrameCodec} to JPEG (JPEG frames pass as they are; H.264 frames must be key frames at the
 * stream's resolution). A normal photo is written to the camera folder and reported with
 * onSuccess(jpeg, true) and onCompleted(path); in panorama mode only onSuccess(jpeg, false) is
 * called and no file is written. One capture runs at a time: frames given meanwhile are ignored.
 */
public class VideoCapture implements FrameCodec.OnFrameCodecListener {
    private static final String TAG = "VideoCapture";
    private static final int KEY_FRAME = 41377;

    /**
     * Set by the screens when the device's own photo of a shot has arrived; a new capture clears
     * it.
     */
    public static boolean downloadSuccess = false;

    private final Context mContext;
    private FrameCodec mFrameCodec = new FrameCodec();
    private OnVideoCaptureListener mListener;
    private volatile boolean isPano;
    private volatile boolean busy;
    /** Panorama mode of the capture in progress. */
    private boolean capturePano;

    /**
     * @param width  width of the screen showing the stream (the still keeps the frame's size)
     * @param height height of that screen
     */
    public VideoCapture(Context context, float width, float height) {
        mContext = context.getApplicationContext();
        mFrameCodec.setOnFrameCodecListener(this);
    }

    public void setOnCaptureListener(OnVideoCaptureListener listener) {
        mListener = listener;
    }

    public void setPano(boolean pano) {
        isPano = pano;
    }

    /**
     * @param frame         one whole frame of the stream (JPEG or H.264)
     * @param checkKeyFrame true: an H.264 frame that is not a key frame is skipped, so the capture
     *                      waits for the next key frame
     */
    public void capture(byte[] frame, boolean checkKeyFrame) {
        FrameCodec codec = mFrameCodec;
        if (frame == null || frame.length == 0 || codec == null) {
            return;
        }
        boolean jpeg = (frame[0] & 0xFF) == 0xFF && frame.length > 1 && (frame[1] & 0xFF) == 0xD8;
        if (!jpeg && checkKeyFrame && AppUtils.checkFrameType(frame) != KEY_FRAME) {
            return;
        }
        synchronized (this) {
            if (busy) {
                return;
            }
            busy = true;
            capturePano = isPano;
        }
        if (!capturePano) {
            downloadSuccess = false;
        }
        int[] size = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        int w = size != null && size.length > 1 ? size[0] : 0;
        int h = size != null && size.length > 1 ? size[1] : 0;
        String path = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
        // the codec reports to onCompleted / onError
        codec.convertToJPG(frame, w, h, path);
    }

    @Override
    public void onCompleted(byte[] jpeg, MediaMeta meta) {
        OnVideoCaptureListener listener = mListener;
        try {
            if (capturePano) {
                if (listener != null) {
                    listener.onSuccess(jpeg, false);
                }
                return;
            }
            String path = meta.getPath();
            if (!writeFile(jpeg, path)) {
                if (listener != null) {
                    listener.onFailed();
                }
                return;
            }
            FileUtil.notifyUpdate(mContext, new File(path), "image/jpeg");
            if (listener != null) {
                listener.onSuccess(jpeg, true);
                listener.onCompleted(path);
            }
        } finally {
            busy = false;
        }
    }

    @Override
    public void onError(String message) {
        Dbug.e(TAG, "capture failed: " + message);
        OnVideoCaptureListener listener = mListener;
        try {
            if (listener != null) {
                listener.onFailed();
            }
        } finally {
            busy = false;
        }
    }

    /** Stops capturing; later frames are ignored. */
    public void destroy() {
        mListener = null;
        if (mFrameCodec != null) {
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
    }

    private static boolean writeFile(byte[] jpeg, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Dbug.e(TAG, "cannot create " + dir.getPath());
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return true;
        } catch (IOException e) {
            Dbug.e(TAG, "write " + path + ": " + e.getMessage());
            file.delete();
            return false;
        }
    }
}
