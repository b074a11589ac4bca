/*
 * Lazily created singleton that hands out system typefaces; getInstance takes a context but does
 * not use it.
 */
package zaltabex.com;

import android.content.Context;
import android.graphics.Typeface;

/** The app's typefaces: system fonts, no font files are shipped. */
public class FontsManager {

    private static FontsManager instance;

    private FontsManager() {
    }

    public static FontsManager getInstance(Context context) {
        if (instance == null)
            instance = new FontsManager();
        return instance;
    }

    public Typeface getDefault() {
        return Typeface.DEFAULT;
    }

    public Typeface getArialBold() {
        // Asks the system for the bold sans-serif family on every call; no typeface is cached.
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
