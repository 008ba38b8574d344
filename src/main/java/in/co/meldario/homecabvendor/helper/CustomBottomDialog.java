package in.co.meldario.homecabvendor.helper;

import android.content.Context;
import android.view.Gravity;

/**
 * The "loading more" spinner: a CustomDialog placed at the bottom of the window.
 */
public class CustomBottomDialog extends CustomDialog {

    public CustomBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
