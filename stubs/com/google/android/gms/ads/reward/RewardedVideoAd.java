// Stand-in for the Google Mobile Ads SDK (AdMob): the rewarded video ad. A load with an ad unit id
// answers onRewardedVideoAdLoaded (without one, onRewardedVideoAdFailedToLoad); show answers
// opened, started, rewarded and closed, each on the main looper, and needs a new load afterwards.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.function.Consumer;

public class RewardedVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            post(l -> l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST));
            return;
        }
        main.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(RewardedVideoAdListener::onRewardedVideoAdOpened);
        post(RewardedVideoAdListener::onRewardedVideoStarted);
        post(l -> l.onRewarded(new RewardItem() {
        }));
        post(RewardedVideoAdListener::onRewardedVideoAdClosed);
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }

    private void post(final Consumer<RewardedVideoAdListener> call) {
        main.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
