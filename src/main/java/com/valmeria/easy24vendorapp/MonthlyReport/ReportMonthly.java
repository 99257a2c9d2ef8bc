/*
 * Shows the signed-in user's request rows for the current month together with that month's stored
 * total. Both are read from database paths keyed by the user's uid and a month string built in
 * onCreate. The total listener is attached in onCreate and removed in onDestroy. The list adapter
 * is rebuilt in onStart and cleaned up in onStop. Each row is handed to ViewClass for display.
 */
package com.valmeria.easy24vendorapp.MonthlyReport;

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

public class ReportMonthly extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private static DatabaseReference mRef,mRefAmount;
    String month;
  int totalallpricevalue= 0;
    TextView AllTotal,AllTotalA,AllTotalB;
    private FirebaseRecyclerAdapter<ModelClass, ViewClass> firebaseRecyclerAdapter;
    private ValueEventListener totalListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportmonthly);
        // Gives a month key such as "03-" followed by the four-digit year; both database paths use
        // it, so the rows and the total refer to the same month.
        month = String.valueOf(DateFormat.format("MM-yyyy", new Date()));


        // Path is the report root, then the signed-in user's uid, then the month key; the adapter
        // built in onStart reads rows from here.
        mRef = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthly").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(month);

         // for status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // getColor with a Theme argument exists only from API 23, hence the version check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else
        {
            // Older versions hide the status bar instead of coloring it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }



        AllTotal=findViewById(R.id.Totalallprice);

        mRefAmount=FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthlyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(month);
        // Stays attached until the screen is destroyed, so the label follows every later change to
        // the stored total.
        totalListener = mRefAmount.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The stored value may be of any type; toString turns it into text, so a stored
                // 1500 shows as "BDT 1500".
                Object totalValue = dataSnapshot.child("TotalCalculation").getValue();
                // no total stored yet for this month
                if (totalValue == null) {
                    return;
                }
                String total=totalValue.toString();
                AllTotal.setText("BDT "+total);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });





        mRecyclerView = findViewById(R.id.report_recycler);
        // Tells RecyclerView that its own size does not depend on the item count, so it can skip
        // some layout passes.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();

          // The adapter listens to mRef until onStop, so rows are added, changed and removed live.
          firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<ModelClass, ViewClass>(ModelClass.class, R.layout.reportmonthview, ViewClass.class, mRef) {
                    @Override
                    protected void populateViewHolder(ViewClass viewClass, ModelClass modelClass, int i) {
                        // Arguments must follow setDetails' order: number, amount, date.
                        viewClass.setDetails(getApplicationContext(), modelClass.getUserNumber(), modelClass.getMoneyrequest(),modelClass.getDate());
                    }
                };


        // A new adapter is attached on every start because the previous one was cleaned up in
        // onStop.
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the adapter's database listeners so no updates arrive while the screen is
        // stopped.
        firebaseRecyclerAdapter.cleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener added in onCreate; without this it would keep updating a
        // destroyed screen's label.
        mRefAmount.removeEventListener(totalListener);
    }

}
