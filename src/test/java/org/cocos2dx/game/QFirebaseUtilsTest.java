/*
 * Tests QFirebaseUtils over the Remote Config stub, whose published template is the
 * stub.remote.config property, with ShadowQFirebaseUtils logging each engine callback under tag
 * cocos2dx. reset runs before and after every test, because mFirebaseRemoteConfig is static and
 * the property outlives the test.
 */
package org.cocos2dx.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QFirebaseUtilsTest {

    @Before
    @After
    public void reset() {
        QFirebaseUtils.mFirebaseRemoteConfig = null;
        System.clearProperty("stub.remote.config");
    }

    @Before
    public void giveAnActivity() {
        // get() without setup() never calls onCreate, so AppActivity's own start-up calls stay out
        // of these tests.
        QFirebaseUtils.initWithActity(Robolectric.buildActivity(AppActivity.class).get());
    }

    private static List<String> engineHeard() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("cocos2dx").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void publishedTemplateReachesTheEngineAndTheGetters() {
        // Before init, the getters are expected to give "", 0.0 and 0.
        assertEquals("", QFirebaseUtils.remoteConfigGetString("title"));
        assertEquals(0.0, QFirebaseUtils.remoteConfigGetDouble("speed"), 0);
        assertEquals(0, QFirebaseUtils.remoteConfigGetInt("coins"));

        System.setProperty("stub.remote.config", "{\"title\":\"Spring\",\"speed\":1.25,\"coins\":4294967297}");
        QFirebaseUtils.initFirebaseRemoteConfig();

        // Nothing is logged before the main looper idles, so the callback is expected to be queued
        // rather than made inline.
        assertEquals(List.of(), ShadowLog.getLogsForTag("cocos2dx"));
        // The fetched values differ from those active before, so the stub reports a change, which
        // the engine is expected to hear as 1.
        assertEquals(List.of("nativeFirebaseCallBack remoteConfigCallBack 1"), engineHeard());
        assertEquals("Spring", QFirebaseUtils.remoteConfigGetString("title"));
        assertEquals(1.25, QFirebaseUtils.remoteConfigGetDouble("speed"), 0);
        // coins is 2^32 + 1, and the int getter is expected to give its low 32 bits, 1.
        assertEquals(1, QFirebaseUtils.remoteConfigGetInt("coins"));
    }

    @Test
    public void failedFetchGivesTheEngineTheException() {
        // No template is set, so the stub's fetch fails and the exception's text is expected as
        // the callback's argument.
        QFirebaseUtils.initFirebaseRemoteConfig();

        assertEquals(List.of("nativeFirebaseCallBack remoteConfigCallBack "
                + "java.io.IOException: no template published: stub.remote.config is not set"), engineHeard());
    }
}
