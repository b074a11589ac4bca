/*
 * Supplies the PuzzleCell views of a square grid and keeps the stored cell list, mPuzzleCells, by
 * position, with mSelectionListener as a parallel list of group-selection listeners. getView
 * creates cells and wires their touch and click handlers; building the last position clicks cell 0
 * to end start mode. Touches feed a shared tap detector: a double tap on one cell in game mode
 * leads to green-note mode after a delay, a triple tap to red-note or game mode, and a hold over
 * 500 ms to a click. Other methods read or rewrite stored cell state.
 */
package zaltabex.com.PuzzleModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import zaltabex.com.Events.IOnGroupSelected;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.R;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.dialog.CustomNumbersDialog;

@SuppressLint("ClickableViewAccessibility")
public class PuzzleViewAdapter extends BaseAdapter{
	private Context mContext;
	
	
	/**
	 * Row length of the square grid; the grid holds mRowCount * mRowCount cells.
	 */
	private int mRowCount = 3;
	private boolean mNoteEditMode = false;
	/**
	 * True until the last cell has been built; while true, recycled views are returned as they
	 * are.
	 */
	private boolean mStartMode = true;
	private List<PuzzleCellInfo> mInfoList;
	private List<PuzzleCell> mPuzzleCells;
	private List<PuzzleCell> mPuzzleCellsStarted;
	/**
	 * Set when built from saved cells, so new views copy text and notes from those cells instead
	 * of returning them.
	 */
	private boolean isStartedGame = false;
	private List<IOnGroupSelected> mSelectionListener;
	private ButtonClickModel mModel;
	
	private int mCellWidth;
	
	private int mGreenNoteColor;
	private int mRedNoteColor;
	
	// Triple tap detectors time span
	protected static final long TAP_MAX_DELAY = 300L;
	// Allowed error in pixels for double tap
	private static final int RADIUS = 30;
	/**
	 * Square of 2 * RADIUS pixels around the first tap of the current sequence; null when no
	 * sequence is running.
	 */
	private RectF _lastTapArea;
	/**
	 * Taps counted inside _lastTapArea, from 1 to 3; reset to 0 when the timer finishes.
	 */
	private int _lastTapCount = 0;
	// Contains last tap coordinates.
	public ArrayList<CustomPoint> _points = new ArrayList<CustomPoint>();
	private TapCounter _tapCounter = new TapCounter(TAP_MAX_DELAY, TAP_MAX_DELAY);
	
	/**
	 * Pending switch to green-note mode, kept so a triple tap can cancel it.
	 */
	private GreenNoteSelection changeToGreenNote = null;
	
	public PuzzleViewAdapter(Context context, List<PuzzleCellInfo> infoList, ButtonClickModel model){
		mContext = context;
		mInfoList = infoList;
		mModel = model;
		mSelectionListener = new ArrayList<IOnGroupSelected>();
		mPuzzleCells = new ArrayList<PuzzleCell>();
		initCellNoteColors();
	}

	public PuzzleViewAdapter(Context context, List<PuzzleCellInfo> infoList, ButtonClickModel model, List<PuzzleCell> mPuzzleCellsStarted){
		mContext = context;
		mInfoList = infoList;
		mModel = model;
		mSelectionListener = new ArrayList<IOnGroupSelected>();
		mPuzzleCells = mPuzzleCellsStarted;
		isStartedGame = true;
		mStartMode = false;
		mNoteEditMode = false;
		initCellNoteColors();
	}
	
	private void initCellNoteColors(){
		Resources r = mContext.getResources();
		mGreenNoteColor =  r.getColor(R.color.green_note_color);
		mRedNoteColor =  r.getColor(R.color.red_note_color);
	}
	
	public int getCount() {
		return mInfoList.size();
	}

