/*
 * Shows the startup logo, sets its two title texts in Arial Bold and fades the logo screen in each
 * time the fragment resumes. When the fade ends, it tells the host activity through
 * OnStartupLogoAnimationEnd. On a fresh creation it reports the app opening and the change in
 * started-game count since the count saved by the previous run, then saves the current count.
 */
package zaltabex.com.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zaltabex.com.Constants.GoogleAppAnalytics;
import zaltabex.com.FontsManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.MaxPanel;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.R;

public class FragmentStartupLogo extends Fragment implements
		Animation.AnimationListener {

	/**
	 * Contract for the host: it is told when the fade-in ends.
	 */
	public interface OnStartupLogoAnimationEnd {
		public void onStartupLogoAnimationEnd();
	}

	RelativeLayout startupLogoScreen;
	OnStartupLogoAnimationEnd callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must implement OnStartupLogoAnimationEnd; otherwise this cast throws
		// ClassCastException during attach.
		callback = (OnStartupLogoAnimationEnd) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_startup_logo, container,
				false);

		startupLogoScreen = (RelativeLayout) view
				.findViewById(R.id.startupLogoScreen);

		// init font
		TextView tvKENFirst = (TextView) view.findViewById(R.id.tvKENFirstMF);
		tvKENFirst.setTypeface(FontsManager.getInstance(getActivity())
				.getArialBold());
		TextView tvKENSecond = (TextView) view.findViewById(R.id.tvKENSecondMF);
		tvKENSecond.setTypeface(FontsManager.getInstance(getActivity())
				.getArialBold());

		// Skipped when the fragment is being recreated from saved state, so the events are not
		// sent again for the same launch.
		if (savedInstanceState == null)
			this.trackPlayedPuzzleLastSession();

		return view;
	}

	/**
	 * Compares the current started-game count with the saved one. For example, a saved 12 and a
	 * current 15 reports 3.
	 */
	private void trackPlayedPuzzleLastSession() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		Repo puzzleManager = ((KenKenApplication) getActivity()
				.getApplication()).getPuzzleManager();
		long mFinishedPuzzles = puzzleManager.repoPuzzleCellEntity
				.getStartedGamesCountInclude3x3();
		// A missing key reads as 0, and a zero means no previous count, so no difference is
		// reported.
		long mBeforeFinishedPuzzles = prefs.getLong("FINISHED_PUZZLES", 0);

		// fire analytics events
		MaxPanel.fireOpenApplication();
		if (mBeforeFinishedPuzzles != 0) {
			// a count was saved in an earlier session, report the difference
			long mAmount = mFinishedPuzzles - mBeforeFinishedPuzzles;
			GoogleAppAnalytics.firePuzzleAmountOneGame(getActivity(), mAmount);
		}

		// save the current count for the next session
		prefs.edit().putLong("FINISHED_PUZZLES", mFinishedPuzzles).commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the fade and the end callback can repeat each time the fragment
		// comes back.
		Animation mFadeIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.start_fade_in);
		if (mFadeIn != null) {
			mFadeIn.setAnimationListener(this);
			startupLogoScreen.startAnimation(mFadeIn);

		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Fires after the fade-in ends, handing control back to the host.
		callback.onStartupLogoAnimationEnd();
	}

}
