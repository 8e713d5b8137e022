/*
 * Decodes H.264 access units into I420 pictures. Callers push encoded frames through addFrame into
 * a bounded queue. initDecoder builds and configures a MediaCodec, and startMediaCodec starts it
 * together with a thread running decodeLoop. That loop takes one queued frame at a time, hands it
 * to the codec and drains every ready output picture through toI420 to the callback. toI420 reads
 * the codec's Image when there is one, otherwise the raw output buffer using the output format's
 * stride, slice height and colour format. stopDecode ends the thread and releases the codec, so
 * initDecoder must run again before the next start.
 */
package com.cysania.widget;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * H.264 decoder on {@link MediaCodec}. Frames (Annex-B access units, key frame first) are queued
 * with {@link #addFrame}; after {@link #startMediaCodec()} a thread feeds them to the codec and
 * hands every decoded picture to {@link AvcEncoder.H264CallBack#onFrame(byte[])} as I420
 * (Y plane, then U, then V) of exactly the size given to {@link #initDecoder}, cropped or padded.
 * When the codec cannot be created or fails, {@link AvcEncoder.H264CallBack#onFailed()} is called.
 */
public class AvcDecoder {
    private static final String MIME = "video/avc";
    /**
     * Wait for a free input buffer, in microseconds; if none frees up within 10 ms, the frame just
     * polled is dropped.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Queue capacity; once 60 frames wait, addFrame evicts the oldest instead of blocking.
     */
    private static final int MAX_FRAMES = 60;

    private final LinkedBlockingQueue<byte[]> mFrames = new LinkedBlockingQueue<>(MAX_FRAMES);
    private AvcEncoder.H264CallBack mCallBack;
    private int mWidth;
    private int mHeight;
    private MediaCodec mCodec;
    private Thread mThread;
    /**
     * Read on every pass of decodeLoop; volatile so that stopDecode clearing it is seen without a
     * lock.
     */
    private volatile boolean mRunning;

    public AvcDecoder(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** True once a callback is set. */
    public boolean checkCallback() {
        return mCallBack != null;
    }

    public void setH264CallBack(AvcEncoder.H264CallBack callBack) {
        mCallBack = callBack;
    }

    /** Creates and configures the codec for pictures of this size (an older one is released). */
    public synchronized void initDecoder(int width, int height) {
        // Releases any codec and thread from an earlier call and empties the queue, so a decoder
        // holds at most one codec.
        stopDecode();
        mWidth = width;
        mHeight = height;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            // Flexible YUV lets the codec pick its output layout; toI420 handles Image-based,
            // planar and semi-planar output.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mCodec = MediaCodec.createDecoderByType(MIME);
            mCodec.configure(format, null, null, 0);
        } catch (Exception e) {
            // After a failure mCodec is null, so a later startMediaCodec reports onFailed instead
            // of starting.
            releaseCodec();
            fail();
        }
    }

    /** Queues one frame; when the queue is full the oldest waiting frame is dropped. */
    public void addFrame(byte[] frame) throws InterruptedException {
        if (frame == null) {
            return;
        }
        // offer fails only when the queue is full; each failure discards the head (oldest) frame
        // and retries, so the newest frame is kept.
        while (!mFrames.offer(frame)) {
            mFrames.poll();
        }
    }

    /** Starts the codec and the decoding thread. */
    public synchronized void startMediaCodec() {
        // A second call while running does nothing; after stopDecode mCodec is null, so
        // initDecoder has to come first.
        if (mRunning) {
            return;
        }
        if (mCodec == null) {
            fail();
            return;
        }
        try {
            mCodec.start();
        } catch (Exception e) {
            releaseCodec();
            fail();
            return;
        }
        // Set before the thread starts so decodeLoop's loop test is true on entry.
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        }, "AvcDecoder");
        mThread.start();
    }

    /** Drops the frames waiting to be decoded. */
    public void clearFrameList() {
        mFrames.clear();
    }

    /** Stops the thread and releases the codec; {@link #initDecoder} sets it up again. */
    public synchronized void stopDecode() {
        mRunning = false;
        Thread thread = mThread;
        mThread = null;
        // Not joined when stopDecode runs on the decoder thread itself, e.g. from a callback,
        // since joining itself would only wait out the timeout.
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                // Waits at most 500 ms for decodeLoop to leave; the codec is released afterwards
                // either way.
                thread.join(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        releaseCodec();
        mFrames.clear();
    }

    private void releaseCodec() {
        // The field is cleared first, so no later call stops or releases the same codec again;
        // failures of stop and release are swallowed.
        MediaCodec codec = mCodec;
        mCodec = null;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            try {
                codec.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void fail() {
        if (mCallBack != null) {
            mCallBack.onFailed();
        }
    }

    private void decodeLoop() {
        // Local copy: stopDecode clears mCodec, but this thread keeps its reference until it sees
        // mRunning false.
        MediaCodec codec = mCodec;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Presentation times are synthetic, 33333 µs per queued frame (about 30 fps), starting at
        // 0.
        long pts = 0;
        try {
            while (mRunning) {
                // Short poll so that output is drained about every 10 ms even while no input
                // arrives.
                byte[] frame = mFrames.poll(10, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer input = codec.getInputBuffer(index);
                        input.clear();
                        // A frame larger than the input buffer is cut to the buffer's capacity.
                        input.put(frame, 0, Math.min(frame.length, input.remaining()));
                        codec.queueInputBuffer(index, 0, input.position(), pts, 0);
                        pts += 33333;
                    }
                }
                // Zero timeout drains only what is ready; any negative code, such as
                // format-changed or try-again, ends the inner loop.
                int out = codec.dequeueOutputBuffer(info, 0);
                while (out >= 0 && mRunning) {
                    // Buffers without payload are released without a callback.
                    if (info.size > 0) {
                        byte[] i420 = toI420(codec, out, info);
                        if (i420 != null && mCallBack != null) {
                            mCallBack.onFrame(i420);
                        }
                    }
                    codec.releaseOutputBuffer(out, false);
                    out = codec.dequeueOutputBuffer(info, 0);
                }
            }
        } catch (InterruptedException e) {
            // stopDecode
        } catch (Exception e) {
            // An exception after stopDecode cleared mRunning, e.g. the codec released under this
            // thread, counts as a normal stop and not a failure.
            if (mRunning) {
                mRunning = false;
                fail();
            }
        }
    }

    /** The decoded picture as I420 of mWidth x mHeight. */
    private byte[] toI420(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        int w = mWidth;
        int h = mHeight;
        // I420 size is the w*h luma plane plus two quarter-size chroma planes, e.g. 640x480 gives
        // 307200 + 2*76800 = 460800 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        // Padding (when the picture is smaller) stays black.
        Arrays.fill(out, w * h, out.length, (byte) 128);
        Image image = codec.getOutputImage(index);
        if (image != null) {
            try {
                Image.Plane[] planes = image.getPlanes();
                // Only the overlap of picture and target is copied: a larger picture is cropped at
                // right and bottom, a smaller one leaves the rest of out at its fill values.
                int iw = Math.min(w, image.getWidth());
                int ih = Math.min(h, image.getHeight());
                copyPlane(planes[0].getBuffer(), planes[0].getRowStride(), planes[0].getPixelStride(), 0, iw, ih, out, 0, w);
                copyPlane(planes[1].getBuffer(), planes[1].getRowStride(), planes[1].getPixelStride(), 0, iw / 2, ih / 2, out, w * h, w / 2);
                copyPlane(planes[2].getBuffer(), planes[2].getRowStride(), planes[2].getPixelStride(), 0, iw / 2, ih / 2, out, w * h + (w / 2) * (h / 2), w / 2);
                return out;
            } finally {
                // Runs even if a copy throws, so the image is always closed before the buffer is
                // released.
                image.close();
            }
        }
        // No image access: read the buffer in the layout the output format names.
        ByteBuffer buffer = codec.getOutputBuffer(index);
        if (buffer == null) {
            return null;
        }
        MediaFormat format = codec.getOutputFormat();
        int fw = intOf(format, MediaFormat.KEY_WIDTH, w);
        int fh = intOf(format, MediaFormat.KEY_HEIGHT, h);
        // Stride and slice height never fall below width and height, and absent keys fall back to
        // them, e.g. 1280x720 with no stride gives stride 1280 and slice 720.
        int stride = Math.max(fw, intOf(format, MediaFormat.KEY_STRIDE, fw));
        int slice = Math.max(fh, intOf(format, MediaFormat.KEY_SLICE_HEIGHT, fh));
        // A missing colour format is read as planar I420.
        int color = intOf(format, MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        boolean semiPlanar = color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
        int base = info.offset;
        int iw = Math.min(w, fw);
        int ih = Math.min(h, fh);
        // Chroma begins after the whole luma slice, stride*slice bytes past the data offset,
        // padding rows included.
        int chroma = base + stride * slice;
        copyPlane(buffer, stride, 1, base, iw, ih, out, 0, w);
        if (semiPlanar) {
            // Semi-planar interleaves U and V: each read steps 2 bytes, U at chroma and V one byte
            // later, both with the luma row stride.
            copyPlane(buffer, stride, 2, chroma, iw / 2, ih / 2, out, w * h, w / 2);
            copyPlane(buffer, stride, 2, chroma + 1, iw / 2, ih / 2, out, w * h + (w / 2) * (h / 2), w / 2);
        } else {
            // Planar: U and V each span half stride by half slice, V right after U.
            int quarter = (stride / 2) * (slice / 2);
            copyPlane(buffer, stride / 2, 1, chroma, iw / 2, ih / 2, out, w * h, w / 2);
            copyPlane(buffer, stride / 2, 1, chroma + quarter, iw / 2, ih / 2, out, w * h + (w / 2) * (h / 2), w / 2);
        }
        return out;
    }

    private static int intOf(MediaFormat format, String key, int fallback) {
        // A null format or an absent key yields the fallback.
        return format != null && format.containsKey(key) ? format.getInteger(key) : fallback;
    }

    private static void copyPlane(ByteBuffer buffer, int rowStride, int pixelStride, int offset,
                                  int width, int height, byte[] out, int outOffset, int outStride) {
        for (int y = 0; y < height; y++) {
            int row = offset + y * rowStride;
            for (int x = 0; x < width; x++) {
                int at = row + x * pixelStride;
                // Absolute reads ignore the buffer position; indexes past the limit are skipped,
                // leaving those output bytes at their fill values.
                if (at < buffer.limit()) {
                    out[outOffset + y * outStride + x] = buffer.get(at);
                }
            }
        }
    }
}
