/*
 * Drives the driver-documents screens from the main activity. Each test logs in, opens a driver's
 * document list through the edit path, then walks the five rows in ROWS, opening each row's upload
 * screen and its photo chooser. The tests check four things: the tick and stored picture link
 * after a camera upload and after a removal; the toast and the hidden spinner when the stub server
 * is down or the driver is gone; refusal of a gallery file whose path carries web-like text; and
 * the size of an uploaded gallery picture as served back.
 */
package in.co.meldario.homecabvendor.diverDocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import stub.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DriverDocumentsTest extends FleetTest {

    /** Each row of DriverDocuments: the row, the upload screen it opens and its tick. */
    private static final Object[][] ROWS = {{R.id.rl_driver_image, DriverImage.class, R.id.checkBox_driver_image},
            {R.id.rl_front_license, DLFront.class, R.id.checkBox_front_license},
            {R.id.rl_back_license, DLBAck.class, R.id.checkBox_back_license},
            {R.id.rl_front_adhar, DriverAdhar.class, R.id.checkBox_front_adhar},
            {R.id.rl_adhar_back, DriverAhdarBack.class, R.id.checkBox_adharback}};

    /** Opens Pawan Singh's documents from Our Driver. */
    private static DriverDocuments documentsOf(MainActivity main) {
        clickText(root(main), "Our Driver");
        clickText(row(main, "Pawan Singh"), "Edit");
        // yes() answers the confirmation that Edit raises. The continue click that follows moves
        // from the edit form to the documents screen, which follow then expects main to have
        // started.
        yes();
        click(root(main), R.id.rl_continue);
        return follow(main, DriverDocuments.class);
    }

    /** Opens the row's upload screen and its photo chooser. */
    @SuppressWarnings("unchecked")
    private static Activity open(DriverDocuments documents, Object[] row) {
        click(root(documents), (Integer) row[0]);
        // The unchecked cast holds only because every second column of ROWS is an Activity class.
        Activity upload = follow(documents, (Class<? extends Activity>) row[1]);
        // Continue opens the photo chooser. Its options are used as follows: rr_1 is followed by a
        // camera shot, rr_2 by a gallery pick, and rr_3 removes the picture.
        click(root(upload), R.id.rl_continue);
        return upload;
    }

    @Test
    public void eachUploadTicksItsRowAndStaysWithThatDriverAndRemoveClearsOnlyItsPicture() {
        MainActivity main = loginToMain();
        LoggedInUser stored = new LoggedInUser(main);
        // A link is seeded in another document field so the removal checks can show that clearing
        // one row's picture leaves other stored links alone.
        stored.setCar_insurance("http://images.example/uploads/insurance.png");
        DriverDocuments documents = documentsOf(main);
        for (Object[] row : ROWS) {
            // Each row must start crossed before its own upload.
            assertEquals(R.drawable.cross, image(root(documents), (Integer) row[2]));
            Activity upload = open(documents, row);
            choosePhoto(R.id.rr_1);
            takePhoto(upload);
            View done = upload.findViewById(R.id.rl_backgroundVisble);
            // The backgroundVisble view turning visible is taken as the end of the upload.
            waitUntil("the upload of " + upload, () -> done.getVisibility() == View.VISIBLE);
            assertEquals(R.drawable.tick, image(root(documents), (Integer) row[2]));
            // Every row's upload is checked against getCar_rear, so the test expects all five
            // screens to write their link into that one field.
            assertNotEquals("", stored.getCar_rear());
            click(root(upload), R.id.rl_continue);
            choosePhoto(R.id.rr_3);
            // Removal must empty the stored field, not only reset the image on screen.
            assertEquals(upload + " removes its picture", "", stored.getCar_rear());
            assertEquals(upload + " crosses its row", R.drawable.cross, image(root(documents), (Integer) row[2]));
            assertEquals("http://images.example/uploads/insurance.png", stored.getCar_insurance());
            // Going back returns to the documents screen so the next row can be opened from it.
            click(root(upload), R.id.rl_backPress);
        }
        click(root(documents), R.id.rl_back);
        // Back on the documents screen lands on main, where the toast shows that a second back
        // would leave the app.
        waitForToast("Please click BACK again to exit");

        click(root(main), R.id.rl_continue);
        DriverDocuments again = follow(main, DriverDocuments.class);
        // The wait targets the last row's tick, then every row is checked. The test expects the
        // ticks to come back for this driver even though each local link was cleared after its
        // upload.
        waitUntil("the stored documents ticked", () -> image(root(again), R.id.checkBox_adharback) == R.drawable.tick);
        for (Object[] row : ROWS) {
            assertEquals(R.drawable.tick, image(root(again), (Integer) row[2]));
        }
    }

    @Test
    public void aFailedOrRefusedUploadIsToldAndStopsTheSpinner() throws Exception {
        MainActivity main = loginToMain();
        DriverDocuments documents = documentsOf(main);
        click(root(main), R.id.imgBtnHome);
        clickText(row(main, "Pawan Singh"), "Remove");
        yes();
        // The driver is removed after the documents screen opened, so later uploads reach the
        // server for a driver that no longer exists.
        waitForToast("Driver removed successfully");
        for (Object[] row : ROWS) {
            Activity upload = open(documents, row);
            View spinner = upload.findViewById(R.id.progress);
            // With the stub server down, the upload must fail with a toast and the spinner must
            // not be left showing.
            StubServer.down(true);
            choosePhoto(R.id.rr_2);
            pickFromGallery(upload);
            waitForToast("Image Could not be uploaded");
            assertNotEquals(upload + " spinner", View.VISIBLE, spinner.getVisibility());
            StubServer.down(false);
            // Once the server is back, a second attempt gets through but is answered "No record
            // found", because the driver was removed above.
            click(root(upload), R.id.rl_continue);
            choosePhoto(R.id.rr_2);
            pickFromGallery(upload);
            waitForToast("No record found");
            assertNotEquals(upload + " spinner", View.VISIBLE, spinner.getVisibility());
            // Neither failure may tick the row.
            assertEquals(upload + " tick", R.drawable.cross, image(root(documents), (Integer) row[2]));
            click(root(upload), R.id.rl_backPress);
        }
    }

    @Test
    public void aGalleryItemOnAWebPathIsNotUploaded() throws Exception {
        DriverDocuments documents = documentsOf(loginToMain());
        // The temp file's name starts with "http", so its local path carries that text and the
        // upload screen is expected to refuse it.
        File web = File.createTempFile("http", ".png");
        web.deleteOnExit();
        for (Object[] row : ROWS) {
            Activity upload = open(documents, row);
            choosePhoto(R.id.rr_2);
            Intent asked = shadowOf(upload).getNextStartedActivityForResult().intent;
            // The gallery intent that the chooser started is answered directly with the file's
            // URI. Idling the main looper then lets the activity handle the result before the
            // toast is read.
            shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(web)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Image Could not be uploaded", latestToast());
            // A spinner that never shows is how the test sees that no request was sent.
            assertNotEquals(upload + " sends nothing", View.VISIBLE, upload.findViewById(R.id.progress).getVisibility());
            click(root(upload), R.id.rl_backPress);
        }
    }

    @Test
    public void anUprightGalleryPictureIsUploadedUpright() throws Exception {
        MainActivity main = loginToMain();
        DriverDocuments documents = documentsOf(main);
        for (Object[] row : ROWS) {
            Activity upload = open(documents, row);
            choosePhoto(R.id.rr_2);
            pickFromGallery(upload);
            View done = upload.findViewById(R.id.rl_backgroundVisble);
            waitUntil("the upload of " + upload, () -> done.getVisibility() == View.VISIBLE);
            BufferedImage served = ImageIO.read(new URL(new LoggedInUser(main).getCar_rear()));
            // The picture pickFromGallery supplies is expected back 40 wide and 30 tall; a rotated
            // upload would swap the two.
            assertEquals(upload + " width", 40, served.getWidth());
            assertEquals(upload + " height", 30, served.getHeight());
            click(root(upload), R.id.rl_backPress);
        }
    }
}
