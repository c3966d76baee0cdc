/*
 * Runs AdGenerationManager's banners on a started AppActivity at xxhdpi. Four banners are added: a
 * top one, a bottom one, one with the boolean flag set and one with an empty location. The test
 * checks that pausing holds their loads and resuming runs them. It then checks their layout, the
 * single NO_AD failure, show and hide, and that a reload replaces the native card instead of
 * adding to it.
 */
package com.galridex.gameengine;

import static com.galridex.gameengine.GameRun.ads;
import static com.galridex.gameengine.GameRun.count;
import static com.galridex.gameengine.GameRun.idle;
import static com.galridex.gameengine.GameRun.log;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.secretlove2.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdGenerationBannerTest {

    @Test
    public void bannersAlignLoadPauseResumeAndNativeCard() {
        ActivityController<AppActivity> c = GameRun.start();
        RelativeLayout ads = ads(c.get());
        AdGenerationManager m = AdGenerationManager.getInstance();
        m.addBanner(1, "loc", 320, 71, 320, 50, 640, 1136, 1080, 1920, false, "top");
        m.addBanner(2, "loc", 320, 71, 320, 50, 640, 1136, 1080, 1920, false, "bottom");
        m.addBanner(3, "loc", 320, 71, 320, 50, 640, 1136, 1080, 1920, true, "top");
        m.addBanner(4, "", 320, 71, 320, 50, 640, 1136, 1080, 1920, false, "top");

        // Pausing the activity stops the loads the banners have started.
        c.pause();
        idle();
        assertEquals(0, count("AdsBannerAdGeneration", "onReceiveAd"));
        c.resume();
        idle();
        assertEquals(2, count("AdsBannerAdGeneration", "onReceiveAd"));

        // 1080x168 px (see AdmobBannerTest); 71 game units are 120 px.
        View top = ads.getChildAt(0);
        View bottom = ads.getChildAt(1);
        assertEquals(1080, ((ViewGroup) top).getChildAt(0).getLayoutParams().width);
        // Each banner is centred 120 px from its edge: the top one at 120 - 168/2 = 36, the bottom
        // one at 1920 - 84 - 120 = 1716.
        assertEquals(120 - 84, top.getY(), 0f);
        assertEquals(1920 - 84 - 120, bottom.getY(), 0f);
        assertEquals(1, ((ViewGroup) top).getChildCount());
        // The third child of the container holds two views, the count that the reload below must
        // keep.
        assertEquals(2, ((ViewGroup) ads.getChildAt(2)).getChildCount());

        idle();
        // Exactly one of the loads ends in code[NO_AD].
        assertEquals(1, log("AdsBannerAdGeneration").stream().filter(s -> s.endsWith("code[NO_AD]")).count());

        m.showBanner(1);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Showing banner 1 leaves banner 2 hidden.
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        m.hideBanner(1);
        assertEquals(View.INVISIBLE, top.getVisibility());

        // a reload's native ad replaces the card
        c.pause().resume();
        idle();
        assertEquals(2, ((ViewGroup) ads.getChildAt(2)).getChildCount());
    }
}
