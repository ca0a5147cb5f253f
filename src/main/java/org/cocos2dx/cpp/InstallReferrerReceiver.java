/*
 * Hands the referrer text from each install referrer broadcast to AdSourceUtils, which forwards it
 * to the engine.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.appevents.b.AdSourceUtils;

/**
 * Receives the Play Store's com.android.vending.INSTALL_REFERRER broadcast.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra passes null.
        AdSourceUtils.onGoogleReferrerBroadcastGot(intent.getStringExtra("referrer"));
    }
}
