/*
 * Extends the Unity player activity into a bridge whose public methods the game side invokes to
 * reach the CYSdkManager login, payment and account wrapper, the Facebook and AppsFlyer trackers,
 * and the Glink community panel. onCreate sets everything up once: crash reporting, an App
 * Indexing client, the CYSdkManager wrapper, a conversion report and Glink. Lifecycle callbacks
 * forward pause, resume, stop, destroy, activity results and permission results to ISDKPlatform.
 * onStart and onStop bracket an App Indexing session on the shared client field. The logging
 * methods parse JSON strings from the game and turn selected values into tracker events.
 */
package com.zenlanor.jielan.krgp;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.changyou.isdk.game.ISDKPlatform;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.naver.glink.android.sdk.Glink;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UnityPlayerActivityExtend extends UnityPlayerActivity {
    /**
     * Client used for the App Indexing API.
     */
    private GoogleApiClient client;
    /**
     * Glink community identifier, passed with the two credentials below to Glink.init in onCreate.
     */
    final int cafeId = 29023582;
    final String clientId = "YOUR_GLINK_CLIENT_ID";
    final String clientSecret = "YOUR_GLINK_CLIENT_SECRET";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The client is only built here and is connected in onStart; onStart and onStop
        // dereference it, so they rely on onCreate having run.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // Initialises the wrapper that the login, payment, bind, device, channel and event methods
        // below delegate to.
        CYSdkManager.Init(this);
        // The conversion reporter's arguments are id, label, value and a repeatable flag, so this
        // sends a value of "0.00" with repeat reporting off.
        AdWordsConversionReporter.reportWithConversionId(
                getApplicationContext(),
                "YOUR_CONVERSION_ID",
                "YOUR_CONVERSION_LABEL",
                "0.00",
                false);

        // Registers the community panel that CYCafeStart later toggles.
        Glink.init(this, clientId, clientSecret, cafeId);
    }
    public void RegistCallBackObjName(String ObjectName)
    {

    }

    public int getPlatform()
    {
        // Returns the same constant on every call, whatever the device.
        return 1;
    }

    private void CallBackSDKUnityMsg(String FuncName,String json){
        // Every message goes to the Unity GameObject named "SDKManager"; FuncName selects the
        // method called on it and json is its single string argument.
        UnityPlayer.UnitySendMessage("SDKManager",FuncName,json);
    }

    public void SwitchAccount(int mode){
        CYSdkManager.CYSwitchAccount(mode);
    }

    public void Login(String loginjson){
        CYSdkManager.CYLogin();
    }

    public void Logout(String logoutjson){

    }

    private void RecordPayNum(String rmb,String rolename,String roleID) {

        // Parses the amount, so "1500" gives 1500.0f; a non-numeric string throws
        // NumberFormatException, which this method does not catch.
        float _price = Float.valueOf(rmb);

        Bundle parameters = new Bundle();
        parameters.putFloat("price", _price);
        AppEventsLogger logger = AppEventsLogger.newLogger(getBaseContext());
        logger.logEvent("fb_purchase", parameters);

        // The same parsed price feeds both trackers: Facebook gets it as "price" under
        // fb_purchase, and AppsFlyer gets it as af_revenue with the currency fixed at KRW.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", _price);
        eventValue.put("af_currency", "KRW");
        AppsFlyerLib.getInstance().trackEvent(getBaseContext(), "af_purchase", eventValue);
    }

    public void LoggerRole(String rolejson){
        // Reported with a null value map, so the trackers receive only the event name.
        AppsFlyerLib.getInstance().trackEvent(getBaseContext(), "af_complete_registration", null);
    }

    public void LoggerRoleLogin(String rolejson){
        AppsFlyerLib.getInstance().trackEvent(getBaseContext(), "af_login", null);
    }


    // Reports level milestones from a JSON with a "gameRoleLevel" field
    public void LoggerRoleUp(String RoleLevelJson){
        JSONTokener jsonParser = new JSONTokener(RoleLevelJson);
        try {
            // The cast assumes the top-level JSON value is an object.
            JSONObject RoleLevel = (JSONObject) jsonParser.nextValue();
            // The level arrives as a string and is parsed, so {"gameRoleLevel":"9"} gives 9; it is
            // turned back into a string for both payloads.
            int _level = Integer.parseInt(RoleLevel.getString("gameRoleLevel"));

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString("gameRoleLevel", Integer.toString(_level));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("gameRoleLevel",Integer.toString(_level));
            // Only three levels emit anything. Level 9 sends fb_leve9_Achieved and
            // af_leve9_achieved, level 6 sends only the AppsFlyer event, and level 7 sends
            // nothing.
            switch (_level){
                case 6:
                    AppsFlyerLib.getInstance().trackEvent(getBaseContext(),"af_leve6_achieved",eventValue);
                    break;
                case 9:
                    logger.logEvent("fb_leve9_Achieved", parameters);
                    AppsFlyerLib.getInstance().trackEvent(getBaseContext(),"af_leve9_achieved",eventValue);
                    break;
                case 20:
                    logger.logEvent("fb_leve20_Achieved", parameters);
                    AppsFlyerLib.getInstance().trackEvent(getBaseContext(),"af_leve20_achieved",eventValue);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing gameRoleLevel key ends up here, with a stack trace and
            // no event sent.
            e.printStackTrace();
        }
    }

    public void LocalPushSDK(int index,String contentTitle,String contentText,String year,String month,String day){



    }

    public void Pay(final String payinfostr){
        // Purchases start on the UI thread; payinfostr is final so the anonymous Runnable can
        // capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CYSdkManager.CYPayPurchase(payinfostr);
            }
        });

    }

    public void Game_Logcat( String StrEvent ) {
        // Every line is logged under tag "jielan" with the "CTCFPS:" prefix.
        Log.d("jielan","CTCFPS:" + StrEvent);
    }

    public void LoggerEventGuidance(String GuidanceInfoJson){
        JSONTokener guidanceParser = new JSONTokener(GuidanceInfoJson);
        try {
            JSONObject GuidanceInfo = (JSONObject) guidanceParser.nextValue();
            // getString throws JSONException if "account", "rolename" or "guidanceId" is absent,
            // which skips the rest of the method.
            String Account = GuidanceInfo.getString("account");
            String RoleName = GuidanceInfo.getString("rolename");
            String GuidanceID = GuidanceInfo.getString("guidanceId");
            Log.e("LoggerEventGuidance",GuidanceID);
            Bundle parameters = new Bundle();
            parameters.putString("account", Account);
            parameters.putString("rolename", RoleName);
            parameters.putString("guidanceId", GuidanceID);
            // An exact string match, so only guidance step "20018" sends
            // CYSdkManager.CYGuideEvent.
            if(GuidanceID.equals("20018")){
                CYSDKEventLog(CYSdkManager.CYGuideEvent);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String GetGameCYDeviceID(){
        return CYSdkManager.CYDeviceID();
    }

    public String GetGameCYChannelID(){
        return CYSdkManager.CYChannelID();
    }

    public void CYBind(int mode){
        CYSdkManager.CYBindAccount(mode);
    }

    public void UnCYBind(int mode){
        CYSdkManager.CYUnBindAccount(mode);
    }

    public void CYSDKEventLog(String logevent) {
        CYSdkManager.CYEvenLog(logevent);
    }

    public void CYCafeStart(){
        // Acts as a toggle: the home screen opens when the panel is hidden, and an open panel is
        // stopped.
        if (!Glink.isShowGlink(this)) {
            Glink.startHome(this);
        } else {
            Glink.stop(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle hook runs the base activity first, then notifies ISDKPlatform.
        ISDKPlatform.getInstance().onDestroy(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The client is connected before the indexing view starts; onStop ends the view before
        // disconnecting, which mirrors this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        ISDKPlatform.getInstance().onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
        ISDKPlatform.getInstance().onStop(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ISDKPlatform.getInstance().onResume(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest intent instead of
        // the one that launched the activity.
        setIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the SDK after the base class has handled them, so SDK-started
        // activities get their answers.
        ISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // Simple function to restart the application
    public void restartApplication()
    {
        // The activity is finished first, then a background thread relaunches the package's launch
        // intent and kills the current process, so the relaunch runs in a new process.
        finish();

        Thread restart = new Thread() {
            public void run() {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP removes any activities above an existing instance of the launch
                // activity.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        restart.start();
    }
    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // A new view action is built on each call, so onStart and onStop pass separate Action
        // objects with the same name, URL and status.
        Thing object = new Thing.Builder()
                .setName("UnityPlayerActivityExtend Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
