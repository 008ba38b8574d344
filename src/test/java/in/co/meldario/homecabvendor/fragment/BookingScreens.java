package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

/** What the tests of the bid, active-booking and history screens share. */
abstract class BookingScreens extends AppTest {

    /** Waits until MainActivity's frame holds a fragment of the class, with its view, and returns it. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> cls) {
        waitUntil(cls.getSimpleName() + " to be shown", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            return cls.isInstance(f) && f.getView() != null;
        });
        return cls.cast(main.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    /** Waits until a new fragment of the same class has taken the old one's place, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T replaced(MainActivity main, T old) {
        waitUntil(old.getClass().getSimpleName() + " to be reloaded",
                () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != old);
        return (T) shown(main, old.getClass());
    }

    /** The fragment's list, once its answer has filled it (or shown the empty state). */
    static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        View empty = fragment.getView().findViewById(R.id.no_orders_layout);
        waitUntil("the list to be filled", () -> (list.getAdapter() != null && list.getChildCount() > 0)
                || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list's row that shows the text, scrolled into view, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    static View rowShowing(RecyclerView list, String text) {
        View row = row(list, text);
        assertNotNull("no row shows \"" + text + "\"", row);
        return row;
    }

    static View window(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Answers the latest confirm dialog with YES or NO. */
    static void confirm(boolean yes) {
        AlertDialog alert = (AlertDialog) latestDialog();
        alert.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bid dialog with the button, enters the amount, submits it and confirms. */
    static Dialog bid(View bidButton, String amount) {
        bidButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        type(window(dialog), R.id.et_email_mobile, amount);
        click(window(dialog), R.id.submit);
        confirm(true);
        return dialog;
    }
}
