/*
 * UI tests for the vendor's profile check that each of its three tabs, personal, business and
 * documents, shows the seeded vendor and saves edits into the stored LoggedInUser. They cover a
 * mobile number refused as a duplicate, the profile photo taken from the gallery or the camera,
 * failed and refused uploads, and car category prices. The helpers wait for answers the screens
 * load later, and they answer the activities a screen starts for a result. Several saves make the
 * app move on to MainActivity or start ProfileActivity again, so the tests follow the new activity
 * and reopen the tab they need.
 */
package in.co.meldario.homecabvendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import in.co.meldario.homecabvendor.AppTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.ProfileActivity;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.vendordocuments.AdharCard;
import in.co.meldario.homecabvendor.vendordocuments.CancleCheck;
import in.co.meldario.homecabvendor.vendordocuments.GSTCertificate;
import in.co.meldario.homecabvendor.vendordocuments.IDProof;
import in.co.meldario.homecabvendor.vendordocuments.IDProofBack;
import in.co.meldario.homecabvendor.vendordocuments.PanCard;
import in.co.meldario.homecabvendor.vendordocuments.VendorAdharBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The vendor's profile (ProfileActivity and its three tabs), reached from the home screen's tile. */
public class ProfileTest extends AppTest {

    /**
     * DOCUMENTS, STATUSES and SCREENS are parallel arrays: index i of each is the same document's
     * image, status text and upload screen, so all three must stay seven long and in the same
     * order.
     */
    private static final int[] DOCUMENTS = {R.id.voter_fornt_iv, R.id.voter_bak_iv, R.id.adhar_front_iv,
            R.id.adhar_back_iv, R.id.pan_fornt_iv, R.id.dl_front_iv, R.id.company_doc_iv};
    /**
     * There is no status6_tv here, so the fifth and sixth documents pair with status5_tv and
     * status7_tv.
     */
    private static final int[] STATUSES = {R.id.status1_tv, R.id.status2_tv, R.id.status3_tv, R.id.status4_tv,
            R.id.status5_tv, R.id.status7_tv, R.id.status8_tv};
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(IDProof.class, IDProofBack.class,
            AdharCard.class, VendorAdharBack.class, PanCard.class, GSTCertificate.class, CancleCheck.class);

    /** From the home screen's "Profile" tile to the profile, on its personal tab. */
    private static ProfileActivity openProfile(MainActivity main) {
        clickText(root(main), "Profile");
        // follow waits for the ProfileActivity the click starts and returns it.
        return follow(main, ProfileActivity.class);
    }

    @Test
    public void personalDetailsAreSavedAndShownOnTheNextVisit() {
        ProfileActivity profile = openProfile(loginToMain());
        // Opening the profile shows a dialog, and answering YES makes the personal fields
        // editable, as the next line checks on the company field.
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        assertTrue(profile.findViewById(R.id.company_et).isEnabled());
        type(root(profile), R.id.owner_et, "Ravi K Sharma");
        type(root(profile), R.id.alt_Phone_et, "9812345678");
        type(root(profile), R.id.company_et, "Sharma Cabs");
        type(root(profile), R.id.address_et, "4 Hill Road, Jaipur");
        type(root(profile), R.id.inc_et, "2015");
        click(root(profile), R.id.update_btn);
        waitForToast("Profile updated successfully");
        // The save is checked in the stored LoggedInUser as well as by the toast.
        assertEquals("Sharma Cabs", new LoggedInUser(profile).getVendor_company());

        // After the save the profile hands over to MainActivity, and the profile is opened again
        // from there to check the fields are shown on the next visit.
        ProfileActivity again = openProfile(follow(profile, MainActivity.class));
        assertTrue(texts(root(again)).containsAll(Arrays.asList(
                "Ravi K Sharma", "9812345678", "Sharma Cabs", "4 Hill Road, Jaipur", "2015")));
    }

