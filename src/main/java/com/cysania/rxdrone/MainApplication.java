/*
 * Process-wide Application singleton that holds the app's shared state: firmware and feature
 * flags, device description and settings, connection and playback flags, media file lists and a
 * stack of open activities. onCreate stores the instance, resolves the app name and version, and
 * clears per-launch preferences. It then builds fresh device objects and calls initOther to
 * allocate the lists, install crash handling and create the video cache folder, before starting
 * logging and the map SDK. Other code reaches it through getApplication() and drives
 * CommunicationService by sending Intents that carry a command extra or an action, all routed
 * through sendToService.
 */
package com.cysania.rxdrone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.Util.LogUtil;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.SettingChange;
import com.fh.util.ToastUtils;
import com.cysania.bean.BaseActivity;
import com.cysania.bean.DeviceDesc;
import com.cysania.bean.DeviceSettingInfo;
import com.cysania.bean.FileInfo;
import com.cysania.service.hdservice.CommunicationService;
import com.micro.util.PreferencesHelper;
import com.daldanex.bean.Song;
import com.daldanex.utils.UIUtils;
import com.daldanex.view.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class MainApplication extends Application implements IConstant {
    public static final int APP_NAME = 0;

    /**
     * Firmware version strings; the mutable type52Version and softversion below start from two of
     * these and can be overwritten by any class.
     */
    public final String WIFI_VERSION = "63.13.H4T20.TF";
    public final String WIFI_VERSION_HF = "0";
    public final String WIFI_VERSION_XM = "0";
    public final String WIFI_VERSION_HM = "0";
    public final String WIFI_15VERSION = "0";
    public final String WIFI_12VERSION = "3.10.13.f";
    public final String WIFI_SSID = "wifi";
    public String type52Version = WIFI_12VERSION;
    public String softversion = WIFI_VERSION;


    public final boolean OPEN_UDATE = false;
    public final boolean OPEN_GPSUDATE = false;
    public final boolean OPEN_MAIN_UDATE = true;
    public final boolean OPEN_pd_UDATE = false;
    public static final boolean APP_HAS_YUN = true;
    public static final boolean APP_NAME_KE = false;
    public static boolean APP_NAME_P = false;
    public static boolean APP_GPS = true;
    public static boolean useMediacodec = false;
    public static boolean APP_BAIDU_MAP = true;

    public static int WIFI_Name = 0;
    /**
     * Default photo resolution in pixels and video size; they are public and non-final, so any
     * class can replace them.
     */
    public static int PICTURE_WIDTH  = 4096;
    public static int PICTURE_HEIGHT = 3072;
    public static int VIDEO_SIZE     = 720;
    public static boolean VIDEO1080P_SUPPORT = false;
    public static boolean VIDEO2k_SUPPORT    = false;


    public static boolean isQuanzhi     = false;
    public static boolean isGuangJiao   = false; //鱼眼镜头
    public static boolean hasReadPixel  = true;
    public static boolean c_wifi        = false;
    public static boolean c_WIFI        = true;
    public static boolean e_8data       = false;
    public static boolean c_720         = false;

    /**
     * Screen size starts at 0; nothing in this class assigns it.
     */
    public static float screenWidth = 0;
    public static float screenHeight = 0;

    /**
     * Assigned in onCreate, so getApplication() returns null before that.
     */
    private static MainApplication sInstance    = null;
    /**
     * Created lazily by pushActivity, so it stays null until the first push.
     */
    private Stack<BaseActivity> activityStack;
    private DeviceDesc deviceDesc;
    private DeviceSettingInfo deviceSettingInfo;
    private String deviceUUID;
    private String UUID;
    private String appName;
    private int    appVersion;
    private String appVersionName;
    private int    captureSize;
    private Toast mToastLong;
    private Toast mToastShort;

    private boolean isModifySSID; //SSID 是否需要修改
    private boolean isUpgrading;
    private boolean isModifyPWD;  //PWD  是否需要修改
    private boolean sdcardExist;

    private boolean isAbnormalExitThread;

    private int searchMode;

    private SettingChange setLanguage;

    public static boolean isFactoryMode = false;
    /**
     * Order matters here: sInstance must be set and appName resolved before initOther, because
     * initOther builds the cache path from getApplication().getAppName().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PathUtil.initPath(this);
        ToastUtils.init(getApplicationContext());
        sInstance = this;
        // A saved root path name takes precedence over the manifest label; a null or empty value
        // falls back to the label.
        appName = PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("key_root_path_name", null);
        PackageManager pm = getPackageManager();
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationInfo().loadLabel(pm).toString();
        }
        try {
            // If NameNotFoundException is thrown, both values keep their defaults, 0 and null.
            appVersion = pm.getPackageInfo(getPackageName(), 0).versionCode;
            appVersionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The saved SSID value is itself used as a preference key, so both the per-SSID entry and
        // the pointer to it are cleared on every launch.
        String saveSSID = PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("current_wifi_ssid", null);
        if (!TextUtils.isEmpty(saveSSID)) {
            PreferencesHelper.remove(getApplicationContext(), saveSSID);
            PreferencesHelper.remove(getApplicationContext(), "current_wifi_ssid");
        }
        // Fresh device objects are built on every launch, and setDeviceDesc ignores null, so
        // getDeviceDesc returns non-null from here on.
        deviceDesc = new DeviceDesc();
        deviceSettingInfo = new DeviceSettingInfo();
        // The cached device version message is dropped on every start.
        PreferencesHelper.remove(getApplicationContext(), "device_version_msg");
        setLanguage = new SettingChange(this);
        initOther();
        LogUtil.registUtil(getApplicationContext());//日志打开地方
        if(APP_BAIDU_MAP) {
        }
        // Runs on every launch, regardless of APP_BAIDU_MAP; coordinates passed to the map SDK
        // afterwards are treated as GCJ-02.
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.GCJ02);//定位传入类型

    }

    /**
     * Allocates the shared file, music and lookup collections, installs the crash handler and
     * checks for a crash file, then creates the video cache folder. Until this runs, the public
     * lists are null rather than empty.
     */
    public void initOther() {
        UIUtils.init(this);
        debug_list = new ArrayList<>();
        All_list = new ArrayList<>();
        snapshot_list = new ArrayList<>();
        record_list = new ArrayList<>();
        music_list = new ArrayList<>();
        music_LocalList = new ArrayList<>();
        mMp3Map = new HashMap<>();
        CrashHandler.getInstance().init(getApplicationContext());
        CrashHandler.getInstance().checkCrashFile();
        // The path is built from the app name plus caches and video; getPath recreates the folder
        // if it has been removed since.
        outputPath = AppUtils.splicingFilePath(getApplication().getAppName(), "caches", "video", null);
        File destDir = new File(outputPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }


    /**
     * Synchronized accessor for the singleton; it returns null if called before onCreate.
     */
    public static synchronized MainApplication getApplication() {
        return sInstance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    public String getAppName() {
        return appName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(int captureSize) {
        this.captureSize = captureSize;
    }


    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String staUUID) {
        this.deviceUUID = staUUID;
    }

    public boolean isModifySSID() {
        return isModifySSID;
    }

    public void setModifySSID(boolean modifySSID) {
        isModifySSID = modifySSID;
    }

    public boolean isModifyPWD() {
        return isModifyPWD;
    }

    public void setModifyPWD(boolean modifyPWD) {
        isModifyPWD = modifyPWD;
    }

    public boolean isSdcardExist() {
        return sdcardExist;
    }

    public void setSdcardExist(boolean sdcardExist) {
        this.sdcardExist = sdcardExist;
    }

    public boolean getRearLastState(){
        return isRearLastTimePlaying;
    }

    public void setRearLastState(boolean isRearLastTimePlaying){
       this.isRearLastTimePlaying = isRearLastTimePlaying;
    }

    public boolean getFrontLastState(){
        return isFrontLastTimePlaying;
    }

    public void setFrontLastState(boolean isFrontLastTimePlaying){
        this.isFrontLastTimePlaying = isFrontLastTimePlaying;
    }

    public void setIsOffLineMode(boolean isOffLineMode){
        this.isOffLineMode = isOffLineMode;
    }

    public boolean getIsOffLineMode(){
        return isOffLineMode;
    }

    public void setIsBrowsing(boolean isBrowsing){
        this.isBrowsing = isBrowsing;
    }

    public boolean getIsBrowsing(){
        return isBrowsing;
    }

    public void setIsFirstReadData(boolean isFirstReadData){
        this.isFirstReadData = isFirstReadData;
    }

    public boolean getIsFirstReadData(){
        return isFirstReadData;
    }


    public boolean isAllowEnterBrowseMode() {
        return isAllowEnterBrowseMode;
    }

    public void setAllowEnterBrowseMode(boolean allowEnterBrowseMode) {
        isAllowEnterBrowseMode = allowEnterBrowseMode;
    }

    /**
     * One Toast per duration is reused, so repeated calls replace the shown text instead of
     * queuing a new toast each time; the first call creates it centred on screen.
     */
    public void showToastShort(String text) {
        if (mToastShort != null) {
            mToastShort.setText(text);
        } else {
            mToastShort = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToastShort.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastShort.show();
    }

    public void showToastShort(int res) {
        showToastShort(getResources().getString(res));
    }

    /**
     * Same reuse scheme as showToastShort, with its own long-duration Toast.
     */
    public void showToastLong(String text) {
        if (mToastLong != null) {
            mToastLong.setText(text);
        } else {
            mToastLong = Toast.makeText(this, text, Toast.LENGTH_LONG);
            mToastLong.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastLong.show();
    }

    public void showToastLong(int res) {
        showToastLong(getResources().getString(res));
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }



    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Null is ignored and the previous description is kept.
     */
    public void setDeviceDesc(DeviceDesc desc) {
        if (desc != null) {
            this.deviceDesc = desc;
        }
    }

    public DeviceDesc getDeviceDesc() {
        return deviceDesc;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }

    /**
     * Delegates with no IP, so no connect_ip extra is added.
     */
    public void sendCommandToService(int command) {
        Dbug.i("123456", "AppSendCommandToService11: ");
        sendCommandToService(command, null);
    }

    /**
     * Starts CommunicationService with the command in the service_command extra; connect_ip is
     * added only for a non-empty IP, so null or "" leaves it out.
     */
    public void sendCommandToService(int command, String connectIP) {
        Dbug.i("123456", "AppSendCommandToService22: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", command);
        if (!TextUtils.isEmpty(connectIP)) {
            intent.putExtra("connect_ip", connectIP);
        }
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Asks the service to disconnect through an Intent action instead of a service_command extra.
     */
    public void stopConnection(){
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.setAction("ACTION_DISCONNECT_DEVICE");
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Sends service command 2 through the same path that sendCommandToService uses.
     */
    public void CloseSocket() {
        Dbug.i("123456", "CloseSocket: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", 2);
        sendToService(getApplicationContext(), intent);
    }

    /**
     * Sends service command 15 in the service_command extra.
     */
    public void restartSdp() {
        Dbug.i("123456", "restartSdp: ");
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", 15);
        sendToService(getApplicationContext(), intent);
    }


    public void setAppName(String appName) {
        this.appName = appName;

    }

    /**
     * Default device IP; sendCommandToService does not read this field and uses only the IP passed
     * to it.
     */
    public String connectIP = "192.168.8.1";






    /**
     * A camera type of 2 maps to RMedia; every other value maps to FMedia.
     */
    public String getCameraDir() {
        String cameraDir;
        if(deviceSettingInfo.getCameraType() == 2)
        {
            cameraDir = "RMedia";
        }
        else cameraDir = "FMedia";
        return cameraDir;
    }



    public boolean isAbnormalExitThread() {
        return isAbnormalExitThread;
    }

    public void setAbnormalExitThread(boolean abnormalExitThread) {
        isAbnormalExitThread = abnormalExitThread;
    }
    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    /**
     * Delegates to the SettingChange created in onCreate.
     */
    public void shiftLanguage(int result) {
        setLanguage.setLanguage(result);
    }
    public boolean getCountry() {
     return setLanguage.getCountry();
    }
    /**
     * Only changes the given Configuration: API 17 and later use setLocale, older versions assign
     * the public locale field. Applying the configuration is left to the caller.
     */
    public void updateConfiguration(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
    }


    /**
     * State flags behind the getter and setter pairs above; of these, only isAllowEnterBrowseMode
     * starts true.
     */
    private boolean isFrontLastTimePlaying = false;
    private boolean isRearLastTimePlaying = false;
    private boolean isBrowsing = false;
    private boolean isOffLineMode = false;
    private boolean isFirstReadData = false;
    private boolean isAllowEnterBrowseMode = true;


    /**
     * Public lists allocated in initOther; any class can change or replace them directly.
     */
    public List<FileInfo> debug_list;
    public List<FileInfo> All_list;


    public List<FileInfo> snapshot_list;
    public List<FileInfo> record_list;

//音乐列表

    public List<Song> music_list;

    public List<Song> music_LocalList;
    private boolean isJPEG = false;


    public void setJPEG(boolean JPEG){

        isJPEG = JPEG;
    }

    public boolean getJPEG(){
        return isJPEG;
    }



//HashMap查找表

    public Map<String,Integer> mMp3Map;


    public boolean connectedWifi = false;


    /**
     * Empty until initOther assigns the cache path.
     */
    private String outputPath = "";

    /**
     * Recreates the folder on every call if it is missing, so callers can write into the returned
     * path; a failed mkdirs is not reported.
     */
    public String getPath() {
        File destDir = new File(outputPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return outputPath;
    }

    //________________________________________________________________________________
    //----------------------------activity栈--------------------------------------
    //________________________________________________________________________________

    public void pushActivity(BaseActivity activity) {
        // The first push creates the stack, and popActivity, getTopActivity and popAllActivity
        // rely on it already existing.
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.add(activity);
    }

    public void popActivity(BaseActivity activity) {
        // Removes the first matching entry wherever it sits, not only the top one; an activity
        // that is not present is ignored.
        activityStack.remove(activity);
    }

    /**
     * Throws NoSuchElementException when the stack is empty.
     */
    public BaseActivity getTopActivity() {
        return activityStack.lastElement();
    }

    /**
     * Calls finish on each non-null activity but does not remove any of them from the stack.
     */
    public void popAllActivity() {
        for (BaseActivity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private boolean isConnected = false;

    public boolean getConncetion() {
        return isConnected;
    }

    public void setConncetion(boolean connected) {
        isConnected = connected;
    }




    /**
     * Any exception from startService, such as the system refusing a background service start, is
     * caught and dropped, so the caller gets no error.
     */
    public static void sendToService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }
}
