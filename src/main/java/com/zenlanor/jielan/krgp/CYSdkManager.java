/*
 * Bridges a Unity game to an account, payment and social SDK (ISDKPlatform) through static
 * methods, and sends results back to Unity with UnitySendMessage to the object "SDKManager". Init
 * must run first: it stores the Activity in mContext, which every later call passes to the SDK,
 * starts SDK init and queues a fetch of the item list. Failed init, item-list and login requests
 * are issued again by retryLater on the main looper, with no attempt limit. goodsEntityList and
 * on_pay are shared state: CYPayPurchase proceeds only once the list is loaded and no earlier
 * purchase is pending. A successful init also starts AppsFlyer tracking, keyed by a Base64 form of
 * the SDK device ID.
 */
package com.zenlanor.jielan.krgp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.callback.ISDKStringCallback;
import com.changyou.isdk.core.callback.PermissionCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.AppInfoUtil;
import com.changyou.isdk.core.utils.LogUtil;
import com.changyou.isdk.game.ISDKPlatform;
import com.changyou.isdk.pay.entiy.GoodsEntity;
import com.changyou.isdk.pay.util.Base64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * SDK接口类
 */
public class CYSdkManager {
    /**
     * Account types for bind / unbind / switch / friends
     */
    public static final int CYBandType_FB = 0;
    public static final int CYBindType_GL = 1;
    /**
     * Passed as the key argument of AppsFlyer startTracking once SDK init succeeds.
     */
    private static final String appsflyer_id = "YOUR_APPSFLYER_DEV_KEY";

    public static String CYGuideEvent  = "10017";
    /**
     * Event ID logged through CYEvenLog at the start of each CYLogin call, so every retry logs it
     * again.
     */
    public static String CYSDKLogin = "10008";
    /**
     * Event ID logged only after a non-empty account token arrives, before the token JSON is
     * built.
     */
    public static String CYSDKGetToken = "10009";
    /**
     * Set only by Init; every SDK call in this class passes it, so calling any other method before
     * Init passes a null Activity.
     */
    private static Activity mContext  = null;
    /**
     * True from the moment a purchase request is issued until its success or error callback runs;
     * while true, CYPayPurchase returns at once, so only one purchase is pending at a time.
     */
    private static boolean on_pay = false;
    /**
     * A failed init, item list or login request is issued again after this pause, not at once.
     */
    private static final long RETRY_DELAY_MS = 5000;

    /**
     * Stores the activity before InitCYSDK, because that method and all its callbacks read
     * mContext.
     */
    public static void Init(final Activity activity)
    {
        mContext = activity;
        InitCYSDK();
    }
    
