// Stand-in for Google Sign-In, which no registry here serves: only what the app calls. The sign-in screen is not drawn;
// whoever answers its intent puts the ID token in the result under GoogleSignIn.EXTRA_ID_TOKEN, or cancels.
package com.google.android.gms.auth.api.signin;

/**
 * Carries only the ID token, unlike the SDK's account.
 */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
