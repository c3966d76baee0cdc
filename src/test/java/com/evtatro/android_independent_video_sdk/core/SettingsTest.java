/*
 * Checks that ConfigHelper settings round-trip and reach the downloader. The publish id keeps the
 * manifest value when set empty. The user id starts empty and, once set, shows up in the ad
 * downloader's request parameters. The preload and reporting switches start on.
 */
package com.evtatro.android_independent_video_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void publishIdUserIdAndSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigHelper helper = ConfigHelper.getInstance(app);
        assertEquals("secretlove2", helper.getPublishId()); // PUBLISH_ID from the manifest
        // An empty publish id leaves the getter returning the manifest value instead of an empty
        // string.
        helper.setPublishId("");
        assertEquals("secretlove2", helper.getPublishId());
        helper.setPublishId("pub-2");
        assertEquals("pub-2", helper.getPublishId());

        assertEquals("", helper.getUserId());
        // Before any user id is set, the downloader's user_id parameter is empty as well.
        assertEquals("", AdManager.getInstance(app).getDownloader().getParams().get("user_id"));
        helper.setUserId("");
        assertEquals("", helper.getUserId());
        helper.setUserId("user-7");
        assertEquals("user-7", helper.getUserId());
        // The parameters are read again after setUserId, so they hold the new id next to the
        // publish id and package name.
        Map<String, String> params = AdManager.getInstance(app).getDownloader().getParams();
        assertEquals("user-7", params.get("user_id")); // the downloader was refreshed
        assertEquals("pub-2", params.get("publish_id"));
        assertEquals(app.getPackageName(), params.get("pkg_name"));

        // Preload starts on, and switching it off leaves reporting on.
        assertTrue(helper.isPreloadEnabled());
        helper.setPreloadEnabled(false);
        assertFalse(helper.isPreloadEnabled());
        assertTrue(helper.isReportingEnabled());
    }
}
