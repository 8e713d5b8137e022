package standin;

import java.io.IOException;

/**
 * Stand-in of the whole drone (a device, not rebuilt): its flight controller (UDP 3456) and its
 * camera module (control TCP/UDP 3333, stream TCP 2229, covers TCP 2226, SD card HTTP 8080) on one
 * loopback address of this machine, property rxdrone.drone.ip (default 127.0.0.2); the SD card is
 * the folder of property rxdrone.drone.sd (default a new temporary folder). The app reaches it when
 * its device address (the Wi-Fi gateway, AppUtils.getConnectedWifiMacAddress) is that address.
 */
public final class Drone {
    private static FlightController flightController;
    private static CameraModule camera;

    private Drone() {
    }

    /** Starts both parts; does nothing while they run. */
    public static synchronized void start() throws IOException {
        if (camera != null) {
            return;
        }
        String ip = System.getProperty("rxdrone.drone.ip", "127.0.0.2");
        FlightController fc = new FlightController(ip);
        CameraModule cam = new CameraModule(ip, SdCard.defaultFolder());
        fc.start();
        try {
            cam.start();
        } catch (IOException | RuntimeException e) {
            fc.stop();
            cam.stop();
            throw e;
        }
        flightController = fc;
        camera = cam;
    }

    public static synchronized void stop() {
        if (camera != null) {
            camera.stop();
            flightController.stop();
            camera = null;
            flightController = null;
        }
    }

    /** The running flight controller, or null. */
    public static synchronized FlightController flightController() {
        return flightController;
    }

    /** The running camera module, or null. */
    public static synchronized CameraModule camera() {
        return camera;
    }
}
