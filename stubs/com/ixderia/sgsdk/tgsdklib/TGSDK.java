// Stand-in for the TGSDK video-ad SDK. initialize answers onSuccess for a non-empty app id, else
// onFailure; preloadAd readies the placements (onVideoADLoaded, then onPreloadSuccess); couldShowAd
// is true for a non-empty placement after a preload; showAd and showTestView answer onShowSuccess,
// onADComplete, onADAwardSuccess and onADClose. Every answer comes on the main looper; no video is
// fetched or played. Lifecycle calls are only logged.
package com.ixderia.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.HashMap;
import java.util.Map;

public class TGSDK {

    private static final String TAG = "TGSDK";
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static String appId;
    private static boolean preloaded;
    private static ITGADListener adListener;
    private static ITGRewardVideoADListener rewardListener;

    public static void initialize(Context context, final String appId, final String channelId,
                                  final TGSDKServiceResultCallBack callBack) {
        main.post(() -> {
            if (appId == null || appId.isEmpty()) {
                callBack.onFailure(null, "no app id");
                return;
            }
            TGSDK.appId = appId;
            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("channelId", channelId);
            callBack.onSuccess(null, params);
        });
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardListener = listener;
    }

    public static void preloadAd(Activity activity, final ITGPreloadListener listener) {
        main.post(() -> {
            if (appId == null) {
                listener.onPreloadFailed(null, "not initialized");
                return;
            }
            preloaded = true;
            listener.onVideoADLoaded(appId);
            listener.onPreloadSuccess(appId);
        });
    }

    public static boolean couldShowAd(String placement) {
        return preloaded && placement != null && !placement.isEmpty();
    }

    public static void showAd(Activity activity, String placement) {
        show(placement);
    }

    public static void showTestView(Activity activity, String placement) {
        show(placement);
    }

    private static void show(final String placement) {
        main.post(() -> {
            if (adListener == null) {
                return;
            }
            if (!couldShowAd(placement)) {
                adListener.onShowFailed(placement, "no ad ready");
                return;
            }
            adListener.onShowSuccess(placement);
            adListener.onADComplete(placement);
            if (rewardListener != null) {
                rewardListener.onADAwardSuccess(placement);
            }
            adListener.onADClose(placement);
        });
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
