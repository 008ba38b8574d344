package in.co.meldario.homecabvendor.CorporateSection;

import static org.junit.Assert.assertEquals;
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
import in.co.meldario.homecabvendor.activity.LoginActivity;
import in.co.meldario.homecabvendor.vendordocuments.Documents;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** Helpers of the corporate section's tests: the way in from the app's start, and its lists. */
public abstract class CorporateTest extends AppTest {

    /** Logs in, taps the home screen's "Corporate" tile and follows it to the dashboard. */
    protected static CorporateDashboard dashboard() {
        return corporate(loginToMain());
    }

    /**
     * The same for the seeded vendor whose lists run past one page: 21 new (the 12 open to all and
     * 9 the first vendor rejected) and 21 active, 11 closed and 11 completed bookings, each driven
     * by Prakash Meena.
     */
    protected static CorporateDashboard pagedDashboard() {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_mobile, "9876500003");
        type(root(login), R.id.et_password, "secret789");
        click(root(login), R.id.btn_login);
        return corporate(follow(follow(login, Documents.class), MainActivity.class));
    }

    private static CorporateDashboard corporate(MainActivity main) {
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
        swipeToEnd(screen.findViewById(R.id.nestedScrollviews));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two swipes down to the end, the second before the answer to the first is handled; the
     * stand-in then has a second before the app handles what came back.
     */
    protected static void scrollToEndTwice(Activity screen) throws InterruptedException {
        swipeToEnd(screen.findViewById(R.id.nestedScrollviews));
        swipeToEnd(screen.findViewById(R.id.nestedScrollviews));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a little above the end, so that a swipe at the end still moves the view down. */
    private static void swipeToEnd(NestedScrollView scroll) {
        scroll.scrollTo(0, scroll.getScrollY() - 1);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
    }

    /** Scrolls the list back to its top and pulls it down, as a pull to refresh. */
    protected static void pullToRefresh(Activity screen) throws Exception {
        ((NestedScrollView) screen.findViewById(R.id.nestedScrollviews)).scrollTo(0, 0);
        swipeDown(screen.findViewById(R.id.simpleSwipeRefreshLayout));
    }

    /** The texts of the list's first count shown rows, in their order on the screen. */
    private static List<List<String>> shownRows(Activity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(texts(rows.getChildAt(i)));
        }
        return out;
    }

    /**
     * Pulls the list's first page of ten to refresh while the stand-in is down, then scrolls on to
     * the next page: the ten rows keep the places the failed refresh showed them in, as the list
     * that the next page is added to holds them.
     */
    protected static void failedRefreshThenNextPage(Activity screen, int all) throws Exception {
        StubServer.down(true);
        pullToRefresh(screen);
        waitUntil("the failed refresh", () -> String.valueOf(latestToast()).contains("ServerError"));
        List<List<String>> afterRefresh = shownRows(screen, 10);
        StubServer.down(false);
        scrollToEnd(screen);
        rows(screen, all);
        assertEquals(afterRefresh, shownRows(screen, 10));
    }
}
