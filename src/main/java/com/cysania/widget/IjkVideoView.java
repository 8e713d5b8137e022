package com.cysania.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cysania.widget.media.IMediaController;
import com.cysania.widget.media.VideoTextureRenderer;
import com.jieli.lib.stream.udp.IActionListener;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.IntBuffer;

/**
 * Player of the live stream. {@link #setVideoURI} takes a {@code tcp://host:port} address;
 * {@link #start()} connects to it from a reader thread (retrying every {@link #RETRY_MS} ms while
 * nothing listens there) and reads the stream as a plain sequence of JPEG pictures (MJPEG: each
 * picture from its SOI marker FF D8 to its EOI marker FF D9, nothing else needed between them).
 * Bytes outside a JPEG picture, such as H.264 data, are skipped. Every decodable picture is drawn
 * by the render view; in realtime mode only the newest complete picture of a read is decoded, so
 * the view never lags behind the stream.
 * <p>
 * The picture is laid into the GL area ({@link #setGLSize}, the whole view by default) according
 * to the aspect mode, then shifted, turned and scaled around the pivot ({@link #setRS},
 * {@link #setSize}, {@link #setXY}) and coloured by the filter ({@link #setFilter}).
 * {@link #take()} hands the pixels of the drawn picture to the recording callback, and between
 * {@link #startRecord} and {@link #endRecord} every new picture is drawn at the video size of
 * {@link #setVideoSize} and handed out as an RGBA {@link Mat}; the end is told through onError.
 */
public class IjkVideoView extends FrameLayout {
    private static final long RETRY_MS = 500;
    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final int READ_TIMEOUT_MS = 3000;
    private static final int READ_CHUNK = 64 * 1024;
    private static final int MAX_BUFFER = 8 * 1024 * 1024;

    // Aspect modes.
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_ASPECT_FILL_PARENT = 1;
    private static final int AR_ASPECT_WRAP_CONTENT = 2;
    private static final int AR_MATCH_PARENT = 3;
    private static final int AR_16_9_FIT_PARENT = 4;
    private static final int AR_4_3_FIT_PARENT = 5;

    /** The view the picture is drawn on. */
    public interface IRenderView {
        View getView();
    }

    private final RenderView mRenderView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    private Uri mUri;
    private volatile boolean mRealtime;
    private volatile boolean mPlaying;
    private volatile StreamReader mReader;
    /** Background play is not enabled in this app; the flag only guards enterBackground. */
    private final boolean mEnableBackgroundPlay = false;
    private volatile boolean mInBackground;

    private final Object mFrameLock = new Object();
    private Bitmap mFrame;

    private IMediaController mMediaController;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;

    private volatile float mAngle;
    private volatile float mScaleX = 1f;
    private volatile float mScaleY = 1f;
    private volatile float mTransX;
    private volatile float mTransY;
    private volatile float mPivotX = Float.NaN;
    private volatile float mPivotY = Float.NaN;
    private volatile int mGLWidth;
    private volatile int mGLHeight;

    private volatile VideoTextureRenderer.RecordingCallback mRecordCallback;
    private volatile boolean mReadPixels;
    private volatile IActionListener<Mat> mRecordListener;
    /** Held while a picture is handed to the recording listener, so the end comes after it. */
    private final Object mRecordLock = new Object();
    private volatile int mViewWidth;
    private volatile int mViewHeight;
    private volatile int mVideoWidth;
    private volatile int mVideoHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = new RenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /** Realtime: decode only the newest complete picture of each read. */
    public void setRealtime(boolean realtime) {
        mRealtime = realtime;
    }

    /** Address of the stream, {@code tcp://host:port}; a running playback moves to it. */
    public void setVideoURI(Uri uri) {
        boolean wasPlaying = mPlaying;
        stopReader();
        mUri = uri;
        if (wasPlaying) {
            start();
        }
    }

