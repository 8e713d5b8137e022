/*
 * Stand-in for the camera module's stream SDK (no artifact is served): fetches the video cover
 * frames the app asked for (DeviceClient.tryToRequestVideoCover) over the device's thumbnail
 * port (2226).
 *
 * create(port, ip) connects over TCP to ip:port and asks with one JSON line:
 *   {"topic":"MULTI_COVER_FIGURE","op":"GET","params":{}}
 * The device answers with covers, each (big-endian):
 *   u32 info length N, N bytes UTF-8 JSON {"path":"<device path>","width":<int>,"height":<int>},
 *   u32 data length M (at most 8 MiB), M bytes frame data (e.g. JPEG or raw YUV I420)
 * and ends the list with an info length of 0 (or by closing). Each cover goes to the
 * OnFrameListener with its PictureInfo, then the OnCompletedListener is told once. Both run on
 * the receive thread. After close() nothing more is told.
 */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VideoThumbnail {
    private static final int MAX_DATA = 8 * 1024 * 1024;
    private static final int TIMEOUT = 10000;

    private volatile OnFrameListener onFrameListener;
    private volatile OnCompletedListener onCompletedListener;
    private Socket socket;

    /** Starts a request on a new thread, replacing any running one. */
    public synchronized void create(final int port, final String ip) {
        close();
        final Socket s = new Socket();
        socket = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s, ip, port);
            }
        }, "VideoThumbnail-" + port);
        t.setDaemon(true);
        t.start();
    }

    public void setOnFrameListener(OnFrameListener listener) {
        onFrameListener = listener;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        onCompletedListener = listener;
    }

    /** Stops the running request. */
    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** Stops the running request and forgets the listeners. */
    public void release() {
        close();
        onFrameListener = null;
        onCompletedListener = null;
    }

    private synchronized boolean isCurrent(Socket s) {
        return socket == s && !s.isClosed();
    }

    private void receive(Socket s, String ip, int port) {
        try {
            s.connect(new InetSocketAddress(ip, port), TIMEOUT);
            s.setSoTimeout(TIMEOUT);
            OutputStream out = s.getOutputStream();
            out.write("{\"topic\":\"MULTI_COVER_FIGURE\",\"op\":\"GET\",\"params\":{}}\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int infoLen;
                try {
                    infoLen = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                if (infoLen <= 0 || infoLen > MAX_DATA) {
                    break;
                }
                byte[] info = new byte[infoLen];
                in.readFully(info);
                int dataLen = in.readInt();
                if (dataLen < 0 || dataLen > MAX_DATA) {
                    break;
                }
                byte[] data = new byte[dataLen];
                in.readFully(data);
                PictureInfo pictureInfo = parseInfo(new String(info, StandardCharsets.UTF_8));
                OnFrameListener listener = onFrameListener;
                if (listener != null && isCurrent(s)) {
                    listener.onFrame(data, pictureInfo);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // connection failed or broke off: the request ends here
        }
        boolean current = isCurrent(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
        OnCompletedListener listener = onCompletedListener;
        if (current && listener != null) {
            listener.onCompleted();
        }
    }

    private static PictureInfo parseInfo(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new PictureInfo(json.isNull("path") ? null : json.optString("path"),
                    json.optInt("width"), json.optInt("height"));
        } catch (JSONException e) {
            return null;
        }
    }
}
