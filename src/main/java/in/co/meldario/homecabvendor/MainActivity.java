/*
 * Sets up the vendor's main screen: a header button whose action depends on the static flag, a
 * text menu that opens a popup, and a frame that first shows HomeFragment. Choosing Booking
 * History swaps the frame's fragment onto the back stack and puts the header in back mode. Change
 * Password opens its own activity. Logout clears the stored session and restarts at LoginActivity
 * in a fresh task. imgBtnHome and flag are static, which lets code outside this class reach them.
 */
package in.co.meldario.homecabvendor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import in.co.meldario.homecabvendor.activity.ChangePassword;
import in.co.meldario.homecabvendor.activity.LoginActivity;
import in.co.meldario.homecabvendor.fragment.BookingHistory;
import in.co.meldario.homecabvendor.fragment.HomeFragment;
import in.co.meldario.homecabvendor.model.LoggedInUser;

/**
 * Hosts the vendor's screens in R.id.frame, starting with HomeFragment. The header button calls
 * support while flag is 0 and goes back one screen while flag is 1; the fragments set both.
 */
public class MainActivity extends AppCompatActivity {

    public static ImageView imgBtnHome;
    /**
     * Read on every header tap: 1 pops the back stack and any other value dials support. Being
     * static, it keeps its value across instances of this activity for the life of the process.
     */
    public static int flag = 0;
    TextView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imgBtnHome = (ImageView) findViewById(R.id.imgBtnHome);
        menu = (TextView) findViewById(R.id.menu);

        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_number)));
                    startActivity(intent);
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, menu);
                // The second argument is the item id that the click handler tests below; the third
                // only fixes the display order.
                popupMenu.getMenu().add(0, 1, 0, "Booking History");
                popupMenu.getMenu().add(0, 2, 1, "Change Password");
                popupMenu.getMenu().add(0, 3, 2, "Logout");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            imgBtnHome.setImageResource(R.drawable.back);
                            // Set together with the back icon, so the next header tap pops
                            // BookingHistory and returns to the previous fragment instead of
                            // dialing.
                            flag = 1;
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame, new BookingHistory());
                            // This back-stack entry is what popBackStack in the header handler
                            // undoes.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        if (item.getItemId() == 2) {
                            startActivity(new Intent(MainActivity.this, ChangePassword.class));
                        }
                        if (item.getItemId() == 3) {
                            new LoggedInUser(MainActivity.this).logOut(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity of the current task,
                            // so Back from the login screen cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        // Returning true marks the click as handled, whichever item was chosen.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // After a configuration change the fragment manager restores whichever fragment was
        // showing, so HomeFragment is added only on a fresh start; replacing it again would
        // discard a restored BookingHistory.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
        }
    }
}
