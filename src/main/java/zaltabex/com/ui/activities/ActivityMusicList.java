/*
 * Lists the device's music tracks from the media store in a checkable list and hands the file
 * paths of the checked tracks to KenKenMusic as a custom playlist. On API 23 and above, onCreate
 * first asks for read-storage permission. Once it is granted, either already or later in
 * onRequestPermissionsResult, initArtistList reads the tracks into three parallel lists and
 * setListElement binds them to the list view. Row and checkbox listeners write into the shared
 * checkedSounds array, indexed by list position, which the add listener then reads to collect
 * paths. The query cursor stays open until onDestroy.
 */
package zaltabex.com.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zaltabex.com.KenKenMusic;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityMusicList extends LifecycleHandlerActivity {
    private ListView musicListView;
    private List<String> songsNames, artistNames, songPaths;
    private boolean[] checkedSounds;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * reply for this request can be recognised.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    /**
     * Result of the last media query, kept so onDestroy can close it.
     */
    private Cursor mCursor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_music_list);

        this.musicListView = (ListView) findViewById(R.id.listViewSongs);

        findViewById(R.id.btnAddML).setOnClickListener(new ActivityMusicList.OnAddMusicClickListener());
        findViewById(R.id.btnBackABDA).setOnClickListener(new ActivityMusicList.OnCancelMusicClickListener());
        findViewById(R.id.tvPermissionNotGranted).setOnClickListener(new ActivityMusicList.OnPermissionAccesClickListener());

        // Runtime permissions exist only from Marshmallow on; older versions grant storage access
        // at install, so the list is loaded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               initArtistList();
            } else {
                // The list stays empty until onRequestPermissionsResult reports a grant and calls
                // initArtistList.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);


            }
        }
        else
        {
            initArtistList();
        }
    }

/**
 * Queries all columns of external audio rows whose IS_MUSIC flag is non-zero. Title, file path and
 * artist are appended in the same order, so index i names the same track in all three lists and in
 * checkedSounds.
 */
