/*
 * Stand-in for Tencent Bugly's crash reporting (a crash-report service, not rebuilt here): it logs
 * its set-up under the tag "Bugly".
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("Bugly", "initCrashReport " + appId + " debug=" + debug);
    }
}
