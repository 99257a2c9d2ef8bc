/*
 * Persists whether the vendor has registered, as one boolean in private SharedPreferences keyed by
 * string resources, so separate instances share it. It mirrors the log-in store but uses its own
 * file and its own key, so the two flags never overwrite each other.
 */
package com.valmeria.easy24vendorapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the registration flag in a private preferences file whose name comes from a string
 * resource.
 */
public class SharedPreferenceRegistration {
    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPreferenceRegistration(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.registration_preference), Context.MODE_PRIVATE);
    }

    public void writeRegistrationStatus(Boolean status){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getResources().getString(R.string.registration_status_preference), status);
        // commit writes before returning, so a readRegistrationStatus that runs right after,
        // through any instance, finds the new value.
        editor.commit();
    }

    /**
     * Returns false until writeRegistrationStatus has stored a value.
     */
    public boolean readRegistrationStatus(){
        return sharedPreferences.getBoolean(context.getResources().getString(R.string.registration_status_preference), false);
    }
}
