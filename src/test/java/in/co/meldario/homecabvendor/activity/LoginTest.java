/*
 * Checks the login screen against the stub server. A wrong password shows the server's message and
 * stores no user, while the seeded vendor's credentials store the vendor's id and pass through
 * Documents to MainActivity.
 */
package in.co.meldario.homecabvendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.Documents;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_mobile, VENDOR_MOBILE);
        type(root(login), R.id.et_password, "not-the-password");
        click(root(login), R.id.btn_login);
        waitForToast("Invalid mobile number or password");
        // An empty user id shows that a refused login leaves nothing stored.
        assertEquals("", new LoggedInUser(login).getUser_id());
    }

    @Test
    public void seededVendorGoesOnThroughDocumentsToMainActivity() {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_mobile, VENDOR_MOBILE);
        type(root(login), R.id.et_password, VENDOR_PASSWORD);
        click(root(login), R.id.btn_login);
        Documents documents = follow(login, Documents.class);
        assertEquals("VND1001", new LoggedInUser(login).getUser_id());
        MainActivity main = follow(documents, MainActivity.class);
        // Any text at all shows that the main screen has laid out its content.
        assertTrue(texts(root(main)).size() > 0);
    }
}
