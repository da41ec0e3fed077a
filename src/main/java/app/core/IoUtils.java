/*
 * Closes any Closeable in one call, so a finally block needs neither a null check nor a try of its
 * own.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes quietly: null is skipped and a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
