/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package synodex.com.audioeditor.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "AudioEditor";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
