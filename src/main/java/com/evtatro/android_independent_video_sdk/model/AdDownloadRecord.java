package com.evtatro.android_independent_video_sdk.model;

/**
 * One row of the download record table: the app an ad leads to and the state of its ad.
 */
public class AdDownloadRecord {

    public String adId;

    public String packageName;

    public int type;

    public int state;

    public long createTime;
}