	/**
	 * Builds a fresh cell and copies text, color, selection and notes from the stored cell at the
	 * position; the stored cell itself is not returned.
	 */
	public Object getItem(int position) {
		PuzzleCell tempCell = new PuzzleCell(mContext, mInfoList.get(position), mRowCount);
		tempCell.setId(position);
		tempCell.setText(mPuzzleCells.get(position).getText());
		tempCell.setCellColor(mPuzzleCells.get(position).getCellColor());
		tempCell.setIsSelected(mPuzzleCells.get(position).getIsSelected());
		tempCell.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
		return tempCell;
	}
	
	public PuzzleCell getCellById(int id){
		return mPuzzleCells.get(id);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ids of cells released in game mode, used to tell whether the last two or three presses hit
	 * the same cell.
	 */
	private List<Integer> pushedCellID = new ArrayList<Integer>();
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View v, final ViewGroup vg) {
		
		PuzzleCell itemView;
		if(v == null){
			// Outside a restored game, a cell already built for this position is handed back
			// instead of creating another.
			if(mPuzzleCells.size() > position && !isStartedGame){
				return mPuzzleCells.get(position);
			}
			else {
				itemView = new PuzzleCell(mContext, mInfoList.get(position), mCellWidth);
				if(isStartedGame){
					itemView.setText(mPuzzleCells.get(position).getText());
					itemView.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
				}
				itemView.setModel(mModel);
				itemView.setRowCount(mRowCount);
				itemView.setId(position);
				mSelectionListener.add(itemView.getListener());
				itemView.setOnTouchListener(
						new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View viewTouch, MotionEvent event) {
								boolean toReturn = false;
								tapDetection(event);
								
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
							         startTime = event.getEventTime();  
								 }  
								else if (event.getAction() == MotionEvent.ACTION_UP) {  
							            if(((PuzzleView) vg).getMode() == PuzzleView.GAME_MODE) {
							            	try{
							            		pushedCellID.add(viewTouch.getId());
								            	// Keeps the history only while every recorded press
								            	// is on one cell; a press on another cell leaves
								            	// just that press. Example: [4, 4, 7] becomes [7].
								            	if (!pushedCellID.isEmpty() && !equalsListItems(pushedCellID)) {
								            		pushedCellID = pushedCellID.subList(pushedCellID.size()-1, pushedCellID.size());
								            	}
											} catch (Exception e){
												pushedCellID = new ArrayList<Integer>();
												pushedCellID.add(viewTouch.getId()); 
											}
									}
								    endTime = event.getEventTime();  
								    
								    // At least two taps and two recorded presses on the same cell
								    // in game mode: switch to green-note mode after 400 ms,
								    // leaving a third tap time to cancel it.
								    if (_lastTapCount == 2 && ((PuzzleView) vg).getMode() == PuzzleView.GAME_MODE && pushedCellID.size() > 1) {
								    	changeToGreenNote = new GreenNoteSelection(viewTouch, vg, pushedCellID);
								    	vg.postDelayed(changeToGreenNote, 400);
							        } else if (_lastTapCount == 3 && pushedCellID.size() > 2) {
							        	pushedCellID.clear();
							        	vg.removeCallbacks(changeToGreenNote);
							        	if (InOutSetting.getInstance().getTripleTap(mContext))
							        	{
							        		((PuzzleView) vg).onModeChange(PuzzleView.RED_NOTE_MODE);
											viewTouch.performClick();
							        	} else {
							        		((PuzzleView) vg).onModeChange(PuzzleView.GAME_MODE);
							        	}
							        }
							    }  
								// cancelled or any other action after move resets the press
							    else if (event.getAction() > MotionEvent.ACTION_MOVE) {  
							    	// Clearing endTime makes endTime - startTime negative, so the
							    	// hold check below stays off.
							    	endTime = 0L;
							    }
							    
							    // endTime is set only on release, so this fires when a finger is
							    // lifted more than 500 ms after touch-down; zeroing both times
							    // makes it fire once, and the event is consumed.
							    if (endTime - startTime > 500) {
							    	startTime = 0L;
								    endTime = 0L;
								    toReturn = true;
									viewTouch.performClick();
									if (InOutSetting.getInstance().getPadMode(mContext)) {
										CustomNumbersDialog dialog = new CustomNumbersDialog(mContext, mRowCount);
										dialog.show();
									}
							    }          
							    return toReturn;
							}
						});
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PuzzleCell cell = (PuzzleCell)v;
						for (IOnGroupSelected item : mSelectionListener) {
							item.handleGroupSelection(cell.getGroupId(), ((PuzzleView)vg).getMode(), mNoteEditMode);
						}
						if(((PuzzleView)vg).getMode() == PuzzleView.GAME_MODE){
							// Game mode always selects; the note modes toggle the cell's selection
							// with their note color.
							cell.setIsSelected(true, ThemeHelper.getThemeCellItemColor(mContext));
						}
						if(((PuzzleView)vg).getMode() == PuzzleView.RED_NOTE_MODE){
							cell.setIsSelected(!cell.getIsSelected(), mRedNoteColor);
						}
						if(((PuzzleView)vg).getMode() == PuzzleView.GREEN_NOTE_MODE){
							cell.setIsSelected(cell.getIsSelected() ? false : true, mGreenNoteColor);
						}
						// replace element at the specified position:
						mPuzzleCells.set(v.getId(), cell);
						// replace element at the specified position:
						mSelectionListener.set(v.getId(), cell);
						mNoteEditMode = false;
					}
				});
				
				// First time this view is stored: put it at its position, replacing a saved cell
				// there, or append it.
				if(!mPuzzleCells.contains(itemView)){
					if(mPuzzleCells.size() > position){
						mPuzzleCells.set(position, itemView);
						mSelectionListener.set(position, itemView.getListener());
					} else {
						 mPuzzleCells.add(itemView);
					}
					// After the last position is built, clicking cell 0 gives the grid an initial
					// selection and ends start mode and restored-game handling.
					if (position == mInfoList.size() - 1) {
						mPuzzleCells.get(0).performClick();
						mStartMode = false;
						isStartedGame = false;
					}
				}
			}
		} else{
			if(mStartMode){
				return v;
			}
			// re-using the view if already created for performance reasons
			itemView = (PuzzleCell) v;
			
			// A recycled view that is already a stored cell is returned as is, without rebinding
			// to this position.
			if (mPuzzleCells.contains(itemView)) {
				return itemView;
			}
			itemView.setId(position);
			itemView.setText(mPuzzleCells.get(position).getText());
			itemView.setCellColor(mPuzzleCells.get(position).getCellColor());
			itemView.setIsSelected(mPuzzleCells.get(position).getIsSelected());
			itemView.setNoteTextCoordinates(mPuzzleCells.get(position).getNoteTextCoordinates());
			
			// replace element at the specified position:
			mPuzzleCells.set(position, itemView);
		}
		return itemView;
	}
	
	private long startTime = 0;  
	private long endTime = 0;
	
	/**
	 * True only when the list is non-empty and every id equals the first; [5, 5] gives true, [5,
	 * 6] and [] give false.
	 */
	public boolean equalsListItems(List<Integer> list){
        if (!list.isEmpty()){
            int first = list.get(0);
            for (int item : list)
                if (item != first)
                    return false;
            return true;
        } else
        	return false;
	}
	
	/**
	 * Only touch-down is handled; other actions return false. A touch-down inside the area raises
	 * the count up to 3, and a fourth records the sequence and restarts at 1; one outside records
	 * the old sequence and opens a new area.
	 */
	public boolean tapDetection(MotionEvent event) {
        boolean toReturn = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	// Each touch-down restarts the 300 ms countdown, so taps form one sequence only while
        	// they come less than 300 ms apart.
        	_tapCounter.resetCounter();
            float evx = event.getX();
            float evy = event.getY();
            if (_lastTapArea == null)
            {
                _lastTapCount = 1;
                // Example: a touch at (100, 50) gives the area from (70, 20) to (130, 80).
                _lastTapArea = new RectF(evx - RADIUS, evy - RADIUS, evx + RADIUS, evy + RADIUS);
                toReturn = true;
            }
            else if (_lastTapArea.contains(evx, evy))
            {
                if (_lastTapCount < 3) {
                    _lastTapCount++;
                    toReturn = true;
                }
                else {
                    addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                    _lastTapCount = 1;
                    toReturn = true;
                }
            }
            else
            {
                addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                _lastTapCount = 1;
                _lastTapArea = new RectF(evx - RADIUS, evy - RADIUS, evx + RADIUS, evy + RADIUS);
                toReturn = true;
            }
            break;
        }
        }
        return toReturn;
    }

    void addPoint(float x, float y, int tapCount) {
    	_points.add(new CustomPoint(new PointF(x, y), tapCount));
    }
    
    class CustomPoint {
    	public CustomPoint(PointF point, int count) {
    		this.point = point;
    		this.count = count;
    	}
    	
    	private PointF point;
    	private int count;
    }
	
	public void setNoteEditMode(boolean flag){
		this.mNoteEditMode = flag;
	}
	
	/**
	 * getItem returns a new cell, so the stored cell is cleared as well; clicking cell 0
	 * afterwards reselects the first cell.
	 */
	public void refreshGrid(){
		PuzzleCell tempCell;
		for(int i = 0; i < getCount(); i++){
			tempCell = ((PuzzleCell)getItem(i));
			tempCell.setText("");
			tempCell.getNoteTextCoordinates().clear();
			tempCell.setIsSelected(false);
			// replace element at the specified position:
			mPuzzleCells.get(i).setText("");
			mPuzzleCells.get(i).getNoteTextCoordinates().clear();
			mPuzzleCells.get(i).setIsSelected(false);
		}
		
		mPuzzleCells.get(0).performClick();
	}
	
	// Get every other cell in the same row or column
	public List<PuzzleCell> getRowColNumbers(int selectedCellIdx) {
		List<PuzzleCell> mShouldNotSetCoordinatesList = new ArrayList<PuzzleCell>();
		// Example with mRowCount 4 and index 6: this loop gives 2, 10, 14 and the row loop gives
		// 4, 5, 7, six cells in all.
		for(int i = (selectedCellIdx %  mRowCount); i < (mRowCount * mRowCount); i = i + mRowCount){
			if(i != selectedCellIdx){
				mShouldNotSetCoordinatesList.add(mPuzzleCells.get(i));
			}
		}
		int helperInt = ( selectedCellIdx /  mRowCount) * mRowCount;
		for(int i = helperInt; i < ((selectedCellIdx / mRowCount) + 1 ) * mRowCount; i++){
			if(i != selectedCellIdx){
				mShouldNotSetCoordinatesList.add(mPuzzleCells.get(i));
			}
		}
		return mShouldNotSetCoordinatesList;
	}
	

	
	/**
	 * Restores the cell states from a saved step
	 * @param list with puzzle cell steps
	 */
	public void setNewCellList(List<PuzzleCellStepEntity> list){
		// Positions are matched by index; the list must not be longer than mPuzzleCells.
		for(int i = 0; i < list.size(); i++){
			mPuzzleCells.get(i).setId(list.get(i).getId());		
			mPuzzleCells.get(i).setText(list.get(i).getText());
			mPuzzleCells.get(i).setCellColor(list.get(i).getCellColor());
			mPuzzleCells.get(i).setIsSelected(list.get(i).isCellSelected());
			mPuzzleCells.get(i).setNoteTextCoordinates(list.get(i).getNotes());
		}
	}
	
	/**
	 *
	 * @return selected cell
	 */
	public PuzzleCell getSelected(){
		// Casts each listener entry to PuzzleCell and returns the first selected one in position
		// order, or null if none is.
		for (int i = 0; i < mInfoList.size(); i++){
			if(((PuzzleCell) mSelectionListener.get( i )).isSelected()){
				return (PuzzleCell) mSelectionListener.get( i );
			}
		}
		return null;
	}

	public ArrayList<PuzzleCell> getAllSelected(){
		ArrayList<PuzzleCell> selectedCells = new ArrayList<>();
		for (int i = 0; i < mInfoList.size(); i++){
			if(mPuzzleCells.get(i).isSelected()){
				selectedCells.add(mPuzzleCells.get(i));
			}
		}
		return selectedCells;
	}

	public boolean checkCorrectAnswer(List<String> answers){
		List<PuzzleCell> filledCells = getFilledItems();
		boolean isCorrect = true;
		// A grid with any empty cell is wrong straight away, with no highlighting.
		if(filledCells.size() != (mRowCount * mRowCount) ){
			isCorrect = false;
		} else {
			for(int i = 0; i < filledCells.size(); i++){
				// All cells are filled here, so filledCells is the whole grid in position order;
				// the loop keeps going so animateCellColor is called for every wrong cell when
				// show-invalid is on.
				if(!filledCells.get(i).getText().equals(answers.get(i))){
					isCorrect = false;
					if(InOutSetting.getInstance().getShowInvalid(mContext))
						filledCells.get(i).animateCellColor(answers.get(i));
				}
			}
		}
		return isCorrect;
		
	}
	
	/**
	 * A cell whose clone fails is left out, so the list can be shorter than the grid.
	 */
	public List<PuzzleCell> getGridCells(){
		List<PuzzleCell> tempCells = new ArrayList<PuzzleCell>();
		for (int i = 0; i < mInfoList.size(); i++) {
			try {
				tempCells.add(((PuzzleCell)getItem(i)).clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return tempCells;
	}
	
	public void setCellWidth(int width){
		mCellWidth = width;
	}
	
	public void setRowCount(int rowCount){
		mRowCount = rowCount;
	}
	
	public List<PuzzleCell> getFilledItems(){
		List<PuzzleCell> tempList = new ArrayList<PuzzleCell>();
		for(PuzzleCell item : mPuzzleCells){
			if(item.isFilled())
				tempList.add(item);
		}
		return tempList;
	}
	
	public void notifyGameModeChanged(int mode){
		List<PuzzleCell> mCells = getAllSelected();
		if(mCells == null || mCells.size() == 0)
			return;
		for (IOnGroupSelected item : mSelectionListener) {
			item.handleGroupSelection(mCells.get(0).getGroupId(), mode, true);
		}
		for (PuzzleCell mCell : mCells) {
			// Game mode recolors only the first selected cell and returns before the store-back;
			// note modes recolor and store every selected cell.
			if(mode == PuzzleView.GAME_MODE){
				mCell.setIsSelected(true, ThemeHelper.getThemeCellItemColor(mContext));
				return;
			}
			if(mode == PuzzleView.RED_NOTE_MODE){
				mCell.setIsSelected(true, mRedNoteColor);
			}
			if(mode == PuzzleView.GREEN_NOTE_MODE){
				mCell.setIsSelected(true , mGreenNoteColor);
			}
			// replace element at the specified position:
			mPuzzleCells.set(mCell.getId(), mCell);

		}
	}

	class TapCounter extends CountDownTimer
    {
        public TapCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the running sequence is recorded and the detector returns
            // to idle.
            if (_lastTapArea != null)
            {
                if (_lastTapCount > 0){
                	addPoint(_lastTapArea.centerX(), _lastTapArea.centerY(), _lastTapCount);
                }
                _lastTapCount = 0;
                _lastTapArea = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        public void resetCounter() {
            start();
        }
    }
	
	/**
	 * Scheduled by a double tap; when run it switches the view to green-note mode, selects the
	 * tapped cell in the green note color and clears the press list it was given.
	 */
	private class GreenNoteSelection implements Runnable {
		
		View v;
		ViewGroup vg;
		List<Integer> cellID;
		
		public GreenNoteSelection (View v, ViewGroup vg, List<Integer> cellID) {
			this.v = v;
			this.vg = vg;
			this.cellID = cellID;
		}

        @Override
        public void run() {
        	((PuzzleView) vg).onModeChange(PuzzleView.GREEN_NOTE_MODE);
        	((PuzzleCell)v).setIsSelected(true, mGreenNoteColor);
        	cellID.clear();
        }
    }

}
