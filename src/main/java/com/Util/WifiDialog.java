/*
 * Shows a dialog listing nearby Wi-Fi access points and connects to the one the user taps.
 * Pressing refresh restarts a background thread that asks WifiManager for a scan every second, but
 * only when the GPS provider is on. It then reads the latest scan results, keeps SSIDs containing
 * an underscore, and shows them through DeviceAdapter with a 0–4 signal level. A tap looks the
 * SSID up among the saved configurations captured at that refresh and enables it, or adds it as an
 * open network. The click handlers, the scan thread and getWifiSSID share the device and
 * configuration fields, so a tap relies on a refresh having filled them first.
 */
package com.Util;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fh.util.ToastUtils;
import com.cysania.rxdrone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiDialog extends Dialog {

    private Map<String, Integer> devRssiValues;
    private List<String> listDeviceName;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private Button btn_scan;
    private Button btn_cancel;
    private WifiManager wifiMgr;
    private WifiInfo currentWifiInfo;
    private List<ScanResult> listDevice;
    private DeviceAdapter deviceAdapter;
    private Context mContext;
    private String ssid = "";
    /**
     * Replaced on each refresh that has GPS on; interrupting it, on refresh or in onStop, ends its
     * scan loop.
     */
    private ScanWifiThread scanThread;

    //构造器
    public WifiDialog(Context context) {
        super(context);
        this.mContext = context;
        wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after setContentView, because findViewById only searches the content
        // view set here.
        View view = View.inflate(mContext, R.layout.wifidialog, null);
        setContentView(view);
        //初始化组件
        initView();
        // 初始化列表适配器
        deviceAdapter = new DeviceAdapter(mContext);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (scanThread != null) {
            scanThread = new ScanWifiThread();
            scanThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scanThread != null) {
            scanThread.interrupt();
        }
    }

    private void initView() {
        listDevice = new ArrayList<ScanResult>();
        listDeviceName = new ArrayList<String>();
        listView = (ListView) findViewById(R.id.new_devices);
        btn_scan = (Button) findViewById(R.id.btn_refesh);
        btn_scan.setOnClickListener(onClick);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(onClick);
        // 适配器用于显示周围的wifi设备
        adapter = new ArrayAdapter<String>(mContext, R.layout.wifiitem, listDeviceName);
        deviceAdapter = new DeviceAdapter(mContext, wifiDevices);
        // 将适配器加载到显示列表中
        listView.setAdapter(deviceAdapter);
    }
    //监听
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id falls through and does nothing.
            switch (v.getId()) {
                case R.id.btn_refesh://更新
                    getWifiSSID();
                    break;
                case R.id.btn_cancel://取消
                    dismiss();
                    break;
            }
        }
    };

    //列表监听
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("onClick", "onClick" + view.getId() + position + id);
            // The position indexes wifiDevices, which is the same list object the current adapter
            // displays, since getWifiSSID builds both together.
            if (wifiDevices != null && wifiDevices.size() > 0) {
                Log.i("ContentValues", "--wifi点击" + wifiDevices.get(position).getSsid());
                if (wifiMgr == null) {
                    wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                }
                Toast.makeText(mContext.getApplicationContext(), "connecting...", Toast.LENGTH_SHORT).show();
                // Uses the configuration list captured at the last refresh. A saved entry
                // "\"Drone_01\"" for a tapped Drone_01 is enabled by its id; without one, an open
                // configuration is added.
                if (!addNetWorkAndConnectOnAndroidM(wifiMgr, wifiConfigurationList, wifiDevices.get(position).getSsid(), "password")) {
                    ToastUtils.show(R.string.connecterror);
                }
            }
        }
    };

    /**
     * Turns Wi-Fi on, then walks the saved networks in order, disabling each one until the first
     * whose SSID contains the given text, and enables that one before reconnecting. Returns false
     * when Wi-Fi can't be enabled or nothing matches.
     */
    boolean enableNework(String ssid, Context cxt) {
        boolean state = false;
        WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        if (wm.setWifiEnabled(true)) {
            List<WifiConfiguration> wl = wm.getConfiguredNetworks();
            for (WifiConfiguration wifiConfig : wl) {
                // This is a substring test, so "cam" matches "\"cam_1\"" despite the quotes.
                // Networks after the match are left untouched.
                if (wifiConfig.SSID.contains(ssid)) {
                    state = wm.enableNetwork(wifiConfig.networkId, true);
                    break;
                }
                wm.disableNetwork(wifiConfig.networkId);
            }
            wm.reconnect();
            return state;
        }
        return state;
    }

    /**
     * Enables the network saved on the device under this SSID, or else adds it as an open network
     * (as MainActivity does) and enables that; an empty SSID or password returns false. The
     * password is checked for emptiness but never applied.
     */
    public boolean addNetWorkAndConnectOnAndroidM(WifiManager mWifiManager, List<WifiConfiguration> wifiConfigurationList, String _ssid, String _password) {
        if (TextUtils.isEmpty(_ssid) || TextUtils.isEmpty(_password)) {
            return false;
        }
        WifiConfiguration temp = isWifiConfigurationSaved(wifiConfigurationList, _ssid);
        if (temp != null) {
            //若在移动端保存过，则直接连接该网络
            return mWifiManager.enableNetwork(temp.networkId, true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // Text SSIDs are stored in double quotes, so Drone_01 becomes "\"Drone_01\"". This is the
        // same form the saved-network lookup compares against.
        config.SSID = "\"" + _ssid + "\"";
        // KeyMgmt.NONE makes this an open network with no key.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // addNetwork returns the new network id, or -1 when it fails. Passing true to
        // enableNetwork asks the system to connect to that network.
        return mWifiManager.enableNetwork(mWifiManager.addNetwork(config), true);
    }

    /**
     * 判断备选的wifi网络对应的WifiConfiguration是否已经保存过
     */
    private WifiConfiguration isWifiConfigurationSaved(List<WifiConfiguration> wifiConfigurationList, String SSID) {
        // A null list falls back to the networks currently configured in wifiMgr, which may be
        // null too.
        List<WifiConfiguration> list = wifiConfigurationList == null ? wifiMgr.getConfiguredNetworks() : wifiConfigurationList;
        if (list == null) {
            return null;
        }
        for (WifiConfiguration configuration : list) {
            // The comparison is exact against the quoted form, so entries stored without quotes
            // never match.
            if (!TextUtils.isEmpty(configuration.SSID) && configuration.SSID.equals("\"" + SSID + "\"")) {
                return configuration;
            }
        }
        return null;
    }

    List<WifiConfiguration> wifiConfigurationList;
    int yourChoice;
    ArrayList<WifiDevice> wifiDevices = new ArrayList<>();

    /**
     * 获取周围可用的wifi，并显示
     *
     */
    public void getWifiSSID() {

        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Without the GPS provider, a toast asks for it and no scan thread starts. The list below
        // is still rebuilt from whatever results the system already holds.
        if (!manager.isProviderEnabled(LocationManager. GPS_PROVIDER)){
            ToastUtils.show(R.string.request_gps);
        } else{
            // The old thread is interrupted before a new one starts, so at most one scan loop runs
            // from these refreshes.
            if (scanThread != null) {
                scanThread.interrupt();
            }
            scanThread = new ScanWifiThread();
            scanThread.start();
        }

        wifiConfigurationList = wifiMgr.getConfiguredNetworks();
        // getScanResults returns the last completed scan, not the one just requested. The first
        // refresh may therefore show old or no results, while later refreshes pick up the thread's
        // scans.
        List<ScanResult> ScanResult = wifiMgr.getScanResults();

        wifiDevices = new ArrayList<>();

        for (int i = 0; i < ScanResult.size(); ++i) {

            if (ScanResult.get(i).SSID.contains("")) {
                // Maps RSSI in dBm to 0–4. For example, -55 dBm or stronger gives 4 and -100 or
                // weaker gives 0, which is stored as "rssi:4" or "rssi:0".
                int streng = WifiManager.calculateSignalLevel(ScanResult.get(i).level, 5);
                WifiDevice wifiDevice = new WifiDevice();
                wifiDevice.setSsid(ScanResult.get(i).SSID);
                wifiDevice.setLevel("rssi:" + String.valueOf(streng));
                Log.i("ContentValues", "扫描的wifi" + ScanResult.get(i).SSID + "--连接的wifi" + ssid);
                String _ssid = ScanResult.get(i).SSID;
                if (_ssid.contains(ssid)) {
                }
                // Only SSIDs containing an underscore are listed, so "Drone_01" is kept and
                // "HomeNet" is dropped.
                if (_ssid.contains("_")) {
                    wifiDevices.add(wifiDevice);
                }
            }
        }
        // Each refresh builds a new adapter over the same list object just filled. The item
        // listener is only attached here, so taps do nothing before the first refresh.
        deviceAdapter = new DeviceAdapter(mContext, wifiDevices);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(onItemClick);
    }

    private void scanWifi(boolean enable) {
    }
    // wifi设备的适配器
    class DeviceAdapter extends BaseAdapter {

        /**
         * Holds the list it is given by reference rather than a copy, so changes made through
         * addDevice or clear are visible to the dialog's wifiDevices.
         */
        private ArrayList<WifiDevice> wifiDevices;
        private LayoutInflater inflater;

        public DeviceAdapter(Context context) {
            super();
            wifiDevices = new ArrayList<WifiDevice>();
        }

        public DeviceAdapter(Context context, ArrayList<WifiDevice> wifiDevices) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.wifiDevices = wifiDevices;
        }

        public void addDevice(WifiDevice device) {
            // Skips a device equal to one already held, using WifiDevice's equals.
            if (!wifiDevices.contains(device)) {
                wifiDevices.add(device);
            }
        }

        public void clear() {
            wifiDevices.clear();
        }

        @Override
        public int getCount() {
            return wifiDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewGroup vg;
            // Reuses a recycled row when the ListView offers one, and inflates a new row only
            // otherwise.
            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.wifiitem, null);
            }

            WifiDevice device = wifiDevices.get(position);
            final TextView tv_ssid = (TextView) vg.findViewById(R.id.tv_ssid);
            // The signal text goes into the view with id tv_mac.
            final TextView tv_rssi = (TextView) vg.findViewById(R.id.tv_mac);

            tv_ssid.setVisibility(View.VISIBLE);
            device.getLevel();

            // The texts are only set for a non-empty SSID. The level is shown as the stored
            // string, for example "rssi:3".
            if (!device.getSsid().isEmpty()) {
                tv_ssid.setText(device.getSsid());
                tv_rssi.setText(String.valueOf(device.getLevel()));
            }
            return vg;
        }

    }

    // 启动一个扫描wifi的线程，每秒触发一次扫描，直到被中断
    class ScanWifiThread extends Thread {

        @Override
        public void run() {

            // Each pass records the connection info and requests a scan once per second; the loop
            // ends only when the thread is interrupted while sleeping. Every refresh with GPS on
            // replaces the previous such thread.
            while (true) {
                currentWifiInfo = wifiMgr.getConnectionInfo();
                wifiMgr.startScan();
                try {
                    // Interruption is only noticed here. An interrupt that arrives during
                    // startScan sets the flag, so the next sleep throws at once and the loop
                    // breaks.
                    sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }

            }
        }
    }
}
