/*
 * Builds the main menu screen. It inflates the layout, wires the menu controls to one click
 * handler, and fills in the avatar image and a capitalized user name taken from the first Google
 * account on the device. While the view is built, it may open the rules screen on a first run. The
 * continue button is shown only when stored puzzle data says the current game is in progress. A
 * staggered entrance animation plays until a static flag marks it as shown. Clicks go through
 * onClick, which logs an analytics event, launches the chosen screen and in most cases finishes
 * the host activity.
 */
package zaltabex.com.ui.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.Constants.GoogleAppAnalytics;
import zaltabex.com.FontsManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.MaxPanel;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.activities.ActivityAbout;
import zaltabex.com.ui.activities.ActivityAboutCredits;
import zaltabex.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zaltabex.com.ui.activities.ActivityIconMenu;
import zaltabex.com.ui.activities.ActivityPuzzleRun;
import zaltabex.com.ui.activities.ActivityRules;
import zaltabex.com.ui.activities.ActivitySettings;
import zaltabex.com.ui.activities.ActivityStore;
import zaltabex.com.ui.activities.MainActivity;
import zaltabex.com.ui.views.CustomPuzzleCountButton;
import zaltabex.com.ui.views.SquareImageButton;

/**
 * The fragment is its own click listener, so every wired control lands in the single switch in
 * onClick, keyed by view id.
 */
public class FragmentMenu extends Fragment implements View.OnClickListener {

    /**
     * The like button opens this page with an ACTION_VIEW intent.
     */
    private static final String FACEBOOK_PAGE_LINK = "https://www.facebook.com/example.page";
    /**
     * Key of the first-run flag, read from the preferences file named below.
     */
    private String firstRunGame = "first_run_game";
    private final String PREFERENCES_NAME = "setting_data";
    // Objects
    private Button btnContinueMF, btnPlayMF, btnAboutMF, btnSettingsMF;
    private CustomPuzzleCountButton countButton;
    private LinearLayout ibKenKenMF, bottomLayout;
    private TextView tvIconMF;

    private SquareImageButton iconLogo, imgLikeMF;

    /**
     * Built once in onCreateView and reused by the continue branch of onClick, so onCreateView
     * must run before any click.
     */
    private Intent intentPuzzleRun;

    /**
     * Assigned each time getIcon runs.
     */
    private SharedPreferences sharedPreferences;

