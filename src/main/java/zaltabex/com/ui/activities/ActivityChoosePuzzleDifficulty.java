/*
 * Shows the puzzle-size menu with a banner ad. Each size button opens ActivityChoosePuzzle with
 * the grid edge length as the "size" extra, the store button opens ActivityStore on top of this
 * screen, and back returns to MainActivity. Every exit except the store starts the next activity
 * and then calls finish(), so this screen does not stay in the back stack. The banner created in
 * onCreate is kept in adView so that onResume, onPause and onDestroy can pass the lifecycle on to
 * it.
 */
package zaltabex.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import zaltabex.com.Constants.AdMob;
import zaltabex.com.Constants.GoogleAppAnalytics;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.MaxPanel;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityChoosePuzzleDifficulty extends LifecycleHandlerActivity implements OnClickListener {
    
    /**
     * Assigned in onCreate, which Android always runs before onResume, so the lifecycle overrides
     * below can use it.
     */
    private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Sets the theme before setContentView() */
		ThemeHelper.onActivityCreateSetTheme(this);

		setContentView(R.layout.activity_choose_puzzle_difficulty);
        adView = AdMob.getInstance().showBannerAD(this);

        ((TextView) findViewById(R.id.tvTitleABWT)).setText("Rätsel wählen");

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackABWT);
		// The back arrow repeats onBackPressed: it starts MainActivity, slides out to the right,
		// closes this screen and plays the click.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChoosePuzzleDifficulty.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
				finish();
				Sound.soundClick();
			}
		});

		Button btnX3 = (Button) findViewById(R.id.btnPuzzle3FCP);
		Button btnX4 = (Button) findViewById(R.id.btnPuzzle4FCP);
		Button btnX5 = (Button) findViewById(R.id.btnPuzzle5FCP);
		Button btnX6 = (Button) findViewById(R.id.btnPuzzle6FCP);
		Button btnX7 = (Button) findViewById(R.id.btnPuzzle7FCP);
		Button btnX8 = (Button) findViewById(R.id.btnPuzzle8FCP);
		Button btnX9 = (Button) findViewById(R.id.btnPuzzle9FCP);

		// All seven size buttons share this activity's onClick, which tells them apart by view id.
		btnX3.setOnClickListener(this);
		btnX4.setOnClickListener(this);
		btnX5.setOnClickListener(this);
		btnX6.setOnClickListener(this);
		btnX7.setOnClickListener(this);
		btnX8.setOnClickListener(this);
		btnX9.setOnClickListener(this);

        // Unlike the other exits, opening the store does not call finish(), so going back from
        // ActivityStore returns to this screen.
        findViewById(R.id.btnKenKenStoreFCP).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAppAnalytics.fireButtonClickEvent(ActivityChoosePuzzleDifficulty.this, "btn_get_more_choose_screen");

                startActivity(new Intent(ActivityChoosePuzzleDifficulty.this, ActivityStore.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                Sound.soundClick();
            }
        });
	}

	@Override
	public void onClick(View v) {

		// Built once before the switch; only the matched case adds the size extra and starts it.
		// For example, tapping btnPuzzle5FCP sends "5x5" to MaxPanel and starts
		// ActivityChoosePuzzle with size 5.
		Intent puzzleTypeIntent = new Intent(this, ActivityChoosePuzzle.class);

		switch (v.getId()) {
		case R.id.btnPuzzle3FCP:
			MaxPanel.firePuzzleTypeSelected("3x3");
			puzzleTypeIntent.putExtra("size", 3);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle4FCP:
			MaxPanel.firePuzzleTypeSelected("4x4");
			puzzleTypeIntent.putExtra("size", 4);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle5FCP:
			MaxPanel.firePuzzleTypeSelected("5x5");
			puzzleTypeIntent.putExtra("size", 5);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle6FCP:
			MaxPanel.firePuzzleTypeSelected("6x6");
			puzzleTypeIntent.putExtra("size", 6);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle7FCP:
			MaxPanel.firePuzzleTypeSelected("7x7");
			puzzleTypeIntent.putExtra("size", 7);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle8FCP:
			MaxPanel.firePuzzleTypeSelected("8x8");
			puzzleTypeIntent.putExtra("size", 8);
			startActivity(puzzleTypeIntent);
			break;
		case R.id.btnPuzzle9FCP:
			MaxPanel.firePuzzleTypeSelected("9x9");
			puzzleTypeIntent.putExtra("size", 9);
			startActivity(puzzleTypeIntent);
			break;
		default:
			break;
		}

		// Runs after whichever case matched, so the slide-left transition, finish() and the click
		// sound apply to every size choice.
		overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
		finish();
		Sound.soundClick();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(ActivityChoosePuzzleDifficulty.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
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
        // The ad is paused, and in onDestroy destroyed, before the superclass call, which is the
        // reverse of onResume, where the superclass runs first.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
