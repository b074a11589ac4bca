/*
 * Builds one DBHelper through a DatabaseManager and wraps it in three repository objects, one per
 * entity, all sharing that helper. The public fields are set once in the constructor.
 */
package zaltabex.com.PuzzleDB.Repository;

import android.content.Context;

import zaltabex.com.PuzzleDB.DBHelper;
import zaltabex.com.PuzzleDB.DatabaseManager;
import zaltabex.com.PuzzleDB.RepositoryEntity.RepoBestTimeEntity;
import zaltabex.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellEntity;
import zaltabex.com.PuzzleDB.RepositoryEntity.RepoPuzzleCellInfoEntity;

public class Repo {

    public DBHelper db = null;
    public RepoPuzzleCellInfoEntity repoPuzzleCellInfoEntity;
    public RepoPuzzleCellEntity repoPuzzleCellEntity;
    public RepoBestTimeEntity repoBestTimeEntity;

    public Repo(Context context) {
        DatabaseManager<DBHelper> dbHelperDatabaseManager = new DatabaseManager<>();
        // The manager is local, so its cache lives only for this call; the helper itself comes
        // from OpenHelperManager.
        db = dbHelperDatabaseManager.getHelper(context);
        repoPuzzleCellInfoEntity = new RepoPuzzleCellInfoEntity(db);
        repoPuzzleCellEntity = new RepoPuzzleCellEntity(db);
        repoBestTimeEntity = new RepoBestTimeEntity(db);
    }
}
