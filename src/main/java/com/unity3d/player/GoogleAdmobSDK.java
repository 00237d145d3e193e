/*
 * Wraps AdMob banner, 300x300 rectangle, interstitial and rewarded ads behind static methods that
 * all use the one Activity stored by init, so init must run before any other call. init starts the
 * SDK and immediately loads every format. The two views are laid over the activity's content. The
 * full-screen ads are held in static fields that are non-null only while a loaded, unshown ad
 * exists. Each show call stores its IAdsCompletedCallback in one shared field that the full-screen
 * callbacks later report to, so a newer show call redirects the events of an earlier one.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GoogleAdmobSDK {
    private static final String TAG = "----->>>GoogleAdmobSDK";

    private static final String ADMOB_APP_OPEN_ID = "YOUR_ADMOB_APP_OPEN_ID";
    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTER_ID = "YOUR_ADMOB_INTER_ID";

    private static final String ADMOB_REWARDEDVIDEO_ID = "YOUR_ADMOB_REWARDEDVIDEO_ID";


    /**
     * Set by init and read by every loader and show call; all views and full-screen ads are
     * created against it.
     */
    private static Activity mActivity;
    private static AdView mAdMobBanner;
    protected static AdView mAdMobMRect;
    private static InterstitialAd mInterstitialAd;
    /**
     * Replaced on each show call; the full-screen callbacks and the reward flow report to
     * whichever callback was stored last.
     */
    private static IAdsCompletedCallback mIAdCompletedCallback;
    /**
     * Remembers the last requested banner visibility so the banner's onAdLoaded, which may fire
     * after showBannerAd, applies it; it starts true so the banner appears once loaded.
     */
    private static boolean isShowBannerAd = true;
    private static RewardedAd mRewardedAd;

    protected static void init(Activity activity) {
        mActivity = activity;
        // The completion listener is empty, and the loads below start right away rather than
        // waiting for it; mActivity is assigned first because each loader reads it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });

        createAndLoadBannerAd();
        createAndLoadInterstitialAd();
        createAndLoadRewardedAd();
    }

    protected static void showBannerAd(boolean show) {
        // Before init has built the banner there is nothing to change, and the requested state is
        // not recorded either.
        if (mAdMobBanner == null) {
            return;
        }
        isShowBannerAd = show;
        mAdMobBanner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected static void showRectAd(boolean show) {
        // The rectangle is created with View.GONE, so it stays hidden until this is called with
        // true.
        mAdMobMRect.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected static void showInterstitialAd(IAdsCompletedCallback cb) {

        Log.i(TAG, "showInterstitialAd");
        mIAdCompletedCallback = cb;
        // A loaded ad gets the shared mInterstitialAdCallback just before show, replacing the
        // callback set when it loaded, so that dismissal and failure reach cb.
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(mInterstitialAdCallback);
            mInterstitialAd.show(mActivity);
        } else {
            // With nothing loaded, a new load starts and cb gets no call on this path.
            createAndLoadInterstitialAd();
        }
    }

    protected static void showRewardedVideoAd(IAdsCompletedCallback cb) {
        mIAdCompletedCallback = cb;
        if(mRewardedAd != null) {
            Log.i(TAG, "-----22------>>showRewardedVideoAd: google");
            mRewardedAd.setFullScreenContentCallback(mRewardedVideoAdCallback);
            mRewardedAd.show(mActivity, mOnUserEarnedRewardListener);
        } else {
            // Unlike the interstitial path, a missing rewarded ad is reported at once as a show
            // failure; the load runs because mRewardedAd is null here.
            createAndLoadRewardedAd();
            mIAdCompletedCallback.onAdShowFailedCall();
        }
    }

    protected static boolean isInterstitialAdReady() {
        return mInterstitialAd != null;
    }

    protected static boolean isRewardedVideoAdReady() {
        return mRewardedAd != null;
    }



    private static FullScreenContentCallback mInterstitialAdCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            //广告被点击。
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            //广告已关闭。点击关闭按钮之后
            // An interstitial can only be shown once; drop it so the next show loads a new one.
            mInterstitialAd = null;
            // An interstitial's close is reported through the same completion method that rewarded
            // ads use for an earned reward.
            mIAdCompletedCallback.onRewardedVideoCompletedCall();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            //广告展示失败。
            mInterstitialAd = null;
            mIAdCompletedCallback.onAdShowFailedCall();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            //广告展示记录。
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            //广告成功显示。
        }
    };


    /**
     * Adds both view-based ads over the activity's content; each stays in the view tree and is
     * only switched between VISIBLE and GONE.
     */
    private static void createAndLoadBannerAd() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = (Gravity.BOTTOM | Gravity.CENTER);
        mAdMobBanner = new AdView(mActivity);
        if (isPhoneLargeDP()) {
            mAdMobBanner.setAdSize(AdSize.BANNER);
        } else {
            mAdMobBanner.setAdSize(AdSize.SMART_BANNER);
        }

        mAdMobBanner.setAdUnitId(ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobBanner.loadAd(adRequest);
        mActivity.addContentView(mAdMobBanner, layoutParams);
        mAdMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view was added with FrameLayout.LayoutParams, so the cast holds; visibility
                // comes from isShowBannerAd so that a hide requested before the load finished is
                // kept.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdMobBanner.getLayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                mAdMobBanner.setLayoutParams(params);
                mAdMobBanner.setVisibility(isShowBannerAd ? View.VISIBLE : View.GONE);
                Log.i(TAG, "mAdMobBanner onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i(TAG, "mAdMobBanner onAdFailedToLoad: " + loadAdError);
            }
        });

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Centred on screen, requested with the banner's ad unit ID, and hidden until
        // showRectAd(true).
        mAdMobMRect = new AdView(mActivity);
        mAdMobMRect.setAdSize(new AdSize(300, 300));
        mAdMobMRect.setAdUnitId(ADMOB_BANNER_ID);
        mAdMobMRect.setVisibility(View.GONE);
        adRequest = new AdRequest.Builder().build();
        mAdMobMRect.loadAd(adRequest);
        mActivity.addContentView(mAdMobMRect, layoutParams);
        mAdMobMRect.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i(TAG, "mAdMobMRect onAdFailedToLoad: " + loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "mAdMobMRect onAdLoaded: ");
            }
        });
    }

    /**
     * Picks the banner size: true only when the long side exceeds 720 dp and the long-to-short
     * ratio exceeds 2, giving BANNER; otherwise SMART_BANNER. The ratio comes from getRealMetrics,
     * the full physical screen, while the dp size comes from the resources' display metrics, which
     * may leave out system bars.
     */
    private static boolean isPhoneLargeDP() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(dm);

        int screenWidthPx = dm.widthPixels;
        int screenHeightPx = dm.heightPixels;
        float ratio = 0.0f;
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        int displayHeightPx = displayMetrics.heightPixels;
        int displayWidthPx = displayMetrics.widthPixels;
        // Pixels divided by density give dp, truncated by the int cast; for example, 2256 px at
        // density 2.75 gives 820 dp.
        int displayHeightDP = (int) (displayHeightPx / displayMetrics.density);
        int displayWidthDP = (int) (displayWidthPx / displayMetrics.density);
        int longSideDp;
        // Compare the long side in dp and the aspect ratio of the real screen
        if (screenHeightPx < screenWidthPx) {
            // A landscape real screen takes width as the long side; for example, 2400x1080 gives a
            // ratio of about 2.22.
            ratio = (screenWidthPx * 1.0f) / screenHeightPx;
            longSideDp = displayWidthDP;
        } else {
            ratio = (screenHeightPx * 1.0f) / screenWidthPx;
            longSideDp = displayHeightDP;
        }

        // For example, 1080x2400 real pixels with 820 dp on the long side returns true; 1080x1920
        // has a ratio of about 1.78 and returns false whatever its dp size.
        return longSideDp > 720 && ratio > 2f;
    }

    private static void createAndLoadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, ADMOB_INTER_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

                Log.i(TAG, "createAndLoadInterstitialAd onAdLoaded");
                // This callback only clears the field; showInterstitialAd replaces it before each
                // show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG, loadAdError.getMessage());
                // No retry follows a failure; the next showInterstitialAd call loads again.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Installed on the rewarded ad just before each show; it reports show start, click, failure
     * and the reward outcome to the stored callback.
     */
    private static FullScreenContentCallback mRewardedVideoAdCallback = new FullScreenContentCallback() {

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d(TAG, "onAdShowedFullScreenContent");
            //广告成功显示。
            mIAdCompletedCallback.onShowAdCall();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d(TAG, "onAdFailedToShowFullScreenContent");
            //广告展示失败。
            mRewardedAd = null;
            mIAdCompletedCallback.onAdShowFailedCall();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            //广告已关闭。点击关闭按钮之后
            Log.d(TAG, "onAdDismissedFullScreenContent");
            // The field is cleared before reloading because createAndLoadRewardedAd skips the load
            // while mRewardedAd is non-null.
            mRewardedAd = null;
            // Completion is reported only if the reward listener fired during this show, and the
            // reset makes the next show start false; closing early produces no completion call.
            if (watchVideoCompleted) {
                watchVideoCompleted = false;
                mIAdCompletedCallback.onRewardedVideoCompletedCall();
            }
            createAndLoadRewardedAd();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            //广告被点击。
            mIAdCompletedCallback.onClickedAdCall();
        }
    };

    /**
     * Set while the ad is on screen and consumed when it is dismissed.
     */
    private static boolean watchVideoCompleted = false;
    private static OnUserEarnedRewardListener mOnUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Log.d("TAG", "The user earned the reward.");
            watchVideoCompleted = true;
        }
    };

    private static void createAndLoadRewardedAd() {
        Log.i(TAG, "-------->>createAndLoadRewardedAd: ");
        // This guard keeps a loaded, unshown ad from being replaced by a second load.
        if (mRewardedAd == null) {
            Log.i(TAG, "createAndLoadRewardedAd: ");
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mActivity, ADMOB_REWARDEDVIDEO_ID, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            Log.d(TAG, "video onAdLoaded");
                            mRewardedAd = rewardedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(TAG, "video onAdFailedToLoad" + loadAdError);
                            Log.d(TAG, loadAdError.getMessage());
                            // A failed load leaves the field null with no retry; the next
                            // showRewardedVideoAd reports failure and loads again.
                            mRewardedAd = null;
                        }
                    });
        }
    }
}
