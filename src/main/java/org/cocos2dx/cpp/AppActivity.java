/*
 * The game's launch activity: once the engine's onCreate has run, it starts analytics, ad-source
 * attribution and Remote Config, then makes the Java half of the deferred link request.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.belvalix.google.RedFirebaseAnalytics;
import com.facebook.appevents.b.AdSourceUtils;

import org.cocos2dx.game.QFirebaseUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RedFirebaseAnalytics.init(this);
        AdSourceUtils.init(this);
        QFirebaseUtils.initWithActity(this);
        QFirebaseUtils.initFirebaseRemoteConfig();
        AdSourceUtils.callFacebookApi_java();
    }
}
