/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): e-mail and
 * password accounts kept in memory, one signed-in user at a time.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // A taken address fails here with a plain IllegalStateException, not Firebase's
        // FirebaseAuthUserCollisionException, and no empty input or weak password is refused.
        if (users.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            // An unknown account and a wrong password fail alike here with
            // IllegalArgumentException, where Firebase raises its own auth exceptions.
            return Tasks.forException(new IllegalArgumentException("No account with this e-mail and password"));
        }
        return signIn(users.get(email));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void delete(FirebaseUser user) {
        users.remove(user.getEmail());
        passwords.remove(user.getEmail());
        if (user == currentUser) {
            signOut();
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }
}
