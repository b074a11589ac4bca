/*
 * Shows a tips screen with the how-to-play text rendered from HTML. "Got it" only closes it, while
 * "Don't show again" first stores false under first_run_game in the setting_data preferences and
 * then closes. Both buttons play the click sound.
 */
package zaltabex.com.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import zaltabex.com.FontsManager;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityDidYouKnow extends LifecycleHandlerActivity implements View.OnClickListener{
    private final String PREFERENCES_NAME = "setting_data";
    /**
     * Preference key that saveFirstRunGame sets to false.
     */
    private String firstRunGame = "first_run_game";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_did_you_know);
        findViewById(R.id.btnDontShowAgain).setOnClickListener(this);
        findViewById(R.id.btnGotIt).setOnClickListener(this);

        ((TextView) findViewById(R.id.tvDidYouKnowDescription)).setText(Html.fromHtml(getResources().getString(R.string.how_to_play_description)));
        ((TextView) findViewById(R.id.did_you_know_textview)).setTypeface(FontsManager.getInstance(this).getArialBold());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDontShowAgain:
                saveFirstRunGame();
                break;

            case R.id.btnGotIt:
                finish();
                break;

            default:
                break;
        }
        // Runs after the switch, so it sounds for both buttons even though each has already called
        // finish().
        Sound.soundClick();
    }

    private void saveFirstRunGame(){
        SharedPreferences sPref = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(firstRunGame, false);
        // commit() writes synchronously, so the flag is stored before finish() closes the screen.
        ed.commit();
        finish();
    }

}
