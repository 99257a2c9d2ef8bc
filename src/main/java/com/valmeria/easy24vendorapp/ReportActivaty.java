/*
 * Lets the signed-in user choose a daily, monthly or yearly discount-request report, and computes
 * that period's total before opening it. While the screen is started, three value listeners mirror
 * the Moneyrequest amounts under the current day, month and year nodes into three string lists. A
 * button stays disabled until its list has received a first snapshot. Clicking it sums the list,
 * writes the sum as TotalCalculation under the matching amount node, starts the report screen and
 * finishes this one. The date keys are computed once in onCreate and shared by the listeners and
 * the click handlers.
 */
package com.valmeria.easy24vendorapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valmeria.easy24vendorapp.DailyReport.ReportDaily;
import com.valmeria.easy24vendorapp.MonthlyReport.ReportMonthly;

import java.util.ArrayList;
import java.util.Date;

public class ReportActivaty extends AppCompatActivity {

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mRefAmountDaily, mRefAmountMonthly, mRefAmountYearly;
    private DatabaseReference mRefDaily, mRefMonthly, mRefYearly;
    private ValueEventListener mDailyListener, mMonthlyListener, mYearlyListener;
    /**
     * Amount strings for today's node, rebuilt on each snapshot by the daily listener;
     * arrayListMonth and arrayListYear play the same role for the month and year nodes.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    ArrayList<String> arrayListMonth = new ArrayList<String>();
    ArrayList<String> arrayListYear = new ArrayList<String>();
    TextView Report_daily;
    TextView Report_monthly;
    TextView Report_year;
    String date;
    String month;
    /**
     * Running sums for the three buttons. They start at zero and are not reset, but each click
     * handler finishes the activity right after adding, so a screen instance normally sums only
     * once.
     */
    int totalallpricevalue = 0;
    int totalallpricevaluemonthly = 0;
    int totalallpricevalueyear = 0;
    String year;
    ImageView Img1;
    TextView textViewTeg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // The three keys are computed once here, so onStart's listeners and the click handlers
        // always address the same day, month and year; the patterns must match those in
        // ReportDaily and ReportYearly.
        date = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        month = String.valueOf(DateFormat.format("MM-yyyy", new Date()));
        year = String.valueOf(DateFormat.format("yyyy", new Date()));

        textViewTeg = findViewById(R.id.teg);
        Report_daily = findViewById(R.id.dailyreport);
        Report_monthly = findViewById(R.id.monthlyreport);
        Report_year = findViewById(R.id.yearlyreport);
        // Each button waits for the first snapshot of its amounts, so an empty list never
        // overwrites the stored total.
        Report_daily.setEnabled(false);
        Report_monthly.setEnabled(false);
        Report_year.setEnabled(false);

        Report_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivaty.this, ReportDaily.class);
                // Sums what the onStart listener has loaded. For example, amounts "150" and "250"
                // add 400.
                for (String d : arrayList) {
                    // Amounts are parsed as whole numbers. A value such as "12.5" throws
                    // NumberFormatException, which this handler does not catch, and an int sum
                    // past Integer.MAX_VALUE wraps to a negative number.
                    int price = Integer.parseInt(d);
                    totalallpricevalue = totalallpricevalue + price;
                }
                mRefAmountDaily = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDailyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(date);
                // The total is stored as a string and the write is not awaited; ReportDaily's
                // value listener shows it once it reaches the database.
                mRefAmountDaily.child("TotalCalculation").setValue(String.valueOf(totalallpricevalue));
                startActivity(intent);
                // Finishing here also leads to onStop, which detaches the three listeners.
                finish();
            }
        });

        Report_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivaty.this, ReportMonthly.class);
                for (String d : arrayListMonth) {
                    int price = Integer.parseInt(d);
                    totalallpricevaluemonthly = totalallpricevaluemonthly + price;
                }
                mRefAmountMonthly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthlyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(month);
                // Same flow as the daily button, keyed by the "MM-yyyy" month string under the
                // monthly amount node.
                mRefAmountMonthly.child("TotalCalculation").setValue(String.valueOf(totalallpricevaluemonthly));
                startActivity(intent);
                finish();
            }
        });

        Report_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivaty.this, ReportYearly.class);
                for (String d : arrayListYear) {
                    int price = Integer.parseInt(d);
                    totalallpricevalueyear = totalallpricevalueyear + price;
                }
                mRefAmountYearly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearlyAmount").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(year);
                // Writes the yearly sum under the "yyyy" key that ReportYearly reads back from the
                // same node.
                mRefAmountYearly.child("TotalCalculation").setValue(String.valueOf(totalallpricevalueyear));
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Keeps the three amount lists in step with the database for the current day, month and year
     * while the screen is started. The buttons read these lists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Listens to the whole of today's node; a value listener fires once with the current data
        // and again after every change under it.
        mRefDaily = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDaily").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(date);
        mDailyListener = mRefDaily.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // each snapshot holds the full set, so rebuild the list
                        arrayList.clear();
                        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                            try {
                                // A child without Moneyrequest makes getValue() return null, so
                                // toString() throws and the catch skips that child; a numeric
                                // value such as 150 becomes "150".
                                String amount = singleSnapshot.child("Moneyrequest").getValue().toString();
                                arrayList.add(amount);
                            } catch (Exception e) {

                            }

                        }
                        // Enabled after every snapshot, including an empty one, so a day with no
                        // requests still allows a total of 0.
                        Report_daily.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        mRefMonthly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthly").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(month);
        mMonthlyListener = mRefMonthly.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Month listener with the same rebuild as the daily one, over the children
                        // of the current "MM-yyyy" node.
                        arrayListMonth.clear();
                        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                            try {
                                String amount = singleSnapshot.child("Moneyrequest").getValue().toString();
                                arrayListMonth.add(amount);
                            } catch (Exception e) {

                            }

                        }
                        Report_monthly.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        mRefYearly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearly").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(year);
        mYearlyListener = mRefYearly.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Year listener over the current "yyyy" node; it enables the yearly button
                        // after its first snapshot.
                        arrayListYear.clear();
                        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                            try {
                                String amount = singleSnapshot.child("Moneyrequest").getValue().toString();
                                arrayListYear.add(amount);
                            } catch (Exception e) {

                            }

                        }
                        Report_year.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the listeners added in onStart. The lists keep their last contents and the
        // buttons stay enabled until the next onStart re-registers the listeners and new snapshots
        // rebuild the lists.
        mRefDaily.removeEventListener(mDailyListener);
        mRefMonthly.removeEventListener(mMonthlyListener);
        mRefYearly.removeEventListener(mYearlyListener);
    }

}
