package in.co.meldario.homecabvendor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.android.volley.NetworkDispatcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.co.meldario.homecabvendor.activity.LoginActivity;
import in.co.meldario.homecabvendor.vendordocuments.Documents;
import stub.server.StubServer;

/**
 * Base of the app's tests: each test starts from a fresh backend stand-in state and an empty
 * stored vendor, drives the app's own screens, and follows each activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String VENDOR_MOBILE = "9876543210";
    protected static final String VENDOR_PASSWORD = "secret123";

    @Before
    public void startBackend() {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs in as the seeded vendor from the launcher and follows the app on to MainActivity. */
    protected static MainActivity loginToMain() {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_mobile, VENDOR_MOBILE);
        type(root(login), R.id.et_password, VENDOR_PASSWORD);
        click(root(login), R.id.btn_login);
        return follow(follow(login, Documents.class), MainActivity.class);
    }

    /** Idles the main looper until the condition holds (Volley answers on another thread). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like waitUntil, but also lets the paused clock run, for what the app posts with a delay (the
     * image loaders hand their results over in timed batches).
     */
    protected static void waitWithClock(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * A finger pulling the view down from its top, as a pull to refresh. Robolectric draws no
     * frames, so the spinner's animation is ended here as the frame drawing it would end it.
     */
    protected static void swipeDown(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 5 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 405, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(view.getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request threads that the app's request queues keep running. */
    protected static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** A change a test makes to the backend stand-in's seed. */
    protected interface SeedChange {
        void apply(JSONObject seed) throws JSONException;
    }

    /** Reloads the backend stand-in from its seed as changed; reset() brings the plain seed back. */
    protected static void reseed(SeedChange change) throws Exception {
        String seed = System.getProperty("stub.seed", "stubs/server/seed.json");
        JSONObject data = new JSONObject(Files.readString(Path.of(seed)));
        change.apply(data);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, data.toString());
        System.setProperty("stub.seed", file.toString());
        StubServer.reset();
        System.setProperty("stub.seed", seed);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits for the activity to start another one of the given class, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitUntil(cls.getSimpleName() + " to be started", () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return start(cls, next[0]);
    }

    protected static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        assertNotNull("field " + id, field);
        field.setText(text);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown text's nearest clickable view (itself or an ancestor), as a tap on it would. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is exactly the given one, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\" (latest: " + latestToast() + ")", () -> text.equals(latestToast()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every shown text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
