/*
 * Registers a new vendor through Registration and GetOTPActivity against the stub server, which
 * texts a one-time code. One test feeds that SMS back in as a real SMS_RECEIVED broadcast and
 * expects the app to fill the code field itself before verifying. Another checks that both a wrong
 * code and a superseded code are refused after a resend. A third walks the form's refusals in
 * order: an empty name, a bad email, then a mobile that is already registered.
 */
package in.co.meldario.homecabvendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;

import com.android.internal.telephony.GsmAlphabet;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.Documents;
import stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

public class RegistrationTest extends AppTest {

    /**
     * Used for both successful registrations; each test reads the code sent to it back with
     * StubServer.lastSms.
     */
    private static final String MOBILE = "9811122233";

    @Test
    public void newVendorRegistersAndTheSmsCodeOpensDocuments() throws Exception {
        GetOTPActivity otp = register("Meena Joshi", MOBILE, "meena.joshi@example.com");
        String sms = StubServer.lastSms(MOBILE);
        receiveSms(sms);
        EditText code = otp.findViewById(R.id.otpnumber_input_otpcode);
        // The field must already hold the SMS's digits without any typing, which the receiver
        // supplies; the SMS text serves as the failure message.
        assertEquals(sms, code(sms), code.getText().toString());
        click(root(otp), R.id.otpverify);
        follow(otp, Documents.class);
        LoggedInUser user = new LoggedInUser(otp);
        assertEquals("VND1003", user.getUser_id());
        assertEquals("Meena Joshi", user.getUser_name());
        assertEquals(MOBILE, user.getUser_mobile());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndResendSendsANewCode() {
        GetOTPActivity otp = register("Meena Joshi", MOBILE, "meena.joshi@example.com");
        String first = code(StubServer.lastSms(MOBILE));
        // Types a code that cannot match the real one: 1111 if the real one is 0000, otherwise
        // 0000.
        type(root(otp), R.id.otpnumber_input_otpcode, first.equals("0000") ? "1111" : "0000");
        click(root(otp), R.id.otpverify);
        waitForToast("Invalid OTP");
        click(root(otp), R.id.resend);
        waitForToast("OTP sent again to your mobile number");
        String second = code(StubServer.lastSms(MOBILE));
        assertNotEquals(first, second);
        // After the resend the first code must also be refused, so only the latest code works.
        type(root(otp), R.id.otpnumber_input_otpcode, first);
        click(root(otp), R.id.otpverify);
        waitForToast("Invalid OTP");
        type(root(otp), R.id.otpnumber_input_otpcode, second);
        click(root(otp), R.id.otpverify);
        follow(otp, Documents.class);
    }

    @Test
    public void registrationRefusesAnEmptyFieldABadEmailAndATakenMobile() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        Registration registration = follow(login, Registration.class);
        // The name is left empty, so the first refusal is for the missing field; once a name and a
        // valid email are in, the registered VENDOR_MOBILE yields the last message.
        type(root(registration), R.id.et_mobile, VENDOR_MOBILE);
        type(root(registration), R.id.et_email, "ravi.example.com");
        type(root(registration), R.id.et_password, "pass1234");
        click(root(registration), R.id.btn_register);
        waitForToast("Please Enter required Field");
        type(root(registration), R.id.et_name, "Ravi Sharma");
        click(root(registration), R.id.btn_register);
        waitForToast("Please, Enter a valid mail id");
        type(root(registration), R.id.et_email, "ravi@example.com");
        click(root(registration), R.id.btn_register);
        waitForToast("Mobile number already registered");
    }

    private static GetOTPActivity register(String name, String mobile, String email) {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        Registration registration = follow(login, Registration.class);
        type(root(registration), R.id.et_name, name);
        type(root(registration), R.id.et_mobile, mobile);
        type(root(registration), R.id.et_email, email);
        type(root(registration), R.id.et_password, "meena789");
        click(root(registration), R.id.btn_register);
        return follow(registration, GetOTPActivity.class);
    }

    private static String code(String sms) {
        // Keeps only the digits, so "Your OTP is 4821." becomes "4821".
        return sms.replaceAll("\\D", "");
    }

    /** Hands the text to the app's SMS receiver as the radio would: an SMS_RECEIVED broadcast with its PDU. */
    private static void receiveSms(String text) throws Exception {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("5556", text)});
        // pdus and format are the extras from which Android's
        // Telephony.Sms.Intents.getMessagesFromIntent rebuilds the messages.
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Running the main looper delivers the broadcast to the receiver before the test checks
        // the code field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU: no service centre, the sender, 7-bit text. */
    private static byte[] deliverPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 4 for "5556".
        pdu.write(from.length());
        pdu.write(0x81);
        // Packs two digits per byte with the second digit in the high nibble, so "5556" gives 0x55
        // then 0x65; an odd count pads the last high nibble with 0xF, so "123" gives 0x21 then
        // 0xF3.
        for (int i = 0; i < from.length(); i += 2) {
            int next = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(next << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        return pdu.toByteArray();
    }
}
