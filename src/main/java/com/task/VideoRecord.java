package com.task;

import android.os.Handler;
import android.os.Looper;

import com.cysania.bean.DeviceSettingInfo;
import com.cysania.rxdrone.MainApplication;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the live stream's frames into an AVI file (RIFF, the frames stored as they come):
 * JPEG frames as Motion-JPEG ("MJPG"), H.264 Annex-B frames as "H264" (starting at the first key
 * frame). Audio frames are kept as 16-bit mono PCM at the camera's sample rate, unless music is
 * to be added afterwards. The frame rate in the header is measured from the frames' arrival.
 * <p>
 * The file is <code>REC_&lt;millis&gt;.avi</code> in the app's record folder
 * ({@link AppUtils#getRootPath()} + {@link AppUtils#getSettingPath()}). Listener calls arrive on
 * the main looper.
 */
public class VideoRecord {
    private static final String TAG = "VideoRecord";
    /** Offset of the 'movi' list; the headers before it are padded with a JUNK chunk. */
    private static final int MOVI_OFFSET = 1024;
    private static final int AVIF_HASINDEX = 0x10;
    private static final int AVIIF_KEYFRAME = 0x10;
    /** {@link AppUtils#checkFrameType} of an H.264 key frame. */
    private static final int KEY_FRAME = 41377;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnRecordStateListener mListener;
    private boolean addMusic;
    private int width = 1280;
    private int height = 720;

    private RandomAccessFile mFile;
    private String mPath;
    /** "MJPG" or "H264", fixed by the first video frame. */
    private String videoCodec;
    private int sampleRate;
    private final ByteArrayOutputStream mIndex = new ByteArrayOutputStream();
    /** Bytes written into the 'movi' list after its fourcc. */
    private long moviBytes;
    private int videoFrames;
    private long audioBytes;
    private int maxChunk;
    private long firstFrameTime;
    private long lastFrameTime;

    /** True when music will be put on the video later: the stream's own sound is left out. */
    public void setAddMusic(boolean addMusic) {
        this.addMusic = addMusic;
    }

    public void setResolution(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Opens a new file; the listener gets onPrepared, or onError if the file cannot be made.
     */
    public synchronized void prepare(OnRecordStateListener listener) {
        mListener = listener;
        if (mFile != null) {
            post(0, null);
            return;
        }
        File dir = new File(AppUtils.getRootPath() + AppUtils.getSettingPath());
        if (!dir.exists() && !dir.mkdirs()) {
            post(2, "Cannot create " + dir.getPath());
            return;
        }
        File file = new File(dir, "REC_" + System.currentTimeMillis() + ".avi");
        try {
            mFile = new RandomAccessFile(file, "rw");
            mFile.setLength(0);
            mFile.write(new byte[MOVI_OFFSET + 12]);
        } catch (IOException e) {
            closeFile();
            post(2, "Cannot open " + file.getPath() + ": " + e.getMessage());
            return;
        }
        mPath = file.getAbsolutePath();
        videoCodec = null;
        mIndex.reset();
        moviBytes = 0;
        videoFrames = 0;
        audioBytes = 0;
        maxChunk = 0;
        firstFrameTime = 0;
        lastFrameTime = 0;
        DeviceSettingInfo info = MainApplication.getApplication().getDeviceSettingInfo();
        sampleRate = info.getCameraType() == 2 ? info.getRearSampleRate() : info.getFrontSampleRate();
        post(0, null);
    }

    /**
     * Appends one frame. The kind is told by its bytes: JPEG (FF D8), H.264 (a 00 00 01 start
     * code) or else audio; {@code type} is the stream's frame type and is not needed for that.
     *
     * @return false if the recorder is not open or the write failed
     */
    public synchronized boolean write(int type, byte[] data) {
        if (mFile == null || data == null || data.length == 0) {
            return false;
        }
        try {
            if (isJpeg(data) || isH264(data)) {
                String codec = isJpeg(data) ? "MJPG" : "H264";
                boolean key = "MJPG".equals(codec) || AppUtils.checkFrameType(data) == KEY_FRAME;
                if (videoCodec == null) {
                    if (!key) {
                        // an H.264 file has to start with a key frame
                        return true;
                    }
                    videoCodec = codec;
                } else if (!videoCodec.equals(codec)) {
                    Dbug.w(TAG, "frame of another codec dropped");
                    return false;
                }
                long now = System.currentTimeMillis();
                if (videoFrames == 0) {
                    firstFrameTime = now;
                }
                lastFrameTime = now;
                writeChunk("00dc", data, key);
                videoFrames++;
            } else {
                if (addMusic || videoCodec == null) {
                    return true;
                }
                writeChunk("01wb", data, true);
                audioBytes += data.length;
            }
            return true;
        } catch (IOException e) {
            Dbug.e(TAG, "write: " + e.getMessage());
            return false;
        }
    }

    /**
     * Finishes the file: index and headers. The listener gets onStop(path), or onError when no
     * video frame was recorded (the empty file is removed).
     */
    public synchronized void close() {
        if (mFile == null) {
            return;
        }
        String path = mPath;
        if (videoFrames == 0) {
            closeFile();
            new File(path).delete();
            post(2, "No video frame was recorded");
            return;
        }
        try {
            byte[] index = mIndex.toByteArray();
            mFile.seek(MOVI_OFFSET + 12 + moviBytes);
            mFile.write(fourcc("idx1"));
            mFile.write(le32(index.length));
            mFile.write(index);
            long fileEnd = mFile.getFilePointer();
            mFile.seek(0);
            mFile.write(buildHeaders(fileEnd));
            closeFile();
            post(1, path);
        } catch (IOException e) {
            closeFile();
            post(2, "Cannot finish " + path + ": " + e.getMessage());
        }
    }

    private void writeChunk(String id, byte[] data, boolean key) throws IOException {
        long offset = 4 + moviBytes; // from the 'movi' fourcc to the chunk
        mFile.seek(MOVI_OFFSET + 12 + moviBytes);
        mFile.write(fourcc(id));
        mFile.write(le32(data.length));
        mFile.write(data);
        int written = 8 + data.length;
        if ((data.length & 1) != 0) {
            mFile.write(0);
            written++;
        }
        moviBytes += written;
        maxChunk = Math.max(maxChunk, data.length);
        mIndex.write(fourcc(id));
        mIndex.write(le32(key ? AVIIF_KEYFRAME : 0));
        mIndex.write(le32((int) offset));
        mIndex.write(le32(data.length));
    }

    /** RIFF header, 'hdrl' list, JUNK up to the 'movi' list, and the 'movi' list header. */
    private byte[] buildHeaders(long fileEnd) {
        int usPerFrame = 1000000 / 30;
        if (videoFrames > 1 && lastFrameTime > firstFrameTime) {
            usPerFrame = (int) ((lastFrameTime - firstFrameTime) * 1000L / (videoFrames - 1));
        }
        boolean hasAudio = audioBytes > 0;

        ByteBuffer strlV = le(12 + 64 + 48);
        strlV.put(fourcc("LIST")).putInt(4 + 64 + 48).put(fourcc("strl"));
        strlV.put(fourcc("strh")).putInt(56);
        strlV.put(fourcc("vids")).put(fourcc(videoCodec)).putInt(0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(usPerFrame).putInt(1000000).putInt(0).putInt(videoFrames)
                .putInt(maxChunk).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        strlV.put(fourcc("strf")).putInt(40);
        strlV.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                .put(fourcc(videoCodec)).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);

        ByteBuffer strlA = le(hasAudio ? 12 + 64 + 26 : 0);
        if (hasAudio) {
            int blockAlign = 2;
            strlA.put(fourcc("LIST")).putInt(4 + 64 + 26).put(fourcc("strl"));
            strlA.put(fourcc("strh")).putInt(56);
            strlA.put(fourcc("auds")).putInt(0).putInt(0).putShort((short) 0).putShort((short) 0)
                    .putInt(0).putInt(blockAlign).putInt(sampleRate * blockAlign).putInt(0)
                    .putInt((int) (audioBytes / blockAlign)).putInt(maxChunk).putInt(-1).putInt(blockAlign)
                    .putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
            strlA.put(fourcc("strf")).putInt(18);
            strlA.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * blockAlign)
                    .putShort((short) blockAlign).putShort((short) 16).putShort((short) 0);
        }

        int hdrlSize = 4 + 64 + strlV.capacity() + strlA.capacity();
        ByteBuffer head = le(MOVI_OFFSET + 12);
        head.put(fourcc("RIFF")).putInt((int) (fileEnd - 8)).put(fourcc("AVI "));
        head.put(fourcc("LIST")).putInt(hdrlSize).put(fourcc("hdrl"));
        head.put(fourcc("avih")).putInt(56);
        head.putInt(usPerFrame).putInt(0).putInt(0).putInt(AVIF_HASINDEX).putInt(videoFrames).putInt(0)
                .putInt(hasAudio ? 2 : 1).putInt(maxChunk).putInt(width).putInt(height)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        head.put(strlV.array()).put(strlA.array());
        int junk = MOVI_OFFSET - head.position() - 8;
        head.put(fourcc("JUNK")).putInt(junk);
        head.position(MOVI_OFFSET);
        head.put(fourcc("LIST")).putInt((int) (4 + moviBytes)).put(fourcc("movi"));
        return head.array();
    }

    private void post(final int what, final String text) {
        final OnRecordStateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onPrepared();
                } else if (what == 1) {
                    listener.onStop(text);
                } else {
                    listener.onError(text);
                }
            }
        });
    }

    private void closeFile() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignored) {
            }
            mFile = null;
        }
    }

    private static boolean isJpeg(byte[] d) {
        return d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8;
    }

    private static boolean isH264(byte[] d) {
        return d.length > 4 && d[0] == 0 && d[1] == 0
                && (d[2] == 1 || (d[2] == 0 && d[3] == 1));
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String s) {
        return new byte[]{(byte) s.charAt(0), (byte) s.charAt(1), (byte) s.charAt(2), (byte) s.charAt(3)};
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
