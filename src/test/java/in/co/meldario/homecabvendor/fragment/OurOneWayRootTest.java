/*
 * A UI test drives the free car routes behind the "My Free Car" tile: it checks the seeded routes,
 * adds one after a refused incomplete form, edits another and removes a third. Rows are found by
 * car number, and the spinner lists each car as "model (number)".
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

import java.util.Arrays;

import org.junit.Test;

public class OurOneWayRootTest extends FleetTest {

    @Test
    public void listsAddsEditsAndRemovesFreeCarRoutes() {
        MainActivity main = loginToMain();
        clickText(root(main), "My Free Car");
        assertTrue(texts(row(main, "RJ14 CA 1234")).containsAll(Arrays.asList("Swift Dzire", "Sedan", "Delhi", "Jaipur")));
        assertTrue(texts(row(main, "RJ14 CB 5678")).containsAll(Arrays.asList("Toyota Innova Crysta", "SUV", "Agra", "Jaipur")));

        clickText(root(main), "Add Free Car");
        // The car is chosen by its spinner label, which joins the model with the car number in
        // brackets.
        choose(main.findViewById(R.id.spinnercar), "Maruti Swift (RJ14 CC 9012)");
        type(root(main), R.id.et_pickupcity, "Udaipur");
        type(root(main), R.id.et_note, "Back from a wedding duty");
        click(root(main), R.id.btn_submit);
        // With drop city, date and time still empty the route is refused, and the fields typed so
        // far stay in the form.
        waitForToast("Please fill all fields first");
        type(root(main), R.id.et_dropcity, "Jaipur");
        type(root(main), R.id.et_date, "24-12-2026");
        type(root(main), R.id.et_time, "07:30");
        click(root(main), R.id.btn_submit);
        waitForToast("Free car route added");
        // "Available" shows the typed date and time joined by a single space, and the category
        // comes from the chosen car rather than from any form field.
        assertEquals(Arrays.asList("Maruti Swift", "Category", "Hatchback", "Car Number", "RJ14 CC 9012", "From", "Udaipur", "To",
                "Jaipur", "Available", "24-12-2026 07:30", "Edit", "Remove"), texts(row(main, "RJ14 CC 9012")));

        clickText(row(main, "RJ14 CB 5678"), "Edit");
        assertEquals("Agra", ((EditText) main.findViewById(R.id.et_pickupcity)).getText().toString());
        // The edit form shows the seeded route's time as "09:00 AM", a different format from the
        // "07:30" typed when adding.
        assertEquals("09:00 AM", ((EditText) main.findViewById(R.id.et_time)).getText().toString());
        Spinner car = main.findViewById(R.id.spinnercar);
        // The car spinner only selects the route's car after a later answer, so Update waits until
        // the selection is there.
        waitUntil("the route's car chosen", () -> "Toyota Innova Crysta (RJ14 CB 5678)".equals(car.getSelectedItem()));
        type(root(main), R.id.et_dropcity, "Lucknow");
        clickText(root(main), "Update");
        waitForToast("Free car route updated");
        assertTrue(texts(row(main, "RJ14 CB 5678")).containsAll(Arrays.asList("Agra", "Lucknow")));

        clickText(row(main, "RJ14 CA 1234"), "Remove");
        yes();
        waitForToast("Free car route removed");
        waitUntilGone(main, "RJ14 CA 1234");
        // The route added earlier is still listed after the removal.
        row(main, "RJ14 CC 9012");
    }
}
