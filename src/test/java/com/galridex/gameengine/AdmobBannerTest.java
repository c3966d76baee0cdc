/*
 * Checks AdmobManager's banners on a started AppActivity at density 3. It checks the size, scale
 * and bottom placement of a banner added without the boolean flag and the measured height of one
 * added with it. It also checks show and hide by id, and that destroy stops later shows.
 */
package com.galridex.gameengine;

import static com.galridex.gameengine.GameRun.ads;
import static com.galridex.gameengine.GameRun.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdmobBannerTest {

    @Test
    public void bannersArePlacedShownHiddenAndDestroyed() {
        RelativeLayout ads = ads(GameRun.start().get());
        AdmobManager m = AdmobManager.getInstance();
        m.addBanner(1, "unit", 320, 71, 320, 50, 640, 1136, 1080, 1920, false);
        m.addBanner(2, "unit", 320, 71, 320, 50, 640, 1136, 1080, 1920, true);
        idle();

        // Density 3: 320x50 dp is 960x150 px, scaled by 1.125 to fill the 1080 px width.
        ViewGroup phone = (ViewGroup) ads.getChildAt(0);
        View adView = phone.getChildAt(0);
        assertEquals(1080, adView.getLayoutParams().width);
        assertEquals(168, adView.getLayoutParams().height);
        assertEquals(0f, phone.getX(), 0f);
        // The banner is centred 120 px above the bottom: 1920 - 168/2 - 120 = 1716.
        assertEquals(1920 - 84 - 120, phone.getY(), 0f);
        assertEquals(1.125f, adView.getScaleX(), 1e-4f);
        // Unconstrained measuring gives the unscaled 960 px, so the 1080 px width comes from the
        // 1.125 scale.
        adView.measure(0, 0);
        assertEquals(960, adView.getMeasuredWidth());
        View tabletAd = ((ViewGroup) ads.getChildAt(1)).getChildAt(0);
        tabletAd.measure(0, 0);
        // The flagged banner measures 750 px, which is 250 dp at density 3.
        assertEquals(750, tabletAd.getMeasuredHeight());

        // Loaded while hidden: stays hidden until shown.
        assertEquals(View.INVISIBLE, phone.getVisibility());
        m.showBanner(1);
        // An unknown id changes nothing.
        m.showBanner(99);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.INVISIBLE, ads.getChildAt(1).getVisibility());
        m.hideBanner(1);
        assertEquals(View.INVISIBLE, phone.getVisibility());

        m.destroy();
        m.showBanner(1);
        // After destroy, a show no longer reveals the banner.
        assertEquals(View.INVISIBLE, phone.getVisibility());
    }
}
