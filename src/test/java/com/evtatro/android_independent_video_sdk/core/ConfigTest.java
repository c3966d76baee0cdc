/*
 * Checks how ConfigHelper.requestConfig reports server errors and when it answers from its cache.
 * A 500 status, JSON without a config object and unparsable text each give an error and are not
 * kept. A good answer loads the config, and the next request is answered from the cache at once
 * without the server.
 */
package com.evtatro.android_independent_video_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.model.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * One-element array written by the anonymous listener and read by the wait.
     */
    private final String[] result = new String[1];

    private void request(ConfigHelper helper) {
        // Cleared first, so the wait ends on this request's answer and not on an older one.
        result[0] = null;
        helper.requestConfig(new ConfigHelper.ConfigListener() {
            @Override
            public void onConfigLoaded(AdConfig config) {
                result[0] = "loaded:" + config.cachedMax;
            }

            @Override
            public void onConfigError(String errorMsg) {
                result[0] = "error:" + errorMsg;
            }
        });
    }

    private String requestAndWait(ConfigHelper helper) {
        request(helper);
        RunSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void errorsThenServerThenCache() throws Exception {
        AdServer server = RunSupport.startAdServer();
        Application app = RuntimeEnvironment.getApplication();
        ConfigHelper helper = ConfigHelper.getInstance(app);

        server.fail("config", 500);
        assertTrue(result[0], requestAndWait(helper).matches("error:.*500.*"));
        server.answer("config", "{\"other\":{}}");
        // JSON with no config object gives an error whose text mentions null.
        assertTrue(result[0], requestAndWait(helper).matches("error:.*null.*"));
        server.answer("config", "{not json");
        assertTrue(result[0], requestAndWait(helper).matches("error:.*parse.*"));

        server.answer("config", "{\"config\":{\"auto_req\":1,\"cached_max\":3}}");
        assertEquals("loaded:3", requestAndWait(helper));
        // All four answers reached the server, so none of the three errors was cached.
        assertEquals(4, server.requests("config").size());
        // Index 3 is the request that succeeded; it carries the publish id secretlove2.
        assertEquals("secretlove2", server.requests("config").get(3).params.get("publish_id"));

        request(helper); // answered from the cache, at once and without the server
        // Checked straight after the call, so the cached answer comes synchronously.
        assertEquals("loaded:3", result[0]);
        // Waits 200 ms so that any request started by the cached call would reach the server
        // before the count is checked.
        Thread.sleep(200);
        assertEquals(4, server.requests().size());
        server.stop();
    }
}
