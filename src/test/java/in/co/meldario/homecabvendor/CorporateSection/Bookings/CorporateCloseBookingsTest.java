/*
 * Checks the closed-bookings list: a row's texts and its Upload action, the summary it opens for a
 * oneway trip and for a local one, and paging and refresh with the paged vendor. The refresh test
 * also compares requestThreads before and after, so a refresh must run its requests without adding
 * threads.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.CloseBookingSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;

public class CorporateCloseBookingsTest extends CorporateTest {

    @Test
    public void listShowsTheClosedTripsAndOneOpensItsSummary() {
        CorporateDashboard dashboard = dashboard();
        CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
        rows(list, 3);
        // A closed row also offers Upload, the button UploadDcumentsTest uses to reach the charges
        // form.
        assertTrue(texts(row(list, "31200")).containsAll(List.of("Oneway", "31445", "Closed", "Upload")));

        CloseBookingSummary summary = open(list, row(list, "31200"), R.id.btn_viewall, CloseBookingSummary.class);
        waitUntil("the details", () -> texts(root(summary)).contains("QN50017"));
        assertTrue(texts(root(summary)).containsAll(List.of("Megha Kulkarni", "RJ14 CB 5678", "Main Market, Agra",
                "31200", "31445", "Mahesh Yadav", "9811000002", "Closed")));

        // For the local trip the drop address views show a route, with the head reading Route,
        // instead of a drop address.
        CloseBookingSummary local = open(list, row(list, "24500"), R.id.btn_viewall, CloseBookingSummary.class);
        waitUntil("the local trip", () -> texts(root(local)).contains("QN50016"));
        assertEquals("Route", ((TextView) local.findViewById(R.id.tv_dropaddresshead)).getText().toString());
        assertEquals("Amer Fort - Jal Mahal", ((TextView) local.findViewById(R.id.tv_dropaddress)).getText().toString());
    }

    @Test
    public void aRefreshAfterPagingShowsTheFirstPageAgainOnTheSameRequestThreads() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
        rows(list, 10);
        scrollToEnd(list);
        rows(list, 11);
        // The thread count is taken after paging, so the comparison covers only what the refresh
        // itself starts.
        long threads = requestThreads();
        pullToRefresh(list);
        rows(list, 10);
        assertEquals(threads, requestThreads());
    }

    @Test
    public void aFailedRefreshShowsTheRowsInTheOrderTheListHoldsThem() throws Exception {
        CorporateDashboard dashboard = pagedDashboard();
        CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
        rows(list, 10);
        // Eleven is the paged vendor's whole closed list, so the next page after the failed
        // refresh brings one row.
        failedRefreshThenNextPage(list, 11);
    }
}
