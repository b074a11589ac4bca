/*
 * Robolectric tests that drive the app's shell screens by clicks: the launcher start with its logo
 * and menu, the first-run rules chain, the settings screen and its copy on the game's third page,
 * the about pages, the avatar choice, and the game pager's timer and swipe blocking. Each test
 * begins from TestSupport.reset(), so static flags set by an earlier test do not carry over.
 * Screen changes are checked by taking the intent that the current activity started last and
 * building that activity with TestSupport.follow. Time passes only when the main looper is idled.
 * The helpers build on each other: launch starts the app, menu also marks the rules as seen, and
 * openGame marks puzzle 1 started and clicks Continue.
 */
package zaltabex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.ui.activities.*;
import zaltabex.com.ui.fragments.FragmentMenu;
import zaltabex.com.ui.fragments.FragmentStartupLogo;
import zaltabex.com.ui.views.CustomViewPager;

/** Start, settings, about, avatar and the game pages. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    // in the order of InOutSetting's flags
    private static final int[] BOXES = {R.id.chckBoxSettingSound_effet, R.id.chckBoxSettingPlay_music,
            R.id.chckBoxSettingPad_mode, R.id.chckBoxSettingAuto_notes, R.id.chckBoxSettingTriple_tap,
            R.id.chckBoxSettingShow_invalid, R.id.chckBoxSettingHide_solved};

    private Context app;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, because it clears static flags such as
        // isDidYouKnowShow that would otherwise keep the previous test's values.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Gives every MediaPlayer data source fake media info with a 100000 ms duration and no
        // preparation delay, so music can be prepared without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /** The launcher starts the app: the menu after the logo. */
    private MainActivity launch() {
        // The launcher intent comes from the package manager, so MainActivity starts the way the
        // home screen starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible in one call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // 3000 ms of looper time lets the startup logo give way to the menu; the first test checks
        // the same switch with the same 3000 ms.
        TestSupport.idle(3000);
        return main;
    }

    /** The menu, first-run rules already seen. */
    private MainActivity menu() {
        // With this flag false, as reset leaves it, the menu starts ActivityRules by itself, as
        // the first test shows.
        KenKenApplication.isDidYouKnowShow = true;
        return launch();
    }

    /** Puzzle 1 (the default current game) started, opened by the menu's Continue. */
    private ActivityController<ActivityPuzzleRun> openGame() {
        // The state is set before the menu is built, so the menu shows Continue (the first test
        // shows it visible when a game is started).
        TestSupport.repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 1);
        MainActivity main = menu();
        main.findViewById(R.id.btnContinueMF).performClick();
        // follow throws unless the Continue click started ActivityPuzzleRun.
        ActivityController<ActivityPuzzleRun> game = TestSupport.follow(main, ActivityPuzzleRun.class);
        TestSupport.idle(500);
        return game;
    }

    /**
     * Only direct children of the content frame are checked, so a banner nested deeper in the
     * layout would not count.
     */
    private static boolean hasBanner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView)
                return true;
        return false;
    }

    @Test
    public void startShowsLogoThenMenuAndOnFirstRunTheRules() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The lifecycle steps are run one by one, without visible(), so the next assertion sees
        // the logo fragment before any looper time passes.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launcher)
                .create().start().postCreate(null).resume();
        MainActivity main = start.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof FragmentStartupLogo);
        start.visible();
        TestSupport.idle(3000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof FragmentMenu);
        for (int id : new int[]{R.id.btnPlayMF, R.id.btnAboutMF, R.id.btnSettingsMF, R.id.customPuzzleCountButton})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        // Continue stays gone on a fresh start because no game state was set after reset.
        assertEquals(View.GONE, main.findViewById(R.id.btnContinueMF).getVisibility());
        assertTrue(hasBanner(main));

        // On this first run the menu has started ActivityRules without any click.
        ActivityRules rules = TestSupport.follow(main, ActivityRules.class).get();
        // Leaving the rules by back starts the did-you-know screen, which follow checks.
        rules.onBackPressed();
        ActivityDidYouKnow know = TestSupport.follow(rules, ActivityDidYouKnow.class).get();
        know.findViewById(R.id.btnDontShowAgain).performClick();
        assertTrue(know.isFinishing());

        // a new app start with a started game and banners off: Continue, no banner, no rules
        TestSupport.reset();
        TestSupport.repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 8);
        InOutSetting.getInstance().setCurrentGameID(app, 8);
        // A banner status of 0 turns banners off, as the missing AdView below shows.
        InOutSetting.getInstance().setAdBannerStatus(app, 0);
        main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnContinueMF).getVisibility());
        assertFalse(hasBanner(main));
        // Null means the menu started no screen on its own this time, so no rules were shown.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsAreKeptAndShownOnTheGamesThirdPage() {
        MainActivity main = menu();
        main.findViewById(R.id.btnSettingsMF).performClick();
        // The second open below checks that the settings screen still works after one instance was
        // torn down this way.
        TestSupport.follow(main, ActivitySettings.class).pause().stop().destroy(); // left before its animation
        TestSupport.idle(1000);
        main.findViewById(R.id.btnSettingsMF).performClick();
        ActivityController<ActivitySettings> settings = TestSupport.follow(main, ActivitySettings.class);
        // One second of looper time lets the settings animation end before the boxes are clicked.
        TestSupport.idle(1000);
        InOutSetting s = InOutSetting.getInstance();
        // The clone keeps the baseline even if loadSettings returns an array that the app later
        // changes.
        boolean[] before = s.loadSettings(app).clone();
        // Each click flips its box once, so every flag should end opposite to its start; BOXES
        // must keep the index order of loadSettings for this to hold.
        for (int id : BOXES)
            settings.get().findViewById(id).performClick();
        // The values are read only after pause, so they show what the screen has stored by then.
        settings.pause();
        // what the app reads: Sound.init, MainActivity, PuzzleViewAdapter, ButtonClickModel, ActivityChoosePuzzle
        boolean[] now = {s.getSoundEffect(app), s.getPlayMusic(app), s.getPadMode(app), s.getAutoNotes(app),
                s.getTripleTap(app), s.getShowInvalid(app), s.getHideSolved(app)};
        // For example, a sound effect flag that was true before must read false now.
        for (int i = 0; i < BOXES.length; i++)
            assertEquals("setting " + i, !before[i], now[i]);

        ActivityController<ActivityPuzzleRun> game = openGame();
        // The game's third page holds check boxes with the same ids, which must show the stored
        // values.
        for (int i = 0; i < BOXES.length; i++)
            assertEquals("game page setting " + i, now[i], ((CheckBox) game.get().findViewById(BOXES[i])).isChecked());
        // now[2] is !before[2], so one more click on the game page should bring pad mode back to
        // before[2] once the game pauses.
        game.get().findViewById(R.id.chckBoxSettingPad_mode).performClick();
        game.pause();
        assertEquals(before[2], s.getPadMode(app));
    }

    @Test
    public void aboutShowsVersionAndLeadsToItsPages() {
        MainActivity main = menu();
        main.findViewById(R.id.btnAboutMF).performClick();
        ActivityAbout about = TestSupport.follow(main, ActivityAbout.class).get();
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tvAdditionalABWT)).getText().toString());

        about.findViewById(R.id.btnContactAF).performClick();
        // The contact click starts a chooser, and the mail intent is read from its EXTRA_INTENT
        // extra; its text must end with this device's UID.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(UIDManager.getInstance(app).getMyUID()));
        about.findViewById(R.id.btnInviteFriendsAF).performClick();
        Intent invite = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Play Store"));

        // Buttons and screens pair by index; Back leads to MainActivity.
        int[] buttons = {R.id.btnRulesAF, R.id.btnCreditsAF, R.id.btnBuyMorePuzzlesAF, R.id.btnBackABWT};
        Class<?>[] screens = {ActivityAboutRules.class, ActivityAboutCredits.class, ActivityStore.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each click must start
            // exactly the screen listed with it.
            TestSupport.follow(about, screens[i].asSubclass(Activity.class));
        }
        about.findViewById(R.id.btnHowToUseThisAppAF).performClick();
        // recreate() rebuilds the how-to screen, so the counts below also cover the screen after a
        // restart, where it must still have one child in the container and seven list items.
        ActivityAboutHowto howto = TestSupport.follow(about, ActivityAboutHowto.class).recreate().get();
        assertEquals(1, ((ViewGroup) howto.findViewById(R.id.howToPlayContainer)).getChildCount());
        assertEquals(7, ((ListView) howto.findViewById(R.id.lvHTP)).getAdapter().getCount());
        // Back from the how-to page must start ActivityAbout again.
        howto.onBackPressed();
        TestSupport.follow(howto, ActivityAbout.class);
    }

    @Test
    public void chosenAvatarShowsInTheMenu() {
        MainActivity main = menu();
        ImageView icon = main.findViewById(R.id.imgIconMF);
        // The default avatar is pic1; choosing button 5 below must change it to pic5.
        assertEquals(R.drawable.icon_menu_pic1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        ActivityIconMenu icons = TestSupport.follow(main, ActivityIconMenu.class).get();
        icons.findViewById(R.id.btnIcon5).performClick();
        // Choosing an icon starts MainActivity again, and the new instance is the one checked.
        main = TestSupport.follow(icons, MainActivity.class).get();
        TestSupport.idle(500);
        icon = main.findViewById(R.id.imgIconMF);
        assertEquals(R.drawable.icon_menu_pic5, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the static tick counter before and after one second of looper time; 0 means the timer
     * is stopped, and a positive count means it runs.
     */
    private static long ticksInASecond() {
        long start = ActivityPuzzleRun.mTimerTick;
        TestSupport.idle(1000);
        return ActivityPuzzleRun.mTimerTick - start;
    }

    /**
     * Sends a down, ten moves 20 ms apart and an up at 220 ms, all at half the view's height; for
     * fromX 100 and toX 900 the moves land at 180, 260 and so on up to 900.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
        // One second of looper time lets the pager finish settling on its new page.
        TestSupport.idle(1000);
    }

    @Test
    public void gamePagesStopTheTimerOffTheGamePage() {
        ActivityPuzzleRun game = openGame().get();
        CustomViewPager pager = game.findViewById(R.id.layout_viewPager);
        // The game opens on the middle page, item 1, and its timer runs there.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ticksInASecond() > 0);

        // A left-to-right swipe moves back one page, to item 0, where the timer must stop.
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, ticksInASecond());
        game.findViewById(R.id.btnBackABRA).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ticksInASecond() > 0);

        // The options button moves to page 2, the settings page, and must also set isTimerStopped.
        game.findViewById(R.id.btnPuzzleRunOptions).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(ActivityPuzzleRun.isTimerStopped);
        assertEquals(0, ticksInASecond());
        game.findViewById(R.id.btnBackABWT).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ticksInASecond() > 0);
    }

    @Test
    public void touchingTheGameBarsBlocksSwipes() {
        ActivityPuzzleRun game = openGame().get();
        CustomViewPager pager = game.findViewById(R.id.layout_viewPager);
        View bar = game.findViewById(R.id.topGameMenu);
        // the free middle of the bar's first row, not a button
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN on the bar is sent without an UP, so the bar counts as held during the swipe
        // below.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        // Once the bar gets its UP, the same right-to-left swipe moves the pager to page 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(2, pager.getCurrentItem());
    }
}
