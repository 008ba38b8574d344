/*
 * A modal loading dialog whose content fills the window, holding one spinner centred in a
 * FrameLayout; the one-argument constructor uses the platform's translucent full-screen theme
 * without a title bar.
 */
package in.co.meldario.homecabvendor.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-screen loading dialog: a spinner in the middle of the window.
 */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public CustomLoader(Context context, int themeResId) {
        super(context, themeResId);
        FrameLayout frame = new FrameLayout(getContext());
        // Wrap-content size with centre gravity keeps the spinner at its natural size in the
        // middle of the frame instead of stretched.
        frame.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
