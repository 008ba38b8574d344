package in.co.meldario.homecabvendor.diverDocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;

import in.co.meldario.homecabvendor.FleetTest;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.junit.Test;

public class DriverDocumentsTest extends FleetTest {

    @Test
    public void eachUploadTicksItsRowAndStaysWithThatDriverAndRemoveClearsOnlyItsPicture() {
        MainActivity main = loginToMain();
        LoggedInUser stored = new LoggedInUser(main);
        stored.setCar_insurance("http://images.example/uploads/insurance.png");
        clickText(root(main), "Our Driver");
        clickText(row(main, "Pawan Singh"), "Edit");
        yes();
        click(root(main), R.id.rl_continue);
        DriverDocuments documents = follow(main, DriverDocuments.class);
        Object[][] rows = {{R.id.rl_driver_image, DriverImage.class, R.id.checkBox_driver_image},
                {R.id.rl_front_license, DLFront.class, R.id.checkBox_front_license},
                {R.id.rl_back_license, DLBAck.class, R.id.checkBox_back_license},
                {R.id.rl_front_adhar, DriverAdhar.class, R.id.checkBox_front_adhar},
                {R.id.rl_adhar_back, DriverAhdarBack.class, R.id.checkBox_adharback}};
        for (Object[] row : rows) {
            assertEquals(R.drawable.cross, image(root(documents), (Integer) row[2]));
            click(root(documents), (Integer) row[0]);
            Activity upload = follow(documents, (Class<? extends Activity>) row[1]);
            click(root(upload), R.id.rl_continue);
            choosePhoto(R.id.rr_1);
            takePhoto(upload);
            View done = upload.findViewById(R.id.rl_backgroundVisble);
            waitUntil("the upload of " + upload, () -> done.getVisibility() == View.VISIBLE);
            assertEquals(R.drawable.tick, image(root(documents), (Integer) row[2]));
            assertNotEquals("", stored.getCar_rear());
            click(root(upload), R.id.rl_continue);
            choosePhoto(R.id.rr_3);
            assertEquals(upload + " removes its picture", "", stored.getCar_rear());
            assertEquals("http://images.example/uploads/insurance.png", stored.getCar_insurance());
            click(root(upload), R.id.rl_backPress);
        }
        click(root(documents), R.id.rl_back);
        waitForToast("Please click BACK again to exit");

        click(root(main), R.id.rl_continue);
        DriverDocuments again = follow(main, DriverDocuments.class);
        waitUntil("the stored documents ticked", () -> image(root(again), R.id.checkBox_adharback) == R.drawable.tick);
        for (Object[] row : rows) {
            assertEquals(R.drawable.tick, image(root(again), (Integer) row[2]));
        }
    }
}
