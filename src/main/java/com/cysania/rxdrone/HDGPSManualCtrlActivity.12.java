package com.cysania.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.cysania.service.hdservice.CommunicationService;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.ManualView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MotionView;
import com.cysania.widget.RectView;
import com.daldanex.utils.VideoManager;

/**
 * Manual flight screen: on-screen buttons and rudders write channel bytes into protocol1, and the
 * rightmode preference decides which rudder the single-hand buttons stand in for.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;

    @Bind(R.id.mode_layout)
    ImageView mode_layout;
    @Bind(R.id.con_speed)
    ImageView btn_speed;

    @Bind(R.id.manualView)
    ManualView manualView;
    @Bind(R.id.motionView)
    MotionView motionView;
    @Bind(R.id.text_on)
    TextView onText;
    @Bind(R.id.text_mode)
    TextView modeText;
    private boolean flyMode;
    private boolean flightMode;
    private boolean isManual;
    String KEY_SERVICE_CMD;

    private int dete_model;
    private boolean followPalm;
    private boolean grayFlag;
    /**
     * 是否是右手单飞控
     */
    private boolean rightmode;
    private boolean followFlag;
    private boolean issave;
    private SharedPreferences.Editor editor;

    private int operationgMode;
    private int languageMode;
    /**
     * 是否已经长按
     */
    private boolean longPress;

    @Bind(R.id.left_up_img)
    ImageView leftUp;
    @Bind(R.id.left_down_img)
    ImageView leftDown;
    @Bind(R.id.roll_right_img)
    ImageView leftRRight;
    @Bind(R.id.roll_left_img)
    ImageView leftRLeft;
    @Bind(R.id.pitch_up_img)
    ImageView leftRUp;
    @Bind(R.id.pitch_down_img)
    ImageView leftRDown;
    @Bind(R.id.left_up_imgr)
    ImageView rightUp;
    @Bind(R.id.left_down_imgr)
    ImageView rightDown;
    @Bind(R.id.roll_right_imgr)
    ImageView rightLRight;
    @Bind(R.id.roll_left_imgr)
    ImageView rightLLeft;
    @Bind(R.id.pitch_up_imgr)
    ImageView rightLUp;
    @Bind(R.id.pitch_down_imgr)
    ImageView rightLDown;

    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;
    @Bind(R.id.trim_4)
    MicroTrimView trim4;

    /**
     * Deflection values written by the direction buttons: channel2 for left/up, channel1 for
     * right/down.
     */
    private byte channel1;
    private byte channel2;
    @Bind(R.id.con_zhongli)
    ImageView manualBtn;
    private boolean mDetectionFace;
    private boolean mDetectionHand;
    private boolean decodecRunning;
    private boolean palmVideo;
    private boolean menuShow;
    private int i;

    private AvcDecoder mAvcDecoder;
    private RectView mRectView;
    private Protocol1 protocol1;
    private ProtocolOfQuanzhi protocolHuiYuan;
    private final Handler mHandler;

    @Bind(R.id.con_music)
    ImageView con_music;
    private Runnable rcRunnable;
    private Handler sendHandler;
    /**
     * Keeps the long-press worker loop running; it is set true on every touch-down.
     */
    private boolean classicalSend;

    private MicroTrimView.ICallBack trim1CB;
    private MicroTrimView.ICallBack trim2CB;
    private MicroTrimView.ICallBack trim3CB;
    private MicroTrimView.ICallBack trim4CB;

    /**
     * 根据热点名判断是否为高清机型，并设置对应的视频参数
     */
    private boolean ishd(String ssid) {
        if (AppUtils.isHD(ssid)) {
            // Names are matched case-sensitively, so "wifi_720" and "WIFI_720" must both be
            // listed; 720 names get resolution level 3, and every other HD name gets level 1.
            if (ssid.contains("wifi_720") || ssid.contains("WIFI_720") || ssid.contains("Wifi_camera")) {
                mApplication.WIFI_Name = 1;
                AppUtils.saveStreamResolutionLevel(3);
                mApplication.VIDEO_SIZE = 720;
            } else if (ssid.contains("WIFI_1080") || ssid.contains("wifi_1080")) {
                mApplication.WIFI_Name = 1;
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            } else if (ssid.contains("M8_")) {
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            } else {
                mApplication.WIFI_Name = 0;
                AppUtils.saveStreamResolutionLevel(1);
                mApplication.VIDEO_SIZE = 720;
            }

            // A lowercase "wifi" selects c_wifi; any other name, with or without "WIFI", selects
            // c_WIFI.
            if(ssid.contains("wifi")){
                mApplication.c_wifi = true;
                mApplication.c_WIFI = false;

                // "P" is checked first, so a name holding both "P" and "p" gives false; a name
                // with neither leaves e_8data unchanged.
                if (ssid.contains("P")){
                    mApplication.e_8data = false;
                }else if (ssid.contains("p")){
                    mApplication.e_8data = true;
                }
            }else if (ssid.contains("WIFI")){
                mApplication.c_wifi = false;
                mApplication.c_WIFI = true;
            }else {
                mApplication.c_wifi = false;
                mApplication.c_WIFI = true;
            }

            return true;
        } else {
            return false;
        }
    }

    public void sendCommandToService(int cmd) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra(KEY_SERVICE_CMD, cmd);
        mApplication.sendToService(getApplicationContext(), intent);
    }

    public void sendCommandToService(int cmd, String ip) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        // A null or empty ip leaves the extra out instead of sending an empty address.
        if (!TextUtils.isEmpty(ip)) {
            intent.putExtra("connect_ip", ip);
        }
        mApplication.sendToService(getApplicationContext(), intent);
    }

    private void initClassicalBtn() {//单飞控触摸事件
        // Both button sets send the same commands 0 to 5; only the drawables and the rudder that
        // gets recentred differ.
        leftUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on every event, including UP, so the UP branch of LongTouchSendCmd
                // must reset the images after it.
                leftUp.setBackgroundResource(R.drawable.btn_on1_pre);
                int cmd = 0;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                // Returning true claims the gesture; without it the view would not receive the
                // later ACTION_UP that stops the send loop.
                return true;
            }
        });
        leftDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                int cmd = 1;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRLeft.setBackgroundResource(R.drawable.btn_left_pre);
                int cmd = 2;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRRight.setBackgroundResource(R.drawable.btn_right_pre);
                int cmd = 3;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRUp.setBackgroundResource(R.drawable.btn_on2_pre);
                int cmd = 4;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        leftRDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftRDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                int cmd = 5;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightUp.setBackgroundResource(R.drawable.btn_on1_pre);
                int cmd = 0;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                int cmd = 1;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLLeft.setBackgroundResource(R.drawable.btn_left_pre);
                int cmd = 2;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLRight.setBackgroundResource(R.drawable.btn_right_pre);
                int cmd = 3;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLUp.setBackgroundResource(R.drawable.btn_on2_pre);
                int cmd = 4;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
        rightLDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightLDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                int cmd = 5;
                LongTouchSendCmd(HDGPSManualCtrlActivity.this, cmd, event);
                return true;
            }
        });
    }

    /**
     * 按键 功能： 长按控制
     */
    private void LongTouchSendCmd(Activity activity, final int command, MotionEvent event) {
        Thread longPressSendCmdThread = null;

        // Only DOWN and UP matter; MOVE and other events fall to default, so sliding off a button
        // still ends the hold only when the finger lifts.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                longPress = true;
                classicalSend = true;
                // A new worker is started on each touch-down and refreshes the channel every 100
                // ms while the button stays held.
                longPressSendCmdThread = new Thread() {
                    public void run() {
                        super.run();
                        Dbug.i("ggppptime", "线程-longpress: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                        // The loop ends when longPress turns false on ACTION_UP; the worker sees
                        // this at its next check, at most one sleep later.
                        while (classicalSend) {
                            if (longPress) {
                                switch (command) {
                                    case 0:
                                        // Read as unsigned, -1 is 255, full throttle, and 0 is the
                                        // minimum.
                                        protocol1.setChannel3((byte) -1);
                                        break;
                                    case 1:
                                        protocol1.setChannel3((byte)0);
                                        break;
                                    case 2:
                                        protocol1.setChannel1(channel2);
                                        break;
                                    case 3:
                                        protocol1.setChannel1(channel1);
                                        break;
                                    case 4:
                                        protocol1.setChannel2(channel1);
                                        break;
                                    case 5:
                                        protocol1.setChannel2(channel2);
                                        break;
                                    default:
                                        break;
                                }
                                SystemClock.sleep(100);
                                continue;
                            } else {
                                // In right-hand mode the buttons replace the left rudder, so that
                                // is the one recentred.
                                if (rightmode) {
                                    manualView.setLeftRudderPoint(new Point(128, 128));
                                } else {
                                    manualView.setRightRudderPoint(new Point(128, 128));
                                }
                                break;
                            }
                        }
                    }
                };
                longPressSendCmdThread.start();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing longPress is what stops the worker.
                longPress = false;
                if (longPressSendCmdThread != null) {
                    longPressSendCmdThread.interrupt();
                }

                // Throttle buttons release only channel 3; the direction buttons release both
                // channel 1 and channel 2. -128 is 0x80, 128 unsigned, the same centre as
                // Point(128, 128).
                if (command == 0 || command == 1) {
                    protocol1.setChannel3((byte)-128);
                } else {
                    protocol1.setChannel1(((byte) -128));
                    protocol1.setChannel2(((byte) -128));
                }
                if(rightmode){
                    manualView.setLeftRudderPoint(new Point(128,128));
                }else{
                    manualView.setRightRudderPoint(new Point(128,128));
                }
                // Every button image is restored, because which one was pressed is not tracked.
                leftUp.setBackgroundResource(R.drawable.btn_on1);
                leftDown.setBackgroundResource(R.drawable.btn_under_the1);
                leftRLeft.setBackgroundResource(R.drawable.btn_left);
                leftRRight.setBackgroundResource(R.drawable.btn_right);
                leftRUp.setBackgroundResource(R.drawable.btn_on2);
                leftRDown.setBackgroundResource(R.drawable.btn_under_the);

                rightUp.setBackgroundResource(R.drawable.btn_on1);
                rightDown.setBackgroundResource(R.drawable.btn_under_the1);
                rightLLeft.setBackgroundResource(R.drawable.btn_left);
                rightLRight.setBackgroundResource(R.drawable.btn_right);
                rightLUp.setBackgroundResource(R.drawable.btn_on2);
                rightLDown.setBackgroundResource(R.drawable.btn_under_the);
                break;
            default:
                break;
        }
    }


    private void setZhongli() {
        // While following is active the manual/gravity mode cannot be switched.
        if (followFlag) {
            Toast.makeText(getApplicationContext(), R.string.isfollow, Toast.LENGTH_LONG).show();
        } else {
            if (isManual) {
                manualBtn.setImageResource(R.mipmap.bg_motion_press);
                grayFlag = true;
                // The motion view is given isManual before it is toggled, so it gets true when
                // leaving manual mode.
                motionView.setGrayFlagr(isManual);
                isManual = false;
                motionViewInit();
            } else {
                grayFlag = false;
                motionView.setGrayFlagr(isManual);
                isManual = true;
                // On entering manual mode the rudder the buttons replace is recentred to 128, 128.
                if (rightmode) {
                    manualView.setLeftRudderPoint(new Point(128, 128));
                } else {
                    manualView.setRightRudderPoint(new Point(128, 128));
                }
                manualBtn.setImageResource(R.mipmap.bg_motion_press);
            }
        }
    }


    public void showMode() {
        // Removing first keeps repeated mode switches from queueing several rcRunnable posts; only
        // the last one fires, 800 ms later.
        sendHandler.removeCallbacks(rcRunnable);
        sendHandler.postDelayed(rcRunnable, 800);
        // Flight mode turns follow off in both protocols and stops decoding and detection before
        // the OpenCV mode is changed.
        if (flightMode) {
            protocol1.setFollow(false);
            protocolHuiYuan.setFollow(false);
            decodecRunning = false;
            mAvcDecoder.stopDecode();
            mDetectionFace = false;
            mDetectionHand = false;
            followPalm = false;
            palmVideo = false;
            mRectView.setVisibility(View.GONE);
            initOpencvMode(2);
            mode_layout.setImageResource(R.drawable.btn_flight_mode);
            onText.setText(R.string.off);
            modeText.setText(R.string.flight_mode);
            manualViewInit();
        } else {
            // Master mode: the decoder is stopped before startDecode so it is not started twice,
            // then face detection starts; message 24 follows after 1500 ms.
            menuShow = false;
            hideMenu();
            hideFlyMode();
            mRectView.setLines(false);
            con_music.setVisibility(View.GONE);
            btn_speed.setVisibility(View.INVISIBLE);
            palmVideo = false;

            decodecRunning = false;
            mAvcDecoder.stopDecode();

            mDetectionHand = false;
            dete_model = 2;
            mode_layout.setImageResource(R.mipmap.btn_master_mode);
            modeText.setText(R.string.master_mode);
            onText.setText(R.string.off);
            initOpencvMode(1);
            mHandler.sendEmptyMessageDelayed(24, 1500);
            startDecode();
            startDetectionFace();
        }
    }



    private void setEditor(boolean Checked) {
        // commit writes synchronously; editor must already have been created by getEditor.
        editor.putBoolean("flight", Checked);
        editor.commit();

    }

    private void getEditor() {
        SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
        editor = share.edit();
        // Defaults when nothing is saved: flight mode on, left-hand layout, operate mode 2, and
        // language 0 when getCountry() is true, otherwise 1.
        flightMode = share.getBoolean("flight", true);
        flyMode = flightMode;
        rightmode = share.getBoolean("right", false);
        operationgMode = share.getInt("operateMode", 2);
        int languageDefault = (MainApplication.getApplication().getCountry() ? 0 : 1);
        languageMode = share.getInt("languageMode", languageDefault);
        issave = share.getBoolean("saveparam", false);
        // The stored language is applied right away, before any text is shown.
        MainApplication.getApplication().shiftLanguage(languageMode);
    }

    private void setTrim() {
        // Click callbacks are attached before any saved positions are restored.
        trim1.onClickEvent(trim1CB);
        trim2.onClickEvent(trim2CB);
        trim3.onClickEvent(trim3CB);
        trim4.onClickEvent(trim4CB);
        SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
        // Saved trims are restored only when saving parameters is enabled; a missing key falls
        // back to the centre value 128.
        if (issave) {
            if (trim1 != null) {
                trim1.setPosition(share.getInt("trim1", (int) 128));
                trim2.setPosition(share.getInt("trim2", (int) 128));
                trim3.setPosition(share.getInt("trim4", (int) 128));
                trim4.setPosition(share.getInt("trim4", (int) 128));
            }
        }
        if (rightmode) {
            manualView.setRight(true);
        }
    }
    private void showMenu() {

    }

    private void hideMenu() {

    }

}
