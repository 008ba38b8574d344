package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HomeFragmentTest extends BookingScreens {

    @Test
    public void homeShowsTilesAndTheFirstOpenBid() {
        MainActivity main = loginToMain();
        TextView price = main.findViewById(R.id.tv_price);
        waitUntil("the first open bid", () -> price.getText().toString().equals("₹4300"));
        assertEquals("Swift Dzire", ((TextView) main.findViewById(R.id.categro)).getText().toString());
        assertTrue(texts(root(main)).contains("Active Booking"));
        View card = main.findViewById(R.id.notification_top);
        assertTrue(texts(card).containsAll(List.of("250", "Sedan", "11")));
        assertTrue(((TextView) card.findViewById(R.id.date)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}"));
        assertTrue(((TextView) card.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void swipeShowsTheLowestBidNow() throws Exception {
        MainActivity main = loginToMain();
        TextView price = main.findViewById(R.id.tv_price);
        waitUntil("the first open bid", () -> price.getText().toString().equals("₹4300"));
        otherVendorBids("PNR24001", "4100");
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        waitUntil("the refreshed bid (shown: " + price.getText() + ")", () -> price.getText().toString().equals("₹4100"));
    }

    @Test
    public void bidFromTheCardIsStoredAndMistakesAreRefused() {
        MainActivity main = loginToMain();
        TextView price = main.findViewById(R.id.tv_price);
        waitUntil("the first open bid", () -> price.getText().toString().equals("₹4300"));
        Dialog entry = bid(main.findViewById(R.id.booknow), "");
        assertEquals("Bid Value Can't be Empty", latestToast());
        assertTrue(entry.isShowing());
        bid(main.findViewById(R.id.booknow), "4300");
        assertEquals("Bid Value should be less then bid amount", latestToast());
        bid(main.findViewById(R.id.booknow), "4200");
        waitForToast("Your bid of 4200 has been placed");
        View row = rowShowing(list(shown(main, CarList.class)), "Swift Dzire");
        assertTrue(texts(row).containsAll(List.of("₹4200", "Accepted")));
    }

    @Test
    public void rejectingEachOpenBookingFromTheCardEndsInTheEmptyState() {
        MainActivity main = loginToMain();
        Fragment home = shown(main, HomeFragment.class);
        for (String[] card : new String[][]{{"₹4300", "Swift Dzire"}, {"₹1800", "Maruti Swift"}, {"₹5000", "Toyota Innova Crysta"}}) {
            View view = home.getView();
            TextView price = view.findViewById(R.id.tv_price);
            waitUntil(card[1] + " on the card (shown: " + price.getText() + ")", () -> price.getText().toString().equals(card[0]));
            assertEquals(card[1], ((TextView) view.findViewById(R.id.categro)).getText().toString());
            click(view, R.id.tv_reject);
            confirm(true);
            home = replaced(main, home);
        }
        waitUntil("the answer", () -> !latestDialog().isShowing());
        assertEquals(View.GONE, home.getView().findViewById(R.id.notification_top).getVisibility());
        assertTrue(texts(home.getView()).contains("No new booking requests"));
    }

    /** The other seeded vendor places a bid, as its own app would. */
    private static void otherVendorBids(String pnr, String amount) throws Exception {
        JSONObject body = new JSONObject().put("vendormakebid", new JSONObject().put("vendoruniqueid", "VND1002")
                .put("pnrnumber", pnr).put("bidprice", amount).put("action", "add").put("tableid", ""));
        HttpURLConnection http = (HttpURLConnection) new URL("https://fleetapi.example/websevices/vendorbid/vendor-bid-make-a-bid.php").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, new JSONObject(answer).getBoolean("status"));
    }
}
