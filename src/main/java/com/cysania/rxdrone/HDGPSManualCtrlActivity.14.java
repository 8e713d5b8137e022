package com.cysania.rxdrone;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.GpsUtil;
import com.Util.SoundPoolUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ToastUtils;
import com.cysania.dialog.DeleteDialog;
import com.cysania.dialog.RenderDialog;
import com.cysania.dialog.SureDialog;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.RxMapView;
import com.cyvoro.CyvoRo;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.daldanex.utils.VideoManager;

/**
 * Manual control screen holding the live video, the map and the GPS mission controls. One onClick
 * handles all the bound buttons.
 */
public class HDGPSManualCtrlActivity extends AppCompatActivity implements   SensorEventListener,IConstant,IActions,VideoManager.Callback{

    public IjkVideoView mStreamView1;
    private UDPClientGPS clientGPS;
    private ProtocolOfGPS protocolGps;
    public IjkVideoView mStreamView;
    private VideoCapture mVideoCapture;
    /**
     * false means 720P. Here the flag only changes the choose_hd icon.
     */
    private boolean to1080P = false;//  720 default false
    private boolean canRecord=true;
    private boolean online;
    private android.os.Handler workHandler;
    private final Handler mHandler;

    public static MainApplication mApplication;
    private boolean drawline;//连续模式
    private int i;
    private boolean isVr;
    private boolean followPalm;
    private boolean isVga;
    private boolean flyMode;
    private boolean isFix;
    private boolean isRoker;
    private boolean isPanorama;
    private int panoN;
    private boolean isFilter;
    private boolean isMVMode;
    private boolean isDraw;
    private boolean isFGpsVisiable;
    private boolean baiduFollowMode;
    private boolean isMapBig;
    private boolean isGpsFollow;
    private boolean isGpsReturnHome;
    private boolean arm;
    private boolean isRecordPrepared;
    ////waypoint
    private boolean isTime;
    private int choosekButton;
    private int filterNumber;
    private int splitNumber;
    private int dete_model;
    private boolean mDetectionHand;//手势跟随
    private Protocol1 protocol1;
    private boolean mDetectionFace;
    private int gpsPlaneAngle;
    private int gpsPlaneAngleOld;



