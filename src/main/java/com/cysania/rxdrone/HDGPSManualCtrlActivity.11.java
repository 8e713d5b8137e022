package com.cysania.rxdrone;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.ToastUtils;
import com.cysania.dialog.GpsCaliDialog;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.RockerBgView;
import com.cysania.widget.media.VideoTextureRenderer;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.task.UDPClientGPS;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.nio.IntBuffer;

/**
 * Manual control activity for the GPS drone: calibration, camera switching,
 * photo and video capture, speed selection, stop and back actions,
 * network loss and Wi-Fi scanning.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant,IActions,VideoManager.Callback{
	@Bind(R.id.manualView)
	ManualView manualView;

	@Bind(R.id.con_return_control)
	ImageView return_control;

	@Bind(R.id.topRudder)
	LeftRockerBgView topRudder;
	@Bind(R.id.gesture_thum)
	ImageView gesture_thum;

	@Bind(R.id.con_speed)
	ImageView btn_speed;

	@Bind(R.id.con_calibration_gps)
	ImageView calibration;

	@Bind(R.id.con_ll_trim)
	LinearLayout ll_trim;

	@Bind(R.id.waitting)
	TextView waitting;
    @Bind(R.id.trim_1)
    MicroTrimView trim1;

    @Bind(R.id.trim_2)
    MicroTrimView trim2;

    @Bind(R.id.trim_3)
    MicroTrimView trim3;

    @Bind(R.id.trim_4)
    MicroTrimView trim4;

    RockerBgView leftRudder_hide;

    RockerBgView rightRudder_hide;

    @Bind(R.id.rl_manualview)
    RelativeLayout rl_manual;

    @Bind(R.id.rocker_hide)
    RelativeLayout rocker_hide;

    private boolean rightmode;

    private String savePathOfmpeg = "";

	private Bitmap bmp;

	private int pictureWidth;
	private int pictureHeight;

	private int videoWidth;
	private int videoHeight;

	private boolean aWait;
	public static MainApplication mApplication;
	private Protocol1 protocol1;
	private ProtocolOfQuanzhi protocolHuiYuan;
	private ProtocolOfGPS protocolGps;
	private UDPClientGPS clientGPS;
	private FlightInfo flightInfo0;
	private boolean isRecordPrepared;


	// 录制时的比率
	private float videoScale;
	// 录制时的旋转角度
	private float videoAngle;

	private float pivotoldX;
	private float pivotoldY;

	private Handler sendHandler;

	private Handler holdHandler;

	private final Handler mHandler;

	private Runnable rcRunnable;

	Runnable holdRunnable;

	private Runnable thumRunnable;

	private boolean mDetectionHand;
	private boolean mDetectionFace;

	private boolean chooseFix;
	private int timeR;

	private boolean isVr;

	private boolean drawline;

	@Bind(R.id.con_rl_stop)
	RelativeLayout con_stop;

	private boolean palmVideo;

	private boolean followPalm;

	@Bind(R.id.con_rockercon)
	ImageView con_rockercon;

	@Bind(R.id.con_drawline)
	ImageView con_drawline;

	@Bind(R.id.hd_ac)
	RelativeLayout hd_ac;

	private boolean flyMode;

	@Bind(R.id.con_land)
	ImageView con_land;

	@Bind(R.id.text_voltage)
	TextView text_voltage;

	private boolean isFrontCamera;

	private boolean isFix;

	private boolean isRoker;

	@Bind(R.id.con_lock)
	ImageView con_lock;

	@Bind(R.id.btn_voltage)
	RelativeLayout btn_voltage;

	@Bind(R.id.con_video)
	ImageView takevideo;

	private boolean isRecording;

	private Handler workHandler;

    public IjkVideoView mStreamView1;

	private boolean online;

	private int operationgMode;

	private SendResponse sendResponse;

	@Bind(R.id.con_takeoff)
	ImageView con_takeoff;

	private int speed;

	private int isSpeed;

	private byte channel1;
	private byte channel2;

	private boolean isMVMode;

	private boolean isMapBig;

	private boolean arm;

	@Bind(R.id.text_fly)
	TextView flyText;

	@Bind(R.id.text_on)
	TextView onText;

	private GpsCaliDialog gpsCaliDialog;

    @OnClick(R.id.con_calibration_gps)
	void calibration(View v){
		if(online){
			SoundPoolUtil.getInstance(this).play(3);
			if(ClientManager.getClient().isConnected()){
				// The dialog is built once and reused, so its listener keeps using the protocolGps
				// and clientGPS this activity held when it was first built.
				if (gpsCaliDialog == null) {
					gpsCaliDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
						@Override
						public void on_gps_dialog_listener(int state, int value) {
							// States 0 to 3 each set one calibration command and send the GPS
							// packet; any other state sends nothing but still queues message 32.
							if (state == 0) {//校准角度
								protocolGps.calibrateAccelerometer();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 1) {//校准方向
								protocolGps.calibrateMagnetometer();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 2) {//校准陀螺仪
								protocolGps.calibrateGyroscope();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							} else if (state == 3) {//电调静音
								protocolGps.calibrateDiantiao();
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
							mHandler.sendEmptyMessageDelayed(32, 1000);
						}
					}, -1);
				}
				gpsCaliDialog.show();
				// The older protocols get their calibration command as well, and holdRunnable is
				// queued one second later.
				calibration.setImageResource(R.drawable.calibra_nomall_pre);
				protocol1.calibration();
				protocolHuiYuan.calibration();
				sendControlCmd();
				holdHandler.postDelayed(holdRunnable, 1000);
			}
		}
	}

	@OnClick(R.id.con_flyMode)
	void changeFix(View v){
		// Only acts in fix mode: the stream restarts at 1280 x 720 and the camera type is stored
		// as 1 for front, 2 otherwise.
		if(isFix){
			isFrontCamera = !isFrontCamera;
			changeFixRTS(getRtsFormat(), 1280, 720, getVideoRate(1), getSampleRate(1));
			if(isFrontCamera){
				mApplication.getDeviceSettingInfo().setCameraType(1);
			}else{
				mApplication.getDeviceSettingInfo().setCameraType(2);
			}
		}
	}




	@OnClick(R.id.con_fixrts)
	void openFix(View v){
        // Ignored while the map is enlarged or the device has no rear camera.
        if(!isMapBig){
        	if(!mApplication.getDeviceSettingInfo().isExistRearView())
			{
				ToastUtils.show(R.string.no_rearCamera);
			}else{
				SoundPoolUtil.getInstance(this).play(3);
				if (!AppUtils.isFastDoubleClick(800) ) {
					// Palm video and palm follow are switched off before the stream is changed.
					if(palmVideo){
						openPalmVideo(null);
					}
					if(followPalm){
						setPalmFollow(null);
					}
					if(flyMode){
						if(isVr){
							ToastUtils.show(R.string.VRMode);
						}else{
        					// The stream is closed first and message 26 is queued 100 ms later;
        					// chooseFix flips on each accepted tap.
        					closeRTS(6);
							timeR=0;
							chooseFix = !(chooseFix ? true:false);
							isFrontCamera = true;
							mHandler.sendEmptyMessageDelayed(26, 100);
						}
					}else{
						ToastUtils.show(R.string.ismastermode);
					}
				}
			}
        }
	}

	@OnClick(R.id.con_rockercon)
	void rockercon(View v){
		if(drawline){
			ToastUtils.show(R.string.lineMode);
		}else{
			SoundPoolUtil.getInstance(this).play(3);
			if(mDetectionFace&&!flyMode){
				setMode(null);
				return_control.setVisibility(View.GONE);
			}
			if(followPalm){
				setPalmFollow(null);
				return_control.setVisibility(View.GONE);
			}
			// Turning the rocker on cancels GPS follow and restarts rcRunnable after 500 ms;
			// removing it first keeps only one copy queued.
			isRoker = !isRoker;
			if(isRoker){
				cancelGpsFollow(true);
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.postDelayed(rcRunnable, 500);
				rokerOn();
			}else{
				rokerOff();
			}
		}
	}

	public void rokerOn(){
		onText.setText(R.string.on);
		con_stop.setVisibility(View.VISIBLE);
		// Trims show only while online and without a rear camera.
		if(online&&!mApplication.getDeviceSettingInfo().isExistRearView()){
            ll_trim.setVisibility(View.VISIBLE);
            trim1.setVisibility(View.VISIBLE);
            trim2.setVisibility(View.VISIBLE);
            trim3.setVisibility(View.VISIBLE);
		}
		showFlyMode();
		con_rockercon.setImageResource(R.drawable.off);
	}

	public void rokerOff(){
		onText.setText(R.string.off);
		con_stop.setVisibility(View.INVISIBLE);
        trim3.setVisibility(View.INVISIBLE);
        trim4.setVisibility(View.INVISIBLE);
        ll_trim.setVisibility(View.INVISIBLE);
		hideFlyMode();
		con_rockercon.setImageResource(R.drawable.on);
	}

	@OnClick(R.id.con_drawline)
	void drawline(View v){
		if(mDetectionHand||mDetectionFace){
			ToastUtils.show(R.string.dete_mode);
		}else{
			SoundPoolUtil.getInstance(this).play(3);
			drawline = !drawline;
			if(drawline){
				// Line mode reschedules rcRunnable after 50 ms and forces the rocker on, so
				// leaving it keeps the rocker state.
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.postDelayed(rcRunnable, 50);
				hideFlyMode();
				manualView.setRight(rightmode);
				rocker_hide.setVisibility(View.GONE);
				manualViewInit();
				if(operationgMode==1){
					topRudder.setVisibility(View.VISIBLE);
				}
				manualView.setVisibility(View.VISIBLE);
				rl_manual.setVisibility(View.VISIBLE);
				manualView.setRightRoker(drawline);
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail_pre);
				manualView.setPosi();
				if(!isRoker){
					isRoker = true;
				}
			}else{
				// If the rocker is still on, its controls are restored before message 19 is sent.
				if(isRoker){
					hideFlyMode();
					rokerOn();
				}
				showFlyMode();
				manualView.setRightRoker(drawline);
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail);
				workHandler.sendEmptyMessage(19);
			}
		}
	}

	@OnClick(R.id.back)
	void back(View v){
		SoundPoolUtil.getInstance(this).play(3);
		// While recording, the record toggle and stream close run first, and message 11 follows
		// one second later instead of finishing here.
		if(isRecordPrepared){
			takeVideo(takevideo);
			closeRTS(7);
			new Handler().postDelayed(new Runnable(){
	            public void run() {
	                mHandler.obtainMessage(11).sendToTarget();
	            }
	        }, 1000);
		}else if(waitting.getVisibility() == View.VISIBLE){
			ToastUtils.show(R.string.wait_process);
		}else{
			finish();
		}
	}

	@OnClick(R.id.stop)
	void stop(View v){
		SoundPoolUtil.getInstance(this).play(3);
		if(online){
			// GPS follow and other GPS functions are cancelled before the stop command is packed,
			// then the older protocols get their own stop and the controls return to the take-off
			// state.
			cancelGpsFollow(true);
			cancelGpsFunc(true);
			protocolGps.setGpsStop();
			clientGPS.setData(protocolGps.packageGpsSMessage());
			mHandler.sendEmptyMessageDelayed(32, 1000);
			arm = false;
			con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
			protocol1.stop();
			protocolHuiYuan.stop();
			sendControlCmd();
			con_takeoff.setVisibility(View.VISIBLE);
			flyText.setText(R.string.take_off);
			con_land.setVisibility(View.GONE);
			holdHandler.postDelayed(holdRunnable, 1000);
		}
	}

	private void sendControlCmd(){
		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("FLIGHT_CONTROL");
		settingCmd.setOperation("PUT");
		String cmd;
		// Only one protocol's packet is sent, chosen by MainApplication.isQuanzhi; it goes as a
		// hex string under the DRONE_DATA parameter.
		if(MainApplication.isQuanzhi){
			cmd = Protocol1.toHex(protocolHuiYuan.packaging());
		}else{
			cmd = Protocol1.toHex(protocol1.packaging());
		}
		settingCmd.setParams("DRONE_DATA", cmd);
		ClientManager.getClient().tryToPut(settingCmd, sendResponse);
	}

	@OnClick(R.id.con_video)
	void takeVideo(View v){
		if(online){
			SoundPoolUtil.getInstance(this).play(1);
			if (!AppUtils.isFastDoubleClick(1500)&&mHandler!=null) {
				// Dropping any queued 2560 first leaves at most one pending record toggle, on top
				// of the 1.5 second double-tap guard.
				mHandler.removeMessages(2560);
				mHandler.sendEmptyMessage(2560);
			}
		}
	}

	private void palm_takePhoto(){
		Intent intent = new Intent();// 创建Intent对象
        intent.setAction("gesture_take");
        sendBroadcast(intent);// 发送广播
	}

	@OnClick(R.id.con_photo)
	void takePhoto(View v){
		if (online) {
			SoundPoolUtil.getInstance(this).play(2);
			if (!AppUtils.isFastDoubleClick(1500)) {
				// With MV mode and pixel readback, the frame is grabbed from the renderer;
				// otherwise the capture is left to message 2561.
				if(isMVMode && MainApplication.hasReadPixel){
					if(isRecording){
						ToastUtils.show("Recording");
					}else{
						ToastUtils.show("Taking...");
						mStreamView1.setVideoSize(mStreamView1.getWidth(),mStreamView1.getHeight(),videoWidth,videoHeight);
						mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
							@Override
							public void onBuffer(final IntBuffer buffer) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										String outPath = AppUtils.getCameraPath() + File.separator + AppUtils.getLocalPhotoName();
										savePathOfmpeg = outPath;
										// The bitmap takes the view's size, so the buffer must
										// hold one int per pixel, e.g. 1280 x 720 gives 921600
										// ints.
										Bitmap bimp = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
										buffer.rewind();
										bimp.copyPixelsFromBuffer(buffer);
										// 根据算法可能有旋转角度和缩放  算法处理一下
										Bitmap dscDataBmp = null;
										// The front camera is scaled to pictureWidth x
										// pictureHeight and the other to 1280 x 720, both undoing
										// the pivot offset, angle and scale used while recording.
										if(isFrontCamera){
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp,pictureWidth,pictureHeight,
                                                -pivotoldX, -pivotoldY,(int)videoAngle, videoScale, null, true);
										}else{
                                            dscDataBmp = BitmapUtil.adjustBitmapSizeByC(bimp,1280,720,
                                                -pivotoldX, -pivotoldY,(int)videoAngle, videoScale, null, true);
										}
										// The thumbnail is a 256 x 144 RGB_565 copy, so it stays
										// valid after the full bitmap is recycled.
										bmp = BitmapUtil.getBitmapSizeByC(dscDataBmp.copy(Bitmap.Config.RGB_565, true),256,144);
										boolean result = AppUtils.bitmapToFile(dscDataBmp, outPath, 88);
										flightInfo0.addfPhotoNum();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(bmp!=null){
													gesture_thum.setVisibility(View.VISIBLE);
													gesture_thum.setImageBitmap(bmp);
													mHandler.removeCallbacks(thumRunnable);
													mHandler.postDelayed(thumRunnable, 2000);
												}
												ToastUtils.show(R.string.take_photo_success);
											}
										});
                                        // The full bitmap is recycled only after a successful
                                        // write at JPEG quality 88.
                                        if (result && !dscDataBmp.isRecycled()) {
                                            dscDataBmp.recycle();
                                        }
										System.gc();
										FileUtil.notifyUpdate(HDGPSManualCtrlActivity.this, new File(outPath),"image/jpeg");
									}
								}).start();
							}

							@Override
							public void onError(String info) {
								// A "failed" message sets aWait and hides the waiting label;
								// recording is stopped and message 25 is sent for any error.
								if(info.contains("failed")){
									aWait=true;
									ToastUtils.show(mApplication.getString(R.string.recordtip));
									waitting.setVisibility(View.GONE);
								}
								if(isRecordPrepared){
									stopLocalRecording();
								}
								if(workHandler!=null){
									workHandler.sendEmptyMessage(25);
								}
							}

						}, true);
						mStreamView1.take();
					}
					
				}else{
					if (mHandler!=null) {
						mHandler.removeMessages(2561);
						mHandler.sendEmptyMessage(2561);
					}

				}
				
			}
		}
	}

	@OnClick(R.id.con_speed)
	void speed(View v) {
		SoundPoolUtil.getInstance(this).play(3);
		// Each press advances one level: the field starts at 0, so the first press selects level
		// 1; level 2 resets the counter to -1 so the next press wraps to 0.
		speed ++;
		if(speed == 0){
			btn_speed.setImageResource(R.drawable.btn_speed_30);
			setSpeed(0);
			// 150-241 is -91 and 51+34 is 85, so level 0 sends channel bytes -91 and 85; level 1
			// sends -64 and 64, and level 2 sends -1 and 0.
			channel1 = (byte)(150-241);
			channel2 = (byte)(51+34);
		}else if(speed == 1){
			btn_speed.setImageResource(R.drawable.btn_speed_60);
			setSpeed(1);
			channel1 = -64;
			channel2 = 64;
		}else if(speed == 2){
			btn_speed.setImageResource(R.drawable.btn_speed_100);
			setSpeed(2);
			speed = -1;
			channel1 = -1;
			channel2 = 0;
		}
	}

	private void setSpeed(int speed){
		// The same level goes to every view and protocol so the sticks and both packet builders
		// agree; isSpeed keeps the last level applied.
		manualView.setSpeed(speed);
		protocol1.setSpeed(speed);
		protocolHuiYuan.setSpeed(speed);
		topRudder.setSpeed(speed);
		leftRudder_hide.setSpeed(speed);
		rightRudder_hide.setSpeed(speed);
		isSpeed = speed;
	}

	public void net_lost(){
		// Voltage and background are reset, and face mode is turned off unless fly mode is set,
		// before the stream is closed and hidden.
		text_voltage.setText("0");
		btn_voltage.setBackgroundResource(R.drawable.bat_gray_4);
		hd_ac.setBackgroundResource(R.mipmap.background_ctrl);
		if(!flyMode){
			setMode(null);
		}
		closeRTS(8);
		mStreamView1.setVisibility(View.GONE);
		if(sendHandler!=null){
		}
		if(holdHandler!=null){
			holdHandler.removeCallbacks(holdRunnable);
		}
		Dbug.i("123456","net_lost_st");
	}


	private String news;

	private void wifi_scan(){
		// "unknow" stays the name when there is no connection info; otherwise the SSID has its
		// quotes removed.
		news = "unknow";
		WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		if (info != null) {
			news = info.getSSID().replace("\"", "");
			LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (news.contains("unknow") && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			}
			if(ishd(news)){
				online = true;
				connectDevice(null);
				init(online);
				// visibleView runs through mHandler, after online is set and init has been called.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						visibleView(true);
					}
				});
			}else{
				online = false;
			}
		}else{
			online = false;
		}
	}

	/**
	 * True for any SSID accepted by AppUtils.isHD or AppUtils.is52.
	 */
	private static boolean is_rx(String ssid) {
        if(AppUtils.isHD(ssid)||AppUtils.is52(ssid)){
			return true;
		}
		return false;
	}
}
