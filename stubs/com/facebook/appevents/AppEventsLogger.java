/*
 * Stand-in for Facebook's app events logger (an analytics service, not rebuilt here): it logs
 * under the tag "Facebook" each event's name and parameters.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : parameters.keySet()) {
            values.put(key, parameters.get(key));
        }
        Log.i("Facebook", "logEvent " + eventName + " " + values);
    }
}
