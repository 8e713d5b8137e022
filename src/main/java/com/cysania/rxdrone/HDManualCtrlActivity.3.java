package com.cysania.rxdrone;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.nortavel.openCVJni;
import com.daldanex.utils.VideoManager;
import java.io.File;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Full-screen manual control screen: it shows the video stream, turns touch gestures into zoom,
 * rotation and pan of that view, and shows floating joysticks that drive the protocol channels.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {
    public static MainApplication mApplication;

    @Bind(R.id.con_speed)
    ImageView btn_speed;
    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;
    @Bind(R.id.scale_num)
    TextView scale_num;
    RockerBgView leftRudder_hide;
    RockerBgView rightRudder_hide;

    private float pScreenWidth;  //屏幕宽的一半
    private float cBodyWidth;
    private float cPalmWidth;
    private float initHeight;
    private float mWidthRatio;
    private float mHeightRatio;
    private float xRightEvent,yRightEvent;
    private float xLeftEvent,yLeftEvent;
    private boolean online;

    private double twoPointDistance;           //当前两根手指间的距离
    private double down2CenterDistance;    //摇杆旋转单指按下时，手指离摇杆中心的距离
    private double move2CenterDistance;      //摇杆旋转单指移动时，手指离摇杆中心的距离

    private int point_num;   //当前屏幕上手指的个数
    private float pivotX;
    private float pivotY;
    String recordDir;

    private Handler workHandler;

    private boolean firstChoose;
    private int operationgMode;

    private MediaScannerConnection mMediaScannerConnection;
    private Protocol1 protocol1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this stays
        // ahead of line 89.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
        }
        getSupportActionBar().hide();
        getWindow().setAttributes(windowParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getEditor();
        setContentView(R.layout.activity_hdmanual_ctrl);
        getWindow().setBackgroundDrawable(null);
        mApplication = (MainApplication) getApplication();
        ButterKnife.bind(this);
        online = getIntent().getBooleanExtra("online", false);
        initView();
        visibleView(true);
        setTrim();
        registerBroadcast();
        // The connection is set up asynchronously; scan requests only take effect once it has
        // connected.
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();
        m_handleVideoCodec[0] = -1;
        // Ratio of screen pixels to processing-frame pixels. With a 1920-wide screen and a
        // 640-wide frame it is 3.0, so rectTouch maps a touch at x=960 to frame x=320.
        mWidthRatio = MainApplication.screenWidth / (dataWidth + 0.0f);
        mHeightRatio = MainApplication.screenHeight / (dataHeight + 0.0f);
        if (MainApplication.isGuangJiao) {
            // On a 1920-wide screen this gives 640 - 128 = 512 here, 640 - 120 = 520 in the other
            // branch, and a palm width of 142 instead of 192.
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 15.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f - 50.0f;
        } else {
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 16.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f;
        }
        Dbug.i("123456", "isGuangJiao == " + MainApplication.isGuangJiao);
        pScreenWidth = MainApplication.screenWidth / 2.0f;
        Dbug.i("HDManualCtrlActivityTAG", cBodyWidth + "=" + (float) MainApplication.screenHeight + "--"
                + MainApplication.screenWidth + "=" + cPalmWidth);
        initHeight = MainApplication.screenHeight / 2.0f;
        initFile();
        Toast.makeText(getApplicationContext(), R.string.cali, Toast.LENGTH_SHORT).show();
        // Handler messages run on this background looper, not the UI thread.
        sendThread = new HandlerThread("workThread");
        sendThread.start();
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        setSpeed(1);
        btn_speed.setImageResource(R.drawable.btn_speed_60);
        channel1 = -64;
        channel2 = 64;
        tranRudderInit();
        if (MainApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 1080) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        // Mat takes rows before columns, so height comes first; CV_8UC1 is one unsigned byte per
        // pixel, a single grey channel.
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        // The GPS UDP link starts only when the launching intent set "online"; a missing extra
        // counts as false.
        if (online) {
            startGpsUdp();
        }
        initDecoder();
    }

    private void initFile() {
        File sd = Environment.getExternalStorageDirectory();
        recordDir = sd.getPath() + AppUtils.getSettingPath();
        File file = new File(recordDir);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    private boolean rightmode;

    private HandlerThread sendThread;
    public IjkVideoView mStreamView1;
    public void initOpencvMode(int model){

        firstChoose=true;

        openCVJni.SetModel(model);

    }

    private int mWheelRadius;
    private int degreeSelf;
    private double rotationSpeed;
    private boolean rotationSense;
    private Runnable xuanRunnable;
    private boolean flyMode;
    private Handler.Callback handlerCallback;

    private int videoWidth,videoHeight, dataWidth, dataHeight;

    private Mat mMatGray;

    private boolean isVr;

    /**
     * Converts view coordinates to processing-frame coordinates by dividing by the screen/frame
     * ratios. The OpenCV start point is only set while not in fly mode.
     */
    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!flyMode){
                    //获取openCV位置
                    openCVJni.SetInixy((int)(event.getX()*1.0/mWidthRatio),(int)(event.getY()*1.0/mHeightRatio));
                }
                break;
        }
        return true;
    }

    int m_handleVideoCodec[];
    private float downX, downY;
    private long mLastTime, mCurTime;
    private boolean resetRotaton;

    View.OnTouchListener viewTouch;

    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any new touch cancels a spin still running from an earlier flick.
                mHandler.removeCallbacks(xuanRunnable);

                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                // The previous down time is kept before it is overwritten, so the check below
                // measures the gap between two successive downs. mCurTime is also the start time
                // used for the flick at ACTION_UP.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton = false;
                // a second tap within 300 ms resets the view
                if (mCurTime - mLastTime < 300 && point_num == 1) {
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }else {
                    Dbug.i("HDManualCtrlActivityTAG", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                twoPointDistance = AppUtils.spacing(event);
                // A pinch starts from the last applied scale, not from a partly moved value.
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);

                        // Radial drag zooms: moving 320 px further from the centre on a 1920-wide
                        // screen adds 320 / 1920 * 6 = 1.0 to the scale.
                        float scale = (float) (scaleWidth + (move2CenterDistance - down2CenterDistance) / MainApplication.screenWidth * 6);
                        videoScale = scale;
                        setScaleOfIjk(scale);
                        // The angle is measured around the screen centre, which is taken as the
                        // centre of the video view.
                        int angle = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        videoAngle = angle;
                        mStreamView1.setRotation(angle);
                    } else {

                        float lessX = downX - event.getX();
                        float lessY = downY - event.getY();
                        Dbug.i("lawwingLog","viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr){
                        // In VR mode two-finger moves are not consumed and go on to other
                        // handlers.
                        return false;
                    }
                    if (!isRotate && !isRoker) {
                        scale_num.setVisibility(View.VISIBLE);

                        double newDistance = AppUtils.spacing(event);
                        // Spreading the fingers 400 px apart on a 1200-wide view adds 400 * 3 /
                        // 1200 = 1.0.
                        float scale = (float) (scaleWidth + (newDistance - twoPointDistance) * 3 / mStreamView1.getWidth());

                        // Scales below 1 are ignored here, so a pinch never shrinks the view below
                        // its normal size.
                        if (scale >= 1) {

                            // The label is cut to one decimal and capped at 4.0: 2.37 becomes 23,
                            // shown as "2.3x". 5.2 shows "4.0x", and setScaleOfIjk clamps the view
                            // the same way.
                            int sc = ((int) (scale * 10));
                            if (sc > 40) {
                                sc = 40;
                            }

                            float scaleLabel = (float) sc / (float) 10;

                            scale_num.setText(scaleLabel + "x");
                            setScaleOfIjk(scale);

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                long intervalTime = System.currentTimeMillis() - mCurTime;
                double upX2DownXDistance = AppUtils.getDistance(event.getY(), downY);
                if(isRotate) {
                    // A flick has to take under 200 ms and travel more than a third of the screen
                    // height in y, e.g. more than 360 px on a 1080-high screen.
                    if(intervalTime<200 && upX2DownXDistance>MainApplication.screenHeight/3.0f ) {
                        // Downward on the right half and upward on the left half are the same
                        // turning direction around the centre, so both set rotationSense to true.
                        if (downX > (MainApplication.screenWidth / 2.0f)) {
                            if (event.getY() > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        } else {
                            if (event.getY() > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is in pixels per millisecond: 720 px in 150 ms gives 4.8.
                        rotationSpeed = upX2DownXDistance / intervalTime;
                        Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);
                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);

                        // Removing before posting keeps a single spin runnable queued.
                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    }else{
                        // Only set by a double tap. If the tap was on the right half the view
                        // snaps upright, otherwise it turns 180 degrees, and the scale returns to
                        // 1.
                        if (resetRotaton) {
                            if (downX >= MainApplication.screenWidth / 2.0f){
                                mStreamView1.setRotation(0);
                                videoAngle = 0;
                            }else {
                                mStreamView1.setRotation(180);
                                videoAngle = 180;
                            }
                            mStreamView1.setSize(1.0f, 1.0f);
                            scaleWidth = 1.0f;
                            videoScale = scaleWidth;
                            mHandler.removeCallbacks(xuanRunnable);
                        }
                    }
                }
                // On release the last committed scale and pan offset become the base for the next
                // gesture.
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                pivotX = pivotoldX;
                pivotY = pivotoldY;
                break;
        }
        return true;
    }
    private void resetRS() {
        // restore rotation, scale and pivot of the video view
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0, 1, 0, 0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotX = 0;
        pivotY = 0;
        pivotoldX = pivotX;
        pivotoldY = pivotY;
        resetRotaton = true;
        mStreamView1.setSize(1.0f, 1.0f);
        scaleWidth = 1.0f;
        scaleWidthOld = scaleWidth;
        videoScale = scaleWidth;
    }
    private void setLeftWheelPosition(float x, float y) {
        // The wheel is a 2r square centred on the touch: with r=100 a touch at (300,400) gives
        // bounds (200,300,400,500). layout() places it directly, so the parent's next layout pass
        // can move it again.
        int left = (int) x - mWheelRadius;
        int top = (int) y - mWheelRadius;
        int right = (int) x + mWheelRadius;
        int bottom = (int) y + mWheelRadius;
        leftRudder_hide.setVisibility(View.VISIBLE);
        Dbug.i("HDManualCtrlActivityTAG", "setLeftWheelPosition: " + leftRudder_hide.isShown());
        leftRudder_hide.layout(left, top, right, bottom);
        rocker_hide.invalidate();
    }

    public static void setLayout(View view,int x,int y,int width,int height,int w){

        RelativeLayout.LayoutParams olp=(RelativeLayout.LayoutParams) view.getLayoutParams();
        olp.setMargins(x,y,olp.width+x, olp.height+y);

        view.setLayoutParams(olp);
    }

    private boolean rudderLTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (flyMode && operationgMode == 3) {
                    // The left stick appears where the finger lands, only in fly mode with
                    // operating mode 3 and not within half a wheel radius (integer division, 50
                    // for r=100) of the top, bottom or left edge.
                    if ((event.getY() > (mWheelRadius * 1 / 2))
                            && (event.getY() < (MainApplication.screenHeight - (mWheelRadius * 1 / 2)))
                            && (event.getX() > (mWheelRadius * 1 / 2))) {
                        setLeftWheelPosition(event.getX(), event.getY());
                        // Storing touch minus radius lets onTouchHide receive coordinates relative
                        // to the wheel's top-left corner; at the down point that is (r, r), the
                        // stick centre.
                        xLeftEvent=event.getX()-mWheelRadius;
                        yLeftEvent =event.getY()-mWheelRadius;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger's down is fed to the stick like a move.
                leftRudder_hide.onTouchHide(event.getX()-xLeftEvent,event.getY()-yLeftEvent );
                break;

            case MotionEvent.ACTION_UP:
                // rightmode swaps which channel pair each stick drives. (byte) 128 wraps to -128,
                // bit pattern 0x80, which is the value sent on release.
                if (rightmode) {
                    protocol1.setChannel1((byte) 128);
                    protocol1.setChannel2((byte) 128);
                } else {
                    protocol1.setChannel3((byte) 128);
                    protocol1.setChannel4((byte) 128);
                }
                leftRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    private void setRightWheelPosition(float x, float y) {
        int left = (int) x - mWheelRadius;
        int top = (int) y - mWheelRadius;
        int right = (int) x + mWheelRadius;
        int bottom = (int) y + mWheelRadius;
        rightRudder_hide.setVisibility(View.VISIBLE);
        Log.i("隐藏 ", "setRightWheelPosition: " + rightRudder_hide.isShown()+" ,x = "+x+" ,y = "+y);
        rightRudder_hide.layout(left, top, right, bottom);
        rocker_hide.invalidate();
        rightRudder_hide.invalidate();
    }

    private boolean rudderRTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Dbug.i("HDManualCtrlActivityTAG", "rudderRTouch_D: x:" + event.getX() + ",y:" + event.getY());
                if (flyMode && operationgMode == 3) {
                    // The right stick uses a margin of two thirds of the radius (66 for r=100) and
                    // checks both horizontal edges.
                    if ((event.getY() > (mWheelRadius * 2 / 3))
                            && (event.getY() < (MainApplication.screenHeight - (mWheelRadius * 2 / 3)))
                            && (event.getX() < (MainApplication.screenWidth - (mWheelRadius * 2 / 3)))
                            && (event.getX() > (mWheelRadius * 2 / 3))) {
                        xRightEvent=event.getX()-mWheelRadius;
                        yRightEvent=event.getY()-mWheelRadius;
                        // Half the screen width is added to x before placing the wheel, which
                        // matches a touch view whose x starts at the screen's midpoint. The stored
                        // offsets stay in the view's own coordinates, the same as the move events.
                        setRightWheelPosition(event.getX() + (MainApplication.screenWidth / 2f), event.getY());
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                Dbug.i("HDManualCtrlActivityTAG", "实时位置R：(" + event.getX() + "," + event.getY());
                rightRudder_hide.onTouchHide(event.getX()-xRightEvent,event.getY()-yRightEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:
                Dbug.d("ACTION_UP", "rudderRTouch_U：(" + event.getX() + "," + event.getY());
                if (rightmode) {
                    protocol1.setChannel3((byte) 128);
                    protocol1.setChannel4((byte) 128);
                } else {
                    protocol1.setChannel1((byte) 128);
                    protocol1.setChannel2((byte) 128);
                }
                rightRudder_hide.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    float scaleWidth;
    float scaleWidthOld;
    private float videoScale;
    private float videoAngle;

    private boolean isRotate;

    private boolean isRev;
    private void setScaleOfIjk(float scale) {
        // Scale is kept within 0.2 to 4.0 and the clamped value is stored as the new base. A NaN
        // fails every comparison and reaches the last branch, which shows size 1.0.
        if (scale >= 0.2f && scale <= 4.0f) {
            mStreamView1.setSize(scale, scale);
        } else if (scale < 0.2f) {
            scale = 0.2f;
            mStreamView1.setSize(0.2f, 0.2f);
        } else if (scale > 4.0f) {
            scale = 4.0f;
            mStreamView1.setSize(4.0f, 4.0f);
        } else {
            mStreamView1.setSize(1.0f, 1.0f);
        }
        scaleWidthOld = scale;
        videoScale = scale;
    }

    private float pivotoldX;
    private float pivotoldY;
    /**
     * The drag offset adds to the offset kept from earlier drags. The result is the view's pivot
     * moved by that offset and kept within 0..screenWidth and 0..screenHeight. Dragging left gives
     * a positive lessX and moves the point right.
     */
    private void setSelfPivot(float lessX, float lessY) {
        float lessDX = pivotX + lessX;
        float lessDY = pivotY + lessY;

        float setPivotX = mStreamView1.getPivotX() + lessDX;
        float setPivotY = mStreamView1.getPivotY() + lessDY;

        if (setPivotX < 0 && setPivotY < 0) {
            setPivotX = 0;
            setPivotY = 0;
        } else if (setPivotX > 0 && setPivotY < 0) {
            setPivotY = 0;
            if (setPivotX > MainApplication.screenWidth) {
                setPivotX = MainApplication.screenWidth;
            }
        } else if (setPivotX < 0 && setPivotY > 0) {
            setPivotX = 0;
            if (setPivotY > MainApplication.screenHeight) {
                setPivotY = MainApplication.screenHeight;
            }
        } else {
            if (setPivotX > MainApplication.screenWidth) {
                setPivotX = MainApplication.screenWidth;
            } else {
                pivotoldX = lessDX;
            }
            if (setPivotY > MainApplication.screenHeight) {
                setPivotY = MainApplication.screenHeight;
            } else {
                pivotoldY = lessDY;
            }
        }
        // The clamped offset is kept so ACTION_UP can restore it into pivotX/pivotY and the next
        // drag continues from here.
        pivotoldX = setPivotX - mStreamView1.getPivotX();
        pivotoldY = setPivotY - mStreamView1.getPivotY();

        Dbug.i("lawwingLog", "setSelfPivot00: " + (setPivotX - mStreamView1.getPivotX()) + "++" + (setPivotY - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + setPivotX + "--" + setPivotY);

        mStreamView1.setXY(setPivotX, setPivotY);
    }

    private final Handler mHandler;

    private int i;

    private byte channel1;
    private byte channel2;

    private boolean isRoker;
}
