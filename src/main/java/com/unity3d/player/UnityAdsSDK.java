/*
 * Wraps two Unity Ads placements, interstitial and rewarded video, behind the same static show and
 * ready calls as the AdMob wrapper, and reports through IAdsCompletedCallback. init starts the SDK
 * with the application context and loads both placements only once that succeeds. A per-placement
 * flag is cleared when a load starts and set by the shared load listener on success. The shared
 * show listener reloads a placement after it completes or fails, and every show event goes to the
 * callback from the latest show call.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

public class UnityAdsSDK {
    private static final String TAG = "------->>>UnityAdsSDK";

    private static final String UNITYADS_ID = "YOUR_UNITY_GAME_ID";
    private static final String UNITYADS_BANNER = "Banner_Android";
    /**
     * Placement names; the load and show listeners route by comparing against these, and a name
     * matching neither is ignored.
     */
    private static final String UNITYADS_INTERSTIAL = "video";
    private static final String UNITYADS_REWARDEDVIDEO = "rewardedVideo";

    private static Activity mActivity;
    private static boolean isLoadUnityAdsInterstitial;
    private static boolean isLoadUnityAdsRewardVideo;
    private static IAdsCompletedCallback mIAdCompletedCallback;

    protected static void init(Activity activity) {
        mActivity = activity;
        Log.i(TAG, "initUnityAds: ");
        // The third argument turns test mode off.
        UnityAds.initialize(activity.getApplicationContext(), UNITYADS_ID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i(TAG, "onInitializationComplete: ");
                loadInterstitialAd();
                loadRewardVideoAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // After a failed init no load is started, so both flags stay false until a show
                // call requests a load.
                Log.i(TAG, "onInitializationFailed: " + message);
            }
        });
    }

    protected static void showInterstitialAd(IAdsCompletedCallback cb) {
        mIAdCompletedCallback = cb;
        // When not ready, cb gets no call on this path, unlike the AdMob rewarded path, which
        // reports a failure.
        if (isLoadUnityAdsInterstitial) {
            UnityAds.show(mActivity, UNITYADS_INTERSTIAL, mIUnityAdsShowListener);
        } else {
//            如果广告没准备好，继续重新加载广告
            loadInterstitialAd();
        }
    }

    protected static void showRewardedVideoAd(IAdsCompletedCallback cb) {
        mIAdCompletedCallback = cb;
        if (isLoadUnityAdsRewardVideo) {
            Log.i(TAG, "-----22------>>showRewardedVideoAd: unity");
            UnityAds.show(mActivity, UNITYADS_REWARDEDVIDEO, mIUnityAdsShowListener);
        } else {
//            如果广告没准备好，继续重新加载广告
            loadRewardVideoAd();
        }
    }


    protected static boolean isInterstitialAdReady() {
        return isLoadUnityAdsInterstitial;
    }

    protected static boolean isRewardedVideoAdReady() {
        return isLoadUnityAdsRewardVideo;
    }

    private static final IUnityAdsLoadListener mIUnityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Log.i(TAG, "onUnityAdsAdLoaded: " + placementId);
            if (placementId.equals(UNITYADS_REWARDEDVIDEO)) {
                isLoadUnityAdsRewardVideo = true;
            } else if (placementId.equals(UNITYADS_INTERSTIAL)) {
                isLoadUnityAdsInterstitial = true;
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.i(TAG, "onUnityAdsAdLoaded: " + placementId + ", error: " + error + ",str: " + message);
            if (placementId.equals(UNITYADS_REWARDEDVIDEO)) {
                isLoadUnityAdsRewardVideo = false;
            } else if (placementId.equals(UNITYADS_INTERSTIAL)) {
                isLoadUnityAdsInterstitial = false;
            }
        }
    };

    private static void loadRewardVideoAd() {
        // Clearing the flag first makes the ready check return false while this load is pending,
        // so a show call in that window reloads instead of showing.
        isLoadUnityAdsRewardVideo = false;
        UnityAds.load(UNITYADS_REWARDEDVIDEO, mIUnityAdsLoadListener);
    }

    private static void loadInterstitialAd() {
        isLoadUnityAdsInterstitial = false;
        UnityAds.load(UNITYADS_INTERSTIAL, mIUnityAdsLoadListener);
    }

    /**
     * Shared by both placements. A show failure shows a message, tells the callback and reloads the
     * placement, which also clears its ready flag.
     */
    private static final IUnityAdsShowListener mIUnityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.i(TAG, "onUnityAdsShowFailure: " + placementId + ", error: " + error + ",str: " + message);
            // The Chinese message is picked when the default locale's language is Chinese, the
            // English one otherwise.
            if("zh".equals(Locale.getDefault().getLanguage())) {
                UnityPlayerActivity.showTips("暂时没有可播放的广告，请稍后再试！");
            } else {
                UnityPlayerActivity.showTips("Videos could not be shown right now. Please try again later.");
            }
            mIAdCompletedCallback.onAdShowFailedCall();
            if (placementId.equals(UNITYADS_REWARDEDVIDEO)) {
                loadRewardVideoAd();
            } else if (placementId.equals(UNITYADS_INTERSTIAL)) {
                loadInterstitialAd();
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            // Show start and click pass straight to the stored callback.
            mIAdCompletedCallback.onShowAdCall();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            mIAdCompletedCallback.onClickedAdCall();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.i(TAG, "onUnityAdsShowComplete: " + placementId + ", state: " + state);
            // Sent when a rewarded video was watched to the end, and whenever an interstitial closes.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED || placementId.equals(UNITYADS_INTERSTIAL)) {
                mIAdCompletedCallback.onRewardedVideoCompletedCall();
            }
            // A shown placement must be loaded again before its next show, so each completion
            // clears its flag and reloads.
            if (placementId.equals(UNITYADS_REWARDEDVIDEO)) {
                loadRewardVideoAd();
            } else if (placementId.equals(UNITYADS_INTERSTIAL)) {
                loadInterstitialAd();
            }
        }
    };
}
