/*
 * Connects the ad's detail WebView to video playback and reporting. The presenter registers as a
 * video listener when built and stays registered until unregister runs. On videoWillPresent it
 * loads the ad detail as HTML or as a URL through the callback. WebViewUrlClient sends every
 * navigation through handleUrl, which intercepts five custom hosts (closing, replay, store
 * download, external and in-app links) and lets other URLs load. On completion it sends the
 * win-notice URLs and the play report only if no replay was asked for.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtatro.android_independent_video_sdk.VideoPlayerListener;
import com.evtatro.android_independent_video_sdk.VideoState;
import com.evtatro.android_independent_video_sdk.download.DownloadStarter;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.core.ReportManager;
import com.evtatro.android_independent_video_sdk.data.records.DownloadRecordStore;
import com.evtatro.android_independent_video_sdk.log.DebugLog;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.model.AdDownloadRecord;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;
import com.evtatro.android_independent_video_sdk.presenter.view.WebViewCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewPresenter implements VideoPlayerListener {
    private WebViewCallback listener;
    private VideoAdModel ad = null;
    private Activity activity;
    /**
     * Set by the replay link and never cleared, so every completion after a replay skips the
     * win-notice and play reports.
     */
    private boolean replayed = false;

    public WebViewPresenter(Activity context, WebViewCallback listener) {
        this.activity = context;
        this.listener = listener;
        VideoListenerManager.getInstance().addListener(this);
    }

    /**
     * 创建一个webviewclient
     */
    public WebViewUrlClient createWebViewClient() {
        return new WebViewUrlClient();
    }

    private boolean handleUrl(Uri uri, String url) {
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        String host = uri.getHost();
        DebugLog.log("dealWebViewClientRequest host:" + host);

        boolean valid = false;
        //视频关闭
        if ("videoclose".equals(host)) {
            DebugLog.log("intercept web request : videoclose");
            listener.closeVideo();
            valid = true;
        } else if ("replay".equals(host)) {//重播
            DebugLog.log("intercept web request : replay");
            replayed = true;
            listener.replay();
            valid = true;
        } else if ("store".equals(host)) {
            ReportManager.getInstance(activity).reportDetailDownload(ad.slotId, ad.trackingUrl);
            DebugLog.log("intercept web request : store :" + ad.appName + ":" + ad.packageName + ":" + uri.toString());
            //点击下载
            String fileUrl = uri.getQueryParameter("file_url");
            try {
                fileUrl = URLDecoder.decode(fileUrl, "utf-8");
                ad.downloadUrl = fileUrl;
                DebugLog.log("dealWebViewClientRequest" + ad.downloadUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Click trackings are sent and the download started inside runOnUiThread, so both run
            // on the Activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("@@@---汇报点击", "-------------");
                    if (ad.clickTrackings != null && ad.clickTrackings.length > 0) {
                        for (String clickUrl : ad.clickTrackings) {
                            DebugLog.log("@@@---汇报点击，url=", clickUrl);
                            ReportManager.getInstance(activity).send(clickUrl, null);
                        }
                    }
                    DownloadStarter.getInstance(activity).startDownload(ad);
                }
            });
            valid = true;
        } else if ("outapp".equals(host)) {
            ReportManager.getInstance(activity).reportDetailJump(ad.slotId, ad.trackingUrl);
            DebugLog.log("intercept web request : outapp");
            //点击跳转
            String action = uri.getQueryParameter("url");
            // The url query value is opened outside the app through the callback.
            listener.openExternalUrl(action);
            // With download=1 and a non-empty package value, a download record of type 1 is saved
            // with its creation time in seconds.
            if ("1".equals(uri.getQueryParameter("download"))) {
                String packageName = uri.getQueryParameter("package");
                if (!TextUtils.isEmpty(packageName)) {
                    AdDownloadRecord dr = new AdDownloadRecord();
                    dr.packageName = packageName;
                    dr.type = 1;
                    dr.createTime = System.currentTimeMillis() / 1000;
                    DownloadRecordStore.getInstance(activity).addRecord(dr);
                }
            }
            valid = true;
        } else if ("inapp".equals(host)) {
            DebugLog.log("intercept web request : inapp");
            String action = uri.getQueryParameter("url");
            // The url query value is loaded inside the app through the callback.
            listener.loadUrl(action);
            valid = true;
        }
        return valid;
    }

    private void reportClickUrls() {
        DebugLog.log("@@@---汇报点击", "-------------");
        // Sends each of the ad's winNoticeUrls; a null or empty array sends nothing.
        if (ad.winNoticeUrls != null && ad.winNoticeUrls.length > 0) {
            for (String clickUrl : ad.winNoticeUrls) {
                DebugLog.log("@@@---汇报点击，url=", clickUrl);
                ReportManager.getInstance(activity).send(clickUrl, null);
            }
        }
    }


    /// VideoPlayerListener


    @Override
    public void videoDidStartLoad() {
        DebugLog.log("wvpresenter videoDidStartLoad");
    }

    @Override
    public void videoDidFinishLoad(boolean isCached) {
        DebugLog.log("wvpresenter videoDidFinishLoad---------------------------------------");
    }

    @Override
    public void videoDidLoadError(String error) {
        DebugLog.log("wvpresenter videoDidLoadError");
    }

    @Override
    public void videoWillPresent() {
        // The ad is taken from AdManager on first presentation and kept for the later link and
        // completion handlers.
        if (this.ad == null) {
            this.ad = AdManager.getInstance(activity).getCurrentVideo();
        }
        DebugLog.log("wvpresenter videoWillPresent " + ad.detailType);
        // Only the detail types "html" and "url" load anything; any other type leaves the WebView
        // as it is.
        if ("html".equals(this.ad.detailType)) {
            listener.loadHtml(this.ad.detail);
        } else if ("url".equals(this.ad.detailType)) {
            listener.loadUrl(this.ad.detail);
        }
    }

    @Override
    public void videoDidClosed() {
        DebugLog.log("wvpresenter videoDidClosed");
        if (this.ad != null) {
            // Passes the ad's reservedInt2 to onVideoEnd, as videoCompletePlay does.
            listener.onVideoEnd(this.ad.reservedInt2);
        }
    }

    @Override
    public void videoCompletePlay() {
        DebugLog.log("wvpresenter videoCompletePlay");
        if (!replayed) {
            reportClickUrls();
            ReportManager.getInstance(activity).reportVideoPlayAct(ad.slotId, ad.trackingUrl);
        }
        listener.onVideoEnd(this.ad.reservedInt2);
    }

    @Override
    public void videoPlayError(String error) {
        DebugLog.log("wvpresenter videoPlayError");
    }


    @Override
    public void videoVailable(VideoState currentState) {
        DebugLog.log("wvpresenter videoVailable :" + currentState.name());
    }

    /**
     * Removes the listener registered in the constructor, after which no video events reach this
     * presenter.
     */
    public void unregister() {
        VideoListenerManager.getInstance().removeListener(this);
    }

    /**
     * 单片|素材详情中的WebView回调
     * 链接跳转
     * APP内部跳转、APP下载
     * H5交互：视频关闭，视频中重播
     */
    public class WebViewUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading a URL handleUrl intercepted; false
            // lets it load any other URL.
            return handleUrl(null, url);
        }
    }
}