    @Test
    public void aVendorWithoutAnEmailIsNotSavedWithThePlaceholder() throws Exception {
        // The first seeded vendor gets "0" as email, and row 326 expects an empty email to be
        // stored after a save with no edits.
        reseed(seed -> seed.getJSONArray("vendors").getJSONObject(0).put("emailid", "0"));
        ProfileActivity profile = openProfile(loginToMain());
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        click(root(profile), R.id.update_btn);
        waitForToast("Profile updated successfully");
        assertEquals("", new LoggedInUser(profile).getUser_email());
    }

    @Test
    public void theLoggedInProfileShowsInEveryTabAndSavingOneTabKeepsTheOthers() {
        ProfileActivity profile = openProfile(loginToMain());
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        assertTrue(texts(root(profile)).containsAll(Arrays.asList(
                "9876543211", "Sharma Tours and Travels", "12 Station Road, Jaipur", "2012")));
        type(root(profile), R.id.owner_et, "Ravi K Sharma");
        click(root(profile), R.id.update_btn);
        waitForToast("Profile updated successfully");

        ProfileActivity common = openCommon(follow(profile, MainActivity.class));
        // The business tab shows the seeded PAN and note before any edit.
        assertTrue(texts(root(common)).containsAll(Arrays.asList("ABCPS1234K", "Cabs available round the clock")));
        click(root(common), R.id.other_edit_iv);
        type(root(common), R.id.bank_et, "HDFC Bank");
        click(root(common), R.id.submit_common);
        // Both saves end in the same toast text, so the toast count is taken here and only a later
        // toast counts as the second save's answer.
        int toastsBefore = ShadowToast.shownToastCount();
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        // The first save's toast has the same text, so only a toast shown after YES is this save's answer.
        waitUntil("the second save's answer", () -> ShadowToast.shownToastCount() > toastsBefore
                && "Profile updated successfully".equals(latestToast()));
        LoggedInUser stored = new LoggedInUser(common);
        // Values from the personal tab's first save, the business tab's bank edit and the seeded
        // PAN and note all have to be in the store together, so neither save wipes the other tab's
        // fields.
        assertEquals(Arrays.asList("Ravi K Sharma", "9876543211", "Sharma Tours and Travels", "12 Station Road, Jaipur",
                "2012", "HDFC Bank", "ABCPS1234K", "Cabs available round the clock"),
                Arrays.asList(stored.getUser_name(), stored.getAlter_mobile(), stored.getVendor_company(),
                        stored.getUser_address(), stored.getVendor_year(), stored.getBank_name(), stored.getPan(),
                        stored.getNote()));
    }

