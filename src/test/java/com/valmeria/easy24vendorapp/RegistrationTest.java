/*
 * Robolectric tests for Registration, the form that creates a vendor account. It fills chained
 * location and category spinners from database lists, uploads a logo picked from the gallery,
 * validates the fields in order, then creates the account and writes one record under both Vendors
 * and VendorsRequest with the next ID taken from Admin/PresentID. readyForm seeds those lists and
 * walks the form to a state that can be submitted, and list and name build the small maps the
 * lists are made of. Other tests cover the login button, the stored registration flag and the
 * no-network dialog this screen shares with LogInActivaty.
 */
package com.valmeria.easy24vendorapp;

import static com.valmeria.easy24vendorapp.TestData.idle;
import static com.valmeria.easy24vendorapp.TestData.set;
import static com.valmeria.easy24vendorapp.TestData.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void loginButtonOpensLogIn() {
        Registration activity = Robolectric.buildActivity(Registration.class).setup().get();
        // next2 is the button that goes to LogInActivaty; next submits the form.
        activity.findViewById(R.id.next2).performClick();
        assertEquals(LogInActivaty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedRegistrationFlagOpensLogIn() {
        // A stored registration flag makes the screen forward to LogInActivaty and finish during
        // setup.
        new SharedPreferenceRegistration(RuntimeEnvironment.getApplication()).writeRegistrationStatus(true);
        Registration activity = Robolectric.buildActivity(Registration.class).setup().get();
        assertEquals(LogInActivaty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registersAShop() {
        set("Admin/PresentID", "1000");
        // another shop's logo under the same name
        Uri other = readyForm("Tongi").downloadUri;
        // A second form for the same place must get a different download URI, so its logo is
        // stored apart from the first.
        Registration activity = readyForm("Tongi");
        assertNotEquals(other, activity.downloadUri);
        // The email is set after readyForm so each test chooses its own; submitting then creates
        // this account.
        text(activity, R.id.email, "new@shop.test");
        activity.findViewById(R.id.next).performClick();
        idle();

        // Success opens ApproveWaitPage and sets both flags, so later launches skip registration
        // and log-in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApproveWaitPage.class.getName(), next.getComponent().getClassName());
        assertTrue(new SharedPreferenceRegistration(activity).readRegistrationStatus());
        assertTrue(new SharedPreferenceLogIn(activity).readLoginStatus());
        // The new account is signed in afterwards, and its uid keys both records.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("new@shop.test", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Vendors and VendorsRequest receive the same record: confirm and amount start at "0", key
        // repeats the uid, and logo is the upload's URI as a string.
        for (String node : new String[]{"Vendors/", "VendorsRequest/"}) {
            DataSnapshot record = TestData.read(node + uid);
            assertEquals("Tea Corner", record.child("shopname").getValue());
            assertEquals("01712345678", record.child("mobile").getValue());
            assertEquals("new@shop.test", record.child("email").getValue());
            assertEquals("pass1234", record.child("password").getValue());
            assertEquals(DateFormat.format("dd-MM-yyyy", new Date()).toString(), record.child("joindate").getValue());
            assertEquals("Food", record.child("category").getValue());
            assertEquals("Dhaka", record.child("divition").getValue());
            assertEquals("Gazipur", record.child("zila").getValue());
            assertEquals("Tongi", record.child("upzila").getValue());
            assertEquals("5", record.child("shopPercentage").getValue());
            assertEquals("3", record.child("userPercentage").getValue());
            assertEquals("Station Road", record.child("subplace").getValue());
            assertEquals(activity.downloadUri.toString(), record.child("logo").getValue());
            assertEquals(uid, record.child("key").getValue());
            assertEquals("0", record.child("confirm").getValue());
            assertEquals("0", record.child("amount").getValue());
            // ID is one past Admin/PresentID: with "1000" seeded this shop gets "1001", and the
            // counter is advanced to that same value.
            assertEquals("1001", record.child("ID").getValue());
        }
        assertEquals("1001", value("Admin/PresentID"));
    }

    @Test
    public void registerRejectsBadFields() {
        Registration activity = Robolectric.buildActivity(Registration.class).setup().get();
        // Validation stops at the first problem: an empty form gets only the shop name error,
        // before any other field is checked.
        activity.findViewById(R.id.next).performClick();
        assertEquals("Enter Your Shop Name", ((EditText) activity.findViewById(R.id.ShopName)).getError());

        text(activity, R.id.ShopName, "Tea Corner");
        activity.findViewById(R.id.next).performClick();
        // With a name but no logo uploaded, a toast asks for the image.
        assertEquals("Please Upload 1st Product Image!", ShadowToast.getTextOfLatestToast());

        activity = readyForm("Kaliganj");
        text(activity, R.id.number, "0171234");
        text(activity, R.id.email, "fresh@shop.test");
        activity.findViewById(R.id.next).performClick();
        idle();
        // A number that is not 11 digits, such as the 7-digit 0171234, is refused with a field
        // error.
        assertEquals("Enter 11 Digits Only", ((EditText) activity.findViewById(R.id.number)).getError());

        // An account already exists for this email, so submitting fails with a toast and nothing
        // is written under that account's uid.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@shop.test", "other");
        String takenUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        text(activity, R.id.number, "01712345678");
        text(activity, R.id.email, "taken@shop.test");
        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Email Already Registered!", ShadowToast.getTextOfLatestToast());
        assertNull(value("Vendors/" + takenUid));
        assertNull(value("VendorsRequest/" + takenUid));
        // the image picker is all that this screen started
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        // The queue is empty after the picker, so neither refused submit started ApproveWaitPage.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkDialogFinishesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is what makes both screens show their offline dialog at
        // startup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Both screens show the same dialog: it cannot be dismissed by Back or an outside tap, and
        // its positive button finishes the screen.
        for (Class<? extends Activity> screen : new Class[]{Registration.class, LogInActivaty.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        }
    }

    /** A Registration with every field filled, every picker picked and the logo uploaded. */
    private static Registration readyForm(String place) {
        // Each list is a map with "0" as a prompt and "1" as the one real choice; a division or
        // district shows its divname or zilaname and holds the next level under zila or upzila.
        Map<String, Object> district = new HashMap<>();
        district.put("zilaname", "Gazipur");
        district.put("upzila", list("Select place", place));
        Map<String, Object> division = new HashMap<>();
        division.put("divname", "Dhaka");
        division.put("zila", list(name("zilaname", "Select district"), district));
        set("location/Division", list(name("divname", "Select division"), division));
        set("zDiscountCategory", list("Select category", "Food"));

        Registration activity = Robolectric.buildActivity(Registration.class).setup().get();
        idle();
        // Choosing item 1 in each picker reveals the next: spinner1 shows spinner2, spinner2 shows
        // spinner3, spinner3 shows spinner4, and spinner4 shows the ShopLocation field.
        int[] pickers = {R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};
        int[] shown = {R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.ShopLocation};
        for (int i = 0; i < pickers.length; i++) {
            assertEquals(View.GONE, activity.findViewById(shown[i]).getVisibility());
            ((Spinner) activity.findViewById(pickers[i])).setSelection(1);
            // idle after each choice lets the next list load from the database before its spinner
            // is checked.
            idle();
            assertEquals(View.VISIBLE, activity.findViewById(shown[i]).getVisibility());
        }
        // spinner4 holds the categories read from zDiscountCategory.
        assertEquals("Food", ((Spinner) activity.findViewById(R.id.spinner4)).getItemAtPosition(1));

        activity.findViewById(R.id.upload).performClick();
        // The upload button starts an image picker for a result, which the test answers itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The image URI is built from the place and backed by three bytes registered with the
        // content resolver, so the activity can open it for upload.
        Uri image = Uri.parse("content://media/external/images/media/" + place);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Returning RESULT_OK with the URI as data drives the activity's result handling, which
        // sets downloadUri and hides the upload button.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.upload).getVisibility());

        text(activity, R.id.ShopName, "Tea Corner");
        text(activity, R.id.password, "pass1234");
        text(activity, R.id.passwordrecheck, "pass1234");
        text(activity, R.id.number, "01712345678");
        text(activity, R.id.ShopEasyPercentage, "5");
        text(activity, R.id.ShopUserPercentage, "3");
        // Percentages are typed and stored as plain strings, for example "5" and "3".
        text(activity, R.id.ShopLocation, "Station Road");
        return activity;
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a two-entry list map: key "0" holds the prompt shown first, key "1" the single real
     * item.
     */
    private static Map<String, Object> list(Object prompt, Object item) {
        Map<String, Object> list = new HashMap<>();
        list.put("0", prompt);
        list.put("1", item);
        return list;
    }

    /**
     * Wraps one field in a map; used as the prompt entry of the division and district lists.
     */
    private static Map<String, Object> name(String field, String value) {
        Map<String, Object> node = new HashMap<>();
        node.put(field, value);
        return node;
    }
}
