/*
 * Runs one puzzle game screen. It reads the grid size and puzzle data from the launching intent,
 * wires the number, tool and note buttons to one shared game fragment, and hosts that fragment as
 * the middle page of a three-page pager between help and settings. Swipes slide the top and bottom
 * menus out when leaving the game page and back in on it, and touching those menus pauses paging.
 * A static Handler-driven stopwatch counts elapsed milliseconds and runs only on the game page
 * while the activity is resumed and the current game is not finished; its value goes to the
 * fragment on pause. Two note checkboxes open an animated note panel over the top menu and disable
 * its buttons until the panel closes.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.PuzzleModel.PuzzleView;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.puzzleConverter.PuzzleConverter;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.fragments.FragmentPuzzleRunGame;
import zaltabex.com.ui.fragments.FragmentPuzzleRunHowToPlay;
import zaltabex.com.ui.fragments.FragmentSettings;
import zaltabex.com.ui.views.CustomViewPager;

// implements button listeners
public class ActivityPuzzleRun extends LifecycleHandlerActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Grid size taken from the "size" extra in onCreate. It divides the screen width in the layout
     * callback, so it must be nonzero, and it sets how many number buttons are shown, so values
     * above 9 would index past the nine buttons.
     */
    private int ROW_COUNT;
    /**
     * Static so the static timer Runnable can write to it; each onCreate points it at the newest
     * layout's timer view.
     */
    private static TextView tvTimer;
    private CustomViewPager helpViewPager = null;
    /**
     * One fragment instance for the life of the activity, so the pager's game page and every
     * direct call from the buttons reach the same object.
     */
    private final FragmentPuzzleRunGame fPuzzleRunGame = new FragmentPuzzleRunGame();
    private final FragmentSettings fSettings = new FragmentSettings();
    /**
     * Keeps the menu show and hide animations from replaying on every scroll frame: it is true
     * after the menus were shown and false after they were hidden.
     */
    private boolean isPageChanged = false;

    // timer
    public static long mTimerTick = 0;
    /**
     * Records whether the Runnable is currently unposted; being static, it and the elapsed
     * mTimerTick count belong to the class rather than to one activity instance.
     */
    public static boolean isTimerStopped = false;
    /**
     * Serves as both the delay between ticks in milliseconds and the amount added to mTimerTick
     * per tick, so ten ticks count one second.
     */
    public static final int TICK_SIZE = 100;
    public static final Handler mTimer = new Handler();
    /**
     * Each run adds 100 ms, redraws the text and reposts itself, so it loops until stopTimer
     * removes the pending callback.
     */
    public static final Runnable mTimerUpdate = new Runnable() {
        public void run() {
            mTimerTick += TICK_SIZE;
            try {
                tvTimer.setText(getCurrentTime(mTimerTick));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reposting at the end is what keeps the loop alive; removeCallbacks in stopTimer
            // drops the pending run and ends it.
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);
        }
    };

    // header margin for panelnote
    private int topMarginForPanelNote;

    /**
     * Callbacks for passing number presses, tool button ids, the input mode, the saved timer value
     * and the grid size to the game; the activity declares it but does not implement it.
     */
    public interface FragmentGameListener {

        void numberClickListener(String text);

        void functionalityListener(int id);

        void setModePuzzleView(int typeOfPuzzle);

        void setCurrentGameTimer(long timer);

        void setRowCount(int rowCount);
    }

    /**
     * Formats an elapsed duration by treating the milliseconds as an instant after the epoch in
     * GMT, so no local offset shifts the hours: 3723000 ms gives 01:02:03. HH wraps after 24
     * hours, so 90000000 ms shows 01:00:00. The declared ParseException forces the timer Runnable
     * to catch it.
     */
    public static String getCurrentTime(long timeInterval) throws ParseException {

        String showFormat = "HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(showFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timeInterval));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before setContentView because views take the theme that is current
        // when they are inflated.
        super.onCreate(savedInstanceState);

        // show ads
        AdMob.getInstance().showFullAD(getApplicationContext());

        // set Theme
        ThemeHelper.onActivityCreateSetTheme(this);

        // set content view
        setContentView(R.layout.activity_puzzle_run_view_pager);

        final LinearLayout topLayout = (LinearLayout) findViewById(R.id.topGameMenu);
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomGameMenu);

        // set on touch listener to manage swipes
        topLayout.setOnTouchListener(this);
        // Both menu bars report touches to onTouch, which blocks pager swipes while a finger is on
        // them.
        bottomLayout.setOnTouchListener(this);

        // Measured heights exist only after layout, so the sizing work waits for the first global
        // layout pass; by then ROW_COUNT, assigned later in onCreate, is already set.
        ViewTreeObserver viewTreeObserver = topLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this block run only once; below API 16 only
                // the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    topLayout.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                else
                    topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                ;
                LinearLayout panelNote = (LinearLayout) findViewById(R.id.panelNote);
                Button btnSetAllNote = (Button) findViewById(R.id.addAllNumberNote);
                Button btnRemoveAllNote = (Button) findViewById(R.id.removeAllNumberNote);

                btnSetAllNote.setOnClickListener(ActivityPuzzleRun.this);
                btnRemoveAllNote.setOnClickListener(ActivityPuzzleRun.this);

                // topMarginForPanelNote is the top menu height minus the note panel height, later
                // used as the panel's top padding: a 200-pixel menu and a 120-pixel panel give 80.
                int topPanelHeight = topLayout.getMeasuredHeight();
                topMarginForPanelNote = topPanelHeight
                        - panelNote.getMeasuredHeight();

                // The puzzle field is pushed down by the menu height plus a fixed gap, so the grid
                // starts below the top menu.
                int spaceUnderTopPanel = getResources().getDimensionPixelSize(
                        R.dimen.game_top_panel_padding);

                (findViewById(R.id.puzzleField)).setPadding(0,
                        topPanelHeight + spaceUnderTopPanel, 0, 0);

                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

                int heightDisplay = wm.getDefaultDisplay().getHeight();

                int widthDisplay = wm.getDefaultDisplay().getWidth();

                // Integer division drops leftover pixels: width 1080 with ROW_COUNT 7 gives cells
                // of 154 and a grid of 1078, while ROW_COUNT 6 gives exactly 180 and 1080.
                int cellWidth = widthDisplay / ROW_COUNT;
                int gridHeight = cellWidth * ROW_COUNT;

                int spaceBetweenTimer = getResources().getDimensionPixelSize(
                        R.dimen.game_bottom_margin_height
                );

                // The dimension is subtracted from the top menu height and the difference doubled
                // to reserve room around the timer: menu 200 and dimension 50 give 300.
                spaceBetweenTimer = (topPanelHeight - spaceBetweenTimer)*2;

                // The bottom menu takes whatever height is left: a 1920-pixel display with menu
                // 200, grid 1080 and 300 reserved leaves 340.
                int availableHeight = heightDisplay - topPanelHeight - gridHeight - spaceBetweenTimer;

                RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        availableHeight);
                // New LayoutParams carry no rules from the layout file, so bottom alignment has to
                // be added again here.
                bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                bottomLayout.setLayoutParams(bottomLayoutParams);
            }
        });

        ImageButton btnNr1RGS = (ImageButton) findViewById(R.id.btn1RGS);
        ImageButton btnNr2RGS = (ImageButton) findViewById(R.id.btn2RGS);
        ImageButton btnNr3RGS = (ImageButton) findViewById(R.id.btn3RGS);
        ImageButton btnNr4RGS = (ImageButton) findViewById(R.id.btn4RGS);
        ImageButton btnNr5RGS = (ImageButton) findViewById(R.id.btn5RGS);
        ImageButton btnNr6RGS = (ImageButton) findViewById(R.id.btn6RGS);
        ImageButton btnNr7RGS = (ImageButton) findViewById(R.id.btn7RGS);
        ImageButton btnNr8RGS = (ImageButton) findViewById(R.id.btn8RGS);
        ImageButton btnNr9RGS = (ImageButton) findViewById(R.id.btn9RGS);

        // Order matters because a button's index plus one is the digit it sends: btn1RGS sends "1"
        // and btn9RGS sends "9".
        final List<ImageButton> numberList = new ArrayList<ImageButton>();
        numberList.add(btnNr1RGS);
        numberList.add(btnNr2RGS);
        numberList.add(btnNr3RGS);
        numberList.add(btnNr4RGS);
        numberList.add(btnNr5RGS);
        numberList.add(btnNr6RGS);
        numberList.add(btnNr7RGS);
        numberList.add(btnNr8RGS);
        numberList.add(btnNr9RGS);

        // set on click listeners for number buttons
        for (final ImageButton imageButton : numberList) {
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (numberList.contains(v)) {
                        // Every listener sits on a list member, so indexOf always finds it; the
                        // third button, at index 2, sends "3" as text.
                        String btnText = String.valueOf(numberList.indexOf(v) + 1);
                        fPuzzleRunGame.numberClickListener(btnText);
                    }
                }
            });
        }

        // set Row Count based on gameplay menu choice
        ROW_COUNT = getIntent().getExtras().getInt("size");

        // parse data from that puzzle
        PuzzleConverter.parse(getIntent().getExtras().getString("puzzleStruct"));
        // init number buttons
        for (int i = 2; i < ROW_COUNT; i++) {
            // Starting at index 2 shows the buttons for 3 through ROW_COUNT and leaves 1 and 2 as
            // the layout defines them; ROW_COUNT 5 reveals 3, 4 and 5. The intent must carry
            // extras, or getExtras above returns null.
            final ImageButton imageButton =numberList.get(i);
            imageButton.setVisibility(View.VISIBLE);
        }

        // set row count for games
        fPuzzleRunGame.setRowCount(ROW_COUNT);

        // get reference layout type buttons on the top of screen
        ImageButton btnSettings = (ImageButton) findViewById(R.id.btnPuzzleRunOptions);

        // get the functionality buttons
        ImageButton btnReloadRGS = (ImageButton) findViewById(R.id.btnReloadRGS);
        ImageButton btnClearRGS = (ImageButton) findViewById(R.id.btnClearRGS);
        ImageButton btnRedoRGS = (ImageButton) findViewById(R.id.btnRedoRGS);
        ImageButton btnUndoRGS = (ImageButton) findViewById(R.id.btnUndoRGS);
        ImageButton btnRoundBack = (ImageButton) findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = (ImageButton) findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = (ImageButton) findViewById(R.id.btnRandom);

        // set on click listeners for functionality buttons
        btnSettings.setOnClickListener(this);
        // Settings, the game tools, reload and back all go to onClick, which dispatches by view
        // id.
        btnClearRGS.setOnClickListener(this);
        btnRedoRGS.setOnClickListener(this);
        btnUndoRGS.setOnClickListener(this);
        btnReloadRGS.setOnClickListener(this);
        btnRoundBack.setOnClickListener(this);
        btnPuzzleRunEye.setOnClickListener(this);
        btnRandom.setOnClickListener(this);

        // set on checked change listeners for the note checkboxes
        CheckBox btnGreenNoteRGS = (CheckBox) findViewById(R.id.btnGreenNoteRGS);
        CheckBox btnRedNoteRGS = (CheckBox) findViewById(R.id.btnRedNoteRGS);

        // Both checkboxes share onCheckedChanged, which switches between normal input and red or
        // green note mode.
        btnGreenNoteRGS.setOnCheckedChangeListener(this);
        btnRedNoteRGS.setOnCheckedChangeListener(this);

        // The static timer view is rebound to this layout before any tick is posted, so ticks from
        // here on write to this screen's view.
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        // init timer
        if (isTimerStopped == false)
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);

        // init view pager
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        helpViewPager = (CustomViewPager) findViewById(R.id.layout_viewPager);
        helpViewPager.setOnPageChangeListener(this);
        helpViewPager.setAdapter(adapter);
        // A limit of 2 keeps all three pages alive at once, so the help and settings fragments are
        // not rebuilt while swiping around the game page.
        helpViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Maps page 0 to a fresh help fragment, page 1 to the held game fragment and page 2 to the
     * held settings fragment; other positions would return null, but getCount of 3 never asks for
     * them.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FragmentPuzzleRunHowToPlay();
                    break;
                case 1:
                    // Returning the field keeps the pager page and the activity's direct calls on
                    // one object.
                    fragment = fPuzzleRunGame;
                    break;
                case 2:
                    fragment = fSettings;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    // go to gameplay
    public void goToPuzzleRunGame() {
        // Page indexes follow ViewPagerAdapter: 1 is the game and 2 is settings.
        this.helpViewPager.setCurrentItem(1);
    }

    // go to settings
    public void goToPuzzleRunOptions() {
        this.helpViewPager.setCurrentItem(2);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Every start, including a return from another activity, lands on the game page; when this
        // changes the page, onPageSelected restarts the timer.
        this.helpViewPager.setCurrentItem(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPuzzleRunOptions:
                goToPuzzleRunOptions();
                break;
            case R.id.btnRandom:
            case R.id.btnRedoRGS:
            case R.id.btnUndoRGS:
            case R.id.btnClearRGS:
            case R.id.btnPuzzleRunEye:
                fPuzzleRunGame.functionalityListener(v.getId());
                break;
            // Reload first unchecks both note boxes, which runs onCheckedChanged and returns the
            // game to normal mode. It closes the note panel only if it is showing, so the hide
            // animation never plays on a closed panel, and then the fragment reloads.
            case R.id.btnReloadRGS:
            ((CheckBox) findViewById(R.id.btnGreenNoteRGS)).setChecked(false);
            ((CheckBox) findViewById(R.id.btnRedNoteRGS)).setChecked(false);
            // hide panel note if it is open
            LinearLayout panelNote = (LinearLayout) findViewById(R.id.panelNote);
                if (panelNote.getVisibility() == View.VISIBLE)
                    hideAnimationPanelNote();
            fPuzzleRunGame.functionalityListener(v.getId());
                break;
            // These two buttons live in the note panel and get their listener in the layout
            // callback rather than with the buttons above.
            case R.id.addAllNumberNote:
            case R.id.removeAllNumberNote:
                fPuzzleRunGame.functionalityListener(v.getId());
                break;
            case R.id.btnPuzzleRunBack :
                onBackPressed();
                break;
            default:
                break;
        }
        // Runs after every branch, including back and default, so each click plays the sound.
        Sound.soundClick();
    }

    // listener for tab view changes
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // if view will become the real gameplay puzzleRun hide top menus
        if (positionOffset > 0.21 && position == 1) {
            // position is the leftmost visible page and positionOffset is how far the next page
            // has slid in. From the game page, the menus hide once more than 21 percent of
            // settings shows; on the help side they stay hidden until the game page fills 78
            // percent; resting on settings hides them; every other state, including resting on the
            // game page, shows them.
            hideAnimationTopBottomPanels();
            // Hiding sets the flag false and showing sets it true, so each animation plays only on
            // the first frame after the state flips: dragging from the game page to offset 0.3
            // hides the menus once, and later frames find the flag already false.
            isPageChanged = false;
        } else if (positionOffset < 0.78 && position == 0) {
            // if view will become help activity. hide top menus
            hideAnimationTopBottomPanels();
            isPageChanged = false;
        } else if (positionOffset == 0 && position == 2) {
            // if view will become settings page. hide top menus
            hideAnimationTopBottomPanels();
            isPageChanged = false;
        }
        // otherwise
        else {
            // just show tops again
            showAnimationTopBottomPanels();
            isPageChanged = true;
        }
    }

    // listener on view selection based on swipes
    @Override
    public void onPageSelected(int position) {
        // The timer runs only on the game page, and leaving for help or settings stops it; a
        // finished game keeps the clock stopped even on return.
        if (position == 1) {
            // check if game already finished - then don't start timer otherwise start timer
            if(isGameFinished() == false) resumeTimer();
        } else {
            // The settings animation plays on reaching settings only while the application-wide
            // flag is set.
            if (position == 2 && KenKenApplication.isSettingAnimationShowed) {
                fSettings.showSettingAnimation();
            }
            stopTimer();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // manage swipes
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Paging is off while a finger is down or moving on a menu and back on when it lifts,
        // leaves or is cancelled. Returning true marks every event as handled, so the layout's own
        // onTouchEvent is skipped.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            helpViewPager.setPagingEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            helpViewPager.setPagingEnabled(true);
        }

        return true;
    }

    // what should happen on checked listeners
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        CheckBox btnGreenNoteRGS = (CheckBox) findViewById(R.id.btnGreenNoteRGS);
        CheckBox btnRedNoteRGS = (CheckBox) findViewById(R.id.btnRedNoteRGS);

        // a note checkbox toggled while already in note mode - back to normal mode
        if ((buttonView == btnGreenNoteRGS || buttonView == btnRedNoteRGS) && fPuzzleRunGame.getModePuzzleView() != PuzzleView.GAME_MODE) {
            // Any toggle while a note mode is active ends that mode, so checking green while in
            // red mode unchecks both boxes instead of changing colour. The setChecked(false) calls
            // re-enter this method, but by then the mode is GAME_MODE, so they take the else
            // branch and only set GAME_MODE again; unchecking an already unchecked box fires
            // nothing.
            fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);

            btnRedNoteRGS.setChecked(false);
            btnGreenNoteRGS.setChecked(false);

            hideAnimationPanelNote();
            Sound.soundClick();
        } // note play mode
        else {
            Sound.soundClick();
            // Only a check starts a note mode and opens the panel. An uncheck reaches this branch
            // only in game mode, as in the re-entrant calls above, and simply keeps GAME_MODE.
            if (buttonView == btnRedNoteRGS) {
                if (isChecked) {
                    // allow red clue
                    showAnimationPanelNote();

                    fPuzzleRunGame.setModePuzzleView(PuzzleView.RED_NOTE_MODE);
                } else {
                    // unset red mod - come back to normal mode
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);
                }
            } else if (buttonView == btnGreenNoteRGS) {
                if (isChecked) {
                    // allow green clue
                    showAnimationPanelNote();
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GREEN_NOTE_MODE);
                } else {
                    // unset green mod - come back to normal mode
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);
                }
            }
        }
    }

    /**
     * Slides both menus back in unless isPageChanged says they are already shown. The top menu's
     * animation depends on whether a note box is checked, matching the state
     * showAnimationPanelNote left it in.
     */
    public void showAnimationTopBottomPanels() {
        CheckBox btnGreenNoteRGS, btnRedNoteRGS;
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topGameMenu);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomGameMenu);

        if (!isPageChanged) {
            Animation showTopPanel, showBottomPanel;

            btnGreenNoteRGS = (CheckBox) findViewById(R.id.btnGreenNoteRGS);
            btnRedNoteRGS = (CheckBox) findViewById(R.id.btnRedNoteRGS);

            if ((btnRedNoteRGS.isChecked() == true) || (btnGreenNoteRGS.isChecked() == true)) {
                showTopPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_show_timer);
                topLayout.startAnimation(showTopPanel);
            } else {
                showTopPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_down);
                topLayout.setAnimation(showTopPanel);
            }
            showBottomPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_up);

            bottomLayout.setAnimation(showBottomPanel);

            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the note panel over the top menu. It animates the menu, shows the panel and its
     * description, and disables the back, eye, random and settings buttons; hideAnimationPanelNote
     * undoes each of these.
     */
    public void showAnimationPanelNote() {

        LinearLayout panelNote = (LinearLayout) findViewById(R.id.panelNote);
        final LinearLayout topLayout = (LinearLayout) findViewById(R.id.topGameMenu);

        TextView textPanelNote = (TextView) panelNote.findViewById(R.id.panelNoteDescription);
        Animation hideTopPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_show_panelnote);

        // topMarginForPanelNote is set by the first layout pass in onCreate; before that it is 0
        // and the panel gets no top offset.
        panelNote.setPadding(0, topMarginForPanelNote, 0, 0);

        hideTopPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu itself is disabled only after the slide finishes, while its buttons
                // below are disabled at once.
                topLayout.setEnabled(false);
            }
        });

        topLayout.startAnimation(hideTopPanel);

        panelNote.setVisibility(View.VISIBLE);

        // visual show up this textView
        textPanelNote.setVisibility(View.VISIBLE);

        ImageButton btnRoundBack = (ImageButton) findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = (ImageButton) findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = (ImageButton) findViewById(R.id.btnRandom);
        ImageButton btnSettings = (ImageButton) findViewById(R.id.btnPuzzleRunOptions);

        CheckBox btnRedNoteRGS = (CheckBox) findViewById(R.id.btnRedNoteRGS);

        Button btnSetAllNote = (Button) findViewById(R.id.addAllNumberNote);
        Button btnRemoveAllNote = (Button) findViewById(R.id.removeAllNumberNote);

        // disable top buttons while the note panel is open
        btnRoundBack.setEnabled(false);
        btnPuzzleRunEye.setEnabled(false);
        btnRandom.setEnabled(false);
        btnSettings.setEnabled(false);

        // A checked red box selects the red wording and background; every other case, including
        // green, selects the green ones.
        if (btnRedNoteRGS.isChecked()) {
            textPanelNote.setText(getResources().getText(R.string.text_note_panel_impossible));
            textPanelNote.setBackgroundResource(R.drawable.text_panelnote_background_red);
        } else {
            textPanelNote.setText(getResources().getText(R.string.text_note_panel_possible));
            textPanelNote.setBackgroundResource(R.drawable.text_panelnote_background_green);
        }

        textPanelNote.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_text_panelnote));
        btnSetAllNote.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_button_panelnote_left));
        btnRemoveAllNote.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_button_panelnote_right));

    }

    /**
     * The description hides and the buttons are re-enabled at once, but the panel stays visible
     * until its slide ends, so it animates out instead of vanishing. The two panel buttons start
     * their exit animations as the slide begins.
     */
    public void hideAnimationPanelNote() {

        final LinearLayout panelNote = (LinearLayout) findViewById(R.id.panelNote);
        final LinearLayout topLayout = (LinearLayout) findViewById(R.id.topGameMenu);

        Animation hidePanelNote = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_hide_panelnote);

        findViewById(R.id.panelNoteDescription).setVisibility(View.INVISIBLE);

        ImageButton btnRoundBack = (ImageButton) findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = (ImageButton) findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = (ImageButton) findViewById(R.id.btnRandom);
        ImageButton btnSettings = (ImageButton) findViewById(R.id.btnPuzzleRunOptions);

        final Button btnSetAllNote = (Button) findViewById(R.id.addAllNumberNote);
        final Button btnRemoveAllNote = (Button) findViewById(R.id.removeAllNumberNote);

        btnRoundBack.setEnabled(true);
        btnPuzzleRunEye.setEnabled(true);
        btnRandom.setEnabled(true);
        btnSettings.setEnabled(true);

        hidePanelNote.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                btnSetAllNote.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_button_panelnote_left));
                btnRemoveAllNote.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_button_panelnote_right));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panelNote.setVisibility(View.INVISIBLE);

                // Re-enables the menu that showAnimationPanelNote disabled at the end of its
                // slide.
                topLayout.setEnabled(true);

            }
        });

        topLayout.startAnimation(hidePanelNote);
    }

    /**
     * Counterpart of showAnimationTopBottomPanels: it acts only when isPageChanged says the menus
     * are showing, picks the top animation by the note boxes' state, and leaves both menus
     * INVISIBLE so they keep their space in the layout.
     */
    public void hideAnimationTopBottomPanels() {
        final CheckBox btnGreenNoteRGS, btnRedNoteRGS;

        Animation hideTopPanel, hideBottomPanel;

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomGameMenu);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topGameMenu);

        if (isPageChanged) {
            btnRedNoteRGS = (CheckBox) findViewById(R.id.btnRedNoteRGS);
            btnGreenNoteRGS = (CheckBox) findViewById(R.id.btnGreenNoteRGS);

            if ((btnRedNoteRGS.isChecked() == true) || (btnGreenNoteRGS.isChecked() == true)) {
                hideTopPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_hide_timer);
            } else {
                hideTopPanel = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_down_hide);
            }

            hideBottomPanel = AnimationUtils
                    .loadAnimation(this, R.anim.puzzle_run_slide_in_up_hide);

            topLayout.startAnimation(hideTopPanel);
            bottomLayout.setAnimation(hideBottomPanel);

            topLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static and acting on the shared Handler. The flag makes repeated calls harmless, because
     * only the first one removes the pending tick and marks the loop stopped.
     */
    public static void stopTimer() {
        if (mTimer == null)
            return;
        if (isTimerStopped == false) {
            mTimer.removeCallbacks(mTimerUpdate);
            isTimerStopped = true;
        }
    }

    /**
     * Posts a tick only when the flag says the loop is stopped, so a second call, as onResume and
     * onPageSelected may both make, does not start another loop that would double the counting
     * speed.
     */
    public static void resumeTimer() {
        if (mTimer == null)
            return;
        if (isTimerStopped == true) {
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);
            isTimerStopped = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check if game already finished - then don't start timer otherwise start timer
        if (isGameFinished() == false) {
            // This covers every return to the foreground; a finished game keeps its final time.
            resumeTimer();
        }
    }

    @Override
    protected void onPause() {
        // The count is saved before stopTimer and super.onPause, so the fragment receives it as it
        // stood when the screen left the foreground.
        fPuzzleRunGame.setCurrentGameTimer(mTimerTick);
        stopTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the current game id from the stored settings and asks the repository for that game's
     * state; any state other than FINISHED_GAME counts as unfinished.
     */
    public boolean isGameFinished() {
        Repo puzzleManager
                = ((KenKenApplication)getApplication()).getPuzzleManager();
        int gameID = InOutSetting.getInstance().getCurrentGameID(this);
        if (puzzleManager.repoPuzzleCellInfoEntity.getGameState(gameID)
                == GameStateManager.FINISHED_GAME){
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // get back to main menu here
        if (getIntent().getExtras().getBoolean("fromMainMenu")) {
            // The "fromMainMenu" extra picks where back leads; the chooser gets the same "size"
            // extra this activity was started with.
            startActivity(new Intent(this, MainActivity.class));
        } else { // go to from choose puzzle
            Intent i = new Intent(this, ActivityChoosePuzzle.class);
            i.putExtra("size", ROW_COUNT);
            startActivity(i);
        }
        // The custom transition follows startActivity, and finish removes this activity, so back
        // from the next screen does not return here.
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
    }
}
