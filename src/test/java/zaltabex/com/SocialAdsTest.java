/*
 * Robolectric tests of the menu banner, sharing a solved result and the rate dialog. The share
 * tests start the local GameServer through TestSupport, and tearDown stops it after every test, so
 * a test that starts none runs without a server. solved() builds the congratulations screen
 * directly from an intent with the extras it reads. waitFor pumps the main looper while background
 * work, such as the finished-puzzle report, talks to the server. Results are read back from the
 * InOutSetting and DialogSettings preferences and from Robolectric's latest toast and dialogs.
 */
package zaltabex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PreferencesSettings.DialogSettings;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleModel.PuzzleView;
import zaltabex.com.puzzleConverter.PuzzleConverter;
import zaltabex.com.ui.activities.ActivityChoosePuzzle;
import zaltabex.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zaltabex.com.ui.activities.ActivityKenGratulations;
import zaltabex.com.ui.activities.ActivityPuzzleRun;
import zaltabex.com.ui.activities.MainActivity;
import zaltabex.com.ui.dialog.CustomEnjoyDialog;
import zaltabex.com.ui.dialog.CustomSocialDialog;

/** The menu's banner, sharing on Facebook and Twitter, and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class SocialAdsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final InOutSetting settings = InOutSetting.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Stops the server a test started; it does nothing when none was started.
        TestSupport.stopServer();
    }

    /**
     * Builds a new MainActivity on each call, so a second call reflects the banner setting current
     * at that time; it counts AdViews among the content frame's direct children.
     */
    private int banners() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        TestSupport.idle(3000);
        ViewGroup content = main.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView)
                count++;
        return count;
    }

    /** The congratulations screen as the game opens it: puzzle 1 (3x3) solved in 12:34.3. */
    private ActivityKenGratulations solved() {
        // 754300 ms is 754.3 s, that is 12 min (720 s) plus 34.3 s, which is why the Twitter text
        // must contain "12:34".
        Intent won = new Intent(app, ActivityKenGratulations.class).putExtra("winTime", 754300L)
                .putExtra("idPuzzle", 1).putExtra("size", 3).putExtra("randomReveals", 0);
        return Robolectric.buildActivity(ActivityKenGratulations.class, won).setup().get();
    }

    private boolean toast(int text) {
        // True only if the latest toast's text equals the string resource exactly.
        return app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsWhileBannersAreOn() {
        // Banners are on after reset, so one AdView shows; status 0 turns them off.
        assertEquals(1, banners());
        settings.setAdBannerStatus(app, 0);
        assertEquals(0, banners());
    }

    @Test
    public void facebookShareIsReportedAndKept() throws Exception {
        TestSupport.startServer();
        // 3 is neither 50 nor 60, so the waits can tell when each server reply has been stored: 50
        // after the finished report and 60 after the share.
        settings.setMaxPuzzles(app, 3);
        ActivityKenGratulations done = solved();
        TestSupport.waitFor(() -> settings.getMaxPuzzles(app) == 50); // the finished report's answer is in
        done.findViewById(R.id.imgPostResultKGF).performClick();
        // The dialog is taken right after the click, so the wait can check that this very loading
        // dialog has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> toast(R.string.posted_successfully) && !loading.isShowing());
        // A successful post sets the Facebook post state to false and hides both share labels.
        assertFalse(settings.getFBPostState(app));
        assertEquals(60, settings.getMaxPuzzles(app));
        assertEquals(View.GONE, done.findViewById(R.id.tvFacebookKGF).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.tvTwitterKGF).getVisibility());
    }

    @Test
    public void twitterPostHoldsTheTimeAndIsReported() throws Exception {
        TestSupport.startServer();
        settings.setMaxPuzzles(app, 3);
        ActivityKenGratulations done = solved();
        TestSupport.waitFor(() -> settings.getMaxPuzzles(app) == 50);
        done.findViewById(R.id.imgTwitResultKGF).performClick();
        // The post dialog appears only after background work, so the test waits for it instead of
        // asserting at once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomSocialDialog);
        CustomSocialDialog post = (CustomSocialDialog) ShadowDialog.getLatestDialog();
        // The text is also the failure message, so a failed check shows what the dialog held.
        assertTrue(post.getText(), post.getText().contains("12:34"));
        post.findViewById(R.id.btnPost).performClick();
        TestSupport.waitFor(() -> toast(R.string.posted_successfully));
        // Only the Twitter state turns false; the Facebook one stays true.
        assertFalse(settings.getTwitterPostState(app));
        assertTrue(settings.getFBPostState(app));
        assertEquals(60, settings.getMaxPuzzles(app));
    }

    @Test
    public void shareWithoutServerShowsTheError() throws Exception {
        // This test starts no server, and tearDown stopped any earlier one, so posting must fail.
        ActivityKenGratulations done = solved();
        done.findViewById(R.id.imgPostResultKGF).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> toast(R.string.error_while_posting) && !loading.isShowing());
        // After a failed post the Facebook state stays true and its label stays visible.
        assertTrue(settings.getFBPostState(app));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tvFacebookKGF).getVisibility());
    }

    @Test
    public void rateDialogComesOnceAfterEvery12thSolvedPuzzle() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Collects the ids of all 5x5 and 6x6 puzzles.
        for (int size = 5; size <= 6; size++)
            for (ChoosePuzzleGameInfo info : TestSupport.repo().repoPuzzleCellInfoEntity.getPuzzleCellInfo(size))
                ids.add(info.getGameID());
        // Eleven of them are marked finished directly; subList throws if fewer than eleven exist.
        // The 12th is solved through the game below.
        for (int id : ids.subList(0, 11))
            TestSupport.repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, id);

        // the 12th: a 3x3 solved through the game
        ActivityChoosePuzzleDifficulty sizes = Robolectric.buildActivity(ActivityChoosePuzzleDifficulty.class).setup().get();
        sizes.findViewById(R.id.btnPuzzle3FCP).performClick();
        ActivityChoosePuzzle list = TestSupport.follow(sizes, ActivityChoosePuzzle.class).get();
        // The easiest-section label turns visible once the puzzle list has loaded.
        TestSupport.waitFor(() -> list.findViewById(R.id.tvEasiestCP).getVisibility() == View.VISIBLE);
        TestSupport.idle(100);
        ((ViewGroup) list.findViewById(R.id.gvEasiestCP)).getChildAt(0).performClick();
        ActivityPuzzleRun game = TestSupport.follow(list, ActivityPuzzleRun.class).get();
        TestSupport.idle(500);
        // The current game's data is parsed so that the answers can be read; entry "A" is used as
        // one answer string per grid cell, in the grid's child order.
        PuzzleConverter.parse(TestSupport.repo().repoPuzzleCellInfoEntity.getData(settings.getCurrentGameID(app)));
        @SuppressWarnings("unchecked")
        List<String> answers = (List<String>) PuzzleConverter.get("A");
        // The PuzzleView sits somewhere inside puzzleField, so the tree is searched for it.
        ViewGroup grid = puzzleView(game.findViewById(R.id.puzzleField));
        int[] numbers = {R.id.btn1RGS, R.id.btn2RGS, R.id.btn3RGS};
        for (int i = 0; i < answers.size(); i++) {
            grid.getChildAt(i).performClick();
            // Selects the cell, then presses the number button for its answer; answer "2" picks
            // index 1, btn2RGS, and trim drops surrounding spaces.
            game.findViewById(numbers[Integer.parseInt(answers.get(i).trim()) - 1]).performClick();
        }
        // Filling the last cell must start the congratulations screen.
        ActivityKenGratulations done = TestSupport.follow(game, ActivityKenGratulations.class).get();
        TestSupport.idle(1000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof CustomEnjoyDialog && rate.isShowing());

        // A second congratulations screen opens while the first dialog is up; the count at the end
        // shows it adds no rate dialog.
        solved();
        TestSupport.idle(1000);
        // OK starts an ACTION_VIEW intent from the first congratulations screen, closes the dialog
        // and stores that a review was given.
        rate.findViewById(R.id.alertBtnOk).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(done).getNextStartedActivity().getAction());
        assertFalse(rate.isShowing());
        assertTrue(DialogSettings.getInstance().getReviewed(app));

        DialogSettings.getInstance().setDialogState(app, true); // as the game does at the 24th
        solved();
        TestSupport.idle(1000);
        int shown = 0;
        // getShownDialogs covers every dialog shown during this test, not only the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof CustomEnjoyDialog)
                shown++;
        assertEquals(1, shown);
    }

    /**
     * Depth-first search that returns the view itself if it is a PuzzleView, otherwise the first
     * one found below it, or null.
     */
    private static ViewGroup puzzleView(View view) {
        if (view instanceof PuzzleView)
            return (ViewGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = puzzleView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
