// Stand-in for Google Sign-In, which no registry here serves: only what the app calls. The sign-in screen is not drawn;
// whoever answers its intent puts the ID token in the result under GoogleSignIn.EXTRA_ID_TOKEN, or cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    /** Status code of a sign-in that the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * A static field stands where the SDK keeps a stored account: a successful result sets it, and
     * signOut clears it.
     */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        // No token gives the cancel code even for other failures; the SDK reports the actual
        // status.
        if (idToken == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        signedIn = new GoogleSignInAccount(idToken);
        return new Task<>(signedIn, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }
}
