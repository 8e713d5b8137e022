package com.cysania.widget;

/** One network of the Wi-Fi list: SSID, signal level 0..4 and whether the phone is on it. */
public class wifiBean {
    private String wifiSSID;
    private boolean state;
    private int level;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
