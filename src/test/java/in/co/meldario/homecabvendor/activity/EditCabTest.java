/*
 * Drives the Add Cab form against StubServer; each test logs in to MainActivity, opens the form,
 * presses continue and checks the toast and the screen that follows. A saved cab must open
 * CarDocuments with its new id and then appear as a row under Our Cab. A category whose model list
 * fails to load must leave the model spinner empty, so the form refuses to submit. An empty field
 * or a number already held by the server must keep the form open.
 */
package in.co.meldario.homecabvendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;
import stub.server.StubServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EditCabTest extends FleetTest {

    @Test
    public void addedCabGoesOnToItsDocumentsAndIntoTheList() {
        MainActivity main = loginToMain();
        EditCab form = newCabForm(main, "RJ14 CD 4321");
        type(root(form), R.id.et_bank_name, "Blue");
        click(root(form), R.id.rl_continue);
        CarDocuments documents = follow(form, CarDocuments.class);
        waitForToast("Car added successfully");
        // The new cab's id, 5 here, must reach both the carid extra of the documents screen and
        // the stored user state.
        assertEquals("5", documents.getIntent().getStringExtra("carid"));
        assertEquals("5", new LoggedInUser(documents).getCar_id());

        click(root(main), R.id.imgBtnHome);
        clickText(root(main), "Our Cab");
        List<String> added = texts(row(main, "RJ14 CD 4321"));
        assertTrue(added.toString(), added.containsAll(Arrays.asList("Maruti Ertiga", "SUV", "01-05-2017", "Blue", "Verify",
                "Car Paper Missing")));
    }

    @Test
    public void aCategoryWhoseModelsFailToLoadKeepsNoModelOfTheCategoryBefore() {
        MainActivity main = loginToMain();
        clickText(root(main), "Our Cab");
        clickText(root(main), "Add Cab");
        EditCab form = follow(main, EditCab.class);
        click(root(form), R.id.imageView2);
        choose(form.findViewById(R.id.spinnermodel), "Maruti Swift");
        // A model of the first category is chosen before the server goes down, so the test can
        // show that the model is dropped rather than kept.
        StubServer.down(true);
        choose(form.findViewById(R.id.spinnercatagory), "SUV");
        // The error_location== log entry is the sign the test waits on that the failed model
        // request has been handled; the server comes back only after it.
        waitUntil("the failed model list", () -> !ShadowLog.getLogsForTag("error_location==").isEmpty());
        StubServer.down(false);
        assertEquals(List.of(), texts(form.findViewById(R.id.spinnermodel)));
        type(root(form), R.id.et_car_no, "RJ14 CD 4321");
        type(root(form), R.id.et_insurance, "15-6-2027");
        type(root(form), R.id.et_road_expire, "31-3-2028");
        type(root(form), R.id.et_bank_name, "Blue");
        click(root(form), R.id.rl_continue);
        waitForToast("Please fill all fields first");
    }

    @Test
    public void emptyFieldOrTakenNumberAddsNoCab() {
        MainActivity main = loginToMain();
        EditCab form = newCabForm(main, "RJ14 CA 1234");
        click(root(form), R.id.rl_continue);
        waitForToast("Please fill all fields first");
        type(root(form), R.id.et_bank_name, "Blue");
        click(root(form), R.id.rl_continue);
        // With every field now filled, the remaining refusal comes from RJ14 CA 1234, which the
        // server already holds.
        waitForToast("This car number is already registered");
        assertTrue(!form.isFinishing());
    }
}
