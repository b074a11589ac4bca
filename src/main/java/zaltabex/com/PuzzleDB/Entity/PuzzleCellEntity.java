/*
 * Maps one saved puzzle game to a row of the puzzlecellentity table through OrmLite annotations,
 * while Gson annotations name some fields for JSON. The game id is the primary key. The whole
 * board is packed into two columns: numbers holds every cell's text, and notes holds a JSON string
 * of per-cell note maps. SerializePuzzleState fills both from a cell list. The column-name
 * constants at the bottom are what the annotations use, so one constant both names the column and
 * can be used in queries.
 */
package zaltabex.com.PuzzleDB.Entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.Map;

import zaltabex.com.PuzzleModel.PuzzleCell;

@DatabaseTable(tableName = "puzzlecellentity")
public class PuzzleCellEntity {

    /**
     * Primary key column, so each game id maps to at most one row.
     */
    @SerializedName("game_id")
    @DatabaseField(canBeNull = false, columnName = PuzzleCellEntity.GAME_ID, id = true)
    private int gameId;

    @SerializedName("game_state")
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.GAME_STATE)
    private int gameState;

    /**
     * No SerializedName, so Gson uses the Java field name levelSize for this value.
     */
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.LEVEL_SIZE)
    private int levelSize;

    @SerializedName("game_mode")
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.GAME_MODE)
    private int gameMode;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.TIME)
    private long time;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.CELL_COLOR)
    private int cellColor;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.IS_SELECTED)
    private boolean isSelected;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.RANDOM_REVEALS)
    private int randomReveals;

    /**
     * The field is named synchronizedState, but its column name comes from SYNCHRONIZED.
     */
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.SYNCHRONIZED)
    private int synchronizedState;

    /**
     * Every cell's text concatenated in list order, with a space for an empty cell; for cells "3",
     * "" and "1" this holds "3 1".
     */
    @SerializedName("numbers")
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.NUMBERS)
    private String numbers;

    /**
     * Has no DatabaseField, so OrmLite does not persist it; the same per-cell maps reach the table
     * only as the JSON in notes.
     */
    @SerializedName("note_txt_coordinates")
    private List<Map<Integer, PuzzleCell.NoteTextCoordinates>> mNoteTextCoordinates;

    /**
     * JSON array with one map per cell, in the same order as the cell texts in numbers.
     */
    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.NOTES)
    private String notes;

    @DatabaseField(canBeNull = true, columnName = PuzzleCellEntity.SMALL_TEXT_COLOR)
    private String smallTextColor;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public List<Map<Integer, PuzzleCell.NoteTextCoordinates>> getmNoteTextCoordinates() {
        return mNoteTextCoordinates;
    }

    public void setmNoteTextCoordinates(List<Map<Integer, PuzzleCell.NoteTextCoordinates>> mNoteTextCoordinates) {
        this.mNoteTextCoordinates = mNoteTextCoordinates;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSmallTextColor() {
        return smallTextColor;
    }

    public void setSmallTextColor(String smallTextColor) {
        this.smallTextColor = smallTextColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCellColor() {
        return cellColor;
    }

    public void setCellColor(int cellColor) {
        this.cellColor = cellColor;
    }

    public int getRandomReveals() {
        return randomReveals;
    }

    public void setRandomReveals(int randomReveals) {
        this.randomReveals = randomReveals;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public void setLevelSize(int levelSize) {
        this.levelSize = levelSize;
    }

    public int getSynchronizedState() {
        return synchronizedState;
    }

    public void setSynchronizedState(int synchronizedState) {
        this.synchronizedState = synchronizedState;
    }

    /**
     * These values are the column names in the table definition. Changing one renames the column
     * only for newly created tables, since DB_VERSION stays 1 and onUpgrade is empty.
     */
    public static final String NUMBERS = "numbers";
    public static final String NOTES = "notes";
    public static final String TIME = "time";
    public static final String GAME_ID = "game_id";
    public static final String SMALL_TEXT_COLOR = "small_text_color";
    public static final String IS_SELECTED = "is_selected";
    public static final String CELL_COLOR = "cell_color";
    public static final String SYNCHRONIZED = "synchronized";
    public static final String RANDOM_REVEALS = "random_reveals";
    public static final String LEVEL_SIZE = "level_size";
    public static final String GAME_STATE = "game_state";
    public static final String GAME_MODE = "game_mode";
}
