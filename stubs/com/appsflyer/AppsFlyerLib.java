/*
 * Stand-in for the AppsFlyer analytics SDK (an ad-attribution service, not rebuilt here): it logs
 * under the tag "AppsFlyer" what the app gives it.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking " + application.getPackageName() + " " + devKey);
    }

    public void setDeviceTrackingDisabled(boolean disabled) {
        Log.i(TAG, "setDeviceTrackingDisabled " + disabled);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
