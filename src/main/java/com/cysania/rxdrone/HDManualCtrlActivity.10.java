package com.cysania.rxdrone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.service.hdservice.CommunicationService;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.media.VideoTextureRenderer;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.nio.IntBuffer;

/**
 * Manual flight screen: stick and button controls, flight commands to the device, and live video
 * with photo and recording.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;
    /**
     * 飞行状态显示
     */
    @Bind(R.id.text_fly)
    TextView flyText;
    @Bind(R.id.waitting)
    TextView waitting;

    private Bitmap bmp;

    /**
     * 降落按钮显示
     */
    @Bind(R.id.con_land)
    ImageView con_land;

    @Bind(R.id.manualView)
    ManualView manualView;

    @Bind(R.id.left_up_img)
    ImageView leftUp;
    @Bind(R.id.left_down_img)
    ImageView leftDown;
    @Bind(R.id.roll_left_img)
    ImageView leftRLeft;
    @Bind(R.id.roll_right_img)
    ImageView leftRRight;

    @Bind(R.id.con_takeoff)
    ImageView con_takeoff;
    @Bind(R.id.left_up_imgr)
    ImageView rightUp;
    @Bind(R.id.left_down_imgr)
    ImageView rightDown;
    @Bind(R.id.roll_left_imgr)
    ImageView rightLLeft;
    @Bind(R.id.roll_right_imgr)
    ImageView rightLRight;
    @Bind(R.id.pitch_up_imgr)
    ImageView rightLUp;
    @Bind(R.id.pitch_down_imgr)
    ImageView rightLDown;
    @Bind(R.id.pitch_up_img)
    ImageView leftRUp;
    @Bind(R.id.pitch_down_img)
    ImageView leftRDown;
    @Bind(R.id.hd_ac)
    RelativeLayout hd_ac;
    @Bind(R.id.gesture_thum)
    ImageView gesture_thum;
    @Bind(R.id.topRudder)
    LeftRockerBgView topRudder;
    RockerBgView leftRudder_hide;
    RockerBgView rightRudder_hide;
    @Bind(R.id.con_video)
    ImageView takevideo;
    @Bind(R.id.con_speed)
    ImageView btn_speed;
    public IjkVideoView mStreamView1;
    private float pivotoldX;
    private float pivotoldY;
    private final Handler mHandler;
    private boolean isRecording;
    private boolean isRecordPrepared;
    private boolean isFrontCamera;
    private float videoScale;
    private float videoAngle;
    private int speed;
    private int isSpeed;
    String KEY_SERVICE_CMD;
    private boolean isStarted;
    private int i_wifi_code;
    private boolean online;
    private String news;
    private boolean lost_net;
    private Handler workHandler;
    private boolean flyMode;
    Runnable holdRunnable;
    private Handler sendHandler, holdHandler;
    /**
     * Byte pair set by speed() for each gear.
     */
    private byte channel1, channel2;
    private boolean aWait;
    private Runnable thumRunnable;
    private boolean isMVMode;
    @OnClick(R.id.back)
    void back(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        if (isRecordPrepared) {
            takeVideo(takevideo);
            closeRTS(7);
            // Stops the recording and the stream first, then posts message 11 one second later so
            // those steps have that long to run before it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(11).sendToTarget();
                }
            }, 1000);
        } else if (waitting.getVisibility() == View.VISIBLE) {
            ToastUtils.show(R.string.wait_process);
        } else {
            finish();
        }
    }

    /**
     * 飞控命令发送结果回调
     */
    private SendResponse sendResponse = new SendResponse() {
        @Override
        public void onResponse(final Integer responseCode) {
            if (responseCode.intValue() != 1) {
            }
        }
    };

    /**
     * 返回图片的保存路径
     */
    private String savePathOfmpeg="";
    /**
     * 视频与图片的宽高
     */
    private int videoHeight, videoWidth, pictureHeight, pictureWidth;
    private Protocol1 protocol1;

    private ProtocolOfQuanzhi protocolHuiYuan;

    /**
     * 停止的功能
     */
    @OnClick(R.id.stop)
    void stop(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        if (online) {
            // Both protocol builders are stopped because sendControlCmd picks only one of them, by
            // MainApplication.isQuanzhi.
            protocol1.stop();
            protocolHuiYuan.stop();
            sendControlCmd();

            con_takeoff.setVisibility(View.VISIBLE);
            flyText.setText(R.string.take_off);
            con_land.setVisibility(View.GONE);
            // net_lost removes this pending callback, so it never runs after the link is lost.
            holdHandler.postDelayed(holdRunnable, 1000);
        }
    }

    /**
     * Packs the current state of the selected protocol as hex into DRONE_DATA under
     * FLIGHT_CONTROL/PUT. sendResponse gets the result code.
     */
    private void sendControlCmd() {
        String cmdStr;
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation("PUT");
        if (MainApplication.isQuanzhi) {
            cmdStr = Protocol1.toHex(protocolHuiYuan.packaging());
        } else {
            cmdStr = Protocol1.toHex(protocol1.packaging());
        }
        cmd.setParams("DRONE_DATA", cmdStr);
        ClientManager.getClient().tryToPut(cmd, sendResponse);
    }

    /**
     * 录像功能，开关
     */
    @OnClick(R.id.con_video)
    void takeVideo(View v) {
        if (online) {
            SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(1);
            if (!AppUtils.isFastDoubleClick(1500)) {
                if (mHandler != null) {
                    // Removing before sending keeps at most one pending 2560 message. Taps within
                    // 1500 ms of the last one are ignored.
                    mHandler.removeMessages(2560);
                    mHandler.sendEmptyMessage(2560);
                }
            }
        }
    }

    /**
     * 发送手势拍照广播
     */
    private void palm_takePhoto() {
        Intent intent = new Intent();
        intent.setAction("gesture_take");
        sendBroadcast(intent);
    }

    /**
     * 拍照的功能
     */
    @OnClick(R.id.con_camera)
    void takePhoto(View v) {
        if (online) {
            if (!AppUtils.isFastDoubleClick(1500)) {
                SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(2);
                // Frame capture from the renderer is used only in MV mode with pixel reading
                // available. Otherwise message 2561 does the capture.
                if (isMVMode && MainApplication.hasReadPixel){
                    /**
                     * 录像中不拍照
                     */
                    if (isRecording) {
                        ToastUtils.show("Recording");
                    } else {
                        ToastUtils.show("Taking...");
                        // The view size and the video size are both passed so the renderer can map
                        // the captured frame.
                        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
                        mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                            @Override
                            public void onBuffer(IntBuffer ib) {
                                final IntBuffer buf = ib;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
                                        savePathOfmpeg = outPath;
                                        Bitmap bimp = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
                                        // The renderer may leave the buffer position at its end;
                                        // rewinding makes the copy start at the first pixel. The
                                        // buffer must hold view width times height pixels.
                                        buf.rewind();
                                        bimp.copyPixelsFromBuffer(buf);

                                        Bitmap dscDataBmp;
                                        if (isFrontCamera){
                                            // The front camera crops to the picture size;
                                            // otherwise the output is fixed at 1280x720. The pivot
                                            // is passed negated.
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        }else {
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null, true);
                                        }
                                        // The thumbnail is scaled from an RGB_565 copy, so
                                        // recycling dscDataBmp below leaves bmp usable on the UI
                                        // thread.
                                        bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true), 256, 144);
                                        boolean result = AppUtils.bitmapToFile(dscDataBmp, outPath, 88);
                                        // Views can only be touched on the UI thread, and this
                                        // runs on the worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (bmp != null) {
                                                    gesture_thum.setVisibility(View.VISIBLE);
                                                    gesture_thum.setImageBitmap(bmp);
                                                    // Removing first restarts the two-second timer, so a
                                                    // second photo keeps its thumbnail on screen for the
                                                    // full time.
                                                    mHandler.removeCallbacks(thumRunnable);
                                                    mHandler.postDelayed(thumRunnable, 2000);
                                                }
                                                ToastUtils.show(R.string.take_photo_success);
                                            }
                                        });
                                        // The full-size bitmap is released only after it has been
                                        // written, so a failed write keeps it alive.
                                        if (result && !dscDataBmp.isRecycled()) {
                                            dscDataBmp.recycle();
                                        }
                                        System.gc();
                                        FileUtil.notifyUpdate(HDManualCtrlActivity.this, new File(outPath), "image/jpeg");
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(String str) {
                                // Only errors whose text contains "failed" hide the wait indicator
                                // and set aWait. Any error still stops a prepared local recording
                                // and sends message 25.
                                if (str.contains("failed")) {
                                    aWait = true;
                                    ToastUtils.show(mApplication.getString(R.string.recordtip));
                                    waitting.setVisibility(View.GONE);
                                }
                                if (isRecordPrepared) {
                                    stopLocalRecording();
                                }
                                if (workHandler != null) {
                                    workHandler.sendEmptyMessage(25);
                                }
                            }
                        }, true);
                        mStreamView1.take();
                    }
                }else {
                    if (mHandler != null) {
                        mHandler.removeMessages(2561);
                        mHandler.sendEmptyMessage(2561);
                    }
                }
            }
        }
    }


    /**
     * 速度转换
     */
    @OnClick(R.id.con_speed)
    void speed(View v) {
        SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
        // The gear is incremented before it is tested. From the default of 0, taps give 60, 100,
        // 30, 60 and so on, because gear 2 resets speed to -1.
        speed++;
        if (speed == 0) {
            btn_speed.setImageResource(R.drawable.btn_speed_30);
            setSpeed(0);
            channel1 = (byte) 0xa5;
            channel2 = (byte) 0x55;
        } else if (speed == 1) {
            btn_speed.setImageResource(R.drawable.btn_speed_60);
            setSpeed(1);
            // The byte casts wrap, so these hold -64 and 64 as signed bytes.
            channel1 = (byte) 0xc0;       // 负64
            channel2 = (byte) 0x40;       // 正64
        } else if (speed == 2) {
            btn_speed.setImageResource(R.drawable.btn_speed_100);
            setSpeed(2);
            speed = -1;
            channel1 = (byte) 0xff;
            channel2 = (byte) 0x00;
        }

    }

    /**
     * 设置速度模式方法
     * @param speed 档位
     */
    private void setSpeed(int speed){
        manualView.setSpeed(speed);
        protocol1.setSpeed(speed);
        protocolHuiYuan.setSpeed(speed);
        topRudder.setSpeed(speed);
        leftRudder_hide.setSpeed(speed);
        rightRudder_hide.setSpeed(speed);
        isSpeed = speed;
    }

    /**
     * An empty status is ignored. The first "connect" or "disconnect" only marks the link as
     * started. After that, "connect" sends message 241 unless i_wifi_code is 0 or 2.
     */
    public void status(String _status) {
        Message msg = new Message();
        if (!_status.isEmpty()) {
            if (_status.equals("connect")) {
                if (isStarted) {
                    if (i_wifi_code != 0 && i_wifi_code != 2) {
                        msg.what = 241;
                        workHandler.sendMessage(msg);
                        i_wifi_code = -1;
                    }
                } else {
                    isStarted = true;
                }
            } else if (_status.equals("disconnect")) {
                // A disconnect sets code 5, so the next "connect" sends 241.
                i_wifi_code = 5;
                if (!isStarted) {
                    isStarted = true;
                }
            }
        }
    }

    public void net_lost() {
        hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
        // setMode(null) is skipped when flyMode is already set.
        if (!flyMode) {
            setMode(null);
        }
        closeRTS(8);
        mStreamView1.setVisibility(View.GONE);
        if (sendHandler != null) {
        }
        if (holdHandler != null) {
            holdHandler.removeCallbacks(holdRunnable);
        }
        Dbug.i("123456", "net_lost_st");
        lost_net = true;

    }

    /**
     * Sets online from the current SSID. If there is no connection info, news stays "unknow" and
     * online is false.
     */
    public void wifi_scan() {
        news = "unknow";
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(this.getApplicationContext().WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (null != info) {
            // Android reports the SSID wrapped in quotes. They are stripped so the name checks
            // below match.
            news = info.getSSID().replace("\"", "");
            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (news.contains("unknow") && !alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            }
            if (!ishd(news)) {
                online = false;
            } else {
                online = true;
                connectDevice(null);
                init(online);
                // connectDevice and init run on the calling thread; only the view change is posted
                // to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        visibleView(true);
                    }
                });
            }
        } else {
            online = false;
        }
    }

    /**
     * True for any name AppUtils accepts as HD or 52.
     */
    private static boolean is_rx(String news) {
        if (AppUtils.isHD(news) || AppUtils.is52(news)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false before touching any settings when the name is not HD. Otherwise it writes the
     * stream level and the MainApplication flags as a side effect.
     */
    private boolean ishd(String news) {
        boolean is_hd = false;
        if (AppUtils.isHD(news)) {
            is_hd = true;
        } else {
            return false;
        }

        if (news.contains("wifi_720") || news.contains("WIFI_720") || news.contains("Wifi_camera")) {
            MainApplication.WIFI_Name = 1;
            AppUtils.saveStreamResolutionLevel(3);

            // VIDEO_SIZE is 720 in every branch; only the saved resolution level differs: 3 for
            // 720 names, 1 for the rest.
            MainApplication.VIDEO_SIZE = 720;
        } else if (news.contains("WIFI_1080") || news.contains("wifi_1080")) {
            MainApplication.WIFI_Name = 1;
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        } else if (news.contains("M8_")) {
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        } else {
            MainApplication.WIFI_Name = 0;
            AppUtils.saveStreamResolutionLevel(1);

            MainApplication.VIDEO_SIZE = 720;
        }

        // The checks are case-sensitive, and lowercase "wifi" is tested first. A name with neither
        // spelling is treated like "WIFI".
        if (news.contains("wifi")) {
            MainApplication.c_wifi = true;
            MainApplication.c_WIFI = false;
            // If "P" is present it wins over "p". With neither, e_8data keeps its previous value.
            if (news.contains("P")) {
                MainApplication.e_8data = false;
            } else if (news.contains("p")) {
                MainApplication.e_8data = true;
            }
        } else if (news.contains("WIFI")) {
            MainApplication.c_wifi = false;
            MainApplication.c_WIFI = true;
        } else {
            MainApplication.c_wifi = false;
            MainApplication.c_WIFI = true;
        }
        return is_hd;
    }


    public void sendCommandToService(int cmd) {
        Intent serviceStartCmd = new Intent(getApplicationContext(), CommunicationService.class);
        // The command is stored under KEY_SERVICE_CMD, while the overload below uses the literal
        // key "service_command".
        serviceStartCmd.putExtra(KEY_SERVICE_CMD, cmd);
        MainApplication.sendToService(getApplicationContext(), serviceStartCmd);
    }

    public void sendCommandToService(int cmd, String connectIP) {
        Intent serviceStartCmd = new Intent(getApplicationContext(), CommunicationService.class);
        serviceStartCmd.putExtra("service_command", cmd);
        // connect_ip is added only when non-empty, so a missing extra means no address was given.
        if (!TextUtils.isEmpty(connectIP)) {
            serviceStartCmd.putExtra("connect_ip", connectIP);
        }
        MainApplication.sendToService(getApplicationContext(), serviceStartCmd);
    }

    /**
     * Each side has six buttons that send the same codes 0 to 5, so either side drives the same
     * action. Each listener returns true to consume the whole touch sequence, so LongTouchSendCmd
     * also sees the later move and up events.
     */
    private void initClassicalBtn(){
        leftUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pressed background is set on every touch event, including the release.
                leftUp.setBackgroundResource(R.drawable.btn_on1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 0, event);
                return true;
            }
        });
        leftDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 1, event);
                return true;
            }
        });
        leftRLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRLeft.setBackgroundResource(R.drawable.btn_left_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 2, event);
                return true;
            }
        });
        leftRRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRRight.setBackgroundResource(R.drawable.btn_right_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 3, event);
                return true;
            }
        });
        leftRUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRUp.setBackgroundResource(R.drawable.btn_on2_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 4, event);
                return true;
            }
        });
        leftRDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 5, event);
                return true;
            }
        });
        rightUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightUp.setBackgroundResource(R.drawable.btn_on1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 0, event);
                return true;
            }
        });

        rightDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 1, event);
                return true;
            }
        });
        rightLLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLLeft.setBackgroundResource(R.drawable.btn_left_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 2, event);
                return true;
            }
        });
        rightLRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLRight.setBackgroundResource(R.drawable.btn_right_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 3, event);
                return true;
            }
        });
        rightLUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLUp.setBackgroundResource(R.drawable.btn_on2_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 4, event);
                return true;
            }
        });
        rightLDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                LongTouchSendCmd(HDManualCtrlActivity.this, 5, event);
                return true;
            }
        });
    }
}
