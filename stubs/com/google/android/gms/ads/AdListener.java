// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): events of an AdView.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
