// Stand-in for Facebook's deferred app link service (not rebuilt): the install's link is system property
// stub.deferred.link; unset, the install has none; empty, it has one without a target URL.
package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Bundle argumentBundle = new Bundle();

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        String link = System.getProperty("stub.deferred.link");
        AppLinkData data = null;
        if (link != null) {
            data = new AppLinkData();
            if (!link.isEmpty()) data.argumentBundle.putString("target_url", link);
        }
        // Calls back at once on the caller's thread; the Facebook SDK fetches in the background.
        completionHandler.onDeferredAppLinkDataFetched(data);
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
