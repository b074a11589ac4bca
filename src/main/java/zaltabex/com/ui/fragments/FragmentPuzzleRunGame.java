/*
 * Runs one grid puzzle on screen: it restores or builds the cell grid from the puzzle data, sizes
 * it to the display, and routes number and tool button presses from the host activity into the
 * click model, the adapter and the undo/redo step recorder. Each change to the grid is pushed to
 * PuzzleSteps along with the current input mode, and onPause serializes that recorded state to
 * storage together with the timer, reveal count and game state. Game state moves from not started
 * to started when the view is created and to finished when the grid matches the answers, which
 * opens the congratulations screen. Once finished, every button press opens a reset prompt instead
 * of editing the grid.
 */
package zaltabex.com.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.PreferencesSettings.DialogSettings;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.PuzzleDB.SerializePuzzleState;
import zaltabex.com.PuzzleModel.ButtonClickModel;
import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleCellInfo;
import zaltabex.com.PuzzleModel.PuzzleCellStepEntity;
import zaltabex.com.PuzzleModel.PuzzleSteps;
import zaltabex.com.PuzzleModel.PuzzleView;
import zaltabex.com.PuzzleModel.PuzzleViewAdapter;
import zaltabex.com.PuzzleModel.ZoomView;
import zaltabex.com.PuzzlesServer;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.puzzleConverter.PuzzleConverter;
import zaltabex.com.puzzleConverter.PuzzleParser;
import zaltabex.com.ui.activities.ActivityKenGratulations;
import zaltabex.com.ui.activities.ActivityPuzzleRun;
import zaltabex.com.ui.activities.MainActivity;
import zaltabex.com.ui.dialog.CustomResetDialog;

