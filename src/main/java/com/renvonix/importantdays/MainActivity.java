/*
 * Home screen whose three buttons start Quizmain on a random set, GameActivity, or OpenMessaging.
 * onCreate creates the shared TextToSpeech and registers this activity as its init listener.
 * onInit switches the engine to US English once it reports success. speakOut is static, so other
 * screens can speak through that same engine without holding this activity.
 */
package com.renvonix.importantdays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.renvonix.quiztest.Quizmain;
import com.solvavex.openchat.OpenMessaging;

import java.util.Locale;
import java.util.Random;

/**
 * Home screen: the quiz on a random question set, the game zone and the open chat. It also owns the
 * TextToSpeech that the quiz's result screen reads rows aloud with.
 */
public class MainActivity extends Activity implements TextToSpeech.OnInitListener {

	/**
	 * Static so speakOut can reach it; each onCreate replaces it with a new engine.
	 */
	static TextToSpeech tts;
	Button quiz_Btn;
	Button gameZone_Btn;
	Button openChat_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tts = new TextToSpeech(this, this);

		quiz_Btn = (Button) findViewById(R.id.quiz);
		gameZone_Btn = (Button) findViewById(R.id.gamezone);
		openChat_Btn = (Button) findViewById(R.id.openchat);

		quiz_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One of the nine sets 20, 40 ... 180.
				Intent in = new Intent(MainActivity.this, Quizmain.class);
				// nextInt(9) gives 0 to 8, so the set is 20 to 180 in steps of 20; no GAME_ZONE
				// extra is added here.
				in.putExtra("questionset", 20 * (1 + new Random().nextInt(9)));
				startActivity(in);
			}
		});

		gameZone_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GameActivity.class));
			}
		});

		openChat_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, OpenMessaging.class));
			}
		});
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.US);
		}
	}

	public static void speakOut(String text) {
		// QUEUE_FLUSH drops whatever is still being spoken, so each new call cuts off the one
		// before it.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}
}
