// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the reward a watched ad gives.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
