/*
 * Drives the add-driver form reached from Our Driver on MainActivity, against the stub server that
 * the logged-in test app talks to. form() fills every field except name and mobile, so each test
 * chooses those itself. One test submits a complete driver, expects the documents screen for the
 * new id and then finds the driver's row back in the list. The other submits again and again,
 * filling one more field each time, to reach each validation message in turn.
 */
package in.co.meldario.homecabvendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.diverDocuments.DriverDocuments;

import java.util.Arrays;

import org.junit.Test;

public class AddDriverTest extends FleetTest {

    /** Opens the add-driver form from Our Driver and fills all but the name and mobile. */
    private static AddDriver form(MainActivity main) {
        clickText(root(main), "Our Driver");
        clickText(root(main), "Add Driver");
        AddDriver form = follow(main, AddDriver.class);
        type(root(form), R.id.et_email, "ramesh@example.com");
        type(root(form), R.id.et_adhar, "432111000009");
        type(root(form), R.id.et_dl_no, "RJ1420190012345");
        type(root(form), R.id.et_license_exp, "20-11-2031");
        type(root(form), R.id.et_address, "7 Civil Lines");
        type(root(form), R.id.et_city, "Jaipur");
        type(root(form), R.id.et_pincode, "302006");
        return form;
    }

    @Test
    public void addedDriverGoesOnToItsDocumentsAndIntoTheList() {
        MainActivity main = loginToMain();
        AddDriver form = form(main);
        type(root(form), R.id.et_fname, "Ramesh Meena");
        type(root(form), R.id.et_mobile, "9811000009");
        click(root(form), R.id.btn_submit);
        DriverDocuments documents = follow(form, DriverDocuments.class);
        waitForToast("Driver added successfully");
        // The new driver's id from the server reaches DriverDocuments as the "driverid" extra;
        // this run expects "5".
        assertEquals("5", documents.getIntent().getStringExtra("driverid"));

        // Going home and opening Our Driver again loads the list afresh, so the new driver's row
        // can appear.
        click(root(main), R.id.imgBtnHome);
        clickText(root(main), "Our Driver");
        assertTrue(texts(row(main, "Ramesh Meena")).containsAll(Arrays.asList("9811000009", "ramesh@example.com", "Jaipur")));
    }

    @Test
    public void formChecksShowTheirMessages() {
        MainActivity main = loginToMain();
        AddDriver form = form(main);
        click(root(form), R.id.btn_submit);
        waitForToast("Please, Fill Name");
        type(root(form), R.id.et_fname, "Ramesh Meena");
        click(root(form), R.id.btn_submit);
        waitForToast("Please, Fill Mobile Number");
        type(root(form), R.id.et_mobile, "9811000001");
        // With name and mobile now filled, the next check reached is the email's, so an email the
        // form refuses is typed here.
        type(root(form), R.id.et_email, "ramesh@example");
        click(root(form), R.id.btn_submit);
        waitForToast("Please, Enter a valid mail id");
        // An empty email gets past the email check, so the last refusal comes from the server:
        // this mobile is expected to belong to a driver already added.
        type(root(form), R.id.et_email, "");
        click(root(form), R.id.btn_submit);
        waitForToast("A driver with this mobile number is already added");
    }
}
