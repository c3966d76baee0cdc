package com.evtatro.android_independent_video_sdk.presenter.view;

/**
 * The video ad screen that VideoAdPresenter drives; the library's caller hands it in.
 */
public interface AdView2 {
    boolean isPrepared();

    void onMinPlayTimeReached();

    void playVideo(String path);

    void showError(String error);

    void updateProgress(String text, int percent);
}
