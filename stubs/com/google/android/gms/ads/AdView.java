// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView): a blank view of the
// banner's size that loads nothing and sends nothing. Only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Checks what the real SDK checks; there is no ad to fetch, the banner stays blank. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
    }

    /** No ad refreshes here, so there is nothing to resume. */
    public void resume() {
    }

    /** No ad refreshes here, so there is nothing to pause. */
    public void pause() {
    }

    public void destroy() {
        adSize = null;
        adUnitId = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }
}
