/*
 * Gives a fresh random (version 4) UUID as its 36-character text.
 */
package e.l.e;

import java.util.UUID;

public class IdUtils {

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
