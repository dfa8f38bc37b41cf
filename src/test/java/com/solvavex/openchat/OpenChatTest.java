/*
 * Drives OpenMessaging against a local Firebase server; the test also writes to its chat node
 * directly, as a second client. openChat starts the chat through the home button, as a user would.
 * The client delivers events on its own thread and posts them to the main looper. So every check
 * on the list goes through waitFor, which sleeps and drains the looper until the condition holds.
 * Tests cover the title, sending by button and Enter, row styling, remote edits and removals,
 * offline state, the context menu and detaching on stop.
 */
package com.solvavex.openchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.renvonix.importantdays.MainActivity;
import com.renvonix.importantdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same child the chat's adapter lists, so pushes here arrive in the open chat.
	 */
	private final Firebase chatNode = new Firebase("http://localhost:5000/").child("chat");

	/** Opens the chat the way the home screen's "Open Chat" button does. */
	private ActivityController<OpenMessaging> openChat() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.openchat).performClick();
		return Robolectric.buildActivity(OpenMessaging.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The client answers on its own thread and posts to the main looper. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds, before the final assertion reports a
		// timeout.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Pushes a chat as another client would and waits until the adapter lists it. */
	private void pushFromElsewhere(final ListAdapter adapter, final Chat chat) throws InterruptedException {
		chatNode.push().setValue(chat);
		// Checks the last row, since the adapter may already list earlier messages.
		waitFor(() -> adapter.getCount() > 0 && chat.getMessage().equals(last(adapter).getMessage()));
	}

	private static Chat last(ListAdapter adapter) {
		return (Chat) adapter.getItem(adapter.getCount() - 1);
	}

	@Test
	public void titleNamesTheUser() {
		// With no account the title falls back to Demo User; with a Google account it uses the
		// part of the address before the @.
		assertEquals("You as Demo User", openChat().get().getTitle().toString());
		shadowOf(AccountManager.get(context)).addAccount(new Account("jane.doe@gmail.com", "com.google"));
		assertEquals("You as jane.doe", openChat().get().getTitle().toString());
	}

	@Test
	public void sendButtonAndEnterKeyPushChatAndLogIt() throws Exception {
		OpenMessaging chat = openChat().get();
		final ListAdapter adapter = chat.getListView().getAdapter();
		EditText field = (EditText) chat.findViewById(R.id.text);
		LocalStorageHandler storage = new LocalStorageHandler(context);
		int logged = storage.getAllConversationData().size();

		// An empty field must send nothing, so the log size stays the same.
		field.setText("");
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals(logged, storage.getAllConversationData().size());

		field.setText("hello there");
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals("", field.getText().toString());
		waitFor(() -> adapter.getCount() > 0 && "hello there".equals(last(adapter).getMessage()));
		assertEquals("Demo User", last(adapter).getAuthor());
		// The pushed date is the day, a three-letter month, and hour:minute without padding. The
		// log stores the text with the time on a new line, and true for own messages.
		assertTrue(last(adapter).getDate(), last(adapter).getDate().matches("\\d{1,2} [a-z]{3} \\d{1,2}:\\d{1,2}"));
		ArrayList<Chat> log = storage.getAllConversationData();
		assertEquals(logged + 1, log.size());
		assertTrue(log.get(logged).getMessage().matches("hello there\n\\d{1,2}:\\d{1,2}"));
		assertEquals("true", log.get(logged).getDate());

		field.setText("by enter");
		// Enter goes in as a down event and an up event, as a keyboard would send it.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "by enter".equals(last(adapter).getMessage()));
		assertEquals(logged + 2, storage.getAllConversationData().size());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void listShowsOwnAndOtherRowsAndScrollsToTheLast() throws Exception {
		OpenMessaging chat = openChat().get();
		ListView list = chat.getListView();
		ListAdapter adapter = list.getAdapter();

		pushFromElsewhere(adapter, new Chat("mine", "Demo User", "1 jan 9:5"));
		pushFromElsewhere(adapter, new Chat("hi all", "bob", "1 jan 9:6"));
		pushFromElsewhere(adapter, new Chat("note Admin Says: be kind", "bob", "1 jan 9:7"));
		int count = adapter.getCount();
		// The list selects its last row, which scrolls new messages into view.
		assertEquals(count - 1, list.getSelectedItemPosition());

		// Rows by the current user sit on the right with the out background. Others sit on the
		// left with the in background and the author prefixed.
		View own = adapter.getView(count - 3, null, list);
		TextView ownText = (TextView) own.findViewById(R.id.message_text);
		assertTrue(ownText.getText().toString().startsWith("mine"));
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) ownText.getLayoutParams()).gravity);
		assertEquals(R.drawable.out, shadowOf(ownText.getBackground()).getCreatedFromResId());

		TextView other = (TextView) adapter.getView(count - 2, null, list).findViewById(R.id.message_text);
		assertTrue(other.getText().toString().startsWith("bob says : \nhi all"));
		assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) other.getLayoutParams()).gravity);
		assertEquals(R.drawable.in, shadowOf(other.getBackground()).getCreatedFromResId());

		TextView admin = (TextView) adapter.getView(count - 1, null, list).findViewById(R.id.message_text);
		// Text before Admin Says: stays on the first line, and the rest moves to a new line.
		assertTrue(admin.getText().toString(), admin.getText().toString().startsWith("bob says : note \nAdmin Says: be kind"));
	}

	@Test
	public void listFollowsChangedAndRemovedChildren() throws Exception {
		OpenMessaging chat = openChat().get();
		final ListAdapter adapter = chat.getListView().getAdapter();
		// One pushed child is set, overwritten and removed, so the adapter sees add, change and
		// remove events for the same key.
		Firebase child = chatNode.push();
		child.setValue(new Chat("first", "bob", "1 jan 1:1"));
		waitFor(() -> adapter.getCount() > 0 && "first".equals(last(adapter).getMessage()));
		child.setValue(new Chat("edited", "bob", "1 jan 1:1"));
		waitFor(() -> "edited".equals(last(adapter).getMessage()));
		child.removeValue();
		// After removal, either the list is empty or its last row is another message.
		waitFor(() -> adapter.getCount() == 0 || !"edited".equals(last(adapter).getMessage()));
	}

	@Test
	public void offlineShowsSyncingToast() throws Exception {
		// goOffline is undone in finally so later tests reach the server again.
		Firebase.goOffline();
		try {
			openChat();
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("syncing", ShadowToast.getTextOfLatestToast());
		} finally {
			Firebase.goOnline();
		}
	}

	@Test
	public void longPressCopiesAndContextMenuSharesAndSaves() throws Exception {
		OpenMessaging chat = openChat().get();
		ListView list = chat.getListView();
		pushFromElsewhere(list.getAdapter(), new Chat("save me", "bob", "2 feb 3:4"));
		int last = list.getAdapter().getCount() - 1;
		View row = list.getAdapter().getView(last, null, list);
		String text = ((TextView) row.findViewById(R.id.message_text)).getText().toString();

		// A long press returns false and copies the row's shown text, author prefix included.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row, last, last));
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		chat.onContextItemSelected(new RoboMenuItem(R.id.menu_share));
		Intent send = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Chat shares append a different label from the quiz's, followed by the ratingurl string.
		assertEquals(text + "\nShared Via-\n" + chat.getString(R.string.ratingurl), send.getStringExtra(Intent.EXTRA_TEXT));

		// Save stores the shown text with flag false in the saved-messages table.
		chat.onContextItemSelected(new RoboMenuItem(R.id.save));
		ArrayList<Chat> saved = new LocalStorageHandler(context).getAllSavedData();
		assertEquals(text, saved.get(saved.size() - 1).getMessage());
		assertEquals("false", saved.get(saved.size() - 1).getDate());
	}

	@Test
	public void leavingTheChatStopsListening() throws Exception {
		ActivityController<OpenMessaging> controller = openChat();
		ListAdapter left = controller.get().getListView().getAdapter();
		pushFromElsewhere(left, new Chat("before", "bob", "3 mar 1:1"));
		int count = left.getCount();
		// Pause and stop must detach the listener: a message pushed afterwards reaches a newly
		// opened chat but not the old adapter.
		controller.pause().stop();
		pushFromElsewhere(openChat().get().getListView().getAdapter(), new Chat("after", "bob", "3 mar 1:2"));
		assertEquals(count, left.getCount());
		assertEquals("before", last(left).getMessage());
	}
}
