/*
 * Maps the stored theme number from InOutSetting.getThemeInt to an activity style and to highlight
 * colors for selected cells, and can restart an activity. onActivityCreateSetTheme is called
 * before setContentView, as the About activities do, so that the layout is inflated with the
 * chosen style. The color getters fall back to the light-blue colors for unknown numbers, while
 * the style setter has no fallback.
 */
package zaltabex.com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;

public class ThemeHelper {

    /**
     * Written by changeToTheme and setTheme; none of the methods shown here read it, since they
     * all ask InOutSetting for the theme.
     */
    public static int sTheme;

    public final static int THEME_LIGHTBLUE = 1;
    public final static int THEME_RED = 2;
    public final static int THEME_BLUE = 3;

    /**
     * Finishes the current activity and starts a new instance of the same class. The "scrollPos"
     * extra (0 if absent) is carried over so the new instance can restore its position, and
     * overridePendingTransition(0, 0) turns off the transition animation so the restart is not
     * animated.
     */
    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        activity.finish();
        Intent resetActivityIntent = new Intent(activity, activity.getClass());
        resetActivityIntent.putExtra("scrollPos", activity.getIntent().getIntExtra("scrollPos", 0));
        activity.startActivity(resetActivityIntent);
        activity.overridePendingTransition(0, 0);
    }

    public static void setTheme(int theme) {
        sTheme = theme;
    }

    public static int getThemeCellItemColor(Context context) {
        int colorSelectedCell;

        // Any stored value other than 1, 2 or 3 falls to the default branch and gets the
        // light-blue color.
        switch (InOutSetting.getInstance().getThemeInt(context)) {
            case ThemeHelper.THEME_LIGHTBLUE:
                colorSelectedCell = context.getResources().getColor(R.color.lightblue_selected_item);
                break;
            case ThemeHelper.THEME_RED:
                colorSelectedCell = context.getResources().getColor(R.color.red_selected_item);
                break;
            case ThemeHelper.THEME_BLUE:
                colorSelectedCell = context.getResources().getColor(R.color.blue_selected_item);
                break;
            default:
                colorSelectedCell = context.getResources().getColor(R.color.lightblue_selected_item);
                break;
        }

        return colorSelectedCell;
    }

    public static int getThemeCellGroupColor(Context context) {
        int colorSelectedGroupCell;

        // Same mapping as getThemeCellItemColor, but returns the group highlight color, again with
        // light blue for unknown values.
        switch (InOutSetting.getInstance().getThemeInt(context)) {
            case ThemeHelper.THEME_LIGHTBLUE:
                colorSelectedGroupCell = context.getResources().getColor(R.color.lightblue_selected_group_item);
                break;
            case ThemeHelper.THEME_RED:
                colorSelectedGroupCell = context.getResources().getColor(R.color.red_selected_group_item);
                break;
            case ThemeHelper.THEME_BLUE:
                colorSelectedGroupCell = context.getResources().getColor(R.color.blue_selected_group_item);
                break;
            default:
                colorSelectedGroupCell = context.getResources().getColor(R.color.lightblue_selected_group_item);
                break;
        }

        return colorSelectedGroupCell;
    }

    public static void onActivityCreateSetTheme(Activity activity) {
        // There is no default branch, so an unknown value leaves the activity with the theme it
        // already has.
        switch (InOutSetting.getInstance().getThemeInt(activity)) {
            case ThemeHelper.THEME_LIGHTBLUE:
                activity.setTheme(R.style.KenKenTheme_LightBlue);
                break;
            case ThemeHelper.THEME_RED:
                activity.setTheme(R.style.KenKenTheme_Red);
                break;
            case ThemeHelper.THEME_BLUE:
                activity.setTheme(R.style.KenKenTheme_Blue);
                break;
        }
    }

}
