package com.evtatro.android_independent_video_sdk;

/**
 * Availability of the video ad, as reported to VideoPlayerListener.videoVailable.
 */
public enum VideoState {
    /**
     * Three states; code that switches on them must handle each one.
     */
    VideoStateFinishedCache,
    VideoStateNoExist,
    VideoStateDownloading
}
