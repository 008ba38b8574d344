/*
 * Checks the zone screens: listing the vendor's zones, searching and adding a city, refusing a
 * city already added, and removing a zone. It also checks that zones appear on a refresh after an
 * empty answer and that a failed load closes its wait dialog.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SearchView;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import stub.server.StubServer;

public class MyAddedZoneTest extends FleetTest {

    @Test
    public void addsASearchedCityAndRemovesAZone() {
        MainActivity main = loginToMain();
        clickText(root(main), "My Zone");
        row(main, "Jaipur,Rajasthan");
        row(main, "Agra,Uttar Pradesh");
        // A zone already added shows the minus image on the same add button, and clicking it
        // removes the zone.
        assertEquals(R.drawable.minus, image(row(main, "Delhi,Delhi"), R.id.add));

        clickText(root(main), "Add Zone");
        row(main, "Chandigarh");
        ((SearchView) main.findViewById(R.id.search)).setQuery("PU", false);
        waitUntilGone(main, "Chandigarh");
        // The query "PU" keeps only cities containing those letters in any case, which here means
        // Jaipur, Udaipur and Pune.
        assertEquals(Arrays.asList("Jaipur", "Udaipur", "Pune"), texts(main.findViewById(R.id.recycler_view)));
        click(row(main, "Jaipur"), R.id.add);
        // Adding a city already in the zones is refused with a toast.
        waitForToast("This city is already in your zones");
        ((SearchView) main.findViewById(R.id.search)).setQuery("luck", false);
        click(row(main, "Lucknow"), R.id.add);
        waitForToast("Lucknow added to your zones");
        // The added city then shows in the zone list with its state.
        row(main, "Lucknow,Uttar Pradesh");

        click(row(main, "Delhi,Delhi"), R.id.add);
        waitForToast("Delhi removed from your zones");
        // Removing a zone takes its row off the list while the other zones stay.
        waitUntilGone(main, "Delhi,Delhi");
        row(main, "Jaipur,Rajasthan");
    }

    @Test
    public void zonesShowOnARefreshAfterAnEmptyAnswerAndAFailedLoadLetsGoOfTheScreen() throws Exception {
        reseed(seed -> seed.put("zones", new JSONArray()));
        MainActivity main = loginToMain();
        clickText(root(main), "My Zone");
        View empty = main.findViewById(R.id.no_orders_layout);
        waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        // Resetting restores the seeded zones, so the swipe must list them.
        StubServer.reset();
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        row(main, "Jaipur,Rajasthan");

        StubServer.down(true);
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        // With the server down, the test only requires the wait dialog to close.
        waitUntil("the zones' wait dialog to close", () -> !latestDialog().isShowing());
    }
}
