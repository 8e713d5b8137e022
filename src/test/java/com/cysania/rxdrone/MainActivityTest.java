/*
 * Robolectric tests of the home screen, with DroneRule supplying the drone at the gateway plus
 * helpers that fake joining a Wi-Fi network and run the services the app started. start() first
 * tears down any earlier home screen, then joins the network, builds MainActivity and runs the
 * started services. await() steps the main looper and runs started services again until its
 * condition holds. The tests check what toasts, dialogs, started intents, preferences and the
 * drone's recorded data show for the buttons, the link state, the firmware update and the Wi-Fi
 * list.
 */
package com.cysania.rxdrone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cysania.dialog.GpsDialog;
import com.cysania.dialog.RxAlbumDialog;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.UDPClientManager;
import com.micro.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.Drone;
import standin.DroneRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, with the drone's stand-in at the Wi-Fi gateway 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public DroneRule drone = new DroneRule();

    private ActivityController<MainActivity> home;

    @Before
    public void newProcess() {
        // a new app process: no tap seen yet (Robolectric keeps statics and resets its clock)
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
    }

    @After
    public void leaveHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The phone on the Wi-Fi named ssid; the home screen starts, Android runs its services. */
    private MainActivity start(String ssid) throws Exception {
        // leaveHome() runs first, so a test that calls start() several times destroys the earlier
        // home screen before building a new one.
        leaveHome();
        DroneRule.joinWifi(ssid);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records started services, so this helper runs them. The link to the
        // drone depends on it.
        DroneRule.runStartedServices();
        return home.get();
    }

    /** Runs the main looper, time moving by step, until the condition holds. */
    private static void await(Duration step, BooleanSupplier condition) throws Exception {
        // Runs up to 300 rounds of 10 ms real sleep plus step of looper time. Started services run
        // on every round, so services started during the wait also run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            DroneRule.runStartedServices();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // With Duration.ZERO only messages that are already due run, and the clock stays still.
        await(Duration.ZERO, condition);
    }

    private static boolean toast(int text) {
        // Matches the exact text of the string resource against the toasts shown so far.
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String deviceVersion() {
        // Returns null until the device version has been stored, and the tests use that to wait
        // for the camera's report.
        return PreferencesHelper.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("device_version_msg", null);
    }

    @Test
    public void homeScreenIsInjectedAndHelpOpensThePdf() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // refresh() writes the button texts through the injected fields
        assertEquals(activity.getString(R.string.start_hf), ((TextView) activity.findViewById(R.id.startBtn)).getText().toString());
        assertEquals(activity.getString(R.string.help), ((TextView) activity.findViewById(R.id.main_help)).getText().toString());

        // Help, record and setting each start one activity, taken off the queue in turn. The album
        // button shows an RxAlbumDialog instead.
        activity.findViewById(R.id.main_help).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), started.getComponent().getClassName());

        activity.findViewById(R.id.main_record).performClick();
        assertEquals(FlightRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.mian_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.albumBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RxAlbumDialog);
    }

    @Test
    public void joinedDroneWifiShowsItsNameFamilyLinkAndCard() throws Exception {
        MainActivity main = start("WIFI_GPS_RX");
        // The network name shows in both name views, and a GPS-family name sets APP_GPS.
        assertEquals("WIFI_GPS_RX", text(main, R.id.m_ssid));
        assertEquals("WIFI_GPS_RX", text(main, R.id.wifi_tv));
        assertTrue(MainApplication.APP_GPS);

        // By the time the SD-card toast shows, the connect toast has also shown, so it can be
        // asserted without waiting.
        await(() -> toast(R.string.sdcard_online));
        assertTrue(toast(R.string.connectsucces)); // the camera module granted access
        assertTrue(MainApplication.getApplication().getConncetion());
        assertTrue(MainApplication.getApplication().isSdcardExist());

        // the Wi-Fi goes
        Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        lost.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        // A DISCONNECTED broadcast sets the name to "Disconnection", shows the disconnect toast
        // and clears the connection flag.
        assertEquals("Disconnection", text(main, R.id.m_ssid));
        assertTrue(toast(R.string.disconnect));
        assertFalse(MainApplication.getApplication().getConncetion());
    }

    @Test
    public void startOpensTheFlightScreenOfTheFamily() throws Exception {
        MainActivity main = start("WIFI_GPS_RX");
        await(() -> MainApplication.getApplication().getConncetion());
        // Idling for 2 s lets the tap guard run out before Start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.startBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The GPS family opens HDGPSManualCtrlActivity with online set to true.
        assertEquals(HDGPSManualCtrlActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("online", false));

        Drone.camera().firmwareVersion = "3.10.13.f"; // no update due
        main = start("wifi_camera");
        // Waits until the camera's version is stored; only then does Start open
        // HDManualCtrlActivity.
        await(() -> deviceVersion() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.startBtn).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HDManualCtrlActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("online", false));

        main = start("HomeNet"); // no drone: the screen opens offline
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.startBtn).performClick();
        // The default here is true, so the assertion passes only if online was set to false
        // explicitly.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("online", true));
    }

    @Test
    public void olderFamilyLinkCardAndAccessThenLinkLostAndError() throws Exception {
        MainActivity main = start("wifi_camera");
        await(() -> toast(R.string.sdcard_online));
        assertTrue(toast(R.string.connectsucces));
        // The older family stores the camera's reply verbatim as the device version.
        assertEquals("firmware_version:1.0.0", deviceVersion());

        Drone.stop();
        // Once the drone stops, each wait round advances 500 ms of looper time until the
        // disconnect toast shows. Rejoining with no drone answering ends in connecterror.
        await(Duration.ofMillis(500), () -> toast(R.string.disconnect));
        DroneRule.joinWifi("wifi_camera"); // the phone joins again: the app tries to link
        await(() -> toast(R.string.connecterror));
    }

    @Test
    public void firmwareUpdateUploadsTheBundledImageToTheDrone() throws Exception {
        MainActivity main = start("wifi_camera"); // the camera reports 1.0.0, older than 3.10.13.f
        await(() -> deviceVersion() != null);
        // 1200 ms of looper time after the version arrives lets the update prompt show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        GpsDialog prompt = (GpsDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.update_tip_m), ((TextView) prompt.findViewById(R.id.title_d)).getText().toString());
        prompt.findViewById(R.id.sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(Duration.ofSeconds(1), () -> toast(R.string.update_succ));
        assertFalse(progress.isShowing());
        byte[] firmware;
        // The bundled asset is read whole and must match, byte for byte, the file that landed in
        // the camera's SD-card folder.
        try (InputStream in = main.getAssets().open("JL_AC54.bfu")) {
            firmware = new byte[in.available()];
            assertEquals(firmware.length, in.read(firmware));
        }
        File landed = new File(Drone.camera().sdCard().folder(), "JL_AC54.bfu");
        assertArrayEquals(firmware, Files.readAllBytes(landed.toPath()));

        // Start with the old firmware prompts again; the drone's FTP server is gone this time
        DroneRule.stopFtp();
        main.findViewById(R.id.startBtn).performClick();
        // The firmware version on record is still old, so Start shows "Update" and prompts again.
        // Without the FTP server the upload ends in update_fail.
        assertEquals("Update", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        await(Duration.ofSeconds(1), () -> toast(R.string.update_fail));
    }

    @Test
    public void wifiDropdownListsTheDroneNetworksAndJoinsThePickedOne() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Three scan results, two of them drone names. The list keeps only the drones, with
        // wifi_camera at position 1.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("WIFI_GPS_RX", "02:00:00:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "", -40, 2437),
                ShadowScanResult.newInstance("wifi_camera", "02:00:00:00:00:03", "", -70, 2462)));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();

        main.findViewById(R.id.drop_down_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = main.findViewById(R.id.wifi_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount()); // drones only
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("wifi_camera", ((TextView) second.itemView.findViewById(R.id.wifi_item_ssid)).getText().toString());

        second.itemView.performClick();
        // Tapping the item enables a network. The loop finds the configuration with that
        // networkId, keeping the last match. Its SSID is stored in quotes, as WifiConfiguration
        // expects.
        int joined = shadowOf(wifi).getLastEnabledNetwork().first;
        WifiConfiguration config = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            config = c.networkId == joined ? c : config;
        }
        assertEquals("\"wifi_camera\"", config.SSID);
    }

    @Test
    public void quickCalibrationSendsItsFrameToTheDrone() throws Exception {
        MainActivity main = start("WIFI_GPS_RX");
        // Waits for the UDP client to connect before tapping calibration, so the frame has
        // somewhere to go.
        await(() -> UDPClientManager.getClient().isConnected());
        main.findViewById(R.id.celibrationBtn).performClick();
        // Protocol1 frame with flag1 bit 7 (calibration) set
        await(() -> "6680808080800000008099".equals(Drone.camera().droneData));
    }

    @Test
    public void flightOrMasterModeChoiceIsSaved() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.master_mode_layout).performClick();
        // The default is true, so the check fails unless the tap stored flight = false.
        assertFalse(home.get().getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("flight", true));
    }
}
