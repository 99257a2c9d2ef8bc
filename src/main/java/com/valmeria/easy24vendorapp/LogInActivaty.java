/*
 * Signs a vendor in with email and password through Firebase Authentication, then hands over to
 * ApproveWaitPage. If the stored login flag already reads true, onCreate goes there without
 * showing the form. On a successful sign-in, both the registration and the login flags are set to
 * true before the next screen opens. On failure, a toast appears and the spinner is hidden. Each
 * onStart checks the network and, if there is no connection, shows a dialog that cannot be
 * dismissed and whose button finishes the activity.
 */
package com.valmeria.easy24vendorapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.CubeGrid;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LogInActivaty extends AppCompatActivity {
    ProgressBar progressBar;
    FirebaseAuth auth=FirebaseAuth.getInstance();
    String Stremail,Strpassword;
    SharedPreferenceLogIn sharedPreferenceLogIn;
    SharedPreferenceRegistration sharedPreferenceRegistration;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivaty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        progressBar =findViewById(R.id.progress);
        CubeGrid cubeGrid = new CubeGrid();
        progressBar.setIndeterminateDrawable(cubeGrid);
        sharedPreferenceRegistration = new SharedPreferenceRegistration(getApplicationContext());
        sharedPreferenceLogIn = new SharedPreferenceLogIn(getApplicationContext());
        // This check does not contact Firebase. A true flag alone decides whether the form is
        // skipped.
        if(sharedPreferenceLogIn.readLoginStatus()) {
            Intent intent = new Intent(LogInActivaty.this, ApproveWaitPage.class);
            startActivity(intent);
            finish();
        }
        Button button = findViewById( R.id.next );
        final EditText editTextEmail = findViewById(R.id.email);
        final EditText editTextPassword = findViewById(R.id.password);
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                // The spinner is shown before any check. Every exit path (empty input, failed
                // sign-in, success) hides it again.
                progressBar.setVisibility(View.VISIBLE);
                // Both fields are trimmed. A password with leading or trailing spaces is sent
                // without them, and input made only of spaces counts as empty.
                Stremail = editTextEmail.getText().toString().trim();
                Strpassword = editTextPassword.getText().toString().trim();
                if (Stremail.isEmpty() || Strpassword.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LogInActivaty.this, "Email isn't Register yet!", Toast.LENGTH_LONG).show();
                    return;
                }
                auth
                        .signInWithEmailAndPassword(Stremail, Strpassword)
                        .addOnCompleteListener(LogInActivaty.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Every failure shows this same message, including a wrong
                                // password, no network or an empty field.
                                if (!task.isSuccessful()) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(LogInActivaty.this, "Email isn't Register yet!", Toast.LENGTH_LONG).show();
                                } else {

                                    Intent intent = new Intent(LogInActivaty.this, ApproveWaitPage.class);
                                    // The flags are saved before the activity finishes, so the
                                    // check in onCreate skips the form on the next launch.
                                    sharedPreferenceRegistration.writeRegistrationStatus(true);
                                    sharedPreferenceLogIn.writeLoginStatus(true);
                                    progressBar.setVisibility(View.GONE);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
            }
        } );

    }


    /**
     * Returns true only when the active network is connected or connecting and the Wi-Fi or the
     * mobile network is also connected or connecting. For example, an active network that is
     * neither Wi-Fi nor mobile still yields false.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if((mobileInfo!= null&& mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not only the first. Coming back to the screen while offline
        // shows the dialog again.
        if(!isConnected(this))
            buildDialog(this).show();
    }

    /**
     * Returns the builder without showing it, so the caller must call show(). The context passed
     * in becomes the dialog's host.
     */
    public AlertDialog.Builder buildDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the activity itself, not the dialog alone. With no connection, the only
                // way past the dialog is leaving the screen.
                finish();
            }
        });
        // Because the dialog is not cancelable, Back and taps outside it do nothing. "Ok" is the
        // only way to close it.
        builder.setCancelable(false);
        return builder;
    }
}
