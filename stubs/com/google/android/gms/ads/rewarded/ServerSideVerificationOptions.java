// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Bridge calls; it always fills.
package com.google.android.gms.ads.rewarded;

/**
 * Holds only the user ID; the SDK also takes custom data.
 */
public class ServerSideVerificationOptions {
    final String userId;

    private ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
