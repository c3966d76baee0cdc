/*
 * Checks TGAdManager after AppActivity starts. The start preloads a video and reports it ready,
 * and a "video" show gives started, reward and closed. An empty placement, which canShowAd
 * rejects, shows a notice dialog with the loading message instead. The two test shows add one
 * reward and one dialog between them.
 */
package com.galridex.gameengine;

import static com.galridex.gameengine.GameRun.events;
import static com.galridex.gameengine.GameRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galridex.secretlove2.AppActivity;
import com.galridex.secretlove2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TGAdVideoTest {

    @Test
    public void preloadShowRewardOnceAndRetryDialog() {
        AppActivity a = GameRun.start().get();
        TGAdManager t = TGAdManager.getInstance();
        assertEquals(List.of("onAdsVideoReady"), events());
        assertTrue(t.canShowAd("video"));
        assertFalse(t.canShowAd(""));

        t.showAd("video");
        idle();
        assertEquals(List.of("onAdsVideoReady", "onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed"), events());

        t.showAd("");
        idle();
        // The dialog takes its title and message from the app's string resources.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.notice), shadowOf(dialog).getTitle().toString());
        assertEquals(a.getString(R.string.ads_video_loading), shadowOf(dialog).getMessage().toString());

        t.showTestAd("video");
        t.showTestAd("");
        idle();
        assertEquals(2, events().stream().filter("onAdsVideoReward"::equals).count());
        // The dialog count includes the one shown for the empty real placement.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