    /** Starts reading and showing the stream. */
    public void start() {
        mInBackground = false;
        if (mUri == null || mReader != null) {
            return;
        }
        mPlaying = true;
        StreamReader reader = new StreamReader(mUri);
        mReader = reader;
        reader.start();
    }

    /** Stops reading the stream; the last picture stays until {@link #release(boolean)}. */
    public void stopPlayback() {
        stopReader();
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    /** Stops reading; with clearTargetState the address and the last picture are dropped too. */
    public void release(boolean clearTargetState) {
        stopReader();
        if (clearTargetState) {
            mUri = null;
            synchronized (mFrameLock) {
                mFrame = null;
            }
            mRenderView.postInvalidate();
        }
    }

    public boolean isBackgroundPlayEnabled() {
        return mEnableBackgroundPlay;
    }

    /** Keeps reading the stream without drawing it. */
    public void enterBackground() {
        mInBackground = true;
    }

    /** Leaves background play. */
    public void stopBackgroundPlay() {
        mInBackground = false;
    }

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setAnchorView(this);
            controller.setEnabled(hasFrame());
        }
    }

    /**
     * 0 fit inside, 1 fill (cropped), 2 original size, 3 stretched to the area, 4 16:9 fitted,
     * 5 4:3 fitted.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        mRenderView.invalidate();
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    /** Rotation in degrees, scale, and shift in pixels of the picture. */
    public void setRS(float angle, float scale, float translateX, float translateY) {
        mAngle = angle;
        mScaleX = scale;
        mScaleY = scale;
        mTransX = translateX;
        mTransY = translateY;
        mRenderView.postInvalidate();
    }

    /** Pivot of the rotation and scale, in view pixels. */
    public void setXY(float x, float y) {
        mPivotX = x;
        mPivotY = y;
        mRenderView.postInvalidate();
    }

    /** Scale of the picture around the pivot. */
    public void setSize(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mRenderView.postInvalidate();
    }

    /** Size of the area (centred in the view) the picture is laid into. */
    public void setGLSize(int width, int height) {
        mGLWidth = width;
        mGLHeight = height;
        mRenderView.postInvalidate();
    }

    /** Colour filter 0 (none) to 7. */
    public void setFilter(int filter) {
        mPaint.setColorFilter(filterOf(filter));
        mRenderView.postInvalidate();
    }

    /**
     * Callback of {@link #take()} and of recording errors; with readPixels the pixels of
     * {@link #take()} are handed to it, otherwise only errors.
     */
    public void setRecordCallback(VideoTextureRenderer.RecordingCallback callback, boolean readPixels) {
        mRecordCallback = callback;
        mReadPixels = readPixels;
    }

    /** Size of the view the pixels of {@link #take()} have, and of the recorded pictures. */
    public void setVideoSize(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /** Hands every new picture, drawn at the video size, to the listener as an RGBA Mat. */
    public void startRecord(IActionListener<Mat> listener) {
        mRecordListener = listener;
    }

    /** Hands out no more pictures and tells the listener, after the last one, that they have ended (onError). */
    public void endRecord() {
        IActionListener<Mat> listener;
        synchronized (mRecordLock) {
            listener = mRecordListener;
            mRecordListener = null;
        }
        if (listener != null) {
            listener.onError(0, "record ended");
        }
    }

    /** Hands the pixels of the picture as drawn now to the recording callback. */
    public void take() {
        VideoTextureRenderer.RecordingCallback callback = mRecordCallback;
        if (callback == null) {
            return;
        }
        Bitmap frame = currentFrame();
        if (frame == null) {
            callback.onError("take failed: no picture");
            return;
        }
        if (!mReadPixels) {
            return;
        }
        int w = mViewWidth > 0 ? mViewWidth : getWidth();
        int h = mViewHeight > 0 ? mViewHeight : getHeight();
        if (w <= 0 || h <= 0) {
            callback.onError("take failed: no size");
            return;
        }
        try {
            Bitmap out = renderTo(frame, w, h);
            IntBuffer buffer = IntBuffer.allocate(w * h);
            out.copyPixelsToBuffer(buffer);
            buffer.rewind();
            out.recycle();
            callback.onBuffer(buffer);
        } catch (RuntimeException | OutOfMemoryError e) {
            callback.onError("take failed: " + e);
        }
    }

    private boolean hasFrame() {
        synchronized (mFrameLock) {
            return mFrame != null;
        }
    }

    private Bitmap currentFrame() {
        synchronized (mFrameLock) {
            return mFrame;
        }
    }

    private void stopReader() {
        mPlaying = false;
        StreamReader reader = mReader;
        mReader = null;
        if (reader != null) {
            reader.close();
        }
    }

    /** Draws the picture as the view shows it into a new bitmap of the given size. */
    private Bitmap renderTo(Bitmap frame, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        float vw = getWidth() > 0 ? getWidth() : width;
        float vh = getHeight() > 0 ? getHeight() : height;
        canvas.scale(width / vw, height / vh);
        drawPicture(canvas, vw, vh, frame, new Paint(mPaint));
        return out;
    }

    private void drawPicture(Canvas canvas, float viewWidth, float viewHeight, Bitmap frame, Paint paint) {
        float areaW = mGLWidth > 0 ? mGLWidth : viewWidth;
        float areaH = mGLHeight > 0 ? mGLHeight : viewHeight;
        float left = (viewWidth - areaW) / 2f;
        float top = (viewHeight - areaH) / 2f;
        RectF dst = placePicture(frame.getWidth(), frame.getHeight(), areaW, areaH);
        dst.offset(left, top);
        float px = Float.isNaN(mPivotX) ? viewWidth / 2f : mPivotX;
        float py = Float.isNaN(mPivotY) ? viewHeight / 2f : mPivotY;
        canvas.save();
        canvas.clipRect(left, top, left + areaW, top + areaH);
        canvas.translate(mTransX, mTransY);
        canvas.rotate(mAngle, px, py);
        canvas.scale(mScaleX, mScaleY, px, py);
        canvas.drawBitmap(frame, null, dst, paint);
        canvas.restore();
    }

    /** Where the picture goes inside an area of the given size, for the aspect mode. */
    private RectF placePicture(float fw, float fh, float areaW, float areaH) {
        float w;
        float h;
        switch (mAspectRatio) {
            case AR_MATCH_PARENT:
                return new RectF(0, 0, areaW, areaH);
            case AR_ASPECT_FILL_PARENT: {
                float s = Math.max(areaW / fw, areaH / fh);
                w = fw * s;
                h = fh * s;
                break;
            }
            case AR_ASPECT_WRAP_CONTENT:
                w = fw;
                h = fh;
                break;
            case AR_16_9_FIT_PARENT:
            case AR_4_3_FIT_PARENT: {
                float ratio = mAspectRatio == AR_16_9_FIT_PARENT ? 16f / 9f : 4f / 3f;
                w = areaW;
                h = areaW / ratio;
                if (h > areaH) {
                    h = areaH;
                    w = areaH * ratio;
                }
                break;
            }
            case AR_ASPECT_FIT_PARENT:
            default: {
                float s = Math.min(areaW / fw, areaH / fh);
                w = fw * s;
                h = fh * s;
                break;
            }
        }
        float l = (areaW - w) / 2f;
        float t = (areaH - h) / 2f;
        return new RectF(l, t, l + w, t + h);
    }

    private static ColorMatrixColorFilter filterOf(int filter) {
        ColorMatrix m = new ColorMatrix();
        switch (filter) {
            case 1: // grey
                m.setSaturation(0f);
                break;
            case 2: // sepia
                m.setSaturation(0f);
                ColorMatrix tone = new ColorMatrix();
                tone.setScale(1f, 0.85f, 0.65f, 1f);
                m.postConcat(tone);
                break;
            case 3: // negative
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                m.setScale(1.1f, 1.0f, 0.85f, 1f);
                break;
            case 5: // cool
                m.setScale(0.85f, 1.0f, 1.1f, 1f);
                break;
            case 6: // strong contrast
                m.set(new float[]{1.4f, 0, 0, 0, -51, 0, 1.4f, 0, 0, -51, 0, 0, 1.4f, 0, -51, 0, 0, 0, 1, 0});
                break;
            case 7: // vivid
                m.setSaturation(1.8f);
                break;
            default:
                return null;
        }
        return new ColorMatrixColorFilter(m);
    }

    /** Called on the reader thread for every decoded picture. */
    private void onPicture(Bitmap picture) {
        boolean first;
        synchronized (mFrameLock) {
            first = mFrame == null;
            mFrame = picture;
        }
        if (!mInBackground) {
            mRenderView.postInvalidate();
        }
        if (first) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaController != null) {
                        mMediaController.setEnabled(true);
                    }
                }
            });
        }
        synchronized (mRecordLock) {
            IActionListener<Mat> listener = mRecordListener;
            if (listener != null) {
                recordPicture(listener, picture);
            }
        }
    }

    private void recordPicture(IActionListener<Mat> listener, Bitmap picture) {
        int w = mVideoWidth > 0 ? mVideoWidth : picture.getWidth();
        int h = mVideoHeight > 0 ? mVideoHeight : picture.getHeight();
        try {
            Bitmap out = renderTo(picture, w, h);
            int[] pixels = new int[w * h];
            out.getPixels(pixels, 0, w, 0, 0, w, h);
            out.recycle();
            byte[] rgba = new byte[w * h * 4];
            for (int i = 0, j = 0; i < pixels.length; i++) {
                int c = pixels[i];
                rgba[j++] = (byte) (c >> 16);
                rgba[j++] = (byte) (c >> 8);
                rgba[j++] = (byte) c;
                rgba[j++] = (byte) (c >>> 24);
            }
            Mat mat = new Mat(h, w, CvType.CV_8UC4);
            mat.put(0, 0, rgba);
            listener.onSuccess(mat);
        } catch (Throwable t) {
            // E.g. the OpenCV natives are not loaded: recording cannot go on.
            mRecordListener = null;
            final String info = "record failed: " + t;
            listener.onError(-1, info);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VideoTextureRenderer.RecordingCallback callback = mRecordCallback;
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            });
        }
    }

    /** Reads the TCP stream and cuts it into JPEG pictures. */
    private final class StreamReader extends Thread {
        private final String mHost;
        private final int mPort;
        private volatile boolean mClosed;
        private volatile Socket mSocket;

        StreamReader(Uri uri) {
            super("IjkVideoView-reader");
            mHost = uri.getHost();
            mPort = uri.getPort();
        }

        void close() {
            mClosed = true;
            Socket socket = mSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            interrupt();
        }

        private boolean running() {
            return !mClosed && mPlaying && mReader == this;
        }

        @Override
        public void run() {
            if (mHost == null || mPort <= 0) {
                return;
            }
            byte[] buffer = new byte[4 * READ_CHUNK];
            while (running()) {
                Socket socket = new Socket();
                mSocket = socket;
                try {
                    socket.connect(new InetSocketAddress(mHost, mPort), CONNECT_TIMEOUT_MS);
                    socket.setSoTimeout(READ_TIMEOUT_MS);
                    InputStream in = socket.getInputStream();
                    int length = 0;
                    while (running()) {
                        if (buffer.length - length < READ_CHUNK) {
                            if (buffer.length * 2 <= MAX_BUFFER) {
                                byte[] bigger = new byte[buffer.length * 2];
                                System.arraycopy(buffer, 0, bigger, 0, length);
                                buffer = bigger;
                            } else {
                                // No picture ends in 8 MiB: drop what was read.
                                length = 0;
                            }
                        }
                        int n;
                        try {
                            n = in.read(buffer, length, buffer.length - length);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        if (n < 0) {
                            break;
                        }
                        length = cutPictures(buffer, length + n);
                    }
                } catch (IOException | RuntimeException e) {
                    // Not listening yet, or the connection broke: try again below.
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                if (running()) {
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        /**
         * Decodes the complete pictures in buffer[0, length) and moves the rest to the front.
         * Returns the length of the rest.
         */
        private int cutPictures(byte[] buffer, int length) {
            int pos = 0;
            int lastStart = -1;
            int lastEnd = -1;
            while (true) {
                int start = findStart(buffer, pos, length);
                if (start < 0) {
                    // Keep the last byte: it may be the first half of the next FF D8.
                    pos = Math.max(pos, length - 1);
                    break;
                }
                int end = findEnd(buffer, start, length);
                if (end == INCOMPLETE) {
                    pos = start;
                    break;
                }
                if (end == MALFORMED) {
                    pos = start + 2;
                    continue;
                }
                if (mRealtime) {
                    lastStart = start;
                    lastEnd = end;
                } else {
                    decode(buffer, start, end - start);
                }
                pos = end;
            }
            if (lastStart >= 0) {
                decode(buffer, lastStart, lastEnd - lastStart);
            }
            int rest = length - pos;
            System.arraycopy(buffer, pos, buffer, 0, rest);
            return rest;
        }

        private void decode(byte[] buffer, int offset, int length) {
            Bitmap picture = BitmapFactory.decodeByteArray(buffer, offset, length);
            if (picture != null && running()) {
                onPicture(picture);
            }
        }
    }

    private static final int INCOMPLETE = -1;
    private static final int MALFORMED = -2;

    /** Index of the next SOI marker FF D8 from pos, or -1. */
    private static int findStart(byte[] b, int pos, int length) {
        for (int i = pos; i + 1 < length; i++) {
            if (b[i] == (byte) 0xFF && b[i + 1] == (byte) 0xD8) {
                return i;
            }
        }
        return -1;
    }

    /**
     * End (exclusive, after FF D9) of the JPEG picture starting at start, walking its marker
     * segments and skipping the entropy-coded data after each SOS; {@link #INCOMPLETE} when more
     * bytes are needed, {@link #MALFORMED} when this is no JPEG picture.
     */
    private static int findEnd(byte[] b, int start, int length) {
        int i = start + 2;
        while (true) {
            if (i + 1 >= length) {
                return INCOMPLETE;
            }
            if (b[i] != (byte) 0xFF) {
                return MALFORMED;
            }
            int marker = b[i + 1] & 0xFF;
            if (marker == 0xFF) {
                i++;
                continue;
            }
            if (marker == 0xD9) {
                return i + 2;
            }
            if (marker == 0xD8 || marker == 0x00) {
                return MALFORMED;
            }
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                i += 2;
                continue;
            }
            if (i + 3 >= length) {
                return INCOMPLETE;
            }
            int segment = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
            if (segment < 2) {
                return MALFORMED;
            }
            i += 2 + segment;
            if (marker == 0xDA) {
                // Entropy-coded data: FF 00 is a stuffed byte, FF D0..D7 a restart marker;
                // any other FF xx is the next marker.
                while (true) {
                    if (i + 1 >= length) {
                        return INCOMPLETE;
                    }
                    if (b[i] == (byte) 0xFF) {
                        int m = b[i + 1] & 0xFF;
                        if (m == 0x00 || (m >= 0xD0 && m <= 0xD7)) {
                            i += 2;
                            continue;
                        }
                        if (m == 0xFF) {
                            i++;
                            continue;
                        }
                        break;
                    }
                    i++;
                }
            }
        }
    }

    /** The view the picture is drawn on; it fills the player. */
    private final class RenderView extends View implements IRenderView {
        RenderView(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mInBackground) {
                return;
            }
            Bitmap frame = currentFrame();
            if (frame != null && !frame.isRecycled() && getWidth() > 0 && getHeight() > 0) {
                drawPicture(canvas, getWidth(), getHeight(), frame, mPaint);
            }
        }
    }
}
