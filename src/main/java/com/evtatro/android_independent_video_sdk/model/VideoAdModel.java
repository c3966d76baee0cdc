/*
 * Holds one video ad parsed from JSON. parse reads scalar keys with the opt getters, copies three
 * arrays into String arrays, and turns three nested tracking objects into maps through
 * parseTrackings. Any exception thrown while parsing discards the whole ad and returns null.
 * propertyChange has an empty body, so property events have no effect.
 */
package com.evtatro.android_independent_video_sdk.model;

import android.text.TextUtils;
import android.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdModel implements PropertyChangeListener, Serializable {

    public int campaignId;

    /**
     * Filled from the "adid" key, while slotId comes from "id".
     */
    public String adId; //广告id

    /**
     * optDouble returns NaN when the key is missing, so this field, impMin and expire need an
     * isNaN check rather than a comparison with 0.
     */
    public double point;

    public String videoPath;

    public boolean autoClose;

    public String prompt;

    public double impMin;

    public String detail;

    public String detailType;

    public double expire;

    /**
     * This stays null, not a zero-length array, when the JSON array is missing or empty; the same
     * holds for clickTrackings and frequencyRules.
     */
    public String[] winNoticeUrls;

    public String[] frequencyRules;

    public String slotId;

    public String trackingUrl; //点击跟踪url

    public String[] clickTrackings; // 点击跟踪

    public String appName; //引导安装app的应用名

    public String reservedB;

    public String reservedC;

    public int openType;

    public String packageName; // 包名

    public String itunesId; //引导安装app是iTunesId

    public String sessionId;

    public int templateId;

    public int reservedIntH;

    public String downloadUrl;

    public String reservedText;

    public String url;

    public String reservedStrE;

    public String reservedStrF;

    public int reservedInt1;

    public Map<String, String[]> videoTrackings; //视频播放进度跟踪

    public Map<String, String[]> downloadTrackingsMap;

    /**
     * The text of the same value that is parsed into downloadTrackingsMap is kept here alongside
     * the map.
     */
    public String downloadTrackingsRaw;

    public Map<String, String[]> impProgress;

    public int reservedInt2;


    /**
     * Returns null for null or empty input and for any parsing failure, so callers must check for
     * null.
     */
    public static VideoAdModel parse(String videoAdString) {
        if (!TextUtils.isEmpty(videoAdString)) {
            try {
                JSONObject jsonObject = new JSONObject(videoAdString);
                VideoAdModel videoAdModel = new VideoAdModel();
                videoAdModel.adId = jsonObject.optString("adid");
                videoAdModel.slotId = jsonObject.optString("id");
                videoAdModel.campaignId = jsonObject.optInt("cid");
                videoAdModel.point = jsonObject.optDouble("point");
                videoAdModel.trackingUrl = jsonObject.optString("tr");
                // optBoolean also accepts the string "true".
                videoAdModel.autoClose = jsonObject.optBoolean("autoClose");
                videoAdModel.prompt = jsonObject.optString("prompt");
                videoAdModel.impMin = jsonObject.optDouble("imp_min");
                videoAdModel.detail = jsonObject.optString("detail");
                videoAdModel.detailType = jsonObject.optString("detail_type");
                videoAdModel.expire = jsonObject.optDouble("expire");
                videoAdModel.openType = jsonObject.optInt("openType");
                videoAdModel.templateId = jsonObject.optInt("templateId");
                videoAdModel.url = jsonObject.optString("url");
                videoAdModel.itunesId = jsonObject.optString("itunesId");
                videoAdModel.appName = jsonObject.optString("app_name");
                videoAdModel.packageName = jsonObject.optString("pkg_name");

                // 点击跟踪
                JSONArray clickTrackArray = jsonObject.optJSONArray("clk_trackings");
                // A missing or empty array leaves clickTrackings null.
                if (clickTrackArray != null && clickTrackArray.length() > 0) {
                    videoAdModel.clickTrackings = new String[clickTrackArray.length()];
                    for (int i = 0; i < clickTrackArray.length(); i++) {
                        // A JSON null element becomes the string "null".
                        videoAdModel.clickTrackings[i] = clickTrackArray.get(i).toString();
                    }
                }

                // winNoticeUrls
                JSONArray winNoticeUrlsArray = jsonObject.optJSONArray("win_notice_urls");
                if (winNoticeUrlsArray != null && winNoticeUrlsArray.length() > 0) {
                    videoAdModel.winNoticeUrls = new String[winNoticeUrlsArray.length()];
                    for (int i = 0; i < winNoticeUrlsArray.length(); i++) {
                        videoAdModel.winNoticeUrls[i] = winNoticeUrlsArray.get(i).toString();
                    }
                }

                JSONArray freqArray = jsonObject.optJSONArray("freq");
                if (freqArray != null && freqArray.length() > 0) {
                    videoAdModel.frequencyRules = new String[freqArray.length()];
                    for (int i = 0; i < freqArray.length(); i++) {
                        videoAdModel.frequencyRules[i] = freqArray.get(i).toString();
                    }
                }

                // 其他处理
                videoAdModel.impProgress = parseTrackings(jsonObject, "impProgress");
                videoAdModel.downloadTrackingsMap = parseTrackings(jsonObject, "download_trackings");
                videoAdModel.downloadTrackingsRaw = jsonObject.optString("download_trackings");
                videoAdModel.videoTrackings = parseTrackings(jsonObject, "video_trackings");

                return videoAdModel;

            } catch (Exception e) {
                Log.e("----->VideoAdModel", "parser:" + e.toString());
            }
        }
        return null;
    }

    /**
     * 解析跟踪地址
     */
    public static Map<String, String[]> parseTrackings(JSONObject jsonObject, String key)
            throws JSONException {
        // This works like CacheModel's parseTrackings but is public: the result is null for a
        // missing or empty key, and keys whose values are empty or not arrays are skipped.
        Map<String, String[]> trackings = null;

        String content = jsonObject.optString(key);
        if (!TextUtils.isEmpty(content)) {
            JSONObject trackingObj = new JSONObject(content);
            if (trackingObj != null) {
                trackings = new HashMap<String, String[]>();
                Iterator<String> iterator = trackingObj.keys();
                while (iterator.hasNext()) {
                    String type = iterator.next();
                    JSONArray trackingArray = trackingObj.optJSONArray(type);
                    if (trackingArray != null && trackingArray.length() > 0) {
                        String[] array = new String[trackingArray.length()];
                        for (int i = 0; i < trackingArray.length(); i++) {
                            // Elements are converted with toString, so numbers and nested values
                            // are stored as their JSON text.
                            array[i] = trackingArray.get(i).toString();
                        }
                        trackings.put(type, array);
                    }
                }
            }
        }
        return trackings;
    }

    /**
     * The empty body means property change events are received and ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {

    }
}
