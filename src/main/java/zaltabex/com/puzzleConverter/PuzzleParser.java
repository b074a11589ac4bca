/*
 * Turns a JSON array of puzzle records into stored database rows on a background thread, and
 * rebuilds saved grid state for puzzles that were already played or finished. setNewPuzzles parses
 * the text and hands the array to Parser, whose constructor starts its own thread. run reads each
 * record through the key getters and picks a game state. For started or finished puzzles it calls
 * getPuzzleStateObj, which lays out the grid through fillPuzzleGrid and PuzzleConverter, and then
 * saveStartedGame to insert or update the saved cells. The single shared instance also holds the
 * token lists that each fillPuzzleGrid call overwrites.
 */
package zaltabex.com.puzzleConverter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.KenKenApplication;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellInfoEntity;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.PuzzleDB.SerializePuzzleState;
import zaltabex.com.PuzzleModel.PuzzleCell;
import zaltabex.com.PuzzleModel.PuzzleCellInfo;
import zaltabex.com.PuzzleModel.PuzzleCellStepEntity;

public class PuzzleParser {

    /**
     * Created lazily by getParser on first call and reused afterwards, so the list fields below
     * are shared by every caller.
     */
    private static PuzzleParser mInstance;

    private final String KEY_SIZE = "size";
    private final String KEY_OPERATIONS = "operations";
    private final String KEY_NO = "no";
    private final String KEY_TYPE = "type";
    private final String KEY_LEVEL = "level";
    private final String KEY_ID = "id";
    private final String KEY_TYPE_NO = "type_no";
    private final String KEY_FREE_AT = "free_at";
    private final String KEY_DATA = "data";
    private final String KEY_PUZZLE = "puzzle";


    private final String KEY_COST= "cost";
    private final String KEY_FINISHED = "finished";     // (boolean) 1 if is finished , 0 if not
    private final String KEY_PLAYED = "played";         // (boolean) 1 if played, 0 if not
    private final String KEY_DURATION = "duration";      // (Long) total time

    /**
     * Token lists split out of a puzzle's data string by fillPuzzleGrid; each call replaces all
     * five, and answers is read by cell index, in the same order as the cells convertToPuzzlez
     * returns.
     */
    List<String> answers;
    List<String> targetValues;
    List<String> operations;
    List<String> vertical;
    List<String> horizontal;


    private final List<JSONObject> puzzleResultList = new ArrayList<>();

    private PuzzleParser(){

    }


    public static PuzzleParser getParser(){
        // The first call creates the instance; later calls return that same one.
        if(mInstance == null){
            mInstance = new PuzzleParser();
        }
        return mInstance;
    }

    // Getters
    public Integer getPuzzleSize(JSONObject o) throws JSONException { return o.getInt(KEY_SIZE); }

    public String getOperations(JSONObject o) throws JSONException { return o.getString(KEY_OPERATIONS); }

    public Integer getNo(JSONObject o) throws JSONException { return o.getInt(KEY_NO); }

    public Integer getKeyType(JSONObject o) throws JSONException { return o.getInt(KEY_TYPE); }

    public String getLevel(JSONObject o) throws JSONException { return o.getString(KEY_LEVEL); }

    public Integer getId(JSONObject o) throws JSONException { return o.getInt(KEY_ID); }

    public Integer getTypeNo(JSONObject o) throws JSONException { return o.getInt(KEY_TYPE_NO); }

    public Object getFreeAt(JSONObject o) throws JSONException { return o.get(KEY_FREE_AT); }

    public String getData(JSONObject o) throws JSONException { return o.getString(KEY_DATA); }

    public Integer getId(Integer idx) throws JSONException { return puzzleResultList.get(idx).getInt(KEY_ID); }

    public Integer getTypeNo(Integer idx) throws JSONException { return puzzleResultList.get(idx).getInt(KEY_TYPE_NO); }

    public String getCost(JSONObject o) throws JSONException { return o.getString(KEY_COST); }

    /**
     * Any nonzero int counts as true, so 0 is false while 1 or 2 are true; a missing key throws
     * JSONException.
     */
    public boolean getIsFinished(JSONObject o) throws JSONException { return o.getInt(KEY_FINISHED) != 0; }

    public boolean getIsPlayed(JSONObject o) throws JSONException { return o.getInt(KEY_PLAYED) != 0; }

    /**
     * The duration is read as an int and widened to long, so stored values must fit in an int.
     */
    public long getDuration(JSONObject o) throws JSONException { return o.getInt(KEY_DURATION); }

    public int getCount(){return puzzleResultList.size(); }