    /**
     * Every id listed here goes through the single switch below. A button missing from this list
     * never reaches its case.
     */
    @OnClick({R.id.ptz,R.id.gps_views,R.id.dl_offline,R.id.con_filter,R.id.con_return_control,R.id.con_zhongli
            ,R.id.con_body,R.id.con_rotate,R.id.con_panorama,R.id.con_hide,R.id.con_music_select,R.id.tv_music_name,R.id.iv_add_music,R.id.iv_music_del,R.id.choose_hd
            ,R.id.waypoint_speed,R.id.waypoint_time,R.id.waypoint_heigt,R.id.con_panorama_t,R.id.con_file1,R.id.con_file_gps,R.id.con_self_send,R.id.btn_deleteall_gps
            ,R.id.btn_delet_gps,R.id.btn_edit_gps,R.id.btn_draw_gps,R.id.body_follow,R.id.face_follow,R.id.palm_follow,R.id.gps_follow,R.id.text_gps_mode
            ,R.id.con_music,R.id.con_rthome,R.id.con_draw_gps,R.id.con_self,R.id.con_follow_gps,R.id.con_lock,R.id.btn_sendmission_gps,R.id.btn_uploadmission_gps,R.id.btn_navigeta_gps,R.id.btn_location_gps})
    void onClick(final View v) {
        // The click sound plays before any check, so refused clicks make the sound too.
        SoundPoolUtil.getInstance(this).play(3);
        switch (v.getId()) {
            // 云台摇杆
            case R.id.ptz:
                if (isVr) {
                    ToastUtils.show(R.string.VRMode);
                }else{
                if (!followPalm&&!mDetectionHand&&!mDetectionFace) {
                    showPtz();
                } else {
                    ToastUtils.show(R.string.dete_mode);
                }
                }
                break;
                //地图全屏
            case R.id.gps_views:
              // The big map swaps the containers: the map moves into hd_ac and mStreamView becomes
              // the small preview. Leaving it moves both back and hides mStreamView, so
              // mStreamView1 is the main video again.
              isMapBig= !isMapBig;
                if (isMapBig) {
                    mStreamView1.setAspectRatio(3);
                    // Entering the big map turns off VR and music mode, and continuous line mode
                    // too when it is on.
                    isVr=false;
                    isMVMode = false;
                    returnControl();
                    mStreamView.setVisibility(View.VISIBLE);
                    mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
                    mStreamView.setAspectRatio(0);
                    mStreamView.invalidate();
                    if(drawline)  drawline(null);
                    // The map is paused before its container changes and resumed only after it is
                    // re-added, on both branches.
                    mMapView.onPause();
                    // A view must leave its current parent before addView, or Android throws
                    // IllegalStateException. That is why each removeView comes before the matching
                    // addView.
                    relativelayout_small.removeView(map_big);
                    video_layout.removeView(mStreamView);
                    // Index 1 places the map above the first child of hd_ac in drawing order.
                    hd_ac.addView(map_big, 1);
                    video_layout_small.addView(mStreamView);
                    mMapView.onResume();
                    mStreamView.setVisibility(View.VISIBLE);
                }else{
                    // Leaving the big map drops GPS follow, the active GPS map function, all drawn
                    // points and the draw panels, so none of them carries over to the small map.
                    cancelGpsFollow(false);
                    cancelGpsFunc(false);
                    mMapView.deleteAllPoint();
                    isDraw = false;
                    draw_gps_point.setVisibility(View.GONE);
                    send_gps_point.setVisibility(View.GONE);
                    con_draw_gps.setImageResource(R.drawable.bg_trail);
                    mMapView.onPause();
                    video_layout_small.removeView(mStreamView);
                    hd_ac.removeView(map_big);
                    relativelayout_small.addView(map_big);
                    video_layout.addView(mStreamView);
                    mMapView.onResume();
                    mStreamView.setVisibility(View.GONE);
                    mStreamView.getRenderView().getView().setVisibility(View.GONE);
                    mStreamView.setAspectRatio(0);
                    mStreamView.invalidate();
                    mStreamView1.setVisibility(View.VISIBLE);
                    mStreamView1.setAspectRatio(3);
                    mStreamView1.invalidate();
                }
                break;
            case R.id.dl_offline:
                Intent intent=new Intent(this,OfflineActivity.class);
                startActivity(intent);
                break;
            case R.id.con_filter:
                // Filter and rotate need MainApplication.hasReadPixel; otherwise a tip is shown
                // and nothing changes.
                if (!MainApplication.hasReadPixel) {
                    ToastUtils.show(R.string.recordtip);
                    return;
                }
                // isFilter flips on each open, whatever the dialog returns.
                isFilter = !isFilter;
                //滤镜dialog
                RenderDialog mRenderDialog = new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
                    @Override
                    public void onFilteSuccess(int filte) {
                        filterNumber = filte;
                        // Filter 0 shows the plain background and any other value the pressed one.
                        // Both stream views get the same filter.
                        if (filterNumber != 0) {
                            con_filter.setBackgroundResource(R.drawable.bg_filter_select_press);
                        } else {
                            con_filter.setBackgroundResource(R.drawable.bg_filter_select);
                        }
                        mStreamView1.setFilter(filterNumber);
                        mStreamView.setFilter(filterNumber);
                    }

                    @Override
                    public void onSplitSuccess(int split) {
                        splitNumber = split;
                    }

                });
                mRenderDialog.show();

                break;

