package com.evtatro.android_independent_video_sdk.core.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evtatro.android_independent_video_sdk.log.AdLog;

/**
 * Addresses of the ad server, built from its base address, the manifest meta-data AD_SERVER_URL
 * that stands beside PUBLISH_ID.
 */
public class ReportTypes {
    public static final String SERVER_KEY = "AD_SERVER_URL";

    /**
     * Set only by init and null until it has run with AD_SERVER_URL present.
     */
    public static String configType;
    public static String adType;
    public static String videoType;
    public static String detailType;
    public static String playType;

    /**
     * Reads the base address each time, so a changed setting takes effect on the next request.
     */
    public static void init(Context context) {
        String base = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                base = info.metaData.getString(SERVER_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.log("ReportTypes:" + e);
        }
        // Without a base address the addresses keep their earlier values, which are null on the
        // first run.
        if (base == null) {
            AdLog.log("AD_SERVER_URL is not set");
            return;
        }
        // A base ending in "api" becomes "api/config", not "apiconfig".
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        configType = base + "config";
        adType = base + "ad";
        videoType = base + "report/video";
        detailType = base + "report/detail";
        playType = base + "report/play";
    }
}
