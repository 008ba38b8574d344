/*
 * Checks the filter flow on each booking list. The Filter button's dialog picks a criterion, its
 * Apply opens CommonApplyFilter, and that screen's Apply opens a filtered list that must show the
 * expected rows. Helpers chain these steps; pickDate and pickTime drive the platform pickers and
 * idle the main looper so the value reaches the form. The default vendor's small lists test trip
 * type, city, driver, dates, times, employee and the initial times in a fixed zone. The paged
 * vendor's lists, filtered by driver name, test paging, offline paging, failed pages and
 * refreshes.
 */
package in.co.meldario.homecabvendor.CorporateSection.Filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.co.meldario.homecabvendor.CorporateSection.Bookings.CompleteCoroparteActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateActiveBookingActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateCloseBookingsActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateNewBookingsActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.NewBookingsSingleSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import stub.server.StubServer;

public class BookingFilterTest extends CorporateTest {

    /** The list's Filter button, the choice in its dialog, Apply: the filter screen. */
    private static CommonApplyFilter filter(Activity list, String choice) {
        // The dialog is the newest one after the Filter click; the choice and its Apply are found
        // by their texts.
        click(root(list), R.id.rl_filter);
        Dialog dialog = latestDialog();
        clickText(dialog.getWindow().getDecorView(), choice);
        clickText(dialog.getWindow().getDecorView(), "Apply");
        return follow(list, CommonApplyFilter.class);
    }

    /** The filter screen's Apply: the filtered list, once it shows count rows. */
    private static <T extends Activity> T apply(CommonApplyFilter filter, Class<T> cls, int count) {
        T filtered = open(filter, root(filter), R.id.btn_apply, cls);
        rows(filtered, count);
        return filtered;
    }

    /**
     * The list behind the dashboard tile, for the vendor whose lists run past one page, filtered by
     * its driver's name: its first page of ten.
     */
    private static <T extends Activity> T pagedByDriver(int tile, Class<? extends Activity> list, Class<T> view) {
        // Uses the paged vendor, whose unfiltered list must first show ten rows before the filter
        // is opened.
        CorporateDashboard dashboard = pagedDashboard();
        Activity rows = open(dashboard, root(dashboard), tile, list);
        rows(rows, 10);
        CommonApplyFilter filter = filter(rows, "Driver name");
        // Part of the driver's first name; the filtered lists later reach the same totals as the
        // unfiltered ones, so every booking matches it.
        type(root(filter), R.id.edit_drivername, "Prakash");
        return apply(filter, view, 10);
    }

