/*
 * Three standalone helpers: the app's version code from the package manager, the advertising ID
 * from Play services, and UTF-8 text as single-line Base64; the two lookups return a fallback
 * instead of throwing.
 */
package e.m.c;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;

public class CommonUtils {

    /**
     * The app's versionCode, or 0 when the package can't be read.
     */
    public static int getVersion(Activity activity) {
        try {
            // Flag 0 asks for no optional package details.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The advertising ID, or "" when it can't be had. Blocks: call it off the main thread.
     */
    public static String getIdfa(Activity activity) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * NO_WRAP adds no line breaks: "abc" gives "YWJj".
     */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
