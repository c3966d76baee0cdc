/*
 * Holds the parameters sent with ad server requests: local ones built from stored ids, the package
 * name and the device, and the params the server returned with its last ad. The local map is built
 * on first use and rebuilt only by refresh().
 */
package com.evtatro.android_independent_video_sdk.core.net;

import android.content.Context;
import android.os.Build;

import com.evtatro.android_independent_video_sdk.data.prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求参数：本地参数（发布ID、用户ID、应用包名、设备）和服务器随上一个广告下发的参数
 */
public class AdDownloader {
    private final Context context;
    /**
     * Replaced as a whole by refresh(), never edited here.
     */
    private Map<String, String> params;
    private Map<String, String> remoteParams;

    public AdDownloader(Context context) {
        this.context = context;
    }

    /**
     * Built on first use and kept until refresh(), so ids stored later are picked up only after a
     * refresh.
     */
    public Map<String, String> getParams() {
        if (params == null) {
            refresh();
        }
        return params;
    }

    /** 服务器随上一个广告下发的参数，尚未请求过广告时为null */
    public Map<String, String> getRemoteParams() {
        return remoteParams;
    }

    /**
     * Stored as given; VideoCacheManager passes a new map with each ad response.
     */
    public void setRemoteParams(Map<String, String> remoteParams) {
        this.remoteParams = remoteParams;
    }

    /** 重新生成本地参数 */
    public void refresh() {
        Map<String, String> map = new HashMap<>();
        PreferenceStore store = PreferenceStore.getInstance(context);
        String publishId = store.getString("publish_id");
        String userId = store.getString("user_id");
        // Missing ids are sent as empty strings rather than left out.
        map.put("publish_id", publishId == null ? "" : publishId);
        map.put("user_id", userId == null ? "" : userId);
        map.put("pkg_name", context.getPackageName());
        // Manufacturer and model joined by a single space.
        map.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        params = map;
    }
}
