package com.cysania.rxdrone;

import android.content.Context;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.RenderImageThread;
import com.cysania.widget.RockerBgView;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.nortavel.openCVJni;
import com.daldanex.utils.VideoManager;
import java.io.File;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Manual control screen. It shows the live video, places two hidden joysticks where the finger
 * lands, and turns touch gestures on the video into pan, pinch zoom, rotation and target point
 * selection.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;

    @Bind(R.id.con_speed)
    ImageView btn_speed;
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.scale_num)
    TextView scale_num;

    private float cBodyWidth;
    private float cPalmWidth;
    private float initHeight;
    RockerBgView leftRudder_hide;
    RockerBgView rightRudder_hide;
    private MediaScannerConnection mMediaScannerConnection;
    private SensorManager mSensorManager;
    public IjkVideoView mStreamView1;
    String recordDir;
    private SendResponse sendResponse;
    private Protocol1 protocol1;
    float scaleWidth;
    float scaleWidthOld;
    private Handler.Callback handlerCallback;
    int[] m_handleVideoCodec;
    private final Handler mHandler;
    private int i;
    private byte channel1;
    private byte channel2;

    //手势状态判定
    private double twoPointDistance;
    private double down2CenterDistance, move2CenterDistance;
    private int videoWidth, videoHeight;// 视频宽、高
    private int dataWidth, dataHeight;
    private float videoScale, videoAngle;//视频缩放旋转
    private double rotationSpeed;
    private boolean rotationSense;
    private int point_num;

    /*手势变量*/
    private float downX;
    private float downY;
    private boolean resetRotaton;

    private float mWidthRatio, mHeightRatio;
    private Mat mMatGray;
    private Handler workHandler;
    private HandlerThread sendThread;

    private boolean rightmode;
    private boolean flyMode;
    private float xRightEvent;
    private float yRightEvent;
    private float xLeftEvent;
    private float yLeftEvent;

    /*状态参数*/
    private boolean isRev;
    private boolean isRoker;
    private boolean isVr;
    private boolean online;
    private boolean isRotate;

    private int operationgMode;
    private int degreeSelf;

    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;

    private boolean firstChoose;

    private int mWheelRadius;
    View.OnTouchListener viewTouch;

    private void initSettingCmd() {
        // Replies to setting commands are accepted and ignored.
        sendResponse = new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        }
        getSupportActionBar().hide();
        getWindow().setAttributes(wl);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        getEditor();
        this.setContentView(R.layout.activity_hdgpsmanual_ctrl);
        this.getWindow().setBackgroundDrawable(null);// 背景

        mApplication = (MainApplication) getApplication();// 获取实例
        ButterKnife.bind(this);
        online = getIntent().getBooleanExtra("online", false);
        initView(savedInstanceState);// 控件视图
        visibleView(true);
        setTrim();
        registerBroadcast();// 注册广播接受者
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();

        m_handleVideoCodec[0] = -1;
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        mApplication.screenHeight = outPoint.y;
        mApplication.screenWidth = outPoint.x;
        // These ratios map screen pixels to frame pixels. With a 1920 px screen and dataWidth 640
        // the ratio is 3, so a tap at x = 960 becomes frame x = 320. dataWidth and dataHeight must
        // be non-zero before this point, or the ratio becomes infinite.
        mWidthRatio = outPoint.x / (dataWidth + 0.0f);
        mHeightRatio = outPoint.y / (dataHeight + 0.0f);
        if (MainApplication.isGuangJiao) {// 广角
            // The integer divisions run before the result is stored as a float. With a 1920 px
            // wide screen, the wide-angle branch gives 640 - 128 = 512 and 192 - 50 = 142, and the
            // other branch gives 640 - 120 = 520 and 192.
            cBodyWidth = outPoint.x / 3 - outPoint.x / 15;
            cPalmWidth = outPoint.x / 10 - 50;
        } else {// 非广角
            cBodyWidth = outPoint.x / 3 - outPoint.x / 16;
            cPalmWidth = outPoint.x / 10;
        }
        Dbug.i("123456", "isGuangJiao == " + mApplication.isGuangJiao);
        pScreenWidth = outPoint.x / 2;
        Dbug.i("HDManualCtrlActivityTAG", cBodyWidth + "=" + outPoint.y + "--" + outPoint.x + "=" + cPalmWidth);
        initHeight = mApplication.screenHeight / 2.0f;
        initFile();
        initSettingCmd();
        Toast.makeText(getApplicationContext(), R.string.cali, Toast.LENGTH_SHORT).show();
        // 处理发送线程
        sendThread = new HandlerThread("workThread");

        // The thread must be started before getLooper() is called. Messages sent to workHandler
        // then run on this thread through handlerCallback, not on the UI thread.
        sendThread.start();
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        setSpeed(1);// 速度设定
        btn_speed.setImageResource(R.drawable.btn_speed_60);

        // 初始化左边摇杆
        channel1 = (byte) 0xC0;
        channel2 = 0x40;
        tranRudderInit();
        if (mApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (mApplication.VIDEO_SIZE == 1080) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        // 初始化opencv
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        initDecoder();
    }

    private void initFile() {
        File sd = Environment.getExternalStorageDirectory();
        recordDir = sd.getPath() + AppUtils.getSettingPath();
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * firstChoose is raised before the native side switches model.
     */
    public void initOpencvMode(int model) {
        firstChoose = true;
        openCVJni.SetModel(model);
    }


    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                //选点模式
                if (!flyMode){
                    // This only runs in point selection mode, when flyMode is off. The touch is
                    // divided by the ratios so the native code gets frame coordinates, not screen
                    // coordinates.
                    openCVJni.SetInixy((int) (event.getX() * 1.0 / mWidthRatio),(int)(event.getY()*1.0/mHeightRatio));
                }
                break;
        }
        return true;
    }

    private boolean rudderLTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                // The wheel is only placed when the touch is at least half a radius, using integer
                // division, from the top, bottom and left edges. Otherwise the earlier position
                // and offsets stay in use.
                if (flyMode && operationgMode == 3 && event.getY() > mWheelRadius * 1 / 2 && event.getY() < mApplication.screenHeight - mWheelRadius * 1 / 2 && event.getX() > mWheelRadius * 1 / 2) {
                    setLeftWheelPosition(event.getX(), event.getY());//设置遥杆的初始化位置
                    // This stores the wheel's top-left corner. Moves are then passed relative to
                    // the wheel bounds, so the touch-down point maps to (radius, radius), the
                    // wheel centre.
                    xLeftEvent = event.getX()-mWheelRadius;
                    yLeftEvent = event.getY()-mWheelRadius;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                leftRudder_hide.onTouchHide(event.getX()-xLeftEvent, event.getY()-yLeftEvent);
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                // On release, the two channels this stick drives go back to 0x80. rightmode swaps
                // which pair belongs to the left stick, and the right stick handler mirrors it.
                if (rightmode) {
                    protocol1.setChannel1((byte) 0X80);
                    protocol1.setChannel2((byte) 0X80);
                } else {
                    protocol1.setChannel3((byte) 0X80);
                    protocol1.setChannel4((byte) 0X80);
                }
                leftRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    private boolean rudderRTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕
                Dbug.i("HDManualCtrlActivityTAG", "rudderRTouch_D: x:" + event.getX() + ",y:" + event.getY());
                // The right stick needs a margin of two thirds of the radius on all four sides.
                if (flyMode && operationgMode == 3 && event.getY() > mWheelRadius * 2 / 3 && event.getY() < mApplication.screenHeight - mWheelRadius * 2 / 3 && event.getX() < mApplication.screenWidth - mWheelRadius * 2 / 3 && event.getX() > mWheelRadius * 2 / 3) {
                    xRightEvent = (event.getX()-mWheelRadius);
                    yRightEvent = (event.getY()-mWheelRadius);
                    // Half the screen width is added so the wheel lands under the finger when this
                    // touch area starts at the horizontal centre of the parent.
                    setRightWheelPosition(event.getX() + mApplication.screenWidth / 2f, event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置R：(" + event.getX() + "," + event.getY());
                rightRudder_hide.onTouchHide(event.getX()-xRightEvent ,event.getY() - yRightEvent );
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                Dbug.d("ACTION_UP", "rudderRTouch_U：(" + event.getX() + "," + event.getY());
                if (rightmode) {
                    protocol1.setChannel3((byte) 0X80);
                    protocol1.setChannel4((byte) 0X80);
                } else {
                    protocol1.setChannel1((byte) 0X80);
                    protocol1.setChannel2((byte) 0X80);
                }
                rightRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    /*上次点击时间*/
    private long mLastTime;
    /*旋转的Runnable*/
    private Runnable xuanRunnable;
    /*本次点击时间*/
    private long mCurTime;

    private float pScreenWidth;

    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://一个手指落下屏幕

                // Any new touch stops a fling spin that is still running.
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;

                downX = event.getX();
                downY = event.getY();

                // The previous touch-down time is kept so two downs less than 300 ms apart count
                // as a double tap. A double tap resets rotation and scale and skips the rest of
                // the gesture.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();

                resetRotaton = false;
                if (mCurTime - mLastTime < 300 && point_num == 1) {//双击
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HDManualCtrlActivityTAG", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // In rotate mode, moving away from the screen centre zooms in. On a 1920
                        // px wide screen, moving 320 px farther out adds 320 / 1920 * 6 = 1.0 to
                        // the scale.
                        float scale = (float) (scaleWidth + ((double) (move2CenterDistance - down2CenterDistance) / (double) (mApplication.screenWidth)) * 6);

                        videoScale = scale;
                        setScaleOfIjk(scale);
                        videoAngle = AppUtils.computeCurrentAngle(event.getX(), event.getY(), mApplication.screenWidth / 2f, mApplication.screenHeight / 2f);
                        mStreamView1.setRotation(videoAngle);
                    }else {
                        float lessX = (downX - event.getX());
                        float lessY = (downY - event.getY());
                        Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr) {
                        return false;
                    } else if (!isRotate && !isRoker) {
                        scale_num.setVisibility(View.VISIBLE);
                        double mTwoPointDistance = AppUtils.spacing(event);
                        // For a pinch, the change in finger spacing is multiplied by 3 and divided
                        // by the view width. With a 1200 px view, spreading 400 px adds 1.0.
                        // Scales below 1 are ignored here.
                        double scale1 = (double) scaleWidth + (double) ((mTwoPointDistance - twoPointDistance)) * 3 / mStreamView1.getWidth();
                        if ((float) scale1 >= 1f) {
                            // The label is truncated to one decimal and capped at 4.0x. For
                            // example, 2.37 shows as "2.3x", while the view gets the unrounded
                            // value.
                            int scale_int1 = (int) (((float) scale1) * 10);
                            if (scale_int1 > 40) {
                                scale_int1 = 40;
                            }
                            float real_scale1 = scale_int1 / 10f;
                            scale_num.setText("" + real_scale1 + "x");
                            setScaleOfIjk((float) scale1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                // scaleWidthOld holds the last scale applied, so the next gesture continues from
                // it and not from the scale this gesture started with.
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is the baseline spacing that the pinch compares later moves against.
                twoPointDistance = AppUtils.spacing(event);//最近的两手指间距
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;
            case MotionEvent.ACTION_UP://一个手指抬起（最后一个）
                long deltaTime = System.currentTimeMillis() - mCurTime;
                double deltaY = AppUtils.getDistance(event.getY(), downY);
                //手指快速滑动则视频持续旋转
                if (isRotate
                        && ((deltaTime < 200) && (deltaY > (float) (mApplication.screenHeight / 3f)))) {
                    if (downX > mApplication.screenWidth / 2f) {
                        if (event.getY() > downY) {
                            rotationSense = true;//顺时针
                        } else {
                            rotationSense = false;//逆时针
                        }
                    } else {//中央到左侧
                        if (event.getY() > downY) {
                            rotationSense = false;//逆时针
                        } else {
                            rotationSense = true;//顺时针
                        }
                    }
                    // The speed is in pixels per millisecond. For example, 600 px in 150 ms gives
                    // 4.
                    rotationSpeed = deltaY / deltaTime;
                    Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);
                    //判定旋转起始角度
                    degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), mApplication.screenWidth / 2f, mApplication.screenHeight / 2f);
                    // The spin runnable is removed first so at most one copy is queued.
                    mHandler.removeCallbacks(xuanRunnable);
                    mHandler.post(xuanRunnable);

                } else if (isRotate && resetRotaton) {
                    if (downX >= mApplication.screenWidth / 2f){
                        mStreamView1.setRotation(0);
                        videoAngle = 0;
                    } else{
                        mStreamView1.setRotation(180);
                        videoAngle = 180;
                    }
                    mStreamView1.setSize(1f, 1f);
                    videoScale = 1f;
                    scaleWidth = 1f;
                    mHandler.removeCallbacks(xuanRunnable);
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                // The pivot offset that setSelfPivot clamped becomes the base for the next drag.
                pivotX = pivotoldX;//支点x坐标
                pivotY = pivotoldY;//支点y坐标

        }
        return true;
    }

    /**
     * Clears rotation, scale and pan together, and sets resetRotaton for the coming ACTION_UP.
     */
    private void resetRS() {
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0, 1f, 0, 0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotX = 0;
        pivotY = 0;
        pivotoldX = 0;
        pivotoldY = 0;

        resetRotaton = true;
        mStreamView1.setSize(1f, 1f);
        videoScale = 1f;
        scaleWidth = videoScale;
        scaleWidthOld = videoScale;

    }

    /**
     * The bounds are a square of side 2 * radius centred on (x, y). They are set directly with
     * layout(), so a later layout pass of the parent can replace them.
     */
    private void setLeftWheelPosition(float x, float y) {
        int l = (int) x - mWheelRadius;
        int t = (int) y - mWheelRadius;
        int r = (int) x + mWheelRadius;
        int b = (int) y + mWheelRadius;

        leftRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: " + leftRudder_hide.isShown());
        leftRudder_hide.layout(l, t, r, b);
        rocker_hide.invalidate();

    }

    public static void setLayout(View view, int x, int y, int width, int height, int w) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(x, y, layoutParams.width + x, layoutParams.height + y);
        view.setLayoutParams(layoutParams);
    }

    private void setRightWheelPosition(float x, float y) {
        int l = (int) x - mWheelRadius;
        int t = (int) y - mWheelRadius;
        int r = (int) x + mWheelRadius;
        int b = (int) y + mWheelRadius;
        rightRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("隐藏 ", "setRightWheelPosition: " + rightRudder_hide.isShown() + " ,x = " + x + " ,y = " + y);
        rightRudder_hide.layout(l, t, r, b);
        rocker_hide.invalidate();
        rightRudder_hide.invalidate();

    }

    private void setScaleOfIjk(float scale) {
        // Scale is kept within 0.2 to 4. Only NaN fails all three range tests and reaches the last
        // branch.
        if (scale >= 0.2f && scale <= 4f) {
            mStreamView1.setSize(scale, scale);
        } else if (scale < 0.2f) {
            scale = 0.2f;
            mStreamView1.setSize(0.2f, 0.2f);
        } else if (scale > 4f) {
            scale = 4f;
            mStreamView1.setSize(4f, 4f);
        } else {
            mStreamView1.setSize(1f, 1f);
        }
        // The clamped value is recorded so later gestures start from what was actually applied.
        scaleWidthOld = scale;
        videoScale = scale;
    }

    /**
     * x and y are the touch-down position minus the current position, added to the offset left by
     * earlier drags. The target point is kept within 0 to screenWidth and 0 to screenHeight on
     * each axis. A coordinate of exactly 0 falls through to the last branch.
     */
    private void setSelfPivot(float x, float y) {
        float xdelta = pivotX + x;
        float ydelta = pivotY + y;
        float setx = mStreamView1.getPivotX() + (xdelta);
        float sety = mStreamView1.getPivotY() + (ydelta);

        if (setx < 0 && sety < 0) {
            setx = 0;
            sety = 0;
        } else if (setx > 0 && sety < 0) {
            sety = 0;
            if (setx > mApplication.screenWidth) {
                setx = mApplication.screenWidth;
            }
        } else if (setx < 0 && sety > 0) {
            setx = 0;
            if (sety > mApplication.screenHeight) {
                sety = mApplication.screenHeight;
            }
        } else {
            if (setx > mApplication.screenWidth) {
                setx = mApplication.screenWidth;
            } else {
                pivotoldX = xdelta;
            }
            if (sety > mApplication.screenHeight) {
                sety = mApplication.screenHeight;
            } else {
                pivotoldY = ydelta;
            }
        }
        // The offset is stored from the clamped point, so dragging past an edge does not build up
        // an offset beyond it.
        pivotoldX = setx - mStreamView1.getPivotX();
        pivotoldY = sety - mStreamView1.getPivotY();
        Dbug.i("lawwingLog", "setSelfPivot00: " + (setx - mStreamView1.getPivotX()) + "++" + (sety - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + setx + "--" + sety);
        mStreamView1.setXY(setx, sety);
    }

}
