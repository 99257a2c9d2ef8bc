/*
 * Shows the signed-in vendor's approval status by watching the Realtime Database node
 * Vendors/<uid>, and lets the vendor continue only once it is approved. The listener reads the
 * node's "confirm" child. A value of "1" hides the spinner and shows the approved image and the
 * Enter button. A value of "2" shows the rejection image and message and passes false to done.
 * Enter passes true to done and opens SplashActivity, and onCreate checks read() first so that it
 * can skip straight there. The listener is added in onCreate and removed in onDestroy, so it lives
 * as long as the activity.
 */
package com.valmeria.easy24vendorapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.FoldingCube;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ApproveWaitPage extends AppCompatActivity {
    FirebaseAuth auth =FirebaseAuth.getInstance();
    ProgressBar progressBar;
    Button Enter;
    TextView textViewTeg;
    ImageView Img1,Img2;
    SharedPreferenceWait sharedPreferenceWait;
    DatabaseReference mUsersRef;
    DatabaseReference mAdminRef;
    ValueEventListener confirmListener;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvewaitpage);
        // getColor(int, Theme) exists only from API 23 (M). Older devices hide the status bar
        // instead of colouring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // getCurrentUser() is null when no one is signed in, and getUid() would then throw
        // NullPointerException. A signed-in user is therefore a precondition for opening this
        // screen.
        mUsersRef = FirebaseDatabase.getInstance().getReference().child("Vendors").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        sharedPreferenceWait = new SharedPreferenceWait(getApplicationContext());
        // The redirect depends only on the stored flag, not on the database. A vendor who has
        // already pressed Enter does not wait for a snapshot.
        if(sharedPreferenceWait.read()) {
            Intent intent = new Intent(ApproveWaitPage.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
        progressBar =findViewById(R.id.progress);
        textViewTeg = findViewById( R.id.teg );
        Enter = findViewById( R.id.enter);
        Img1 = findViewById( R.id.img );
        Img2 = findViewById( R.id.img2 );
        FoldingCube foldingCube = new FoldingCube();
        progressBar.setIndeterminateDrawable(foldingCube);
        // The listener keeps firing while the activity lives, so the screen tracks later changes
        // to "confirm". Any value other than "1" or "2", or none yet, leaves the spinner running.
        confirmListener = mUsersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange( @NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing child (null) into "null", which matches neither
                // branch. A number stored as 1 arrives as a Long and prints as "1", so it matches
                // just as the string "1" does.
                String Confirm = String.valueOf(snapshot.child("confirm").getValue());
                if (Confirm.equals("1")){
                    Img1.setVisibility(View.VISIBLE);
                    Img2.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    textViewTeg.setText("Approved!");
                    Enter.setVisibility(View.VISIBLE);
                }
                if (Confirm.equals("2")){
                    Img1.setVisibility(View.GONE);
                    Img2.setVisibility(View.VISIBLE);
                    // Passes false, the opposite of what the Enter button passes. A rejection
                    // therefore does not set the flag that onCreate reads.
                    sharedPreferenceWait.done(false);
                    progressBar.setVisibility(View.GONE);
                    textViewTeg.setText("Not Approved!\nContact with our Easy24 Support Team.\nsupport@mail.example");
                    Enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled( @NonNull DatabaseError error) {

            }
        });


        Enter.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                Intent intent = new Intent(ApproveWaitPage.this, SplashActivity.class);
                // The flag is written before the activity finishes, so the next onCreate can see
                // it through read().
                sharedPreferenceWait.done(true);
                startActivity(intent);
                finish();
            }
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addValueEventListener call in onCreate. Without this line, later database
        // changes would keep updating views of a destroyed activity.
        mUsersRef.removeEventListener(confirmListener);
    }
}
