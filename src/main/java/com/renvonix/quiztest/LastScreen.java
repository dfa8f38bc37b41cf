/*
 * Shows the end-of-quiz result built from the launching intent's extras: a score, an "M:S" time
 * string, a question-set number, a game-zone flag, and parallel question and answer lists. When
 * the game-zone flag is set, it first stores a 1–3 value in the "Rating" preferences under a key
 * chosen by the question set. The combined question/answer strings back a list that speaks an item
 * on tap, copies it on long press, and offers share/copy through a context menu. Buttons retry the
 * same set, toggle the list, or go home.
 */
package com.renvonix.quiztest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonix.importantdays.GameActivity;
import com.renvonix.importantdays.MainActivity;
import com.renvonix.importantdays.R;

import java.util.ArrayList;

public class LastScreen extends Activity {

	/**
	 * Read from the extras. It selects the rating key (20 maps to RatingBar1, 40 to RatingBar2,
	 * and so on up to 180 and RatingBar9) and is passed back unchanged on retry.
	 */
	int questionset;
	Button retry_Btn;
	Button Home_Btn;
	Button correctanswers_Btn;
	private ListView lv;
	/**
	 * Holds one entry per question and backs the adapter. The click, long-click and context-menu
	 * handlers all index it by list position.
	 */
	ArrayList<String> questionsanswers;
	ArrayAdapter<String> adapter;
	/**
	 * True exactly when the last tap on the answers button made the list visible, so the first tap
	 * takes the show branch.
	 */
	boolean hide = false;
	/**
	 * Decides whether a rating is stored and whether Home returns to GameActivity or MainActivity.
	 */
	boolean fromGameZone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quiz_test_final);

		TextView result_tv = (TextView) findViewById(R.id.resultstatus);
		retry_Btn = (Button) findViewById(R.id.retry);
		Home_Btn = (Button) findViewById(R.id.Home);
		correctanswers_Btn = (Button) findViewById(R.id.ans);
		lv = (ListView) findViewById(R.id.list);

		Intent intent = getIntent();
		// A missing int key reads as 0 and a missing boolean as false. So with no GAME_ZONE extra,
		// nothing is written to preferences.
		Bundle param = intent.getExtras();
		int correctanswers = param.getInt("score");
		String time = param.getString("time");	
		questionset = param.getInt("questionset");
		fromGameZone = param.getBoolean("GAME_ZONE");
		
		
		// Score tiers are 6–9 stores 1, 10–14 stores 2, and 15 or more stores 3. A score of 5 or
		// less writes nothing and leaves any earlier value. For example, score 12 on set 60 puts
		// RatingBar3 = 2. A qualifying score overwrites whatever the key held before.
		if(fromGameZone){
			
			
			if(correctanswers>5 && correctanswers<10)
			{
				
				// A question set outside the listed multiples of 20 matches no case, and no rating
				// is written.
				switch (questionset) {
				case 20:
					SharedPreferences pref = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putInt("RatingBar1", 1);
					// commit writes to storage synchronously before continuing, so the value is
					// saved before the rest of the screen is built.
					editor.commit();
					
					break;
					
				case 40:
					
					SharedPreferences pref1 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor1 = pref1.edit();
					editor1.putInt("RatingBar2", 1);
					editor1.commit();
					
					break;
					
				case 60:
					
					SharedPreferences pref2 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor2 = pref2.edit();
					editor2.putInt("RatingBar3", 1);
					editor2.commit();
					break;
					
					
				case 80:
					
					SharedPreferences pref3 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor3 = pref3.edit();
					editor3.putInt("RatingBar4", 1);
					editor3.commit();
					
					
					break;
					
				case 100:
					
					SharedPreferences pref4 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor4 = pref4.edit();
					editor4.putInt("RatingBar5", 1);
					editor4.commit();
					break;
					
				case 120:
					
					SharedPreferences pref5 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor5 = pref5.edit();
					editor5.putInt("RatingBar6", 1);
					editor5.commit();
					break;
					
				case 140:
					
					SharedPreferences pref6 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor6 = pref6.edit();
					editor6.putInt("RatingBar7", 1);
					editor6.commit();
					break;
					
					
				case 160:
					
					SharedPreferences pref7 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor7 = pref7.edit();
					editor7.putInt("RatingBar8", 1);
					editor7.commit();
					break;
					
					
				case 180:
					
					SharedPreferences pref8 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor8 = pref8.edit();
					editor8.putInt("RatingBar9", 1);
					editor8.commit();
					break;
				
				}
			}
			else if(correctanswers>=10 && correctanswers<15)
			{
				
				// Same key mapping as the tier above, storing 2.
				switch (questionset) {
				case 20:
					SharedPreferences pref = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putInt("RatingBar1", 2);
					editor.commit();
					
					break;
					
				case 40:
					
					SharedPreferences pref1 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor1 = pref1.edit();
					editor1.putInt("RatingBar2", 2);
					editor1.commit();
					
					break;
					
				case 60:
					
					SharedPreferences pref2 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor2 = pref2.edit();
					editor2.putInt("RatingBar3", 2);
					editor2.commit();
					break;
					
					
				case 80:
					
					SharedPreferences pref3 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor3 = pref3.edit();
					editor3.putInt("RatingBar4", 2);
					editor3.commit();
					
					
					break;
					
				case 100:
					
					SharedPreferences pref4 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor4 = pref4.edit();
					editor4.putInt("RatingBar5", 2);
					editor4.commit();
					break;
					
				case 120:
					
					SharedPreferences pref5 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor5 = pref5.edit();
					editor5.putInt("RatingBar6", 2);
					editor5.commit();
					break;
					
				case 140:
					
					SharedPreferences pref6 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor6 = pref6.edit();
					editor6.putInt("RatingBar7", 2);
					editor6.commit();
					break;
					
					
				case 160:
					
					SharedPreferences pref7 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor7 = pref7.edit();
					editor7.putInt("RatingBar8", 2);
					editor7.commit();
					break;
					
					
				case 180:
					
					SharedPreferences pref8 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor8 = pref8.edit();
					editor8.putInt("RatingBar9", 2);
					editor8.commit();
					break;
				
				}
			}
			else if(correctanswers>=15)
			{
				
				// Same key mapping again, storing 3.
				switch (questionset) {
				case 20:
					SharedPreferences pref = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putInt("RatingBar1", 3);
					editor.commit();
					
					break;
					
				case 40:
					
					SharedPreferences pref1 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor1 = pref1.edit();
					editor1.putInt("RatingBar2", 3);
					editor1.commit();
					
					break;
					
				case 60:
					
					SharedPreferences pref2 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor2 = pref2.edit();
					editor2.putInt("RatingBar3", 3);
					editor2.commit();
					break;
					
					
				case 80:
					
					SharedPreferences pref3 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor3 = pref3.edit();
					editor3.putInt("RatingBar4", 3);
					editor3.commit();
					
					
					break;
					
				case 100:
					
					SharedPreferences pref4 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor4 = pref4.edit();
					editor4.putInt("RatingBar5", 3);
					editor4.commit();
					break;
					
				case 120:
					
					SharedPreferences pref5 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor5 = pref5.edit();
					editor5.putInt("RatingBar6", 3);
					editor5.commit();
					break;
					
				case 140:
					
					SharedPreferences pref6 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor6 = pref6.edit();
					editor6.putInt("RatingBar7", 3);
					editor6.commit();
					break;
					
					
				case 160:
					
					SharedPreferences pref7 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor7 = pref7.edit();
					editor7.putInt("RatingBar8", 3);
					editor7.commit();
					break;
					
					
				case 180:
					
					SharedPreferences pref8 = getSharedPreferences("Rating",
							MODE_PRIVATE);
					Editor editor8 = pref8.edit();
					editor8.putInt("RatingBar9", 3);
					editor8.commit();
					break;
				
				}
			}
			
			
		}

		// Each entry becomes the question, a blank line, then "Ans: " and the answer at the same
		// index. For example, "Q1" and "A1" give "Q1\n\nAns: A1". The answers list must be at
		// least as long as the questions list.
		questionsanswers = new ArrayList<String>();
		ArrayList<String> questions = param.getStringArrayList("questions");
		ArrayList<String> answers = param.getStringArrayList("answers");
		for (int i = 0; i < questions.size(); i++) {
			questionsanswers.add(questions.get(i) + "\n" + "\n" + "Ans: "
					+ answers.get(i));
		}

		// Each string is shown in the R.id.label TextView inside the list_item layout.
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.label,
				questionsanswers);
		lv.setAdapter(adapter);
		lv.setFastScrollEnabled(true);
		// Registering the list makes a long press also build the share/copy menu in
		// onCreateContextMenu.
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes questionsanswers directly, because the adapter shows that same list
				// in the same order.
				MainActivity.speakOut(questionsanswers.get(position));
				
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String text = questionsanswers.get(position);
				// This is the android.text ClipboardManager, whose setText replaces the clipboard
				// with the full combined question/answer string.
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboardManager.setText(text);
				Toast.makeText(getApplicationContext(), "text copied",
						Toast.LENGTH_SHORT).show();
				
				// Returning false leaves the long press unconsumed, so the context menu from
				// registerForContextMenu still opens after the copy.
				return false;
			}
		});

		retry_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the quiz with the same question set. finish is not called, so this
				// screen stays below the new quiz in the back stack.
				Intent in = new Intent(LastScreen.this, Quizmain.class);
				in.putExtra("questionset", questionset);
				startActivity(in);
			}
		});

		correctanswers_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the list between GONE and VISIBLE, and relabels the button to match the
				// state it just set.
				if (hide) {

					lv.setVisibility(View.GONE);
					correctanswers_Btn.setText(" Correct Answers ");
					hide = false;
				} else {

					lv.setVisibility(View.VISIBLE);
					correctanswers_Btn.setText("Hide");
					hide = true;
				}

			}
		});

		Home_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
				// the target in the task. This includes this screen and the quiz under it, so Home
				// returns to the earlier menu rather than stacking a new one.
				if(fromGameZone){
				Intent mainIntent = new Intent(LastScreen.this,
						GameActivity.class);
				mainIntent.putExtra("EXIT", true);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				
				}else{
					Intent mainIntent = new Intent(LastScreen.this,
							MainActivity.class);
					mainIntent.putExtra("EXIT", true);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}

			}
		});

		// Verdict tiers are 20 for Excellent, 15–19 Good, 10–14 Average, and anything lower Bad.
		// Every message says "out of 20", and Html.fromHtml renders the score in red and the
		// formatted time in blue.
		if (correctanswers == 20) {
			result_tv.setText(Html.fromHtml("Excellent...Correct Answers: <font color='red' >"
					+ correctanswers
					+ "</font>"
					+ " Out of 20 questions. "
					+ "You have taken: <font color='blue' >"
					+getMeExactTimeInMinutesAndSeconds(time)
					+ "</font>"));
		} else if (correctanswers >= 15) {
			result_tv.setText(Html.fromHtml("Good  ... Correct Answers: <font color='red' >"
					+ correctanswers
					+ "</font>"
					+ " Out of 20 questions.. Keep it Up. "
					+ "You have taken: <font color='blue'>"
					+getMeExactTimeInMinutesAndSeconds(time)
					+ "</font>"));
		} else if (correctanswers >= 10) {
			result_tv.setText(Html.fromHtml("Average... Correct Answers: <font color='red' >"
					+ correctanswers
					+ "</font>"
					+ " Out of 20 questions.. Keep it Up. "
					+ "You have taken: <font color='blue' >"
					+getMeExactTimeInMinutesAndSeconds(time)
					+ "</font>"));
		} else {
			result_tv.setText(Html.fromHtml("Bad..Correct Answers: <font color='red' >"
					+ correctanswers
					+ "</font>"
					+ " Out of 20 questions. "
					+ "Better Luck Next Time. You have taken: <font color='blue' >"
					+ getMeExactTimeInMinutesAndSeconds(time)
					+ "</font>"));
		}

	}

	/**
	 * Splits on ':' and labels the first two parts, so "3:07" becomes "3 minutes 07 seconds". A
	 * string with no colon has no min[1] and throws ArrayIndexOutOfBoundsException. Parts after a
	 * second colon are ignored.
	 */
	private String getMeExactTimeInMinutesAndSeconds(String time) {
        String[] min = time.split(":");
        return min[0]+" minutes "+min[1]+" seconds";
	}

	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Runs for every view registered for context menus. Only the list is registered here, so
		// the share and copy items always refer to a list row.
		getMenuInflater().inflate(R.menu.share, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast holds because the menu was opened from the ListView, whose menu info is
		// AdapterContextMenuInfo. Its position indexes questionsanswers in the same way as the
		// click handlers.
		AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int p = acmi.position;
		switch (item.getItemId()) {
		case R.id.menu_share:
			// The shared text is the row's question/answer, then "Shared Via" and the app's
			// ratingurl string resource. The same text is also passed as the chooser title.
			String shareBody = questionsanswers.get(p) + "\n\n"
					+ "Shared Via" + "\n"
					+ getResources().getString(R.string.ratingurl);
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, shareBody));
		break;
		case  R.id.menu_copy:
			// Same copy behaviour as the long-click listener, reached from the context menu's copy
			// item.
			String text = questionsanswers.get(p);
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
			Toast.makeText(getApplicationContext(), "text copied",
					Toast.LENGTH_SHORT).show();
			
		break;
		}

		// Handled items also fall through to the superclass, whose result is what is returned.
		return super.onContextItemSelected(item);
	}

    @Override
    public void onBackPressed(){
    	// Unlike Home, Back always goes to MainActivity even when fromGameZone is true.
    	// super.onBackPressed is not called, so the default finish of this screen does not happen
    	// here; the clear-top flag removes it instead.
    	Intent mainIntent = new Intent(LastScreen.this, MainActivity.class);
		mainIntent.putExtra("EXIT", true);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
    }
}
