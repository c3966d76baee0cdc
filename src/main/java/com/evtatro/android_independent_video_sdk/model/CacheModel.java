/*
 * Parses a cached ad record from JSON: session id, cache id, tracking text, campaign id and a map
 * of download tracking URLs. parse never throws. Invalid JSON, including an invalid tracking
 * object, is logged and gives null. parseTrackings turns an object whose values are arrays into a
 * map from key to string array.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告缓存信息
 */
public class CacheModel {

	/** 会话id */
	public long sessionId;

	/** 广告id */
	public String cacheId;

	/** 广告点击tracking */
	public String tracking;

	/** 活动id */
	public long campaignId;

	/** 下载跟踪地址 */
	public Map<String, String[]> downloadTrackings;

	public static CacheModel parse(String string) {
		CacheModel cacheModel = null;
		if (!TextUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);

				// The model is filled in a local variable, so a failure partway through returns
				// null rather than a half-filled model.
				CacheModel parsed = new CacheModel();
				parsed.sessionId = jsonObject.optLong("sid");
				parsed.cacheId = jsonObject.optString("id");
				parsed.tracking = jsonObject.optString("tr");
				parsed.campaignId = jsonObject.optLong("cid");
				// For example, {"start":["u1","u2"],"end":[]} gives a map that contains only
				// "start".
				parsed.downloadTrackings = parseTrackings(jsonObject, "download_trackings");
				cacheModel = parsed;

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("----->DCacheModel", "parse:" + e.toString());
			}
		}
		return cacheModel;
	}

	/**
	 * 解析跟踪地址
	 */
	private static Map<String, String[]> parseTrackings(JSONObject jsonObject, String key)
			throws JSONException {
		Map<String, String[]> trackings = null;
		// optString returns the value's text whether it is a nested object or a string that holds
		// one, and that text is parsed again below.
		String content = jsonObject.optString(key);
		if (!TextUtils.isEmpty(content)) {
			// Text that is not a JSON object throws here, and parse turns that into a null result.
			JSONObject trackingObj = new JSONObject(content);
			if (trackingObj != null) {
				trackings = new HashMap<String, String[]>();
				Iterator<String> iterator = trackingObj.keys();
				while (iterator.hasNext()) {
					String type = iterator.next();
					JSONArray trackingArray = trackingObj.optJSONArray(type);
					// Keys whose values are not arrays, or are empty arrays, are skipped.
					if (trackingArray != null && trackingArray.length() > 0) {
						String[] array = new String[trackingArray.length()];
						for (int i = 0; i < trackingArray.length(); i++) {
							// Each element is converted to text, so numbers become strings.
							array[i] = trackingArray.get(i).toString();
						}
						trackings.put(type, array);
					}
				}
			}
		}
		// The result is null when the key is missing or empty, and an empty map when the object
		// has no usable arrays.
		return trackings;
	}
}
