// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Bridge calls; it always fills.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final String adUnitId;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
        // Reports loaded synchronously and never fails; the SDK loads asynchronously.
        callback.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad, which the user watches to the reward and then closes; the ad is spent. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        // This log line of the verification values exists only here; AdsTest reads it.
        Log.d("Ads", "server-side verification callback: ad_unit=" + adUnitId
                + " user_id=" + (options == null ? null : options.userId));
        callback.onUserEarnedReward(new RewardItem() {
        });
        callback.onRewardedAdClosed();
    }
}
