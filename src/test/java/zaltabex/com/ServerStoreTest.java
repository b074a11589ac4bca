/*
 * Screen tests for reporting games to the game server, the limit on new puzzles, the store and
 * e-mail registration. Tests that need the server start it with TestSupport.startServer and
 * tearDown stops it; without it the app has no connection. setUp resets the shared state and makes
 * the next purchase through IabHelper go unpaid, so only a test that calls
 * setNextPurchasePaid(true) before buying gets a paid one. The settings singleton (max puzzles,
 * played count, current game) and the repository's game states carry what the assertions check.
 */
package zaltabex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.ui.activities.ActivityChoosePuzzle;
import zaltabex.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zaltabex.com.ui.activities.ActivityEmailRegistration;
import zaltabex.com.ui.activities.ActivityKenGratulations;
import zaltabex.com.ui.activities.ActivityPuzzleRun;
import zaltabex.com.ui.activities.ActivityStore;
import zaltabex.com.ui.dialog.CustomBuyNewDialog;
import zaltabex.com.ui.dialog.CustomResetDialog;

/** Game server reports, locks, the store and the e-mail registration. */
@RunWith(RobolectricTestRunner.class)
public class ServerStoreTest {

    /**
     * Indexed by size - 3, so choose() accepts only sizes 3 and 4; any other size throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] SIZE_BUTTONS = {R.id.btnPuzzle3FCP, R.id.btnPuzzle4FCP};

    private final Context app = RuntimeEnvironment.getApplication();
    private final InOutSetting settings = InOutSetting.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        IabHelper.setNextPurchasePaid(false);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Play, size 3 or 4: the puzzle list once loaded. */
    private static ActivityChoosePuzzle choose(int size) throws Exception {
        ActivityChoosePuzzleDifficulty sizes = Robolectric.buildActivity(ActivityChoosePuzzleDifficulty.class).setup().get();
        sizes.findViewById(SIZE_BUTTONS[size - 3]).performClick();
        final ActivityChoosePuzzle list = TestSupport.follow(sizes, ActivityChoosePuzzle.class).get();
        // The easiest header turns visible only once the list has loaded, so clicks after this
        // find puzzles in the grids.
        TestSupport.waitFor(() -> list.findViewById(R.id.tvEasiestCP).getVisibility() == View.VISIBLE);
        TestSupport.idle(100);
        return list;
    }

    private static View puzzle(Activity list, int grid) {
        // The first puzzle shown in the given difficulty's grid.
        return ((ViewGroup) list.findViewById(grid)).getChildAt(0);
    }

    /**
     * Reads the states of the expert puzzles of one size straight from the repository; for size 4
     * the tests expect exactly one.
     */
    private static List<Integer> expertStates(int size) throws Exception {
        List<Integer> states = new ArrayList<>();
        for (ChoosePuzzleGameInfo info : TestSupport.repo().repoPuzzleCellInfoEntity.getPuzzleCellInfo(size))
            if (info.getGameDifficulty().equals("expert"))
                states.add(info.getGameState());
        return states;
    }

    private static void buy(ListView list, int row) {
        // The row's view, position and id are passed together, with the id equal to the position.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void startedAndFinishedGamesAreReported() throws Exception {
        TestSupport.startServer();
        String uid = UIDManager.getInstance(app).getMyUID();
        // Max is lowered to 2 so the wait below shows it set back to 50 after the start reaches
        // the server.
        settings.setMaxPuzzles(app, 2);
        ActivityChoosePuzzle list = choose(4);
        puzzle(list, R.id.gvEasiestCP).performClick();
        TestSupport.follow(list, ActivityPuzzleRun.class).pause();
        int id = settings.getCurrentGameID(app);
        TestSupport.waitFor(() -> TestSupport.server.getStartedGames(uid).equals(Collections.singletonList(id))
                && settings.getMaxPuzzles(app) == 50);
        // Opening one new 4x4 puzzle counts one played game.
        assertEquals(1, settings.getPlayedGamesCount(app));

        settings.setMaxPuzzles(app, 2);
        // A win of 65000 ms on this puzzle; the server must record exactly that time under its id.
        Intent won = new Intent(app, ActivityKenGratulations.class).putExtra("winTime", 65000L)
                .putExtra("idPuzzle", id).putExtra("size", 4).putExtra("randomReveals", 0);
        Robolectric.buildActivity(ActivityKenGratulations.class, won).setup();
        TestSupport.waitFor(() -> Long.valueOf(65000).equals(TestSupport.server.getFinishedGames(uid).get(id))
                && settings.getMaxPuzzles(app) == 50);

        // a started puzzle opened again and a 3x3 are not counted
        list = choose(4);
        puzzle(list, R.id.gvEasiestCP).performClick();
        TestSupport.follow(list, ActivityPuzzleRun.class).pause();
        list = choose(3);
        puzzle(list, R.id.gvEasyCP).performClick();
        TestSupport.follow(list, ActivityPuzzleRun.class).pause();
        assertEquals(1, settings.getPlayedGamesCount(app));
    }

