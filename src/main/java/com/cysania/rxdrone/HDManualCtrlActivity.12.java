package com.cysania.rxdrone;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.cysania.bean.FileInfo;
import com.cysania.bean.MediaTaskInfo;
import com.cysania.dialog.RenderDialog;
import com.cysania.dialog.WaitingDialog;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.TranRockerBgView;
import com.cyvoro.CyvoRo;
import com.task.IGpsListener;
import com.task.MediaTask;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.daldanex.utils.DateUtil;
import com.daldanex.utils.VideoManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, VideoManager.Callback {
	public static MainApplication mApplication;

	private UDPClientGPS clientGPS;
	private boolean drawline;

	@Bind(R.id.tvRecTime)
	TextView tvRecTime;
	@Bind(R.id.con_music)
	ImageView con_music;
	@Bind(R.id.con_music_select)
	ImageView con_music_select;
	@Bind(R.id.current_time)
	TextView current_time;
	@Bind(R.id.total_time)
	TextView total_time;
	@Bind(R.id.con_filter)
	ImageView con_filter;
	@Bind(R.id.con_follow_gps)
	ImageView con_follow_gps;
	@Bind(R.id.con_follow_gps_menu)
	LinearLayout follow_gps;
	@Bind(R.id.con_panorama)
	ImageView con_panorama;
	@Bind(R.id.con_rotate)
	ImageView con_rotate;
	@Bind(R.id.con_hide)
	ImageView con_hide;
	@Bind(R.id.tranRudder)
	TranRockerBgView tranRudder;
	@Bind(R.id.ptz_picture)
	ImageView ptz_picture;
	@Bind(R.id.con_palm_follow)
	ImageView palm_follow;
	@Bind(R.id.con_file)
	ImageView con_file;
	@Bind(R.id.con_file1)
	ImageView con_file1;
	@Bind(R.id.con_body)
	ImageView con_body;
	@Bind(R.id.choose_hd)
	ImageView choose_hd;
	private boolean to1080P = false;//false 720p,true 1080p

	@OnClick({
		R.id.con_music, R.id.con_music_select, R.id.iv_music_del, R.id.choose_hd,
				R.id.con_panorama,
				R.id.con_panorama_t,
				R.id.con_hide, R.id.ptz, R.id.palm_follow, R.id.face_follow, R.id.body_follow,
				R.id.con_file, R.id.con_file1, R.id.con_follow_gps,
				R.id.con_filter ,R.id.con_rotate,R.id.con_return_control,R.id.con_body,
				R.id.iv_add_music,R.id.tv_music_name
	})
	void onClick(View v) {
		SoundPoolUtil.getInstance(this).play(3);
		switch (v.getId()) {
			case R.id.ptz:
				if(isVr){
					ToastUtils.show(R.string.VRMode);
				} else if(followPalm || mDetectionHand || mDetectionFace){
					ToastUtils.show(R.string.dete_mode);
				} else {
					showPtz();
				}
				break;

			case R.id.con_filter:
				// Filter and rotation need pixel reading to be available first.
				if(!MainApplication.hasReadPixel){
					ToastUtils.show(R.string.recordtip);
					return;
				}
				isFilter = !isFilter;
				new RenderDialog(HDManualCtrlActivity.this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
					@Override
					public void onFilteSuccess(int num) {
						filterNumber = num;
						// Any filter other than 0 shows the button as active. The filter is
						// applied to both stream views.
						if(filterNumber != 0){
							con_filter.setBackgroundResource(R.drawable.bg_filter_select_press);
						} else {
							con_filter.setBackgroundResource(R.drawable.bg_filter_select);
						}
						mStreamView1.setFilter(filterNumber);
						mStreamView.setFilter(filterNumber);

					}
					@Override
					public void onSplitSuccess(int num) {
						splitNumber = num;
					}
				}).show();
				break;
			case R.id.con_file:
			case R.id.con_file1:
				openAlbum(v);
				break;
			case R.id.con_return_control:
				returnCtrl();
				break;
			case R.id.con_body:
				setMode(null);
				break;
			case R.id.con_rotate:
				if(!MainApplication.hasReadPixel){
					ToastUtils.show(R.string.recordtip);
					return;
				}
				setRotate();
				break;
			case R.id.con_panorama:
				// Taps are ignored when offline, when AppUtils.isFastDoubleClick(1200) rejects
				// them, or while fix, VR or VGA mode is on or panoN is above zero.
				if(!online || AppUtils.isFastDoubleClick(1200) || isFix || isVr ||isVga||panoN>0){
					return;
				}
				isPanorama = !isPanorama;
				if(isPanorama){
					// The capture object must exist before setPano is called on it.
					initVideoC();
					mVideoCapture.setPano(true);
					mHandler.sendEmptyMessage(35);
					ToastUtils.show(R.string.pano_tip);
				}else{
					if(mVideoCapture != null) {
						mVideoCapture.setPano(false);
					}
					// Turning panorama off also frees the stitcher's native resources.
					CyvoRo.stitchImageRelease();
				}
				break;
			case R.id.con_hide:
				rockercon(null);
				if(!isRoker){
					con_hide.setBackgroundResource(R.drawable.mv_game);
				} else {
					con_hide.setBackgroundResource(R.drawable.mv_game_pre);
				}
				break;
			case R.id.con_music_select:
			case R.id.tv_music_name:
			case R.id.iv_add_music:
				selsectMusic(null);
				break;
			case R.id.iv_music_del:
				// Selected music can be removed only while canRecord is true.
				if(canRecord){
					showOrHideSelectedMuisc(false);

				}
				break;
			case R.id.choose_hd:
				// Only the stored choice and its icon change here.
				to1080P = !to1080P;
				if(to1080P){//false 720，true 1080p
					choose_hd.setImageResource(R.mipmap.hd_1080p_press);
				} else {
					choose_hd.setImageResource(R.mipmap.hd_720p);
				}
				break;
			case R.id.con_panorama_t:
				if(!AppUtils.isFastDoubleClick(1200)){
					if(MainApplication.VIDEO_SIZE!=720) {
						ToastUtils.show(R.string.only_720);
						return;
					}
					// The second panorama flag is set only while panorama mode is on and the
					// stream is 720.
					if(isPanorama){
						isPanoramaA = true;
					}
				}
				break;
			case R.id.body_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				// Hand detection is left before body or face detection is started.
				if(mDetectionHand){
					setPalmFollow(null);
				}
				con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
				// dete_model 2 is body and 1 is face. The same model already running goes through
				// setMode, while a different one goes through chooseMode.
				if(mDetectionFace){
					if(dete_model==2) {
						setMode(null);
					} else {
						chooseMode(null);
					}
				} else{
					dete_model=2;
					setMode(null);
				}
				break;
			case R.id.face_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				if(mDetectionHand){
					setPalmFollow(null);
				}
				if(mDetectionFace){
					if(dete_model==1) {
						setMode(null);
					} else {
						chooseMode(null);
					}
				} else{
					dete_model=1;
					setMode(null);
				}
				break;
			case R.id.palm_follow:
				if(isMVMode){
					ToastUtils.show(R.string.ismusicmode);
					break;
				}
				// While face detection runs, the palm button goes through setMode instead of
				// setPalmFollow.
				if(mDetectionFace){
					setMode(null);
				} else {
					setPalmFollow(null);
				}
				break;
			case R.id.con_music:
				if(MainApplication.VIDEO_SIZE!=720) {
					ToastUtils.show(R.string.nosupport);
					return;
				}
				if(followPalm || mDetectionHand || mDetectionFace){
					ToastUtils.show(R.string.dete_mode);
					break;
				}
				if (drawline) {
					ToastUtils.show(R.string.lineMode);
					break;
				}
				if(isVr){
					ToastUtils.show(R.string.VRMode);
					break;
				}
				// Music mode can only be toggled before a recording has been prepared.
				if(!isRecordPrepared){
					isMVMode = !isMVMode;
					if (isMVMode) {
						visibleMusic(true);

					} else {
						// Leaving music mode first stops any recording, then undoes rotation and
						// resets filter and split to 0, the same reset as returnCtrl.
						if(isRecording || isRecordPrepared){
							stopLocalRecording();
						}
						if(isRotate){
							isRotate = false;
							mStreamView1.setSize(1, 1);
							scaleWidth = 1;
							videoScale = scaleWidth;
							// Pending rotation callbacks are dropped so they cannot reapply an
							// angle after the reset.
							mHandler.removeCallbacks(xuanRunnable);

							mStreamView1.setRotation(0);
							videoAngle = 0;
							con_rotate.setBackgroundResource(R.drawable.btn_rotate);
						}
						isMVMode = false;
						showOrHideSelectedMuisc(false);
						visibleMusic(false);
						filterNumber = 0;
						splitNumber = 0;
						mStreamView1.setFilter(filterNumber);

						con_filter.setBackgroundResource(R.drawable.bg_filter_select);

				   }
				}
				break;
			case R.id.con_follow_gps:
				// The GPS follow menu cannot be opened in line mode.
				if(drawline){
					ToastUtils.show(R.string.gpsline_tip);
					return;
				}
				isFGpsVisiable = !isFGpsVisiable;
				if(!isFGpsVisiable){
					follow_gps.setVisibility(View.GONE);
				}else {
					follow_gps.setVisibility(View.VISIBLE);
				}

				break;
		}
	}

	private void returnCtrl() {
			// Puts every mode back to its default: detection, palm follow, recording, rotation,
			// music, filter and split.
			if(!flyMode) {
				setMode(null);
			}
			if(followPalm) {
				setPalmFollow(null);
			}
			if(!isRoker) {
			}
			if(isRecording || isRecordPrepared){
				stopLocalRecording();
			}
			if(isRotate){
				isRotate = false;
				mStreamView1.setSize(1, 1);
				scaleWidth = 1;
				videoScale = scaleWidth;
				mHandler.removeCallbacks(xuanRunnable);

				mStreamView1.setRotation(0);
				videoAngle = 0;
				con_rotate.setBackgroundResource(R.drawable.btn_rotate);
			}
			isMVMode = false;
			showOrHideSelectedMuisc(false);
			visibleMusic(false);
			filterNumber = 0;
			splitNumber = 0;
			mStreamView1.setFilter(filterNumber);

			con_filter.setBackgroundResource(R.drawable.bg_filter_select);
	}

	private void showPtz(){
		isShowPtz = !isShowPtz;
		if(isShowPtz){

			// Showing the PTZ view clears the rudder offsets and scales the stream by 3. Hiding it
			// scales back to 1.
			rudderLessX = 0;
			rudderLessY = 0;
			setScaleOfIjk(3);

			ptz_picture.setVisibility(View.VISIBLE);
			tranRudder.setVisibility(View.VISIBLE);
		}else {
			setScaleOfIjk(1);
			ptz_picture.setVisibility(View.INVISIBLE);
			tranRudder.setVisibility(View.INVISIBLE);
		}
	}
	private void setRotate() {
		isRotate = !isRotate;
		if(isRotate){
			// Rotation and the rocker are exclusive: enabling rotation turns the rocker off.
			if(isRoker){
				isRoker = false;
				rokerOff();
				con_hide.setBackgroundResource(R.drawable.mv_game);
			}
			con_rotate.setBackgroundResource(R.drawable.btn_rotate_press);
			if(firstRotate){
				firstRotate = false;
			}
			resetRS();
		} else {
			mStreamView1.setSize(1, 1);
			scaleWidth = 1;
			videoScale = scaleWidth;
			mHandler.removeCallbacks(xuanRunnable);

			mStreamView1.setRotation(0);
			videoAngle = 0;
			con_rotate.setBackgroundResource(R.drawable.btn_rotate);
		}
	}


	/**
	 * @Description: 下载文件，已存在时打开浏览
	 * @param fileInfo
	 */
	private void download(FileInfo fileInfo) {
		if(mApplication.getUUID() != null){
			// downloadDir is built once and then reused, and only while a UUID is known.
			if(TextUtils.isEmpty(downloadDir)) {
				downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(),mApplication.getUUID(),
						AppUtils.checkCameraDir(fileInfo),"Download");
			}
		}
		// When this local file is missing, the item is queued with op 163. Otherwise the already
		// downloaded files of photoInfoList are shown instead.
		String path = AppUtils.getCameraPath() + File.separator
				+ AppUtils.getLocalPhotoName("te");
		if(!AppUtils.checkFileExist(path)){
			selectedList.add(fileInfo);
			fileOp = 163;
			handlerTaskList(false);
		} else {
			ArrayList<String> list = new ArrayList<>();
			for(FileInfo info : photoInfoList){
				if(info != null){
					String localFile = downloadDir + File.separator + AppUtils.getDownloadFilename(info);
					if(AppUtils.checkFileExist(localFile)) {
						list.add(localFile);
					}
				}
			}
			// indexOf gives -1 when path is not among the listed files, and that value is passed
			// on as the position unchanged.
			int index = list.indexOf(path);
			// The viewer opens only if at least one downloaded file exists. An empty list does
			// nothing.
			if(list.size() > 0){
				Intent intent = new Intent(this,GenericActivity.class);
				intent.putExtra("key_fragment_tag", 7);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("path_list",list);
				bundle.putInt("position",index);
				intent.putExtra("key_data", bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * @Description: 发送任务列表指令
	 * @param suc
	 */
	private void handlerTaskList(boolean suc) {
		// Keeps one media worker alive: a new one is started only when none exists or the last was
		// interrupted. The head of selectedList is always the item in flight.
		if(photoTask == null || photoTask.isInterrupted()){
			Dbug.i("handlerTask","handlerTaskList-null: ");
			photoTask = new MediaTask(this, "photo_task");
			photoTask.setUIHandler(mHandler);
			photoTask.start();
		}
		if(selectedList != null){
			int size = selectedList.size();
			// On success the finished head is dropped, and the delete UI is updated only when the
			// op is 164. On failure the same head is sent again until the third failure in a row
			// (retryNum reaches 3), then it is dropped and the counter reset.
			if(suc){
				if(size > 0) {
					FileInfo info = selectedList.remove(0);
					if(fileOp == 164){
						updateDeleteUI(info);
					}
				}
				retryNum = 0;
			} else {
				retryNum++;
				if(retryNum > 2){
					retryNum = 0;
					if(size > 0){
						selectedList.remove(0);
					}
				}
			}

			// Whatever is now at the head is sent with the current fileOp, so one call both
			// settles the last item and starts the next.
			if(selectedList.size() > 0){
				setSelectNum(selectedList.size());
				FileInfo fileInfo = selectedList.get(0);
				if(fileInfo != null) {
					if(photoTask != null){
						MediaTaskInfo taskInfo = new MediaTaskInfo();
						taskInfo.setInfo(fileInfo);
						taskInfo.setOp(fileOp);
						photoTask.tryToStartTask(taskInfo);
					}
				}
			} else {
				setSelectNum(selectedList.size());
			}
		}
	}
	private void setSelectNum(int num){

	}
	private void updateDeleteUI(FileInfo fileInfo){

	}

	public void release() {
		// Drops all pending messages and callbacks on both handlers.
		if (mWorkHandler != null){
			mWorkHandler.removeCallbacksAndMessages(null);
		}
		if (mUIHandler != null){
			mUIHandler.removeCallbacksAndMessages(null);
		}
		System.gc();
	}

	/**
	 * @Description: 显示等待对话框
	 * @param hint
	 */
	private void showWaitingDialog(String hint){
		// The dialog is created once. Later calls only change the text, and only for a non-empty
		// hint.
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog();
			waitingDialog.setCancelable(false);
			waitingDialog.setNotifyContent(hint);
			waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
				@Override
				public void onCancelDialog() {
				}
			});
		}
		if (!TextUtils.isEmpty(hint)) {
			waitingDialog.updateNotifyContent(hint);
		}
		// It is shown only if not already showing, so repeated calls do not stack dialogs.
		if (!waitingDialog.isShowing()) {
			waitingDialog.showToastShort("wait_dialog");
		}
	}
	/**
	 * @Description: 取消下载
	 */
	private void cancelLoading(){
		if(selectedList != null && selectedList.size() > 0){
			FileInfo info = selectedList.get(0);
			if(mApplication.getUUID() != null){
				if(TextUtils.isEmpty(downloadDir)) {
					downloadDir = AppUtils.splicingFilePath(mApplication.getAppName(),mApplication.getUUID(),
							AppUtils.checkCameraDir(info),"Download");
				}
			}
			// Deletes the local file of the head item only. The item itself stays in selectedList.
			String path = downloadDir + File.separator + AppUtils.getDownloadFilename(info);
			if(AppUtils.checkFileExist(path)){
				File file = new File(path);
				if(file.exists()){
					if(file.delete()){

					}
				}
			}
		}
	}
	private float rudderLessX;
	private float rudderLessY;

	private float videoScale;
	private float videoAngle;
	private Runnable xuanRunnable;
	float scaleWidth;
	private int filterNumber ;
	private int splitNumber ;


	public IjkVideoView mStreamView;
	public IjkVideoView mStreamView1;
	private CyvoRo cyvoRo;
	private Handler mUIHandler;
	private Handler mWorkHandler;
	private List<FileInfo> photoInfoList;
	private SeekBar musicProgress;
	private boolean isRecordPrepared ;
	private boolean isRecording ;
	private VideoCapture mVideoCapture;

	private boolean isShowPtz ;
	private final Handler mHandler;

	private boolean isFGpsVisiable;
	private boolean canRecord = true;
	public int MAX_VID_DURATION ;//视频最长录制毫秒
	boolean firstRotate ;

	private boolean online;
	private MediaTask photoTask;
	private List<FileInfo> selectedList;
	private int retryNum;
	private String downloadDir;
	private int fileOp;
	private WaitingDialog waitingDialog;
	private boolean isFix;
	private boolean flyMode;
	private boolean followPalm;
	private boolean isVr;
	private boolean isVga;
	private boolean isRoker;
	private boolean mDetectionHand;
	private boolean mDetectionFace;
	private boolean isPanorama;
	private boolean isPanoramaA;
	int panoN;
	private boolean isRotate;
	private boolean isFilter;
	private boolean isMVMode;

	private int dete_model;

	private class Countdown extends CountDownTimer{
		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			tvRecTime.setText(DateUtil.getTime((int) l));

			// Elapsed milliseconds, shown rounded to whole seconds. For example, MAX_VID_DURATION
			// 15000 with 11400 left gives 3600 ms, shown as 4.
			int progress = (int) (MAX_VID_DURATION - l);

			musicProgress.setProgress(Math.round(progress / 1E3F));

			//将当前时间的单位由毫秒转换成秒，并作为参数传给转换时间的方法
			String time = Common.intToTime2(Math.round(progress / 1E3F));
			current_time.setText(""+time);

		}

		@Override
		public void onFinish() {
			musicProgress.setVisibility(View.GONE);
			total_time.setVisibility(View.GONE);
			current_time.setVisibility(View.GONE);
			tvRecTime.setText("00:00");
			if(isRotate){
				takeVideo(null);
			} else {
				takeVideo(null);
			}

		}
	}

	private void startGpsUdp(){
		// The listener is registered only when a client is first obtained. closeGpsUdp clears
		// clientGPS so that the next start registers it again.
		if(clientGPS == null){
			clientGPS = UDPClientGPS.getInstance();
			clientGPS.registerGpsUdpListener(iGpsListener);
		}
		String deviceName  = AppUtils.getConnectedWifiMacAddress(this);
		clientGPS.setUpdate(false);
		clientGPS.startGpsUdp(20, deviceName);
		clientGPS.resume();
	}

	private IGpsListener iGpsListener;

	private void closeGpsUdp(){
		if(clientGPS != null){
			clientGPS.setUpdate(false);
			clientGPS.pause();
			clientGPS.unregisterGpsUdpListener(iGpsListener);
			clientGPS.releaseListener();
			clientGPS = null;
		}
	}

}
