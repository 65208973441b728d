package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's realtime-database SDK, which no reachable registry serves: one in-memory
 * tree of values for the app, standing in for the chat server's database.
 */
public class FirebaseDatabase {

	private static FirebaseDatabase instance;
	final Map<String, Object> root = new LinkedHashMap<String, Object>();

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}

	/**
	 * Unlike Firebase, slashes are not split.
	 */
	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, new String[] { path });
	}
}
