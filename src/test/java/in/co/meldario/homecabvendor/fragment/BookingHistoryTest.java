/*
 * Checks the closed-trip history opened from the popup menu. The tests cover the two seeded trips,
 * one row's fare details, the absence of new request threads when the same details are opened
 * again, and recovery after an empty and then a failed answer.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import stub.server.StubServer;

public class BookingHistoryTest extends BookingScreens {

    @Test
    public void menuOpensTheClosedTripsAndARowsDetails() {
        MainActivity main = loginToMain();
        click(root(main), R.id.menu);
        // Menu item 1 opens the history; idling runs the fragment change before the list is read.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(shown(main, BookingHistory.class));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(rowShowing(list, "1800")).containsAll(List.of("Swift Dzire", "10:00 AM", "80", "12")));
        View row = rowShowing(list, "4400");
        click(row, R.id.tv_reject);
        View details = window(latestDialog());
        TextView pnr = details.findViewById(R.id.booking_pnr_number_tv);
        // The details dialog is filled by a separate request, so the wait keys on the PNR before
        // checking names, cab and fare figures.
        waitUntil("the fare details", () -> pnr.getText().toString().equals("PNR23981"));
        assertTrue(texts(details).containsAll(List.of("Arjun Mehta", "Suresh Kumar", "RJ14 CA 1234", "4410", "590", "90", "320")));
        // The request-thread count is taken before a second look and must be unchanged after it.
        long threads = requestThreads();
        click(row, R.id.tv_reject);
        TextView again = window(latestDialog()).findViewById(R.id.booking_pnr_number_tv);
        waitUntil("the fare details once more", () -> again.getText().toString().equals("PNR23981"));
        assertEquals("request threads after a second look", threads, requestThreads());
    }

    @Test
    public void refreshesAfterAnEmptyAndAFailedAnswerShowTheHistory() throws Exception {
        // The bookings seed is emptied so the first load shows the empty state.
        reseed(seed -> seed.put("bookings", new JSONArray()));
        MainActivity main = loginToMain();
        click(root(main), R.id.menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        BookingHistory history = shown(main, BookingHistory.class);
        RecyclerView list = list(history);
        View empty = history.getView().findViewById(R.id.no_orders_layout);
        StubServer.down(true);
        swipeDown(history.getView().findViewById(R.id.simpleSwipeRefreshLayout));
        waitForToast("com.android.volley.ServerError");
        // A failed refresh must show the error as a toast and close the wait dialog.
        assertFalse(latestDialog().isShowing());
        // Resetting restores the seeded bookings, so the next swipe must fill the list with both
        // trips and hide the empty layout.
        StubServer.reset();
        swipeDown(history.getView().findViewById(R.id.simpleSwipeRefreshLayout));
        waitUntil("the closed trips", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
