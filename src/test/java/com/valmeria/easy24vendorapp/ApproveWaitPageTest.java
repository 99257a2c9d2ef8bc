/*
 * Robolectric tests for the screen that waits on the confirm field of the vendor's record under
 * Vendors/<uid>. They change that field and check the progress, image and enter views, the wait
 * flag in SharedPreferenceWait, and the hand-off to SplashActivity. Each test creates its vendor
 * with TestData.vendor before building the activity, so the record exists when the screen starts
 * listening.
 */
package com.valmeria.easy24vendorapp;

import static com.valmeria.easy24vendorapp.TestData.idle;
import static com.valmeria.easy24vendorapp.TestData.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApproveWaitPageTest {

    @Test
    public void approvalShowsEnterWhichOpensSplash() {
        String uid = TestData.vendor("0");
        ApproveWaitPage activity = Robolectric.buildActivity(ApproveWaitPage.class).setup().get();
        // idle lets queued callbacks run before the first checks; with the record as
        // TestData.vendor("0") leaves it, progress shows and enter stays hidden.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.enter).getVisibility());
        // no confirm field yet: still waiting
        set("Vendors/" + uid + "/confirm", null);
        // A missing confirm value leaves the screen waiting, as if it had not been decided yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        set("Vendors/" + uid + "/confirm", "1");
        // The change to "1" reaches the running screen without rebuilding it: the image shows,
        // progress hides and the label changes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals("Approved!", ((TextView) activity.findViewById(R.id.teg)).getText().toString());
        // Clicking enter stores true in SharedPreferenceWait, read back here through a fresh
        // instance, and starts SplashActivity.
        activity.findViewById(R.id.enter).performClick();
        assertTrue(new SharedPreferenceWait(activity).read());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectionShowsNotApprovedAndClearsTheFlag() {
        String uid = TestData.vendor("0");
        ApproveWaitPage activity = Robolectric.buildActivity(ApproveWaitPage.class).setup().get();
        idle();
        // The flag is stored first so the test can see confirm "2" set it back to false.
        new SharedPreferenceWait(activity).done(true);
        set("Vendors/" + uid + "/confirm", "2");
        // Rejection shows img2 in place of img and keeps enter hidden, so this state offers no way
        // onward.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.enter).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.teg)).getText().toString().startsWith("Not Approved!"));
        assertFalse(new SharedPreferenceWait(activity).read());
    }

    @Test
    public void storedWaitFlagOpensSplash() {
        TestData.vendor("1");
        // Written through the application context, which reaches the same preferences file; with
        // the flag stored, setup forwards to SplashActivity and finishes.
        new SharedPreferenceWait(RuntimeEnvironment.getApplication()).done(true);
        ApproveWaitPage activity = Robolectric.buildActivity(ApproveWaitPage.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashOpensMainWithToolbarAndDrawer() {
        TestData.vendor("1");
        // SplashActivity forwards and finishes during setup; the captured intent then builds
        // MainActivity as the real hand-off would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idle runs pending work so the toolbar and drawer exist before checking; MainActivity
        // stays open for the vendor from TestData.vendor("1").
        idle();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.drawer_layout));
        assertFalse(main.isFinishing());
    }
}
