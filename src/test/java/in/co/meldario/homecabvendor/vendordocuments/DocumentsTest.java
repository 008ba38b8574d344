/*
 * UI tests cover the vendor's Documents screen for a seeded vendor who already has three of the
 * seven documents. Each row opens its upload screen, where an image is picked from the gallery or
 * the camera through a picker dialog whose result the test supplies; the status text then confirms
 * the upload, and back leads to a new Documents screen whose tick for that row is checked.
 * Uploading all seven moves the vendor on to MainActivity, and the stored address of one upload is
 * fetched to compare its bytes. A failed or refused upload must show a toast, hide the spinner and
 * leave the count and tick unchanged.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.LoginActivity;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import stub.server.StubServer;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class DocumentsTest extends AppTest {

    /** Each row of Documents: its label, the screen it opens and its tick. VND1002 has the first three. */
    private static final Object[][] ROWS = {
            {"GST Certificate", GSTCertificate.class, R.id.checkBox_police},
            {"PAN Card", PanCard.class, R.id.checkBox_register},
            {"Aadhaar Card (Front)", AdharCard.class, R.id.checkBox_pollution},
            {"ID Proof (Front)", IDProof.class, R.id.checkBox_contract},
            {"ID Proof (Back)", IDProofBack.class, R.id.checkBox_contract1},
            {"Aadhaar Card (Back)", VendorAdharBack.class, R.id.checkBox_pollution1},
            {"Cancelled Cheque", CancleCheck.class, R.id.checkBox_motor}};

    @Test
    @SuppressWarnings("unchecked")
    public void eachDocumentIsUploadedAndTheSeventhMovesOnToMainActivity() throws Exception {
        Documents documents = loginWithThreeDocuments();
        File png = File.createTempFile("document", ".png");
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // One pixel gets a colour so the image is not uniform, which makes the byte comparison at
        // the end meaningful.
        image.setRGB(3, 4, 0xFF8800);
        ImageIO.write(image, "png", png);
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(R.drawable.cross, drawableOf(documents, (int) ROWS[i][2]));
            clickText(root(documents), (String) ROWS[i][0]);
            Activity screen = follow(documents, (Class<? extends Activity>) ROWS[i][1]);
            // Even rows upload a camera shot and odd rows the PNG; row 5, Aadhaar Card (Back), is
            // odd, which is why its stored address must serve exactly the PNG's bytes.
            pick(screen, i % 2 == 0 ? null : png);
            TextView status = screen.findViewById(R.id.tv_status);
            waitWithClock(ROWS[i][0] + " uploaded and shown",
                    () -> status.getText().toString().equals("Document Updated SuccessFully!"));
            click(root(screen), R.id.rl_back);
            documents = follow(screen, Documents.class);
            // The last row is not checked for a tick, because after the seventh upload back leads
            // on to MainActivity instead of a list of ticks.
            if (i < ROWS.length - 1) {
                assertEquals(R.drawable.tick, drawableOf(documents, (int) ROWS[i][2]));
            }
        }
        follow(documents, MainActivity.class);
        // The stored address is opened as a URL and must serve the uploaded file's bytes
        // unchanged.
        try (InputStream served = new URL(new LoggedInUser(documents).getVendor_adhar_back()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), served.readAllBytes());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedOrRefusedUploadIsToldAndStopsTheSpinner() throws Exception {
        Documents documents = loginWithThreeDocuments();
        File png = File.createTempFile("document", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        // createTempFile leaves the file with zero bytes, and picking it must end in "Image not
        // received".
        File empty = File.createTempFile("empty", ".png");
        for (Object[] row : ROWS) {
            clickText(root(documents), (String) row[0]);
            Activity screen = follow(documents, (Class<? extends Activity>) row[1]);
            // The server goes down only after the upload screen has opened, so only the upload
            // itself fails.
            StubServer.down(true);
            pick(screen, png);
            waitForToast("Image Could not be uploaded");
            assertNotEquals(row[0] + " spinner", View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
            StubServer.down(false);
            pick(screen, empty);
            waitForToast("Image not received");
            assertNotEquals(row[0] + " spinner", View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
            click(root(screen), R.id.rl_back);
            documents = follow(screen, Documents.class);
            // Each new Documents screen still reports three of seven, so neither failed attempt
            // counted as an upload.
            waitForToast("3 of 7 documents uploaded");
            assertEquals(row[0] + " tick", R.drawable.cross, drawableOf(documents, (int) row[2]));
        }
    }

    /** Logs in as the seeded vendor that has three of the seven documents, onto Documents. */
    private static Documents loginWithThreeDocuments() {
        // This seeded vendor's login lands on Documents instead of MainActivity, and the count
        // toast confirms the three seeded documents.
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_mobile, "9876500002");
        type(root(login), R.id.et_password, "secret456");
        click(root(login), R.id.btn_login);
        Documents documents = follow(login, Documents.class);
        waitForToast("3 of 7 documents uploaded");
        return documents;
    }

    /** Picks an image through the screen's picker: the file from the gallery, or without one a camera shot. */
    private static void pick(Activity screen, File file) {
        click(root(screen), R.id.rl_continue);
        // The Gallery or Camera choice in the picker dialog starts an activity for a result, which
        // the next lines answer.
        clickText(latestDialog().getWindow().getDecorView(), file != null ? "Gallery" : "Camera");
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (file != null) {
            result.setData(Uri.fromFile(file));
        } else {
            // The camera shot is a 16 by 16 bitmap filled with blue and sent in the "data" extra,
            // as a camera result carries it.
            Bitmap shot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.BLUE);
            result.putExtra("data", shot);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        // Idling the main looper runs the screen's result handler before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableOf(Activity activity, int id) {
        // The resource id the image view's drawable was created from, which callers compare with
        // tick or cross.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
