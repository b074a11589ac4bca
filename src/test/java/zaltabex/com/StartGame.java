package zaltabex.com;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaltabex.com.ui.activities.MainActivity;

/**
 * Starts the game in its host (left out of the normal test run): the game-server stand-in, then
 * MainActivity as Android's launcher starts it; after the startup logo it prints the main menu.
 * Run: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        // The server comes first, so requests the app sends at start get an answer.
        TestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Looper time past the startup logo, so the texts printed are the menu's.
            TestSupport.idle(3000);
            System.out.println("Main menu:");
            for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView()))
                System.out.println("  " + text);
        } finally {
            // Frees the fixed port even if the launch throws.
            TestSupport.stopServer();
        }
    }
}
