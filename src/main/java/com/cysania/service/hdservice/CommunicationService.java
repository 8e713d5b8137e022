package com.cysania.service.hdservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.cysania.bean.DeviceDesc;
import com.cysania.rxdrone.MainApplication;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.UDPClientManager;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;

import java.util.Map;

/**
 * Keeps the HD device's control connection ({@link ClientManager#getClient()}) and, to the same
 * address and port, the datagram client of the stick frames ({@link UDPClientManager#getClient()}).
 * <p>
 * Commands (extra {@code service_command}): 1 connect, to extra {@code connect_ip} or else the
 * device address of the current Wi-Fi; 2 close the connection; 15 close and connect again.
 * Action {@code ACTION_DISCONNECT_DEVICE} disconnects.
 * <p>
 * Broadcasts: on connecting {@code ACTION_CONNECT} and {@code openrts} (the flight screens reopen
 * the live stream); when the device drops the connection {@code net_lost} with
 * {@code Heartbeat = true} (the screens try to reconnect). The device's answer to the app's
 * access request (APP_ACCESS) gives {@code com.jieli.dvflying_dev_access} with
 * {@code allow_access}, and its params {@code net_mode}, {@code video_type},
 * {@code firmware_version} fill the application's {@link DeviceDesc}. Its SD card state
 * (SD_STATUS {@code online}) gives {@code com.jieli.dvflying_sdcard_state} with a StateInfo
 * {@code sdcard_state} {online}.
 */
public class CommunicationService extends Service {
    private static final String TAG = "HDCommunicationService";
    private static final String KEY_SERVICE_CMD = "service_command";
    private static final String KEY_CONNECT_IP = "connect_ip";
    private static final String ACTION_DISCONNECT_DEVICE = "ACTION_DISCONNECT_DEVICE";
    private static final int CMD_CONNECT = 1;
    private static final int CMD_CLOSE = 2;
    private static final int CMD_RESTART = 15;

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    /** The client the listeners are registered with. */
    private DeviceClient mClient;
    /** Address of the last connect. */
    private String mIp;
    /** The app closed the connection itself: its "disconnected" state is not a loss. */
    private boolean mClosing;

    @Override
    public void onCreate() {
        super.onCreate();
        mWorkThread = new HandlerThread("hd_communication");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (ACTION_DISCONNECT_DEVICE.equals(intent.getAction())) {
            closeConnection();
            return START_NOT_STICKY;
        }
        switch (intent.getIntExtra(KEY_SERVICE_CMD, 0)) {
            case CMD_CONNECT:
                String ip = intent.getStringExtra(KEY_CONNECT_IP);
                if (TextUtils.isEmpty(ip)) {
                    ip = AppUtils.getConnectedWifiMacAddress(getApplicationContext());
                }
                connect(ip);
                break;
            case CMD_CLOSE:
                closeConnection();
                break;
            case CMD_RESTART:
                closeConnection();
                connect(TextUtils.isEmpty(mIp) ? AppUtils.getConnectedWifiMacAddress(getApplicationContext()) : mIp);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void connect(final String ip) {
        if (TextUtils.isEmpty(ip)) {
            Dbug.e(TAG, "no device address");
            return;
        }
        mIp = ip;
        final DeviceClient client = ClientManager.getClient();
        if (client != mClient) {
            // the holder may have built a new client since the last connect
            if (mClient != null) {
                mClient.unregisterConnectStateListener(mStateListener);
                mClient.unregisterNotifyListener(mNotifyListener);
            }
            mClient = client;
            client.registerConnectStateListener(mStateListener);
            client.registerNotifyListener(mNotifyListener);
        }
        if (client.isConnected()) {
            // connect drops the old connection first
            mClosing = true;
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Dbug.i(TAG, "connect " + ip);
                client.connect(ip, DeviceClient.DEFAULT_PORT);
                // the stick frames go to the same control port as datagrams
                UDPClientManager.getClient().connect(ip, DeviceClient.DEFAULT_PORT);
            }
        });
    }

    private void closeConnection() {
        MainApplication.getApplication().setConncetion(false);
        final DeviceClient client = ClientManager.getClient();
        if (client.isConnected()) {
            mClosing = true;
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                client.close();
                UDPClientManager.getClient().close();
            }
        });
    }

    private void broadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /** Told on the main looper. */
    private final OnConnectStateListener mStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "state: " + Constants.getConnectDescription(state));
            MainApplication app = MainApplication.getApplication();
            switch (state) {
                case Constants.DEVICE_STATE_CONNECTED:
                    mClosing = false;
                    app.setConncetion(true);
                    app.setDeviceDesc(new DeviceDesc());
                    broadcast(new Intent("ACTION_CONNECT"));
                    broadcast(new Intent("openrts"));
                    break;
                case Constants.DEVICE_STATE_DISCONNECTED:
                case Constants.DEVICE_STATE_CONNECTION_ERROR:
                    app.setConncetion(false);
                    if (mClosing) {
                        mClosing = false;
                    } else {
                        Intent lost = new Intent("net_lost");
                        lost.putExtra("Heartbeat", true);
                        broadcast(lost);
                    }
                    break;
                case Constants.DEVICE_STATE_CONNECT_FAILED:
                    mClosing = false;
                    app.setConncetion(false);
                    break;
                default:
                    break;
            }
        }
    };

    /** Told on the main looper. */
    private final OnNotifyListener mNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if (info != null && "SD_STATUS".equals(info.getTopic()) && info.getParams() != null
                    && info.getParams().get("online") != null) {
                Intent sd = new Intent("com.jieli.dvflying_sdcard_state");
                sd.putExtra("sdcard_state", new StateInfo(info.getParams().get("online")));
                broadcast(sd);
                return;
            }
            if (info == null || !"APP_ACCESS".equals(info.getTopic())) {
                return;
            }
            boolean allowed = info.getErrorType() == 0;
            if (allowed) {
                DeviceDesc desc = new DeviceDesc();
                Map<String, String> params = info.getParams();
                if (params != null) {
                    desc.setNetMode(toInt(params.get("net_mode"), desc.getNetMode()));
                    desc.setVideoType(toInt(params.get("video_type"), desc.getVideoType()));
                    desc.setFirmware_version(params.get("firmware_version"));
                }
                MainApplication.getApplication().setDeviceDesc(desc);
                // video type 0: the stream is JPEG pictures (the screens' JPEG paths)
                MainApplication.getApplication().setJPEG(desc.getVideoType() == 0);
            }
            Intent access = new Intent("com.jieli.dvflying_dev_access");
            access.putExtra("allow_access", allowed);
            broadcast(access);
        }
    };

    private static int toInt(String text, int def) {
        if (TextUtils.isEmpty(text)) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public void onDestroy() {
        if (mClient != null) {
            mClient.unregisterConnectStateListener(mStateListener);
            mClient.unregisterNotifyListener(mNotifyListener);
            mClient = null;
        }
        mWorkThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
