/*
 * Wraps android.util.Log so that every call is gated by isEnable and skipped when the message is
 * null, which lets callers pass exception messages that may be null. The two-argument d uses the
 * caller's tag; the other methods log under "AppLog".
 */
package com.cydalia.youthopportunities.util;

import android.util.Log;

public class L {
    /**
     * Setting this to false silences every method at once.
     */
    private static boolean isEnable = true;
    private static String TAG = "AppLog";

    public static void d(String value) {
        if (isEnable) {
            if(value != null) {
                Log.d(TAG, value);
            }
        }
    }

    public static void d(String tag, String value) {
        if (isEnable) {
            if(value != null) {
                Log.d(tag, value);
            }
        }
    }

    public static void i(String value) {
        if (isEnable) {
            if(value != null) {
                Log.i(TAG, value);
            }
        }
    }

    public static void e(String value) {
        if (isEnable) {
            if(value != null) {
                Log.e(TAG, value);
            }
        }
    }

    public static void w(String value) {
        if (isEnable) {
            if(value != null) {
                Log.w(TAG, value);
            }
        }
    }
}
