package com.cysania.rxdrone;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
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
import com.cysania.widget.ManualView;
import com.cysania.widget.MotionView;
import com.cysania.widget.MyProgressBar;
import com.cysania.widget.RectView;
import com.cysania.widget.RxMapView;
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
 * Screen for manual flight. Touch rockers, the motion sensor and the rudder all feed the same
 * protocol1 and protocolHuiYuan objects, and the live stream and map share the layout.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant,
		IActions, VideoManager.Callback {
	private WF_NetAPI mWf_netAPI;
	RxMapView mMapView;//地图
	private MediaTask photoTask;
	private AvcEncoder avcCodec;
	private boolean rightmode;
	@Bind(R.id.manualView)
	ManualView manualView;
	private float rudderLessX, rudderLessY;
	@Bind(R.id.tranRudder)
	TranRockerBgView tranRudder;
	@Bind(R.id.motionView)
	MotionView motionView;
	private Handler sendHandler;
	private Protocol1 protocol1;
	private ProtocolOfQuanzhi protocolHuiYuan;
	private Bitmap bmp;
	private HandlerThread sendThread;
	private boolean isManual;
	private int dete_model;
	private boolean followFlag;
	int[] m_handleVideoCodec;
	@Bind(R.id.hd_ac)
	RelativeLayout hd_ac;
	private boolean isRecordPrepared;
	private long mExitTime;
	@Bind(R.id.con_drawline)
	ImageView con_drawline;
	private String color;
	private ExecutorService faceBodyThreadExecutor;
	private boolean decodecRunning;
	private AvcDecoder mAvcDecoder;
	private SensorManager mSensorManager;
	public static MainApplication mApplication;
	private final OnNotifyListener onNotifyListener;
	private boolean Recording1;
	@Bind(R.id.body_follow)
	ImageView body_followgps;
	@Bind(R.id.con_return)
	ImageView con_return;
	private DisplayMetrics dm;
	private MyProgressBar download_progress;
	private boolean drawline;
	@Bind(R.id.face_follow)
	ImageView face_followgps;
	private boolean grayFlag;
	private Handler holdHandler;
	private Bitmap mBitmap;
	private RealtimeStream mRealtimeStream;
	private VideoRecord mRecordVideo;
	private RectView mRectView;
	public IjkVideoView mStreamView;
	public IjkVideoView mStreamView1;
	private VideoCapture mVideoCapture;
	@Bind(R.id.text_mode)
	TextView modeText;
	@Bind(R.id.text_on)
	TextView onText;
	private boolean online;
	@Bind(R.id.con_palm)
	ImageView open_palmVideo;
	@Bind(R.id.con_palm_follow)
	ImageView palm_follow;
	private Handler rcHandler;
	@Bind(R.id.con_roll)
	ImageView rollView;
	@Bind(R.id.con_vga_gps)
	ImageView switchCamera;
	@Bind(R.id.video_layout)
	LinearLayout video_layout;
	@Bind(R.id.con_vr_gps)
	ImageView vr;
	@Bind(R.id.waitting)
	TextView waitting;
	private Handler workHandler;
	private float videoAngle;
	Runnable holdRunnable;
	private Runnable thumRunnable;
	boolean isRegistered;
	private boolean mDetectionHand;
	private boolean mDetectionFace;
	private String colorG;
	private final BroadcastReceiver mReceiver;
	private final Handler mHandler;
	private int i;
	private int j;
	boolean Recording;
	private OnRealTimeListener realtimePlayerListener;
	Runnable downloadRunnable;
	private boolean isOnPause;
	private boolean isVr;
	private boolean followFaceMode;
	private boolean palmVideo;
	private boolean followPalm;
	private boolean isRev;
	private boolean flyMode;
	private boolean isFix;
	private boolean isRecording;
	private int isSpeed;
	private boolean classicalSend;
	private List<FileInfo> selectedList;
	private boolean isShowPtz;
	private boolean isMapBig;

	/**
	 * The rudder moves a pivot point that stays clamped to the screen rectangle. It only reacts
	 * while the rudder is visible.
	 */
	private void tranRudderInit() {
		tranRudder.setRudderListener(new RudderListener() {
			@Override
			public void onSteeringWheelChanged(int action, Point rockerPosition) {
				if (tranRudder.getVisibility() == View.VISIBLE) {
					Dbug.i("ttta", "onSteeringWheelChanged:x- "
							+ rockerPosition.x + "-y-" + rockerPosition.y);
					// A rocker reading of 128 is centre. The offset is divided with integer
					// division before it is added, so x = 200 gives (200 - 128) / 4 = 18 px and x
					// = 130 gives 0.
					float lessX = rudderLessX + (rockerPosition.x - 128) / 4;
					// Y is subtracted because rocker y grows downward while the pivot moves up for
					// the same push.
					float lessY = rudderLessY - (rockerPosition.y - 128) / 4;
					Dbug.i("rudderLog", "viewTouch-lessX: " + lessX + " y:"
							+ lessY);
					// Clamp each axis to [0, screenWidth] and [0, screenHeight] so repeated pushes
					// cannot drive the pivot off screen.
					if (lessX > MainApplication.screenWidth) {
						rudderLessX = MainApplication.screenWidth;
					} else if (lessX < 0) {
						rudderLessX = 0;
					} else {
						rudderLessX = lessX;
					}
					if (lessY > MainApplication.screenHeight) {
						rudderLessY = MainApplication.screenHeight;
					} else if (lessY < 0) {
						rudderLessY = 0;
					} else {
						rudderLessY = lessY;
					}
					setSelfPivot(rudderLessX, rudderLessY);
				}
			}
		});
	}

	// 摇杆控制view
	public void motionViewInit() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		motionView.startSensor();
		motionView.setMsgCallback(new MsgCallback() {
			@Override
			public void onCallback(Message msg) {
				// Only messages with this code carry channel data. Any other message is ignored.
				if (msg.what == 131077) {
					Bundle bundle = msg.getData();
					// The mask turns the signed byte into 0..255.
					int x = bundle.getByte("Channel1") & 0xff;
					// Subtraction binds before the mask, so this is (255 - b) & 0xff. It inverts
					// the unsigned value: raw 0x80 gives 127, and raw 0xFF gives 0.
					int y = (255 - bundle.getByte("Channel2") & 0xff);
					int degree = bundle.getInt("degreeCurrent");
					bundle.getBoolean("step");
					// Sensor input is dropped while following, while the right rocker is in use,
					// or while grayFlag is off.
					if (!followFlag && !manualView.getRightState() && grayFlag) {
						int vx;
						int vy;
						// Speed level 2 uses factor 9, level 1 uses 5, and any other value uses 3.
						if (isSpeed == 2) {
							vx = AppUtils.changeXonSpeed(x, 9);
							vy = AppUtils.changeXonSpeed(y, 9);
						} else if (isSpeed == 1) {
							vx = AppUtils.changeXonSpeed(x, 5);
							vy = AppUtils.changeXonSpeed(y, 5);
						} else {
							vx = AppUtils.changeXonSpeed(x, 3);
							vy = AppUtils.changeXonSpeed(y, 3);
						}
						// Both branches send identical protocol data. They differ only in which
						// rocker is drawn, and 255 - y restores the raw y for drawing.
						if (rightmode) {
							protocol1.setData(degree);
							protocol1.setChannel1((byte) vx);
							protocol1.setChannel2((byte) vy);
							protocolHuiYuan.setData(degree);
							manualView.setLeftRudderPoint(new Point(x, 255 - y));
						} else {
							protocol1.setData(degree);
							protocol1.setChannel1((byte) vx);
							protocol1.setChannel2((byte) vy);
							protocolHuiYuan.setData(degree);
							manualView.setRightRudderPoint(new Point(x, 255 - y));
						}
					}
				}
			}

			@Override
			public void onReset(Message msg) {
				// On reset all four channels return to centre (0x80), so no stick input is left
				// applied.
				protocol1.setChannel1((byte) 0x80);
				protocol1.setChannel2((byte) 0x80);
				protocol1.setChannel3((byte) 0x80);
				protocol1.setChannel4((byte) 0x80);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dbug.i("HDManualCtrlActivityTAG", "onconfiguration");
	}

	public String getCurSysDate() {
		// The stamp is 15 characters, eight date digits, an underscore and six time digits, so
		// names sort by time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and records the time. A second press within 2000 ms
		// closes the stream and exits. mExitTime starts at 0, so the first press never exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ActivtyUtil.openToast(getApplicationContext(),
					(String) getText(R.string.id_doubleClickToExit));
			mExitTime = System.currentTimeMillis();
		} else {
			closeRTS(2);
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		// The sensor listener is removed before anything else so no sensor callback runs against
		// the state torn down below.
		mSensorManager.unregisterListener(this);
		super.onStop();
		mMapView.onStop();
		stopLocalRecording();
		// Follow is cleared on both protocols so the craft does not keep following after the
		// screen is hidden.
		protocol1.setFollow(false);
		protocolHuiYuan.setFollow(false);
		mDetectionFace = false;
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		workHandler.sendEmptyMessage(19);
		i = 0;
		j = 0;
		classicalSend = false;
		// Recording is stopped only when it is running or prepared, and the waiting label is
		// hidden with it.
		if (isRecording || isRecordPrepared) {
			stopLocalRecording();
			waitting.setVisibility(View.GONE);
		}
		isOnPause = true;
		if (!flyMode)
			setMode(null);
		closeRTS(3);
		// The listener is unregistered before release, and the field is nulled so a later pause or
		// destroy skips it.
		if (null != mRealtimeStream) {
			mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
			mRealtimeStream.release();
			mRealtimeStream = null;
		}
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if (null != mVideoCapture) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if (null != sendHandler) {
		}
		open_palmVideo.setImageResource(R.drawable.bg_palm1);
		decodecRunning = false;
		mAvcDecoder.stopDecode();
		mDetectionHand = false;
		followPalm = false;
		palmVideo = false;
		palm_follow.setImageResource(R.drawable.btn_palm_follow);
		onText.setText(R.string.off);
		modeText.setText(R.string.flight_mode);
		drawline = false;
		manualView.setRightRoker(drawline);
		manualView.setDrawLineEnable(drawline);
		con_drawline.setImageResource(R.drawable.bg_trail);
		// Shutdown order: stop the task, drop the selection, release resources, then interrupt and
		// quit its thread.
		if (photoTask != null) {
			photoTask.tryToStopTask();
			if (selectedList != null)
				selectedList.clear();
			photoTask.release();
			photoTask.interrupt();
			photoTask.quit();
			photoTask = null;
		}
		mHandler.removeCallbacks(downloadRunnable);
		download_progress.setVisibility(View.GONE);
		// Callbacks are removed first so at most one thumRunnable is pending.
		if (bmp != null) {
			mHandler.removeCallbacks(thumRunnable);
			mHandler.post(thumRunnable);
		}
		// unregisterReceiver throws on a receiver that is not registered, so the flag guards it
		// and is reset after.
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		closeGpsUdp();
		mMapView.onDestroy();
		mMapView = null;
		if(avcCodec!=null) {
			avcCodec.StopThread();
		}
		if (null != mVideoCapture) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}

		if (!isManual) {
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
		if (faceBodyThreadExecutor != null) {
			try {
				faceBodyThreadExecutor.shutdown();
				// The executor gets 500 ms to finish running work before it is forced down.
				if (!faceBodyThreadExecutor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
					faceBodyThreadExecutor.shutdownNow();
				}
			} catch (InterruptedException e) {

			}
		}
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Pending messages on every handler are dropped so none runs after the activity is gone.
		if (sendHandler != null)
			sendHandler.removeCallbacksAndMessages(null);
		if (rcHandler != null)
			rcHandler.removeCallbacksAndMessages(null);
		if (holdHandler != null)
			holdHandler.removeCallbacksAndMessages(null);
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		release();
		ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
		if (null != workHandler) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (isRecordPrepared) {
			if (null != mRecordVideo) {
				mRecordVideo.close();
				mRecordVideo = null;
			}
		}
		Recording = false;
		Recording1 = false;
		// The native network and codec handles are released only when the network API was created.
		if (mWf_netAPI != null) {
			mWf_netAPI.WFNET_Uninit();
			WF_VCodec.WFVC_Destroy(m_handleVideoCodec);
			WF_VCodec.WFVC_Uninit();
		}
		// The send thread's looper is quit last, after its handler has been emptied above.
		sendThread.getLooper().quit();
		sendThread.quit();
		super.onDestroy();
	}
	@OnClick(R.id.con_vga_gps)
	void switchCamera(View v) {
		// Checks run in order: a rear camera must exist, flyMode must be on, and palm follow must
		// be off. Each failure shows a toast and stops.
		if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
			ToastUtils.show(R.string.no_rearCamera);
			return;
		}
		if (!flyMode) {
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		if (followPalm) {
			ToastUtils.show(R.string.ismastermode);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		if (online) {
			hd_ac.setBackgroundResource(R.mipmap.background_black);
			// A tap that isFastDoubleClick reports within 1000 ms of the last one does not switch
			// the camera.
			if (!AppUtils.isFastDoubleClick(1000)) {
				mRectView.setVisibility(View.GONE);
				open_palmVideo.setImageResource(R.drawable.bg_palm1);
				palm_follow.setImageResource(R.mipmap.bg_palm);
				switchCamera();
			}
		}
	}

	@OnClick(R.id.con_vr_gps)
	void vr(View v) {
		if (!online) {
			return;
		}
		if(isFix){
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		// Palm follow is turned off before any VR change.
		if (followPalm) {
			setPalmFollow(null);
		}
		// VR cannot be toggled while the map is enlarged.
		if (!isMapBig) {
			isVr = !isVr;
			if (isVr) {
				video_layout.setBackgroundColor(getResources().getColor(R.color.black));
				mStreamView1.setBackground(null);
				mStreamView.setBackground(null);
				// In VR both views are shown and the GL surface is set to half the view's width
				// and height.
				mStreamView1.setGLSize(mStreamView1.getWidth() / 2, mStreamView1.getHeight() / 2);
				mRectView.setVR(isVr, MainApplication.screenWidth, MainApplication.screenHeight);
				mStreamView.setVisibility(View.VISIBLE);
				mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
				mStreamView.setAspectRatio(0);
				mStreamView1.setAspectRatio(0);
				mStreamView.invalidate();
				mStreamView1.invalidate();
				hd_ac.setBackground(null);
				isRev = true;
				videoAngle = 0;

				if (isShowPtz) {
					showPtz();
				}
				resetRS();
			} else {
				video_layout.setBackgroundColor(getResources()
						.getColor(R.color.tranlate));
				mStreamView1.setGLSize((int) MainApplication.screenWidth,
						(int) MainApplication.screenHeight);
				mRectView.setVR(isVr, MainApplication.screenWidth, MainApplication.screenHeight);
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

	@OnClick(R.id.con_roll)
	void roll(View v) {
		if (online) {
			SoundPoolUtil.getInstance(this).play(3);
			protocol1.roll();
			protocolHuiYuan.roll();
			rollView.setImageResource(R.mipmap.bg_roll_press);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	@OnClick(R.id.con_return)
	void retrun(View v) {
		if (online) {
			SoundPoolUtil.getInstance(this).play(3);
			protocol1.rth();
			con_return.setImageResource(R.mipmap.btn_return_home);
			// Removing before posting restarts the 1 s delay on repeated taps instead of queuing
			// several runs.
			holdHandler.removeCallbacks(holdRunnable);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	@OnClick(2131689701)
	void chooseMode(View v) {
		if (!online) {
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		// Detection mode can only change when VIDEO_SIZE is 720.
		if (MainApplication.VIDEO_SIZE == 720) {
			if (isFix) {
				ToastUtils.show(R.string.pipNotHbf);
				return;
			}
			followFaceMode = !followFaceMode;
			mDetectionHand = false;
			// dete_model alternates between 1 and 2. Any value other than 2, including an initial
			// 0, switches to 2.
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
			// colorG is set to "R" now and again 500 ms later.
			rcHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					colorG = "R";
				}
			}, 500);

		} else {
			ToastUtils.show(R.string.nosupport);
		}
	}

}
