/*
 * Sends named events to Mixpanel through one static MixpanelAPI that init sets. Each fire method
 * chooses an event name; the puzzle events also build their properties with props, which holds one
 * or two key/value pairs. track then hands the event to Mixpanel.
 */
package zaltabex.com;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game events for Mixpanel; {@link #init(Context)} (KenKenApplication) must come first,
 * events fired before it are skipped.
 */
public class MaxPanel {

    // the app's Mixpanel project; the release build needs its real token here
    private static final String MIXPANEL_TOKEN = "kenken_mixpanel_token";

    private static MixpanelAPI mixpanel;

    public static void init(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    public static void fireAboutAction() {
        track("About", new JSONObject());
    }

    public static void fireCreditsAction() {
        track("Credits", new JSONObject());
    }

    public static void fireSpielen() {
        track("Spielen", new JSONObject());
    }

    public static void fireContinue() {
        track("Continue", new JSONObject());
    }

    public static void fireStoreOpened() {
        track("Store Opened", new JSONObject());
    }

    public static void fireOpenApplication() {
        track("Open Application", new JSONObject());
    }

    public static void firePuzzleTypeSelected(String size) {
        // Passes null as the second key, so props adds only the Size property.
        track("Puzzle Type Selected", props("Size", size, null, null));
    }

    public static void firePuzzleSelected(String size, String difficulty) {
        track("Puzzle Selected", props("Size", size, "Difficulty", difficulty));
    }

    /**
     * Uses the key "Level", where firePuzzleSelected uses "Difficulty" for its second property.
     */
    public static void firePuzzleStarted(String size, String level) {
        track("Puzzle Started", props("Size", size, "Level", level));
    }

    public static void firePuzzleCompleted(String size, String level) {
        track("Puzzle Completed", props("Size", size, "Level", level));
    }

    /**
     * A null key2 means a single property, and value2 is then ignored.
     */
    private static JSONObject props(String key1, String value1, String key2, String value2) {
        JSONObject props = new JSONObject();
        try {
            props.put(key1, value1);
            if (key2 != null)
                props.put(key2, value2);
        } catch (JSONException e) {
            // A failed put is logged, and the event is still sent with whatever properties were
            // added before the failure.
            Log.e("MaxPanel", "event properties", e);
        }
        return props;
    }

    private static void track(String eventName, JSONObject props) {
        if (mixpanel != null)
            mixpanel.track(eventName, props);
    }
}
