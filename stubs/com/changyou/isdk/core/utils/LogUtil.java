/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "iSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
