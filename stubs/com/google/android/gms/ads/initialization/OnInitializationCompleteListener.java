// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Bridge calls; it always fills.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
