/*
 * Connects the views of the HDGPSManualCtrlActivity layout to fields on the activity and sends
 * their taps to the activity's handler methods. bind finds each view by resource id through the
 * supplied ButterKnife.Finder and casts it to the declared type of the matching field. Each
 * tappable view also gets a DebouncingOnClickListener that passes the tapped view to one method on
 * the target. unbind later sets those same fields back to null. The debounce flag inside
 * DebouncingOnClickListener is static, so every listener attached here shares one enabled state.
 */
package com.cysania.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class HDGPSManualCtrlActivity$$ViewBinder<T extends HDGPSManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs the lookups top to bottom on the given source. Each lookup is required, so the first id
     * that cannot be found or cast throws and stops bind at that point. Fields and listeners set
     * before the failure stay in place, and nothing after it is touched. target is final so the
     * anonymous listeners below can capture it. They call back into whatever target object was
     * passed here, not into the finder or the source.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup and overwritten each time. The listeners
        // therefore never read it; each one acts on the p0 argument that Android passes to the
        // click callback.
        View view;
        // findRequiredView throws IllegalStateException when the id is absent from source. The
        // quoted description becomes part of that message, so keep it in step with the real field
        // or method name when renaming.
        view = finder.findRequiredView(source, R.id.total_time, "field 'total_time'");
        // castView infers its target type from the field being assigned. If the layout declares a
        // different widget class for this id, it throws IllegalStateException with the same
        // description rather than a bare ClassCastException.
        target.total_time = finder.castView(view, R.id.total_time, "field 'total_time'");
        view = finder.findRequiredView(source, R.id.current_time, "field 'current_time'");
        target.current_time = finder.castView(view, R.id.current_time, "field 'current_time'");
        view = finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'");
        target.scale_num = finder.castView(view, R.id.scale_num, "field 'scale_num'");
        // gps_drawline_touch is looked up like the others, but the next line stores it without
        // castView.
        view = finder.findRequiredView(source, R.id.gps_drawline_touch, "field 'gps_drawline_touch'");
        // The field takes the raw View, so no cast is needed and any widget class in the layout is
        // accepted here.
        target.gps_drawline_touch = view;
        view = finder.findRequiredView(source, R.id.relativelayout_small, "field 'relativelayout_small'");
        target.relativelayout_small = finder.castView(view, R.id.relativelayout_small, "field 'relativelayout_small'");
        view = finder.findRequiredView(source, R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
        target.gps_yun_pitch = finder.castView(view, R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
        view = finder.findRequiredView(source, R.id.waypoint_layout, "field 'waypoint_layout'");
        target.waypoint_layout = finder.castView(view, R.id.waypoint_layout, "field 'waypoint_layout'");
        // Where the description names both a field and a method, the same view is stored in a
        // field and also given a click listener. If the view is missing, the exception text
        // mentions both uses.
        view = finder.findRequiredView(source, R.id.waypoint_time, "field 'waypoint_time' and method 'onClick'");
        target.waypoint_time = finder.castView(view, R.id.waypoint_time, "field 'waypoint_time'");
        // DebouncingOnClickListener forwards to doClick only while its shared static flag is
        // enabled. It clears the flag on a tap and posts a runnable on the tapped view to set it
        // again. A second tap on any debounced view before that runnable runs is dropped,
        // including taps on other buttons in this screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                // Many buttons in this binder share target.onClick. The handler gets the tapped
                // view as its only argument, so that view is all it has to tell the buttons apart.
                target.onClick(p0);
            }
        });
        // The id and field keep the spelling waypoint_heigt. A rename must change the layout id,
        // this lookup, the description and the unbind line together.
        view = finder.findRequiredView(source, R.id.waypoint_heigt, "field 'waypoint_heigt' and method 'onClick'");
        target.waypoint_heigt = finder.castView(view, R.id.waypoint_heigt, "field 'waypoint_heigt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // Third waypoint control, bound the same way as waypoint_time and waypoint_heigt, with
        // taps going to the shared onClick.
        view = finder.findRequiredView(source, R.id.waypoint_speed, "field 'waypoint_speed' and method 'onClick'");
        target.waypoint_speed = finder.castView(view, R.id.waypoint_speed, "field 'waypoint_speed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The layout id here is body_follow, but the field is body_followgps. Searching for the
        // field name alone will not find the id in the layout.
        view = finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
        target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // Same split naming as the line above: layout id face_follow, field face_followgps.
        view = finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
        target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // Layout id palm_follow goes into field palm_followgps. The different id con_palm_follow
        // is bound further down into the similarly named field palm_follow.
        view = finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
        target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // gps_follow is a separate view from follow_gps and con_follow_gps below. All three have
        // their own ids.
        view = finder.findRequiredView(source, R.id.gps_follow, "field 'gps_follow' and method 'onClick'");
        target.gps_follow = finder.castView(view, R.id.gps_follow, "field 'gps_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // gps_views is cast to its field type and also sends taps to the shared onClick.
        view = finder.findRequiredView(source, R.id.gps_views, "field 'gps_views' and method 'onClick'");
        target.gps_views = finder.castView(view, R.id.gps_views, "field 'gps_views'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // map_big is stored only; this binder attaches no listener to it.
        view = finder.findRequiredView(source, R.id.map_big, "field 'map_big'");
        target.map_big = finder.castView(view, R.id.map_big, "field 'map_big'");
        // dl_offline is another tappable view routed to the shared onClick.
        view = finder.findRequiredView(source, R.id.dl_offline, "field 'dl_offline' and method 'onClick'");
        target.dl_offline = finder.castView(view, R.id.dl_offline, "field 'dl_offline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // toolbar_gps is field-only; any listeners it needs would have to be set by the activity
        // itself.
        view = finder.findRequiredView(source, R.id.toolbar_gps, "field 'toolbar_gps'");
        target.toolbar_gps = finder.castView(view, R.id.toolbar_gps, "field 'toolbar_gps'");
        // The layout id con_follow_gps_menu fills field follow_gps. It is a different view from
        // the one with id con_follow_gps, which is bound a few lines below.
        view = finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'");
        target.follow_gps = finder.castView(view, R.id.con_follow_gps_menu, "field 'follow_gps'");
        // draw_gps_point and send_gps_point are stored without listeners.
        view = finder.findRequiredView(source, R.id.draw_gps_point, "field 'draw_gps_point'");
        target.draw_gps_point = finder.castView(view, R.id.draw_gps_point, "field 'draw_gps_point'");
        view = finder.findRequiredView(source, R.id.send_gps_point, "field 'send_gps_point'");
        target.send_gps_point = finder.castView(view, R.id.send_gps_point, "field 'send_gps_point'");
        // con_follow_gps is both kept as a field and wired to the shared onClick.
        view = finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
        target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // con_lock, con_self, con_self_send, con_draw_gps and con_rthome all follow this field
        // plus onClick pattern.
        view = finder.findRequiredView(source, R.id.con_lock, "field 'con_lock' and method 'onClick'");
        target.con_lock = finder.castView(view, R.id.con_lock, "field 'con_lock'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.con_self, "field 'con_self' and method 'onClick'");
        target.con_self = finder.castView(view, R.id.con_self, "field 'con_self'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.con_self_send, "field 'con_self_send' and method 'onClick'");
        target.con_self_send = finder.castView(view, R.id.con_self_send, "field 'con_self_send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.con_draw_gps, "field 'con_draw_gps' and method 'onClick'");
        target.con_draw_gps = finder.castView(view, R.id.con_draw_gps, "field 'con_draw_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // Last of the con_* group that goes to onClick before the handlers become view specific.
        view = finder.findRequiredView(source, R.id.con_rthome, "field 'con_rthome' and method 'onClick'");
        target.con_rthome = finder.castView(view, R.id.con_rthome, "field 'con_rthome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The layout id back_gps fills field con_backc, and taps go to target.back rather than
        // onClick.
        view = finder.findRequiredView(source, R.id.back_gps, "field 'con_backc' and method 'back'");
        target.con_backc = finder.castView(view, R.id.back_gps, "field 'con_backc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.back(p0);
            }
        });
        // The layout id con_pip_gps fills field con_fix, and taps call openFix.
        view = finder.findRequiredView(source, R.id.con_pip_gps, "field 'con_fix' and method 'openFix'");
        target.con_fix = finder.castView(view, R.id.con_pip_gps, "field 'con_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.openFix(p0);
            }
        });
        // The field and the handler method share the name switchCamera. Java keeps fields and
        // methods in separate namespaces, so both exist on the target side by side. The layout id
        // is con_vga_gps.
        view = finder.findRequiredView(source, R.id.con_vga_gps, "field 'switchCamera' and method 'switchCamera'");
        target.switchCamera = finder.castView(view, R.id.con_vga_gps, "field 'switchCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.switchCamera(p0);
            }
        });
        // vr likewise names both a field and a method. The view comes from id con_vr_gps.
        view = finder.findRequiredView(source, R.id.con_vr_gps, "field 'vr' and method 'vr'");
        target.vr = finder.castView(view, R.id.con_vr_gps, "field 'vr'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.vr(p0);
            }
        });
        // The layout id con_nohead_gps fills field no_head, and taps go to onHead.
        view = finder.findRequiredView(source, R.id.con_nohead_gps, "field 'no_head' and method 'onHead'");
        target.no_head = finder.castView(view, R.id.con_nohead_gps, "field 'no_head'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onHead(p0);
            }
        });
        // The layout id con_rev_gps fills field hd_con_rev, and taps go to hdRev.
        view = finder.findRequiredView(source, R.id.con_rev_gps, "field 'hd_con_rev' and method 'hdRev'");
        target.hd_con_rev = finder.castView(view, R.id.con_rev_gps, "field 'hd_con_rev'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.hdRev(p0);
            }
        });
        // Field con_file is filled from id con_file_gps, not from id con_file. The view with id
        // con_file is bound near the end of bind with a listener only.
        view = finder.findRequiredView(source, R.id.con_file_gps, "field 'con_file' and method 'onClick'");
        target.con_file = finder.castView(view, R.id.con_file_gps, "field 'con_file'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // calibration is again both field and method name. The view comes from id
        // con_calibration_gps.
        view = finder.findRequiredView(source, R.id.con_calibration_gps, "field 'calibration' and method 'calibration'");
        target.calibration = finder.castView(view, R.id.con_calibration_gps, "field 'calibration'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.calibration(p0);
            }
        });
        // The btn_*_gps views from here to btn_location_gps are each stored and each routed to the
        // shared onClick.
        view = finder.findRequiredView(source, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps' and method 'onClick'");
        target.btn_deleteall_gps = finder.castView(view, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_delet_gps, "field 'btn_delet_gps' and method 'onClick'");
        target.btn_delet_gps = finder.castView(view, R.id.btn_delet_gps, "field 'btn_delet_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_edit_gps, "field 'btn_edit_gps' and method 'onClick'");
        target.btn_edit_gps = finder.castView(view, R.id.btn_edit_gps, "field 'btn_edit_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_draw_gps, "field 'btn_draw_gps' and method 'onClick'");
        target.btn_draw_gps = finder.castView(view, R.id.btn_draw_gps, "field 'btn_draw_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // btn_sendmission_gps and btn_uploadmission_gps are separate ids and separate fields,
        // though both reach the same handler.
        view = finder.findRequiredView(source, R.id.btn_sendmission_gps, "field 'btn_sendmission_gps' and method 'onClick'");
        target.btn_sendmission_gps = finder.castView(view, R.id.btn_sendmission_gps, "field 'btn_sendmission_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps' and method 'onClick'");
        target.btn_uploadmission_gps = finder.castView(view, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The id and field are spelled btn_navigeta_gps. Keep that spelling everywhere it appears.
        view = finder.findRequiredView(source, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps' and method 'onClick'");
        target.btn_navigeta_gps = finder.castView(view, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_location_gps, "field 'btn_location_gps' and method 'onClick'");
        target.btn_location_gps = finder.castView(view, R.id.btn_location_gps, "field 'btn_location_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The voltage, satellite and flight readout views from here down to text_p are stored
        // only. The activity fills them itself.
        view = finder.findRequiredView(source, R.id.btn_voltage, "field 'btn_voltage'");
        target.btn_voltage = finder.castView(view, R.id.btn_voltage, "field 'btn_voltage'");
        view = finder.findRequiredView(source, R.id.text_voltage, "field 'text_voltage'");
        target.text_voltage = finder.castView(view, R.id.text_voltage, "field 'text_voltage'");
        view = finder.findRequiredView(source, R.id.btn_satellite, "field 'btn_satellite'");
        target.btn_satellite = finder.castView(view, R.id.btn_satellite, "field 'btn_satellite'");
        // The id and field are spelled text_satelite, while the button above uses btn_satellite.
        // They are two different views.
        view = finder.findRequiredView(source, R.id.text_satelite, "field 'text_satelite'");
        target.text_satelite = finder.castView(view, R.id.text_satelite, "field 'text_satelite'");
        view = finder.findRequiredView(source, R.id.text_angle, "field 'text_angle'");
        target.text_angle = finder.castView(view, R.id.text_angle, "field 'text_angle'");
        view = finder.findRequiredView(source, R.id.text_distance, "field 'text_distance'");
        target.text_distance = finder.castView(view, R.id.text_distance, "field 'text_distance'");
        // The layout ids text_altitude_h and text_velocity_v fill camel-case fields text_altitudeH
        // and text_velocityV.
        view = finder.findRequiredView(source, R.id.text_altitude_h, "field 'text_altitudeH'");
        target.text_altitudeH = finder.castView(view, R.id.text_altitude_h, "field 'text_altitudeH'");
        view = finder.findRequiredView(source, R.id.text_velocity_v, "field 'text_velocityV'");
        target.text_velocityV = finder.castView(view, R.id.text_velocity_v, "field 'text_velocityV'");
        // text_s, text_v, text_r and text_p are short names; each is bound from the id of the same
        // name.
        view = finder.findRequiredView(source, R.id.text_s, "field 'text_s'");
        target.text_s = finder.castView(view, R.id.text_s, "field 'text_s'");
        view = finder.findRequiredView(source, R.id.text_v, "field 'text_v'");
        target.text_v = finder.castView(view, R.id.text_v, "field 'text_v'");
        view = finder.findRequiredView(source, R.id.text_r, "field 'text_r'");
        target.text_r = finder.castView(view, R.id.text_r, "field 'text_r'");
        view = finder.findRequiredView(source, R.id.text_p, "field 'text_p'");
        target.text_p = finder.castView(view, R.id.text_p, "field 'text_p'");
        // Unlike the other readouts, text_gps_mode is tappable and reports to the shared onClick.
        view = finder.findRequiredView(source, R.id.text_gps_mode, "field 'text_gps_mode' and method 'onClick'");
        target.text_gps_mode = finder.castView(view, R.id.text_gps_mode, "field 'text_gps_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The id and field are spelled waitting. The view is stored without a listener.
        view = finder.findRequiredView(source, R.id.waitting, "field 'waitting'");
        target.waitting = finder.castView(view, R.id.waitting, "field 'waitting'");
        // choose_hd is tappable and goes to the shared onClick.
        view = finder.findRequiredView(source, R.id.choose_hd, "field 'choose_hd' and method 'onClick'");
        target.choose_hd = finder.castView(view, R.id.choose_hd, "field 'choose_hd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The music views ivAddMusic, tvMusicName and ivMusicDel come from snake-case ids and all
        // report to onClick.
        view = finder.findRequiredView(source, R.id.iv_add_music, "field 'ivAddMusic' and method 'onClick'");
        target.ivAddMusic = finder.castView(view, R.id.iv_add_music, "field 'ivAddMusic'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
        target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
        target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // ptz_layout, tranRudder, hd_ac and video_layout are stored only.
        view = finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'");
        target.ptz_layout = finder.castView(view, R.id.ptz_layout, "field 'ptz_layout'");
        view = finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'");
        target.tranRudder = finder.castView(view, R.id.tranRudder, "field 'tranRudder'");
        view = finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'");
        target.hd_ac = finder.castView(view, R.id.hd_ac, "field 'hd_ac'");
        view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
        target.video_layout = finder.castView(view, R.id.video_layout, "field 'video_layout'");
        // mode_layout sends its taps to setMode instead of onClick.
        view = finder.findRequiredView(source, R.id.mode_layout, "field 'mode_layout' and method 'setMode'");
        target.mode_layout = finder.castView(view, R.id.mode_layout, "field 'mode_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.setMode(p0);
            }
        });
        // The layout ids text_mode and text_on fill fields modeText and onText.
        view = finder.findRequiredView(source, R.id.text_mode, "field 'modeText'");
        target.modeText = finder.castView(view, R.id.text_mode, "field 'modeText'");
        view = finder.findRequiredView(source, R.id.text_on, "field 'onText'");
        target.onText = finder.castView(view, R.id.text_on, "field 'onText'");
        // con_drawline is stored and sends taps to drawline.
        view = finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
        target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.drawline(p0);
            }
        });
        // The layout id con_palm_follow fills field palm_follow and calls setPalmFollow. Keep it
        // apart from palm_followgps, which is bound from id palm_follow.
        view = finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
        target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.setPalmFollow(p0);
            }
        });
        // The layout id text_fly fills field flyText.
        view = finder.findRequiredView(source, R.id.text_fly, "field 'flyText'");
        target.flyText = finder.castView(view, R.id.text_fly, "field 'flyText'");
        // Six image views for the left hand start here. The first two come from left_up_img and
        // left_down_img; the roll and pitch ids fill fields named leftR*.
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
        // The right-hand set uses the same ids with an r suffix and fills rightUp, rightDown and
        // rightL* fields. The pairing is by id, not by field name.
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
        // Two classic layouts for each hand. The layout ids classic_*_layout and
        // righthand_classic_*_layout fill classicLeft, classicRight, rightClassicLeft and
        // rightClassicRight.
        view = finder.findRequiredView(source, R.id.classic_left_layout, "field 'classicLeft'");
        target.classicLeft = finder.castView(view, R.id.classic_left_layout, "field 'classicLeft'");
        view = finder.findRequiredView(source, R.id.classic_right_layout, "field 'classicRight'");
        target.classicRight = finder.castView(view, R.id.classic_right_layout, "field 'classicRight'");
        view = finder.findRequiredView(source, R.id.righthand_classic_left_layout, "field 'rightClassicLeft'");
        target.rightClassicLeft = finder.castView(view, R.id.righthand_classic_left_layout, "field 'rightClassicLeft'");
        view = finder.findRequiredView(source, R.id.righthand_classic_right_layout, "field 'rightClassicRight'");
        target.rightClassicRight = finder.castView(view, R.id.righthand_classic_right_layout, "field 'rightClassicRight'");
        // The recording time text, flag and container are field-only.
        view = finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'");
        target.tvRecTime = finder.castView(view, R.id.tvRecTime, "field 'tvRecTime'");
        view = finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'");
        target.record_flag = finder.castView(view, R.id.record_flag, "field 'record_flag'");
        view = finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'");
        target.rl_rec_time = finder.castView(view, R.id.rl_rec_time, "field 'rl_rec_time'");
        // The layout id rl_manualview fills field rl_manual.
        view = finder.findRequiredView(source, R.id.rl_manualview, "field 'rl_manual'");
        target.rl_manual = finder.castView(view, R.id.rl_manualview, "field 'rl_manual'");
        // The layout id con_zhongli fills field manualBtn, and taps go to the shared onClick.
        view = finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'onClick'");
        target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // manualView and motionView are stored only.
        view = finder.findRequiredView(source, R.id.manualView, "field 'manualView'");
        target.manualView = finder.castView(view, R.id.manualView, "field 'manualView'");
        view = finder.findRequiredView(source, R.id.motionView, "field 'motionView'");
        target.motionView = finder.castView(view, R.id.motionView, "field 'motionView'");
        // con_takeoff sends taps to takeoff.
        view = finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
        target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.takeoff(p0);
            }
        });
        // The layout id con_palm fills field open_palmVideo, and taps go to openPalmVideo.
        view = finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
        target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.openPalmVideo(p0);
            }
        });
        // con_face sends taps to chooseMode, not to onClick.
        view = finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
        target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.chooseMode(p0);
            }
        });
        // con_music uses the shared onClick.
        view = finder.findRequiredView(source, R.id.con_music, "field 'con_music' and method 'onClick'");
        target.con_music = finder.castView(view, R.id.con_music, "field 'con_music'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // con_land sends taps to land.
        view = finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
        target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.land(p0);
            }
        });
        // Field con_stop is filled from id con_rl_stop. The view whose id is con_stop is bound
        // near the end only to the stop method, so target.con_stop and that tapped view are
        // different objects.
        view = finder.findRequiredView(source, R.id.con_rl_stop, "field 'con_stop'");
        target.con_stop = finder.castView(view, R.id.con_rl_stop, "field 'con_stop'");
        // con_rockercon sends taps to rockercon.
        view = finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
        target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.rockercon(p0);
            }
        });
        // change_fix sends taps to changeFix.
        view = finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
        target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.changeFix(p0);
            }
        });
        // con_body uses the shared onClick.
        view = finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
        target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The layout id con_takephoto fills field takephoto, and taps go to takePhoto.
        view = finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
        target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.takePhoto(p0);
            }
        });
        // The layout id con_video fills field takevideo, and taps go to takeVideo.
        view = finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
        target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.takeVideo(p0);
            }
        });
        // The layout id layout_video_small fills field video_layout_small.
        view = finder.findRequiredView(source, R.id.layout_video_small, "field 'video_layout_small'");
        target.video_layout_small = finder.castView(view, R.id.layout_video_small, "field 'video_layout_small'");
        // The layout id con_ll_trim fills field ll_trim. The four trim_N ids fill trim1 through
        // trim4, and none of them get listeners.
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
        // The layout id con_speed fills field btn_speed, and taps go to speed.
        view = finder.findRequiredView(source, R.id.con_speed, "field 'btn_speed' and method 'speed'");
        target.btn_speed = finder.castView(view, R.id.con_speed, "field 'btn_speed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.speed(p0);
            }
        });
        // The layout id con_roll fills field rollView, and taps go to roll.
        view = finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'roll'");
        target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.roll(p0);
            }
        });
        // con_return sends taps to a method spelled retrun. The name here must match the target's
        // method exactly.
        view = finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'retrun'");
        target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.retrun(p0);
            }
        });
        // left_layout_hide and right_layout_hide are stored as plain View without castView, like
        // gps_drawline_touch.
        view = finder.findRequiredView(source, R.id.left_layout_hide, "field 'left_layout_hide'");
        target.left_layout_hide = view;
        view = finder.findRequiredView(source, R.id.right_layout_hide, "field 'right_layout_hide'");
        target.right_layout_hide = view;
        // The layout id ctrl_progressbar fills field mLoadingView.
        view = finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.ctrl_progressbar, "field 'mLoadingView'");
        // The layout id hd_con_time fills field tv_time, and gesture_thum is stored as is. Neither
        // gets a listener.
        view = finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.hd_con_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'");
        target.gesture_thum = finder.castView(view, R.id.gesture_thum, "field 'gesture_thum'");
        // con_rotate and con_panorama both report to the shared onClick.
        view = finder.findRequiredView(source, R.id.con_rotate, "field 'con_rotate' and method 'onClick'");
        target.con_rotate = finder.castView(view, R.id.con_rotate, "field 'con_rotate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
        target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // con_menu sends taps to setMenu.
        view = finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
        target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.setMenu(p0);
          }
        });
        // The layout id con_return_control fills field return_control, and taps go to onClick.
        view = finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
        target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // con_music_select, con_hide, con_file1 and con_filter are each stored and routed to
        // onClick.
        view = finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
        target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.con_hide, "field 'con_hide' and method 'onClick'");
        target.con_hide = finder.castView(view, R.id.con_hide, "field 'con_hide'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.con_file1, "field 'con_file1' and method 'onClick'");
        target.con_file1 = finder.castView(view, R.id.con_file1, "field 'con_file1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.con_filter, "field 'con_filter' and method 'onClick'");
        target.con_filter = finder.castView(view, R.id.con_filter, "field 'con_filter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // This view is required but kept in no field. Its only binding is the listener that calls
        // stop, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.con_stop, "method 'stop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.stop(p0);
          }
        });
        // con_panorama_t is also listener-only and reports to the shared onClick.
        view = finder.findRequiredView(source, R.id.con_panorama_t, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // The view with id con_file gets only an onClick listener. Field con_file holds the
        // con_file_gps view, so both views reach onClick but only one is reachable through the
        // field.
        view = finder.findRequiredView(source, R.id.con_file, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }

    /**
     * Reverses bind only for fields. It sets every field that bind assigned back to null, in the
     * same order. Listeners attached in bind are not removed, and the three listener-only views
     * are left as they are. Code that runs after this call must not expect these fields to hold
     * views.
     */
    @Override public void unbind(T target) {
        // No null checks are needed. Assigning null is harmless even if bind stopped early and
        // never set some fields.
        target.total_time = null;
        target.current_time = null;
        target.scale_num = null;
        target.gps_drawline_touch = null;
        target.relativelayout_small = null;
        target.gps_yun_pitch = null;
        target.waypoint_layout = null;
        target.waypoint_time = null;
        target.waypoint_heigt = null;
        target.waypoint_speed = null;
        target.body_followgps = null;
        target.face_followgps = null;
        target.palm_followgps = null;
        target.gps_follow = null;
        target.gps_views = null;
        target.map_big = null;
        target.dl_offline = null;
        target.toolbar_gps = null;
        target.follow_gps = null;
        target.draw_gps_point = null;
        target.send_gps_point = null;
        target.con_follow_gps = null;
        target.con_lock = null;
        target.con_self = null;
        target.con_self_send = null;
        target.con_draw_gps = null;
        target.con_rthome = null;
        target.con_backc = null;
        target.con_fix = null;
        target.switchCamera = null;
        target.vr = null;
        target.no_head = null;
        target.hd_con_rev = null;
        // Clearing con_file drops the con_file_gps view, because that is the view bind stored
        // under this name.
        target.con_file = null;
        target.calibration = null;
        target.btn_deleteall_gps = null;
        target.btn_delet_gps = null;
        target.btn_edit_gps = null;
        target.btn_draw_gps = null;
        target.btn_sendmission_gps = null;
        target.btn_uploadmission_gps = null;
        target.btn_navigeta_gps = null;
        target.btn_location_gps = null;
        target.btn_voltage = null;
        target.text_voltage = null;
        target.btn_satellite = null;
        target.text_satelite = null;
        target.text_angle = null;
        target.text_distance = null;
        target.text_altitudeH = null;
        target.text_velocityV = null;
        target.text_s = null;
        target.text_v = null;
        target.text_r = null;
        target.text_p = null;
        target.text_gps_mode = null;
        target.waitting = null;
        target.choose_hd = null;
        target.ivAddMusic = null;
        target.tvMusicName = null;
        target.ivMusicDel = null;
        target.ptz_layout = null;
        target.tranRudder = null;
        target.hd_ac = null;
        target.video_layout = null;
        target.mode_layout = null;
        target.modeText = null;
        target.onText = null;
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
        target.con_music = null;
        target.con_land = null;
        // This clears the reference to the con_rl_stop view. The con_stop view bound to stop was
        // never stored, so it has no field to clear.
        target.con_stop = null;
        target.con_rockercon = null;
        target.change_fix = null;
        target.con_body = null;
        target.takephoto = null;
        target.takevideo = null;
        target.video_layout_small = null;
        target.ll_trim = null;
        target.trim1 = null;
        target.trim2 = null;
        target.trim3 = null;
        target.trim4 = null;
        target.btn_speed = null;
        target.rollView = null;
        target.con_return = null;
        target.left_layout_hide = null;
        target.right_layout_hide = null;
        target.mLoadingView = null;
        target.tv_time = null;
        target.gesture_thum = null;
        target.con_rotate = null;
        target.con_panorama = null;
        target.con_menu = null;
        target.return_control = null;
        target.con_music_select = null;
        target.con_hide = null;
        target.con_file1 = null;
        // The last field cleared matches the last field bind assigns. A new field added to bind
        // needs its matching null here.
        target.con_filter = null;
    }
}
