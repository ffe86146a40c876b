/*
 * Shows the game as a bundled HTML page in a WebView with JavaScript on, and gives the page's
 * scripts a Bridge under the name Android. The sign-in screen's answer comes back through
 * onActivityResult. That method takes the ID token from the answer and has the Bridge settle the
 * page promise whose ID it kept for the last sign-in request.
 */
package com.sylevo.rorgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;

public class MainActivity extends Activity {
    private WebView webView;
    private Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new Bridge(this);
        // Added before loadUrl because a WebView exposes a newly added interface only from the
        // next page load onward.
        webView.addJavascriptInterface(bridge, "Android");
        webView.loadUrl("file:///android_asset/index.html");
        setContentView(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Bridge.RC_SIGN_IN) {
            String idToken = null;
            try {
                // Throws ApiException when the result holds no account, which leaves idToken null.
                idToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
            } catch (ApiException e) {
                Log.w("bridge_log", "sign-in failed, code " + e.getStatusCode());
            }
            // Resolved with null too, so the page's promise always settles.
            bridge.resolve(webView, bridge.getLastPromiseIdSignInGoogle(), idToken);
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
