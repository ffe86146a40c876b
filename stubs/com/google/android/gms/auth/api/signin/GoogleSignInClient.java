// Stand-in for Google Sign-In, which no registry here serves: only what the app calls. The sign-in screen is not drawn;
// whoever answers its intent puts the ID token in the result under GoogleSignIn.EXTRA_ID_TOKEN, or cancels.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.idTokenClientId);
    }

    public void signOut() {
        // Clears at once and returns nothing; the SDK's signOut returns a Task.
        GoogleSignIn.signedIn = null;
    }
}
