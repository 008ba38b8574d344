/*
 * Drives the seven car document upload screens, reached from an existing cab's CarEditDocuments or
 * from the CarDocuments checklist shown after a cab is added. Most tests loop over SCREENS, using
 * column 0 as the CarEditDocuments row, 1 as the screen class, 2 and 3 as the checklist row and
 * its tick, and 4 as the getter of the stored address. The helpers open a cab's documents only
 * after its count toast arrives, then take a camera photo or answer the screen's gallery request
 * with a file. They wait for the done view before toasts, spinners, stored addresses or ticks are
 * checked.
 */
package in.co.meldario.homecabvendor.carDocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.CarEditDocuments;
import in.co.meldario.homecabvendor.activity.EditCab;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.CarDocuments;
import stub.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarDocumentUploadTest extends FleetTest {

    /**
     * Each car document: its row on CarEditDocuments, its screen, its row and tick on CarDocuments,
     * and the stored address of its upload.
     */
    private static final Object[][] SCREENS = {
            {R.id.voter_bak_iv, BackLicensePlate.class, R.id.rl_rear_plate, R.id.checkBox_rear_plate,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_rear},
            {R.id.company_doc_iv, CommercialPermit.class, R.id.rl_commercial_permits, R.id.checkBox_commercial_permits,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_commercial},
            {R.id.fitness_doc_iv, FitnessCertificate.class, R.id.rl_fittness_certificate, R.id.checkBox_fittness_certificate,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_fitness},
            {R.id.dl_front_iv, RegistrationCertificate.class, R.id.rl_registration, R.id.checkBox_registration,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_registration},
            {R.id.voter_fornt_iv, FrontLicensePlate.class, R.id.rl_front_plate, R.id.checkBox_front_plate,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_front},
            {R.id.pan_fornt_iv, PollutionControl.class, R.id.rl_pollution, R.id.checkBox_pollution,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_pollution},
            {R.id.adhar_front_iv, CarInsurance.class, R.id.rl_insurance, R.id.checkBox_insurance,
                    (Function<LoggedInUser, String>) LoggedInUser::getCar_insurance}};

    /**
     * Opens the cab's documents from its row in Our Cab, once their load has answered (its toast
     * counts the uploaded ones), so that no later toast of it stands in for a step's own.
     */
    private static CarEditDocuments documentsOf(MainActivity main, String number) {
        clickText(root(main), "Our Cab");
        // shownToastCount only grows, so comparing against the count taken before the click
        // ignores toasts already shown.
        int toastsBefore = ShadowToast.shownToastCount();
        clickText(row(main, number), "Car Paper Missing");
        CarEditDocuments documents = follow(main, CarEditDocuments.class);
        // The login's own count ("7 of 7", the vendor's documents) is no answer for the cab.
        waitUntil("the documents' count", () -> ShadowToast.shownToastCount() > toastsBefore
                && String.valueOf(latestToast()).endsWith(" of 7 documents uploaded"));
        return documents;
    }

    /** Opens a document's upload screen and uploads a camera photo from it. */
    private static <T extends Activity> T upload(Activity documents, int document, Class<T> screen) {
        click(root(documents), document);
        T upload = follow(documents, screen);
        photo(upload);
        View done = upload.findViewById(R.id.rl_backgroundVisble);
        // The rl_backgroundVisble view turning visible is the sign that the upload has finished;
        // callers check toasts and stored values only after it.
        waitUntil("the upload of " + screen.getSimpleName(), () -> done.getVisibility() == View.VISIBLE);
        return upload;
    }

    /** Takes a camera photo on an upload screen. */
    private static void photo(Activity upload) {
        click(root(upload), R.id.rl_continue);
        // rr_1 is the camera choice of the chooser, taken before takePhoto supplies the picture.
        choosePhoto(R.id.rr_1);
        takePhoto(upload);
    }

    /** Opens a document's upload screen from CarEditDocuments and picks the file from the gallery. */
    @SuppressWarnings("unchecked")
    private static Activity pick(CarEditDocuments documents, Object[] screen, File file) {
        click(root(documents), (Integer) screen[0]);
        Activity upload = follow(documents, (Class<? extends Activity>) screen[1]);
        click(root(upload), R.id.rl_continue);
        // rr_2 is the gallery choice; the screen then starts an activity for a result, which the
        // next lines answer.
        choosePhoto(R.id.rr_2);
        Intent asked = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper runs any work posted while the result is handled, so the caller
        // sees the resulting toast and spinner state.
        shadowOf(Looper.getMainLooper()).idle();
        return upload;
    }

    @Test
    public void uploadFromACabRowGoesToThatCab() {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CC 9012");
        // A cab with no documents yet answers 0 of 7; after one upload the count must become 1 of
        // 7.
        assertEquals("0 of 7 documents uploaded", latestToast());
        BackLicensePlate plate = upload(documents, R.id.voter_bak_iv, BackLicensePlate.class);
        assertEquals("Document uploaded successfully", latestToast());
        click(root(plate), R.id.rl_backPress);
        CarEditDocuments again = follow(plate, CarEditDocuments.class);
        waitForToast("1 of 7 documents uploaded");
        // status2_tv must read Pending once the back plate is uploaded.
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
        // This gallery route uses pickFromGallery instead of pick, because pick takes a
        // CarEditDocuments and this screen was opened from CarDocuments.
        pickFromGallery(plate);
        waitForToast("Document uploaded successfully");
        click(root(plate), R.id.rl_backPress);
        CarDocuments again = follow(plate, CarDocuments.class);
        waitUntil("the front plate ticked", () -> image(root(again), R.id.checkBox_front_plate) == R.drawable.tick);
        // Insurance was never uploaded, so its row must still show the cross.
        assertEquals(R.drawable.cross, image(root(again), R.id.checkBox_insurance));
    }

    @Test
    public void removeChoiceClearsOnlyItsOwnPhoto() {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CB 5678");
        upload(documents, R.id.adhar_front_iv, CarInsurance.class);
        // The insurance address is read right after its own upload, so the removals on other
        // screens can be checked against it.
        String insurance = new LoggedInUser(main).getCar_insurance();
        // Three screens other than insurance; each one is uploaded and then cleared with the
        // remove choice.
        Object[][] screens = {{R.id.voter_fornt_iv, FrontLicensePlate.class}, {R.id.voter_bak_iv, BackLicensePlate.class},
                {R.id.pan_fornt_iv, PollutionControl.class}};
        for (Object[] screen : screens) {
            Activity upload = upload(documents, (Integer) screen[0], (Class<? extends Activity>) screen[1]);
            TextView status = upload.findViewById(R.id.tv_status);
            // Waits for the screen's own success text before removing, so the removal acts on an
            // uploaded photo.
            waitWithClock(screen[1] + "'s uploaded photo", () -> status.getText().toString().equals("Document Updated SuccessFully!"));
            click(root(upload), R.id.rl_background2);
            // rr_3 is the remove choice; the image must fall back to carriage_image.
            choosePhoto(R.id.rr_3);
            assertEquals(screen[1] + " shows the placeholder", R.drawable.carriage_image, image(root(upload), R.id.image));
        }
        // Removing the other screens' photos must leave the stored insurance address as it was.
        assertEquals(insurance, new LoggedInUser(main).getCar_insurance());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedOrRefusedUploadIsToldAndStopsTheSpinner() {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CC 9012");
        // the cab is removed meanwhile (as from another phone): the stand-in refuses its uploads
        click(row(main, "RJ14 CC 9012"), R.id.removeCar);
        yes();
        waitForToast("Car removed successfully");
        for (Object[] screen : SCREENS) {
            click(root(documents), (Integer) screen[0]);
            Activity upload = follow(documents, (Class<? extends Activity>) screen[1]);
            // Each screen is tried twice: with the server down, the upload must fail with its
            // toast and a spinner that is not visible; with the server back, it answers No record
            // found for the removed cab.
            StubServer.down(true);
            photo(upload);
            waitForToast("Image Could not be uploaded");
            assertNotEquals(screen[1] + " spinner", View.VISIBLE, upload.findViewById(R.id.progress).getVisibility());
            StubServer.down(false);
            photo(upload);
            waitForToast("No record found");
        }
    }

    @Test
    public void aPickedPathNamingHttpIsNeitherShownNorUploaded() throws Exception {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CC 9012");
        // createTempFile puts the prefix http into the file's name, so the picked path contains
        // that word; the file itself is empty.
        File file = File.createTempFile("http", ".png");
        for (Object[] screen : SCREENS) {
            Activity upload = pick(documents, screen, file);
            // pick has already idled the main looper, so the toast is checked at once without
            // waiting.
            assertEquals(screen[1] + " toast", "Image Could not be uploaded", latestToast());
            assertNotEquals(screen[1] + " spinner", View.VISIBLE, upload.findViewById(R.id.progress).getVisibility());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUprightGalleryPictureIsUploadedUpright() throws Exception {
        MainActivity main = loginToMain();
        CarEditDocuments documents = documentsOf(main, "RJ14 CC 9012");
        File file = File.createTempFile("gallery", ".png");
        // A 40 by 30 image, wider than tall, so a quarter-turn rotation would come back as 30x40.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        for (Object[] screen : SCREENS) {
            View done = pick(documents, screen, file).findViewById(R.id.rl_backgroundVisble);
            waitUntil("the upload of " + screen[1], () -> done.getVisibility() == View.VISIBLE);
            // Column 4 reads the address stored for this document, which is fetched as a URL and
            // decoded so its size can be compared.
            String stored = ((Function<LoggedInUser, String>) screen[4]).apply(new LoggedInUser(main));
            BufferedImage served = ImageIO.read(new URL(stored));
            assertEquals(screen[1] + " size", "40x30", served.getWidth() + "x" + served.getHeight());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void removeChoiceFromTheChecklistCrossesItsOwnRow() {
        MainActivity main = loginToMain();
        EditCab form = newCabForm(main, "RJ14 CE 2468");
        type(root(form), R.id.et_bank_name, "Blue");
        click(root(form), R.id.rl_continue);
        CarDocuments documents = follow(form, CarDocuments.class);
        // Ends the loop holding the last screen opened, CarInsurance, whose back button returns to
        // the checklist.
        Activity upload = null;
        for (Object[] screen : SCREENS) {
            // Opens each screen from its checklist row in column 2 rather than from
            // CarEditDocuments.
            upload = upload(documents, (Integer) screen[2], (Class<? extends Activity>) screen[1]);
        }
        click(root(upload), R.id.rl_backPress);
        CarDocuments again = follow(upload, CarDocuments.class);
        // Waits only on the first row's tick as the sign that the returned checklist has
        // refreshed.
        waitUntil("the uploads ticked", () -> image(root(again), (Integer) SCREENS[0][3]) == R.drawable.tick);
        for (Object[] screen : SCREENS) {
            click(root(again), (Integer) screen[2]);
            Activity opened = follow(again, (Class<? extends Activity>) screen[1]);
            click(root(opened), R.id.rl_continue);
            choosePhoto(R.id.rr_3);
            // The tick image is read on the checklist that still lies behind the opened screen, so
            // the cross must appear there as soon as remove is chosen.
            assertEquals(screen[1] + " row", R.drawable.cross, image(root(again), (Integer) screen[3]));
        }
    }
}
