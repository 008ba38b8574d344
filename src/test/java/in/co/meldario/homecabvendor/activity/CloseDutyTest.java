package in.co.meldario.homecabvendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.RegionList;
import stub.server.StubServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Close duty: the seeded vendor's awarded trips with a driver, and the bill of each trip type,
 * worked out by hand from the screens' formulas (fare terms from the seed's bookings).
 */
public class CloseDutyTest extends AppTest {

    @Test
    public void pendingDutiesAreTheAwardedTripsWithADriver() {
        CloseDutyActivity list = closeDutyList(loginToMain());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertEquals(Arrays.asList("PNR", "PNR23996", "Local", "From", "Jaipur", "To", "Raja Park, Jaipur", "Pickup",
                today + "  10:00 AM", "Vehicle", "Swift Dzire", "Fare", "1700", "Close Duty"), texts(row(list, "PNR23996")));
        assertEquals("Outstation", text(row(list, "PNR23997"), R.id.tv_triptype));
        assertEquals("850", text(row(list, "PNR23998"), R.id.tv_fare));
        // Not PNR23995 (awarded, no driver yet), PNR23981 and PNR23982 (closed) nor others' trips.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshTakesItsDialogDownAndKeepsNoRowOfTheClearedList() throws Exception {
        CloseDutyActivity list = closeDutyList(loginToMain());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        StubServer.down(true);
        swipeDown(list.findViewById(R.id.simpleSwipeRefreshLayout));
        waitForToast("com.android.volley.ServerError");
        assertFalse(latestDialog().isShowing());
        rows.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dutiesShowAgainAfterTheListWasEmpty() throws Exception {
        MainActivity first = loginToMain();
        for (Class<? extends Activity> screen : Arrays.asList(CloseDutyLocal.class, CloseDutyOutStation.class, CloseDutyTransfer.class)) {
            CloseDutyActivity list = closeDutyList(first);
            click(((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0), R.id.rl_detail);
            first = confirmClose(follow(list, screen), "0");
        }
        MainActivity main = first;
        clickText(root(main), "Close Duty");
        CloseDutyActivity list = follow(main, CloseDutyActivity.class);
        waitUntil("the empty list", () -> find(root(list), "No duties waiting to be closed") != null);
        // A driver and cab for the awarded PNR23995 make it a duty to close.
        clickText(root(main), "Active Booking");
        waitUntil("the drivers, cabs and bookings", () -> Arrays.asList(RegionList.carNumber).contains("RJ14 CB 5678")
                && find(root(main), "Honda City") != null);
        click(row(main, "Honda City"), R.id.booknow);
        View dialog = latestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.spinnercatagory)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinneryear)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog, R.id.rl_continue);
        waitForToast("Driver assigned successfully");
        swipeDown(list.findViewById(R.id.simpleSwipeRefreshLayout));
        waitUntil("the new duty", () -> find(root(list), "PNR23995") != null);
        assertNull(find(root(list), "No duties waiting to be closed"));
    }

    @Test
    public void localBillIsSentAsShownAndTheDutyMovesToHistory() {
        CloseDutyLocal local = openDuty("PNR23996", CloseDutyLocal.class);
        View screen = root(local);
        assertEquals("1800", text(screen, R.id.tvv1));
        // 100 km, 20 over the 80: 1800 + 20 x 12 = 2040; GST 5% of 2040 + 50 + 30 = 106;
        // total 2040 + 50 + 30 + 2 h x 150 + 106 = 2526; to pay 2526 + toll 20 - advance 500.
        type(screen, R.id.tvv11, "12000");
        type(screen, R.id.tvv12, "12100");
        type(screen, R.id.tvv141, "2");
        type(screen, R.id.tvv9, "50");
        type(screen, R.id.tvv16, "30");
        type(screen, R.id.tvv15, "20");
        assertEquals(Arrays.asList("100.0", "20.0", "2526.0", "2046.0"),
                Arrays.asList(text(screen, R.id.tvv13), text(screen, R.id.tvv14), text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        MainActivity main = confirmClose(local, "2000");
        assertRecorded("PNR23996", "totalkm", "100.0", "extrakm", "20.0", "servicetax", "106.0", "extrahourcharge", "300.0",
                "totalAmount", "2526.0", "amountTopay", "2046.0", "collection_amout", "2000");

        List<String> shown = historyDetails(main, "PNR23996");
        assertEquals(Arrays.asList("2526.0", "100.0", "20.0", "2", "30"), Arrays.asList(after(shown, "Total Amount"),
                after(shown, "Distance"), after(shown, "Extra Km"), after(shown, "Extra Hours"), after(shown, "Other Charges")));
        click(root(main), R.id.imgBtnHome);
        RecyclerView pending = closeDutyList(main).findViewById(R.id.recycler_view);
        assertEquals(2, pending.getAdapter().getItemCount());
        assertNull(find(pending, "PNR23996"));
    }

    @Test
    public void localBillFollowsEachFieldInAnyOrderAndTakesAnEmptyChargeAsZero() {
        CloseDutyLocal local = openDuty("PNR23996", CloseDutyLocal.class);
        View screen = root(local);
        // Toll first, on the 0 km readings: the minimum fare 1800, GST 90, total 1890; to pay 1890 + 20 - 500.
        type(screen, R.id.tvv15, "20");
        assertEquals(Arrays.asList("90.0", "1890.0", "1410.0"),
                Arrays.asList(text(screen, R.id.tvv17), text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        type(screen, R.id.tvv11, "");
        type(screen, R.id.tvv16, "30");
        type(screen, R.id.tvv15, "25");
        type(screen, R.id.tvv9, "");
        type(screen, R.id.tvv11, "12000");
        type(screen, R.id.tvv12, "12100");
        // 2040 as in the bill above; GST 5% of 2040 + other 40 = 104 (parking empty, so 0).
        type(screen, R.id.tvv16, "40");
        assertEquals("104.0", text(screen, R.id.tvv17));
        // Extra hours typed last: total 2040 + 40 + 2 h x 150 + 104 = 2484; to pay 2484 + 25 - 500.
        type(screen, R.id.tvv141, "2");
        assertEquals(Arrays.asList("2484.0", "2009.0"), Arrays.asList(text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        submit(screen, "");
        waitForToast("Collection amount can't be blank");
        confirmClose(local, "2009");
        assertRecorded("PNR23996", "parking", "0", "extrahourcharge", "300.0", "servicetax", "104.0", "totalAmount", "2484.0",
                "amountTopay", "2009.0");
    }

    @Test
    public void outstationRefusesACollectionAboveTheAmountToPayAndSendsTheBillShown() {
        CloseDutyOutStation out = openDuty("PNR23997", CloseDutyOutStation.class);
        View screen = root(out);
        // 3 days x 250 km = 750 km (more than the 560 km estimate); 800 km driven, 50 extra.
        // Charge 800 x 11 = 8800; GST 5% of 8800 + parking 100 + other 40 = 447;
        // total 8800 + 447 + parking 100 + 2 nights x 250 + 3 days x 300 + other 40 = 10787;
        // to pay 10787 - advance 500 + state tax 300 + toll 250 = 10837.
        type(screen, R.id.tvv6, "3");
        type(screen, R.id.tvv11, "20000");
        type(screen, R.id.tvv12, "20800");
        type(screen, R.id.tvv9, "100");
        type(screen, R.id.tvv16, "40");
        type(screen, R.id.tvv15, "250");
        assertEquals(Arrays.asList("750.0 Km", "800.0 km", "50.0 km", "447.0 \u20B9 ", "10787.0", "10837.0"),
                Arrays.asList(text(screen, R.id.tvv1), text(screen, R.id.tvv13), text(screen, R.id.tvv14),
                        text(screen, R.id.tvv17), text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        submit(screen, "11500");
        waitForToast("Collection amount can't be greater then total amount");
        assertNull(StubServer.bill("PNR23997"));
        confirmClose(out, "10837");
        assertRecorded("PNR23997", "days", "3", "estimatekm", "750.0", "fixedfare", "8250.0", "totalkm", "800.0", "extrakm",
                "50.0", "servicetax", "447.0", "totalAmount", "10787.0", "amountTopay", "10837.0", "collection_amout", "10837");
    }

    @Test
    public void outstationOfTheBookedTwoDaysBillsItsNightAndTheFareOnTheLongerEstimate() {
        CloseDutyOutStation out = openDuty("PNR23997", CloseDutyOutStation.class);
        View screen = root(out);
        // 2 days x 250 km = 500 km, under the 560 km estimate; 800 km driven: 8800, GST 440;
        // total 8800 + 440 + 1 night x 250 + 2 days x 300 = 10090; to pay 10090 - 500 + 300.
        type(screen, R.id.tvv11, "20000");
        type(screen, R.id.tvv12, "20800");
        assertEquals(Arrays.asList("10090.0", "9890.0"), Arrays.asList(text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        type(screen, R.id.tvv6, "2");
        type(screen, R.id.tvv15, "");
        // Parking typed last: GST 5% of 8800 + 100 = 445; total 10090 + 5 + 100 = 10195; to pay 9995.
        type(screen, R.id.tvv9, "100");
        submit(screen, "");
        waitForToast("Collection amount can't be blank");
        confirmClose(out, "9995");
        assertRecorded("PNR23997", "fixedfare", "6160.0", "tolltax", "0", "servicetax", "445.0", "totalAmount", "10195.0",
                "amountTopay", "9995.0");
    }

    @Test
    public void transferBillBelowTheMinimumKmIsSentAsShown() {
        CloseDutyTransfer transfer = openDuty("PNR23998", CloseDutyTransfer.class);
        View screen = root(transfer);
        // Other charges and toll before the readings, and parking left empty, count once the readings are in.
        type(screen, R.id.tvv11, "");
        type(screen, R.id.tvv16, "20");
        type(screen, R.id.tvv15, "40");
        type(screen, R.id.tvv9, "");
        type(screen, R.id.tvv11, "5000");
        type(screen, R.id.tvv12, "5035");
        // 35 km, under the 40 km minimum: fixed fare 900, no extra km; GST 5% of 900 + other 30 = 46.5.
        type(screen, R.id.tvv16, "30");
        assertEquals("46.5\u20B9", text(screen, R.id.tvv17));
        // Total 900 + 30 + 1 extra hour x 100 + 46.5 = 1076.5.
        type(screen, R.id.tvv15, "45");
        assertEquals("1076.5", text(screen, R.id.tvv18));
        // Parking typed last: GST 5% of 900 + 60 + 30 = 49.5; total 1139.5; to pay 1139.5 + toll 45 - 500.
        type(screen, R.id.tvv9, "60");
        assertEquals(Arrays.asList("35.0", "0", "49.5\u20B9", "1139.5", "684.5"), Arrays.asList(text(screen, R.id.tvv13),
                text(screen, R.id.tvv14), text(screen, R.id.tvv17), text(screen, R.id.tvv18), text(screen, R.id.tvv20)));
        confirmClose(transfer, "684.5");
        assertRecorded("PNR23998", "estimatekm", "40.0", "totalkm", "35.0", "extrakm", "0", "servicetax", "49.5",
                "totalAmount", "1139.5", "amountTopay", "684.5", "collection_amout", "684.5");
    }

    private static CloseDutyActivity closeDutyList(MainActivity main) {
        clickText(root(main), "Close Duty");
        CloseDutyActivity list = follow(main, CloseDutyActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil("the pending duties", () -> rows.getAdapter() != null);
        return list;
    }

    /** The list's row that shows the PNR, scrolled into view as a swipe would. */
    private static View row(Activity list, String pnr) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount() && find(rows, pnr) == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View view = find(rows, pnr);
        assertNotNull(pnr + " in " + texts(rows), view);
        while (view.getParent() != rows) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Logs in, opens Close Duty and the duty of the PNR, on the screen that bills it. */
    private static <T extends Activity> T openDuty(String pnr, Class<T> screen) {
        CloseDutyActivity list = closeDutyList(loginToMain());
        click(row(list, pnr), R.id.rl_detail);
        return follow(list, screen);
    }

    /** Types the collection, taps close and confirms it. */
    private static void submit(View screen, String collection) {
        type(screen, R.id.tvv21, collection);
        click(screen, R.id.submit);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types the collection, closes the duty and confirms; the app goes back to MainActivity. */
    private static MainActivity confirmClose(Activity screen, String collection) {
        submit(root(screen), collection);
        waitForToast("Duty closed successfully");
        return follow(screen, MainActivity.class);
    }

    /** Opens Booking History from the menu, and the details of its first (latest) duty. */
    private static List<String> historyDetails(MainActivity main, String pnr) {
        click(root(main), R.id.menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        waitUntil("the booking history", () -> find(root(main), "View Details") != null);
        clickText(root(main), "View Details");
        Dialog details = latestDialog();
        waitUntil("the details of " + pnr, () -> pnr.equals(text(details.getWindow().getDecorView(), R.id.booking_pnr_number_tv)));
        return texts(details.getWindow().getDecorView());
    }

    /** Checks the bill the stand-in recorded for the PNR, key by key. */
    private static void assertRecorded(String pnr, String... keysAndValues) {
        JSONObject bill = StubServer.bill(pnr);
        assertNotNull("no bill recorded for " + pnr, bill);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], bill.optString(keysAndValues[i]));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String after(List<String> texts, String label) {
        return texts.get(texts.indexOf(label) + 1);
    }
}
