/*
 * ORMLite entity for the table besttimeentity, holding a time for one puzzle size and level. Its
 * id is generated by the database. The annotations take their column names from the constants at
 * the end, so queries can use the same names.
 */
package zaltabex.com.PuzzleDB.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "besttimeentity")
public class BestTimeEntity {

    /**
     * generatedId means the database fills id when the row is inserted, which is why this class
     * has no setter for it.
     */
    @DatabaseField(columnName = BestTimeEntity.ID, generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true, columnName = BestTimeEntity.SIZE)
    private int size;

    @DatabaseField(canBeNull = true, columnName = BestTimeEntity.LEVEL)
    private String level;

    @DatabaseField(canBeNull = true, columnName = BestTimeEntity.TIME)
    private long time;

    public void setSize(int size) {
        this.size = size;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static final String ID = "id";
    public static final String SIZE = "size";
    public static final String LEVEL = "level";
    public static final String TIME = "time";
}