            case R.id.con_file:
            case R.id.con_file1:
            case R.id.con_file_gps:
                        openAlbum(v);
                break;
            case R.id.con_return_control://回中
                if (!flyMode) {
                    setMode(null);
                }if (followPalm) {
                    setPalmFollow(null);
                }
                if (!isRoker) {
                }
                returnControl();
                break;
            case R.id.con_zhongli://中立
                setZhongli();
                break;
            case R.id.con_body://身体跟随
                setMode(null);
                break;
            case R.id.con_rotate://旋转
                if (!MainApplication.hasReadPixel) {
                    ToastUtils.show(R.string.recordtip);
                    return;
                }
                setRotate();
                break;
            case R.id.con_panorama://全景
                if(!online) return;
                // Checks run in this order: offline, a second click within 1000 ms, fixed mode,
                // VR, VGA, a capture still running (panoN > 0), a stream that is not 720, and
                // panorama already on. All but the resolution check return without a message.
                if (AppUtils.isFastDoubleClick(1000)) {
                    return;
                }
                if(isFix){
                    return;
                }
                if (isVr) {
                    return;
                }
                if(isVga){
                    return;
                }
                if (panoN >0) { //正在拍照
                    return;
                }
                if (MainApplication.VIDEO_SIZE !=720) {
                    ToastUtils.show(R.string.only_720);
                    return;
                }
                //已在全景中则不处理
                if (isPanorama) {
                    return;
                }
                isPanorama=!isPanorama;
                if (isPanorama) {
                    initVideoC();
                    // initVideoC runs first because setPano is called on mVideoCapture right after
                    // it.
                    mVideoCapture.setPano(true);
                    // The heading at the moment panorama starts is kept in gpsPlaneAngleOld.
                    gpsPlaneAngleOld=gpsPlaneAngle;
                    // Removing any pending message 35 first leaves only one queued.
                    mHandler.removeMessages(35);
                    mHandler.sendEmptyMessage(35);
                    ToastUtils.show(R.string.pano_tip);
                }else {
                    gpsPlaneAngleOld=gpsPlaneAngle;
                    if (mVideoCapture!=null) {
                        mVideoCapture.setPano(false);
                    }
                    CyvoRo.stitchImageRelease();
                }
                break;
            case R.id.con_hide://隐藏左侧摇杆模式
                rockercon(null);
                // The icon is set from isRoker after rockercon has run.
                if(!isRoker){
                    con_hide.setImageResource(R.drawable.on);
                }else{
                    con_hide.setImageResource(R.drawable.off);
                }
                break;
            case R.id.con_music_select://选择背景音乐
            case R.id.tv_music_name:
            case R.id.iv_add_music:
                selsectMusic(null);
                break;
            case R.id.iv_music_del://清除已选中的背景音乐
                // Music can only be cleared while canRecord is true.
                if(canRecord) showOrHideSelectedMuisc(false);
                break;
            case R.id.choose_hd:
                to1080P = !to1080P;
                if(to1080P){
                    choose_hd.setImageResource(R.mipmap.hd_1080p_press);
                }else{
                    choose_hd.setImageResource(R.mipmap.hd_720p);
                }
                break;
            case R.id.waypoint_speed:

                // choosekButton selects the field the edit dialog changes: 0 time, 1 height, 2
                // speed.
                choosekButton=2;
                showEditDialog();
                break;
            case R.id.waypoint_time:
                choosekButton=0;
                isTime=true;
                showEditDialog();
                break;
            case R.id.waypoint_heigt:

