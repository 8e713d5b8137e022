package standin;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * Stand-in of the drone's flight controller (a device, not rebuilt): it listens on UDP port 3456 of
 * a loopback address of this machine (property rxdrone.drone.ip, default 127.0.0.2), decodes the
 * frames the app sends ("FH<" func lenLo lenHi payload xor, and the 0x99 firmware frames), keeps its
 * state from them (lock, take-off, land, return, hold, headless, calibration, sticks, gimbal,
 * waypoints, follow and surround targets) and answers the requests the app parses: version 0x64,
 * telemetry 0x65 worked out from that state, acknowledgements, and the firmware transfer replies.
 * The port is shared with the app's own wildcard socket through SO_REUSEADDR. The HD screen's raw
 * stick frames ("66 ... 99") are only kept (stickFrame).
 */
public class FlightController {
    public static final int PORT = 3456;
    /** Hardware type and software version this controller reports (0x64 and 0x99 0xFB replies). */
    public static final int HW_TYPE = 0x0102;
    public static final int SW_VERSION = 0x01020304;

    private final String address;
    private DatagramSocket socket;
    private Thread thread;
    private volatile boolean running;

    // state kept from what the app sends
    public volatile boolean armed;
    /** High nibble of the telemetry mode byte; on the ground it stays 3 (landing), as after a landing. */
    public static final int LANDED = 3;
    public volatile int mode = LANDED;
    public volatile boolean flying;
    public volatile boolean headless;
    public volatile int calibration;        // last calibration command (1 accel, 2 mag, 3 gyro, 4 ESC)
    public volatile int ch1 = 128, ch2 = 128, ch3 = 128, ch4 = 128;
    public volatile int gimbalPitch, gimbalTilt;
    public volatile int waypointCount;
    /** The uploaded waypoints: {lat·1e7, lon·1e7, height m, stand time s}. */
    public volatile int[][] waypoints = new int[0][];
    public volatile int holdMode;           // last 0x69 data
    public volatile int[] surround = new int[3]; // last 0x6E height m, radius m, speed m/s
    public volatile double targetLat, targetLon;
    public volatile int lastFunction = -1;
    /** The last raw stick frame of the HD boards ("66 ... 99", Protocol1/ProtocolOfQuanzhi), hex. */
    public volatile String stickFrame = "";
    public double homeLat = 22.5431234, homeLon = 113.9876543;
    public double lat = homeLat, lon = homeLon;
    public double height;                   // m
    public double yaw;                      // degrees
    public int battery = 100;
    private double drained;                 // % used since the last whole percent
    private long lastStep;
    private double speedH, speedV;
    private ByteArrayOutputStream firmware;
    private int firmwareSize;

    public FlightController() {
        this(System.getProperty("rxdrone.drone.ip", "127.0.0.2"));
    }

    public FlightController(String address) {
        this.address = address;
    }

