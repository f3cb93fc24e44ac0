/*
 * Robolectric tests that point NTAnalytics at the local server, which starts once per class, send
 * reports and then inspect the requests the server logged. The base URL decides the outcome: under
 * /nt the log and event requests are expected to arrive, and under /gone the event's callback is
 * expected to get the error text. Both replies and requests can come later than the call, so the
 * checks wait through Screens.waitUntil.
 */
package cn.nt.lib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.LocalServer;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's analytics example: a behaviour log and an event reach the local server. */
@RunWith(RobolectricTestRunner.class)
public class NTAnalyticsTest {

    private static String base;

    @BeforeClass
    public static void server() {
        base = TestServer.start();
    }

    /**
     * True when a single logged request contains every given fragment; the log check, for example,
     * needs the POST line, the behaviour and the uid together in one request.
     */
    private static boolean sent(String... parts) {
        return LocalServer.analytics().stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
    }

    /** A click event for vip_button; the answer holds "ok" or the error the callback was given. */
    private static String[] vipButtonClicked() {
        // A one-element array lets the anonymous callback write back, since it may only capture
        // effectively final locals; null means no reply yet.
        String[] answer = new String[1];
        NTAnalytics.reportEvent(AnalyticsEventType.NTStatisticsClickAction, "vip_button", new ResponseCallBack() {
            @Override
            public void onSucess(String res) {
                answer[0] = "ok";
            }

            @Override
            public void onError(String res) {
                answer[0] = res;
            }
        });
        return answer;
    }

    @Test
    public void eventsReachTheServer() {
        NTAnalytics.setReportBaseUrl(base + "/nt");
        NTAnalytics.preInit(RuntimeEnvironment.getApplication());
        NTAnalytics.setUserId("1001");
        NTAnalytics.report("open_app");
        String[] answer = vipButtonClicked();
        // Waits for both the event's reply and the earlier log request; on timeout, the server's
        // logged list becomes the failure message.
        assertTrue(LocalServer.analytics().toString(), Screens.waitUntil(
                () -> answer[0] != null && sent("POST /nt/log ", "\"behavior\":\"open_app\"", "\"uid\":\"1001\""), 10000));
        assertEquals("ok", answer[0]);
        assertTrue(sent("POST /nt/event ", "\"event_id\":\"f_click_action\"", "\"value\":\"vip_button\""));
    }

    /** An event the server answers with an error status (404 here) ends in the callback's onError. */
    @Test
    public void anEventTheServerRefusesEndsInOnError() {
        NTAnalytics.setReportBaseUrl(base + "/gone");
        NTAnalytics.preInit(RuntimeEnvironment.getApplication());
        String[] answer = vipButtonClicked();
        assertTrue(Screens.waitUntil(() -> answer[0] != null, 10000));
        assertEquals("请求失败", answer[0]);
    }
}
