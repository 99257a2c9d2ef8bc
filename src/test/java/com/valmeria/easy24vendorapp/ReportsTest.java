/*
 * Robolectric tests for the report screens. The ReportActivaty and Coming menus add up a vendor's
 * request amounts for today, this month or this year into a TotalCalculation node and open the
 * matching ReportDaily, ReportMonthly or ReportYearly list. Every test starts from two requests
 * written by entry into all three report nodes. The list screens show those rows and the stored
 * total, follow live changes while open, and must stop following them once stopped and destroyed.
 */
package com.valmeria.easy24vendorapp;

import static com.valmeria.easy24vendorapp.TestData.idle;
import static com.valmeria.easy24vendorapp.TestData.set;
import static com.valmeria.easy24vendorapp.TestData.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valmeria.easy24vendorapp.DailyReport.ReportDaily;
import com.valmeria.easy24vendorapp.MonthlyReport.ReportMonthly;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static final String DATE = DateFormat.format("dd-MM-yyyy", new Date()).toString();
    /**
     * NODES and KEYS line up by index: report i lives at AdminDiscountRequestReport + NODES[i],
     * then vendor, then KEYS[i], and its total under the same name with Amount added.
     */
    private static final String[] NODES = {"Daily", "Monthly", "Yearly"};
    private static final String[] KEYS = {DATE, DateFormat.format("MM-yyyy", new Date()).toString(),
            DateFormat.format("yyyy", new Date()).toString()};
    private String vendor;

    /** A signed-in vendor with two requests, as MainActivity writes them, in each report. */
    @Before
    public void twoRequests() {
        // entry writes under vendor, so the vendor must exist before the two requests are added.
        vendor = TestData.vendor("1");
        entry("01811111111", "150");
        entry("01822222222", "200");
    }

    @Test
    public void reportMenusWriteTotalsAndOpenReports() {
        // An entry with no amount adds nothing: every total stays 150 + 200 = 350.
        entry("01833333333", null);
        Class<?>[] reports = {ReportDaily.class, ReportMonthly.class, ReportYearly.class};
        int[] buttons = {R.id.dailyreport, R.id.monthlyreport, R.id.yearlyreport};
        // Both menu screens must behave the same for all three buttons.
        for (Class<? extends Activity> menu : new Class[]{ReportActivaty.class, Coming.class}) {
            for (int i = 0; i < 3; i++) {
                String total = "AdminDiscountRequestReport" + NODES[i] + "Amount/" + vendor + "/" + KEYS[i];
                set(total, null);
                Activity activity = Robolectric.buildActivity(menu).setup().get();
                idle();
                activity.findViewById(buttons[i]).performClick();
                assertEquals(reports[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                // Each button writes the total, starts its report and finishes the menu.
                assertTrue(activity.isFinishing());
                assertEquals(menu.getSimpleName(), "350", value(total + "/TotalCalculation"));
            }
        }
    }

    @Test
    public void reportMenuWaitsForItsAmountsAndLetsGoWhenStopped() {
        // no snapshot before onStart
        ActivityController<ReportActivaty> menu = Robolectric.buildActivity(ReportActivaty.class).create();
        View daily = menu.get().findViewById(R.id.dailyreport);
        // The button stays disabled until the amounts have loaded after start.
        assertFalse(daily.isEnabled());
        menu.start().resume();
        idle();
        assertTrue(daily.isEnabled());
        menu.pause().stop();
        entry("01833333333", "50");
        // While stopped the menu no longer follows the report, so the third entry is missing and
        // arrayList still has 2 amounts.
        assertEquals(2, menu.get().arrayList.size());
        // Restarting reloads the amounts, so the click totals 150 + 200 + 50 = 400.
        menu.restart().start().resume();
        idle();
        daily.performClick();
        assertEquals("400", value("AdminDiscountRequestReportDailyAmount/" + vendor + "/" + DATE + "/TotalCalculation"));
    }

    @Test
    public void dailyReportListsTodaysRequests() {
        set("AdminDiscountRequestReportDailyAmount/" + vendor + "/" + DATE + "/TotalCalculation", "350");
        ReportDaily activity = Robolectric.buildActivity(ReportDaily.class).setup().get();
        idle();
        // The total is prefixed with BDT, as are the row amounts below.
        assertEquals("BDT 350", text(activity, R.id.Totalallprice));
        RecyclerView list = activity.findViewById(R.id.report_recycler);
        assertEquals("01811111111", row(list, 0, R.id.number));
        assertEquals("BDT 150", row(list, 0, R.id.amount));
        assertEquals("01822222222", row(list, 1, R.id.number));
        assertEquals("BDT 200", row(list, 1, R.id.amount));

        // A new entry reaches the open daily list live and is appended as the third row.
        entry("01833333333", "50");
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("BDT 50", row(list, 2, R.id.amount));
    }

    @Test
    public void monthlyAndYearlyReportsListRequestsWithDates() {
        Activity activity = Robolectric.buildActivity(ReportMonthly.class).setup().get();
        idle();
        // no total stored yet: the layout's text stays
        assertEquals("BDT 0", text(activity, R.id.Totalallprice));
        // For i = 1 the monthly screen, already open, picks up its total live; for i = 2 the
        // yearly screen is built after its total exists.
        for (int i = 1; i < 3; i++) {
            set("AdminDiscountRequestReport" + NODES[i] + "Amount/" + vendor + "/" + KEYS[i] + "/TotalCalculation", "350");
            if (i == 2) {
                activity = Robolectric.buildActivity(ReportYearly.class).setup().get();
                idle();
            }
            assertEquals("BDT 350", text(activity, R.id.Totalallprice));
            RecyclerView list = activity.findViewById(R.id.report_recycler);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("01822222222", row(list, 1, R.id.number));
            assertEquals("BDT 200", row(list, 1, R.id.amount));
            // Rows of the monthly and yearly lists also show each request's own date.
            assertEquals(DATE, row(list, 1, R.id.date));
        }
    }

    @Test
    public void monthlyAndYearlyReportsLetGoWhenStoppedAndDestroyed() {
        int i = 0;
        for (Class<? extends Activity> screen : new Class[]{ReportMonthly.class, ReportYearly.class}) {
            // ++i takes i to 1 and then 2, pairing Monthly with ReportMonthly and Yearly with
            // ReportYearly.
            String total = "AdminDiscountRequestReport" + NODES[++i] + "Amount/" + vendor + "/" + KEYS[i] + "/TotalCalculation";
            set(total, "350");
            ActivityController<? extends Activity> report = Robolectric.buildActivity(screen).setup();
            idle();
            RecyclerView.Adapter<?> first = ((RecyclerView) report.get().findViewById(R.id.report_recycler)).getAdapter();
            int rows = first.getItemCount();
            // After a full restart cycle and destroy, a new entry and a changed total must reach
            // neither the adapter nor the total text.
            report.pause().stop().restart().start().resume().pause().stop().destroy();
            entry("01844444444", "50");
            set(total, "999");
            assertEquals(rows, first.getItemCount());
            assertEquals("BDT 350", text(report.get(), R.id.Totalallprice));
        }
    }

    private void entry(String number, String amount) {
        // One push key is shared by all three report nodes, the way a single request is filed.
        String key = FirebaseDatabase.getInstance().getReference().push().getKey();
        for (int i = 0; i < 3; i++) {
            DatabaseReference entry = FirebaseDatabase.getInstance().getReference("AdminDiscountRequestReport" + NODES[i])
                    .child(vendor).child(KEYS[i]).child(key);
            Map<String, Object> fields = new HashMap<>();
            fields.put("Moneyrequest", amount);
            fields.put("UserNumber", number);
            fields.put("date", DATE);
            entry.setValue(fields);
        }
        // idle lets the writes and any live listeners run before the caller continues.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
