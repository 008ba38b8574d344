/*
 * Checks the charges form and the document upload screens reached from a closed booking's Upload
 * button. The charges test leaves one field empty at a time and expects that field's own error and
 * no new dialog. It then fills the last field and expects the completed list to show the submitted
 * amounts. The upload tests pick an image through the picker's Gallery choice and answer the
 * gallery's ACTION_PICK intent through Robolectric. They then check either the listed upload with
 * its status and image, or that an empty file or a server failure stops the spinner with a toast.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import in.co.meldario.homecabvendor.CorporateSection.Bookingsummary.CompleteBookingSummary;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.CorporateTest;
import in.co.meldario.homecabvendor.R;
import stub.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class UploadDcumentsTest extends CorporateTest {

    /**
     * FIELDS, VALUES and ERRORS are parallel: each index gives a field, the value typed into it
     * and the error it shows when left empty.
     */
    private static final int[] FIELDS = {R.id.edit_distance, R.id.edit_tolltax, R.id.edit_parking, R.id.edit_statetax,
            R.id.edit_thercharge};
    private static final String[] VALUES = {"14", "250", "40", "300", "0"};
    private static final String[] ERRORS = {"Enter Garage distance", "Enter Toll Tax", "Enter Parking Tax",
            "Enter State Tax", "Enter Other Charges"};

    /** The closed booking of the Roundtrip from Jaipur (opening km 24010): its Upload button. */
    private static UploadDcuments uploads() {
        CorporateDashboard dashboard = dashboard();
        CorporateCloseBookingsActivity list = open(dashboard, root(dashboard), R.id.cabsBookings_cardView, CorporateCloseBookingsActivity.class);
        // All three closed rows must be laid out so that row can find the one showing 24010.
        rows(list, 3);
        return open(list, row(list, "24010"), R.id.btn_upload, UploadDcuments.class);
    }

    @Test
    public void chargesAreRefusedWhileAFieldIsEmptyThenSubmittedAndTheCompletedListOpens() {
        UploadDcuments charges = uploads();
        // The newest dialog before any submit; each refused submit is checked to leave it the
        // newest, showing none of its own.
        Dialog shown = latestDialog();
        // Each pass types every field and leaves blank only the one at index empty, so exactly one
        // rule can fail; for empty = 2 the parking field is blank and Enter Parking Tax is
        // expected.
        for (int empty = 0; empty < FIELDS.length; empty++) {
            for (int i = 0; i < FIELDS.length; i++) {
                type(root(charges), FIELDS[i], i == empty ? "" : VALUES[i]);
            }
            click(root(charges), R.id.btn_submit);
            // String.valueOf turns a missing error into the text null, so the assertion fails with
            // a message instead of a NullPointerException.
            assertEquals(ERRORS[empty], String.valueOf(((TextView) charges.findViewById(FIELDS[empty])).getError()));
            // A submit shows its own progress dialog at once; a refused one shows none.
            assertSame("sent with an empty field", shown, latestDialog());
        }

        // The last pass left field 4 blank; filling it with 0 leaves no field empty, so this
        // submit goes through and a zero charge is accepted.
        type(root(charges), FIELDS[4], VALUES[4]);
        click(root(charges), R.id.btn_submit);
        CompleteCoroparteActivity completed = follow(charges, CompleteCoroparteActivity.class);
        waitForToast("Booking values submitted");
        // The completed list grows from two to three rows with this booking.
        rows(completed, 3);
        CompleteBookingSummary summary = open(completed, row(completed, "24010"), R.id.btn_viewall, CompleteBookingSummary.class);
        // Waits for the toll, state, parking and other charges typed earlier, each shown with the
        // rupee sign.
        waitUntil("the submitted charges", () -> texts(root(summary)).containsAll(List.of("₹250", "₹300", "₹40", "₹0")));
    }

    @Test
    public void aPickedImageIsUploadedForItsTileAndListedThereWithItsStatus() throws Exception {
        UploadDcuments tiles = uploads();
        // Opens the upload screen through the button inside the toll tax tile's row.
        Uploadview upload = open(tiles, row(tiles, R.id.uploaddocrecycler, "Attach Toll Tax"), R.id.btn_upload, Uploadview.class);
        pick(upload, photo(upload));
        waitUntil("the upload", () -> texts(root(upload)).contains("Document Updated SuccessFully!"));
        assertEquals("Document uploaded successfully", latestToast());

        UploadDcuments back = open(upload, root(upload), R.id.rl_ok, UploadDcuments.class);
        ViewUploadsActivity view = open(back, row(back, R.id.uploaddocrecycler, "Attach Toll Tax"), R.id.btn_viewall, ViewUploadsActivity.class);
        // The tile lists two uploads: the earlier verified one dated 02 Mar 2024 and the new one,
        // still Pending.
        rows(view, 2);
        assertTrue(texts(row(view, "02 Mar 2024")).containsAll(List.of("Attach Toll Tax", "Verified")));
        View uploaded = row(view, "Pending");
        assertTrue(texts(uploaded).contains("Attach Toll Tax"));
        ImageView image = uploaded.findViewById(R.id.image);
        // The new upload's image shows up after its texts, so the test waits until it holds a
        // drawable and is visible.
        waitWithClock("the uploaded image", () -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedOrFailedUploadStopsTheSpinnerAndSaysWhy() throws Exception {
        UploadDcuments tiles = uploads();
        Uploadview upload = open(tiles, row(tiles, R.id.uploaddocrecycler, "Attach Toll Tax"), R.id.btn_upload, Uploadview.class);
        View spinner = upload.findViewById(R.id.progress);
        // A zero-byte file in the app's cache; createNewFile returns false if the file already
        // exists, which fails the test.
        File empty = new File(upload.getCacheDir(), "empty.png");
        assertTrue(empty.createNewFile());
        pick(upload, empty);
        waitForToast("Image not received");
        // After the refusal the spinner must be hidden, not left running.
        assertEquals(View.GONE, spinner.getVisibility());

        // From here StubServer refuses requests, so a real image reaches the request and the
        // failure toast is expected.
        StubServer.down(true);
        pick(upload, photo(upload));
        waitUntil("the failure", () -> String.valueOf(latestToast()).contains("ServerError"));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    private static File photo(Uploadview upload) throws Exception {
        File photo = new File(upload.getCacheDir(), "toll-receipt.png");
        // An 8 by 8 RGB image, all black as a new BufferedImage starts, written as PNG: small, but
        // a real image unlike the empty file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /** Continue, the picker's Gallery, and the gallery's answer with the image. */
    private static void pick(Uploadview upload, File image) {
        click(root(upload), R.id.rl_continue);
        // Continue must have shown the picker under the tag PickImageDialog; otherwise picker is
        // null and the next line throws.
        DialogFragment picker = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        clickText(picker.getDialog().getWindow().getDecorView(), "Gallery");
        // Robolectric records the activity started for a result instead of launching it; the test
        // takes that intent and checks it is a pick.
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the recorded intent with RESULT_OK and the file's Uri, as a gallery would, so
        // the screen's result handling runs.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }
}
