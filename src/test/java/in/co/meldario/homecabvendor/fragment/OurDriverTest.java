/*
 * UI tests drive the driver list behind the "Our Driver" tile: the rows' texts, an edit that
 * passes through email checks and a city suggestion on to the driver's documents screen, a
 * removal, a refresh after an empty answer, and leaving the list before its failed answer arrives.
 * Each edit is confirmed with yes() before the form opens. Saved values are checked by going back
 * to the list and by reopening the form, not by reading stored data.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.diverDocuments.DriverDocuments;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import stub.server.StubServer;

public class OurDriverTest extends FleetTest {

    @Test
    public void listsDriversEditsOneAndRemovesAnother() {
        MainActivity main = loginToMain();
        clickText(root(main), "Our Driver");
        // The whole row is compared in order, so labels, their order and the joining date's format
        // are all fixed by this assertion.
        assertEquals(Arrays.asList("Suresh Kumar", "Mobile", "9811000001", "Email", "suresh@example.com", "Joined", "10-01-2023",
                "City", "Jaipur", "Edit", "Remove"), texts(row(main, "Suresh Kumar")));
        assertTrue(texts(row(main, "Pawan Singh")).containsAll(Arrays.asList("9811000003", "pawan@example.com", "Delhi")));

        clickText(row(main, "Mahesh Yadav"), "Edit");
        yes();
        type(root(main), R.id.et_email, "mahesh.yadav@");
        click(root(main), R.id.rl_continue);
        // An address with nothing after "@" is refused with a toast and the form stays open, so
        // the same fields can be retyped.
        waitForToast("Please, Enter a valid mail id");
        type(root(main), R.id.et_email, "mahesh.yadav@example.com");
        type(root(main), R.id.et_adhar, "432199990002");
        type(root(main), R.id.et_city, "Pu");
        AutoCompleteTextView city = main.findViewById(R.id.et_city);
        // Typing "Pu" must narrow the city suggestions to exactly one; that suggestion's text is
        // typed back in, and row 118 expects it to read "Pune".
        waitUntil("the city suggestions", () -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        type(root(main), R.id.et_city, city.getAdapter().getItem(0).toString());
        click(root(main), R.id.rl_continue);
        // Continue opens DriverDocuments, and the update's toast is only waited for after that
        // screen has come up.
        DriverDocuments documents = follow(main, DriverDocuments.class);
        waitForToast("Driver updated successfully");
        waitUntil("the uploaded documents ticked", () -> image(root(documents), R.id.checkBox_front_license) == R.drawable.tick);
        assertEquals(R.drawable.tick, image(root(documents), R.id.checkBox_driver_image));
        // The driver image and front licence show a tick while the back licence shows a cross, so
        // each document's mark is set on its own and not for the driver as a whole.
        assertEquals(R.drawable.cross, image(root(documents), R.id.checkBox_back_license));

        // The home button returns to the list, where the edited row must show the new email and
        // the chosen city.
        click(root(main), R.id.imgBtnHome);
        assertTrue(texts(row(main, "Mahesh Yadav")).containsAll(Arrays.asList("mahesh.yadav@example.com", "Pune")));
        clickText(row(main, "Pawan Singh"), "Remove");
        yes();
        waitForToast("Driver removed successfully");
        waitUntilGone(main, "Pawan Singh");
        row(main, "Suresh Kumar");

        clickText(row(main, "Mahesh Yadav"), "Edit");
        yes();
        // Reopening the edit form shows the Aadhaar number typed earlier, so that field was saved
        // even though the list row does not show it.
        assertEquals("432199990002", ((TextView) main.findViewById(R.id.et_adhar)).getText().toString());
    }

    @Test
    public void editSavesADriverWithNoMailAsItIsAndAMailOfAnyDomain() throws Exception {
        // The third seeded driver gets "0" as email; saving that driver untouched must still reach
        // DriverDocuments, so the email check lets this value through.
        reseed(seed -> seed.getJSONArray("drivers").getJSONObject(2).put("Demail", "0"));
        MainActivity main = loginToMain();
        clickText(root(main), "Our Driver");
        clickText(row(main, "Pawan Singh"), "Edit");
        yes();
        click(root(main), R.id.rl_continue);
        follow(main, DriverDocuments.class);
        click(root(main), R.id.imgBtnHome);
        clickText(row(main, "Mahesh Yadav"), "Edit");
        yes();
        // Mixed case and a domain of several parts must pass the email check as well.
        type(root(main), R.id.et_email, "Mahesh@Mail.Example.co.in");
        click(root(main), R.id.rl_continue);
        follow(main, DriverDocuments.class);
    }

    @Test
    public void refreshAfterAnEmptyAnswerShowsTheDrivers() throws Exception {
        reseed(seed -> seed.put("drivers", new JSONArray()));
        MainActivity main = loginToMain();
        clickText(root(main), "Our Driver");
        View empty = main.findViewById(R.id.no_orders_layout);
        waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        StubServer.reset();
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        row(main, "Suresh Kumar");
    }

    @Test
    public void leavingTheDriversBeforeTheirFailedAnswerKeepsTheAppRunning() {
        MainActivity main = loginToMain();
        // Waiting until the home screen's loading dialog has closed means its own request has
        // already been answered before the server is taken down.
        waitUntil("the home screen's answer", () -> !latestDialog().isShowing());
        StubServer.down(true);
        View tile = find(root(main), "Our Driver");
        // The tile's text view is not itself clickable, so the loop climbs the parents until it
        // reaches the view that takes the click.
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        // the tap and the two backs, all before the main looper can deliver the list's answer
        tile.performClick();
        // Executing pending transactions makes the fragment switch happen at once, so the list's
        // loading dialog exists to be cancelled on the next line.
        main.getSupportFragmentManager().executePendingTransactions();
        latestDialog().cancel();
        main.findViewById(R.id.imgBtnHome).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // the home screen's own load, sent after the list's, fails in its turn
        waitForToast("com.android.volley.ServerError");
    }
}
