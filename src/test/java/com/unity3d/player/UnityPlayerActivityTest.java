/*
 * Checks UnityPlayerActivity's behaviour under Robolectric, mostly through the messages that it
 * and the ad, review and analytics libraries it calls write to the Android log, which ShadowLog
 * captures. Most tests launch the activity and drain the main looper with idle, so the loads and
 * initialisations the ad libraries post get answered. They then make calls and assert on content
 * views, toasts and log lines. Statics in UnityPlayerActivity and GoogleAdmobSDK are reset by
 * reflection before each test because they survive between tests in one JVM. The default locale is
 * restored afterwards because some tests change it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * rewardsSent counts exact matches of this line under the UnityPlayer tag.
     */
    private static final String REWARD_MESSAGE = "UnitySendMessage Nativebridge.Callback_RewardAd(\"\")";

    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /** The activity's and GoogleAdmobSDK's statics outlive a test; give them a new process's values. */
    @Before
    public void freshProcessState() throws Exception {
        setStatic(UnityPlayerActivity.class, "showInterstitialCount", 1);
        setStatic(UnityPlayerActivity.class, "showVideoCount", 1);
        setStatic(GoogleAdmobSDK.class, "isShowBannerAd", true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // Fields are found by name, so renaming one fails every test with NoSuchFieldException.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the owner works only for static fields.
        field.set(null, value);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Launches as Android does and lets the ad networks answer their loads. */
    private UnityPlayerActivity launch() {
        // setup runs create, start, resume and the rest of a launch. The "unity" extra lets the
        // first test check that the intent arrives unchanged.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcherIntent().putExtra("unity", "-force-gles")).setup();
        activity = controller.get();
        // The ad libraries post their load and init results with a Handler, so without this drain
        // nothing is ready.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdView adView(int gravity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Ad views are told apart only by exact gravity. The banner's BOTTOM|CENTER (0x51)
            // differs from the rectangle's CENTER (0x11), so neither matches the other. The cast
            // assumes FrameLayout params.
            if (child instanceof AdView && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return (AdView) child;
            }
        }
        throw new AssertionError("no ad view with gravity " + gravity);
    }

    private AdView banner() {
        return adView(Gravity.BOTTOM | Gravity.CENTER);
    }

    /** Messages that the given tag logged in this test. */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many times the game was told of a finished rewarded video in this test. */
    private static long rewardsSent() {
        return logged("UnityPlayer").stream().filter(REWARD_MESSAGE::equals).count();
    }

    /** The full-screen ads that the stand-ins were asked to show, in order. */
    private static List<String> adsShown() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // InterstitialAd, RewardedAd and UnityAds each log "show " plus an id. Only the tag is
            // kept, so Unity Ads interstitials and rewarded videos both appear as "UnityAds".
            if (item.msg.startsWith("show ") && Arrays.asList("InterstitialAd", "RewardedAd", "UnityAds").contains(item.tag)) {
                shown.add(item.tag);
            }
        }
        return shown;
    }

    @Test
    public void launchShowsPlayerWithBannerAndHiddenRectangle() {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(View.GONE, adView(Gravity.CENTER).getVisibility());
        assertTrue(GoogleAdmobSDK.isInterstitialAdReady() && GoogleAdmobSDK.isRewardedVideoAdReady());
        assertTrue(UnityAdsSDK.isInterstitialAdReady() && UnityAdsSDK.isRewardedVideoAdReady());
        // deviceType=1 is UMConfigure.DEVICE_TYPE_PHONE.
        assertTrue(logged("UMConfigure").contains("init appkey=YOUR_UMENG_APPKEY channel=android deviceType=1"));
    }

    @Test
    public void bannerIsShownOrGone() {
        launch().showBannerAd_PYH(false);
        assertEquals(View.GONE, banner().getVisibility());
        activity.showBannerAd_PYH(true);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerHiddenWhileLoadingStaysHiddenOnceLoaded() {
        // Only create runs, and the posted banner load has not answered yet. The idle below
        // delivers onAdLoaded after the hide, and "fullx50" is how SMART_BANNER's width of -1
        // prints.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcherIntent()).create().get();
        activity.showBannerAd_PYH(false);
        idle();
        assertTrue(logged("AdView").contains("loaded fullx50 YOUR_ADMOB_BANNER_ID"));
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void rectangleIsShownOrGone() {
        launch().showRectAd_PYH(true);
        assertEquals(View.VISIBLE, adView(Gravity.CENTER).getVisibility());
        activity.showRectAd_PYH(false);
        assertEquals(View.GONE, adView(Gravity.CENTER).getVisibility());
    }

    @Test
    public void interstitialsAlternateAdMobFirstAndFallBackToTheOtherNetwork() {
        // With the statics reset before the test, the first call shows AdMob's interstitial and
        // the second shows Unity Ads'.
        launch().showInterstitialAd_PYH();
        activity.showInterstitialAd_PYH();
        assertEquals(Arrays.asList("InterstitialAd", "UnityAds"), adsShown());
        // The third call's fallback to Unity Ads relies on this drain delivering loads queued by
        // the first two shows.
        idle();
        // AdMob's turn again, but its interstitial was used and only this call starts a new load.
        activity.showInterstitialAd_PYH();
        assertEquals(Arrays.asList("InterstitialAd", "UnityAds", "UnityAds"), adsShown());
        assertEquals(0, rewardsSent());
    }

    @Test
    public void rewardedVideosAlternateAdMobFirstAndEachRewardsTheGame() {
        // RewardedAd.show calls onUserEarnedReward synchronously, so the reward is logged before
        // the call returns, with no idle needed.
        launch().showRewardedVideoAd_PYH();
        assertEquals(Arrays.asList("RewardedAd"), adsShown());
        assertEquals(1, rewardsSent());
        activity.showRewardedVideoAd_PYH();
        assertEquals(Arrays.asList("RewardedAd", "UnityAds"), adsShown());
        assertEquals(2, rewardsSent());
    }

    @Test
    public void aUnityAdsShowFailureIsReportedAndThePlacementLoadsAgain() {
        launch();
        List<String> events = new ArrayList<>();
        // The proxy records each callback method's name in order without implementing the
        // interface; add's boolean result is ignored for void methods.
        IAdsCompletedCallback callback = (IAdsCompletedCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAdsCompletedCallback.class}, (proxy, method, args) -> events.add(method.getName()));
        // UnityAds.show clears nextShowError as it uses it, so only this one show fails.
        UnityAds.nextShowError = UnityAds.UnityAdsShowError.NOT_READY;
        UnityAdsSDK.showRewardedVideoAd(callback);
        assertEquals(Arrays.asList("onAdShowFailedCall"), events);
        assertFalse(UnityAdsSDK.isRewardedVideoAdReady());
        idle();
        // The idle above delivered the reload, so this show plays through: start, then completion.
        UnityAdsSDK.showRewardedVideoAd(callback);
        assertEquals(Arrays.asList("onAdShowFailedCall", "onShowAdCall", "onRewardedVideoCompletedCall"), events);
    }

    @Test
    public void noRewardedVideoReadyGivesALocalizedToastAndNoReward() {
        launch().showRewardedVideoAd_PYH();
        // Neither network's reload is delivered without an idle, so after these two calls no
        // rewarded video is ready for the calls below.
        activity.showRewardedVideoAd_PYH();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        activity.showRewardedVideoAd_PYH();
        // The toast text follows Locale.getDefault at the time of the call, so the same failing
        // call gives Chinese here and English below.
        assertEquals("暂时没有可播放的广告，请稍后再试！", ShadowToast.getTextOfLatestToast());
        Locale.setDefault(Locale.UK);
        activity.showRewardedVideoAd_PYH();
        assertEquals("Videos could not be shown right now. Please try again later.", ShadowToast.getTextOfLatestToast());
        // The two failed calls show no ad and send no reward.
        assertEquals(2, adsShown().size());
        assertEquals(2, rewardsSent());
    }

    @Test
    public void tipsShowAShortToast() {
        launch().showTips_PYH("Level cleared!");
        assertEquals("Level cleared!", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void isEnglishIsFalseOnlyForChinese() {
        launch();
        // zh_TW still counts as Chinese, and French counts as English, since only Chinese gives
        // false.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertFalse(activity.isEnglish_PYH());
        Locale.setDefault(Locale.FRANCE);
        assertTrue(activity.isEnglish_PYH());
    }

    @Test
    public void postMessageSendsOneEventWithTheJsonKeysAsAttributes() throws Exception {
        launch().postMessage_PYH("level_end", "{\"level\": 3, \"bonus\": {\"coins\": 50}}");
        List<String> events = logged("MobclickAgent");
        // The last message is taken because launch may already have logged under this tag.
        String event = events.get(events.size() - 1);
        assertTrue(event.startsWith("event level_end "));
        // Parsing the rest as JSON makes the check independent of key order, and it shows that the
        // nested object stays an object.
        JSONObject attributes = new JSONObject(event.substring("event level_end ".length()));
        assertEquals(3, attributes.getInt("level"));
        assertEquals(50, attributes.getJSONObject("bonus").getInt("coins"));
    }

    @Test
    public void postMessageWithTextThatIsNotJsonSendsNoEvent() {
        launch();
        // A count is compared, not emptiness, because launch may already have logged events.
        int before = logged("MobclickAgent").size();
        activity.postMessage_PYH("level_end", "level 3 done");
        assertEquals(before, logged("MobclickAgent").size());
    }

    @Test
    public void rateAppRequestsThenLaunchesTheReviewFlow() {
        launch().rateApp();
        List<String> review = logged("ReviewManager");
        assertEquals("requestReviewFlow", review.get(0));
        // ReviewInfo prints with its hash code, so only the prefix is checked. Task calls
        // listeners at once, so both steps are logged before rateApp returns.
        assertTrue(review.get(1).startsWith("launchReviewFlow on UnityPlayerActivity with com.google.android.play.core.review.ReviewInfo@"));
    }

    @Test
    public void lifecycleReachesThePlayer() {
        launch();
        // Dropping the launch logs makes index 0 the first lifecycle event of this test.
        ShadowLog.clear();
        controller.pause().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Of onLowMemory and the three trim levels, only two produce a lowMemory entry before the
        // configuration change.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        Intent intent = launcherIntent().putExtra("unity", "again");
        controller.newIntent(intent);
        // Replacing the activity's intent on newIntent is what makes later getIntent calls see
        // "again".
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();
        List<String> player = logged("UnityPlayer");
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory"), player.subList(0, 4));
        assertTrue(player.get(4).startsWith("configurationChanged ") && player.get(4).contains("land"));
        assertEquals("windowFocusChanged false", player.get(5));
        assertTrue(player.get(6).startsWith("newIntent Intent"));
        // Only the last two entries are checked, so anything logged between newIntent and teardown
        // is not constrained.
        assertEquals(Arrays.asList("pause", "destroy"), player.subList(player.size() - 2, player.size()));
    }

    @Test
    public void keyTouchAndGenericMotionEventsAreInjected() {
        launch();
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 10, 20, 0);
        // A wheel scroll arrives through dispatchGenericMotionEvent as a pointer event, so its
        // source is set to the mouse.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(scroll);
        List<String> injected = logged("UnityPlayer");
        // Exactly five entries means each event reached the player once and nothing else was
        // logged under its tag.
        assertEquals(5, injected.size());
        assertTrue(injected.get(0).contains("KeyEvent { action=ACTION_DOWN, keyCode=" + KeyEvent.KEYCODE_A));
        assertTrue(injected.get(1).contains("KeyEvent { action=ACTION_UP"));
        assertTrue(injected.get(2).contains("KeyEvent { action=ACTION_MULTIPLE"));
        assertTrue(injected.get(3).contains("MotionEvent { action=ACTION_DOWN"));
        assertTrue(injected.get(4).contains("MotionEvent { action=ACTION_SCROLL"));
    }

    @Test
    public void unloadSendsTheTaskBackAndQuitEndsTheProcess() {
        launch().onUnityPlayerUnloaded();
        // Unloading moves the task to the back without finishing the activity; quitting then kills
        // the app's own process, which ShadowProcess records.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        activity.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
