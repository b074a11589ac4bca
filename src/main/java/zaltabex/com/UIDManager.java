/*
 * Hands out one id per install: the first getMyUID call makes a random UUID and commits it to the
 * "setting_data" preferences, and later calls read it back from there.
 */
package zaltabex.com;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The player's id: a random UUID made once and kept in the preferences. */
public class UIDManager {

    private static final String PREFERENCES_NAME = "setting_data";
    private static final String MY_UID = "my_uid";

    private static UIDManager instance;
    private Context context;

    private UIDManager() {
    }

    public static UIDManager getInstance(Context context) {
        if (instance == null)
            instance = new UIDManager();
        // Refreshed on every getInstance call; the application context keeps the singleton from
        // holding on to an activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized String getMyUID() {
        SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uid = sPref.getString(MY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            sPref.edit().putString(MY_UID, uid).commit();
        }
        return uid;
    }
}
