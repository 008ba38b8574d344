package in.co.meldario.homecabvendor.CorporateSection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;


/** Helpers of the corporate section's tests: the way in from the app's start, and its lists. */
public abstract class CorporateTest extends AppTest {

    /** Logs in, taps the home screen's "Corporate" tile and follows it to the dashboard. */
    protected static CorporateDashboard dashboard() {
        MainActivity main = loginToMain();
        clickText(root(main), "Corporate");
        return follow(main, CorporateDashboard.class);
    }

    /** Taps the view with the id under root and follows the app to the screen it starts. */
    protected static <T extends Activity> T open(Activity from, View root, int id, Class<T> cls) {
        click(root, id);
        return follow(from, cls);
    }

    /** Waits until the screen's list (recycler_view) shows exactly count rows. */
    protected static void rows(Activity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        waitUntil(count + " rows in " + texts(root(screen)),
                () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
    }

    /** The shown row of the list whose texts include the given one. */
    protected static View row(Activity screen, int list, String text) {
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" in " + texts(rows));
    }

    protected static View row(Activity screen, String text) {
        return row(screen, R.id.recycler_view, text);
    }

    /** Scrolls the list's scroll view down to its end, as a person's swipe would. */
    protected static void scrollToEnd(Activity screen) {
        NestedScrollView scroll = screen.findViewById(R.id.nestedScrollviews);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
