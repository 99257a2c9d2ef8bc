/*
 * Test helpers that create signed-in vendor accounts and read or write database paths through the
 * FirebaseAuth and FirebaseDatabase singletons, then drain the Robolectric main looper so that
 * posted listener callbacks have run before a test checks anything. The accounts counter is shared
 * by every call and keeps each vendor's e-mail, password and field values distinct.
 */
package com.valmeria.easy24vendorapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/** Data put into the stand-ins through the app's own Firebase calls, and read back the same way. */
final class TestData {
    private static int accounts;

    /** A new vendor account, signed in, with the record Registration writes; returns its uid. */
    static String vendor(String confirm) {
        String email = "shop" + (++accounts) + "@vendor.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret" + accounts);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> record = new HashMap<>();
        // Each listed field gets its own name plus the count as its value, such as shopname3 for
        // the third vendor.
        String[] fields = {"shopname", "mobile", "joindate", "category", "divition", "zila", "upzila",
                "shopPercentage", "userPercentage", "subplace", "logo"};
        for (String field : fields) {
            record.put(field, field + accounts);
        }
        record.put("email", email);
        record.put("password", "secret" + accounts);
        record.put("key", uid);
        record.put("confirm", confirm);
        record.put("amount", "0");
        record.put("ID", String.valueOf(1000 + accounts));
        // The looper is not idled after this write, so listeners on Vendors only hear of it after
        // a later idle().
        FirebaseDatabase.getInstance().getReference().child("Vendors").child(uid).setValue(record);
        return uid;
    }

    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] last = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                last[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener's first call is posted to the main looper, so last[0] stays null until this
        // idle has run. The listener is never removed, so later writes to this path call it again.
        idle();
        return last[0];
    }

    static Object value(String path) {
        return read(path).getValue();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestData() {
    }
}
