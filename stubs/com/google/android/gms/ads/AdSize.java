// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad's size in dp; a
// negative width fills the parent.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * The SDK's smart banner has automatic height; here it is fixed at 50 dp.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return (width < 0 ? "full" : width) + "x" + height;
    }
}
