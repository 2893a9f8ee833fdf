/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    private static Context context;

    /** Called by ISDKPlatform.init with the activity that it keeps. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /** The application's meta-data value under name, as a string; null when it has none. */
    public static String getMetaData(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
