/*
 * Tests, mostly without screens, of what the gameplay rests on: PuzzleConverter's parsing of
 * puzzle text, the undo and redo history of PuzzleSteps, the puzzle-state queries of the
 * repository and the saved setting flags. The converter test checks two small grids built by hand
 * and then each stored puzzle from 1 to 42, recomputing every cage target from the answers with
 * target(). The repository test changes game states and reads them back, so its results depend on
 * the order of its own calls. Each test starts after TestSupport.reset.
 */
package zaltabex.com;

import static org.junit.Assert.*;
import static zaltabex.com.TestSupport.repo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellInfoEntity;
import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleCellInfo;
import zaltabex.com.PuzzleModel.PuzzleCellStepEntity;
import zaltabex.com.PuzzleModel.PuzzleSteps;
import zaltabex.com.puzzleConverter.PuzzleConverter;

/** The rules the gameplay rests on: puzzle data, undo steps, the puzzle queries and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * parse must run first: the four lists handed on are read from PuzzleConverter's static state
     * by section letter and belong to the text just parsed. The casts are unchecked because get
     * gives back an untyped value.
     */
    private static List<PuzzleCellInfo> convert(String data, int size) {
        PuzzleConverter.parse(data);
        return PuzzleConverter.convertToPuzzlez((List<String>) PuzzleConverter.get("V"),
                (List<String>) PuzzleConverter.get("H"), (List<String>) PuzzleConverter.get("T"),
                (List<String>) PuzzleConverter.get("S"), size);
    }

    @Test
    public void puzzleConverter_bordersCagesTargetsAndSigns() {
        // cages: {0,1} 2÷, {2,5} 2-, {3,6} 6×, {4} 3, {7,8} 3+
        List<PuzzleCellInfo> cells = convert("#\r\nA\r\n1 2 3\r\n2 3 1\r\n3 1 2\r\nT\r\n2 0 2\r\n6 3 0\r\n0 3 0\r\n"
                + "S\r\n/ 0 -\r\n* 0 0\r\n0 + 0\r\nV\r\n0 1\r\n1 1\r\n1 0\r\nH\r\n1 0\r\n1 1\r\n0 1\r\n", 3);
        // Answers are flattened row by row: cell i of an n by n grid is row i / n, column i % n.
        assertEquals(Arrays.asList("1", "2", "3", "2", "3", "1", "3", "1", "2"), PuzzleConverter.get("A"));
        List<String> ops = new ArrayList<>();
        List<Integer> groups = new ArrayList<>();
        for (PuzzleCellInfo cell : cells) {
            ops.add(cell.getOperation());
            groups.add(cell.getGroupId());
        }
        // Only the first cell of a cage shows its target, the others show ""; a one-cell cage
        // shows the bare number ("3"), and the signs come out as ÷ (U+00F7), ×, - and +.
        assertEquals(Arrays.asList("2\u00f7", "", "2-", "6\u00d7", "3", "", "", "3+", ""), ops);
        assertEquals(groups.get(0), groups.get(1));
        assertEquals(groups.get(2), groups.get(5));
        assertEquals(groups.get(3), groups.get(6));
        assertEquals(groups.get(7), groups.get(8));
        // Five distinct ids mean exactly the five cages listed above.
        assertEquals(5, new HashSet<>(groups).size());
        // A cage border on a side gives a larger value than an open side: cell 1 has a border on
        // its right, cell 0 has none.
        assertTrue(cells.get(1).getRight() > cells.get(0).getRight()); // between {0,1} and {2,5}
        assertTrue(cells.get(0).getBottom() > cells.get(2).getBottom()); // 0 over 3, 2 over 5
        assertTrue(cells.get(7).getTop() > cells.get(6).getTop());
        // a U-shaped cage {0,2,3,4,5} whose arms meet only in the second row
        cells = convert("#\r\nA\r\n1 2 3\r\n2 3 1\r\n3 1 2\r\nT\r\n0 0 0\r\n0 0 0\r\n0 0 0\r\n"
                + "S\r\n0 0 0\r\n0 0 0\r\n0 0 0\r\nV\r\n1 1\r\n0 0\r\n0 0\r\nH\r\n0 1\r\n1 1\r\n0 1\r\n", 3);
        // Cells 0 and 2 do not touch; they join only through 3, 4 and 5, so one id must run across
        // the whole U.
        for (int i : new int[]{0, 3, 4, 5})
            assertEquals("cell " + i, cells.get(2).getGroupId(), cells.get(i).getGroupId());

        // every bundled puzzle: a Latin square whose cages follow the borders, one target each, met by the answers
        for (int id = 1; id <= 42; id++) {
            int n = repo().repoPuzzleCellInfoEntity.getSizeByGameID(id);
            cells = convert(repo().repoPuzzleCellInfoEntity.getData(id), n);
            List<String> a = (List<String>) PuzzleConverter.get("A"), v = (List<String>) PuzzleConverter.get("V"),
                    h = (List<String>) PuzzleConverter.get("H");
            Map<Integer, List<Integer>> cages = new HashMap<>();
            Map<Integer, String> targets = new HashMap<>();
            for (int i = 0; i < n * n; i++) {
                int cage = cells.get(i).getGroupId();
                String where = "puzzle " + id + " cell " + i;
                // v has n - 1 entries per row, so the right border of cell i is entry i - i / n;
                // for n = 4, cell 6 (row 1, column 2) maps to 1 * 3 + 2 = 5. "0" means no border,
                // so the neighbour must share the cage.
                if (i % n < n - 1 && v.get(i - i / n).equals("0"))
                    assertEquals(where, cage, cells.get(i + 1).getGroupId());
                // Cells of the last row (i >= n(n - 1)) have nothing below them and are skipped.
                if (i < n * (n - 1) && h.get(i).equals("0"))
                    assertEquals(where, cage, cells.get(i + n).getGroupId());
                cages.computeIfAbsent(cage, k -> new ArrayList<>()).add(Integer.valueOf(a.get(i)));
                if (!cells.get(i).getOperation().isEmpty())
                    assertNull(where, targets.put(cage, cells.get(i).getOperation()));
                Set<String> row = new HashSet<>(), column = new HashSet<>();
                for (int j = 0; j < n; j++) {
                    row.add(a.get(i / n * n + j));
                    column.add(a.get(j * n + i % n));
                }
                // Each set holds at most n values, so the sum reaches 2n only when the row and the
                // column both hold n different answers; for n = 4 that is 4 + 4 = 8.
                assertEquals(where, 2 * n, row.size() + column.size());
            }
            // A cage without a target gives null here, and target() then fails on null, so every
            // cage must show a target.
            for (Map.Entry<Integer, List<Integer>> cage : cages.entrySet())
                assertEquals("puzzle " + id, targets.get(cage.getKey()), target(cage.getValue(), targets.get(cage.getKey())));
        }
    }

    /** The target a cage of these values shows with the given target's sign. */
    private static String target(List<Integer> values, String shown) {
        // The last character is the sign; a one-cell cage has a digit there, the loop never runs
        // and the value comes back alone. The values fold from left to right: '+' sums, '×'
        // multiplies, '-' takes the absolute difference and any other sign divides the larger by
        // the smaller with integer division. In the first grid, cage {3,6} holds 2 and 3, so 2 × 3
        // gives "6×", and cage {2,5} holds 3 and 1, so |3 - 1| gives "2-".
        char sign = shown.charAt(shown.length() - 1);
        int result = values.get(0);
        for (int x : values.subList(1, values.size()))
            result = sign == '+' ? result + x : sign == '\u00d7' ? result * x
                    : sign == '-' ? Math.abs(result - x) : Math.max(result, x) / Math.min(result, x);
        return values.size() == 1 ? String.valueOf(result) : result + String.valueOf(sign);
    }

    @Test
    public void puzzleSteps_undoAndRedoStopAtTheEnds() {
        // A fresh history has no step to go back to, so undo gives null.
        PuzzleSteps steps = new PuzzleSteps();
        assertNull(steps.onUndo());
        List<PuzzleCell> cells = Arrays.asList(new PuzzleCell(ctx, new PuzzleCellInfo(), 10),
                new PuzzleCell(ctx, new PuzzleCellInfo(), 10));
        for (int i = 0; i < 2; i++)
            cells.get(i).setId(i);
        // Three snapshots are recorded: "", "1" and "12". Undo returns the snapshot before the
        // current one and null at the first; redo walks forward and gives null at the newest.
        steps.onButtonPressed(cells, 1);
        cells.get(0).setText("1");
        steps.onButtonPressed(cells, 1);
        cells.get(1).setText("2");
        steps.onButtonPressed(cells, 1);

        assertEquals("1", texts(steps.onUndo()));
        assertEquals("", texts(steps.onUndo()));
        assertNull(steps.onUndo());
        assertEquals("1", texts(steps.onRedo()));
        assertEquals("12", texts(steps.onRedo()));
        assertNull(steps.onRedo());
        assertEquals("1", texts(steps.onUndo()));
        cells.get(1).setText("3"); // a new step after an undo: "12" is no longer redone
        steps.onButtonPressed(cells, 1);
        assertNull(steps.onRedo());
        cells.get(1).setText(""); // back to a grid seen before is a step too
        steps.onButtonPressed(cells, 1);
        assertEquals("13", texts(steps.onUndo()));
        steps.onButtonPressed(cells.subList(0, 1), 1); // a grid of another size
        steps.onResetState();
        assertNull(steps.onUndo());
        steps.onButtonPressed(cells, 1);
        // After the reset, the first press records one snapshot; an identical grid adds nothing,
        // so there is still no earlier step to undo.
        steps.onButtonPressed(cells, 1); // the same grid again is no new step
        assertNull(steps.onUndo());
    }

    /**
     * Cell texts are joined in order and empty cells add nothing, so "1" means cell 0 holds 1 and
     * cell 1 is empty.
     */
    private static String texts(Map.Entry<List<PuzzleCellStepEntity>, Integer> state) {
        StringBuilder text = new StringBuilder();
        for (PuzzleCellStepEntity cell : state.getKey())
            text.append(cell.getText());
        return text.toString();
    }

    @Test
    public void puzzleQueries_nextPuzzleUnlockNewAndContinue() throws Exception {
        RepoPuzzleCellInfoEntity puzzles = repo().repoPuzzleCellInfoEntity;
        // Arguments are the current id, null and 3; the expected ids show the search going forward
        // and skipping finished puzzles.
        assertEquals(2, puzzles.getNextPuzzleID(1, null, 3)); // same level
        assertEquals(3, puzzles.getNextPuzzleID(2, null, 3)); // next level
        puzzles.setGameState(GameStateManager.FINISHED_GAME, 3);
        assertEquals(4, puzzles.getNextPuzzleID(2, null, 3)); // finished ones skipped
        assertEquals(-1, puzzles.getNextPuzzleID(5, null, 3)); // expert locked, nothing after it
        // Puzzle 12 starts locked; after unlockExpert it counts as not started, and puzzle 6 then
        // becomes the next after 5.
        assertEquals(GameStateManager.LOCKED_GAME, puzzles.getGameState(12));
        puzzles.unlockExpert();
        assertEquals(GameStateManager.NOT_STARTED_GAME, puzzles.getGameState(12));
        assertEquals(6, puzzles.getNextPuzzleID(5, null, 3));

        puzzles.setGameState(GameStateManager.NEW_GAME, 1);
        puzzles.setGameState(GameStateManager.NEW_GAME, 7);
        // Of the two puzzles marked new, changeStateNewPuzzles(3) turns puzzle 1 into not started
        // and leaves puzzle 7 new.
        puzzles.changeStateNewPuzzles(3);
        assertEquals(GameStateManager.NOT_STARTED_GAME, puzzles.getGameState(1));
        assertEquals(GameStateManager.NEW_GAME, puzzles.getGameState(7));

        // hasContinue gives 1 only once some puzzle has been started.
        assertEquals(0, puzzles.hasContinue());
        puzzles.setGameState(GameStateManager.STARTED_GAME, 2);
        assertEquals(1, puzzles.hasContinue());
    }

    @Test
    public void settings_flagsRoundTripDefaultsAndTheme() {
        InOutSetting settings = InOutSetting.getInstance();
        assertFalse(settings.getPadMode(ctx));
        assertFalse(settings.getTripleTap(ctx));
        // With nothing saved, pad mode and triple tap read false and the theme reads 1.
        assertEquals(1, settings.getThemeInt(ctx));
        // Eleven flags in a fixed order; loadSettings must give back the same array, and each
        // getter reads its own place in it.
        boolean[] flags = {false, true, true, false, true, false, true, false, false, true, false};
        settings.saveSettings(ctx, flags);
        assertArrayEquals(flags, settings.loadSettings(ctx));
        assertTrue(settings.getPadMode(ctx));
        assertTrue(settings.getTripleTap(ctx));
        assertFalse(settings.getAutoNotes(ctx));
        assertTrue(settings.getHideSolved(ctx));
        assertEquals(2, settings.getThemeInt(ctx));
        // The theme follows the last two flags: index 9 set gives 2, and index 10 set instead
        // gives 3.
        flags[9] = false;
        flags[10] = true;
        settings.saveSettings(ctx, flags);
        assertEquals(3, settings.getThemeInt(ctx));
    }
}
