/*
 * Calls the Bridge's ad methods as the page would and checks the JavaScript events that reach the
 * WebView. InterstitialAd and RewardedAd here always fill but show nothing once spent, so each
 * test repeats its call. The second round's events then prove that a fresh ad was loaded after the
 * first one closed.
 */
package com.sylevo.rorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static List<String> events(String ad, String... names) {
        // Turns event names into the expected URLs; for example, ad admob with name show gives
        // javascript:window.AndroidEvents.admob.show();.
        return Arrays.stream(names).map(name -> "javascript:window.AndroidEvents." + ad + "." + name + "();").toList();
    }

    @Test
    public void interstitialShowsAndAFreshOneIsLoaded() {
        Page page = new Page();
        for (int i = 0; i < 2; i++) {
            page.android.showInterstitial();
            assertEquals(events("admob", "show", "finish"), page.scripts());
        }
    }

    @Test
    public void gameRewardedAdRewardsAndAFreshOneIsLoaded() {
        Page page = new Page();
        for (int i = 0; i < 2; i++) {
            page.android.showRewardedAd();
            assertEquals(events("admob", "show", "earnedReward", "finish"), page.scripts());
        }
    }

    @Test
    public void diaRewardedAdCarriesTheUserNumber() {
        Page page = new Page();
        for (String userNo : new String[] {"42", "7"}) {
            page.android.setUserNo(userNo);
            page.android.showRewardedAdForDia();
            assertEquals(events("admobDia", "show", "earnedReward", "finish"), page.scripts());
            // RewardedAd logs one line under Ads per show, so the last line belongs to the ad just
            // shown, and it must carry the user number set for that round.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
            String callback = logs.get(logs.size() - 1).msg;
            assertTrue(callback, callback.contains("ad_unit=YOUR_DIA_REWARDED_AD_UNIT_ID user_id=" + userNo));
        }
    }
}
