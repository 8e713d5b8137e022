/*
 * Robolectric tests that drive the HD flight screen from end to end. Each test makes the phone
 * appear joined to the drone's Wi-Fi, lets the home screen start CommunicationService and link up,
 * then taps Start and builds the flight screen from the intent it started. The tests then act on
 * views and read back what the Drone's camera module and flight controller recorded, mostly the
 * last stick frame in camera.droneData, whose bytes frame() picks out. The screen posts delayed
 * work and has a send thread, so await() and tap() both advance the main looper's clock and sleep
 * in real time. The fields hold the current test's controllers so that closeScreens() can tear
 * them down in order.
 */
package com.cysania.rxdrone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysania.service.hdservice.CommunicationService;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;
import com.fh.hdutil.AppUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CameraModule;
import standin.Drone;
import standin.DroneRule;
import standin.FlightController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HD flight screen, opened from the home screen's Start with the drone stand-in on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class HDManualCtrlActivityTest {
    /**
     * The hex frame the drone should receive once the screen is open and no control has been
     * touched. The first test awaits it before it checks the stream.
     */
    private static final String NEUTRAL = "6680808080000400000499";

    /**
     * Taken from Drone.camera() before each test. Its droneData, streaming, flipped and fixStream
     * fields are what the assertions read.
     */
    private CameraModule camera;
    private ActivityController<MainActivity> home;
    /**
     * Stays null until openHdScreen() builds it. A test that destroys the screen itself sets this
     * back to null, so closeScreens() does not run the lifecycle a second time.
     */
    private ActivityController<HDManualCtrlActivity> screen;
    /**
     * Built only in openHdScreen(), together with home, so closeScreens() destroys it under the
     * same home != null check.
     */
    private ServiceController<CommunicationService> service;
    private HDManualCtrlActivity hd;

    @Before
    public void startDrone() throws Exception {
        // Runs before every test, while stopDrone() runs only once after the class.
        Drone.start();
        camera = Drone.camera();
        // Emptied so that an await on a frame cannot match a frame left over from an earlier test.
        camera.droneData = "";
        resetTapGuard();
    }

    @After
    public void closeScreens() throws Exception {
        // The flight screen is closed first, and only then the home screen and the service that
        // carries the link.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
            service.destroy();
        }
        resetTapGuard();
    }

    /** The clock starts anew in every test, the double-tap guard's last tap does not. */
    private static void resetTapGuard() throws Exception {
        // lastClickTime is a static field, so it survives from test to test while the clock
        // restarts. Setting it to 0 through reflection makes the first tap of a test count as far
        // away from any earlier tap.
        Field last = AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @AfterClass
    public static void stopDrone() {
        // Runs once, after every test in the class has finished.
        Drone.stop();
    }

    /** Lets time pass in 10 ms steps (the screen posts delayed work) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time, which is about 10
        // s of each before the final assertTrue fails with "timed out". The sleep lets the
        // screen's other threads run, and idleFor runs main-looper messages whose delay has come
        // due.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps a view after the screen's double-tap guards (up to 1.5 s) and its 1 s flags have run out. */
    private void tap(int id) throws InterruptedException {
        // 1600 ms of looper time covers the 1.5 s guard with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Thread.sleep(100); // the send thread's looper catches up with the clock
        hd.findViewById(id).performClick();
        // Runs whatever the click posted with no delay, so a caller can assert on the views
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both the current uptime, with no modifier keys. x and y
        // are in the view's own pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** One step on the "+" end of trim 1 (channel 4: 0x80 -> 0x81). */
    private void trimUp() {
        View trim = hd.findViewById(R.id.trim_1);
        // getWidth() - 1 is the rightmost pixel, which is the "+" end, and getHeight() / 2 is the
        // vertical middle. Up follows down at once, which makes a single press.
        touch(trim, MotionEvent.ACTION_DOWN, trim.getWidth() - 1, trim.getHeight() / 2f);
        touch(trim, MotionEvent.ACTION_UP, trim.getWidth() - 1, trim.getHeight() / 2f);
    }

    /** Byte i of the stick frame the drone got last: 66 ch1 ch2 ch3 ch4 flag1 flag2 data X 99. */
    private int frame(int i) {
        String hex = camera.droneData;
        // Byte i sits at hex characters 2i and 2i+1. For example, i = 4 reads characters 8 and 9.
        // A string that is too short, such as the one just after droneData is emptied, gives -1
        // instead of throwing.
        return hex.length() < 2 * i + 2 ? -1 : Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }

    private String text(int id) {
        return ((TextView) hd.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return hd.findViewById(id).getVisibility();
    }

    private int image(int id) {
        // getCreatedFromResId returns the resource id the drawable was built from, so it can be
        // compared with R.drawable or R.mipmap ids.
        return shadowOf(((ImageView) hd.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The next intent the activity started for the given screen (permission requests are skipped). */
    private static Intent started(Activity activity, Class<?> target) {
        Intent intent;
        do {
            // Intents are taken off the queue in order. Those with no component, or for another
            // class, are dropped and cannot be seen by a later call. A queue that runs dry fails
            // the assertion, with the target's name as the message.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !target.getName().equals(intent.getComponent().getClassName())));
        assertTrue(target.getName(), intent != null);
        return intent;
    }

    private static int count(String dir, String suffix) {
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(suffix));
        // listFiles returns null when the directory is missing or cannot be listed, and that
        // counts as 0.
        return files == null ? 0 : files.length;
    }

    /** Joins the drone's HD Wi-Fi, lets the home screen connect to it, taps Start and waits for the video. */
    private void openHdScreen() throws Exception {
        // WIFI_HD_01 is the default network name. The M8 test passes WIFI_M8_01 instead.
        openHdScreen("WIFI_HD_01");
    }

    private void openHdScreen(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] drone = Drone.flightController().address().getAddress(); // 127.0.0.2 unless set otherwise
        dhcp.gateway = (drone[0] & 0xff) | (drone[1] & 0xff) << 8 | (drone[2] & 0xff) << 16 | (drone[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);

        // The home screen is set up before the broadcast. The CONNECTED broadcast is then sent and
        // the main looper is idled, so that whatever the broadcast starts gets queued.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(joined);
        shadowOf(Looper.getMainLooper()).idle();
        Intent connect;
        do {
            // Robolectric only records the services that were started. The loop skips everything
            // but the CommunicationService intent so the service can be built from that intent.
            connect = shadowOf((Application) app).getNextStartedService();
        } while (connect.getComponent() == null
                || !CommunicationService.class.getName().equals(connect.getComponent().getClassName()));
        // Calls create() and then startCommand with flags 0 and start id 1, in the same order
        // Android uses for a first start.
        service = Robolectric.buildService(CommunicationService.class, connect).create().startCommand(0, 1);
        // Both application flags must be true before Start is tapped.
        await(() -> MainApplication.getApplication().getConncetion() && MainApplication.getApplication().getJPEG());

        // Lets the 1.5 s double-tap guard run out so the Start click is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        home.get().findViewById(R.id.startBtn).performClick();
        Intent intent = started(home.get(), HDManualCtrlActivity.class);
        // The screen is built from the very intent that Start produced, so its extras reach the
        // activity.
        screen = Robolectric.buildActivity(HDManualCtrlActivity.class, intent).setup();
        hd = screen.get();
        // the picture from tcp://127.0.0.1:6789 replaces the spinner
        await(() -> visibility(R.id.ctrl_progressbar) == View.GONE);
    }

    @Test
    public void startOpensTheScreenWhichSendsTheSticksAndPlaysTheVideoUntilBack() throws Exception {
        openHdScreen();
        // Receiving the neutral frame shows the send loop is running, and streaming shows the
        // video was requested.
        await(() -> camera.droneData.equals(NEUTRAL));
        assertTrue(camera.streaming);
        // a pause without a stop (a dialog on top) keeps the screen's broadcasts coming in
        screen.pause().resume();
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.getIntentFilter().hasAction("net_lost")));

        // Back only marks the activity as finishing. The test then runs the rest of the lifecycle
        // itself and clears screen so closeScreens() skips it.
        tap(R.id.con_backc);
        assertTrue(hd.isFinishing());
        screen.pause().stop().destroy();
        screen = null;
        Thread.sleep(100);
        camera.droneData = "";
        // droneData is emptied 100 ms after the destroy and checked 500 ms later, with the looper
        // advanced as well. If it is still empty, no frame was sent after the screen was gone.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", camera.droneData);
        assertFalse(camera.streaming);
    }

    @Test
    public void sticksTrimsTiltAndADrawnRouteMoveTheChannels() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the sensor manager before the screen opens.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        openHdScreen();

        // rockercon shows and hides the sticks
        tap(R.id.con_rockercon);
        assertEquals(View.VISIBLE, visibility(R.id.rl_manualview));
        View sticks = hd.findViewById(R.id.manualView);
        // 95% across at the top edge pushes the right stick up and to the right, so channels 1 and
        // 2 rise above 0x80. Lifting the finger centres both.
        touch(sticks, MotionEvent.ACTION_DOWN, sticks.getWidth() * 0.95f, 0);
        await(() -> frame(1) > 0x80 && frame(2) > 0x80);
        touch(sticks, MotionEvent.ACTION_UP, sticks.getWidth() * 0.95f, 0);
        await(() -> frame(1) == 0x80 && frame(2) == 0x80);

        // trim 1 moves channel 4 one step, also in the left stick's travel and after it is let go
        float leftX = sticks.getWidth() * 0.05f;
        // 5% across at mid-height pushes the left stick fully sideways, so channel 4 drops below
        // 0x80. That value is kept as sideways.
        float leftY = sticks.getHeight() / 2f;
        touch(sticks, MotionEvent.ACTION_DOWN, leftX, leftY);
        await(() -> frame(4) < 0x80);
        int sideways = frame(4);
        touch(sticks, MotionEvent.ACTION_UP, leftX, leftY);
        await(() -> frame(4) == 0x80);
        trimUp();
        await(() -> frame(4) == 0x81);
        touch(sticks, MotionEvent.ACTION_DOWN, leftX, leftY);
        // With one trim step applied, the same push reads one more than before, sideways + 1, and
        // releasing leaves 0x81.
        await(() -> frame(4) == sideways + 1);
        touch(sticks, MotionEvent.ACTION_UP, leftX, leftY);
        await(() -> frame(4) == 0x81);

        // tilt: the first reading is level, tilting right moves channel 1
        tap(R.id.con_zhongli);
        // The first reading, with gravity all on z, sets level. The second one (x = -4.9, z = 8.5)
        // tips the phone by about 30 degrees, and the screen turns that into channel 1 at 0xCB.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-4.9f, 0, 8.5f}).build());
        await(() -> frame(1) == 0xCB);
        // A second tap turns tilt off, and channel 1 returns to 0x80.
        tap(R.id.con_zhongli);
        await(() -> frame(1) == 0x80);

        // a line drawn on the right stick's half is flown through channels 1/2, then let go
        tap(R.id.con_draw_gps);
        // The line starts 75% across and 80% down, on the right half. It is drawn as ten 20 px
        // moves straight up, 200 px in all. Flying it raises channel 2 while channel 1 stays at
        // 0x80, and then channel 2 drops back.
        float x = sticks.getWidth() * 0.75f;
        float y = sticks.getHeight() * 0.8f;
        touch(sticks, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(sticks, MotionEvent.ACTION_MOVE, x, y - i * 20);
        }
        touch(sticks, MotionEvent.ACTION_UP, x, y - 200);
        await(() -> frame(2) > 0x80 && frame(1) == 0x80);
        await(() -> frame(2) == 0x80);
        // a new line begun while the last is flown lets the stick go at once
        touch(sticks, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(sticks, MotionEvent.ACTION_MOVE, x, y - i * 20);
        }
        touch(sticks, MotionEvent.ACTION_UP, x, y - 200);
        await(() -> frame(2) > 0x80);
        // A DOWN alone is enough to end the flight of the earlier line.
        touch(sticks, MotionEvent.ACTION_DOWN, x, y);
        await(() -> frame(2) == 0x80);
        touch(sticks, MotionEvent.ACTION_UP, x, y);

        // Drawing and the sticks are switched off in turn. The stick panel ends up INVISIBLE, not
        // GONE.
        tap(R.id.con_draw_gps);
        tap(R.id.con_rockercon);
        assertEquals(View.INVISIBLE, visibility(R.id.rl_manualview));
    }

    @Test
    public void m8BoardsGetTheQuanzhiFrameRawOnTheFlightControllerPort() throws Exception {
        FlightController controller = Drone.flightController();
        // Emptied so that only frames sent after the screen opens are matched.
        controller.stickFrame = "";
        openHdScreen("WIFI_M8_01");
        // With the M8 network name the frame reaches the flight controller's stickFrame, not
        // droneData. Only its start up to channel 4 is checked, and trimUp moves channel 4 from 80
        // to 81.
        await(() -> controller.stickFrame.startsWith("660C80808080"));
        trimUp();
        await(() -> controller.stickFrame.startsWith("660C80808081"));
    }

    @Test
    public void hiddenSticksAppearUnderTheFinger() throws Exception {
        // operateMode 3 is saved in the "data" preferences before the screen opens. With that
        // setting, the rockercon tap shows the hidden-stick layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().putInt("operateMode", 3).commit();
        openHdScreen();
        tap(R.id.con_rockercon);
        assertEquals(View.VISIBLE, visibility(R.id.rocker_hide));

        View left = hd.findViewById(R.id.left_layout_hide);
        // Touching down at (100, 150) shows the left stick there. Moving up 100 px raises channel
        // 3 while channel 4 stays unchanged. Lifting centres channel 3 and hides the stick again.
        touch(left, MotionEvent.ACTION_DOWN, 100, 150);
        assertEquals(View.VISIBLE, visibility(R.id.leftRudder_hide));
        touch(left, MotionEvent.ACTION_MOVE, 100, 50);
        await(() -> frame(3) > 0x80 && frame(4) == 0x80);
        touch(left, MotionEvent.ACTION_UP, 100, 50);
        await(() -> frame(3) == 0x80);
        assertEquals(View.INVISIBLE, visibility(R.id.leftRudder_hide));
    }

    @Test
    public void flightButtonsSetTheirBitsInTheFrame() throws Exception {
        openHdScreen();
        // Each button's flag is read in byte 5 or byte 6. Take-off and land swap the text of the
        // shared text_fly label. Return shows 0x05 in byte 6 and then falls back to 0x04.
        tap(R.id.con_takeoff);
        await(() -> frame(5) == 0x01);
        assertEquals(hd.getString(R.string.con_land), text(R.id.text_fly));
        tap(R.id.con_land);
        await(() -> frame(5) == 0x02);
        assertEquals(hd.getString(R.string.take_off), text(R.id.text_fly));
        tap(R.id.con_stop);
        await(() -> frame(5) == 0x04);
        tap(R.id.con_roll);
        await(() -> frame(5) == 0x08);
        tap(R.id.con_calibration);
        await(() -> frame(5) == 0x80);
        tap(R.id.con_return);
        await(() -> frame(6) == 0x05);
        await(() -> frame(6) == 0x04);

        tap(R.id.con_nohead);
        await(() -> frame(5) == 0x20);
        // speed: taps give 60 (already shown), 100, 30; kept when the take-off flag is cleared
        tap(R.id.con_speed);
        assertEquals(R.drawable.btn_speed_60, image(R.id.con_speed));
        tap(R.id.con_speed);
        await(() -> frame(6) == 0x0C);
        tap(R.id.con_speed);
        await(() -> frame(6) == 0x08);
        // Take-off combined with headless mode gives 0x21 in byte 5, which falls back to 0x20.
        // Byte 6 keeps the 0x08 set by the 30 speed.
        tap(R.id.con_takeoff);
        await(() -> frame(5) == 0x21);
        await(() -> frame(5) == 0x20);
        assertEquals(0x08, frame(6));
        assertEquals(R.drawable.btn_speed_30, image(R.id.con_speed));
    }

    @Test
    public void pictureControlsTurnSwitchAndFilterTheVideo() throws Exception {
        openHdScreen();
        // con_rev sets the camera's flipped flag.
        tap(R.id.con_rev);
        await(() -> camera.flipped);

        // The menu shows the VR button, and VR switches videoview between VISIBLE and GONE. A
        // second menu tap hides the VR button again as GONE.
        tap(R.id.con_menu);
        assertEquals(View.VISIBLE, visibility(R.id.con_vr));
        tap(R.id.con_vr);
        assertEquals(View.VISIBLE, visibility(R.id.videoview));
        tap(R.id.con_vr);
        assertEquals(View.GONE, visibility(R.id.videoview));
        tap(R.id.con_menu);
        assertEquals(View.GONE, visibility(R.id.con_vr));
        tap(R.id.ptz);
        assertEquals(View.VISIBLE, visibility(R.id.ptz_picture));
        tap(R.id.con_rotate);
        assertEquals(R.drawable.btn_rotate_press,
                shadowOf(hd.findViewById(R.id.con_rotate).getBackground()).getCreatedFromResId());

        // the rear camera: the device has none, so no stream; the second switch brings the front back
        tap(R.id.con_vga);
        await(() -> !camera.streaming && MainApplication.getApplication().getDeviceSettingInfo().getCameraType() == 2);
        tap(R.id.hd_con_vga2);
        await(() -> camera.streaming && !camera.fixStream);

        tap(R.id.choose_hd);
        assertEquals(R.mipmap.hd_1080p_press, image(R.id.choose_hd));

        // picture in picture: the fixed stream, whose camera change_fix switches
        tap(R.id.con_fix);
        await(() -> camera.fixStream && camera.streaming);
        assertEquals(View.VISIBLE, visibility(R.id.change_fix));
        // Each change_fix tap switches the camera type in the device settings, first to 2 and then
        // back to 1.
        tap(R.id.change_fix);
        await(() -> MainApplication.getApplication().getDeviceSettingInfo().getCameraType() == 2);
        tap(R.id.change_fix);
        await(() -> MainApplication.getApplication().getDeviceSettingInfo().getCameraType() == 1);
        tap(R.id.con_fix);
        await(() -> !camera.fixStream && camera.streaming);

        tap(R.id.con_filter);
        // Picks the third choice in the filter dialog. The filter button's background then shows
        // the pressed selection.
        ShadowDialog.getLatestDialog().findViewById(R.id.render_three).performClick();
        assertEquals(R.drawable.bg_filter_select_press,
                shadowOf(hd.findViewById(R.id.con_filter).getBackground()).getCreatedFromResId());
    }

    @Test
    public void photoAndRecordingWriteFilesAndMusicAndGalleryOpenTheirScreens() throws Exception {
        openHdScreen();
        // Photos go to the camera path, and recordings go to the setting path under external
        // storage. The counts are taken first so the later checks only look for new files.
        String dir = AppUtils.getCameraPath();
        String recordDir = android.os.Environment.getExternalStorageDirectory().getPath() + AppUtils.getSettingPath();
        int photos = count(dir, ".jpg");
        int videos = count(recordDir, ".mp4");

        tap(R.id.con_takephoto);
        await(() -> count(dir, ".jpg") > photos);
        // At least one photo name must also start with dl_.
        await(() -> new File(dir).list((d, name) -> name.startsWith("dl_") && name.endsWith(".jpg")).length > 0);
        tap(R.id.con_video);
        await(() -> visibility(R.id.rl_rec_time) == View.VISIBLE);
        tap(R.id.con_video);
        await(() -> count(recordDir, ".mp4") > videos);

        tap(R.id.con_music);
        assertEquals(View.VISIBLE, visibility(R.id.con_music_select));
        tap(R.id.con_music_select);
        // The music library's result is fed back by hand. It is a Song whose path is a 1000-byte
        // file in the recording folder, returned with RESULT_OK under the "data" extra.
        Intent library = started(hd, MusicLibraryActivity.class);
        Song song = new Song();
        song.songName = "Take Off";
        song.duration = 30000;
        song.path = new File(recordDir, "take_off.mp3").getPath();
        Files.write(Paths.get(song.path), new byte[1000]);
        shadowOf(hd).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("data", song));
        assertEquals("Take Off", text(R.id.tv_music_name));
        // a recording with the song: it ends, the wait indicator goes and the video with the song is written
        int recorded = count(recordDir, ".mp4");
        tap(R.id.con_video);
        await(() -> visibility(R.id.rl_rec_time) == View.VISIBLE);
        tap(R.id.con_video);
        await(() -> visibility(R.id.waitting) == View.GONE && count(recordDir, ".mp4") > recorded);
        assertEquals(hd.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast());
        // Deleting the song puts the select_music prompt back in the name label.
        tap(R.id.iv_music_del);
        assertEquals(hd.getString(R.string.select_music), text(R.id.tv_music_name));

        tap(R.id.con_file);
        started(hd, AlbumListActivity.class);
    }

    @Test
    public void followModesAndPanoramaGoThroughTheDetectorAndStitcher() throws Exception {
        openHdScreen();
        // master mode (face) from the follow menu, after its help dialog: detection and the follow flag
        tap(R.id.con_follow_gps);
        assertEquals(View.VISIBLE, visibility(R.id.con_follow_gps_menu));
        tap(R.id.face_follow);
        // The help dialog's confirm button must be pressed before master mode takes effect, which
        // shows as 0x06 in byte 6.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        assertEquals(hd.getString(R.string.master_mode), text(R.id.text_mode));
        await(() -> frame(6) == 0x06);
        // the detector (stand-in) finds nothing, so each pass puts the sticks back to centre, where
        // the trim stays; its rounds go on until 300 turns of the UI thread have drawn them without a throw
        trimUp();
        View overlay = hd.findViewById(R.id.rect_view);
        int[] drawn = {0};
        await(() -> {
            if (shadowOf(overlay).wasInvalidated()) {
                // The flag is cleared after each count, so one draw is counted only once.
                shadowOf(overlay).clearWasInvalidated();
                drawn[0]++;
            }
            return drawn[0] >= 300 && frame(4) == 0x81;
        });
        tap(R.id.con_face);
        assertEquals(R.drawable.bg_body_pre, image(R.id.body_follow));
        // Tapping mode_layout returns to flight mode, which shows as 0x04 in byte 6.
        tap(R.id.mode_layout);
        assertEquals(hd.getString(R.string.flight_mode), text(R.id.text_mode));
        await(() -> frame(6) == 0x04);

        // DroneRule.handDetection is given the button, a condition and an action. For palm follow
        // the condition is 0x14 in byte 6 and the action taps return control. For the palm video
        // the overlay is GONE afterwards.
        DroneRule.handDetection(hd.findViewById(R.id.con_palm_follow), () -> frame(6) == 0x14,
                () -> hd.onClick(hd.findViewById(R.id.con_return_control)));
        await(() -> frame(6) == 0x04);
        DroneRule.handDetection(hd.findViewById(R.id.con_palm), () -> visibility(R.id.rect_view) == View.VISIBLE,
                () -> hd.openPalmVideo(null));
        assertEquals(View.GONE, visibility(R.id.rect_view));

        // panorama: the drone turns (channel 4) while eight frames go to the stitcher, which makes nothing
        tap(R.id.con_panorama);
        // The turn shows as channel 4 at 0xFF. The expected toast is the take_photo_failed text
        // followed by 1.
        await(() -> frame(4) == 0xFF);
        await(() -> ShadowToast.showedToast(hd.getString(R.string.take_photo_failed) + 1));
    }
}
