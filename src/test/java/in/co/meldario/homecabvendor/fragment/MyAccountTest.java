package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.Arrays;

import org.junit.Test;

public class MyAccountTest extends AppTest {

    @Test
    public void walletShowsBalancesAndTheVendorsTransactions() {
        MainActivity main = loginToMain();
        clickText(root(main), "My Account");
        TextView current = main.findViewById(R.id.current);
        // Credits 2000 + 3800 + 2600, debits 380 + 260.
        waitUntil("the wallet balance", () -> current.getText().toString().equals("₹7760"));
        assertEquals("₹5000", ((TextView) main.findViewById(R.id.security)).getText().toString());
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("05-01-2024", "11:20AM", "Credit", "₹2000", "Wallet recharge", "Subject", "Recharge",
                "Transaction ID", "TXN100101", "Mode", "NEFT", "Recorded on", "05-01-2024"), texts(rows.getChildAt(0)));
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View debit = find(rows, "TXN100103");
        while (debit.getParent() != rows) {
            debit = (View) debit.getParent();
        }
        assertEquals(Arrays.asList("14-02-2024", "06:41PM", "Debit", "₹380", "Commission for PNR23981", "Subject", "Commission",
                "Transaction ID", "TXN100103", "Mode", "Wallet", "Recorded on", "14-02-2024"), texts(debit));
    }
}
