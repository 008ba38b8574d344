/*
 * A menu screen for the corporate section. onCreate binds a back area and four booking cards, and
 * registers this activity as the click listener for all five. onClick then switches on the tapped
 * view's id and starts either MainActivity or one of the four corporate booking activities.
 */
package in.co.meldario.homecabvendor.CorporateSection.Cdeashboards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import in.co.meldario.homecabvendor.CorporateSection.Bookings.CompleteCoroparteActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateActiveBookingActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateCloseBookingsActivity;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateNewBookingsActivity;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;

/**
 * The single onClick method serves every view bound in onCreate, so each new card needs both a
 * findViewById/setOnClickListener pair and a matching case in the switch.
 */
public class CorporateDashboard extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    /**
     * Despite its name, cabsBookings_cardView opens CorporateCloseBookingsActivity, and
     * cabsBookings_completebooking opens CompleteCoroparteActivity.
     */
    CardView newbooking_cardView,actviebookins_cardView,
            cabsBookings_cardView,cabsBookings_completebooking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporate_dashboard);


        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        newbooking_cardView = (CardView) findViewById(R.id.newbooking_cardView);
        actviebookins_cardView = (CardView) findViewById(R.id.actviebookins_cardView);
        cabsBookings_cardView = (CardView) findViewById(R.id.cabsBookings_cardView);
        cabsBookings_completebooking = (CardView) findViewById(R.id.cabsBookings_completebooking);

        // All five views share this activity as their listener, so the choice of screen depends
        // only on the view id.
        rl_back.setOnClickListener(this);
        newbooking_cardView.setOnClickListener(this);
        actviebookins_cardView.setOnClickListener(this);
        cabsBookings_cardView.setOnClickListener(this);
        cabsBookings_completebooking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rl_back:
                // Back starts MainActivity with a plain intent instead of calling finish(), so
                // tapping it does not close this dashboard.
                startActivity(new Intent(this,MainActivity.class));
                break;

            case R.id.newbooking_cardView:
                startActivity(new Intent(this, CorporateNewBookingsActivity.class));
                break;
            case R.id.actviebookins_cardView:
                startActivity(new Intent(this, CorporateActiveBookingActivity.class));
                break;
            case R.id.cabsBookings_cardView:
            startActivity(new Intent(this, CorporateCloseBookingsActivity.class));
            break;

            case R.id.cabsBookings_completebooking:
            startActivity(new Intent(this, CompleteCoroparteActivity.class));
            break;

            // Ids outside the five bound views fall through here and do nothing.
            default:
                break;
        }
    }
}
