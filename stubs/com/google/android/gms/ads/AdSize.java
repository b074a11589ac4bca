// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize): the banner size only;
// nothing is sent anywhere.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** the standard banner, 320x50 dp */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
