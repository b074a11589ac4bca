/*
 * Robolectric tests that drive the real screens by clicks and check the background music, the list
 * of the device's own songs and the sound-effects switch. Each test starts from TestSupport.reset
 * and reaches Settings through the main menu with settings(), opening the song list from there
 * with openList. The player and the sound pool are read from the private static fields of
 * KenKenMusic and Sound by reflection, so the assertions see the very objects the app plays with.
 * Songs answers the app's media queries with whatever cursor a test stored in its static field.
 */
package zaltabex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import zaltabex.com.ui.activities.ActivityMusicList;
import zaltabex.com.ui.activities.ActivitySettings;
import zaltabex.com.ui.activities.MainActivity;

/** Music and the sound-effects switch of the settings. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** The device's MediaStore: hands out the rows a test puts in. */
    public static class Songs extends ContentProvider {
        /**
         * Shared by every query and every test: query hands back this one cursor whatever URI,
         * projection, selection or sort order it gets, and null while no test has set it.
         */
        static Cursor rows;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri u) { return null; }
        /**
         * Writes change nothing; the app only needs to read songs here.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 100000 ms duration and no preparation delay, so the shadow
        // player can prepare and play paths such as /music/s0.mp3 that point at no real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /**
     * getDeclaredField finds private fields of the owner class only, not inherited ones, and
     * setAccessible lifts the access check; get(null) works because the field is static. A wrong
     * name fails the test with NoSuchFieldException.
     */
    private static Object staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static MediaPlayer player() throws Exception {
        return (MediaPlayer) staticField(KenKenMusic.class, "mPlayer");
    }

    /**
     * A player that was never created counts as silent, so a test can assert silence before any
     * music has started.
     */
    private static boolean playing() throws Exception {
        return player() != null && player().isPlaying();
    }

    /**
     * Uses the package's launcher intent, as the home screen would; setup takes MainActivity
     * through create, start and resume.
     */
    private ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The menu's Settings; the menu ends as Android ends it. */
    private ActivityController<ActivitySettings> settings() {
        // Set before launch(), because MainActivity reads its state while being created inside
        // launch().
        KenKenApplication.isDidYouKnowShow = true;
        ActivityController<MainActivity> main = launch();
        // The 3000 ms idle lets the delayed work posted at start-up run before the Settings button
        // is clicked.
        TestSupport.idle(3000);
        main.get().findViewById(R.id.btnSettingsMF).performClick();
        ActivityController<ActivitySettings> settings = TestSupport.follow(main.get(), ActivitySettings.class);
        // The menu is destroyed once Settings is open, and the 1000 ms idle lets the work this
        // posts finish before the test goes on.
        main.pause().stop().destroy();
        TestSupport.idle(1000);
        return settings;
    }

    private static ActivityMusicList openList(ActivitySettings settings) {
        // The open button starts ActivityMusicList; the 100 ms idle gives the list time to load
        // its rows.
        settings.findViewById(R.id.imgBtnOpen).performClick();
        ActivityMusicList list = TestSupport.follow(settings, ActivityMusicList.class).get();
        TestSupport.idle(100);
        return list;
    }

    @Test
    public void kenKenMusicFollowsItsBoxAndPausesWhileNoScreenIsVisible() throws Exception {
        ActivityController<ActivitySettings> settings = settings();
        View box = settings.get().findViewById(R.id.chckBoxSettingPlay_music);
        // Checking the box starts the music; pause and stop of the only visible screen must
        // silence it, and restart with resume must bring it back.
        box.performClick();
        assertTrue(playing());
        settings.pause().stop();
        assertFalse(playing());
        settings.restart().resume();
        assertTrue(playing());
        box.performClick();
        assertFalse(playing());

        // The box is checked again so the setting is saved as on; after reset the test expects
        // that saved value to survive and a fresh launch to start the music by itself.
        box.performClick();
        settings.pause();
        TestSupport.reset(); // a new app start plays it as the setting says
        launch();
        assertTrue(playing());
    }

    /**
     * The expected path is built the same way as the _data column of row n, so assertSong(2) means
     * the third row's file is loaded in the player.
     */
    private static void assertSong(int n) throws Exception {
        assertTrue(KenKenMusic.isCustomSongPlayingNow());
        assertEquals(DataSource.toDataSource("/music/s" + n + ".mp3"), shadowOf(player()).getDataSource());
    }

    @Test
    public void ownSongsAreListedAndPlayedInTurn() throws Exception {
        // Granted up front, so the list reads songs without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Column names as the platform's audio table uses them; every row has is_music set to 1.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "_data", "artist", "is_music"});
        for (int i = 0; i < 3; i++)
            rows.addRow(new Object[]{i, "Song " + i, "/music/s" + i + ".mp3", "Band " + i, 1});
        Songs.rows = rows;
        // Registered under the "media" authority, which MediaStore content URIs use, so the app's
        // song queries reach Songs.
        Robolectric.buildContentProvider(Songs.class).create("media");

        ActivitySettings settings = settings().get();
        CheckBox kenKenBox = settings.findViewById(R.id.chckBoxSettingPlay_music);
        // KenKen music is switched on first, so the test can show that choosing own songs switches
        // it off.
        kenKenBox.performClick();
        ActivityMusicList list = openList(settings);
        ListView songs = list.findViewById(R.id.listViewSongs);
        // Each row shows its title and then its artist.
        assertEquals(Arrays.asList("Song 0", "Band 0", "Song 1", "Band 1", "Song 2", "Band 2"),
                TestSupport.visibleTexts(songs));
        // Rows 0 and 2 are selected and row 1 is left out, so turning through the songs must skip
        // s1.
        songs.getChildAt(0).performClick();
        songs.getChildAt(2).performClick();
        list.findViewById(R.id.btnAddML).performClick();
        TestSupport.idle(100);
        assertTrue(list.isFinishing());
        assertSong(0);
        assertFalse(kenKenBox.isChecked());
        ImageButton play = settings.findViewById(R.id.imgBtnPlay);
        // While an own song plays, the play button shows the pause image.
        assertEquals(R.drawable.background_setting_img_btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertFalse(KenKenMusic.isCustomSongPlayingNow());
        play.performClick();
        assertSong(0);
        // With two songs chosen, next goes 0 to 2 and wraps back to 0, and previous from 0 wraps
        // to 2.
        settings.findViewById(R.id.imgBtnNext).performClick();
        assertSong(2);
        settings.findViewById(R.id.imgBtnNext).performClick();
        assertSong(0);
        settings.findViewById(R.id.imgBtnPrev).performClick();
        assertSong(2);
    }

    @Test
    public void musicListSaysWhenPermissionOrSongsAreMissing() {
        // Without the permission, opening the list asks for it; the test answers with a denial by
        // calling the result callback directly.
        ActivityMusicList list = openList(settings().get());
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvPermissionNotGranted).getVisibility());

        // a tap on the hint asks again; granted, the device has no songs
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.findViewById(R.id.tvPermissionNotGranted).performClick();
        asked = shadowOf(list).getLastRequestedPermission();
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, list.findViewById(R.id.tvPermissionNotGranted).getVisibility());
        // With permission and no rows, the empty-list text is shown and the add button is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmptySongList).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.btnAddML).getVisibility());
    }

    @Test
    public void soundEffectsPlayOnlyWhileSwitchedOn() throws Exception {
        ActivitySettings settings = settings().get();
        // The shadow of the app's own sound pool records every resource played through it.
        ShadowSoundPool sounds = shadowOf((SoundPool) staticField(Sound.class, "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.click)); // the menu's Settings button
        // Cleared so the checks below see only the clicks that follow.
        sounds.clearPlayed();
        View box = settings.findViewById(R.id.chckBoxSettingSound_effet);
        // Switching effects off: the pad-mode click must then play no click sound.
        box.performClick();
        settings.findViewById(R.id.chckBoxSettingPad_mode).performClick();
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        // Switching back on plays the click sound for this very tap.
        box.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.click));
    }
}
