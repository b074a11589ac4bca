/*
 * Application object holding process-wide state: a static reference to itself, a lazily made
 * server answer handler, a count of puzzles started in this process, flags for animations already
 * shown, and a lazily built puzzle repository. onCreate sets the instance and initialises Mixpanel
 * and sound before any screen runs.
 */
package zaltabex.com;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import zaltabex.com.PuzzleDB.Repository.Repo;

public class KenKenApplication extends Application {

    private static KenKenApplication instance;
    private static Handler serverHandler;
    private static int startedPuzzleCount = 0;

    public static boolean isSettingAnimationShowed = false;
    public static boolean isDidYouKnowShow = false;
    public static boolean isStartupAnimationShowed = false;
    public static boolean isMenuAnimationShowed = false;

    private Repo puzzleManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the server handler keeps the context it was made with: one per application
        serverHandler = null;
        MaxPanel.init(this);
        Sound.init(this);
    }

    public Repo getPuzzleManager() {
        if (puzzleManager == null)
            puzzleManager = new Repo(this);
        return puzzleManager;
    }

    public static void increaseStartedPuzzleCount() {
        // Not synchronized and not saved anywhere, so it starts again at 0 in each new process;
        // AdMob reads it to decide on every third started puzzle.
        startedPuzzleCount++;
    }

    public static int getStartedPuzzleCount() {
        return startedPuzzleCount;
    }

    public static Handler getServerHandler() {
        // Built from the static instance, so this works only after onCreate has set instance.
        if (serverHandler == null)
            serverHandler = new PuzzlesServer.ServerAnswerHandler(instance);
        return serverHandler;
    }

    public boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when no network is active or when the active one is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
