/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view made for
 * an activity, and UnitySendMessage, which logs each message under the tag "Unity" instead of
 * handing it to the game's C# scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    /** The activity that Unity's C# reaches through JNI. */
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        Log.i(TAG, "player view created for " + activity.getClass().getSimpleName());
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i(TAG, gameObject + "." + method + "(" + text + ")");
    }
}
