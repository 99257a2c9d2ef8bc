/*
 * Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree (see
 * FirebaseDatabase) never cancels a listener, so none is ever made.
 */
package com.google.firebase.database;

/**
 * It has none of Firebase's getCode, getMessage or toException.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
