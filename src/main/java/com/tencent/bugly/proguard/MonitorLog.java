/*
 * Passes each call to android.util.Log only when the fixed level, INFO, reaches the call's level.
 * At that level i, w, e and exception print, and d prints nothing.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

/** The monitor's log: android.util.Log behind a level filter. */
public final class MonitorLog {

    public static final MonitorLog instance = new MonitorLog();

    /** Extra diagnostics of the looper printer. */
    public static boolean debugEnabled = false;

    private static final int logLevel = LogLevel.INFO.value;

    public static int getLogLevel() {
        return logLevel;
    }

    /** The first argument is the tag; the others make the message. */
    public void d(String... args) {
        if (logLevel >= LogLevel.DEBUG.value && args.length > 0) {
            StringBuilder message = new StringBuilder();
            // The tag at index 0 is skipped and the rest are joined with no separator, so ("T",
            // "a", "b") would log "ab" under tag T.
            for (int i = 1; i < args.length; i++) {
                message.append(args[i]);
            }
            Log.d(args[0], message.toString());
        }
    }

    public void i(String tag, String message) {
        if (logLevel >= LogLevel.INFO.value) {
            Log.i(tag, message);
        }
    }

    public void w(String tag, String message) {
        if (logLevel >= LogLevel.WARN.value) {
            Log.w(tag, message);
        }
    }

    public void e(String tag, String message, String detail) {
        if (logLevel >= LogLevel.ERROR.value) {
            // The message and detail are joined by one space.
            Log.e(tag, message + " " + detail);
        }
    }

    public void exception(String tag, Throwable throwable) {
        if (logLevel >= LogLevel.ERROR.value) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
