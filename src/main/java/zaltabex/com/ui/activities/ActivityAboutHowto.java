/*
 * How-to-play screen that places FragmentPuzzleRunHowToPlay in howToPlayContainer, below the
 * shared title bar and a banner ad. The title bar's back button and the system back key both start
 * ActivityAbout and finish this activity. The AdView is resumed, paused and destroyed along with
 * the activity.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.fragments.FragmentPuzzleRunHowToPlay;

public class ActivityAboutHowto extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Theme */
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_how_to_play);
        // On recreation the fragment manager restores the fragment added earlier, so adding only
        // when savedInstanceState is null avoids a second copy in the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.howToPlayContainer, new FragmentPuzzleRunHowToPlay()).commit();

        /** ADMOB */
        this.adView = AdMob.getInstance().showBannerAD(this);

        /** INFLATE Title */
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(getLayoutInflater().inflate(R.layout.action_bar_with_title, null), 0);

        /** Custom AcionBar */
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABWT);
        // The title views exist only after the title bar is inserted into the content root above.
        TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
        tvTitleAB.setText(getResources().getString(R.string.about_howto_use_this_app));


        /** Listener */
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnBack is given this listener, so every click means going back to the About
        // screen.
        startActivity(new Intent(ActivityAboutHowto.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed after super.onResume, and paused and destroyed before the matching super calls.
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same route as the title bar button, so both ways out behave the same.
        startActivity(new Intent(ActivityAboutHowto.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();

        Sound.soundClick();
    }

}
