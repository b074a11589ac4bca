/*
 * ORMLite entity for the table puzzlecellinfoentity, one row per puzzle keyed by gameId. The key
 * is set by the app, not generated by the database. Besides size, level, operations, a data string
 * and the game state, a row carries the fields no, typeKey, typeNo and freeAt, which have setters
 * only. The annotations take their column names from the constants at the end.
 */
package zaltabex.com.PuzzleDB.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "puzzlecellinfoentity")
public class PuzzleCellInfoEntity {

    /**
     * With id = true and canBeNull false, each row needs its own gameId set before it is saved,
     * and saving another puzzle with the same gameId addresses the same row.
     */
    @DatabaseField(canBeNull = false, columnName = PuzzleCellInfoEntity.GAME_ID, id = true)
    private int gameId;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.SIZE)
    private int size;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.LEVEL)
    private String level;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.OPERATIONS)
    private String operations;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.DATA)
    private String data;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.GAME_STATE)
    private int gameState;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.NO)
    private int no;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.TYPE_KEY)
    private int typeKey;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.TYPE_NO)
    private int typeNo;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellInfoEntity.FREE_AT)
    private String freeAt;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    /**
     * no, typeKey, typeNo and freeAt can be set here but have no getters, so this class offers no
     * way to read them back.
     */
    public void setNo(int no) {
        this.no = no;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public void setFreeAt(String freeAt) {
        this.freeAt = freeAt;
    }

    public static final String GAME_ID = "gameId";
    public static final String SIZE = "size";
    public static final String LEVEL = "level";
    public static final String OPERATIONS = "operations";
    public static final String DATA = "data";
    /**
     * This column name differs from the field name gameState, so queries must use this constant
     * rather than the field name.
     */
    public static final String GAME_STATE = "game_state";
    public static final String NO = "no";
    public static final String TYPE_KEY = "typeKey";
    public static final String TYPE_NO = "typeNo";
    public static final String FREE_AT = "freeAt";
}
