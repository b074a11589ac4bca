package zaltabex.com.Constants;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zaltabex.com.KenKenApplication;
import zaltabex.com.PreferencesSettings.InOutSetting;

/**
 * Banner and full-screen ads (Google Mobile Ads) while the player has not bought the ad-free item.
 */
public class AdMob {

    // Google's published test ad units; the release build needs the app's own units here
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String FULL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    /** a full-screen ad comes with every this many started puzzles */
    private static final int FULL_AD_EVERY_STARTED_PUZZLES = 3;

    /**
     * Created on first use and kept for the process, so fullAdShownAtCount lasts across screens.
     */
    private static AdMob instance;

    // the full-screen ad being loaded, kept until it has been shown
    private InterstitialAd interstitialAd;
    /**
     * The started-puzzle count a full-screen ad was last requested for; 0 until the first request.
     */
    private int fullAdShownAtCount;

    public static AdMob getInstance() {
        if (instance == null)
            instance = new AdMob();
        return instance;
    }

    /**
     * Puts a banner at the bottom of the activity's content while banners are on.
     * @return the banner's view, also when it was not shown (screens resume, pause and destroy it)
     */
    public AdView showBannerAD(Activity activity) {
        AdView adView = new AdView(activity);
        // Only status 1 shows a banner; any other value leaves the view unattached, without size
        // or unit, and unloaded.
        if (InOutSetting.getInstance().getAdBannerStatus(activity) == 1) {
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(BANNER_AD_UNIT_ID);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, params);
            adView.loadAd(new AdRequest.Builder().build());
        }
        return adView;
    }

    /**
     * Shows a full-screen ad while ads are on, once for every
     * {@link #FULL_AD_EVERY_STARTED_PUZZLES}th puzzle started since the app started.
     */
    public void showFullAD(Context context) {
        if (InOutSetting.getInstance().getADStatus(context) != 1)
            return;
        int startedPuzzles = KenKenApplication.getStartedPuzzleCount();
        // Count 0 is skipped even though 0 % 3 is 0. With every third: counts 3, 6 and 9 request
        // an ad, 4 and 5 don't, and a second call at 6 is skipped.
        if (startedPuzzles == 0 || startedPuzzles % FULL_AD_EVERY_STARTED_PUZZLES != 0
                || startedPuzzles == fullAdShownAtCount)
            return;
        // Set before loading, so a failed load is not retried for the same count.
        fullAdShownAtCount = startedPuzzles;

        // A new ad for each show; it appears as soon as it has loaded, which can be some time
        // after this call.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(FULL_AD_UNIT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
        interstitialAd = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }
}
