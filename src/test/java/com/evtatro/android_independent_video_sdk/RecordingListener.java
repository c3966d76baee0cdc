/*
 * Test listener that turns each video-player and ad-state callback into a short text entry in one
 * list, in arrival order. Tests compare the list with expected entries or poll has inside
 * RunSupport.waitFor.
 */
package com.evtatro.android_independent_video_sdk;

import com.evtatro.android_independent_video_sdk.core.AdManager;

import java.util.ArrayList;
import java.util.List;

/** Records the video-ad events of both listener kinds, in the order they arrive. */
public class RecordingListener implements VideoPlayerListener, AdManager.AdStateListener {
    /**
     * Public and mutable: tests read it directly and clear it between steps.
     */
    public final List<String> events = new ArrayList<>();

    @Override public void videoDidStartLoad() { events.add("loadStart"); }
    @Override public void videoDidFinishLoad(boolean isCached) { events.add("loadFinish:" + isCached); }
    @Override public void videoDidLoadError(String error) { events.add("loadError:" + error); }
    @Override public void videoWillPresent() { events.add("present"); }
    @Override public void videoDidClosed() { events.add("closed"); }
    @Override public void videoCompletePlay() { events.add("complete"); }
    @Override public void videoPlayError(String error) { events.add("playError:" + error); }
    /**
     * The state prints as its enum constant name, giving entries such as
     * state:VideoStateDownloading.
     */
    @Override public void videoVailable(VideoState currentState) { events.add("state:" + currentState); }
    @Override public void onStart() { events.add("start"); }
    @Override public void onError(String reason) { events.add("error:" + reason); }
    /**
     * Both values are cut to int, so 49999.7 of 50000 is written as progress:49999/50000.
     */
    @Override public void onProgress(float progress, float total) { events.add("progress:" + (int) progress + "/" + (int) total); }
    @Override public void onFinish() { events.add("finish"); }

    /**
     * Prefix match on the entries so far; has("loadError") matches loadError:no ad as well.
     */
    public boolean has(String prefix) {
        for (String event : events) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
