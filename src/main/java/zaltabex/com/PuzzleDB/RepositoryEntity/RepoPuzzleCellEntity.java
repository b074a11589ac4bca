/*
 * Reads and updates per-game cell records through one ORMLite DAO obtained from DBHelper in the
 * constructor. Each row carries a synchronized flag. The query methods select rows where it is 0
 * and report them as pairs of game ID and time, and the set methods write 1 into it. Rows are
 * further split by game_state into started and finished games using the GameStateManager
 * constants. Failures are printed or ignored rather than thrown, so callers get null, zero or no
 * change instead of an exception.
 */
package zaltabex.com.PuzzleDB.RepositoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import zaltabex.com.Constants.GameStateManager;
import zaltabex.com.PuzzleDB.DBHelper;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;

public class RepoPuzzleCellEntity {

    private Dao<PuzzleCellEntity, String> puzzleCellDAO;

    /**
     * On SQLException the trace is printed and the DAO stays null.
     */
    public RepoPuzzleCellEntity(DBHelper db){

        try {
            puzzleCellDAO = db.getPuzzleCellDAO();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<PuzzleCellEntity, String> getPuzzleCellDAO() {
        return puzzleCellDAO;
    }

    /**
     * Returns the first row for the game ID, or null when there is none or the query fails.
     */
    public PuzzleCellEntity getPuzzleStateEntityByGameID(int gameID){
        PuzzleCellEntity entity;
        try {
            entity = puzzleCellDAO.queryBuilder().where().eq("game_id", gameID).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    public long getStartedGamesCount(){

        // Counts every row whose level_size is not 3, so 3x3 boards are left out; gives 0 on
        // failure.
        long count = 0;
        try {
            count = puzzleCellDAO.queryBuilder().where().ne("level_size",3).countOf();
        } catch (SQLException ignore) {}
        return count;
    }

    public long getStartedGamesCountInclude3x3(){

        long count = 0;
        try {
            // Counts all rows with no filter, so unlike getStartedGamesCount it includes 3x3
            // boards.
            count = puzzleCellDAO.queryBuilder().countOf();
        } catch (SQLException ignore) {}
        return count;
    }

    /**
     * Returns one [gameId, time] pair per unsynchronized row, so two rows give a 2x2 array. It
     * returns null, not an empty array, when there are none or the query fails.
     */
    public long[][] getAllNotSynchronizedPuzzles(){
        List<PuzzleCellEntity> responseList = null;
        long[][] res = null;
        try {
            responseList = puzzleCellDAO.queryBuilder().where().eq("synchronized",0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(responseList!=null && responseList.size()>0){
            res = new long[responseList.size()][2];
            for(int i=0;i<responseList.size();++i){
                res[i][0] = responseList.get(i).getGameId();
                res[i][1] = responseList.get(i).getTime();
            }
        }
        return res;
    }

    /**
     * Same shape and null result as getAllNotSynchronizedPuzzles, limited to rows whose game_state
     * is FINISHED_GAME.
     */
    public long[][] getFinishedNotSynchronizedPuzzles(){
        List<PuzzleCellEntity> responseList = null;
        long[][] res = null;
        try {
            responseList = puzzleCellDAO.queryBuilder().where().eq("synchronized",0).and().eq("game_state", GameStateManager.FINISHED_GAME).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(responseList!=null && responseList.size()>0){
            res = new long[responseList.size()][2];
            for(int i=0;i<responseList.size();++i){
                res[i][0] = responseList.get(i).getGameId();
                res[i][1] = responseList.get(i).getTime();
            }
        }
        return res;
    }

    /**
     * Same shape and null result as above, limited to rows whose game_state is STARTED_GAME.
     */
    public long[][] getStartedNotSynchronizedPuzzles(){
        List<PuzzleCellEntity> responseList = null;
        long[][] res = null;
        try {
            responseList = puzzleCellDAO.queryBuilder().where().eq("synchronized",0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(responseList!=null && responseList.size()>0){
            res = new long[responseList.size()][2];
            for(int i=0;i<responseList.size();++i){
                res[i][0] = responseList.get(i).getGameId();
                res[i][1] = responseList.get(i).getTime();
            }
        }
        return res;
    }

    public long[][] getStartedAndFinishedNotSynchronizedPuzzles(){
        List<PuzzleCellEntity> responseList = new ArrayList<>();
        long[][] res = null;
        // Started rows are appended before finished rows, so the array lists them in that order.
        // If the second query throws, only the started rows already added are returned.
        try {
            List<PuzzleCellEntity> temporaryEntity = puzzleCellDAO.queryBuilder().where().eq("synchronized",0)
                    .and().eq("game_state", GameStateManager.STARTED_GAME).query();
            if(temporaryEntity != null && temporaryEntity.size() > 0) {
                responseList.addAll(temporaryEntity);
            }
            temporaryEntity = puzzleCellDAO.queryBuilder().where().eq("synchronized",0)
                    .and().eq("game_state", GameStateManager.FINISHED_GAME).query();
            if(temporaryEntity != null && temporaryEntity.size() > 0) {
                responseList.addAll(temporaryEntity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(responseList != null && responseList.size()>0){
            res = new long[responseList.size()][2];
            for(int i=0;i<responseList.size();++i){
                res[i][0] = responseList.get(i).getGameId();
                res[i][1] = responseList.get(i).getTime();
            }
        }
        return res;
    }

    /**
     * Marks only finished unsynchronized rows as synchronized, updating each row separately. An
     * exception stops the loop, and rows already updated keep their new flag.
     */
    public void setSynchronizedPuzzles(){
        try {
            List<PuzzleCellEntity> lt = puzzleCellDAO.queryBuilder().where().eq("synchronized",0)
                    .and().eq("game_state",GameStateManager.FINISHED_GAME).query();
            for(PuzzleCellEntity puzzleEntity:lt){
                puzzleEntity.setSynchronizedState(1);
                puzzleCellDAO.update(puzzleEntity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks just the first unsynchronized started row the query returns, leaving any others at 0.
     */
    public void setStartedOneGameToSynch(){
        try {
            List<PuzzleCellEntity> responseList = puzzleCellDAO.queryBuilder().where().eq("synchronized",0).and().eq("game_state", GameStateManager.STARTED_GAME).query();
            if (responseList != null) {
                if (responseList.size() > 0) {
                    PuzzleCellEntity updatetEntity = responseList.get(0);
                    updatetEntity.setSynchronizedState(1);
                    puzzleCellDAO.update(updatetEntity);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of setSynchronizedPuzzles for STARTED_GAME rows, with the same row-by-row
     * updates.
     */
    public void setUnfinishedSynchronizedPuzzles(){
        try {
            List<PuzzleCellEntity> lt = puzzleCellDAO.queryBuilder().where().eq("synchronized",0)
                    .and().eq("game_state",GameStateManager.STARTED_GAME).query();
            for(PuzzleCellEntity puzzleEntity:lt){
                puzzleEntity.setSynchronizedState(1);
                puzzleCellDAO.update(puzzleEntity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every unsynchronized row, whatever its game_state.
     */
    public void setAllPuzzlesToSynchronizedState(){
        try {
            List<PuzzleCellEntity> lt = puzzleCellDAO.queryBuilder().where().eq("synchronized",0).query();

            for(PuzzleCellEntity puzzleEntity:lt){
                puzzleEntity.setSynchronizedState(1);
                puzzleCellDAO.update(puzzleEntity);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
