/*
 * UI tests drive the cab list that the "Our Cab" tile opens after logging in, against the stub
 * server's seeded cars. They check each row's texts, edit one cab and remove another, then show
 * that a swipe refresh recovers from an empty first answer. Rows are found by their car number, so
 * each step after an edit or removal looks the row up again instead of keeping a view.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import stub.server.StubServer;

public class OurCabTest extends FleetTest {

    @Test
    public void listShowsEachCabWithItsStates() {
        MainActivity main = loginToMain();
        clickText(root(main), "Our Cab");
        // The first cab's row is compared whole and in order, so any change of label, order or
        // date and time format in a row fails here; the other two rows are only checked with
        // containsAll.
        assertEquals(Arrays.asList("Added", "12-01-2024", "10:30AM", "Verified", "Swift Dzire", "RJ14 CA 1234", "Category",
                "Sedan", "Year", "01-05-2019", "Colour", "White", "Documents Uploaded", "Remove", "Edit"),
                texts(row(main, "RJ14 CA 1234")));
        View suv = row(main, "RJ14 CB 5678");
        assertTrue(texts(suv).containsAll(Arrays.asList("Toyota Innova Crysta", "SUV", "Silver", "Verified", "Car Paper Missing")));
        View hatchback = row(main, "RJ14 CC 9012");
        // The hatchback shows "Verify" where the other two show "Verified", so the verified state
        // is shown per cab and not for the whole list.
        assertTrue(texts(hatchback).containsAll(Arrays.asList("Maruti Swift", "Hatchback", "Red", "Verify", "Car Paper Missing")));
    }

    @Test
    public void editsOneCabAndRemovesAnother() {
        MainActivity main = loginToMain();
        clickText(root(main), "Our Cab");
        clickText(row(main, "RJ14 CB 5678"), "Edit");
        type(root(main), R.id.et_color, "Black");
        type(root(main), R.id.et_car_no, "RJ14 CB 5679");
        // The model spinner gets its selection later than the typed fields, so Update is pressed
        // only once it holds the cab's own model; row 46 then expects that model unchanged.
        waitUntil("the SUV models", () -> "Toyota Innova Crysta".equals(
                ((android.widget.Spinner) main.findViewById(R.id.spinnermodel)).getSelectedItem()));
        click(root(main), R.id.btn_update);
        waitForToast("Car updated successfully");
        // The row is looked up by the new number, so finding it proves the number was saved along
        // with the colour, while model and category stay as they were.
        assertTrue(texts(row(main, "RJ14 CB 5679")).containsAll(Arrays.asList("Toyota Innova Crysta", "SUV", "Black")));

        clickText(row(main, "RJ14 CC 9012"), "Remove");
        yes();
        waitForToast("Car removed successfully");
        waitUntilGone(main, "RJ14 CC 9012");
        // Finding the untouched first cab after the removal shows that only the chosen row left
        // the list.
        row(main, "RJ14 CA 1234");
    }

    @Test
    public void refreshAfterAnEmptyAnswerShowsTheCabs() throws Exception {
        // The seeded cars are replaced with an empty array, so the list's first answer is empty
        // and the no-orders layout shows.
        reseed(seed -> seed.put("cars", new JSONArray()));
        MainActivity main = loginToMain();
        clickText(root(main), "Our Cab");
        View empty = main.findViewById(R.id.no_orders_layout);
        waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        // Resetting the stub server brings back the seeded cars, so the refresh that follows gets
        // a full answer and the first cab's row must reappear.
        StubServer.reset();
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        row(main, "RJ14 CA 1234");
    }
}
