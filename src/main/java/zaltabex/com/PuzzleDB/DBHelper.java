/*
 * Opens the SQLite database through OrmLite's open helper at schema version 1 and creates the
 * three entity tables when the helper first builds the database. Before that, the constructor lets
 * a DatabaseInitializer run createDatabase. Each DAO getter builds its DAO on the helper's shared
 * connection source on the first request, caches it in a field and returns that same instance
 * afterward.
 */
package zaltabex.com.PuzzleDB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;

import zaltabex.com.PuzzleDB.Entity.BestTimeEntity;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellEntity;
import zaltabex.com.PuzzleDB.Entity.PuzzleCellInfoEntity;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "kenken.db";
    private Context context;
    /**
     * onUpgrade is empty, so raising this number runs no migration code.
     */
    private static final int DB_VERSION = 1;

    /**
     * Cached DAOs, null until their getter is first called.
     */
    private Dao<PuzzleCellInfoEntity, String> puzzleCellInfoDAO = null;
    private Dao<PuzzleCellEntity, String> puzzleCellDAO = null;
    private Dao<BestTimeEntity, String> bestTimeDAO = null;

    /**
     * An IOException from createDatabase or close is printed and not rethrown, so the helper is
     * still constructed when that step fails.
     */
    public DBHelper(Context context) throws SQLException {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        DatabaseInitializer dbi = new DatabaseInitializer(context);
        try {
            dbi.createDatabase();
            dbi.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * create the tables
     * @param database database
     * @param connectionSource connectionSource
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        //create tables
        try {
            // createTableIfNotExists leaves an existing table and its rows untouched, so running
            // this against a database file that already holds these tables adds nothing.
            TableUtils.createTableIfNotExists(connectionSource, PuzzleCellInfoEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PuzzleCellEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, BestTimeEntity.class);
        } catch (java.sql.SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Returns the context
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the puzzlecellinfo DAO
     * @return info dao
     * @throws java.sql.SQLException sql exception
     */
    public Dao<PuzzleCellInfoEntity, String> getPuzzleCellInfoDAO() throws java.sql.SQLException {
        // Built lazily and cached; later calls return the same DAO. If createDao throws, the field
        // stays null and the next call tries again.
        if (puzzleCellInfoDAO == null) {
            puzzleCellInfoDAO = DaoManager.createDao(getConnectionSource(), PuzzleCellInfoEntity.class);
        }
        return puzzleCellInfoDAO;
    }

    /**
     * Returns the puzzle cell DAO
     * @return puzzle cell dao
     * @throws java.sql.SQLException sql exception
     */
    public Dao<PuzzleCellEntity, String> getPuzzleCellDAO() throws java.sql.SQLException {
        // Same lazy caching as the info DAO, for the cell entity.
        if (puzzleCellDAO == null) {
            puzzleCellDAO = DaoManager.createDao(getConnectionSource(), PuzzleCellEntity.class);
        }

        return puzzleCellDAO;
    }

    /**
     * Returns the best time DAO
     * @return best time DAO
     * @throws java.sql.SQLException sql exception
     */
    public Dao<BestTimeEntity, String> getBestTimeDAO() throws java.sql.SQLException {
        // Same lazy caching, for the best time entity.
        if (bestTimeDAO == null) {
            bestTimeDAO = DaoManager.createDao(getConnectionSource(), BestTimeEntity.class);
        }
        return bestTimeDAO;
    }

}
