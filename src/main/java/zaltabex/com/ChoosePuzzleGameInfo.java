/*
 * Immutable holder for one puzzle's id, state, level and operations text. The constructor sets all
 * four, and getters read them back under other names, such as getGameDifficulty for the level and
 * getGameID for gameId.
 */
package zaltabex.com;

public class ChoosePuzzleGameInfo {

    private final int gameId;
    private final int gameState;
    private final String level;
    private final String operations;

    public ChoosePuzzleGameInfo(int gameId, int gameState, String level, String operations) {
        this.gameId = gameId;
        this.gameState = gameState;
        this.level = level;
        this.operations = operations;
    }

    public int getGameID() {
        return gameId;
    }

    public int getGameState() {
        return gameState;
    }

    public String getGameDifficulty() {
        return level;
    }

    public String getGameOperations() {
        return operations;
    }
}
