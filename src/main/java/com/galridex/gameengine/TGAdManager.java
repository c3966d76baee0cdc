/*
 * Wraps the TGSDK ad library in one shared instance whose events are forwarded to static
 * CommonFunction methods. init stores the activity, then, on the UI thread, requests TGSDK
 * initialization and registers listeners that report show, completion and close; a successful
 * initialization triggers preloadAd, whose success is reported the same way. showAd and showTestAd
 * check availability, arm rewardPending and hand the activity to TGSDK, or fall back to a notice
 * dialog. The lifecycle methods pass through to TGSDK while initialized is set, and onDestroy
 * clears that flag so a later init runs again.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.galridex.secretlove2.R;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.Map;

/**
 * Singleton wrapper around TGSDK video ads. Every public entry point except preloadAd does nothing
 * until init has run, and again after onDestroy until the next init.
 */
public class TGAdManager {
    /**
     * Activity from the first effective init; used for every TGSDK call, for UI-thread posting and
     * for the dialog. onDestroy does not clear it.
     */
    private Activity activity;

    // Set when an ad is shown; cleared once the reward for it has been granted.
    private boolean rewardPending;
    /**
     * Gates showAd, showTestAd, canShowAd and the lifecycle pass-throughs; init sets it true and
     * onDestroy sets it false.
     */
    private boolean initialized = false;

    /**
     * Created lazily by getInstance and never reset, so this state outlives onDestroy.
     */
    static private TGAdManager instance;

    private TGAdManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized TGAdManager getInstance() {
        if (TGAdManager.instance == null) {
            TGAdManager.instance = new TGAdManager();
        }
        return instance;
    }

    /**
     * Only the first call, or the first after onDestroy, has any effect, so a later call with
     * another activity or appId is ignored. Initialization and listener registration are posted
     * to the UI thread, but initialized is set at once, so showAd may run before TGSDK.initialize
     * has finished.
     */
    public void init(Activity activity, final String appId) {
        if (!initialized) {

            this.activity = activity;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.initialize(TGAdManager.this.activity, appId, "10053", new TGSDKServiceResultCallBack() {
                        @Override
                        public void onSuccess(Object o, Map<String, String> map) {
                            Log.e("TGSDK", "init success");
                            // Preloading starts only after initialization succeeds; on failure,
                            // only a log line is written and no preload is requested.
                            preloadAd();
                        }

                        @Override
                        public void onFailure(Object o, String s) {
                            Log.e("TGSDK", "init fail");
                        }
                    });

                    // Registered in the same UI-thread task as initialize, right after
                    // initialization is requested.
                    TGSDK.setADListener(new ITGADListener() {
                        @Override
                        public void onShowSuccess(String s) {
                            Log.e("TGSDK", "start video");
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onShowFailed(String s, String s1) {
                            Log.e("TGSDK", "fail video");
                        }


                        @Override
                        public void onADComplete(String s) {

                            Log.e("TGSDK", "playing ends video");

                            // Grants the reward at most once per shown ad: showAd sets the flag,
                            // and clearing it here makes a repeated completion callback do
                            // nothing. Example: show, then complete, grants the reward; a second
                            // complete is ignored.
                            if (rewardPending) {
                                rewardPending = false;
                                CommonFunction.onAdsVideoReward();
                            }
                        }

                        @Override
                        public void onADClick(String s) {
                            Log.e("TGSDK", "clicked video");
                        }

                        @Override
                        public void onADClose(String s) {
                            Log.e("TGSDK", "close video");
                            // Close is forwarded whether or not the video completed; only
                            // onADComplete grants the reward.
                            CommonFunction.onAdsVideoClosed();
                        }
                    });

                    // These reward callbacks only log; the reward itself comes from onADComplete.
                    TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
                        @Override
                        public void onADAwardSuccess(String s) {
                            Log.e("TGSDK", "reward video success");
                        }

                        @Override
                        public void onADAwardFailed(String s, String s1) {
                            Log.e("TGSDK", "reward video fail");
                        }
                    });
                }
            });

            // Clears any reward flag left over from before a previous onDestroy.
            rewardPending = false;
            initialized = true;

        }
    }

    public void showAd(final String placement) {
        if (initialized) {
            Log.d("AdsYomob", "show");

            // rewardPending is armed only when an ad is available, so the dialog path never sets
            // it.
            if (TGSDK.couldShowAd(placement)) {
                this.rewardPending = true;
                TGSDK.showAd(activity, placement);
            } else {
                // No ad ready yet: pop up prompt box
                showRetryDialog();
            }
        }
    }

    /**
     * Same flow as showAd, but it shows TGSDK's test view, and the reward flag is armed the same
     * way.
     */
    public void showTestAd(final String placement) {
        if (initialized) {
            Log.d("AdsYomob", "show");

            if (TGSDK.couldShowAd(placement)) {
                this.rewardPending = true;
                TGSDK.showTestView(activity, placement);
            } else {
                // No ad ready yet: pop up prompt box
                showRetryDialog();
            }
        }
    }

    /**
     * Requests ads on the UI thread. It runs automatically after a successful initialization and
     * can be called again to reload. Only overall success reaches CommonFunction, through
     * onAdsVideoReady; failure and the per-type load callbacks only log.
     */
    public void preloadAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGSDK.preloadAd(activity, new ITGPreloadListener() {
                    @Override
                    public void onPreloadSuccess(String s) {
                        Log.e("TGSDK", "preload success");

                        CommonFunction.onAdsVideoReady();
                    }

                    @Override
                    public void onPreloadFailed(String s, String s1) {
                        Log.e("TGSDK", "preload fail");
                    }

                    @Override
                    public void onCPADLoaded(String s) {
                        Log.e("TGSDK", "interstitial preload ready");
                    }

                    @Override
                    public void onVideoADLoaded(String s) {
                        Log.e("TGSDK", "Video preload ready");
                    }
                });
            }
        });
    }

    public void onStart() {
        if (initialized) {

            TGSDK.onStart(activity);
        }
    }

    public void onResume() {
        if (initialized) {

            TGSDK.onResume(activity);
        }
    }

    public void onStop() {
        if (initialized) {

            TGSDK.onStop(activity);
        }
    }


    /**
     * Passes destroy to TGSDK and clears initialized, so a later init re-runs initialization,
     * possibly with a new activity.
     */
    public void onDestroy() {
        if (initialized) {

            TGSDK.onDestroy(activity);
            initialized = false;
        }
    }

    /**
     * Returns false before init and after onDestroy without asking TGSDK.
     */
    public boolean canShowAd(final String placement) {
        if (initialized) return TGSDK.couldShowAd(placement);
        else return false;
    }

    /**
     * Tells the user that no ad is ready yet; skipped, with a log line, when no activity has been
     * stored. The dialog is built inside runOnUiThread because Android dialogs must be created and
     * shown on the UI thread.
     */
    private void showRetryDialog() {
        if (activity == null) {
            Log.d("AdsYomob", "showRetryDialog: activity is null");
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.ads_video_loading);
                // The button only dismisses the dialog; nothing retries automatically, so showAd
                // has to be called again.
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
}
