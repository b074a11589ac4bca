/*
 * Credits screen with a themed layout, a banner ad and the shared title bar. The title bar's back
 * button and the system back key take the same route. If the launching intent carries a "fromMenu"
 * extra, leaving goes to MainActivity; otherwise it goes to ActivityAbout, which opens this screen
 * without that extra. Either way this activity finishes, and the AdView follows the activity
 * lifecycle.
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
import zaltabex.com.MaxPanel;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityAboutCredits extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		/* Theme */
        ThemeHelper.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_credits);

        /** ADMOB */
        this.adView = AdMob.getInstance().showBannerAD(this);

        /* INFLATE Title */
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(getLayoutInflater().inflate(R.layout.action_bar_with_title, null), 0);
        TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
        // The title view can only be found after the title bar was inserted on the line above.
        tvTitleAB.setText(getResources().getString(R.string.about_credits));

		/* INIT UI */
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABWT);

		/* Listener */
        btnBack.setOnClickListener(this);

        /* Fire Analytics */
        MaxPanel.fireCreditsAction();

    }

    @Override
    public void onClick(View v) {
        // Only whether the extra is present is checked, not its value.
        if(!getIntent().hasExtra("fromMenu"))
            startActivity(new Intent(ActivityAboutCredits.this, ActivityAbout.class));
        else
            startActivity(new Intent(ActivityAboutCredits.this, MainActivity.class));

        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        // Finishing keeps this screen out of the back stack once the next screen starts.
        finish();

        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        if(!getIntent().hasExtra("fromMenu"))
            startActivity(new Intent(ActivityAboutCredits.this, ActivityAbout.class));
        else
            startActivity(new Intent(ActivityAboutCredits.this, MainActivity.class));

        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();

        // The sound plays after the navigation calls, the same as in onClick.
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is set in onCreate before any resume, so it is not null here.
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

}
