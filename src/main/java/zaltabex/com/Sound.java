/*
 * Plays short sounds through one static SoundPool. init must come first: it releases any earlier
 * pool, loads each resource in SOUNDS, maps each resource id to the pool's own sound id, and reads
 * the stored on/off choice. play does nothing before init has made a pool or while effects are
 * off.
 */
package zaltabex.com;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import zaltabex.com.PreferencesSettings.InOutSetting;

/** The app's short sounds (res/raw), played while sound effects are on. */
public class Sound {

    private static final int[] SOUNDS = {R.raw.click, R.raw.number, R.raw.writing, R.raw.win};

    private static SoundPool soundPool;
    /**
     * Keyed by raw resource id and refilled by each init, because a SoundPool sound id belongs to
     * the pool that loaded it.
     */
    private static final SparseIntArray soundIds = new SparseIntArray();
    private static boolean soundEffect = true;

    /** Loads the sounds; KenKenApplication calls it when the app starts. */
    static void init(Context context) {
        if (soundPool != null)
            soundPool.release();
        // One stream per listed sound, so all of them can sound at the same time.
        soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
        soundIds.clear();
        for (int sound : SOUNDS)
            soundIds.put(sound, soundPool.load(context, sound, 1));
        soundEffect = InOutSetting.getInstance().getSoundEffect(context);
    }

    public static void setSoundEffect(boolean on) {
        soundEffect = on;
    }

    public static void soundClick() {
        play(R.raw.click);
    }

    public static void soundNumber() {
        play(R.raw.number);
    }

    public static void soundWriting() {
        play(R.raw.writing);
    }

    public static void soundWin() {
        play(R.raw.win);
    }

    private static void play(int sound) {
        if (soundEffect && soundPool != null)
            soundPool.play(soundIds.get(sound), 1f, 1f, 1, 0, 1f);
    }
}
