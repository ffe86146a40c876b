/*
 * Starts a MainActivity under Robolectric and hands tests the Bridge the page would call as
 * Android, plus ways to see what the Java side sends back. scripts() drains the main looper and
 * collects javascript: URLs, and answerSignIn() plays the sign-in screen. store() starts
 * StoreServer on the port that rorgame.store.url names, so the app's version lookups reach it.
 */
package com.sylevo.rorgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import store.StoreServer;

/** The game page's side of a started MainActivity: the object it sees as Android, and what reaches its WebView. */
class Page {
    /**
     * setup() runs create, start and resume, so the WebView and the Bridge both exist as soon as a
     * Page is constructed.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Fetches the very object registered under Android, so tests drive the same Bridge that
     * MainActivity resolves sign-ins through.
     */
    final Bridge android = (Bridge) shadowOf(activity.getWebView()).getJavascriptInterface("Android");

    /** The port on 127.0.0.1 where rorgame.store.url points the app's store lookups. */
    static final int STORE_PORT = URI.create(System.getProperty("rorgame.store.url")).getPort();

    /** Runs the store stand-in at STORE_PORT, with the given listing (package=version). */
    static HttpServer store(String listing) throws IOException {
        return StoreServer.start(STORE_PORT, listing);
    }

    /** Runs the main looper one task at a time and gives every javascript: URL the WebView receives, in order. */
    List<String> scripts() {
        ShadowWebView webView = shadowOf(activity.getWebView());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> scripts = new ArrayList<>();
        // Running one task at a time lets each task's URL be read before a later task replaces it.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = webView.getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:")) {
                scripts.add(url);
            }
            // The shadow keeps only the last URL: forget it, so that the same script twice counts twice.
            ReflectionHelpers.setField(webView, "lastUrl", null);
        }
        return scripts;
    }

    /** Answers the sign-in screen that the app started as the user would: with an account's ID token, or cancels on null. */
    ShadowActivity.IntentForResult answerSignIn(String idToken) {
        ShadowActivity shadow = shadowOf(activity);
        // Consumes a pending start-for-result; if no sign-in was started it is null and the next
        // line fails.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, idToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                idToken == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
        return signIn;
    }
}
