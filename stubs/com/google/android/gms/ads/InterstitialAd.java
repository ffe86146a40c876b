// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Bridge calls; it always fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loads at once, silently; the SDK loads asynchronously, reporting onAdLoaded or
        // onAdFailedToLoad.
        loaded = true;
    }

    /** Shows a loaded ad, which the user then closes; the ad is spent. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
