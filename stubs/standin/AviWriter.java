package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the drone stand-in: writes the camera module's recordings as Motion-JPEG AVI files
 * (RIFF "AVI ", one video stream "MJPG", the JPEG frames as "00dc" chunks, an "idx1" index at the
 * end). The header is written again with the frame count when the file is closed.
 */
class AviWriter {
    /** Bytes up to and including the "movi" fourcc. */
    private static final int HEADER = 224;

    final int width;
    final int height;
    private final int fps;
    private final RandomAccessFile file;
    private final ByteArrayOutputStream index = new ByteArrayOutputStream();
    private int frames;
    private int maxFrame;
    /** Size of the "movi" list: its fourcc plus the chunks. */
    private long moviSize = 4;

    AviWriter(File f, int width, int height, int fps) throws IOException {
        this.width = width;
        this.height = height;
        this.fps = fps;
        file = new RandomAccessFile(f, "rw");
        file.setLength(0);
        file.write(header(0));
    }

    void add(byte[] jpeg) throws IOException {
        int padded = jpeg.length + (jpeg.length & 1);
        ByteBuffer chunk = le(8 + padded);
        chunk.put(fourcc("00dc")).putInt(jpeg.length).put(jpeg);
        file.write(chunk.array());
        ByteBuffer entry = le(16);
        entry.put(fourcc("00dc")).putInt(0x10).putInt((int) moviSize).putInt(jpeg.length);
        index.write(entry.array());
        moviSize += 8 + padded;
        frames++;
        maxFrame = Math.max(maxFrame, jpeg.length);
    }

    void close() throws IOException {
        ByteBuffer idx = le(8);
        idx.put(fourcc("idx1")).putInt(index.size());
        file.write(idx.array());
        file.write(index.toByteArray());
        long length = file.length();
        file.seek(0);
        file.write(header(length - 8));
        file.close();
    }

    private byte[] header(long riffSize) {
        ByteBuffer b = le(HEADER);
        b.put(fourcc("RIFF")).putInt((int) riffSize).put(fourcc("AVI "));
        b.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
        b.put(fourcc("avih")).putInt(56);
        b.putInt(1000000 / fps).putInt(maxFrame * fps).putInt(0).putInt(0x10) // AVIF_HASINDEX
                .putInt(frames).putInt(0).putInt(1).putInt(maxFrame)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
        b.put(fourcc("strh")).putInt(56);
        b.put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putInt(0).putInt(0)
                .putInt(1).putInt(fps).putInt(0).putInt(frames).putInt(maxFrame).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        b.put(fourcc("strf")).putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                .put(fourcc("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt((int) moviSize).put(fourcc("movi"));
        return b.array();
    }

    /** Length in seconds of an AVI file, from its main header; 0 for any other file. */
    static int duration(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] head = new byte[52];
            in.readFully(head);
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            if (!"RIFF".equals(text(head, 0)) || !"AVI ".equals(text(head, 8))) {
                return 0;
            }
            long microsPerFrame = b.getInt(32) & 0xFFFFFFFFL;
            long count = b.getInt(48) & 0xFFFFFFFFL;
            return (int) Math.round(count * microsPerFrame / 1e6);
        } catch (IOException e) {
            return 0;
        }
    }

    private static String text(byte[] b, int at) {
        return new String(b, at, 4, StandardCharsets.US_ASCII);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
