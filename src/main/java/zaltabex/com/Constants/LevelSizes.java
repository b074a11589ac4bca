/*
 * Builds, once at class load, a read-only map from each puzzle size 3 through 9 to its display
 * name, for example 5 to "5x5".
 */
package zaltabex.com.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LevelSizes {

    private static final Map<Integer, String> PUZZLE_SIZE;

    static {
        Map<Integer, String> sizes = new HashMap<>();
        for (int size = 3; size <= 9; size++)
            sizes.put(size, size + "x" + size);
        // Wrapped as unmodifiable, so callers that all share this one map can't add to it or
        // change it.
        PUZZLE_SIZE = Collections.unmodifiableMap(sizes);
    }

    /** Puzzle size 3..9 to its name "3x3".."9x9". */
    public static Map<Integer, String> getPuzzleSize() {
        return PUZZLE_SIZE;
    }
}
