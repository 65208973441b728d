package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError. The in-memory database never fails a read, so none is
 * ever made; the type is here for ValueEventListener.onCancelled.
 */
public class DatabaseError {
}
