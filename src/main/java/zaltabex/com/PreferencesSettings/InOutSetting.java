/*
 * Reads and writes the app's settings and status values in one shared-preferences file named
 * "setting_data", opened with mode 0 on every call and saved with a synchronous commit. Ten
 * boolean settings move as a block through an index-addressed array: saveSettings writes it and
 * loadSettings fills and returns it, both using the int index constants. The remaining getters and
 * setters each handle a single key with its own default. Callers reach one lazily created instance
 * through getInstance, and loadSettings and getThemeInt both write into that instance's flags
 * array.
 */
package zaltabex.com.PreferencesSettings;

import android.content.Context;
import android.content.SharedPreferences;

import zaltabex.com.ui.ThemeHelper;

public class InOutSetting
{

	/**
	 * Created on the first getInstance call; the public constructor still allows other instances,
	 * each with its own flags array.
	 */
	private static InOutSetting _instance;
	private final String PREFERENCES_NAME = "setting_data";
	/**
	 * Buffer filled by loadSettings and partly by getThemeInt; loadSettings returns this array
	 * itself, so an array a caller got earlier changes whenever either method runs again.
	 */
	private boolean[] flags = new boolean[11];
	
	/**
	 * Indexes into the flags array for saveSettings and loadSettings; they are instance fields, so
	 * they are read through an instance such as the one from getInstance.
	 */
	public final int SOUND_EFFECT = 0;
	public final int PLAY_KENKEN_MUSIC = 1;
	public final int PAD_MODE = 2;
	public final int AUTO_NOTES = 3;
	public final int TRIPLE_TAP_FOR_NOTES = 4;
	public final int SHOW_INVALID = 5;
	public final int HIDE_SOLVED_PUZZLES = 6;
	public final int LIGHTBLUE = 8;
	public final int RED = 9;
	public final int BLUE = 10;
	
	private final String Sound_effect = "sound_effect";
	private final String Play_kenken_music = "play_kenken_music";
	private final String Pad_mode = "pad_mode";
	private final String Automatic_notes = "automatic_notes";
	private final String Triple_tap = "triple_tap";
	private final String Show_invalid = "show_invalid";
	private final String Hide_solved_puzzles = "hide_solved_puzzles";
	private final String Lightblue = "lightblue";
	private final String Red = "red";
	private final String Blue = "blue";
	private final String FBPostState = "fb_post_state";
	private final String TwitterPostState = "twitter_post_state";
	private final String MaxPuzzles = "max_puzzles";
	private final String FirstTime = "firsttime";
	private final String AdStatus = "show_full_screen_ad";
	private final String AdBannerStatus = "show_banner_ad";
	private final String CURRENT_GAME_ID = "game_id";
	private final String CURRENT_PLAYED_GAMES = "current_played_games";
	
	/**
	 * Public key names, unlike the private ones above, so other classes can refer to these
	 * preference keys directly.
	 */
	public final String annualSubscription = "annual_subscription";
	public final String subscriptionDaysLeft = "subscription_days_left";
	public final String isFirstSynch = "is_first_synch";
	public final String isRegistrationDialogShown = "is_reg_dialog_shown";
	public final String IS_UNLOCK_EXPERT_DONE = "unlock_expert";
	
	
	
	/**
	 * Used as the default in getUnlockExpertStatus, so a missing key reads as true.
	 */
	public final boolean EXPERT_ALREADY_UNLOCKED = true;
	

	
	public InOutSetting()
	{

	}
	
	public static InOutSetting getInstance()
	{
		if(_instance == null)
			_instance = new InOutSetting();
		return _instance;
	}

	/**
	 * The array must hold at least 11 entries because BLUE is index 10; a shorter array throws
	 * ArrayIndexOutOfBoundsException while the editor is being filled, before anything is
	 * committed.
	 */
	public void saveSettings(Context contex, boolean[] flag)
	{

		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(Sound_effect, flag[SOUND_EFFECT]);
		ed.putBoolean(Play_kenken_music, flag[PLAY_KENKEN_MUSIC]);
		ed.putBoolean(Pad_mode, flag[PAD_MODE]);
		ed.putBoolean(Automatic_notes, flag[AUTO_NOTES]);
		ed.putBoolean(Triple_tap, flag[TRIPLE_TAP_FOR_NOTES]);
		ed.putBoolean(Show_invalid, flag[SHOW_INVALID]);
		ed.putBoolean(Hide_solved_puzzles, flag[HIDE_SOLVED_PUZZLES]);
		// The three theme flags are stored independently; nothing here keeps only one of them
		// true, and getThemeInt decides which one wins when several are set.
		ed.putBoolean(Lightblue, flag[LIGHTBLUE]);
		ed.putBoolean(Red, flag[RED]);
		ed.putBoolean(Blue, flag[BLUE]);
		ed.commit();
	}
	
