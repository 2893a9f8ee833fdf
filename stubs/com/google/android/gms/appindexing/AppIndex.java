/*
 * Stand-in for Google's App Indexing API (Play services are not rebuilt here): start and end log
 * under the tag "AppIndex" the action they would report, when the client is connected.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
            report("start", client, action);
        }

        public static void end(GoogleApiClient client, Action action) {
            report("end", client, action);
        }

        private static void report(String what, GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                Log.i("AppIndex", what + " " + action);
            } else {
                Log.w("AppIndex", what + ": client not connected, nothing sent");
            }
        }
    }
}
