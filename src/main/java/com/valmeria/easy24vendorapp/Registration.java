/*
 * Runs vendor sign-up: the user picks a division, district, sub-district and category through four
 * chained spinners fed from the realtime database, uploads a logo image to storage, fills in shop
 * details and presses Register. check() validates the form in a fixed order, creates an auth
 * account and sends a verification email. Only after that email succeeds does it write the same
 * vendor record under both Vendors and VendorsRequest, keyed by the new uid. Next() then reads
 * Admin/PresentID once, assignNextID stores the following number as the vendor's ID, and the
 * screen moves to the approval wait page. The fields set by the spinner callbacks and by the
 * upload (Divition, Zilaplace, upPlace, ProCategory, downloadUri) are the state check() reads, so
 * every pick and the upload must finish before Register can get past validation.
 */
package com.valmeria.easy24vendorapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration state lives in fields rather than locals because the spinner, upload and auth
 * callbacks fire long after onCreate returns and all read or fill the same values.
 */
public class Registration extends AppCompatActivity {
    /**
     * shopname, mobile, password and mail are copied from the form at the start of check() and
     * read again inside the auth callbacks, so they hold what was typed when Register was pressed.
     * date is formatted once in onCreate as dd-MM-yyyy and is stored as joindate.
     */
    private String shopname, mobile, password, mail, date;
    /**
     * Divition, Zilaplace, upPlace and ProCategory stay null until their spinner gets a pick other
     * than position 0, and check() treats null as not chosen. presentID holds the counter text
     * read from Admin in Next().
     */
    String passwordcheck, upPlace,
            Divition, Zilaplace, ProCategory, Percentage, shoplocation, presentID;
    private EditText editTextShopName, editTextnumber, editTextemail, editTextpassword,
            editTextPercentage, editTextShopUserPercentage, editTextpasswordrecheck,editTextShopLocation;
    private String month;
    /**
     * Spinner positions reused as database child keys, so the zila list is read from
     * Division/<divisionPosition>/zila and the upzila list from
     * Division/<divisionPosition>/zila/<zilaPosition>/upzila.
     */
    int divisionPosition, zilaPosition, upzilaPosition;
    private Button Register, Login;
    /**
     * One auth instance serves account creation, the verification email and the account deletion
     * when that email fails.
     */
    FirebaseAuth auth = FirebaseAuth.getInstance();
    Spinner spin, spin2, spin3, spin4;
    ArrayList<String> divisions = new ArrayList<String>();
    ArrayList<String> zilas = new ArrayList<String>();
    ArrayList<String> upzilas = new ArrayList<String>();
    ArrayList<String> categories = new ArrayList<String>();
    ArrayList<String> VendorNumber = new ArrayList<String>();
    ArrayAdapter<String> adapter,adapter2,adapter3,adapter4;
    /**
     * mUsersRef points at Vendors, mAdminRef at VendorsRequest, mAdmin at Admin where PresentID
     * lives, Category at zDiscountCategory and mDivisionRef at location/Division.
     */
    DatabaseReference mUsersRef, mAdminRef, mAdmin, Category, mDivisionRef, mVendorID;
   public ProgressDialog progressDialog;

