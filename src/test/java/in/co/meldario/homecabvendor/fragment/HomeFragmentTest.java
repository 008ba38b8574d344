package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import org.junit.Test;

public class HomeFragmentTest extends AppTest {

    @Test
    public void homeShowsTilesAndTheFirstOpenBid() {
        MainActivity main = loginToMain();
        TextView price = main.findViewById(R.id.tv_price);
        waitUntil("the first open bid", () -> price.getText().toString().equals("₹4300"));
        assertEquals("Swift Dzire", ((TextView) main.findViewById(R.id.categro)).getText().toString());
        assertTrue(texts(root(main)).contains("Active Booking"));
    }
}
