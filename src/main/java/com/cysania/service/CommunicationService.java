package com.cysania.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.micro.util.PreferencesHelper;

/**
 * Keeps the control socket of the older device family ({@link CommandHub}).
 * <p>
 * Command (extra {@code service_command}) 1 connects to the device address of the current Wi-Fi.
 * Broadcasts: {@code com.jieli.dvflying_init_ctp_socket_success} once connected,
 * {@code com.jieli.dvflying_device_connection_error} when connecting fails, and
 * {@code com.jieli.dvflying_device_wifi_disconnect} when an open socket is lost (checked once a
 * second). The socket is closed when the service stops.
 * <p>
 * The device's replies to the home screen's status requests: 0001 its version text, kept as
 * {@code device_version_msg} (AppUtils.get52DeviceVersion reads it); 0027 the SD card state, sent
 * on as {@code com.jieli.dvflying_sdcard_state} (extra {@code sdcard_state}, a StateInfo); 0009
 * access, sent on as {@code com.jieli.dvflying_dev_access} (extra {@code allow_access}, "1").
 */
public class CommunicationService extends Service {
    private static final String TAG = "CommunicationService";
    private static final String KEY_SERVICE_CMD = "service_command";
    private static final int CMD_CONNECT = 1;
    private static final long CHECK_INTERVAL = 1000;

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    /** The socket was open at the last check. */
    private boolean mActive;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mActive) {
                return;
            }
            if (CommandHub.getInstance().isActive()) {
                mWorkHandler.postDelayed(this, CHECK_INTERVAL);
            } else {
                mActive = false;
                Dbug.w(TAG, "socket lost");
                broadcast("com.jieli.dvflying_device_wifi_disconnect");
            }
        }
    };

    /** Told on CommandHub's read thread. */
    private final CommandHub.OnReplyListener mReplyListener = new CommandHub.OnReplyListener() {
        @Override
        public void onReply(String type, String cmd, String arg) {
            switch (cmd) {
                case "0001":
                    PreferencesHelper.getSharedPreferences(getApplicationContext()).edit()
                            .putString("device_version_msg", arg).apply();
                    break;
                case "0027":
                    Intent sd = new Intent("com.jieli.dvflying_sdcard_state");
                    sd.putExtra("sdcard_state", new StateInfo(arg));
                    broadcast(sd);
                    break;
                case "0009":
                    Intent access = new Intent("com.jieli.dvflying_dev_access");
                    access.putExtra("allow_access", "1".equals(arg));
                    broadcast(access);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWorkThread = new HandlerThread("communication");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra(KEY_SERVICE_CMD, 0) == CMD_CONNECT) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }
        return START_NOT_STICKY;
    }

    /** Runs on the work thread. */
    private void connect() {
        CommandHub hub = CommandHub.getInstance();
        if (hub.isActive()) {
            broadcast("com.jieli.dvflying_init_ctp_socket_success");
            return;
        }
        String ip = AppUtils.getConnectedWifiMacAddress(getApplicationContext());
        hub.setOnReplyListener(mReplyListener);
        if (!TextUtils.isEmpty(ip) && hub.connect(ip, CommandHub.DEFAULT_PORT)) {
            Dbug.i(TAG, "connected to " + ip);
            mActive = true;
            mWorkHandler.removeCallbacks(mCheckRunnable);
            mWorkHandler.postDelayed(mCheckRunnable, CHECK_INTERVAL);
            broadcast("com.jieli.dvflying_init_ctp_socket_success");
        } else {
            Dbug.e(TAG, "cannot connect to " + ip);
            broadcast("com.jieli.dvflying_device_connection_error");
        }
    }

    private void broadcast(String action) {
        broadcast(new Intent(action));
    }

    private void broadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        mActive = false;
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                CommandHub.getInstance().setOnReplyListener(null);
                CommandHub.getInstance().close();
            }
        });
        mWorkThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
