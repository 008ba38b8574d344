package in.co.meldario.homecabvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Helpers of the fleet tests (cabs, drivers, free-car routes, zones and their documents). The
 * screen is tall, so that a whole list is laid out at once.
 */
@Config(qualifiers = "h2000dp")
public abstract class FleetTest extends AppTest {

    /** Waits until a list row shows the text, and answers that row. */
    protected static View row(Activity activity, String text) {
        waitUntil("a row showing \"" + text + "\" in " + texts(root(activity)), () -> find(root(activity), text) != null);
        View view = find(root(activity), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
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

    /** Answers the screen's camera request with a small photo. */
    protected static void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no camera was asked for", asked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, photo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource the image view was last given. */
    protected static int image(View root, int id) {
        ImageView view = root.findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
