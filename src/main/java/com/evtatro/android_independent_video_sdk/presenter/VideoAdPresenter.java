/*
 * Runs one video ad for an Activity. It registers with the video listener hub and the AdManager,
 * waits until a video is cached or downloaded, then gives its path to the view and reports
 * playback events and tracking URLs. The flags ready and started gate playback: ready is set when
 * caching or download finishes, and once onPlayStart sets started, canPlay and tryPlay never start
 * playback again. buildCheckpoints must run after an ad is held and before checkProgress, which
 * fires progress trackings as the position passes each threshold. Presenting, expiry and
 * completion each ask the AdManager for another ad.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.VideoPlayerListener;
import com.evtatro.android_independent_video_sdk.VideoState;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.core.ReportManager;
import com.evtatro.android_independent_video_sdk.data.records.DownloadRecordStore;
import com.evtatro.android_independent_video_sdk.log.AdLog;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;
import com.evtatro.android_independent_video_sdk.presenter.view.AdView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAdPresenter implements VideoPlayerListener, AdManager.AdStateListener {
    private AdView2 adView;
    private Activity activity;
    /**
     * Stays null until startPlayback takes the current video from AdManager; set back to null when
     * that video has expired.
     */
    private VideoAdModel ad = null;
    private boolean playing = false;
    private boolean started = false;
    private boolean ready = false;

    /**
     * One progress mark: threshold is compared against the playback position, urls are the
     * trackings sent when it is passed, and params is only filled for the minimum-play mark.
     */
    static class Checkpoint {
        double threshold;
        List<String> urls;
        Map<String, String> params;
    }

    /**
     * Keyed by String.valueOf(threshold); checkProgress parses each key back with
     * Double.parseDouble, so keys must stay numeric strings.
     */
    private Map<String, Checkpoint> checkpoints;

    public VideoAdPresenter(Activity activity, AdView2 adView) {
        this.adView = adView;
        this.activity = activity;
    }

    public void requestAd() {
        // Both listeners are added on every call, so this presenter receives cache, download and
        // playback events from here on.
        VideoListenerManager.getInstance().addListener(this);
        AdManager.getInstance(activity).addListener(this);
        if (ad == null) {
            DebugLog.log("***", "实例化presenter，请求一个广告");
            // Each call site passes its own request code to checkAndRequest: 0 here, and 1, 3 and
            // 4 after presenting, expiry and completion.
            AdManager.getInstance(activity).checkAndRequest(activity, 0);
        } else {
            DebugLog.log("init不用再请求了");
        }
    }

    public boolean canPlay() {
        // True only when nothing is playing, the view is prepared and playback has not started
        // before.
        return !this.playing && this.adView.isPrepared() && !started;
    }

    public void onPlayStart() {
        this.playing = true;
        // Setting started here is what keeps later cache or download completions from starting the
        // video a second time.
        this.started = true;
        DebugLog.log("playingaa");
        ReportManager.getInstance(activity).reportVideoEntry(ad.slotId, ad.trackingUrl);
        if (ad != null && ad.videoTrackings != null) {
            // Sends every URL listed under the "start" tracking key; a missing key sends nothing.
            String[] urls = ad.videoTrackings.get("start");
            if (urls != null) {
                for (String url : urls) {
                    DebugLog.log("@@@---汇报视频打开start，url=", url);
                    ReportManager.getInstance(activity).send(url, null);
                }
            }
        }
    }

    public void onPause() {
        this.playing = false;
        if (ad != null) {
            ReportManager.getInstance(activity).reportVideoPause(ad.slotId, ad.trackingUrl);
        }
    }

    public void onStop() {
        this.playing = false;
        ReportManager.getInstance(activity).reportVideoStop(ad.slotId, ad.trackingUrl);
    }

    public void onDetach() {
        this.playing = false;
    }

    public void onAttach() {
        this.playing = false;
    }

    /**
     * Marks playback as running again and reports a resume event.
     */
    public void onSuspend() {
        this.playing = true;
        ReportManager.getInstance(activity).reportVideoResume(ad.slotId, ad.trackingUrl);
    }

    public void onResumePlayback() {
        // Marks playback as running and reports a replay event.
        this.playing = true;
        ReportManager.getInstance(activity).reportVideoReplay(ad.slotId, ad.trackingUrl);

    }


    public void reportEvent(String eventType, double currentPosition) {
        ReportManager.getInstance(activity).reportVideoImp(ad.slotId, ad.trackingUrl, eventType, currentPosition);
    }

    /**
     * The minimum-play mark is handled first: once pos reaches impMin it reports "min" and tells
     * the view, and its entry is removed so this fires once. Then every remaining mark with
     * threshold at or below pos sends its URLs. Example: marks at 10 and 30 with pos 12 send the
     * 10 mark and keep 30; a jump to pos 40 sends 30 in the same call.
     */
    public void checkProgress(long pos) {
        if (checkpoints != null) {
            if (pos >= ad.impMin) {
                Checkpoint ckpt = checkpoints.get(String.valueOf(ad.impMin));
                if (ckpt != null) {
                    reportEvent("min", pos);
                    adView.onMinPlayTimeReached();
                }
                checkpoints.remove(String.valueOf(ad.impMin));
            }
            // Reached keys are collected and removed after the loop, because removing from
            // checkpoints while iterating its keySet would throw ConcurrentModificationException.
            List<String> reach = new ArrayList<>();
            for (String cp : checkpoints.keySet()) {
                if (pos >= Double.parseDouble(cp)) {
                    //汇报
                    Checkpoint ckpt = checkpoints.get(cp);
                    if (ckpt != null) {
                        reach.add(cp);
                        DebugLog.log("@@@-----", ckpt.threshold+"");
                        if (ckpt.urls != null && ckpt.urls.size() > 0) {
                            for (int i = 0; i < ckpt.urls.size(); i++) {
                                ReportManager.getInstance(activity).send(ckpt.urls.get(i), null);
                                DebugLog.log("@@@-----", "发送汇报" + i + ckpt.urls.get(i));
                            }
                        }
                    }
                }
            }
            for (String k : reach) {
                checkpoints.remove(k);
            }
        }
    }

    /**
     * Rebuilds the marks from the held ad, reusing and clearing the map when it exists; does
     * nothing while no ad is held.
     */
    public void buildCheckpoints() {
        if (ad != null) {
            if (checkpoints == null) {
                checkpoints = new HashMap<>();
            } else {
                checkpoints.clear();
            }
            Checkpoint min = new Checkpoint();
            min.threshold = ad.impMin;
            min.params = new HashMap<>();
            min.params.put("phase", "min");
            checkpoints.put(String.valueOf(min.threshold), min);
            if (ad.impProgress != null) {
                Set<String> keys = ad.impProgress.keySet();
                for (String key : keys) {
                    Checkpoint ckpt = new Checkpoint();
                    // Each impProgress key must hold a number after its first underscore: key
                    // "p_15" gives threshold 15.0 and map key "15.0". A later key with the same
                    // threshold replaces the earlier entry.
                    ckpt.threshold = Double.parseDouble(key.split("_")[1]);
                    ckpt.urls = new ArrayList<>();
                    for (String s : ad.impProgress.get(key)) {
                        ckpt.urls.add(s);
                    }
                    checkpoints.put(String.valueOf(ckpt.threshold), ckpt);
                }
            }
        }
    }

    /**
     * 若有可以播放的内容，开始播放视频
     */
    public void tryPlay() {
        // Plays only once a video is ready and playback has not started.
        if (!started && ready) {
            startPlayback();
        }
    }

    private void startPlayback() {
        AdLog.log("to play ad");
        DebugLog.log("playVideo");
        if (this.ad == null) {
            // The ad is taken from AdManager only on the first call, and the AdManager cache is
            // cleared right after taking it.
            this.ad = AdManager.getInstance(activity).getCurrentVideo();
            AdManager.getInstance(activity).clearCache();
        }
        if (this.ad != null && !TextUtils.isEmpty(this.ad.videoPath)) {
            //判断广告是否过期
            if (this.ad.expire <= System.currentTimeMillis() / 1000) {
                DebugLog.log("@@@---IndependentVideoPresenter", "playVideo : 广告过期");
                AdLog.log("ad is out of time：" + this.ad.expire + ":" + System.currentTimeMillis() / 1000);
                this.ad = null;
                // Drops the expired ad so the next startPlayback fetches a fresh one from
                // AdManager.
                AdManager.getInstance(activity).checkAndRequest(activity, 3);
            } else {//通知view播放视频
                DebugLog.log("***","通知view播放视频");
                this.adView.playVideo(this.ad.videoPath);
            }
        } else {
            AdLog.log("err:no ad to play");
            // With no ad or an empty video path there is nothing to show, so the user is told and
            // the Activity is closed.
            Toast.makeText(activity, "无可播放视频！", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /// VideoPlayerListener
    @Override
    public void videoDidStartLoad() {
        DebugLog.log("videopresenter videoDidStartLoad");
    }

    @Override
    public void videoDidFinishLoad(boolean isCached) {
        DebugLog.log("videopresenter videoDidFinishLoad");
    }

    @Override
    public void videoDidLoadError(String error) {
        DebugLog.log("videopresenter videoDidLoadError");
        adView.showError(error);
    }

    @Override
    public void videoWillPresent() {
        DebugLog.log("videopresenter videoWillPresent");
        if (this.ad != null) {//更新下载表的片状
            // Marks the download record for this ad id with state 1 before the next ad is
            // requested.
            DownloadRecordStore.getInstance(activity).updateState(ad.adId, 1);
        }
        DebugLog.log("***", "播放开始，请求新的广告");
        AdManager.getInstance(activity).checkAndRequest(activity, 1);
    }

    @Override
    public void videoDidClosed() {
        DebugLog.log("videopresenter videoDidClosed");
    }

    @Override
    public void videoCompletePlay() {
        DebugLog.log("videopresenter videoCompletePlay");
        if (ad != null && ad.videoTrackings != null) {
            String[] urls = ad.videoTrackings.get("finish");
            if (urls != null) {
                for (String url : urls) {
                    ReportManager.getInstance(activity).send(url, null);
                }
            }
        }
        AdManager.getInstance(activity).checkAndRequest(activity, 4);
    }

    @Override
    public void videoPlayError(String error) {
        DebugLog.log("videopresenter videoPlayError");
        adView.showError(error);
    }

    @Override
    public void videoVailable(VideoState currentState) {
        DebugLog.log("videopresenter videoVailable :" + currentState.name());
        switch (currentState) {
            case VideoStateFinishedCache:
                // Same path as onFinish: a finished cache marks the video ready and starts it if
                // canPlay allows.
                this.ready = true;
                if (canPlay()) {
                    startPlayback();
                } else {
                    Log.e("----->check canplay:",canPlay()+"");
                }
                break;
            case VideoStateNoExist:
                AdLog.log("ad to play no exist");

                break;
        }
    }


    /// AdStateListener
    @Override
    public void onStart() {
        DebugLog.log("independentvideoviewpresenter download: onstart");
        adView.updateProgress("0%",0);
    }

    @Override
    public void onProgress(float progress, float total) {
        DebugLog.log("independentvideoviewpresenter download: onProgress " + ad);
        // Percent is progress*100/total truncated to an int: 30 of 120 gives 25 and "25%". A total
        // of 0 gives a float infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
        // 0.
        String progressStr = (int) ((progress * 100)/total)+"%";
        adView.updateProgress(progressStr,(int) ((progress * 100)/total));
    }

    @Override
    public void onFinish() {
        DebugLog.log("independentvideoviewpresenter download: onComplete");
        // A completed download marks the video ready; playback starts only if nothing is playing,
        // the view is prepared and playback has not started.
        this.ready = true;
        if (canPlay()) {
            startPlayback();
        }else {
            Log.e("----->d_com canplay:",canPlay()+"");
        }
    }

    @Override
    public void onError(String msg) {
        DebugLog.log("independentvideoviewpresenter download: onError " + msg);
        // The error is shown only while no ad is held; a download failure after an ad is taken is
        // only logged.
        if (ad == null){
            adView.showError(msg);
        }
    }
}
