/*
 * Shows the four rules pages in a swipeable ViewPager, and the adapter builds a fresh fragment for
 * each page by its position. Back skips the usual behaviour: it starts ActivityDidYouKnow,
 * finishes this activity and plays the click sound.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;
import zaltabex.com.ui.fragments.FragmentRules1;
import zaltabex.com.ui.fragments.FragmentRules2;
import zaltabex.com.ui.fragments.FragmentRules3;
import zaltabex.com.ui.fragments.FragmentRules4;

/** The rules pages shown on the first run; leaving them opens "did you know". */
public class ActivityRules extends LifecycleHandlerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Theme */
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_rules);

        ViewPager rulesViewPager = (ViewPager) findViewById(R.id.rulesViewPager);
        rulesViewPager.setAdapter(new RulesPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; instead the next screen is started and finish
        // closes this one.
        startActivity(new Intent(ActivityRules.this, ActivityDidYouKnow.class));
        finish();
        Sound.soundClick();
    }

    /**
     * FragmentStatePagerAdapter may destroy pages and rebuild them later, so getItem must hand
     * back a new fragment each time.
     */
    class RulesPagerAdapter extends FragmentStatePagerAdapter {

        public RulesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentRules1();
                case 1:
                    return new FragmentRules2();
                case 2:
                    return new FragmentRules3();
                // Any position past 2 gives the last page; getCount keeps the positions within 0
                // to 3.
                default:
                    return new FragmentRules4();
            }
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem, or pages would repeat the last one.
            return 4;
        }
    }
}
