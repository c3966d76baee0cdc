/*
 * ReportManager sends tracking events over HTTP. Each report method first calls refreshParams to
 * rebuild one shared map from the downloader's remote and local parameters, with entr_type fixed
 * to "2". It then adds a "type", an id key and "tr", and passes the map to send with an endpoint
 * taken from ReportTypes: videoType, detailType or playType. send wraps the map in an HttpRequest
 * and hands it to HttpClient.execute. The single instance is created eagerly. getInstance
 * overwrites the static context on every call, so refreshParams uses whichever context was passed
 * last.
 */
package com.evtatro.android_independent_video_sdk.core;

import android.content.Context;

import com.net.http.HttpClient;
import com.net.http.request.HttpRequest;
import com.evtatro.android_independent_video_sdk.core.net.ConfigLoader;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报数据管理类
 * 负责接口上报
 */
public class ReportManager {
    /**
     * One map is reused for every report. refreshParams clears it each time, so extra keys from an
     * earlier event, such as "phase" and "total" from reportVideoImp, do not carry into the next
     * one.
     */
    private Map<String, String> params;
    /**
     * Holds the downloader's remote parameters from the most recent refresh, or an empty map if it
     * returned null.
     */
    private Map<String, String> remoteParams;
    private static Context appContext;
    private ConfigLoader configLoader;
    private static ReportManager instance = new ReportManager();

    /**
     * The context is stored in a static field on every call, replacing the previous one.
     */
    public static ReportManager getInstance(Context context) {
        appContext = context;
        return instance;
    }

    private ReportManager() {
        configLoader = new ConfigLoader();
    }


    //刷新params参数
    private void refreshParams() {
        // AdManager.getInstance is called with the last stored context, so if AdManager does not
        // exist yet it is created with that context.
        Map<String, String> localParams = AdManager.getInstance(appContext).getDownloader().getParams();
         remoteParams = AdManager.getInstance(appContext).getDownloader().getRemoteParams();
        if (localParams == null) {
            localParams = new HashMap<>();
        }
        // Null maps are replaced with empty ones because Map.putAll(null) throws
        // NullPointerException.
        if (remoteParams == null) {
            remoteParams = new HashMap<>();
        }

        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }
        // Remote values go in first and local values second, so a key present in both takes the
        // local value. Example: remote uid=a and local uid=b give uid=b. The entr_type put below
        // then overrides both.
        params.putAll(remoteParams);
        params.putAll(localParams);
        params.put("entr_type", "2");// 入口类型标记
    }

    /**
     * 上报视频入口事件
     *
     * @param videoId 视频ID
     * @param trackingUrl tr参数
     */
    public void reportVideoEntry(String videoId, String trackingUrl) {
        DebugLog.log("report_video_entry" + videoId + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        // These event keys are put after the refresh, so they replace any same-named keys that
        // came from the downloader parameters.
        params.put("type","video_entrance");
        params.put("id", videoId);
        params.put("tr", trackingUrl);

        // Video lifecycle events go to the ReportTypes.videoType endpoint.
        send(ReportTypes.videoType,params);
    }

    public void reportVideoPause(String videoId, String trackingUrl) {
        DebugLog.log("report_video_pause" + videoId + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","video_pause");
        params.put("id", videoId);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }

    public void reportVideoResume(String videoId, String trackingUrl) {
        DebugLog.log("report_video_resume" + videoId + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","video_resume");
        params.put("id", videoId);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }

    public void reportVideoStop(String videoId, String trackingUrl) {
        DebugLog.log("report_video_stop" + videoId + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","video_stop");
        params.put("id", videoId);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }


    public void reportDetailDownload(String id, String trackingUrl) {
        DebugLog.log("report_detail_download" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","detail_download");
        params.put("id", id);
        params.put("tr", trackingUrl);

        // Detail page events go to the ReportTypes.detailType endpoint.
        send(ReportTypes.detailType,params);
    }

    public void reportDetailJump(String id, String trackingUrl) {
        DebugLog.log("report_detail_jump" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","detail_jump");
        params.put("id", id);
        params.put("tr", trackingUrl);

        send(ReportTypes.detailType,params);
    }


    public void reportVideoPlayAct(String id, String trackingUrl) {
        DebugLog.log("report_video_play_act" + id + ":" + ReportTypes.playType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","video_play_act");
        params.put("id", id);
        params.put("tr", trackingUrl);

        // reportVideoPlayAct is the only report sent to ReportTypes.playType.
        send(ReportTypes.playType,params);
    }

    public void reportVideoImp(String id, String trackingUrl, String phase, double position) {
        DebugLog.log("report_video_imp" + id + ":" + phase + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","video_imp");
        // Unlike other reports, also carries "phase" and "total", the position rendered by
        // String.valueOf, e.g. 0.5 becomes "0.5".
        params.put("phase", phase);

        params.put("tr", trackingUrl);
        params.put("total", String.valueOf(position));
        params.put("id", id);
        send(ReportTypes.videoType,params);
    }


    public void reportVideoReplay(String id, String trackingUrl) {
        DebugLog.log("report_video_replay" + id + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();
        params.put("type","video_replay");
        params.put("id", id);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }


    public void reportResDownloadStart(String id, String trackingUrl) {
        DebugLog.log("report_res_download_start" + id + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();
        params.put("type","res_download_start");
        // Resource download reports send the id under "rid". Because the map was just cleared,
        // they carry no "id" key unless the downloader parameters supply one.
        params.put("rid", id);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }

    public void reportResDownloadSuccess(String id, String trackingUrl) {
        DebugLog.log("report_res_download_success" + id + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();
        params.put("type","res_download_success");
        params.put("rid", id);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }


    public void reportResDownloadFailed(String id, String trackingUrl) {
        DebugLog.log("report_res_download_failed" + id + ":" + ReportTypes.videoType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();
        params.put("type","res_download_failed");
        params.put("rid", id);
        params.put("tr", trackingUrl);

        send(ReportTypes.videoType,params);
    }

    public void reportAppDownloadSuccess(String id, String trackingUrl) {
        DebugLog.log("report_app_downloadSuccess" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type", "app_download_success");
        params.put("tr", trackingUrl);
        params.put("id", id);

        // App download, open, install and failure events all go to the ReportTypes.detailType
        // endpoint.
        send(ReportTypes.detailType,params);
    }

    public void reportAppOpen(String id, String trackingUrl) {
        DebugLog.log("report_app_open" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","app_open");
        params.put("tr", trackingUrl);
        params.put("id", id);

        send(ReportTypes.detailType,params);
    }

    public void reportAppInstalled(String id, String trackingUrl) {
        DebugLog.log("report_app_installed" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","app_install");
        params.put("tr", trackingUrl);
        params.put("id", id);

        send(ReportTypes.detailType,params);
    }


    public void reportAppDownloadFail(String id, String trackingUrl) {
        DebugLog.log("report_app_downloadFail" + id + ":" + ReportTypes.detailType);

        // 刷新参数，确保每次请求都有最新的上下文信息
        refreshParams();

        params.put("type","app_download_fail");
        params.put("tr", trackingUrl);
        params.put("id", id);

        send(ReportTypes.detailType,params);
    }


    public void send(String url, Map<String, String> params) {
        if (configLoader == null) {
            configLoader = new ConfigLoader();
        }
        // The result of url(...) is cast back to HttpRequest so that params(...) can be chained on
        // it.
        HttpRequest request = ((HttpRequest) new HttpRequest()
                .url(url))
                .params(params);

        // No result of execute is read here, so report callers get no success or failure signal.
        HttpClient.getInstance().execute(request);
    }
}
