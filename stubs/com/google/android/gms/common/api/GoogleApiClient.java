/*
 * Stand-in for Google Play services' API client (Play services are not rebuilt here): it keeps
 * whether it is connected and logs under the tag "GoogleApi".
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GoogleApi";
    private final List<String> apis;
    private boolean connected;

    private GoogleApiClient(List<String> apis) {
        this.apis = apis;
    }

    public void connect() {
        connected = true;
        Log.i(TAG, "connected " + apis);
    }

    public void disconnect() {
        connected = false;
        Log.i(TAG, "disconnected " + apis);
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final List<String> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api.name);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
