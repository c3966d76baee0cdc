// Stand-in for the Ad Generation SDK: the ad view. It measures to its frame size, and each start
// loads once on the main looper: an empty location id answers onFailedToReceiveAd(NO_AD); with
// parts response on it delivers a com.facebook.ads.NativeAd to onReceiveAd(Object), else onReceiveAd().
// stop cancels a pending load; nothing is fetched, and it shows a solid placeholder.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ADG extends View {

    public enum AdFrameSize {
        FREE;

        private int widthDp;
        private int heightDp;

        public AdFrameSize setSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            return this;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable load = this::load;
    private final List<View> delegatedViews = new ArrayList<>();
    private String locationId;
    private int frameWidthDp;
    private int frameHeightDp;
    private boolean usePartsResponse;
    private ADGListener listener;
    private boolean destroyed;

    public ADG(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(52, 168, 83));
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
        frameWidthDp = size.widthDp;
        frameHeightDp = size.heightDp;
    }

    /** The stand-in draws no creative, so there is nothing to scale. */
    public void setAdScale(double scale) {
    }

    /** Options of the real service's fetching (reloads, filler retries, test ads); nothing is fetched here. */
    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setEnableTestMode(boolean testMode) {
    }

    public void setUsePartsResponse(boolean usePartsResponse) {
        this.usePartsResponse = usePartsResponse;
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (destroyed) {
            return;
        }
        main.removeCallbacks(load);
        main.post(load);
    }

    public void stop() {
        main.removeCallbacks(load);
    }

    /** The ADG view takes over these views: they are removed with it in destroyAdView. */
    public void delegateViewManagement(View... views) {
        Collections.addAll(delegatedViews, views);
    }

    public void destroyAdView() {
        stop();
        destroyed = true;
        for (View view : delegatedViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        delegatedViews.clear();
    }

    private void load() {
        if (listener == null) {
            return;
        }
        if (locationId == null || locationId.isEmpty()) {
            listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
        } else if (usePartsResponse) {
            listener.onReceiveAd(new NativeAd(getContext(), locationId));
        } else {
            listener.onReceiveAd();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (frameWidthDp * density + 0.5f), (int) (frameHeightDp * density + 0.5f));
    }
}
