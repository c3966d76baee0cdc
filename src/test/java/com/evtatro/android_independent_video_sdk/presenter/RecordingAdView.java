/*
 * Implements AdView2 for presenter tests and loads an AdServer with fixed responses. ad() builds
 * ad JSON whose URLs all point back at the server, and serve() answers the config, ad and video
 * paths. Each view method appends its call to a list or counter that tests read afterwards.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.presenter.view.AdView2;

import java.util.ArrayList;
import java.util.List;

/** The video screen the presenter tests hand in: records what the presenter asks of it. */
class RecordingAdView implements AdView2 {
    /**
     * Each entry is text/percent, so one list keeps both arguments in call order.
     */
    final List<String> progress = new ArrayList<>();
    final List<String> played = new ArrayList<>();
    final List<String> errors = new ArrayList<>();
    /**
     * Counts how many times onMinPlayTimeReached was called.
     */
    int minReached;

    /** The ad JSON the stand-in server answers: video at video/a.mp4, detail, trackings. */
    static String ad(AdServer server, long expire, String detailType, String detail) {
        // imp_min is 3 and the progress trackings are p_5 and p_10, so a test can check which URLs
        // fire and when. The caller supplies expire, detail type and detail.
        return "{\"adid\":\"ad1\",\"id\":\"slot1\",\"cid\":77,\"tr\":\"tr1\",\"imp_min\":3,"
                + "\"url\":\"" + server.url("video/a.mp4") + "\",\"expire\":" + expire + ","
                + "\"detail_type\":\"" + detailType + "\",\"detail\":\"" + detail + "\","
                + "\"pkg_name\":\"com.example.game\",\"app_name\":\"Game\","
                + "\"clk_trackings\":[\"" + server.url("track/click") + "\"],"
                + "\"win_notice_urls\":[\"" + server.url("track/win") + "\"],"
                + "\"video_trackings\":{\"start\":[\"" + server.url("track/start") + "\"]},"
                + "\"impProgress\":{\"p_5\":[\"" + server.url("track/p5") + "\"],"
                + "\"p_10\":[\"" + server.url("track/p10") + "\"]}}";
    }

    static void serve(AdServer server, String ad) {
        // The config sets auto_req to 1. The ad response carries session id 42 and a params object
        // around the given ad, and the video is 20,000 zero bytes.
        server.answer("config", "{\"config\":{\"auto_req\":1}}");
        server.answer("ad", "{\"sid\":42,\"params\":{\"k\":\"v\"},\"ad\":" + ad + "}");
        server.answer("video/a.mp4", new byte[20000]);
    }

    @Override
    public boolean isPrepared() {
        // Always reports prepared.
        return true;
    }

    @Override
    public void onMinPlayTimeReached() {
        minReached++;
    }

    @Override
    public void playVideo(String path) {
        played.add(path);
    }

    @Override
    public void showError(String error) {
        errors.add(error);
    }

    @Override
    public void updateProgress(String text, int percent) {
        progress.add(text + "/" + percent);
    }
}