    @Test
    public void expertPuzzleOffersTheStore() throws Exception {
        ActivityChoosePuzzle list = choose(4);
        puzzle(list, R.id.gvExpertCP).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CustomBuyNewDialog && offer.isShowing());
        offer.findViewById(R.id.alertBtnOk).performClick();
        TestSupport.follow(list, ActivityStore.class);
    }

    @Test
    public void usedUpCountOffersTheStoreForNewPuzzlesBut3x3() throws Exception {
        // 50 played games use up the default maximum of 50, which the store tests show as the
        // starting value.
        settings.setPlayedGamesCount(app, 50);
        ActivityChoosePuzzle list = choose(4);
        puzzle(list, R.id.gvEasyCP).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomBuyNewDialog);
        // The buy offer replaces the puzzle: no activity is started.
        assertNull(shadowOf(list).getNextStartedActivity());

        // A puzzle already started may still be played when the count is used up, and a 3x3 is not
        // limited at all.
        int started = TestSupport.repo().repoPuzzleCellInfoEntity.getPuzzleCellInfo(4).get(0).getGameID();
        TestSupport.repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, started);
        list = choose(4);
        puzzle(list, R.id.gvEasiestCP).performClick();
        TestSupport.follow(list, ActivityPuzzleRun.class);

        list = choose(3);
        puzzle(list, R.id.gvEasyCP).performClick();
        TestSupport.follow(list, ActivityPuzzleRun.class);
    }

    @Test
    public void remindersAt10_5_1_0LeftComeOnceEach() throws Exception {
        // Each left count opens the list once with 50 - left games played; 7 left shows nothing,
        // and the repeats of 5, 1 and 0 show nothing again, so four dialogs come out in this
        // order.
        for (int left : new int[]{10, 7, 5, 5, 1, 1, 0, 0}) {
            settings.setPlayedGamesCount(app, 50 - left);
            choose(4);
        }
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof CustomResetDialog)
                titles.add(((TextView) dialog.findViewById(R.id.alertDialogTitle)).getText().toString());
        assertEquals(Arrays.asList(app.getString(R.string.pop_up_dialog_title_10), app.getString(R.string.pop_up_dialog_title_5),
                app.getString(R.string.pop_up_dialog_title_1), app.getString(R.string.dialog_buy_new_puzzles_msg_title)), titles);
    }

    @Test
    public void storeSellsThroughServerAndBilling() throws Exception {
        TestSupport.startServer();
        ActivityChoosePuzzleDifficulty sizes = Robolectric.buildActivity(ActivityChoosePuzzleDifficulty.class).setup().get();
        sizes.findViewById(R.id.btnKenKenStoreFCP).performClick();
        final ActivityStore store = TestSupport.follow(sizes, ActivityStore.class).get();
        TestSupport.idle(100);
        final ListView list = store.findViewById(R.id.gvStore);
        List<String> offers = new ArrayList<>();
        // Five offers, each with its name and then its price; the ad-free offer uses the small
        // pack's price string.
        int[] texts = {R.string.store_small_puzzle_pack, R.string.store_small_item_price, R.string.store_medium_puzzle_pack,
                R.string.store_medium_item_price, R.string.store_large_puzzle_pack, R.string.store_large_item_price,
                R.string.store_annual_subs_pack, R.string.store_annual_subs_price, R.string.store_ad_free_pack,
                R.string.store_small_item_price};
        for (int text : texts)
            offers.add(app.getString(text));
        assertEquals(offers, TestSupport.visibleTexts(list));

        // Row 2 is the third offer; an unpaid purchase shows a loading dialog, then leaves the
        // maximum at 50, the expert puzzle locked and no screen opened.
        buy(list, 2);
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        TestSupport.idle(100);
        assertEquals(50, settings.getMaxPuzzles(app));
        assertEquals(Collections.singletonList(GameStateManager.LOCKED_GAME), expertStates(4));
        assertNull(shadowOf(store).getNextStartedActivity());

        // Paid, the same offer raises the maximum from 50 to 250, unlocks the expert puzzle and
        // opens registration with its purchase text shown.
        IabHelper.setNextPurchasePaid(true);
        buy(list, 2);
        TestSupport.waitFor(() -> settings.getMaxPuzzles(app) == 250);
        assertEquals(Collections.singletonList(GameStateManager.NOT_STARTED_GAME), expertStates(4));
        ActivityEmailRegistration registration = TestSupport.follow(store, ActivityEmailRegistration.class).get();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.tvPurchase_aer).getVisibility());

        IabHelper.setNextPurchasePaid(true);
        // Row 0 raises it from 250 to 275 and opens no registration.
        buy(list, 0);
        TestSupport.waitFor(() -> settings.getMaxPuzzles(app) == 275);
        assertNull(shadowOf(store).getNextStartedActivity());

        IabHelper.setNextPurchasePaid(true);
        // Row 4 switches both ad flags to 0, and a store opened afterwards lists only four offers.
        buy(list, 4);
        TestSupport.waitFor(() -> settings.getADStatus(app) == 0);
        assertEquals(0, settings.getAdBannerStatus(app));
        ActivityStore again = Robolectric.buildActivity(ActivityStore.class).setup().get();
        TestSupport.idle(100);
        assertEquals(4, ((ListView) again.findViewById(R.id.gvStore)).getChildCount());
    }

    @Test
    public void storeWithoutServerSaysNoInternet() throws Exception {
        // No server started here, so the purchase must end in the no-internet toast with the
        // maximum still 50.
        ActivityStore store = Robolectric.buildActivity(ActivityStore.class).setup().get();
        TestSupport.idle(100);
        buy((ListView) store.findViewById(R.id.gvStore), 2);
        String noInternet = app.getString(R.string.store_no_internet_connection);
        TestSupport.waitFor(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, settings.getMaxPuzzles(app));
    }

    @Test
    public void emailRegistrationSendsTheIdAndNotNowCloses() throws Exception {
        ActivityEmailRegistration mail = Robolectric.buildActivity(ActivityEmailRegistration.class,
                new Intent(app, ActivityEmailRegistration.class)).setup().get();
        mail.findViewById(R.id.btnRegister_aer).performClick();
        // Register opens a chooser wrapping a send intent whose text carries this device's UID;
        // "not now" finishes the screen.
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(UIDManager.getInstance(app).getMyUID()));
        mail.findViewById(R.id.btnNotRegister_aer).performClick();
        assertTrue(mail.isFinishing());
    }
}
