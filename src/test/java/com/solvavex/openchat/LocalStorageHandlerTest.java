/*
 * Exercises LocalStorageHandler against the Robolectric application's database. It covers the
 * saved-messages table, whose Chat rows carry the boolean flag as the date string, and the
 * separate conversation log.
 */
package com.solvavex.openchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageHandlerTest {

	private final LocalStorageHandler storage = new LocalStorageHandler(RuntimeEnvironment.getApplication());

	@Test
	public void savedMessagesAreStoredFlaggedAndDeleted() {
		// Both inserts report success; rows come back in insertion order, with true and false
		// stored as text.
		assertTrue(storage.InsertData("first", true));
		assertTrue(storage.InsertData("second", false));
		ArrayList<Chat> saved = storage.getAllSavedData();
		assertEquals(2, saved.size());
		assertEquals("first", saved.get(0).getMessage());
		assertEquals("true", saved.get(0).getDate());
		assertEquals("false", saved.get(1).getDate());

		// After removeUpdateContent, the first row's flag reads false.
		storage.removeUpdateContent();
		assertEquals("false", storage.getAllSavedData2().get(0).getDate());

		storage.deleteMyData(1);
		// Deleting id 99, which matches no row, changes nothing; deleting id 1 removes only the
		// first insert.
		storage.deleteMyData(99);
		saved = storage.getAllSavedData2();
		assertEquals(1, saved.size());
		assertEquals("second", saved.get(0).getMessage());
	}

	@Test
	public void conversationLogKeepsTextAndOwner() {
		assertTrue(storage.insertConversationData("hi\n9:5", true));
		assertTrue(storage.insertConversationData("yo\n9:6", false));
		ArrayList<Chat> log = storage.getAllConversationData();
		assertEquals(2, log.size());
		assertEquals("hi\n9:5", log.get(0).getMessage());
		assertEquals("true", log.get(0).getDate());
		assertEquals("false", log.get(1).getDate());
		// Conversation rows do not appear among saved messages.
		assertEquals(0, storage.getAllSavedData().size());
	}
}
