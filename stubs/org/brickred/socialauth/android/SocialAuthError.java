// Stand-in for the SocialAuth Android library (org.brickred.socialauth.android.SocialAuthError);
// nothing is sent anywhere.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
