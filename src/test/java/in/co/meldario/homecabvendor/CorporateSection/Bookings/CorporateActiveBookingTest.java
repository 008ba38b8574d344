/*
 * Checks the active-bookings list and the driver form opened from a booking's summary. The form
 * must refuse an empty name and a short mobile number before it assigns a driver. After the
 * assignment a new summary shows the driver, and reopening the list from the dashboard shows the
 * new status. The paged tests check that a second swipe before the first page is handled still
 * yields exactly twenty rows, that a refresh returns to ten, and that a failed refresh keeps the
 * row order while paging goes on.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.ActiveSigleSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;

import java.util.List;

import org.junit.Test;

public class CorporateActiveBookingTest extends CorporateTest {

    /**
     * Returns the error text set on the dialog's field, or null when it carries none, so
     * assertEquals compares it with the message directly.
     */
    private static String error(Dialog dialog, int field) {
        CharSequence error = ((TextView) dialog.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void listShowsDriverStatusAndTheDialogAssignsADriverAfterItsChecks() {
        CorporateDashboard dashboard = dashboard();
        CorporateActiveBookingActivity list = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(list, 3);
        assertTrue(texts(row(list, "Isha Goel")).contains("Driver Assigned"));
        assertTrue(texts(row(list, "Naveen Reddy")).contains("Driver not Assigned"));

        ActiveSigleSummary summary = open(list, row(list, "Naveen Reddy"), R.id.btn_viewall, ActiveSigleSummary.class);
        waitUntil("the details", () -> texts(root(summary)).contains("QN50014"));
        assertEquals("Assign Driver", ((TextView) summary.findViewById(R.id.btn_assignDriver)).getText().toString());
        click(root(summary), R.id.btn_assignDriver);
        Dialog dialog = latestDialog();
        View form = dialog.getWindow().getDecorView();
        // Continue with every field empty must put an error on the driver name.
        click(form, R.id.rl_continue);
        assertEquals("Enter Driver Name", error(dialog, R.id.et_drivername));
        type(form, R.id.et_drivername, "Ramesh Singh");
        // Five digits: with the name, vehicle and car number filled, the mobile number is the
        // field left to refuse.
        type(form, R.id.et_driver_no, "98110");
        type(form, R.id.et_vehicle_type, "Swift Dzire");
        type(form, R.id.et_car_no, "RJ14 CC 4321");
        click(form, R.id.rl_continue);
        assertEquals("Enter 10 digits Vaild Mobile Number", error(dialog, R.id.et_driver_no));
        // A refused form keeps the dialog open so the number can be corrected in place.
        assertTrue(dialog.isShowing());

        type(form, R.id.et_driver_no, "9811000009");
        click(form, R.id.rl_continue);
        // The accepted form leads from the old summary to a new ActiveSigleSummary; follow returns
        // that one, and the checks read it instead of the old screen.
        ActiveSigleSummary updated = follow(summary, ActiveSigleSummary.class);
        waitUntil("the assigned driver", () -> texts(root(updated)).containsAll(List.of("Ramesh Singh", "9811000009", "Edit Driver")));
        assertEquals("Driver assigned successfully", latestToast());
        // Opened again from the dashboard so that the rows reflect the assignment and not the
        // state loaded before it.
        CorporateActiveBookingActivity again = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(again, 3);
        assertTrue(texts(row(again, "Naveen Reddy")).contains("Driver Assigned"));
    }

    @Test
    public void aSecondSwipeWaitsForThePageOnItsWayAndARefreshShowsTheFirstPageAgain() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateActiveBookingActivity list = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(list, 10);
        // The second swipe comes before the first page is handled; exactly twenty rows means only
        // one further page was added.
        scrollToEndTwice(list);
        rows(list, 20);
        pullToRefresh(list);
        rows(list, 10);
    }

    @Test
    public void aFailedRefreshShowsTheRowsInTheOrderTheListHoldsThemAndPagingGoesOnAfterThem() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateActiveBookingActivity list = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(list, 10);
        scrollToEnd(list);
        rows(list, 20);
        // Twenty rows are already shown, so the page that follows the failed refresh brings the
        // twenty-first.
        failedRefreshThenNextPage(list, 21);
    }
}
