/*
 * Runs AppActivity through its whole lifecycle and checks what it does on the way. Starting clears
 * posted notifications, the ads container fills the content, the three ad managers work, each SDK
 * logs its lifecycle callbacks, and destroy empties the container. A second activity then takes
 * over the ad singletons, so new banners and the TG dialog attach to it.
 */
package com.galridex.secretlove2;

import static com.galridex.gameengine.GameRun.ads;
import static com.galridex.gameengine.GameRun.idle;
import static com.galridex.gameengine.GameRun.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.gameengine.AdGenerationManager;
import com.galridex.gameengine.AdmobManager;
import com.galridex.gameengine.TGAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startAndLifecycle() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).create();
        AppActivity a = c.get();
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        // Posted between create and start, so the later check shows that starting or resuming
        // cancels it.
        nm.notify(1, new Notification.Builder(a, "game").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals(1, shadowOf(nm).size());
        c.start().postCreate(null).resume().visible();
        assertEquals(0, shadowOf(nm).size());

        RelativeLayout ads = ads(a);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ads.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ads.getLayoutParams().height);
        assertTrue(TGAdManager.getInstance().canShowAd("video"));
        AdmobManager.getInstance().loadRewardedVideo("unit");
        AdGenerationManager.getInstance().addBanner(1, "loc", 320, 71, 320, 50, 640, 1136, 1080, 1920, false, "top");
        idle();
        assertTrue(AdmobManager.getInstance().isRewardedVideoReady());
        // Only the banner adds a view to the container; loading the rewarded video adds none.
        assertEquals(1, ads.getChildCount());

        c.pause().stop().destroy();
        // The logs show which callbacks each SDK reaches: SDKBox gets no onDestroy, TGSDK gets no
        // onPause, and CommonFunction gets all six.
        assertEquals(List.of("init AppActivity", "onStart", "onResume", "onPause", "onStop"), log("SDKBox"));
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                log("CommonFunction").stream().filter(m -> !m.startsWith("onAds")).toList());
        assertEquals(List.of("onStart", "onResume", "onStop", "onDestroy"),
                log("TGSDK").stream().filter(m -> m.startsWith("on")).toList());
        assertTrue(log("AdsBannerAdGeneration").contains("onPause"));

        // the ads leave with the activity, and the next one takes them
        assertEquals(0, ads.getChildCount());
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdGenerationManager.getInstance().addBanner(1, "loc", 320, 71, 320, 50, 640, 1136, 1080, 1920, false, "top");
        AdmobManager.getInstance().addBanner(2, "unit", 320, 71, 320, 50, 640, 1136, 1080, 1920, false);
        TGAdManager.getInstance().showAd("");
        idle();
        // Both managers now place their banners in the second activity's container.
        assertEquals(2, ads(next).getChildCount());
        // The TG dialog's context wraps the second activity.
        assertSame(next, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }
}
