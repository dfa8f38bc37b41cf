/*
 * Runs the open chat screen. It shows a live list of recent messages under the server's "chat"
 * node, lets the user send new ones, and lets them copy, share or save a message. onCreate binds
 * the input and resolves the display name, which onStart then hands to a new list adapter. onStop
 * detaches the connection listener and cleans up that adapter, so both are rebuilt on every start.
 * A long press records the row's text in copytext, and the context menu actions act on that last
 * recorded text.
 */
package com.solvavex.openchat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.renvonix.importantdays.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class OpenMessaging extends ListActivity {
	// The app's own database server: the local server in stubs/firebase-server.
	private static final String FIREBASE_URL = "http://localhost:5000/";

	SharedPreferences prefs;
	private Firebase ref;
	private ValueEventListener connectedListener; 
	private ChatListAdapter chatListAdapter  ;
	String copytext;
	String openChatuserName;
	Dialog dialog;
	String name;
	ListView listView ;
	EditText sendMessageET;
	Button sendBtn ;
	public final int CATEGORY_ID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging_activity);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		sendMessageET = (EditText)findViewById(R.id.text);
		// Get a reference to our posts
		ref = new Firebase(FIREBASE_URL).child("chat");

		
		// The hardware Enter key arrives as IME_NULL. The actionId test comes first so that event,
		// which can be null for other editor actions, is not read. Returning true consumes every
		// editor action, including ones that do not send.
		sendMessageET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
					sendMessage();
					InputMethodManager imm = (InputMethodManager) getSystemService(
					    Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return true;
			}
		});

		// Setup our input methods. Enter key on the keyboard or pushing the send
		// button
		setupUsername(false);

		 sendBtn = (Button)findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMessage();
				InputMethodManager imm = (InputMethodManager) getSystemService(
					    Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void sendMessage() {
		String input = sendMessageET.getText().toString();
		// Only the empty string is rejected; whitespace-only text is still sent.
		if (!input.equals("")) {
			// Create our 'model', a Chat object
			int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int min = Calendar.getInstance().get(Calendar.MINUTE);
			int dd = Calendar.getInstance().get(Calendar.DATE);
			int month = Calendar.getInstance().get(Calendar.MONTH);
			String[] months = {"jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec"};
			// Calendar.MONTH counts from 0, so it indexes months directly. The fields are not
			// zero-padded, so 7 March at 14:05 becomes "7 mar 14:5".
			String dNtime = ""+dd+" "+months[month]+" "+hr+":"+min;
			Chat chat = new Chat(input, openChatuserName,dNtime);

			// Create a new, auto-generated child of that chat location, and save
			// our chat data there
			LocalStorageHandler localStorageHandler = new LocalStorageHandler(getApplicationContext());
			localStorageHandler.insertConversationData(input+"\n"+hr+":"+min, true);
			ref.push().setValue(chat);
			sendMessageET.setText("");
		}
	}


	/**
	 * Reads the saved name from the ChatPrefs preferences. When no name is stored or reChange is
	 * true, it derives one from the first Google account, or uses "Demo User" when there is none.
	 */
	private void setupUsername(boolean reChange) {
		prefs = getSharedPreferences("ChatPrefs", MODE_PRIVATE);
		openChatuserName = prefs.getString("openchatusername", null);
		if (openChatuserName == null || reChange) {
			ArrayList<String> accountsnames = new ArrayList<String>();
			final AccountManager manager = AccountManager.get(getApplicationContext()); 
			final Account[] accounts = manager.getAccountsByType("com.google"); 
			for (final Account account : accounts) {
				String[] emails = account.toString().split("=");
				accountsnames.add(emails[1].substring(0,emails[1].length() - 6)); 
			}
			String email = (accountsnames != null && accountsnames.size()> 0)?accountsnames.get(0):"Demo User";
			openChatuserName = email.split("@")[0];
			
		}
		setTitle("You as " + openChatuserName);


	}

	@Override
	protected void onStart() {
		super.onStart();

		// openChatuserName must already be set by setupUsername in onCreate, because the adapter
		// compares each author against it.
		listView = getListView();
		// Tell our list adapter that we only want 50 messages at a time
		 chatListAdapter = new ChatListAdapter(
				ref.limit(50), this, R.layout.sms_row, openChatuserName);
		listView.setAdapter(chatListAdapter);
		// After each data change the list jumps to the last row, so the newest message is visible.
		chatListAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				super.onChanged();
				listView.setSelection(chatListAdapter.getCount() - 1);
			}
		});

		// Finally, a little indication of connection status
		connectedListener = ref.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
			@Override
			public void onCancelled() {
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// Each change in the client's connection state shows a short toast. The listener
				// is kept in a field so onStop can remove it.
				boolean connected = (Boolean)dataSnapshot.getValue();
				if (connected) {
					Toast.makeText(OpenMessaging.this, "wait a sec to synch", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OpenMessaging.this, "syncing", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A long press copies the row's rendered text, with markup already applied, to the
		// clipboard and into copytext. Returning false lets the press go on to open the context
		// menu registered below.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				 TextView messageText = (TextView) view.findViewById(R.id.message_text);
				copytext = messageText.getText()
					        .toString();
				 ClipboardManager clipboardManager = 
				            (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				        clipboardManager.setText(copytext);
				        Toast.makeText(getApplicationContext(), "text copied", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		registerForContextMenu(listView);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both detach steps pair with onStart, which adds a fresh listener and adapter each time
		// the activity starts.
		ref.getRoot().child(".info/connected").removeEventListener(connectedListener);
		chatListAdapter.cleanup();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.longclick, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.copysharesaveconver, menu);
	        super.onCreateContextMenu(menu, v, menuInfo);
	    }
	
	/**
	 * Every branch uses copytext from the most recent long press. Share appends the ratingurl
	 * string and uses the whole body as the chooser title. Copy repeats the clipboard step, and
	 * save stores the text in the messages table with type "false".
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LocalStorageHandler localStorageHandler = new LocalStorageHandler(getApplicationContext());
		String shareBody;
	    switch(item.getItemId()) {
	        case R.id.menu_share:
	             shareBody = copytext + "\n" + "Shared Via-"+"\n"+getResources().getString(R.string.ratingurl);
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent,
						shareBody));
	        break;
	        case R.id.menu_copy:
	        	 ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			        clipboardManager.setText(copytext);
			        Toast.makeText(getApplicationContext(), "text copied", Toast.LENGTH_SHORT).show();
	        break;
	        case R.id.save:
	        	localStorageHandler.InsertData(copytext, false);
	        break;
	    }
		return super.onContextItemSelected( item);
	}

}
