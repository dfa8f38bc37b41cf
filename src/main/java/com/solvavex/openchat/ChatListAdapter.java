/*
 * Renders each Chat from the Firebase-backed list adapter as one HTML-formatted TextView row. Each
 * chat's author is compared with the local user's name. A match becomes a right-aligned outgoing
 * bubble, and anything else becomes a left-aligned incoming bubble that shows the author. All chat
 * text is HTML-escaped before it is wrapped in markup, and an "Admin Says:" marker inside a
 * message is split out and shown in red.
 */
package com.solvavex.openchat;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.client.Query;
import com.renvonix.importantdays.R;

public class ChatListAdapter extends FirebaseListAdapter<Chat> {

	// The username for this client. We use this to indicate which messages
	// originated from this user
	private String username;
	private Activity  activity;

	/**
	 * Passes the query, the Chat model class, the row layout and the activity to the superclass;
	 * usernameChat decides which rows count as outgoing.
	 */
	public ChatListAdapter(Query ref, Activity activity, int layout,
			String usernameChat) {
		super(ref, Chat.class, layout, activity);
		this.username = usernameChat;
		this.activity = activity;
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing date or author prints as that
	 * word. Escaping keeps message text from being read as markup by Html.fromHtml.
	 */
	private static String encode(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	protected void populateView(View view, Chat chat) {
		String date = encode(chat.getDate());

		// A null or blank author falls back to "unknown", so the author.equals(username) call
		// below is never made on null.
		String author = "unknown";
		if (chat.getAuthor() != null && chat.getAuthor().trim().length() > 0) {
			author = chat.getAuthor();
		}

		// Map a Chat object to an entry in our listview

		TextView messageText = (TextView) view.findViewById(R.id.message_text);

		LinearLayout  background = (LinearLayout)view.findViewById(R.id.bg);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)messageText.getLayoutParams();
		
		if(chat.getMessage() != null){
			if (author.equals(username)) {
				background.setGravity(Gravity.RIGHT);
				lp.gravity = Gravity.RIGHT;
				messageText.setBackgroundResource(R.drawable.out);
				
				// Splitting "hi Admin Says: stop" gives ["hi ", " stop"]. Outgoing rows show only
				// the part after the marker, and any text after a second marker is not shown.
				if(chat.getMessage().contains("Admin Says:")){
					
					// Keep trailing empty parts so arr[1] always exists
					final String[] arr = chat.getMessage().split("Admin Says:", -1);
				    
					((TextView) view.findViewById(R.id.message_text)).setText(Html.fromHtml
							("<big>"+"<font color='red'><br> Admin Says: "+encode(arr[1])+"</font>"+"<big><br>"
							+"<small>"+"<font color='#686868'>"+"&nbsp;&nbsp;&nbsp;&nbsp;"+date+"</font>"+"</small>"));
				}
				else {
					((TextView) view.findViewById(R.id.message_text)).setText(Html.fromHtml
							("<big>"+encode(chat.getMessage())+"</big>"+"<br>"
							+"<small>"+"<font color='#686868'>"+"&nbsp;&nbsp;&nbsp;&nbsp;"+date+"</font>"+"</small>"));
				}
			} else {
				messageText.setBackgroundResource(R.drawable.in);
				lp.gravity = Gravity.LEFT;
				if(chat.getMessage().contains("Admin Says:")){
					
					// Keep trailing empty parts so arr[1] always exists
					final String[] arr = chat.getMessage().split("Admin Says:", -1);
				    
					((TextView) view.findViewById(R.id.message_text)).setText(Html.fromHtml
							("<big>"+encode(chat.getAuthor())+" says : "+encode(arr[0])+"<font color='red'><br> Admin Says:"+encode(arr[1])+"</font>"+"</big>"+"<br>"
							+"<small>"+"<font color='#686868'>"+"&nbsp;&nbsp;&nbsp;&nbsp;"+date+"</font>"+"</small>"));
				}
				else {
				((TextView) view.findViewById(R.id.message_text)).setText(Html.fromHtml
						("<big>"+"<font color='#006A14'>"+encode(chat.getAuthor())+" says : "+"</font>"+"<br>"+encode(chat.getMessage())+"</big>"+"<small>"+"<br>"
						+"<font color='#686868'>"+"&nbsp;&nbsp;&nbsp;&nbsp;"+date+"</font>"+"</small>"));
				}
			}
			// lp is the TextView's own params object, and setting it back requests a new layout so
			// the gravity change is applied.
			messageText.setLayoutParams(lp);
		}

	}

}