    SharedPreferenceLogIn sharedPreferenceLogIn;
    SharedPreferenceRegistration sharedPreferenceRegistration;
    int intID;
    StorageReference storageRef, imageRef;
    /**
     * Request code passed with the image picker intent and matched in onActivityResult, so results
     * for other requests are ignored.
     */
    private static final int SELECT_PHOTO = 100;
    ProgressBar progressBar;
    /**
     * selectedImage is the content Uri the picker returned. downloadUri stays null until the
     * storage upload yields a URL, and check() refuses to go on while it is null.
     */
    Uri selectedImage, downloadUri;
    /**
     * Counts calls into assignNextID. A new ID is written only while it is 0, so a second delivery
     * of the Admin value cannot bump the counter again.
     */
    int count=0;
    Button Upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrationactivaty);
        // The theme-aware getColor overload exists only from API 23, so older devices get a
        // fullscreen window instead of a coloured status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mDivisionRef = FirebaseDatabase.getInstance().getReference().child("location").child("Division");
        Category = FirebaseDatabase.getInstance().getReference().child("zDiscountCategory");
        spin = findViewById(R.id.spinner1);
        spin2 = findViewById(R.id.spinner2);
        spin3 = findViewById(R.id.spinner3);
        spin4 = findViewById(R.id.spinner4);
        sharedPreferenceLogIn=new SharedPreferenceLogIn(getApplicationContext());
        sharedPreferenceRegistration = new SharedPreferenceRegistration(getApplicationContext());
        // A stored registration flag means this device already signed up, so it opens the login
        // screen and finishes this one.
        if (sharedPreferenceRegistration.readRegistrationStatus()) {
            Intent i = new Intent(this, LogInActivaty.class);
            startActivity(i);
            finish();
        }
        mVendorID = FirebaseDatabase.getInstance().getReference().child("VendorID");
        storageRef = FirebaseStorage.getInstance().getReference();
        Upload = findViewById(R.id.upload);
        progressBar = findViewById(R.id.progress);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        editTextShopName = findViewById(R.id.ShopName);
        editTextnumber = findViewById(R.id.number);
        editTextemail = findViewById(R.id.email);
        editTextpassword = findViewById(R.id.password);
        editTextPercentage = findViewById(R.id.ShopEasyPercentage);
        editTextShopUserPercentage=findViewById(R.id.ShopUserPercentage);
        editTextpasswordrecheck = findViewById(R.id.passwordrecheck);
        editTextShopLocation = findViewById(R.id.ShopLocation);
        mUsersRef = FirebaseDatabase.getInstance().getReference().child("Vendors");
        mAdminRef = FirebaseDatabase.getInstance().getReference().child("VendorsRequest");
        mAdmin = FirebaseDatabase.getInstance().getReference().child("Admin");

        // Both dates come from the device clock once at creation, so a registration made after
        // midnight still carries the day the screen opened.
        date = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        month = String.valueOf(DateFormat.format("MM-yyyy", new Date()));

        Register = findViewById(R.id.next);
        Login = findViewById(R.id.next2);
        // Login leaves sign-up for the login screen and finishes this activity, so back does not
        // return here.
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Registration.this, LogInActivaty.class);
                startActivity(i);
                finish();
            }
        });

        // Cascading pickers: division -> district (zila) -> sub-district (upzila) -> category
        mDivisionRef.addValueEventListener(new ValueEventListener() {

            // Each change under location/Division clears and refills the list, then builds a new
            // adapter. Every child is expected to carry a divname field, and the entries keep the
            // order getChildren returns, which the position-to-key lookup below depends on.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                divisions.clear();
                for (final DataSnapshot ds : snapshot.getChildren()) {
                    final String division = ds.child("divname").getValue().toString();
                    divisions.add(division);
                }
                adapter = new ArrayAdapter<String>(Registration.this, android.R.layout.simple_spinner_item, divisions);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin.setAdapter(adapter);
                spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is handled as a placeholder entry: it only echoes the item
                        // and sets no field, so Divition stays null and check() will flag the
                        // division spinner.
                        if (position == 0) {
                            Toast.makeText(getApplicationContext(), parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();

                        } else {
                            // Showing the district spinner and hiding the sub-district one makes
                            // sure the chain below the division is revealed one step at a time.
                            spin2.setVisibility(View.VISIBLE);
                            spin3.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Selected : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
                            Divition=parent.getItemAtPosition(position).toString();
                            // The position becomes the child key of the next query, so picking the
                            // item at position 3 reads Division/3/zila. The list order must
                            // therefore match child keys 0, 1, 2 and so on.
                            divisionPosition=position;
                            // Disabling the spinner locks the pick so the lists below cannot go
                            // stale; the selected row is repainted black because a disabled
                            // spinner otherwise draws it dimmed.
                            spin.setEnabled(false);
                            if (!spin.isEnabled()) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                            }

                            // Listens on the chosen division's zila subtree and keeps listening,
                            // so a later change there rebuilds the district list.
                            mDivisionRef.child(String.valueOf(divisionPosition)).child("zila").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // Clearing first stops a rebuild from appending a second copy
                                    // of every district.
                                    zilas.clear();
                                    for (final DataSnapshot ds : snapshot.getChildren()) {
                                        // District children hold their name in a zilaname field,
                                        // unlike sub-districts and categories, which are plain
                                        // values.
                                        final String zila = ds.child("zilaname").getValue().toString();
                                        zilas.add(zila);
                                    }
                                    adapter2 = new ArrayAdapter<String>(Registration.this, android.R.layout.simple_spinner_item, zilas);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spin2.setAdapter(adapter2);
                                    spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Same placeholder rule as the division spinner:
                                            // position 0 leaves Zilaplace null.
                                            if (position == 0) {
                                                Toast.makeText(getApplicationContext(), parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();

                                            } else {
                                                Toast.makeText(getApplicationContext(), "Selected : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
                                                spin2.setEnabled(false);
                                                if (!spin2.isEnabled()) {
                                                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                                }
                                                Zilaplace = parent.getItemAtPosition(position).toString();
                                                // Used with divisionPosition as a path key: division
                                                // 3 and district 2 read Division/3/zila/2/upzila.
                                                zilaPosition=position;
                                                spin3.setVisibility(View.VISIBLE);

                                                mDivisionRef.child(String.valueOf(divisionPosition)).child("zila").child(String.valueOf(zilaPosition)).child("upzila").addValueEventListener(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        upzilas.clear();
                                                        for (final DataSnapshot ds : snapshot.getChildren()) {
                                                            // Sub-district children are plain string values, so
                                                            // the value itself becomes the entry.
                                                            final String upzila = ds.getValue().toString();
                                                            upzilas.add(upzila);
                                                        }
                                                        adapter3 = new ArrayAdapter<String>(Registration.this, android.R.layout.simple_spinner_item, upzilas);
                                                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                        spin3.setAdapter(adapter3);
                                                        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                // Position 0 leaves upPlace null, and the category
                                                                // spinner is not shown.
                                                                if (position == 0) {
                                                                    Toast.makeText(getApplicationContext(), parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();

                                                                } else {
                                                                    Toast.makeText(getApplicationContext(), "Selected : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
                                                                    spin3.setEnabled(false);
                                                                    if (!spin3.isEnabled()) {
                                                                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                                                    }
                                                                    upPlace = parent.getItemAtPosition(position).toString();
                                                                    upzilaPosition=position;
                                                                    // The category spinner appears only after a
                                                                    // sub-district pick, keeping the chain strictly
                                                                    // ordered.
                                                                    spin4.setVisibility(View.VISIBLE);

                                                                    // The category list does not depend on the location
                                                                    // picked; it is loaded at this point so the category
                                                                    // spinner fills only after the place is known.
                                                                    Category.addValueEventListener(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                            categories.clear();
                                                                            for (final DataSnapshot ds : snapshot.getChildren()) {
                                                                                // Category children are plain string values, one
                                                                                // entry each.
                                                                                final String category = ds.getValue().toString();
                                                                                categories.add(category);
                                                                            }
                                                                            adapter4 = new ArrayAdapter<String>(Registration.this, android.R.layout.simple_spinner_item, categories);
                                                                            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                            spin4.setAdapter(adapter4);
                                                                            spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                @Override
                                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                                    // Position 0 leaves ProCategory null, which check()
                                                                                    // reports on the category spinner.
                                                                                    if (position == 0) {
                                                                                        Toast.makeText(getApplicationContext(), parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();

                                                                                    } else {
                                                                                        Toast.makeText(getApplicationContext(), "Selected : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
                                                                                        // Unlike the three place spinners, this one is not
                                                                                        // disabled, so the category can still be changed
                                                                                        // before Register is pressed.
                                                                                        ProCategory = parent.getItemAtPosition(position).toString();

                                                                                        // The shop location field is revealed only after a
                                                                                        // category is chosen, the last step of the chain.
                                                                                        editTextShopLocation.setVisibility(View.VISIBLE);
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onNothingSelected(AdapterView<?> parent) {

                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                                        }
                                                                    });
                                                                }
                                                            }

                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> parent) {

                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }


                            });
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Register only runs validation; all network work starts from inside check() once every
        // field passes.
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure, marking only that field. For
     * example, with an empty shop name and no logo, only the shop name error shows; the missing
     * image toast appears after the name is filled. Only when every check passes does it start
     * account creation.
     */
    private void check() {

        // Only the mobile number is trimmed, so a trailing space after eleven digits still passes
        // the length check, while the other fields are kept exactly as typed.
        mobile = editTextnumber.getText().toString().trim();
        shopname = editTextShopName.getText().toString();
        mail = editTextemail.getText().toString();
        password = editTextpassword.getText().toString();
        passwordcheck = editTextpasswordrecheck.getText().toString();
        Percentage=editTextPercentage.getText().toString();
        shoplocation=editTextShopLocation.getText().toString();
        if (editTextShopName.getText().toString().isEmpty()) {
            editTextShopName.setError("Enter Your Shop Name");
            editTextShopName.requestFocus();
        } else if (downloadUri == null || downloadUri.toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please Upload 1st Product Image!", Toast.LENGTH_SHORT).show();
        } else if (editTextemail.getText().toString().isEmpty()) {
            editTextemail.setError("Enter Your Email");
            editTextemail.requestFocus();
        } else {
            // A malformed address sets the error without moving focus and returns at once.
            if (!isValidEmail(mail)) {
                editTextemail.setError("Invalid Email");
                return;
            }
            else if (editTextpassword.getText().toString().isEmpty() || editTextpasswordrecheck.getText().toString().isEmpty()) {
                editTextpassword.setError("Enter Your Password");
                editTextpassword.requestFocus();
            } else if (!password.equals(passwordcheck)) {
                editTextpassword.setError("Password Mismatch");
                editTextpassword.requestFocus();
            } else if (Divition == null) {
                ((TextView) spin.getSelectedView()).setError("বিভাগ নির্বাচন করুন");
            } else if (Zilaplace == null) {
                ((TextView) spin2.getSelectedView()).setError("জেলা নির্বাচন করুন");
            } else if (upPlace == null) {
                ((TextView) spin3.getSelectedView()).setError("স্থান নির্বাচন করুন");
            } else if (ProCategory == null) {
                ((TextView) spin4.getSelectedView()).setError("Select Category");
            } else if (mobile.isEmpty()) {
                editTextnumber.setError("Enter Your Shop Valid number");
                editTextnumber.requestFocus();
            } else if (editTextPercentage.getText().toString().isEmpty()) {
                editTextPercentage.setError("Enter Easy24 Referral Bonus(%)");
                editTextPercentage.requestFocus();
            }
            else if (editTextShopUserPercentage.getText().toString().isEmpty()) {
                editTextShopUserPercentage.setError("Enter Easy24 User's Bonus(%)");
                editTextShopUserPercentage.requestFocus();
            }
            else if (editTextShopLocation.getText().toString().isEmpty()) {
                editTextShopLocation.setError("Enter Your Shop Location");
                editTextShopLocation.requestFocus();
            } else if (mobile.length() != 11) {
                editTextnumber.setError("Enter 11 Digits Only");
                editTextnumber.requestFocus();
            }
            else {
                // The bar stays visible until account creation fails, the verification email
                // fails, or the wait page opens.
                progressBar.setVisibility(View.VISIBLE);
                // Passing the activity scopes the listener to it, so the callback is dropped if
                // the activity stops before the task completes.
                auth.createUserWithEmailAndPassword(mail, password).addOnCompleteListener(Registration.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Any unsuccessful account creation ends here with the bar hidden and
                        // nothing written to the database.
                        if (!task.isSuccessful()) {
                            Toast.makeText(Registration.this, "Email Already Registered!",Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);

                        }else{
                            // The verification email goes to the account just created and now
                            // signed in; the database writes wait until it is sent.
                            auth.getCurrentUser().sendEmailVerification()
                                    .addOnCompleteListener(Registration.this, new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                // Every record write, the flags and navigation sit
                                                // inside this try, so an exception from any of them
                                                // skips the rest.
                                                try {
                                                Toast.makeText(Registration.this, "Registration Complete! Verification email sent to " + auth.getCurrentUser().getEmail(),
                                                        Toast.LENGTH_SHORT).show();

                                                // Each field is its own setValue call under
                                                // Vendors/<uid>, issued without waiting for the
                                                // previous one. Percentages are stored as the text
                                                // typed, confirm and amount start as the string "0",
                                                // and the uid is repeated as key.
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("logo").setValue(downloadUri.toString());
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("shopname").setValue(shopname);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("mobile").setValue(mobile);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("email").setValue(mail);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("password").setValue(password);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("joindate").setValue(date);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("category").setValue(ProCategory);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("divition").setValue(Divition);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("zila").setValue(Zilaplace);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("upzila").setValue(upPlace);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("shopPercentage").setValue(Percentage);
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("confirm").setValue("0");
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("amount").setValue("0");
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("userPercentage").setValue(editTextShopUserPercentage.getText().toString());
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("key").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("subplace").setValue(shoplocation);

                                                // Same record under the admin request list
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("logo").setValue(downloadUri.toString());
                                                // The request copy uses the same uid key, so one
                                                // vendor maps to one entry in each list.
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("shopname").setValue(shopname);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("mobile").setValue(mobile);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("email").setValue(mail);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("password").setValue(password);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("joindate").setValue(date);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("category").setValue(ProCategory);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("divition").setValue(Divition);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("zila").setValue(Zilaplace);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("upzila").setValue(upPlace);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("shopPercentage").setValue(Percentage);
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("confirm").setValue("0");
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("amount").setValue("0");
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("userPercentage").setValue(editTextShopUserPercentage.getText().toString());
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("key").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("subplace").setValue(shoplocation);

                                                // The flags are set once the writes are issued, not
                                                // when they are confirmed, so the next launch goes
                                                // straight to the login screen.
                                                sharedPreferenceRegistration.writeRegistrationStatus(true);
                                                sharedPreferenceLogIn.writeLoginStatus(true);
                                                Next();
                                            }catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Please Upload Product Images!", Toast.LENGTH_SHORT).show();

                                            }
                                            } else {
                                                // When the verification email fails, the new auth
                                                // account is deleted so the same address can be
                                                // registered again, and the bar is hidden.
                                                auth.getCurrentUser().delete();
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(Registration.this, "Verification Email Not Sent! Try Again", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }

                    }
                });

            }
        }
    }

    private boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Reads Admin once to assign the vendor's ID, then opens the wait page straight away without
     * waiting for that read, so the ID is written from the listener while the activity is
     * finishing.
     */
    private void Next() {

        mAdmin.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener removes itself on its first callback, turning a continuing listener
                // into a single read.
                mAdmin.removeEventListener(this);
                // PresentID must exist under Admin and hold numeric text for the next step to
                // parse it.
                presentID = snapshot.child("PresentID").getValue().toString();
                assignNextID(presentID);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        openApproveWaitPage();

    }

    /**
     * Hides the bar and opens the wait page with a cleared task, so back from there exits instead
     * of returning to sign-up or login.
     */
    private void openApproveWaitPage() {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(Registration.this, ApproveWaitPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Parses the current counter, writes counter plus one back to Admin/PresentID, and stores the
     * same value as ID in both vendor records. With PresentID "41", all three get "42".
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private void assignNextID(String i) {

        // Only the first callback assigns the next vendor ID; later updates are ignored
        if (count==0) {

            int i2=Integer.parseInt(i);
            mAdmin.child("PresentID").setValue(""+(i2+1));
            mUsersRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ID").setValue(""+(i2+1));
            mAdminRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ID").setValue(""+(i2+1));


        }
        // Incremented on every call, so only the first call ever writes.
        count++;
    }

    /**
     * Runs on every start, including the return from the image picker, so losing the network
     * mid-form also raises the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isConnected(Registration.this)) {
            buildDialog(Registration.this).show();
        }
    }

    /**
     * Returns true only when an active network is connected or connecting and either the Wi-Fi or
     * the mobile network is too; any other transport, such as Ethernet, yields false.
     */
    private boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobile != null && mobile.isConnectedOrConnecting() ||
                    (wifi != null && wifi.isConnectedOrConnecting())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the offline dialog without showing it; the caller shows it. It cannot be cancelled,
     * so the only way out is OK, which finishes the activity.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        builder.setCancelable(false);

        return builder;

    }

    /**
     * Takes a View to match the layout onClick handler form; the picked image returns through
     * onActivityResult under SELECT_PHOTO.
     */
    public void selectImage(View view) {

        Intent photopicker = new Intent(Intent.ACTION_PICK);
        photopicker.setType("image/*");
        startActivityForResult(photopicker, SELECT_PHOTO);

    }

    /**
     * Only a successful result for SELECT_PHOTO is handled; a cancelled pick or another request
     * code leaves selectedImage and downloadUri unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {

            selectedImage = data.getData();

            // The upload starts right after picking, with no separate confirm step.
            upload();

        }
    }

    /**
     * Decodes the picked image, compresses it to JPEG at quality 10 out of 100, and stores it at
     * logo_vendors/<random UUID>_<last path segment>. The random UUID keeps two vendors who pick
     * files with the same name from overwriting each other.
     */
    private void upload() {
        Bitmap bitmap = null;
        try {
            // A decode failure is reported and the upload aborted, leaving downloadUri as it was.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(Registration.this, "Error in Image uploading!", Toast.LENGTH_SHORT).show();
            return;
        }
        //compress format

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 trades visible detail for a much smaller file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] fileInBytes = baos.toByteArray();

        // The last path segment of the picked Uri, for example "57" from a media Uri ending in
        // /57, becomes the tail of the object name after the UUID.
        imageRef = storageRef.child("logo" + '_' + "vendors" + '/' + UUID.randomUUID() + '_' + selectedImage.getLastPathSegment());
        progressDialog = new ProgressDialog(Registration.this);
        progressDialog.setMax(100);
        progressDialog.setMessage("Uploading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The dialog cannot be dismissed by the user; it closes on an upload failure or once the
        // download URL arrives.
        progressDialog.setCancelable(false);


        imageRef.putBytes(fileInBytes).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                // Percent of bytes sent: 30,000 of 120,000 bytes gives 30000 * 100.0 / 120000 =
                // 25, cast to 25 for the bar, matching setMax(100).
                progressDialog.setProgress((int) (taskSnapshot.getBytesTransferred() * 100.0 / taskSnapshot.getTotalByteCount()));

            }
        });
        imageRef.putBytes(fileInBytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure the dialog is dismissed and downloadUri stays unset, so check() keeps
                // asking for an image.
                Toast.makeText(Registration.this, "Error in Image uploading!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // continueWithTask turns a finished upload into a download-URL request; rethrowing
                // the upload's exception makes the completion listener below see a failed task.
                imageRef.putBytes(fileInBytes).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return imageRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            // This is the value check() tests, so Register can pass validation
                            // only after this point.
                            downloadUri = task.getResult();

                            Toast.makeText(Registration.this, "Image uploading Done!", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // The upload button is hidden once a URL exists, so the logo cannot be
                            // picked a second time.
                            Upload.setVisibility(View.GONE);


                        }
                    }
                });
            }
        });
    }
}
