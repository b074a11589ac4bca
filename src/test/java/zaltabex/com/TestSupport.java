/*
 * Helpers shared by the Robolectric tests. reset puts static fields back to a fresh-start state;
 * startServer and stopServer keep at most one GameServer in a static field; idle and waitFor
 * advance the main looper; follow turns the intent that an activity started last into a running
 * activity; visibleTexts and findByText walk the view tree depth-first.
 */
package zaltabex.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.ui.activities.ActivityPuzzleRun;

/** Shared steps of the tests: fresh static state, the server stand-in, waiting and finding views. */
public final class TestSupport {

    /**
     * Null while no server runs; it is static, so a started server stays between calls until
     * stopServer.
     */
    public static GameServer server;

    private TestSupport() {
    }

    /** Static state outlives Robolectric's per-test application: put it back as a new app start has it. */
    public static void reset() throws Exception {
        KenKenApplication.isSettingAnimationShowed = false;
        KenKenApplication.isDidYouKnowShow = false;
        KenKenApplication.isStartupAnimationShowed = false;
        KenKenApplication.isMenuAnimationShowed = false;
        // Clears ORMLite's static helper so that the next request creates one for this test's
        // application instead of reusing an earlier one.
        OpenHelperManager.setHelper(null);
        KenKenMusic.dispose();
        ActivityPuzzleRun.stopTimer();
        ActivityPuzzleRun.mTimerTick = 0;
        // visibleScreens is a private static int, so it is zeroed through reflection.
        Field screens = LifecycleHandlerActivity.class.getDeclaredField("visibleScreens");
        screens.setAccessible(true);
        screens.setInt(null, 0);
    }

    public static void startServer() throws IOException {
        // A second call while a server runs reuses that server.
        if (server == null)
            server = GameServer.start(GameServer.DEFAULT_PORT);
    }

    public static void stopServer() {
        if (server != null)
            server.stop();
        // Cleared even after stop, so startServer can start a new server.
        server = null;
    }

    public static Repo repo() {
        return ((KenKenApplication) RuntimeEnvironment.getApplication()).getPuzzleManager();
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background threads and AsyncTasks finish meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds with 10 ms sleeps, about 4 s of real time, before the AssertionError.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // The real sleep gives background threads time, because idle runs only main looper
            // tasks.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Launches the activity that the given one started last, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is taken off the queue, and the class name must match exactly, so a subclass
        // of the expected activity fails.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Texts of the visible text views below the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    public static View findByText(View root, String text) {
        // Unlike collect, this ignores visibility and returns the first exact match, depth-first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
