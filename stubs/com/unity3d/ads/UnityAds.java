// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): initialize and load succeed on a
// later turn of the main looper, and show plays the ad through to completion at once unless a test
// asked it to fail.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private static final String TAG = "UnityAds";

    // Only the constants that the project or its tests use.
    public enum UnityAdsInitializationError {}

    public enum UnityAdsLoadError {}

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    // Set only by a test: the next show fails with this error instead of playing, as an expired ad does.
    public static UnityAdsShowError nextShowError;

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        Log.i(TAG, "initialize " + gameId + " testMode=" + testMode);
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        Log.i(TAG, "load " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    /**
     * Completion comes at once here; in the SDK it follows the ad playing out.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        Log.i(TAG, "show " + placementId);
        if (nextShowError != null) {
            UnityAdsShowError error = nextShowError;
            nextShowError = null;
            listener.onUnityAdsShowFailure(placementId, error, "the ad could not be shown");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
