/*
 * Stand-in for the camera module's stream SDK (no artifact is served): the control socket of
 * the older device family.
 *
 * connect(ip, port) keeps one TCP connection to the device (DEFAULT_PORT 3333 for callers that
 * have no other); close() drops it. Each command is one JSON line (UTF-8, ended by '\n'):
 *   requestStatus(type, cmd)      {"op":"GET","type":"<type>","cmd":"<cmd>"}
 *   sendCommand(type, cmd, arg)   {"op":"PUT","type":"<type>","cmd":"<cmd>","arg":"<arg>"}
 * Lines are written in call order on a send thread. Without a connection isActive() is false
 * and commands are dropped. The device answers one JSON line per reply,
 *   {"type":"<type>","cmd":"<cmd>","arg":"<value>"}
 * each passed, on the read thread, to the OnReplyListener given to setOnReplyListener (lines
 * that are no JSON object are skipped); its closing the connection makes isActive() false.
 */
package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.util.Dbug;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CommandHub {
    private static final String TAG = "CommandHub";
    public static final int DEFAULT_PORT = 3333;
    private static final int CONNECT_TIMEOUT = 5000;
    private static CommandHub instance;

    private volatile Socket socket;
    private volatile OnReplyListener replyListener;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CommandHub-send");
            t.setDaemon(true);
            return t;
        }
    });

    /** Told, on the read thread, of each reply of the device. */
    public interface OnReplyListener {
        void onReply(String type, String cmd, String arg);
    }

    public static synchronized CommandHub getInstance() {
        if (instance == null) {
            instance = new CommandHub();
        }
        return instance;
    }

    /**
     * Connects to the device, dropping any earlier connection. Blocks up to 5 s, so it must not
     * run on the main thread.
     */
    public boolean connect(String ip, int port) {
        close();
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            s.setTcpNoDelay(true);
        } catch (IOException | RuntimeException e) {
            Dbug.w(TAG, "connect " + ip + ":" + port + " failed: " + e.getMessage());
            closeQuietly(s);
            return false;
        }
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        reply(line);
                    }
                } catch (IOException ignored) {
                }
                closeQuietly(s);
            }
        }, "CommandHub-read");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public void setOnReplyListener(OnReplyListener listener) {
        replyListener = listener;
    }

    private void reply(String line) {
        OnReplyListener l = replyListener;
        try {
            JSONObject json = new JSONObject(line.trim());
            if (l != null) {
                l.onReply(json.optString("type"), json.optString("cmd"), json.optString("arg"));
            }
        } catch (JSONException e) {
            Dbug.w(TAG, "not a reply: " + line);
        }
    }

    public void close() {
        Socket s = socket;
        socket = null;
        closeQuietly(s);
    }

    public boolean isActive() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void requestStatus(String type, String cmd) {
        send("GET", type, cmd, null);
    }

    public void sendCommand(String type, String cmd, String arg) {
        send("PUT", type, cmd, arg);
    }

    private void send(String op, String type, String cmd, String arg) {
        final Socket s = socket;
        if (s == null || s.isClosed()) {
            return;
        }
        final byte[] line;
        try {
            JSONObject json = new JSONObject();
            json.put("op", op);
            json.put("type", type);
            json.put("cmd", cmd);
            json.put("arg", arg);
            line = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(line);
                    out.flush();
                } catch (IOException e) {
                    Dbug.w(TAG, "send failed: " + e.getMessage());
                    closeQuietly(s);
                }
            }
        });
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