    public FragmentMenu() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_menu, null);

        // Intent To Start Activity
        intentPuzzleRun = new Intent(getActivity(), ActivityPuzzleRun.class);

        // Banner block: add the banner once the layout has been measured
        ViewTreeObserver vto = v.getViewTreeObserver();
        // The layout listener fires after the first measure pass, so the banner is added only once
        // the menu has real dimensions.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // The listener removes itself on the first callback, so addBanner runs once per
                // view. Before API 16 only the older method name exists. The cast requires the
                // fragment to be hosted by MainActivity; any other host throws ClassCastException
                // here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ((MainActivity) getActivity()).addBanner();
            }
        });

        bottomLayout = (LinearLayout) v.findViewById(R.id.layoutBottomMF);
        ibKenKenMF = (LinearLayout) v.findViewById(R.id.layoutKenKenMF);

        countButton = (CustomPuzzleCountButton) v.findViewById(R.id.customPuzzleCountButton);
        btnPlayMF = (Button) v.findViewById(R.id.btnPlayMF);
        btnContinueMF = (Button) v.findViewById(R.id.btnContinueMF);
        btnAboutMF = (Button) v.findViewById(R.id.btnAboutMF);
        btnSettingsMF = (Button) v.findViewById(R.id.btnSettingsMF);
        iconLogo = (SquareImageButton) v.findViewById(R.id.imgIconMF);
        tvIconMF = (TextView) v.findViewById(R.id.tvIconMF);
        imgLikeMF = (SquareImageButton) v.findViewById(R.id.imgLikeMF);

        btnPlayMF.setTypeface(FontsManager.getInstance(getActivity()).getDefault());

        TextView tvKenKenFirst = (TextView) v.findViewById(R.id.tvKENFirstMF);
        tvKenKenFirst.setTypeface(FontsManager.getInstance(getActivity()).getArialBold());
        TextView tvKenKenSecond = (TextView) v.findViewById(R.id.tvKENSecondMF);
        tvKenKenSecond.setTypeface(FontsManager.getInstance(getActivity()).getArialBold());

        // OnClick
        btnAboutMF.setOnClickListener(this);
        btnContinueMF.setOnClickListener(this);
        btnPlayMF.setOnClickListener(this);
        v.findViewById(R.id.imgGetPuzzlesMF).setOnClickListener(this);
        imgLikeMF.setOnClickListener(this);
        v.findViewById(R.id.layoutKenKenMF).setOnClickListener(this);
        btnSettingsMF.setOnClickListener(this);
        iconLogo.setOnClickListener(this);

        iconLogo.setImageResource(getIcon());

        // getUserName may return null or an empty string, so both are checked before substring.
        // Only the first letter is upper-cased: "abc" becomes "Abc".
        String name = getUserName();
        if (name != null) {
            if (name.length() > 0) {
                tvIconMF.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            }
        }

        // The rules screen opens when the stored first-run flag is true, which is its default when
        // the key is absent. The static flag on the application class stops it from opening again
        // while the flag stays set, even if this fragment is rebuilt.
        if (isFirstRunGame() && !KenKenApplication.isDidYouKnowShow) {
            KenKenApplication.isDidYouKnowShow = true;
            getActivity().startActivity(new Intent(getActivity(), ActivityRules.class));
        }

        // This decides whether the continue button is shown. It is called on every view creation,
        // so the button reflects the stored state at that moment.
        continueGame();

        // The menu flag is set before the animation starts, so later rebuilds skip it. The
        // continue branch in onClick resets it to false, so the menu animates again after a puzzle
        // is resumed.
        if (!KenKenApplication.isMenuAnimationShowed) {
            KenKenApplication.isStartupAnimationShowed = true;
            KenKenApplication.isMenuAnimationShowed = true;
            showStartupAnim();
        }
        return v;
    }

    /**
     * Returns the part before the first "@" of the first Google account name, or null when there
     * are no such accounts. A name like "abc@host" gives "abc", and a name with no "@" is returned
     * whole. A name starting with "@" gives an empty string, because split keeps the leading empty
     * part.
     */
    public String getUserName() {
        String possibleEmail = null;
        Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String[] parts = possibleEmails.get(0).split("@");

            if (parts.length > 0 && parts[0] != null) possibleEmail = parts[0];
        }
        return possibleEmail;
    }

    /**
     * Both conditions must hold: at least one row reported by hasContinue, and the current game's
     * stored state equal to STARTED_GAME. Otherwise the button keeps the visibility set in the
     * layout.
     */
    private void continueGame() {
        long rows = ((KenKenApplication) getActivity().getApplication()).getPuzzleManager().repoPuzzleCellInfoEntity
                .hasContinue();
        int currentGameID = InOutSetting.getInstance().getCurrentGameID(getActivity().getApplicationContext());
        Repo repo = ((KenKenApplication) getActivity().getApplication()).getPuzzleManager();
        int gameState = repo.repoPuzzleCellInfoEntity.getGameState(currentGameID);
        if (rows > 0 && gameState == GameStateManager.STARTED_GAME) {
            btnContinueMF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads a private preferences file, separate from the default preferences used by getIcon. An
     * absent key counts as a first run.
     */
    private boolean isFirstRunGame() {
        SharedPreferences sPref = getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sPref.getBoolean(firstRunGame, true);
    }

    /**
     * Each view waits for its own start offset, then animates for 250 ms. The order is the title
     * block at 250 ms, play at 500, about at 530, then the puzzle count, continue and settings
     * together at 800, and the bottom fade at 1100. The whole sequence therefore ends at 1350 ms.
     */
    private void showStartupAnim() {
        Animation kenkenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
        kenkenAnim.setStartOffset(250);
        kenkenAnim.setDuration(250);
        ibKenKenMF.startAnimation(kenkenAnim);

        Animation puzzleCountAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
        puzzleCountAnim.setStartOffset(800);
        puzzleCountAnim.setDuration(250);
        countButton.startAnimation(puzzleCountAnim);

        Animation playAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_right);
        playAnim.setStartOffset(500);
        playAnim.setDuration(250);
        btnPlayMF.startAnimation(playAnim);

        Animation continueAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
        continueAnim.setStartOffset(800);
        continueAnim.setDuration(250);
        btnContinueMF.startAnimation(continueAnim);

        Animation aboutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_right);
        aboutAnim.setStartOffset(530);
        aboutAnim.setDuration(250);
        btnAboutMF.startAnimation(aboutAnim);

        Animation settingsAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_right);
        settingsAnim.setStartOffset(800);
        settingsAnim.setDuration(250);
        btnSettingsMF.startAnimation(settingsAnim);

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_alpha);
        alphaAnim.setStartOffset(1100);
        alphaAnim.setDuration(250);
        bottomLayout.startAnimation(alphaAnim);
    }


    @Override
    public void onClick(View v) {
        // Every branch logs a click event except the title block and the store. Most branches
        // finish the host activity after starting the next screen, so back does not return to this
        // menu. The like and store branches leave it running.
        switch (v.getId()) {
            case R.id.btnPlayMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_play");
                MaxPanel.fireSpielen();
                startActivity(new Intent(getActivity(), ActivityChoosePuzzleDifficulty.class));
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                getActivity().finish();
                break;
            case R.id.btnSettingsMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_settings");
                KenKenApplication.isSettingAnimationShowed = true;
                startActivity(new Intent(getActivity(), ActivitySettings.class));
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                getActivity().finish();
                break;
            case R.id.btnAboutMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_about");
                startActivity(new Intent(getActivity(), ActivityAbout.class));
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                getActivity().finish();
                break;
            case R.id.btnContinueMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_continue");
                MaxPanel.fireContinue();
                // The current game id comes from InOutSetting. The size and serialized puzzle for
                // that id are passed as extras to the puzzle screen.
                Repo repo = ((KenKenApplication) getActivity().getApplication()).getPuzzleManager();
                int currentGameID = InOutSetting.getInstance().getCurrentGameID(
                        getActivity().getApplicationContext());
                int sizeByGameID = repo.repoPuzzleCellInfoEntity.getSizeByGameID(currentGameID);
                String data = repo.repoPuzzleCellInfoEntity.getData(currentGameID);
                intentPuzzleRun.putExtra("size", sizeByGameID);
                intentPuzzleRun.putExtra("puzzleStruct", data);
                intentPuzzleRun.putExtra("fromMainMenu", true);
                // Marks the settings animation as shown, re-arms the menu animation for the next
                // menu visit, and counts one more started puzzle before launching.
                KenKenApplication.isSettingAnimationShowed = true;
                KenKenApplication.isMenuAnimationShowed = false;
                KenKenApplication.increaseStartedPuzzleCount();
                startActivity(intentPuzzleRun);
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                getActivity().finish();
                break;
            case R.id.imgIconMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_avatar");
                startActivity(new Intent(getActivity(), ActivityIconMenu.class));
                // The avatar menu uses its own slide-up transition instead of the left slide used
                // by the other screens.
                getActivity().overridePendingTransition(R.anim.icon_menu_slide_in_up, R.anim.icon_menu_slide_in_stay);
                getActivity().finish();
                break;
            case R.id.imgLikeMF:
                GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_like");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(FACEBOOK_PAGE_LINK));
                startActivity(i);
                break;

            case R.id.layoutKenKenMF:
                startActivity(new Intent(getActivity(), ActivityAboutCredits.class).putExtra("fromMenu", true));
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                getActivity().finish();
                break;
            case R.id.imgGetPuzzlesMF:
                startActivity(new Intent(getActivity(), ActivityStore.class));
                getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                break;
        }
        // Runs after the switch for every click, including ids that match no case.
        Sound.soundClick();
    }

    /**
     * The drawable name is read from the default preferences under "iconName", with
     * "icon_menu_pic1" as the fallback. It is resolved to a resource id in this package.
     * getIdentifier returns 0 when no drawable has that name, and that 0 is passed to
     * setImageResource.
     */
    public int getIcon() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int iconResult = getResources().getIdentifier(sharedPreferences.getString("iconName", "icon_menu_pic1"),
                "drawable", getActivity().getPackageName());
        sharedPreferences.edit().clear();
        sharedPreferences.edit().commit();
        return iconResult;
    }
}
