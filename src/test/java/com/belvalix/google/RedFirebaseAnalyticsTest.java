/*
 * Tests RedFirebaseAnalytics against the FirebaseAnalytics stub, which logs each call as one line
 * under tag FirebaseAnalytics, so each test compares the lines written. RedFirebaseAnalytics keeps
 * userId and isInitOver in statics, so setUp clears the ID and inits again with a freshly set-up
 * activity.
 */
package com.belvalix.google;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RedFirebaseAnalyticsTest {

    @Before
    public void setUp() {
        RedFirebaseAnalytics.userId = null;
        RedFirebaseAnalytics.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static List<String> logged() {
        // Robolectric clears ShadowLog between tests, so only this test's lines appear.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void customEventNeedsUserIdAndInitAndKeepsParamTypes() {
        // Only this call is expected to log: the next one lacks user_id and the last one follows
        // the clearing of isInitOver. Each param keeps its JSON type, 3 as Integer and 1.5 as
        // Float, while text and the nested object become String; the stub prints keys sorted.
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_end",
                "{\"user_id\":\"u1\",\"level\":3,\"time\":1.5,\"mode\":\"hard\",\"extra\":{\"a\":1}}");
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_end", "{\"level\":4}");
        RedFirebaseAnalytics.isInitOver = false;
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_end", "{\"user_id\":\"u1\"}");

        assertEquals(List.of("logEvent level_end extra={\"a\":1}:String level=3:Integer mode=hard:String"
                + " time=1.5:Float user_id=u1:String"), logged());
    }

    @Test
    public void setUserIdIgnoresEmpty() {
        RedFirebaseAnalytics.setUserID("u1");
        // An empty ID is ignored: userId stays u1 and no second setUserId line appears.
        RedFirebaseAnalytics.setUserID("");

        assertEquals("u1", RedFirebaseAnalytics.userId);
        assertEquals(List.of("setUserId u1"), logged());
    }

    @Test
    public void adImpressionLogsRevenuePerThousandInUsd() {
        // 2.5 is expected as value 0.0025 in USD, that is 2.5 / 1000, logged as a Double.
        RedFirebaseAnalytics.sendOnAdShowEvent("admob", "banner", "main_banner", 2.5f);

        assertEquals(List.of("logEvent ad_impression ad_format=banner:String ad_platform=red_in_house:String"
                + " ad_source=admob:String ad_unit_name=main_banner:String currency=USD:String value=0.0025:Double"),
                logged());
    }

    @Test
    public void sdkAdShowIsLoggedOnceAUserIdIsSet() {
        // No user ID is set yet, so this first call is expected to log nothing.
        RedFirebaseAnalytics.SendOnAdShowingBySDK("admob_banner", "ad-7");
        RedFirebaseAnalytics.setUserID("u1");
        RedFirebaseAnalytics.SendOnAdShowingBySDK("admob_banner", "ad-7");

        assertEquals(List.of("setUserId u1", "logEvent ANA_kCustomEvent"
                + " args={\"ver\":1,\"adapter_key\":\"admob_banner\",\"ad_id\":\"ad-7\"}:String"
                + " redctm_event_name=ANA_kAdShow_ByJava:String user_id=u1:String"), logged());
    }
}
