/*
 * Offers daily, monthly and yearly report buttons for the signed-in vendor and stores a money
 * total for the chosen period before opening its report screen. While the activity is started,
 * three value listeners read the "Moneyrequest" child of every entry under
 * AdminDiscountRequestReportDaily, Monthly or Yearly, under <uid>/<period key>. Each listener
 * rebuilds its own string list. A click sums that list and writes the result as a string to
 * TotalCalculation under the matching …Amount node with the same uid and period key. It then
 * starts the report activity and finishes. The listeners are attached in onStart and removed in
 * onStop, so the lists refresh only while the screen is visible.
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

public class Coming extends AppCompatActivity {
    ImageView Img1;
    TextView textViewTeg,Report_daily,Report_monthly,Report_year;
    /**
     * Period keys are built once in onCreate and shared by the read paths in onStart and the write
     * paths in the click handlers. This keeps each total under the same key its amounts came from.
     */
    String date,month,year;
    private DatabaseReference mRefAmountDaily,mRefAmountMonthly,mRefAmountYearly;
    private DatabaseReference mRefDaily,mRefMonthly,mRefYearly;
    private ValueEventListener mDailyListener,mMonthlyListener,mYearlyListener;
    private FirebaseDatabase mFirebaseDatabase;
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> arrayListMonth = new ArrayList<>();
    ArrayList<String> arrayListYear = new ArrayList<>();
    int totalallpricevalue = 0;
    int totalallpricevaluemonthly = 0;
    int totalallpricevalueyear = 0;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comeapprove);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The key patterns are "dd-MM-yyyy", "MM-yyyy" and "yyyy". Day and month are two digits
        // with leading zeros. Changing a pattern changes the database key on both the read and the
        // write side.
        date = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        month = String.valueOf(DateFormat.format("MM-yyyy", new Date()));
        year = String.valueOf(DateFormat.format("yyyy", new Date()));
        textViewTeg = findViewById( R.id.teg );
        Report_daily = findViewById( R.id.dailyreport );
        Report_monthly = findViewById( R.id.monthlyreport );
        Report_year = findViewById( R.id.yearlyreport );
        // Each button waits for the first snapshot of its amounts, so an empty list never
        // overwrites the stored total.
        Report_daily.setEnabled(false);
        Report_monthly.setEnabled(false);
        Report_year.setEnabled(false);
        Report_daily.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                Intent intent = new Intent(Coming.this, ReportDaily.class);
                // Each entry must parse as an int, or parseInt throws NumberFormatException; for
                // example "12.5" fails. For ["150", "200"] the total is 350.
                for (String list : arrayList) {
                    int totalprice = Integer.parseInt(list);
                    // The sum is an int, so a total above 2147483647 wraps to a negative number.
                    totalallpricevalue += totalprice;
                }
                mRefAmountDaily = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDailyAmount")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child(date);

                // setValue replaces any earlier TotalCalculation for this uid and date. The stored
                // value is the decimal string, for example "350", not a number.
                mRefAmountDaily.child("TotalCalculation").setValue(String.valueOf(totalallpricevalue));
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the report does
                // not return here.
                finish();
            }
        } );

        Report_monthly.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                Intent intent = new Intent(Coming.this, ReportMonthly.class);
                // This is the same summing as the daily button, over the monthly list. For ["100",
                // "40", "60"] it writes "200" under the month key.
                for (String list : arrayListMonth) {
                    int totalprice = Integer.parseInt(list);
                    totalallpricevaluemonthly += totalprice;
                }
                mRefAmountMonthly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthlyAmount")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child(month);

                // This writes to the monthly amount node keyed by "MM-yyyy", separate from the
                // daily node.
                mRefAmountMonthly.child("TotalCalculation").setValue(String.valueOf(totalallpricevaluemonthly));
                startActivity(intent);
                finish();
            }
        } );
        Report_year.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                Intent intent = new Intent(Coming.this, ReportYearly.class);
                // This is the same summing over the yearly list, written under the "yyyy" key.
                for (String list : arrayListYear) {
                    int totalprice = Integer.parseInt(list);
                    totalallpricevalueyear += totalprice;
                }
                mRefAmountYearly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearlyAmount")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child(year);

                mRefAmountYearly.child("TotalCalculation").setValue(String.valueOf(totalallpricevalueyear));
                startActivity(intent);
                finish();
            }
        } );

    }
    @Override
    protected void onStart() {
        super.onStart();
        //daily
        mRefDaily = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportDaily")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(date);
        mDailyListener = mRefDaily.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot snapshot) {
                        // each snapshot holds every child, so start over
                        arrayList.clear();
                        for (DataSnapshot singleSnapshot : snapshot.getChildren()) {
                            try {
                                // getValue() is null when an entry has no "Moneyrequest" child.
                                // toString() then throws, the catch skips that entry, and the rest
                                // of the list is still built.
                                String amount = singleSnapshot.child( "Moneyrequest" ).getValue().toString();
                                arrayList.add( amount );
                            } catch (Exception e) {

                            }
                        }
                        // The button is enabled even when the node has no children. A click then
                        // sums an empty list and writes "0".
                        Report_daily.setEnabled(true);
                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {

                    }
                });
        //Monthly

        mRefMonthly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportMonthly")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(month);
        mMonthlyListener = mRefMonthly.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot snapshot) {
                        // Clearing first stops a repeated snapshot from adding the same amounts
                        // twice.
                        arrayListMonth.clear();
                        for (DataSnapshot singleSnapshot : snapshot.getChildren()) {
                            try {
                                String amount = singleSnapshot.child( "Moneyrequest" ).getValue().toString();
                                arrayListMonth.add( amount );
                            } catch (Exception e) {

                            }
                        }
                        Report_monthly.setEnabled(true);
                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {

                    }
                });
        //Yearly

        mRefYearly = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReportYearly")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(year);
        mYearlyListener = mRefYearly.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot snapshot) {
                        // The list is cleared here for the same reason as in the monthly listener,
                        // before it is rebuilt from the yearly snapshot.
                        arrayListYear.clear();
                        for (DataSnapshot singleSnapshot : snapshot.getChildren()) {
                            try {
                                String amount = singleSnapshot.child( "Moneyrequest" ).getValue().toString();
                                arrayListYear.add( amount );
                            } catch (Exception e) {

                            }
                        }
                        Report_year.setEnabled(true);
                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {

                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each listener is removed from the reference it was added to in onStart. The next onStart
        // replaces all three fields with fresh listeners.
        mRefDaily.removeEventListener(mDailyListener);
        mRefMonthly.removeEventListener(mMonthlyListener);
        mRefYearly.removeEventListener(mYearlyListener);
    }
}