    /**
     * If the text is not a valid JSON array, the error is printed and no puzzles are processed.
     */
    public void setNewPuzzles( String array, Context context){
        JSONArray puzzleResults = null;
        try {
            puzzleResults = new JSONArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Constructing Parser starts its thread at once, so this method returns before any puzzle
        // is stored.
        if(puzzleResults != null) new Parser(puzzleResults, context);
    }

    /**
     * Inserts the given entity when no row exists for the state's game ID; otherwise copies
     * numbers, state, mode, time, notes, small-text colour, reveals and level size onto the stored
     * row and updates it. Any failure, including the application not being a KenKenApplication, is
     * printed and swallowed.
     */
    public void saveStartedGame(Activity activity, SerializePuzzleState serializePuzzleState, PuzzleCellEntity puzzleCellEntity ){

        try{
            Repo puzzleManager = ((KenKenApplication)activity.getApplication()).getPuzzleManager();
            PuzzleCellEntity puzzleEntityFromDB = puzzleManager.repoPuzzleCellEntity.getPuzzleStateEntityByGameID(serializePuzzleState.getGameID());
            if(puzzleEntityFromDB == null)
                puzzleManager.repoPuzzleCellEntity.getPuzzleCellDAO().create(puzzleCellEntity);

            else {
                puzzleEntityFromDB.setNumbers(puzzleCellEntity.getNumbers());
                puzzleEntityFromDB.setGameState(puzzleCellEntity.getGameState());
                puzzleEntityFromDB.setGameMode(puzzleCellEntity.getGameMode());
                puzzleEntityFromDB.setTime(puzzleCellEntity.getTime());
                puzzleEntityFromDB.setNotes(puzzleCellEntity.getNotes());
                puzzleEntityFromDB.setSmallTextColor(puzzleCellEntity.getSmallTextColor());
                puzzleEntityFromDB.setRandomReveals(puzzleCellEntity.getRandomReveals());
                puzzleEntityFromDB.setLevelSize(puzzleCellEntity.getLevelSize());
                puzzleManager.repoPuzzleCellEntity.getPuzzleCellDAO().update(puzzleEntityFromDB);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * mContext must be an Activity whose application is a KenKenApplication, since the casts here
     * and in the repository lookup depend on it.
     */
    public SerializePuzzleState getPuzzleStateObj(Context mContext, JSONObject obj, int gridSize, int currentGameID, int gameState, long duration) throws JSONException {
        SerializePuzzleState serializePuzzleState;
        Map.Entry<List<PuzzleCellStepEntity>, Integer> puzzleMap = fillPuzzleGrid(mContext, obj);
        Repo puzzleManager = ((KenKenApplication) ((Activity) mContext).getApplication()).getPuzzleManager();
        serializePuzzleState = new SerializePuzzleState(puzzleMap, mContext.getApplicationContext());
        serializePuzzleState.setGameID(currentGameID);
        serializePuzzleState.setTimer(duration);
        serializePuzzleState.setGameState(gameState);
        serializePuzzleState.setGameSize(gridSize);
        // Rebuilt states always start with no random reveals.
        serializePuzzleState.setRandomReveals(0);

        // The level comes from the stored puzzle row for currentGameID when one exists, and falls
        // back to the record's own level field.
        String level = puzzleManager.repoPuzzleCellInfoEntity.getLevel(currentGameID);
        if(level == null)
        {
            level = getLevel(obj);
        }
        serializePuzzleState.setGameLevel(level);
        return serializePuzzleState;

    }

    // Fill Puzzle Grid

    private Map.Entry<List<PuzzleCellStepEntity>, Integer> fillPuzzleGrid(Context mContext, JSONObject o){
        List<PuzzleCellStepEntity> mListPuzzleCell = new ArrayList<>();

        try {
            // parse stores the split sections in PuzzleConverter's static array and each get reads
            // from it, so parse must come first and all five gets must follow before another parse
            // runs.
            PuzzleConverter.parse(o.getString("data"));
            answers = (List<String>) PuzzleConverter.get("A");
            targetValues = (List<String>) PuzzleConverter.get("T");
            operations = (List<String>) PuzzleConverter.get("S");
            vertical = (List<String>) PuzzleConverter.get("V");
            // The H section comes back reordered by PuzzleConverter's transpose before
            // convertToPuzzlez reads it by cell index.
            horizontal = (List<String>) PuzzleConverter.get("H");
            int size = o.getInt("size");
            boolean isFinished = getIsFinished(o);
            List<PuzzleCellInfo> info = PuzzleConverter.convertToPuzzlez(vertical, horizontal, targetValues, operations, size);
            for(int i  = 0; i < info.size(); i++){
                PuzzleCell cell = new PuzzleCell(mContext, info.get(i), size);
                // Only finished puzzles show their answers: cell 5 of a finished grid gets the
                // sixth token of the A section, while other cells keep whatever text PuzzleCell
                // starts with.
                if(isFinished) cell.setText(answers.get(i));
                PuzzleCellStepEntity entity = new PuzzleCellStepEntity();
                // The cell index becomes the entity id, so ids run from 0 to size*size-1 in row
                // order.
                entity.setId(i);
                entity.setIsCellSelected(cell.isSelected());
                entity.setCellColor(cell.getCellColor());
                entity.setText(cell.getText());
                entity.setNotes(cell.getNoteTextCoordinates());
                mListPuzzleCell.add(entity);
            }
        }    catch (JSONException e){
            e.printStackTrace();
        }
        // On a JSONException the loop stops and the cells built so far, possibly none, are still
        // returned; the Integer half of the entry is always 0.
        return new AbstractMap.SimpleEntry<>(mListPuzzleCell, 0);
    }


    /**
     * Stores one whole JSON array on its own thread; each instance handles exactly the array it
     * was built with.
     */
    private class Parser implements Runnable{
        private final Context mContext;
        private final JSONArray puzzleResults;
        private final Thread mWorkingThread;
        private final Dao<PuzzleCellInfoEntity, String> mPuzzleDao;

        public Parser(JSONArray puzzleResults, Context context) {
            mContext = context;
            Repo puzzleManager = ((KenKenApplication)((Activity) mContext).getApplication()).getPuzzleManager();
            mPuzzleDao = puzzleManager.repoPuzzleCellInfoEntity.getPuzzleCellInfoDAO();
            this.puzzleResults = puzzleResults;
            // The thread starts from inside the constructor, so run may begin before the caller of
            // the constructor continues.
            this.mWorkingThread = new Thread(this);
            this.mWorkingThread.start();
        }

        @Override
        public void run() {
            // One exception from any record ends the whole loop: records after it are not stored
            // and the error is only logged.
            try {
                for(int i = 0; i < puzzleResults.length(); i++){
                    JSONObject o = puzzleResults.getJSONObject(i);
                    PuzzleCellInfoEntity puzzleCellInfoEntity = new PuzzleCellInfoEntity();

                    puzzleCellInfoEntity.setSize(getPuzzleSize(o));
                    puzzleCellInfoEntity.setOperations(getOperations(o));
                    puzzleCellInfoEntity.setNo(getNo(o));
                    puzzleCellInfoEntity.setTypeKey(getKeyType(o));
                    puzzleCellInfoEntity.setLevel(getLevel(o));
                    puzzleCellInfoEntity.setGameId(getId(o));
                    puzzleCellInfoEntity.setTypeNo(getTypeNo(o));
                    puzzleCellInfoEntity.setFreeAt(getFreeAt(o).toString());
                    puzzleCellInfoEntity.setData(getData(o));

                    // A record with neither flag is new; if only one of the two keys is present,
                    // the missing one makes getIsPlayed or getIsFinished throw.
                    if(!o.has("played") && !o.has("finished")){
                        puzzleCellInfoEntity.setGameState(GameStateManager.NEW_GAME);
                    } else {
                        // For example played=1, finished=0 gives STARTED_GAME with a timer of 0;
                        // finished=1 gives FINISHED_GAME with the stored duration; both 0 gives
                        // NEW_GAME.
                        if(getIsPlayed(o) && !getIsFinished(o)){
                            puzzleCellInfoEntity.setGameState(GameStateManager.STARTED_GAME);
                            SerializePuzzleState state = getPuzzleStateObj(mContext, o, o.getInt(KEY_SIZE),o.getInt(KEY_ID),GameStateManager.STARTED_GAME, 0);
                             // get makes this worker thread wait for the entity the state task
                             // produces, which is then saved before the puzzle row itself.
                             PuzzleCellEntity entity = state.execute().get();
                            saveStartedGame((Activity) mContext, state, entity);
                        } else if(getIsFinished(o) ) {
                            puzzleCellInfoEntity.setGameState(GameStateManager.FINISHED_GAME);
                            SerializePuzzleState state = getPuzzleStateObj(mContext, o, o.getInt(KEY_SIZE),o.getInt(KEY_ID),GameStateManager.FINISHED_GAME,getDuration(o));
                            PuzzleCellEntity entity = state.execute().get();
                            saveStartedGame((Activity) mContext, state, entity);
                        }
                        else {
                            puzzleCellInfoEntity.setGameState(GameStateManager.NEW_GAME);
                        }
                    }
                    // createOrUpdate inserts the row or replaces the existing one with the same
                    // id, so re-sending a puzzle updates it rather than duplicating it.
                    mPuzzleDao.createOrUpdate(puzzleCellInfoEntity);

                }

            } catch (JSONException e) {
                Log.d("MyTag", "JSONException");
                e.printStackTrace();
            } catch (SQLException e){
                Log.d("MyTag", "SQLException");
                e.printStackTrace();
            } catch (InterruptedException e) {
                Log.d("MyTag", "InterruptedException");
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d("MyTag", "ExecutionException");
                e.printStackTrace();
            }
        }
    }
}