    private static void InitCYSDK()
    {
        // The same bundle is reused by every retried init, so its values stay fixed across
        // attempts.
        Bundle bundle = new Bundle();
        bundle.putString("mbiLog", "jielan");
        bundle.putInt("releaseType", 2);
        bundle.putBoolean("showDialog", true);


        // On error init alone is issued again after a pause, with no attempt limit. The tracking
        // setup therefore runs only once a call succeeds.
        ISDKPlatform.getInstance().init(mContext,bundle,new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The device ID's bytes (default charset) are Base64-encoded and set as the
                // customer user ID before tracking starts, so tracked events carry that ID.
                String Device_id =  CYDeviceID();
                AppsFlyerLib.getInstance().setCustomerUserId(Base64.encode(Device_id.getBytes()));
                AppsFlyerLib.getInstance().startTracking(mContext.getApplication(),appsflyer_id);
                AppsFlyerLib.getInstance().setDeviceTrackingDisabled(false);
            }

            @Override
            public void onError(ISDKException error) {
                LogUtil.e("------------");
                LogUtil.e("---"+error);
                LogUtil.e("------------");
                // Captures this callback so the retried init reports to the same handlers; a later
                // success still runs the tracking setup and a later error schedules yet another
                // retry.
                final ISDKCallback<String> callback = this;
                retryLater(new Runnable() {
                    @Override
                    public void run() {
                        ISDKPlatform.getInstance().init(mContext, bundle, callback);
                    }
                });
            }
        });
        // Requests the item list right after init is issued, not after it succeeds; runOnUiThread
        // runs it at once if Init was called on the UI thread, otherwise it posts it. A failed
        // fetch retries itself in CYPayItems.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CYPayItems();
            }
        });
    }
    
    
    /**
     *  CYLogin
     */
    public static void CYLogin()
    {
        // Logged before the token request, so each attempt, including each retry, records one
        // login event.
        CYEvenLog(CYSDKLogin);

        ISDKPlatform.getInstance().getAccountToken(mContext, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String jRecv) {
                // An empty token is treated like a failure and requested again immediately, with
                // no delay and no limit.
                if(!jRecv.isEmpty()) {
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", null);
                    CYEvenLog(CYSDKGetToken);
                    String mDevice =  ISDKPlatform.getInstance().getMbiDeviceID(mContext);
                    String mChannel = ISDKPlatform.getInstance().getMediaChannelId();
                    String mSDKVersion = ISDKPlatform.getInstance().getSDKVersion();
                    String mSystem = "Android";
                    try {
                        // Extends the SDK's token JSON with five fields; for example a received
                        // {"a":1} becomes
                        // {"a":1,"sdkversion":…,"system":"Android","gamechannel":…,"deviceid":…,"channel_id":…}
                        // before it is sent to Unity.
                        JSONObject loginJson = new JSONObject(jRecv);
                        loginJson.put("sdkversion", mSDKVersion);
                        loginJson.put("system", mSystem);
                        loginJson.put("gamechannel",mChannel);
                        loginJson.put("deviceid",mDevice);
                        // Read from the app's manifest meta-data under key "isdk.channel_id",
                        // separate from the media channel ID put in "gamechannel".
                        String CYChannel_ID =  AppInfoUtil.getMetaData("isdk.channel_id");
                        loginJson.put("channel_id",CYChannel_ID);
                        String strCyCallback = loginJson.toString();

                        // Issued before Unity is told of the login; its result is ignored, so
                        // Unity does not wait for it.
                        CYPayPatch();
                        // Unity receives the full extended JSON as one string on
                        // SDKManager.OnLogin.
                        UnityPlayer.UnitySendMessage("SDKManager","OnLogin",strCyCallback);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A token that is not valid JSON starts a new login at once, without the
                        // delay used on SDK errors.
                        CYLogin();
                    }
                }else{
                    CYLogin();
                }
            }

            @Override
            public void onError(ISDKException error) {
                // SDK errors wait RETRY_DELAY_MS before logging in again, unlike the immediate
                // retries above.
                retryLater(new Runnable() {
                    @Override
                    public void run() {
                        CYLogin();
                    }
                });
            }
        });
    }

    /**
     * Each call makes a new Handler on the main looper, so the request runs on the UI thread after
     * 5000 ms; posted requests are never cancelled, and several may be queued at once.
     */
    private static void retryLater(Runnable request)
    {
        new Handler(Looper.getMainLooper()).postDelayed(request, RETRY_DELAY_MS);
    }
    
    /**
     * CYDevicID
     */
    public static String CYDeviceID()
    {
        return ISDKPlatform.getInstance().getMbiDeviceID(mContext);
    }

    /**
     * CYChannelID
     */
    public static String CYChannelID()
    {
        return ISDKPlatform.getInstance().getMediaChannelId();
    }
    
    /**
     *  CYBindAccount
     */
    public static void CYBindAccount(int BindType)
    {
        // Two separate checks: 0 binds Facebook, 1 binds Google, and any other value does nothing
        // with no reply to Unity.
        if (BindType == CYBandType_FB)
            BindFacebook();
        if (BindType == CYBindType_GL)
            BindGoogle();
    }

    /**
     * Unity gets the SDK's result string on success; on error it gets a number as text, so
     * OnBindFB must tell the two apart.
     */
    private static void BindFacebook()
    {
        ISDKPlatform.getInstance().bindFacebookAccount(mContext, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UnityPlayer.UnitySendMessage("SDKManager","OnBindFB",result);

            }

            @Override
            public void onError(ISDKException error) {
                Log.d("fjlbindtest",error.toString());
                // For error code 90003 the error message is parsed as JSON and its integer
                // "status" is sent instead of the code; if that parse fails, the code itself is
                // sent.
                if(error.getErrCode()==90003){
                    try {
                        JSONObject errStatus = new JSONObject(error.getMessage());
                        int status = errStatus.getInt("status");
                        UnityPlayer.UnitySendMessage("SDKManager","OnBindFB", ""+status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("SDKManager","OnBindFB", ""+error.getErrCode());
                    }
                }else {
                    UnityPlayer.UnitySendMessage("SDKManager","OnBindFB", ""+error.getErrCode());
                }

            }
        });
    }

    private static void BindGoogle()
    {
        // Same reply pattern as BindFacebook, on SDKManager.OnBindGL: result on success, "status"
        // from the message for code 90003, else the error code as text.
        ISDKPlatform.getInstance().bindGoogleAccount(mContext, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UnityPlayer.UnitySendMessage("SDKManager","OnBindGL",result);

            }

            @Override
            public void onError(ISDKException error) {
                if(error.getErrCode()==90003){
                    try {
                        JSONObject errStatus = new JSONObject(error.getMessage());
                        int status = errStatus.getInt("status");
                        UnityPlayer.UnitySendMessage("SDKManager","OnBindGL", ""+status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("SDKManager","OnBindGL", ""+error.getErrCode());
                    }
                }else {
                    UnityPlayer.UnitySendMessage("SDKManager","OnBindGL", ""+error.getErrCode());
                }

            }
        });
    }
    
    /**
     *  CYUnBindAccount
     */
    public static void CYUnBindAccount(int BindType)
    {
        // Checked independently of the Google branch below; a type other than 0 or 1 sends nothing
        // to Unity.
        if(BindType  == CYBandType_FB) {
            ISDKPlatform.getInstance().unbindFacebookAccount(mContext, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("unbindfacebook seccess:", result);
                    UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindFB", result);

                }

                @Override
                public void onError(ISDKException error) {
                    Log.d("unbindfacebook false:", error.toString());
                    // As with binding, code 90003 sends the "status" field parsed from the error
                    // message, falling back to the code when the message is not JSON with that
                    // field.
                    if (error.getErrCode() == 90003) {
                        try {
                            JSONObject errStatus = new JSONObject(error.getMessage());
                            int status = errStatus.getInt("status");
                            UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindFB", "" + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindFB", "" + error.getErrCode());
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindFB", "" + error.getErrCode());
                    }

                }
            });
        }

        // Google unbinding replies on OnUnBindGL with the same success and error handling as the
        // Facebook branch.
        if(BindType ==CYBindType_GL ) {
            ISDKPlatform.getInstance().unbindGoogleAccount(mContext, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("unbindgoogle seccess:", result);
                    UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindGL", result);

                }

                @Override
                public void onError(ISDKException error) {
                    Log.d("unbindgoogle false:", error.toString());
                    if (error.getErrCode() == 90003) {
                        try {
                            JSONObject errStatus = new JSONObject(error.getMessage());
                            int status = errStatus.getInt("status");
                            UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindGL", "" + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindGL", "" + error.getErrCode());
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("SDKManager", "OnUnBindGL", "" + error.getErrCode());
                    }
                }
            });
        }
    }

    
    
    /**
     *  CYSwitchAccount
     */
    public static void CYSwitchAccount(int SwitchType)
    {
        // Only types 0 and 1 start a switch; other values are ignored.
        if (SwitchType == CYBandType_FB)
            SwitchFacebook();
        if (SwitchType == CYBindType_GL)
            SwitchGoogle();
    }

    private static void SwitchFacebook()
    {
        // Replies on SDKManager.OnSwitchFB: result on success, "status" from the message for code
        // 90003, otherwise the error code.
        ISDKPlatform.getInstance().switchFacebookAccount(mContext,true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UnityPlayer.UnitySendMessage("SDKManager","OnSwitchFB",result);

            }

            @Override
            public void onError(ISDKException error) {
                if(error.getErrCode()==90003){
                    try {
                        JSONObject errStatus = new JSONObject(error.getMessage());
                        int status = errStatus.getInt("status");
                        UnityPlayer.UnitySendMessage("SDKManager","OnSwitchFB", ""+status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("SDKManager","OnSwitchFB", ""+error.getErrCode());
                    }
                }else {
                    UnityPlayer.UnitySendMessage("SDKManager","OnSwitchFB", ""+error.getErrCode());
                }

            }
        });
    }

    private static void SwitchGoogle()
    {
        // Same as SwitchFacebook, replying on SDKManager.OnSwitchGL.
        ISDKPlatform.getInstance().switchGoogleAccount(mContext,true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UnityPlayer.UnitySendMessage("SDKManager","OnSwitchGL",result);

            }

            @Override
            public void onError(ISDKException error) {
                if(error.getErrCode()==90003){
                    try {
                        JSONObject errStatus = new JSONObject(error.getMessage());
                        int status = errStatus.getInt("status");
                        UnityPlayer.UnitySendMessage("SDKManager","OnSwitchGL", ""+status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("SDKManager","OnSwitchGL", ""+error.getErrCode());
                    }
                }else {
                    UnityPlayer.UnitySendMessage("SDKManager","OnSwitchGL", ""+error.getErrCode());
                }
            }
        });
    }
    
    /**
     * CYItmsInfo
     */
    private static List<GoodsEntity> goodsEntityList;
    /**
     * Null until the first successful item fetch and replaced wholesale on each later success;
     * CYPayPurchase reads it to find the goods to buy.
     */
    public static void CYPayItems()
    {
        Bundle bundle = new Bundle();
        bundle.putString("channel", "google");
        ISDKPlatform.getInstance().items(mContext,bundle,new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson turns the SDK's JSON array into GoodsEntity objects; the list is not merged
                // with earlier results.
                goodsEntityList = gson.fromJson(result,
                        new TypeToken<List<GoodsEntity>>() {}.getType());
            }

            @Override
            public void onError(ISDKException error) {
                LogUtil.i(error.toString());
                // A failed fetch is requested again after a pause, with no attempt limit.
                retryLater(new Runnable() {
                    @Override
                    public void run() {
                        CYPayItems();
                    }
                });
            }
        });
    }

    /**
     * The lookup's result and errors are both discarded, so nothing reaches Unity or
     * goodsEntityList.
     */
    public static void CYGetItemWithRegistID(ArrayList<String> RegiestID)
    {
        ISDKPlatform.getInstance().getItemsWithRegistID(mContext,RegiestID,"google", new ISDKCallback<String>() {
            @Override
            public void onSuccess(String jRecv) {

            }

            @Override
            public void onError(ISDKException error) {

            }
        });
    }
    
    /**
     * CYPay
     */
    public static void CYPayPurchase(String ExtraData)
    {
        String zoneID;
        String roleID;
        String roleName;
        String extraInfo;
        String goodId_orig;
        // No purchase is possible before the item list has loaded, and nothing is sent back to
        // Unity in that case.
        if((goodsEntityList == null) || (goodsEntityList.size()==0))
            return ;

        if(on_pay){
            return;
        }

        Bundle Paybundle = new Bundle();
        zoneID = "";
        roleID = "";
        roleName = "";
        extraInfo = "";
        goodId_orig = "";
        // ExtraData is expected as a JSON object such as
        // {"zoneName":"z","teamid":"7","charName":"n","extraInfo":"{\"pd_1\":\"g1\"}"}; here
        // roleId becomes "7", pushInfo the Base64 of the extraInfo text, and the goods ID searched
        // for is "g1".
        JSONTokener jsonParser = new JSONTokener(ExtraData);
        // On JSONException, fields read before the failing key keep their values and the rest stay
        // empty strings; the purchase then still goes ahead if the goods lookup below matches.
        try {
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            zoneID = jsonObj.getString("zoneName");
            roleID = jsonObj.getString("teamid");
            roleName = jsonObj.getString("charName");

            byte[] by = jsonObj.getString("extraInfo").getBytes();
            extraInfo = Base64.encode(by);

            // extraInfo is itself a JSON string, parsed a second time to read the goods ID under
            // key "pd_1".
            String pushInfoJson = jsonObj.getString("extraInfo");
            JSONTokener pushInfoparams = new JSONTokener(pushInfoJson);
            JSONObject pushJsonObj = (JSONObject) pushInfoparams.nextValue();
            goodId_orig = pushJsonObj.getString("pd_1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // groupId is always "S1", whatever the parsed zone.
        Paybundle.putString("groupId","S1");
        Paybundle.putString("roleId", roleID);
        Paybundle.putString("roleName", roleName);
        Paybundle.putString("pushInfo",extraInfo);
        // The index is declared outside the loop so the check after it can tell a match (break
        // leaves it below size) from no match.
        int goodsItem = 0;
        for (goodsItem = 0; goodsItem < goodsEntityList.size(); goodsItem++)
        {
            GoodsEntity goodsEntity = goodsEntityList.get(goodsItem);
            if(goodsEntity.getGoods_id().equals(goodId_orig)){
                Paybundle.putString("goodsId", goodsEntity.getGoods_id());
                Paybundle.putString("goodsRegistId",goodsEntity.getGoods_register_id());
                Paybundle.putString("goodsName",goodsEntity.getGoods_name());
                Paybundle.putString("goodsDesc",goodsEntity.getGoods_describe());
                Paybundle.putString("goodsPrice",goodsEntity.getGoods_price());
                Paybundle.putString("goodsNum",goodsEntity.getGoods_number());
                break;
            }
        }
        // No item matched the requested goods ID, so no purchase is issued and on_pay stays false.
        if(goodsItem == goodsEntityList.size())
            return ;

        Paybundle.putString("channel", "google");
        Paybundle.putBoolean("showDialog",true);

        // The request bundle now holds the role fields, pushInfo and the matched item's six goods
        // fields.
        ISDKPlatform.getInstance().purchase(mContext,Paybundle,new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                on_pay = false;
            }

            @Override
            public void onError(ISDKException error) {
                Log.d("fjltest",error.toString());
                on_pay = false;
            }
        });
        // Set after the request is issued; both callbacks clear it, and no reply goes to Unity
        // either way.
        on_pay = true;
    }
    
    /**
     * CYPayPatch
     */
    private static  void CYPayPatch()
    {
        Bundle bundle = new Bundle();
        bundle.putString("channel", "google");
        // Called from CYLogin after each successful token; both outcomes are ignored.
        ISDKPlatform.getInstance().patch(mContext,bundle,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ISDKException error) {

                    }
                }
        );

    }
    
    /**
     * CYEventLog
     */
    public static void CYEvenLog(String CYEventID){
        // Forwards the event ID to the SDK's game event log; used for the login event IDs above.
        ISDKPlatform.getInstance().printGameEventLog(mContext,CYEventID);
    }

    /**
     *  CYFBInvite
     * @param  FBInviteString
     */
    public static void CYFBInvite(String FBInviteString){
        Bundle bundle = new Bundle();
        bundle.putString("facebook_invite_message", FBInviteString);
        // Only success reaches Unity, on SDKManager.onFBInvite (lowercase "on"); errors are
        // dropped without a reply.
        ISDKPlatform.getInstance().invite(mContext, bundle,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                       UnityPlayer.UnitySendMessage("SDKManager","onFBInvite",result);
                    }
                    @Override
                    public void onError(ISDKException error) {

                    }
                }
        );
    }
    
    /**
     *  CYFBShare
     */
    public static void CYFBShare(String ShareLinkurl ,String ShareTitle ,String ShareImageUrl,String  ShareDes){

        Bundle bundle = new Bundle();
        bundle.putString("facebook_share_content_url", ShareLinkurl);
        bundle.putString("facebook_share_content_title", ShareTitle);
        bundle.putString("facebook_share_content_description", ShareDes);
        // The image URL is left empty because the image is handed to the SDK as a stream instead.
        bundle.putString("facebook_share_image_url", "");
        // ShareImageUrl is a resource path resolved against the Activity's class, not a web link;
        // getResourceAsStream returns null when no such resource exists. The stream is opened on
        // the calling thread.
        final InputStream in = mContext.getClass().getResourceAsStream(ShareImageUrl);
        // The share call itself runs on the UI thread; its outcome is only logged and never sent
        // to Unity.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKPlatform.getInstance().share(mContext, bundle, in,new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("facebook","success");
                    }

                    @Override
                    public void onError(ISDKException error) {
                        Log.d("facebook","error");
                    }
                });
            }
        });
    }
    
    /**
     *  CYGotoRate
     *
     */
    public static void CYGotoRate(boolean IsShowDailog)
    {
        // Chooses between the SDK's rating flow with a dialog and the one without.
        if(IsShowDailog){
            ISDKPlatform.getInstance().goToRateWithDialog(mContext);
        }else{
            ISDKPlatform.getInstance().goToRate(mContext);
        }

    }

    /**
     *  CYGotoRateNum
     *
     */
    public static void CYGotoRateNum(boolean IsOK){
        // Passes the SDK's OK or cancel protocol key; the returned count is not used.
        if (IsOK)
        {
            ISDKPlatform.getInstance().getRateTimes(mContext,ISDKPlatform.PROTOCOL_KEY_RATEOK);
        }
        else
        {
            ISDKPlatform.getInstance().getRateTimes(mContext,ISDKPlatform.PROTOCOL_KEY_RATECANCEL);
        }

    }
    
    
    /**
     *  CYGcmPush
     *
     */
    public static void CYGcmPush()
    {
        // The callback ignores its result, so nothing is reported back.
        ISDKPlatform.getInstance().callGCM(mContext, new ISDKStringCallback<String>() {
            public void finish(String jRecv) {

            }
        });
    }
    
    /**
     *  CYGetFriends
     *
     */
    public static void CYGetFriends(int iFriendType)
    {
        // When Facebook is not connected the friends request also asks for a Facebook login; when
        // connected it fetches friends directly. Both results are discarded.
        if(iFriendType==CYBandType_FB)  {
            if(!ISDKPlatform.getInstance().isFacebookConnected())
            {
                    ISDKPlatform.getInstance().getFriendsWithFacebookLogin(mContext, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onError(ISDKException error) {
                    }
                });
            }
            else
            {
                    ISDKPlatform.getInstance().getFacebookFriends(mContext, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onError(ISDKException error) {

                    }
                });
            }
        }

        // Same choice for Google: a login-and-fetch call when not connected, a direct fetch when
        // connected, results discarded.
        if(iFriendType==CYBindType_GL)  {
            if(!ISDKPlatform.getInstance().isGooglePlusConnected())
            {
                    ISDKPlatform.getInstance().getFriendsWithGoogleLogin(mContext, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ISDKException error) {
                    }
                });
            }
            else
            {
                    ISDKPlatform.getInstance().getGooglePlusFriends(mContext, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ISDKException error) {
                    }
                });
            }
        }


    }
    
    /**
     *  CYRequesPermission
     *
     */
    public static void CYRequesPermission(String[] permission)
    {
       
        // The permission manager is set up again with these four dialog strings before every
        // request.
        ISDKPlatform.getInstance().initPermissionManager(mContext, "帮助","缺少权限，请点击设置界面设置", "退出", "设置");
        // Neither outcome is reported to Unity.
        ISDKPlatform.getInstance().requestPermission(permission, new PermissionCallback() {

            @Override
            public void error() {
            }
            
            @Override
            public void success() {
            }
        });
        
    }
    
    /**
     *  CYGetServerList
     *
     */
    public static void CYGetServerList()
    {
        // The app's own version name is sent so the server list can depend on the client version.
        String pName = mContext.getPackageName();
        String versionName = "";
        try {
            // If the package is not found, an empty string is sent as app_version.
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Bundle bundle = new Bundle();
        bundle.putString("app_version",versionName);
        // Raw callback type, so the result arrives as Object; both result and error are ignored.
        ISDKPlatform.getInstance().getServerList(mContext,bundle,new ISDKCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(ISDKException error) {
            }
        });
    }
}
