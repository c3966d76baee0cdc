/*
 * Fetches the ad configuration from the config address with the shared request parameters and
 * passes the parsed AdConfig, or a coded error, to an AdCallback. The server addresses are read
 * again from the manifest on every call before the request is built.
 */
package com.evtatro.android_independent_video_sdk.core.net;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.log.AdLog;
import com.evtatro.android_independent_video_sdk.model.AdConfig;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.request.HttpRequest;

import org.json.JSONException;

/**
 * 配置加载器：向服务器请求广告配置
 */
public class ConfigLoader {
    /** 返回内容里没有配置 */
    private static final int CODE_NO_CONFIG = 3001;
    /** 配置解析失败 */
    private static final int CODE_PARSE_ERROR = 3002;

    /**
     * Asks the config address with the request parameters; the answer comes on the main looper.
     * An HTTP error keeps its status code (-1 when no response came).
     */
    public void loadConfig(Context context, final AdCallback<AdConfig> callback) {
        // Runs first so configType follows the current meta-data; if AD_SERVER_URL is unset, the
        // addresses keep their earlier values, which are null on first use.
        ReportTypes.init(context);
        HttpRequest request = ((HttpRequest) new HttpRequest().url(ReportTypes.configType))
                .params(AdManager.getInstance(context).getDownloader().getParams());
        HttpClient.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                AdConfig config;
                try {
                    // A parse exception maps to 3002 and a null result to 3001, so the two cases
                    // stay apart.
                    config = AdConfig.parse(body);
                } catch (JSONException e) {
                    AdLog.log("config parse error:" + e);
                    callback.onFailure("config parse error: " + e.getMessage(), CODE_PARSE_ERROR);
                    return;
                }
                if (config == null) {
                    callback.onFailure("config is null", CODE_NO_CONFIG);
                } else {
                    callback.onSuccess(config);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // The client's code is passed through unchanged with a prefixed message.
                callback.onFailure("config request failed: " + error, code);
            }
        });
    }
}
