// Stand-in for Google Sign-In, which no registry here serves: only what the app calls. The sign-in screen is not drawn;
// whoever answers its intent puts the ID token in the result under GoogleSignIn.EXTRA_ID_TOKEN, or cancels.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code; the SDK's takes a Status.
     */
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