private void initArtistList()
{
    Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    this.artistNames = new ArrayList<>();
    this.songsNames = new ArrayList<>();
    this.songPaths = new ArrayList<>();

    final String[] STAR = new String[] { "*" };
    this.mCursor = getContentResolver().query(allsongsuri, STAR, selection, null, null);
    if(mCursor != null && mCursor.getCount()>0)
    {
        if (mCursor.moveToFirst())
        {
            do
            {
                String song_name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String fullpath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String artist_name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                artistNames.add(artist_name);
                songsNames.add(song_name);
                songPaths.add(fullpath);
            }
            while (mCursor.moveToNext());

        }

        setListElement(musicListView, songsNames, artistNames);
        // Sized to the song count so an adapter position indexes it directly, with every track
        // starting unchecked.
        this.checkedSounds = new boolean[songsNames.size()];
        Arrays.fill(this.checkedSounds, Boolean.FALSE);
    }
    else
    {
        // A null cursor or zero rows shows the empty message and hides the add button, so nothing
        // can be submitted.
        findViewById(R.id.tvEmptySongList).setVisibility(View.VISIBLE);
        findViewById(R.id.btnAddML).setVisibility(View.GONE);
    }
}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only one permission is requested, so grantResults[0] is its answer; an empty array
            // means the dialog was cancelled.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    findViewById(R.id.tvPermissionNotGranted).setVisibility(View.GONE);
                    // Reverses the denied branch, since the request can be repeated by tapping
                    // tvPermissionNotGranted.
                    findViewById(R.id.btnAddML).setVisibility(View.VISIBLE);

                    initArtistList();

                } else {

                   // permission denied. disable the functionality
                    // that depends on this permission.
                    findViewById(R.id.tvPermissionNotGranted).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnAddML).setVisibility(View.GONE);
                }
                return;
            }

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The cursor is null when no query ran, for example when permission was never granted.
        if(this.mCursor != null)
            mCursor.close();
    }

    /**
     * Turns the parallel lists into one map per row keyed "song" and "artist", matching the from
     * keys. For example, songs [A, B] and artists [X, Y] become [{song=A, artist=X}, {song=B,
     * artist=Y}].
     */
    private void setListElement(final ListView musicListView, final List<String> songs, final List<String> artists) {
        final String[] from = {"song", "artist"};
        final int[] to = {R.id.txtSongNameListItem, R.id.txtArtistListItem};

        final List<HashMap<String, String>> data = new ArrayList<>();
        for (int i = 0; i < songs.size(); i ++) {
            final HashMap<String, String> simgleMap = new HashMap<>();
            simgleMap.put("song", songs.get(i));
            simgleMap.put("artist", artists.get(i));
            data.add(simgleMap);
        }

        final ListViewMusicAdapter adapter = new ListViewMusicAdapter(this, data, R.layout.item_music_list, from, to);

        musicListView.setAdapter(adapter);
    }

    /**
     * Walks checkedSounds in list order and gathers the path at each true position; for example,
     * {false, true, true} yields the paths at indexes 1 and 2.
     */
    public class OnAddMusicClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            List<String> customSongList = new ArrayList<>();

            for(int i = 0; i < ActivityMusicList.this.checkedSounds.length; i++)
            {
                if(ActivityMusicList.this.checkedSounds[i])
                {
                    customSongList.add(songPaths.get(i));
                }
            }

            // With nothing checked the activity stays open and only the click sound plays.
            if(!customSongList.isEmpty()) {
                KenKenMusic.setCustomSongList(customSongList);

                // A custom song that is already playing is stopped and disposed before the new
                // list is passed to playPauseCustomMusic.
                if(KenKenMusic.isCustomSongPlayingNow()) {
                    KenKenMusic.stopMusic();
                    KenKenMusic.dispose();
                }

                ActivityMusicList.this.finish();
                ActivityMusicList.this.overridePendingTransition(R.anim.icon_menu_slide_in_stay, R.anim.icon_menu_slide_in_down);

                KenKenMusic.playPauseCustomMusic();
            }
            Sound.soundClick();
        }
    }

    public class OnCancelMusicClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ActivityMusicList.this.finish();
            ActivityMusicList.this.overridePendingTransition(R.anim.icon_menu_slide_in_stay, R.anim.icon_menu_slide_in_down);
            Sound.soundClick();
        }
    }

    /**
     * Tapping anywhere on a row toggles both the checkbox and checkedSounds; holder.id is the
     * position written in getView on the last bind.
     */
    public class OnMusicListItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final ViewHolder temp = (ViewHolder) v.getTag();
            if (temp.cbAdded.isChecked()) {
                ActivityMusicList.this.checkedSounds[temp.id] = false;
                temp.cbAdded.setChecked(false);
            }
            else {
                ActivityMusicList.this.checkedSounds[temp.id] = true;
                ((CheckBox) v.findViewById(R.id.CBAddedToList)).setChecked(true);
            }
            Sound.soundClick();
        }
    }

    public class OnMusicListCheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A CheckBox flips its own state before onClick runs, so isChecked is already the new
            // value; the tag holds the row position set in getView.
            CheckBox temp = (CheckBox) v;
            if (temp.isChecked())
                ActivityMusicList.this.checkedSounds[Integer.parseInt(v.getTag().toString())] = true;
            else
                ActivityMusicList.this.checkedSounds[Integer.parseInt(v.getTag().toString())] = false;
            Sound.soundClick();
        }
    }

    /**
     * Keeps its own reference to the row maps so getView can bind text itself instead of relying
     * on SimpleAdapter's binding.
     */
    public class ListViewMusicAdapter extends SimpleAdapter {

        Context context;
        List<HashMap<String, String>> items;

        public ListViewMusicAdapter(final Context context, final List<HashMap<String, String>> items,
                                    final int resource, final String[] from, final int[] to) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // Only newly inflated rows get a holder and listeners; recycled rows reuse them, which
            // works because the listeners read the position from the holder and tag rebound below.
            if (rowView == null) {

                rowView = getLayoutInflater().inflate(R.layout.item_music_list, parent, false);
                holder = new ViewHolder();

                holder.txtSong = (TextView) rowView.findViewById(R.id.txtSongNameListItem);
                holder.txtArtist = (TextView) rowView.findViewById(R.id.txtArtistListItem);
                holder.cbAdded = (CheckBox) rowView.findViewById(R.id.CBAddedToList);
                rowView.setTag(holder);

                rowView.setOnClickListener(new OnMusicListItemClickListener());
                holder.cbAdded.setOnClickListener(new OnMusicListCheckBoxClickListener());
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            holder.txtSong.setText(this.items.get(position).get("song"));
            holder.txtArtist.setText(this.items.get(position).get("artist"));
            // A recycled row may still show another track's check, so the state is always restored
            // from checkedSounds.
            holder.cbAdded.setChecked(ActivityMusicList.this.checkedSounds[position]);
            holder.cbAdded.setTag(position);
            holder.id = position;

            return rowView;
        }
    }

    /**
     * Caches a row's views; id is the adapter position the row currently shows.
     */
    final class ViewHolder {
        public TextView txtSong;
        public TextView txtArtist;
        public CheckBox cbAdded;
        public int id;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button, with the same slide-down animation and click sound.
        finish();
        overridePendingTransition(R.anim.icon_menu_slide_in_stay, R.anim.icon_menu_slide_in_down);
        Sound.soundClick();
    }

    public class OnPermissionAccesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Below Marshmallow no runtime request exists, so tapping the label does nothing
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }
}
