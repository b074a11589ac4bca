/*
 * Lists the puzzles of one board size, passed in as the "size" extra, in five grids by difficulty,
 * and starts the one the user taps. onCreate builds the title bar and a loading dialog, then runs
 * LoadPuzzles. Its background step reads the puzzles from the repository and sortPuzzles splits
 * them into the five list fields. onPostExecute then fills each non-empty grid through
 * setListElement and ListViewPuzzlesAdapter. Each row's click listener weighs subscription days
 * and played and maximum game counts, then either shows a buy dialog or fills the shared intent
 * and opens ActivityPuzzleRun, while the banner ad view follows the activity's resume, pause and
 * destroy.
 */
package zaltabex.com.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zaltabex.com.ChoosePuzzleGameInfo;
import zaltabex.com.Constants.AdMob;
import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.Constants.GoogleAppAnalytics;
import zaltabex.com.KenKenApplication;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.MaxPanel;
import zaltabex.com.PreferencesSettings.DialogSettings;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.PopUpDialogSystem;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.dialog.CustomBuyNewDialog;
import zaltabex.com.ui.dialog.CustomEnjoyDialog;
import zaltabex.com.ui.views.CustomGridView;

/**
 * Screen that also answers the title bar's back button through onClick, so it is registered as
 * that button's listener.
 */
public class ActivityChoosePuzzle extends LifecycleHandlerActivity implements View.OnClickListener {

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute; its isShowing check there also decides
	 * whether the subscription popup appears.
	 */
	private ProgressDialog loadingDialog;
	private Repo puzzleManager;
	/**
	 * These five lists stay null until sortPuzzles runs on the background thread; onPostExecute
	 * reads them on the UI thread only after that.
	 */
	private List<ChoosePuzzleGameInfo> easiestPuzzles;
	private List<ChoosePuzzleGameInfo> easyPuzzles;
	private List<ChoosePuzzleGameInfo> normalPuzzles;
	private List<ChoosePuzzleGameInfo> hardPuzzles;
	private List<ChoosePuzzleGameInfo> expertPuzzles;
	/**
	 * One intent is built once and reused; its "size" and "puzzleStruct" extras are written only
	 * when a playable row is clicked.
	 */
	private Intent intent;
	/**
	 * Defaults to 0 when the "size" extra is absent; it drives the repository query, the title,
	 * every row's size label and the size-3 exemption in the play limit.
	 */
	private int puzzlesSize;
	private AdView adView;

