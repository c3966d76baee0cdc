/*
 * Sends every ReportManager report once, plus one direct send to a tracking URL, and checks that
 * each arrives as one request at the right path with the right parameters. ReportTypes.init runs
 * before the manager is taken. Requests are matched by their type parameter, since they may arrive
 * in any order.
 */
package com.evtatro.android_independent_video_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void eachReportSendsOneRequestToItsAddress() throws Exception {
        AdServer server = RunSupport.startAdServer();
        Application app = RuntimeEnvironment.getApplication();
        // Run before the manager is taken, so the reports use the address set by RunSupport.
        ReportTypes.init(app);
        ReportManager reports = ReportManager.getInstance(app);
        reports.reportVideoEntry("1", "tr1");
        reports.reportVideoPause("2", "tr2");
        reports.reportVideoResume("3", "tr3");
        reports.reportVideoStop("4", "tr4");
        reports.reportVideoReplay("5", "tr5");
        reports.reportResDownloadStart("6", "tr6");
        reports.reportResDownloadSuccess("7", "tr7");
        reports.reportResDownloadFailed("8", "tr8");
        reports.reportDetailDownload("9", "tr9");
        reports.reportDetailJump("10", "tr10");
        reports.reportAppDownloadSuccess("11", "tr11");
        reports.reportAppOpen("12", "tr12");
        reports.reportAppInstalled("13", "tr13");
        reports.reportAppDownloadFail("14", "tr14");
        reports.reportVideoPlayAct("15", "tr15");
        reports.reportVideoImp("16", "tr16", "min", 0.5);
        // A tracking URL is sent as it stands, with a null second argument.
        reports.send(server.url("track/click?k=v"), null);
        // Sixteen reports plus the one tracking request make 17.
        RunSupport.waitFor(() -> server.requests().size() == 17);

        String[] expected = {"video_entrance", "video_pause", "video_resume", "video_stop", "video_replay",
                "res_download_start", "res_download_success", "res_download_failed", "detail_download",
                "detail_jump", "app_download_success", "app_open", "app_install", "app_download_fail",
                "video_play_act", "video_imp"};
        // Keyed by the type parameter; the tracking request has none and is kept under the null
        // key.
        Map<String, AdServer.Request> byType = new HashMap<>();
        for (AdServer.Request request : server.requests()) {
            byType.put(request.params.get("type"), request);
        }
        for (int i = 0; i < expected.length; i++) {
            String type = expected[i];
            AdServer.Request request = byType.get(type);
            // Indexes 0 to 7 and 15 go to /report/video, 8 to 13 to /report/detail, and 14 to
            // /report/play: i 14 is video_play_act, sent to /report/play.
            String path = i < 8 || i == 15 ? "/report/video" : i < 14 ? "/report/detail" : "/report/play";
            assertEquals(type, path, request.path);
            assertEquals(type, "2", request.params.get("entr_type"));
            assertEquals(type, "tr" + (i + 1), request.params.get("tr"));
            // The res_ reports put the id in rid: i 5, res_download_start, sends rid 6 and no id.
            assertEquals(type, String.valueOf(i + 1), request.params.get(type.startsWith("res_") ? "rid" : "id"));
            if (type.startsWith("res_")) {
                assertNull(type, request.params.get("id"));
            }
        }
        assertEquals("min", byType.get("video_imp").params.get("phase"));
        // The total of 0.5 is sent as the text 0.5.
        assertEquals("0.5", byType.get("video_imp").params.get("total"));
        AdServer.Request tracking = server.requests("track/click").get(0);
        // The tracking request carries only its own query, k=v, with no report parameters added.
        assertEquals("{k=v}", tracking.params.toString());
        server.stop();
    }
}
