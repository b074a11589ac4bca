/*
 * Shows the how-to-play help as a scrolling list of sections, each with a title, a first
 * description, an image and a second description. onCreateView inflates the layout. When the host
 * is ActivityPuzzleRun, it also puts a header with a back button on top and adds a rules row at
 * the end. setListElement builds one map per row, keyed to the row layout's views, and
 * ListViewInfoAdapter draws each map, showing only the parts that hold content. onClick handles
 * the back button and plays a click sound.
 */
package zaltabex.com.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zaltabex.com.FontsManager;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.activities.ActivityPuzzleRun;

/**
 * The fragment is also the click listener for the back button it adds to its own header.
 */
public class FragmentPuzzleRunHowToPlay extends Fragment implements View.OnClickListener{

    /**
     * Assigned in onCreateView before setListElement runs, because setListElement attaches the
     * adapter to it.
     */
    ListView lvInfo;

    public FragmentPuzzleRunHowToPlay() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_puzzle_run_how_to_play, null);
        // Only an ActivityPuzzleRun host gets the header and back button, which lets onClick cast
        // the activity to that type.
        if (getActivity() instanceof ActivityPuzzleRun)
        {
            // The layout root must be a ViewGroup for this cast, and index 0 puts the header above
            // the list.
            ViewGroup ll = (ViewGroup)view;
            ll.addView(getActivity().getLayoutInflater().inflate(R.layout.action_bar_right_arrow, null), 0);
            // The title and back button belong to the header's layout, so this lookup only finds
            // them after the addView above.
            TextView tvHowToPlayHTP = (TextView)view.findViewById(R.id.tvTitleABRA);
            tvHowToPlayHTP.setText(getResources().getString(R.string.about_howto_use_this_app));

            ImageButton ibBackPuzzleRunGame = (ImageButton)view.findViewById(R.id.btnBackABRA);
            ibBackPuzzleRunGame.setOnClickListener(this);
        }

        lvInfo = (ListView)view.findViewById(R.id.lvHTP);

        setListElement();

        return view;
    }

    /**
     * Builds the row maps in display order and attaches a new adapter. An empty SpannableString
     * marks a part to hide. img holds a drawable resource id as decimal text, which getView parses
     * back into an int.
     */
    public void setListElement() {
        // The two arrays pair by index: title goes to tvTitleCInfo, des1 to the first description,
        // img to the image view and des2 to the second description.
        String[] from = {"title", "des1", "img", "des2"};
        int[] to = {R.id.tvTitleCInfo, R.id.tvDescriptionFirstCInfo, R.id.ivDescriptionCInfo, R.id.tvDescriptionSecondCInfo};

        ArrayList<HashMap<String, Spanned>> data = new ArrayList<>();
        HashMap<String, Spanned> simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_description)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_description)));
        // These empty values hide the second description and the image for this intro row.
        simgleMap.put("des2", new SpannableString(""));
        simgleMap.put("img", new SpannableString(""));
        data.add(simgleMap);

        simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_start_game)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_starting_game_first)));
        // String.valueOf turns the drawable id into digits so it fits the map's Spanned type, and
        // Html.fromHtml leaves plain digits unchanged.
        simgleMap.put("img", Html.fromHtml(String.valueOf(R.drawable.how_to_play_starting_game)));
        simgleMap.put("des2", Html.fromHtml(getResources().getString(R.string.how_to_play_starting_game_second)));
        data.add(simgleMap);

        simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_main_puzzle)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_main_puzzle_screen)));
        simgleMap.put("des2", new SpannableString(""));
        simgleMap.put("img", new SpannableString(""));


        data.add(simgleMap);

        simgleMap = new HashMap<>();
        // This row has no des1 key. getView tests des1 with containsKey, so the row shows no first
        // description.
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_using_upper_bar)));
        simgleMap.put("img", Html.fromHtml(String.valueOf(R.drawable.how_to_play_using_upper_bar)));
        simgleMap.put("des2", Html.fromHtml(getResources().getString(R.string.how_to_play_using_upper_bar)));
        data.add(simgleMap);

        simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_using_lower_bar)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_using_lower_bar_first)));
        simgleMap.put("des2", Html.fromHtml(getResources().getString(R.string.how_to_play_using_lower_bar_second)));
        simgleMap.put("img", Html.fromHtml(String.valueOf(R.drawable.how_to_play_using_lower_bar)));
        data.add(simgleMap);

        simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_multiple_notes)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_multiple_notes_first)));
        simgleMap.put("des2", Html.fromHtml(getResources().getString(R.string.how_to_play_multiple_notes_second)));
        simgleMap.put("img", Html.fromHtml(String.valueOf(R.drawable.how_to_play_entering_notes)));
        data.add(simgleMap);

        simgleMap = new HashMap<>();
        simgleMap.put("title", Html.fromHtml(getResources().getString(R.string.how_to_play_title_settings)));
        simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.how_to_play_settings)));
        simgleMap.put("des2", new SpannableString(""));
        simgleMap.put("img", Html.fromHtml(String.valueOf(R.drawable.how_to_play_settings)));
        data.add(simgleMap);

        // The rules row is added only under ActivityPuzzleRun, giving 8 rows there and 7
        // elsewhere. Its empty title leaves the title view as the layout sets it.
        if (getActivity() instanceof ActivityPuzzleRun) {
            simgleMap = new HashMap<>();
            simgleMap.put("title", new SpannableString(""));
            simgleMap.put("des1", Html.fromHtml(getResources().getString(R.string.rules_description)));
            simgleMap.put("des2", new SpannableString(""));
            simgleMap.put("img", new SpannableString(""));
            data.add(simgleMap);
        }

        ListViewInfoAdapter adapter = new ListViewInfoAdapter(getActivity(), data, R.layout.custom_info_layout, from, to);
        lvInfo.setAdapter(adapter);
    }

    /**
     * Draws rows from the maps built in setListElement. It keeps its own reference to the list so
     * getView can read values by position.
     */
    public class ListViewInfoAdapter extends SimpleAdapter {

        /**
         * This is the same list handed to SimpleAdapter, indexed directly by row position.
         */
        List<HashMap<String, Spanned>> items;
        Context context;

        public ListViewInfoAdapter(Context context, List<HashMap<String, Spanned>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, so visibility set for one row never carries
            // into another.
            View rowView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_layout, null, true);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.tvTitleCInfo);
            TextView txtDescription1 = (TextView) rowView.findViewById(R.id.tvDescriptionFirstCInfo);
            txtDescription1.setTypeface(FontsManager.getInstance(context).getDefault());
            ImageView ivMain = (ImageView) rowView.findViewById(R.id.ivDescriptionCInfo);
            TextView txtDescription2 = (TextView) rowView.findViewById(R.id.tvDescriptionSecondCInfo);
            txtDescription2.setTypeface(FontsManager.getInstance(context).getDefault());

            // get on a missing key returns null, and toString is called on title, img and des2, so
            // every map must hold those three keys. Only des1 may be absent.
            if (!items.get(position).get("title").toString().equals("")) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(items.get(position).get("title"));
            }

            // Only presence is checked, so an empty des1 would still make the view visible,
            // showing empty text.
            if (items.get(position).containsKey("des1")) {
                txtDescription1.setVisibility(View.VISIBLE);
                txtDescription1.setText(items.get(position).get("des1"), TextView.BufferType.SPANNABLE);
            }

            if (!items.get(position).get("img").toString().equals("")) {
                ivMain.setVisibility(View.VISIBLE);
                // The text is the decimal resource id stored by setListElement. The empty check
                // above keeps parseInt from ever receiving an empty string.
                ivMain.setImageResource(Integer.parseInt(items.get(position).get("img").toString()));
            }

            if (!items.get(position).get("des2").toString().equals("")) {
                txtDescription2.setVisibility(View.VISIBLE);
                txtDescription2.setText(items.get(position).get("des2"), TextView.BufferType.SPANNABLE);
            }
            return rowView;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The only case is the back button, which exists only under ActivityPuzzleRun, so the cast
        // holds.
        switch (v.getId())
        {
            case R.id.btnBackABRA:
                ((ActivityPuzzleRun)getActivity()).goToPuzzleRunGame();
                break;
        }

        // The click sound plays for any click, whether or not a case matched.
        Sound.soundClick();
    }
}
