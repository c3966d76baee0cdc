package com.evtatro.android_independent_video_sdk;

/**
 * Receives the video ad's load, play and availability events from VideoListenerManager.
 */
public interface VideoPlayerListener {
    void videoDidStartLoad();

    void videoDidFinishLoad(boolean isCached);

    void videoDidLoadError(String error);

    void videoWillPresent();

    void videoDidClosed();

    void videoCompletePlay();

    void videoPlayError(String error);

    /**
     * Called with one of the three VideoState values for the current video.
     */
    void videoVailable(VideoState currentState);
}
