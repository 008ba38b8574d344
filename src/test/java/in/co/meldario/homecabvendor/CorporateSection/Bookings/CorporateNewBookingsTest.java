/*
 * Checks the new-bookings list and the accept and reject actions of a booking's summary. The
 * summary helper opens a row's summary and waits until it names the employee. The confirm helper
 * taps a button and answers YES in the dialog it raises. An accepted booking must appear in the
 * active list without a driver and leave the new list. A rejected one must leave the new list, and
 * a later Accept from the summary left open must be refused with a toast. The paged tests cover a
 * double swipe, a further page, a refresh and a failed refresh.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.NewBookingsSingleSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;

import org.junit.Test;

public class CorporateNewBookingsTest extends CorporateTest {

    /** Opens the booking's summary from the new list, waiting for its details. */
    private static NewBookingsSingleSummary summary(CorporateNewBookingsActivity list, String employee) {
        // The row is found by the employee's name, so that name must be on a row currently laid
        // out.
        NewBookingsSingleSummary summary = open(list, row(list, employee), R.id.btn_viewall, NewBookingsSingleSummary.class);
        // The summary is returned only after its texts contain the name, so callers can read its
        // details at once.
        waitUntil("the details of " + employee, () -> texts(root(summary)).contains(employee));
        return summary;
    }

    /** Taps the button and answers "YES" in its confirmation dialog. */
    private static void confirm(NewBookingsSingleSummary summary, int button) {
        click(root(summary), button);
        Dialog dialog = latestDialog();
        // The answer is found by its visible text, so the dialog's button must read exactly YES.
        clickText(dialog.getWindow().getDecorView(), "YES");
    }

    @Test
    public void listPagesOnScrollAndAnAcceptedBookingMovesToTheActiveList() {
        CorporateDashboard dashboard = dashboard();
        CorporateNewBookingsActivity list = open(dashboard, root(dashboard), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        // The default vendor has twelve new bookings: the first page shows ten and one scroll adds
        // the other two.
        rows(list, 10);
        scrollToEnd(list);
        rows(list, 12);
        assertTrue(texts(root(list)).contains("Neha Kapoor"));

        NewBookingsSingleSummary summary = summary(list, "Divya Menon");
        assertTrue(texts(root(summary)).containsAll(java.util.List.of("QN50011", "New", "9822000011", "Local", "8 Hrs 80 Km")));
        confirm(summary, R.id.btn_accept);
        // Confirming the accept leads back to a dashboard; the later lists are opened from this
        // new instance.
        CorporateDashboard back = follow(summary, CorporateDashboard.class);
        waitForToast("Booking accepted");

        CorporateActiveBookingActivity active = open(back, root(back), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        // The active list held three rows before, so four means the accepted booking joined it.
        rows(active, 4);
        assertTrue(texts(row(active, "Divya Menon")).contains("Driver not Assigned"));
        CorporateNewBookingsActivity again = open(back, root(back), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(again, 10);
        scrollToEnd(again);
        // Eleven, one fewer than the twelve shown before, and the name's absence show the booking
        // left the new list.
        rows(again, 11);
        assertFalse(texts(root(again)).contains("Divya Menon"));
    }

    @Test
    public void aRejectedBookingLeavesTheNewListAndCanNoLongerBeAccepted() {
        CorporateDashboard dashboard = dashboard();
        CorporateNewBookingsActivity list = open(dashboard, root(dashboard), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(list, 10);
        NewBookingsSingleSummary summary = summary(list, "Harish Bhatt");
        confirm(summary, R.id.btn_reject);
        CorporateDashboard back = follow(summary, CorporateDashboard.class);
        waitForToast("Booking rejected");

        // The summary left behind still offers Accept; the backend refuses it and the screen says why.
        confirm(summary, R.id.btn_accept);
        waitForToast("This booking is no longer open");

        CorporateNewBookingsActivity again = open(back, root(back), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(again, 10);
        // Checks which text the list now holds at index one, once the rejected booking is gone
        // from the first page.
        assertEquals("Divya Menon", texts(again.findViewById(R.id.recycler_view)).get(1));
        scrollToEnd(again);
        rows(again, 11);
        assertFalse(texts(root(again)).contains("Harish Bhatt"));
    }

    @Test
    public void aSecondSwipeWaitsForThePageOnItsWayAndARefreshShowsTheFirstPageAgain() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateNewBookingsActivity list = open(dashboard, root(dashboard), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(list, 10);
        // Two swipes before the second page is handled still add a single page, giving twenty; one
        // more scroll brings the twenty-first.
        scrollToEndTwice(list);
        rows(list, 20);
        scrollToEnd(list);
        rows(list, 21);
        pullToRefresh(list);
        rows(list, 10);
    }

    @Test
    public void aFailedRefreshShowsTheRowsInTheOrderTheListHoldsThemAndPagingGoesOnAfterThem() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateNewBookingsActivity list = open(dashboard, root(dashboard), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(list, 10);
        scrollToEnd(list);
        rows(list, 20);
        // Twenty rows are already shown, so the page after the failed refresh brings the
        // twenty-first.
        failedRefreshThenNextPage(list, 21);
    }
}
