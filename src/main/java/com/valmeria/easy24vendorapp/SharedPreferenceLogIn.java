/*
 * Persists whether the vendor has logged in, as one boolean in private SharedPreferences. The file
 * name and the key both come from string resources, so every instance built on any Context of the
 * app reads and writes the same value.
 */
package com.valmeria.easy24vendorapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the log-in flag in a private preferences file whose name comes from a string resource.
 */
public class SharedPreferenceLogIn {
    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPreferenceLogIn(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.login_preference), Context.MODE_PRIVATE);
    }

    public void writeLoginStatus(Boolean status){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getResources().getString(R.string.login_status_preference), status);
        // commit writes before it returns, so a screen started right after this call, even through
        // a new instance, reads the stored flag.
        editor.commit();
    }

    /**
     * Returns false until writeLoginStatus has stored a value.
     */
    public boolean readLoginStatus(){
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.login_status_preference), false);
    }
}
