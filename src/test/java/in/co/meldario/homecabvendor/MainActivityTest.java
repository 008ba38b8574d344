/*
 * Checks that Logout in MainActivity's popup menu finishes MainActivity, opens LoginActivity and
 * leaves the stored vendor id and mobile empty. chooseMenu taps the menu button, takes the popup
 * Robolectric last recorded, and hands the item whose title matches straight to the popup's click
 * listener. It then idles the main looper so the listener's work, such as starting the next
 * screen, has run before the test follows or inspects it.
 */
package in.co.meldario.homecabvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import in.co.meldario.homecabvendor.activity.LoginActivity;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainActivityTest extends AppTest {

    @Test
    public void logoutClearsTheStoredVendorAndShowsLogin() {
        MainActivity main = loginToMain();
        chooseMenu(main, "Logout");
        LoginActivity login = follow(main, LoginActivity.class);
        // The stored vendor is read back through a new LoggedInUser on the login screen.
        LoggedInUser user = new LoggedInUser(login);
        assertEquals("", user.getUser_id());
        assertEquals("", user.getUser_mobile());
        assertTrue(main.isFinishing());
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    /** Opens MainActivity's menu and picks the item with the title. */
    public static void chooseMenu(MainActivity main, String title) {
        click(root(main), R.id.menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // The listener is called directly rather than by tapping a drawn row of the popup.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A title that matches no item fails the test at once instead of doing nothing.
        throw new AssertionError("no menu item " + title);
    }
}
