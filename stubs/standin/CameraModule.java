package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in of the drone's camera module (a device, not rebuilt). On a loopback address of this
 * machine (property rxdrone.drone.ip, default 127.0.0.2) it serves the links of the app's SDK
 * stand-ins (com.jieli.*), in their wire formats:
 * <ul>
 * <li>TCP 3333, control (DeviceClient, CommandHub): one JSON command per line in,
 * {"topic","op","params"} (CommandHub: {"op","type","cmd","arg"}), one notification per line out,
 * {"topic","errno","params"} with string params. The same command lines as UDP datagrams on port
 * 3333 (UDPClientManager) are carried out without an answer.</li>
 * <li>TCP 2229, the live stream (RealtimeStream, net mode 0): while a stream is open, up to
 * {@link #FRAME_RATE} JPEG frames a second to every connection, each one 28-byte-header "RT"
 * packet (kind 1 video, type = format 0, channel 0, seq = frame number, timestamp = seq * 1000 /
 * FRAME_RATE ms). The frames show the frame number, the sticks of the last stick frame and, when
 * asked for, the date and time. A connection lasts until the app closes it.</li>
 * <li>TCP 2226, covers (VideoThumbnail): to the line {"topic":"MULTI_COVER_FIGURE","op":"GET"}
 * the covers of the files named by the last MULTI_COVER_FIGURE command, each u32 length + JSON
 * {"path","width","height"} + u32 length + JPEG (a photo's own bytes; for a video a frame showing
 * its name), then u32 0.</li>
 * <li>HTTP 8080, the SD card ({@link SdCard}).</li>
 * </ul>
 * Answers (to the sender; FILES_DELETE, VIDEO_FINISH of a cycle save and MULTI_COVER_FIGURE
 * status 1 go to every control connection):
 * <pre>
 * APP_ACCESS                         APP_ACCESS {net_mode 0, video_type 0, firmware_version},
 *                                    then SD_STATUS {online 1|0}
 * SD_STATUS, CTP_KEEP_ALIVE          the same topic ({online} / {})
 * OPEN_RT_STREAM, OPEN_FIX_RT_STREAM opens the stream at w x h (at most 1920 x 1080; photos
 *                                    and new recordings take that size too): {format 0, w, h}
 * CHG_FIX_RT_STREAM                  new size: {format 0, w, h}
 * CLOSE_RT_STREAM, CLOSE_FIX_RT_STREAM  PUT closes the stream: {status 1};
 *                                    GET: {status 1 when no such stream is open, else 0}
 * OPEN/CLOSE_PULL_RT_STREAM, BEHIND_MEDIA_FILES_LIST  errno 16 (no rear camera)
 * PHOTO_CTRL                         saves a JPEG into /DCIM/1: {desc = the file's list entry}
 * VIDEO_CTRL                         PUT status 1|0 starts/stops an AVI recording in /DCIM/1;
 *                                    PUT and GET answer {status 1|0, path /DCIM/1}; a stop also
 *                                    gives VIDEO_FINISH {status 0, desc}
 * VIDEO_CYC_SAVEFILE                 while recording: closes the file (VIDEO_FINISH {status 1,
 *                                    desc}) and goes on in a new one: {status 1}; else {status 0}
 * TIME_WATERMARK                     frames show the date and time: {status}
 * FLIGHT_CONTROL                     keeps DRONE_DATA (the stick frame, hex); no answer
 * FLIGHT_FLIP                        PUT FLIP_VALUE turns the picture upside down or back;
 *                                    PUT and GET answer {fsd = 1|0}
 * FORWARD_MEDIA_FILES_LIST           {type 1, path /media_list.json} (type 0: no card)
 * MULTI_COVER_FIGURE                 keeps path_0..path_(num-1) for port 2226: {status 0}
 * CommandHub cmd 0139                keeps arg as the stick frame
 * CommandHub GET 0001, 0027, 0009    {"type","cmd","arg"} with arg: the version text
 *                                    "firmware_version:&lt;firmwareVersion&gt;", the SD card
 *                                    state 1|0, access granted 1; other CommandHub lines: none
 * other topics                       the same topic with errno 6 (not supported)
 * </pre>
 * Format 0 is JPEG, the only format this camera makes, whatever format the app asks for.
 */
public class CameraModule {
    public static final int CONTROL_PORT = 3333;
    public static final int STREAM_PORT = 2229;
    public static final int THUMB_PORT = 2226;
    public static final int FRAME_RATE = 10;
    public static final int FORMAT_JPEG = 0;
    public static final String FIRMWARE_VERSION = "1.0.0";
    private static final int ERR_NOT_SUPPORTED = 6;
    private static final int ERR_NO_REAR_CAMERA = 16;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final String address;
    private final SdCard sd;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final List<Socket> streamSockets = new CopyOnWriteArrayList<>();
    private ServerSocket control;
    private ServerSocket stream;
    private ServerSocket thumbs;
    private DatagramSocket datagrams;
    private volatile boolean running;

    // state kept from what the app sends
    public volatile boolean streaming;
    public volatile boolean fixStream;
    public volatile int width = 1280, height = 720;
    /** The last stick frame (DRONE_DATA, hex). */
    public volatile String droneData = "";
    public volatile boolean flipped;
    public volatile boolean watermark;
    /** The version this camera reports (APP_ACCESS, CommandHub 0001). */
    public volatile String firmwareVersion = FIRMWARE_VERSION;
    /** Frames made since the start. */
    public volatile long frames;
    private volatile AviWriter recorder;
    private volatile File recording;
    private List<String> covers = new ArrayList<>();

    public CameraModule() throws IOException {
        this(System.getProperty("rxdrone.drone.ip", "127.0.0.2"), SdCard.defaultFolder());
    }

    public CameraModule(String address, File sdFolder) {
        this.address = address;
        this.sd = new SdCard(sdFolder, path -> broadcast("FILES_DELETE", "path", path));
    }

    public SdCard sdCard() {
        return sd;
    }

    public synchronized void start() throws IOException {
        running = true;
        control = listen(CONTROL_PORT);
        stream = listen(STREAM_PORT);
        thumbs = listen(THUMB_PORT);
        datagrams = new DatagramSocket(null);
        datagrams.setReuseAddress(true);
        datagrams.bind(new InetSocketAddress(address, CONTROL_PORT));
        sd.start(address);
        thread("camera-control", () -> accept(control, s -> {
            Connection c = new Connection(s);
            connections.add(c);
            thread("camera-control-connection", c::read);
        }));
        thread("camera-stream", () -> accept(stream, streamSockets::add));
        thread("camera-covers", () -> accept(thumbs, s -> thread("camera-cover", () -> covers(s))));
        thread("camera-datagrams", this::receiveDatagrams);
        thread("camera", this::camera);
    }

    public synchronized void stop() {
        running = false;
        streaming = false;
        for (ServerSocket s : new ServerSocket[]{control, stream, thumbs}) {
            close(s);
        }
        if (datagrams != null) {
            datagrams.close();
        }
        for (Connection c : connections) {
            close(c.socket);
        }
        closeStreamSockets();
        sd.stop();
        if (recorder != null) {
            finishRecording();
        }
    }

    private ServerSocket listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, port));
        return s;
    }

    private interface SocketTask {
        void run(Socket s) throws IOException;
    }

    private void accept(ServerSocket server, SocketTask task) {
        while (running) {
            try {
                task.run(server.accept());
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name + "-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One control connection: command lines in, notification lines out. */
    private class Connection {
        final Socket socket;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    command(line, this);
                }
            } catch (IOException ignored) {
            } finally {
                connections.remove(this);
                close(socket);
            }
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private void receiveDatagrams() {
        byte[] buf = new byte[65536];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                datagrams.receive(packet);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
                continue;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            for (String line : text.split("\n")) {
                command(line, null);
            }
        }
    }

    /** Carries out one command line; answers go to {@code from} (none when null). */
    synchronized void command(String line, Connection from) {
        JSONObject cmd;
        try {
            cmd = new JSONObject(line.trim());
        } catch (JSONException e) {
            return;
        }
        if (!cmd.has("topic")) {
            commandHub(cmd, from);
            return;
        }
        String topic = cmd.optString("topic");
        boolean get = "GET".equals(cmd.optString("op"));
        JSONObject p = cmd.optJSONObject("params");
        if (p == null) {
            p = new JSONObject();
        }
        String sdOnline = sd.online() ? "1" : "0";
        switch (topic) {
            case "APP_ACCESS":
                reply(from, topic, 0, "net_mode", "0", "video_type", String.valueOf(FORMAT_JPEG),
                        "firmware_version", firmwareVersion);
                reply(from, "SD_STATUS", 0, "online", sdOnline);
                break;
            case "SD_STATUS":
                reply(from, topic, 0, "online", sdOnline);
                break;
            case "CTP_KEEP_ALIVE":
                reply(from, topic, 0);
                break;
            case "OPEN_RT_STREAM":
            case "OPEN_FIX_RT_STREAM":
                size(p);
                fixStream = topic.equals("OPEN_FIX_RT_STREAM");
                streaming = true;
                replySize(from, topic);
                break;
            case "CHG_FIX_RT_STREAM":
                size(p);
                replySize(from, topic);
                break;
            case "CLOSE_RT_STREAM":
            case "CLOSE_FIX_RT_STREAM":
                boolean fix = topic.equals("CLOSE_FIX_RT_STREAM");
                if (get) {
                    reply(from, topic, 0, "status", streaming && fixStream == fix ? "0" : "1");
                } else {
                    streaming = false;
                    reply(from, topic, 0, "status", "1");
                }
                break;
            case "OPEN_PULL_RT_STREAM":
            case "CLOSE_PULL_RT_STREAM":
            case "BEHIND_MEDIA_FILES_LIST":
                reply(from, topic, ERR_NO_REAR_CAMERA);
                break;
            case "PHOTO_CTRL":
                File photo = takePhoto();
                if (photo != null) {
                    reply(from, topic, 0, "desc", sd.describe(photo).toString());
                } else {
                    reply(from, topic, 0);
                }
                break;
            case "VIDEO_CTRL":
                if (!get) {
                    boolean on = "1".equals(p.optString("status"));
                    if (on && recorder == null) {
                        startRecording();
                    } else if (!on && recorder != null) {
                        File done = finishRecording();
                        reply(from, topic, 0, "status", "0", "path", SdCard.MEDIA_DIR);
                        reply(from, "VIDEO_FINISH", 0, "status", "0", "desc", sd.describe(done).toString());
                        break;
                    }
                }
                reply(from, topic, 0, "status", recorder != null ? "1" : "0", "path", SdCard.MEDIA_DIR);
                break;
            case "VIDEO_CYC_SAVEFILE":
                if (recorder != null) {
                    File done = finishRecording();
                    broadcast("VIDEO_FINISH", "status", "1", "desc", sd.describe(done).toString());
                    startRecording();
                }
                reply(from, topic, 0, "status", recorder != null ? "1" : "0");
                break;
            case "TIME_WATERMARK":
                watermark = "1".equals(p.optString("status"));
                reply(from, topic, 0, "status", watermark ? "1" : "0");
                break;
            case "FLIGHT_CONTROL":
                droneData = p.optString("DRONE_DATA", droneData);
                break;
            case "FLIGHT_FLIP":
                if (!get) {
                    flipped = "1".equals(p.optString("FLIP_VALUE"));
                }
                reply(from, topic, 0, "fsd", flipped ? "1" : "0");
                break;
            case "FORWARD_MEDIA_FILES_LIST":
                reply(from, topic, 0, "type", sdOnline, "path", SdCard.LIST_PATH);
                break;
            case "MULTI_COVER_FIGURE":
                covers = new ArrayList<>();
                int num = p.optInt("num", 0);
                for (int i = 0; i < num; i++) {
                    String path = p.optString("path_" + i, "");
                    File f = sd.file(path);
                    if (f != null && f.isFile()) {
                        covers.add(path);
                    }
                }
                reply(from, topic, 0, "status", "0");
                break;
            default:
                reply(from, topic, ERR_NOT_SUPPORTED);
                break;
        }
    }

    /** A CommandHub line: keeps the stick frame (0139), answers the status requests it knows. */
    private void commandHub(JSONObject cmd, Connection from) {
        String c = cmd.optString("cmd");
        if ("0139".equals(c)) {
            droneData = cmd.optString("arg");
            return;
        }
        String arg;
        switch ("GET".equals(cmd.optString("op")) ? c : "") {
            case "0001":
                arg = "firmware_version:" + firmwareVersion;
                break;
            case "0027":
                arg = sd.online() ? "1" : "0";
                break;
            case "0009":
                arg = "1";
                break;
            default:
                return;
        }
        if (from != null) {
            try {
                from.send(new JSONObject().put("type", cmd.optString("type")).put("cmd", c).put("arg", arg).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void size(JSONObject p) {
        int w = p.optInt("w", width), h = p.optInt("h", height);
        if (w >= 16 && h >= 16) {
            width = Math.min(w, 1920);
            height = Math.min(h, 1080);
        }
    }

    private void replySize(Connection from, String topic) {
        reply(from, topic, 0, "format", String.valueOf(FORMAT_JPEG), "w", String.valueOf(width),
                "h", String.valueOf(height));
    }

    private static String notice(String topic, int errno, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        try {
            return new JSONObject().put("topic", topic).put("errno", errno)
                    .put("params", new JSONObject(params)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(Connection to, String topic, int errno, String... keyValues) {
        if (to != null) {
            to.send(notice(topic, errno, keyValues));
        }
    }

    private void broadcast(String topic, String... keyValues) {
        String line = notice(topic, 0, keyValues);
        for (Connection c : connections) {
            c.send(line);
        }
    }

    private File takePhoto() {
        if (!sd.online()) {
            return null;
        }
        File f = sd.newFile("IMG", ".JPG");
        try {
            Files.write(f.toPath(), jpeg(frame(width, height)));
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    private void startRecording() {
        if (!sd.online()) {
            return;
        }
        File f = sd.newFile("VID", ".AVI");
        try {
            recorder = new AviWriter(new File(f.getPath() + ".part"), width, height, FRAME_RATE);
            recording = f;
        } catch (IOException e) {
            recorder = null;
        }
    }

    /** Closes the recording and gives it its name; returns the file. */
    private synchronized File finishRecording() {
        File part = new File(recording.getPath() + ".part");
        try {
            recorder.close();
        } catch (IOException ignored) {
        }
        part.renameTo(recording);
        recorder = null;
        return recording;
    }

    private void closeStreamSockets() {
        for (Socket s : streamSockets) {
            close(s);
        }
        streamSockets.clear();
    }

    /** Makes the frames: to the stream connections while a stream is open, into the recording. */
    private void camera() {
        // java.time's clock: a test host may stand in for System.currentTimeMillis in this class
        Clock clock = Clock.systemUTC();
        long next = clock.millis();
        while (running) {
            next += 1000 / FRAME_RATE;
            long wait = next - clock.millis();
            if (wait < 0) {
                next = clock.millis(); // late: no catching up
            }
            try {
                Thread.sleep(Math.max(0, wait));
            } catch (InterruptedException e) {
                return;
            }
            boolean send = streaming && !streamSockets.isEmpty();
            if (!send && recorder == null) {
                continue;
            }
            int w = width, h = height;
            byte[] jpeg;
            try {
                jpeg = jpeg(frame(w, h));
            } catch (IOException e) {
                continue;
            }
            long seq = frames++;
            if (send) {
                byte[] packet = packet(jpeg, seq);
                for (Socket s : streamSockets) {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(packet);
                        out.flush();
                    } catch (IOException e) {
                        streamSockets.remove(s);
                        close(s);
                    }
                }
            }
            synchronized (this) {
                if (recorder != null) {
                    try {
                        recorder.add(recorder.width == w && recorder.height == h
                                ? jpeg : jpeg(frame(recorder.width, recorder.height)));
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /** The RealtimeStream packet of one whole frame. */
    private static byte[] packet(byte[] jpeg, long seq) {
        ByteBuffer b = ByteBuffer.allocate(28 + jpeg.length);
        b.put((byte) 0x52).put((byte) 0x54).put((byte) 1).put((byte) FORMAT_JPEG).put((byte) 0)
                .put((byte) 0).put((byte) 0).put((byte) 0)
                .putInt((int) seq).putInt((int) (seq * 1000 / FRAME_RATE))
                .putInt(jpeg.length).putInt(0).putInt(jpeg.length).put(jpeg);
        return b.array();
    }

    /** A picture of the camera's state: frame number, sticks, recording, time when asked for. */
    private BufferedImage frame(int w, int h) {
        List<String> lines = new ArrayList<>();
        lines.add("frame " + frames);
        lines.add(sticks());
        lines.add("DRONE_DATA " + (droneData.isEmpty() ? "-" : droneData));
        if (recorder != null) {
            lines.add("REC " + recording.getName());
        }
        if (watermark) {
            lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        BufferedImage image = picture(w, h, lines, (int) (frames % 100) * w / 100);
        if (!flipped) {
            return image;
        }
        BufferedImage turned = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        g.rotate(Math.PI, w / 2.0, h / 2.0);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return turned;
    }

    /** The four channels of a stick frame "66 ch1 ch2 ch3 ch4 ..." (12-byte frames: "66 0C ch1 ..."). */
    private String sticks() {
        String hex = droneData.length() == 24 ? "66" + droneData.substring(4) : droneData;
        if (hex.length() < 10 || !hex.regionMatches(true, 0, "66", 0, 2)) {
            return "sticks -";
        }
        try {
            return "yaw " + Integer.parseInt(hex.substring(2, 4), 16)
                    + "  fore/aft " + Integer.parseInt(hex.substring(4, 6), 16)
                    + "  throttle " + Integer.parseInt(hex.substring(6, 8), 16)
                    + "  sideways " + Integer.parseInt(hex.substring(8, 10), 16);
        } catch (NumberFormatException e) {
            return "sticks -";
        }
    }

    /** Lines of text on a dark picture, with a bar at x (so that frames differ). */
    private static BufferedImage picture(int w, int h, List<String> lines, int x) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 60, 80));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(90, 130, 160));
        g.fillRect(x, 0, Math.max(2, w / 50), h);
        g.setColor(Color.WHITE);
        int size = Math.max(10, h / 18);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, size));
        int y = size * 2;
        for (String line : lines) {
            g.drawString(line, size, y);
            y += size * 3 / 2;
        }
        g.dispose();
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Answers one request on the cover port. */
    private void covers(Socket s) {
        List<String> paths = new ArrayList<>();
        try (Socket socket = s) {
            socket.setSoTimeout(10000);
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            boolean asked = false;
            try {
                asked = line != null && "MULTI_COVER_FIGURE".equals(new JSONObject(line).optString("topic"));
            } catch (JSONException ignored) {
            }
            synchronized (this) {
                paths = asked ? covers : new ArrayList<>();
                covers = new ArrayList<>();
            }
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            for (String path : paths) {
                File f = sd.file(path);
                if (f == null || !f.isFile()) {
                    continue;
                }
                byte[] data;
                int w, h;
                if (SdCard.isVideo(f.getName())) {
                    w = 320;
                    h = 180;
                    data = jpeg(picture(w, h, List.of("video", f.getName()), 0));
                } else {
                    data = Files.readAllBytes(f.toPath());
                    BufferedImage image = ImageIO.read(f);
                    w = image == null ? 0 : image.getWidth();
                    h = image == null ? 0 : image.getHeight();
                }
                byte[] info;
                try {
                    info = new JSONObject().put("path", path).put("width", w).put("height", h).toString()
                            .getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                out.writeInt(info.length);
                out.write(info);
                out.writeInt(data.length);
                out.write(data);
            }
            out.writeInt(0);
            out.flush();
        } catch (IOException ignored) {
            // the app broke off
        }
        if (!paths.isEmpty()) {
            broadcast("MULTI_COVER_FIGURE", "status", "1");
        }
    }
}
