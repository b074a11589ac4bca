/*
 * Looks up best-time records by board size and level through an ORMLite DAO taken from DBHelper
 * when the object is built.
 */
package zaltabex.com.PuzzleDB.RepositoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import zaltabex.com.PuzzleDB.DBHelper;
import zaltabex.com.PuzzleDB.Entity.BestTimeEntity;

public class RepoBestTimeEntity {

    private Dao<BestTimeEntity, String> bestTimeDAO;

    /**
     * If the DAO cannot be obtained, the exception is only printed and the field stays null.
     */
    public RepoBestTimeEntity(DBHelper db){
        try {
            bestTimeDAO = db.getBestTimeDAO();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<BestTimeEntity, String> getBestTimeDAO() {
        return bestTimeDAO;
    }

    /**
     * Returns the first row matching both size and level, or null when none matches or the query
     * throws.
     */
    public BestTimeEntity getBestTime(int size, String level) {
                BestTimeEntity entity = null;
                try {
                   entity =  bestTimeDAO.queryBuilder().where().eq("size", size).and().eq("level", level).queryForFirst();
                } catch (SQLException ignore) {}
                return entity;

    }
}
