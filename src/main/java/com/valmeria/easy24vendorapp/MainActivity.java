/*
 * Runs the vendor's main screen, where a shop records a discount request for a customer identified
 * by phone number and amount. A live listener on the signed-in vendor's record under Vendors fills
 * the shop fields that every request copies, and closes the screen when that record's confirm
 * value becomes "2". Pressing Done signs in as the customer and pushes one request under
 * DiscountRequest. next() then signs back in as the vendor and writes the same request, under the
 * same push key, into the daily, monthly and yearly report trees before opening ReportActivaty.
 * The drawer and options menu handle navigation, sharing and the store page.
 */
package com.valmeria.easy24vendorapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.ybq.android.spinkit.style.CubeGrid;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Roots of the request and report trees. mUsersRef points at the record of the vendor who is
     * signed in when onCreate runs, and its key is later stored as shop_uid in the customer's
     * request.
     */
    DatabaseReference mReportDaily, mUsersRef, mReportYearly;
    DatabaseReference mUsersDiscount;
    DatabaseReference mAdminDiscount, mReportMonthly;
    EditText editTextNumber,editTextAmount;
    TextView Done;
    /**
     * Trimmed inputs and cached shop fields, shared between the Done callback and next(). Only the
     * vendor listener sets the shop fields, so they stay null until its first snapshot arrives.
     */
    String amount,number,shopname,shoppercentage,userpercentage;
    /**
     * mUsersDiscountkey holds the push key of the latest request; Done sets it before next() reads
     * it for all three report paths. date, month and year are formatted once in onCreate, so they
     * keep the day on which the screen was created.
     */
    String mUsersDiscountkey,date,month,year;
    /**
     * The cached password is what next() uses to sign the vendor back in after the customer
     * sign-in replaces the session.
     */
    String ID,category,email,password,mobile,divition,zila,upzila;
    ProgressBar progressBar;
    /**
     * Receives done(false) when the vendor record's confirm value turns to "2".
     */
    SharedPreferenceWait sharedPreferenceWait;
    /**
     * Held so that onDestroy can detach the same listener instance that onCreate attached.
     */
    ValueEventListener vendorListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All references are built before the listener and button are attached, because both
        // callbacks write through them.
        mUsersDiscount = FirebaseDatabase.getInstance().getReference().child("DiscountRequest");
        mAdminDiscount = FirebaseDatabase.getInstance().getReference().child("AdminDiscountRequest");
        mReportDaily = FirebaseDatabase.getInstance().getReference().child("AdminDiscountRequestReportDaily");
        mReportMonthly = FirebaseDatabase.getInstance().getReference().child("AdminDiscountRequestReportMonthly");
        mReportYearly = FirebaseDatabase.getInstance().getReference().child("AdminDiscountRequestReportYearly");
        // The current user must not be null here, because the screen expects a vendor to be signed
        // in already; the uid read at this point fixes which vendor record is watched.
        mUsersRef = FirebaseDatabase.getInstance().getReference().child("Vendors").
                child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        progressBar=findViewById(R.id.progress);

        CubeGrid mSprite = new CubeGrid();
        progressBar.setIndeterminateDrawable(mSprite);

        // Three report keys with decreasing precision: day-month-year, month-year and year alone.
        // A request written on a given day lands under each of them, so the daily key ends with
        // the same month and year text as the monthly key.
        date =String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        month =String.valueOf(DateFormat.format("MM-yyyy", new Date()));
        year =String.valueOf(DateFormat.format("yyyy", new Date()));
        sharedPreferenceWait= new SharedPreferenceWait(getApplicationContext());

        // The callback fires once with the current record and again on every later change, so the
        // cached fields always follow the latest vendor data.
        vendorListener = mUsersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Every child read here must exist in the vendor record, because toString() is
                // called on each value directly.
                String confirm=dataSnapshot.child("confirm").getValue().toString();
                userpercentage=dataSnapshot.child("userPercentage").getValue().toString();
                shoppercentage=dataSnapshot.child("shopPercentage").getValue().toString();
                shopname=dataSnapshot.child("shopname").getValue().toString();
                ID=dataSnapshot.child("ID").getValue().toString();
                category=dataSnapshot.child("category").getValue().toString();
                email=dataSnapshot.child("email").getValue().toString();
                password=dataSnapshot.child("password").getValue().toString();
                mobile=dataSnapshot.child("mobile").getValue().toString();
                divition=dataSnapshot.child("divition").getValue().toString();
                zila=dataSnapshot.child("zila").getValue().toString();
                upzila=dataSnapshot.child("upzila").getValue().toString();

                // A confirm value of "2" clears the stored wait state through done(false) and
                // closes this screen. Any other value only refreshes the cached fields.
                if(confirm.equals("2")){
                    sharedPreferenceWait.done(false);
                    finish();
                }

            }

            // Read errors are ignored, so the cached fields keep their last values, or stay null
            // if no snapshot ever arrived.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        editTextAmount=findViewById(R.id.amount);
        editTextNumber=findViewById(R.id.number);
        Done=findViewById(R.id.done);

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the vendor's fields come with the first snapshot of its record
                if (email == null) {
                    Toast.makeText(MainActivity.this, "Shop Details Not Loaded Yet!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both inputs are taken exactly as typed, apart from trimming. An empty number is
                // passed to the sign-in unchanged.
                number=editTextNumber.getText().toString().trim();
                amount=editTextAmount.getText().toString().trim();
                // The spinner stays visible until next() finishes or one of the two sign-ins
                // fails.
                progressBar.setVisibility(View.VISIBLE);
                // Customers sign in with their number as e-mail prefix and password
                FirebaseAuth.getInstance().signInWithEmailAndPassword(number + "@gmail.com", number)
                        .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {

                                    FirebaseUser mAuth = task.getResult().getUser();

                                    Log.e("g", String.valueOf(mAuth));
                                    Log.e("g", String.valueOf(mAuth.getUid()));

                                    // push() creates a new unique child key locally, without
                                    // waiting for the server. The same key identifies this request
                                    // in the customer tree and in all three report trees, and it
                                    // is also stored in the key child.
                                    mUsersDiscountkey = mUsersDiscount.child(mAuth.getUid()).push().getKey();

                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("Moneyrequest").setValue(amount);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("UserNumber").setValue(number);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("shopPercentage").setValue(shoppercentage);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("userPercentage").setValue(userpercentage);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("shopname").setValue(shopname);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("ID").setValue(ID);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("category").setValue(category);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("email").setValue(email);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("mobile").setValue(mobile);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("divition").setValue(divition);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("upzila").setValue(upzila);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("zila").setValue(zila);
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("key").setValue(mUsersDiscountkey);
                                    // shop_uid comes from the vendor reference built in onCreate,
                                    // not from the current session, which at this point belongs to
                                    // the customer.
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("shop_uid").setValue(mUsersRef.getKey());
                                    mUsersDiscount.child(mAuth.getUid()).child(mUsersDiscountkey).child("date").setValue(date);

                                    // next() is called only after the customer record's writes
                                    // have been issued and mUsersDiscountkey has been set.
                                    next();

                                } else {
                                    // A failed customer sign-in ends the flow here: nothing is
                                    // written, next() is not called and both inputs are cleared.
                                    Toast.makeText(MainActivity.this, "User Not Found!", Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    editTextAmount.setText("");
                                    editTextNumber.setText("");

                                }
                            }
                        });

            }
        });



        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }



    /**
     * Second half of a request. It switches the session back to the vendor using the email and
     * password cached from the vendor record, then copies the request into the report trees. It
     * must run only after Done has set mUsersDiscountkey.
     */
    private void next() {

        // The inputs are read again. On this path they have not been cleared, so they match the
        // values Done wrote.
        number=editTextNumber.getText().toString().trim();
        amount=editTextAmount.getText().toString().trim();
        // Sign back in as the vendor to write the report entries
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (!task.isSuccessful()) {
                            // don't stay signed in as the customer
                            FirebaseAuth.getInstance().signOut();
                            // On this failure the report writes are skipped, ReportActivaty is not
                            // opened and the inputs stay filled.
                            Toast.makeText(MainActivity.this, "Shop Sign In Failed!", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        FirebaseUser mAuth = task.getResult().getUser();

                            Log.e("g",String.valueOf(mAuth));
                            Log.e("g",String.valueOf(mAuth.getUid()));


                            // Daily entries sit under the vendor uid and then the day key. They
                            // carry no date child, because the path already holds the day.
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("Moneyrequest").setValue(amount);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("UserNumber").setValue(number);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("shopPercentage").setValue(shoppercentage);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("userPercentage").setValue(userpercentage);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("shopname").setValue(shopname);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("ID").setValue(ID);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("category").setValue(category);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("email").setValue(email);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("mobile").setValue(mobile);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("divition").setValue(divition);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("upzila").setValue(upzila);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("zila").setValue(zila);
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("key").setValue(mUsersDiscountkey);
                            // Here shop_uid is the uid of the vendor who has just signed back in.
                            mReportDaily.child(mAuth.getUid()).child(date).child(mUsersDiscountkey).child("shop_uid").setValue(mAuth.getUid());

                            // Monthly entries sit under the month key and add a date child, so
                            // each entry still shows the day it was made.
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("Moneyrequest").setValue(amount);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("UserNumber").setValue(number);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("date").setValue(date);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("shopPercentage").setValue(shoppercentage);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("userPercentage").setValue(userpercentage);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("shopname").setValue(shopname);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("ID").setValue(ID);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("category").setValue(category);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("email").setValue(email);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("mobile").setValue(mobile);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("divition").setValue(divition);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("upzila").setValue(upzila);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("zila").setValue(zila);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("key").setValue(mUsersDiscountkey);
                            mReportMonthly.child(mAuth.getUid()).child(month).child(mUsersDiscountkey).child("shop_uid").setValue(mAuth.getUid());


                            // Yearly entries follow the same layout as monthly ones, keyed by the
                            // four-digit year.
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("Moneyrequest").setValue(amount);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("UserNumber").setValue(number);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("date").setValue(date);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("shopPercentage").setValue(shoppercentage);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("userPercentage").setValue(userpercentage);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("shopname").setValue(shopname);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("ID").setValue(ID);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("category").setValue(category);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("email").setValue(email);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("mobile").setValue(mobile);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("divition").setValue(divition);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("upzila").setValue(upzila);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("zila").setValue(zila);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("key").setValue(mUsersDiscountkey);
                            mReportYearly.child(mAuth.getUid()).child(year).child(mUsersDiscountkey).child("shop_uid").setValue(mAuth.getUid());


                            // The inputs are cleared and the report screen is opened once all
                            // report writes have been issued. The code does not wait for those
                            // writes to complete.
                            Intent intent=new Intent(MainActivity.this,ReportActivaty.class);
                            progressBar.setVisibility(View.GONE);
                            editTextAmount.setText("");
                            editTextNumber.setText("");
                            startActivity(intent);


                    }
                });




    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so vendor record changes no longer reach this
        // destroyed screen.
        mUsersRef.removeEventListener(vendorListener);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, Back only closes it; otherwise the default Back behaviour
        // runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without taking any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only home, share and send do anything. Gallery, slideshow and tools fall through to
        // closing the drawer.
        if (id == R.id.nav_home) {
            Intent intent=new Intent(MainActivity.this,Coming.class);
            startActivity(intent);

        } else if (id == R.id.nav_gallery) {

        } else if (id == R.id.nav_slideshow) {

        } else if (id == R.id.nav_tools) {

        } else if (id == R.id.nav_share) {

            // Offers the app's store listing as plain text through the system share chooser.
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Chooser title")
                    .setText("https://play.google.com/store/apps/details?id=com.valmeria.easy24vendorapp")
                    .startChooser();

        } else if (id == R.id.nav_send) {

            // Opens this app's own store page through the market scheme, built from the running
            // package name.
            final String appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

        }

        // The drawer closes for every item, and returning true marks the chosen item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
