/*
 * Keeps a path as keys into FirebaseDatabase's shared in-memory tree and locks on that database to
 * write, remove or read a copy.
 */
package com.google.firebase.database;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: a path in the in-memory tree of FirebaseDatabase.
 * setValue is how the chat server (or a test) writes; the app reads and removes.
 */
public class DatabaseReference {

	private final FirebaseDatabase database;
	private final String[] path;

	DatabaseReference(FirebaseDatabase database, String[] path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String key) {
		if (key.isEmpty()) {
			return this; // an empty path names the same place, as in Firebase
		}
		String[] childPath = Arrays.copyOf(path, path.length + 1);
		childPath[path.length] = key;
		return new DatabaseReference(database, childPath);
	}

	public void setValue(Object value) {
		synchronized (database) {
			Map<String, Object> node = database.root;
			for (int i = 0; i < path.length - 1; i++) {
				Object next = node.get(path[i]);
				if (!(next instanceof Map)) {
					next = new LinkedHashMap<String, Object>();
					node.put(path[i], next);
				}
				node = (Map<String, Object>) next;
			}
			node.put(path[path.length - 1], copy(value));
		}
	}

	public void removeValue() {
		synchronized (database) {
			Map<String, Object> parent = database.root;
			for (int i = 0; i < path.length - 1 && parent != null; i++) {
				Object next = parent.get(path[i]);
				parent = next instanceof Map ? (Map<String, Object>) next : null;
			}
			if (parent != null) {
				parent.remove(path[path.length - 1]);
			}
		}
	}

	/**
	 * Calls back at once on the caller's thread, unlike Firebase, which reports asynchronously.
	 */
	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		Object value;
		synchronized (database) {
			value = database.root;
			for (int i = 0; i < path.length && value != null; i++) {
				value = value instanceof Map ? ((Map<String, Object>) value).get(path[i]) : null;
			}
			value = copy(value);
		}
		listener.onDataChange(new DataSnapshot(path[path.length - 1], value));
	}

	static Object copy(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
			copy.put(e.getKey(), copy(e.getValue()));
		}
		return copy;
	}
}
