/*
 * Fetches a video ad from the ad server and downloads its video into the app's files directory,
 * keeping a cached and a current VideoAdModel for callers. requestVideo sends the shared request
 * parameters plus a reason to the ad address, parses the answer, stores the server's params back
 * into the AdDownloader and names the local file after the video URL's hash, then hands over to
 * download. download runs the transfer on a new thread and posts progress and the final result to
 * the main looper. Only there does it clear the downloading flag and set the current video.
 * CacheListener sees the events of every download, while CacheCallback answers one request.
 */
package com.evtatro.android_independent_video_sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.core.net.AdDownloader;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.log.AdLog;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.request.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频缓存管理：请求广告，把广告视频下载到本地（应用files目录下的dvx_video），保存缓存的和当前的视频
 */
public class VideoCacheManager {
    /** 没有广告 */
    private static final int CODE_NO_AD = 4000;
    /** 广告返回内容无法解析 */
    private static final int CODE_BAD_RESPONSE = 4001;
    /** 已有视频正在下载 */
    private static final int CODE_DOWNLOADING = 7001;
    /** 视频下载失败 */
    private static final int CODE_DOWNLOAD_FAILED = 7002;

    /**
     * Only used to find the files directory that videos are saved under.
     */
    private final Context context;
    /**
     * Posts progress and results from the download thread back to the main thread, where the
     * downloading flag is cleared and the listener is called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener for all downloads, and null means no events. It is read again for each event,
     * so a listener set during a download still gets the later events.
     */
    private CacheListener cacheListener;
    /**
     * Only read and written through the accessors; nothing in this class fills it.
     */
    private VideoAdModel cachedVideo;
    /**
     * Set to each video whose download finished, just before its callback fires.
     */
    private VideoAdModel currentVideo;
    /**
     * True from the start of a download until its result is posted back; while it is set,
     * requestVideo turns new ads away with 7001.
     */
    private boolean downloading;

    /**
     * Built inside AdManager's constructor, so it must not reach AdManager here.
     */
    public VideoCacheManager(Context context) {
        this.context = context;
    }

