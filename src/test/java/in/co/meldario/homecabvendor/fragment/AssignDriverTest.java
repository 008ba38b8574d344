/*
 * Checks the active-booking screen reached from the home tile. The tests cover awarded bookings
 * with their driver state, a driver and cab assigned through the row's dialog, withdrawing a bid,
 * and an assign answer that arrives after the activity has saved its state. Rows are found by
 * their visible text. After each change the tests wait for the fragment to be replaced by a fresh
 * copy, since that is how the list is reloaded.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.RegionList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AssignDriverTest extends BookingScreens {

    private static AssignDriver activeBookings(MainActivity main) {
        clickText(root(main), "Active Booking");
        return shown(main, AssignDriver.class);
    }

    @Test
    public void awardedBookingsShowTheirDriverStateAndTakeADriverAndCab() {
        MainActivity main = loginToMain();
        AssignDriver active = activeBookings(main);
        RecyclerView list = list(active);
        // Four awarded bookings are seeded; one already has a driver and another still offers
        // Assign Driver.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(rowShowing(list, "Toyota Innova Crysta")).containsAll(List.of("₹4400", "Driver Assigned")));
        assertTrue(texts(rowShowing(list, "Honda City")).containsAll(List.of("₹3800", "Assign Driver")));
        // The dialog's spinners are set by position below, so the test waits until the shared
        // RegionList arrays hold the vendor's drivers and cabs.
        waitUntil("the vendor's drivers and cabs", () -> Arrays.asList(RegionList.driverName).contains("Mahesh Yadav")
                && Arrays.asList(RegionList.carNumber).contains("RJ14 CB 5678"));
        click(rowShowing(list, "Honda City"), R.id.booknow);
        View dialog = window(latestDialog());
        ((Spinner) dialog.findViewById(R.id.spinnercatagory)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinneryear)).setSelection(1);
        // Idling lets the spinner selection listeners run; picking position 1 is what fills in the
        // chosen driver's phone number.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9811000002", ((TextView) dialog.findViewById(R.id.et_driver_no)).getText().toString());
        click(dialog, R.id.rl_continue);
        waitForToast("Driver assigned successfully");
        // A successful assignment reloads the fragment, and the row turns from Assign Driver to
        // Request Pending.
        View row = rowShowing(list(replaced(main, active)), "Honda City");
        assertTrue(texts(row).contains("Request Pending"));
        click(row, R.id.tv_summary);
        View details = window(latestDialog());
        TextView pnr = details.findViewById(R.id.booking_pnr_number_tv);
        // The details dialog fills in after its own request, so the wait keys on the PNR text
        // before checking the rest.
        waitUntil("the fare details", () -> pnr.getText().toString().equals("PNR23995"));
        assertTrue(texts(details).containsAll(List.of("Rahul Bansal", "Mahesh Yadav", "9811000002", "RJ14 CB 5678",
                "3800", "Honda City", "Lake Palace Road, Udaipur")));
    }

    @Test
    public void withdrawingTakesTheBookingOffTheActiveList() {
        MainActivity main = loginToMain();
        AssignDriver active = activeBookings(main);
        click(rowShowing(list(active), "Honda City"), R.id.tv_reject);
        confirm(true);
        waitForToast("Your bid has been withdrawn");
        RecyclerView list = list(replaced(main, active));
        // Withdrawing one bid leaves three of the four seeded bookings.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(row(list, "Honda City"));
    }

    @Test
    public void anAssignAnsweredAfterTheAppIsLeftReplacesTheScreenWithoutACrash() {
        MainActivity main = loginToMain();
        AssignDriver active = activeBookings(main);
        waitUntil("the vendor's drivers and cabs", () -> RegionList.driverName.length > 0 && RegionList.carName.length > 0);
        click(rowShowing(list(active), "Honda City"), R.id.booknow);
        window(latestDialog()).findViewById(R.id.rl_continue).performClick();
        // State is saved before the answer arrives. A fragment commit made after
        // onSaveInstanceState throws unless it allows state loss, so this checks that the late
        // reload does not crash.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        waitForToast("Driver assigned successfully");
        // The screen must still be replaced once the answer comes in.
        replaced(main, active);
    }
}
