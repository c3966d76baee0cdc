package com.evtatro.android_independent_video_sdk.presenter.view;

/**
 * The detail web view that WebViewPresenter drives; the library's caller hands it in.
 */
public interface WebViewCallback {
    void closeVideo();

    void replay();

    void openExternalUrl(String url);

    void loadUrl(String url);

    void loadHtml(String html);

    void onVideoEnd(int value);
}
