// Stand-in for the SocialAuth Android library (org.brickred.socialauth.android.SocialAuthListener);
// nothing is sent anywhere.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
