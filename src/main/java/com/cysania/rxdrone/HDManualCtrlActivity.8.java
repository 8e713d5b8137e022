package com.cysania.rxdrone;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.listener.RudderListener;
import com.fh.util.ActivtyUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.bean.FileInfo;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.AvcEncoder;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MotionView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.TranRockerBgView;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.task.MediaTask;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.utility.WF_VCodec;
import com.daldanex.utils.VideoManager;
import com.wifi.WF_NetAPI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manual flight screen. It maps the on-screen sticks and the motion sensor onto the protocol1
 * channel bytes, and it drives the live video views, recording and the follow modes.
 */
public class HDManualCtrlActivity extends AppCompatActivity implements IConstant,IActions,VideoManager.Callback{

	private long mExitTime;
	private boolean isRecording;
	private boolean isRecordPrepared;
	private AvcEncoder avcCodec;
	private AvcDecoder mAvcDecoder;
	private Bitmap mBitmap;
	private Bitmap bmp;
	private DisplayMetrics dm;

	public static MainApplication mApplication;

	private MyProgressBar download_progress;
	private MediaTask photoTask;
	private List<FileInfo> selectedList;
	public IjkVideoView mStreamView;
	public IjkVideoView mStreamView1;
	private boolean mDetectionFace,mDetectionHand;
	private int i,j;

	private String color,colorG;
	private RectView mRectView;
	private boolean isOnPause;
	private final Handler mHandler;
	private final BroadcastReceiver mReceiver;
	boolean isRegistered;
	private Handler rcHandler;
	private Handler workHandler;
	private Handler sendHandler;
	private Handler holdHandler;
	Runnable holdRunnable;
	private Runnable thumRunnable;
	Runnable downloadRunnable;
	private float videoAngle ;
	private HandlerThread sendThread;
	private boolean classicalSend ;
	private RealtimeStream mRealtimeStream;
	private OnRealTimeListener realtimePlayerListener;
	private VideoCapture mVideoCapture;
	private VideoRecord mRecordVideo;
	private boolean online;

	@Bind(R.id.body_follow)
	ImageView body_followgps;
	@Bind(R.id.face_follow)
	ImageView face_followgps;
	@Bind(R.id.con_palm)
	ImageView open_palmVideo;
	@Bind(R.id.con_palm_follow)
	ImageView palm_follow;
	@Bind(R.id.con_return)
	ImageView con_return;
	@Bind(R.id.con_draw_gps)
	ImageView con_drawline;
	@Bind(R.id.hd_con_vga2)
	ImageView switchCamera2;
	@Bind(R.id.con_vga)
	ImageView switchCamera;
	@Bind(R.id.text_mode)
	TextView modeText;
	@Bind(R.id.left_layout_hide)
	View left_layout_hide;
	@Bind(R.id.right_layout_hide)
	View right_layout_hide;
	@Bind(R.id.topRudder)
	LeftRockerBgView topRudder;
	@Bind(R.id.tranRudder)
	TranRockerBgView tranRudder;
	@Bind(R.id.manualView)
	ManualView manualView;
	@Bind(R.id.hd_ac)
	RelativeLayout hd_ac;
	RockerBgView leftRudder_hide;
	RockerBgView rightRudder_hide;
	View.OnTouchListener onRudderLTouch;
	View.OnTouchListener onRudderRTouch;

	@Bind(R.id.video_layout)
	LinearLayout video_layout;
	@Bind(R.id.con_roll)
	ImageView rollView;
	@Bind(R.id.con_vr)
	ImageView vr;

	@Bind(R.id.motionView)
	MotionView motionView;
	@Bind(R.id.waitting)
	TextView waitting;

