/*
 * Keeps one process-wide manager that places Mobile Ads banner views at game-space positions over
 * a RelativeLayout, holds interstitials by caller-chosen index, and drives a single rewarded
 * video. initialize starts the SDK once and binds the activity and container; banner creation,
 * show and hide, interstitial loading and showing, and rewarded video work are posted to the
 * activity's UI thread. Rewarded video events go to CommonFunction callbacks and to a ready flag
 * that isRewardedVideoReady reports. destroy tears everything down so that a later initialize can
 * bind a new activity.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdmobManager
{
    /**
     * Created lazily by getInstance and kept for the life of the process; destroy resets state but
     * not this reference.
     */
    private static AdmobManager instance = null;

    // Fields
    private boolean                 initialized  = false;
    private Activity                activity     = null;
    private RelativeLayout          container    = null;
    private List<AdmobBanner>       banners      = null;
    /**
     * Pairs of caller index and interstitial; loadInterstitial appends and showInterstitial takes
     * the first pair whose index matches, so loading the same index twice leaves the older entry
     * in front.
     */
    private List<Pair<Integer, InterstitialAd>> interstitials = null;
    /**
     * Set by loadRewardedVideo and read by its posted runnable, its listener and
     * showRewardedVideo; destroy sets it to null.
     */
    private RewardedVideoAd         rewardedVideoAd = null;
    /**
     * True from the SDK's loaded callback until the video is closed.
     */
    private boolean                 rewardedVideoReady = false;

    private AdmobManager()
    {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static AdmobManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdmobManager();
        }
        return instance;
    }

    /**
     * Only the first call, or the first after destroy, has any effect. A later call with another
     * activity or container is ignored.
     */
    public synchronized void initialize(Activity activity, RelativeLayout container, String admobApplicationId)
    {
        if (!initialized)
        {
            this.activity = activity;
            this.container = container;
            this.banners = new CopyOnWriteArrayList<AdmobBanner>();
            this.interstitials = new ArrayList<Pair<Integer, InterstitialAd>>();

            // Runs on the calling thread, once per initialize cycle, with the given application
            // id.
            MobileAds.initialize(this.activity, admobApplicationId);

            initialized = true;
        }
    }

    /**
     * Banners are destroyed and taken out of the container on the UI thread but removed from the
     * list right away, so the posted runnables keep their own reference to each banner. The next
     * initialize takes a new activity and container.
     */
    public void destroy()
    {
        if (this.initialized)
        {
            for (final AdmobBanner banner : this.banners)
            {
                this.activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        banner.destroy();
                        container.removeView(banner.getContainer());
                    }
                });
            }
            this.banners.clear();
            this.interstitials.clear();

            // The runnable keeps its own reference, since the field is set to null on the line
            // after this block.
            if (rewardedVideoAd != null)
            {
                final RewardedVideoAd ad = rewardedVideoAd;
                this.activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ad.destroy(activity);
                    }
                });
            }
            rewardedVideoAd = null;
            initialized = false;
        }
    }

    // Methods for ads banner
    public void addBanner(final int id,
                          final String admobAdId,
                          final float offsetGameX,
                          final float offsetGameY,
                          final float unitWidth,
                          final float unitHeight,
                          final float gameScreenWidth,
                          final float gameScreenHeight,
                          final float realScreenWidth,
                          final float realScreenHeight,
                          final boolean isTablet)
    {
        // Uses activity unchecked, so initialize must come first; the banner is listed only when
        // the posted runnable runs, so a show or hide before then finds nothing. There is no align
        // argument: the slot is always placed from the bottom edge.
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final AdmobBanner banner = new AdmobBanner(activity,
                        id,
                        admobAdId,
                        offsetGameX,
                        offsetGameY,
                        unitWidth,
                        unitHeight,
                        gameScreenWidth,
                        gameScreenHeight,
                        realScreenWidth,
                        realScreenHeight,
                        isTablet);

                // Hides the slot and also sets its visible flag to false, which keeps onAdLoaded
                // from revealing it.
                banner.setVisible(false);
                container.addView(banner.getContainer());
                banners.add(banner);
            }
        });
    }

    /**
     * Looks up the first banner with this id on the calling thread and posts setVisible(true); an
     * unknown id is ignored.
     */
    public void showBanner(int id)
    {
        if (initialized)
        {
            for (final AdmobBanner banner : banners)
            {
                if (banner.getId() == id)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            banner.setVisible(true);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Mirror of showBanner: the first match is hidden on the UI thread and stays loaded.
     */
    public void hideBanner(int id)
    {
        if (initialized)
        {
            for (final AdmobBanner banner : this.banners)
            {
                if (banner.getId() == id)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            banner.setVisible(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * One banner slot: a transparent FrameLayout positioned in screen pixels holding an AdView
     * whose ad size follows isTablet and whose drawing is scaled toward the computed slot size.
     */
    private class AdmobBanner
    {
        // Fields
        private int id;
        private FrameLayout container;
        private AdView adView;
        private float widthDp;
        private float heightDp;
        private float offsetX;
        private float offsetY;
        private float refWidth;
        private float refHeight;
        private float screenWidth;
        private float screenHeight;
        /**
         * Last value passed to setVisible; onAdLoaded reveals the container only while it is true.
         */
        private boolean visible;
        /**
         * Stays false in this class, so each load failure issues a fresh request right away.
         */
        private boolean retryOnFail = false;

        AdmobBanner(Activity activity,
                    final int id,
                    final String admobAdId,
                    final float offsetGameX,
                    final float offsetGameY,
                    final float unitWidth,
                    final float unitHeight,
                    final float gameScreenWidth,
                    final float gameScreenHeight,
                    final float realScreenWidth,
                    final float realScreenHeight,
                    final boolean isTablet)
        {
            this.id = id;
            this.offsetX = offsetGameX;
            this.offsetY = offsetGameY;
            this.widthDp = unitWidth;
            this.heightDp = unitHeight;
            this.refWidth = gameScreenWidth;
            this.refHeight = gameScreenHeight;
            this.screenWidth = realScreenWidth;
            this.screenHeight = realScreenHeight;

            container = new FrameLayout(activity);
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            // Calculating scale of ad
            int adWidthPx = DisplayUtils.dpToPx(activity, (int)this.widthDp);
            int adHeightPx = DisplayUtils.dpToPx(activity, (int)this.heightDp);

            float scale = 1.0f;
            // Tall screens scale by width, others by height
            if (screenHeight / screenWidth >= 1.5f)
            {
                // Same rule as the ADG banner: widthDp 320 of refWidth 640 on a 1080 px wide, 1920
                // px tall screen makes the slot about 1080 px wide.
                scale = this.widthDp * 2.0f / this.refWidth * this.screenWidth / adWidthPx;
            }
            else
            {
                // For height/width under 1.5: heightDp 50 of refHeight 1136 on a 1136 px tall
                // screen gives about 100 px.
                scale = this.heightDp * 2.0f / this.refHeight * this.screenHeight / adHeightPx;
            }
            adWidthPx = (int) (adWidthPx * scale);
            adHeightPx = (int) (adHeightPx * scale);

            this.adView = new AdView(activity);
            this.adView.setAdUnitId(admobAdId);

            float pxToDpRatio = adWidthPx / activity.getResources().getDisplayMetrics().density;
            // Scaled width in dp over the unit width: 1080 px at density 3 is 360 dp, and 360 /
            // 320 = 1.125, applied to both axes below.
            float adScaleX = pxToDpRatio / this.widthDp;


            // The ad size depends only on isTablet; widthDp and heightDp affect just the scale and
            // the slot box.
            if (isTablet)
            {
                this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }
            else
            {
                this.adView.setAdSize(AdSize.BANNER);
            }



            // One factor on both axes keeps the ad's aspect; View scaling pivots on the view's
            // center by default and leaves its layout size unchanged.
            this.adView.setScaleX(adScaleX);
            this.adView.setScaleY(adScaleX);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            frameLayoutParams.width = adWidthPx;
            frameLayoutParams.height = adHeightPx;
            container.setX(this.offsetX / this.refWidth * this.screenWidth - (adWidthPx / 2));
            // Always measured up from the bottom edge and centered on the mapped offset.
            container.setY(this.screenHeight - (adHeightPx / 2) - this.offsetY / this.refHeight * this.screenHeight);

            this.adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    Log.i("AdsAdmob", "onAdLoaded");
                    // A load while hidden leaves the container invisible; a later setVisible(true)
                    // shows it.
                    if (visible)
                    {
                        container.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                }

                @Override
                public void onAdClosed()
                {
                    Log.i("AdsAdmob", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Log.i("AdsAdmob", "onAdFailedToLoad");
                    if (!retryOnFail)
                    {
                        if (adView != null) {
                            AdRequest.Builder builder = new AdRequest.Builder();
                            adView.loadAd(builder.build());
                        }
                    }
                }

                @Override
                public void onAdLeftApplication()
                {
                    Log.i("AdsAdmob", "onAdLeftApplication");
                }

                @Override
                public void onAdOpened()
                {
                    Log.i("AdsAdmob", "onAdOpened");
                }

            });

            // The listener is attached before this first request, so the load result reaches it.
            AdRequest.Builder builder = new AdRequest.Builder();
            this.adView.loadAd(builder.build());

            container.addView(this.adView, frameLayoutParams);
        }

        /**
         * Only destroys the AdView; the manager's destroy removes the container on the UI thread.
         */
        public void destroy()
        {
            adView.destroy();
        }

        public int getId()
        {
            return this.id;
        }

        public FrameLayout getContainer()
        {
            return this.container;
        }

        /**
         * Stores the flag for onAdLoaded before toggling the container.
         */
        public void setVisible(boolean visible)
        {
            this.visible = visible;
            if (this.visible)
            {
                container.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
            else
            {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Does nothing before initialize. The InterstitialAd gets its unit id on the calling thread
     * while the listener and first load are posted; the pair is listed at once, so
     * showInterstitial can find it early and then shows nothing until isLoaded is true.
     */
    public void loadInterstitial(int interstitialIndex, final String admobInterstitialAdUnitId)
    {
        if (initialized)
        {
            // Create the interstitial.
            final InterstitialAd interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(admobInterstitialAdUnitId);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad " + errorCode);
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");

                            // Load the next one.
                            AdRequest.Builder builder = new AdRequest.Builder();
                            // Reloads into the same InterstitialAd object, so the listed pair
                            // stays valid for the next showInterstitial.
                            interstitial.loadAd(builder.build());
                        }
                    });

                    AdRequest.Builder builder = new AdRequest.Builder();
                    interstitial.loadAd(builder.build());
                }
            });

            interstitials.add(Pair.create(interstitialIndex, interstitial));
        }
    }

    public void showInterstitial(int interstitialIndex)
    {
        if (initialized)
        {
            for (final Pair<Integer, InterstitialAd> pair : interstitials)
            {
                // pair.first is unboxed for the int comparison and the first match wins.
                if (pair.first == interstitialIndex)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An ad that has not finished loading is skipped without any callback.
                            if (pair.second.isLoaded())
                            {
                                pair.second.show();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    public void loadRewardedVideo(final String admobAdUnitId)
    {
        if (initialized)
        {
            // Fetched on the calling thread; calling this method again replaces the listener and
            // starts another load for the given unit id.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.i("AdsAdmob", "onRewardedVideoAdLoaded " + admobAdUnitId);
                            // Set before notifying CommonFunction so that a readiness query made
                            // from that callback returns true.
                            rewardedVideoReady = true;
                            CommonFunction.onAdsVideoReady();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            Log.i("AdsAdmob", "onRewardedVideoStarted " + admobAdUnitId);
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // Cleared before reloading so isRewardedVideoReady reports false until
                            // the next loaded callback.
                            rewardedVideoReady = false;
                            rewardedVideoAd.loadAd(admobAdUnitId, new AdRequest.Builder().build());
                            Log.i("AdsAdmob", "onRewardedVideoAdClosed reloading. " + admobAdUnitId);
                            CommonFunction.onAdsVideoClosed();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            CommonFunction.onAdsVideoReward();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            // A failed load is only logged; another load starts only after a close
                            // or a new loadRewardedVideo call.
                            Log.i("AdsAdmob", "onRewardedVideoAdFailedToLoad errorCode[" + errorCode + "]");
                        }
                    });

                    rewardedVideoAd.loadAd(admobAdUnitId, new AdRequest.Builder().build());
                    Log.i("AdsAdmob", "Start loading video. " + admobAdUnitId);
                }
            });
        }
    }

    /**
     * Reports false while uninitialized, whatever the flag holds.
     */
    public boolean isRewardedVideoReady()
    {
        if (!initialized)
        {
            return false;
        }
        return rewardedVideoReady;
    }

    /**
     * Does nothing before loadRewardedVideo or after destroy.
     */
    public void showRewardedVideo()
    {
        if (initialized)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked through isLoaded on the UI thread at run time rather
                    // than through rewardedVideoReady.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded())
                    {
                        rewardedVideoAd.show();
                    }
                }
            });
        }
    }
}