	public boolean getAnnualSubscription(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getBoolean(annualSubscription,false);
	}
	
	public void setAnnualSubscription(Context context, boolean flag) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(annualSubscription, flag);
		ed.commit();
		
	}
	
	public boolean isFirstSynchAfterNewInstall(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Reads true until setFirstSynchAlreadyLaunched has stored a value for this key.
		return sPref.getBoolean(isFirstSynch,true);
	}
	
	public void setFirstSynchAlreadyLaunched(Context context, boolean flag) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(isFirstSynch, flag);
		ed.commit();
		
	}
	
	public boolean isRegistrationDialogAllreadyShown(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getBoolean(isRegistrationDialogShown,false);		
		
	}
	
	public void setRegistrationDialogAllreadyShown(Context context, boolean flag) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(isRegistrationDialogShown, flag);
		ed.commit();
		
	}

	public boolean getPlayMusic(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		// Defaults to false, the same default loadSettings uses for this key.
		return sPref.getBoolean(Play_kenken_music, false);
	}

	public boolean getShowInvalid(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		// Defaults to true, matching the default in loadSettings.
		return sPref.getBoolean(Show_invalid, true);
	}

	public boolean getAutoNotes(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getBoolean(Automatic_notes, true);
	}

	public boolean getTripleTap(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		// An absent key yields false and a present key yields its stored value, so the true
		// default passed to getBoolean is never used.
		if (sPref.contains(Triple_tap))
			return sPref.getBoolean(Triple_tap, true);
		else
			return false;
	}

	public boolean getHideSolved(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getBoolean(Hide_solved_puzzles, false);
	}

	public boolean getPadMode(Context contex)
	{
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		// Same pattern as getTripleTap: an unset key yields false, matching the false default
		// loadSettings uses for pad mode.
		if (sPref.contains(Pad_mode))
			return sPref.getBoolean(Pad_mode, true);
		else
			return false;
	}

	public void setPadMode(Context context, boolean value)
	{
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(Pad_mode, value);
		ed.commit();
	}

	/**
	 * Fills the shared flags array from storage, applying a default for each missing key, and
	 * returns that same array rather than a copy.
	 */
	public boolean[] loadSettings(Context contex)
	{

		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		flags[SOUND_EFFECT] = sPref.getBoolean(Sound_effect, true);
		flags[PLAY_KENKEN_MUSIC] = sPref.getBoolean(Play_kenken_music, false);
		flags[PAD_MODE] = sPref.getBoolean(Pad_mode, false);
		flags[AUTO_NOTES] = sPref.getBoolean(Automatic_notes, true);
		flags[TRIPLE_TAP_FOR_NOTES] = sPref.getBoolean(Triple_tap, false);
		flags[SHOW_INVALID] = sPref.getBoolean(Show_invalid, true);
		flags[HIDE_SOLVED_PUZZLES] = sPref.getBoolean(Hide_solved_puzzles, false);
		flags[LIGHTBLUE] = sPref.getBoolean(Lightblue, true);
		flags[RED] = sPref.getBoolean(Red, false);
		flags[BLUE] = sPref.getBoolean(Blue, false);
		return flags;
	}

	/**
	 * Reads only the three theme keys, overwriting those slots of the shared flags array, and maps
	 * them to a ThemeHelper constant.
	 */
	public int getThemeInt(Context context)
	{

		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		flags[LIGHTBLUE] = sPref.getBoolean(Lightblue, true);
		flags[RED] = sPref.getBoolean(Red, false);
		flags[BLUE] = sPref.getBoolean(Blue, false);
		// Stays 0 when no theme flag is true. The checks run in order and each later match
		// overrides the earlier one, so BLUE beats RED and RED beats LIGHTBLUE: with lightblue and
		// red both stored true the result is THEME_RED.
		int ret = 0;
		if (flags[LIGHTBLUE])
			ret = ThemeHelper.THEME_LIGHTBLUE;
		if (flags[RED])
			ret = ThemeHelper.THEME_RED;
		if (flags[BLUE])
			ret = ThemeHelper.THEME_BLUE;
		return ret;
	}

	public boolean getSoundEffect(Context context)
	{
		// The initial true is overwritten; when the key is missing the result comes from the true
		// default passed to getBoolean.
		boolean ret = true;
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		ret = sPref.getBoolean(Sound_effect, true);
		return ret;
	}
		
	public boolean getFBPostState(Context context) {
		
		boolean ret=true;
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		ret=sPref.getBoolean(FBPostState, true);
		
		return ret;
		
	}
	
	public boolean getTwitterPostState(Context context){
		
		boolean ret=true;
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		ret=sPref.getBoolean(TwitterPostState, true);
		return ret;
		
	}
	
	/**
	 * Only the value 1 maps to true, so 0, 2 or -1 all store false; both keys are written in a
	 * single commit.
	 */
	public void setSharedStatus(Context context,int facebookAccess, int twitterAccess){
		
		boolean stateFB,stateTwitter;
		if(facebookAccess==1) stateFB=true; else stateFB=false;
		if(twitterAccess==1) stateTwitter=true; else stateTwitter=false;
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(FBPostState, stateFB);
		ed.putBoolean(TwitterPostState, stateTwitter);
		ed.commit();
				
	}
	
	public int getMaxPuzzles(Context context) {
		
		int ret = 50;
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Falls back to 50 when no value has been stored.
		ret = sPref.getInt(MaxPuzzles, 50);
		return ret;
		
	}
	
	public void setMaxPuzzles(Context context, int puzzlesCount) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(MaxPuzzles, puzzlesCount);
		ed.commit();	
		
	}
	
	public int getPlayedGamesCount(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getInt(CURRENT_PLAYED_GAMES, 0);
		
	}
	
	public void setPlayedGamesCount(Context context, int quantity) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(CURRENT_PLAYED_GAMES, quantity);
		ed.commit();	
		
	}
	
	public void setCurrentGameID(Context context, int gameID) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(CURRENT_GAME_ID, gameID);
		ed.commit();	
		
	}
	
	public int getCurrentGameID(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Returns 1 when no game id has been saved.
		return sPref.getInt(CURRENT_GAME_ID, 1);		
		
	}
	
	/**
	 * Stores false, but getFirstTime tests only whether the key exists, so the stored value itself
	 * is never read.
	 */
	public void setFirstTime(Context context)
	{
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(FirstTime, false);
		ed.commit();		
	}
	
	/**
	 * Returns true until setFirstTime has run once for this preferences file, and false from then
	 * on.
	 */
	public boolean getFirstTime(Context context)  
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
	    boolean isFirstRun = preferences.contains(FirstTime);
	    return !isFirstRun;
	}
	
	public void setADStatus(Context context, int adStatus) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(AdStatus, adStatus);
		ed.commit();		
		
	}
	
	public int getADStatus(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Returns 1 when nothing was stored; getAdBannerStatus uses the same default for its own
		// key.
		return sPref.getInt(AdStatus, 1);
		
	}

	public int getAdBannerStatus(Context contex) {
		
		SharedPreferences sPref = contex.getSharedPreferences(PREFERENCES_NAME, 0);
		return sPref.getInt(AdBannerStatus, 1);
		
	}
	
	public void setAdBannerStatus(Context context, int adStatus) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(AdBannerStatus, adStatus);
		ed.commit();
		
	}
	
	public void setSubscriptionDaysLeft(Context context, int daysLeft) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(subscriptionDaysLeft, daysLeft);
		ed.commit();
		
	}
	
	public int getSubscriptionDaysLeft(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Zero when no value has been stored.
		return sPref.getInt(subscriptionDaysLeft, 0);
		
	}
	
	public void setUnlockExpertStatus(Context context, boolean unlockStatus) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(IS_UNLOCK_EXPERT_DONE, unlockStatus);
		ed.commit();
		
	}
	
	public boolean getUnlockExpertStatus(Context context) {
		
		SharedPreferences sPref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// With no stored value this reports true, so only an explicit
		// setUnlockExpertStatus(context, false) makes it read false.
		return sPref.getBoolean(IS_UNLOCK_EXPERT_DONE, EXPERT_ALREADY_UNLOCKED);
		
	}

}
