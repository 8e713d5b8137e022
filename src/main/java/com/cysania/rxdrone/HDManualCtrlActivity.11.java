package com.cysania.rxdrone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.Util.FileUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.TimeFormate;
import com.cysania.bean.FileInfo;
import com.cysania.widget.AvcDecoder;
import com.cysania.widget.LeftRockerBgView;
import com.cysania.widget.ManualView;
import com.cysania.widget.MicroTrimView;
import com.cysania.widget.MotionView;
import com.cysania.widget.RectView;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;
import com.daldanex.utils.VideoManager;

import io.microshow.rxffmpeg.VideoUitls;
import java.io.File;

public class HDManualCtrlActivity extends AppCompatActivity implements
		IConstant, IActions, VideoManager.Callback {
	@Bind(R.id.manualView)
	ManualView manualView;
	@Bind(R.id.motionView)
	MotionView motionView;

	@Bind(R.id.trim_1)
	MicroTrimView trim1;
	@Bind(R.id.trim_2)
	MicroTrimView trim2;
	@Bind(R.id.trim_3)
	MicroTrimView trim3;
	@Bind(R.id.trim_4)
	MicroTrimView trim4;

	@Bind(R.id.rl_manualview)
	RelativeLayout rl_manual;
	@Bind(R.id.con_zhongli)
	ImageView manualBtn;
	@Bind(R.id.topRudder)
	LeftRockerBgView topRudder;
	@Bind(R.id.mode_layout)
	ImageView mode_layout;// 飞行模式图片
	@Bind(R.id.text_mode)
	TextView modeText;// 飞行模式文本

	@Bind(R.id.con_speed)
	ImageView btn_speed;// 速度
	@Bind(R.id.con_music)
	ImageView con_music;// 添加音乐
	@Bind(R.id.con_music_select)
	ImageView con_music_select;// 选择音乐
	@Bind(R.id.iv_add_music)
	ImageView ivAddMusic;// 添加音乐图标

	@Bind(R.id.con_palm)
	ImageView open_palmVideo;// 打开手势视屏
	@Bind(R.id.con_vr)
	ImageView vr;// VR模式
	@Bind(R.id.con_vga)
	ImageView switchCamera;// 切换摄像头
	@Bind(R.id.con_nohead)
	ImageView onhead;// 无头模式
	@Bind(R.id.con_face)
	ImageView con_face;// 人脸识别
	@Bind(R.id.con_body)
	ImageView con_body;// 人体识别
	@Bind(R.id.con_fix)
	ImageView con_fix;// 定点模式
	@Bind(R.id.con_draw_gps)
	ImageView con_drawline;// 绘制轨迹
	@Bind(R.id.con_rev)
	ImageView hd_con_rev;
	@Bind(R.id.con_return)
	ImageView con_return;// 一键返航
	@Bind(R.id.iv_music_del)
	ImageView ivMusicDel;// 删除音乐
	@Bind(R.id.con_palm_follow)
	ImageView palm_follow;// 启动手掌跟随
	@Bind(R.id.con_panorama)
	ImageView con_panorama;// 无人机飞行全景照
	@Bind(R.id.choose_hd)
	ImageView choose_hd;// 选择高清视频
	@Bind(R.id.ptz_layout)
	RelativeLayout ptz_layout;// 云台布局
	@Bind(R.id.rocker_hide)
	RelativeLayout rocker_hide;
	@Bind(R.id.waitting)
	TextView waitting;// loading txt

	// 传统摇杆布局（左手/右手）
	@Bind(R.id.classic_left_layout)
	RelativeLayout classicLeft;
	@Bind(R.id.classic_right_layout)
	RelativeLayout classicRight;
	@Bind(R.id.righthand_classic_left_layout)
	RelativeLayout rightClassicLeft;
	@Bind(R.id.righthand_classic_right_layout)
	RelativeLayout rightClassicRight;

	// 传统摇杆按键
	@Bind(R.id.left_up_img)
	ImageView leftUp;
	@Bind(R.id.left_down_img)
	ImageView leftDown;
	@Bind(R.id.roll_left_img)
	ImageView leftRLeft;
	@Bind(R.id.roll_right_img)
	ImageView leftRRight;
	@Bind(R.id.pitch_up_img)
	ImageView leftRUp;
	@Bind(R.id.pitch_down_img)
	ImageView leftRDown;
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

	private LinearLayout hide_layout;// 摇杆隐藏布局
	public static MainApplication mApplication;
	private boolean menuShow;// 菜单栏显示
	private boolean followFlag;// 人脸识别或者手掌识别
	private boolean flightMode;// true-定点
	private boolean flyMode;
	private boolean isManual;// 是否是手动定点
	private boolean isRoker;// 是否是摇杆
	private boolean palmVideo;// true-显示手掌识别视频
	private boolean followFaceMode;// true--启动人体跟随
	private boolean followPalm;// 手势跟随模式
	private boolean grayFlag;
	private boolean rightmode;// 是否是右手模式
	private boolean issave;// 是否保存飞控参数
	private boolean hasFix; // 可以定点的标志
	private ProtocolOfQuanzhi protocolHuiYuan;
	private Protocol1 protocol1;
	private AvcDecoder mAvcDecoder;
	private RectView mRectView;// 绘制

	private int languageMode;// 语言模式
	private int operationgMode;// 操作模式
	private SharedPreferences.Editor editor;
	String recordDir;
	String oldVideoUrl;
	private Runnable rcRunnable;
	private Handler sendHandler;
	private final Handler mHandler;

	private boolean mDetectionFace;// 人脸识别
	private boolean mDetectionHand;// 手掌识别
	private boolean decodecRunning;// 解码

	private int i;
	private MicroTrimView.ICallBack trim1CB, trim2CB, trim3CB, trim4CB;
	// 长按发送指令
	private boolean longPress;
	private byte channel1, channel2;
	private boolean classicalSend;
	private boolean canRecord = true;
	Song song;
	public int MAX_VID_DURATION;

	/**
	 * 传统按键：按下时循环发送对应通道指令，抬起时复位通道和按键图片
	 */
	private void LongTouchSendCmd(Activity activity, final int command, MotionEvent event) {
		int threadRunning = 0;
		Thread longPressSendCmdThread = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPress = true;
			classicalSend = true;
			longPressSendCmdThread = new Thread() {
				@Override
				public void run() {
					super.run();
					Dbug.i("ggppptime", "线程-longpress: "
							+ Thread.currentThread().getName() + "-"
							+ Thread.currentThread().getId());
					// While longPress holds, the chosen channel value is re-applied every 100 ms.
					// After ACTION_UP clears longPress, the thread recentres the rudder and exits.
					// If hideFlyMode clears classicalSend first, the loop ends without recentring.
					while (classicalSend) {
						if (longPress) {
							int cmd = command;
							switch (cmd) {
							// Commands 0 and 1 drive channel 3 (-1 or 0). Commands 2 to 5 drive
							// channels 1 and 2 with the current channel1/channel2 field values, so
							// those fields are read on every pass.
							case 0:
								protocol1.setChannel3((byte) -1);
								break;
							case 1:
								protocol1.setChannel3((byte) 0);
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
						}
						if (rightmode) {
							manualView.setLeftRudderPoint(new Point(128, 128));
						} else {
							manualView.setRightRudderPoint(new Point(128, 128));
						}
						break;
					}
				}
			};
			longPressSendCmdThread.start();
			break;
		case MotionEvent.ACTION_UP: {
			longPress = false;
			if (threadRunning != 0) {
				longPressSendCmdThread.interrupt();
			}
			int cmd = command;
			// The release must reset the same channels the press drove. Commands 0 and 1 touched
			// only channel 3; every other command resets both channel 1 and channel 2 to -128.
			if (cmd != 0 && cmd != 1) {
				protocol1.setChannel1((byte) -128);
				protocol1.setChannel2((byte) -128);
			} else {
				protocol1.setChannel3((byte) -128);
			}
			// In right-hand mode the left rudder is the one recentred, otherwise the right one;
			// (128, 128) is the centre used throughout this class.
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
			// All twelve classic button images are restored, whatever button was pressed.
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
		}
		default:
			break;
		}
	}

	@OnClick(R.id.con_zhongli)
	void manualBtnClick(View view) {
		setZhongli();
	}

	/**
	 * 定点切换
	 */
	private void setZhongli() {
		if (followFlag) {
			Toast.makeText(getApplicationContext(),
					R.string.isfollow, Toast.LENGTH_LONG).show();
		} else if (isManual) {
			// 开灰色盘
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
			grayFlag = true;
			// setGrayFlagr gets isManual before it is flipped on the next line, so the view sees
			// the previous state; reordering these two lines inverts what the motion view shows.
			motionView.setGrayFlagr(isManual);
			isManual = false;
			motionViewInit();

		} else {
			// 开定点
			grayFlag = false;
			motionView.setGrayFlagr(isManual);
			isManual = true;
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
			manualBtn.setImageResource(R.mipmap.bg_motion_press);

		}
	}

	/**
	 * 按当前模式切换界面和识别功能
	 */
	public void showMode() {
		// Removing before posting keeps at most one pending rcRunnable, so repeated calls restart
		// the 800 ms delay instead of queueing duplicates.
		sendHandler.removeCallbacks(rcRunnable);
		sendHandler.postDelayed(rcRunnable, 800);
		// In the flight branch, decoding and both detections are stopped and follow is cleared in
		// both protocols. The other branch stops decoding and then restarts it together with face
		// detection.
		if (flightMode) {
			// 定点模式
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
			mode_layout.setImageResource(R.mipmap.btn_flight_mode);
			modeText.setText(R.string.flight_mode);
			manualViewInit();
		} else {
			// 遥控模式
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
			followFaceMode = false;
			mode_layout.setImageResource(R.mipmap.btn_master_mode);
			modeText.setText(R.string.master_mode);
			initOpencvMode(1);

			mHandler.sendEmptyMessageDelayed(24, 1500);
			startDecode();
			startDetectionFace();
		}

	}

	/**
	 * 保存飞行模式
	 */
	private void setEditor(boolean flight) {
		editor.putBoolean("flight", flight);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	/**
	 * 初始化保存的数据
	 */
	private void getEditor() {
		SharedPreferences share = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		editor = share.edit();
		// Defaults when nothing is stored: flight mode on, left-hand layout, operate mode 2,
		// parameters not saved.
		flightMode = share.getBoolean("flight", true);
		flyMode = flightMode;
		rightmode = share.getBoolean("right", false);
		operationgMode = share.getInt("operateMode", 2);

		// 语言模式
		int newmode = 0;
		// getCountry true gives language 0, otherwise 1; a stored languageMode overrides either.
		boolean country = MainApplication.getApplication().getCountry();
		if (country) {// 返回是中国的时候
			newmode = 0;
		} else {
			newmode = 1;
		}
		languageMode = share.getInt("languageMode", newmode);
		issave = share.getBoolean("saveparam", false);
		MainApplication.getApplication().shiftLanguage(languageMode);
	}

	/**
	 * 设置微调
	 */
	private void setTrim() {

		// trim
		trim1.onClickEvent(trim1CB);
		trim2.onClickEvent(trim2CB);
		trim3.onClickEvent(trim3CB);
		trim4.onClickEvent(trim4CB);
		SharedPreferences share = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Saved trims are restored only when saveparam is set; a missing key falls back to 128,
		// the centre.
		if (issave) {
			if (trim1 != null) {
				trim1.setPosition(share.getInt("trim1", 128));
				trim2.setPosition(share.getInt("trim2", 128));
				trim3.setPosition(share.getInt("trim3", 128));
				trim4.setPosition(share.getInt("trim4", 128));
			}
		}
		if (rightmode) {
			manualView.setRight(true);
		}
	}

	/**
	 * 显示主界面的图标按键
	 */
	private void showMenu() {
		// The rear-view check runs after the WIFI_Name check, so a device with a rear view shows
		// the camera switch even when WIFI_Name is 1.
		if (MainApplication.WIFI_Name == 1) {
			switchCamera.setVisibility(View.GONE);
		}
		if (HDManualCtrlActivity.mApplication.getDeviceSettingInfo()
				.isExistRearView()) {// 可以设置摄像头
			switchCamera.setVisibility(View.VISIBLE);
		}
		ptz_layout.setVisibility(View.INVISIBLE);
		open_palmVideo.setVisibility(View.VISIBLE);
		vr.setVisibility(View.VISIBLE);
		onhead.setVisibility(View.VISIBLE);
		hd_con_rev
				.setVisibility(View.VISIBLE);
		con_drawline.setVisibility(View.VISIBLE);
		// The fixed-point button appears only when WIFI_Name is not 1 and hasFix is set.
		if (MainApplication.WIFI_Name != 1 && hasFix) {
			con_fix.setVisibility(View.VISIBLE);
		}
		if (MainApplication.c_WIFI) {
			palm_follow.setVisibility(View.VISIBLE);
			con_body.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏界面上的图标按键
	 */
	private void hideMenu() {
		menuShow = false;
		open_palmVideo.setVisibility(View.GONE);
		con_fix.setVisibility(View.GONE);
		con_body.setVisibility(View.GONE);
		switchCamera.setVisibility(View.GONE);
		vr.setVisibility(View.GONE);
		onhead.setVisibility(View.GONE);
		con_return.setVisibility(View.GONE);
		palm_follow.setVisibility(View.GONE);
		hd_con_rev.setVisibility(View.GONE);
		con_drawline.setVisibility(View.GONE);
		con_panorama.setVisibility(View.GONE);
		choose_hd.setVisibility(View.GONE);
		ptz_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示操杆布局
	 */
	private void showFlyMode() {
		if (flyMode) {
			con_face.setVisibility(View.GONE);
		}
		// isRoker keeps rokerOn and rokerOff strictly paired, even if show or hide is called twice
		// in a row.
		if (!isRoker) {
			isRoker = true;
			rokerOn();
		}
		// operationgMode 0 shows classic buttons with the top rudder. 1 shows the manual view in
		// motion mode plus the top rudder. 2 shows the manual view alone. 3 shows the
		// hidden-rocker layout. Any other value changes only the rocker state.
		if (operationgMode == 0) {
			// 传统摇杆
			rocker_hide.setVisibility(View.GONE);
			initClassicalBtn();
			topRudder.setVisibility(View.VISIBLE);
			topRudderInit();
			rl_manual.setVisibility(View.INVISIBLE);
			manualView.setVisibility(View.INVISIBLE);
			if (rightmode) {
				rightClassicLeft.setVisibility(View.VISIBLE);
				rightClassicRight.setVisibility(View.VISIBLE);
			} else {
				classicLeft.setVisibility(View.VISIBLE);
				classicRight.setVisibility(View.VISIBLE);
			}
		} else if (operationgMode == 1) {
			rocker_hide.setVisibility(View.GONE);
			topRudder.setVisibility(View.VISIBLE);
			topRudderInit();
			manualViewInit();
			initClassicalBtn();
			rl_manual.setVisibility(View.VISIBLE);
			manualView.setVisibility(View.VISIBLE);
			manualView.setRight(rightmode);
			manualView.setMotion(true);
			// 延时切换定点状态

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setZhongli();
				}
			}, 1000);

		} else if (operationgMode == 2) {
			rocker_hide.setVisibility(View.GONE);
			manualViewInit();
			topRudder.setVisibility(View.GONE);
			rl_manual.setVisibility(View.VISIBLE);
			manualView.setVisibility(View.VISIBLE);
		} else if (operationgMode == 3) {
			rl_manual.setVisibility(View.INVISIBLE);
			manualView.setVisibility(View.INVISIBLE);
			topRudder.setVisibility(View.GONE);
			hide_layout.setVisibility(View.VISIBLE);
			hideRockerInit();
			rocker_hide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏操作界面
	 */
	private void hideFlyMode() {
		// Clearing classicalSend makes any running long-press thread leave its loop.
		classicalSend = false;
		if (!mDetectionHand) {
			con_face.setImageResource(R.drawable.bg_body);
			palm_follow.setImageResource(R.drawable.bg_palm);
			open_palmVideo
					.setImageResource(R.drawable.bg_palm1);
		}
		if (isRoker) {
			isRoker = false;
			rokerOff();
		}
		rl_manual.setVisibility(View.INVISIBLE);
		manualView.setVisibility(View.INVISIBLE);
		if (operationgMode == 0) {
			// 传统摇杆
			topRudder.setVisibility(View.INVISIBLE);
			rightClassicLeft.setVisibility(View.GONE);
			rightClassicRight.setVisibility(View.GONE);
			classicLeft.setVisibility(View.GONE);
			classicRight.setVisibility(View.GONE);
		} else if (operationgMode == 1) {
			topRudder.setVisibility(View.INVISIBLE);
			manualView.setMotion(false);
		} else if (operationgMode == 2) {
			topRudder.setVisibility(View.GONE);
		} else if (operationgMode == 3) {
			topRudder.setVisibility(View.GONE);
			rocker_hide.setVisibility(View.INVISIBLE);
			hide_layout.setVisibility(View.INVISIBLE);
		}
	}

	// 切换前后摄像头
	public void fun_switchCamera() {
		// Camera type 1 becomes 2, and any other value becomes 1.
		int cameraType = mApplication.getDeviceSettingInfo()
				.getCameraType() == 1 ? 2 : 1;
		mApplication.getDeviceSettingInfo().setCameraType(cameraType);

		Dbug.e("HDManualCtrlActivityTAG", "openrts==");

		HDManualCtrlActivity.this.openRTS(4);

	}

	/**
	 * 获取灰色按钮状态
	 */
	public boolean getMotionReady() {
		if (rightmode) {
			return manualView.getLeftMotionReady();
		}
		return manualView.getRightMotionReady();
	}

	// 同步设备功能(不是外观样式)
	private void syncRearCamera() {
		// View visibility must change on the UI thread, so this may be called from any thread. It
		// only ever hides the switch, never shows it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
					switchCamera.setVisibility(View.GONE);
				}
			}
		});
	}

	private void selsectMusic(View v) {

		// Request code 10086 must match the case in onActivityResult.
		MusicLibraryActivity.startForResult(this, 10086);
	}

	private void pushData(boolean isVideo, String url) {
		if (url == null) {
			return;
		}
		File file = new File(url);
		// A null path or anything that is not an existing regular file is ignored.
		if ((file != null) && (file.isFile())) {
			String createTime = TimeFormate.formatYMD_HMS(file.lastModified());
			FileInfo fileInfo = new FileInfo(file.getName(), url, isVideo,
					file.length(), createTime, 1, false, 1);
			if (isVideo) {
				// The cast applies before the integer division, so 95500 becomes 95.
				fileInfo.setDuration((int) VideoUitls.getDuration(fileInfo
						.getPath()) / 1000);
				MainApplication.getApplication().record_list.add(fileInfo);
			} else {
				MainApplication.getApplication().snapshot_list.add(fileInfo);
			}
			FileUtil.notifyUpdate(this, new File(url), "video/mp4");
		}
	}

	/**
	 * 音频和视频合并
	 * 
	 * @param song
	 */
	private void mergeLocationVideo(Song song) {
		// 合成
		String composeVideoUrl = recordDir + "/REC_"
				+ System.currentTimeMillis() + ".mp4";
		waitting.setVisibility(View.VISIBLE);
		// canRecord stays false until onSuccess or onFailure sets it back.
		canRecord = false;
		VideoManager.getInstance(getApplicationContext(), this)
				.mergeLocationVideo(song, oldVideoUrl, composeVideoUrl,
						false);

	}

	/**
	 * 高清录像切换
	 * 
	 * 
	 * @param oldVideoUrl
	 */
	private void videoChangeResolutionRatio(String oldVideoUrl) {

		// Output names carry the current time in milliseconds plus a suffix ("1080P" here, "dp"
		// for saves, none for merges), so back-to-back calls get distinct files.
		String videoUrl = recordDir + "/REC_" + System.currentTimeMillis()
				+ "1080P.mp4";
		waitting.setVisibility(View.VISIBLE);
		canRecord = false;
		VideoManager.getInstance(getApplicationContext(), this).exec(
				oldVideoUrl, videoUrl);
	}

	private void saveVideoToMP4(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			Uri uri = Uri.parse(videoPath);
			String videoUrl = recordDir + "/REC_" + System.currentTimeMillis()
					+ "dp.mp4";
			VideoManager.getInstance(getApplicationContext(), this).saveVideo(
					uri, videoUrl);
		}
	}

	@Override
	public void onSuccess(String composeVideoUrl, String outputVideoUrl) {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		if (composeVideoUrl != null) {
			File composeFile = new File(composeVideoUrl);
			// The source recording is deleted only once the merged file exists; otherwise both the
			// original and the merged entry are kept as they are.
			if ((composeFile != null) && (composeFile.isFile())) {
				FileUtil.deleteFileWithPath(oldVideoUrl);
				pushData(true, composeVideoUrl);
			}

		}
		// This runs whether or not the merge produced a file; a null output path is dropped by
		// pushData.
		pushData(true, outputVideoUrl);

	}

	@Override
	public void onFailure() {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		// On failure the unprocessed recording is listed instead.
		pushData(true, oldVideoUrl);
	}

	@Override
	public void onProgress() {

	}

	private void showOrHideSelectedMuisc(boolean add) {
		// Music selection is frozen while recording is prepared.
		if (isRecordPrepared) {
			return;
		}
		if (add) {
			if (song != null) {
				selectedMusic = true;
				MAX_VID_DURATION = song.duration;
				// Songs longer than 100000 are shortened by 15000, e.g. 180000 becomes 165000;
				// exactly 100000 is kept.
				if (MAX_VID_DURATION > 100 * 1000) {
					MAX_VID_DURATION -= 15 * 1000;
				}
				tvMusicName
						.setText(TextUtils.isEmpty(song.songName) ? ""
								: song.songName);
				tvMusicName.setSelected(true);
				ivAddMusic.setVisibility(View.GONE);
				con_music_select
						.setVisibility(View.GONE);
				ivMusicDel.setVisibility(View.VISIBLE);
			}
		} else {
			selectedMusic = false;
			tvMusicName.setText(R.string.select_music);
			// Removing the song resets MAX_VID_DURATION to 0.
			MAX_VID_DURATION = 0;
			con_music_select
					.setVisibility(View.VISIBLE);
			ivMusicDel.setVisibility(View.GONE);
		}
	}

	private void startTimer() {
		// A countdown is built only when none exists, so a new MAX_VID_DURATION takes effect only
		// after cancelTimer has cleared the old one.
		if (mCountdown == null) {
			mCountdown = new Countdown(MAX_VID_DURATION, 1000);
		}
		musicProgress.setVisibility(View.VISIBLE);
		total_time.setVisibility(View.VISIBLE);
		current_time.setVisibility(View.VISIBLE);

		mCountdown.start();
	}

	/**
	 * Does nothing when no countdown is running.
	 */
	private void cancelTimer() {
		if (mCountdown != null) {
			musicProgress.setVisibility(View.GONE);
			total_time.setVisibility(View.GONE);
			current_time.setVisibility(View.GONE);
			mCountdown.cancel();
			mCountdown = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10086:
				// Only RESULT_OK with a non-null "data" extra replaces the song; cancelling keeps
				// the previous one.
				if (data != null && data.getParcelableExtra("data") != null) {
					song = data.getParcelableExtra("data");
					showOrHideSelectedMuisc(true);
				}
				break;
			default:
				break;
			}
		}
	}
}
