/*
 * Launches AppActivity and checks two start-up results end to end: an advertising ID key in
 * preferences and a Remote Config callback to the engine.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;

import com.facebook.appevents.b.AdSourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: launches AppActivity as the game does; the log lines show what each service and the engine heard. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchStoresTheAdIdAndReportsRemoteConfigToTheEngine() throws Exception {
        // Echoes every log line to standard output while the test runs; stopPrinting turns this
        // off afterwards.
        ShadowLog.stream = System.out;
        AdSourceUtils._isCocosEngineReady = false;
        Robolectric.buildActivity(AppActivity.class).setup();

        // The ID is stored later, so this polls for it up to 100 times at 20 ms, about two
        // seconds.
        for (int i = 0; i < 100 && AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA, null) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA, null) != null);
        // Only the prefix is checked, so any result text passes, whether a success or the message
        // of a failed fetch.
        assertTrue(ShadowLog.getLogsForTag("cocos2dx").stream()
                .anyMatch(log -> log.msg.startsWith("nativeFirebaseCallBack remoteConfigCallBack ")));
    }

    @After
    public void stopPrinting() {
        ShadowLog.stream = null;
    }
}
