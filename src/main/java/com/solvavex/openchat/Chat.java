/*
 * Holds one message's text, author and date strings, set only through the public constructor and
 * read through getters. The local tables reuse it with a true/false flag in date.
 */
package com.solvavex.openchat;

/**
 * One chat message as stored under the Firebase "chat" node, and a row of the local tables.
 */
public class Chat {

	private String message;
	private String author;
	private String date;

	// Needed by the Firebase client to build a Chat from its data.
	@SuppressWarnings("unused")
	private Chat() {
	}

	public Chat(String message, String author, String date) {
		this.message = message;
		this.author = author;
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}
}
