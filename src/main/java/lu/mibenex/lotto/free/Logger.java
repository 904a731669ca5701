package lu.mibenex.lotto.free;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log under one tag.
 */
public abstract class Logger {

    /**
     * One tag, so every line of the app can be filtered together.
     */
    private static final String TAG = "Lotto";

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }
}
