package in.co.meldario.homecabvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.activity.EditCab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Helpers of the fleet tests (cabs, drivers, free-car routes, zones and their documents). The
 * screen is tall, so that a whole list is laid out at once.
 */
@Config(qualifiers = "h2000dp")
public abstract class FleetTest extends AppTest {

    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /**
     * A spinner tells its listener of a new selection once, when it is laid out, as on a device;
     * Robolectric's own spinner selection would tell it once more at once.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void shadowSpinnerSelection() {
        System.clearProperty(REAL_SPINNER);
    }

    /** Waits until a list row shows the text, and answers that row. */
    protected static View row(Activity activity, String text) {
        waitUntil("a row showing \"" + text + "\" in " + texts(root(activity)), () -> find(root(activity), text) != null);
        View view = find(root(activity), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the add-cab form from Our Cab and fills it, all but the colour. */
    protected static EditCab newCabForm(MainActivity main, String number) {
        clickText(root(main), "Our Cab");
        clickText(root(main), "Add Cab");
        EditCab form = follow(main, EditCab.class);
        click(root(form), R.id.imageView2);
        // as a user would, waits for the first category's models before choosing another
        choose(form.findViewById(R.id.spinnermodel), "Maruti Swift");
        choose(form.findViewById(R.id.spinnercatagory), "SUV");
        choose(form.findViewById(R.id.spinnermodel), "Maruti Ertiga");
        choose(form.findViewById(R.id.spinneryear), "2017");
        type(root(form), R.id.et_car_no, number);
        type(root(form), R.id.et_insurance, "15-6-2027");
        type(root(form), R.id.et_road_expire, "31-3-2028");
        return form;
    }

    /** Waits until nothing on the screen shows the text. */
    protected static void waitUntilGone(Activity activity, String text) {
        waitUntil("\"" + text + "\" to go from " + texts(root(activity)), () -> find(root(activity), text) == null);
    }

    /** Answers YES on the latest confirmation dialog. */
    protected static void yes() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the spinner's list to hold the item, and selects it. */
    protected static void choose(Spinner spinner, String item) {
        waitUntil("\"" + item + "\" in the spinner", () -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (item.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the choice of the open photo chooser (e.g. R.id.rr_1 for the camera). */
    protected static void choosePhoto(int choice) {
        Dialog chooser = latestDialog();
        click(chooser.getWindow().getDecorView(), choice);
    }

    /** Answers the screen's gallery request with a small image file. */
    protected static void pickFromGallery(Activity screen) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no gallery was asked for", asked);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        File file = File.createTempFile("gallery", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's camera request with a small photo. */
    protected static void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no camera was asked for", asked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, photo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource the image view shows (0 for none or another image). */
    protected static int image(View root, int id) {
        ImageView view = root.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
