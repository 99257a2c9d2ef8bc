/*
 * Sets no layout and does no work of its own: onCreate only starts MainActivity and then finishes,
 * so this screen is never seen.
 */
package com.valmeria.easy24vendorapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry after approval: opens the home screen and leaves the back stack.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
