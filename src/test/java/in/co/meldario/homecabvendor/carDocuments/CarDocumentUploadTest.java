package in.co.meldario.homecabvendor.carDocuments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.CarEditDocuments;
import in.co.meldario.homecabvendor.activity.EditCab;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;

import org.junit.Test;

public class CarDocumentUploadTest extends FleetTest {

    /** Opens the cab's documents from its row in Our Cab. */
    private static CarEditDocuments documentsOf(MainActivity main, String number) {
        clickText(root(main), "Our Cab");
        clickText(row(main, number), "Car Paper Missing");
        return follow(main, CarEditDocuments.class);
    }

    /** Opens a document's upload screen and uploads a camera photo from it. */
    private static <T extends Activity> T upload(Activity documents, int document, Class<T> screen) {
        click(root(documents), document);
        T upload = follow(documents, screen);
        click(root(upload), R.id.rl_continue);
        choosePhoto(R.id.rr_1);
        takePhoto(upload);
        View done = upload.findViewById(R.id.rl_backgroundVisble);
        waitUntil("the upload of " + screen.getSimpleName(), () -> done.getVisibility() == View.VISIBLE);
        return upload;
    }

    @Test
    public void uploadFromACabRowGoesToThatCab() {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CC 9012");
        waitForToast("0 of 7 documents uploaded");
        BackLicensePlate plate = upload(documents, R.id.voter_bak_iv, BackLicensePlate.class);
        assertEquals("Document uploaded successfully", latestToast());
        click(root(plate), R.id.rl_backPress);
        CarEditDocuments again = follow(plate, CarEditDocuments.class);
        waitForToast("1 of 7 documents uploaded");
        assertEquals("Pending", ((TextView) again.findViewById(R.id.status2_tv)).getText().toString());
    }

    @Test
    public void newCabsDocumentsTickWhatWasUploaded() throws Exception {
        MainActivity main = loginToMain();
        EditCab form = newCabForm(main, "RJ14 CD 4321");
        type(root(form), R.id.et_bank_name, "Blue");
        click(root(form), R.id.rl_continue);
        CarDocuments documents = follow(form, CarDocuments.class);
        click(root(documents), R.id.rl_front_plate);
        FrontLicensePlate plate = follow(documents, FrontLicensePlate.class);
        click(root(plate), R.id.rl_continue);
        choosePhoto(R.id.rr_2);
        pickFromGallery(plate);
        waitForToast("Document uploaded successfully");
        click(root(plate), R.id.rl_backPress);
        CarDocuments again = follow(plate, CarDocuments.class);
        waitUntil("the front plate ticked", () -> image(root(again), R.id.checkBox_front_plate) == R.drawable.tick);
        assertEquals(R.drawable.cross, image(root(again), R.id.checkBox_insurance));
    }

    @Test
    public void removeChoiceClearsOnlyItsOwnPhoto() {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CB 5678");
        upload(documents, R.id.adhar_front_iv, CarInsurance.class);
        String insurance = new LoggedInUser(main).getCar_insurance();
        Object[][] screens = {{R.id.voter_fornt_iv, FrontLicensePlate.class}, {R.id.voter_bak_iv, BackLicensePlate.class},
                {R.id.pan_fornt_iv, PollutionControl.class}};
        for (Object[] screen : screens) {
            Activity upload = upload(documents, (Integer) screen[0], (Class<? extends Activity>) screen[1]);
            click(root(upload), R.id.rl_background2);
            choosePhoto(R.id.rr_3);
            assertEquals(screen[1] + " shows the placeholder", R.drawable.carriage_image, image(root(upload), R.id.image));
        }
        assertEquals(insurance, new LoggedInUser(main).getCar_insurance());
    }
}
