/*
 * Runs the app's home screen for a Wi‑Fi drone. It listens for Wi‑Fi, connectivity and device
 * broadcasts, recognises a device access point by its SSID, and opens the control, settings, help
 * and flight-record screens. wifi_scan is the central step: it stores the SSID in news, sets
 * connectedSSID and online, and calls setWifiName to fill application-wide flags. It then either
 * connects through ClientManager for HD-type SSIDs or starts the CommandHub socket through
 * CommunicationService, and schedules a firmware version check. Button handlers later read the
 * same news, online and type fields to choose the next activity, while the main-thread mHandler
 * carries the delayed check, the 100 ms rcRunnable loop and FTP upload results.
 */
package com.cysania.rxdrone;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.UDPClientManager;
import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.FTPLoginInfo;
import com.fh.util.FlyCommand;
import com.fh.util.FtpHandlerThread;
import com.fh.util.IActions;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.fh.util.SettingChange;
import com.fh.util.ToastUtils;
import com.cysania.dialog.GpsDialog;
import com.cysania.dialog.RxAlbumDialog;
import com.cysania.service.CommunicationService;
import com.cysania.widget.WLANCfg;
import com.cysania.widget.wifiBean;
import com.cysania.widget.wifiRecyclerAdatper;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.util.ICommon;
import com.micro.ViewUtils;
import com.micro.view.annotation.ViewInject;
import com.micro.view.annotation.event.OnClick;
import com.nortavel.openCVJni;
import com.task.UDPClientGPS;
import com.daldanex.fragment.LocationMusicFragment;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends Activity implements IActions, ICommon,FlyCommand, IConstant {
	private final static String TAG = "MainActivity";
	private final static String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Codes that mHandler handles for firmware upload results; UploadFirmwareRunnable sends the
	 * raw values 256 and 257, so they must stay equal to these.
	 */
	private static final int MSG_UPLOAD_FAILED = 257;
	private static final int MSG_UPLOAD_FINISH = 256;
	@ViewInject(R.id.view11)
	private View view11;
	@ViewInject(R.id.view12)
	private View view12;
	private Context context;

	private WifiManager wifiMgr;
	private WifiInfo currentWifiInfo;
	private AlertDialog dialog;
	@ViewInject(R.id.albumBtn)
	private ImageView albumBtn;
	@ViewInject(R.id.m_ssid)
	private TextView m_ssid;
	@ViewInject(R.id.celibrationBtn)
	private TextView celibrationBtn;
	@ViewInject(R.id.main_in)
	private TextView main_in;
	@ViewInject(R.id.main_help)
	private TextView main_help;
	@ViewInject(R.id.main_record)
	private TextView main_record;
	@ViewInject(R.id.openwifi)
	private TextView openwifi;
	@ViewInject(R.id.startBtn)
	private TextView startBtn;
	@ViewInject(R.id.mian_setting_jx)
	private TextView mian_setting_jx;
	@ViewInject(R.id.mian_start_jx)
	private TextView mian_start_jx;
	@ViewInject(R.id.startBtn_hfufo)
	private TextView startBtn_hfufo;
	@ViewInject(R.id.mian_setting)
	private TextView mian_setting;
	@ViewInject(R.id.btnRL_hrwifi)
	private LinearLayout btnRL_hrwifi;
	@ViewInject(R.id.wifi_drop_layout)
	private LinearLayout chooseWIFI;
	@ViewInject(R.id.wifi_layout)
	private LinearLayout wifi_layout;
	@ViewInject(R.id.btnRL_hfufo)
	private RelativeLayout btnRL_hfufo;
	@ViewInject(R.id.main_ac)
	private RelativeLayout main_ac;
	@ViewInject(R.id.setting_jxrc)
	private RelativeLayout setting_jxrc;
	@ViewInject(R.id.start_jxrc)
	private RelativeLayout start_jxrc;
	@ViewInject(R.id.mian_setting_hfufo)
	private ImageButton mian_setting_hfufo;
	@ViewInject(R.id.drop_down_img)
	private ImageView scanWIFI;
	@ViewInject(R.id.wifi_open_img)
	private ImageView openWIFI;
	/**
	 * isPause is true between onStop and onResume and makes rcRunnable skip sending; flight
	 * mirrors the "flight" preference; soundEnable is copied into SoundPoolUtil.enable by getEdit.
	 */
	private boolean isPause = false, flight = true,soundEnable = true;
	/**
	 * languageMode is 0 or 1 as stored under "languageMode"; type stays -1 until ishd runs, then
	 * is 1 for an HD SSID and 0 otherwise, and udateRunnable and udateDevice act only when it is
	 * 0.
	 */
	private int languageMode = 0, type = -1;
	private SharedPreferences.Editor editor;
	private SettingChange setLanguage;
	RadioButton flight_mode_layout, master_mode_layout;
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	/**
	 * check holds the result of the last device version comparison in udateRunnable and is reset
	 * by the upload outcome in mHandler; isOK turns false when the update prompt is cancelled and
	 * true when Wi‑Fi settings are opened.
	 */
	private boolean isOK = true, check = false, isNext = true;
	/**
	 * news is the current SSID without quotes, set to "unknow" before each lookup and on
	 * disconnect; connectedSSID is set only when that SSID belongs to a device, and it marks the
	 * matching row in the scan list.
	 */
	private String connectedSSID, news;
	/**
	 * True only after wifi_scan found a device SSID; passed to the control activities and required
	 * by calibration and by rcRunnable's CommandHub send.
	 */
	private boolean online;
	public MainApplication mApplication;
	private CommandHub mCommandHub;
	@ViewInject(R.id.wifi_tv)
	private TextView wifi_tv;
	RecyclerView recyclerView;
	List<WifiConfiguration> wifiConfigurationList;
	private List<wifiBean> wifiSSID;
	private wifiRecyclerAdatper wifiAdapter;
	private WLANCfg mWifiCfg;
	private String SSID = null;
	private Define.DevSearch searchResult = null;
	/**
	 * Search handle from FHSDK.searchDev, consumed by searchDevList and reset to 0 in onDestroy.
	 */
	private int handle = 0;
	/**
	 * Two frame encoders for control data; which one is sent depends on MainApplication.isQuanzhi,
	 * and both receive calibration and have their flags cleared by holdRunnable.
	 */
	private Protocol1 protocol1 = new Protocol1();
	private ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
	private GpsDialog gpsUpdate;
	/**
	 * Main-thread handler: message 0x000D starts TryToAppAccess, and calibration posts
	 * holdRunnable on it with a 1500 ms delay.
	 */
	private Handler holdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000D:
				TryToAppAccess();
				break;
			}
		}
	};

	/**
	 * Asks the application to send service command 1 with a null argument.
	 */
	public void startService() {
		mApplication.sendCommandToService(1, null);
	}

	/**
	 * mountState is the first parameter of the sdcard_state broadcast: "-1" shows an error only
	 * when a message came with it, "0" and "1" update the application's card flag, and anything
	 * else, including the "-403" the receiver uses when no parameters arrived, is ignored.
	 */
	public void onMountState(String mountState, String msg) {
		switch (mountState) {
		case "-1":
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.show(R.string.sdcard_error);
			}
			break;
		case "0":
			mApplication.setSdcardExist(false);
			break;
		case "1":
			mApplication.setSdcardExist(true);
			ToastUtils.show(mApplication.getString(R.string.sdcard_online));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		com.jieli.lib.stream.util.Dbug.openOrCloseDebug(false);
		Dbug.openOrCloseDebug(true);

		// Runtime permission requests exist only from Android 6.0 (API 23); on older versions
		// install-time grants apply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestAllPower();
		}

        // Fields marked with ViewInject stay null until this call, so getEdit's refresh, showUI
        // and the receiver's view updates must all come after it; start_main then sets context and
        // finds the views that are not injected.
        ViewUtils.inject(this);
        start_main();

		getEdit();

		wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// mApplication and mCommandHub must be set before initReceiver, because Wi‑Fi state and
		// network state changes are sticky broadcasts that can reach the receiver as soon as it is
		// registered.
		mApplication = (MainApplication) getApplication();
		mCommandHub = CommandHub.getInstance();
		initReceiver();
        Init();
		isNext = false;

		// initDebug loads the OpenCV native library bundled in the package; on success the loader
		// callback is run directly with SUCCESS to copy the cascade files, otherwise only a log
		// line is written.
		if (!OpenCVLoader.initDebug()) {
			Dbug.d("MainActivity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
		} else {
			Dbug.d("MainActivity", "OpenCV library found inside package. Using it!");
			mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

		// With storage permission already granted the native files are set up now; otherwise
		// onRequestPermissionsResult does it once WRITE_EXTERNAL_STORAGE is granted, and
		// initOpencv's flag keeps the native init to one successful run.
		if (PermissionUtil.hasSelfPermission(context, LocationMusicFragment.PERMISSIONS_STORAGE)) {
			try {
				openCVJni.initFile(getApplicationContext());
				initOpencv();
			} catch (Exception e) {
			}
		}

		getScreenSize();
		showUI();

		// Default stream resolution level; setWifiName later overrides it per SSID, for example to
		// 3 for 720 SSIDs.
		AppUtils.saveStreamResolutionLevel(1);
		Dbug.i("123456", "oncreate main");

		SoundPoolUtil.getInstance(this);
	}

	/**
	 * WRITE_SETTINGS cannot be granted through the runtime dialog, so when canWrite is false this
	 * opens the system screen for this package; below API 23 nothing happens.
	 */
	private void requestWrite() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * Permissions checked one by one by requestAllPower; any missing one triggers a request for
	 * the wider set listed there.
	 */
	protected String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.BODY_SENSORS, Manifest.permission.WRITE_SETTINGS};

	/**
	 * For each listed permission that is not granted and needs no rationale, requests the full set
	 * under request code 1, which onRequestPermissionsResult handles.
	 */
	public void requestAllPower() {
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					ActivityCompat.requestPermissions(this, new String[]
							{       Manifest.permission.ACCESS_WIFI_STATE,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.BODY_SENSORS,
									Manifest.permission.READ_PHONE_STATE,

									Manifest.permission.LOCATION_HARDWARE,
									Manifest.permission.WRITE_SETTINGS
							}, 1);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							openCVJni.initFile(getApplicationContext());
							initOpencv();
						}
					}
				}
				break;
			default:
		}
	}

	/**
	 * Registered on the application context, so onDestroy must unregister it there too; it is
	 * nulled afterwards so a second destroy skips unregistering.
	 */
	private MenuBroadcastReceiver mReceiver;

	private void initReceiver() {
		if (mReceiver == null) {
			mReceiver = new MenuBroadcastReceiver();
		}

		// Device actions, the plain "STOP_SEND_DATA" action and three system actions all go to the
		// single receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jieli.dvflying_init_ctp_socket_success");
		filter.addAction("com.jieli.dvflying_device_connection_error");
		filter.addAction("com.jieli.dvflying_device_wifi_disconnect");
		filter.addAction("com.jieli.dvflying_sdcard_state");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.jieli.dvflying_dev_access");
		filter.addAction("STOP_SEND_DATA");
		getApplicationContext().registerReceiver(mReceiver, filter);
	}

	/**
	 * Dispatches every registered action in one switch and updates UI fields directly, so it
	 * depends on the views and mApplication set in onCreate.
	 */
	private class MenuBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				switch (action) {
					// Stops the 100 ms rcRunnable loop and then continues into the socket-success
					// branch, so it also shows the connected toast and repeats the three status
					// requests.
					case "STOP_SEND_DATA":
						mHandler.removeCallbacks(rcRunnable);
						// falls through
					case "com.jieli.dvflying_init_ctp_socket_success":
						Toast.makeText(getApplicationContext(), R.string.connectsucces, Toast.LENGTH_LONG).show();
						// Three status queries on channel "1" go out each time the command socket
						// reports success.
						mCommandHub.requestStatus("1", "0001");
						mCommandHub.requestStatus("1", "0027");
						mCommandHub.requestStatus("1", "0009");
						break;
					case "com.jieli.dvflying_device_connection_error":
						Toast.makeText(getApplicationContext(), R.string.connecterror, Toast.LENGTH_LONG).show();
						break;
					case "com.jieli.dvflying_device_wifi_disconnect":
						Toast.makeText(getApplicationContext(), R.string.disconnect, Toast.LENGTH_LONG).show();
						Dbug.i("123456", "onReceive: 连接断开");
						break;
					case "com.jieli.dvflying_sdcard_state":
						System.out.println("sd卡的状态");
						// The parameter array decides the outcome: two or more entries give state
						// and message, one gives the state only, and none or a null StateInfo
						// leaves "-403", which onMountState ignores.
						StateInfo stateInfo = (StateInfo) intent.getSerializableExtra("sdcard_state");
						String mountState = "-403";
						String msg = null;
						if (stateInfo != null) {
							if (stateInfo.getParam().length >= 2) {
								mountState = stateInfo.getParam()[0];
								msg = stateInfo.getParam()[1];
							} else if (stateInfo.getParam().length == 1) {
								mountState = stateInfo.getParam()[0];
							}
						}
						onMountState(mountState, msg);
						break;
					case WifiManager.WIFI_STATE_CHANGED_ACTION:
						// Defaults to -1 when the extra is missing, which matches no case and
						// changes nothing.
						int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
						switch (wifiState) {
							case WifiManager.WIFI_STATE_DISABLING:
								break;
							case WifiManager.WIFI_STATE_ENABLED:
								openWIFI.setImageResource(R.drawable.btn_switch);
								Dbug.i("123456", "WIFI_STATE_ENABLED: ");
								if (connectedSSID==null) {
								}
								break;
							case WifiManager.WIFI_STATE_ENABLING:
								break;
							case WifiManager.WIFI_STATE_UNKNOWN:
								break;
							case WifiManager.WIFI_STATE_DISABLED: {
								// Wi‑Fi off: clears the connection state, stops the application's
								// connection, broadcasts "net_lost" with Heartbeat false for other
								// screens, and resets the switch image and open so the next tap on
								// the switch turns Wi‑Fi on.
								mApplication.connectedWifi = false;
								connectedSSID = null;
								mApplication.stopConnection();
								Intent intentNet=new Intent();
								intentNet.setAction("net_lost");
								intentNet.putExtra("Heartbeat",false);
								getApplicationContext().sendBroadcast(intentNet);
								wifi_tv.setText("WiFi disconnection");
								MainApplication.getApplication().setConncetion( false);
								open =false;
								openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
								if (null!=recyclerView) {
									recyclerView.setVisibility(View.GONE);
								}
								break;
							}
						}
						break;
					case WifiManager.NETWORK_STATE_CHANGED_ACTION:
						// Only CONNECTED and DISCONNECTED act; intermediate states such as
						// CONNECTING are only logged.
						Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
						if (null != parcelableExtra) {
							NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
							NetworkInfo.State state = networkInfo.getState();
							boolean isConnected = state == NetworkInfo.State.CONNECTED;
							Dbug.e("TAG", "isConnected:" + isConnected);
							if (isConnected) {
								mApplication.connectedWifi = true;
								Dbug.i("123456", "NETWORK isConnected, 已连接: ");
								// reset=true makes wifi_scan reapply setWifiName and close an
								// existing client connection before reconnecting to whatever SSID
								// is now joined.
								wifi_scan(true);
								Intent intentNet=new Intent();
								intentNet.setAction("net_connect");
								getApplicationContext().sendBroadcast(intentNet);
							}  else if (state== NetworkInfo.State.DISCONNECTED){
								mApplication.connectedWifi = false;
								Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 断开 ");
								ToastUtils.show(R.string.disconnect);
								connectedSSID = null;
								if (mApplication!=null) {
									// Closes the application's socket before broadcasting
									// "net_lost", and marks the screen offline so the start button
									// takes the offline path.
									mApplication.CloseSocket();
								}
								Intent intent1=new Intent();
								intent1.setAction("net_lost");
								intent1.putExtra("Heartbeat",false);
								getApplicationContext().sendBroadcast(intent1);
								news = "unknow";
								online = false;
								m_ssid.setText("Disconnection");
								MainApplication.getApplication().setConncetion( false);
							}else {
								Dbug.i("123456", "NETWORK Disconnection-STATE_CHANGED: 其他 ");
							}
						}
						break;
					case ConnectivityManager.CONNECTIVITY_ACTION:
						NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
						if (null!=info) {
							// A connected and available network only logs; any other state, for
							// Wi‑Fi or mobile alike, clears connectedWifi.
							if ((info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable())) {
								if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
									Dbug.i("123456", "CONNECTIVITY_ACTION: 连上");
								}
							}else {
								mApplication.connectedWifi = false;
								Dbug.i("123456", "CONNECTIVITY="+info.getType()+"断开");
							}
						}
						break;
					case "com.jieli.dvflying_dev_access":
						// A missing extra defaults to false and is shown as a refused access.
						boolean isAllow = intent.getBooleanExtra("allow_access", false);
						Dbug.w(TAG, "isAllow : " + isAllow);
						if (isAllow) {
							ToastUtils.show(R.string.connectsucces);
						} else {
							ToastUtils.show(R.string.dev_refused_access);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Reads the SSID currently joined through WLANCfg with quotes removed, creates the result
	 * holder that searchDevList fills, and asks ScanLocationService to run command 2002.
	 */
	public void Init() {
        mWifiCfg = new WLANCfg(getApplicationContext());
        SSID = mWifiCfg.getSSID().replace("\"", "");
        searchResult = new Define().new DevSearch();
        initService();
    }

    private void initService() {
        Intent send = new Intent("com.daldanex.service.scanlocation");
        send.setClass(this, ScanLocationService.class);
        send.putExtra("cmd", 2002);
        MainApplication.sendToService(getApplicationContext(), send);
    }

	/**
	 * Language defaults to 0 when SettingChange.getCountry is true and 1 otherwise, is applied at
	 * once, and refresh relabels the views in the new language; flight and sound come from the
	 * same "data" preferences.
	 */
	private void getEdit() {
		setLanguage = new SettingChange(this);
		SharedPreferences share = getSharedPreferences("data", Context.MODE_PRIVATE);
		languageMode = share.getInt("languageMode", setLanguage.getCountry() ? 0 : 1);
		flight = share.getBoolean("flight", true);
		soundEnable = share.getBoolean("sound", true);
		SoundPoolUtil.enable = soundEnable;
		editor = share.edit();
		setLanguage.setLanguage(languageMode);
		refresh();
	}

	/**
	 * Runs from each onStart: it first stores flight=true, so the radio group comes back to flight
	 * mode every time, then persists each later selection with commit.
	 */
	public void setRadioListener() {
		editor.putBoolean("flight", true);
		editor.commit();
		// Read back right after the commit above, so this is true here.
		flight = getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("flight", true);
		flight_mode_layout.setChecked(flight);
		master_mode_layout.setChecked(!flight);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.flight_mode_layout) {
					editor.putBoolean("flight", true);
					System.out.print("飞行模式");

				} else {
					editor.putBoolean("flight", false);
					System.out.print("主人模式");
				}
				editor.commit();
			}
		});
	}

	/**
	 * Sets context, which wifi_scan, getWifiSSID, onStart and the OpenCV loader callback use, and
	 * looks up views that are not injected.
	 */
	private void start_main() {
		context = this;
		recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		flight_mode_layout = (RadioButton) findViewById(R.id.flight_mode_layout);
		master_mode_layout = (RadioButton) findViewById(R.id.master_mode_layout);
	}

	/**
	 * An SSID counts as a device access point when AppUtils classifies it as HD or as 52; every
	 * other network is treated as no device.
	 */
	private boolean is_rx(String ssid) {
		System.out.println("ssid=" + ssid);
		return AppUtils.isHD(ssid) || AppUtils.is52(ssid);

	}

	/**
	 * Besides returning true for an HD SSID, it sets type to 1 or 0, which udateRunnable and
	 * udateDevice read, and reapplies showUI.
	 */
	private boolean ishd(String ssid) {
		boolean type1 = true;
		if (AppUtils.isHD(ssid)) {
			showUI();
			type = 1;
		} else {
			type = 0;
			showUI();
			type1 = false;
		}
		return type1;
	}

	/**
	 * The first matching branch sets WIFI_Name and the resolution level, and matching is
	 * case-sensitive: "Wifi_720A" gives 1 and level 3, "WIFI_1080" gives 1 and level 1 before the
	 * general "WIFI_" branch, "M8-01" gives 2, and "wifi_camera" gives 3 with the level left
	 * unchanged.
	 */
	private void setWifiName(String ssid) {
		if (ssid.contains("Wifi_720") || ssid.contains("wifi_720") || ssid.contains("WIFI_720")|| ssid.contains("Wifi_camera")) {
			mApplication.WIFI_Name = 1;
			AppUtils.saveStreamResolutionLevel(3);
		} else if (ssid.contains("Wifi_1080") || ssid.contains("wifi_1080") || ssid.contains("WIFI_1080")) {
			mApplication.WIFI_Name = 1;
			AppUtils.saveStreamResolutionLevel(1);
		} else if (ssid.contains("WIFI_")) {
			mApplication.WIFI_Name = 0;
			AppUtils.saveStreamResolutionLevel(1);
		} else if (ssid.contains("WIFI-FLOW")||ssid.contains("H1W-")||ssid.contains("M8-")||ssid.contains("HF-")) {
			mApplication.WIFI_Name = 2;
		}else 	if (ssid.contains("wifi_camera")) {
			mApplication.WIFI_Name = 3;
		}else {
			AppUtils.saveStreamResolutionLevel(1);
			// Only this fallback sets VIDEO_SIZE to 720.
			MainApplication.VIDEO_SIZE = 720;
			mApplication.WIFI_Name = 0;
		}


		// The flags below are checked independently of the chain above: "M8-01" gets WIFI_Name 2
		// and isQuanzhi true, which switches rcRunnable and sendControlCmd to protocolHuiYuan.
		if (ssid.contains("M8")) {
			MainApplication.isQuanzhi = true;
		} else {
			MainApplication.isQuanzhi = false;
		}
		if (ssid.contains("P")||ssid.contains("p")) {
			MainApplication.APP_NAME_P = true;
		} else {
			MainApplication.APP_NAME_P = false;
		}

		// e_8data changes only for lowercase "wifi" SSIDs holding a P or p, uppercase P taking
		// precedence: "wifi_p1" sets it true, "wifi_P1" false, and "wifi_camera" keeps the
		// previous value; without lowercase "wifi", c_WIFI is set true.
		if (ssid.contains("wifi")) {
			MainApplication.c_wifi=true;
			MainApplication.c_WIFI=false;
			if (ssid.contains("P")) {
				MainApplication.e_8data =false;
			} else if (ssid.contains("p")) {
				MainApplication.e_8data = true;
			}
		} else if (ssid.contains("WIFI")) {
			MainApplication.c_wifi=false;
			MainApplication.c_WIFI=true;
		} else {
			MainApplication.c_wifi=false;
			MainApplication.c_WIFI=true;
		}

		if (ssid.contains("720")) {
			MainApplication.c_720=true;
		} else {
			MainApplication.c_720=false;
		}
	}

	/**
	 * Reads the joined network once: a device SSID sets online and connectedSSID, then
	 * connectDevice runs for HD SSIDs or initSocket for others, and both schedule checkUdate; a
	 * non-device SSID or a null WifiInfo marks the screen as disconnected.
	 */
	private void wifi_scan(boolean reset) {
		news = "unknow";
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		WifiInfo info = wifi.getConnectionInfo();

		if (info != null) {
			// getSSID returns the name in double quotes when it decodes as UTF-8, so the quotes
			// are removed before SSID matching.
			news = info.getSSID().replace("\"", "");
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Dbug.e(TAG, "------exsit---->>>ssid: " + news);
			if (is_rx(news)) {
				Dbug.i("123456", "wifi_scan-Main: ");
				online = true;
				connectedSSID = news;
				// With reset, flags are rebuilt for the new SSID and an open client is closed so
				// connectDevice starts a fresh connection.
				if (reset) {
					setWifiName(news);
					if (ClientManager.getClient().isConnected()) {
						ClientManager.getClient().close();
					}
				}
				if (ishd(news)) {
					// APP_GPS follows the "GPS" substring and later decides whether startBtnClick
					// opens HDGPSManualCtrlActivity or HDManualCtrlActivity.
					if (!news.contains("GPS")) {
						MainApplication.APP_GPS = false;
					} else {
						MainApplication.APP_GPS = true;
					}
					connectDevice(null);
					checkUdate();
				} else {
					initSocket();
					checkUdate();
				}
				m_ssid.setText(news);
				wifi_tv.setText(news);
			} else {
				connectedSSID = null;
				online = false;
				m_ssid.setText("Disconnection");
				wifi_tv.setText("Disconnection");
			}
		}else {
			connectedSSID = null;
			online = false;
			m_ssid.setText("Disconnection");
			wifi_tv.setText("Disconnection");
		}
	}

	/**
	 * Rebuilds the list of device access points from the Wi‑Fi scan results and installs a new
	 * adapter each call; a scan is started only when the GPS provider is on, otherwise the GPS
	 * dialog is shown.
	 */
	public void getWifiSSID() {
		if (wifiSSID != null) {
			wifiSSID.clear();
		}
		if (wifiMgr == null) {
			wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		wifiSSID = new ArrayList<>();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        } else {
            currentWifiInfo = wifiMgr.getConnectionInfo();
            // startScan is asynchronous, so getScanResults below returns the results already
            // cached from an earlier scan.
            wifiMgr.startScan();
        }
		// Kept in a field so onItemClick can look up a saved configuration for the chosen SSID.
		wifiConfigurationList = wifiMgr.getConfiguredNetworks();
		List<ScanResult> scanResults = wifiMgr.getScanResults();
		for (int i = 0; i < scanResults.size(); i++) {
			if (is_rx(scanResults.get(i).SSID)) {
				// Maps the RSSI to a level from 0 to 4; for example -50 dBm gives 4.
				int streng = WifiManager.calculateSignalLevel(scanResults.get(i).level, 5);
				wifiBean bean = new wifiBean();
				bean.setWifiSSID(scanResults.get(i).SSID);
				bean.setState(false);
				bean.setLevel(streng);
				// Rows start unmarked, and only the one whose SSID equals connectedSSID is marked;
				// with no connected device all stay false.
				if (connectedSSID != null) {
					if (scanResults.get(i).SSID.equals(connectedSSID)) {
						bean.setState(true);
					} else {
						bean.setState(false);
					}
				}
				wifiSSID.add(bean);
			}
		}
		wifiAdapter = new wifiRecyclerAdatper(this, wifiSSID);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		if (recyclerView == null) {
			recyclerView = (RecyclerView) findViewById(R.id.wifi_recyclerView);
		}
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(wifiAdapter);
		wifiAdapter.setOnItemClickLitener(onItemClickLitener);
	}

	private wifiRecyclerAdatper.OnItemClickLitener onItemClickLitener = new wifiRecyclerAdatper.OnItemClickLitener() {
		@Override
		public void onItemClick(View view, int position) {
			if (wifiSSID != null) {
				if (wifiMgr == null) {
					wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				}

				wifi_tv.setText(R.string.connecting_to_device);
				// The password argument is only checked for being non-empty; the network is joined
				// as an open network.
				if (addNetWorkAndConnectOnAndroidM(wifiMgr, wifiConfigurationList, wifiSSID.get(position).getWifiSSID(), "password")) {
				} else {
					ToastUtils.show(R.string.connecterror);
					wifi_tv.setText("WIFI Disconnect");

					return;
				}
				wifi_scan(true);

			}
		}
	};

	/**
	 * True until the first connectDevice call, which registers deviceConnectStateListener once;
	 * onDestroy resets it when the listener is unregistered.
	 */
	boolean first_conncet = true;
	int i = 0;

	/**
	 * On the first call it drops a client connection the application does not count as connected
	 * and registers the state listener; then, when the client is not connected, it asks the
	 * service to connect with the given IP, or with none for a null or empty one.
	 */
	public void connectDevice(String dev_ip) {
		Dbug.i("123456", "MainConnectDevice: "+ClientManager.getClient().isConnected());
		if (first_conncet) {
			Dbug.i("123456", "Main first_conncet: ");
		if (!mApplication.getConncetion()&&ClientManager.getClient().isConnected()) {
					ClientManager.getClient().disconnect();
				}
			first_conncet = false;
			ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
		}

		if (!ClientManager.getClient().isConnected()) {
			Dbug.i("123456", "MainConnectDevice: !isConnected");
			if (TextUtils.isEmpty(dev_ip)) {
				mApplication.sendCommandToService(1);
			} else {
				mApplication.sendCommandToService(1, dev_ip);
			}
		}

	}

	/**
	 * Sends the app version to the device; a response of 1 means the request was sent, and
	 * anything else is only logged.
	 */
	public void TryToAppAccess() {
		Dbug.i("123456", "TryToAppAccess-main: ");
		ClientManager.getClient().tryToAccessDevice(String.valueOf(mApplication.getAppVersion()), new SendResponse() {
			@Override
			public void onResponse(Integer integer) {
				if (integer != 1) {
					Dbug.e(TAG, "Send failed!!!");
				} else {
					Dbug.i("123456", "TryToAppAccess-main-success: ");
				}
			}
		});
	}

	/**
	 * Starts CommunicationService with command 1 only when the CommandHub socket is not already
	 * active, so repeated wifi_scan calls do not request a second socket.
	 */
	public void initSocket() {
		boolean result = CommandHub.getInstance().isActive();
		if (!result) {
			sendCommandToService(1);
		}
	}

	/**
	 * Starts the CommunicationService in com.cysania.service directly, rather than going through
	 * the application's sendCommandToService.
	 */
	public void sendCommandToService(int serviceCommand) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
		intent.putExtra("service_command", serviceCommand);
		MainApplication.sendToService(getApplicationContext(), intent);
	}

	/**
	 * Walks the search handle until searchNextDev returns non-zero, then closes it; each alive
	 * device replaces wifiMap, so only the last one found is kept, and entries not alive are
	 * skipped.
	 */
	private void searchDevList() {
		System.out.println("serch list");

		handle = FHSDK.searchDev();
		if (handle == 0) {
			System.out.println("handle ==0");
		}
		while (true) {
			if (FHSDK.searchNextDev(handle, searchResult) == 0) {
				if (searchResult.isAlive > 0) {
					wifiMap = new HashMap<String, String>();
					wifiMap.put("mac", searchResult.devName);
					wifiMap.put("ip", searchResult.devIP);
					wifiMap.put("port", searchResult.port);
				} else {
					System.out.println("小于0");
					continue;
				}
			} else {
				System.out.println("收缩不到");
				FHSDK.searchDevClose(handle);
				return;
			}
		}
	}

	private HashMap<String, String> wifiMap;

	@Override
	protected void onStart() {
		super.onStart();
        // Checked on every start, so the GPS dialog reappears while the location provider is off.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        }

		setRadioListener();
		SharedPreferences share = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Reloads preferences that another screen may have changed: the language is reapplied and
		// the labels refreshed only when it differs from languageMode.
		int language = share.getInt("languageMode", MainApplication.getApplication().getCountry() ? 0 : 1);
		flight = share.getBoolean("flight", true);
		editor = share.edit();
		if (languageMode != language) {
			languageMode = language;
			setLanguage.setLanguage(language);
			refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ClientManager.getClient().isConnected()) {
		}
		if (holdHandler == null) {
			holdHandler = new Handler();
		}
		// Each return to this screen sets camera type 1 in the device settings, clears isPause and
		// removes a pending rcRunnable.
		mApplication.getDeviceSettingInfo().setCameraType(1);
		isPause = false;
		mHandler.removeCallbacks(rcRunnable);

	}

	@Override
	protected void onStop() {
		// rcRunnable keeps rescheduling itself while paused but sends nothing while this is true.
		isPause = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Dbug.i("123456", "destroy main");
		stopService(new Intent(this, com.cysania.service.hdservice.CommunicationService.class));// 销毁时停止后台服务
		stopService(new Intent(this, CommunicationService.class));// 销毁时停止后台服务
		first_conncet = true;

		handle = 0;
		searchResult = null;
		if (mReceiver != null) {
			getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}

        if (holdHandler != null) {
			holdHandler.removeCallbacks(holdRunnable);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mWorkHandlerThread != null) {
			mWorkHandlerThread.quit();
			mWorkHandlerThread = null;
		}
		UDPClientGPS.getInstance().releaseListener();
		UDPClientGPS.getInstance().closeGpsUdp();

		ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
		ClientManager.getClient().close();
		ClientManager.release();

		UDPClientManager.getClient().close();
		UDPClientManager.getClient().release();
		UDPClientManager.release();

		super.onDestroy();
	}

	/**
	 * Stores the display size in pixels in MainApplication for other screens to use.
	 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point outPoint = new Point();
		display.getSize(outPoint);
		MainApplication.screenHeight = outPoint.y;
		MainApplication.screenWidth = outPoint.x;
	}

	/**
	 * Reapplies every localized label after the locale changes; the views must already be
	 * injected.
	 */
	private void refresh() {
		startBtn_hfufo.setText(R.string.start_hf);
		mian_setting.setText(R.string.Setting);
		mian_setting_jx.setText(R.string.Setting);
		main_help.setText(R.string.help);
		main_record.setText(R.string.flightr);
		openwifi.setText(R.string.open_wifi);
		startBtn.setText(R.string.start_hf);
		mian_start_jx.setText(R.string.start_hf);
		celibrationBtn.setText(R.string.calibration);
		flight_mode_layout.setText(R.string.flight_mode);
		master_mode_layout.setText(R.string.master_mode);
	}

	/**
	 * The value is kept as a string under "transInfo": missing or empty gives 3 and "5" gives 5; a
	 * non-numeric string makes parseInt throw.
	 */
	public int getFrameCacheNum() {
		int mFrameCacheNum = 3;

		SharedPreferences sp = getSharedPreferences("transInfo", MODE_PRIVATE);
		if (sp != null) {
			mFrameCacheNum = "".equals(sp.getString("mFrameCacheNum", "3")) ? 3
					: Integer.parseInt(sp.getString("mFrameCacheNum", "3"));
		}

		return mFrameCacheNum;
	}

	/**
	 * Returns the stored mode, 1 when missing: a stored 1 gives 1 through the first branch and a
	 * stored 2 gives 2 through the second.
	 */
	public int getTransMode() {
		int mTransMode = 1;
		SharedPreferences sp = getSharedPreferences("transInfo", MODE_PRIVATE);
		if (sp != null) {
			mTransMode = 1 == sp.getInt("transMode", 1) ? 1
					: sp.getInt("transMode", 0);
		}

		return mTransMode;
	}

	/**
	 * Tracks the Wi‑Fi switch image: toggled by openWIFI and set from the real Wi‑Fi state by
	 * refreshWifi, scanWIFI and the receiver.
	 */
	boolean open = false;

	@OnClick(R.id.startBtn)
	private void startBtnClick(View view) {
		startBtnClick();
	}

	@OnClick(R.id.start_jxrc)
	private void startJXClick(View view) {
		startBtnClick();
	}

	@OnClick(R.id.startBtn_hfufo)
	private void startBtnHFClick(View view) {
		startBtnClick();
	}

	/**
	 * Clicks within 1500 ms of the previous one are ignored. Without a device SSID the control
	 * screen opens offline; with an HD SSID it either reconnects or opens the control screen;
	 * other device SSIDs check the device version against "3.10.13.f" and start the update check
	 * when that returns true.
	 */
	private void startBtnClick() {
		Dbug.i("123456", "MainConnectDevice click: "+ClientManager.getClient().isConnected());
		mHandler.removeCallbacks(rcRunnable);
		if (!AppUtils.isFastDoubleClick(1500)) {
			SoundPoolUtil.getInstance(MainActivity.this).play(3);
			if (!is_rx(news)) {
				Intent mIntent = new Intent(this, HDGPSManualCtrlActivity.class);
				if (!MainApplication.APP_GPS) {
					mIntent = new Intent(this, HDManualCtrlActivity.class);
				}
				mIntent.putExtra("online", false);
				startActivity(mIntent);
			} else {
				if (ishd(news)) {
					if(! mApplication.getConncetion()){
						Toast.makeText(getApplicationContext(),R.string.connecting,Toast.LENGTH_SHORT).show();
						ClientManager.getClient().disconnect();
						// Blocks the main thread for 200 ms after disconnect before isConnected is
						// checked again.
						SystemClock.sleep(200);
						if(!ClientManager.getClient().isConnected()){
							connectDevice(null);
						}
					}else{
						if (firstStart) {
							firstStart=false;
						}
						Intent mIntent = new Intent(this, HDGPSManualCtrlActivity.class);
						if (!MainApplication.APP_GPS) {
							mIntent = new Intent(this, HDManualCtrlActivity.class);
						}
						mIntent.putExtra("online", online);
						startActivity(mIntent);
					}
				} else {
					// When the version check returns true the control screen is not opened; the
					// update prompt is scheduled instead.
					if (AppUtils.get52DeviceVersion(MainActivity.this, "3.10.13.f")) {
						ToastUtils.show("Update");
						checkUdate();
					} else {
						Intent mIntent = new Intent(this, HDManualCtrlActivity.class);
						mIntent.putExtra("online", online);
						startActivity(mIntent);
					}
				}
			}
		}
	}

	@OnClick(R.id.openwifi)
	private void openWIFISetting(View view) {
		isOK = true;
		SoundPoolUtil.getInstance(MainActivity.this).play(3);
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	@OnClick(R.id.albumBtn)
	private void albumBtnClick(View view) {
		new RxAlbumDialog(this).show();
	}

	@OnClick(R.id.main_help)
	private void toHelp(View view) {
		SoundPoolUtil.getInstance(MainActivity.this).play(3);
		Intent intent = new Intent(this, PdfActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.main_record)
	private void toFlightRecorders(View view) {
		SoundPoolUtil.getInstance(MainActivity.this).play(3);
		Intent intent = new Intent(this, FlightRecordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.mian_setting_hfufo)
	private void toHFSet(View view) {
		goToSetting();
	}

	@OnClick(R.id.mian_setting_jx)
	private void toJXSet(View view) {
		goToSetting();
	}

	@OnClick(R.id.mian_setting)
	private void toSet(View view) {
		goToSetting();
	}

    /**
     * The settings screen gets video_type 1 for an HD SSID and 0 otherwise; the ishd call also
     * updates type.
     */
    private void goToSetting() {
        SoundPoolUtil.getInstance(MainActivity.this).play(3);
        if (ishd(news)) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("video_type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("video_type", 0);
            startActivity(intent);
        }
    }

	@OnClick(R.id.wifi_tv)
	private void refreshWifi(View view) {
		// Clicks within 1000 ms are ignored; any state other than DISABLED, including ENABLING,
		// shows and refills the network list.
		if (!AppUtils.isFastDoubleClick(1000)) {
			int status = wifiMgr.getWifiState();
			if (status == WifiManager.WIFI_STATE_DISABLED) {
				openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
				recyclerView.setVisibility(View.GONE);
				open = false;
			} else {
				openWIFI.setImageResource(R.drawable.btn_switch);
				recyclerView.setVisibility(View.VISIBLE);
				getWifiSSID();
				open = true;
			}
		}
	}


	@OnClick(R.id.wifi_open_img)
	private void openWIFI(View view) {

		if (wifiMgr == null) {
			wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		if (!AppUtils.isFastDoubleClick(1000)) {
			// open flips before the outcome is known; the WIFI_STATE_CHANGED broadcast later sets
			// the image from the real state.
			open=!open;
			if (open) {
				ToastUtils.show(mApplication.getString(R.string.opening_wifi));
				openWIFI.setImageResource(R.drawable.btn_switch);
				recyclerView.setVisibility(View.VISIBLE);
				wifiMgr.setWifiEnabled(true);
			} else {
				openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
				recyclerView.setVisibility(View.GONE);
				wifiMgr.setWifiEnabled(false);
			}
		}
	}

	private boolean scan = false;

	@OnClick(R.id.drop_down_img)
	private void scanWIFI(View view) {
		// Each tap toggles the drop-down; opening it syncs the switch with the real Wi‑Fi state
		// and fills the list, closing hides both the panel and the list.
		scan = !scan;
		if (scan) {
			scanWIFI.setImageResource(R.drawable.icon_the_drop_up);
			chooseWIFI.setVisibility(View.VISIBLE);
			int status = wifiMgr.getWifiState();
			System.out.print("wifi状态 =" + status);
			if (status == WifiManager.WIFI_STATE_DISABLED) {
				openWIFI.setImageResource(R.drawable.btn_btn_switch_pre);
				recyclerView.setVisibility(View.GONE);
				open = false;
			} else {
				openWIFI.setImageResource(R.drawable.btn_switch);
				recyclerView.setVisibility(View.VISIBLE);
				getWifiSSID();
				open = true;
			}
		} else {
			scanWIFI.setImageResource(R.drawable.icon_the_drop_down);
			chooseWIFI.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds an open-network entry and joins it; addNetwork returns -1 on failure, and that value is
	 * passed straight to enableNetwork.
	 */
	public boolean connectWifiNoPassword(WifiManager mWifiManager, String ssid) {

		WifiConfiguration wifiConfiguration = new WifiConfiguration();

		wifiConfiguration.SSID = "\"" + ssid + "\"";

		wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
		wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

		wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		return mWifiManager.enableNetwork(mWifiManager.addNetwork(wifiConfiguration), true);

	}

	/**
	 * Acts only for non-HD devices (type 0): compares the device version with the application's
	 * type52Version and shows the update prompt when the check returns true and the SSID has no
	 * "GPS".
	 */
	private Runnable udateRunnable = new Runnable() {
		@Override
		public void run() {
			Dbug.i(TAG, "打开对话框" + type);
			if (type == 0) {
				check = AppUtils.get52DeviceVersion(MainActivity.this, mApplication.type52Version);
				if (check && !news.contains("GPS")) {
					showNormalDialog();
				}
			}
		}
	};

	/**
	 * Removing before posting means calls within 1200 ms collapse into one check, for example the
	 * two wifi_scan runs after choosing a network.
	 */
	private void checkUdate() {
		mHandler.removeCallbacks(udateRunnable);
		mHandler.postDelayed(udateRunnable, 1200);
	}

	private GpsDialog mUpdateDialog;

	/**
	 * Created once and reused; confirming starts udateDevice, cancelling sets isOK to false.
	 */
	private void showNormalDialog() {
		if (mUpdateDialog == null) {
			mUpdateDialog = new GpsDialog(this, new GpsDialog.DialogListener() {
				@Override
				public void on_dialog_listener(boolean state) {
					if (state) {
						udateDevice();
					} else {
						isOK = false;
					}
				}
			});
		}
		mUpdateDialog.setdTitle(R.string.update_tip_m);
		mUpdateDialog.setdMessage(R.string.update_warn);
		mUpdateDialog.setdPositiveButton(R.string.submit);
		mUpdateDialog.setdNegativeButton(R.string.cancel);
		mUpdateDialog.show();
	}

	private void showUpdateDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setIcon(R.drawable.icon_gcoding);
		normalDialog.setTitle(mApplication.getString(R.string.app_version) + "  " + mApplication.getAppVersionName());
		normalDialog.setMessage(mApplication.getString(R.string.update_tip));
		dialogUpdate = normalDialog.show();
	}

	private void showGPSDialog() {
        // A new dialog is built on each call; confirming opens the location source settings.
        gpsUpdate = new GpsDialog(this, new GpsDialog.DialogListener() {
            @Override
            public void on_dialog_listener(boolean state) {
                if (state) {
                    // 转到设置界面
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, 0);
                }
            }
        });
        gpsUpdate.show();
    }

	private File mCascadeFile;
	private AlertDialog dialogUpdate;
    /**
     * Runs only for type 0 devices: it uploads over FTP port 21 to the address returned by
     * AppUtils.getConnectedWifiMacAddress, reusing one FtpHandlerThread that reports back to
     * mHandler, and shows a progress dialog that mHandler closes.
     */
    public void udateDevice() {
        if (type == 0) {
            String ip = AppUtils.getConnectedWifiMacAddress(MainActivity.this);
            FTPLoginInfo ftpLoginInfo = new FTPLoginInfo(ip, 21, "FTPX", "FTP_PASSWORD");
            if (mWorkHandlerThread == null) {
                mWorkHandlerThread = new FtpHandlerThread("personal_setting_thread", getApplicationContext(),mApplication);
                mWorkHandlerThread.start();
                mWorkHandlerThread.setUIHandler(mHandler);
            }
            mWorkHandlerThread.tryToUploadFile(ftpLoginInfo);
            openProgressDialog(getString(R.string.upgrading), getString(R.string.wait_a_moment));
        }
    }

	private FtpHandlerThread mWorkHandlerThread;
	ProgressDialog pDialog;


	private void openProgressDialog(String title, String msg) {
		// Each call makes a new dialog, and closeProgressDialog only dismisses the most recent
		// one.
		pDialog = new ProgressDialog(this);
		pDialog.setTitle(title);
		pDialog.setMessage(msg);
		pDialog.setIndeterminate(true);
		pDialog.show();
	}

	private void closeProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Built with the looper of the thread that constructs the activity, the main thread, so every
	 * case below runs on the UI thread and can touch dialogs.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPLOAD_FAILED:
					// Failure dismisses dialog at once and, 1 s later, closes the progress dialog
					// and shows the error toast.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							MainApplication.getApplication().showToastLong(R.string.update_fail);
						}
					}, 1000);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case MSG_UPLOAD_FINISH:
					// Success schedules two steps: at 8 s dialog is dismissed, and at 10 s the
					// progress dialog closes, a toast shows and TryToAppAccess asks the device for
					// access again.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							Toast.makeText(getApplicationContext(), getString(R.string.update_succ),
									Toast.LENGTH_SHORT).show();
							TryToAppAccess();
						}
					}, 10 * 1000);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}
					}, 8 * 1000);

					break;
				// upload status reported by the FTP thread
				case 260: {
					String uploadStatus = (String) msg.obj;

					if (null != uploadStatus) {
						// The status is compared with localized resource strings, so the FTP
						// thread must post those same strings; any other status leaves the
						// progress dialog open.
						if (uploadStatus.equals((getString(R.string.upload_file_success)))) {
							Dbug.e(TAG, "upload_file_success == 2333333");
							// After a successful upload a command on channel "1" goes to the
							// device and the progress dialog closes 8 s later; a failure closes it
							// at once and sets check to true.
							CommandHub.getInstance().sendCommand("1", "0035", "1");
							check = false;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									closeProgressDialog();
									Toast.makeText(getApplicationContext(), getString(R.string.update_succ),
											Toast.LENGTH_SHORT).show();
									check = false;
								}
							}, 8 * 1000);

						} else if (uploadStatus.equals(getString(R.string.upload_file_failed))) {
							Dbug.e(TAG, "upload_file_failed == 555555");
							check = true;
							closeProgressDialog();
							Toast.makeText(getApplicationContext(), getString(R.string.update_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Runs 1500 ms after the last calibration tap: clears the calibration flags in both encoders
	 * and, for 52-type SSIDs, sends the same two CommandHub commands with "0" in place of "1".
	 */
	Runnable holdRunnable = new Runnable() {
		@Override
		public void run() {
			protocol1.clearFlag1();
			protocol1.clearFlag2();
			protocolHuiYuan.clearFlag1();
			if (AppUtils.is52(news)) {
				mCommandHub.sendCommand("3", "068", "0");
				mCommandHub.sendCommand("3", "0129", "0");
			}
		}
	};

	@OnClick(R.id.celibrationBtn)
	private void calibration(View view) {
		// Ignored while offline. The exact SSID "wifi_camera" gets three CommandHub commands;
		// otherwise, with a UDP connection, sendControlCmd sends a burst; holdRunnable is then
		// re-posted, so each tap restarts the 1500 ms window.
		if (online) {
			protocol1.calibration();
			protocolHuiYuan.calibration();

			if (news.equals("wifi_camera")){
				mCommandHub.sendCommand("3", "068", "1");
				mCommandHub.sendCommand("3", "0129", "1");
				mCommandHub.sendCommand("3", "0139",Protocol1.toHex(protocol1.packaging()));
			}else if (UDPClientManager.getClient().isConnected()) {
				sendControlCmd();
			}
			if (holdHandler != null) {
				holdHandler.removeCallbacks(holdRunnable);
				holdHandler.postDelayed(holdRunnable, 1500);
			}
		}
	}

	/**
	 * Resends the current control frame every 100 ms: while not paused and online without a
	 * ClientManager connection, the protocol1 frame goes to CommandHub as command 0139. It reposts
	 * itself even when nothing is sent, until removed by onResume, STOP_SEND_DATA, startBtnClick
	 * or onDestroy.
	 */
	private Runnable rcRunnable = new Runnable() {
		@Override
		public void run() {
			SettingCmd cmd = new SettingCmd();
			cmd.setTopic("FLIGHT_CONTROL");
			cmd.setOperation("PUT");
			String aa;
				if (MainApplication.isQuanzhi) {
					aa = Protocol1.toHex(protocolHuiYuan.packaging());
				} else {
					if (MainApplication.e_8data && MainApplication.c_wifi) {
						aa = Protocol1.toHex(protocol1.packageOf8());
					} else {
						aa = Protocol1.toHex(protocol1.packaging());
					}
				}
				cmd.setParams("DRONE_DATA", aa);
			if (!isPause) {
				if (ClientManager.getClient().isConnected()) {
					if (UDPClientManager.getClient().isConnected()) {
					}
				} else if (online && !ClientManager.getClient().isConnected()) {
					mCommandHub.sendCommand("3", "0139", Protocol1.toHex(protocol1.packaging()));
			}
			}
			mHandler.removeCallbacks(rcRunnable);
			mHandler.postDelayed(rcRunnable, 100);
		}
	};

	/**
	 * Picks the encoder like rcRunnable (protocolHuiYuan for isQuanzhi, packageOf8 when e_8data
	 * and c_wifi, packaging otherwise) and sends the frame 20 times, 50 ms apart, about 1 s on the
	 * caller's thread; responses are ignored.
	 */
	private void sendControlCmd() {
		SettingCmd cmd = new SettingCmd();
		cmd.setTopic("FLIGHT_CONTROL");
		cmd.setOperation("PUT");
		String aa;
			if (MainApplication.isQuanzhi) {
				aa = Protocol1.toHex(protocolHuiYuan.packaging());
			} else {
				if (MainApplication.e_8data && MainApplication.c_wifi) {
					aa = Protocol1.toHex(protocol1.packageOf8());
				} else {
					aa = Protocol1.toHex(protocol1.packaging());
				}
			}
			cmd.setParams("DRONE_DATA", aa);
		SendResponse sr = new SendResponse() {
			@Override
			public void onResponse(Integer integer) {
			}
		};

		for (int n = 0; n < 20; n++) {
			UDPClientManager.getClient().tryToPut(cmd, sr);
			SystemClock.sleep(50);
		}
	}

	/**
	 * Returns false when the SSID or password is empty; a saved configuration for the SSID is
	 * re-enabled by networkId, otherwise a new open configuration is added and enabled.
	 */
	public boolean addNetWorkAndConnectOnAndroidM(WifiManager mWifiManager, List<WifiConfiguration> ConfigurationList, String ssid, String password) {
		if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
			WifiConfiguration temp = isWifiConfigurationSaved(ConfigurationList, ssid);
			if (temp != null) {
				return mWifiManager.enableNetwork(temp.networkId, true);
			}
			WifiConfiguration wifiConfig = setWifiParams(mWifiManager, ConfigurationList, ssid);
			int wcgID = mWifiManager.addNetwork(wifiConfig);
			return mWifiManager.enableNetwork(wcgID, true);
		}
		return false;
	}

	/**
	 * Uses the live configured list when the cached one is null; stored SSIDs are quoted, so
	 * "HD-01" matches "\"HD-01\"". Returns null when nothing matches.
	 */
	private WifiConfiguration isWifiConfigurationSaved(List<WifiConfiguration> ConfigurationList, String SSID) {
		if (ConfigurationList == null) {
			ConfigurationList = wifiMgr.getConfiguredNetworks();
		}
		if (ConfigurationList == null) {
			return null;
		}
		for (WifiConfiguration temp : ConfigurationList) {
			if (!TextUtils.isEmpty(temp.SSID) && temp.SSID.equals("\"" + SSID + "\"")) {
				return temp;
			}
		}
		return null;
	}

	public WifiConfiguration setWifiParams(WifiManager mWifiManager, List<WifiConfiguration> ConfigurationList,
	                                       String ssid) {
		WifiConfiguration apConfig = new WifiConfiguration();
		apConfig.allowedAuthAlgorithms.clear();
		apConfig.allowedGroupCiphers.clear();
		apConfig.allowedKeyManagement.clear();
		apConfig.allowedPairwiseCiphers.clear();
		apConfig.allowedProtocols.clear();

		// Saved entries with the same quoted SSID are removed first, so the new configuration does
		// not duplicate one.
		if (ConfigurationList != null) {
			for (WifiConfiguration temp : ConfigurationList) {
				if (!TextUtils.isEmpty(temp.SSID) && temp.SSID.equals("\"" + ssid + "\"")) {
					mWifiManager.removeNetwork(temp.networkId);
				}
			}
		}

		apConfig.SSID = "\"" + ssid + "\"";
		apConfig.hiddenSSID = false;
		apConfig.status = WifiConfiguration.Status.ENABLED;
		apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return apConfig;
	}

	/**
	 * Returns the saved configuration with the quoted SSID, or null when none matches.
	 */
	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = wifiMgr.getConfiguredNetworks();
		for (WifiConfiguration existingConfig : existingConfigs) {
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				return existingConfig;
			}
		}
		return null;
	}

	/**
	 * 创建一个网络配置对象:WifiConfiguration
	 */
	private WifiConfiguration createWifiInfo(String SSID) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// Open network: only the quoted SSID and KeyMgmt NONE are set, with all other bitsets
		// cleared.
		config.SSID = "\"" + SSID + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}

	/**
	 * Builds an open-network configuration with hiddenSSID set, so the system probes for the SSID
	 * directly even when the access point does not broadcast it.
	 */
	public static WifiConfiguration createWifiConfiguration(String SSID)
	{
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedAuthAlgorithms.clear();


			//Open WIFI网络
		wifiConfiguration.hiddenSSID = true;

		wifiConfiguration.SSID = "\"" + SSID + "\"";
		wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		return wifiConfiguration;
	}


	/**
	 * On SUCCESS copies the raw resources rpalm and fist into the app-private "cascade" directory
	 * as rpalm.xml and fist.xml in 4096-byte chunks and keeps their File objects; other statuses
	 * go to the base class, and an IOException stops the copying and is printed.
	 */
	private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
		@Override
		public void onManagerConnected(int status) {
			switch (status) {
				case BaseLoaderCallback.SUCCESS: {
					try {
						InputStream is = getResources().openRawResource(R.raw.rpalm);
						// Uses context, which start_main sets earlier in onCreate.
						File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
						mCascadeFile = new File(cascadeDir, "rpalm.xml");
						FileOutputStream os = new FileOutputStream(mCascadeFile);
						byte[] buffer = new byte[4096];
						int bytesRead;
						while ((bytesRead = is.read(buffer)) != -1)
						{
							os.write(buffer, 0, bytesRead);
						}
						is.close();
						os.close();
						System.out.println("路径" + mCascadeFile.getAbsolutePath());

					//2.拳
						InputStream palm_is = getResources().openRawResource(R.raw.fist);
						File palm_cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
						palm_mCascadeFile = new File(palm_cascadeDir, "fist.xml");
						FileOutputStream palm_os = new FileOutputStream(palm_mCascadeFile);
						byte[] palm_buffer = new byte[4096];
						int palm_bytesRead;
						while ((palm_bytesRead = palm_is.read(palm_buffer)) != -1)
						{
							palm_os.write(palm_buffer, 0, palm_bytesRead);
						}
						palm_is.close();
						palm_os.close();
						System.out.println("路径" + mCascadeFile.getAbsolutePath());

						palm_cascadeDir.delete();
						cascadeDir.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
				default: {
					super.onManagerConnected(status);
				}
				break;
			}
		}
	};

	private File palm_mCascadeFile;
	boolean isOncreate = true;
	boolean firstStart =true;
	/**
	 * State 0 triggers TryToAppAccess, skipped when isFastDoubleClick(800) reports a recent call,
	 * so notifications close together send one request; other states are only logged.
	 */
	private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
		@Override
		public void onStateChanged(Integer state) {
			Dbug.i(TAG, "--onStateChanged-- " + Constants.getConnectDescription(state));
			switch (state) {
				case 0: {
					Dbug.i("123456", "DEVICE_STATE_CONNECTED-Main: ");
					if (!AppUtils.isFastDoubleClick(800)) {
						TryToAppAccess();
					}
				}
				break;
				default:
					break;
			}
		}
	};

	private boolean initOpencv=true;
	private void initOpencv() {
		// One-shot: the flag clears only after external storage is mounted and the native init
		// with "<external storage>/app" has been tried, so an unmounted card lets a later call
		// retry; native exceptions are logged.
		if (initOpencv) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				String addr = Environment.getExternalStorageDirectory().toString() + "/app";
				try {
					openCVJni.DeteFaceAndPlamInit(addr);
				} catch (Exception e) {
					Dbug.i("123456", "jni error: " + addr);
				}
				initOpencv=false;
			}
		}
	}

	private void showUI(){
		// only the first layout is in use
		switch (0) {
		case 0:
		{

				btnRL_hrwifi.setVisibility(View.VISIBLE);
				main_help.setVisibility(View.VISIBLE);
				main_record.setVisibility(View.VISIBLE);
				main_in.setVisibility(View.GONE);

			// INVISIBLE keeps the space of view11 and view12 in the layout, while main_in is
			// removed with GONE.
			view11.setVisibility(View.INVISIBLE);
			view12.setVisibility(View.INVISIBLE);
			m_ssid.setVisibility(View.VISIBLE);

		}
			break;
		case 1:
		{

				btnRL_hrwifi.setVisibility(View.VISIBLE);
				main_help.setVisibility(View.GONE);

			main_in.setVisibility(View.INVISIBLE);
			view11.setVisibility(View.INVISIBLE);
			view12.setVisibility(View.INVISIBLE);

			openwifi.setVisibility(View.VISIBLE);
			m_ssid.setVisibility(View.VISIBLE);

		}
			break;
			case 5:
				btnRL_hrwifi.setVisibility(View.VISIBLE);

				main_help.setVisibility(View.GONE);

				main_in.setVisibility(View.INVISIBLE);
				view11.setVisibility(View.INVISIBLE);
				view12.setVisibility(View.INVISIBLE);

				openwifi.setVisibility(View.VISIBLE);
				m_ssid.setVisibility(View.VISIBLE);
				break;
			case 6: {
				main_help.setVisibility(View.GONE);
				main_in.setVisibility(View.VISIBLE);

				view11.setVisibility(View.VISIBLE);
				view12.setVisibility(View.VISIBLE);

				btnRL_hrwifi.setVisibility(View.VISIBLE);

				openwifi.setVisibility(View.VISIBLE);
				m_ssid.setVisibility(View.VISIBLE);
			}
			break;
		case 2: {
			btnRL_hfufo.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.VISIBLE);
			mian_setting_hfufo.setVisibility(View.VISIBLE);
			wifi_layout.setVisibility(View.VISIBLE);
		}
			break;
		case 3: {
			btnRL_hrwifi.setVisibility(View.GONE);
			setting_jxrc.setVisibility(View.VISIBLE);
			start_jxrc.setVisibility(View.VISIBLE);

			openwifi.setVisibility(View.VISIBLE);
			m_ssid.setVisibility(View.VISIBLE);
		}
			break;
		}
	}

}
