/*
 * Packs string arguments pairwise into an Android Bundle.
 */
package e.a.c.a;

import android.os.Bundle;

public class BundleUtils {

    /**
     * A Bundle of string values from alternating keys and values.
     */
    public static Bundle bundleOf(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // An odd trailing key is dropped: ("a","1","b") gives only a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }
}
