package com.google.firebase.database;

/**
 * Stand-in for Firebase's ValueEventListener: told the value at a path once it is read.
 */
public interface ValueEventListener {

	void onDataChange(DataSnapshot dataSnapshot);

	void onCancelled(DatabaseError databaseError);
}
