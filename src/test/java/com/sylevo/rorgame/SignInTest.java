/*
 * Runs Google sign-in end to end: the page asks, the test answers the started intent, and the
 * resolve script sent to the WebView is checked. signIn() also checks that the request code is
 * Bridge.RC_SIGN_IN and that the intent carries the app's web client ID.
 */
package com.sylevo.rorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static List<String> signIn(Page page, String promiseId, String idToken) {
        page.android.signInWithGoogle(promiseId);
        ShadowActivity.IntentForResult signIn = page.answerSignIn(idToken);
        assertEquals(Bridge.RC_SIGN_IN, signIn.requestCode);
        assertEquals(page.activity.getString(R.string.default_web_client_id),
                signIn.intent.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));
        return page.scripts();
    }

    @Test
    public void signInResolvesThePagesPromise() {
        Page page = new Page();
        assertEquals(List.of("javascript:window.AndroidResolve('p1','tok-1')"), signIn(page, "p1", "tok-1"));
        // A quote in the promise ID comes back escaped as a backslash-quote, so the JavaScript
        // string literal stays closed.
        assertEquals(List.of("javascript:window.AndroidResolve('it\\'s','tok-2')"), signIn(page, "it's", "tok-2"));
        // A cancelled sign-in resolves with the quoted string 'null', not a JavaScript null.
        assertEquals(List.of("javascript:window.AndroidResolve('p1','null')"), signIn(page, "p1", null));
    }

    @Test
    public void signOutForgetsTheAccount() {
        Page page = new Page();
        signIn(page, "p1", "tok-1");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(page.activity));
        page.android.signOut();
        assertNull(GoogleSignIn.getLastSignedInAccount(page.activity));
    }
}
