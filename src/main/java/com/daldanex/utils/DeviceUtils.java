/*
 * Keeps one shared DeviceUtils that holds a Context and uses its PackageManager to check for
 * installed packages, start an installed app by package name, and open a URL with a VIEW intent.
 * isAppsInstalled walks the music_app_list string array in order and asks isAppInstalled about
 * each entry, stopping at the first installed one.
 */
package com.daldanex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cysania.rxdrone.R;

public class DeviceUtils {
    Context context;

    private DeviceUtils(Context context) {
        this.context = context;
    }

    public static DeviceUtils deviceUtils = null;

    /**
     * Only the Context from the first call is kept; later calls return the same instance and
     * ignore their argument. synchronized stops two first calls from creating two instances.
     */
    public synchronized static DeviceUtils getInstance(Context context) {
        if (deviceUtils == null) {
            deviceUtils = new DeviceUtils(context);
        }
        return deviceUtils;
    }

    /**
     * 返回系统中支持的第三方音乐播放器（一般指公模）.
     *
     * @return 第一个已安装的音乐播放器包名，没有则为 null.
     */
    public String isAppsInstalled() {
        // Array order sets the priority: if the first and third entries are both installed, the
        // first is returned.
        String[] packages = UIUtils.getResources().getStringArray(R.array.music_app_list);
        for (String mPackageName : packages) {
            if (isAppInstalled(mPackageName)) {//系统中支持对应的包名
                return mPackageName;
            }
        }
        return null;
    }

    /**
     * 判断软件包是否安装.
     *
     * @param packageName 检测的软件包名.
     * @return true：安装    false：未安装.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 requests no extra package details; a package that isn't found throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动第三方应用
     *
     * @param packageName App的包名.
     * @return true : 启动成功 ,否则启动失败
     */
    public boolean goOtherApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null intent means the package has no launch activity, and nothing is started.
        if (null == intent) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 启动指定的浏览器，进行指定网址的跳转
     *
     * @param url 指定的网址.
     */
    public void goBrowser(String url) {
        // 启动指定的浏览器，进行指定网址的跳转。
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

}
