/*
 * Hosts the Unity player view in an Android activity and gives the game a bridge to show ads and
 * toasts, check the device language, log analytics events and open the in-app review flow.
 * onCreate builds the UnityPlayer, stores the activity in the static sInstance and starts AdMob,
 * Unity Ads and Umeng. Every static helper goes through sInstance, so none of them may run before
 * onCreate. Interstitial and rewarded requests run on the UI thread, where a counter alternates
 * the first network and the other network is the fallback. A finished rewarded video goes back to
 * the game as a UnitySendMessage call, and lifecycle, memory, focus and input events are forwarded
 * to the UnityPlayer.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    public final String TAG1 = "-------android------->>";

    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTER_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String ADMOB_REWARDEDVIDEO_ID = "YOUR_ADMOB_REWARDED_VIDEO_ID";

    private static final String UNITYADS_ID = "YOUR_UNITYADS_GAME_ID";
    private static final String UNITYADS_INTERSTIAL = "video";
    private static final String UNITYADS_REWARDEDVIDEO = "rewardedVideo";

    private static final String UM_APPKEY = "YOUR_UMENG_APPKEY";

    /**
     * Set in onCreate and read by every static method and by the ad callbacks. It stays null until
     * the first onCreate, so a helper called earlier throws a NullPointerException.
     */
    private static UnityPlayerActivity sInstance;
    private static final String TAG = "-----------AppActivity";
    private static int showBannerCount = 1;
    /**
     * The parity of this counter picks the network tried first. It starts at 1 and is incremented
     * before the task is posted, so the first call sees 2 (even, AdMob) and the second sees 3
     * (odd, Unity Ads).
     */
    private static int showInterstitialCount = 1;
    /**
     * Both networks share this callback for interstitials, and all four hooks are empty, so no
     * interstitial outcome reaches the game.
     */
    private static final IAdsCompletedCallback mInterstitialAdCallback = new IAdsCompletedCallback() {
        @Override
        public void onShowAdCall() {

        }

        @Override
        public void onClickedAdCall() {

        }

        @Override
        public void onAdShowFailedCall() {

        }

        @Override
        public void onRewardedVideoCompletedCall() {

        }
    };

    static boolean showingVideo = false;
    private static int showVideoCount = 1;
    /**
     * Only the completion hook acts: it reports the reward back to the game through sInstance.
     */
    private static final IAdsCompletedCallback mRewardedVideoAdCallback = new IAdsCompletedCallback() {
        @Override
        public void onShowAdCall() {

        }

        @Override
        public void onClickedAdCall() {

        }

        @Override
        public void onAdShowFailedCall() {

        }

        @Override
        public void onRewardedVideoCompletedCall() {
            sInstance.nativeOnAdRewardDismissed();
        }
    };
    /**
     * Created in onCreate and owned by this activity. The lifecycle and input overrides below
     * forward to it, and onDestroy destroys it.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * The _PYH methods are instance entry points that log and then delegate to the static helper
     * with the same name.
     */
    public void showBannerAd_PYH(boolean show) {
        Log.i(TAG1, "showBannerAd：" + show);
        showBannerAd(show);
    }

    public void showRectAd_PYH(boolean show) {
        Log.i(TAG1, "ShowRectAd:" + show);
        showRectAd(show);
    }

    public void showInterstitialAd_PYH() {
        Log.i(TAG1, "ShowInterstitialAd");
        showInterstitialAd();
    }

    public void showRewardedVideoAd_PYH() {
        Log.i(TAG1, "ShowRewardedVideoAd");
        showRewardedVideoAd();
    }

    public void Callback_RewardAd()
    {
        // Calls the method Callback_RewardAd on the GameObject named Nativebridge in the running
        // Unity scene, passing an empty argument.
        UnityPlayer.UnitySendMessage("Nativebridge","Callback_RewardAd", "");
    }

    public void showTips_PYH(String msg) {
        Log.i(TAG1, "ShowTips: " + msg);
        showTips(msg);
    }

    public boolean isEnglish_PYH() {
        Log.i(TAG1, "IsEnglish");
        return isEnglish();
    }

    public void postMessage_PYH(String eventId, String data) {
        Log.i(TAG1, "postMessage: " + eventId + data);
        postMessage(eventId, data);
    }

    public static void showBannerAd(boolean show) {
        Log.i(TAG, "showBannerAd: " + show);
        showBannerCount++;
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleAdmobSDK.showBannerAd(show);
            }
        });
    }

    /**
     * Unlike banners, rect ads are not counted; the call only moves to the UI thread and asks
     * AdMob to show or hide.
     */
    public static void showRectAd(boolean show) {
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleAdmobSDK.showRectAd(show);
            }
        });
    }

    public static void showInterstitialAd() {
        Log.i(TAG, "showInterstitialAd: ");
        // The counter is incremented on the calling thread, but the posted task reads the field
        // only when it runs. If two calls are queued before the UI thread runs them, both use the
        // later value.
        showInterstitialCount++;
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean haveAd = false;
                // Alternate between the two networks, falling back to both if the chosen one has no ad
                switch (showInterstitialCount % 2) {
                    // On an odd count, Unity Ads is still asked to show when its readiness check
                    // returned false. Only a ready ad ends the task here.
                    case 1:
                        Log.i(TAG, "showInterstitialAd: unity");
                        haveAd = UnityAdsSDK.isInterstitialAdReady();
                        UnityAdsSDK.showInterstitialAd(mInterstitialAdCallback);
                        if (haveAd) return;
                        break;
                    case 0:
                        Log.i(TAG, "showInterstitialAd: google");
                        haveAd = GoogleAdmobSDK.isInterstitialAdReady();
                        GoogleAdmobSDK.showInterstitialAd(mInterstitialAdCallback);
                        if (haveAd) return;
                        break;
                    default:
                        break;
                }
                // Reached only when the first choice was not ready. AdMob is tried next, then
                // Unity Ads, so AdMob is asked twice when it was the first choice. If neither
                // network is ready, the task ends with no ad and no message.
                Log.i(TAG, "noInterstitialAd!!!!!");
                haveAd = GoogleAdmobSDK.isInterstitialAdReady();
                GoogleAdmobSDK.showInterstitialAd(mInterstitialAdCallback);
                if (haveAd) return;
                haveAd = UnityAdsSDK.isInterstitialAdReady();
                UnityAdsSDK.showInterstitialAd(mInterstitialAdCallback);
                if (haveAd) return;
            }
        });
    }

    public static void showRewardedVideoAd() {
        Log.i(TAG, "---------->showRewardedVideoAd: show");
        // Uses the same parity scheme as interstitials but its own counter: the first call sees 2
        // and tries AdMob first, the next sees 3 and tries Unity Ads.
        showVideoCount++;
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean haveAd = false;
                // Alternate between the two networks, falling back to both if the chosen one has no ad
                switch (showVideoCount % 2) {
                    case 1:
                        Log.i(TAG, "---------->showRewardedVideoAd: Unity");
                        haveAd = UnityAdsSDK.isRewardedVideoAdReady();
                        UnityAdsSDK.showRewardedVideoAd(mRewardedVideoAdCallback);
                        if (haveAd) return;
                        break;
                    case 0:
                        Log.i(TAG, "---------->showRewardedVideoAd: Google");
                        haveAd = GoogleAdmobSDK.isRewardedVideoAdReady();
                        GoogleAdmobSDK.showRewardedVideoAd(mRewardedVideoAdCallback);
                        if (haveAd) return;
                        break;
                    default:
                        break;
                }
                haveAd = GoogleAdmobSDK.isRewardedVideoAdReady();
                GoogleAdmobSDK.showRewardedVideoAd(mRewardedVideoAdCallback);
                if (haveAd) return;
                haveAd = UnityAdsSDK.isRewardedVideoAdReady();
                UnityAdsSDK.showRewardedVideoAd(mRewardedVideoAdCallback);
                if (haveAd) return;
                // Unlike interstitials, a rewarded request that no network can fill tells the
                // player with a toast in Chinese or in English.
                Log.i(TAG, "showRewardedVideoAd: noVideo");
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    showTips("暂时没有可播放的广告，请稍后再试！");
                } else {
                    showTips("Videos could not be shown right now. Please try again later.");
                }
            }
        });
    }

    /**
     * Any default locale whose language code is not zh counts as English, so a French device
     * returns true.
     */
    public static boolean isEnglish() {
        return !"zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Posts to the UI thread, so callers on other threads, such as the Unity thread, can show a
     * short toast.
     */
    public static void showTips(final String msg) {
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, msg);
                Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Invoked from the rewarded-video completion callback; it only relays to Callback_RewardAd.
     */
    public void nativeOnAdRewardDismissed() {
        Callback_RewardAd();
    }

    /**
     * data must be the text of a JSON object. Its top-level keys become event attributes, and
     * nested values are passed as they are, not flattened. Example: eventId level_end with data
     * {"lv":3} sends the attribute lv = 3.
     */
    public static void postMessage(String eventId, String data) {
        Log.i(TAG, "postMessage: " + eventId + "," + data);
        try {
            JSONObject jo = new JSONObject(data);
            Map<String, Object> eData = new HashMap<>();
            Iterator<String> iterator = jo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                eData.put(key, jo.get(key));
            }
            MobclickAgent.onEventObject(sInstance, eventId, eData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Although this is an instance method, it works through sInstance. It launches the review flow
     * only if the request for review info succeeds. The completion log fires whether or not a
     * dialog was shown.
     */
    public void rateApp() {
        Log.i(TAG, "---------------->>rateApp: ");
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReviewManager manager = ReviewManagerFactory.create(sInstance);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(sInstance, reviewInfo);
                        flow.addOnCompleteListener(task1 -> Log.e("review", "------------->>Successful"));
                    } else {
                        // There was some problem, log it.
                        Log.e(TAG, "------------------>>>" + task.getException());
                    }
                });
            }
        });
    }

    private void initUMSdk() {
        // Initialises Umeng with the app key, the channel name android, the phone device type and
        // no push secret, then turns on automatic page tracking and SDK logging.
        UMConfigure.init(this, UM_APPKEY,"android", UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The hook's result is written back into the intent extra before the UnityPlayer is built,
        // so the player reads the updated arguments.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Assigned after the player exists and before the ad and analytics SDKs start, so any of
        // their callbacks can already use it.
        sInstance = this;
        GoogleAdmobSDK.init(this);
        UnityAdsSDK.init(this);
        initUMSdk();
    }

    /**
     * Override point for subclasses; returns the argument unchanged, null included.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    /**
     * When Unity unloads, the task moves to the background instead of finishing the activity.
     */
    @Override public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    /**
     * Quitting Unity ends the whole process, not just this activity.
     */
    @Override public void onUnityPlayerQuitted() {
        Process.killProcess(Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent with the newly received one before passing it on to the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The player is torn down before the activity's own destruction runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // onPause()/onResume() are forwarded to the UnityPlayer.
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level reaches the player; lower trim levels are handled by the
        // activity alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-action key events go straight to the player because onKeyDown and onKeyUp do
        // not receive them. All other events follow normal dispatch into the overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * super is never called, so the activity's default key handling, Back included, does not run;
     * the player's return value decides whether the event is consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