	/**
	 * Assigned only when showDialogEvery12SolvedPuzzles actually shows the dialog;
	 * dialogRateNowListener dismisses it through this field.
	 */
	private CustomEnjoyDialog dialogEnjoy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_choose_puzzle);

		puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();
		// Kept so onResume, onPause and onDestroy can forward the lifecycle to the banner.
		adView = AdMob.getInstance().showBannerAD(this);

		// Unlock expert levels if the unlock flag is set and the ad status
		// allows it
		checkUnlockExpertLevels();

		// this Intent will used to store puzzle information and send it to
		// ActivityPuzzleRun
		intent = new Intent(this, ActivityPuzzleRun.class);

		// this will be used to retrieve puzzles from database
		puzzlesSize = getIntent().getIntExtra("size", 0);

		// The content frame's first child is the root of activity_choose_puzzle; the title bar is
		// inserted into it at index 0 so it sits above the grids.
		ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
		view = (ViewGroup) view.getChildAt(0);

		view.addView(getLayoutInflater().inflate(R.layout.action_bar_with_title, null), 0);

		// These lookups only succeed because the title bar was added to the hierarchy just above.
		final TextView tvTitleAB = (TextView) findViewById(R.id.tvTitleABWT);
		InOutSetting.getInstance();
		Spannable text = new SpannableString(getTitleText());
		// Bolds the first three characters, which for a single-digit size such as 4 is the "4x4"
		// part of the title.
		text.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitleAB.setText(text);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABWT);
		btnBack.setOnClickListener(this);

		// we are going to show a loading dialog to the user
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.kenerating_puzzles));
		// Not cancelable, so the user cannot get past it before the grids are filled.
		loadingDialog.setCancelable(false);

		// since retrieving puzzles from database takes time, and it will make
		// user wait a lot
		// we do it on a separate thread and code will go on async task
		new LoadPuzzles().execute();
		// execute runs onPreExecute before returning, so the loading dialog is already up; this
		// check does not wait for the puzzles to load.
		showDialogEvery12SolvedPuzzles();
	}

	/**
	 * With subscription days left, the title shows the days, e.g. size 5 and 12 days give "5x5 -
	 * 12 Tage"; otherwise it shows played against maximum games, e.g. 6 of 10 gives "5x5 - 6 von
	 * 10 Rätseln". puzzlesSize must already be read from the intent.
	 */
	public String getTitleText() {
		InOutSetting settings = InOutSetting.getInstance();
		int expirationDays = settings.getSubscriptionDaysLeft(getBaseContext());

		String titleText = "";
		if (expirationDays > 0) {
			titleText = puzzlesSize + "x" + puzzlesSize + " - " + expirationDays + " Tage";
		} else {
			int maxNewGames = settings.getMaxPuzzles(this);
			int playedGames = InOutSetting.getInstance().getPlayedGamesCount(this);
			titleText = puzzlesSize + "x" + puzzlesSize + " - " + playedGames + " von " + maxNewGames + " R\u00e4tseln";
		}
		return titleText;
	}

	/**
	 * Unlocks expert puzzles only when the unlock flag is set and the ad status is 0, then clears
	 * the flag so this happens once; with any other ad status the flag stays set and the next
	 * onCreate tries again.
	 */
	private void checkUnlockExpertLevels() {
		boolean didUnlock = InOutSetting.getInstance().getUnlockExpertStatus(this);
		if (didUnlock) {
			int adStatus = InOutSetting.getInstance().getADStatus(this);
			if (adStatus == 0) {
				final Repo puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();
				puzzleManager.repoPuzzleCellInfoEntity.unlockExpert();
				InOutSetting.getInstance().setUnlockExpertStatus(this, false);
			}
		}
	}

	/**
	 * Rebuilds all five lists on each call and runs on the background thread. Difficulty strings
	 * are matched case-insensitively against "easiest", "easy", "medium", "hard" and "expert",
	 * with "medium" going to normalPuzzles; a puzzle with any other value lands in no list.
	 */
	private void sortPuzzles(List<ChoosePuzzleGameInfo> input) {
		easiestPuzzles = new ArrayList<ChoosePuzzleGameInfo>();
		easyPuzzles = new ArrayList<ChoosePuzzleGameInfo>();
		normalPuzzles = new ArrayList<ChoosePuzzleGameInfo>();
		hardPuzzles = new ArrayList<ChoosePuzzleGameInfo>();
		expertPuzzles = new ArrayList<ChoosePuzzleGameInfo>();
		// we sort puzzles according to their difficulty level, which is stored
		// in their properties
		final boolean isHideSolvedPuzzles = InOutSetting.getInstance().getHideSolved(this);
		final int puzzleSize = input.size();
		for (int i = 0; i < puzzleSize; i++) {
			// With hide-solved on, each puzzle's state is read from the repository, and a FINISHED
			// one is skipped; with it off, every puzzle passes and no state query runs.
			if (!isHideSolvedPuzzles || puzzleManager.repoPuzzleCellInfoEntity.getGameState(input.get(i).getGameID()) != GameStateManager.FINISHED_GAME) {
				if (input.get(i).getGameDifficulty().equalsIgnoreCase("easiest"))
					easiestPuzzles.add(input.get(i));
				if (input.get(i).getGameDifficulty().equalsIgnoreCase("easy"))
					easyPuzzles.add(input.get(i));
				if (input.get(i).getGameDifficulty().equalsIgnoreCase("medium"))
					normalPuzzles.add(input.get(i));
				if (input.get(i).getGameDifficulty().equalsIgnoreCase("hard"))
					hardPuzzles.add(input.get(i));
				if (input.get(i).getGameDifficulty().equalsIgnoreCase("expert"))
					expertPuzzles.add(input.get(i));
			}
		}
	}

	/**
	 * Loads and sorts off the UI thread, then binds the grids on it; it touches the activity's
	 * fields, so it assumes the activity is still alive when it finishes.
	 */
	public class LoadPuzzles extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				List<ChoosePuzzleGameInfo> puzzles = puzzleManager.repoPuzzleCellInfoEntity.getPuzzleCellInfo(puzzlesSize);
				sortPuzzles(puzzles);

			} catch (SQLException e) {
				e.printStackTrace();
				sortPuzzles(new ArrayList<ChoosePuzzleGameInfo>());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// A grid and its header are only made visible here when their list is non-empty;
			// otherwise they keep the visibility the layout gives them.
			CustomGridView list = (CustomGridView) findViewById(R.id.gvEasiestCP);
			CustomGridView list1 = (CustomGridView) findViewById(R.id.gvEasyCP);
			CustomGridView list2 = (CustomGridView) findViewById(R.id.gvMediumCP);
			CustomGridView list3 = (CustomGridView) findViewById(R.id.gvHardCP);
			CustomGridView list4 = (CustomGridView) findViewById(R.id.gvExpertCP);

			if (!easiestPuzzles.isEmpty()) {
				setListElement(easiestPuzzles, list);
				findViewById(R.id.tvEasiestCP).setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
			}

			if (!easyPuzzles.isEmpty()) {
				setListElement(easyPuzzles, list1);
				findViewById(R.id.tvEasyCP).setVisibility(View.VISIBLE);
				list1.setVisibility(View.VISIBLE);
			}

			if (!normalPuzzles.isEmpty()) {
				setListElement(normalPuzzles, list2);
				findViewById(R.id.tvMediumCP).setVisibility(View.VISIBLE);
				list2.setVisibility(View.VISIBLE);
			}

			if (!hardPuzzles.isEmpty()) {
				setListElement(hardPuzzles, list3);
				findViewById(R.id.tvHardCP).setVisibility(View.VISIBLE);
				list3.setVisibility(View.VISIBLE);
			}

			if (!expertPuzzles.isEmpty()) {
				setListElement(expertPuzzles, list4);
				findViewById(R.id.tvExpertCP).setVisibility(View.VISIBLE);
				list4.setVisibility(View.VISIBLE);
			}

			// The subscription popup appears only if the loading dialog was still up and no
			// subscription days are left.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				InOutSetting settings = InOutSetting.getInstance();
				int expirationDays = settings.getSubscriptionDaysLeft(ActivityChoosePuzzle.this);
				if (expirationDays == 0) {
					new PopUpDialogSystem(ActivityChoosePuzzle.this).showPopUpDialog();
				}
			}
			super.onPostExecute(aVoid);
		}

	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled, but the click sound plays for any view routed here.
		switch (view.getId()) {
			case R.id.btnBackABWT:
				// Returns explicitly to the difficulty screen and finishes this one instead of
				// relying on the back stack.
				startActivity(new Intent(ActivityChoosePuzzle.this, ActivityChoosePuzzleDifficulty.class));
				overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
				finish();
				break;
		}
		Sound.soundClick();
	}



	@Override
	public void onBackPressed() {
		// Same route as the title bar's back button, so both ways back behave alike.
		startActivity(new Intent(ActivityChoosePuzzle.this, ActivityChoosePuzzleDifficulty.class));
		overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
		finish();
		Sound.soundClick();
	}

	/**
	 * Each map holds only the "puzzle" entry; the "size" and "difficulty" keys given to
	 * SimpleAdapter find nothing, and the adapter's getView fills those views itself.
	 */
	public void setListElement(List<ChoosePuzzleGameInfo> p, GridView list) {

		String[] from = { "size", "difficulty" };
		int[] to = { R.id.tvSizeCPL, R.id.tvDifficultyCPL };

		ArrayList<HashMap<String, ChoosePuzzleGameInfo>> fillMaps = new ArrayList<HashMap<String, ChoosePuzzleGameInfo>>();
		for (int i = 0; i < p.size(); i++) {
			HashMap<String, ChoosePuzzleGameInfo> map = new HashMap<String, ChoosePuzzleGameInfo>();
			map.put("puzzle", p.get(i));
			fillMaps.add(map);
		}
		ListViewPuzzlesAdapter adapter = new ListViewPuzzlesAdapter(this, fillMaps, R.layout.item_choose_puzzle, from, to);
		list.setAdapter(adapter);

	}

	/**
	 * Binds one puzzle per grid cell, keeping its own reference to the maps so getView can read
	 * the ChoosePuzzleGameInfo by position.
	 */
	public class ListViewPuzzlesAdapter extends SimpleAdapter {
		Context context;
		List<HashMap<String, ChoosePuzzleGameInfo>> items;

		public ListViewPuzzlesAdapter(Context context, List<HashMap<String, ChoosePuzzleGameInfo>> items, int resource, String[] from, int[] to) {
			super(context, items, resource, from, to);

			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder viewHolder;
			// reuse views
			if (rowView == null) {
				// A fresh row gets its holder and click listener once; a reused row keeps both and
				// only has its contents rebound below.
				rowView = getLayoutInflater().inflate(R.layout.item_choose_puzzle, null, true);

				viewHolder = new ViewHolder();
				viewHolder.txtSize = (TextView) rowView.findViewById(R.id.tvSizeCPL);
				viewHolder.txtDifficultly = (TextView) rowView.findViewById(R.id.tvDifficultyCPL);
				viewHolder.ivMain = (ImageView) rowView.findViewById(R.id.ivMainCPL);
				viewHolder.ivAdd = (ImageView) rowView.findViewById(R.id.ivAddCPL);
				viewHolder.ivSub = (ImageView) rowView.findViewById(R.id.ivSubCPL);
				viewHolder.ivMul = (ImageView) rowView.findViewById(R.id.ivMultCPL);
				viewHolder.ivDiv = (ImageView) rowView.findViewById(R.id.ivDivCPL);
				viewHolder.ivPause = (ImageView) rowView.findViewById(R.id.choose_level_pause);
				viewHolder.ivCheckmark = (ImageView) rowView.findViewById(R.id.choose_level_checkmark);
				viewHolder.ivLockedGame = (ImageView) rowView.findViewById(R.id.ivLockedGame);
				viewHolder.ivMainCPLContent = (RelativeLayout) rowView.findViewById(R.id.ivMainCPLContent);
				rowView.setTag(viewHolder);

				rowView.setOnClickListener(new OnPuzzleListEasiestItemClickListener());
				
			} else
				viewHolder = (ViewHolder) rowView.getTag();

			// Every row shows the screen's board size, not a per-puzzle value.
			viewHolder.txtSize.setText(puzzlesSize + "x" + puzzlesSize);

			if (items.get(position).get("puzzle").getGameDifficulty().equalsIgnoreCase("easiest"))
				viewHolder.txtDifficultly.setText(getResources().getString(R.string.difficulty_easiest));
			if (items.get(position).get("puzzle").getGameDifficulty().equalsIgnoreCase("easy"))
				viewHolder.txtDifficultly.setText(getResources().getString(R.string.difficulty_easy));
			if (items.get(position).get("puzzle").getGameDifficulty().equalsIgnoreCase("medium"))
				viewHolder.txtDifficultly.setText(getResources().getString(R.string.difficulty_medium));
			if (items.get(position).get("puzzle").getGameDifficulty().equalsIgnoreCase("hard"))
				viewHolder.txtDifficultly.setText(getResources().getString(R.string.difficulty_hard));
			if (items.get(position).get("puzzle").getGameDifficulty().equalsIgnoreCase("expert"))
				viewHolder.txtDifficultly.setText(getResources().getString(R.string.difficulty_expert));

			
			InOutSetting settings = InOutSetting.getInstance();
			int expirationDays = settings.getSubscriptionDaysLeft(ActivityChoosePuzzle.this);
			
			
			// The state comes from the info loaded in the background; with subscription days left
			// a locked game is drawn as not started, e.g. 3 days and LOCKED become NOT_STARTED, so
			// no icon is shown.
			int gameState = items.get(position).get("puzzle").getGameState();
			if(expirationDays > 0 && gameState == GameStateManager.LOCKED_GAME) {
				gameState = GameStateManager.NOT_STARTED_GAME;
			}
			// a reused row shows nothing of its former puzzle's state
			viewHolder.ivPause.setVisibility(View.GONE);
			viewHolder.ivCheckmark.setVisibility(View.GONE);
			viewHolder.ivLockedGame.setVisibility(View.GONE);
			viewHolder.ivMain.setBackgroundResource(0);
			viewHolder.ivMain.setImageDrawable(null);
			if (gameState == GameStateManager.STARTED_GAME){
				viewHolder.ivPause.setVisibility(View.VISIBLE);
			}
			else if (gameState == GameStateManager.FINISHED_GAME){
				viewHolder.ivCheckmark.setVisibility(View.VISIBLE);
			}
			else if (gameState == GameStateManager.LOCKED_GAME){
				// Translucent dark overlay on a locked cell, together with the lock icon.
				viewHolder.ivMain.setBackgroundColor(Color.parseColor("#20000000"));
				viewHolder.ivLockedGame.setVisibility(View.VISIBLE);
			}
			else if (gameState == GameStateManager.NEW_GAME) {
				// A theme other than these three leaves ivMain empty, since it was cleared above.
				switch (InOutSetting.getInstance().getThemeInt(getBaseContext())){
					case ThemeHelper.THEME_LIGHTBLUE:
						viewHolder.ivMain.setImageResource(R.drawable.lightblue_choose_level_new);
						break;
					case ThemeHelper.THEME_RED:
						viewHolder.ivMain.setImageResource(R.drawable.red_choose_level_new);
						break;
					case ThemeHelper.THEME_BLUE:
						viewHolder.ivMain.setImageResource(R.drawable.blue_choose_level_new);
						break;
				}
			}
			
			// Shows the operation icons named in the puzzle's operations string.
			setOperationOnGrid(items.get(position).get("puzzle").getGameOperations(), viewHolder);

			// The game id is kept on the holder so the click listener can find the puzzle from the
			// row's tag.
			viewHolder.id = items.get(position).get("puzzle").getGameID();

			return rowView;
		}

		/**
		 * Hides all four icons, then shows each whose letter appears: "a" add, "d" divide, "m"
		 * multiply, "s" subtract. For "am" only add and multiply show; an empty string skips the
		 * loop and leaves all four hidden.
		 */
		private void setOperationOnGrid(String operations, ViewHolder viewHolder) {
			viewHolder.ivAdd.setVisibility(View.GONE);
			viewHolder.ivDiv.setVisibility(View.GONE);
			viewHolder.ivMul.setVisibility(View.GONE);
			viewHolder.ivSub.setVisibility(View.GONE);
			for (int i = 0; i < operations.length(); i++) {
				if (operations.indexOf("a") != -1) {
					viewHolder.ivAdd.setVisibility(View.VISIBLE);
				}
				if (operations.indexOf("d") != -1) {
					viewHolder.ivDiv.setVisibility(View.VISIBLE);
				}
				if (operations.indexOf("m") != -1) {
					viewHolder.ivMul.setVisibility(View.VISIBLE);
				}
				if (operations.indexOf("s") != -1) {
					viewHolder.ivSub.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Decides on click whether the tapped puzzle may be played, using the id stored in the
		 * row's ViewHolder tag.
		 */
		public class OnPuzzleListEasiestItemClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {

				InOutSetting settings = InOutSetting.getInstance();
				final int playedGames = InOutSetting.getInstance().getPlayedGamesCount(context);
				final int maxGames = settings.getMaxPuzzles(ActivityChoosePuzzle.this);
				final ViewHolder temp = (ViewHolder) view.getTag();
				int expirationDays = settings.getSubscriptionDaysLeft(context);
				// The state is read again from the repository at click time rather than from the
				// list; a locked puzzle with no subscription days sends the user toward the store.
				if (puzzleManager.repoPuzzleCellInfoEntity.getGameState(temp.id) == GameStateManager.LOCKED_GAME && expirationDays == 0) {
					final CustomBuyNewDialog dialog = new CustomBuyNewDialog(ActivityChoosePuzzle.this);
					dialog.setCancelable(false);

					dialog.setTitleMessage(R.string.dialog_expert_level_title);
					dialog.setMessage(getResources().getString(R.string.dialog_expert_level_msg));

					dialog.setOkBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							startActivity(new Intent(ActivityChoosePuzzle.this, ActivityStore.class));
							overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
						}
					});
					dialog.show();

				} else if (maxGames <= playedGames && puzzleManager.repoPuzzleCellInfoEntity.getGameState(temp.id) == GameStateManager.NOT_STARTED_GAME && puzzlesSize != 3 && expirationDays <= 0) {

					// Reached when played games reach the maximum, the puzzle is not started, the
					// size is not 3 and no days are left; e.g. 10 of 10 played on 4x4 opens this
					// dialog, while 3x3 puzzles and started ones can still be opened.
					final CustomBuyNewDialog dialog = new CustomBuyNewDialog(ActivityChoosePuzzle.this);
					dialog.setCancelable(false);

					dialog.setTitleMessage(R.string.dialog_buy_new_puzzles_msg_title);
					dialog.setMessage(getResources().getString(R.string.dialog_buy_new_puzzles_msg_text));

					dialog.setOkBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							startActivity(new Intent(ActivityChoosePuzzle.this, ActivityStore.class));
							overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
						}
					});
					dialog.show();

				} else {

					// Playable case: save the current game id, pass size and puzzle data, report
					// the start, then switch to the puzzle screen.
					KenKenApplication.isSettingAnimationShowed = true;

					// The puzzle's data is fetched by id at click time and sent as the
					// "puzzleStruct" extra.
					String puzzleStruct = puzzleManager.repoPuzzleCellInfoEntity.getData(temp.id);

					InOutSetting.getInstance().setCurrentGameID(getApplicationContext(), temp.id);

					intent.putExtra("size", puzzlesSize);
					intent.putExtra("puzzleStruct", puzzleStruct);

					GoogleAppAnalytics.fireLevelStartedEvent(ActivityChoosePuzzle.this, puzzlesSize, temp.txtDifficultly.getText().toString());
					// Reports the count including this start, e.g. 6 when 5 games were played
					// before.
					GoogleAppAnalytics.fireLevelTypeEvent(ActivityChoosePuzzle.this, playedGames + 1);
					// MaxPanel Game Start
					MaxPanel.firePuzzleSelected(puzzlesSize + "x" + puzzlesSize, temp.txtDifficultly.getText().toString());

					KenKenApplication.increaseStartedPuzzleCount();

					startActivity(intent);
					overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
					// Finished so that leaving the puzzle does not return to this list.
					finish();
				}

				Sound.soundClick();
				// Called after every row click, whichever branch ran, including the one that has
				// just finished the activity.
				puzzleManager.repoPuzzleCellInfoEntity.changeStateNewPuzzles(puzzlesSize);

			}
		}
	}

	/**
	 * Caches a row's views and the puzzle id; stored as the row's tag so reused rows and the click
	 * listener reach them without new lookups.
	 */
	final class ViewHolder {
		public ImageView ivPause;
		public ImageView ivCheckmark;
		public ImageView ivLockedGame;
		public RelativeLayout ivMainCPLContent;
		public int id;
		public TextView txtSize;
		public TextView txtDifficultly;
		public ImageView ivMain;
		public ImageView ivAdd;
		public ImageView ivSub;
		public ImageView ivMul;
		public ImageView ivDiv;
	}

	/**
	 * Opens the rating page with ACTION_VIEW, dismisses the enjoy dialog and records through
	 * setReviewed that the user went to rate.
	 */
	private View.OnClickListener dialogRateNowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intentGooglePlay = new Intent(Intent.ACTION_VIEW);
			intentGooglePlay.setData(Uri.parse("http://store.example/rate"));
			startActivity(intentGooglePlay);
			dialogEnjoy.dismiss();
			DialogSettings.getInstance().setReviewed(ActivityChoosePuzzle.this);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is resumed after the activity itself resumes.
		adView.resume();

	}

	@Override
	protected void onPause() {

		// The banner is paused before the activity's own pause runs.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows the enjoy dialog only when showDialogState returns true, with a cancel button and a
	 * rate button wired to dialogRateNowListener.
	 */
	public void showDialogEvery12SolvedPuzzles() {
		if (DialogSettings.getInstance().showDialogState(ActivityChoosePuzzle.this)) {

			dialogEnjoy = new CustomEnjoyDialog(ActivityChoosePuzzle.this);
			dialogEnjoy.setCancelable(false);
			dialogEnjoy.setCancelBtnListener();
			dialogEnjoy.setRateNowBtnListener(dialogRateNowListener);
			dialogEnjoy.show();

			// Setting state to false not to appear dialog until user solve 12
			// other puzzles
			DialogSettings.getInstance().setDialogState(ActivityChoosePuzzle.this, false);

		}
	}
}
