/*
 * Drives the Unity activity and its SDK manager under Robolectric and checks each job mostly
 * through the messages logged under per-service tags. Before each test the activity is built from
 * the package's launch intent and set up, and the threads then alive are settled. Unity-style
 * calls come either as direct method calls or as tab-separated lines handed to Example.call. After
 * those calls, settle is given a thread snapshot taken before the call. Replies sent to Unity are
 * read back from the Unity tag, where each appears as SDKManager.method(text).
 */
package com.zenlanor.jielan.krgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import unity.tools.CheckPlugin;

/** One test a job of ../shared/JOBS.md, started as Unity starts it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Pay request JSON with one %s slot for the good id. Its extraInfo is a JSON string inside
     * JSON, so its quotes are escaped once for the outer JSON and once for Java. For example,
     * krgp.gem.330 yields extraInfo {"pd_1":"krgp.gem.330"}, which the purchase log shows
     * Base64-encoded as pushInfo.
     */
    private static final String PAY = "{\"zoneName\":\"S1\",\"teamid\":\"7\",\"charName\":\"hero\","
            + "\"extraInfo\":\"{\\\"pd_1\\\":\\\"%s\\\"}\"}";
    private ActivityController<UnityPlayerActivityExtend> controller;
    private UnityPlayerActivityExtend activity;

    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Building from the package's launch intent means the activity under test is the one the
        // manifest makes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UnityPlayerActivityExtend.class, launch).setup();
        activity = controller.get();
        // Passes every thread now alive to settle, so work started during setup is covered before
        // a test reads the logs.
        Example.settle(Example.threads());
    }

    /** The messages logged under tag, each as "tag: message". */
    private static String logs(String tag) {
        // Joining with newlines lets one contains check assert that messages came back to back.
        // For example, "A\nTag: B" means B was the very next message under that tag after A.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> tag + ": " + l.msg)
                .collect(Collectors.joining("\n"));
    }

    /** The text of the last message that Unity got for method, or null. */
    private static String unity(String method) {
        String found = null;
        String head = "SDKManager." + method + "(";
        // Every match overwrites found, so the last reply wins. The substring drops the head and
        // the closing parenthesis, so SDKManager.OnLogin({...}) gives {...}.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(head))
                found = item.msg.substring(head.length(), item.msg.length() - 1);
        }
        return found;
    }

    private static int count(String tag, String text) {
        // Matches text anywhere in the message, so "purchase {" counts every purchase request
        // whatever its fields.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private void call(String line) throws Exception {
        // The snapshot is taken before the call so settle can tell which threads existed
        // beforehand.
        Set<Thread> before = Example.threads();
        // The limit -1 keeps a trailing empty field, so "getPlugRunning\t" splits into two
        // elements rather than one.
        Example.call(line.split("\t", -1));
        Example.settle(before);
    }

    @Test
    public void launchAndLife() throws Exception {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(logs("Bugly").contains("initCrashReport"));
        assertTrue(logs("AdWords").contains("reportWithConversionId"));
        assertTrue(logs("Glink").contains("init cafe 29023582"));
        assertTrue(logs("iSDK").contains("init {"));
        String deviceId = activity.GetGameCYDeviceID();
        // AppsFlyer must get the device id Base64-encoded without line wraps as the customer user
        // id, with startTracking as its very next message.
        String encoded = Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
        assertTrue(logs("AppsFlyer").contains("setCustomerUserId " + encoded + "\nAppsFlyer: startTracking"));
        assertTrue(logs("iSDK").contains("items {channel=google}"));
        assertTrue(logs("AppIndex").startsWith("AppIndex: start http://schema.org/ViewAction"));
        // These codes and the null intent only need to show up verbatim in the message forwarded
        // to iSDK.
        activity.onActivityResult(3, 4, null);
        activity.onRequestPermissionsResult(5, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        // Tearing the activity down must end the AppIndex view action that launch started.
        controller.pause().stop().destroy();
        assertTrue(logs("AppIndex").contains("AppIndex: end http://schema.org/ViewAction"));
        // Each lifecycle event must reach iSDK exactly once; a count of 2 would mean it was
        // forwarded twice.
        for (String lifecycle : new String[] {"onResume", "onActivityResult 3 4 null",
                "onRequestPermissionsResult 5 [android.permission.CAMERA] [0]", "onPause", "onStop", "onDestroy"})
            assertEquals(lifecycle, 1, count("iSDK", lifecycle));
    }

    @Test
    public void offlineInitItemsAndLoginAreAskedAgainAfterAPause() throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Keeps the current network so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the log makes the counts below see only the offline init and login.
        ShadowLog.clear();
        CYSdkManager.Init(activity);
        activity.Login("{}");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String[] requests = {"init {", "items {", "getAccountToken"};
        // Runs at most 100 queued main-thread tasks and stops once the looper is idle, so a task
        // that keeps re-posting itself cannot hang the test.
        for (int task = 0; task < 100 && !main.isIdle(); task++)
            main.runOneTask();
        for (String request : requests)
            assertEquals(request, 1, count("iSDK", request));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, advancing the main looper 5 seconds must repeat each request
        // exactly once, and login then finishes as a guest.
        main.idleFor(Duration.ofSeconds(5));
        for (String request : requests)
            assertEquals(request, 2, count("iSDK", request));
        assertTrue(logs("AppsFlyer").contains("startTracking"));
        assertTrue(unity("OnLogin").contains("guest_"));
    }

    @Test
    public void logInAddsTheFieldsToTheToken() throws Exception {
        call("Login\t{}");
        // The token sent to Unity carries the SDK version, system, channels and device id in
        // addition to the account.
        JSONObject login = new JSONObject(unity("OnLogin"));
        assertTrue(login.getString("account").startsWith("guest_"));
        assertEquals("standin-1.0", login.getString("sdkversion"));
        assertEquals("Android", login.getString("system"));
        assertEquals(activity.GetGameCYChannelID(), login.getString("gamechannel"));
        assertEquals(activity.GetGameCYDeviceID(), login.getString("deviceid"));
        assertEquals("YOUR_ISDK_CHANNEL_ID", login.getString("channel_id"));
        // Event 10008 must be logged immediately before the token request.
        assertTrue(logs("iSDK").contains("printGameEventLog 10008\niSDK: getAccountToken"));
        assertEquals(1, count("iSDK", "printGameEventLog 10009"));
        assertEquals(1, count("AppsFlyer", "trackEvent af_login"));
        assertEquals(1, count("iSDK", "patch {channel=google}"));
    }

    @Test
    public void switchAccount() throws Exception {
        call("SwitchAccount\t0");
        assertTrue(unity("OnSwitchFB").contains("\"account\":\"facebook_"));
        call("SwitchAccount\t1");
        assertTrue(unity("OnSwitchGL").contains("\"account\":\"google_"));
        // Index 2 sends nothing, so the Unity count stays at the replies for 0 and 1.
        call("SwitchAccount\t2");
        assertEquals(2, count("Unity", "SDKManager."));
    }

    @Test
    public void bindThenBindAgainSendsTheStatus() throws Exception {
        call("CYBind\t0");
        assertTrue(unity("OnBindFB").contains("\"account\":\"facebook_"));
        // Binding Facebook a second time replies with the status 1 instead of the account JSON.
        call("CYBind\t0");
        assertEquals("1", unity("OnBindFB"));
        call("CYBind\t1");
        assertTrue(unity("OnBindGL").contains("\"account\":\"google_"));
    }

    @Test
    public void unbind() throws Exception {
        // Unbinding Google without a prior bind replies with the status 2.
        call("UnCYBind\t1");
        assertEquals("2", unity("OnUnBindGL"));
        call("CYBind\t0");
        call("UnCYBind\t0");
        assertTrue(unity("OnUnBindFB").contains("\"account\":\"facebook_"));
    }

    @Test
    public void payRequestsTheMatchingGoodOnce() throws Exception {
        activity.Pay(String.format(PAY, "krgp.gem.330"));
        // This identical call comes while the first is still pending, so only one purchase request
        // is logged.
        activity.Pay(String.format(PAY, "krgp.gem.330"));
        assertEquals(1, count("iSDK", "purchase {"));
        String extraInfo = Base64.encodeToString("{\"pd_1\":\"krgp.gem.330\"}".getBytes(), Base64.NO_WRAP);
        // Name, description and the price 5900 come from the good's catalogue entry. groupId,
        // roleId and roleName come from zoneName, teamid and charName in the payload.
        assertTrue(logs("iSDK").contains("purchase {channel=google, goodsDesc=A chest of 330 gems, "
                + "goodsId=krgp.gem.330, goodsName=330 Gems, goodsNum=330, goodsPrice=5900, "
                + "goodsRegistId=com.zenlanor.jielan.krgp.gem330, groupId=S1, pushInfo=" + extraInfo
                + ", roleId=7, roleName=hero, showDialog=true}"));
        Example.settle(Example.threads());
        // After the threads settle, the order is logged as unpaid under fjltest, and the next Pay
        // for the same good is requested again.
        assertTrue(logs("fjltest").contains("unpaid"));
        activity.Pay(String.format(PAY, "krgp.gem.330"));
        Example.settle(Example.threads());
        assertEquals(2, count("iSDK", "purchase {"));
    }

    @Test
    public void payWithAnUnknownGoodOrAMissingKeyRequestsNothing() throws Exception {
        activity.Pay(String.format(PAY, "krgp.none"));
        // Renaming charName to name removes a required key, so even a good id gets no request.
        activity.Pay(String.format(PAY, "krgp.gem.60").replace("\"charName\"", "\"name\""));
        Example.settle(Example.threads());
        assertEquals(0, count("iSDK", "purchase {"));
    }

    @Test
    public void recordPayment() throws Exception {
        // Called through reflection with setAccessible, so the method's access level does not
        // block the call.
        Method record = UnityPlayerActivityExtend.class.getDeclaredMethod("RecordPayNum",
                String.class, String.class, String.class);
        record.setAccessible(true);
        // 3300 is logged as price 3300.0 for Facebook and as af_revenue 3300.0 with currency KRW
        // for AppsFlyer.
        record.invoke(activity, "3300", "hero", "7");
        assertTrue(logs("Facebook").contains("logEvent fb_purchase {price=3300.0}"));
        assertEquals(1, count("AppsFlyer", "trackEvent af_purchase"));
        assertTrue(logs("AppsFlyer").contains("af_revenue=3300.0"));
        assertTrue(logs("AppsFlyer").contains("af_currency=KRW"));
    }

    @Test
    public void roleCreatedAndRoleLogin() {
        activity.LoggerRole("{}");
        activity.LoggerRoleLogin("{}");
        // With empty JSON, the registration and login events carry null values, logged back to
        // back.
        assertTrue(logs("AppsFlyer").contains("af_complete_registration null\nAppsFlyer: trackEvent af_login null"));
    }

    @Test
    public void levelMilestones() {
        // Of levels 6, 7, 9 and 20, Facebook gets only 9 and 20, while AppsFlyer also gets 6.
        // Level 7 reaches neither.
        for (int level : new int[] {6, 7, 9, 20})
            activity.LoggerRoleUp("{\"gameRoleLevel\":" + level + "}");
        assertEquals("Facebook: logEvent fb_leve9_Achieved {gameRoleLevel=9}\n"
                + "Facebook: logEvent fb_leve20_Achieved {gameRoleLevel=20}", logs("Facebook"));
        assertTrue(logs("AppsFlyer").endsWith("af_leve6_achieved {gameRoleLevel=6}\n"
                + "AppsFlyer: trackEvent af_leve9_achieved {gameRoleLevel=9}\n"
                + "AppsFlyer: trackEvent af_leve20_achieved {gameRoleLevel=20}"));
    }

    @Test
    public void onlyGuidance20018SendsTheGuideEvent() {
        // Step 20017 is not the guide step, and 20018 without rolename is ignored.
        activity.LoggerEventGuidance("{\"account\":\"a\",\"rolename\":\"r\",\"guidanceId\":\"20017\"}");
        activity.LoggerEventGuidance("{\"account\":\"a\",\"guidanceId\":\"20018\"}");
        assertEquals(0, count("iSDK", "printGameEventLog 10017"));
        // Only 20018 with both account and rolename logs event 10017.
        activity.LoggerEventGuidance("{\"account\":\"a\",\"rolename\":\"r\",\"guidanceId\":\"20018\"}");
        assertEquals(1, count("iSDK", "printGameEventLog 10017"));
    }

    @Test
    public void gameEvent() {
        activity.CYSDKEventLog("10020");
        assertEquals(1, count("iSDK", "printGameEventLog 10020"));
    }

    @Test
    public void idsAndPlatform() {
        String deviceId = activity.GetGameCYDeviceID();
        assertFalse(deviceId.isEmpty());
        // A second call must return the same device id.
        assertEquals(deviceId, activity.GetGameCYDeviceID());
        assertEquals("standin_media", activity.GetGameCYChannelID());
        assertEquals(1, activity.getPlatform());
    }

    @Test
    public void cafeToggles() {
        activity.CYCafeStart();
        activity.CYCafeStart();
        // replaceFirst drops the first Glink line, the init at launch. The first call must then
        // show the cafe and the second hide it.
        assertEquals("Glink: startHome: cafe shown\nGlink: stop: cafe hidden", logs("Glink").replaceFirst(".*\n", ""));
    }

    @Test
    public void gameLogLine() {
        activity.Game_Logcat("fps 60");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("jielan").get(0);
        // Game_Logcat writes at DEBUG under jielan, with the text prefixed CTCFPS:.
        assertEquals(Log.DEBUG, item.type);
        assertEquals("CTCFPS:fps 60", item.msg);
    }

    @Test
    public void restart() throws Exception {
        call("restartApplication");
        // A restart finishes this activity, starts it again with CLEAR_TOP and kills its own
        // process.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivityExtend.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void invite() throws Exception {
        CYSdkManager.CYFBInvite("Come and play");
        Example.settle(Example.threads());
        assertTrue(logs("iSDK").contains("invite {facebook_invite_message=Come and play}"));
        // Unity gets the invite text back wrapped as {"invite":...}.
        assertEquals("{\"invite\":\"Come and play\"}", unity("onFBInvite"));
    }

    @Test
    public void shareSendsTheImageBytes() throws Exception {
        // The path is relative to the module directory the tests run from. The share must report
        // this exact byte count.
        long size = Files.size(Paths.get("src/main/resources/com/zenlanor/jielan/krgp/share_image.png"));
        CYSdkManager.CYFBShare("", "krgp", "share_image.png", "Play");
        // A missing image still sends the share, with empty URLs and a null image. Facebook then
        // logs error after the first share's success.
        CYSdkManager.CYFBShare("", "krgp", "missing.png", "Play");
        Example.settle(Example.threads());
        assertEquals(2, count("iSDK", "facebook_share_content_description=Play, facebook_share_content_title=krgp"));
        assertTrue(logs("iSDK").contains("-> {\"imageBytes\":" + size + "}"));
        assertTrue(logs("iSDK").contains("share {facebook_share_content_description=Play, "
                + "facebook_share_content_title=krgp, facebook_share_content_url=, facebook_share_image_url=} null"));
        assertEquals("facebook: success\nfacebook: error", logs("facebook"));
    }

    @Test
    public void rate() {
        CYSdkManager.CYGotoRate(true);
        CYSdkManager.CYGotoRate(false);
        CYSdkManager.CYGotoRateNum(true);
        CYSdkManager.CYGotoRateNum(false);
        assertEquals("market://details?id=com.zenlanor.jielan.krgp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // true logs goToRateWithDialog and false logs goToRate; CYGotoRateNum records rate_ok for
        // true and rate_cancel for false.
        assertTrue(logs("iSDK").contains("goToRateWithDialog\niSDK: goToRate\n"
                + "iSDK: getRateTimes rate_ok 1\niSDK: getRateTimes rate_cancel 1"));
    }

    @Test
    public void push() throws Exception {
        CYSdkManager.CYGcmPush();
        Example.settle(Example.threads());
        // The GCM request must log its reply right after the call.
        assertTrue(logs("iSDK").contains("callGCM\niSDK: callGCM -> "));
    }

    @Test
    public void friendsLogInFirstWhenNotConnected() throws Exception {
        CYSdkManager.CYGetFriends(0);
        // The first Facebook request logs in to fetch friends; the second fetches directly.
        // Google's first request logs in as well.
        CYSdkManager.CYGetFriends(0);
        CYSdkManager.CYGetFriends(1);
        assertTrue(logs("iSDK").contains("getFriendsWithLogin facebook\niSDK: getFacebookFriends\n"
                + "iSDK: getFriendsWithLogin google"));
    }

    @Test
    public void permissionsAreAnsweredByWhatAndroidGrants() throws Exception {
        // The first request is made before CAMERA is granted and must answer error; after the
        // grant the same request must answer success.
        call("com.zenlanor.jielan.krgp.CYSdkManager.CYRequesPermission\tandroid.permission.CAMERA");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("com.zenlanor.jielan.krgp.CYSdkManager.CYRequesPermission\tandroid.permission.CAMERA");
        assertTrue(logs("iSDK").contains("initPermissionManager 帮助 缺少权限，请点击设置界面设置 退出 设置"));
        assertTrue(logs("iSDK").contains("requestPermission -> error"));
        assertTrue(logs("iSDK").contains("requestPermission -> success"));
    }

    @Test
    public void serverListSendsTheVersionName() {
        CYSdkManager.CYGetServerList();
        // The server list request carries the app's version name.
        assertTrue(logs("iSDK").contains("getServerList {app_version=1.0.0}"));
    }

    @Test
    public void itemsByRegisterId() {
        CYSdkManager.CYGetItemWithRegistID(new ArrayList<String>(Arrays.asList("a", "b")));
        // The register ids are passed in list order along with the channel.
        assertTrue(logs("iSDK").contains("getItemsWithRegistID [a, b] google"));
    }

    @Test
    public void runningPlugin() throws Exception {
        // exec -a sets argv[0], so the process's /proc cmdline starts with the plugin package
        // name.
        java.lang.Process plugin = new ProcessBuilder("bash", "-c", "exec -a com.example.krgp.plugin:push sleep 30").start();
        try {
            byte[] cmdline = new byte[0];
            // Polls the cmdline up to 100 times, 50 ms apart (about 5 seconds), until the renamed
            // process is visible.
            for (int i = 0; i < 100 && !new String(cmdline, StandardCharsets.UTF_8).startsWith("com.example"); i++) {
                Thread.sleep(50);
                cmdline = Files.readAllBytes(Paths.get("/proc/" + plugin.pid() + "/cmdline"));
            }
            // Only the second listed package is running, and it alone is reported.
            call("unity.tools.CheckPlugin.setPlugList\t{\"pluginList\":[{\"file\":\"com.none\"},{\"file\":\"com.example.krgp.plugin\"}]}");
            call("unity.tools.CheckPlugin.getPlugRunning\t");
            assertEquals("com.example.krgp.plugin", unity("OnGetPlugRunning"));
        } finally {
            // Destroying in finally keeps the sleep from outliving a failed assertion.
            plugin.destroy();
        }
        call("unity.tools.CheckPlugin.setPlugList\t{\"pluginList\":[{\"file\":\"com.none\"}]}");
        call("unity.tools.CheckPlugin.getPlugRunning\t");
        // With no listed package running, the reply is an empty string.
        assertEquals("", unity("OnGetPlugRunning"));
        ShadowLog.reset();
        // After the log reset, an empty plugin list makes getPlugRunning send no reply at all, so
        // unity returns null.
        CheckPlugin.setPlugList("{\"pluginList\":[]}");
        call("unity.tools.CheckPlugin.getPlugRunning\t");
        assertNull(unity("OnGetPlugRunning"));
    }
}
