/*
 * A grid view of puzzle cells that tracks which input mode is active. setMode stores the mode and
 * pushes it to the attached PuzzleViewAdapter, while onModeChange only forwards a requested mode
 * to the registered listener without changing mCurrentMode.
 */
package zaltabex.com.PuzzleModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class PuzzleView extends GridView {
	
	
	/**
	 * One of the four mode constants below; starts in game mode.
	 */
	private int mCurrentMode = GAME_MODE;
	
	public static final int GAME_MODE = 1;
	public static final int GREEN_NOTE_MODE = 2;
	public static final int RED_NOTE_MODE = 3;
	public static final int CLEAR_MODE = 4;
	public static final String GREEN_NOTE = "1";
	public static final String RED_NOTE = "2";
	
	
	
	private IPuzzleViewModeChangeListener modeListener;
	
	

	public PuzzleView(Context context, int colNum) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.setNumColumns(colNum);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}
	
	
	/**
	 * Inflated from layout with no column count, so it defaults to three columns.
	 */
	public PuzzleView(Context context, AttributeSet set) {
		super(context, set);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.setNumColumns(3);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

	}
	
	public PuzzleView(Context context, AttributeSet set, int colNum) {
		super(context, set);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.setNumColumns(colNum);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	
	/**
	 * This and setMode require a PuzzleViewAdapter to be set, or the cast fails.
	 */
	public List<PuzzleCell> getFilledItems(){
		return ((PuzzleViewAdapter)this.getAdapter()).getFilledItems();
	}
	
	
	public void setModeChangeListener(IPuzzleViewModeChangeListener listener){
		modeListener = listener;
	}
	
	public interface IPuzzleViewModeChangeListener{
		void OnModeChanged(int mode);
	}
	
	
	public void setMode(int mode){
		mCurrentMode = mode;
		((PuzzleViewAdapter)this.getAdapter()).notifyGameModeChanged(mode);
	}
	
	public void onModeChange(int mode) {
		// Requires setModeChangeListener to have been called; with no listener this throws
		// NullPointerException.
		modeListener.OnModeChanged(mode);
	}

	public int getMode() {
		return mCurrentMode;
	}
	
	
	

}
