package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: the value at one path of the in-memory tree as it was when
 * read. A node's value is a Map of its children.
 */
public class DataSnapshot {

	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Insertion order here; Firebase sorts by key.
	 */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<DataSnapshot>();
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				children.add(new DataSnapshot(e.getKey(), e.getValue()));
			}
		}
		return children;
	}
}
