/*
 * Turns a list of cell step entities plus a game mode into an unsaved PuzzleCellEntity on an
 * AsyncTask background thread. Cell texts are concatenated into the numbers string. Each cell's
 * notes map is collected into a list that Gson turns into JSON for the notes column. Game id,
 * state, size, reveals and timer come from setters, so they must be set before execute; any left
 * unset stay 0. The result is delivered through AsyncTask, and this class does not write it to the
 * database.
 */
package zaltabex.com.PuzzleDB;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;
import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleCellStepEntity;

public class SerializePuzzleState extends AsyncTask<Void, Void, PuzzleCellEntity> {

    /**
     * Key is the ordered cell list; value is the game mode copied into the entity.
     */
    private Map.Entry<List<PuzzleCellStepEntity>, Integer> mPuzzlCellsStates;
    private Context context;
    private int gameID;
    private int gameState;
    private int gameSize;
    private int randomReveals;
    private long timer;
    private String gameLevel;

    public SerializePuzzleState(Map.Entry<List<PuzzleCellStepEntity>, Integer> mPuzzlCellsStates, Context context)
    {
        this.mPuzzlCellsStates = mPuzzlCellsStates;
        this.context = context;
    }

    @Override
    protected PuzzleCellEntity doInBackground(Void... params) {
        PuzzleCellEntity puzzleCellEntity = new PuzzleCellEntity();
        List<PuzzleCellStepEntity> puzzleCellList = mPuzzlCellsStates.getKey();
        StringBuilder primaryTextHolder = new StringBuilder();
        StringBuilder numberHolder = new StringBuilder();
        List<Map<Integer, PuzzleCell.NoteTextCoordinates>> coordList = new ArrayList<>();

        // Cells are read in list order, so each coordList index matches the cell's list index.
        // Positions in numbers match cells only when every text is one character: texts "3", ""
        // and "12" give "3 12".
        for (PuzzleCellStepEntity puzzleCellIterator : puzzleCellList) {
            //temporarily hold the cell text; empty cells become a space
            String tempText = puzzleCellIterator.getText();
            // getText must not return null here. Only the empty string is replaced, by one space,
            // so an empty cell still takes up a position in numbers.
            if(tempText.isEmpty()){
                tempText = " ";
            }
            numberHolder.append(tempText);
            //temporarily hold the notes hashmap
            Map<Integer, PuzzleCell.NoteTextCoordinates> coordinatesMap = puzzleCellIterator.getNotes();
            //set the coordinates List of Maps
            coordList.add(coordinatesMap);
        }
        //Serialize the complex list of maps(which holds the textobjects and coordinates to a JSON string)
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        // Integer keys still serialize as JSON object keys, for example {"1":{...}}, and a null
        // map in the list is written as null.
        String jsonNotes = gson.toJson(coordList);
        //set the numbers column
        puzzleCellEntity.setNumbers(numberHolder.toString());
        //set the json string, which is now the notes
        puzzleCellEntity.setNotes(jsonNotes);

        // The Integer value is unboxed, so the entry's value must not be null.
        puzzleCellEntity.setGameMode(mPuzzlCellsStates.getValue());

        puzzleCellEntity.setGameState(gameState);
        //set gameID
        puzzleCellEntity.setGameId(gameID);
        //set timer
        puzzleCellEntity.setTime(timer);
        //set random reveals
        puzzleCellEntity.setRandomReveals(randomReveals);
        //set level size
        puzzleCellEntity.setLevelSize(gameSize);

        // cellColor, isSelected, smallTextColor and synchronizedState are not set here and keep
        // their defaults of 0, false, null and 0.
        return puzzleCellEntity;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }


    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameSize() {
        return gameSize;
    }

    public void setGameSize(int gameSize) {
        this.gameSize = gameSize;
    }

    public int getRandomReveals() {
        return randomReveals;
    }

    public void setRandomReveals(int randomReveals) {
        this.randomReveals = randomReveals;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }
}
