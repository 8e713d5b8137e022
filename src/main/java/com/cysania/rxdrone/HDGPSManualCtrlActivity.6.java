package com.cysania.rxdrone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ToastUtils;
import com.fh.util.ZoomImageThread;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.RxMapView;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.udp.IActionListener;
import com.task.MediaTask;
import com.task.OnVideoCaptureListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.daldanex.utils.VideoManager;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    public static MainApplication mApplication;
    private final Handler mHandler;
    private SendResponse sendResponse;
    RxMapView mMapView;
    private float mWidthRatio;
    private float mHeightRatio;
    boolean Recording;
    private Bitmap bmp;
    RockerBgView rightRudder_hide, leftRudder_hide;
    private SensorManager mSensorManager;
    private Handler sendHandler;
    private Handler rcHandler, hRecTime, hRecFlag, holdHandler;
    private boolean Recording1;
    private boolean online;
    private int pictureWidth, pictureHeight, dataWidth, dataHeight;
    private boolean isNeedZoomImg;
    private RealtimeStream mRealtimeStream;
    private boolean decodecRunning;
    boolean b_createSeocket;
    private ProtocolOfGPS protocolGps;
    private UDPClientGPS clientGPS;
    private boolean followPalm, flyMode;
    private boolean chooseFix;
    private boolean isSentOpenRtsCmd;

    private MediaTask photoTask;
    private HandlerThread sendThread;
    private boolean isCapturePrepared;
    private String savePathOfmpeg = "";

    private int timeR;
    private boolean isVga;


    private boolean isOnPause;

    private boolean udpMode;
    private boolean isMVMode;
    private boolean isFix;
    private int panoN;
    private int i_wifi_code;
    private int mWheelRadius;
    boolean rtsSuccess;
    int[] vPort;
    int[] aPort;
    private Runnable runnable_save_video;
    private Runnable runnable_scale_video;
    private IActionListener<StreamInfo> mIActionListener;
    private OnRealTimeListener realtimePlayerListener;
    private AvcDecoder mAvcDecoder;
    @Bind(R.id.ctrl_progressbar)
    ProgressBar mLoadingView;
    private final OnNotifyListener onNotifyListener;
    private Runnable thumRunnable;
    private ZoomImageThread mZoomImageThread;
    private boolean mDetectionHand;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;

    @Bind(R.id.con_palm)
    ImageView open_palmVideo;

    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;

    @Bind(R.id.relativelayout_small)
    RelativeLayout relativelayout_small;

    private VideoCapture mVideoCapture;

    /**
     * The map view is resumed before super.onResume. The orientation sensor is registered at UI
     * rate, and it is matched by unregistering on pause.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        init(online);
        i_wifi_code = -1;
        timeR = 0;
        isSentOpenRtsCmd = true;
        // In fly mode, decoding stops and both palm buttons go back to their idle images.
        if (flyMode) {
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionHand = false;
            open_palmVideo.setImageResource(R.drawable.bg_palm1);
            palm_follow.setImageResource(R.drawable.btn_palm_follow);
        }
        i_wifi_code = -1;
        if (hRecTime == null)
            hRecTime = new Handler();
        if (hRecFlag == null)
            hRecFlag = new Handler();
        if (rcHandler == null)
            rcHandler = new Handler();
        if (holdHandler == null)
            holdHandler = new Handler();
        // sendThread must already be started, or getLooper has no looper to give.
        if (sendHandler == null)
            sendHandler = new Handler(sendThread.getLooper(), null);
        showMode();
        if (!isMVMode) {
        }
        if (isOnPause) {
            isOnPause = false;
        }
        // The photo task is rebuilt if it was never made or was interrupted. It posts results to
        // mHandler.
        if (photoTask == null || photoTask.isInterrupted()) {
            photoTask = new MediaTask(this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        // Runs last, after handlers and the photo task exist.
        initComm();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View widths are zero until layout completes, so the radius is read when focus arrives
        // rather than in onResume.
        mWheelRadius = rightRudder_hide.getWidth() / 2;

        mWheelRadius = leftRudder_hide.getWidth() / 2;
        Dbug.i("隐藏", "showFlyMode: " + rightRudder_hide.getWidth() + " " + leftRudder_hide.getWidth());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The time watermark is turned off only when the client is connected. clientGPS must be
     * non-null by the time setData runs.
     */
    private void initComm() {
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToSetTimeWatermark(false, sendResponse);
        }
        updateModeUI(257);
        startGpsUdp();
        clientGPS.setData(protocolGps.packageGpsSMessage());
    }

    /***
     * 调整固定实时流分辨率,参数对应JSON 数值,比如openrts中 f 为1 则参数1为3
     **/
    private void changeFixRTS(final int format, final int width, final int height, final int fps, final int rate) {
        // This does nothing unless a fixed stream is open. Parameters carry the same numeric
        // meanings as in the open command.
        if (isFix) {
            Dbug.i("123456", "changeFixRTS: ");
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CHG_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("format", String.valueOf(format));
            params.put("w", String.valueOf(width));
            params.put("h", String.valueOf(height));
            params.put("fps", String.valueOf(fps));
            params.put("rate", String.valueOf(rate));
            settingCmd.setParams(params);
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "changeFixRTS-SEND_FAILED: ");
                    }
                }
            });
        }

    }

    /**
     * This does nothing unless isFix is set. The UI message 27 with arg1 0 goes out before the
     * device answers. isFix stays true on a failed reply, so a later close tries again.
     */
    private void closeFixRTS() {
        if (isFix) {
            Dbug.i("123456", "closeFixRTS: ");
            Message message = mHandler.obtainMessage();
            message.what = 27;
            message.arg1 = 0;
            mHandler.sendMessage(message);
            SettingCmd settingCmd = new SettingCmd();
            settingCmd.setTopic("CLOSE_FIX_RT_STREAM");
            settingCmd.setOperation("PUT");
            settingCmd.setParams("status", "1");
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "CLOSE_FIX-SEND_FAILED: ");
                        isFix = true;
                    } else {
                        isFix = false;
                    }

                }
            });
        }
    }

    /**
     * Message 27 with arg1 1 is posted even when not connected. The open command and the layout
     * change only happen while connected. isFix becomes true only on reply code 1.
     */
    private void openFixRTS(int format, int width, int height, int fps, int rate) {
        Message message = mHandler.obtainMessage();
        message.what = 27;
        message.arg1 = 1;
        mHandler.sendMessage(message);
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("OPEN_FIX_RT_STREAM");
        settingCmd.setOperation("PUT");
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("format", String.valueOf(format));
        params.put("w", String.valueOf(width));
        params.put("h", String.valueOf(height));
        params.put("fps", String.valueOf(fps));
        params.put("rate", String.valueOf(rate));
        settingCmd.setParams(params);
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i("123456", "openFixRTS-SEND_FAILED-tcp: ");
                    } else {
                        isSentOpenRtsCmd = true;
                        Dbug.i("123456", "openFixRTS-SEND_SUCCESS-tcp: " + isFix);
                        isFix = true;
                        int mode = mApplication.getDeviceDesc().getNetMode();
                        Dbug.i("123456", "open FisRts mode " + mode);
                        if (mode == 0) {
                            createStream(mode, 2229);
                        }
                    }
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativelayout_small.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Queries fixed-stream status through the close topic with GET and status "0". The reply goes
     * to the shared sendResponse.
     */
    private void checkFixRTS() {
        SettingCmd settingCmd = new SettingCmd();
        settingCmd.setTopic("CLOSE_FIX_RT_STREAM");
        settingCmd.setOperation("GET");
        settingCmd.setParams("status", "0");
        ClientManager.getClient().tryToPut(settingCmd, sendResponse);
    }

    /**
     * This does nothing without a device connection. It refuses to open while a stream is already
     * receiving, so closeRTS must run first.
     */
    private void openRTS(int type) {

        if (mApplication.getConncetion()) {
            if (isPlaying()) {
                Dbug.e("HDManualCtrlActivityTAG", "rts is playing, please stop it first.");
                return;
            }
            int mode = mApplication.getDeviceDesc().getNetMode();
            Dbug.w("HDManualCtrlActivityTAG", "mode=" + mode);
            Dbug.w("123456", "openrts-type=" + type);
            int cameraTyp = mApplication.getDeviceSettingInfo().getCameraType();
            Dbug.i("HDManualCtrlActivityTAG", "open rts..........." + cameraTyp);
            int level = AppUtils.getStreamResolutionLevel();
            int[] resolution = AppUtils.getRtsResolution(level);
            if (level == 0) {
                pictureWidth = 1280;
                pictureHeight = 720;
                isNeedZoomImg = false;
            }
            // Camera type decides the picture size whatever the level was. A type other than 1
            // always gets 1280x720.
            if (cameraTyp != 1) {
                pictureWidth = 1280;
                pictureHeight = 720;
            } else {
                pictureWidth = MainApplication.PICTURE_WIDTH;
                pictureHeight = MainApplication.PICTURE_HEIGHT;
            }
            isNeedZoomImg = false;
            // JPEG mode overrides the level-based resolution with 640x640. This is done before
            // dataWidth and dataHeight are taken, so the ratios and the open command both use it.
            if (mApplication.getJPEG()) {
                resolution[0] = 640;
                resolution[1] = 640;
            }
            dataWidth = resolution[0];
            dataHeight = resolution[1];
            // Screen pixels per stream pixel, used to map between view and frame coordinates. For
            // example, a 1920-wide screen over 640 data width gives 3.0. Adding 0.0f forces float
            // division.
            mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
            mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);

            int rtstype = getRtsFormat();
            Dbug.i("123456", "openRTS-param: " + cameraTyp + " " + rtstype + " " + resolution[0] + "-" + resolution[1] + " " + getVideoRate(cameraTyp));
            // On the fixed-stream path the stream socket is created only after the device
            // acknowledges, inside openFixRTS. On the normal path it is created before the open
            // command is sent.
            if (chooseFix) {
                Dbug.i("123456", "openRTS-isFix:: ");
                openFixRTS(rtstype, resolution[0], resolution[1], getVideoRate(1), getSampleRate(1));
            } else {

                if (cameraTyp == 1) {
                    isVga = false;
                } else {
                    isVga = true;
                }
                Dbug.i("123456", "open RTS mode " + mode);
                // Only net mode 0 creates the stream here, on port 2229.
                if (mode == 0) {
                    createStream(mode, 2229);
                }
                ClientManager.getClient().tryToOpenRTStream(cameraTyp, rtstype, resolution[0], resolution[1], getVideoRate(cameraTyp), new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.i("123456", "tryToOpenRTStream-SEND_FAILED: ");
                        } else {
                            // A successful normal open clears isFix, so closeRTS later sends a
                            // normal close instead of a fixed one.
                            isFix = false;
                            isSentOpenRtsCmd = true;
                        }
                    }
                });
                Dbug.i("123456", "openRTS-notFix: " + isFix);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relativelayout_small.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    /**
     * Only modes 0 and 1 are accepted. Any other mode logs and returns without touching the
     * stream. An existing RealtimeStream is reused, and create is called only when it is not
     * already receiving. Mode 0 binds with the device address; mode 1 binds by port alone. This
     * method never changes b_createSeocket; it only returns it.
     */
    private boolean createStream(int mode, int port) {
        Dbug.i("HDManualCtrlActivityTAG", "switchCamera==========createStream mode=" + mode);
        if (mode != 0 && mode != 1) {
            Dbug.e("HDManualCtrlActivityTAG", "Create stream failed!!!");
            return b_createSeocket;
        }
        if (mRealtimeStream == null) {
            mRealtimeStream = new RealtimeStream(mode);
            mRealtimeStream.registerStreamListener(realtimePlayerListener);
        }
        String addr = ClientManager.getClient().getAddress();
        Dbug.i("123456", "Net mode=" + mode + ", is receiving " + mRealtimeStream.isReceiving() + " - " + addr);
        if (!mRealtimeStream.isReceiving()) {
            if (mode == 0) {
                mRealtimeStream.create(port, addr);
            } else {
                mRealtimeStream.create(port);
            }
        } else {
            Dbug.w("HDManualCtrlActivityTAG", "stream not receiving");
        }
        // Reads time out after 5000 ms. Device timestamps are used in place of local ones.
        mRealtimeStream.setSoTimeout(5000);
        mRealtimeStream.useDeviceTimestamp(true);
        mRealtimeStream.configure(vPort, aPort);
        return b_createSeocket;
    }

    private int i;

    /**
     * Players are torn down first. A close command is sent to the device only while the stream is
     * receiving. Fixed streams close through closeFixRTS; udpMode sends both the fixed close and
     * the normal close. Recording, capture and the stream socket are released whether or not
     * anything was receiving.
     */
    private void closeRTS(int reason) {
        Dbug.i("123456", "closeRTS-- " + reason);
        if (!followPalm && !flyMode) {
        }
        i = 0;
        rtsSuccess = false;
        deinitPlayer1();
        deinitPlayer();
        if (isPlaying()) {
            int cameraTyp = mApplication.getDeviceSettingInfo().getCameraType();
            if (isFix) {
                closeFixRTS();
            } else if (udpMode) {
                closeFixRTS();
                Dbug.i("123456", "closeRTS--cameraTyp: " + cameraTyp);
                ClientManager.getClient().tryToCloseRTStream(cameraTyp, new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                        }

                    }
                });
            } else {
                ClientManager.getClient().tryToCloseRTStream(cameraTyp, new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 1) {
                            Dbug.e("HDManualCtrlActivityTAG", "CloseRTStream Send failed!!!");
                        }
                    }
                });
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativelayout_small.setVisibility(View.VISIBLE);
                }
            });


        } else {
            Dbug.w("HDManualCtrlActivityTAG", "It is not receiving");
        }
        stopLocalRecording();
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }

        if (mRealtimeStream != null) {
            mRealtimeStream.close();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE)
            mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Returns the DHCP server address of the current Wi-Fi as a dotted string, not a MAC. It
     * returns "" if reading the Wi-Fi service or DHCP info throws.
     */
    public String getConnectedWifiMacAddress(Context context) {
        String strIp = "";

        try {
            //获取wifi服务  
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            int ip = dhcpInfo.serverAddress;

            strIp = intToIp(ip);


            Dbug.d("ip=", "ip=" + strIp);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return strIp;
    }

    private String intToIp(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + (address >> 24 & 0xFF);
    }

    /**
     * Frames with no info or no data are dropped. Frames are also dropped while no zoom thread is
     * running.
     */
    private void addZoomData(final StreamInfo info) {
        if (info == null || info.getData() == null) {
            return;
        }
        if (mZoomImageThread != null) {
            if (mZoomImageThread.addData(info)) {
            }
        }
    }

    /**
     * Any running zoom thread is stopped first, so at most one exists and it always has the latest
     * video size.
     */
    private void startZoomImgThread(int videoWidth, int videoHeight) {
        stopZoomImgThread();
        if (mZoomImageThread == null) {
            mZoomImageThread = new ZoomImageThread(videoWidth, videoHeight, mIActionListener);
            mZoomImageThread.start();
        }
    }

    private void stopZoomImgThread() {
        if (mZoomImageThread != null) {
            mZoomImageThread.stopThread();
            mZoomImageThread = null;
        }
    }

    /**
     * A save thread starts only while not recording. This method does not set Recording itself.
     */
    public void saveVideo() {
        if (!Recording)
            new Thread(runnable_save_video).start();
    }

    public void saveSVideo() {
        if (!Recording1)
            new Thread(runnable_scale_video).start();
    }

    /**
     * Capture output is sized to the screen. The listener is set again on every call, replacing
     * the previous one.
     */
    private void initVideoC() {
        if (mVideoCapture == null) {
            mVideoCapture = new VideoCapture(getApplicationContext(), MainApplication.screenWidth, MainApplication.screenHeight);
        }
        if (mVideoCapture != null) {
            mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
                @Override
                public void onCompleted(String path) {
                    Dbug.i("dgpdgp", "onCompleted: " + path);
                    isCapturePrepared = false;
                    savePathOfmpeg = path;
                }

                @Override
                public void onFailed() {
                    isCapturePrepared = false;
                    ToastUtils.show(R.string.take_photo_failed);
                }

                @Override
                public void onSuccess(byte[] data, boolean isPhotoSuc) {

                    if (isPhotoSuc) {
                        // The previous thumbnail is recycled before being replaced, so only one
                        // decoded bitmap is held.
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This decodes at 1/8 of each side. For example, 1920x1080 becomes
                        // 240x135. RGB_565 uses 2 bytes per pixel, so that thumbnail is about 64
                        // KB.
                        options.inSampleSize = 8;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bmp != null) {
                                    gesture_thum.setImageBitmap(bmp);
                                    gesture_thum.setVisibility(View.VISIBLE);
                                    // Removing the pending callback first restarts the 2000 ms
                                    // hide timer for each new photo.
                                    mHandler.removeCallbacks(thumRunnable);
                                    mHandler.postDelayed(thumRunnable, 2000);
                                }
                                ToastUtils.show(R.string.take_photo_success);
                            }
                        });
                    } else {
                        Dbug.i("全景", "onSuccess-MergePicture: " + panoN);
                        // A result that is not a photo is decoded at full size and passed on to be
                        // merged.
                        Bitmap bitm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        saveMergePicture(bitm);
                    }

                }
            });
        }
    }
}
