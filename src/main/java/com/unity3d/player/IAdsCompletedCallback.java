/*
 * Events an ad wrapper reports: completion, show failure, show start, click.
 */
package com.unity3d.player;

public interface IAdsCompletedCallback {
    void onRewardedVideoCompletedCall();

    void onAdShowFailedCall();

    void onShowAdCall();

    void onClickedAdCall();
}
