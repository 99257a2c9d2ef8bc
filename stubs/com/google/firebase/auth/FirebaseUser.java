/*
 * Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> delete() {
        // The account is removed at once, where Firebase may instead fail and ask for a recent
        // sign-in.
        FirebaseAuth.getInstance().delete(this);
        return Tasks.forResult(null);
    }

    /** No mail leaves this machine: the stand-in only reports success. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
