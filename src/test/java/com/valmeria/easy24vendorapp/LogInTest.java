/*
 * Robolectric tests for LogInActivaty. A known email and password must open ApproveWaitPage and
 * set both the log-in and the registration flags, while every failure shows one toast, hides the
 * progress and stores nothing. A stored log-in flag makes the screen forward at once. The logIn
 * helper fills the form, clicks next and idles, so the asynchronous sign-in result arrives before
 * any assertion.
 */
package com.valmeria.easy24vendorapp;

import static com.valmeria.easy24vendorapp.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void rightPasswordOpensApproveWaitPage() {
        // Creating the account through FirebaseAuth is what makes this email known to the sign-in
        // that follows.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("login@shop.test", "pass1234");
        LogInActivaty activity = logIn("login@shop.test", "pass1234");
        assertEquals(ApproveWaitPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SharedPreferenceLogIn(activity).readLoginStatus());
        // A successful log-in also sets the registration flag, so the registration screen forwards
        // straight to log-in from then on.
        assertTrue(new SharedPreferenceRegistration(activity).readRegistrationStatus());
    }

    @Test
    public void wrongPasswordUnknownEmailOrEmptyFieldsAreRefused() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("known@shop.test", "pass1234");
        // Three failures share one toast text: a wrong password, an unregistered email, and blank
        // fields (two spaces and an empty password); each pass builds a fresh activity.
        for (String[] tried : new String[][]{{"known@shop.test", "wrong"}, {"nobody@shop.test", "pass1234"}, {"  ", ""}}) {
            LogInActivaty activity = logIn(tried[0], tried[1]);
            assertEquals("Email isn't Register yet!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // No failure may leave the log-in flag set, or the next launch would skip this screen.
            assertFalse(new SharedPreferenceLogIn(activity).readLoginStatus());
        }
    }

    @Test
    public void storedLoginFlagOpensApproveWaitPage() {
        // Written through the application context, which reaches the same preferences file the
        // activity reads during setup.
        new SharedPreferenceLogIn(RuntimeEnvironment.getApplication()).writeLoginStatus(true);
        LogInActivaty activity = Robolectric.buildActivity(LogInActivaty.class).setup().get();
        assertEquals(ApproveWaitPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static LogInActivaty logIn(String email, String password) {
        LogInActivaty activity = Robolectric.buildActivity(LogInActivaty.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.next).performClick();
        // idle lets the asynchronous sign-in callback run before the caller asserts.
        idle();
        return activity;
    }
}
