/*
 * Works as a manual driver rather than an assertion test: it fails only if a call or lookup
 * throws, never on what it prints. The server is stopped in finally so the port is free for the
 * next run.
 */
package com.sylevo.rorgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, with the store stand-in listing -Dstore (package=version), and plays the game page:
 * calls the Bridge methods named in -Dcalls ("name" or "name:argument", space-separated) in order, printing each
 * returned value, each activity started, and every javascript: URL the WebView receives. A sign-in is answered with
 * the ID token in -Dtoken, or cancelled without it. Run: mvn test -Dtest=Play -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        // Without -Dstore only the app's own package is listed, at version 1.0.
        HttpServer store = Page.store(System.getProperty("store", "com.sylevo.rorgame=1.0"));
        try {
            Page page = new Page();
            ShadowActivity activity = shadowOf(page.activity);
            System.out.println("started: " + shadowOf(page.activity.getWebView()).getLastLoadedUrl());
            // An empty -Dcalls still splits into one empty string, which the check below skips.
            for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
                if (call.isEmpty()) {
                    continue;
                }
                // The limit of 2 keeps later colons in the argument, so setUserNo:a:b calls
                // setUserNo("a:b"). Only methods taking no arguments or one String can be reached.
                String[] nameAndArgument = call.split(":", 2);
                Object value = nameAndArgument.length == 1
                        ? Bridge.class.getMethod(call).invoke(page.android)
                        : Bridge.class.getMethod(nameAndArgument[0], String.class).invoke(page.android, nameAndArgument[1]);
                // Void methods and null returns print just the call.
                System.out.println(call + (value == null ? "" : " -> " + value));
                // Drains every plain startActivity the call made, such as the intent that
                // updateVersion starts.
                for (Intent started; (started = activity.getNextStartedActivity()) != null; ) {
                    System.out.println("  started activity: " + started);
                }
                if (nameAndArgument[0].equals("signInWithGoogle")) {
                    // Answered before scripts() runs the looper, so the resolve script from
                    // onActivityResult is printed under this call.
                    page.answerSignIn(System.getProperty("token"));
                }
                page.scripts().forEach(script -> System.out.println("  " + script));
            }
            System.out.println("finishing: " + page.activity.isFinishing());
        } finally {
            store.stop(0);
        }
    }
}
