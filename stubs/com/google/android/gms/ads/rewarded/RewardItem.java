// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Bridge calls; it always fills.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
