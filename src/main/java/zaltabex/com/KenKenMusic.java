package zaltabex.com;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.ImageButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The background music: the KenKen music (res/raw, looped) or the player's own songs.
 * One player holds either of them.
 */
public class KenKenMusic {

    /**
     * One player at a time: starting either kind of music releases the other first.
     */
    private static MediaPlayer mPlayer;
    // mPlayer holds a custom song, not the KenKen music
    private static boolean mCustom;
    // paused because no screen of the app is visible
    private static boolean mPausedInBackground;

    private static List<String> mSongList = new ArrayList<>();
    private static int mSongIndex;

    // the settings page's play button and "KenKen music" box
    private static ImageButton mPlayBtn;
    private static CheckBox mMusicBox;
    private static Activity mActivity;

    public static void playMusic(Context context) {
        // The KenKen music already held is resumed where it stopped, not restarted.
        if (mPlayer != null && !mCustom) {
            if (!mPlayer.isPlaying())
                mPlayer.start();
            mPausedInBackground = false;
            return;
        }
        // Drops a custom song before the KenKen music starts.
        dispose();
        // The application context keeps the player from holding a screen; create returns null if
        // the resource can't be played, and then there is no music.
        mPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.kenken_music);
        if (mPlayer == null)
            return;
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    /** Stops the music and rewinds it; dispose() releases the player. */
    public static void stopMusic() {
        // The player stays, so the next playMusic starts from the beginning.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
        mPausedInBackground = false;
        updatePlayBtn();
    }

    public static void dispose() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mCustom = false;
        mPausedInBackground = false;
        updatePlayBtn();
    }

    public static void setCustomSongList(List<String> songs) {
        // Copied, so later changes to the caller's list don't change the playlist.
        mSongList = new ArrayList<>(songs);
        mSongIndex = 0;
        // a paused song of the old list is not resumed
        if (mCustom && !isCustomSongPlayingNow())
            dispose();
    }

    public static boolean isCustomSongPlayingNow() {
        return mCustom && mPlayer != null && mPlayer.isPlaying();
    }

    /** True while a custom song is on: playing, or held only while the app is not visible. */
    public static boolean isCustomPlay() {
        return isCustomSongPlayingNow() || (mCustom && mPlayer != null && mPausedInBackground);
    }

    public static void playPauseCustomMusic() {
        if (isCustomSongPlayingNow()) {
            mPlayer.pause();
            updatePlayBtn();
        } else if (mCustom && mPlayer != null) {
            mPlayer.start();
            updatePlayBtn();
        } else {
            playCustomSong();
        }
    }

    public static void prevCustomSong() {
        if (mSongList.isEmpty())
            return;
        // Adding the size keeps the index non-negative: with 3 songs, index 0 goes to 2.
        mSongIndex = (mSongIndex + mSongList.size() - 1) % mSongList.size();
        playCustomSong();
    }

    public static void nextCustomSong() {
        if (mSongList.isEmpty())
            return;
        // Wraps to the first song: with 3 songs, index 2 goes to 0.
        mSongIndex = (mSongIndex + 1) % mSongList.size();
        playCustomSong();
    }

    /**
     * The views are held until replaced; updatePlayBtn does nothing before this is called.
     */
    public static void setPlayBtn(ImageButton playBtn, CheckBox musicBox, Activity activity) {
        mPlayBtn = playBtn;
        mMusicBox = musicBox;
        mActivity = activity;
        updatePlayBtn();
    }

    /** LifecycleHandlerActivity: the last visible screen of the app has gone. */
    static void pauseMusic() {
        // Only a playing player is marked, so music that was stopped or paused by the player stays
        // off when the app comes back.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausedInBackground = true;
        }
    }

    /** LifecycleHandlerActivity: a screen of the app is visible again. */
    static void resumeMusic() {
        if (mPausedInBackground && mPlayer != null)
            mPlayer.start();
        mPausedInBackground = false;
    }

    // plays the song at mSongIndex in place of any other music
    private static void playCustomSong() {
        if (mSongList.isEmpty())
            return;
        // The new song is prepared before the old music is released, so a file that can't be
        // played leaves the current music on.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mSongList.get(mSongIndex));
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            return;
        }
        dispose();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of a song the next one plays, and after the last song the first.
                nextCustomSong();
            }
        });
        mPlayer = player;
        mCustom = true;
        mPlayer.start();
        updatePlayBtn();
    }

    // while a custom song plays: KenKen music box unchecked, pause button; else play button
    private static void updatePlayBtn() {
        if (mActivity == null || mPlayBtn == null)
            return;
        // Read before posting; the views are changed only on the UI thread, so this can be called
        // from any thread.
        final boolean customPlay = isCustomPlay();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayBtn.setImageResource(customPlay ? R.drawable.background_setting_img_btn_pause
                        : R.drawable.background_setting_img_btn_play);
                if (customPlay && mMusicBox != null)
                    mMusicBox.setChecked(false);
            }
        });
    }
}
