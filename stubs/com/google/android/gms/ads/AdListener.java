// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener): what the app
// overrides; nothing is sent anywhere.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded; does nothing unless overridden, as in the SDK. */
    public void onAdLoaded() {
    }
}
