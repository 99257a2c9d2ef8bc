/*
 * Robolectric tests for MainActivity, where a signed-in vendor records a discount request for a
 * customer given by phone number and amount. The done button's path is traced through the
 * database: a customer found by number leads to a DiscountRequest entry copied from the vendor
 * record, plus daily, monthly and yearly report entries under the same push key, after which
 * ReportActivaty opens. An unknown number or a failed vendor sign-in writes nothing and opens
 * nothing. Other tests cover the confirm listener and the navigation drawer with its menu items.
 */
package com.valmeria.easy24vendorapp;

import static com.valmeria.easy24vendorapp.TestData.idle;
import static com.valmeria.easy24vendorapp.TestData.read;
import static com.valmeria.easy24vendorapp.TestData.set;
import static com.valmeria.easy24vendorapp.TestData.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Formatted once when the class loads, in the dd-MM-yyyy form that the request and report
     * entries carry.
     */
    private static final String DATE = DateFormat.format("dd-MM-yyyy", new Date()).toString();

    @Test
    public void doneRecordsTheRequestAndItsReports() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("01811111111@gmail.com", "01811111111");
        // Read right after creation, while the customer is the current user; DiscountRequest
        // entries are filed under this uid.
        String customer = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String vendor = TestData.vendor("1");
        // The vendor record is read before the request so its fields can be compared with the copy
        // made into the request.
        DataSnapshot record = read("Vendors/" + vendor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        request(activity, "01811111111", "150");
        assertEquals(ReportActivaty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ((EditText) activity.findViewById(R.id.number)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.amount)).getText().toString());
        // Once the request completes, the vendor must be the signed-in user again, not the
        // customer.
        assertEquals(vendor, FirebaseAuth.getInstance().getCurrentUser().getUid());

        // The request's own push key is stored inside it as key, and the same key names its entry
        // in each report.
        DataSnapshot asked = read("DiscountRequest/" + customer).getChildren().iterator().next();
        assertEquals("150", asked.child("Moneyrequest").getValue());
        assertEquals("01811111111", asked.child("UserNumber").getValue());
        assertEquals(asked.getKey(), asked.child("key").getValue());
        assertEquals(vendor, asked.child("shop_uid").getValue());
        assertEquals(DATE, asked.child("date").getValue());
        // These ten fields are copied unchanged from the vendor record read above.
        for (String field : new String[]{"shopPercentage", "userPercentage", "shopname", "ID", "category",
                "email", "mobile", "divition", "zila", "upzila"}) {
            assertEquals(field, record.child(field).getValue(), asked.child(field).getValue());
        }
        // Each report nests the vendor uid over a date key of growing span: dd-MM-yyyy for daily,
        // MM-yyyy for monthly, yyyy for yearly.
        String[] reports = {"AdminDiscountRequestReportDaily/" + vendor + "/" + DATE,
                "AdminDiscountRequestReportMonthly/" + vendor + "/" + DateFormat.format("MM-yyyy", new Date()),
                "AdminDiscountRequestReportYearly/" + vendor + "/" + DateFormat.format("yyyy", new Date())};
        for (String report : reports) {
            DataSnapshot entry = read(report + "/" + asked.getKey());
            assertEquals("150", entry.child("Moneyrequest").getValue());
            assertEquals("01811111111", entry.child("UserNumber").getValue());
            assertEquals(vendor, entry.child("shop_uid").getValue());
        }
        // The monthly entry still carries the full day date, not its MM-yyyy key.
        assertEquals(DATE, read(reports[1] + "/" + asked.getKey()).child("date").getValue());

        // A second request adds rather than overwrites: each gets a new push key, so the customer
        // node and every report hold two children.
        request(activity, "01811111111", "200");
        assertEquals(2, ((Map<?, ?>) value("DiscountRequest/" + customer)).size());
        for (String report : reports) {
            assertEquals(2, ((Map<?, ?>) value(report)).size());
        }
    }

    @Test
    public void unknownCustomerIsNotFound() {
        String vendor = TestData.vendor("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        request(activity, "01900000000", "150");
        // An unknown number still clears both fields, but no report is written and no screen
        // starts.
        assertEquals("User Not Found!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.number)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.amount)).getText().toString());
        assertNull(value("AdminDiscountRequestReportDaily/" + vendor));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedVendorSignInSignsOutAndStays() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("01822222222@gmail.com", "01822222222");
        String vendor = TestData.vendor("1");
        set("Vendors/" + vendor + "/password", "changed");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        request(activity, "01822222222", "150");
        assertEquals("Shop Sign In Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // After that failure nobody is signed in, the progress is hidden and no report exists.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(value("AdminDiscountRequestReportDaily/" + vendor));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rejectionClearsTheWaitFlagAndCloses() {
        String vendor = TestData.vendor("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Store the wait flag first so that clearing it on rejection can be seen.
        new SharedPreferenceWait(activity).done(true);
        idle();
        assertFalse(activity.isFinishing());
        set("Vendors/" + vendor + "/confirm", "2");
        // confirm "2" on the vendor record clears the flag and finishes MainActivity, which was
        // still open just before.
        assertFalse(new SharedPreferenceWait(activity).read());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerAndMenus() {
        TestData.vendor("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> toggle = new ArrayList<>();
        // The toolbar's navigation button is found by its content description, the
        // navigation_drawer_open string.
        toolbar.findViewsWithText(toggle, activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // Without settling, the open slide would still be running and isDrawerOpen would be false.
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, Back closes it instead of finishing the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        Menu items = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // nav_home opens Coming; nav_share starts a chooser around an intent whose text is the
        // app's store page; nav_send views the store page directly.
        activity.onNavigationItemSelected(items.findItem(R.id.nav_home));
        assertEquals(Coming.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(items.findItem(R.id.nav_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.valmeria.easy24vendorapp", shared.getStringExtra(Intent.EXTRA_TEXT));
        activity.onNavigationItemSelected(items.findItem(R.id.nav_send));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("market://details?id=com.valmeria.easy24vendorapp", send.getDataString());
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        // These three items start nothing, but selecting them still closes the drawer opened just
        // above.
        for (int id : new int[]{R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_tools}) {
            activity.onNavigationItemSelected(items.findItem(id));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The options menu is inflated into the toolbar and holds the settings item.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so it is drawn once here. */
    private static void settle(MainActivity activity) {
        // idleFor moves the paused main looper's clock forward, so the drawer's delayed callbacks
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // Drawing the decor view into an off-screen bitmap runs the drawer's per-frame step, so
        // its slide reaches the final open or closed state.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static void request(MainActivity activity, String number, String amount) {
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        // idle after the click lets the chain of database and sign-in callbacks finish before the
        // caller asserts.
        activity.findViewById(R.id.done).performClick();
        idle();
    }
}
