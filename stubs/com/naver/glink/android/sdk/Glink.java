/*
 * Stand-in for Naver's cafe SDK Glink (a community service, not rebuilt here): it keeps on which
 * activity the cafe is shown and logs under the tag "Glink".
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {
    private static final String TAG = "Glink";
    private static Activity shownOn;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Log.i(TAG, "init cafe " + cafeId + " client " + clientId);
    }

    public static boolean isShowGlink(Activity activity) {
        return shownOn == activity;
    }

    public static void startHome(Activity activity) {
        shownOn = activity;
        Log.i(TAG, "startHome: cafe shown");
    }

    public static void stop(Activity activity) {
        shownOn = null;
        Log.i(TAG, "stop: cafe hidden");
    }
}
