package com.evtatro.android_independent_video_sdk.download.core.error;

import java.io.Serializable;

/**
 * Why a download failed; it travels in the dispatcher's message bundle.
 */
public class DownloadError implements Serializable {
    /**
     * code is an HTTP status, or -1 for other failures, as DownloadTask sets it.
     */
    private final int code;
    private final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
