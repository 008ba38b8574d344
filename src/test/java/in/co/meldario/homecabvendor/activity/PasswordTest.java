/*
 * Covers both password routes against the stub server. For a forgotten password, the server texts
 * a new one, which the test reads back from the stub and uses to log in; an unknown mobile gets
 * the server's message and no SMS. A changed password is required at the next login and the old
 * one is refused, while an empty or mismatched re-entry is stopped on the screen with its own
 * message.
 */
package in.co.meldario.homecabvendor.activity;

import static in.co.meldario.homecabvendor.MainActivityTest.chooseMenu;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.vendordocuments.Documents;
import stub.server.StubServer;

import org.junit.Test;

public class PasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsSmsedAndLogsIn() {
        ForgetPasswordActivity forget = openForgetPassword();
        type(root(forget), R.id.forget_input_forgetpassword, "9876500002");
        click(root(forget), R.id.getforgetpasswordotp);
        waitForToast("A new password has been sent to your registered mobile number");
        LoginActivity login = follow(forget, LoginActivity.class);
        // The greedy .* strips everything up to the last colon and space, so an SMS such as "New
        // password: ab12cd" leaves "ab12cd".
        String password = StubServer.lastSms("9876500002").replaceFirst(".*: ", "");
        // A password other than the one just sent must be refused before the sent one is tried.
        login(login, "9876500002", "secret456");
        waitForToast("Invalid mobile number or password");
        login(login, "9876500002", password);
        follow(login, Documents.class);
    }

    @Test
    public void unknownIdGetsTheServersMessage() {
        ForgetPasswordActivity forget = openForgetPassword();
        type(root(forget), R.id.forget_input_forgetpassword, "9000000001");
        click(root(forget), R.id.getforgetpasswordotp);
        waitForToast("No vendor registered with this mobile number or email");
        // Null means the stub recorded no SMS for that number.
        assertNull(StubServer.lastSms("9000000001"));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        MainActivity main = loginToMain();
        chooseMenu(main, "Change Password");
        ChangePassword change = follow(main, ChangePassword.class);
        type(root(change), R.id.signup_input_newpassword, "fresh789");
        type(root(change), R.id.signup_input_reenteredpassword, "fresh789");
        click(root(change), R.id.getforgetpasswordotp);
        waitForToast("Password changed successfully");
        MainActivity back = follow(change, MainActivity.class);
        chooseMenu(back, "Logout");
        LoginActivity login = follow(back, LoginActivity.class);
        // The vendor's original password must stop working once it has been changed.
        login(login, VENDOR_MOBILE, VENDOR_PASSWORD);
        waitForToast("Invalid mobile number or password");
        login(login, VENDOR_MOBILE, "fresh789");
        follow(login, Documents.class);
    }

    @Test
    public void mismatchedOrEmptyEntriesShowTheScreensMessage() {
        MainActivity main = loginToMain();
        chooseMenu(main, "Change Password");
        ChangePassword change = follow(main, ChangePassword.class);
        type(root(change), R.id.signup_input_newpassword, "fresh789");
        click(root(change), R.id.getforgetpasswordotp);
        // Only the new password was typed, so the empty re-entry is refused first.
        waitForToast("Please Enter required Field");
        type(root(change), R.id.signup_input_reenteredpassword, "fresh780");
        click(root(change), R.id.getforgetpasswordotp);
        waitForToast("Your Current Password is Not Match !!");
        // The screen's title is still shown, so the failed attempts did not leave ChangePassword.
        assertTrue(texts(root(change)).contains("Change Password"));
    }

    private static ForgetPasswordActivity openForgetPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_forget);
        return follow(login, ForgetPasswordActivity.class);
    }

    /**
     * Types and submits without waiting, so each caller waits on the toast or on the next screen
     * itself.
     */
    private static void login(LoginActivity login, String mobile, String password) {
        type(root(login), R.id.et_mobile, mobile);
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.btn_login);
    }
}
