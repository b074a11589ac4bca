/*
 * Robolectric tests that drive the app through its real screens, from the launcher-intent
 * MainActivity through the size chooser, the puzzle list and the game to the congratulations
 * screen. The step helpers share state within a test: game holds the running ActivityPuzzleRun
 * controller, grid the PuzzleView found in it, and answers the list parsed from the current game's
 * stored data. So a test must open a game through open or play before using cell, enter, click or
 * solve. Several tests set game states in the repository first to shape what the list shows.
 */
package zaltabex.com;

import static org.junit.Assert.*;
import static zaltabex.com.TestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;
import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleView;
import zaltabex.com.puzzleConverter.PuzzleConverter;
import zaltabex.com.puzzleConverter.PuzzleParser;
import zaltabex.com.ui.activities.*;
import zaltabex.com.ui.dialog.CustomNumbersDialog;

/** Choosing, playing, solving, leaving and importing puzzles, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    /**
     * The nine number buttons in digit order, so NUM[n - 1] presses digit n; a 4x4 game shows only
     * the first four.
     */
    private static final int[] NUM = {R.id.btn1RGS, R.id.btn2RGS, R.id.btn3RGS, R.id.btn4RGS, R.id.btn5RGS,
            R.id.btn6RGS, R.id.btn7RGS, R.id.btn8RGS, R.id.btn9RGS};
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final InOutSetting settings = InOutSetting.getInstance();
    /**
     * Set by play for the game opened most recently; the helpers below all act on these three
     * fields.
     */
    private ActivityController<ActivityPuzzleRun> game;
    private PuzzleView grid;
    private List<String> answers;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    // ---- steps ----

    private MainActivity menu() {
        // Started with the package's launch intent, the way the launcher would start it; callers
        // click menu buttons straight after, so the wait comes first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
        idle(3000);
        return main;
    }

    /** Menu -> Play -> size: the size's puzzle list, loaded. */
    private ActivityChoosePuzzle list(int size) throws Exception {
        MainActivity main = menu();
        main.findViewById(R.id.btnPlayMF).performClick();
        Activity sizes = follow(main, ActivityChoosePuzzleDifficulty.class).get();
        // Indexed by size - 3, so size must be 3, 4 or 5, e.g. 4 picks btnPuzzle4FCP.
        int[] ids = {R.id.btnPuzzle3FCP, R.id.btnPuzzle4FCP, R.id.btnPuzzle5FCP};
        sizes.findViewById(ids[size - 3]).performClick();
        return loaded(follow(sizes, ActivityChoosePuzzle.class).get());
    }

    private ActivityChoosePuzzle loaded(ActivityChoosePuzzle list) throws Exception {
        // The grid fills after the list's data loads, so waiting for a first child keeps callers
        // from reading an empty list.
        waitFor(() -> ((GridView) list.findViewById(R.id.gvEasiestCP)).getChildCount() > 0);
        return list;
    }

    /** Taps the nth puzzle of a level's grid in the list and opens the game it starts. */
    private void open(Activity list, int gridId, int nth) throws Exception {
        ((GridView) list.findViewById(gridId)).getChildAt(nth).performClick();
        play(follow(list, ActivityPuzzleRun.class));
    }

    private void play(ActivityController<ActivityPuzzleRun> controller) {
        game = controller;
        // The grid is searched for below puzzleField rather than looked up by id, since it can sit
        // deeper in that layout.
        idle(100);
        grid = find(game.get().findViewById(R.id.puzzleField), PuzzleView.class);
        // Parses the stored data of the current game id, so answers match the puzzle actually
        // opened; copied into its own list, it stays fixed whatever later parse calls do.
        PuzzleConverter.parse(repo().repoPuzzleCellInfoEntity.getData(settings.getCurrentGameID(ctx)));
        answers = new ArrayList<>((List<String>) PuzzleConverter.get("A"));
    }

    private PuzzleCell cell(int i) {
        return (PuzzleCell) grid.getChildAt(i);
    }

    private void click(int id) {
        game.get().findViewById(id).performClick();
    }

    private void enter(int i, String number) {
        cell(i).performClick();
        // Selects the cell and then presses the digit's button; digits are 1-based, so "3" presses
        // NUM[2].
        click(NUM[Integer.parseInt(number) - 1]);
    }

    private void solve(List<String> numbers) {
        // Cell i gets numbers.get(i) in grid order, so the list needs one entry per cell.
        for (int i = 0; i < numbers.size(); i++)
            enter(i, numbers.get(i));
    }

    private String other(String number) {
        // A digit other than the given one, wrapping within the grid size: on a 4x4 grid "2" gives
        // "3" and "4" gives "1".
        return String.valueOf(Integer.parseInt(number) % grid.getNumColumns() + 1);
    }

    private ActivityKenGratulations congratulated() {
        // Fails unless the game has moved on to the congratulations screen.
        return follow(game.get(), ActivityKenGratulations.class).get();
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first and self first: returns the first view of the type found, or null when there
        // is none.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean shown(View row, int id) {
        // The row must contain the id, because a missing view makes findViewById return null here.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- tests ----

    @Test
    public void choosePuzzle_showsLevelsMarksOperationsAndHidesSolved() throws Exception {
        // The asserts below read 7 and 8 as the first two 4x4 easiest entries, paused and checked;
        // the first easy entry must show the new-puzzle picture.
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 7);
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 8);
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.NEW_GAME, 9);
        ActivityChoosePuzzle list = list(4);
        // The game states set above leave the played count in the title at 0 of 50.
        assertEquals("4x4 - 0 von 50 R\u00e4tseln", text(list, R.id.tvTitleABWT));
        for (int id : new int[]{R.id.tvEasiestCP, R.id.tvEasyCP, R.id.tvMediumCP, R.id.tvHardCP, R.id.tvExpertCP})
            assertTrue(shown(list.getWindow().getDecorView(), id));
        GridView easiest = list.findViewById(R.id.gvEasiestCP);
        assertTrue(shown(easiest.getChildAt(0), R.id.choose_level_pause));
        assertTrue(shown(easiest.getChildAt(1), R.id.choose_level_checkmark));
        View easy = ((GridView) list.findViewById(R.id.gvEasyCP)).getChildAt(0);
        assertEquals(R.drawable.lightblue_choose_level_new, Shadows.shadowOf(((ImageView)
                easy.findViewById(R.id.ivMainCPL)).getDrawable()).getCreatedFromResId());
        assertTrue(shown(((GridView) list.findViewById(R.id.gvExpertCP)).getChildAt(0), R.id.ivLockedGame));
        View medium = ((GridView) list.findViewById(R.id.gvMediumCP)).getChildAt(0); // "asm"
        // Add, subtract and multiply icons show for this entry, and the division icon stays
        // hidden.
        assertTrue(shown(medium, R.id.ivAddCPL) && shown(medium, R.id.ivSubCPL) && shown(medium, R.id.ivMultCPL));
        assertFalse(shown(medium, R.id.ivDivCPL));

        // Stores a changed settings array and rebuilds the list from the same intent, so the new
        // list reads the stored flag when it is created.
        boolean[] flags = settings.loadSettings(ctx);
        flags[6] = true;
        settings.saveSettings(ctx, flags);
        list = loaded(Robolectric.buildActivity(ActivityChoosePuzzle.class, list.getIntent()).setup().get());
        easiest = list.findViewById(R.id.gvEasiestCP);
        // After the change only the paused puzzle remains in the easiest grid, and the checked one
        // is gone.
        assertEquals(1, easiest.getChildCount());
        assertTrue(shown(easiest.getChildAt(0), R.id.choose_level_pause));
    }

    @Test
    public void play_gridTargetsNumberButtonsTimerAndEntry() throws Exception {
        RuntimeEnvironment.setQualifiers("w321dp"); // an odd display width for a 4x4 grid
        open(list(4), R.id.gvEasiestCP, 0);
        assertEquals(16, grid.getChildCount());
        List<String> targets = (List<String>) PuzzleConverter.get("T");
        List<String> signs = (List<String>) PuzzleConverter.get("S");
        // Each cell's first drawn text is its target followed by its operator symbol, or nothing
        // when the target is "0"; an operator of "0" adds no symbol, and target "6" with "+" gives
        // "6+".
        for (int i = 0; i < 16; i++) {
            String sign = signs.get(i).replace("*", "\u00d7").replace("/", "\u00f7");
            String target = targets.get(i).equals("0") ? "" : targets.get(i) + (sign.equals("0") ? "" : sign);
            assertEquals("cell " + i, target, drawn(cell(i)).get(0));
        }
        // Only buttons up to the grid size are visible: on a 4x4 grid, buttons 1 to 4.
        for (int n = 0; n < 9; n++)
            assertEquals(n < 4, game.get().findViewById(NUM[n]).getVisibility() == View.VISIBLE);
        idle(2000);
        // After a 2000 idle the timer must show between two and nine seconds in its 00:00:0x form.
        assertTrue(text(game.get(), R.id.tvTimer).matches("00:00:0[2-9]"));
        enter(5, "3");
        assertEquals("3", cell(5).getText());
        // The entered number is both the cell's text and one of the strings it draws.
        assertTrue(drawn(cell(5)).contains("3"));
    }

    @Test
    public void art_everyShownImageOfTheListAndGameHasAPicture() throws Exception {
        // Paused and solved states put their marks into the list, so those images are checked as
        // well.
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME, 7);
        repo().repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME, 8);
        ActivityChoosePuzzle list = list(4);
        assertPictures(list.getWindow().getDecorView());
        open(list, R.id.gvEasiestCP, 0);
        assertPictures(game.get().getWindow().getDecorView());
    }

    /** Described images (marks, operations, image buttons) below the view that show draw a picture. */
    private static void assertPictures(View view) {
        // Hidden views and all their children are skipped, so only what actually shows needs a
        // picture.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // The description becomes the failure message, naming the image that has no drawable.
        if (view instanceof ImageView && view.getContentDescription() != null)
            assertNotNull(view.getContentDescription().toString(), ((ImageView) view).getDrawable());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                assertPictures(((ViewGroup) view).getChildAt(i));
    }

    /** The texts a cell draws: its cage's target first, then its number or notes. */
    private static List<String> drawn(PuzzleCell cell) {
        List<String> texts = new ArrayList<>();
        // A canvas whose drawText overload records the string instead of drawing it, so the list
        // keeps the cell's drawing order; the bitmap only backs the canvas.
        cell.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void solve_congratulatesKeepsBestAndGoesToNextPuzzle() throws Exception {
        // The first 3x3 easiest puzzle is game 1, and the state checks below rely on that.
        open(list(3), R.id.gvEasiestCP, 0);
        List<String> wrong = new ArrayList<>(answers);
        // Only cell 0 is wrong, so a full grid that is not the solution must neither finish the
        // game nor change its stored state.
        wrong.set(0, other(wrong.get(0)));
        solve(wrong);
        assertFalse(game.get().isFinishing());
        assertEquals(GameStateManager.STARTED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(1));
        // Waits 3000 so the winning time is at least that long, as asserted below.
        idle(3000);
        solve(answers);
        ActivityKenGratulations won = congratulated();
        // winTime reaches the congratulations screen in milliseconds; convertTime(62050) gives
        // 00:01:02.05, that is one minute, two seconds and five hundredths.
        long time = won.getIntent().getLongExtra("winTime", 0);
        assertTrue(time >= 3000);
        assertEquals(won.convertTime(time), text(won, R.id.tvTimeResultKGF));
        assertEquals("00:01:02.05", won.convertTime(62050));
        // A first solve at this size and level counts as a personal best and is stored as the best
        // time for 3, "easiest".
        assertTrue(text(won, R.id.achievements).startsWith(ctx.getString(R.string.your_personal_best)));
        assertEquals(time, repo().repoBestTimeEntity.getBestTime(3, "easiest").getTime());
        assertEquals(GameStateManager.FINISHED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(1));

        won.findViewById(R.id.btnNextPuzzle).performClick();
        play(follow(won, ActivityPuzzleRun.class));
        // The next-puzzle button opened game 2, the next one at the same size and level.
        assertEquals(2, settings.getCurrentGameID(ctx));
        // After a 5000 wait this time, the stored best must stay the first solve's time, and the
        // achievements text must end with it.
        idle(5000);
        solve(answers);
        won = congratulated();
        assertTrue(text(won, R.id.achievements).endsWith(" ist " + won.convertTime(time)));
        assertEquals(time, repo().repoBestTimeEntity.getBestTime(3, "easiest").getTime());

        won.findViewById(R.id.btnNextPuzzle).performClick();
        play(follow(won, ActivityPuzzleRun.class));
        // Game 2 was the last easiest 3x3 puzzle, so the next button moves on to the easy level.
        assertEquals("easy", repo().repoPuzzleCellInfoEntity.getLevel(settings.getCurrentGameID(ctx)));
        game.get().findViewById(R.id.btnPuzzleRunBack).performClick();
        // Back from the game leads to the list, where the first easiest puzzle now shows its
        // checkmark.
        View row = ((GridView) loaded(follow(game.get(), ActivityChoosePuzzle.class).get())
                .findViewById(R.id.gvEasiestCP)).getChildAt(0);
        assertTrue(shown(row, R.id.choose_level_checkmark));
    }

    @Test
    public void notes_greenRedAllNoneAutoAndClear() throws Exception {
        open(list(4), R.id.gvEasiestCP, 0);
        // Cells 0 and 1 share the first row of the 4x4 grid, so cell 1's answer is left out of
        // cell 0's notes.
        enter(1, answers.get(1));
        cell(0).performClick();
        click(R.id.btnGreenNoteRGS);
        // Adding all notes gives each digit from 1 to 4 except the one already in the row, as the
        // set of note keys.
        click(R.id.addAllNumberNote);
        HashSet<Integer> allowed = new HashSet<>(Arrays.asList(1, 2, 3, 4));
        allowed.remove(Integer.valueOf(answers.get(1)));
        assertEquals(allowed, cell(0).getNoteTextCoordinates().keySet());
        assertEquals(2 + allowed.size(), drawn(cell(0)).size()); // target, number, the notes
        click(R.id.removeAllNumberNote);
        assertTrue(cell(0).getNoteTextCoordinates().isEmpty());
        // In green note mode a digit press adds a note instead of a number, which is why the cell
        // text stays empty below.
        click(NUM[Integer.parseInt(other(answers.get(1))) - 1]);
        click(NUM[Integer.parseInt(answers.get(1)) - 1]); // already in the row: no note
        assertEquals(new HashSet<>(Arrays.asList(Integer.valueOf(other(answers.get(1))))),
                cell(0).getNoteTextCoordinates().keySet());
        int green = ctx.getResources().getColor(R.color.small_text_green);
        assertEquals(green, (int) cell(0).getNoteTextCoordinates().values().iterator().next().mColor);
        assertEquals("", cell(0).getText());

        click(R.id.btnRedNoteRGS); // leaves green note mode
        assertFalse(((CheckBox) game.get().findViewById(R.id.btnGreenNoteRGS)).isChecked());
        click(R.id.btnRedNoteRGS);
        click(R.id.addAllNumberNote);
        int red = ctx.getResources().getColor(R.color.small_text_red);
        assertEquals(1, cell(0).getNoteTextCoordinates().size());
        assertEquals(red, (int) cell(0).getNoteTextCoordinates().values().iterator().next().mColor);
        // Clear removes every note from the selected cell.
        click(R.id.btnClearRGS);
        assertTrue(cell(0).getNoteTextCoordinates().isEmpty());
    }

    @Test
    public void undoRedoCheckResetAndReveal() throws Exception {
        open(list(3), R.id.gvEasiestCP, 0);
        // Cell 0 gets a wrong digit for the eye check below, and cell 1 the right one for undo and
        // redo.
        enter(0, other(answers.get(0)));
        enter(1, answers.get(1));
        click(R.id.btnUndoRGS);
        assertEquals("", cell(1).getText());
        click(R.id.btnRedoRGS);
        assertEquals(answers.get(1), cell(1).getText());

        // After the eye button and a 250 idle, the wrong cell's colour is partway from white to
        // red: its red channel is full and its green is below 255.
        click(R.id.btnPuzzleRunEye);
        idle(250);
        int wrong = cell(0).getCellColor(); // white turning red
        assertTrue(Color.red(wrong) == 255 && Color.green(wrong) < 255);

        // Cancelling the reload dialog keeps the entries; confirming sets the timer tick back to 0
        // and empties all nine cells.
        click(R.id.btnReloadRGS);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertBtnCancel).performClick();
        assertEquals(answers.get(1), cell(1).getText());
        // The 1000 idle lets the timer run, so its return to 0 can be seen.
        idle(1000);
        click(R.id.btnReloadRGS);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertBtnOk).performClick();
        assertEquals(0, ActivityPuzzleRun.mTimerTick);
        for (int i = 0; i < 9; i++)
            assertEquals("", cell(i).getText());

        // One reveal fills exactly one empty cell with its answer, and the congratulations text
        // then reports one reveal used.
        click(R.id.btnRandom);
        int filled = 0;
        for (int i = 0; i < 9; i++)
            if (!cell(i).getText().isEmpty()) {
                assertEquals(answers.get(i), cell(i).getText());
                filled++;
            }
        assertEquals(1, filled);
        solve(answers);
        assertTrue(text(congratulated(), R.id.achievements)
                .startsWith(ctx.getString(R.string.you_have_used_reveals) + " 1"));
    }

    @Test
    public void padMode_longPressOpensNumberPad() throws Exception {
        open(list(4), R.id.gvEasiestCP, 0);
        // With pad mode off a long press must not open CustomNumbersDialog; with it on, the dialog
        // opens, enters the tapped digit and closes itself.
        settings.setPadMode(ctx, false);
        longPress(cell(2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomNumbersDialog);
        settings.setPadMode(ctx, true);
        longPress(cell(2));
        CustomNumbersDialog pad = (CustomNumbersDialog) ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());
        pad.findViewById(R.id.btn3).performClick();
        assertEquals("3", cell(2).getText());
        assertFalse(pad.isShowing());
        longPress(cell(3));
        ((CustomNumbersDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.green_note).performClick();
        // The pad's green note button switches on the game's green note checkbox.
        assertTrue(((CheckBox) game.get().findViewById(R.id.btnGreenNoteRGS)).isChecked());
    }

    private void longPress(View cell) {
        // The two events lie 700 ms apart in event time, at (5, 5) inside the cell, so the press
        // counts as long.
        cell.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(1000, 1700, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(10);
    }

    @Test
    public void leaveAndContinue_keepsNumbersNotesAndTime() throws Exception {
        open(list(4), R.id.gvEasiestCP, 0);
        // Leaves a number in cell 0 and a green note in cell 5, so both can be checked after
        // reopening.
        enter(0, answers.get(0));
        cell(5).performClick();
        click(R.id.btnGreenNoteRGS);
        click(NUM[Integer.parseInt(answers.get(5)) - 1]);
        idle(2000);
        // The timer value at the moment of leaving; the stored state of game 7, the first 4x4
        // easiest puzzle, must hold exactly this.
        long time = ActivityPuzzleRun.mTimerTick;
        click(R.id.btnPuzzleRunBack);
        // Runs the game's pause, stop and destroy, so whatever it saves on leaving is saved before
        // the menu is reached.
        game.pause().stop().destroy();
        Activity list = follow(game.get(), ActivityChoosePuzzle.class).get();
        list.findViewById(R.id.btnBackABWT).performClick();
        Activity sizes = follow(list, ActivityChoosePuzzleDifficulty.class).get();
        sizes.findViewById(R.id.btnBackABWT).performClick();
        MainActivity main = follow(sizes, MainActivity.class).get();
        idle(3000);
        // The continue button shows while a game is in progress and reopens that game.
        View resume = main.findViewById(R.id.btnContinueMF);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        play(follow(main, ActivityPuzzleRun.class));
        assertEquals(answers.get(0), cell(0).getText());
        assertEquals(new HashSet<>(Arrays.asList(Integer.valueOf(answers.get(5)))),
                cell(5).getNoteTextCoordinates().keySet());
        assertEquals(time, repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(7).getTime());
        // The timer carries on from the saved time instead of starting again.
        assertTrue(ActivityPuzzleRun.mTimerTick >= time);
    }

    @Test
    public void importPuzzles_storesNewPlayedAndFinished() throws Exception {
        // Each imported puzzle reuses game 1's stored data, so its answers are known in advance.
        String data = repo().repoPuzzleCellInfoEntity.getData(1);
        JSONArray puzzles = new JSONArray();
        for (int id = 100; id < 103; id++) {
            JSONObject p = new JSONObject().put("id", id).put("size", 3).put("operations", "a").put("no", id).put("type", 2)
                    .put("level", "easy").put("type_no", 1).put("free_at", 0).put("data", data);
            // Id 100 has no play fields; 101 is played with finished 0 and 102 with finished 1,
            // both with duration 4321.
            if (id > 100)
                p.put("played", 1).put("finished", id - 101).put("duration", 4321);
            puzzles.put(p);
        }
        PuzzleParser.getParser().setNewPuzzles(puzzles.toString(), menu());
        // Waits until the last id, 102, has a stored level before checking anything.
        waitFor(() -> repo().repoPuzzleCellInfoEntity.getLevel(102) != null);
        // The state follows from the play fields: none gives new, played but not finished gives
        // started, and finished gives finished.
        assertEquals(GameStateManager.NEW_GAME, repo().repoPuzzleCellInfoEntity.getGameState(100));
        assertEquals(GameStateManager.STARTED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(101));
        assertEquals(GameStateManager.FINISHED_GAME, repo().repoPuzzleCellInfoEntity.getGameState(102));
        assertEquals("easy", repo().repoPuzzleCellInfoEntity.getLevel(100));
        // The type field lands in the typeKey column, which is read here with raw SQL.
        assertEquals(2, repo().repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO()
                .queryRawValue("SELECT typeKey FROM puzzlecellinfoentity WHERE gameId=100"));
        assertEquals(data, repo().repoPuzzleCellInfoEntity.getData(100));
        PuzzleCellEntity played = repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(101);
        // A played but unfinished import gets a state whose numbers are nine spaces, one for each
        // cell of the 3x3 grid.
        assertEquals("         ", played.getNumbers());
        PuzzleCellEntity finished = repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(102);
        PuzzleConverter.parse(data);
        // A finished import stores the joined answers as its numbers and the duration as its time.
        assertEquals(String.join("", (List<String>) PuzzleConverter.get("A")), finished.getNumbers());
        assertEquals(4321, finished.getTime());
        // A never-played import gets no state row at all.
        assertNull(repo().repoPuzzleCellEntity.getPuzzleStateEntityByGameID(100));
    }
}
