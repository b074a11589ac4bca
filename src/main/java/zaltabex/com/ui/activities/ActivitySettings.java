/*
 * Hosts FragmentSettings under a custom action bar that starts out invisible. onCreate adds the
 * fragment. On the first onPostResume, once the fragment's views exist, the fragment is asked to
 * play its entry animation, and the bar is faded in through showASetAnim. The system back key and
 * the bar's back button both start MainActivity with the about_right_slide transition, finish this
 * screen and play the click.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.fragments.FragmentSettings;

public class ActivitySettings extends LifecycleHandlerActivity implements View.OnClickListener {

    private FragmentSettings fragmentSettings;
    private View actionBar;
    /**
     * Keeps the entry animation to a single run, since onPostResume fires again on every later
     * resume.
     */
    private boolean settingAnimationStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Theme */
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_settings);

        /** Custom ActionBar, shown by showASetAnim() */
        actionBar = findViewById(R.id.actionBarSettings);
        // Hidden until showASetAnim runs, so the bar fades in with the settings instead of showing
        // at once.
        actionBar.setVisibility(View.INVISIBLE);
        TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
        tvTitleAB.setText(getResources().getString(R.string.title_settings));
        findViewById(R.id.btnBackABWT).setOnClickListener(this);

        fragmentSettings = new FragmentSettings();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settingsFragmentContainer, fragmentSettings).commit();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // the fragment's views exist now: show them once
        if (!settingAnimationStarted) {
            settingAnimationStarted = true;
            fragmentSettings.showSettingAnimation();
        }
    }

    /** Called by FragmentSettings: animates the action bar in. */
    public void showASetAnim() {
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.startup_alpha);
        // Replaces whatever duration the startup_alpha resource sets with 300 ms.
        alphaAnim.setDuration(300);
        // Made visible before the animation starts, because an invisible view would not draw the
        // fade.
        actionBar.setVisibility(View.VISIBLE);
        actionBar.startAnimation(alphaAnim);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view here given this listener, so any click leaves the
        // screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivitySettings.this, MainActivity.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }
}
