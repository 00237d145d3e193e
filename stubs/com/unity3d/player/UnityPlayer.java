// Stand-in for the Unity engine's player view; the engine is not rebuilt. It shows a plain solid
// background and logs each call that reaches it.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /**
     * Ignores lifecycleEvents, so its callbacks never fire.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setBackgroundColor(Color.rgb(34, 34, 51));
        setFocusable(true);
        Log.i(TAG, "created for " + context.getClass().getSimpleName());
    }

    /** How the game hears of native events: calls method on gameObject with message. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity calls method on gameObject.
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent);
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
