/*
 * AdManager holds one static instance that first makes sure an ad config is loaded. It then either
 * reuses a cached video ad or asks VideoCacheManager to fetch one, and reports each outcome as a
 * VideoState or load error through VideoListenerManager. Control runs from checkAndRequest to
 * ConfigHelper.requestConfig, then requestAd, then either the cache check or
 * videoCache.requestVideo. The class is also the cache's CacheListener, so download start,
 * progress, finish and error events are passed to the registered AdStateListeners and mapped to
 * VideoState notifications.
 */
package com.evtatro.android_independent_video_sdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.common.lib.util.DeviceUtils;

import com.evtatro.android_independent_video_sdk.VideoState;
import com.evtatro.android_independent_video_sdk.core.net.AdDownloader;
import com.evtatro.android_independent_video_sdk.core.net.ConfigLoader;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.log.AdLog;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.model.AdConfig;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdManager implements VideoCacheManager.CacheListener{
    private Context context;
    private final VideoCacheManager videoCache;
    private final AdDownloader downloader;
    private static AdManager instance;
    private List<AdStateListener> listeners;
    private ConfigLoader configLoader;

    private AdManager(Context context) {
        this.context = context;
        configLoader = new ConfigLoader();
        videoCache = new VideoCacheManager(context);
        // The cache listener is registered in the constructor, so download callbacks from
        // VideoCacheManager reach this instance from its creation onward.
        videoCache.setCacheListener(this);
        downloader = new AdDownloader(context);
    }

    /**
     * The instance is created lazily with the first context passed. Later calls return that
     * instance and ignore their own context argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public VideoAdModel getCurrentVideo() {
        return videoCache.getCurrentVideo();
    }

    //清理缓存
    public void clearCache() {
        // This only clears the cached model that requestAd checks first. The current video set
        // earlier through setCurrentVideo is not touched here.
        videoCache.setCachedVideo(null);
    }

    /**
     * An ad is requested only after a config has loaded, and reason is passed to requestAd
     * unchanged. If the config fails, no ad request is made and listeners get notifyLoadError with
     * the config error message.
     */
    public void checkAndRequest(final Activity activity, final int reason) {
        ConfigHelper.getInstance(activity).requestConfig(new ConfigHelper.ConfigListener() {
            @Override
            public void onConfigLoaded(AdConfig config) {
                DebugLog.log("***",  ",config初始化成功!，请求一个广告");
                AdLog.log("config success，request an ad");
                // requestAd runs inside the config callback. It may run before checkAndRequest
                // returns if ConfigManager already holds a cached config.
                requestAd(activity,reason);
            }

            @Override
            public void onConfigError(String errorMsg) {
                AdLog.log("config fail:" + errorMsg);
                DebugLog.log("***", "config初始化失败，原因：" + errorMsg);
                VideoListenerManager.getInstance().notifyLoadError(errorMsg);

            }
        });

    }

    /**
     * 判断是否有广告可以播放
     * 1.有广告可以播放就不调用请求接口了，可以直接play
     * 2.没有广告才调用请求接口
     */
    private void requestAd(final Activity activity,final int reason) {
        DebugLog.log("requestAd;;;" + videoCache.getCachedVideo());
        // The cache is reused only if the model exists, its video file is on disk, expire
        // (in seconds) has not passed and DeviceUtils.isAvailable holds. For example, expire
        // 1700000000 and now 1699999999 s is still valid.
        if (videoCache.getCachedVideo() != null && new File(videoCache.getCachedVideo().videoPath).exists() && videoCache.getCachedVideo().expire >= System.currentTimeMillis() / 1000 && DeviceUtils.isAvailable(activity)) {
            AdLog.log("has cache to play");
            // The cached model becomes the current video before listeners are notified, so
            // getCurrentVideo already returns it when they react.
            videoCache.setCurrentVideo(videoCache.getCachedVideo());
            DebugLog.log("requestAd调用检查接口了，有一个缓存可以直接使用，不再请求了");
            VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateFinishedCache);

        } else {
            AdLog.log("has no cache to play");//无缓存
            // ReportTypes.init runs only on the network path. A cache hit skips it.
            ReportTypes.init(activity);
            DebugLog.log("***", "请求广告，原因：" + reason);
            videoCache.requestVideo(activity, reason, new VideoCacheManager.CacheCallback() {
                @Override
                public void onSuccess(VideoAdModel video) {
                    AdLog.log("ad requested has cached");
                    DebugLog.log("***",  "视频已经存在本地");
                    DebugLog.log("success调用检查接口，结果返回有缓存");
                    // The fetched model is stored as the cache so that a later requestAd can reuse
                    // it without a new request while it stays valid.
                    videoCache.setCachedVideo(video);
                    VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateFinishedCache);
                }

                @Override
                public void onFailure(String error, int code) {
                    AdLog.log("ad request fail:" + code + ":" + error);
                    DebugLog.log("***", "请求视频失败：" + error+":"+code);
                    // This check and the 7001 check below are separate ifs, not an if-else chain.
                    // Trace for code 4000: notifyAvailable(VideoStateNoExist) runs, then 4000 !=
                    // 7001 sends it to the else branch, so notifyLoadError(error) runs as well.
                    if(code == 4000){
                        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateNoExist);

                    }
                    // Only 7001 is reported as VideoStateDownloading with no error. Any other
                    // code, for example 500, ends in notifyLoadError.
                    if(code == 7001){
                        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateDownloading);
                    }else {
                        Log.e("----->dvx_error ","fail:" + error + ":" + code);
                        VideoListenerManager.getInstance().notifyLoadError(error);

                    }
                }
            });
        }
    }

    public void checkCache(Activity activity) {
        AdLog.log("check cache");
        // checkCache is checkAndRequest with the fixed reason 4.
        checkAndRequest(activity, 4);
    }


    public AdDownloader getDownloader() {
        return downloader;
    }

    /**
     * 【监听器】定义监听器
     */
    public interface AdStateListener {
        void onStart();//开始下载

        void onError(String reason);//错误

        void onProgress(float progress, float total);//下载进度

        void onFinish();//下载完成

    }

    //添加监听器
    public void addListener(AdStateListener listener) {
        // The list is created on the first add. Duplicates are kept, so a listener added twice is
        // notified twice per event.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    //移除监听器
    public void removeListener(AdStateListener listener) {
        // List.remove drops only the first matching entry. Calling this before any add does
        // nothing.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onDownloadStart() {
        if (listeners != null) {
            for (AdStateListener listener : listeners) {
                listener.onStart();
            }
        }
        // Registered listeners are called first, then the global state is set to downloading.
        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateDownloading);
    }

    @Override
    public void onProgress(float progress, float total) {
        if (listeners != null) {
            for (AdStateListener listener : listeners) {
                listener.onProgress(progress, total);
            }
        }
    }

    @Override
    public void onDownloadFinish() {
        if (listeners != null) {
            for (AdStateListener listener : listeners) {
                listener.onFinish();
            }
        }
        // A finished download is reported with the same VideoStateFinishedCache value as a cache
        // hit in requestAd.
        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateFinishedCache);
    }

    @Override
    public void onDownloadError(String reason) {
        if (listeners != null) {
            for (AdStateListener listener : listeners) {
                listener.onError(reason);
            }
        }
        // A download error reaches global listeners as VideoStateNoExist rather than through
        // notifyLoadError. The reason string goes only to AdStateListeners.
        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateNoExist);

    }
}