                choosekButton=1;
                isTime=false;
                showEditDialog();
                break;
            case R.id.con_panorama_t:
                if (AppUtils.isFastDoubleClick(1200)) {
                    return;
                }
                // Only a 720 stream passes; otherwise a fixed tip is shown.
                if (MainApplication.VIDEO_SIZE != 720) {
                    ToastUtils.show("仅支持720P");
                    return;
                }
                break;
            case R.id.con_self_send:
                 if (mMapView.selfWaypoint!=null) {
                     GpsUtil.LocateInfo linfo2= mMapView.getSelfWGS84();
                     // This uses the same 10^7 scaling as the waypoint upload: 113.9876543°
                     // becomes 1139876543.
                     int lat2 = (int)(linfo2.getLatitude()*10000000);
                     int lon2= (int)(linfo2.getLongitude()*10000000);
                     protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,lat2,lon2);
                     // Mission commands follow the same order: setStill(true), then setData with
                     // the packed message, then message 32 posted after a delay of 300 to 1000 ms
                     // depending on the command.
                     clientGPS.setStill(true);
                     clientGPS.setData(protocolGps.packageGpsLMessage());
                     mHandler.sendEmptyMessageDelayed(32,400);
                }else {
                     ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
                     // Without a chosen surround point the command is still sent after the tip,
                     // with latitude and longitude 0 and fixed values in the height, radius and
                     // speed positions.
                     int lat2= 0;
                     int lon2 = 0;
                     protocolGps.sendSelf((byte)10,(byte)10,(byte)1,lat2,lon2);
                     clientGPS.setStill(true);
                     clientGPS.setData(protocolGps.packageGpsLMessage());
                     mHandler.sendEmptyMessageDelayed(32,400);
                 }
                break;
            case R.id.btn_deleteall_gps://删除所有
               mMapView.deleteAllPoint();

                break;

            case R.id.btn_delet_gps:
                // cancelGpsFunc(true) runs only when this mode is about to turn on, never when it
                // turns off.
                if(!mMapView.isDeletPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDeletPoint = ! mMapView.isDeletPoint;
                if (mMapView.isDeletPoint)
                {
                    btn_delet_gps.setImageResource(R.drawable.btn_delete_gps_pre);
                }
                else
                {
                    btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
                }

                break;
            case R.id.btn_edit_gps:
                if(!mMapView.isDrawLine) {
                    cancelGpsFunc(true);
                }
                // 修改
                mMapView.isDrawLine = !mMapView.isDrawLine;
                if (mMapView.isDrawLine)
                {
                    // While editing, map gestures are off and the touch overlay is shown, so drags
                    // reach the overlay instead of moving the map.
                    mMapView.setScrollGesturesEnabled(false);
                    mMapView.setAllGesturesEnabled(false);
                    mMapView.resetProjection();
                    gps_drawline_touch.setVisibility(View.VISIBLE);
                    // Message 34 is posted 5 ms later on the work handler. Leaving edit mode
                    // removes any pending 34.
                    workHandler.sendEmptyMessageDelayed(34,5);
                    btn_edit_gps.setImageResource(R.drawable.btn_editor_wp_pre);
                }
                else
                {
                    mMapView.setScrollGesturesEnabled(true);
                    mMapView.setAllGesturesEnabled(true);
                    workHandler.removeMessages(34);
                    gps_drawline_touch.setVisibility(View.GONE);
                    btn_edit_gps.setImageResource(R.drawable.btn_editor_wp);
                }

                break;

            case R.id.btn_draw_gps:
                if(!mMapView.isDrawPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDrawPoint = !mMapView.isDrawPoint;
                if (mMapView.isDrawPoint)
                {

                    btn_draw_gps.setImageResource(R.drawable.btn_point_gps_pre);
                }
                else
                {
                    btn_draw_gps.setImageResource(R.drawable.btn_spot_draw_gps);
                }

                break;

            case R.id.body_follow:
                // Follow modes are refused on the big map and in music mode.
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
               // An active hand detection is ended first through setPalmFollow.
               if(mDetectionHand){
                   setPalmFollow(null);
               }
                gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                if(mDetectionFace){
                    // With face detection already running, a different model goes through
                    // chooseMode and the same model goes to setMode. Without detection, the model
                    // is set to 2 and then setMode is called.
                    if(dete_model!=2){
                        chooseMode(null);//更改模式
                    }else{
                        setMode(null);
                    }
                }else{
                    dete_model = 2;
                    setMode(null);
                }
                break;

            case R.id.face_follow:
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
                if(mDetectionHand){
                    setPalmFollow(null);
                }
                if(mDetectionFace){
                    if(dete_model!=1){
                        chooseMode(null);//更改模式
                    }else{
                        setMode(null);
                    }

                }else{
                    // Face follow uses model 1, body follow uses model 2.
                    dete_model = 1;
                    setMode(null);
                }
                break;

            case R.id.palm_follow:
                if(isMapBig) return;
                if(isMVMode){
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
                // With face detection on, this button only calls setMode and returns, and palm
                // follow is not started.
                if(mDetectionFace){
                    setMode(null);
                    return;
                }
                setPalmFollow(null);
                setGpsHold();
                break;
            case R.id.gps_follow:
                // GPS follow toggles only when palm follow and both detections are off. setGpsHold
                // is sent before every toggle.
                if (!followPalm && !mDetectionHand && !mDetectionFace) {
                    setGpsHold();
                    isGpsFollow = !isGpsFollow;
                    if (isGpsFollow) {
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        hideFlyMode();
                    } else {
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                    }
                } else {
                    ToastUtils.show(R.string.dete_mode);
                }
                break;
            case R.id.text_gps_mode:
                cancelGpsFollow(true);
                showGpsMDialog();
                break;
            case R.id.con_music://音乐模式
                if (MainApplication.VIDEO_SIZE != 720) {
                    ToastUtils.show(R.string.nosupport);
                    return;
                }
                if(followPalm||mDetectionHand||mDetectionFace){
                    ToastUtils.show(R.string.dete_mode);
                    return;
                }
                if(drawline){
                    ToastUtils.show(R.string.lineMode);
                    return;
                }
                if(isVr){
                    ToastUtils.show(R.string.VRMode);
                    return;
                }
               // Drawing, the big map or a prepared recording make this button do nothing, without
               // a toast.
               if (isDraw||isMapBig||isRecordPrepared) return;
                isMVMode = !isMVMode;
                if(isMVMode){
                  visibleMusic(true);
                }else{
                    returnControl();
                }
                break;
            case R.id.con_rthome:
                // Return home is sent only when not already returning home; otherwise the button
                // sends hold. This setData call passes 500 as an extra argument, and message 32
                // follows after 1000 ms.
                if(!isGpsReturnHome) {
                    cancelGpsFunc(true);
                    cancelGpsFollow(true);
                    protocolGps.setGpsRth();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage(),500);
                    mHandler.sendEmptyMessageDelayed(32,1000);
                }else {
                    setGpsHold();
                }
                break;
            case R.id.con_draw_gps:
                if (isMVMode) {
                    ToastUtils.show(R.string.ismusicmode);
                    return;
                }
               // On the big map this toggles the route drawing panels. On the small map it calls
               // drawline for continuous mode.
               if (isMapBig) {
                   isDraw = !isDraw;
                   if (isDraw){
                       cancelGpsFollow(true);
                       con_draw_gps.setImageResource(R.drawable.bg_trail_press);
                       draw_gps_point.setVisibility(View.VISIBLE);
                       send_gps_point.setVisibility(View.VISIBLE);
                   }else{
                       draw_gps_point.setVisibility(View.GONE);
                       send_gps_point.setVisibility(View.GONE);
                       con_draw_gps.setImageResource(R.drawable.bg_trail);
                   }
               }else{
                   drawline(null);
               }
                break;
            case R.id.con_self://环绕点
                // Outside the big map this button does nothing.
                if (isMapBig) {
                    // On the big map every press clears all points and GPS follow, both when
                    // turning surround on and when turning it off.
                    mMapView.deleteAllPoint();
                    cancelGpsFollow(true);
                    if (!mMapView.isGpsSelf) {
                        cancelGpsFunc(true);
                    }
                    mMapView.isGpsSelf = !mMapView.isGpsSelf;
                    if (mMapView.isGpsSelf) {
                        // Turning surround on also leaves delete mode and resets its icon.
                        mMapView.isDeletPoint=false;
                        btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
                        con_self_send.setVisibility(View.VISIBLE);

                    }else{
                     // Turning surround off clears the map, hides the send button and sends hold.
                     mMapView.clear();
                     con_self_send.setVisibility(View.GONE);
                     setGpsHold();
                    }
                }
                break;
            case R.id.con_follow_gps:
                // The follow menu cannot open while a route is being drawn.
                if(isDraw) {
                    ToastUtils.show(R.string.gpsline_tip);
                    return;
                }
                cancelGpsFunc(true);
                isFGpsVisiable = !isFGpsVisiable;
                if (isFGpsVisiable){
                    follow_gps.setVisibility(View.VISIBLE);
                }else
                {
                    follow_gps.setVisibility(View.GONE);
                }

                break;
            case R.id.con_lock:
                // While offline the button is ignored and no dialog appears.
                if(!online) return;
                final SureDialog sureDialog=new SureDialog(this, new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void on_delete_dialog_listener(boolean isPhoto, boolean isvideo, boolean isTrue, int position) {
                      if(!isTrue){
                          return;
                      }
                        // arm flips only after the user confirms, so a cancelled dialog changes
                        // nothing.
                        arm = !arm;
                        // The new lock state goes out through both protocol1 and the GPS protocol.
                        protocol1.setLock(arm );
                        if(arm) {
                            protocolGps.setGpsUnlock();
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        }else{
                            // Follow and GPS functions are cancelled before locking, with false
                            // here, where most other buttons pass true.
                            cancelGpsFollow(false);
                            cancelGpsFunc(false);
                            protocolGps.setGpsLock();
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                        }
                        mHandler.sendEmptyMessageDelayed(32,300);
                    }
                },0) {
                };
                // The title is chosen from arm before the dialog is shown, so it names the action
                // a confirmation will perform.
                if(arm) {
                    //true表示现在是解锁状态，当前要锁定
                    sureDialog.setTitle(mApplication.getString(R.string.gps_lock));
                }else{
                    sureDialog.setTitle(mApplication.getString(R.string.gps_unlock));
                }
                sureDialog.show();

                break;
            case R.id.btn_sendmission_gps:
                cancelGpsFollow(true);
                protocolGps.startFly();
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsSMessage());
                mHandler.sendEmptyMessageDelayed(32,500);
                break;
            case R.id.btn_uploadmission_gps:
                // An empty route is refused with a tip, and nothing is sent.
                if(mMapView.wayPointList.isEmpty()){
                    ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
                    return;
                }
                // The count is set before the points, and each point is written with its list
                // index, so the slots run from 0 to size-1 in drawing order.
                protocolGps.setWaypointLen(mMapView.wayPointList.size());
                // This loop variable i hides the field i inside the loop.
                for (int i = 0; i <mMapView.wayPointList.size() ; i++) {
                    WaypointInfo linfo1= mMapView.wayPointList.get(i);
                    // Map points are converted to WGS84 before scaling, so the packed message
                    // carries WGS84 coordinates and not the map's own ones.
                    GpsUtil.LocateInfo linf = mMapView.getWGS84(linfo1.latitude,linfo1.longitude);
                    // Degrees are scaled by 10^7 and truncated toward zero into an int. For
                    // example, 22.5431234° becomes 225431234. The widest value, ±180°, gives
                    // ±1,800,000,000, which still fits in an int.
                    int lat1 = (int)(linf.getLatitude()*10000000);
                    int lon1 = (int)(linf.getLongitude()*10000000);
                    protocolGps.setWaypoint(lat1,lon1,linfo1.getStandHeight(),linfo1.getStandTime(),i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32,300);
                break;
            case R.id.btn_navigeta_gps:
                baiduFollowMode=!baiduFollowMode;
                if(baiduFollowMode){
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps_pre);
                    mMapView.setMyLocationConfiguration(true);
                }else {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps);
                    mMapView.setMyLocationConfiguration(false);
                }

                break;
            case R.id.btn_location_gps:
                mMapView.animateMapStatus(true);
                break;
            default:
                break;
        }

    }

    RxMapView mMapView;
    @Bind(R.id.relativelayout_small) RelativeLayout relativelayout_small;
    @Bind(R.id.map_big) RelativeLayout map_big;
    @Bind(R.id.layout_video_small) LinearLayout video_layout_small;
    @Bind(R.id.hd_ac) RelativeLayout hd_ac;
    @Bind(R.id.video_layout) LinearLayout video_layout;
    @Bind(R.id.gps_views) Button gps_views;
    @Bind(R.id.dl_offline) Button dl_offline;
    @Bind(R.id.choose_hd) ImageView choose_hd;
    @Bind(R.id.waypoint_speed) TextView waypoint_speed;
    @Bind(R.id.waypoint_time) TextView waypoint_time;
    @Bind(R.id.waypoint_heigt) TextView waypoint_heigt;
    @Bind(R.id.btn_deleteall_gps) ImageView btn_deleteall_gps;
    @Bind(R.id.btn_delet_gps) ImageView btn_delet_gps;
    @Bind(R.id.btn_edit_gps) ImageView btn_edit_gps;
    @Bind(R.id.btn_draw_gps) ImageView btn_draw_gps;
    @Bind(R.id.btn_uploadmission_gps) ImageView btn_uploadmission_gps;
    @Bind(R.id.btn_sendmission_gps) ImageView btn_sendmission_gps;
    @Bind(R.id.btn_navigeta_gps) ImageView btn_navigeta_gps;
    @Bind(R.id.btn_location_gps) ImageView btn_location_gps;
    @Bind(R.id.gps_drawline_touch) View gps_drawline_touch;
    @Bind(R.id.draw_gps_point) LinearLayout draw_gps_point;
    @Bind(R.id.send_gps_point) LinearLayout send_gps_point;
    @Bind(R.id.con_file_gps) ImageView con_file;
    @Bind(R.id.con_file1) ImageView con_file1;
    @Bind(R.id.con_palm_follow) ImageView palm_follow;
    @Bind(R.id.con_music) ImageView con_music;
    @Bind(R.id.con_follow_gps) ImageView con_follow_gps;
    @Bind(R.id.gps_follow) ImageView gps_follow;
    @Bind(R.id.con_body) ImageView con_body;
    @Bind(R.id.con_panorama) ImageView con_panorama;
    @Bind(R.id.con_hide) ImageView con_hide;
    @Bind(R.id.con_rotate) ImageView con_rotate;
    @Bind(R.id.con_music_select) ImageView con_music_select;
    @Bind(R.id.text_gps_mode) TextView text_gps_mode;//飞行模式
    @Bind(R.id.con_lock) ImageView con_lock;
    @Bind(R.id.con_rthome) ImageView con_rthome;
    @Bind(R.id.con_draw_gps) ImageView con_draw_gps;
    @Bind(R.id.con_self_send) ImageView con_self_send;
    @Bind(R.id.con_self) ImageView con_self;
    @Bind(R.id.con_filter) ImageView con_filter;
    @Bind(R.id.con_follow_gps_menu) LinearLayout follow_gps;






}
