/*
 * Runs one quiz of 20 questions. onCreate reads the set number and the game-zone flag from the
 * extras and copies the 20 matching bank entries into questions and answers, which stay
 * index-aligned. It then wires one shared listener to all four choice buttons and starts the
 * clock. Each tap scores against answers.get(current) and advances current. It then shows the next
 * question or, after the last, calls showResult. showResult packs the score, elapsed time, set,
 * flag and both lists into an intent for LastScreen and finishes this screen.
 */
package com.renvonix.quiztest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renvonix.importantdays.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Asks the 20 questions of set "questionset" (bank items questionset-20 to questionset-1), one at a
 * time with four choices, then hands the result to LastScreen.
 */
public class Quizmain extends Activity {

	int questionset;
	boolean fromGameZone;
	ArrayList<String> questions = new ArrayList<String>();
	ArrayList<String> answers = new ArrayList<String>();
	int current = 0;
	int score = 0;
	long startTime;
	TextView question_tv;
	Button[] choice_Btns = new Button[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);

		Bundle param = getIntent().getExtras();
		questionset = param.getInt("questionset");
		fromGameZone = param.getBoolean("GAME_ZONE");

		String[] allQuestions = getResources().getStringArray(R.array.questions);
		String[] allAnswers = getResources().getStringArray(R.array.answers);
		// The set number is the exclusive end: set 60 copies items 40 to 59. A set below 20, or
		// one past the bank's length, throws here.
		for (int i = questionset - 20; i < questionset; i++) {
			questions.add(allQuestions[i]);
			answers.add(allAnswers[i]);
		}

		question_tv = (TextView) findViewById(R.id.question);
		int[] choiceIds = { R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4 };
		OnClickListener choiceListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The answers of a set are distinct, so the text tells the right choice.
				if (((Button) v).getText().toString().equals(answers.get(current))) {
					score++;
				}
				current++;
				if (current < questions.size()) {
					showQuestion();
				} else {
					showResult();
				}
			}
		};
		for (int i = 0; i < choice_Btns.length; i++) {
			choice_Btns[i] = (Button) findViewById(choiceIds[i]);
			choice_Btns[i].setOnClickListener(choiceListener);
		}

		startTime = SystemClock.elapsedRealtime();
		showQuestion();
	}

	/**
	 * The right answer and three other answers of the same set, in random order.
	 */
	private void showQuestion() {
		// Copies every answer except the current one, shuffles the copy and keeps its first three
		// as wrong choices, so a set needs at least four answers.
		ArrayList<String> others = new ArrayList<String>(answers);
		others.remove(current);
		Collections.shuffle(others);
		ArrayList<String> choices = new ArrayList<String>(others.subList(0, 3));
		choices.add(answers.get(current));
		Collections.shuffle(choices);

		question_tv.setText(questions.get(current));
		for (int i = 0; i < choice_Btns.length; i++) {
			choice_Btns[i].setText(choices.get(i));
		}
	}

	private void showResult() {
		// Whole seconds, truncated; 65 s becomes "1:05" below, since 65/60 = 1 and 65%60 = 5,
		// padded to two digits.
		long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
		Intent in = new Intent(Quizmain.this, LastScreen.class);
		in.putExtra("score", score);
		in.putExtra("time", String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
		in.putExtra("questionset", questionset);
		in.putExtra("GAME_ZONE", fromGameZone);
		in.putStringArrayListExtra("questions", questions);
		in.putStringArrayListExtra("answers", answers);
		startActivity(in);
		finish();
	}
}
