/*
 * Checks the wallet screen opened from My Account. The tests cover the balances, the five seeded
 * transactions with their row fields in order, and recovery after an empty and then a failed
 * answer.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import stub.server.StubServer;

public class MyAccountTest extends AppTest {

    @Test
    public void walletShowsBalancesAndTheVendorsTransactions() {
        MainActivity main = loginToMain();
        clickText(root(main), "My Account");
        TextView current = main.findViewById(R.id.current);
        // Credits 2000 + 3800 + 2600, debits 380 + 260.
        waitUntil("the wallet balance", () -> current.getText().toString().equals("₹7760"));
        // The security deposit is shown apart from the wallet balance.
        assertEquals("₹5000", ((TextView) main.findViewById(R.id.security)).getText().toString());
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // All five seeded transactions are listed.
        assertEquals(5, rows.getAdapter().getItemCount());
        // texts returns a row's texts in layout order, so this list also fixes the order of the
        // fields.
        assertEquals(Arrays.asList("05-01-2024", "11:20AM", "Credit", "₹2000", "Wallet recharge", "Subject", "Recharge",
                "Transaction ID", "TXN100101", "Mode", "NEFT", "Recorded on", "05-01-2024"), texts(rows.getChildAt(0)));
        // Scrolling and idling brings the third row into view so its views exist.
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View debit = find(rows, "TXN100103");
        // find returns the view holding the text; climbing up to the RecyclerView's direct child
        // makes texts read the whole row.
        while (debit.getParent() != rows) {
            debit = (View) debit.getParent();
        }
        assertEquals(Arrays.asList("14-02-2024", "06:41PM", "Debit", "₹380", "Commission for PNR23981", "Subject", "Commission",
                "Transaction ID", "TXN100103", "Mode", "Wallet", "Recorded on", "14-02-2024"), texts(debit));
    }

    @Test
    public void refreshesAfterAnEmptyAndAFailedAnswerShowTheTransactions() throws Exception {
        // The transactions seed is emptied so the first load shows the empty state.
        reseed(seed -> seed.put("transactions", new JSONArray()));
        MainActivity main = loginToMain();
        clickText(root(main), "My Account");
        View empty = main.findViewById(R.id.no_orders_layout);
        waitUntil("the empty wallet", () -> empty.getVisibility() == View.VISIBLE);
        StubServer.down(true);
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        waitForToast("com.android.volley.ServerError");
        // A failed refresh must close the wait dialog.
        assertFalse(latestDialog().isShowing());
        StubServer.reset();
        swipeDown(main.findViewById(R.id.simpleSwipeRefreshLayout));
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // After the reset, a refresh must bring all five transactions back and hide the empty
        // layout.
        waitUntil("the transactions", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
