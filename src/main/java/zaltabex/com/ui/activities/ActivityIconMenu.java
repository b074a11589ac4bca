/*
 * Lets the user pick one of seventeen icons. Each icon view carries its drawable id as a tag, and
 * a tap stores that drawable's resource entry name under iconName in the default shared
 * preferences before returning to MainActivity. The back arrow and system back return without
 * saving anything. Every exit starts MainActivity, plays the slide-down exit animation and
 * finishes this screen, while a banner ad created in onCreate is passed through resume, pause and
 * destroy.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityIconMenu extends LifecycleHandlerActivity implements OnClickListener {
    /**
     * Set only inside saveIcon.
     */
    private SharedPreferences sharedPreferences;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Sets the theme before setContentView() */
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_icon_menu);
        adView = AdMob.getInstance().showBannerAD(this);

        // Insert our custom action bar at the top of the content
        ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // getChildAt(0) above is the layout root, so inserting at index 0 places the down-arrow
        // bar before all of its children.
        View actionBarBackDown = getLayoutInflater().inflate(R.layout.action_bar_single_down_arrow, null);
        content.addView(actionBarBackDown, 0);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABDA);
        btnBack.setOnClickListener(this);

        // Each tag is the drawable id that onClick reads back with an int cast. View and drawable
        // numbers match, so btnIcon5 carries icon_menu_pic5.
        View icon1 = findViewById(R.id.btnIcon1);
        icon1.setTag(R.drawable.icon_menu_pic1);
        icon1.setOnClickListener(this);
        View icon2 = findViewById(R.id.btnIcon2);
        icon2.setTag(R.drawable.icon_menu_pic2);
        icon2.setOnClickListener(this);
        View icon3 = findViewById(R.id.btnIcon3);
        icon3.setTag(R.drawable.icon_menu_pic3);
        icon3.setOnClickListener(this);
        View icon4 = findViewById(R.id.btnIcon4);
        icon4.setTag(R.drawable.icon_menu_pic4);
        icon4.setOnClickListener(this);
        View icon5 = findViewById(R.id.btnIcon5);
        icon5.setTag(R.drawable.icon_menu_pic5);
        icon5.setOnClickListener(this);
        View icon6 = findViewById(R.id.btnIcon6);
        icon6.setTag(R.drawable.icon_menu_pic6);
        icon6.setOnClickListener(this);
        View icon7 = findViewById(R.id.btnIcon7);
        icon7.setTag(R.drawable.icon_menu_pic7);
        icon7.setOnClickListener(this);
        View icon8 = findViewById(R.id.btnIcon8);
        icon8.setTag(R.drawable.icon_menu_pic8);
        icon8.setOnClickListener(this);
        View icon9 = findViewById(R.id.btnIcon9);
        icon9.setTag(R.drawable.icon_menu_pic9);
        icon9.setOnClickListener(this);
        View icon10 = findViewById(R.id.btnIcon10);
        icon10.setTag(R.drawable.icon_menu_pic10);
        icon10.setOnClickListener(this);
        View icon11 = findViewById(R.id.btnIcon11);
        icon11.setTag(R.drawable.icon_menu_pic11);
        icon11.setOnClickListener(this);
        View icon12 = findViewById(R.id.btnIcon12);
        icon12.setTag(R.drawable.icon_menu_pic12);
        icon12.setOnClickListener(this);
        View icon13 = findViewById(R.id.btnIcon13);
        icon13.setTag(R.drawable.icon_menu_pic13);
        icon13.setOnClickListener(this);
        View icon14 = findViewById(R.id.btnIcon14);
        icon14.setTag(R.drawable.icon_menu_pic14);
        icon14.setOnClickListener(this);
        View icon15 = findViewById(R.id.btnIcon15);
        icon15.setTag(R.drawable.icon_menu_pic15);
        icon15.setOnClickListener(this);
        View icon16 = findViewById(R.id.btnIcon16);
        icon16.setTag(R.drawable.icon_menu_pic16);
        icon16.setOnClickListener(this);
        View icon17 = findViewById(R.id.btnIcon17);
        icon17.setTag(R.drawable.icon_menu_pic17);
        icon17.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back arrow is matched by id before default because it has no tag, and casting
            // its null tag to int would throw.
            case R.id.btnBackABDA:
                Intent intent = new Intent(ActivityIconMenu.this, MainActivity.class);
                startActivity(intent);
                // An enter animation of 0 means MainActivity appears without one; only this screen
                // slides down.
                overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
                finish();
                break;
            default:
                // Any other clicked view is taken as an icon. Because saveIcon uses commit(), the
                // name is already stored before MainActivity is started.
                saveIcon((int) v.getTag());
                Intent intent2 = new Intent(ActivityIconMenu.this, MainActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
                finish();
        }
        Sound.soundClick();
    }


    public void saveIcon(int iconInt) {
        // Fetched again on each save and kept in the field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // the icon's name, not its resource id: ids may change with an app update
        editor.putString("iconName", getResources().getResourceEntryName(iconInt));
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Same as the back arrow: no icon is saved.
        Intent intent = new Intent(ActivityIconMenu.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
        finish();
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        // Paused before the superclass call, and destroyed before it in onDestroy, the reverse of
        // onResume.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
