/*
 * Keeps an undo/redo history of board snapshots, each pairing a list of per-cell copies with the
 * mode they were taken in. mState counts how many steps back from the newest snapshot the current
 * position is, so the current snapshot is at index size - mState - 1. onButtonPressed appends a
 * snapshot unless it equals the current one, first dropping any redoable steps; onUndo and onRedo
 * move mState and return the snapshot to restore, or null at either end.
 */
package zaltabex.com.PuzzleModel;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import zaltabex.com.Events.IOnFunctionClicked;

public class PuzzleSteps implements IOnFunctionClicked{
	/**
	 * Oldest snapshot first; the newest is at the end.
	 */
	private List<Entry< List<PuzzleCellStepEntity>, Integer>> mPuzzleCellsStates
	= new ArrayList<Entry<List<PuzzleCellStepEntity>, Integer>>();
	// 0 based index
	private int mState = 0;
	
	public PuzzleSteps() {
	}
	
	@Override
	public Entry<List<PuzzleCellStepEntity>, Integer>onUndo(){
		Entry<List<PuzzleCellStepEntity>, Integer> entry = null;
		if(mPuzzleCellsStates.size() != 0){
			// Example: with three snapshots and mState 0, undo returns index 1, then index 0; a
			// third undo would need index -1, so mState is put back and null is returned.
			mState++;
			// Check if elements go out of bounds.
			if(mPuzzleCellsStates.size() <= mState){
				mState--;
			} else {
				entry = mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
			}
		}
		
		return entry;
	}

	@Override
	public Entry<List<PuzzleCellStepEntity>, Integer>onRedo(){
		Entry<List<PuzzleCellStepEntity>, Integer> entry = null;
		if(mPuzzleCellsStates.size() != 0){
			mState--;
			// Already at the newest snapshot, so there is nothing to redo and null is returned.
			if(mState < 0){
				mState = 0;
			} else if (mPuzzleCellsStates.size() <= mState){
				mState++;
			} else {
				entry = mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
			}
		}
			
		return entry;
	}

	
	
	
	@Override
	public void onButtonPressed(List<PuzzleCell> cells, int mode) {
		List<PuzzleCellStepEntity> entity = new ArrayList<PuzzleCellStepEntity>(cells.size());
		for (PuzzleCell cell : cells) {
			PuzzleCellStepEntity item = new PuzzleCellStepEntity();
			item.setId(cell.getId());
			item.setText(cell.getText());
			item.setCellColor(cell.getCellColor());
			item.setIsCellSelected(cell.getIsSelected());
			item.setNotes(cell.getNoteTextCoordinates());
			entity.add(item);
		}
		
		if(!containsState(new SimpleEntry<List<PuzzleCellStepEntity>, Integer>(entity, mode))) {
			// a new step after undos drops the steps that could have been redone
			mPuzzleCellsStates.subList(mPuzzleCellsStates.size() - mState, mPuzzleCellsStates.size()).clear();
			mState = 0;
			mPuzzleCellsStates.add(new SimpleEntry(entity, mode));
		}
	}
	
	@Override
	public Entry<List<PuzzleCellStepEntity>, Integer>onResetState(){
		Entry<List<PuzzleCellStepEntity>, Integer> entry;
		if(mPuzzleCellsStates.size() == 0)
			entry = null;
		else {
			entry = mPuzzleCellsStates.get(0);
			mPuzzleCellsStates.clear();
			mState = 0;
		}
		return entry;
	}
	
	public Entry<List<PuzzleCellStepEntity>, Integer>getPuzzleCellsStates(){
		// With no snapshot recorded the index is -1 and get throws.
		return mPuzzleCellsStates.get(mPuzzleCellsStates.size() - mState - 1);
	}
	
	// true if the state equals the current one
	private boolean containsState(Entry<List<PuzzleCellStepEntity>, Integer> state){
		boolean retVal = false;
		
		// The range holds at most the current snapshot; on an empty history it is empty, so the
		// first snapshot is always recorded.
		for (Entry<List<PuzzleCellStepEntity>, Integer> item : mPuzzleCellsStates.subList(Math.max(0, mPuzzleCellsStates.size() - mState - 1), mPuzzleCellsStates.size() - mState)) {
			if(item.getValue() != state.getValue() || item.getKey().size() != state.getKey().size())
				continue;
			retVal = true;
			for (int i = 0; i < item.getKey().size(); i++) {
				if (!item.getKey().get(i).equals(state.getKey().get(i))) {
		                retVal =  false;
				}
			}
			if (retVal)
				break;
		}
		return retVal;
	}
}
