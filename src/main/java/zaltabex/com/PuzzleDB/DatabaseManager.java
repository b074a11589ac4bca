/*
 * Gets a DBHelper from OrmLite's OpenHelperManager on the first getHelper call and caches it;
 * later calls on the same manager ignore their context and return that helper.
 */
package zaltabex.com.PuzzleDB;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class DatabaseManager<H extends OrmLiteSqliteOpenHelper> {
    private DBHelper helper;

    public DBHelper getHelper(Context context) {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DBHelper.class);
        }
        return helper;
    }
}
