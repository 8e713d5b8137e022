package com.cysania.rxdrone;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ThumbLoader;
import com.cysania.bean.FileInfo;
import com.cysania.dialog.GpsCaliDialog;
import com.cysania.dialog.GpsModeDialog;
import com.cysania.dialog.GpsStateDialog;
import com.cysania.widget.IjkVideoView;
import com.cysania.widget.RxMapView;
import com.cysania.widget.TranRockerBgView;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.daldanex.adapter.DeviceMediaThumbAdapter;
import com.daldanex.utils.DateUtil;
import com.daldanex.utils.VideoManager;
import java.util.ArrayList;
import java.util.List;

public class HDGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions,
        VideoManager.Callback {
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    private SeekBar musicProgress;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;

    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;

    @Bind(R.id.con_rotate)
    ImageView con_rotate;
    @Bind(R.id.con_filter)
    ImageView con_filter;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;//图传界面的跟随下拉列表
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;

    @Bind(R.id.waypoint_layout)
    LinearLayout waypoint_layout;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.btn_edit_gps)
    ImageView btn_edit_gps;
    @Bind(R.id.btn_draw_gps)
    ImageView btn_draw_gps;
    @Bind(R.id.btn_delet_gps)
    ImageView btn_delet_gps;
    @Bind(R.id.con_self_send)
    ImageView con_self_send;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;

    private byte locationGpsBit;

    private boolean isStartGps;
    private Handler workHandler;

    private ProtocolOfGPS protocolGps;
    private final Handler mHandler;
    private DeviceMediaThumbAdapter mAdapter;
    private boolean isRecordPrepared;
    private UDPClientGPS clientGPS;
    private List<FileInfo> totalList;
    float scaleWidth;
    private int filterNumber;
    private int splitNumber;
    private float videoScale;
    private float videoAngle;
    private Runnable xuanRunnable;
    private float rudderLessX;
    private float rudderLessY;
    private boolean isRoker;
    private boolean isRecording;
    private boolean isRotate;
    private boolean isMVMode;
    private boolean isShowPtz;
    private boolean isFGpsVisiable;
    private boolean isGpsFollow;
    private boolean isGpsUsable;
    private GpsModeDialog gpsModeDialog;
    boolean firstRotate;
    public static MainApplication mApplication;
    public IjkVideoView mStreamView1;
    RxMapView mMapView;
    private IGpsListener iGpsListener;
    public int MAX_VID_DURATION;
    private int choosekButton;

    /**
     * Recording is stopped first if it is running or still being prepared. Then rotation, MV mode,
     * music UI and filter/split are all returned to defaults.
     */
    private void returnControl() {
        if (isRecording || isRecordPrepared) {
            stopLocalRecording();
        }
        if (isRotate) {
            isRotate = false;
            mStreamView1.setSize(1.0F, 1.0F);
            scaleWidth = 1.0F;
            videoScale = scaleWidth;
            // Cancel queued xuanRunnable posts before setRotation(0), so none runs after the
            // reset.
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0.0F;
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

    /**
     * Each call toggles the view. Showing resets the rudder offsets and scales the stream by 3,
     * and hiding restores scale 1.
     */
    private void showPtz() {
        isShowPtz = !isShowPtz;
        if (isShowPtz) {
            rudderLessX = 0.0F;
            rudderLessY = 0.0F;
            setScaleOfIjk(3.0F);
            tranRudder.setVisibility(View.VISIBLE);
        } else {
            setScaleOfIjk(1.0F);
            tranRudder.setVisibility(View.INVISIBLE);
        }
    }

    private void setRotate() {
        isRotate = !isRotate;
        if (isRotate) {
            // Rotation and roker are mutually exclusive, so roker is switched off first.
            if (isRoker) {
                isRoker = false;
                rokerOff();
            }
            con_rotate.setBackgroundResource(R.drawable.btn_rotate_press);
            // Message 29 is sent only on the first rotation, 3 s later.
            if (firstRotate) {
                firstRotate = false;
                mHandler.sendEmptyMessageDelayed(29, 3000L);
            }
            resetRS();
        } else {
            mStreamView1.setSize(1.0F, 1.0F);
            scaleWidth = 1.0F;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0.0F;
            con_rotate.setBackgroundResource(R.drawable.btn_rotate);
        }
    }
    /***************gps辅助********************/

    private void startGpsUdp() {
        // The listener is registered only when a new client is fetched. closeGpsUdp sets clientGPS
        // to null, so each restart registers again.
        isStartGps = true;
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        String ip = AppUtils.getConnectedWifiMacAddress(this);
        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(20, ip);
        clientGPS.resume();
    }

    /**
     * This does nothing if startGpsUdp never ran. The listener is unregistered before the
     * reference is dropped.
     */
    private void closeGpsUdp() {
        if (clientGPS != null) {
            isStartGps = false;
            clientGPS.setUpdate(false);
            clientGPS.pause();
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.releaseListener();
            clientGPS = null;
        }
    }

    public void showGpsState(View view) {
        GpsStateDialog gpsStateDialog = new GpsStateDialog(this, locationGpsBit);
        gpsStateDialog.show();
    }

    //设置GPS状态并显示
    private void setGpsState(byte[] state) {
        // state must hold at least 7 bytes. Byte 0 alone sets isGpsUsable, with any nonzero value
        // meaning usable. Bytes 1..6 are only logged, and only when they equal 1.
        if (state[0] == 0) {
            isGpsUsable = false;
        } else {
            isGpsUsable = true;
        }
        if (state[1] == 1) {
            Dbug.i("", "无头模式开启");
        }
        if (state[2] == 1) {
            Dbug.i("", "INS开启");
        }
        if (state[3] == 1) {
            Dbug.i("", "Baro开启");
        }
        if (state[4] == 1) {
            Dbug.i("", "RC开启");
        }
        if (state[5] == 1) {
            Dbug.i("", "MAG开启");
        }
        if (state[6] == 1) {
            Dbug.i("", "GPS开启");
        }
    }

    //关闭航点规划
    private void cancelGpsFunc(boolean hold) {
        // The panel is hidden and every active map mode is exited. The hold command is sent only
        // when self mode was active and hold is true.
        waypoint_layout.setVisibility(View.GONE);
        if (mMapView.isGpsSelf) {
            mMapView.isGpsSelf = false;
            mMapView.clear();
            con_self_send.setVisibility(View.GONE);
            if (hold) {
                setGpsHold();
            }
        }
        if (mMapView.isDrawLine) {
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            mMapView.isDrawLine = false;
            // Pending message 34 is dropped when draw-line mode ends.
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
            btn_edit_gps.setImageResource(R.drawable.btn_editor_wp);
        }
        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
            btn_draw_gps.setImageResource(R.drawable.btn_spot_draw_gps);
        }
        if (mMapView.isDeletPoint) {
            mMapView.isDeletPoint = false;
            btn_delet_gps.setImageResource(R.drawable.btn_delete_gps);
        }
    }

    //取消跟随模式还原状态
    private void cancelGpsFollow(boolean hold) {
        // Hold is sent only if follow mode was actually active.
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        if (isGpsFollow) {
            isGpsFollow = false;
            if (hold) {
                setGpsHold();
            }
        }
    }

    //单点开置GPS机制
    private void setGpsHold() {
        // Requires clientGPS to be non-null, because closeGpsUdp sets it to null.
        protocolGps.setGpsHold((byte) 0x04);
        clientGPS.setData(protocolGps.packageGpsSMessage());
        // Drop any pending message 32 before queueing a new one. Repeated holds then leave a
        // single message, due 1 s after the latest call.
        mHandler.removeMessages(32);
        mHandler.sendEmptyMessageDelayed(32, 1000);
    }

    private void showEditDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.input_edit);
        Button inputCancle = (Button) promptsView
                .findViewById(R.id.input_cancle);
        Button inputSure = (Button) promptsView
                .findViewById(R.id.input_sure);
        inputCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        // Prefill with 1, the lowest value the clamp allows.
        userInput.setText("1");
        inputSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = userInput.getText().toString();
                // Empty input does nothing and leaves the dialog open. Only a parsed value
                // dismisses it.
                if (start.isEmpty() || start.equals("")) {

                } else {
                    // The text must parse as a decimal int, because Integer.parseInt throws on
                    // anything else, including numbers beyond int range.
                    int i = Integer.parseInt(start);
                    // Clamp to 1..100 so the (byte) casts below keep the number unchanged, since a
                    // byte holds at most 127. For example, 300 becomes 100 and -5 becomes 1.
                    if (i > 100) {
                        i = 100;
                    } else if (i < 1) {
                        i = 1;
                    }
                    // isGpsSelf chooses the target. In self mode the value goes to selfWaypoint's
                    // radius, height or speed. Otherwise it goes to the waypoint at currentListNum
                    // as stand time or height. choosekButton 0, 1 and 2 pick the field.
                    if (mMapView.isGpsSelf) {
                        if (choosekButton == 0) {
                            waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + i + "m");
                            mMapView.selfWaypoint.selfR = (byte) i;
                        } else if (choosekButton == 1) {
                            waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + i + "m");
                            mMapView.selfWaypoint.selfHeight = (byte) i;
                        } else if (choosekButton == 2) {
                            waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + i + "m/s");
                            mMapView.selfWaypoint.selfSpeed = (byte) i;
                        }
                        alertDialog.dismiss();
                    } else {
                        if (choosekButton == 0) {
                            waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + i + "s");
                            mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) i);
                        } else if (choosekButton == 1) {
                            waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + i + "m");
                            mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) i);
                        } else if (choosekButton == 2) {

                        }
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.show();
    }



    private void showGpsMDialog() {
        // The dialog is built once and reused, and resetState runs before every show. States 0 and
        // 1 send the same 0x02 hold, and state 2 sends 0x04.
        if (gpsModeDialog == null) {
            gpsModeDialog = new GpsModeDialog(this,
                    new GpsCaliDialog.GpsDialogListener() {

                        @Override
                        public void on_gps_dialog_listener(int state, int value) {
                            switch (state) {
                                case 0:
                                    protocolGps.setGpsHold((byte) 0x02);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                case 1:
                                    protocolGps.setGpsHold((byte) 0x02);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                case 2:
                                    protocolGps.setGpsHold((byte) 0x04);
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    break;
                                default:
                                    break;
                            }
                            // Message 32 is queued for every state, including unknown ones.
                            // Earlier pending 32 messages are not removed here, unlike in
                            // setGpsHold.
                            mHandler.sendEmptyMessageDelayed(32, 1000);
                        }
                    }, 0);

        }
        gpsModeDialog.resetState();
        gpsModeDialog.show();

    }


    private void tryToParseData(String str) {
        Dbug.e("HDManualCtrlActivityTAG", "tryToParseData=\n " + str);
        // Guarantees a non-null list before parsing, so clearDataAndUpdate and findFileInfo have
        // something to work on.
        if (totalList == null) {
            totalList = new ArrayList<>();
        }
        JSonManager.getInstance().parseJSonData(str, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean state) {
                // On success totalList is replaced by the manager's list. Thumbnails load only
                // once the adapter exists. An empty result or a failed parse clears the list
                // instead.
                if (state) {
                    totalList = JSonManager.getInstance().getInfoList();
                    if (totalList != null && totalList.size() > 0) {
                        if (mAdapter != null) {
                            loadThumbs();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clearDataAndUpdate();
                    }
                } else {
                    Dbug.e("HDManualCtrlActivityTAG", "-tryToParseData- parseJSonData failed!!!");
                    clearDataAndUpdate();
                }
            }
        });
    }

    private void clearDataAndUpdate() {
        Dbug.i("HDManualCtrlActivityTAG", "clearDataAndUpdate...");
        if (null != totalList) {
            totalList.clear();
        }
    }

    private void loadThumbs() {
        if (null == totalList || totalList.size() <= 0) {
            Dbug.e("HDManualCtrlActivityTAG", "data list is null");
            return;
        }
        List<FileInfo> cacheList;
        final int MAX_LIST_NUM = 7;
        final int total = totalList.size();
        Dbug.w("HDManualCtrlActivityTAG", "-loadMoreData- total size : " + total);
        // Thumbnails are requested for at most the first 7 files. For example, 10 files give
        // indices 0..6. subList returns a view backed by totalList, not a copy.
        if (total > MAX_LIST_NUM) {
            cacheList = totalList.subList(0, MAX_LIST_NUM);
        } else {
            cacheList = totalList.subList(0, total);
        }

        requestDeviceMediaThumb(cacheList);
    }

    private void requestDeviceMediaThumb(List<FileInfo> list) {
        List<String> requests = new ArrayList<>();
        for (FileInfo info : list) {
            // Files whose cached thumbnail already exists are skipped. Pictures are downloaded one
            // by one over HTTP from the device address on port 8080. Videos are collected into a
            // single cover request.
            if (AppUtils.checkFileExist(info.getCachePath())) {
                continue;
            }
            if (!info.isVideo()) {// Picture
                String address = ClientManager.getClient().getAddress();
                String url = AppUtils.formatUrl(address, 8080, info.getPath());
                ThumbLoader.getInstance().downloadWebImage(url, info.getCachePath(), onDownloadListener);
            } else {// Video
                requests.add(info.getPath());
            }
        }
        // Nothing is sent when every entry was cached or was a picture.
        if (requests.size() <= 0) {
            Dbug.w("HDManualCtrlActivityTAG", "No list: " + requests.size());
            return;
        }
        Dbug.i("HDManualCtrlActivityTAG", "tryToRequestVideoCover: " + requests.size());
        ClientManager.getClient().tryToRequestVideoCover(requests, new SendResponse() {
            @Override
            public void onResponse(Integer arg) {
                // Only a response of 1 counts as sent. Any other value is just logged.
                if (arg != 1) {
                    Dbug.e("HDManualCtrlActivityTAG", "Send failed");
                }
            }
        });
    }

    private ThumbLoader.OnDownloadListener onDownloadListener;

    /**
     * Returns the first entry whose path matches exactly. Returns null for an empty path, a null
     * list or no match.
     */
    private FileInfo findFileInfo(String filePath) {
        if (!TextUtils.isEmpty(filePath) && null != totalList) {
            for (FileInfo info : totalList) {
                if (filePath.equals(info.getPath())) {
                    return info;
                }
            }
        }

        return null;
    }


    private void toDeviceGallery() {
        String jsonData = JSonManager.getInstance().getVideosDescription();
        // The gallery opens only when a description exists. The JSON travels in a Bundle under
        // "video_list", and the result comes back with request code 4133.
        if (!TextUtils.isEmpty(jsonData)) {
            Bundle bundle = new Bundle();
            bundle.putString("video_list", jsonData);
            Intent it = new Intent(this, GenericActivity.class);
            it.putExtra("key_fragment_tag", 6);
            it.putExtra("key_data", bundle);
            startActivityForResult(it, 4133);
        }
    }

    private class Countdown extends CountDownTimer {
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The record label counts down the remaining time, while current_time counts up the
            // elapsed time.
            tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
            // Elapsed milliseconds are MAX_VID_DURATION minus the remaining time, and the bar
            // shows them rounded to seconds. For example, 60000 - 45300 = 14700 ms gives progress
            // 15.
            int i = MAX_VID_DURATION - (int) millisUntilFinished;
            musicProgress.setProgress(Math.round(i / 1000.0F));
            String strProgress = Common.intToTime2(Math.round(i / 1000.0F));
            current_time.setText("" + strProgress);
        }

        @Override
        public void onFinish() {
            // When the timer ends, the progress views are hidden and the label reset before
            // takeVideo(null) runs. takeVideo(null) is called whether or not isRotate is set.
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            tvRecTime.setText("00:00");
            if (isRotate) {
                takeVideo(null);
            } else {
                takeVideo(null);
            }
        }
    }


}