    public synchronized void start() throws SocketException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, PORT));
        running = true;
        thread = new Thread(this::receive, "flight-controller-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), frame, 0, frame.length);
                byte[] reply = handle(frame);
                if (reply != null) {
                    send(reply, packet.getSocketAddress());
                }
            } catch (Exception e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void send(byte[] reply, SocketAddress to) throws java.io.IOException {
        socket.send(new DatagramPacket(reply, reply.length, to));
    }

    /** Decodes one frame, updates the state and returns the reply, or null when none is due. */
    public synchronized byte[] handle(byte[] f) {
        if (f.length >= 8 && f[0] == 0x46 && f[1] == 0x48 && f[2] == 0x3c) {
            int len = (f[4] & 0xff) | (f[5] & 0xff) << 8;
            if (len + 7 > f.length || xor(f, 3, len + 6) != f[len + 6]) {
                return null;
            }
            int func = f[3] & 0xff;
            lastFunction = func;
            int data = f[6] & 0xff;
            switch (func) {
                case 0x64:
                    return frame(0x64, le16(HW_TYPE), le16(0x0304), le16(0x0304), le16(HW_TYPE));
                case 0x65:
                    step();
                    return telemetry();
                case 0x66:
                    calibration = data;
                    int[] done = {0, 0x11, 0x22, 0x31, 0x40};
                    return frame(0x66, new byte[]{(byte) (data < done.length ? done[data] : 0x12)});
                case 0x67:
                    armed = data == 0;
                    if (!armed) {
                        flying = false;
                        mode = LANDED;
                    }
                    return frame(0x67, new byte[]{(byte) data});
                case 0x68:
                    command(data);
                    return frame(0x68, new byte[]{(byte) data});
                case 0x69:
                    holdMode = data;
                    mode = 1;
                    return frame(0x69, new byte[]{(byte) data});
                case 0x6A:
                    ch2 = f[6] & 0xff;
                    ch1 = f[7] & 0xff;
                    ch3 = f[8] & 0xff;
                    ch4 = f[9] & 0xff;
                    return null;
                case 0x6B:
                    gimbalPitch = s16(f, 6);
                    gimbalTilt = s16(f, 8);
                    return null;
                case 0x6C:
                    waypointCount = data;
                    int[][] points = new int[data][];
                    for (int i = 0; i < data && 17 + i * 10 <= len + 6; i++) {
                        int at = 7 + i * 10;
                        points[i] = new int[]{s32(f, at), s32(f, at + 4), f[at + 8] & 0xff, f[at + 9] & 0xff};
                    }
                    waypoints = points;
                    return frame(0x6C, new byte[]{1});
                case 0x6D:
                    targetLat = s32(f, 6) / 1e7;
                    targetLon = s32(f, 10) / 1e7;
                    mode = 6;
                    return null;
                case 0x6E:
                    surround = new int[]{f[6] & 0xff, f[7] & 0xff, f[8] & 0xff};
                    targetLat = s32(f, 9) / 1e7;
                    targetLon = s32(f, 13) / 1e7;
                    mode = 7;
                    return frame(0x6E, new byte[]{1});
                case 0x70:
                    return frame(0x70, new byte[]{(byte) waypointCount});
                case 0x71:
                    return frame(0x71, new byte[]{1});
                default:
                    return frame(func, new byte[]{(byte) data});
            }
        }
        if (f.length >= 8 && f[0] == 0x66 && f[f.length - 1] == (byte) 0x99) {
            stickFrame = String.format("%0" + 2 * f.length + "X", new java.math.BigInteger(1, f));
            return null;
        }
        if (f.length >= 8 && f[0] == (byte) 0x99) {
            return firmwareFrame(f);
        }
        return null;
    }

    private void command(int data) {
        switch (data) {
            case 0x01: // take-off
                if (armed) {
                    flying = true;
                    mode = 2;
                }
                break;
            case 0x02: // land
                mode = 3;
                break;
            case 0x04: // stop: motors off
                flying = false;
                armed = false;
                mode = LANDED;
                height = 0;
                break;
            case 0x08: // return home
                mode = 4;
                break;
            case 0x10: // start the waypoint mission
                mode = 5;
                break;
            case 0x21:
                headless = true;
                break;
            case 0x20:
                headless = false;
                break;
            default:
                break;
        }
    }

    /** Advances the flight from the sticks and the mode since the last telemetry request. */
    private void step() {
        long now = java.time.Clock.systemUTC().millis(); // real time: Robolectric fakes System.currentTimeMillis
        double dt = lastStep == 0 ? 0 : Math.min(1.0, (now - lastStep) / 1000.0);
        lastStep = now;
        speedV = 0;
        speedH = 0;
        if (!flying) {
            return;
        }
        if (mode == 2) {
            speedV = 1.0;
            if (height >= 1.2) {
                mode = 1;
            }
        } else if (mode == 3 || (mode == 4 && distance() < 1)) {
            speedV = -1.0;
            if (height <= 0) {
                flying = false;
                armed = false;
                mode = LANDED;
            }
        } else {
            speedV = (ch3 - 128) / 128.0 * 2;
        }
        height = Math.max(0, height + speedV * dt);
        yaw = ((yaw + (ch1 - 128) / 128.0 * 45 * dt) % 360 + 360) % 360;
        double forward = (ch2 - 128) / 128.0 * 5, side = (ch4 - 128) / 128.0 * 5;
        if (mode == 4) {
            lat += Math.signum(homeLat - lat) * Math.min(Math.abs(homeLat - lat), 5 * dt / 111320);
            lon += Math.signum(homeLon - lon) * Math.min(Math.abs(homeLon - lon), 5 * dt / 111320);
            speedH = 5;
        } else {
            double rad = Math.toRadians(yaw);
            lat += (forward * Math.cos(rad) - side * Math.sin(rad)) * dt / 111320;
            lon += (forward * Math.sin(rad) + side * Math.cos(rad)) * dt / (111320 * Math.cos(Math.toRadians(lat)));
            speedH = Math.hypot(forward, side);
        }
        drained += dt / 30;                 // 1 % per 30 s of flight
        battery = Math.max(0, battery - (int) drained);
        drained -= (int) drained;
    }

    private double distance() {
        double dLat = (lat - homeLat) * 111320, dLon = (lon - homeLon) * 111320 * Math.cos(Math.toRadians(lat));
        return Math.hypot(dLat, dLon);
    }

    /** The 0x65 frame: attitude, mode, distance, speeds, height, satellites, status, position, battery. */
    public byte[] telemetry() {
        byte[] p = new byte[24];
        put16(p, 0, 0);
        put16(p, 2, 0);
        int heading = (int) Math.round((360 - yaw) % 360 * 10);
        put16(p, 4, heading > 1800 ? heading - 3600 : heading); // signed, -1800..1800
        p[6] = (byte) (mode << 4 | (flying ? 2 : armed ? 1 : 0));
        put16(p, 7, (int) Math.round(distance() * 10));
        p[9] = (byte) Math.round(speedV * 10);
        put16(p, 10, (int) Math.round(height * 10));
        p[12] = (byte) Math.round(speedH);
        p[13] = 12;
        p[14] = (byte) (0x80 | (headless ? 0x40 : 0) | 0x3E);
        put32(p, 15, (int) Math.round(lat * 1e7));
        put32(p, 19, (int) Math.round(lon * 1e7));
        p[23] = (byte) battery;
        return frame(0x65, p);
    }

    private byte[] firmwareFrame(byte[] f) {
        switch (f[1] & 0xff) {
            case 0xFB: // notify: report type and versions
                byte[] r = new byte[16];
                r[0] = (byte) 0x99;
                r[1] = (byte) 0xFB;
                r[2] = 10;
                byte[] type = le16(HW_TYPE);
                r[4] = type[0];
                r[5] = type[1];
                byte[] v = le32(SW_VERSION);
                System.arraycopy(v, 0, r, 6, 4);
                System.arraycopy(v, 0, r, 10, 4);
                r[14] = sum(r, 4, 14);
                r[15] = 0x55;
                return r;
            case 0xFC: // size: ask for packet 0
                firmwareSize = s32(f, 4);
                firmware = new ByteArrayOutputStream();
                return ask(0);
            case 0xFD: // packet: keep it, ask for the next or report done
                if (f.length < 1032 || sum(f, 4, 1030) != f[1030] || firmware == null) {
                    return null;
                }
                int index = (f[4] & 0xff) | (f[5] & 0xff) << 8;
                if (index * 1024 != firmware.size()) {
                    return ask(firmware.size() / 1024);
                }
                firmware.write(f, 6, Math.min(1024, firmwareSize - firmware.size()));
                if (firmware.size() >= firmwareSize) {
                    return new byte[]{(byte) 0x99, (byte) 0xFE, 0, 0, 0, 0x55};
                }
                return ask(index + 1);
            default:
                return null;
        }
    }

    private static byte[] ask(int index) {
        byte[] r = {(byte) 0x99, (byte) 0xFD, 2, 0, (byte) index, (byte) (index >> 8), 0, 0x55};
        r[6] = sum(r, 4, 6);
        return r;
    }

    static byte[] frame(int func, byte[]... parts) {
        int len = 0;
        for (byte[] part : parts) {
            len += part.length;
        }
        byte[] f = new byte[len + 7];
        f[0] = 0x46;
        f[1] = 0x48;
        f[2] = 0x3c;
        f[3] = (byte) func;
        f[4] = (byte) len;
        f[5] = (byte) (len >> 8);
        int at = 6;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, f, at, part.length);
            at += part.length;
        }
        f[len + 6] = xor(f, 3, len + 6);
        return f;
    }

    static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }

    static byte sum(byte[] b, int from, int to) {
        byte s = 0;
        for (int i = from; i < to; i++) {
            s += b[i];
        }
        return s;
    }

    private static byte[] le16(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static void put16(byte[] p, int at, int v) {
        System.arraycopy(le16(v), 0, p, at, 2);
    }

    private static void put32(byte[] p, int at, int v) {
        System.arraycopy(le32(v), 0, p, at, 4);
    }

    private static int s16(byte[] f, int at) {
        return (short) ((f[at] & 0xff) | (f[at + 1] & 0xff) << 8);
    }

    private static int s32(byte[] f, int at) {
        return (f[at] & 0xff) | (f[at + 1] & 0xff) << 8 | (f[at + 2] & 0xff) << 16 | (f[at + 3] & 0xff) << 24;
    }

    /** Address the stand-in listens on. */
    public InetAddress address() {
        return socket.getLocalAddress();
    }
}
