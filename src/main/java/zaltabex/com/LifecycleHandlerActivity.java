package zaltabex.com;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: counts the app's visible screens and pauses the music
 * while none of them is visible.
 */
public class LifecycleHandlerActivity extends FragmentActivity {

    private static int visibleScreens = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first visible screen (count 0 to 1) resumes the music.
        if (visibleScreens++ == 0)
            KenKenMusic.resumeMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Never below zero, even if onStop comes without a matching onStart.
        if (visibleScreens > 0)
            visibleScreens--;
        // a screen turned for a new configuration comes right back
        if (visibleScreens == 0 && !isChangingConfigurations())
            KenKenMusic.pauseMusic();
    }
}
