/*
 * Checks the open-bookings list reached through View All. The tests cover which bookings are
 * listed and how, placing a bid from a row along with the refusals of a repeat, an empty and a
 * too-high amount, rejecting a booking, a row's fare details, and recovery after an empty and a
 * failed answer. After every change the tests wait for the replaced fragment before reading rows
 * again.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

import stub.server.StubServer;

public class CarListTest extends BookingScreens {

    private static CarList openBookings(MainActivity main) {
        clickText(root(main), "View All");
        return shown(main, CarList.class);
    }

    @Test
    public void viewAllListsEveryOpenBookingTheVendorHasNotRejected() {
        RecyclerView list = list(openBookings(loginToMain()));
        // Three open bookings are listed; the one the vendor rejected is checked to be absent at
        // the end.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = rowShowing(list, "Swift Dzire");
        assertTrue(texts(first).containsAll(List.of("₹4300", "250", "Sedan", "11", "Bid Now")));
        // The pickup date must be shown as two digits, two digits, then a four-digit year,
        // separated by dashes.
        assertTrue(((TextView) first.findViewById(R.id.date)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}"));
        assertTrue(texts(rowShowing(list, "Maruti Swift")).containsAll(List.of("₹1800", "80", "Hatchback", "12")));
        assertTrue(texts(rowShowing(list, "Toyota Innova Crysta")).containsAll(List.of("₹5000", "Accepted")));
        assertNull(row(list, "Toyota Etios"));
    }

    @Test
    public void bidFromARowIsStoredWhileMistakesAndRepeatsAreRefused() {
        MainActivity main = loginToMain();
        CarList carList = openBookings(main);
        RecyclerView list = list(carList);
        Dialog before = latestDialog();
        rowShowing(list, "Toyota Innova Crysta").findViewById(R.id.booknow).performClick();
        assertEquals("Already Bidded", latestToast());
        // A row already bid on only toasts; latestDialog is unchanged, so no bid dialog opened.
        assertSame(before, latestDialog());
        Dialog entry = bid(rowShowing(list, "Maruti Swift").findViewById(R.id.booknow), "");
        assertEquals("Bid Value Can't be Empty", latestToast());
        // An empty amount is refused and the dialog stays open for another try.
        assertTrue(entry.isShowing());
        bid(rowShowing(list, "Maruti Swift").findViewById(R.id.booknow), "1800");
        // The bid must be strictly below the shown amount: 1800 against 1800 is refused, while
        // 1750 is accepted next.
        assertEquals("Bid Value should be less then bid amount", latestToast());
        bid(rowShowing(list, "Maruti Swift").findViewById(R.id.booknow), "1750");
        waitForToast("Your bid of 1750 has been placed");
        // After the bid is placed the list reloads, and the row shows the new amount and Accepted.
        View row = rowShowing(list(replaced(main, carList)), "Maruti Swift");
        assertTrue(texts(row).containsAll(List.of("₹1750", "Accepted")));
    }

    @Test
    public void rejectFromARowTakesTheBookingOffTheList() {
        MainActivity main = loginToMain();
        CarList carList = openBookings(main);
        click(rowShowing(list(carList), "Swift Dzire"), R.id.tv_reject);
        confirm(true);
        waitForToast("Booking rejected");
        RecyclerView list = list(replaced(main, carList));
        // Rejecting one of the three bookings leaves two.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(row(list, "Swift Dzire"));
    }

    @Test
    public void detailsOfARowShowItsFareAndTrip() {
        RecyclerView list = list(openBookings(loginToMain()));
        click(rowShowing(list, "Swift Dzire"), R.id.tv_summary);
        View dialog = window(latestDialog());
        TextView pnr = dialog.findViewById(R.id.booking_pnr_number_tv);
        waitUntil("the fare details", () -> pnr.getText().toString().equals("PNR24001"));
        // The expected pickup date is computed as two days after today in dd-MM-yyyy, so the check
        // matches a seed set relative to the day the test runs.
        String pickup = LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(texts(dialog).containsAll(List.of("Out station", "Swift Dzire", "₹4300", "Jaipur", "C-Scheme, Jaipur",
                "Connaught Place, Delhi", "Jaipur - Kotputli - Delhi", pickup, "07:00 AM")));
        assertEquals("3", ((TextView) dialog.findViewById(R.id.customer_no_of_passenger_tv)).getText().toString());
    }

    @Test
    public void refreshesAfterAnEmptyAndAFailedAnswerShowTheBookingsWithNoNewThreads() throws Exception {
        reseed(seed -> seed.put("bookings", new JSONArray()));
        CarList carList = openBookings(loginToMain());
        RecyclerView list = list(carList);
        View empty = carList.getView().findViewById(R.id.no_orders_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Two refreshes, one failed and one successful, must start no request threads beyond those
        // counted here.
        long threads = requestThreads();
        StubServer.down(true);
        swipeDown(carList.getView().findViewById(R.id.simpleSwipeRefreshLayout));
        waitForToast("com.android.volley.ServerError");
        // The failed refresh must close the wait dialog.
        assertFalse(latestDialog().isShowing());
        StubServer.reset();
        swipeDown(carList.getView().findViewById(R.id.simpleSwipeRefreshLayout));
        // After the reset, all three bookings return, the list shows and the empty layout hides.
        waitUntil("the bookings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(threads, requestThreads());
    }
}
