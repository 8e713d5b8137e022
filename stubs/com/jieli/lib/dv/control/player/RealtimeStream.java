/*
 * Stand-in for the camera module's stream SDK (no artifact is served): receives the device's
 * real-time video/audio and hands whole frames to OnRealTimeListener.
 *
 * Transport (netMode of the constructor):
 *   0 = TCP: create(port, ip) connects to ip:port; create(port) listens on port and takes one
 *       connection.
 *   1 = UDP: create(port[, ip]) binds local UDP port; with an ip only its datagrams are taken.
 *
 * Framing, the same on both: packets of a 28-byte big-endian header plus payload. Over UDP
 * one packet per datagram; over TCP packets follow each other.
 *   0-1   magic 0x52 0x54 ("RT")
 *   2     kind: 1 video, 2 audio
 *   3     type (frame/codec type, passed on as onVideo/onAudio "type")
 *   4     channel
 *   5-7   0
 *   8-11  seq (u32, frame number)
 *   12-15 timestamp (u32, ms)
 *   16-19 frame length (u32, whole frame, at most 8 MiB)
 *   20-23 offset of this fragment in the frame (u32)
 *   24-27 fragment length (u32), then that many payload bytes
 * A frame is delivered when its fragments have arrived in order (offset 0 starts it; a gap or
 * a new seq drops the partial frame). A small frame is one packet with offset 0.
 * With useDeviceTimestamp(false) the timestamp given on is ms since create().
 *
 * onVideo/onAudio run on the receive thread; onStateChanged/onError on the main looper. States: 1 = opened (receiving), 5 = stream ended
 * (peer closed, error or close()). Errors: 0 = socket error (open/connect/read failed, or a
 * TCP packet without the magic), 1 = no data within the setSoTimeout time (receiving goes on).
 * configure() records the separate video/audio port pairs of the device; this framing carries
 * both media on the one create() port, so they are not used. setResolution/setFrameRate/
 * setSampleRate record the stream's parameters (they do not change the received frames).
 *
 * Local player: as the SDK hands its frames to the app's player, while receiving every whole
 * video frame is also written, as it came, to each connection on local TCP 127.0.0.1:6789 and
 * 127.0.0.1:6880 (PLAYER_PORTS, the addresses the screens' IjkVideoViews play); JPEG frames so
 * make an MJPEG stream. A port another stream holds is left to it.
 */
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealtimeStream {
    public static final int STATE_OPENED = 1;
    public static final int STATE_ENDED = 5;
    public static final int ERROR_SOCKET = 0;
    public static final int ERROR_TIMEOUT = 1;

    private static final int HEADER = 28;
    private static final int MAX_FRAME = 8 * 1024 * 1024;
    private static final int KIND_VIDEO = 1;
    private static final int KIND_AUDIO = 2;
    private static final int[] PLAYER_PORTS = {6789, 6880};

    private final int netMode;
    private final List<OnRealTimeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int soTimeout;
    private volatile boolean deviceTimestamp = true;
    private volatile Receiver receiver;
    private int[] videoPorts;
    private int[] audioPorts;
    private int width;
    private int height;
    private int frameRate;
    private int sampleRate;

    public RealtimeStream(int netMode) {
        this.netMode = netMode;
    }

    public void create(int port) {
        create(port, null);
    }

    /** Starts receiving on a new thread; does nothing while already receiving. */
    public synchronized void create(int port, String ip) {
        if (isReceiving()) {
            return;
        }
        receiver = new Receiver(port, ip);
        receiver.servePlayers();
        receiver.start();
    }

    public boolean isReceiving() {
        Receiver r = receiver;
        return r != null && !r.stopped;
    }

    /** Read timeout in ms (0 = none); applies to an open stream as well. */
    public void setSoTimeout(int timeout) {
        soTimeout = timeout;
        Receiver r = receiver;
        if (r != null) {
            r.applyTimeout();
        }
    }

    public void useDeviceTimestamp(boolean use) {
        deviceTimestamp = use;
    }

    public synchronized void configure(int[] videoPorts, int[] audioPorts) {
        this.videoPorts = videoPorts;
        this.audioPorts = audioPorts;
    }

    public synchronized void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void registerStreamListener(OnRealTimeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterStreamListener(OnRealTimeListener listener) {
        listeners.remove(listener);
    }

    /** Stops receiving; create() may be called again. */
    public synchronized void close() {
        Receiver r = receiver;
        receiver = null;
        if (r != null) {
            r.shutdown();
        }
    }

    /** Stops receiving and forgets the listeners. */
    public void release() {
        close();
        listeners.clear();
    }

    private void notifyState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRealTimeListener l : listeners) {
                    l.onStateChanged(state);
                }
            }
        });
    }

    private void notifyError(final int what, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRealTimeListener l : listeners) {
                    l.onError(what, msg);
                }
            }
        });
    }

    /** Socket owner and reassembly of one stream. */
    private class Receiver extends Thread {
        private final int port;
        private final String ip;
        volatile boolean stopped;
        private volatile ServerSocket server;
        private volatile Socket socket;
        private volatile DatagramSocket datagram;
        private final Frame video = new Frame();
        private final Frame audio = new Frame();
        private long startTime;
        private final List<ServerSocket> playerServers = new CopyOnWriteArrayList<>();
        private final List<Socket> players = new CopyOnWriteArrayList<>();

        Receiver(int port, String ip) {
            super("RealtimeStream-" + port);
            setDaemon(true);
            this.port = port;
            this.ip = ip;
        }

        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            try {
                if (netMode == 1) {
                    receiveUdp();
                } else {
                    receiveTcp();
                }
            } catch (IOException e) {
                if (!stopped) {
                    notifyError(ERROR_SOCKET, String.valueOf(e.getMessage()));
                }
            } finally {
                closeSockets();
                stopped = true;
                notifyState(STATE_ENDED);
            }
        }

        /** Listens on the player ports; each connection then gets the video frames. */
        void servePlayers() {
            for (int p : PLAYER_PORTS) {
                try {
                    final ServerSocket ss = new ServerSocket();
                    ss.setReuseAddress(true);
                    ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), p));
                    playerServers.add(ss);
                    Thread t = new Thread(() -> {
                        try {
                            while (!stopped) {
                                players.add(ss.accept());
                            }
                        } catch (IOException ignored) {
                        }
                    }, "RealtimeStream-player-" + p);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }

        private void receiveUdp() throws IOException {
            DatagramSocket ds = new DatagramSocket(null);
            ds.setReuseAddress(true);
            datagram = ds;
            if (stopped) {
                return;
            }
            ds.bind(new InetSocketAddress(port));
            applyTimeout();
            InetAddress from = ip == null || ip.isEmpty() ? null : InetAddress.getByName(ip);
            notifyState(STATE_OPENED);
            byte[] buf = new byte[65536];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            while (!stopped) {
                packet.setLength(buf.length);
                try {
                    ds.receive(packet);
                } catch (SocketTimeoutException e) {
                    notifyError(ERROR_TIMEOUT, "No stream data within " + soTimeout + " ms");
                    continue;
                }
                if (from != null && !from.equals(packet.getAddress())) {
                    continue;
                }
                int len = packet.getLength();
                if (len < HEADER || buf[0] != 0x52 || buf[1] != 0x54) {
                    continue;
                }
                int fragLen = readInt(buf, 24);
                if (fragLen < 0 || fragLen > len - HEADER) {
                    continue;
                }
                accept(buf, buf, HEADER, fragLen);
            }
        }

        private void receiveTcp() throws IOException {
            Socket s;
            if (ip == null || ip.isEmpty()) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                server = ss;
                if (stopped) {
                    return;
                }
                ss.bind(new InetSocketAddress(port));
                s = ss.accept();
                server = null;
                ss.close();
            } else {
                s = new Socket();
                socket = s;
                if (stopped) {
                    return;
                }
                s.connect(new InetSocketAddress(ip, port), 5000);
            }
            socket = s;
            if (stopped) {
                return;
            }
            applyTimeout();
            notifyState(STATE_OPENED);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[HEADER];
            byte[] payload = new byte[0];
            while (!stopped) {
                try {
                    in.readFully(header);
                } catch (SocketTimeoutException e) {
                    notifyError(ERROR_TIMEOUT, "No stream data within " + soTimeout + " ms");
                    continue;
                } catch (EOFException e) {
                    return;
                }
                if (header[0] != 0x52 || header[1] != 0x54) {
                    throw new IOException("Stream packet without magic");
                }
                int fragLen = readInt(header, 24);
                if (fragLen < 0 || fragLen > MAX_FRAME) {
                    throw new IOException("Bad fragment length " + fragLen);
                }
                if (payload.length < fragLen) {
                    payload = new byte[fragLen];
                }
                in.readFully(payload, 0, fragLen);
                accept(header, payload, 0, fragLen);
            }
        }

        /** Adds one fragment and delivers the frame once it is whole. */
        private void accept(byte[] header, byte[] data, int off, int fragLen) {
            int kind = header[2] & 0xFF;
            Frame f = kind == KIND_VIDEO ? video : kind == KIND_AUDIO ? audio : null;
            if (f == null) {
                return;
            }
            long seq = readInt(header, 8) & 0xFFFFFFFFL;
            long ts = readInt(header, 12) & 0xFFFFFFFFL;
            int total = readInt(header, 16);
            int offset = readInt(header, 20);
            if (total <= 0 || total > MAX_FRAME || offset < 0 || fragLen > total - offset) {
                f.data = null;
                return;
            }
            if (offset == 0) {
                f.data = new byte[total];
                f.seq = seq;
                f.received = 0;
            } else if (f.data == null || f.seq != seq || f.received != offset
                    || f.data.length != total) {
                f.data = null;
                return;
            }
            System.arraycopy(data, off, f.data, offset, fragLen);
            f.received += fragLen;
            if (f.received < total) {
                return;
            }
            byte[] frame = f.data;
            f.data = null;
            int type = header[3] & 0xFF;
            int channel = header[4] & 0xFF;
            long timestamp = deviceTimestamp ? ts : System.currentTimeMillis() - startTime;
            for (Socket p : players) {
                try {
                    if (kind == KIND_VIDEO) {
                        p.getOutputStream().write(frame);
                    }
                } catch (IOException e) {
                    players.remove(p);
                    closeQuietly(p);
                }
            }
            for (OnRealTimeListener l : listeners) {
                if (kind == KIND_VIDEO) {
                    l.onVideo(type, channel, frame, seq, timestamp);
                } else {
                    l.onAudio(type, channel, frame, seq, timestamp);
                }
            }
        }

        void applyTimeout() {
            try {
                if (datagram != null) {
                    datagram.setSoTimeout(soTimeout);
                }
                if (socket != null) {
                    socket.setSoTimeout(soTimeout);
                }
            } catch (IOException ignored) {
            }
        }

        void shutdown() {
            stopped = true;
            closeSockets();
        }

        private void closeSockets() {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
            if (datagram != null) {
                datagram.close();
            }
            for (Closeable c : playerServers) {
                closeQuietly(c);
            }
            for (Closeable c : players) {
                closeQuietly(c);
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static final class Frame {
        byte[] data;
        long seq;
        int received;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
