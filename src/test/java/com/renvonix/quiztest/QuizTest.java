/*
 * Robolectric tests for the quiz flow: from the home screen through Quizmain to LastScreen and
 * back. Each test builds its activities directly. It reads the intent a click started from the
 * activity's shadow instead of following it, so every screen is checked alone. The lastScreen
 * helper gives LastScreen the extras Quizmain would send for a set, with the time fixed at 1:05.
 * The bank fields hold the full arrays to compare against.
 */
package com.renvonix.quiztest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvonix.importantdays.GameActivity;
import com.renvonix.importantdays.MainActivity;
import com.renvonix.importantdays.R;
import com.solvavex.openchat.OpenMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Loaded from the application's resources, the same arrays Quizmain slices.
	 */
	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	private final List<String> bankQuestions = Arrays.asList(res.getStringArray(R.array.questions));
	private final List<String> bankAnswers = Arrays.asList(res.getStringArray(R.array.answers));

	private static MainActivity startApp() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing; reading the next started activity also
		// consumes it, so each click's intent is read once.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The extras Quizmain hands to LastScreen after set questionset. */
	private ActivityController<LastScreen> lastScreen(int score, int questionset, boolean gameZone) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LastScreen.class);
		in.putExtra("score", score);
		in.putExtra("time", "1:05");
		in.putExtra("questionset", questionset);
		in.putExtra("GAME_ZONE", gameZone);
		// Same slicing as Quizmain: set 40 gives items 20 to 39.
		in.putStringArrayListExtra("questions", new ArrayList<String>(bankQuestions.subList(questionset - 20, questionset)));
		in.putStringArrayListExtra("answers", new ArrayList<String>(bankAnswers.subList(questionset - 20, questionset)));
		return Robolectric.buildActivity(LastScreen.class, in).setup();
	}

	@Test
	public void homeOpensQuizGameZoneAndChat() {
		MainActivity main = startApp();
		Intent quiz = click(main, R.id.quiz);
		assertEquals(Quizmain.class.getName(), quiz.getComponent().getClassName());
		int set = quiz.getIntExtra("questionset", 0);
		// Any of the nine sets may come up, so only the range and the step are checked.
		assertTrue(set >= 20 && set <= 180 && set % 20 == 0);
		assertFalse(quiz.hasExtra("GAME_ZONE"));
		assertEquals(GameActivity.class.getName(), click(main, R.id.gamezone).getComponent().getClassName());
		assertEquals(OpenMessaging.class.getName(), click(main, R.id.openchat).getComponent().getClassName());
	}

	@Test
	public void gameZoneQuizCountsRightAnswersAndTimeThenOpensLastScreen() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class, click(startApp(), R.id.gamezone)).setup().get();
		// Rows sit in the levels layout in level order, so child 2 is level 3.
		Button level3 = (Button) ((ViewGroup) game.findViewById(R.id.levels)).getChildAt(2).findViewById(R.id.level);
		assertEquals("Level 3", level3.getText().toString());
		level3.performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(60, started.getIntExtra("questionset", 0));
		assertTrue(started.getBooleanExtra("GAME_ZONE", false));
		Quizmain quiz = Robolectric.buildActivity(Quizmain.class, started).setup().get();

		int[] choiceIds = { R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4 };
		// Walks all 20 questions of set 60, which are bank items 40 to 59.
		for (int i = 0; i < 20; i++) {
			String question = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
			assertEquals(bankQuestions.get(40 + i), question);
			String right = bankAnswers.get(40 + i);
			List<String> choices = new ArrayList<String>();
			for (int id : choiceIds) {
				choices.add(((Button) quiz.findViewById(id)).getText().toString());
			}
			assertEquals(4, choices.stream().distinct().count());
			assertTrue(choices.contains(right));
			// The four choices must be distinct, include the right one, and come only from this
			// set's answers.
			assertTrue(bankAnswers.subList(40, 60).containsAll(choices));
			// The first 12 are answered right, the rest wrong.
			int pick = i < 12 ? choices.indexOf(right) : (choices.indexOf(right) + 1) % 4;
			// The wrong pick just above is the next button along, wrapping from 3 to 0. It is
			// never the right one, because the choices are distinct.
			if (i == 19) {
				// The clock moves before the last tap because showResult reads it on that tap; 65
				// seconds must come out as 1:05.
				ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
			}
			quiz.findViewById(choiceIds[pick]).performClick();
		}

		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(LastScreen.class.getName(), result.getComponent().getClassName());
		assertEquals(12, result.getIntExtra("score", -1));
		assertEquals("1:05", result.getStringExtra("time"));
		assertEquals(60, result.getIntExtra("questionset", 0));
		assertTrue(result.getBooleanExtra("GAME_ZONE", false));
		assertEquals(bankQuestions.subList(40, 60), result.getStringArrayListExtra("questions"));
		assertEquals(bankAnswers.subList(40, 60), result.getStringArrayListExtra("answers"));
		// showResult finishes the quiz, so it is not left behind LastScreen.
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void resultTextShowsBandScoreAndTime() {
		// Each pair is a score and the word the result text must start with; 15 and 14 fall on
		// either side of the Good/Average split.
		String[][] bands = { { "20", "Excellent" }, { "15", "Good" }, { "14", "Average" }, { "9", "Bad" } };
		for (String[] band : bands) {
			LastScreen last = lastScreen(Integer.parseInt(band[0]), 20, false).get();
			String text = ((TextView) last.findViewById(R.id.resultstatus)).getText().toString();
			assertTrue(text, text.startsWith(band[1]));
			assertTrue(text, text.contains("Correct Answers: " + band[0] + " Out of 20"));
			// The fixed time 1:05 must read as minutes and zero-padded seconds.
			assertTrue(text, text.contains("1 minutes 05 seconds"));
		}
	}

	@Test
	public void gameZoneResultStoresStarsThatGameActivityShows() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Two level-3 game-zone results and one set-80 result outside the game zone. The test
		// expects 2 stars under RatingBar3 and none for level 4, so a run outside the game zone
		// stores nothing.
		lastScreen(12, 60, true);
		lastScreen(5, 60, true);
		lastScreen(18, 80, false);
		// Pausing and resuming makes GameActivity re-read the preferences the LastScreen instances
		// wrote.
		game.pause().resume();
		assertEquals(2, game.get().getSharedPreferences("Rating", Context.MODE_PRIVATE).getInt("RatingBar3", 0));
		ViewGroup levels = (ViewGroup) game.get().findViewById(R.id.levels);
		assertEquals(2f, ((RatingBar) levels.getChildAt(2).findViewById(R.id.stars)).getRating(), 0f);
		assertEquals(0f, ((RatingBar) levels.getChildAt(3).findViewById(R.id.stars)).getRating(), 0f);
	}

	@Test
	public void correctAnswersButtonShowsAndHidesTheList() {
		LastScreen last = lastScreen(10, 40, false).get();
		ListView list = (ListView) last.findViewById(R.id.list);
		Button ans = (Button) last.findViewById(R.id.ans);
		// The list starts hidden; each tap on the button toggles it and swaps the label between
		// Hide and Correct Answers.
		assertEquals(View.GONE, list.getVisibility());
		ans.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Hide", ans.getText().toString());
		assertEquals(20, list.getAdapter().getCount());
		// Row 0 is bank item 20, the first of set 40, then a blank line and its answer.
		assertEquals(bankQuestions.get(20) + "\n\nAns: " + bankAnswers.get(20), list.getAdapter().getItem(0));
		ans.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(" Correct Answers ", ans.getText().toString());
	}

	@Test
	public void tappingARowSpeaksIt() {
		startApp();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// onInit is called by hand with SUCCESS, as the engine would on startup.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ListView list = (ListView) lastScreen(10, 20, false).get().findViewById(R.id.list);
		// Tapping row 2 must speak that row's text through the engine MainActivity created,
		// flushing the queue.
		list.performItemClick(null, 2, 2);
		assertEquals(list.getAdapter().getItem(2), shadowOf(tts).getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
	}

	@Test
	public void longPressCopiesAndContextMenuSharesOrCopies() {
		LastScreen last = lastScreen(10, 20, false).get();
		ListView list = (ListView) last.findViewById(R.id.list);
		ClipboardManager clipboard = (ClipboardManager) last.getSystemService(Context.CLIPBOARD_SERVICE);
		String row1 = (String) list.getAdapter().getItem(1);
		// A long press returns false, leaving the event unconsumed, and copies the row to the
		// clipboard with a toast.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		assertEquals(row1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("text copied", ShadowToast.getTextOfLatestToast());

		// The menu item carries the row position in its menu info, as a long press on a list row
		// would.
		last.onContextItemSelected(menuItem(R.id.menu_share, 3));
		Intent chooser = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// Shared text is the row, a blank line, a fixed label and the ratingurl string.
		assertEquals(list.getAdapter().getItem(3) + "\n\nShared Via\n" + last.getString(R.string.ratingurl),
				send.getStringExtra(Intent.EXTRA_TEXT));

		last.onContextItemSelected(menuItem(R.id.menu_copy, 4));
		assertEquals(list.getAdapter().getItem(4), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * Overrides getMenuInfo because this item has no list behind it to supply one.
	 */
	private static RoboMenuItem menuItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void retryOpensTheSameQuestionSet() {
		LastScreen last = lastScreen(10, 120, true).get();
		// Retry must reuse the set it was given, here 120.
		Intent retry = click(last, R.id.retry);
		assertEquals(Quizmain.class.getName(), retry.getComponent().getClassName());
		assertEquals(120, retry.getIntExtra("questionset", 0));
	}

	@Test
	public void homeAndBackBringTheRightScreenForward() {
		// From a game-zone result, Home returns to GameActivity with CLEAR_TOP and an EXIT extra.
		// From a plain quiz result, it returns to MainActivity.
		Intent home = click(lastScreen(10, 20, true).get(), R.id.Home);
		assertEquals(GameActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("EXIT", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

		assertEquals(MainActivity.class.getName(), click(lastScreen(10, 20, false).get(), R.id.Home).getComponent().getClassName());

		LastScreen last = lastScreen(10, 20, true).get();
		// Back from a game-zone result goes to MainActivity, not GameActivity, with the same flag
		// and extra.
		last.onBackPressed();
		Intent back = shadowOf(last).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("EXIT", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
	}
}
