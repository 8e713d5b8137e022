package com.cysania.widget;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Reads the Wi-Fi connection of the phone. */
public class WLANCfg {
    private final WifiManager mWifiManager;

    public WLANCfg(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * SSID of the connected network as WifiManager reports it (usually in double quotes,
     * "&lt;unknown ssid&gt;" when not connected); "" when there is no Wi-Fi information.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid;
    }
}
