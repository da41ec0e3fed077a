/*
 * Writes debug messages to the Android log, all under one fixed tag.
 */
package app.core;

import android.util.Log;

/**
 * Debug log.
 */
public final class Logger {

    private static final String TAG = "LOG_TAG";

    public static void s(String message) {
        Log.d(TAG, message);
    }
}