    @Test
    public void aMobileNumberOfAnotherVendorIsRefusedAndNothingIsStored() {
        ProfileActivity profile = openProfile(loginToMain());
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        // The number belongs to another seeded vendor, the one DocumentsTest logs in as.
        type(root(profile), R.id.Phone_et, "9876500002");
        click(root(profile), R.id.update_btn);
        waitForToast("Mobile number already registered");
        assertEquals(VENDOR_MOBILE, new LoggedInUser(profile).getUser_mobile());
        // Neither the stored mobile changes nor is another activity started, so after the refusal
        // the user stays on the profile.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void profilePhotoFromTheGalleryOrTheCameraIsUploadedAndShown() throws Exception {
        ProfileActivity profile = openProfile(loginToMain());
        // Dismissing the opening dialog instead of answering YES is enough to use the photo.
        latestDialog().dismiss();
        ImageView photo = profile.findViewById(R.id.profile_iv);

        click(root(profile), R.id.profile_iv);
        clickText(latestDialog().getWindow().getDecorView(), "Choose from the gallery");
        answer(profile, new Intent().setData(Uri.fromFile(picture(profile, 40, 30))));
        waitForToast("Document uploaded successfully");
        // The uploaded photo's address is stored and read back through getVendor_adhar, and it
        // must point into the stub server's upload path.
        String gallery = new LoggedInUser(profile).getVendor_adhar();
        assertTrue(gallery, gallery.startsWith("http://images.example/uploads/"));
        waitForPhoto(photo, 40, 30);

        // A picked path with "http" in it is refused, and nothing is sent in its place.
        File refused = new File(profile.getCacheDir(), "http.png");
        // picture writes the same cache file each time, so a fresh one is written and renamed into
        // a path that contains "http".
        assertTrue(picture(profile, 40, 30).renameTo(refused));
        click(root(profile), R.id.profile_iv);
        clickText(latestDialog().getWindow().getDecorView(), "Choose from the gallery");
        answer(profile, new Intent().setData(Uri.fromFile(refused)));
        waitForToast("Image Could not be uploaded");
        // About a second of idling the main looper (25 rounds of 40 ms) leaves room for any late
        // upload answer; the refusal must still be the last toast and the stored address must not
        // change.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        assertEquals("Image Could not be uploaded", latestToast());
        assertEquals(gallery, new LoggedInUser(profile).getVendor_adhar());

        click(root(profile), R.id.profile_iv);
        clickText(latestDialog().getWindow().getDecorView(), "Take a photo with the camera");
        // The camera answers with a 20 by 10 bitmap in the "data" extra, and row 400 waits for a
        // photo 10 wide and 20 high, so the shot is shown with its two sides swapped.
        answer(profile, new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        // A new stored address proves the camera shot was uploaded.
        waitUntil("the second upload", () -> !gallery.equals(new LoggedInUser(profile).getVendor_adhar()));
        waitForPhoto(photo, 10, 20);

        // With the server down the gallery upload fails with the same toast as the refused path;
        // the server is brought back up afterwards for the removal.
        StubServer.down(true);
        click(root(profile), R.id.profile_iv);
        clickText(latestDialog().getWindow().getDecorView(), "Choose from the gallery");
        answer(profile, new Intent().setData(Uri.fromFile(picture(profile, 40, 30))));
        waitForToast("Image Could not be uploaded");
        StubServer.down(false);

        click(root(profile), R.id.profile_iv);
        clickText(latestDialog().getWindow().getDecorView(), "Remove photo");
        // Remove photo clears the stored address and puts back the carriage_image drawable.
        assertEquals("", new LoggedInUser(profile).getVendor_adhar());
        assertEquals(R.drawable.carriage_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bankTaxAndServiceDetailsAreSaved() {
        ProfileActivity profile = openCommon(loginToMain());
        click(root(profile), R.id.other_edit_iv);
        // The edit icon is what unlocks the business fields.
        assertTrue(profile.findViewById(R.id.bank_et).isEnabled());
        type(root(profile), R.id.bank_et, "HDFC Bank");
        type(root(profile), R.id.branch_et, "Lake Palace Road");
        type(root(profile), R.id.account_et, "50100200300");
        type(root(profile), R.id.ifsc_et, "HDFC0000456");
        type(root(profile), R.id.beni_et, "Sharma Tours");
        type(root(profile), R.id.pan_et, "ABCPS9999Z");
        type(root(profile), R.id.note_et, "Night duties too");
        type(root(profile), R.id.select_city_et, "Udaipur");
        click(root(profile), R.id.maleRadio);
        click(root(profile), R.id.savingRadio);
        assertTrue(((RadioButton) profile.findViewById(R.id.savingRadio)).isChecked());
        click(root(profile), R.id.currentRadio);
        assertTrue(((RadioButton) profile.findViewById(R.id.currentRadio)).isChecked());
        // Choosing Current unchecks Savings, so the two account types act as one group.
        assertFalse(((RadioButton) profile.findViewById(R.id.savingRadio)).isChecked());
        click(root(profile), R.id.submit_common);
        clickText(latestDialog().getWindow().getDecorView(), "YES");
        waitForToast("Profile updated successfully");
        LoggedInUser user = new LoggedInUser(profile);
        assertEquals("current", user.getAccount_type());
        // The one-way flag is stored as "no" even though this test never sets it.
        assertEquals("no", user.getOneway());

        ProfileActivity again = openCommon(follow(profile, MainActivity.class));
        assertTrue(texts(root(again)).containsAll(Arrays.asList("HDFC Bank", "Lake Palace Road", "50100200300",
                "HDFC0000456", "Sharma Tours", "ABCPS9999Z", "Night duties too", "Udaipur")));
    }

    @Test
    public void carCategoriesAreListedAddedAndUpdated() {
        ProfileActivity profile = openCommon(loginToMain());
        // row gives the four texts of a category: its count label, the count, "Rate/Km" and the
        // rate.
        assertEquals(Arrays.asList("SedanCount", "2", "Rate/Km", "11"), row(profile, "SedanCount"));
        assertEquals(Arrays.asList("SUVCount", "1", "Rate/Km", "14"), row(profile, "SUVCount"));

        click(root(profile), R.id.addCar);
        Dialog add = latestDialog();
        click(add.getWindow().getDecorView(), R.id.submitbutton1);
        // Submitting the empty dialog only toasts; the same dialog is then filled in.
        assertEquals("Enter All Fields", latestToast());
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(4);
        type(add.getWindow().getDecorView(), R.id.editText1, "3");
        type(add.getWindow().getDecorView(), R.id.editText2, "25");
        click(add.getWindow().getDecorView(), R.id.submitbutton1);
        waitForToast("Category price added");
        // Adding a category starts ProfileActivity again, so the business tab is reopened on the
        // new activity before the new row is read.
        profile = openCommon(follow(profile, ProfileActivity.class));
        assertEquals(Arrays.asList("LuxuryCount", "3", "Rate/Km", "25"), row(profile, "LuxuryCount"));

        // Tapping the Sedan row opens the update dialog, which reuses the add dialog's ids; index
        // 1 in its spinner is Sedan, which row 472 reads back with the new count and rate.
        tapRow(profile.findViewById(R.id.recycler_car), "SedanCount");
        Dialog update = latestDialog();
        ((Spinner) update.findViewById(R.id.spinner)).setSelection(1);
        type(update.getWindow().getDecorView(), R.id.editText1, "4");
        type(update.getWindow().getDecorView(), R.id.editText2, "12");
        click(update.getWindow().getDecorView(), R.id.submitbutton1);
        waitForToast("Category price updated");
        profile = openCommon(follow(profile, ProfileActivity.class));
        assertEquals(Arrays.asList("SedanCount", "4", "Rate/Km", "12"), row(profile, "SedanCount"));
    }

    @Test
    public void documentsShowTheirImageAndStatusAndEachOpensItsUploadScreen() throws Exception {
        ProfileActivity profile = openDocuments(openProfile(loginToMain()));
        // Each document waits for its loaded picture before its status is read; each one shown
        // must be "Approved".
        for (int i = 0; i < DOCUMENTS.length; i++) {
            waitForDocument(profile.findViewById(DOCUMENTS[i]));
            assertEquals("Approved", ((TextView) profile.findViewById(STATUSES[i])).getText().toString());
        }
        for (int i = 0; i < DOCUMENTS.length; i++) {
            click(root(profile), DOCUMENTS[i]);
            Activity upload = follow(profile, SCREENS.get(i));
            // Every upload screen is opened with "0" under "key".
            assertEquals("0", upload.getIntent().getStringExtra("key"));
            // Only the PAN card is uploaded, through its own Gallery choice, so the other
            // documents stay as seeded.
            if (upload instanceof PanCard) {
                click(root(upload), R.id.rl_continue);
                clickText(latestDialog().getWindow().getDecorView(), "Gallery");
                answer(upload, new Intent().setData(Uri.fromFile(picture(upload, 40, 30))));
                waitForToast("Document uploaded successfully");
            }
            click(root(upload), R.id.rl_back);
            // Back from an upload screen starts a new ProfileActivity, so the documents tab is
            // opened again on it.
            profile = openDocuments(follow(upload, ProfileActivity.class));
        }
        waitForDocument(profile.findViewById(R.id.pan_fornt_iv));
        // The freshly uploaded PAN card now reads "Pending", while status7_tv, which is not the
        // PAN card's status, still reads "Approved".
        assertEquals("Pending", ((TextView) profile.findViewById(R.id.status5_tv)).getText().toString());
        assertEquals("Approved", ((TextView) profile.findViewById(R.id.status7_tv)).getText().toString());
    }

    /** The profile's business tab, once its car categories have loaded. */
    private static ProfileActivity openCommon(MainActivity main) {
        ProfileActivity profile = openProfile(main);
        // Here the opening dialog is dismissed unanswered, because the business tab is unlocked by
        // its own edit icon.
        latestDialog().dismiss();
        return openCommon(profile);
    }

    private static ProfileActivity openCommon(ProfileActivity profile) {
        click(root(profile), R.id.tab_common);
        // The wait ends either when the category list is hidden or when it has rows, so it also
        // returns for a vendor with no categories.
        waitUntil("the car categories", () -> profile.findViewById(R.id.recycler_car).getVisibility() != View.VISIBLE
                || ((RecyclerView) profile.findViewById(R.id.recycler_car)).getChildCount() > 0);
        return profile;
    }

    /** The profile's documents tab, once the statuses have loaded. */
    private static ProfileActivity openDocuments(ProfileActivity profile) {
        click(root(profile), R.id.tab_documents);
        // "Not uploaded" is what the tab shows before the statuses arrive, so the wait ends once
        // none is left.
        waitUntil("the documents", () -> !texts(root(profile)).contains("Not uploaded"));
        return profile;
    }

    /** The texts of the car category row that starts with the text. */
    private static List<String> row(Activity profile, String first) {
        List<String> shown = texts(profile.findViewById(R.id.recycler_car));
        int at = shown.indexOf(first);
        // When the label is missing the whole list is returned, so a failing assertion prints
        // every row; otherwise four texts from the label on are taken, which throws if fewer than
        // four follow it.
        return at < 0 ? shown : shown.subList(at, at + 4);
    }

    /** Taps the list row that shows the text (the list takes taps as touches). */
    private static void tapRow(RecyclerView list, String text) {
        View row = find(list, text);
        // find may return a view nested inside a row, so the loop climbs until it reaches the
        // list's direct child, whose position is in the list's own coordinates.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The touch lands on the row's centre; for a row at top 100 and 60 high, y is 130.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and then up at the same point, 10 ms apart, make a tap; idling the main looper lets
        // the click handler run before the caller looks for the dialog.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture of that size, written where the gallery would hand it over from. */
    private static File picture(Activity activity, int width, int height) throws Exception {
        // Each call overwrites the same picture.png in the activity's cache directory.
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap of the given size is written out as PNG, so whatever reads the picked
            // file gets those dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits for the document's image view to show what Glide loaded: a picture cropped to the view's
     * size (the "logo" placeholder and the error picture are square).
     */
    private static void waitForDocument(ImageView view) {
        waitUntil("the document's picture", () -> view.getDrawable() != null
                && view.getDrawable().getIntrinsicWidth() == view.getWidth()
                && view.getDrawable().getIntrinsicHeight() == view.getHeight());
    }

    /** Answers the activity that the screen started for a result. */
    private static void answer(Activity activity, Intent data) {
        // The started-for-result intent is consumed here, so each answer matches exactly one
        // picker the screen opened.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        // Idling the main looper runs the screen's result handler before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the image view to show a picture of that size (Picasso answers after a delay). */
    private static void waitForPhoto(ImageView view, int width, int height) {
        // The wait ends only on the exact width and height, so a placeholder of another size never
        // satisfies it.
        waitWithClock("a " + width + "x" + height + " photo", () -> {
            Drawable shown = view.getDrawable();
            return shown != null && shown.getIntrinsicWidth() == width && shown.getIntrinsicHeight() == height;
        });
    }
}
