/*
 * Shows a one-time dialog when the number of puzzles left (maximum puzzles minus played games,
 * both read from InOutSetting) is exactly 10, 5, 1 or 0. A private SharedPreferences file holds
 * one flag per count. showPopUpDialog reads the flag with getPopUpDialogPref, shows the dialog
 * through createPopUpDialog, then clears the flag with setPopUpDialogPref so that count does not
 * prompt again. resetPopUpDialogPref sets all four flags back to true, and the dialog's OK button
 * opens ActivityStore.
 */
package zaltabex.com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;
import zaltabex.com.ui.activities.ActivityStore;
import zaltabex.com.ui.dialog.CustomResetDialog;

public class PopUpDialogSystem {

    /**
     * These counts are compile-time constants, which is what lets them serve as case labels in the
     * switch in showPopUpDialog.
     */
    private final int LEFT_PUZZLES_10 = 10;
    private final int LEFT_PUZZLES_5 = 5;
    private final int LEFT_PUZZLES_1 = 1;
    private final int LEFT_PUZZLES_0 = 0;
    private final String POPUP_DIALOG_PREFERENCES = "popup_dialog_preferences";
    /**
     * Preference keys, one per count; a true value or a missing key means the dialog for that
     * count may still be shown.
     */
    private final String PUZZLES_10 = "puzzles_10";
    private final String PUZZLES_5 = "puzzles_5";
    private final String PUZZLES_1 = "puzzles_1";
    private final String PUZZLES_0 = "puzzles_0";
    private final Activity activity;

    public PopUpDialogSystem(Activity activity) {
        this.activity = activity;
    }

    public void showPopUpDialog() {

        int gamesStarted = InOutSetting.getInstance().getPlayedGamesCount(activity);
        int maxGame = InOutSetting.getInstance().getMaxPuzzles(activity);

        // Example: maximum 50 and 45 played gives 5, which matches LEFT_PUZZLES_5; 46 played gives
        // 4 and nothing is shown. Any other value, including a negative one, matches no case and
        // shows no dialog.
        int diff = maxGame - gamesStarted;

        switch (diff) {
            case LEFT_PUZZLES_0:
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_0)) {
                    createPopUpDialog(R.string.dialog_buy_new_puzzles_msg_title, R.string.dialog_buy_new_puzzles_msg_text);
                    // Clearing the flag right after showing means each count prompts once, until
                    // resetPopUpDialogPref sets the flags to true again.
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_0);
                }
                break;
            case LEFT_PUZZLES_1:
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_1)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_1, R.string.pop_up_dialog_text_1);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_1);
                }
                break;
            case LEFT_PUZZLES_5:
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_5)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_5, R.string.pop_up_dialog_text_5);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_5);
                }
                break;
            case LEFT_PUZZLES_10:
                if(getPopUpDialogPref(activity.getApplicationContext(), PUZZLES_10)) {
                    createPopUpDialog(R.string.pop_up_dialog_title_10, R.string.pop_up_dialog_text_10);
                    setPopUpDialogPref(activity.getApplicationContext(), false, PUZZLES_10);
                }
                break;
        }


    }

    public void createPopUpDialog(int title, int text) {
        final CustomResetDialog popUpDialog = new CustomResetDialog(activity);
        // Not cancelable, so back and outside taps do not close it; only the OK listener is set
        // here.
        popUpDialog.setCancelable(false);
        popUpDialog.setCustomTitle(title);
        popUpDialog.setCustomText(text);
        popUpDialog.setCustomOkText(R.string.dialog_buy_new_puzzles_msg_ok);
        popUpDialog.setCustomCancelText(R.string.dialog_buy_new_puzzles_msg_cancel);
        popUpDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the store starts, and the slide animation
                // replaces the default transition.
                popUpDialog.dismiss();
                activity.startActivity(new Intent(activity, ActivityStore.class));
                activity.overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
            }
        });
        popUpDialog.show();
    }

    public void setPopUpDialogPref(Context context, boolean UnlockStatus, String puzzlesLeft) {
        // All three preference methods open the same private file, so a flag written here is what
        // getPopUpDialogPref reads back.
        SharedPreferences popUpDialogPrefs = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor sPref = popUpDialogPrefs.edit();
        sPref.putBoolean(puzzlesLeft, UnlockStatus);
        // commit writes synchronously, so a getPopUpDialogPref call right after sees the new
        // value; its boolean result is ignored.
        sPref.commit();
    }

    public void resetPopUpDialogPref(Context context) {
        SharedPreferences popUpDialogPrefs = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor sPref = popUpDialogPrefs.edit();
        // All four keys are written in one edit and saved by a single commit.
        sPref.putBoolean(PUZZLES_0, true);
        sPref.putBoolean(PUZZLES_1, true);
        sPref.putBoolean(PUZZLES_5, true);
        sPref.putBoolean(PUZZLES_10, true);
        sPref.commit();
    }

    public boolean getPopUpDialogPref(Context context, String puzzlesLeft) {
        SharedPreferences popUpDialogPrefs = context.getSharedPreferences(POPUP_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key defaults to true, so before any flag is written every count can still show
        // its dialog.
        return popUpDialogPrefs.getBoolean(puzzlesLeft, true);
    }
}
