/*
 * Stand-in for Firebase Storage (a server that can't be had here): a small working replacement
 * that keeps the uploaded files in a folder under java.io.tmpdir.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        // No FirebaseApp is needed here, whereas Firebase's getInstance throws when none is
        // initialised.
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder);
    }
}
