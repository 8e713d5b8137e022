/*
 * Fetches a cover thumbnail for a recorded video from the connected device, saves it to the local
 * thumbnail cache, and reports to one OnThumbResultCallback. A request opens a VideoThumbnail
 * stream to the client's address. Frames for .avi paths are saved as received; other frames go
 * through FrameCodec, whose result comes back to this object's onCompleted or onError. Success and
 * finish are posted through HandlerUtil, while failures are reported directly and also close the
 * stream. The hasRequest flag allows only one open request at a time.
 */
package com.Util;

import android.text.TextUtils;

import com.Util.json.JSonManager;
import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.cysania.adapter.OnThumbResultCallback;
import com.cysania.bean.FileInfo;
import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnCompletedListener;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;

public final class DeviceThumbHelper implements FrameCodec.OnFrameCodecListener {

    /**
     * Negative codes passed to OnThumbResultCallback.onFailure, one for each failure point below.
     */
    public final static int ERR_UNCONNECTED = -1;
    public final static int ERR_NOT_READY = -2;
    public final static int ERR_DATA_INCORRECT = -3;
    public final static int ERR_RESOLUTION_INCORRECT = -4;
    public final static int ERR_FRAME_CODEC = -5;
    public final static int ERR_FRAME_CONVERT = -6;
    public final static int ERR_CODEC_EXCEPTION = -7;
    public final static int ERR_SAVE_EXCEPTION = -8;
    public final static int ERR_FILE_INFO = -9;
    private String tag = getClass().getSimpleName();
    private VideoThumbnail mVideoThumbnail;
    private FrameCodec mFrameCodec;
    /**
     * While hasRequest is set, new requests are refused with ERR_NOT_READY. hasRecordingFinished
     * makes a successful save also send onFinish.
     */
    private boolean hasRequest = false,hasRecordingFinished=false;
    private OnThumbResultCallback mOnThumbResultCallback;

    private DeviceThumbHelper() {
    }

    /**
     * Holder-class singleton, so every caller shares the same flags, helpers and callback.
     */
    public static DeviceThumbHelper getInstance() {
        return SingletonInstance.instance;
    }

    private static class SingletonInstance {
        private static final DeviceThumbHelper instance = new DeviceThumbHelper();
    }

