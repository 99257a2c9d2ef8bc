/*
 * Shows today's discount-request report for the signed-in user, as a list of rows under today's
 * daily node and a total label. The total comes from a separate amount node that ReportActivaty
 * writes just before opening this screen, and a value listener keeps the label in step with it.
 * The list is driven by a FirebaseRecyclerAdapter that is built in onStart and torn down in
 * onStop, while the total listener lives from onCreate to onDestroy. Both database paths are keyed
 * by the user's uid and a date string computed once in onCreate.
 */
package com.valmeria.easy24vendorapp.DailyReport;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valmeria.easy24vendorapp.R;

import java.util.Date;

public class ReportDaily extends AppCompatActivity {

    private static DatabaseReference mRef;
    private static DatabaseReference mRefAmount;
    private RecyclerView mRecyclerView;
    TextView AllTotal;
    TextView AllTotalA;
    TextView AllTotalB;
    int totalallpricevalue = 0;
    String date;
    private FirebaseRecyclerAdapter<ModelClass, ViewClass> firebaseRecyclerAdapter;
    private ValueEventListener totalListener;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailyreport);

        // Uses the same "dd-MM-yyyy" pattern as ReportActivaty, so both screens address the same
        // day's node; the key stays fixed for the life of this screen.
        date = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        // Needs a signed-in user, since getCurrentUser() is dereferenced directly to get the uid.
        mRef = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDaily").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(date);

        // Android M and later get the primary colour on the status bar; older versions hide it
        // with the fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        AllTotal = findViewById(R.id.Totalallprice);


        // Reads the TotalCalculation string ReportActivaty wrote before opening this screen. Later
        // changes update the text live until the screen is destroyed.
        mRefAmount = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDailyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(date);
        totalListener = mRefAmount.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object totalValue = snapshot.child("TotalCalculation").getValue();
                // no total stored: the label keeps its text
                if (totalValue == null) {
                    return;
                }
                String total = totalValue.toString();
                AllTotal.setText("BDT " + total);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        mRecyclerView = findViewById(R.id.report_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Created in onStart, after onCreate has set mRef. Rows follow the children of today's
        // node as they are added, changed or removed, until onStop.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ModelClass, ViewClass>(
                ModelClass.class,
                R.layout.reportview,
                ViewClass.class,
                mRef
        ) {
            @Override
            protected void populateViewHolder(ViewClass viewClass, ModelClass modelClass, int i) {
                // Each child under today's node becomes one row showing its user number and its
                // amount, which ViewClass prefixes with "BDT ".
                viewClass.setDetails(getApplicationContext(), modelClass.getUserNumber(), modelClass.getMoneyrequest());
            }
        };
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the adapter's database listening; onStart builds a new adapter the next time the
        // screen is shown.
        firebaseRecyclerAdapter.cleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addValueEventListener call in onCreate, so label updates stop once the
        // activity is gone.
        mRefAmount.removeEventListener(totalListener);
    }

}
