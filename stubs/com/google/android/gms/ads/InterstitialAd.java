// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.InterstitialAd): "loads" at once
// and "shows" nothing; nothing is fetched or sent.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Checks what the real SDK checks, then reports the ad as loaded. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        loaded = true;
        // Runs inside loadAd here; the SDK calls it later, once the ad arrives.
        if (adListener != null)
            adListener.onAdLoaded();
    }

    /** An interstitial shows once; here it shows nothing. */
    public void show() {
        loaded = false;
    }
}
