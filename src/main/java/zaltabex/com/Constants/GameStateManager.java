/*
 * Plain int codes 0 through 4 for the progress states of a puzzle, kept as constants rather than
 * an enum.
 */
package zaltabex.com.Constants;

public class GameStateManager {

    public static final int NOT_STARTED_GAME = 0;
    public static final int STARTED_GAME = 1;
    public static final int FINISHED_GAME = 2;
    public static final int LOCKED_GAME = 3;
    public static final int NEW_GAME = 4;
}
