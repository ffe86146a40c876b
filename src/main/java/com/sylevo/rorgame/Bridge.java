/*
 * Connects a game running as JavaScript in the activity's WebView to Android services: ads, Google
 * sign-in, a store-version check, locale and date values, and opening the store page. Page script
 * calls the @JavascriptInterface methods. Simple answers come back as return strings; events and
 * promise results go back by posting "javascript:" URLs to the WebView through toJavascript. One
 * interstitial and two rewarded ads are kept as fields, and each is reloaded after it closes so
 * the next show call has a fresh ad. The dia rewarded ad exists only after setUserNo has run, and
 * the user number set there is attached to every rewarded ad loaded afterwards.
 */
package com.sylevo.rorgame;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class Bridge {
    /**
     * Owning activity; it supplies the WebView, the sign-in launch and the context for every ad
     * and system-service call.
     */
    private MainActivity activity;
    private InterstitialAd interstitialAd;

    /**
     * Filled from versionChecker the first time isLatestVersion succeeds; it stays null until then
     * or when the lookup fails.
     */
    private String storeVersion;
    private VersionChecker versionChecker;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code handed to startActivityForResult when the sign-in screen is launched.
     */
    static final int RC_SIGN_IN = 9001;
    /**
     * Only the most recent call's promise id is kept, so a second sign-in started before the first
     * returns overwrites it.
     */
    private String lastPromiseIdSignInGoogle;

    private String gameRewardedAdId = "YOUR_GAME_REWARDED_AD_UNIT_ID";
    private String diaRewardedAdId = "YOUR_DIA_REWARDED_AD_UNIT_ID";
    private RewardedAd gameRewardedAd;
    private RewardedAd diaRewardedAd;
    /**
     * Stays null until setUserNo; a rewarded ad created while it is null carries no user id for
     * server-side verification.
     */
    private String userNo = null;

    /**
     * Construction order matters: the version lookup starts at once, and the interstitial and game
     * rewarded ad begin loading so they can be shown later.
     */
    public Bridge(MainActivity activity) {
        this.activity = activity;

        versionChecker = new VersionChecker();
        // Starts the version lookup in the background; isLatestVersion waits for its answer.
        versionChecker.execute();

        MobileAds.initialize(this.activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(makeNewAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("bridge_log", "failed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admob.show();");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admob.finish();");
                // Loads a replacement right after closing, because an interstitial can be shown
                // only once.
                interstitialAd.loadAd(makeNewAdRequest());
            }
        });

        // Loaded here with userNo still null; only the reloads done after it closes pick up a user
        // number.
        gameRewardedAd = createAndLoadRewardedAd(gameRewardedAdId);
    }

    /**
     * Requests an ID token for the web client id and the email, then opens the sign-in screen; the
     * outcome comes back to the activity's result callback, not to this method.
     */
    @JavascriptInterface
    public void signInWithGoogle(String promiseIdSignInGoogle) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Stored before launch so the promise id can be read back through
        // getLastPromiseIdSignInGoogle when the result arrives.
        this.lastPromiseIdSignInGoogle = promiseIdSignInGoogle;
        this.activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @JavascriptInterface
    public void signOut() {
        // Rebuilds the client with the same options as sign-in, so signing out works even if
        // signInWithGoogle never ran in this session.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);
        mGoogleSignInClient.signOut();
    }

    @JavascriptInterface
    public void showRewardedAd() {
        // Ad calls are moved to the UI thread because this method is invoked on a WebView
        // background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad has finished loading, nothing happens and no event is sent to
                // JavaScript.
                if (gameRewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            super.onRewardedAdOpened();
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admob.show();");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            super.onRewardedAdClosed();
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admob.finish();");
                            // Each closed rewarded ad is replaced by a new load, and the new one
                            // takes the current userNo.
                            gameRewardedAd = createAndLoadRewardedAd(gameRewardedAdId);
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admob.earnedReward();");
                        }
                    };
                    gameRewardedAd.show(activity, adCallback);
                }
            }
        });
    }

    @JavascriptInterface
    public String isLatestVersion() {
        // If the package lookup fails, the empty string is compared instead, which yields "false"
        // unless the store version is also empty.
        String versionName = "";
        try {
            PackageInfo pi = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // JavascriptInterface methods run on a WebView background thread, so waiting for the
            // lookup here does not block the UI thread. If either exception is thrown,
            // storeVersion keeps its null default.
            storeVersion = versionChecker.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // JavaScript receives the string "true" or "false". Any difference in the version text,
        // not only an older one, gives "false", and so does an unknown store version.
        return storeVersion != null && storeVersion.equals(versionName) ? "true" : "false";
    }

    /**
     * Same flow as showRewardedAd, but it uses diaRewardedAd and sends admobDia events. setUserNo
     * must have run first, because that is where diaRewardedAd is first created.
     */
    @JavascriptInterface
    public void showRewardedAdForDia() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (diaRewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            super.onRewardedAdOpened();
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admobDia.show();");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            super.onRewardedAdClosed();
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admobDia.finish();");
                            diaRewardedAd = createAndLoadRewardedAd(diaRewardedAdId);
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            toJavascript(Bridge.this.activity.getWebView(), "window.AndroidEvents.admobDia.earnedReward();");
                        }
                    };
                    diaRewardedAd.show(activity, adCallback);
                }
            }
        });
    }

    /**
     * Called from script; the show call runs on the UI thread with whatever interstitial is
     * currently held.
     */
    @JavascriptInterface
    public void showInterstitial() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    /**
     * Returns the SIM's country code when it is non-empty; otherwise it returns the default
     * locale's country.
     */
    @JavascriptInterface
    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso();
        Log.d("bridge_log", Locale.getDefault().getCountry() + " " + countryCodeValue);
        if (countryCodeValue.isEmpty())
            countryCodeValue = Locale.getDefault().getCountry();
        return countryCodeValue;
    }

    @JavascriptInterface
    public String getLanguageCode() {
        // Reads the system-wide configuration locale rather than the app's resources, so the
        // language follows the device setting.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    @JavascriptInterface
    public String getFormattedDate() {
        // getting current date
        Date date = new Date();

        // Gives eight digits, year then month then day, with no separators, for the device's
        // current date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        return formatter.format(date);
    }

    /**
     * Closes the activity that hosts the game.
     */
    @JavascriptInterface
    public void finish() {
        this.activity.finish();
    }

    /**
     * The market: URI opens the store app. When no app handles it, ActivityNotFoundException
     * triggers the fallback to the web store page.
     */
    @JavascriptInterface
    public void updateVersion() {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.sylevo.rorgame")));
        } catch (ActivityNotFoundException anfe) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sylevo.rorgame")));
        }
    }

    @JavascriptInterface
    public void setUserNo(String userNo) {
        this.userNo = userNo;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                diaRewardedAd = createAndLoadRewardedAd(diaRewardedAdId);
            }
        });
    }

    /**
     * Escapes both arguments and calls window.AndroidResolve. A null argument passes through
     * escapeJs as null and String.format writes it as the text null inside the quotes.
     */
    public void resolve(final WebView view, final String promiseId, String path) {
        toJavascript(view, String.format("window.AndroidResolve('%s','%s')", escapeJs(promiseId), escapeJs(path)));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and newlines are not
        // escaped again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * new Handler() binds to the looper of the calling thread, so this must be called from a
     * thread that has one. The ad callbacks and the UI-thread runnables meet that rule.
     */
    public void toJavascript(final WebView view, final String script) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:" + script);
            }
        });
    }

    /**
     * The user id is fixed when the ad object is built, so a later change to userNo affects only
     * ads created after that change.
     */
    public RewardedAd createAndLoadRewardedAd(String adUnitId) {
        RewardedAd rewardedAd = new RewardedAd(activity, adUnitId);
        ServerSideVerificationOptions verificationOptions =
                new ServerSideVerificationOptions.Builder()
                        .setUserId(userNo)
                        .build();
        rewardedAd.setServerSideVerificationOptions(verificationOptions);
        // Load success and failure are both ignored; callers rely on isLoaded() when they try to
        // show the ad.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }
        };
        rewardedAd.loadAd(makeNewAdRequest(), adLoadCallback);

        return rewardedAd;
    }

    public String getLastPromiseIdSignInGoogle() {
        return lastPromiseIdSignInGoogle;
    }

    /**
     * Builds a fresh default request for every load, with no targeting or extras.
     */
    public AdRequest makeNewAdRequest() {
        return new AdRequest.Builder().build();
    }
}
