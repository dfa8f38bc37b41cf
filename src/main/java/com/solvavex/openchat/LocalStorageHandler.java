/*
 * Stores chat text locally in one SQLite database with two tables: saved messages (message,
 * msgdate, type) and the user's own conversation lines (conversation, msgdate, ismine). Booleans
 * are written as the strings "true" and "false". The read methods turn each row into a Chat built
 * from the text, date and flag columns, in that order. The inserts in this class never fill
 * msgdate, so rows they add read back with a null date.
 */
package com.solvavex.openchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LocalStorageHandler extends SQLiteOpenHelper{
	
	public static final String IS_MINE = "ismine";
	public static final String MESSAGE_BELONGS_TO = "belongsto";

	private static final String TABLE_NAME_CONVERSATIONS = "importantdaysconversations";

	private static final String TABLE_CONVERSATION_DROP = "DROP TABLE IF EXISTS "
			+ TABLE_NAME_CONVERSATIONS;

	private static final String CONVERSATION_COLUMN = "conversation";

	private static final String TABLE_CONVERSATION_CREATE = "create table "
			+ TABLE_NAME_CONVERSATIONS
			+ "(_id integer primary key autoincrement, "
			+ CONVERSATION_COLUMN
			+ " text, msgdate text, "+IS_MINE+" text)";

	private static final String DATABASE_NAME = "IMPORTANT_DAYS.db";
	/**
	 * Raising this version makes onUpgrade drop and recreate both tables, which discards every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME_MESSAGES = "importantdaysdiscussions";

	private static final String TABLE_MESSAGE_DROP = "DROP TABLE IF EXISTS "
			+ TABLE_NAME_MESSAGES;

	private static final String MESSAGE_COLUMN = "message";

	private static final String TABLE_MESSAGE_CREATE = "create table "
			+ TABLE_NAME_MESSAGES
			+ "(_id integer primary key autoincrement, "
			+ MESSAGE_COLUMN
			+ " text, msgdate text, type text)";

	public LocalStorageHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_MESSAGE_CREATE);
		db.execSQL(TABLE_CONVERSATION_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(TABLE_MESSAGE_DROP);
		db.execSQL(TABLE_CONVERSATION_DROP);
		onCreate(db);

	}

	/**
	 * Flips every message row whose type is 'true' to 'false'; rows holding any other value are
	 * left as they are.
	 */
	public void removeUpdateContent() {

		final String sql = "UPDATE " + TABLE_NAME_MESSAGES
				+ " SET type = 'false' WHERE type = 'true'";
		final SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);

	}

	/**
	 * Removes the message row with this _id; an id that matches no row deletes nothing.
	 */
	public void deleteMyData(int idNum) {
		final String sql = "DELETE FROM " + TABLE_NAME_MESSAGES + " WHERE _id = '"
				+ idNum + "'";
		final SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);

	}

	public ArrayList<Chat> getAllSavedData() {
		ArrayList<Chat> chats = new ArrayList<Chat>();
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cr = db.query(TABLE_NAME_MESSAGES, new String[] { "_id",
				MESSAGE_COLUMN, "msgdate", "type" }, null, null, null, null,
				null);
		// Columns are read by their position in the projection: 1 is the text, 2 is msgdate and 3
		// is type. Position 0, _id, is fetched but not read.
		while (cr.moveToNext()) {
			Chat chat = new Chat(cr.getString(1),cr.getString(2),cr.getString(3));
			chats.add(chat);
		}
		cr.close();
		db.close();
		return chats;
	}

	/**
	 * Runs the same query and row mapping as getAllSavedData.
	 */
	public ArrayList<Chat> getAllSavedData2() {

		final ArrayList<Chat> chats = new ArrayList<Chat>();
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cr = db.query(TABLE_NAME_MESSAGES, new String[] { "_id",
				MESSAGE_COLUMN, "msgdate", "type" }, null, null, null, null,
				null);
		while (cr.moveToNext()) {
			Chat chat = new Chat(cr.getString(1),cr.getString(2),cr.getString(3));
			chats.add(chat);
		}
		cr.close();
		db.close();
		return chats;
	}

	/**
	 * Stores one message with its flag as "true" or "false". The result is true only when insert
	 * returns a row id rather than -1.
	 */
	public boolean InsertData(String string,boolean type) {

		boolean dataInserted = false;
		final SQLiteDatabase db = this.getWritableDatabase();
		final ContentValues cv = new ContentValues();

		cv.put(MESSAGE_COLUMN, string);
		cv.put("type",""+type);

		final long result = db.insert(TABLE_NAME_MESSAGES, null, cv);
		if (result != -1) {
			dataInserted = true;
			db.close();
		}
		return dataInserted;

	}
	
	/**
	 * Adds a line to the conversations table, with IS_MINE recording whether the local user wrote
	 * it.
	 */
	public boolean insertConversationData(String string,boolean isMine){
		boolean dataInserted = false;
		final SQLiteDatabase db = this.getWritableDatabase();
		final ContentValues cv = new ContentValues();

		cv.put(CONVERSATION_COLUMN, string);
		cv.put(IS_MINE, ""+isMine);

		final long result = db.insert(TABLE_NAME_CONVERSATIONS, null, cv);
		if (result != -1) {
			dataInserted = true;
			db.close();
		}
		return dataInserted;
		
	}
	
	/**
	 * Returns every conversation row in query order, with the IS_MINE text passed as the third
	 * Chat argument.
	 */
	public ArrayList<Chat> getAllConversationData() {
		ArrayList<Chat> chats = new ArrayList<Chat>();
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cr = db.query(TABLE_NAME_CONVERSATIONS, new String[] { "_id",
				CONVERSATION_COLUMN, "msgdate", IS_MINE }, null, null, null, null,
				null);
		while (cr.moveToNext()) {
			Chat chat = new Chat(cr.getString(1),cr.getString(2),cr.getString(3));
			chats.add(chat);
		}
		cr.close();
		db.close();
		return chats;
	}

}
