/*
 * A button whose text shows the subscription days left when there are more than zero, and
 * otherwise games played out of the puzzle maximum, all read from InOutSetting. The text is worked
 * out on construction and again on attach. While attached, the button listens to the
 * "setting_data" preferences and works out its text again on any change.
 */
package zaltabex.com.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.Button;

import zaltabex.com.PreferencesSettings.InOutSetting;

/**
 * Shows the player's count: "N von M Rätseln", or "D Tage" during a subscription.
 * It follows the settings while it is shown (server answers change them).
 */
public class CustomPuzzleCountButton extends Button implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String PREFERENCES_NAME = "setting_data";

    public CustomPuzzleCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputed on attach because changes made while the button was detached were not heard.
        updateCount();
        // Paired with the unregister in onDetachedFromWindow, so updates arrive only while the
        // button is in a window.
        getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every changed key triggers a recount; the key itself is not checked.
        updateCount();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void updateCount() {
        InOutSetting settings = InOutSetting.getInstance();
        int daysLeft = settings.getSubscriptionDaysLeft(getContext());
        // Zero or negative days count as no subscription and fall through to the puzzle count,
        // e.g. 0 days, 12 played, 50 max shows the 12 and 50 form.
        if (daysLeft > 0) {
            setText(daysLeft + " Tage");
        } else {
            int playedGames = settings.getPlayedGamesCount(getContext());
            int maxPuzzles = settings.getMaxPuzzles(getContext());
            setText(playedGames + " von " + maxPuzzles + " R\u00e4tseln");
        }
    }
}
