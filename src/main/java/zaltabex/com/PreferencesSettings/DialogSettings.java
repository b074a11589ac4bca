/*
 * Keeps two boolean flags in the "dialog_settings" preferences file, a dialog state and a reviewed
 * mark, and both read false when never stored. Once setReviewed has run, setDialogState stops
 * writing, so the dialog state keeps whatever value it had at that moment.
 */
package zaltabex.com.PreferencesSettings;

import android.content.Context;
import android.content.SharedPreferences;

public class DialogSettings
{	
	public static final boolean ACTIVATE_DIALOG = true;
	public static final boolean DEACTIVATE_DIALOG = false;
	public static final long ENJOY_DIALOG_COUNT = 12;
	
	/**
	 * Lazily created by getInstance; the public constructor can still make separate instances,
	 * which all share the same stored preferences.
	 */
	private static DialogSettings _instance;
	private final String PREFERENCES_NAME = "dialog_settings";
    private final String DIALOG_STATE = "dialog_state";
    private final String DIALOG_STATE_REVIEWED = "dialog_state_reviewed";
	
	public DialogSettings()
	{
	}
	
	public static DialogSettings getInstance()
	{
		if(_instance == null)
			_instance = new DialogSettings();
		return _instance;
	}
	
	public void setDialogState(Context context,boolean state)
	{
		// Skipped once setReviewed has stored its mark, so later calls leave the stored state
		// unchanged.
		if(!getReviewed(context))
		{
    		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putBoolean(DIALOG_STATE, state);
    		editor.commit();
		}
	}
	
	public void setReviewed(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DIALOG_STATE_REVIEWED, true);
		editor.commit();
	}
	
	public boolean getReviewed(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		return preferences.getBoolean(DIALOG_STATE_REVIEWED, false);
	}
	
	public boolean showDialogState(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		return preferences.getBoolean(DIALOG_STATE, false);
	}
}