    private static void pickDate(CommonApplyFilter filter, int field, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so three days back from the second of a month
        // lands in the month before.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        click(root(filter), field);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so the values pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the dialog's date listener; idling the looper lets the form
        // handle it before the next step.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(CommonApplyFilter filter, int field, int hourOfDay, int minute) {
        click(root(filter), field);
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        // updateTime takes the hour on the 24-hour clock; 15 and 30 later read as 3:30 PM on the
        // end label.
        picker.updateTime(hourOfDay, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activeListFiltersByTripTypePickupCityAndDriverName() {
        CorporateDashboard dashboard = dashboard();
        CorporateActiveBookingActivity list = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(list, 3);

        CommonApplyFilter filter = filter(list, "Trip type");
        ((Spinner) filter.findViewById(R.id.spinner_triptype)).setSelection(2);
        // Idling lets the spinner's selection listener run before Apply is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root(apply(filter, ActiveBookingFilterView.class, 1))).containsAll(List.of("Isha Goel", "Local")));

        filter = filter(list, "Pickup city");
        AutoCompleteTextView city = filter.findViewById(R.id.edit_Searchpickupcity);
        // The city field carries this error from the start, before anything is typed.
        assertEquals("Search Pickup city", String.valueOf(city.getError()));
        // The vendor's three pickup cities reach the adapter asynchronously, so the test waits for
        // them before typing.
        waitUntil("the vendor's cities", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        // Typing Del narrows the adapter to a single suggestion.
        city.setText("Del");
        waitUntil("the suggestion", () -> city.getAdapter().getCount() == 1);
        // Shows the drop-down only if typing did not already open it, so the latest popup is the
        // one holding the suggestion.
        if (!city.isPopupShowing()) {
            city.showDropDown();
        }
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("Delhi", city.getText().toString());
        // The row prints the city followed by a comma, so the expected text is Delhi, with the
        // comma.
        assertTrue(texts(root(apply(filter, ActiveBookingFilterView.class, 1))).containsAll(List.of("Kirti Jain", "Delhi,")));

        filter = filter(list, "Driver name");
        // Typed in lower case; the one match is Isha Goel's booking, which has a driver assigned.
        type(root(filter), R.id.edit_drivername, "suresh");
        assertTrue(texts(root(apply(filter, ActiveBookingFilterView.class, 1))).containsAll(List.of("Isha Goel", "Driver Assigned")));
    }

    @Test
    public void closedListFiltersByDateRangeTimeRangeAndDriverMobile() {
        CorporateDashboard dashboard = dashboard();
        CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
        rows(list, 3);

        CommonApplyFilter filter = filter(list, "Pickup date");
        // From three days ago to yesterday: two closed bookings, 24500 and 31200, fall in that
        // range.
        pickDate(filter, R.id.ll_startldate, -3);
        pickDate(filter, R.id.ll_enddate, -1);
        CloseFilterListView filtered = apply(filter, CloseFilterListView.class, 2);
        row(filtered, "24500");
        row(filtered, "31200");

        filter = filter(list, "Pickup time");
        // 13:00 to 15:30 leaves only booking 24010.
        pickTime(filter, R.id.ll_starttime, 13, 0);
        pickTime(filter, R.id.ll_endtime, 15, 30);
        assertEquals("3:30 PM", ((TextView) filter.findViewById(R.id.tv_endtime)).getText().toString());
        row(apply(filter, CloseFilterListView.class, 1), "24010");

        filter = filter(list, "Pickup time");
        // 7:00 to 9:15 matches 24500 and 31200.
        pickTime(filter, R.id.ll_starttime, 7, 0);
        pickTime(filter, R.id.ll_endtime, 9, 15);
        // The start label prints minutes without padding, so seven o'clock reads 7:0 AM.
        assertEquals("7:0 AM", ((TextView) filter.findViewById(R.id.tv_starttime)).getText().toString());
        filtered = apply(filter, CloseFilterListView.class, 2);
        row(filtered, "24500");
        row(filtered, "31200");

        filter = filter(list, "Driver number");
        type(root(filter), R.id.edit_drivernumber, "9811000002");
        row(apply(filter, CloseFilterListView.class, 1), "31200");
    }

    @Test
    public void completedListFiltersByEmployeeNameAndMobileAndSaysWhenNoneMatch() {
        CorporateDashboard dashboard = dashboard();
        CompleteCoroparteActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class);
        rows(list, 2);

        CommonApplyFilter filter = filter(list, "Employee name");
        type(root(filter), R.id.edit_employeename, "Rekha");
        row(apply(filter, CompleteBookingFilterView.class, 1), "23100");

        filter = filter(list, "Employee number");
        type(root(filter), R.id.edit_employeenumber, "9822000020");
        row(apply(filter, CompleteBookingFilterView.class, 1), "30100");

        filter = filter(list, "Employee number");
        type(root(filter), R.id.edit_employeenumber, "9822000099");
        // No row can match, so rows() is not used; the test waits for the empty message instead.
        CompleteBookingFilterView none = open(filter, root(filter), R.id.btn_apply, CompleteBookingFilterView.class);
        waitUntil("the empty list", () -> texts(root(none)).contains("No bookings found"));
    }

    @Test
    public void timeFilterOpensAtTheTimeOfDayOnTheTwelveHourClock() {
        // The JVM's default zone is saved here and restored in finally, because the change reaches
        // every later test.
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now nine in the morning.
        int offset = Math.floorMod(9 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // Example: at 20:00 UTC, floorMod(9 - 20 + 12, 24) - 12 = 1 - 12 = -11, so the zone is
        // UTC-11, where it is 09:00; the offset always lies from -12 to +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        try {
            CorporateDashboard dashboard = dashboard();
            CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
            rows(list, 3);
            // The time is read before and after opening the filter, so a minute that turns during
            // the click still matches one of the two.
            String before = new SimpleDateFormat("h:m a", Locale.US).format(new Date());
            CommonApplyFilter filter = filter(list, "Pickup time");
            String after = new SimpleDateFormat("h:m a", Locale.US).format(new Date());
            for (int label : new int[]{R.id.tv_starttime, R.id.tv_endtime}) {
                String shown = ((TextView) filter.findViewById(label)).getText().toString();
                // h:m a gives unpadded minutes, such as 9:5 AM, the same form the labels must
                // show, and both labels must be in the morning.
                assertTrue(shown + " at " + after, shown.endsWith(" AM") && (shown.equals(before) || shown.equals(after)));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void activeFilterListWaitsForThePageOnItsWayAndARefreshShowsTheFirstPageAgain() throws Exception {
        // The paged vendor's active list, filtered by driver name, starts at ten rows.
        ActiveBookingFilterView filtered = pagedByDriver(R.id.actviebookins_cardView, CorporateActiveBookingActivity.class, ActiveBookingFilterView.class);
        // The second swipe comes before the first answer is handled, and the list must still end
        // at twenty rows, one page added.
        scrollToEndTwice(filtered);
        rows(filtered, 20);
        pullToRefresh(filtered);
        rows(filtered, 10);
    }

    @Test
    public void activeFilterListShowsWhatARefreshFindsAfterAnEmptyAnswer() throws Exception {
        CorporateDashboard dashboard = dashboard();
        CorporateActiveBookingActivity list = open(dashboard, root(dashboard), R.id.actviebookins_cardView, CorporateActiveBookingActivity.class);
        rows(list, 3);
        CommonApplyFilter filter = filter(list, "Employee name");
        type(root(filter), R.id.edit_employeename, "Divya");
        ActiveBookingFilterView none = open(filter, root(filter), R.id.btn_apply, ActiveBookingFilterView.class);
        waitUntil("the empty list", () -> texts(root(none)).contains("No bookings found"));

        CorporateNewBookingsActivity fresh = open(dashboard, root(dashboard), R.id.newbooking_cardView, CorporateNewBookingsActivity.class);
        rows(fresh, 10);
        // Divya Menon's booking is on the new list's first page and is not yet active, which is
        // why the earlier filter found nothing.
        NewBookingsSingleSummary summary = open(fresh, row(fresh, "Divya Menon"), R.id.btn_viewall, NewBookingsSingleSummary.class);
        waitUntil("the details", () -> texts(root(summary)).contains("Divya Menon"));
        click(root(summary), R.id.btn_accept);
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        waitForToast("Booking accepted");

        // The filtered list left empty earlier is refreshed after the accept and must now show
        // that booking as its one row.
        pullToRefresh(none);
        rows(none, 1);
        assertTrue(texts(root(none)).contains("Divya Menon"));
    }

    @Test
    public void closedFilterListAsksForNoPageOfflineAndARefreshShowsTheFirstPageAgain() throws Exception {
        CloseFilterListView filtered = pagedByDriver(R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class, CloseFilterListView.class);

        ConnectivityManager network = (ConnectivityManager) filtered.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Robolectric's shadow reports no active network; the original info was kept so it can be
        // restored.
        shadowOf(network).setActiveNetworkInfo(null);
        // Scrolling offline must ask for no page: a toast says so and no progress dialog stays
        // shown.
        scrollToEnd(filtered);
        assertEquals("No Internet Connection Found", latestToast());
        assertFalse(latestDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(online);
        scrollToEnd(filtered);
        // Back online, the same scroll fetches the eleventh row.
        rows(filtered, 11);
        pullToRefresh(filtered);
        rows(filtered, 10);
    }

    @Test
    public void completedFilterListAsksAgainForAPageThatFailedAndARefreshShowsTheFirstPageAgain() throws Exception {
        CompleteBookingFilterView filtered = pagedByDriver(R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class, CompleteBookingFilterView.class);

        // StubServer refuses the next page; the failed page must not count as loaded, so the
        // scroll after the server is back asks for it again.
        StubServer.down(true);
        scrollToEnd(filtered);
        waitUntil("the failed page", () -> String.valueOf(latestToast()).contains("ServerError"));
        StubServer.down(false);
        scrollToEnd(filtered);
        rows(filtered, 11);
        pullToRefresh(filtered);
        rows(filtered, 10);
    }

    @Test
    public void aFailedRefreshOfTheActiveFilterListShowsTheRowsInTheOrderTheListHoldsThemAndPagingGoesOnAfterThem() throws Exception {
        ActiveBookingFilterView filtered = pagedByDriver(R.id.actviebookins_cardView, CorporateActiveBookingActivity.class, ActiveBookingFilterView.class);
        scrollToEnd(filtered);
        rows(filtered, 20);
        failedRefreshThenNextPage(filtered, 21);
    }

    @Test
    public void anOfflineRefreshOfTheActiveFilterListKeepsPagingOnAfterTheRowsShown() throws Exception {
        ActiveBookingFilterView filtered = pagedByDriver(R.id.actviebookins_cardView, CorporateActiveBookingActivity.class, ActiveBookingFilterView.class);
        scrollToEnd(filtered);
        rows(filtered, 20);
        ConnectivityManager network = (ConnectivityManager) filtered.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The refresh happens offline; paging afterwards must still go on after the twenty rows
        // shown and add the twenty-first.
        shadowOf(network).setActiveNetworkInfo(null);
        pullToRefresh(filtered);
        assertEquals("No Internet Connection Found", latestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        scrollToEnd(filtered);
        rows(filtered, 21);
    }

    @Test
    public void aFailedRefreshOfTheClosedFilterListShowsTheRowsInTheOrderTheListHoldsThem() throws Exception {
        // The paged vendor's filtered closed list holds eleven rows, so the page after the failed
        // refresh brings one.
        failedRefreshThenNextPage(pagedByDriver(R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class, CloseFilterListView.class), 11);
    }

    @Test
    public void aFailedRefreshOfTheCompletedFilterListShowsTheRowsInTheOrderTheListHoldsThem() throws Exception {
        // The paged vendor's filtered completed list likewise ends at eleven rows.
        failedRefreshThenNextPage(pagedByDriver(R.id.cabsBookings_completebooking, CompleteCoroparteActivity.class, CompleteBookingFilterView.class), 11);
    }
}
