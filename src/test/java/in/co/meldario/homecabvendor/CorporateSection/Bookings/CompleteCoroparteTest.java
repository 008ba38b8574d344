/*
 * Checks the completed-bookings list reached from the corporate dashboard: its rows, the summary
 * one row opens, and how paging and a pull to refresh change what it shows. Each screen is reached
 * through CorporateTest's open, which clicks a view and follows the activity it starts. Each count
 * is checked through rows, which waits until the adapter and the laid-out children both hold the
 * expected number. The paged tests use the vendor from pagedDashboard, whose completed list shows
 * ten rows and then eleven after one scroll to the end.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.CompleteBookingSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;

import java.util.List;

import org.junit.Test;

public class CompleteCoroparteTest extends CorporateTest {

    @Test
    public void listShowsTheCompletedTripsAndOneOpensItsFullSummary() {
        CorporateDashboard dashboard = dashboard();
        CompleteCoroparteActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class);
        // The default vendor's list holds two completed bookings; row then picks the one showing
        // 23100 and fails with the texts of every row if none shows it.
        rows(list, 2);
        assertTrue(texts(row(list, "23100")).containsAll(List.of("Local", "23185", "Completed")));

        CompleteBookingSummary summary = open(list, row(list, "23100"), R.id.btn_viewall, CompleteBookingSummary.class);
        // The summary fills in after its data arrives, so the test waits for QN50019 before
        // reading any of its texts.
        waitUntil("the details", () -> texts(root(summary)).contains("QN50019"));
        assertTrue(texts(root(summary)).containsAll(List.of("Rekha Iyer", "8 Hrs 80 Km", "RJ14 CA 1234", "9 Hrs",
                "₹320", "₹60", "Remark  - Bill verified", "Neeraj Bhatia", "9833000001", "Sitapura, Jaipur")));
        // Ratings are read from their own views, so the expected list is in the order driver,
        // service, cab.
        assertEquals(List.of("5", "4", "4"), List.of(text(summary, R.id.tv_driverrating), text(summary, R.id.tv_servicerating),
                text(summary, R.id.tv_cabrating)));
        assertEquals(List.of("Route", "City Palace - Hawa Mahal"), List.of(text(summary, R.id.tv_dropaddresshead),
                text(summary, R.id.tv_dropaddress)));
        // Each document tile is found by its label, and its row must show that document's status;
        // only the state tax tile is still Pending.
        assertTrue(texts(row(summary, R.id.Recyclerdutyslip, "Attach Duty Slip")).contains("Verified"));
        assertTrue(texts(row(summary, R.id.Recyclertollcharges, "Attach Toll Tax")).contains("Verified"));
        assertTrue(texts(row(summary, R.id.Recyclerstatecharges, "Attach State Tax")).contains("Pending"));
        assertTrue(texts(row(summary, R.id.Recyclerparking, "Attach Parking")).contains("Verified"));
        ImageView signature = summary.findViewById(R.id.iv_signature);
        // The signature image can arrive after the texts, so the test waits until the ImageView
        // holds a drawable.
        waitWithClock("the signature's image", () -> signature.getDrawable() != null);
    }

    @Test
    public void aRefreshAfterPagingShowsTheFirstPageAgain() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CompleteCoroparteActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class);
        rows(list, 10);
        scrollToEnd(list);
        // One scroll brings the eleventh and last row; the refresh after it must drop back to the
        // first ten rather than keep the paged row.
        rows(list, 11);
        pullToRefresh(list);
        rows(list, 10);
    }

    /**
     * Reads one view of the summary by id; the cast means the id must belong to a TextView.
     */
    private static String text(CompleteBookingSummary summary, int id) {
        return ((TextView) summary.findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedRefreshShowsTheRowsInTheOrderTheListHoldsThem() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CompleteCoroparteActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class);
        rows(list, 10);
        // Eleven is the whole list once the next page arrives; the helper also checks that the ten
        // rows shown after the failed refresh keep their places.
        failedRefreshThenNextPage(list, 11);
    }
}
