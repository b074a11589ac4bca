package zaltabex.com.PuzzleDB;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the puzzle database bundled in the assets in place before the app opens it the first time.
 */
public class DatabaseInitializer {

    private static final String DB_NAME = "kenken.db";
    private final Context context;
    private InputStream assetStream;

    public DatabaseInitializer(Context context) {
        this.context = context;
    }

    /**
     * Copies assets/kenken.db to the app's database path unless the app has its database already
     * @throws IOException the asset can't be read or the database can't be written
     */
    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        // An existing database is kept, so a newer bundled copy never replaces it.
        if (dbFile.exists()) {
            return;
        }
        File dir = dbFile.getParentFile();
        // Creates the databases folder when the app has none yet.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }

        // Written to a side file first; a leftover side file from an earlier attempt is
        // overwritten.
        File tmpFile = new File(dbFile.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmpFile);
        boolean copied = false;
        try {
            assetStream = context.getAssets().open(DB_NAME);
            byte[] buffer = new byte[8192];
            int read;
            // read() returns -1 at the end of the asset; the 8192-byte buffer is never empty, so 0
            // does not occur.
            while ((read = assetStream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            copied = true;
        } finally {
            out.close();
            // On failure the asset is closed and the partial file removed; the exception still
            // reaches the caller.
            if (!copied) {
                close();
                tmpFile.delete();
            }
        }
        // rename at the end, so an interrupted copy never leaves a broken database behind
        if (!tmpFile.renameTo(dbFile)) {
            tmpFile.delete();
            throw new IOException("Cannot move " + tmpFile + " to " + dbFile);
        }
    }

    /**
     * Releases the bundled database asset
     * @throws IOException the asset can't be closed
     */
    public void close() throws IOException {
        if (assetStream != null) {
            assetStream.close();
            assetStream = null;
        }
    }
}