public class FragmentPuzzleRunGame extends Fragment implements
		ActivityPuzzleRun.FragmentGameListener,
        PuzzleView.IPuzzleViewModeChangeListener {

	/**
	 * Grid side length. It stays 0 until the host calls setRowCount, and onCreate depends on it
	 * already being set.
	 */
	private int ROW_COUNT;
	/**
	 * Static, so the id read in onCreate stays visible to other classes after this fragment is
	 * gone.
	 */
	public static int currentGameID;
	/**
	 * Grid width in pixels after it has been shrunk to a multiple of ROW_COUNT. The side margins
	 * are the display width minus this value.
	 */
	private int widthCustomDisplay;
	/**
	 * Per-cell solution values looked up by cell index. They are compared against the grid for win
	 * checks, reveals and the validity highlight.
	 */
	private List<String> answers = new ArrayList<>();
	private List<String> verticalConstraints = new ArrayList<>();
	private List<String> horizontalConstraints = new ArrayList<>();
	private List<String> operations = new ArrayList<>();
	private List<String> targetValues = new ArrayList<>();
    /**
     * True only when this view opened a game that had not been started. It is cleared after the
     * first onPause, so the start report and the played-games count run at most once per fragment
     * instance.
     */
    private boolean sendDataToServer;

	
	private PuzzleView mPuzzleView;
	private Repo puzzleManager;
	private CustomResetDialog dialogResetGame;
	private PuzzleViewAdapter mPuzzleViewAdapter;
	private Activity mActivityContainer;
	private PuzzleSteps listener;
	private ButtonClickModel mModel;
    private int currentGameState;
	private long currentGameTimer;
    /**
     * Number of random reveals used in this game. It is restored from storage, saved on pause,
     * reset to 0 on reload and sent to the win screen.
     */
    private int randomReveals;
	
    public FragmentPuzzleRunGame() {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivityContainer is set in onAttach, which runs first. If the host has not passed a
        // row count matching the intent's "size" extra, the app opens the home screen and
        // terminates the whole process with System.exit.
        if (ROW_COUNT != mActivityContainer.getIntent().getExtras().getInt("size")) {
            Intent homeScreen = new Intent(mActivityContainer,MainActivity.class);
            startActivity(homeScreen);
            System.exit(1);
        }
        puzzleManager=((KenKenApplication) mActivityContainer.getApplication()).getPuzzleManager();
        currentGameID=InOutSetting.getInstance().getCurrentGameID(mActivityContainer.getApplicationContext());
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivityContainer = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.fragment_puzzle_run_game, container, false);
        // Read the stored state before promoting it. That way sendDataToServer can tell a fresh
        // game apart from a resumed one, and a finished game is left finished.
        currentGameState=puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
        sendDataToServer=(currentGameState== GameStateManager.NOT_STARTED_GAME);
        if(currentGameState!= GameStateManager.FINISHED_GAME){
            setGameState(GameStateManager.STARTED_GAME);
        }
		// The answer and constraint lists must be filled before createPuzzleView, which builds the
		// cells from them.
		answers= (List<String>) PuzzleConverter.get("A");
        targetValues=(List<String>) PuzzleConverter.get("T");
        operations=(List<String>) PuzzleConverter.get("S");
        verticalConstraints= (List<String>) PuzzleConverter.get("V");
        horizontalConstraints=(List<String>) PuzzleConverter.get("H");
        createPuzzleView(v);
		return v;
	}

	private void createPuzzleView(View v) {
		mPuzzleView = new PuzzleView(mActivityContainer, ROW_COUNT);
		WindowManager wm = (WindowManager) mActivityContainer.getSystemService(Context.WINDOW_SERVICE);
		LinearLayout zoomContainer = (LinearLayout) v.findViewById(R.id.puzzleField);

		mModel = new ButtonClickModel(mActivityContainer);
        listener = new PuzzleSteps();
        Animation animation = AnimationUtils.loadAnimation(mActivityContainer, R.anim.grid_startup_rotation);
        ZoomView mZoomView= new ZoomView(mActivityContainer);

        // The tick is zeroed here so a new game starts at 0. getStartedGameFromDB, called just
        // below for a stored game, overwrites it with the saved time.
        ActivityPuzzleRun.mTimerTick =0;
        
        // A stored game gets an adapter seeded with its saved cells and notes. Otherwise the
        // adapter starts from the empty puzzle layout.
        if(checkGameHasStored()){
        	mPuzzleViewAdapter = new PuzzleViewAdapter(mActivityContainer, 
                PuzzleConverter.convertToPuzzlez(verticalConstraints, horizontalConstraints, targetValues, operations, ROW_COUNT),
                mModel, getStartedGameFromDB());

        } else {
            mPuzzleViewAdapter = new PuzzleViewAdapter(mActivityContainer, 
                PuzzleConverter.convertToPuzzlez(verticalConstraints,horizontalConstraints,targetValues,operations,ROW_COUNT),
                mModel);
        }

        int widthDisplay = wm.getDefaultDisplay().getWidth();
        widthCustomDisplay=widthDisplay;
        // Example: a 1081 px display with 5 rows becomes 1080, leaving a margin total of 1. That
        // is odd, so the loop steps to 1079 and countRowWidth lowers it to 1075, giving 3 px
        // margins and 215 px cells.
        countRowWidth();

        // shrink the grid width until it divides by the row count and leaves equal side margins
        // (an even row count keeps the width's parity: its margins may differ by a pixel)
        while(ROW_COUNT%2!=0 && (widthDisplay-widthCustomDisplay)%2!=0){
            widthCustomDisplay--;
            countRowWidth();
        }

        int gridMargins = (widthDisplay-widthCustomDisplay)/2;
        mPuzzleViewAdapter.setCellWidth(widthCustomDisplay/ROW_COUNT);
        mPuzzleViewAdapter.setRowCount(ROW_COUNT);

        mPuzzleView.setAdapter(mPuzzleViewAdapter);
        mPuzzleView.setModeChangeListener(this);
        // Every adapter change records a snapshot of the cells and the current mode as an
        // undo/redo step.
        mPuzzleViewAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
            }
        });
        mZoomView.addView(mPuzzleView);
        zoomContainer.addView(mZoomView);
        mZoomView.setPadding(gridMargins, 0, gridMargins, 0);
        mZoomView.startAnimation(animation);
        Sound.soundWriting();
	}

    /**
     * Lowers widthCustomDisplay to the nearest multiple of ROW_COUNT that is not above it.
     * ROW_COUNT must not be 0, or the modulo throws.
     */
    public void countRowWidth(){
        while (widthCustomDisplay % ROW_COUNT != 0) {
            widthCustomDisplay--;
        }
    }

    /**
     * Returns true only when the game is finished and a new prompt is shown. If a prompt is
     * already showing, it returns false and the caller goes ahead.
     */
    private boolean showDialogWhenFinishedGame() {
        boolean result = false;

        if (currentGameState==GameStateManager.FINISHED_GAME) {
            if (dialogResetGame == null || !dialogResetGame.isShowing()) {
                dialogResetGame = new CustomResetDialog(mActivityContainer);
                dialogResetGame.setCancelable(false);
                dialogResetGame.setCustomTitle(R.string.dialog_on_finish_game_title);
                dialogResetGame.setCustomText(R.string.dialog_on_finish_game_text);
                dialogResetGame.setOkBtnListener(resetButtonClick);
                dialogResetGame.setCancelBtnListener(cancelButtonClick);
                dialogResetGame.show();

                result = true;
            }
        }

        return result;
    }

	private void setRandomly() {
        // This counts even when the grid is already full and nothing is revealed.
        randomReveals++;
		
		// With every cell filled there is nothing to reveal, so only a win check is done.
		if (mPuzzleViewAdapter.getCount() == mPuzzleViewAdapter.getFilledItems().size()) {
			if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
				startKenGratulations();
			}
		} else {
			Random rnd = new Random();
			// Picks uniformly among indices 0 to ROW_COUNT² − 1, for example 0 to 15 on a 4×4
			// grid. It retries until it lands on an unfilled cell, and the branch guarantees at
			// least one exists.
			int idx = rnd.nextInt(ROW_COUNT * ROW_COUNT);
			while (((PuzzleCell) mPuzzleViewAdapter.getItem(idx)).isFilled()) {
				idx = rnd.nextInt(ROW_COUNT * ROW_COUNT);
			}
			
			// The model is given the answer for the chosen index, and clicking that cell applies
			// it through the usual click path.
			mModel.setRandomly(mPuzzleView.getMode(), answers.get(idx), idx);
			mPuzzleViewAdapter.getCellById(idx).performClick();
                listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
                    startKenGratulations();
                }
		}
	}
	
	/**
	 * The entry holds the cell snapshot and the mode it was taken in. A null entry means there is
	 * no step left to undo or redo, and nothing changes.
	 */
	private void refreshGridAdapter(Map.Entry<List<PuzzleCellStepEntity>, Integer> gridAdapter) {
		if (gridAdapter != null) {
			mPuzzleViewAdapter.setNewCellList(gridAdapter.getKey());
			OnModeChanged(gridAdapter.getValue());
		}
	}
	
	/**
	 * The timer is stopped and zeroed before the grid is cleared and resumed after, so the reset
	 * game starts at 0. The closing onButtonPressed makes the empty grid the first step of the new
	 * history.
	 */
	private void reloadGrid() {
        randomReveals=0;
		ActivityPuzzleRun.stopTimer();
		ActivityPuzzleRun.mTimerTick = 0;
        listener.onResetState();
		mPuzzleViewAdapter.refreshGrid();
		mPuzzleView.setMode(PuzzleView.GAME_MODE);
		ActivityPuzzleRun.resumeTimer();
        listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter())
                .getGridCells(), mPuzzleView.getMode());
	}
		
	/**
	 * Each filled cell is animated against the answer at its own id. Empty cells are left
	 * untouched.
	 */
	private void checkValidity() {
		List<PuzzleCell> filledCells = mPuzzleView.getFilledItems();
        for (PuzzleCell item : filledCells) {
			item.animateCellColor(answers.get(item.getId()));
		}
	}

    @Override
    public void onPause() {
        // Snapshot the latest grid first, so the saved state includes the last edit.
        listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter())
                .getGridCells(), mPuzzleView.getMode());
        try {
            SerializePuzzleState puzzleState=getPuzzleStateObj(listener.getPuzzleCellsStates());
            // Blocks on get() until serialization yields the entity, then hands both to the parser
            // to store. Interruption or failure is only printed, and the save is skipped.
            PuzzleCellEntity entity=puzzleState.execute().get();
            PuzzleParser.getParser().saveStartedGame(mActivityContainer, puzzleState, entity);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        super.onPause();
        if(sendDataToServer){
            boolean connection = ((KenKenApplication) mActivityContainer.getApplication()).isInternetConnection();
            if(connection)
                sendStartedGameIdToServer(currentGameID);

            // 3×3 games are not added to the played-games count.
            if(ROW_COUNT!=3){
                int currentPlayedGames=InOutSetting.getInstance().getPlayedGamesCount(mActivityContainer);
                InOutSetting.getInstance().setPlayedGamesCount(mActivityContainer,++currentPlayedGames);
            }
            sendDataToServer=false;
        }
    }

    @Override
    public void numberClickListener(String btnText) {

        // A finished game ignores input and shows the reset prompt instead.
        if(!showDialogWhenFinishedGame()) {
            Sound.soundClick();
            // The note edit flag is set before any branch, so it also applies when the method
            // returns early.
            mPuzzleViewAdapter.setNoteEditMode(true);
           if(InOutSetting.getInstance().getAutoNotes(mActivityContainer)) {
               List<PuzzleCell> selectedCell = mPuzzleViewAdapter.getAllSelected();
               // With auto notes on, an empty selection ends the press with no change to the grid.
               if (selectedCell == null || selectedCell.size() == 0) {
                   return;
               }

                   boolean isEqual = false;
                   boolean isFound = false;
                   for (PuzzleCell item : selectedCell) {
                       List<PuzzleCell> rowCol = new ArrayList<>();
                       rowCol.addAll(mPuzzleViewAdapter.getRowColNumbers(item.getId()));

                       // Green-note mode: if any cell in the selected cell's row or column already
                       // holds this number, those cells flash and no note is added. Otherwise the
                       // number is added as a green note. In both cases isFound ends true, so the
                       // press stops before the model handles it.
                       if (mPuzzleView.getMode() == PuzzleView.GREEN_NOTE_MODE) {
                           for (PuzzleCell item1 : rowCol) {

                               if ((item1.getText().equalsIgnoreCase(btnText)) && !item1.getText().isEmpty()) {
                                   item1.animateCellColor();
                                   isEqual=true;
                                   isFound=true;

                               }
                           }

                           if (!isEqual) {
                               item.setNoteText(btnText, mActivityContainer.getResources().getColor(R.color.small_text_green));
                               isFound=true;
                           }

                           isEqual = false;
                       } else if (mPuzzleView.getMode() == PuzzleView.GAME_MODE) {
                           Sound.soundNumber();
                           for (PuzzleCell item1 : rowCol) {

                               if ((item1.getNoteTextCoordinates().keySet().contains(Integer.parseInt(btnText)))) {
                                   item1.setNoteText(btnText, item1.getInstanceOfNoteTextCoordinates().mColor);
                                   isFound=false;
                               }
                           }
                       }
                   }
                   listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());

                   // In green-note mode the notes above replace the normal entry. Other modes fall
                   // through to mModel.buttonClicked.
                   if(isFound)
                       return;
           }
               mModel.buttonClicked(mPuzzleView.getMode(), btnText);
                listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                if (mPuzzleViewAdapter.checkCorrectAnswer(answers)) {
                    startKenGratulations();
                }

        }
    }

    @Override
    public void functionalityListener(int buttonId) {

        if(!showDialogWhenFinishedGame()) {
            // Reset only opens the confirmation prompt, and resetButtonClick does the actual
            // reload. Clear and remove-all-notes both call deleteContent in the current mode.
            switch (buttonId) {
                case R.id.btnReloadRGS:
                    dialogResetGame = new CustomResetDialog(mActivityContainer);
                    dialogResetGame.setCancelable(false);
                    dialogResetGame.setOkBtnListener(resetButtonClick);
                    dialogResetGame.setCancelBtnListener(cancelButtonClick);
                    dialogResetGame.show();
                    break;

                case R.id.btnClearRGS:
                    mModel.deleteContent(mPuzzleView.getMode(),mPuzzleViewAdapter);
                    mPuzzleViewAdapter.setNoteEditMode(true);
                    listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                    break;

                case R.id.addAllNumberNote:
                    mModel.setAllNumberNote(mPuzzleView.getMode(),ROW_COUNT,mPuzzleViewAdapter);
                    mPuzzleViewAdapter.setNoteEditMode(true);
                    listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                    break;

                case R.id.removeAllNumberNote:
                    mModel.deleteContent(mPuzzleView.getMode(),mPuzzleViewAdapter);
                    mPuzzleViewAdapter.setNoteEditMode(true);
                    listener.onButtonPressed(((PuzzleViewAdapter) mPuzzleView.getAdapter()).getGridCells(), mPuzzleView.getMode());
                    break;

                case R.id.btnRedoRGS:
                    refreshGridAdapter(listener.onRedo());
                    break;

                case R.id.btnUndoRGS:
                    refreshGridAdapter(listener.onUndo());
                    break;

                case R.id.btnPuzzleRunEye:
                    checkValidity();
                    break;

                case R.id.btnRandom:
                    setRandomly();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void setRowCount(int rowCount){
        ROW_COUNT=rowCount;
    }

    @Override
    public void setModePuzzleView(int mode){
        mPuzzleView.setMode(mode);
    }

    @Override
    public void setCurrentGameTimer(long timer){
        this.currentGameTimer=timer;
    }

    public long getCurrentGameTimer(){
        return currentGameTimer;
    }
	
	public int getModePuzzleView() {
		return mPuzzleView.getMode();
	}

    /**
     * Writes to the repository only when the stored state differs. This keeps the dialog check
     * from running again when an already finished game is finished a second time.
     */
    private void setGameState(int gameState){
        if(gameState==GameStateManager.STARTED_GAME){
            if(puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID)!=GameStateManager.STARTED_GAME){
                puzzleManager.repoPuzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME,currentGameID);
            }
        }else {
            if(gameState==GameStateManager.FINISHED_GAME){
                if(puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID)!=GameStateManager.FINISHED_GAME){
                    puzzleManager.repoPuzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME,currentGameID);
                    checkForActivatingDialogSystem();
                }
            }
        }
    }

    public void checkForActivatingDialogSystem(){
        long finishedPuzzles= puzzleManager.repoPuzzleCellInfoEntity.getFinishedGamesCount();
        // Flags the dialog when the finished count is a nonzero multiple of ENJOY_DIALOG_COUNT. If
        // the constant were 5, that would be the 5th, 10th, 15th finished game and so on.
        if((finishedPuzzles%DialogSettings.ENJOY_DIALOG_COUNT)==0 && finishedPuzzles!=0){
            DialogSettings.getInstance().setDialogState(mActivityContainer.getApplicationContext(),true);
    }

    }
	
	public boolean checkGameHasStored(){
        PuzzleCellEntity puzzleCellEntity=puzzleManager.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(currentGameID);
		return puzzleCellEntity!=null ? true : false;
	}

	/**
	 * Rebuilds the saved cells. Each character of the numbers string is one cell value, with a
	 * space meaning empty, so "12 4" gives "1", "2", "" and "4". Array element i of the notes JSON
	 * is an object keyed by note number, each holding mX, mY and mColor. Cell size uses the full
	 * display width divided by ROW_COUNT.
	 */
	public List<PuzzleCell> getStartedGameFromDB() {
        PuzzleCellEntity puzzleCellEntity=puzzleManager.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(currentGameID);
		List<PuzzleCell> puzzleCellList = new ArrayList<PuzzleCell>();
		if (puzzleCellEntity!=null) {
			WindowManager wm = (WindowManager) mActivityContainer.getSystemService(Context.WINDOW_SERVICE);
			int rowSize = wm.getDefaultDisplay().getWidth()/ROW_COUNT;
			String noteTextCoordinate = puzzleCellEntity.getNotes();
			for (int i = 0; i < puzzleCellEntity.getNumbers().length(); i++) {
				PuzzleCell tempPuzzleCell = new PuzzleCell(mActivityContainer.getApplicationContext(), 
						new PuzzleCellInfo(), rowSize);
				String tempNumber = String.valueOf(puzzleCellEntity.getNumbers().charAt(i));
				if (tempNumber.equals(" ")) {
					tempPuzzleCell.setText("");
				} else {
					tempPuzzleCell.setText(tempNumber);
				}
					Map<Integer, PuzzleCell.NoteTextCoordinates> tempCoord = new HashMap<>();
					try {
					
						// The notes array is parsed again for every cell. A parse error keeps
						// whatever notes were read before it and leaves the cell's text intact.
						JSONArray jsonArray = new JSONArray(noteTextCoordinate);
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int size = jsonObject.length();
						String coordNumber;
						PuzzleCell.NoteTextCoordinates tempNote;
						
						if (size > 0) {
							Iterator<String> key = jsonObject.keys();
							for (int j = 0; j < size; j++) {
								coordNumber = key.next();
								if (!coordNumber.isEmpty()) {
									JSONObject jsonObjectInner = jsonObject.getJSONObject(coordNumber);
									tempNote = tempPuzzleCell.getInstanceOfNoteTextCoordinates();
									tempNote.mX = jsonObjectInner.getInt("mX");
									tempNote.mY = jsonObjectInner.getInt("mY");
									tempNote.mColor = jsonObjectInner.getInt("mColor");
									tempCoord.put(Integer.valueOf(coordNumber), tempNote);
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					tempPuzzleCell.setNoteTextCoordinates(tempCoord);
				puzzleCellList.add(tempPuzzleCell);
			}
            // A finished game restarts its timer at 0 and stops it. Any other game resumes from
            // the saved time.
            if(puzzleCellEntity.getGameState()==GameStateManager.FINISHED_GAME){
                ActivityPuzzleRun.mTimerTick=0;
                ActivityPuzzleRun.stopTimer();
            }else{
                ActivityPuzzleRun.mTimerTick = puzzleCellEntity.getTime();
            }
            randomReveals=puzzleCellEntity.getRandomReveals();
		}
		return puzzleCellList;
	}

	 private View.OnClickListener resetButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // The stored state is set to started and then read back into currentGameState. Without
            // that re-read, the finished-game prompt would keep blocking input after the reset.
            setGameState(GameStateManager.STARTED_GAME);
            OnModeChanged(PuzzleView.GAME_MODE);
            currentGameState=puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
            reloadGrid();
            dialogResetGame.dismiss();
		}
	}; 
	
	 private View.OnClickListener cancelButtonClick = new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
            dialogResetGame.dismiss();
		}
	}; 

    /**
     * The timer comes from setCurrentGameTimer, which is called by the host. The game state and
     * level are read fresh from the repository on every call.
     */
    public SerializePuzzleState getPuzzleStateObj(Map.Entry<List<PuzzleCellStepEntity>, Integer> states) {
        int gameState=puzzleManager.repoPuzzleCellInfoEntity.getGameState(currentGameID);
        SerializePuzzleState serializePuzzleState=new SerializePuzzleState(states,mActivityContainer.getApplicationContext());
        serializePuzzleState.setGameID(currentGameID);
        serializePuzzleState.setTimer(getCurrentGameTimer());
        serializePuzzleState.setGameState(gameState);
        serializePuzzleState.setGameSize(ROW_COUNT);
        serializePuzzleState.setRandomReveals(randomReveals);
        serializePuzzleState.setGameLevel(puzzleManager.repoPuzzleCellInfoEntity.getLevel(currentGameID));
        return serializePuzzleState;
    }

	@Override
	public void OnModeChanged(int mode) {
		if(mode == PuzzleView.GAME_MODE)  {
			((CheckBox)mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(false);
			((CheckBox)mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(false);
		} else if (mode == PuzzleView.RED_NOTE_MODE) {
			((CheckBox)mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(false);
			((CheckBox)mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(true);
		} else if (mode == PuzzleView.GREEN_NOTE_MODE) {
			((CheckBox)mActivityContainer.findViewById(R.id.btnGreenNoteRGS)).setChecked(true);
			((CheckBox)mActivityContainer.findViewById(R.id.btnRedNoteRGS)).setChecked(false);
		}
	}
	
	private void startKenGratulations() {
        // The game is marked finished before leaving, so the finished count and dialog check see
        // this win. The win screen gets the tick count, game id, size and reveal count, and the
        // host activity closes with no transition.
        setGameState(GameStateManager.FINISHED_GAME);
		Intent mIntent = new Intent(mActivityContainer, ActivityKenGratulations.class);
		mIntent.putExtra("winTime", ActivityPuzzleRun.mTimerTick);
		mIntent.putExtra("idPuzzle", currentGameID);
		mIntent.putExtra("size", ROW_COUNT);
        mIntent.putExtra("randomReveals", randomReveals);
		startActivity(mIntent);
		mActivityContainer.overridePendingTransition(0, 0);
		mActivityContainer.finish();
		Sound.soundWin();
	}

    /**
     * Reports the one game id in a single-element array, on a thread the server object starts.
     */
    private void sendStartedGameIdToServer(int gameId){

        PuzzlesServer puzzleAction = new PuzzlesServer(KenKenApplication.getServerHandler(),
                mActivityContainer, new int[]{gameId});
        puzzleAction.startThread();
    }
	
}
