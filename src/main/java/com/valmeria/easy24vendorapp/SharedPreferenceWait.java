/*
 * Stores and reads one boolean flag in a private preferences file, with the file and key names
 * taken from string resources.
 */
package com.valmeria.easy24vendorapp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceWait {
    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPreferenceWait(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.done_preference), Context.MODE_PRIVATE);
    }

    public void done(Boolean status){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getResources().getString(R.string.done_status_preference), status);
        // commit() writes synchronously and its success result is ignored; a null status fails
        // when unboxed for putBoolean.
        editor.commit();
    }

    public boolean read(){
        // Returns false until done() has stored a value.
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.done_status_preference), false);
    }
}
