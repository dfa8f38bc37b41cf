/*
 * Builds nine level rows from the level_row layout inside the levels layout. Each row has a button
 * and a star bar. A level's button starts Quizmain on set 20 times the level, with GAME_ZONE set.
 * onResume fills every bar from the "Rating" preferences, using keys RatingBar1 to RatingBar9, so
 * onCreate must fill ratingBars before the first resume.
 */
package com.renvonix.importantdays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.renvonix.quiztest.Quizmain;

/**
 * The game zone: nine levels, each a question set of 20, with the stars that LastScreen stored for
 * it in preferences "Rating".
 */
public class GameActivity extends Activity {

	/**
	 * One bar per level: index i holds level i+1, and the array's length sets how many rows are
	 * built.
	 */
	RatingBar[] ratingBars = new RatingBar[9];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		LinearLayout levels = (LinearLayout) findViewById(R.id.levels);

		for (int i = 0; i < ratingBars.length; i++) {
			// Captured per row so each listener keeps its own level; level 3 asks for set 60,
			// which is bank items 40 to 59.
			final int level = i + 1;
			View row = getLayoutInflater().inflate(R.layout.level_row, levels, false);
			Button level_Btn = (Button) row.findViewById(R.id.level);
			level_Btn.setText("Level " + level);
			ratingBars[i] = (RatingBar) row.findViewById(R.id.stars);
			level_Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(GameActivity.this, Quizmain.class);
					in.putExtra("questionset", 20 * level);
					in.putExtra("GAME_ZONE", true);
					startActivity(in);
				}
			});
			levels.addView(row);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a rating stored by LastScreen shows when Home brings this back.
		SharedPreferences pref = getSharedPreferences("Rating", MODE_PRIVATE);
		for (int i = 0; i < ratingBars.length; i++) {
			ratingBars[i].setRating(pref.getInt("RatingBar" + (i + 1), 0));
		}
	}
}