    /**
     * Creates only what is missing, so the next request after destroy builds fresh helpers and
     * repeat requests reuse them.
     */
    private void prepare() {
        if (mVideoThumbnail == null) {
            mVideoThumbnail = new VideoThumbnail();
        }
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
        }
    }

    /**
     * A null buffer or null info fails the request with ERR_DATA_INCORRECT.
     */
    private OnFrameListener onFrameReceivedListener = new OnFrameListener() {
        @Override
        public void onFrame(byte[] data, PictureInfo mediaInfo) {
            if (data != null && mediaInfo != null) {
                final String path = mediaInfo.getPath();
                Dbug.w(tag, "onFrameReceivedListener: mediaInfo =" + mediaInfo.toString());
                // Only the all-upper and all-lower ".avi" endings skip JPEG conversion.
                if (!TextUtils.isEmpty(path) && (path.endsWith(".AVI")||path.endsWith(".avi"))) {
                    // Cleared before saving, so a new request is accepted whatever the save
                    // outcome.
                    hasRequest = false;
                    saveThumbToLocal(data, path);
                    return;
                }
                final int width = mediaInfo.getWidth();
                final int height = mediaInfo.getHeight();
                if (width > 0 && height > 0) {
                    // A false return that onError has not already reported is reported as a
                    // convert failure and closes the request. Otherwise the request stays open until
                    // onCompleted, onError or stopRequestThumb.
                    if (!mFrameCodec.convertToJPG(data, width, height, path)) {
                        Dbug.w(tag, "-convertToJPG- fail!!");
                        if (hasRequest) {
                            onFailureCallback(ERR_FRAME_CONVERT, "Frame convert error!!");
                        }
                    }
                } else {
                    Dbug.e(tag, "Error:width&height=" + width + " + " + height);
                    // For example, a frame reporting 0 by 720 ends the request here.
                    onFailureCallback(ERR_RESOLUTION_INCORRECT, "Width and height of frame incorrect");
                }
            } else {
                Dbug.e(tag, "onFrame: object is null");
                onFailureCallback(ERR_DATA_INCORRECT, "Received frame error");
            }
        }
    };

    /**
     * Posts onFinish when the device ends the stream, but leaves hasRequest unchanged.
     */
    private OnCompletedListener onCompletedListener = new OnCompletedListener() {
        @Override
        public void onCompleted() {
            onCompleteCallback();
        }
    };

    /**
     * Unlike stopRequestThumb, this drops the helpers and the callback, so the next request
     * rebuilds them through prepare.
     */
    public void destroy() {
        Dbug.i(tag, "destroy.... ");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.release();
            mVideoThumbnail = null;
        }
        if (mFrameCodec != null) {
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        hasRequest = false;
        mOnThumbResultCallback = null;
    }

    /**
     * Keeps the helpers and the callback, so a codec result that arrives later can still reach the
     * old callback.
     */
    public void stopRequestThumb() {
        Dbug.i(tag, "stopRequestThumb.... ");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }

        hasRequest = false;
    }

    public void requestVideoCoverThumb(OnThumbResultCallback onThumbResultCallback) {
    requestVideoCoverThumb(false,onThumbResultCallback);
    }

    /**
     * Checks connection first, then any open request. Both refusals report straight to the passed
     * callback and leave the current state untouched. onPrepare fires before the stream is
     * created.
     */
    public void requestVideoCoverThumb(boolean isRecordingFinished,OnThumbResultCallback onThumbResultCallback) {
        if (!ClientManager.getClient().isConnected()) {
            if (onThumbResultCallback != null) {
                onThumbResultCallback.onFailure(ERR_UNCONNECTED, "Unconnected !!");
            }
            return;
        }
        if (hasRequest) {
            if (onThumbResultCallback != null) {
                onThumbResultCallback.onFailure(ERR_NOT_READY, "Not ready to request thumb!");
            }
            return;
        }
        prepare();

        if (onThumbResultCallback != null) {
            onThumbResultCallback.onPrepare();
        }
        hasRequest = true;
        hasRecordingFinished=isRecordingFinished;
        mOnThumbResultCallback = onThumbResultCallback;
        mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
        mVideoThumbnail.setOnFrameListener(onFrameReceivedListener);
        mVideoThumbnail.setOnCompletedListener(onCompletedListener);
        // Routes convertToJPG results back to onCompleted and onError.
        mFrameCodec.setOnFrameCodecListener(this);
    }

    private void onCompleteCallback() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mOnThumbResultCallback != null) {
                    mOnThumbResultCallback.onFinish();
                }
            }
        });

    }

    /**
     * Reports on the calling thread, unlike success, and clears hasRecordingFinished so a failed
     * save does not also send onFinish.
     */
    private void onFailureCallback(int error, String msg) {
        mVideoThumbnail.close();
        if (mOnThumbResultCallback != null) {
            mOnThumbResultCallback.onFailure(error, msg);
        }
        hasRequest = false;
        hasRecordingFinished=false;
    }

    /**
     * Success needs a non-empty path in mediaMeta, because that path is the key for the file
     * record. A path with null bytes gives ERR_FRAME_CONVERT, and no path gives ERR_FRAME_CODEC.
     */
    @Override
    public void onCompleted(final byte[] bytes, final MediaMeta mediaMeta) {
        Dbug.w(tag, "OnFrameCodecListener: mediaMeta=" + mediaMeta);
        hasRequest = false;
        if (mediaMeta != null && !TextUtils.isEmpty(mediaMeta.getPath())) { //success code call back!!
            if (bytes != null) {
                saveThumbToLocal(bytes, mediaMeta.getPath());
                return;
            }
            onFailureCallback(ERR_FRAME_CONVERT, "Frame convert error!!");
        } else {
            onFailureCallback(ERR_FRAME_CODEC, "Frame codec failed");
        }
    }

    /**
     * The stream is closed here and again inside onFailureCallback. The codec's message becomes
     * the failure text.
     */
    @Override
    public void onError(String message) {
        if (mVideoThumbnail != null) {
            Dbug.i(tag, "onError:" + message);
            mVideoThumbnail.close();
        }
        onFailureCallback(ERR_CODEC_EXCEPTION, message);
    }

    /**
     * Looks the path up through JSonManager and writes the bytes to that file's cache thumbnail
     * path. An unknown path gives ERR_FILE_INFO, and a failed write gives ERR_SAVE_EXCEPTION.
     */
    private void saveThumbToLocal(final byte[] bytes, String path) {
        FileInfo fileInfo = JSonManager.getInstance().findFileInfo(path);
        if (fileInfo != null) {
            String outPath = AppUtils.getCacheThumbPath(fileInfo);
            Dbug.i(tag, "outPath " + outPath);
            boolean ret = AppUtils.bytesToFile(bytes, outPath);
            if (ret) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnThumbResultCallback != null) {
                            mOnThumbResultCallback.onSuccess(bytes);
                        }
                        // For a finished recording, onFinish is posted after onSuccess. The flag
                        // is cleared so a later frame does not repeat it.
                        if(hasRecordingFinished){
                            hasRecordingFinished=false;
                            onCompleteCallback();

                        }
                    }
                });
            } else {
                onFailureCallback(ERR_SAVE_EXCEPTION, "Save thumb failure");
            }
        } else {
            onFailureCallback(ERR_FILE_INFO, "Cannot find the file!!");
        }
    }
}
