package com.Util;

/**
 * A Wi-Fi network found by a scan: its SSID and a signal level text such as "rssi:3".
 */
public class WifiDevice {
    private String ssid = "";
    private String level = "";

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
