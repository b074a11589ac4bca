/*
 * Sends UI and game events to Google Analytics through one Tracker that all calls share. Each
 * public fire method picks a category, action, label and numeric value and passes them to
 * sendEvent. sendEvent gets the tracker first, so the context of the very first call creates it
 * and later contexts are only used for that lookup.
 */
package zaltabex.com.Constants;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Game events for Google Analytics.
 */
public class GoogleAppAnalytics {

    // the app's Google Analytics property; the release build needs its real tracking id here
    private static final String TRACKING_ID = "UA-00000000-1";

    private static final String CATEGORY_UI = "ui_action";
    private static final String CATEGORY_GAME = "game";

    private static Tracker tracker;

    /**
     * Synchronized so that two threads arriving at once still create only one tracker; once it
     * exists, the context argument is not used.
     */
    private static synchronized Tracker getTracker(Context context) {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        return tracker;
    }

    private static void sendEvent(Context context, String category, String action, String label, long value) {
        getTracker(context).send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public static void fireButtonClickEvent(Context context, String buttonName) {
        sendEvent(context, CATEGORY_UI, "button_press", buttonName, 1);
    }

    public static void fireLevelStartedEvent(Context context, int size, String difficulty) {
        // The label joins size and difficulty, so size 4 with "easy" gives the label "4x4 easy"
        // and the value 4.
        sendEvent(context, CATEGORY_GAME, "level_started", size + "x" + size + " " + difficulty, size);
    }

    public static void fireNextLevelEvent(Context context, int size, String level) {
        sendEvent(context, CATEGORY_GAME, "next_level", size + "x" + size + " " + level, size);
    }

    public static void fireLevelTypeEvent(Context context, int count) {
        // The count goes in as the event's value, and the label is always the fixed word "count".
        sendEvent(context, CATEGORY_GAME, "puzzles_started", "count", count);
    }

    public static void firePuzzleAmountOneGame(Context context, long amount) {
        sendEvent(context, CATEGORY_GAME, "puzzles_last_session", "amount", amount);
    }
}
