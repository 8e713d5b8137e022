/*
 * Robolectric tests of the GPS flight screen against a drone whose FlightController fields the
 * tests set and read. Before each test, the controller is reset, the phone joins the drone's Wi-Fi
 * and is granted location, and the home screen starts. CommunicationService is then run by hand,
 * Start is tapped, and HDGPSManualCtrlActivity is built from that intent. A phone fix is fed in
 * and setup waits for telemetry. The tests then tap buttons, answer dialogs, touch the sticks and
 * the map, and poll either the drone's fields (armed, channels, hold mode, waypoints, targets) or
 * the text on screen. After each test the screen and service are torn down, and the drone is
 * stopped once after the whole class.
 */
package com.cysania.rxdrone;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.cysania.service.hdservice.CommunicationService;
import com.cysania.widget.RxMapView;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Drone;
import standin.DroneRule;
import standin.FlightController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HDGPSManualCtrlActivityTest {
    /** The phone's own position (WGS84), a few metres from the drone's home. */
    private static final double PHONE_LAT = 22.5430, PHONE_LON = 113.9870;

    /**
     * Static, so it keeps growing across the class's tests: the first setup moves the clock on by
     * 1 day, the second by 2, and so on.
     */
    private static int opened;
    private FlightController drone;
    private ActivityController<HDGPSManualCtrlActivity> controller;
    private HDGPSManualCtrlActivity gps;
    /**
     * The CommunicationService that the home screen asked to start, built here by hand and
     * destroyed in leaveGpsScreen.
     */
    private ServiceController<CommunicationService> service;

    @Before
    public void openGpsScreen() throws Exception {
        // The drone stops only in @AfterClass, so any field an earlier test changed is put back
        // below before the next screen opens.
        Drone.start();
        drone = Drone.flightController();
        drone.armed = drone.flying = drone.headless = false;
        drone.mode = FlightController.LANDED;
        drone.height = 0;
        drone.lat = drone.homeLat;
        drone.lon = drone.homeLon;
        drone.holdMode = drone.calibration = drone.gimbalPitch = drone.waypointCount = 0;
        drone.targetLat = drone.targetLon = 0;

        // the phone is on the drone's GPS Wi-Fi and knows where it is
        Application app = RuntimeEnvironment.getApplication();
        DroneRule.joinWifi("WIFI_GPS_01");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for simulateLocation to reach the screen later on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // the clock starts anew in every test, the double-tap guard's last tap does not: the home
        // screen asks for the camera's access (and so its video type) only past that guard
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Android runs the service the home screen starts to connect to the camera module
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (CommunicationService.class.getName().equals(started.getComponent().getClassName())) {
                service = Robolectric.buildService(CommunicationService.class, started).create().startCommand(0, 1);
            }
        }
        // The app must report both its connection and its JPEG flag before Start can be tapped.
        await(() -> MainApplication.getApplication().getConncetion() && MainApplication.getApplication().getJPEG());

        ShadowSystemClock.advanceBy(Duration.ofDays(++opened)); // Start ignores taps within 1.5 s of the last
        // Draining earlier starts means the getNextStartedActivity call after the tap returns
        // Start's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the home screen started before (permission requests)
        }
        main.findViewById(R.id.startBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HDGPSManualCtrlActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(HDGPSManualCtrlActivity.class, intent).setup();
        gps = controller.get();
        // A fix stamped with the current time at PHONE_LAT/PHONE_LON. simulateLocation hands it to
        // the screen's location listeners.
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(PHONE_LAT);
        phone.setLongitude(PHONE_LON);
        phone.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(phone);
        // A satellite count of "12" shows that telemetry frames are arriving and being displayed.
        await(() -> text(R.id.text_satelite).equals("12")); // the drone's telemetry is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @After
    public void leaveGpsScreen() {
        // Skipped when the test has already destroyed the screen, as
        // offlineMapOpensAndBackStopsSending does.
        if (!gps.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        service.destroy();
    }

    @AfterClass
    public static void stopDrone() {
        Drone.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds (socket traffic comes on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of real time (15,000,000,000 ns). Each turn sleeps 10 ms and moves
        // the main looper on 10 ms, because replies are handled on other threads.
        for (long end = System.nanoTime() + 15_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps a button of the screen, a moment after the last tap. */
    private void click(int id) {
        // 1,600 ms of looper time puts each tap past the 1.5 s guard on repeated taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        gps.findViewById(id).performClick();
        idle();
    }

    /** Taps a button of the dialog on top. */
    private static void answer(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog is showing, instead of tapping a stale one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String latestToast() {
        // String.valueOf turns a missing toast into "null", so the equals calls in await
        // conditions never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) gps.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) gps.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Taps the map that many pixels from its centre. */
    private void tapMap(float dx, float dy) {
        View map = gps.findViewById(R.id.baidumapView);
        // Offsets are measured from the map view's centre, e.g. tapMap(100, 0) lands 100 px right
        // of centre.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags a finger over the route-editing layer through these points (pixels from the map's centre). */
    private void dragOverMap(float[][] points) throws InterruptedException {
        View map = gps.findViewById(R.id.baidumapView);
        View layer = gps.findViewById(R.id.gps_drawline_touch);
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        for (int i = 0; i < points.length; i++) {
            float x = cx + points[i][0], y = cy + points[i][1];
            // The first point presses the finger down and each later one moves it, all on the
            // route-editing layer at coordinates taken from the map's centre.
            touch(layer, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            // At most five extra moves, each 2 px to the right, while the screen still reports
            // isDAPointUp.
            for (int k = 0; k < 5 && ReflectionHelpers.<Boolean>getField(gps, "isDAPointUp"); k++) {
                touch(layer, MotionEvent.ACTION_MOVE, x + 2, y); // the next unarmed move lifts the finger on the map
            }
            await(() -> ReflectionHelpers.<Boolean>getField(gps, "isDAPoint")); // the layer passes a point on every 150 ms
        }
        // Lifts the finger at the last point.
        touch(layer, MotionEvent.ACTION_UP, cx + points[points.length - 1][0], cy + points[points.length - 1][1]);
    }

    private RxMapView map() {
        return (RxMapView) gps.findViewById(R.id.rxmap);
    }

    @Test
    public void showsTheTelemetryTheDroneSends() throws Exception {
        drone.armed = true;
        drone.mode = 1;
        drone.height = 12.5;
        drone.yaw = 300;
        // 0.001° of latitude is about 111 m from home.
        drone.lat = drone.homeLat + 0.001;
        drone.battery = 60;

        await(() -> text(R.id.text_voltage).equals("60%"));
        assertEquals("12", text(R.id.text_satelite));
        // A height of 12.5 m is shown as "H:12m".
        assertEquals("H:12m", text(R.id.text_altitude_h));
        // 111² = 12,321, and 12,321 / 150 ≈ 82, so the shown distance is 111 + 82 = 193.
        assertEquals("D:193m", text(R.id.text_distance)); // 111 m shown as 111 + 111² / 150
        assertEquals("A:300\u00b0", text(R.id.text_angle));
        assertEquals("R:0", text(R.id.text_r));
        assertEquals("S:22.5441", text(R.id.text_s));
        assertEquals(gps.getString(R.string.gps_hold), text(R.id.text_gps_mode));
        // Being armed shows the unlock icon and the unlock toast.
        assertEquals(R.drawable.btn_unlock_gps, image(R.id.con_lock));
        assertTrue(ShadowToast.showedToast(gps.getString(R.string.gps_unlock)));
        // the map shows the drone where it is
        assertEquals(drone.lat, map().mCurrentPlaneLat, 1e-6);
        // a pause without a stop (a dialog on top) keeps the screen's broadcasts coming in
        controller.pause().resume();
        // After the pause and resume, a receiver for "net_lost" must still be registered.
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.getIntentFilter().hasAction("net_lost")));
    }

    @Test
    public void sticksAndGimbalChangeTheFramesThatGoOut() throws Exception {
        // con_rockercon shows the stick view, which must be laid out with a non-zero size before
        // touches are placed on it.
        click(R.id.con_rockercon);
        View sticks = gps.findViewById(R.id.manualView);
        assertEquals(View.VISIBLE, sticks.getVisibility());
        float w = sticks.getWidth(), h = sticks.getHeight();
        assertTrue(w > 0 && h > 0);

        // right stick pushed forward: the fore-aft byte rises, the others stay centred
        touch(sticks, MotionEvent.ACTION_DOWN, w * 3 / 4, 0);
        await(() -> drone.ch2 > 128);
        assertEquals(128, drone.ch1);
        assertEquals(128, drone.ch3);
        touch(sticks, MotionEvent.ACTION_UP, w * 3 / 4, 0);
        await(() -> drone.ch2 == 128);

        // left stick up: throttle
        touch(sticks, MotionEvent.ACTION_DOWN, w / 4, 0);
        await(() -> drone.ch3 > 128);
        touch(sticks, MotionEvent.ACTION_UP, w / 4, 0);
        await(() -> drone.ch3 == 128);

        ((SeekBar) gps.findViewById(R.id.gps_yun_pitch)).setProgress(60);
        await(() -> drone.gimbalPitch == 60);
    }

    @Test
    public void flightCommandsGoOutAfterConfirmation() throws Exception {
        click(R.id.con_lock);
        // Cancel must send nothing. The 200 ms real-time sleep gives a stray frame time to arrive
        // before armed is checked.
        answer(R.id.cancel);
        Thread.sleep(200);
        assertFalse(drone.armed);
        click(R.id.con_lock);
        answer(R.id.sure);
        await(() -> drone.armed && latestToast().equals(gps.getString(R.string.gps_unlock)));
        assertEquals(R.drawable.btn_unlock_gps, image(R.id.con_lock));
        click(R.id.con_lock);
        // When armed, the same button asks to lock instead, and answering sure disarms.
        assertEquals(gps.getString(R.string.gps_lock), dialogText(R.id.title_d));
        answer(R.id.sure);
        await(() -> !drone.armed && latestToast().equals(gps.getString(R.string.gps_lock)));
        assertEquals(R.drawable.btn_lock_gps, image(R.id.con_lock));
        // Unlocked again, because take-off below needs an armed drone.
        click(R.id.con_lock);
        answer(R.id.sure);
        await(() -> latestToast().equals(gps.getString(R.string.gps_unlock)));

        click(R.id.con_takeoff);
        await(() -> drone.flying);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.take_off)));
        assertEquals(View.VISIBLE, gps.findViewById(R.id.con_land).getVisibility());

        click(R.id.con_nohead_gps);
        await(() -> drone.headless);
        click(R.id.con_nohead_gps);
        await(() -> !drone.headless);

        click(R.id.con_rthome);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.gps_return)));
        // A second tap on the return button while returning sends hold: holdMode 4 with mode 1.
        click(R.id.con_rthome); // while returning the same button holds
        await(() -> drone.holdMode == 4 && drone.mode == 1);

        // A height of 50 m while landing should show a vertical speed of -1 m/s.
        drone.height = 50;
        click(R.id.con_land);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.con_land)));
        await(() -> text(R.id.text_velocity_v).equals("V:-1m/s"));

        click(R.id.con_rockercon); // shows the stop button
        assertEquals(View.VISIBLE, gps.findViewById(R.id.con_rl_stop).getVisibility());
        click(R.id.con_stop);
        // The stop button disarms and grounds the drone, and the lock icon returns.
        await(() -> !drone.armed && !drone.flying);
        await(() -> image(R.id.con_lock) == R.drawable.btn_lock_gps);

        // the camera module's return flag only changes the button for a second
        click(R.id.con_return);
        assertEquals(R.mipmap.btn_return_home, image(R.id.con_return));
        // One second of looper time is enough for the button to revert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.btn_return_nomall, image(R.id.con_return));
    }

    @Test
    public void gpsDialogsSendTheirCommandsAndShowTheState() throws Exception {
        click(R.id.con_calibration_gps);
        // Geomagnetic calibration arrives as calibration 2, followed by the compass-success toast.
        answer(R.id.cali_geomag);
        await(() -> drone.calibration == 2);
        await(() -> ShadowToast.showedToast(gps.getString(R.string.gps_celi_compass_s)));

        click(R.id.text_gps_mode);
        // The mode dialog's GPS row sends holdMode 4, and its optical-flow row (gps_guang) sends
        // 2.
        answer(R.id.gps_gps);
        await(() -> drone.holdMode == 4);
        click(R.id.text_gps_mode);
        answer(R.id.gps_guang);
        await(() -> drone.holdMode == 2);

        // The satellite button's dialog shows INS and GPS state text.
        click(R.id.btn_satellite);
        Dialog state = ShadowDialog.getLatestDialog();
        assertEquals("INS  : ON", ((TextView) state.findViewById(R.id.ins_state)).getText().toString());
        assertEquals("GPS : ON", ((TextView) state.findViewById(R.id.gps_state)).getText().toString());
    }

    @Test
    public void aFlightIsRecordedWhenTheDroneLocksAgain() throws Exception {
        File records = new File(IConstant.TXT_PATH);
        records.mkdirs();
        // Flight.txt may already hold records from earlier runs, so the count is taken first and
        // exactly one new record is expected.
        int before = FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt").size();

        click(R.id.con_lock);
        answer(R.id.sure);
        await(() -> ShadowToast.showedToast(gps.getString(R.string.gps_unlock)));
        click(R.id.con_takeoff);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.take_off)));
        drone.height = 30;
        await(() -> text(R.id.text_altitude_h).equals("H:30m"));
        // a photo taken on the way is counted when the phone saves it and again when the camera's copy is downloaded
        File camera = new File(AppUtils.getCameraPath());
        // Empties the camera folder so the one "dl_" file counted below can only come from this
        // photo.
        for (File old : camera.listFiles()) {
            old.delete();
        }
        click(R.id.con_takephoto);
        await(() -> camera.list().length == 1 && camera.list()[0].startsWith("dl_"));
        long landing = System.currentTimeMillis() + 11_000; // flights under 10 s are not kept
        // The 11 s wait fits within await's 15 s deadline.
        await(() -> System.currentTimeMillis() > landing);
        click(R.id.con_rockercon);
        click(R.id.con_stop);
        await(() -> FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt").size() == before + 1);

        List<FlightInfo> flights = FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt");
        FlightInfo flight = flights.get(flights.size() - 1);
        // The recorded maximum height is the 30 m set in flight.
        assertEquals(30, flight.getfMaxHeight());
        assertEquals(2, flight.getfPhotoNum());
        assertTrue(flight.getfTotalTime() >= 11);
        // saved with its day, which the records screen shows
        Date today = new Date();
        // The day is stored both as a yyyyMMdd integer and as a yyyy-MM-dd string. The latitude
        // comes from the phone's fix.
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(today)), flight.getfDate());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today), flight.getfSDate());
        assertEquals(PHONE_LAT, flight.getfLatitude(), 0.01);
    }

    @Test
    public void waypointsAreDrawnEditedAndFlown() throws Exception {
        click(R.id.gps_views); // the big map
        await(() -> map().mCurrentLat != 0); // points must lie near the phone
        click(R.id.btn_location_gps); // centred on the phone
        click(R.id.btn_draw_gps);
        // Three taps in draw mode add three points, 100 px apart along a line.
        tapMap(0, 0);
        tapMap(100, 0);
        tapMap(200, 0);
        assertEquals(3, map().wayPointList.size());
        click(R.id.btn_edit_gps); // drawn with a finger
        // Dragging with a finger adds two more points, for five in all.
        dragOverMap(new float[][]{{300, 150}, {400, 150}});
        click(R.id.btn_edit_gps);
        assertEquals(5, map().wayPointList.size());

        click(R.id.btn_delet_gps);
        // In delete mode, tapping the point at +100 px removes it, leaving four. The second tap on
        // btn_delet_gps leaves delete mode.
        tapMap(100, 0);
        assertEquals(4, map().wayPointList.size());
        click(R.id.btn_delet_gps);

        // the second point: 30 s there, at 500 m cut to 100 m
        tapMap(200, 0);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.waypoint_layout).getVisibility());
        click(R.id.waypoint_time);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText("30");
        answer(R.id.input_sure);
        click(R.id.waypoint_heigt);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText("500");
        answer(R.id.input_sure);
        // The height entered as 500 is shown capped at 100 m.
        assertEquals(gps.getString(R.string.gps_standing_height) + "100m", text(R.id.waypoint_heigt));

        click(R.id.btn_uploadmission_gps);
        await(() -> drone.waypointCount == 4);
        // Each uploaded waypoint is read as [lat × 1e7, lon, height, time], so index 1 is the
        // edited point.
        int[] second = drone.waypoints[1];
        assertEquals(100, second[2]);
        assertEquals(30, second[3]);
        assertEquals(PHONE_LAT, second[0] / 1e7, 1e-4);
        await(() -> ShadowToast.showedToast(gps.getString(R.string.gps_waypoint_s)));

        // Sending the uploaded mission switches the mode text to waypoint flight.
        click(R.id.btn_sendmission_gps);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.gps_waypoint)));

        click(R.id.btn_deleteall_gps);
        assertEquals(0, map().wayPointList.size());
    }

    @Test
    public void followMeSendsThePhonesPosition() throws Exception {
        await(() -> map().mCurrentLat != 0); // the phone's fix came
        // The follow button opens its menu, and the menu's follow item starts follow mode.
        click(R.id.con_follow_gps);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.con_follow_gps_menu).getVisibility());
        click(R.id.gps_follow);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.gps_follow)));
        // The target sent to the drone matches the phone's fix to within 1e-4°.
        assertEquals(PHONE_LAT, drone.targetLat, 1e-4);
        assertEquals(PHONE_LON, drone.targetLon, 1e-4);
    }

    @Test
    public void surroundSendsThePointChosenOnTheMap() throws Exception {
        click(R.id.gps_views);
        await(() -> map().mCurrentLat != 0); // the phone's fix came
        click(R.id.btn_location_gps);
        click(R.id.con_self);
        // The map is centred on the phone and this tap is 200 px above its centre, so the target
        // latitude must exceed PHONE_LAT.
        tapMap(0, -200);
        tapMap(0, -200); // the surround point: 3 m/s around it
        click(R.id.waypoint_speed);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText("3");
        answer(R.id.input_sure);
        click(R.id.con_self_send);
        await(() -> text(R.id.text_gps_mode).equals(gps.getString(R.string.gps_surround)));
        assertTrue(drone.targetLat > PHONE_LAT);
        // The speed entered in the dialog, 3, arrives at index 2 of the surround command.
        assertEquals(3, drone.surround[2]);
        await(() -> ShadowToast.showedToast(gps.getString(R.string.gps_surround_s)));
    }

    @Test
    public void sharedButtonsKeepTheGpsScreensRules() throws Exception {
        // palm follow also puts the drone in GPS hold
        DroneRule.handDetection(gps.findViewById(R.id.palm_follow),
                () -> drone.holdMode == 4 && image(R.id.palm_follow) == R.drawable.btn_palm_follow_pre,
                () -> gps.onClick(gps.findViewById(R.id.palm_follow)));
        assertEquals(R.drawable.btn_palm_follow, image(R.id.palm_follow));

        // the camera switches first ask for a rear camera, which this drone lacks
        click(R.id.con_vga_gps);
        assertEquals(gps.getString(R.string.no_rearCamera), latestToast());
        // Resetting the toasts ensures the second check sees the PIP button's own toast.
        ShadowToast.reset();
        click(R.id.con_pip_gps);
        assertEquals(gps.getString(R.string.no_rearCamera), latestToast());

        // on the big map face follow does not start (no master-mode dialog)
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.gps_views);
        click(R.id.face_follow);
        assertEquals(before, ShadowDialog.getLatestDialog());
        click(R.id.gps_views);
        click(R.id.face_follow);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineMapOpensAndBackStopsSending() throws Exception {
        click(R.id.dl_offline);
        assertEquals(OfflineActivity.class.getName(), shadowOf(gps).getNextStartedActivity().getComponent().getClassName());

        // Back finishes the screen, and the test then destroys it itself.
        click(R.id.back_gps);
        assertTrue(gps.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, lastFunction is set to -1. If it is still -1 after another 300 ms, no
        // frame went out in that time.
        Thread.sleep(100);
        drone.lastFunction = -1;
        Thread.sleep(300);
        assertEquals(-1, drone.lastFunction);
    }
}
