/*
 * Stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server service that is
 * not rebuilt here). It logs every request under the tag "iSDK" and answers later, on the main
 * thread, as the real SDK does after its own screens. It signs in a guest of this device, keeps
 * bound and connected accounts in the app's preferences, serves goods from goods.json beside it,
 * and answers every purchase unpaid. With no network, init, the goods list and sign-in fail.
 */
package com.changyou.isdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.callback.ISDKStringCallback;
import com.changyou.isdk.core.callback.PermissionCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.AppInfoUtil;
import com.changyou.isdk.pay.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISDKPlatform {
    public static final String PROTOCOL_KEY_RATEOK = "rate_ok";
    public static final String PROTOCOL_KEY_RATECANCEL = "rate_cancel";
    private static final String TAG = "iSDK";
    /** The error whose message is JSON with a "status". */
    private static final int ERR_ACCOUNT = 90003;
    private static final int ERR_NETWORK = 90004;
    private static final int STATUS_ALREADY_BOUND = 1;
    private static final int STATUS_NOT_BOUND = 2;
    private static final int ERR_UNPAID = 90010;
    private static final int ERR_SHARE = 90020;
    private static final ISDKPlatform instance = new ISDKPlatform();

    private Activity activity;
    private String[] permissionTexts;

    public static ISDKPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("init", bundle);
        this.activity = activity;
        AppInfoUtil.init(activity);
        if (offline(activity, callback)) {
            return;
        }
        succeed(callback, "{\"init\":true}");
    }

    public String getMbiDeviceID(Context context) {
        return made(context, "device_id");
    }

    public String getMediaChannelId() {
        return "standin_media";
    }

    public String getSDKVersion() {
        return "standin-1.0";
    }

    public void getAccountToken(Activity activity, ISDKCallback<String> callback) {
        log("getAccountToken");
        if (offline(activity, callback)) {
            return;
        }
        String id = getMbiDeviceID(activity);
        succeed(callback, "{\"account\":\"guest_" + id + "\",\"token\":\""
                + Base64.encode(id.getBytes(StandardCharsets.UTF_8)) + "\"}");
    }

    public void bindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
        bind("facebook", true, callback);
    }

    public void bindGoogleAccount(Activity activity, ISDKCallback<String> callback) {
        bind("google", true, callback);
    }

    public void unbindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
        bind("facebook", false, callback);
    }

    public void unbindGoogleAccount(Activity activity, ISDKCallback<String> callback) {
        bind("google", false, callback);
    }

    public void switchFacebookAccount(Activity activity, boolean showDialog, ISDKCallback<String> callback) {
        connect("facebook", "switch", callback, account("facebook"));
    }

    public void switchGoogleAccount(Activity activity, boolean showDialog, ISDKCallback<String> callback) {
        connect("google", "switch", callback, account("google"));
    }

    public boolean isFacebookConnected() {
        return prefs(activity).getBoolean("connected_facebook", false);
    }

    public boolean isGooglePlusConnected() {
        return prefs(activity).getBoolean("connected_google", false);
    }

    public void getFriendsWithFacebookLogin(Activity activity, ISDKCallback<String> callback) {
        connect("facebook", "getFriendsWithLogin", callback, "[]");
    }

    public void getFriendsWithGoogleLogin(Activity activity, ISDKCallback<String> callback) {
        connect("google", "getFriendsWithLogin", callback, "[]");
    }

    /** There is no friends server: a connected network has no friends. */
    public void getFacebookFriends(Activity activity, ISDKCallback<String> callback) {
        log("getFacebookFriends");
        succeed(callback, "[]");
    }

    public void getGooglePlusFriends(Activity activity, ISDKCallback<String> callback) {
        log("getGooglePlusFriends");
        succeed(callback, "[]");
    }

    public void items(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("items", bundle);
        if (offline(activity, callback)) {
            return;
        }
        JSONArray goods = catalogue().optJSONArray(bundle.getString("channel"));
        succeed(callback, goods == null ? "[]" : goods.toString());
    }

    public void getItemsWithRegistID(Activity activity, ArrayList<String> registIds, String channel,
            ISDKCallback<String> callback) {
        log("getItemsWithRegistID", registIds, channel);
        JSONArray goods = catalogue().optJSONArray(channel);
        JSONArray found = new JSONArray();
        for (int i = 0; goods != null && i < goods.length(); i++) {
            JSONObject good = goods.optJSONObject(i);
            if (registIds.contains(good.optString("goods_register_id"))) {
                found.put(good);
            }
        }
        succeed(callback, found.toString());
    }

    /** Billing is not rebuilt: every purchase is answered unpaid. */
    public void purchase(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("purchase", bundle);
        fail(callback, ERR_UNPAID, "unpaid: billing is not available");
    }

    public void patch(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("patch", bundle);
        succeed(callback, "[]");
    }

    public void printGameEventLog(Activity activity, String eventId) {
        log("printGameEventLog", eventId);
    }

    public void invite(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("invite", bundle);
        succeed(callback, "{\"invite\":" + JSONObject.quote(bundle.getString("facebook_invite_message")) + "}");
    }

    public void share(Activity activity, Bundle bundle, InputStream image, ISDKCallback<String> callback) {
        log("share", bundle, image);
        if (image == null) {
            fail(callback, ERR_SHARE, "no image to share");
            return;
        }
        try (InputStream in = image) {
            succeed(callback, "{\"imageBytes\":" + in.readAllBytes().length + "}");
        } catch (IOException e) {
            fail(callback, ERR_SHARE, e.toString());
        }
    }

    public void goToRate(Activity activity) {
        log("goToRate");
        openStorePage(activity);
    }

    public void goToRateWithDialog(Activity activity) {
        log("goToRateWithDialog");
        openStorePage(activity);
    }

    public int getRateTimes(Activity activity, String key) {
        int times = prefs(activity).getInt(key, 0) + 1;
        prefs(activity).edit().putInt(key, times).commit();
        log("getRateTimes", key, times);
        return times;
    }

    public void callGCM(Activity activity, final ISDKStringCallback<String> callback) {
        log("callGCM");
        final String token = made(activity, "push_token");
        later(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "callGCM -> " + token);
                callback.finish(token);
            }
        });
    }

    public void initPermissionManager(Activity activity, String title, String message, String quit,
            String settings) {
        permissionTexts = new String[] {title, message, quit, settings};
        log("initPermissionManager", (Object[]) permissionTexts);
    }

    public void requestPermission(String[] permissions, final PermissionCallback callback) {
        log("requestPermission", (Object[]) permissions);
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        final boolean all = granted;
        later(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "requestPermission -> " + (all ? "success" : "error"));
                if (all) {
                    callback.success();
                } else {
                    callback.error();
                }
            }
        });
    }

    /** A game's server list is not rebuilt: one server, for the version asked with. */
    public void getServerList(Activity activity, Bundle bundle, ISDKCallback<String> callback) {
        log("getServerList", bundle);
        succeed(callback, "[{\"server\":\"S1\",\"app_version\":"
                + JSONObject.quote(bundle.getString("app_version")) + "}]");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, Arrays.toString(permissions),
                Arrays.toString(grantResults));
    }

    private void bind(String kind, boolean bind, ISDKCallback<String> callback) {
        log((bind ? "bind " : "unbind ") + kind);
        String key = "bound_" + kind;
        if (prefs(activity).getBoolean(key, false) == bind) {
            fail(callback, ERR_ACCOUNT, "{\"status\":" + (bind ? STATUS_ALREADY_BOUND : STATUS_NOT_BOUND) + "}");
            return;
        }
        prefs(activity).edit().putBoolean(key, bind).commit();
        succeed(callback, account(kind));
    }

    private void connect(String kind, String request, ISDKCallback<String> callback, String answer) {
        log(request + " " + kind);
        prefs(activity).edit().putBoolean("connected_" + kind, true).commit();
        succeed(callback, answer);
    }

    /** The SDK's requests go to its server: with no network connected they fail. */
    private static boolean offline(Context context, ISDKCallback<?> callback) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        fail(callback, ERR_NETWORK, "no network");
        return true;
    }

    private String account(String kind) {
        return "{\"account\":\"" + kind + "_" + getMbiDeviceID(activity) + "\",\"type\":\"" + kind + "\"}";
    }

    private void openStorePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    private JSONObject catalogue() {
        try (InputStream in = ISDKPlatform.class.getResourceAsStream("/com/changyou/isdk/pay/goods.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("goods.json is missing or broken", e);
        }
    }

    /** A random value made once and kept in the app's preferences. */
    private static String made(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("isdk_standin", Context.MODE_PRIVATE);
    }

    private static void log(String request, Object... args) {
        StringBuilder text = new StringBuilder(request);
        for (Object arg : args) {
            text.append(' ').append(arg instanceof Bundle ? contents((Bundle) arg) : arg);
        }
        Log.i(TAG, text.toString());
    }

    private static TreeMap<String, Object> contents(Bundle bundle) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return values;
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static <T> void succeed(final ISDKCallback<T> callback, final T result) {
        later(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "-> " + result);
                callback.onSuccess(result);
            }
        });
    }

    private static void fail(final ISDKCallback<?> callback, final int code, final String message) {
        later(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "-> error " + code + " " + message);
                callback.onError(new ISDKException(code, message));
            }
        });
    }
}
