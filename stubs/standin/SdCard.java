package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Stand-in of the SD card in the drone's camera module (a device, not rebuilt): a folder of this
 * machine (property rxdrone.drone.sd, default a new temporary folder). The card path
 * "/DCIM/1/IMG_x.JPG" is the file DCIM/1/IMG_x.JPG in that folder; the camera module puts its
 * photos and recordings in /DCIM/1. Served over HTTP on port 8080 of the drone's address:
 * <pre>
 * GET /media_list.json       the media list: {"files":[{"name","path","size","createTime",
 *                            "duration","cameraType","isVideo"}, ...]}, newest first (the layout
 *                            com.Util.json.JSonManager parses; cameraType "0" = front camera)
 * GET /delete?path=&lt;path&gt;   deletes that file: 200, or 404 when there is none
 * GET &lt;path&gt;                 the file itself, or 404
 * </pre>
 * Media files are .jpg/.jpeg photos and .avi/.mp4/.mov videos (a recording still being written
 * ends in ".part" and is not listed). The card is online while the folder exists.
 */
public class SdCard {
    public static final int HTTP_PORT = 8080;
    public static final String LIST_PATH = "/media_list.json";
    /** Folder of the camera's own photos and recordings. */
    public static final String MEDIA_DIR = "/DCIM/1";

    private final File root;
    private final Consumer<String> onDelete;
    private HttpServer server;

    /**
     * @param onDelete told the card path of each file deleted over HTTP
     */
    public SdCard(File root, Consumer<String> onDelete) {
        this.root = root.getAbsoluteFile();
        this.onDelete = onDelete;
    }

    /** The folder of property rxdrone.drone.sd, or a new temporary folder. */
    public static File defaultFolder() throws IOException {
        String folder = System.getProperty("rxdrone.drone.sd");
        if (folder == null || folder.isEmpty()) {
            return Files.createTempDirectory("rxdrone-sd").toFile();
        }
        return new File(folder);
    }

    public File folder() {
        return root;
    }

    public boolean online() {
        return root.isDirectory();
    }

    public synchronized void start(String address) throws IOException {
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sd-card-http-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A new file in {@link #MEDIA_DIR} named prefix_yyyyMMdd_HHmmss[_n]ext. */
    synchronized File newFile(String prefix, String ext) {
        File dir = new File(root, MEDIA_DIR.substring(1));
        dir.mkdirs();
        String base = prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File f = new File(dir, base + ext);
        for (int n = 2; f.exists() || new File(f.getPath() + ".part").exists(); n++) {
            f = new File(dir, base + "_" + n + ext);
        }
        return f;
    }

    /** Card path of a file in the folder, e.g. "/DCIM/1/IMG_x.JPG". */
    String path(File f) {
        return "/" + root.toPath().relativize(f.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The file of a card path, or null when the path leads out of the folder. */
    File file(String path) {
        if (path == null) {
            return null;
        }
        Path p = root.toPath().resolve(path.replaceFirst("^/+", "")).normalize();
        return p.startsWith(root.toPath()) ? p.toFile() : null;
    }

    static boolean isVideo(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".avi") || n.endsWith(".mp4") || n.endsWith(".mov");
    }

    static boolean isMedia(String name) {
        String n = name.toLowerCase(Locale.US);
        return isVideo(n) || n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    /** One entry of the media list (also the "desc" of PHOTO_CTRL and VIDEO_FINISH). */
    JSONObject describe(File f) {
        try {
            boolean video = isVideo(f.getName());
            return new JSONObject()
                    .put("name", f.getName())
                    .put("path", path(f))
                    .put("size", f.length())
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(new Date(f.lastModified())))
                    .put("duration", video ? AviWriter.duration(f) : 0)
                    .put("cameraType", "0")
                    .put("isVideo", video);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media list, newest first. */
    String mediaList() throws IOException {
        List<File> files = new ArrayList<>();
        if (online()) {
            try (Stream<Path> walk = Files.walk(root.toPath())) {
                walk.map(Path::toFile).filter(f -> f.isFile() && isMedia(f.getName())).forEach(files::add);
            }
        }
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        JSONArray array = new JSONArray();
        for (File f : files) {
            array.put(describe(f));
        }
        try {
            return new JSONObject().put("files", array).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                reply(ex, 405, null, null);
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (LIST_PATH.equals(path)) {
                reply(ex, 200, "application/json", mediaList().getBytes(StandardCharsets.UTF_8));
            } else if ("/delete".equals(path)) {
                String target = query(ex.getRequestURI().getRawQuery(), "path");
                File f = file(target);
                if (f != null && f.isFile() && f.delete()) {
                    reply(ex, 200, null, null);
                    onDelete.accept(path(f));
                } else {
                    reply(ex, 404, null, null);
                }
            } else {
                File f = file(path);
                if (f == null || !f.isFile()) {
                    reply(ex, 404, null, null);
                    return;
                }
                String name = f.getName().toLowerCase(Locale.US);
                String type = name.endsWith(".avi") ? "video/avi" : isVideo(name) ? "video/mp4"
                        : isMedia(name) ? "image/jpeg" : "application/octet-stream";
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String query(String rawQuery, String key) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && key.equals(pair.substring(0, eq))) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