    public void setCacheListener(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public VideoAdModel getCachedVideo() {
        return cachedVideo;
    }

    public void setCachedVideo(VideoAdModel cachedVideo) {
        this.cachedVideo = cachedVideo;
    }

    public VideoAdModel getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(VideoAdModel currentVideo) {
        this.currentVideo = currentVideo;
    }

    /**
     * Asks the ad server for an ad with the request parameters and the reason, then downloads its
     * video. Answers on the main looper: 4000 when the server has no ad, 7001 when a video
     * download is already running.
     */
    public void requestVideo(Activity activity, int reason, final CacheCallback callback) {
        // The downloader is looked up at request time rather than in the constructor.
        final AdDownloader downloader = AdManager.getInstance(activity).getDownloader();
        // A copy, so adding the reason leaves the downloader's own params map untouched.
        Map<String, String> params = new HashMap<>(downloader.getParams());
        params.put("reason", String.valueOf(reason));
        HttpRequest request = ((HttpRequest) new HttpRequest().url(ReportTypes.adType)).params(params);
        HttpClient.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject response;
                try {
                    response = new JSONObject(body);
                } catch (JSONException e) {
                    callback.onFailure("ad response parse error: " + e.getMessage(), CODE_BAD_RESPONSE);
                    return;
                }
                // A response without an "ad" object, or whose "ad" is not an object, is reported
                // as no ad (4000).
                JSONObject ad = response.optJSONObject("ad");
                if (ad == null) {
                    callback.onFailure("no ad", CODE_NO_AD);
                    return;
                }
                // The busy check comes after the server has answered, so a request made during a
                // download still reaches the server and its ad is then dropped.
                if (downloading) {
                    callback.onFailure("video is downloading", CODE_DOWNLOADING);
                    return;
                }
                // parse receives the ad turned back into text; a null result means the ad could
                // not be read and is reported as 4001.
                VideoAdModel video = VideoAdModel.parse(ad.toString());
                if (video == null) {
                    callback.onFailure("ad parse error", CODE_BAD_RESPONSE);
                    return;
                }
                // Keeps the server's params in the downloader; a missing "params" object stores an
                // empty map, not null.
                downloader.setRemoteParams(toMap(response.optJSONObject("params")));
                // A missing "sid" gives the string "0".
                video.sessionId = String.valueOf(response.optLong("sid"));
                // The file name is the URL's hashCode in hex, so the same URL always maps to the
                // same file; for example a hash of 255 gives ff.mp4, and a negative hash gives
                // eight digits, as -1 gives ffffffff.mp4.
                video.videoPath = new File(new File(context.getFilesDir(), "dvx_video"),
                        Integer.toHexString(video.url.hashCode()) + ".mp4").getAbsolutePath();
                download(video, callback);
            }

            @Override
            public void onFailure(String error, int code) {
                // Transport failures keep the HTTP client's own code and only get a message
                // prefix.
                callback.onFailure("ad request failed: " + error, code);
            }
        });
    }

    /** 下载视频到videoPath，进度和结果在主线程回调 */
    private void download(final VideoAdModel video, final CacheCallback callback) {
        // Set before the thread starts, so an ad response arriving meanwhile is refused.
        downloading = true;
        DebugLog.log("***", "下载视频：" + video.url);
        if (cacheListener != null) {
            cacheListener.onDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(video.videoPath);
                String error = null;
                try {
                    // The result of mkdirs is not checked; a folder that cannot be made fails at
                    // FileOutputStream and lands in the catch below.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(video.url).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        // Any status but 200, redirects included, is turned into a failure.
                        if (code != HttpURLConnection.HTTP_OK) {
                            throw new java.io.IOException("HTTP " + code);
                        }
                        // getContentLength is -1 when the server sends no length, and total is
                        // then -1 in every progress event.
                        final float total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int n;
                            // The loop ends when read returns 0 or -1; progress is copied to a
                            // final float per chunk because the posted runnable needs a fixed
                            // value.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                done += n;
                                final float progress = done;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cacheListener != null) {
                                            cacheListener.onProgress(progress, total);
                                        }
                                    }
                                });
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    error = e.toString();
                    file.delete();
                }
                // Copied to a final local so the main-thread runnable can read it.
                final String reason = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread before either outcome is reported, so a
                        // callback can already start a new request.
                        downloading = false;
                        if (reason != null) {
                            AdLog.log("video download fail:" + reason);
                            if (cacheListener != null) {
                                cacheListener.onDownloadError(reason);
                            }
                            // The listener hears of the error before the callback gets code 7002.
                            callback.onFailure("video download failed: " + reason, CODE_DOWNLOAD_FAILED);
                            return;
                        }
                        // On success the order is: current video set, then the callback, then the
                        // listener's finish event.
                        setCurrentVideo(video);
                        callback.onSuccess(video);
                        if (cacheListener != null) {
                            cacheListener.onDownloadFinish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Flattens one level of the JSON object into strings with optString, so nested values become
     * their JSON text; a null object gives an empty map.
     */
    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    /**
     * 视频下载监听
     */
    public interface CacheListener {
        void onDownloadStart();

        /**
         * progress is the byte count written so far; total is the content length, or -1 when
         * unknown.
         */
        void onProgress(float progress, float total);

        void onDownloadFinish();

        void onDownloadError(String reason);
    }

    /**
     * 请求视频结果回调
     */
    public interface CacheCallback {
        /**
         * Called on the main thread after the file is fully written, with videoPath and sessionId
         * filled in.
         */
        void onSuccess(VideoAdModel video);

        /**
         * code is 4000, 4001, 7001, 7002, or the HTTP client's own code.
         */
        void onFailure(String error, int code);
    }
}
