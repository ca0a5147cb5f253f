// Stand-in for Google Play services' advertising ID service (not rebuilt): the ID is system property
// stub.advertising.id; unset, the request fails as on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Works on any thread here, unlike Play services, which throws on the main thread.
        String id = System.getProperty("stub.advertising.id");
        if (id == null) {
            throw new IOException("Google Play services not available");
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
