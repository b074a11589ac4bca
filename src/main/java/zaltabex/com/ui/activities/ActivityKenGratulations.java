/*
 * Shows the result screen after a puzzle is solved: the solve time from the launching intent, the
 * stored personal best for that size and level, and buttons to go back, start the next puzzle,
 * visit the store or share the result. onCreate formats the time, updates the best-time record,
 * reports completion and runs staggered entry animations; when the last animation ends, a rating
 * dialog or subscription popup may appear. Sharing runs through the Facebook share dialog or a
 * SocialAuth Twitter login. Their callbacks meet in MessageListener, which either starts a server
 * thread or calls afterShare. The loading dialog is shared state that those callbacks dismiss.
 */
package zaltabex.com.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.Constants.GoogleAppAnalytics;
import zaltabex.com.Constants.LevelSizes;
import zaltabex.com.FontsManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.MaxPanel;
import zaltabex.com.PreferencesSettings.DialogSettings;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Entity.BestTimeEntity;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.PuzzlesServer;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.PopUpDialogSystem;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.dialog.CustomBuyNewDialog;
import zaltabex.com.ui.dialog.CustomEnjoyDialog;
import zaltabex.com.ui.dialog.CustomSocialDialog;

public class ActivityKenGratulations extends LifecycleHandlerActivity  implements View.OnClickListener {
	
	/**
	 * Created anew on each Twitter click; the post listener later reuses it to send the status
	 * update.
	 */
	private SocialAuthAdapter adapter;
	/**
	 * Only ever set to the Twitter provider name here, so ResponseListener.onComplete always
	 * builds the message with complete_message_3.
	 */
	private String currProvider;
	/**
	 * Created by the share clicks and dismissed or re-shown by the listener classes, so it must
	 * exist before any of their callbacks run.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * puzzleTime holds the shown time text in "HH:mm:ss.hh" form and is reused in share messages;
	 * translatedLevel is the localized difficulty name.
	 */
	private String puzzleTime, translatedLevel;
	private	Intent intent;
	private AdView adView;
	private PopUpDialogSystem popUpDialogSystem;
	private Repo puzzleManager;
	private TextView tvTimeResultKGF;
	private CustomEnjoyDialog dialogEnjoy;
	private CustomSocialDialog dialogSocial;
	CallbackManager callbackManager;
    ShareDialog shareDialog;
    
