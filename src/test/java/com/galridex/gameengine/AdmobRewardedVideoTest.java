/*
 * Walks AdmobManager's rewarded video through load, show, reward and reload, comparing the
 * onAdsVideo events that CommonFunction logs. It then destroys the manager from a thread other
 * than the main one.
 */
package com.galridex.gameengine;

import static com.galridex.gameengine.GameRun.events;
import static com.galridex.gameengine.GameRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoTest {

    @Test
    public void loadShowRewardAndReload() throws Exception {
        GameRun.start();
        // Clears the start's log so events() sees only this test's entries; the show before any
        // load adds none.
        ShadowLog.clear();
        AdmobManager m = AdmobManager.getInstance();
        m.showRewardedVideo();
        m.loadRewardedVideo("unit");
        // The load finishes only when the main looper runs.
        assertFalse(m.isRewardedVideoReady());
        idle();
        assertTrue(m.isRewardedVideoReady());
        assertEquals(List.of("onAdsVideoReady"), events());

        m.showRewardedVideo();
        // Running four tasks one at a time gives started, reward and closed. The video is then
        // used up until the next idle reloads it.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(List.of("onAdsVideoReady", "onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed"), events());
        assertFalse(m.isRewardedVideoReady());
        idle();
        assertTrue(m.isRewardedVideoReady());

        // the game thread's destroy releases the loaded video on the UI thread
        Thread game = new Thread(m::destroy);
        game.start();
        game.join();
        idle();
    }
}
