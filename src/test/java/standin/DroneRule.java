package standin;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the drone beside the app under Robolectric. start() runs the drone's stand-in
 * ({@link Drone}) and, on its address, its FTP server (Apache FtpServer, port 21, the account
 * FTPX / FTP_PASSWORD the app logs in with; files land in the SD card's folder). joinWifi(ssid)
 * puts the phone on the drone's Wi-Fi as Android reports it: that SSID, the drone's address as
 * the gateway, and the sticky broadcasts "Wi-Fi on" and "connected". runStartedServices()
 * runs the services the app started or stopped, as Android would (one instance per class).
 * handDetection(...) runs a flight screen's hand detection for a while. As a JUnit rule: start()
 * before each test, stop() after it.
 */
public class DroneRule extends ExternalResource {
    private static FtpServer ftp;
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public static synchronized void start() throws Exception {
        Drone.start();
        if (ftp == null) {
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(address());
            listener.setPort(21);
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            user.setName("FTPX");
            user.setPassword("FTP_PASSWORD");
            user.setHomeDirectory(Drone.camera().sdCard().folder().getPath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            ftp = factory.createServer();
            ftp.start();
        }
    }

    /** Stops the FTP server only (the drone refuses uploads). */
    public static synchronized void stopFtp() {
        if (ftp != null) {
            ftp.stop();
            ftp = null;
        }
    }

    /** Stops the FTP server, the drone and the services runStartedServices() runs. */
    public static synchronized void stop() {
        stopFtp();
        Drone.stop();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    public static String address() {
        return System.getProperty("rxdrone.drone.ip", "127.0.0.2");
    }

    public static void joinWifi(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        byte[] ip = InetAddress.getByName(address()).getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        Intent on = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        on.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        app.sendStickyBroadcast(on);
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(joined);
    }

    /**
     * Taps start, lets time pass until the condition holds, then runs stop: the screen's own
     * handler, as ButterKnife takes no second tap before the UI thread has run again. The hand
     * detector (stand-in: finds nothing, answers at once) logs and posts to the UI thread each
     * round, faster than that thread runs them: while it goes, Robolectric keeps no log and only
     * the clock moves (the send threads run); the UI thread runs what it posted once it stopped.
     */
    public static void handDetection(View start, BooleanSupplier condition, Runnable stop) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Thread.sleep(100);
        ShadowLog.setCaptureLogsEnabled(false);
        start.performClick();
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        boolean held = condition.getAsBoolean();
        stop.run();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.setCaptureLogsEnabled(true);
        assertTrue("timed out", held);
    }

    public static synchronized void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                services.put(name, service);
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }
}
