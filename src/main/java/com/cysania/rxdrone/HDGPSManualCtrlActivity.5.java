package com.cysania.rxdrone;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.RxMapView;
import com.cysania.widget.VerticalSeekBar;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.task.UDPClientGPS;
import com.daldanex.utils.VideoManager;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener , IConstant, IActions, VideoManager.Callback{
    public static MainApplication mApplication;

    private RectView mRectView;

    private boolean isFirstLoc;//是否首次定位

    boolean first_init;

    private UDPClientGPS clientGPS;

    private float pScreenWidth;//屏幕上面宽的一半

    private float initWidth;//初始化的w和h
    private float initHeight;

    private int i;
    private Double lastX;

    private float cPalmWidth;//手掌手势
    private float cBodyWidth;//身体输入

    private float stopParam;

    private int screenMianji;

    private boolean firstChoose;
    private boolean firstFollow;
    private int firstCenterW;

    private int dete_model;


    private Protocol1 protocol1;
    private ProtocolOfGPS protocolGps;

    RxMapView mMapView;//地图
    private boolean isMapBig;

    private int playbackMode;
    private int mCameraType;

    private FlightInfo flightInfo0;

    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;

    private boolean isProjection;

    private SendResponse sendResponse;

    private Handler workHandler;


    //手势体感飞
    private boolean isRoker;
    private boolean flyMode;
    boolean isRegistered;

    //图传view监控touch
    View.OnTouchListener onRectTouch;

    View.OnTouchListener viewTouch;

    private boolean isMVMode;

    private final Handler mHandler;

    private LinearLayout hide_layout;
    RockerBgView leftRudder_hide;
    RockerBgView rightRudder_hide;
    private TextView tvFPS;
    private SeekBar musicProgress;
    private MyProgressBar download_progress;



    private void initView(Bundle savedInstanceState) {
        mStreamView1 = (IjkVideoView) findViewById(R.id.videoview1);
        mStreamView = (IjkVideoView) findViewById(R.id.videoview);


        mRectView = (RectView) findViewById(R.id.rect_view);

        hide_layout = (LinearLayout) findViewById(R.id.hide_layout);
        leftRudder_hide = (RockerBgView) findViewById(R.id.leftRudder_hide);
        rightRudder_hide = (RockerBgView) findViewById(R.id.rightRudder_hide);

        tvFPS = (TextView) findViewById(R.id.text_view);
        musicProgress = (SeekBar) findViewById(R.id.music_player_progress);

        download_progress = (MyProgressBar) findViewById(R.id.download_progress);

        mRectView.setOnTouchListener(onRectTouch);
        mStreamView1.setOnTouchListener(viewTouch);

        gps_drawline_touch.setOnTouchListener(gpsLineTouch);


        gps_yun_pitch.setVisibility(View.VISIBLE);//控制云台高度
        gps_yun_pitch.setMax(100);//设定云台的最高值
        gps_yun_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gps_yun_pitch.setProgress(progress);
                protocolGps.setYun(progress, 0);
                clientGPS.setYunData(protocolGps.packageGpsLMessage());
                // Each change sends the pitch at once and restarts the 500 ms timer for message
                // 32, so 32 fires only once the slider has been still for 500 ms.
                mHandler.removeMessages(32);
                mHandler.sendEmptyMessageDelayed(32, 500);//延时发送按照的指令

                Dbug.i("yuntest", "当前的值: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Dbug.i("yuntest", "当前触摸的值start: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Dbug.i("yuntest", "当前触摸的值stop: " + seekBar.getProgress());
            }
        });

        // The offline download button is shown only when the Baidu map is in use.
        if (MainApplication.APP_BAIDU_MAP) {
            dl_offline.setVisibility(View.VISIBLE);
        } else {
            dl_offline.setVisibility(View.GONE);
        }
        mMapView = (RxMapView) findViewById(R.id.rxmap);
        mMapView.initView(savedInstanceState, new RxMapView.RxMapListener() {
            @Override
            public boolean onRxMakerClick(int type) {
                // Type 0 shows the surround radius, height and speed. Type 1 shows the current
                // list entry's standing time and height and hides speed. Type 2 only opens the
                // panel. The click is always reported as handled.
                if (type == 0) {
                    waypoint_speed.setVisibility(View.VISIBLE);
                    waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + (int) mMapView.selfWaypoint.selfR + "m");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + (int) mMapView.selfWaypoint.selfHeight + "m");
                    waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + (int) mMapView.selfWaypoint.selfSpeed + "m/s");
                } else if (type == 1) {
                    waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standTime + "s");
                    waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + (int) mMapView.wayPointList.get(mMapView.currentListNum).standHeight + "m");
                    waypoint_speed.setVisibility(View.GONE);
                } else if (type == 2) {
                    waypoint_layout.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onRxMapTouch() {
                boolean touch = true;
                // Returns false when the touch was used to close the open waypoint panel.
                if (waypoint_layout.getVisibility() == View.VISIBLE) {
                    waypoint_layout.setVisibility(View.GONE);
                    touch = false;
                }
                return touch;
            }

            @Override
            public boolean onLocationChanged(double lat, double lon) {
                boolean first = false;
                // Only the first fix is stored in flightInfo0, and true is returned only for that
                // call.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    first = true;
                    flightInfo0.setfLatitude(lat);
                    flightInfo0.setfLongitude(lon);
                }
                return first;
            }
        });
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];//获取x轴
        // The threshold is measured against the previous event rather than the last applied value.
        // Because lastX is updated on every event, a slow turn of under 1 per event never updates
        // the map direction.
        if (Math.abs(x - lastX) > 1.0) {
            mMapView.mCurrentDirection = (int) x;
            Dbug.i("gpstest", "onSensorChanged: "+mMapView.mCurrentDirection);
            // A sensor update that moves the map clears isFirstLoc, so later location callbacks no
            // longer store a first fix.
            isFirstLoc = false;
            mMapView.setMyLocationData(x);
        }
        lastX = x;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Bind(R.id.gps_follow)
    ImageView gps_follow;

    @Bind(R.id.con_music)
    ImageView con_music;

    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;

    @Bind(R.id.dl_offline)
    Button dl_offline;

    @Bind(R.id.gps_drawline_touch)//触摸事件监听
            View gps_drawline_touch;

    @Bind(R.id.text_on)
    TextView onText;

    @Bind(R.id.con_pip_gps)
    ImageView con_fix;


    @Bind(R.id.con_rthome)
    ImageView con_rthome;

    @Bind(R.id.mode_layout)
    ImageView mode_layout;

    @Bind(R.id.con_self)
    ImageView con_self;

    @Bind(R.id.ptz_layout)
    RelativeLayout ptz_layout;

    @Bind(R.id.con_lock)
    ImageView con_lock;//锁
    @Bind(R.id.con_rockercon)
    ImageView con_rockercon;//摇杆

    @Bind(R.id.trim_1)
    MicroTrimView trim1;
    @Bind(R.id.trim_2)
    MicroTrimView trim2;
    @Bind(R.id.trim_3)
    MicroTrimView trim3;

    @Bind(R.id.con_roll)
    ImageView rollView;//翻滚

    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;

    private boolean isOnPause;

    //设置view隐藏和展示
    private void visibleView(boolean vis) {
        con_lock.setVisibility(View.VISIBLE);
        con_rthome.setVisibility(View.VISIBLE);
        con_self.setVisibility(View.VISIBLE);

        gps_follow.setVisibility(View.VISIBLE);
        switch (0) {
            case 0:
                if (vis) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    if (!isMVMode) {
                        con_music.setVisibility(View.VISIBLE);
                    }
                    onText.setVisibility(View.VISIBLE);

                    rokerOff();
                    isRoker = false;
                }
                break;
            case 1:
                if (vis) {
                    mode_layout.setVisibility(View.GONE);
                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    if (!isMVMode) {
                        con_music.setVisibility(View.VISIBLE);
                    }
                    onText.setVisibility(View.VISIBLE);

                    ptz_layout.setVisibility(View.GONE);
                    rokerOff();
                    isRoker = false;
                }
                break;
            default:
                if (vis) {
                    trim1.setVisibility(View.GONE);
                    trim2.setVisibility(View.GONE);
                    trim3.setVisibility(View.GONE);
                    rollView.setVisibility(View.GONE);
                    ptz_layout.setVisibility(View.GONE);

                    con_rockercon.setVisibility(View.VISIBLE);//摇杆展示
                    rokerOff();
                    isRoker = false;
                }
                break;
        }

        // Runs after the switch, so for WIFI_Name 1 mode_layout and con_fix are hidden whatever
        // the switch set.
        if (MainApplication.WIFI_Name == 1) {
            mode_layout.setVisibility(View.GONE);
            con_fix.setVisibility(View.GONE);
        }
    }



    private void init(boolean isNeedSync) {
        // Does nothing unless a sync is asked for and the activity is not paused.
        if (isNeedSync && !isOnPause) {
            Dbug.i("123456", "init-registerNotifyListener: ");
            if (first_init) {
                first_init = false;
            }
            requestFileMsgText();
            ClientManager.getClient().tryToRequestRecordState(sendResponse);
        }
    }




    private void checkCameraType() {
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
    }

    /**
     * 根据app当前的模式修改ui 交互
     */
    private void updateModeUI(int mode) {
        // Records the mode before acting, so playbackMode holds it even for modes the switch
        // ignores.
        if (playbackMode != mode) {
            playbackMode = mode;
        }
        switch (mode) {
            case 257:
                Dbug.d("updateModeUI", "updateModeUI" + mStreamView);
                Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());
                syncRearCamera();
                checkFixRTS();
                // Message 26 is sent 100 ms after the rear camera and fix state are synced.
                mHandler.sendEmptyMessageDelayed(26, 100);
                if (!isPlaying() && !isProjection) {
                    Dbug.e("HDManualCtrlActivityTAG", "openrts===");
                }
                break;
            case 258:
                if (isPlaying()) {
                    closeRTS(1);
                }
                // In mode 258 the stream view stays visible while the map is the large view.
                if (mStreamView != null && mStreamView.getVisibility() != View.GONE) {
                    if (!isMapBig)
                        mStreamView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }


    private boolean connectedS;

    //连接设备
    public void connectDevice(String uuid) {
        // Asks the service to connect only when the client is not already connected. An empty or
        // null uuid uses the command form without a uuid. connectedS is set in every case.
        if (!ClientManager.getClient().isConnected()) {
            Dbug.i("123456", "HDconnectDevice: ");
            if (TextUtils.isEmpty(uuid)) {
                if (mApplication != null)
                    mApplication.sendCommandToService(1);
            } else {
                if (mApplication != null)
                    mApplication.sendCommandToService(1, uuid);
            }
        }
        connectedS = true;
    }

    // 手绘航线touch事件
    View.OnTouchListener gpsLineTouch;






    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
        registerBroadcast();
        Dbug.i("HDManualCtrlActivityTAG", "openrts" + isPlaying());
    }

    private void registerBroadcast() {
        // The flag stops mReceiver being registered again each time onStart runs.
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
            filter.addAction("com.jieli.dv.running2_format_sdcard");
            filter.addAction("com.jieli.dv.running2_emergency_video_state");

            filter.addAction("gesture_take");
            filter.addAction("gesture_takevideo");
            filter.addAction("time_finish");//定时发送
            filter.addAction("time_finish_video");
            filter.addAction("dete_body");
            filter.addAction("net_lost");
            filter.addAction("net_connect");
            filter.addAction("openrts");
            filter.addAction("ACTION_CONNECT");
            filter.addAction("ACTION_CONNECT");
            registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }



    /**
     * Turns a detected rectangle into stick values centred on 128 and queues messages 19 to 23. It
     * returns without sending if there is no work handler, if the area is above screenMianji, if
     * left and right are both 0, or if the height is 0.
     */
    private void sendFollowData(Rect rectDete){
        if (workHandler == null) return;

        int mRectWidth = rectDete.right - rectDete.left;
        int mRectHeigh = rectDete.bottom - rectDete.top;

        int mianji = mRectWidth * mRectHeigh;
        if (mianji > screenMianji) return;//属于特大识别特征

        if (rectDete.right == 0 && rectDete.left == 0) return;
        if (mRectHeigh == 0) return;


        int mRectCenter = rectDete.left + (mRectWidth / 2);//获取中心点
        //第一次跟踪时，如果和起始位置相差不到80px,不动
        if (firstChoose) {
            firstCenterW = mRectCenter;
            firstChoose = false;
            firstFollow = true;
        }
        // Until the centre moves at least 80 px from where tracking started, the method returns
        // before removeMessages, so messages already queued still fire.
        if (firstFollow) {//处于第一次跟踪
            if (AppUtils.getDistance(mRectCenter, firstCenterW) < 80) {
                return;
            } else {
                firstFollow = false;
            }
        }

        int mRectCenterHeight = 0;
        float mCbodywidth;
        // In body mode the target point is raised 50 px unless the centre is under 50. The target
        // width is cBodyWidth+25, and palm mode uses cPalmWidth-4.
        if (!flyMode && dete_model != 1) {
            Dbug.i("HDManualCtrlActivityTAG", "sendFollowData: body");
            mRectCenterHeight = rectDete.top + (mRectHeigh / 2);//身体中心点
            if (mRectCenterHeight < 50) {
                mRectCenterHeight = rectDete.top + (mRectHeigh / 2);
            } else {
                mRectCenterHeight -= 50;
            }

            mCbodywidth = cBodyWidth + 25;
        } else {

            mRectCenterHeight = rectDete.top + (mRectHeigh / 2);
            mCbodywidth = cPalmWidth - 4;
        }



        // Clears messages 19 to 23 still pending from the previous rectangle, so only the latest
        // one's delayed messages run.
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        if (flyMode){
            int dataW = 128;
            int dataH = 128;

            // A band of 50 px either side of pScreenWidth leaves dataW at 128. With screenWidth
            // 1920 and pScreenWidth 960, a centre of 400 gives 400*256/1920 = 53.
            if (mRectCenter < pScreenWidth - 50 && mRectCenter > 0) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            } else if (mRectCenter > pScreenWidth + 50 && mRectCenter < mApplication.screenWidth) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            }

            // Values just off neutral are pushed out to 103 or 153, and 128 itself is left alone.
            // A centre of 900 on a 1920 screen gives 120, which becomes 103.
            if (dataW <= 127 && dataW >= 103) {
                dataW = 103;
            } else if (dataW >= 129 && dataW < 153) {
                dataW = 153;
            } else if (dataW > 255) {
                dataW = 255;
            } else if (dataW < 0) {
                dataW = 0;
            }

            protocol1.setChannel4(dataW, 9);
            workHandler.sendEmptyMessageDelayed(19, 120);

            // Below initHeight+30, dataH scales from 128 at that line to 0 at the bottom edge.
            // Above initHeight-30, it scales from 256 at the top to 128. With height 1080 and
            // initHeight 540, a centre of 800 gives 280*128/510 = 70, and a centre of 200 gives
            // 256-50.2 = 205.
            if (mRectCenterHeight > initHeight + 30 && mRectCenterHeight < mApplication.screenHeight) {
                dataH = (int) (((mApplication.screenHeight - mRectCenterHeight) * 128) / (mApplication.screenHeight - initHeight - 30));
            } else if (mRectCenterHeight < initHeight - 30 && mRectCenterHeight > 0) {
                dataH = (int) (256 - (mRectCenterHeight * 128 / (initHeight - 30)));
            }

            protocol1.setChannel3(dataH, 5);
        } else{
            int dataW = 128;
            int dataH = 128;

            if (mRectCenter < pScreenWidth - 50 && mRectCenter > 0) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            } else if (mRectCenter > pScreenWidth + 50 && mRectCenter < mApplication.screenWidth) {
                dataW = (int) (mRectCenter * 256 / mApplication.screenWidth);
            }

            if (dataW <= 127 && dataW >= 103) {
                dataW = 103;
            } else if (dataW >= 129 && dataW < 153) {
                dataW = 153;
            } else if (dataW > 255) {
                dataW = 255;
            } else if (dataW < 0) {
                dataW = 0;
            }

            protocol1.setChannel4(dataW, 9);

            //0不变 1前进 2后退
            stopParam = 0;
            int dataPC = 128;
            // Widths within 8 px of the target keep 128 and stopParam 0. With a target of 200,
            // width 100 gives 128+128*92/172 = 196, and width 300 gives 128-128*92/192 = 66. Width
            // exactly 20 takes this first branch, not the 255 one.
            if (mRectWidth < mCbodywidth - 8 && mRectWidth >= 20) {
                stopParam = 1;
                dataPC = (int) (128 + 128 * (mCbodywidth - 8 - mRectWidth) / (mCbodywidth - 28));

            } else if (mRectWidth > mCbodywidth + 8 && mRectWidth < mCbodywidth * 2) {
                stopParam = 2;
                dataPC = (int) (128 + 128 * (mCbodywidth + 8 - mRectWidth) / (mCbodywidth - 8));
            } else if (mRectWidth <= 20) {
                dataPC = 255;
                stopParam = 1;
            } else if (mRectWidth >= mCbodywidth * 2) {
                dataPC = 0;
                stopParam = 2;
            }



            // Limits forward/back to 60..206, so the full values 255 and 0 become 206 and 60.
            if (dataPC > 206) {
                dataPC = 206;
            } else if (dataPC < 60) {
                dataPC = 60;
            }

            protocol1.setChannel2(dataPC, 5);

            if (mRectCenterHeight > initHeight + 80 && mRectCenterHeight < mApplication.screenHeight) {
                dataH = (int) (((mApplication.screenHeight - mRectCenterHeight) * 128) / (mApplication.screenHeight - initHeight - 80));
            } else if (mRectCenterHeight < initHeight - 80 && mRectCenterHeight > 0) {
                dataH = (int) (256 - (mRectCenterHeight * 128 / (initHeight - 80)));
            }

            dataH = 128;
            protocol1.setChannel3(dataH, 4);
            // By delay these fire in the order 20, 22, 23, 21, at 70, 80, 120 and 260 ms after
            // this call.
            workHandler.sendEmptyMessageDelayed(20, 70);

            workHandler.sendEmptyMessageDelayed(21, 260);

            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }

    }


    private final BroadcastReceiver mReceiver;

}
