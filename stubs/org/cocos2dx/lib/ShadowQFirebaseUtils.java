// Stand-in for the engine's native side of QFirebaseUtils: a Robolectric shadow that logs each call under tag cocos2dx.
package org.cocos2dx.lib;

import android.util.Log;

import org.cocos2dx.game.QFirebaseUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QFirebaseUtils.class)
public class ShadowQFirebaseUtils {

    @Implementation
    protected static void nativeFirebaseCallBack(String method, String ret) {
        Log.i("cocos2dx", "nativeFirebaseCallBack " + method + " " + ret);
    }
}
