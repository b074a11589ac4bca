/*
 * Reads puzzle catalogue rows (ID, size, level, operations, data, game_state) through an ORMLite
 * DAO and changes their game_state, partly through raw SQL on the puzzlecellinfoentity table.
 * getPuzzleCellInfo builds list items by calling getGameState once per row. getNextPuzzleID steps
 * forward through IDs, then through a fixed order of levels, to find the next puzzle not yet
 * finished. Most methods swallow SQLException and return a default.
 */
package zaltabex.com.PuzzleDB.RepositoryEntity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import zaltabex.com.ChoosePuzzleGameInfo;
import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PuzzleDB.DBHelper;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellInfoEntity;

public class RepoPuzzleCellInfoEntity {

    private Dao<PuzzleCellInfoEntity, String> puzzleCellInfoDAO;

    public RepoPuzzleCellInfoEntity(DBHelper db){
        try {
            puzzleCellInfoDAO = db.getPuzzleCellInfoDAO();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<PuzzleCellInfoEntity, String> getPuzzleCellInfoDAO() {
        return puzzleCellInfoDAO;
    }

    /**
     * Only gameId, level and operations are selected, so each item's state comes from a separate
     * getGameState query per row.
     */
    public List<ChoosePuzzleGameInfo> getPuzzleCellInfo(int size) throws SQLException {
        List<ChoosePuzzleGameInfo> temp = new ArrayList<>();
        List<PuzzleCellInfoEntity> res = puzzleCellInfoDAO.queryBuilder().selectColumns("gameId", "level", "operations").where().eq("size", size).query();
        for(PuzzleCellInfoEntity item : res) {
            temp.add(new ChoosePuzzleGameInfo(item.getGameId(),getGameState(item.getGameId()),item.getLevel(),item.getOperations()));
        }
        return temp;
    }

    public String getData(int gameId){
        String data = null;
        try {
            data = puzzleCellInfoDAO.queryBuilder().selectColumns("data").where().eq("gameId",gameId).queryForFirst().getData();
        } catch (SQLException ignore) {}
        return data;
    }

    /**
     * Both values are bound as strings into the raw UPDATE; failures are silently ignored.
     */
    public void setGameState(int gameState, int gameID){
        try {
            puzzleCellInfoDAO.executeRaw("UPDATE puzzlecellinfoentity SET game_state=? WHERE gameId=?",String.valueOf(gameState),String.valueOf(gameID));
        } catch (SQLException ignore) {}

    }

    public int getGameState(int gameID){
        // Defaults to 1 when the query throws SQLException.
        int gameState = 1;
        try {
            gameState = puzzleCellInfoDAO.queryBuilder().where().eq("gameId",gameID).queryForFirst().getGameState();
        } catch (SQLException ignore) {}
        return gameState;
    }

    public long getFinishedGamesCount(){
        long count = 0;
        try {
            count = puzzleCellInfoDAO.queryBuilder().where().eq("game_state", GameStateManager.FINISHED_GAME).countOf();
        } catch (SQLException ignore) {}
        return count;
    }

    public int getSizeByGameID(int gameID) {
        // Defaults to 0 when the query throws SQLException.
        int size = 0;
        try {
            size = puzzleCellInfoDAO.queryBuilder().where().eq("gameId",gameID).queryForFirst().getSize();
        } catch (SQLException ignore) {}
        return size;
    }

    /**
     * Returns null when no row matches or the lookup fails; other exceptions are logged under
     * MyTag.
     */
    public String getLevel(int gameID) {
        String level = null;
        try {
            PuzzleCellInfoEntity entity = puzzleCellInfoDAO.queryBuilder().where().eq("gameId",gameID).queryForFirst();
            if(entity!=null)
                level = entity.getLevel();
        } catch (SQLException ignore) {

        } catch (Exception e){
            Log.d("MyTag",e.getMessage());
        }
        return level;
    }

    /**
     * Pass a negative ID or a null level to have it looked up from size and the other argument; if
     * that lookup fails, -1 is returned.
     */
    public int getNextPuzzleID(int currentPuzzleID, String currentLevel, int size) throws SQLException {

        int idNextPuzzle=-1;
        try {
            // resolve a missing ID or level of the current puzzle
            if (currentPuzzleID < 0) {
                PuzzleCellInfoEntity entity = puzzleCellInfoDAO
                        .queryBuilder().selectColumns("gameId").where().eq("level", currentLevel).and().eq("size",size).queryForFirst();
                // With -1 this gives the level's first ID minus one, so the greater-than search
                // below can return that first puzzle itself; a first ID of 40 becomes 39.
                currentPuzzleID += entity.getGameId();
            }

            if (currentLevel == null) {
                PuzzleCellInfoEntity entity = puzzleCellInfoDAO
                        .queryBuilder().selectColumns("level").where().eq("gameId", currentPuzzleID).and().eq("size",size).queryForFirst();
                currentLevel = entity.getLevel();
            }
        } catch (Exception e) {
            return idNextPuzzle;
        }

        try {
            // Looks for a later ID with the same size and level whose game_state is below
            // FINISHED_GAME. When no row matches, queryForFirst returns null and getGameId throws
            // the NullPointerException handled below.
            PuzzleCellInfoEntity entity = puzzleCellInfoDAO
                    .queryBuilder().selectColumns("gameId").where().gt("gameId", currentPuzzleID).and().eq("size",size)
                    .and().eq("level", currentLevel).and().lt("game_state", GameStateManager.FINISHED_GAME).queryForFirst();
            idNextPuzzle = entity.getGameId();

        } catch (NullPointerException ignore) {
            // no further puzzle on this level, continue with the next level
            String nextLevel = null;
            // Levels are tried in this order; for expert or an unknown level, nextLevel stays
            // null.
            String []levels = {"easiest", "easy", "medium", "hard", "expert"};
            for(int i=0; i < levels.length-1;++i){
                if(currentLevel.equals(levels[i]))
                    nextLevel = levels[i+1];
            }


            // idNextPuzzle is still -1 here, so the recursive call starts from the first puzzle of
            // nextLevel, as traced above.
            idNextPuzzle = getNextPuzzleID(idNextPuzzle,nextLevel,size);
        }

        return idNextPuzzle;
    }

    /**
     * Counts rows in STARTED_GAME state; gives 0 on failure.
     */
    public long hasContinue(){
        long count = 0;
        try {
            count = puzzleCellInfoDAO.queryBuilder().where().eq("game_state", GameStateManager.STARTED_GAME).countOf();
        } catch (SQLException ignore) {}
        return count;
    }

    /**
     * Resets game_state 4 to 0, only for rows of the given size.
     */
    public void changeStateNewPuzzles(int puzzleSize) {
        try {
            puzzleCellInfoDAO.executeRaw("UPDATE puzzlecellinfoentity SET game_state=0 WHERE size=? AND game_state=4",
                    String.valueOf(puzzleSize));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets game_state 3 to 0, only for expert rows, across all sizes.
     */
    public void unlockExpert(){
        try {
            puzzleCellInfoDAO.executeRaw("UPDATE puzzlecellinfoentity SET game_state=0 WHERE level='expert' AND game_state=3");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
