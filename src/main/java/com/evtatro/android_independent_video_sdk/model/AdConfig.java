/*
 * Holds the ad configuration parsed from a JSON string whose values sit under a "config" object.
 * parse returns null for empty input or when "config" is absent. It throws JSONException when the
 * text is not a JSON object. Otherwise it fills each field with the opt getters, so missing keys
 * become 0, false or "".
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置信息
 */
public class AdConfig {

	/** 是否自动请求广告 */
	public int autoRequest;

	/** 缓存广告数量 */
	public int cachedMax;

	/** 在同一个广告位上持续请求的次数 */
	public int freqMax;

	/** 缓存时长 */
	public int cacheDuration;

	/** 是否返回用户位置 */
	public boolean locationEnabled;

	/** 重置冷却time */
	public boolean freqReset;

	/** 广告申诉 */
	public boolean appealEnabled;

	/** 配置中的 arp 值 */
	public String applyRedirect;

	/** 曝光跳转方式 */
	public String exposureRedirect;

	/** 点击跳转方式 */
	public String clickRedirect;

	// 统计
	public String impTracker;

	public static AdConfig parse(String source) throws JSONException {
		AdConfig adConfig = null;
		// The raw source is logged before any checks run, including when it is empty.
		DebugLog.log("@@@", "config : " + source);
		if (TextUtils.isEmpty(source)) {
			return adConfig;
		}
		JSONObject jsonObject = new JSONObject(source);
		// For example, {"config":{"freq_max":3}} gives freqMax 3, and every other field keeps its
		// default.
		JSONObject configObj = jsonObject.optJSONObject("config");
		if (configObj != null) {
			adConfig = new AdConfig();
			adConfig.appealEnabled = configObj.optBoolean("appeal_enable");
			adConfig.cacheDuration = configObj.optInt("cache_duration");
			adConfig.clickRedirect = configObj.optString("crp");
			adConfig.exposureRedirect = configObj.optString("erp");
			adConfig.applyRedirect = configObj.optString("arp");
			adConfig.impTracker = configObj.optString("imp_tracker");
			adConfig.locationEnabled = configObj.optBoolean("loc_enable");
			adConfig.freqMax = configObj.optInt("freq_max");
			adConfig.freqReset = configObj.optBoolean("freq_reset");
			adConfig.cachedMax = configObj.optInt("cached_max");
			// auto_req is read as an int, so the flag arrives as a number such as 1 or 0 rather
			// than a boolean.
			adConfig.autoRequest = configObj.optInt("auto_req");
		}
		return adConfig;

	}
}
