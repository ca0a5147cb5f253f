/*
 * Tests AdSourceUtils under Robolectric, where ShadowAdSourceUtils turns each native engine call
 * into a cocos2dx log line that the tests assert on. AdSourceUtils keeps its ready and called
 * flags, activity and referrer in statics, and system properties drive the advertising ID and
 * deferred link stubs. So setUp resets the statics before each test and clearSettings drops the
 * properties after it, keeping one test's state out of the next.
 */
package com.facebook.appevents.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSourceUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        AdSourceUtils._isCocosEngineReady = false;
        AdSourceUtils._isFacebookApiCalled_java = false;
        AdSourceUtils._isFacebookApiCalled_cocos = false;
        AdSourceUtils._googleInstallReferrer = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSourceUtils._activity = activity;
    }

    @After
    public void clearSettings() {
        System.clearProperty("stub.advertising.id");
        System.clearProperty("stub.deferred.link");
    }

    private static List<String> engineHeard() {
        // Engine tasks wait on the main looper; idling runs them first, so the log shows
        // everything handed to the engine so far.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("cocos2dx").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> awaitIdRequest() throws InterruptedException {
        // init's ID request finishes later, so this polls up to 100 times at 20 ms, about two
        // seconds, stopping at the first engine line.
        for (int i = 0; i < 100 && engineHeard().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return engineHeard();
    }

    @Test
    public void adIdIsStoredEncodedAndTheReadyEngineHearsIt() throws Exception {
        // With an ID available and the engine ready, the engine is expected to hear nativeCallS2S
        // then nativeSendLog; SP_KEY_IDFA_REAL keeps the raw ID and SP_KEY_IDFA an encoded form.
        System.setProperty("stub.advertising.id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        AdSourceUtils._isCocosEngineReady = true;
        AdSourceUtils.init(activity);

        assertEquals(List.of("nativeCallS2S", "nativeSendLog"), awaitIdRequest());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d",
                AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA_REAL, null));
        assertEquals("Mzg0MDAwMDAtOGNmMC0xMWJkLWIyM2UtMTBiOTZlNDAwMDBk",
                AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA, null));
    }

    @Test
    public void withoutAdIdAGeneratedIdIsStored() throws Exception {
        // No ID property is set, so the advertising ID stub throws, and SP_KEY_IDFA_REAL is then
        // expected to hold the empty string.
        AdSourceUtils._isCocosEngineReady = true;
        AdSourceUtils.init(activity);

        awaitIdRequest();
        assertEquals("", AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA_REAL, null));
        String stored = AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA, null);
        // The stored value must be Base64 text of a UUID: fromString throws on anything else,
        // failing the test.
        UUID.fromString(new String(Base64.decode(stored, Base64.NO_WRAP)));
    }

    @Test
    public void storedAdIdSkipsTheRequest() throws Exception {
        System.setProperty("stub.advertising.id", "new-id");
        // A value already under SP_KEY_IDFA is taken as is, so no request runs and
        // SP_KEY_IDFA_REAL stays unset despite the ID property.
        AdSourceUtils.setStringForKey(AdSourceUtils.SP_KEY_IDFA, "c3RvcmVk");
        AdSourceUtils.init(activity);
        // No engine line marks the end here, so a fixed 200 ms wait gives any request the chance
        // to run.
        Thread.sleep(200);

        assertEquals("c3RvcmVk", AdSourceUtils._googleIDFA);
        assertNull(AdSourceUtils.getStringForKey(AdSourceUtils.SP_KEY_IDFA_REAL, null));
    }

    private void broadcastReferrer(String referrer) {
        // InstallReferrerReceiver is expected to take this broadcast and pass its referrer extra
        // on.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    }

    @Test
    public void referrerBroadcastReachesTheReadyEngineWithoutQuotes() {
        AdSourceUtils._isCocosEngineReady = true;
        // Single and double quotes are expected to be removed before the engine hears the
        // referrer.
        broadcastReferrer("utm_source='ads'&utm_term=\"x\"");

        assertEquals(List.of("receiveGoogleReferrerBroadcast utm_source=ads&utm_term=x"), engineHeard());
    }

    @Test
    public void latestEarlyReferrerWaitsForTheEngine() {
        // Before the engine is ready nothing is delivered and each referrer replaces the last;
        // requestGoogleReferrerBroadcast then hands over only the second, with its quotes removed.
        broadcastReferrer("utm_source=first");
        broadcastReferrer("utm_source='second'");
        assertEquals(List.of(), engineHeard());

        AdSourceUtils.requestGoogleReferrerBroadcast();
        assertEquals(List.of("receiveGoogleReferrerBroadcast utm_source=second"), engineHeard());
    }

    @Test
    public void referrerApiAsksThePlayStore() throws Exception {
        AdSourceUtils.callGoogleReferrerApi();
        assertEquals(List.of(), engineHeard());

        // Installs a Play Store package, makes the referrer service's bind action resolve to it,
        // and answers the bind with an in-process binder whose reply carries a quoted referrer.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 80837300;
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = service.getPackageName();
        resolveInfo.serviceInfo.name = service.getClassName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source='play'");
                        return details;
                    }
                });
        AdSourceUtils.callGoogleReferrerApi();

        assertEquals(List.of("receiveGoogleReferrerApi utm_source=play"), engineHeard());
    }

    @Test
    public void deferredLinkWaitsForBothSidesInEitherOrder() {
        // Three rounds: a link with a target URL, a link without one, and no link. A link is
        // delivered once both callFacebookApi_java and callFacebookApi_cocos have run, in either
        // order; three rounds give exactly three lines, so the first call of a round never
        // delivers on its own. Without a target URL the engine hears an empty string, and with no
        // link the line ends in null.
        System.setProperty("stub.deferred.link", "game://open?ref='fb'");
        AdSourceUtils.callFacebookApi_java();
        assertEquals(List.of(), engineHeard());
        AdSourceUtils.callFacebookApi_cocos();

        System.setProperty("stub.deferred.link", "");
        AdSourceUtils.callFacebookApi_cocos();
        AdSourceUtils.callFacebookApi_java();

        System.clearProperty("stub.deferred.link");
        AdSourceUtils.callFacebookApi_cocos();
        AdSourceUtils.callFacebookApi_java();

        assertEquals(List.of("receiveFacebookApi game://open?ref=fb", "receiveFacebookApi ", "receiveFacebookApi null"),
                engineHeard());
    }

    @Test
    public void serverDataReachesOnlyTheReadyEngine() {
        // The engine is not ready, so the result is dropped rather than queued: once the engine is
        // ready only the second call logs.
        AdSourceUtils.onServerDataRequestFinished(1700000000L);
        assertEquals(List.of(), engineHeard());

        AdSourceUtils._isCocosEngineReady = true;
        AdSourceUtils.onServerDataRequestFinished(1700000000L);
        assertEquals(List.of("nativeSendLog"), engineHeard());
    }

    @Test
    public void preferencesGiveStoredTextDefaultOrOtherTypesText() {
        AdSourceUtils.setStringForKey("name", "Ann");
        // An int stored in the same preferences file is expected back as its text, 7 giving "7"; a
        // missing key gives the default.
        activity.getSharedPreferences(AdSourceUtils.PREFS_NAME, 0).edit().putInt("level", 7).apply();

        assertEquals("Ann", AdSourceUtils.getStringForKey("name", "none"));
        assertEquals("none", AdSourceUtils.getStringForKey("missing", "none"));
        assertEquals("7", AdSourceUtils.getStringForKey("level", "none"));
    }

    @Test
    public void replaceIsLiteralNonOverlappingLeftToRight() {
        // Matches are literal and never overlap: in "aaa" the first "aa" becomes "b" and the scan
        // resumes after it, giving "ba"; "." and "$" are not regex or replacement syntax.
        assertEquals("a+b+c", AdSourceUtils.replace("a-b-c", "-", "+"));
        assertEquals("ba", AdSourceUtils.replace("aaa", "aa", "b"));
        assertEquals("x$y", AdSourceUtils.replace("x.y", ".", "$"));
    }
}
