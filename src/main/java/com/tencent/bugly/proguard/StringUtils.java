/*
 * Small string helpers: a membership test on an array and a length cap for stored values.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

public final class StringUtils {
    public static boolean contains(String[] arr, String s) {
        // A null or empty search string never matches, even if the array holds one.
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (String string : arr) {
            if (TextUtils.equals(string, s)) {
                return true;
            }
        }
        return false;
    }

    public static String truncate(String str) {
        if (str == null) {
            str = "";
        } else if (str.length() > 1024) {
            str = str.substring(0, 1024);
        }
        return str;
    }
}
