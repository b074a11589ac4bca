/*
 * Builds the settings screen: seven check boxes, a small custom-music player and two images, with
 * an extra title bar and back button when the host is ActivityPuzzleRun. onCreateView loads the
 * saved flags from the InOutSetting singleton into the check boxes. onCheckedChanged writes five
 * of them back at once, and onPause reads all seven into the flags and saves again.
 * showSettingAnimation reveals the boxes and layouts, sliding and fading them in only while
 * KenKenApplication.isSettingAnimationShowed is true. onCreateView must run before setCheckBox,
 * getCheckBox or showSettingAnimation, since they use the views found there.
 */
package zaltabex.com.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zaltabex.com.KenKenApplication;
import zaltabex.com.KenKenMusic;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.activities.ActivityMusicList;
import zaltabex.com.ui.activities.ActivityPuzzleRun;
import zaltabex.com.ui.activities.ActivitySettings;

public class FragmentSettings extends Fragment implements
		android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	// contents of scene
	CheckBox checkBoxSoundEffect;
	CheckBox checkBoxPlayKKMusic;
	CheckBox checkBoxPadMode;
	CheckBox checkBoxTripleTap;
	CheckBox checkBoxAutoNote;
	CheckBox checkBoxShowInvalid;
	CheckBox checkBoxHideSolved;

	// settings flags, indexed: 0 sound effect, 1 play music, 2 pad mode,
	// 3 auto notes, 4 triple tap, 5 show invalid, 6 hide solved
	private boolean[] flags = new boolean[11];
	/**
	 * Holds the InOutSetting singleton. Its constants give the index of each setting in flags, and
	 * onCheckedChanged saves through it, so it must be set before any check box can change.
	 */
	private InOutSetting inOutSetting;

	// animation vars
	RelativeLayout layoutPlayer, layoutOther;
	ImageView ivPadMode, ivOtherSett;
	private final int animationTime = 300;
	/**
	 * Base slide distances for the start animation, scaled to pixels per device in onCreateView.
	 * The start animation uses 0 for the sound box, 1 for the music box, 2 for the pad-mode row, 3
	 * for the other-settings image and 4 for the other layout.
	 */
	private static final int[] OFFSET_ITEM_HEIGHT = new int[] { 50, 100, 155, 205, 300 };
	int[] offsetItemHeight = new int[OFFSET_ITEM_HEIGHT.length];

	// custom play btns
	ImageButton imgbtnSettingPrev;
	ImageButton imgbtnSettingPlay;
	ImageButton imgbtnSettingNext;
	ImageButton imgbtnSettingOpen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_setting, container, false);
		// Only a puzzle-run host gets the title bar, added at index 0 so it sits above the
		// settings. The back button's click is therefore only wired here.
		if (getActivity() instanceof ActivityPuzzleRun) {
			((ViewGroup) view).addView(
					getActivity().getLayoutInflater().inflate(
							R.layout.action_bar_with_title, null), 0);
			TextView tvSettingsSet = (TextView) view
					.findViewById(R.id.tvTitleABWT);
			tvSettingsSet.setText(getResources().getString(
					R.string.title_settings));
			ImageButton ibBackPuzzleRunGame = (ImageButton) view
					.findViewById(R.id.btnBackABWT);
			ibBackPuzzleRunGame.setOnClickListener(this);
		}

		// init check boxes
		checkBoxSoundEffect = (CheckBox) view
				.findViewById(R.id.chckBoxSettingSound_effet);
		checkBoxPlayKKMusic = (CheckBox) view
				.findViewById(R.id.chckBoxSettingPlay_music);
		checkBoxPadMode = (CheckBox) view
				.findViewById(R.id.chckBoxSettingPad_mode);
		checkBoxAutoNote = (CheckBox) view
				.findViewById(R.id.chckBoxSettingAuto_notes);
		checkBoxTripleTap = (CheckBox) view
				.findViewById(R.id.chckBoxSettingTriple_tap);
		checkBoxShowInvalid = (CheckBox) view
				.findViewById(R.id.chckBoxSettingShow_invalid);
		checkBoxHideSolved = (CheckBox) view
				.findViewById(R.id.chckBoxSettingHide_solved);

		// set on checked listener
		checkBoxTripleTap.setOnCheckedChangeListener(this);
		checkBoxAutoNote.setOnCheckedChangeListener(this);
		checkBoxPadMode.setOnCheckedChangeListener(this);
		checkBoxShowInvalid.setOnCheckedChangeListener(this);
		checkBoxHideSolved.setOnCheckedChangeListener(this);

		// set on click listener for sound when checkBoxes clicked
		checkBoxTripleTap.setOnClickListener(this);
		checkBoxAutoNote.setOnClickListener(this);
		checkBoxPadMode.setOnClickListener(this);
		checkBoxShowInvalid.setOnClickListener(this);
		checkBoxHideSolved.setOnClickListener(this);

		// init custom play btns
		imgbtnSettingPrev = (ImageButton) view.findViewById(R.id.imgBtnPrev);
		imgbtnSettingPlay = (ImageButton) view.findViewById(R.id.imgBtnPlay);
		imgbtnSettingNext = (ImageButton) view.findViewById(R.id.imgBtnNext);
		imgbtnSettingOpen = (ImageButton) view.findViewById(R.id.imgBtnOpen);

		// init imageviews
		ivPadMode = (ImageView) view.findViewById(R.id.imageSettingPad_mode);
		ivOtherSett = (ImageView) view.findViewById(R.id.imageSettingOther);

		// init RelativeLayouts
		layoutPlayer = (RelativeLayout) view.findViewById(R.id.layoutPlayerSet);
		layoutOther = (RelativeLayout) view.findViewById(R.id.layoutOtherSet);

		// The music and sound-effect boxes get only a click listener; onClick acts on them at
		// once, and their states reach flags in getCheckBox during onPause.
		checkBoxPlayKKMusic.setOnClickListener(this);
		checkBoxSoundEffect.setOnClickListener(this);

		imgbtnSettingPrev.setOnClickListener(this);
		imgbtnSettingPlay.setOnClickListener(this);
		imgbtnSettingNext.setOnClickListener(this);
		imgbtnSettingOpen.setOnClickListener(this);

		// init play btn
		if (KenKenMusic.isCustomPlay())
			imgbtnSettingPlay
					.setImageResource(R.drawable.background_setting_img_btn_pause);
		KenKenMusic.setPlayBtn(imgbtnSettingPlay, checkBoxPlayKKMusic,
				getActivity());

		// The listeners are already set, so setChecked in setCheckBox fires onCheckedChanged for
		// any box whose state changes. inOutSetting must be assigned first, and each such save
		// writes back the value just loaded.
		inOutSetting = InOutSetting.getInstance();
		flags = inOutSetting.loadSettings(getActivity());
		this.setCheckBox();

		// updates offset with consider screen density
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		// Scales each base offset by xdpi over the default density of 160, in float math. With an
		// xdpi of 320 the factor is 2, so 50 becomes 100 pixels.
		for (int i = 0; i < offsetItemHeight.length; i++)
			offsetItemHeight[i] = Math.round(OFFSET_ITEM_HEIGHT[i]
					* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

		return view;
	}

	/**
	 * Copies every box into flags and saves the whole array, so the sound-effect and music choices
	 * made by click are also stored when leaving the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		inOutSetting = InOutSetting.getInstance();
		this.getCheckBox();
		inOutSetting.saveSettings(this.getActivity(), flags);
	}

	/**
	 * Pushes flags into the boxes; needs flags loaded and the views found in onCreateView.
	 */
	public void setCheckBox() {
		this.checkBoxSoundEffect.setChecked(flags[inOutSetting.SOUND_EFFECT]);
		this.checkBoxPlayKKMusic.setChecked(flags[inOutSetting.PLAY_KENKEN_MUSIC]);
		this.checkBoxPadMode.setChecked(flags[inOutSetting.PAD_MODE]);
		this.checkBoxAutoNote.setChecked(flags[inOutSetting.AUTO_NOTES]);
		this.checkBoxTripleTap.setChecked(flags[inOutSetting.TRIPLE_TAP_FOR_NOTES]);
		this.checkBoxShowInvalid.setChecked(flags[inOutSetting.SHOW_INVALID]);
		this.checkBoxHideSolved.setChecked(flags[inOutSetting.HIDE_SOLVED_PUZZLES]);
	}

	/**
	 * Reverse of setCheckBox: reads each box's current state into its flags slot.
	 */
	public void getCheckBox() {
		this.flags[inOutSetting.SOUND_EFFECT] = this.checkBoxSoundEffect.isChecked();
		this.flags[inOutSetting.PLAY_KENKEN_MUSIC] = this.checkBoxPlayKKMusic
				.isChecked();
		this.flags[inOutSetting.PAD_MODE] = this.checkBoxPadMode.isChecked();
		this.flags[inOutSetting.AUTO_NOTES] = this.checkBoxAutoNote.isChecked();
		this.flags[inOutSetting.TRIPLE_TAP_FOR_NOTES] = this.checkBoxTripleTap.isChecked();
		this.flags[inOutSetting.SHOW_INVALID] = this.checkBoxShowInvalid
				.isChecked();
		this.flags[inOutSetting.HIDE_SOLVED_PUZZLES] = this.checkBoxHideSolved
				.isChecked();
	}

	/**
	 * On the first call while the application flag is true, waits 500 ms and then slides and fades
	 * the sections in. That run clears the flag, so later calls only make the views visible at
	 * once. Both paths ask an ActivitySettings host to animate its action bar.
	 */
	public void showSettingAnimation() {
		if (KenKenApplication.isSettingAnimationShowed) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// show actionbar with animation
					Activity activitySetting = getActivity();
					// getActivity() returns null once the fragment is detached; instanceof is then
					// false, so the action-bar call is skipped.
					if (activitySetting instanceof ActivitySettings) {
						((ActivitySettings) activitySetting)
								.showASetAnim();
					}

					// make all invisible components visible
					checkBoxSoundEffect.setVisibility(View.VISIBLE);
					checkBoxPlayKKMusic.setVisibility(View.VISIBLE);
					layoutPlayer.setVisibility(View.VISIBLE);
					checkBoxPadMode.setVisibility(View.VISIBLE);
					layoutOther.setVisibility(View.VISIBLE);

					// init padMode and other image animation
					TranslateAnimation anim = new TranslateAnimation(0, 0,
							-offsetItemHeight[2], 0);
					anim.setDuration(animationTime);
					ivPadMode.startAnimation(anim);

					anim = new TranslateAnimation(0, 0, -offsetItemHeight[3], 0);
					anim.setDuration(animationTime);
					ivOtherSett.startAnimation(anim);

					// initialize the Alpha Animation
					Animation alphaAnim = AnimationUtils.loadAnimation(
							layoutPlayer.getContext(), R.anim.startup_alpha);
					alphaAnim.setDuration(animationTime);
					layoutPlayer.startAnimation(alphaAnim);

					// initialize the Translate and Alpha animation for all
					// checkBoxes
					Animation translateAnim = new TranslateAnimation(0, 0,
							-offsetItemHeight[0], 0);
					// Passing true makes the set share one interpolator across its fade and slide.
					// The set's duration is set to match the standalone animations.
					AnimationSet animSoundEffect = new AnimationSet(true);
					animSoundEffect.addAnimation(alphaAnim);
					animSoundEffect.addAnimation(translateAnim);
					animSoundEffect.setDuration(animationTime);

					checkBoxSoundEffect.startAnimation(animSoundEffect);

					translateAnim = new TranslateAnimation(0, 0,
							-offsetItemHeight[1], 0);
					AnimationSet animKenKen = new AnimationSet(true);
					animKenKen.addAnimation(alphaAnim);
					animKenKen.addAnimation(translateAnim);
					animKenKen.setDuration(animationTime);
					checkBoxPlayKKMusic.startAnimation(animKenKen);

					translateAnim = new TranslateAnimation(0, 0,
							-offsetItemHeight[2], 0);
					AnimationSet animPad = new AnimationSet(true);
					animPad.addAnimation(alphaAnim);
					animPad.addAnimation(translateAnim);
					animPad.setDuration(animationTime);
					checkBoxPadMode.startAnimation(animPad);

					// The other-settings layout starts from the largest offset. With the factor of
					// 2 above, that is 600 pixels above its place.
					translateAnim = new TranslateAnimation(0, 0,
							-offsetItemHeight[4], 0);
					AnimationSet animOtherLayout = new AnimationSet(true);
					animOtherLayout.addAnimation(alphaAnim);
					animOtherLayout.addAnimation(translateAnim);
					animOtherLayout.setDuration(animationTime);
					layoutOther.startAnimation(animOtherLayout);

					// Cleared so the delayed animation plays once, until other code sets the flag
					// true again.
					KenKenApplication.isSettingAnimationShowed = false;
				}
			}, 500);
		} else {
			// show actionbar with animation
			Activity activitySetting = getActivity();
			if (activitySetting instanceof ActivitySettings) {
				((ActivitySettings) activitySetting)
						.showASetAnim();
			}

			// make all invisible components visible
			checkBoxSoundEffect.setVisibility(View.VISIBLE);
			checkBoxPlayKKMusic.setVisibility(View.VISIBLE);
			layoutPlayer.setVisibility(View.VISIBLE);
			checkBoxPadMode.setVisibility(View.VISIBLE);
			layoutOther.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles clicks on the music and sound boxes, the back button and the player buttons. Other
	 * registered views match no case, and every click ends with the click sound.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chckBoxSettingPlay_music:
			// Checking starts music; unchecking stops it and releases the player through dispose.
			if (checkBoxPlayKKMusic.isChecked()) {
				KenKenMusic.playMusic(getActivity());
			} else {
				KenKenMusic.stopMusic();
				KenKenMusic.dispose();
			}
			break;
		case R.id.chckBoxSettingSound_effet:
			Sound.setSoundEffect(checkBoxSoundEffect.isChecked());
			break;

		// This id is only registered when the host is ActivityPuzzleRun, so the cast matches.
		case R.id.btnBackABWT:
			((ActivityPuzzleRun) getActivity()).goToPuzzleRunGame();
			break;

		// After changing song, switches the play button to the pause image if custom music is now
		// playing.
		case R.id.imgBtnPrev:
			KenKenMusic.prevCustomSong();
			if (KenKenMusic.isCustomPlay())
				imgbtnSettingPlay
						.setImageResource(R.drawable.background_setting_img_btn_pause);
			break;

		case R.id.imgBtnPlay:
			KenKenMusic.playPauseCustomMusic();
			break;

		case R.id.imgBtnNext:
			KenKenMusic.nextCustomSong();
			if (KenKenMusic.isCustomPlay())
				imgbtnSettingPlay
						.setImageResource(R.drawable.background_setting_img_btn_pause);
			break;

		// Opens the music list with a slide-up transition in place of the default one.
		case R.id.imgBtnOpen:
			startActivity(new Intent(getActivity(), ActivityMusicList.class));
			getActivity().overridePendingTransition(
					R.anim.icon_menu_slide_in_up,
					R.anim.icon_menu_slide_in_stay);
			break;
		}
		Sound.soundClick();
	}

	/**
	 * Mirrors the five listened boxes into flags and saves the whole array on every change, so
	 * their choices are kept even without onPause.
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch (btn.getId()) {
		case R.id.chckBoxSettingTriple_tap:
			this.flags[inOutSetting.TRIPLE_TAP_FOR_NOTES] = isChecked;
			break;
		case R.id.chckBoxSettingAuto_notes:
			this.flags[inOutSetting.AUTO_NOTES] = isChecked;
			break;
		case R.id.chckBoxSettingPad_mode:
			this.flags[inOutSetting.PAD_MODE] = isChecked;
			break;
		case R.id.chckBoxSettingShow_invalid:
			this.flags[inOutSetting.SHOW_INVALID] = isChecked;
			break;
		case R.id.chckBoxSettingHide_solved:
			this.flags[inOutSetting.HIDE_SOLVED_PUZZLES] = isChecked;
			break;
		}
		inOutSetting.saveSettings(this.getActivity(), flags);
	}

}
