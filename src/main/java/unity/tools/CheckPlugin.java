/*
 * Parses a JSON plugin list into shared static state, then matches each entry's "file" value
 * against the package names of running processes on a low-priority background thread. The first
 * match, or an empty string, is reported to the Unity object "SDKManager" through
 * "OnGetPlugRunning". setPlugList must run before getPlugRunning for any report to be sent, and
 * both methods return null.
 */
package unity.tools;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckPlugin {
    private static JSONArray PluginList = null;
    /**
     * 设置插件列表
     */
    public static byte[] setPlugList(final String PlugList)
    {
        Log.d("7777", "464574658599999999999");

        try {
            // 开始解析JSON串
            JSONTokener JsonPlug = new JSONTokener(PlugList);
            JSONObject jsonRoot = (JSONObject) JsonPlug.nextValue();
            // If parsing throws a JSONException, it is caught below and PluginList keeps its
            // previous value.
            PluginList = jsonRoot.getJSONArray("pluginList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取正在运行的插件
     */
    public static byte[] getPlugRunning(final String param)
    {
        // The process list is read on the calling thread, so the worker thread checks this
        // snapshot.
        final List<ProcessManager.ProcessInfo> infoList = ProcessManager.getRunningProcesses();

        Log.d("7777", "48888888888899");

        // With no list set, or an empty one, no Unity message is sent at all.
        if (PluginList == null || PluginList.length() == 0)
            return null;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String plugName = "";
                    boolean Isfind = false;

                    for (int i = 0; i < PluginList.length(); i++) {
                        JSONObject OneJson = PluginList.getJSONObject(i);
                        plugName = OneJson.getString("file");

                        if (plugName == null)
                            continue;

                        for (ProcessManager.ProcessInfo info : infoList) {
                            if (info.getPackageName() == null)
                                continue;

                            if (info.getPackageName().equals(plugName))
                            {
                                Isfind = true;
                                //找到了运行中的包，结束查找
                                break;
                            }
                        }

                        if (Isfind)
                            break;
                    }

                    // Isfind decides the payload: when nothing matched, plugName still holds the
                    // last entry checked, so an empty string is sent instead.
                    UnityPlayer.UnitySendMessage("SDKManager", "OnGetPlugRunning", Isfind? plugName : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        return null;
    }
}
