// Stand-in for the engine's native side of AdSourceUtils: a Robolectric shadow that logs each call under tag cocos2dx.
package org.cocos2dx.lib;

import android.util.Log;

import com.facebook.appevents.b.AdSourceUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdSourceUtils.class)
public class ShadowAdSourceUtils {

    @Implementation
    protected static void nativeSendLog() {
        Log.i("cocos2dx", "nativeSendLog");
    }

    @Implementation
    protected static void nativeCallS2S() {
        Log.i("cocos2dx", "nativeCallS2S");
    }

    @Implementation
    protected static void receiveGoogleReferrerBroadcast(String s) {
        Log.i("cocos2dx", "receiveGoogleReferrerBroadcast " + s);
    }

    @Implementation
    protected static void receiveGoogleReferrerApi(String s) {
        Log.i("cocos2dx", "receiveGoogleReferrerApi " + s);
    }

    @Implementation
    protected static void receiveFacebookApi(String s) {
        Log.i("cocos2dx", "receiveFacebookApi " + s);
    }
}
