/*
 * Connects an HDManualCtrlActivity to the views of its layout. bind looks up each view by resource
 * ID in source and stores it in a field of the activity. For clickable controls it also installs a
 * listener that forwards the tap to a handler method on the activity. unbind later sets those same
 * fields back to null but leaves the click listeners on the views. Because many controls share the
 * one handler onClick, that handler has to tell them apart by the View it receives, and bind can
 * only succeed once the layout is already present in source.
 */
package com.cysania.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Implements ButterKnife.ViewBinder for T, so the same binder fills the fields of an
 * HDManualCtrlActivity or of any subclass that inherits those fields and handler methods.
 */
public class HDManualCtrlActivity$$ViewBinder<T extends HDManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each entry follows the same pattern: find the view, cast it into a field, then optionally
   * attach a listener. If an ID is absent from source, findRequiredView throws with the quoted
   * description in its message, so binding stops there and every field assigned earlier stays set.
   * Finder hides whether source is an activity, a view or a dialog, so the lookup reads the same
   * for each.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This variable is reused for every lookup. Each listener gets the clicked view through its p0
    // argument and never reads this variable, so reassigning it further down does not redirect
    // listeners already installed.
    View view;
    // The description string is used only in error messages. It names the field, and for clickable
    // views also the handler, so a failure such as a missing total_time points straight at this
    // entry.
    view = finder.findRequiredView(source, R.id.total_time, "field 'total_time'");
    // castView converts the found View to the declared type of total_time. A layout element of
    // another class fails with an error naming this field rather than a bare ClassCastException.
    target.total_time = finder.castView(view, R.id.total_time, "field 'total_time'");
    view = finder.findRequiredView(source, R.id.current_time, "field 'current_time'");
    target.current_time = finder.castView(view, R.id.current_time, "field 'current_time'");
    view = finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'");
    target.scale_num = finder.castView(view, R.id.scale_num, "field 'scale_num'");
    // Here the field name follow_gps differs from the ID con_follow_gps_menu. When renaming either
    // the layout ID or the field, the ID, the assignment and the description string all have to
    // change together.
    view = finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'");
    target.follow_gps = finder.castView(view, R.id.con_follow_gps_menu, "field 'follow_gps'");
    // One lookup serves both the field and the click handler. The description mentions both uses,
    // so a missing ID is reported against each.
    view = finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
    target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances. A
    // click disables every bound control until a post on the main thread re-enables them, so a
    // rapid double tap on this or any other control reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Forwards to the shared onClick handler, which many controls below also use. onClick must
        // branch on the ID of p0 to know which control fired.
        target.onClick(p0);
      }
    });
    // The ID body_follow is stored as body_followgps. The face_follow and palm_follow entries that
    // follow use the same pattern and also route to onClick.
    view = finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
    target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
    target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
    target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ID con_panorama fills a field and routes to onClick. A separate con_panorama_t view near
    // the end of bind also goes to onClick without being stored.
    view = finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
    target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is attached to waitting, so taps on it are not forwarded to the activity by this
    // binder.
    view = finder.findRequiredView(source, R.id.waitting, "field 'waitting'");
    target.waitting = finder.castView(view, R.id.waitting, "field 'waitting'");
    // choose_hd is both stored and routed to onClick.
    view = finder.findRequiredView(source, R.id.choose_hd, "field 'choose_hd' and method 'onClick'");
    target.choose_hd = finder.castView(view, R.id.choose_hd, "field 'choose_hd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three music controls (add, name and delete) are each stored and all sent to onClick. A
    // tap on the music name text is therefore delivered just like a button press.
    view = finder.findRequiredView(source, R.id.iv_add_music, "field 'ivAddMusic' and method 'onClick'");
    target.ivAddMusic = finder.castView(view, R.id.iv_add_music, "field 'ivAddMusic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
    target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
    target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ptz_picture and ptz_layout are only stored. The separate ID ptz, looked up at the end of
    // bind, is the one that receives an onClick listener.
    view = finder.findRequiredView(source, R.id.ptz_picture, "field 'ptz_picture'");
    target.ptz_picture = finder.castView(view, R.id.ptz_picture, "field 'ptz_picture'");
    view = finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'");
    target.ptz_layout = finder.castView(view, R.id.ptz_layout, "field 'ptz_layout'");
    // tranRudder, hd_ac and video_layout are stored without listeners.
    view = finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'");
    target.tranRudder = finder.castView(view, R.id.tranRudder, "field 'tranRudder'");
    view = finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'");
    target.hd_ac = finder.castView(view, R.id.hd_ac, "field 'hd_ac'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    target.video_layout = finder.castView(view, R.id.video_layout, "field 'video_layout'");
    // mode_layout calls its own handler setMode instead of onClick, so onClick's dispatch never
    // sees this view.
    view = finder.findRequiredView(source, R.id.mode_layout, "field 'mode_layout' and method 'setMode'");
    target.mode_layout = finder.castView(view, R.id.mode_layout, "field 'mode_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMode(p0);
      }
    });
    // The ID text_mode goes into the field modeText.
    view = finder.findRequiredView(source, R.id.text_mode, "field 'modeText'");
    target.modeText = finder.castView(view, R.id.text_mode, "field 'modeText'");
    // The ID con_draw_gps is stored as con_drawline, and clicks go to the handler drawline.
    view = finder.findRequiredView(source, R.id.con_draw_gps, "field 'con_drawline' and method 'drawline'");
    target.con_drawline = finder.castView(view, R.id.con_draw_gps, "field 'con_drawline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawline(p0);
      }
    });
    // The ID con_palm_follow fills the field palm_follow and calls setPalmFollow. The earlier ID
    // palm_follow is a different view, stored as palm_followgps and routed to onClick, so the
    // names cross over between the two entries.
    view = finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
    target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPalmFollow(p0);
      }
    });
    // The ID text_fly goes into flyText.
    view = finder.findRequiredView(source, R.id.text_fly, "field 'flyText'");
    target.flyText = finder.castView(view, R.id.text_fly, "field 'flyText'");
    // The twelve image views that follow are only stored. IDs without the trailing r fill the
    // left* fields, and the matching IDs ending in r fill the right* fields, for example
    // left_up_imgr into rightUp and roll_left_imgr into rightLLeft.
    view = finder.findRequiredView(source, R.id.left_up_img, "field 'leftUp'");
    target.leftUp = finder.castView(view, R.id.left_up_img, "field 'leftUp'");
    view = finder.findRequiredView(source, R.id.left_down_img, "field 'leftDown'");
    target.leftDown = finder.castView(view, R.id.left_down_img, "field 'leftDown'");
    view = finder.findRequiredView(source, R.id.roll_left_img, "field 'leftRLeft'");
    target.leftRLeft = finder.castView(view, R.id.roll_left_img, "field 'leftRLeft'");
    view = finder.findRequiredView(source, R.id.roll_right_img, "field 'leftRRight'");
    target.leftRRight = finder.castView(view, R.id.roll_right_img, "field 'leftRRight'");
    view = finder.findRequiredView(source, R.id.pitch_up_img, "field 'leftRUp'");
    target.leftRUp = finder.castView(view, R.id.pitch_up_img, "field 'leftRUp'");
    view = finder.findRequiredView(source, R.id.pitch_down_img, "field 'leftRDown'");
    target.leftRDown = finder.castView(view, R.id.pitch_down_img, "field 'leftRDown'");
    view = finder.findRequiredView(source, R.id.left_up_imgr, "field 'rightUp'");
    target.rightUp = finder.castView(view, R.id.left_up_imgr, "field 'rightUp'");
    view = finder.findRequiredView(source, R.id.left_down_imgr, "field 'rightDown'");
    target.rightDown = finder.castView(view, R.id.left_down_imgr, "field 'rightDown'");
    view = finder.findRequiredView(source, R.id.roll_left_imgr, "field 'rightLLeft'");
    target.rightLLeft = finder.castView(view, R.id.roll_left_imgr, "field 'rightLLeft'");
    view = finder.findRequiredView(source, R.id.roll_right_imgr, "field 'rightLRight'");
    target.rightLRight = finder.castView(view, R.id.roll_right_imgr, "field 'rightLRight'");
    view = finder.findRequiredView(source, R.id.pitch_up_imgr, "field 'rightLUp'");
    target.rightLUp = finder.castView(view, R.id.pitch_up_imgr, "field 'rightLUp'");
    view = finder.findRequiredView(source, R.id.pitch_down_imgr, "field 'rightLDown'");
    target.rightLDown = finder.castView(view, R.id.pitch_down_imgr, "field 'rightLDown'");
    // rocker_hide and topRudder are stored without listeners.
    view = finder.findRequiredView(source, R.id.rocker_hide, "field 'rocker_hide'");
    target.rocker_hide = finder.castView(view, R.id.rocker_hide, "field 'rocker_hide'");
    view = finder.findRequiredView(source, R.id.topRudder, "field 'topRudder'");
    target.topRudder = finder.castView(view, R.id.topRudder, "field 'topRudder'");
    // Four containers follow: the classic_left/right layouts fill classicLeft and classicRight,
    // and the righthand_classic_left/right layouts fill rightClassicLeft and rightClassicRight.
    view = finder.findRequiredView(source, R.id.classic_left_layout, "field 'classicLeft'");
    target.classicLeft = finder.castView(view, R.id.classic_left_layout, "field 'classicLeft'");
    view = finder.findRequiredView(source, R.id.classic_right_layout, "field 'classicRight'");
    target.classicRight = finder.castView(view, R.id.classic_right_layout, "field 'classicRight'");
    view = finder.findRequiredView(source, R.id.righthand_classic_left_layout, "field 'rightClassicLeft'");
    target.rightClassicLeft = finder.castView(view, R.id.righthand_classic_left_layout, "field 'rightClassicLeft'");
    view = finder.findRequiredView(source, R.id.righthand_classic_right_layout, "field 'rightClassicRight'");
    target.rightClassicRight = finder.castView(view, R.id.righthand_classic_right_layout, "field 'rightClassicRight'");
    // The recording-time text, the flag view and their container are only stored.
    view = finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'");
    target.tvRecTime = finder.castView(view, R.id.tvRecTime, "field 'tvRecTime'");
    view = finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'");
    target.record_flag = finder.castView(view, R.id.record_flag, "field 'record_flag'");
    view = finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'");
    target.rl_rec_time = finder.castView(view, R.id.rl_rec_time, "field 'rl_rec_time'");
    // The ID rl_manualview goes into the field rl_manual.
    view = finder.findRequiredView(source, R.id.rl_manualview, "field 'rl_manual'");
    target.rl_manual = finder.castView(view, R.id.rl_manualview, "field 'rl_manual'");
    // The ID con_zhongli is stored as manualBtn, and its clicks go to manualBtnClick.
    view = finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'manualBtnClick'");
    target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.manualBtnClick(p0);
      }
    });
    // manualView and motionView are stored without listeners.
    view = finder.findRequiredView(source, R.id.manualView, "field 'manualView'");
    target.manualView = finder.castView(view, R.id.manualView, "field 'manualView'");
    view = finder.findRequiredView(source, R.id.motionView, "field 'motionView'");
    target.motionView = finder.castView(view, R.id.motionView, "field 'motionView'");
    // con_takeoff calls takeoff, and con_land further down calls land. Each has a dedicated
    // handler rather than going through onClick.
    view = finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
    target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takeoff(p0);
      }
    });
    // The ID con_palm is stored as open_palmVideo and calls openPalmVideo.
    view = finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
    target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPalmVideo(p0);
      }
    });
    // The ID con_face is stored in con_face, but its clicks go to chooseMode rather than onClick.
    view = finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
    target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseMode(p0);
      }
    });
    // con_file and con_music both route to onClick.
    view = finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
    target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_music, "field 'con_music' and method 'onClick'");
    target.con_music = finder.castView(view, R.id.con_music, "field 'con_music'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
    target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.land(p0);
      }
    });
    // The field con_stop is bound to the ID con_rl_stop and gets no listener. The ID con_stop is
    // looked up separately near the end of bind only to attach the stop handler. Changing one of
    // these entries leaves the other as it was.
    view = finder.findRequiredView(source, R.id.con_rl_stop, "field 'con_stop'");
    target.con_stop = finder.castView(view, R.id.con_rl_stop, "field 'con_stop'");
    // con_rockercon calls rockercon.
    view = finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
    target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rockercon(p0);
      }
    });
    // The two fix controls use different handlers: change_fix calls changeFix and con_fix calls
    // openFix.
    view = finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
    target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeFix(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_fix, "field 'con_fix' and method 'openFix'");
    target.con_fix = finder.castView(view, R.id.con_fix, "field 'con_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFix(p0);
      }
    });
    // con_body routes to onClick.
    view = finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
    target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ID con_calibration fills the field calibration and calls the handler of the same name.
    view = finder.findRequiredView(source, R.id.con_calibration, "field 'calibration' and method 'calibration'");
    target.calibration = finder.castView(view, R.id.con_calibration, "field 'calibration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.calibration(p0);
      }
    });
    // The photo and video buttons are stored as takephoto and takevideo and call takePhoto and
    // takeVideo.
    view = finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
    target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takePhoto(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
    target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takeVideo(p0);
      }
    });
    // The trim container and its four trim_N views are only stored. IDs trim_1 to trim_4 map in
    // order to trim1 to trim4.
    view = finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'");
    target.ll_trim = finder.castView(view, R.id.con_ll_trim, "field 'll_trim'");
    view = finder.findRequiredView(source, R.id.trim_1, "field 'trim1'");
    target.trim1 = finder.castView(view, R.id.trim_1, "field 'trim1'");
    view = finder.findRequiredView(source, R.id.trim_2, "field 'trim2'");
    target.trim2 = finder.castView(view, R.id.trim_2, "field 'trim2'");
    view = finder.findRequiredView(source, R.id.trim_3, "field 'trim3'");
    target.trim3 = finder.castView(view, R.id.trim_3, "field 'trim3'");
    view = finder.findRequiredView(source, R.id.trim_4, "field 'trim4'");
    target.trim4 = finder.castView(view, R.id.trim_4, "field 'trim4'");
    // The ID con_speed is stored as btn_speed and calls speed.
    view = finder.findRequiredView(source, R.id.con_speed, "field 'btn_speed' and method 'speed'");
    target.btn_speed = finder.castView(view, R.id.con_speed, "field 'btn_speed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.speed(p0);
      }
    });
    // con_vr fills the field vr and calls the handler vr.
    view = finder.findRequiredView(source, R.id.con_vr, "field 'vr' and method 'vr'");
    target.vr = finder.castView(view, R.id.con_vr, "field 'vr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.vr(p0);
      }
    });
    // con_roll fills rollView and calls roll.
    view = finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'roll'");
    target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.roll(p0);
      }
    });
    // con_return calls the handler named retrun.
    view = finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'retrun'");
    target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retrun(p0);
      }
    });
    // The ID con_rev is stored as hd_con_rev and calls hdRev.
    view = finder.findRequiredView(source, R.id.con_rev, "field 'hd_con_rev' and method 'hdRev'");
    target.hd_con_rev = finder.castView(view, R.id.con_rev, "field 'hd_con_rev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hdRev(p0);
      }
    });
    // The ID con_nohead is stored as onhead and calls onHead.
    view = finder.findRequiredView(source, R.id.con_nohead, "field 'onhead' and method 'onHead'");
    target.onhead = finder.castView(view, R.id.con_nohead, "field 'onhead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHead(p0);
      }
    });
    // These two views are assigned without castView, so each field gets the View exactly as found
    // and its declared type must accept a plain View.
    view = finder.findRequiredView(source, R.id.left_layout_hide, "field 'left_layout_hide'");
    target.left_layout_hide = view;
    view = finder.findRequiredView(source, R.id.right_layout_hide, "field 'right_layout_hide'");
    target.right_layout_hide = view;
    // The ID ctrl_progressbar goes into mLoadingView.
    view = finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.ctrl_progressbar, "field 'mLoadingView'");
    // The ID hd_con_time goes into tv_time, and gesture_thum is stored below it. Neither gets a
    // listener.
    view = finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.hd_con_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'");
    target.gesture_thum = finder.castView(view, R.id.gesture_thum, "field 'gesture_thum'");
    // The ID con_vga is stored as switchCamera and calls switchCamera. The next entry does the
    // same for hd_con_vga2, using switchCamera2.
    view = finder.findRequiredView(source, R.id.con_vga, "field 'switchCamera' and method 'switchCamera'");
    target.switchCamera = finder.castView(view, R.id.con_vga, "field 'switchCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchCamera(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hd_con_vga2, "field 'switchCamera2' and method 'switchCamera2'");
    target.switchCamera2 = finder.castView(view, R.id.hd_con_vga2, "field 'switchCamera2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchCamera2(p0);
      }
    });
    // con_rotate routes to onClick.
    view = finder.findRequiredView(source, R.id.con_rotate, "field 'con_rotate' and method 'onClick'");
    target.con_rotate = finder.castView(view, R.id.con_rotate, "field 'con_rotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ID con_backc calls back.
    view = finder.findRequiredView(source, R.id.con_backc, "field 'con_backc' and method 'back'");
    target.con_backc = finder.castView(view, R.id.con_backc, "field 'con_backc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back(p0);
      }
    });
    // con_menu calls setMenu.
    view = finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
    target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMenu(p0);
      }
    });
    // The ID con_return_control is stored as return_control and routes to onClick. This is a
    // different view from con_return, which calls retrun.
    view = finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
    target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining stored controls, from con_music_select through con_filter, all route to
    // onClick.
    view = finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
    target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_hide, "field 'con_hide' and method 'onClick'");
    target.con_hide = finder.castView(view, R.id.con_hide, "field 'con_hide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_file1, "field 'con_file1' and method 'onClick'");
    target.con_file1 = finder.castView(view, R.id.con_file1, "field 'con_file1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_filter, "field 'con_filter' and method 'onClick'");
    target.con_filter = finder.castView(view, R.id.con_filter, "field 'con_filter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here and no field holds this view, so unbind has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.con_stop, "method 'stop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stop(p0);
      }
    });
    // Also listener-only: con_panorama_t feeds onClick without being stored.
    view = finder.findRequiredView(source, R.id.con_panorama_t, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ID ptz, also listener-only, feeds onClick. It is separate from ptz_layout and
    // ptz_picture bound above.
    view = finder.findRequiredView(source, R.id.ptz, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order as bind. Listeners stay on the views
   * and still hold target, and the listener-only views are not touched at all. Any code that reads
   * these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    // A field added to bind needs a matching line in this method, or unbind leaves that view
    // referenced by the activity.
    target.total_time = null;
    target.current_time = null;
    target.scale_num = null;
    target.follow_gps = null;
    target.con_follow_gps = null;
    target.body_followgps = null;
    target.face_followgps = null;
    target.palm_followgps = null;
    target.con_panorama = null;
    target.waitting = null;
    target.choose_hd = null;
    target.ivAddMusic = null;
    target.tvMusicName = null;
    target.ivMusicDel = null;
    target.ptz_picture = null;
    target.ptz_layout = null;
    target.tranRudder = null;
    target.hd_ac = null;
    target.video_layout = null;
    target.mode_layout = null;
    target.modeText = null;
    target.con_drawline = null;
    target.palm_follow = null;
    target.flyText = null;
    target.leftUp = null;
    target.leftDown = null;
    target.leftRLeft = null;
    target.leftRRight = null;
    target.leftRUp = null;
    target.leftRDown = null;
    target.rightUp = null;
    target.rightDown = null;
    target.rightLLeft = null;
    target.rightLRight = null;
    target.rightLUp = null;
    target.rightLDown = null;
    target.rocker_hide = null;
    target.topRudder = null;
    target.classicLeft = null;
    target.classicRight = null;
    target.rightClassicLeft = null;
    target.rightClassicRight = null;
    target.tvRecTime = null;
    target.record_flag = null;
    target.rl_rec_time = null;
    target.rl_manual = null;
    target.manualBtn = null;
    target.manualView = null;
    target.motionView = null;
    target.con_takeoff = null;
    target.open_palmVideo = null;
    target.con_face = null;
    target.con_file = null;
    target.con_music = null;
    target.con_land = null;
    // Clears the field bound from con_rl_stop. The con_stop view that carries the stop listener
    // has no field.
    target.con_stop = null;
    target.con_rockercon = null;
    target.change_fix = null;
    target.con_fix = null;
    target.con_body = null;
    target.calibration = null;
    target.takephoto = null;
    target.takevideo = null;
    target.ll_trim = null;
    target.trim1 = null;
    target.trim2 = null;
    target.trim3 = null;
    target.trim4 = null;
    target.btn_speed = null;
    target.vr = null;
    target.rollView = null;
    target.con_return = null;
    target.hd_con_rev = null;
    target.onhead = null;
    // These two were assigned without a cast in bind but are cleared the same way as the others.
    target.left_layout_hide = null;
    target.right_layout_hide = null;
    target.mLoadingView = null;
    target.tv_time = null;
    target.gesture_thum = null;
    target.switchCamera = null;
    target.switchCamera2 = null;
    target.con_rotate = null;
    target.con_backc = null;
    target.con_menu = null;
    target.return_control = null;
    target.con_music_select = null;
    target.con_hide = null;
    target.con_file1 = null;
    target.con_filter = null;
  }
}
