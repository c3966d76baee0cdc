/*
 * Checks that AdmobManager opens an interstitial only once it has loaded, opens one load only
 * once, ignores an unknown slot and loads again after the ad closes.
 */
package com.galridex.gameengine;

import static com.galridex.gameengine.GameRun.count;
import static com.galridex.gameengine.GameRun.idle;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialTest {

    @Test
    public void showsOnlyALoadedInterstitialAndReloadsAfterClose() {
        GameRun.start();
        AdmobManager m = AdmobManager.getInstance();
        m.loadInterstitial(0, "unit");
        // Shown before the load has run, so nothing opens.
        m.showInterstitial(0);
        idle();
        assertEquals(0, count("Ads", "onAdOpened"));
        assertEquals(1, count("Ads", "onAdLoaded"));

        m.showInterstitial(0);
        m.showInterstitial(0);
        m.showInterstitial(7);
        idle();
        assertEquals(1, count("Ads", "onAdOpened"));
        assertEquals(1, count("Ads", "onAdClosed"));
        // Two shows and an unknown slot open one ad, and its close starts the second load.
        assertEquals(2, count("Ads", "onAdLoaded"));

        m.showInterstitial(0);
        idle();
        assertEquals(2, count("Ads", "onAdOpened"));
    }
}
