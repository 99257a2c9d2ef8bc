/*
 * Shows the current year's discount-request report for the signed-in user, as one list row per
 * child under the year's node plus a total label. It reuses the monthly report's layout, model and
 * row holder, whose setDetails also takes a date. The total is read from the yearly amount node
 * that ReportActivaty writes before starting this screen. A value listener keeps that total live
 * from onCreate to onDestroy, while the list adapter lives from onStart to onStop.
 */
package com.valmeria.easy24vendorapp;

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
import com.valmeria.easy24vendorapp.MonthlyReport.ModelClass;
import com.valmeria.easy24vendorapp.MonthlyReport.ViewClass;

import java.util.Date;

public class ReportYearly extends AppCompatActivity {

    private static DatabaseReference mRef;
    private static DatabaseReference mRefAmount;
    private RecyclerView mRecyclerView;
    TextView AllTotal;
    TextView AllTotalA;
    TextView AllTotalB;
    int totalallpricevalue = 0;
    String year;
    private FirebaseRecyclerAdapter<ModelClass, ViewClass> firebaseRecyclerAdapter;
    private ValueEventListener totalListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportmonthly);

        // Same "yyyy" pattern as ReportActivaty, so both screens use the same year key; it is
        // fixed when the screen is created.
        year = String.valueOf(DateFormat.format("yyyy", new Date()));
        // Requires a signed-in user, as getCurrentUser() is dereferenced directly.
        mRef = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearly").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(year);

        // Colours the status bar on Android M and later; older versions hide it through the
        // fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        AllTotal = findViewById(R.id.Totalallprice);


        // ReportActivaty writes TotalCalculation just before starting this screen. The listener
        // also refreshes the text whenever that total changes, until the screen is destroyed.
        mRefAmount = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearlyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(year);
        totalListener = mRefAmount.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object totalValue = snapshot.child("TotalCalculation").getValue();
                // no total stored: the label keeps its text
                if (totalValue == null) {
                    return;
                }
                String total = totalValue.toString();
                // The stored string is shown as it is behind the "BDT " prefix, so a stored "400"
                // displays as "BDT 400".
                AllTotal.setText("BDT " + total);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        mRecyclerView = findViewById(R.id.report_recycler);
        // Adapter changes do not alter the RecyclerView's own size, so it can skip re-measuring
        // itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Built in onStart, after onCreate has set mRef, and cleaned up in onStop. It shows one row
        // per child under this year's node, mapped through the monthly report's ModelClass.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ModelClass, ViewClass>(
                ModelClass.class,
                R.layout.reportmonthview,
                ViewClass.class,
                mRef
        ) {
            @Override
            protected void populateViewHolder(ViewClass viewClass, ModelClass modelClass, int i) {
                // Passes the child's user number, amount and date to the monthly row holder's
                // setDetails.
                viewClass.setDetails(getApplicationContext(), modelClass.getUserNumber(), modelClass.getMoneyrequest(), modelClass.getDate());
            }
        };
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the adapter's database listening; a fresh adapter is built on the next onStart.
        firebaseRecyclerAdapter.cleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the total listener added in onCreate, so the label stops updating once the
        // activity is gone.
        mRefAmount.removeEventListener(totalListener);
    }

}
