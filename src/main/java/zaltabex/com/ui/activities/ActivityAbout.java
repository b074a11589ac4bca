/*
 * About screen that sets the theme, inflates its layout, shows a banner ad and prepends a shared
 * title bar that shows the app version. onClick dispatches by view id. The rules, credits and
 * how-to screens replace this activity, the store opens on top of it, and contact and invite open
 * an ACTION_SEND chooser. Back returns to MainActivity. The AdView is kept in a field so that
 * onResume, onPause and onDestroy can pass the lifecycle on to it.
 */
package zaltabex.com.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.MaxPanel;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.UIDManager;
import zaltabex.com.ui.ThemeHelper;

public class ActivityAbout extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Theme */
        ThemeHelper.onActivityCreateSetTheme(this);
        // The theme must already be set at this point so the layout inflates with the chosen
        // style.
        setContentView(R.layout.activity_about);

        /** ADMOB */
        this.adView = AdMob.getInstance().showBannerAD(this);

        /** INFLATE Title */
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(getLayoutInflater().inflate(R.layout.action_bar_with_title, null), 0);
        // The title bar was just inserted at index 0 of the content root's first child, so its
        // views, such as tvTitleABWT, can be found by id from here on.
        TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
        String titleAB = getResources().getString(R.string.about_menu_btn_text);
        tvTitleAB.setText(titleAB);

        /** Init Version Name */
        TextView tvAdditionalInfo = (TextView) findViewById(R.id.tvAdditionalABWT);
        // If the package lookup fails, the exception is swallowed and the label reads just "v ".
        String versionName = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }

        tvAdditionalInfo.setText("v " + versionName);

        /** Init Views */
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABWT);

        /** Listener */
        btnBack.setOnClickListener(this);

        /* Fire Analytics */
        MaxPanel.fireAboutAction();

        /* ADD ALL LISTENER */
        findViewById(R.id.btnHowToUseThisAppAF).setOnClickListener(this);
        // Every id here must exist in activity_about, because a missing view makes findViewById
        // return null and this call then throws.
        findViewById(R.id.btnContactAF).setOnClickListener(this);
        findViewById(R.id.btnInviteFriendsAF).setOnClickListener(this);
        findViewById(R.id.btnRulesAF).setOnClickListener(this);
        findViewById(R.id.btnCreditsAF).setOnClickListener(this);
        findViewById(R.id.btnBuyMorePuzzlesAF).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackABWT:
                startActivity(new Intent(ActivityAbout.this, MainActivity.class));
                overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
                // MainActivity is started explicitly and this activity finishes, so back
                // navigation does not return to the About screen.
                finish();
                break;

            case R.id.btnHowToUseThisAppAF:
                startActivity(new Intent(ActivityAbout.this, ActivityAboutHowto.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnContactAF:
                // The message/rfc822 type asks the chooser for email apps. The body adds the ID
                // from UIDManager so a received message can be matched to this install.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@puzzle-app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback zur Android App");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_my_app_id)+" "+ UIDManager.getInstance(ActivityAbout.this).getMyUID());
                // When no app can handle the intent, ActivityNotFoundException is caught and a
                // toast is shown instead.
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.about_send_mail)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout.this, getString(R.string.about_no_mail_client), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnInviteFriendsAF:
                final Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject));
                // The link sits between two string resources, and Html.fromHtml turns the joined
                // text into styled text with a clickable anchor.
                String body_link = "<a href=\"http://bit.ly/1FEEiE3\">Play Store</a>";
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.about_mail_body) + body_link + getString(R.string.about_mail_body_end)));
                try {
                    startActivity(Intent.createChooser(i, getString(R.string.about_send_mail)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout.this, getString(R.string.about_no_mail_client), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btnRulesAF:
                startActivity(new Intent(ActivityAbout.this, ActivityAboutRules.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnCreditsAF:
                startActivity(new Intent(ActivityAbout.this, ActivityAboutCredits.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            // Unlike the other screens, this case does not call finish(), so back from the store
            // returns here.
            case R.id.btnBuyMorePuzzlesAF:
                startActivity(new Intent(ActivityAbout.this, ActivityStore.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                break;
        }
        // The click sound plays after every id, including the email and invite choosers.
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivityAbout.this, MainActivity.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is assigned in onCreate, which runs before the resume, pause and destroy
        // callbacks.
        adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, mirroring
        // resume, which follows super.onResume.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }


}
