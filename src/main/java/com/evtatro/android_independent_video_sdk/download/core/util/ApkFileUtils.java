/*
 * Offers helpers for APK downloads: the target file path per package, plain file checks, the
 * installed version of a package and the current network state. Methods that take a Context also
 * remember its application context, which isNetworkAvailable then reads, so one of them must run
 * before isNetworkAvailable is called.
 */
package com.evtatro.android_independent_video_sdk.download.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;

import java.io.File;

/**
 * 安装包文件与网络工具
 */
public class ApkFileUtils {
    /** The application context from the latest call that received one; isNetworkAvailable reads it. */
    private static Context appContext;

    /**
     * Keeps the application context rather than the given one, so the static field does not hold
     * an Activity.
     */
    private static void remember(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getApkPath(Context context, DownloadInfo info) {
        remember(context);
        // Files go in the app's external downloads folder, named after the package, for example
        // package a.b gives a.b.apk.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, info.getPackageName() + ".apk").getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * 已安装应用的版本号，未安装返回-1
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        remember(context);
        try {
            // -1 is returned only when the package is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否可用（使用最近一次传入的context）
     */
    public static boolean isNetworkAvailable() {
        // appContext stays null until getApkPath, getInstalledVersionCode or getNetworkType has
        // run.
        NetworkInfo network = getActiveNetwork(appContext);
        return network != null && network.isConnected();
    }

    /**
     * 当前网络类型："wifi"、"mobile"，无网络为""
     */
    public static String getNetworkType(Context context) {
        remember(context);
        NetworkInfo network = getActiveNetwork(context);
        // Returns "" both with no network and with one that is not connected.
        if (network == null || !network.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