	private boolean rightmode;
	private Protocol1 protocol1;
	private ProtocolOfQuanzhi protocolHuiYuan;
	private int dete_model;
	private boolean grayFlag;
	private boolean followFlag;
	private WF_NetAPI mWf_netAPI;
	int[] m_handleVideoCodec;
	private int isSpeed;
	private ExecutorService faceBodyThreadExecutor;
	private final OnNotifyListener onNotifyListener;
	private boolean decodecRunning;
	boolean Recording;
	private boolean Recording1;
	private boolean isManual;
	private boolean isShowPtz;
	private boolean followFaceMode,drawline;
	private boolean isFix;
	private boolean isVr;
	private boolean isRev;
	private boolean isMVMode;
	private boolean flyMode;
	private boolean palmVideo;
	private boolean followPalm;
	private float rudderLessX,rudderLessY;

	/**
	 * The hidden sticks and both touch listeners are not bound views, so they must be assigned
	 * before this runs.
	 */
	public void hideRockerInit(){
		left_layout_hide.setOnTouchListener(onRudderLTouch);
		right_layout_hide.setOnTouchListener(onRudderRTouch);
		leftRudder_hide.setSpeed(isSpeed);
		rightRudder_hide.setSpeed(isSpeed);
		leftRudder_hide.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				// Only a visible stick may write channels, so a hidden stick cannot override the
				// active input.
				if(leftRudder_hide.getVisibility() == View.VISIBLE){
					// rightmode swaps the sticks: here the left stick drives channels 1/2,
					// otherwise channels 3/4.
					if(rightmode){
						protocol1.setChannel2((byte)rockerPosition.y);
						protocol1.setChannel1((byte)rockerPosition.x);
					}else{
						protocol1.setChannel3((byte)rockerPosition.y);
						protocol1.setChannel4((byte)rockerPosition.x);
					}
				}
			}
		});
		rightRudder_hide.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				Log.i("隐藏 right", "x = " + rockerPosition.x + " ,y = " + rockerPosition.y);
				// The same visibility rule applies here, so a hidden right stick leaves the
				// channels alone.
				if(rightRudder_hide.getVisibility() == View.VISIBLE){
					if(rightmode){
						//油门只取上、下、中三档
						if(rockerPosition.y > 128){
							protocol1.setChannel3((byte)-1);
						}else if(rockerPosition.y < 128){
							protocol1.setChannel3((byte)0);
						}else{
							protocol1.setChannel3((byte)-128);
						}
						protocol1.setChannel4((byte)rockerPosition.x);
					}else{
						protocol1.setChannel2((byte)rockerPosition.y);
						protocol1.setChannel1((byte)rockerPosition.x);
					}
				}
			}
		});
	}

	private void topRudderInit(){
		topRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if(topRudder.getVisibility() == View.VISIBLE){
					protocol1.setChannel4((byte)rockerPosition.x);
				}
			}
		});
	}

	private void tranRudderInit(){
		tranRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if(tranRudder.getVisibility() == View.VISIBLE){
					Dbug.i("ttta", "onSteeringWheelChanged:x- " + rockerPosition.x + "-y-" + rockerPosition.y);
					// Integer division moves the pivot by a quarter of the stick offset on each
					// callback. x=200 adds 18 and x=100 adds -7, so holding the stick keeps the
					// pivot moving.
					float lessX = rudderLessX + (rockerPosition.x - 128) / 4;
					// The y offset is subtracted, so a stick y above 128 moves the pivot toward 0.
					float lessY = rudderLessY - (rockerPosition.y - 128) / 4;
					Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
					//限制在屏幕范围内
					if(lessX > MainApplication.screenWidth){
						rudderLessX = MainApplication.screenWidth;
					}else if(lessX < 0){
						rudderLessX = 0;
					}else{
						rudderLessX = lessX;
					}
					if(lessY > MainApplication.screenHeight){
						rudderLessY = MainApplication.screenHeight;
					}else if(lessY < 0){
						rudderLessY = 0;
					}else{
						rudderLessY = lessY;
					}
					setSelfPivot(rudderLessX, rudderLessY);
				}
			}
		});
	}

	public void motionViewInit(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		motionView.startSensor();
		motionView.setMsgCallback(new MsgCallback() {
			@Override
			public void onCallback(Message msg) {
				if(msg.what == 131077){
					Bundle bundle = msg.getData();
					// Masking turns the signed byte into 0..255, so a byte of -128 gives 128, the
					// stick centre.
					int x = bundle.getByte("Channel1") & 0xFF;
					// Subtraction binds tighter than &, so this is (0xFF - b) & 0xFF and inverts
					// the axis. A byte of -1 gives 256 & 0xFF = 0, and a byte of 0 gives 255.
					int y = 0xFF -  bundle.getByte("Channel2") & 0xFF;
					int degree= bundle.getInt("degreeCurrent");
					bundle.getBoolean("step");
					// Tilt input is applied only when follow is off, the manual view's right state
					// is off and grayFlag is set.
					if(!followFlag && !manualView.getRightState() && grayFlag) {
						int vx,vy;

						// The speed level picks the scale factor. 2 uses 9.0, 1 uses 5.0, and any
						// other value falls back to 3.0.
						if(isSpeed == 2){
							vx = AppUtils.changeXonSpeed(x,9.0);
							vy = AppUtils.changeXonSpeed(y,9.0);
						}else if(isSpeed==1){
							vx = AppUtils.changeXonSpeed(x,5.0);
							vy = AppUtils.changeXonSpeed(y,5.0);
						}else{
							vx = AppUtils.changeXonSpeed(x,3.0);
							vy = AppUtils.changeXonSpeed(y,3.0);
						}

						// Both branches send the same channels and angle. Only the on-screen
						// marker that mirrors the tilt differs.
						if(rightmode){
							protocol1.setData(degree);
							protocol1.setChannel1((byte)vx);
							protocol1.setChannel2((byte)vy);

							protocolHuiYuan.setData(degree);

							// Undoing the inversion from the y read above puts the marker back on
							// the raw Channel2 value.
							manualView.setLeftRudderPoint(new Point(x, 255 - y));
						}else {
							protocol1.setData(degree);
							protocol1.setChannel1((byte)vx);
							protocol1.setChannel2((byte)vy);

							protocolHuiYuan.setData(degree);

							manualView.setRightRudderPoint(new Point(x, 255 - y));
						}
					}
				}
			}

			@Override
			public void onReset(Message msg) {
				// The reset puts every channel back to 0x80, the same centre value used for
				// neutral throttle.
				protocol1.setChannel1((byte)-128);
				protocol1.setChannel2((byte)-128);
				protocol1.setChannel3((byte)-128);
				protocol1.setChannel4((byte)-128);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dbug.i("HDManualCtrlActivityTAG", "onconfiguration");
	}

	public String getCurSysDate() {
		// The stamp is yyyyMMdd_HHmmss, 15 characters, so it sorts by time as a string.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	@Override
	public void onBackPressed() {
		// A second back press within 2000 ms exits. mExitTime starts at 0, so the first press
		// always shows the toast.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ActivtyUtil.openToast(getApplicationContext(), (String) getText(R.string.id_doubleClickToExit));
			mExitTime = System.currentTimeMillis();
		} else {
			closeRTS(2);
			super.onBackPressed();
		}
	}

	@OnClick(2131689754)
	void switchCamera2(View v){
		switchCamera(v);
	}
	@OnClick(R.id.con_vga)
	void switchCamera(View v){
		// The guards run in this order: fly mode, then the click sound, then palm follow, then
		// online. The background changes before the double-click check.
		if(!flyMode){
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		if(followPalm){
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		if(!online){
			return;
		}
		hd_ac.setBackgroundResource(R.mipmap.background_black);
		if (AppUtils.isFastDoubleClick(1000)) {
			return;
		}
		mRectView.setVisibility(View.GONE);
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		palm_follow.setImageResource(R.drawable.bg_palm);
		switchCamera();
	}

	@Override
	protected void onStop() {
		super.onStop();
		/**结束录像**/
		stopLocalRecording();//后台结束本地录像
		//跟随标志置false
		protocol1.setFollow(false);
		protocolHuiYuan.setFollow(false);
		//结束人脸人体检测
		mDetectionFace = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		//关闭手势检测
		mDetectionHand = false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		workHandler.sendEmptyMessage(19);
		i =0;
		j=0;
		classicalSend = false;
		/**结束本地录像*********************************/
		//后台结束本地录像
		if (isRecording || isRecordPrepared) {
			stopLocalRecording();
			waitting.setVisibility(View.GONE);
		}
		isOnPause = true;
		if(!flyMode){
			setMode(null);
		}
		closeRTS(3);
		// Unregister before release, then null the field so later lifecycle calls skip it.
		if(mRealtimeStream != null) {
			mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
			mRealtimeStream.release();
			mRealtimeStream = null;
		}
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		// Nulling the field keeps onDestroy from destroying the capture a second time.
		if(mVideoCapture != null){
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if(sendHandler != null){}
		//重置图标
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		followPalm = false;
		palmVideo = false;
		palm_follow.setImageResource(R.drawable.bg_palm);
		modeText.setText(R.string.flight_mode);
		drawline = false;
		manualView.setRightRoker(drawline);
		manualView.setDrawLineEnable(drawline);
		con_drawline.setImageResource(R.drawable.bg_trail);
		// The task is stopped, its selection cleared, released, interrupted and quit, then dropped
		// so a later onPause skips it.
		if(photoTask != null) {
			photoTask.tryToStopTask();
			if(selectedList != null) {
				selectedList.clear();
			}
			photoTask.release();
			//must stop
			photoTask.interrupt();
			photoTask.quit();
			photoTask = null;
		}
		mHandler.removeCallbacks(downloadRunnable);
		download_progress.setVisibility(View.GONE);
		// Remove any pending copy first so thumRunnable is queued exactly once.
		if(bmp != null){
			mHandler.removeCallbacks(thumRunnable);
			mHandler.post(thumRunnable);
		}
		// unregisterReceiver throws if the receiver is not registered, so the flag guards against
		// a second call.
		if(isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		closeGpsUdp();
		if(avcCodec != null)
			avcCodec.StopThread();
		if(mVideoCapture != null){
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if(!isManual) {
			motionView.finishSensor();
		}
		classicalSend = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		mDetectionFace = false;
		followPalm = false;
		palmVideo = false;
		isOnPause = false;
		closeRTS(4);
		releasePlayer();
		if(faceBodyThreadExecutor != null){
			try {
				faceBodyThreadExecutor.shutdown();
				// Give running detection tasks up to 500 ms to finish before interrupting them.
				if(!faceBodyThreadExecutor.awaitTermination(500, TimeUnit.MILLISECONDS)){
					faceBodyThreadExecutor.shutdownNow();
				}
			} catch (InterruptedException e) {
			}
		}
		// Bitmaps are recycled and nulled so the null checks elsewhere skip them afterwards.
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if(sendHandler != null){
			sendHandler.removeCallbacksAndMessages(null);
		}
		if(rcHandler != null){
			rcHandler.removeCallbacksAndMessages(null);
		}
		if(holdHandler != null){
			holdHandler.removeCallbacksAndMessages(null);
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		release();
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		// Nulling workHandler after clearing it leaves no handler that can queue new work.
		if(workHandler != null){
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (isRecordPrepared &&mRecordVideo != null) {
			mRecordVideo.close();
			mRecordVideo = null;
		}
		Recording = false;
		Recording1 = false;
		if (mWf_netAPI != null) {
			mWf_netAPI.WFNET_Uninit();
			WF_VCodec.WFVC_Destroy(m_handleVideoCodec);
			WF_VCodec.WFVC_Uninit();
		}
		// The send thread's looper is quit only after all handler queues are cleared, just before
		// super.onDestroy.
		sendThread.getLooper().quit();
		sendThread.quit();
		super.onDestroy();
	}

	@OnClick(R.id.con_roll)
	void roll(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		protocol1.roll();
		protocolHuiYuan.roll();
		rollView.setImageResource(R.mipmap.bg_roll_press);
		// holdRunnable runs 1000 ms after the press.
		holdHandler.postDelayed(holdRunnable, 1000);
	}

	@OnClick(R.id.con_return)
	void retrun(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		protocol1.rth();
		con_return.setImageResource(R.mipmap.btn_return_home);
		// Dropping the pending restore means only one runs, 1000 ms after the latest press.
		holdHandler.removeCallbacks(holdRunnable);
		holdHandler.postDelayed(holdRunnable, 1000);
	}
	@OnClick(2131689701)
	void chooseMode(View v){
		if(!online){
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		// Face and body following is offered only when VIDEO_SIZE is 720.
		if (mApplication.VIDEO_SIZE != 720) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		followFaceMode=!followFaceMode;
		mDetectionHand = false;
		// dete_model toggles between 1 and 2. Any value other than 2, including the initial 0,
		// switches to 2.
		if (dete_model == 2) {
			dete_model = 1;
			face_followgps.setImageResource(R.drawable.bg_face_pre);
			body_followgps.setImageResource(R.drawable.bg_body);
			initOpencvMode(1);
		} else {
			dete_model = 2;
			initOpencvMode(2);
			face_followgps.setImageResource(R.drawable.bg_face);
			body_followgps.setImageResource(R.drawable.bg_body_pre);
		}

		colorG = "R";
		// colorG is set now and set again 500 ms later on rcHandler.
		rcHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				colorG = "R";
			}
		}, 500);
	}

	@OnClick(R.id.con_vr)
	void vr(View view){
		if(!online){
			return;
		}
		if(isMVMode){
			ToastUtils.show(R.string.ismusicmode);
			return;
		}
		SoundPoolUtil.getInstance(HDManualCtrlActivity.this).play(3);
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		// Palm follow is switched off before the VR layout changes.
		if(followPalm)
			setPalmFollow(null);
		isVr = !isVr;
		if (isVr) {
			video_layout.setBackgroundColor(getResources().getColor(R.color.black));
			mStreamView1.setBackground(null);
			mStreamView.setBackground(null);
			// VR gives mStreamView1 half its width and height and shows mStreamView as well.
			// Leaving VR restores the full screen size and aspect ratio 3.
			mStreamView1.setGLSize((mStreamView1.getWidth()/2), mStreamView1.getHeight()/2);
			mRectView.setVR(isVr,mApplication.screenWidth,mApplication.screenHeight);
			mStreamView.setVisibility(View.VISIBLE);
			mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamView.setAspectRatio(0);
			mStreamView1.setAspectRatio(0);
			mStreamView.invalidate();
			mStreamView1.invalidate();
			hd_ac.setBackground(null);
			isRev = true;
			// Entering VR resets the video angle to 0.
			videoAngle = 0;
			if(isShowPtz){
				showPtz();
			}
			resetRS();
		} else {
			video_layout.setBackgroundColor(getResources().getColor(R.color.tranlate));
			mStreamView1.setGLSize((int)mApplication.screenWidth,(int)mApplication.screenHeight);
			mRectView.setVR(isVr,mApplication.screenWidth,mApplication.screenHeight);
			mStreamView.setVisibility(View.GONE);
			mStreamView.getRenderView().getView().setVisibility(View.GONE);
			mStreamView.setAspectRatio(0);
			mStreamView1.setAspectRatio(3);
			mStreamView.invalidate();
			mStreamView1.invalidate();
			visibleView(false);
		}

	}
}
