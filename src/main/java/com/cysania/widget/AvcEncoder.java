/*
 * Records pictures into an H.264 MP4 file. Callers add OpenCV Mats to MATQueue. StartThread
 * creates the folder and path, starts a MediaCodec encoder, opens a MediaMuxer and runs encodeLoop
 * on its own thread. encodeLoop turns each Mat into I420 with toI420, feeds it one or more times
 * through feed, and pulls encoded output with drain, which writes samples to the muxer and passes
 * every encoded buffer to onFrame. After StopThread clears mRunning, the loop empties the queue,
 * sends end of stream and waits for it, releases codec and muxer, then reports onSuccess with the
 * path, or deletes the file and reports onFailed.
 */
package com.cysania.widget;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.fh.hdutil.AppUtils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Local video recording: the pictures put into {@link #MATQueue} (RGBA or RGB Mats, scaled to
 * the video size when they differ) are encoded to H.264 by {@link MediaCodec} on a thread and
 * written into an MP4 file (REC_&lt;time&gt;.mp4 in the recording folder, external storage root +
 * {@link AppUtils#getSettingPath()}). Each encoded buffer also goes to
 * {@link H264CallBack#onFrame(byte[])}, {@link H264CallBack#onRate()} follows every picture so the
 * caller can measure the pace, and {@link #setDoubles()} / {@link #setThree()} make the next
 * picture count twice / three times to catch up. {@link #StopThread()} encodes what is still
 * queued, closes the file and reports it through {@link H264CallBack#onSuccess(String)}, or
 * {@link H264CallBack#onFailed()} when nothing could be recorded.
 */
public class AvcEncoder {
    private static final String MIME = "video/avc";
    /**
     * Wait per dequeue, in microseconds; feed and drain allow up to 300 such waits in a row, about
     * 3 s.
     */
    private static final long TIMEOUT_US = 10000;

    public interface H264CallBack {
        void onFrame(byte[] buffer);

        void onSuccess(String path);

        void onFailed();

        void onRate();
    }

    /**
     * Filled by callers and drained only by encodeLoop; every Mat polled from it is released by
     * the encoder.
     */
    public Queue<Mat> MATQueue = new LinkedBlockingQueue<>();

    private final int mWidth;
    private final int mHeight;
    private final int mFrameRate;
    private final int mBitrate;
    private H264CallBack mCallBack;

    private MediaCodec mCodec;
    private MediaMuxer mMuxer;
    private String mPath;
    /**
     * Muxer track, assigned once the codec reports its output format.
     */
    private int mTrack = -1;
    /**
     * Samples are written only after addTrack and start on the format-changed event; release stops
     * the muxer only when this is true.
     */
    private boolean mMuxerStarted;
    /**
     * Counts fed pictures, repeats included; feed derives the presentation time from it.
     */
    private long mFrameIndex;
    /**
     * Samples written to the muxer; zero at the end means the file is deleted and onFailed
     * reported.
     */
    private int mSamples;
    /**
     * Extra repeats of the next picture, 0 to 2; set by setDoubles and setThree, read and cleared
     * by encodeLoop.
     */
    private volatile int mExtraCopies;
    private volatile boolean mRunning;
    private Thread mThread;

    public AvcEncoder(int width, int height, int frameRate, int bitrate) {
        // The codec wants even sizes.
        mWidth = width & ~1;
        mHeight = height & ~1;
        // Non-positive rates fall back to 25 fps, which also keeps the pts division in feed from
        // dividing by zero.
        mFrameRate = frameRate > 0 ? frameRate : 25;
        mBitrate = bitrate;
    }

    public void setH264CallBack(H264CallBack callBack) {
        mCallBack = callBack;
    }

    /** Sets up codec and file and starts the encoding thread; false when that is not possible. */
    public synchronized boolean StartThread() {
        // Already recording: the running session continues.
        if (mRunning) {
            return true;
        }
        if (mThread != null) {
            // The previous recording is still being closed.
            try {
                // Waits up to 3 s for the old thread to drain and release; if it is still alive
                // the new recording is refused, as both would share the codec and muxer fields.
                mThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (mThread.isAlive()) {
                return false;
            }
            mThread = null;
        }
        // Per-recording state is reset before the new codec exists.
        mFrameIndex = 0;
        mSamples = 0;
        mExtraCopies = 0;
        mTrack = -1;
        mMuxerStarted = false;
        try {
            // The folder is the external storage root plus the setting path; recording fails when
            // it cannot be created.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppUtils.getSettingPath());
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // The millisecond time in the name keeps each recording's file distinct.
            mPath = new File(dir, "REC_" + System.currentTimeMillis() + ".mp4").getPath();
            MediaFormat format = MediaFormat.createVideoFormat(MIME, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            // One key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mCodec = MediaCodec.createEncoderByType(MIME);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The muxer gets no track yet; drain adds it when the codec reports its real output
            // format.
            mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mCodec.start();
        } catch (Exception e) {
            // On any failure, what was created is released and the file is deleted if a path was
            // chosen.
            release();
            new File(mPath == null ? "" : mPath).delete();
            return false;
        }
        // Set only once codec and muxer exist, so encodeLoop never starts without them.
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encodeLoop();
            }
        }, "AvcEncoder");
        mThread.start();
        return true;
    }

    /** Ends the recording: the queued pictures are still encoded, then the file is closed. */
    public void StopThread() {
        // Only clears the flag; the thread encodes the rest of the queue and reports the result
        // later, on the encoder thread.
        mRunning = false;
    }

    /** The next picture counts twice. */
    public void setDoubles() {
        // Never lowers a pending triple to a double.
        mExtraCopies = Math.max(mExtraCopies, 1);
    }

    /** The next picture counts three times. */
    public void setThree() {
        mExtraCopies = 2;
    }

    private void encodeLoop() {
        try {
            // Keeps going after StopThread until the queue is empty, so pictures queued before the
            // stop are still encoded.
            while (mRunning || !MATQueue.isEmpty()) {
                Mat mat = MATQueue.poll();
                if (mat == null) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] i420 = toI420(mat);
                mat.release();
                // Repeats take successive pts, e.g. at 25 fps with one extra copy, index 10 and 11
                // get 400000 and 440000 µs, stretching the timeline to catch up.
                int copies = 1 + mExtraCopies;
                // Cleared per picture, so a setter call affects only the next picture.
                mExtraCopies = 0;
                for (int i = 0; i < copies; i++) {
                    feed(i420, false);
                    drain(false);
                }
                // onRate comes once per source picture, not per repeat.
                if (mCallBack != null) {
                    mCallBack.onRate();
                }
            }
            // End of stream, then a drain that waits for it, so the last encoded frames reach the
            // muxer.
            feed(null, true);
            drain(true);
        } catch (Throwable t) {
            // E.g. a codec error or the OpenCV natives not loaded.
            mRunning = false;
        }
        // Success is judged by written samples, so a loop that failed after writing some still
        // reports onSuccess.
        boolean written = mSamples > 0;
        String path = mPath;
        // Stopping the muxer in release finalises the file before its path is reported.
        release();
        // Mats left in the queue are released to free their native memory.
        dropQueue();
        if (mCallBack != null) {
            if (written) {
                mCallBack.onSuccess(path);
            } else {
                new File(path).delete();
                mCallBack.onFailed();
            }
        }
    }

    /** One input buffer: the picture, or the end of the stream. */
    private void feed(byte[] i420, boolean end) {
        int index;
        int tries = 0;
        do {
            // While no input buffer is free, output is drained so the codec can make room; after
            // 300 failed waits the encode fails.
            index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                drain(false);
                if (++tries > 300) {
                    throw new IllegalStateException("encoder takes no input");
                }
            }
        } while (index < 0);
        // pts comes from the picture index, e.g. index 50 at 25 fps gives 2000000 µs; the
        // end-of-stream buffer takes the next index.
        long pts = mFrameIndex * 1000000L / mFrameRate;
        if (end) {
            mCodec.queueInputBuffer(index, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        // With an input Image, the planes are written by their layout and the full I420 size is
        // queued; otherwise the bytes go in as they are, cut to the buffer's capacity.
        Image image = mCodec.getInputImage(index);
        if (image != null) {
            writeImage(image, i420);
            mCodec.queueInputBuffer(index, 0, mWidth * mHeight * 3 / 2, pts, 0);
        } else {
            ByteBuffer input = mCodec.getInputBuffer(index);
            input.clear();
            input.put(i420, 0, Math.min(i420.length, input.remaining()));
            mCodec.queueInputBuffer(index, 0, input.position(), pts, 0);
        }
        mFrameIndex++;
    }

    /** Moves the encoded output into the file and to onFrame; at the end waits for EOS. */
    private void drain(boolean toEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            // After a format change or another negative code the loop dequeues again.
            int index = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Normally returns as soon as nothing is ready; with toEnd it keeps waiting, up to
                // 300 times, for end of stream.
                if (!toEnd || ++waits > 300) {
                    return;
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Happens before the first encoded frame; adding the track and starting the muxer
                // here lets later samples be written.
                mTrack = mMuxer.addTrack(mCodec.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer output = mCodec.getOutputBuffer(index);
            if (output != null && info.size > 0) {
                // Position and limit frame this buffer's data; the copy advances the position, so
                // it is reset before writeSampleData.
                output.position(info.offset);
                output.limit(info.offset + info.size);
                byte[] data = new byte[info.size];
                output.get(data);
                if (mCallBack != null) {
                    mCallBack.onFrame(data);
                }
                // Codec config data goes to onFrame but not into the muxer, which has it from the
                // format; frames before the muxer started are not written.
                if (mMuxerStarted && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    output.position(info.offset);
                    mMuxer.writeSampleData(mTrack, output, info);
                    mSamples++;
                }
            }
            mCodec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * Each field is cleared after use, so a second call does nothing.
     */
    private synchronized void release() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception ignored) {
            }
            try {
                mCodec.release();
            } catch (Exception ignored) {
            }
            mCodec = null;
        }
        if (mMuxer != null) {
            try {
                if (mMuxerStarted) {
                    // MediaMuxer.stop is only valid after start.
                    mMuxer.stop();
                }
            } catch (Exception ignored) {
            }
            try {
                mMuxer.release();
            } catch (Exception ignored) {
            }
            mMuxer = null;
        }
        mMuxerStarted = false;
    }

    /** RGBA / RGB picture to I420 (BT.601) of the video size. */
    private byte[] toI420(Mat mat) {
        Mat src = mat;
        // A different size is resized to the video size; the aspect ratio is not kept.
        if (mat.cols() != mWidth || mat.rows() != mHeight) {
            src = new Mat();
            Imgproc.resize(mat, src, new Size(mWidth, mHeight));
        }
        int channels = src.channels();
        byte[] pixels = new byte[mWidth * mHeight * channels];
        // Mats that are not 8-bit are converted to 8-bit with the same channel count before
        // reading.
        if (src.type() != CvType.CV_8UC(channels)) {
            Mat converted = new Mat();
            src.convertTo(converted, CvType.CV_8UC(channels));
            converted.get(0, 0, pixels);
            converted.release();
        } else {
            src.get(0, 0, pixels);
        }
        if (src != mat) {
            src.release();
        }
        int frame = mWidth * mHeight;
        byte[] out = new byte[frame * 3 / 2];
        int uBase = frame;
        // V follows U, each frame/4 bytes, e.g. 640x480 puts U at 307200 and V at 384000.
        int vBase = frame + frame / 4;
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                int p = (y * mWidth + x) * channels;
                int r = pixels[p] & 0xFF;
                // With one or two channels the missing components copy red, so a grey Mat gives r
                // = g = b.
                int g = channels > 1 ? pixels[p + 1] & 0xFF : r;
                int b = channels > 2 ? pixels[p + 2] & 0xFF : r;
                // Integer BT.601 limited-range luma, e.g. white 255,255,255 gives (220*255 + 128)
                // >> 8 = 219, plus 16 = 235.
                out[y * mWidth + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is sampled from the top-left pixel of each 2x2 block, not averaged.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int c = (y / 2) * (mWidth / 2) + x / 2;
                    out[uBase + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vBase + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private void dropQueue() {
        Mat mat;
        while ((mat = MATQueue.poll()) != null) {
            mat.release();
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Writes I420 into the codec's input image, whatever its plane layout. */
    private void writeImage(Image image, byte[] i420) {
        Image.Plane[] planes = image.getPlanes();
        int frame = mWidth * mHeight;
        // Planes 0, 1 and 2 are taken as Y, U and V; their row and pixel strides let the same I420
        // data fill planar or semi-planar inputs.
        writePlane(planes[0], i420, 0, mWidth, mHeight);
        writePlane(planes[1], i420, frame, mWidth / 2, mHeight / 2);
        writePlane(planes[2], i420, frame + frame / 4, mWidth / 2, mHeight / 2);
    }

    private static void writePlane(Image.Plane plane, byte[] src, int offset, int width, int height) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Absolute puts ignore the buffer position; indexes past the limit are skipped.
                int at = y * rowStride + x * pixelStride;
                if (at < buffer.limit()) {
                    buffer.put(at, src[offset + y * width + x]);
                }
            }
        }
    }
}
