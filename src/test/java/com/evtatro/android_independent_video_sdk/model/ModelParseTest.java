/*
 * Checks the JSON parsers of AdConfig, CacheModel and VideoAdModel on a full payload, on an empty
 * object that yields defaults, and on bad input. They differ on failure. AdConfig returns null for
 * a missing config object, empty or null input, and throws JSONException on malformed JSON.
 * CacheModel and VideoAdModel return null both for malformed JSON and for a nested field of the
 * wrong type.
 */
package com.evtatro.android_independent_video_sdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParseTest {

    @Test
    public void adConfig() throws Exception {
        // Keys map onto differently named fields: appeal_enable to appealEnabled, crp to
        // clickRedirect, erp to exposureRedirect, arp to applyRedirect, loc_enable to
        // locationEnabled and auto_req to autoRequest.
        AdConfig config = AdConfig.parse("{\"config\":{\"appeal_enable\":true,\"cache_duration\":30,\"crp\":\"c\","
                + "\"erp\":\"e\",\"arp\":\"a\",\"imp_tracker\":\"i\",\"loc_enable\":true,\"freq_max\":5,"
                + "\"freq_reset\":true,\"cached_max\":2,\"auto_req\":1}}");
        assertTrue(config.appealEnabled && config.locationEnabled && config.freqReset);
        // Eight fields are joined into one string so a single comparison covers them all.
        assertEquals("30 5 2 1 c e a i", config.cacheDuration + " " + config.freqMax + " " + config.cachedMax + " "
                + config.autoRequest + " " + config.clickRedirect + " " + config.exposureRedirect + " "
                + config.applyRedirect + " " + config.impTracker);

        AdConfig empty = AdConfig.parse("{\"config\":{}}"); // missing keys take the defaults
        assertEquals(0, empty.autoRequest);
        assertFalse(empty.appealEnabled);
        assertEquals("", empty.clickRedirect);
        // Without a config object the result is null, not an empty config.
        assertNull(AdConfig.parse("{\"other\":1}"));
        assertNull(AdConfig.parse(""));
        assertNull(AdConfig.parse(null));
        try {
            // Malformed JSON is the only input here that throws instead of returning null.
            AdConfig.parse("{broken");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void cacheModel() {
        CacheModel model = CacheModel.parse("{\"sid\":5,\"id\":\"c1\",\"tr\":\"t\",\"cid\":7,"
                + "\"download_trackings\":{\"start\":[\"u1\",2],\"none\":[],\"text\":\"x\"}}");
        assertEquals(5, model.sessionId);
        assertEquals("c1 t 7", model.cacheId + " " + model.tracking + " " + model.campaignId);
        assertEquals(1, model.downloadTrackings.size()); // empty and non-array entries are dropped
        // Array items come back as strings, so the number 2 reads "2".
        assertArrayEquals(new String[]{"u1", "2"}, model.downloadTrackings.get("start"));

        // Missing keys give 0 and empty strings. A missing tracking object leaves the map null
        // rather than empty.
        CacheModel bare = CacheModel.parse("{}");
        assertEquals(0, bare.sessionId);
        assertEquals("", bare.cacheId);
        assertNull(bare.downloadTrackings);
        assertNull(CacheModel.parse("{broken"));
        // A download_trackings value that is not an object fails the whole parse, not only that
        // field.
        assertNull(CacheModel.parse("{\"download_trackings\":\"not json\"}"));
        assertNull(CacheModel.parse(""));
    }

    @Test
    public void videoAdModel() {
        // Covers each kind of field: plain strings, the numbers expire and imp_min, the click
        // array, and three tracking maps keyed by event name.
        VideoAdModel model = VideoAdModel.parse("{\"adid\":\"a\",\"id\":\"s\",\"cid\":3,\"tr\":\"t\",\"url\":\"u\","
                + "\"expire\":1700000000,\"imp_min\":2.5,\"detail\":\"d\",\"detail_type\":\"html\",\"pkg_name\":\"p\","
                + "\"app_name\":\"n\",\"clk_trackings\":[\"c\",1],\"video_trackings\":{\"start\":[\"v\"]},"
                + "\"impProgress\":{\"imp_5\":[\"i\"]},\"download_trackings\":{\"open\":[\"o\"]}}");
        assertEquals("a s 3 t u d html p n", model.adId + " " + model.slotId + " " + model.campaignId + " "
                + model.trackingUrl + " " + model.url + " " + model.detail + " " + model.detailType + " "
                + model.packageName + " " + model.appName);
        assertEquals(1700000000, model.expire, 0);
        assertEquals(2.5, model.impMin, 0);
        // As in CacheModel, the numeric item 1 is kept as "1".
        assertArrayEquals(new String[]{"c", "1"}, model.clickTrackings);
        assertArrayEquals(new String[]{"v"}, model.videoTrackings.get("start"));
        assertArrayEquals(new String[]{"i"}, model.impProgress.get("imp_5"));
        assertArrayEquals(new String[]{"o"}, model.downloadTrackingsMap.get("open"));
        // Besides the parsed map, the download_trackings object is also kept as compact JSON text.
        assertEquals("{\"open\":[\"o\"]}", model.downloadTrackingsRaw);

        VideoAdModel bare = VideoAdModel.parse("{}");
        // A missing expire is NaN rather than 0, while missing arrays and maps stay null and
        // strings become empty.
        assertTrue(Double.isNaN(bare.expire));
        assertNull(bare.clickTrackings);
        assertNull(bare.videoTrackings);
        assertEquals("", bare.adId);
        assertNull(VideoAdModel.parse("{broken"));
        // A video_trackings string where an object belongs fails the parse as a whole.
        assertNull(VideoAdModel.parse("{\"video_trackings\":\"oops\"}"));
        assertNull(VideoAdModel.parse(null));
    }
}
