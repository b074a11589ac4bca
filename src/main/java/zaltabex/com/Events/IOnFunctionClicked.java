/*
 * Callback contract for undo, redo and reset, each returning a list of step entities paired with
 * an integer, plus a button-press callback taking cells and a mode.
 */
package zaltabex.com.Events;

import java.util.List;
import java.util.Map;

import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleCellStepEntity;

public interface IOnFunctionClicked {
	
	Map.Entry<List<PuzzleCellStepEntity>,Integer> onUndo();
	Map.Entry<List<PuzzleCellStepEntity>,Integer> onRedo();
	Map.Entry<List<PuzzleCellStepEntity>,Integer> onResetState();

	void onButtonPressed(List<PuzzleCell> listPuzzleCells, int mode);
	
}
