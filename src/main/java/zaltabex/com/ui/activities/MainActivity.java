/*
 * Puts the startup logo fragment into its container, or the menu fragment if the logo has already
 * been shown, and starts music when the stored setting asks for it. When the logo's animation
 * ends, the menu replaces the logo. The banner view is made once, when the menu asks for it. After
 * that it is paused, resumed and destroyed along with the activity.
 */
package zaltabex.com.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdView;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.KenKenApplication;
import zaltabex.com.KenKenMusic;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.fragments.FragmentMenu;
import zaltabex.com.ui.fragments.FragmentStartupLogo;

public class MainActivity extends LifecycleHandlerActivity implements FragmentStartupLogo.OnStartupLogoAnimationEnd {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Theme */
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);

        /** Startup logo once, then the menu */
        if (savedInstanceState == null) {
            Fragment fragment = KenKenApplication.isStartupAnimationShowed
                    ? new FragmentMenu() : new FragmentStartupLogo();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFragmentContainer, fragment).commit();
        }

        // The music setting is checked on every creation, including recreation after a rotation.
        if (InOutSetting.getInstance().getPlayMusic(this))
            KenKenMusic.playMusic(this);
    }

    @Override
    public void onStartupLogoAnimationEnd() {
        // The callback can arrive while the activity is closing; swapping fragments then would be
        // pointless.
        if (isFinishing())
            return;
        // commitAllowingStateLoss lets the swap go through even if the animation ends after the
        // state was saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFragmentContainer, new FragmentMenu()).commitAllowingStateLoss();
    }

    /** Called by FragmentMenu once its layout is measured. */
    public void addBanner() {
        // The null check stops repeated calls from the menu from making a second banner.
        if (adView == null)
            adView = AdMob.getInstance().showBannerAD(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, so it only
        // runs between resume and pause.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
