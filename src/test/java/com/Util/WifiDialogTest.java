/*
 * Drives WifiDialog in a bare Robolectric activity with location turned off. A refresh toasts the
 * request_gps text and lists two of the three scan results. Picking a row enables a network: for a
 * saved one it uses the saved id, and for an unsaved one it first adds an open configuration.
 */
package com.Util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysania.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiDialogTest {

    @Test
    public void refreshListsTheCameraNetworksAndAPickConnectsToOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Cam_02\"";
        // addNetwork returns the id that picking Cam_02 must enable later; the SSID is stored in
        // quotes, as WifiConfiguration expects.
        int savedId = wifi.addNetwork(saved);
        // Of the three results only Cam_01 and Cam_02 show up later, Cam_01 at row 0 and Cam_02 at
        // row 1, so HomeNet is left out even though its signal is strongest.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cam_01", -80), scan("HomeNet", -40), scan("Cam_02", -50)));
        // location off: no scan thread, the user is asked to switch it on
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        WifiDialog dialog = new WifiDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_refesh).performClick();

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.request_gps)));
        ListView list = (ListView) dialog.findViewById(R.id.new_devices);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View second = adapter.getView(1, null, list);
        assertEquals("Cam_02", ((TextView) second.findViewById(R.id.tv_ssid)).getText().toString());
        // The label shows 4 for Cam_02's level of -50, so it is a value derived from the level,
        // not the raw number.
        assertEquals("rssi:4", ((TextView) second.findViewById(R.id.tv_mac)).getText().toString());

        list.performItemClick(second, 1, 1);
        assertEquals("connecting...", ShadowToast.getTextOfLatestToast());
        // The shadow records the last enableNetwork call as the network id paired with its
        // disableOthers flag.
        assertEquals(Pair.create(savedId, true), shadowOf(wifi).getLastEnabledNetwork());

        // a network the phone has not saved is added, open, and joined
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        // Index 1, because the Cam_02 configuration added at the start is at index 0.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(1);
        assertEquals("\"Cam_01\"", added.SSID);
        // KeyMgmt.NONE marks the added configuration as an open network with no key.
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(Pair.create(added.networkId, true), shadowOf(wifi).getLastEnabledNetwork());
    }

    /**
     * Only SSID and level are set, since they are the only fields this test checks against the
     * list.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }
}