    /**
     * Opens the rating link, closes the enjoy dialog and records in DialogSettings that the user
     * has reviewed.
     */
    private View.OnClickListener dialogRateNowListener = new View.OnClickListener() {
		public void onClick(View v) {		
			Intent intentGooglePlay = new Intent(Intent.ACTION_VIEW);
			intentGooglePlay.setData(Uri.parse("http://bit.ly/1FEEiE3"));
			startActivity(intentGooglePlay);
			dialogEnjoy.dismiss();
			DialogSettings.getInstance().setReviewed(ActivityKenGratulations.this);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView, because views inflated earlier keep
		// the old theme.
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_kenken_gratulations);
		adView = AdMob.getInstance().showBannerAD(this);

		puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();
	
		ImageButton btnBack = (ImageButton)findViewById(R.id.btnBackABWT);
		btnBack.setOnClickListener(this);

        // One callback manager serves both the share dialog and the login manager;
        // onActivityResult forwards results to it so these callbacks fire.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Share results go through the same MessageListener as Twitter, with 200 standing
                // for success and 400 for failure, so both providers follow one path.
                MessageListener messageListener = new MessageListener();
                messageListener.onExecute("facebook", 200);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                MessageListener messageListener = new MessageListener();
                messageListener.onExecute("facebook", 400);
            }
        });

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
	
		tvTimeResultKGF = (TextView) findViewById(R.id.tvTimeResultKGF);
		// Without a "winTime" extra the screen shows a zero time, but the best-time logic below
		// still reads the time through getCurrentGameTime, which returns 0.
		if(getIntent().hasExtra("winTime")) {
			String currTimeStr = convertTime(getCurrentGameTime());
			tvTimeResultKGF.setText(currTimeStr);
			puzzleTime = currTimeStr;
		}
		else {
			tvTimeResultKGF.setText("00:00:00.00");
			puzzleTime = "00:00:00.00";
		}

		// The level string comes from the puzzle record named by the intent's "idPuzzle" extra,
		// not from the intent itself.
		String currentLevel = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
		translatedLevel = translateLevel(currentLevel);
		
		String levelSize = LevelSizes.getPuzzleSize().get(getCurrentGameSize());
		MaxPanel.firePuzzleCompleted(levelSize, currentLevel);
		
		TextView achievements = (TextView) findViewById(R.id.achievements);
		int randomReveals = getIntent().getIntExtra("randomReveals", 0);
		
		// A solve that used random reveals only reports the reveal count and never touches the
		// best-time record.
		if(randomReveals > 0){
    		achievements.setText(getResources().getString(R.string.you_have_used_reveals) + " "+ randomReveals 
    				+ getResources().getString(R.string.reveals_to_solve) + levelSize + " " + translatedLevel);
    	}else {
    		try {
    			int currentSize = getCurrentGameSize();
    			long currentTime = getCurrentGameTime();
				// A missing record is created with Long.MAX_VALUE, so any real time is at or below
				// it and the else branch then stores this time as the first best.
				long bestTime = Long.MAX_VALUE;
				BestTimeEntity bestTimeEntity = puzzleManager.repoBestTimeEntity.getBestTime(currentSize, currentLevel);
				if(bestTimeEntity == null){
					bestTimeEntity = new BestTimeEntity();
					bestTimeEntity.setLevel(currentLevel);
					bestTimeEntity.setSize(currentSize);
					bestTimeEntity.setTime(bestTime);
					puzzleManager.repoBestTimeEntity.getBestTimeDAO().create(bestTimeEntity);
				} else{
					bestTime = bestTimeEntity.getTime();
				}
				
				// Only a strictly slower time keeps the old record; an equal time counts as a new
				// best and is written again. Example: best 60000, current 59000, so the record is
				// updated to 59000.
				if(currentTime > bestTime) {
					achievements.setText(
						getResources().getString(R.string.your_personal_best) + "\n" +
						levelSize + " " + translatedLevel + " " + "ist " + convertTime(bestTime));
				}
				else {
					bestTimeEntity.setTime(currentTime);
					puzzleManager.repoBestTimeEntity.getBestTimeDAO().update(bestTimeEntity);
					achievements.setText(
						getResources().getString(R.string.your_personal_best) + "\n" +
						levelSize + " " + translatedLevel);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
		((TextView)findViewById(R.id.tvGratulationTitle)).setTypeface(FontsManager.getInstance(this).getArialBold());
		tvTimeResultKGF.setTypeface(FontsManager.getInstance(this).getArialBold());
		findViewById(R.id.btnNextPuzzle).setOnClickListener(this);
		findViewById(R.id.btnNextPuzzle).setOnClickListener(this);
		findViewById(R.id.imgPostResultKGF).setOnClickListener(this);
		findViewById(R.id.imgTwitResultKGF).setOnClickListener(this);
		findViewById(R.id.imgGetPuzzlesKGF).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ActivityKenGratulations.this, ActivityStore.class));
    			overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
				Sound.soundClick();				
			}
		});

		// The result is sent to the server only when the application reports a connection;
		// otherwise it is not sent from this screen.
		KenKenApplication application = (KenKenApplication)getApplication();
		if(application.isInternetConnection())
			getPuzzleAction();
		
		// Runs after the listeners are set, because it reads the puzzle count button's text into
		// the action bar title.
		setBadgesAndGameCount();
		showKenGratAnimation();
	}
	
	/**
	 * Matches the stored level without regard to case; any string other than easiest, easy, medium
	 * or hard falls through to the expert label.
	 */
	private String translateLevel(String currentLevel) {
		return currentLevel.equalsIgnoreCase("easiest") ? getStringFromResources(R.string.difficulty_easiest) :
			currentLevel.equalsIgnoreCase("easy") ? getStringFromResources(R.string.difficulty_easy) : 
		currentLevel.equalsIgnoreCase("medium") ? getStringFromResources(R.string.difficulty_medium) : 
		currentLevel.equalsIgnoreCase("hard") ? getStringFromResources(R.string.difficulty_hard) :
			getStringFromResources(R.string.difficulty_expert);
	}
	
	private String getStringFromResources(int resourceId){
		return getResources().getString(resourceId);
	}
	
	/**
	 * call thread management for check the server and send result
	 */
	public void getPuzzleAction() {
		// Sends a single row pairing this puzzle's ID with its solve time to the server on the
		// server thread.
		PuzzlesServer registerAction = new PuzzlesServer(KenKenApplication.getServerHandler(), 
				getApplicationContext(), new long[][]{{getGameID(), getCurrentGameTime()}});
		registerAction.startThread();
	}

	public void showKenGratAnimation() {
		// The entry animations are staggered: the main layout starts at 50 ms for 200 ms, the next
		// button at 70 ms for 430 ms, and the two faded areas at 200 ms for 300 ms.
		Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.startup_left);
		menuAnim.setStartOffset(50);
		menuAnim.setDuration(200);
		findViewById(R.id.llMainLayoutKGF).startAnimation(menuAnim);

		menuAnim = AnimationUtils.loadAnimation(this, R.anim.startup_left);
		menuAnim.setStartOffset(70);
		menuAnim.setDuration(430);
		findViewById(R.id.btnNextPuzzle).startAnimation(menuAnim);
		
		menuAnim = AnimationUtils.loadAnimation(this, R.anim.startup_alpha);
		menuAnim.setStartOffset(200);
		menuAnim.setDuration(300);
		findViewById(R.id.includeKGF).startAnimation(menuAnim);

		menuAnim = AnimationUtils.loadAnimation(this, R.anim.startup_alpha);
		menuAnim.setStartOffset(200);
		// Only the bottom layout's animation carries the listener, so the dialogs wait until that
		// animation finishes.
		menuAnim.setAnimationListener(new KenGratAnimListener());
		menuAnim.setDuration(300);
		findViewById(R.id.layoutBottomKGF).startAnimation(menuAnim);
	}
	
	public void showDialogEvery12SolvedPuzzles() {
		// The dialog appears only while DialogSettings reports a pending state, and the state is
		// then set false, so it does not reappear until something else sets it again.
		if(DialogSettings.getInstance().showDialogState(this)) {
			dialogEnjoy = new CustomEnjoyDialog(ActivityKenGratulations.this);
			dialogEnjoy.setCancelable(false);
			dialogEnjoy.setCancelBtnListener();
			dialogEnjoy.setRateNowBtnListener(dialogRateNowListener);
			dialogEnjoy.show();		
			DialogSettings.getInstance().setDialogState(this, false);
		}
	}

	/**
	 * Called after share messages
	 */
	public void afterShare(){
		// Refreshes the badges because a successful share may have changed the stored post states.
		setBadgesAndGameCount();
		
		postToast("POST", "SUCCESS");
		dismissLoading();
	}
	
	/**
	 * Dismiss loading dialog
	 */
	public void dismissLoading(){
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
    /**
     * Runs the follow-up dialogs once the entry animation ends, so they do not cover the animating
     * screen.
     */
    public class KenGratAnimListener implements Animation.AnimationListener {
    	
    	public void onAnimationStart(Animation animation) {
		}
    	
		public void onAnimationEnd(Animation animation) {
			ActivityKenGratulations.this.showDialogEvery12SolvedPuzzles();
			// if user has no subscription
			InOutSetting inOutSetting = InOutSetting.getInstance();				
			int daysLeft = inOutSetting.getSubscriptionDaysLeft(ActivityKenGratulations.this);			
			// The subscription popup is shown only when no subscription days are left.
			if(daysLeft == 0) {
				popUpDialogSystem = new PopUpDialogSystem(ActivityKenGratulations.this);
				popUpDialogSystem.showPopUpDialog();
			}
		}
		
    	public void onAnimationRepeat(Animation animation) {
		}
	}

	public void setBadgesAndGameCount() {
		InOutSetting inOutSetting = InOutSetting.getInstance();
		// If either network's post state is false, both share badges are hidden and the hint text
		// changes to the share prompt.
		if(!inOutSetting.getFBPostState(this) || !inOutSetting.getTwitterPostState(this)) {
			findViewById(R.id.tvFacebookKGF).setVisibility(View.GONE);
			findViewById(R.id.tvTwitterKGF).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tvHintKGF)).setText(getString(R.string.gratulations_share_result));
		}
		
		Button button = (Button)findViewById(R.id.customPuzzleCountButton);
		TextView tvTitleAB = (TextView)findViewById(R.id.tvTitleABWT);		
		// Copies the puzzle count shown on the count button into the action bar title.
		tvTitleAB.setText(button.getText().toString());
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBackABWT: {
			// Returns to puzzle selection for the same board size and finishes this screen so it
			// is not left on the back stack.
			Intent intent = new Intent(this, ActivityChoosePuzzle.class);
			int size = getCurrentGameSize();
			intent.putExtra("size", size);
			startActivity(intent);
			overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
			finish();
			break;
		}
		
		case R.id.btnNextPuzzle:
			try {
					InOutSetting inOutSetting = InOutSetting.getInstance();
					int gamesStarted 	= 	InOutSetting.getInstance().getPlayedGamesCount(this);
					int maxGame 		= 	inOutSetting.getMaxPuzzles(this);
					int daysLeft		=	inOutSetting.getSubscriptionDaysLeft(this);
					int gameIDPuzzle  	= 	getGameID();
					int size 			= 	getCurrentGameSize();
					String currentLevel = 	puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
					// The next puzzle ID for this size replaces the current ID; a negative value
					// means the database has no next puzzle.
					gameIDPuzzle 		= 	puzzleManager.repoPuzzleCellInfoEntity.getNextPuzzleID(gameIDPuzzle, null, size);
					
					/*if db has some puzzles*/
					if(gameIDPuzzle >= 0) {
						int nextGameState = puzzleManager.repoPuzzleCellInfoEntity.getGameState(gameIDPuzzle);
						
						// The buy dialog blocks the next puzzle only when all four hold: played
						// count at or above the limit, next puzzle not yet started, board not 3x3,
						// and no subscription days left. Example: limit 10, played 10, size 4,
						// days 0 shows the dialog; size 3 skips it.
						if(maxGame <= gamesStarted && nextGameState == GameStateManager.NOT_STARTED_GAME && size != 3 && daysLeft == 0) {
							final CustomBuyNewDialog customBuyNewDialog = new CustomBuyNewDialog(this);
							customBuyNewDialog.setCancelable(false);
							customBuyNewDialog.setTitleMessage(R.string.dialog_buy_new_puzzles_msg_title);
							customBuyNewDialog.setMessage(this.getResources().getString(R.string.dialog_buy_new_puzzles_msg_text));
							customBuyNewDialog.setOkBtnListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									customBuyNewDialog.dismiss();
									startActivity(new Intent(ActivityKenGratulations.this, ActivityStore.class));
					    			overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
								}
							});
							customBuyNewDialog.show();
						} else {
							KenKenApplication.isSettingAnimationShowed = true;
							String puzzleStruct = puzzleManager.repoPuzzleCellInfoEntity.getData(gameIDPuzzle);
							intent = new Intent(this, ActivityPuzzleRun.class);	
							
							/*save current puzzle to shared prefs and close activity*/
							InOutSetting.getInstance().setCurrentGameID(this, gameIDPuzzle);
							saveCurrentGameID(gameIDPuzzle);
							
							intent.putExtra("size", size);
							intent.putExtra("puzzleStruct", puzzleStruct);
							
							//Start Google Analytics Stuff
							GoogleAppAnalytics.fireNextLevelEvent(this, size, currentLevel);
							GoogleAppAnalytics.fireLevelTypeEvent(this, gamesStarted);
							
							MaxPanel.firePuzzleStarted(size + "x" + size, currentLevel);
		                    KenKenApplication.increaseStartedPuzzleCount();
							
							startActivity(intent);
							overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
							finish();
						}
						
					} else {
						/*If DB is empty*/
						Intent intentWithEmptyDB = new Intent(this, ActivityChoosePuzzle.class);
						intentWithEmptyDB.putExtra("size", size);
						startActivity(intentWithEmptyDB);
						finish();
					}
				
			} catch (SQLException e) {
				e.printStackTrace();				
			}
			break;
		
		case R.id.imgPostResultKGF:
			// The loading dialog is shown before the canShow check, so when sharing is not
			// possible it is left open.
			loadingDialog = ProgressDialog.show(ActivityKenGratulations.this, "", getString(R.string.loading_message), true);

            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("EXAMPLE NEWS KenKen")
                .setContentDescription(getString(R.string.complete_message_1) +
                        puzzleTime + getString(R.string.you_solved_puzzle_end) + getString(R.string.complete_message_3))
                .setContentUrl(Uri.parse("http://bit.ly/1FEEiE3")).build();

                shareDialog.show(linkContent);
                ShareApi shareApi = new ShareApi(linkContent);
                shareApi.share(new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

            }
			
			break;
			
		case R.id.imgTwitResultKGF:
			GoogleAppAnalytics.fireButtonClickEvent(this, "btn_share_twitter");
			// The dialog is made non-cancelable so the user cannot leave it while the Twitter
			// authorization runs; ResponseListener dismisses it.
			loadingDialog = ProgressDialog.show(ActivityKenGratulations.this, "", getString(R.string.loading_message), true);
			loadingDialog.setCancelable(false);
				adapter = new SocialAuthAdapter(new ResponseListener(this));
				adapter.authorize(this, SocialAuthAdapter.Provider.TWITTER);				
			currProvider = SocialAuthAdapter.Provider.TWITTER.toString();
			break;
		default:
			break;
		}
		// Runs after every case, including the ones that have already called finish.
		Sound.soundClick();
	}

	/**
	 * Can be called from background callbacks because each toast is posted through runOnUiThread.
	 * "LOGIN" shows a toast only for "FAILED"; any other action shows success for "SUCCESS" and an
	 * error toast for any other message.
	 */
	public void postToast(String action, String message){
		if (action.equals("LOGIN")) {
			if (message.equals("FAILED")){				
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ActivityKenGratulations.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
						}
					});								
			}
		}
		else if (message.equals("SUCCESS")){ 
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ActivityKenGratulations.this, getString(R.string.posted_successfully), Toast.LENGTH_SHORT).show();
				}
			});		
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ActivityKenGratulations.this, getString(R.string.error_while_posting), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
 
	/*Facebook Code*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share and login callbacks registered in onCreate would never
        // receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
	/*End of Facebook*/
	
	@Override
	public void onBackPressed() {
		// Does the same as the back button in the action bar, so both paths keep the board size
		// and play the click sound.
		Intent intent = new Intent(this, ActivityChoosePuzzle.class);
		intent.putExtra("size", getCurrentGameSize());
		startActivity(intent);
		overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
		finish();
		Sound.soundClick();
	}

	/**
	 * Handles post results from both providers. Statuses 200, 201 and 204 count as success; any
	 * other status, or an error, shows the failure toast and closes the loading dialog.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
		public void onExecute(String provider, Integer status) {
			if (status == 200 || status == 201 || status == 204) {
				// When both post states are already set, the share is reported to the server under
				// the provider's tag; otherwise afterShare refreshes the badges and shows the
				// success toast.
				if(InOutSetting.getInstance().getFBPostState(ActivityKenGratulations.this) && InOutSetting.getInstance().getTwitterPostState(ActivityKenGratulations.this)){				
					if(provider.equals("twitter")) {			
						PuzzlesServer socialAction = new PuzzlesServer(KenKenApplication.getServerHandler(), 
								ActivityKenGratulations.this,  "twitter");
						socialAction.startThread();
					}
					if(provider.equals("facebook")) {					
						PuzzlesServer socialAction = new PuzzlesServer(KenKenApplication.getServerHandler(), 
								ActivityKenGratulations.this,  "fb");
						socialAction.startThread();		
					}
				}			
				else {
					ActivityKenGratulations.this.afterShare();
				}
			}
			else {
				postToast("POST", "FAILED");
				dismissLoading();
			}
		}

		public void onError(SocialAuthError e) {
			postToast("POST", "FAILED");
			dismissLoading();
		}
	}
	
	/**
	 * Listener handles login onComplete and onError states
	 */
	final class ResponseListener implements DialogListener {

		private Context context;
		private String postMessage = null;
		
		public ResponseListener(Context context) {
			this.context = context;
		}
		
		/**
		 * Rebuilds the level name and message from the intent extras, since the login runs outside
		 * the click that started it.
		 */
		public void onComplete(Bundle values) {		
			String currentLevel = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
			translatedLevel = translateLevel(currentLevel);
			int size = getCurrentGameSize();
			
			dialogSocial = new CustomSocialDialog(context);
			dialogSocial.setCancelable(false);
			dialogSocial.setCancelBtnListener();
			dialogSocial.setPostListener(btnPostListener);
			
			if(currProvider.equals(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
				postMessage = getString(R.string.complete_message_1) + "in " +
						puzzleTime.substring(3) + " " + getString(R.string.you_solved_puzzle_end) + getString(R.string.complete_message_2);
			}
			else {
				postMessage = getString(R.string.complete_message_1) + "in " +
						puzzleTime.substring(3) + " " + getString(R.string.you_solved_puzzle_end) + getString(R.string.complete_message_3);
			}
			
			dialogSocial.setText(postMessage);
			dialogSocial.show();
			// The loading dialog is hidden while the user edits; the post button shows it again.
			loadingDialog.dismiss();
		}
				  
		public void onError(SocialAuthError error) {
			// Only the exact "Message Not Posted" text counts as a posting failure; every other
			// error is reported as a failed login.
			if(error.getMessage().equals("Message Not Posted")){
				postToast("POST", "FAILED");
			}
			else{
				postToast("LOGIN", "FAILED");
			}
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
		
		public void onCancel() {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}								
		}
		
		public void onBack() {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
		
		/**
		 * Sends the possibly edited text, with the share link appended, through the adapter
		 * created at the Twitter click, and lets MessageListener report the result.
		 */
		private View.OnClickListener btnPostListener = new View.OnClickListener() {
			public void onClick(View v) {
				String post = dialogSocial.getText();			
				loadingDialog.show();						
				adapter.updateStatus((post+" http://bit.ly/1FEEiE3"), new MessageListener(), false);
				dialogSocial.dismiss();
			}
		};
	}
	
	/**
	 * @param time
	 * @return converted {@code long} milliseconds time value
	 */
	public String convertTime(long time) {
		// Formatting in GMT makes the milliseconds read as a duration rather than a local clock
		// time; HH wraps after 24 hours, so 25 hours prints as "01:00:00.00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timeResult = dateFormat.format(new Date(time));
		// Drops the last millisecond digit to show hundredths. Example: 3723456 ms formats as
		// "01:02:03.456" and returns "01:02:03.45".
		return timeResult.substring(0, timeResult.length()-1);
	}

	/**
	 * Save current game ID to default {@link SharedPreferences}
	 */
	private void saveCurrentGameID(int gameId) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("currentGameId", gameId);
		// commit writes the value synchronously, so it is stored before the next activity starts
		// and this one finishes.
		editor.commit();
	}
	
	/**
	 * @return current game size using intent
	 */
	public int getCurrentGameSize() {
		// Returns 0 when the launching intent carries no size; the size indexes LevelSizes and is
		// passed on to the next screens.
		return getIntent().getIntExtra("size", 0);
	}
	
	/**
	 * @return current game time using intent
	 */
	public long getCurrentGameTime() {
		// Returns 0 when no time was passed, which the best-time check then treats as a time of
		// zero.
		return getIntent().getLongExtra("winTime", 0);
	}
	
	/**
	 * @return current game id using intent
	 */
	public int getGameID() {
		// Returns -1 when no puzzle ID was passed; the same ID is used for level lookup, the next
		// puzzle and the server report.
		return getIntent().getIntExtra("idPuzzle", -1);
	}

	protected void onResume() {
		super.onResume();
		// The banner ad follows the activity lifecycle: it resumes here, pauses before the
		// superclass pauses, and is destroyed in onDestroy.
		adView.resume();
	}

	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}	
}
