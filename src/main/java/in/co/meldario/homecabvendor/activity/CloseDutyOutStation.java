/*
 * Closes an out-station duty. It reads the booking's fare terms from the launching Intent's
 * extras, lets the vendor enter odometer readings, days and charges, and keeps a running bill in
 * shared float and String fields. Text watchers on the inputs recompute the km charge, GST, sum
 * and amount to pay whenever a field changes. Each watcher reads the fields the others last wrote,
 * so the totals shown depend on which input changed last. Submit asks for confirmation, checks the
 * collection amount against the shown amount to pay, then posts everything with Volley and opens
 * the main screen when the status is true.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bill is kept twice: as floats for arithmetic and as Strings for display and the request.
 * Every callback below reads and writes these same fields, so they are the state shared between
 * the watchers and the submit handler.
 */
public class CloseDutyOutStation extends AppCompatActivity {
    ImageView back;
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;
    Button submit;
    TextView gstLabel, tv_pnr, finalEstKmView, totalKmView, extraKmView, gstAmountView, sumView, advanceView, minKmPerDayView,
            amountToPayView, nightChargeView, farePerKmView, driverChargeView, bidPriceView;
    EditText startKmInput, endKmInput, tollTaxInput, otherChargeInput, stateEntryTaxInput, totalDaysInput, parkingInput, collectionInput;
    /**
     * day and night are the counts of driver days and nights, with night one less than day.
     * final_est_km is the km floor the fare is charged on: the larger of the Google distance and
     * min km per day times days.
     */
    float day = 0, night = 0, totalkm = 0, totalcharge = 0, s_tax1 = 0, estkm = 0, fareperkm = 0,
            extraKm = 0, sum = 0, final_est_km = 0, googledistance = 0, final_est_km1 = 0, min_km_per_day = 0;
    /**
     * These Strings hold the Intent extras as received. A missing extra leaves null, and
     * Float.parseFloat rejects null as well as non-numeric text, so the numeric extras must all be
     * present. The "5" default of state_entry_tax is overwritten in onCreate.
     */
    String est_km = "", min_km_day = "", fare_per_km = "", Start_km = "", end_km = "", driver_charge = "", night_charge = "",
            extra_km = "", total_km = "", total_charge = "", state_entry_tax = "5", toll_tax = "", other_charge = "",
            s_tax = "", parking = "", advance = "", total_days = "", amount_to_pay = "", pnr = "", fixed_fare = "",
            google_distance = "", bidacceptprice = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_duty_out_station);

        loggedInUser = new LoggedInUser(CloseDutyOutStation.this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button starts CloseDutyActivity without calling finish, so this screen
                // stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), CloseDutyActivity.class);
                startActivity(intent);
            }
        });

        // getExtras returns null when the Intent carries no extras, and the getString calls then
        // fail. Apart from pnr and bidacceptprice, which are only displayed, the extras read here
        // feed the arithmetic below.
        Bundle bundle = getIntent().getExtras();
        pnr = bundle.getString("pnr");
        min_km_day = bundle.getString("minkm");
        fare_per_km = bundle.getString("fareperkm");
        total_days = bundle.getString("days");
        driver_charge = bundle.getString("drivercharge");
        night_charge = bundle.getString("nightcharge");
        parking = bundle.getString("parking");
        other_charge = bundle.getString("othercharge");
        s_tax = bundle.getString("stax");
        state_entry_tax = bundle.getString("stateentrytax");
        toll_tax = bundle.getString("tolltax");
        advance = bundle.getString("advance");
        google_distance = bundle.getString("google_distance");
        bidacceptprice = bundle.getString("bidacceptprice");

        submit = findViewById(R.id.submit);

        tv_pnr = (TextView) findViewById(R.id.tv_pnr);
        finalEstKmView = (TextView) findViewById(R.id.tvv1);
        minKmPerDayView = (TextView) findViewById(R.id.tvv2);
        farePerKmView = (TextView) findViewById(R.id.tvv3);
        driverChargeView = (TextView) findViewById(R.id.tvv5);
        nightChargeView = (TextView) findViewById(R.id.tvv24);
        gstLabel = (TextView) findViewById(R.id.tv17);
        totalKmView = (TextView) findViewById(R.id.tvv13);
        bidPriceView = (TextView) findViewById(R.id.tvvss);
        extraKmView = (TextView) findViewById(R.id.tvv14);
        gstAmountView = (TextView) findViewById(R.id.tvv17);
        sumView = (TextView) findViewById(R.id.tvv18);
        nightChargeView = (TextView) findViewById(R.id.tvv24);
        advanceView = (TextView) findViewById(R.id.tvv19);
        amountToPayView = (TextView) findViewById(R.id.tvv20);
        totalDaysInput = (EditText) findViewById(R.id.tvv6);
        parkingInput = findViewById(R.id.tvv9);
        startKmInput = (EditText) findViewById(R.id.tvv11);
        endKmInput = (EditText) findViewById(R.id.tvv12);
        tollTaxInput = (EditText) findViewById(R.id.tvv15);
        otherChargeInput = (EditText) findViewById(R.id.tvv16);
        stateEntryTaxInput = (EditText) findViewById(R.id.tvv4);
        collectionInput = (EditText) findViewById(R.id.tvv21);

        totalDaysInput.setText(total_days);
        driverChargeView.setText(driver_charge);
        nightChargeView.setText(night_charge);
        // The label shows the rate, e.g. an s_tax of "18" gives "GST(18%)".
        gstLabel.setText("GST" + "(" + s_tax + "%)");

        // Example: a min km per day of 250 over 3 days gives an estkm of 750, and a fare of 12 per
        // km makes fixed_fare "9000.0".
        estkm = Float.parseFloat(min_km_day) * Float.parseFloat(total_days);
        est_km = String.valueOf(estkm);
        fixed_fare = String.valueOf(estkm * Float.parseFloat(fare_per_km));
        googledistance = Float.parseFloat(google_distance);

        // With a Google distance of 820 against an estkm of 750, final_est_km becomes 820 and the
        // fixed fare becomes 820 * 12 = 9840. On a tie the else branch uses estkm, which then
        // equals the distance.
        if (googledistance > estkm) {
            final_est_km = googledistance;
            final_est_km1 = googledistance;
            fixed_fare = String.valueOf(final_est_km1 * Float.parseFloat(fare_per_km));
        } else {
            final_est_km = estkm;
            final_est_km1 = estkm;
            fixed_fare = String.valueOf(final_est_km1 * Float.parseFloat(fare_per_km));
        }

        // Float.parseFloat throws NumberFormatException on empty text, so both odometer fields
        // must already hold numbers when the parse below runs.
        Start_km = startKmInput.getText().toString().trim();
        end_km = endKmInput.getText().toString().trim();
        total_days = totalDaysInput.getText().toString().trim();
        finalEstKmView.setText(String.valueOf(final_est_km) + " " + "Km");
        totalkm = Float.parseFloat(end_km) - Float.parseFloat(Start_km);
        totalcharge = totalkm * Float.parseFloat(fare_per_km);
        min_km_per_day = Float.parseFloat(min_km_day);
        // This first extraKm is measured against estkm. The bill watcher later recomputes it
        // against final_est_km.
        extraKm = totalkm - estkm;
        day = Float.parseFloat(total_days);
        // For example, 3 days give 2 nights.
        night = day - 1;
        tv_pnr.setText(pnr);
        bidPriceView.setText("\u20B9" + bidacceptprice);
        totalDaysInput.setText(total_days);
        minKmPerDayView.setText(min_km_day + " " + "Km");
        farePerKmView.setText(fare_per_km);
        totalDaysInput.setText(total_days);


        // When days changes, this watcher rebuilds estkm, fixed_fare and final_est_km and
        // refreshes the driver and night lines. Empty text sets day and night to 0 but keeps the
        // earlier estkm and final_est_km.
        totalDaysInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                total_days = totalDaysInput.getText().toString().trim();
                if (total_days.equals("")) {
                    day = 0;
                    night = 0;
                } else {
                    day = Float.parseFloat(total_days);
                    night = day - 1;
                    estkm = Float.parseFloat(min_km_day) * Float.parseFloat(total_days);
                    est_km = String.valueOf(estkm);
                    // As in onCreate, the fixed fare is on the larger of the Google distance and
                    // the daily minimum.
                    fixed_fare = String.valueOf(Math.max(googledistance, estkm) * Float.parseFloat(fare_per_km));
                    if (googledistance > estkm) {
                        final_est_km = googledistance;
                    } else {
                        final_est_km = estkm;
                    }
                }
                // Example: days "3" and a driver charge of 300 show "3*₹  300=900.0". The night
                // line works the same way with night in place of days.
                driverChargeView.setText(total_days + "*" + "\u20B9" + "  " + driver_charge + "=" + String.valueOf(day * Float.parseFloat(driver_charge)));
                nightChargeView.setText(String.valueOf(night) + "*" + "\u20B9" + " " + night_charge + "=" + String.valueOf(night * Float.parseFloat(night_charge)));
                finalEstKmView.setText(String.valueOf(final_est_km) + " " + "Km");


            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This uses the total_days captured on the previous change, so day holds the old
                // count until onTextChanged runs.
                if (total_days.equals("")) {
                    day = 0;
                } else {
                    day = Float.parseFloat(total_days);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // These fields are filled before their own watchers are attached below, so these setText
        // calls trigger no recalculation.
        parkingInput.setText(parking);
        stateEntryTaxInput.setText(state_entry_tax);
        tollTaxInput.setText(toll_tax);
        otherChargeInput.setText(other_charge);
        advanceView.setText(advance);

        // Edits to end km, start km, parking, state entry tax and days trigger the full
        // recalculation (days after the days watcher above); both km fields must be filled.
        TextWatcher billWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Start_km = startKmInput.getText().toString().trim();
                end_km = endKmInput.getText().toString().trim();
                // Empty charge fields become "0" so the parses do not fail. The untrimmed text
                // kept for other charge and state tax still parses, because Float.parseFloat
                // ignores leading and trailing whitespace.
                other_charge = otherChargeInput.getText().toString().trim().isEmpty() ? "0" : otherChargeInput.getText().toString();
                parking = parkingInput.getText().toString().trim().isEmpty() ? "0" : parkingInput.getText().toString().trim();
                state_entry_tax = stateEntryTaxInput.getText().toString().trim().isEmpty() ? "0" : stateEntryTaxInput.getText().toString();
                // If either reading is empty, only the km-dependent block is skipped. The totals
                // below still refresh.
                if (Start_km.equals("") || end_km.equals("")) {

                } else {
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(Start_km);
                    // The fare is charged on the greater of actual km and final_est_km. With a
                    // floor of 820 and a fare of 12, 900 km charges 10800 and 700 km charges 9840.
                    if (final_est_km < totalkm) {
                        total_km = String.valueOf(totalkm);
                        // The charge is the km fare; the days' driver and nights' night charges are
                        // added in the sum below.
                        totalcharge = totalkm * Float.parseFloat(fare_per_km);
                        total_charge = String.valueOf(totalcharge);
                        // The GST base is km charge plus parking plus other charge. Driver, night,
                        // toll and state entry tax are left out. Example: (9840 + 200 + 0) * 5 /
                        // 100 = 502.
                        s_tax1 = ((totalcharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax)) / 100;
                    } else {
                        total_km = String.valueOf(totalkm);
                        totalcharge = final_est_km * Float.parseFloat(fare_per_km);
                        total_charge = String.valueOf(totalcharge);
                        s_tax1 = ((totalcharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax)) / 100;
                    }


                    // estkm is read back from the est_km string that onCreate or the days watcher
                    // last set.
                    estkm = Float.parseFloat(est_km);
                    min_km_per_day = Float.parseFloat(min_km_day);

                    // Extra km is clamped at zero: 700 - 820 gives 0, while 900 - 820 gives 80.
                    if (totalkm - final_est_km < 0) {
                        extraKm = 0;
                        extraKmView.setText(String.valueOf(extraKm) + " " + "km");

                    } else {
                        extraKm = totalkm - final_est_km;
                        extraKmView.setText(String.valueOf(extraKm)+" "+"km");

                    }
                    extra_km = String.valueOf(extraKm);
                    gstAmountView.setText(String.valueOf(s_tax1) + " \u20B9 ");

                }
                // Runs even when a reading is empty, using the totalcharge and s_tax1 left from
                // the last complete calculation.
                sum = totalcharge + s_tax1 + Float.parseFloat(parking) + night * Float.parseFloat(night_charge) + day * Float.parseFloat(driver_charge)+Float.parseFloat(other_charge);
                totalKmView.setText(String.valueOf(totalkm) + " " + "km");
                sumView.setText(String.valueOf(sum));
                // State entry tax and toll are added after the advance is taken off, outside both
                // GST and sum. Example: 12000 - 2000 + 500 + 300 = 10800.
                amountToPayView.setText(String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax)));
                // amount_to_pay is the value sent on submit; the other-charge and toll watchers
                // set it too.
                amount_to_pay = String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax));

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recompute from the readings captured on the previous change
                if (!Start_km.equals("") && !end_km.equals("")) {
                    // If the edit leaves a reading empty, onTextChanged skips its km block. The
                    // sum then uses the totalcharge set here, which is actual km times fare with
                    // no floor applied.
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(Start_km);
                    totalcharge = totalkm * Float.parseFloat(fare_per_km);
                    estkm = Float.parseFloat(est_km);
                    min_km_per_day = Float.parseFloat(min_km_day);
                    extraKm = totalkm - final_est_km;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // One watcher object serves all five fields, so an edit to any of them reruns the whole
        // bill. Toll and other charge have their own watchers below.
        endKmInput.addTextChangedListener(billWatcher);
        startKmInput.addTextChangedListener(billWatcher);
        parkingInput.addTextChangedListener(billWatcher);
        stateEntryTaxInput.addTextChangedListener(billWatcher);
        totalDaysInput.addTextChangedListener(billWatcher);
        // Other charge changes rebuild GST and the totals but leave the km values alone. They use
        // the totalcharge left by the last bill calculation.
        otherChargeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (other_charge.equals("")) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                other_charge = otherChargeInput.getText().toString();
                state_entry_tax = stateEntryTaxInput.getText().toString().trim().isEmpty() ? "0" : stateEntryTaxInput.getText().toString();
                other_charge = otherChargeInput.getText().toString().trim().isEmpty() ? "0" : otherChargeInput.getText().toString();
                parking = parkingInput.getText().toString().trim().isEmpty() ? "0" : parkingInput.getText().toString().trim();
                // An empty field counts as 0.
                if (other_charge.equals("")) {

                } else {
                    other_charge = otherChargeInput.getText().toString().trim().isEmpty() ? "0" : otherChargeInput.getText().toString();
                    // Other charges are in the GST base, so the GST is recomputed with them.
                    s_tax1 = ((totalcharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax)) / 100;
                    gstAmountView.setText(String.valueOf(s_tax1) + " \u20B9 ");
                    // This is the same sum formula as the bill watcher, so the two paths give
                    // matching totals for the same field values.
                    sum = totalcharge + s_tax1 + Float.parseFloat(parking) + night * Float.parseFloat(night_charge) + day * Float.parseFloat(driver_charge)+Float.parseFloat(other_charge);
                    sumView.setText(String.valueOf(sum));
                    amount_to_pay = String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax));
                    amountToPayView.setText(String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax)));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Toll is outside the GST base. This watcher therefore reuses the last s_tax1 and only
        // rebuilds sum and the amount to pay from the current fields.
        tollTaxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (toll_tax.equals("")) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toll_tax = tollTaxInput.getText().toString().trim().isEmpty() ? "0" : tollTaxInput.getText().toString().trim();
                other_charge = otherChargeInput.getText().toString().trim().isEmpty() ? "0" : otherChargeInput.getText().toString();
                parking = parkingInput.getText().toString().trim().isEmpty() ? "0" : parkingInput.getText().toString().trim();
                state_entry_tax = stateEntryTaxInput.getText().toString().trim().isEmpty() ? "0" : stateEntryTaxInput.getText().toString();
                // An empty toll field counts as 0.
                if (toll_tax.equals("")) {

                } else {
                    toll_tax = tollTaxInput.getText().toString().trim().isEmpty() ? "0" : tollTaxInput.getText().toString().trim();
                    sum = totalcharge + s_tax1 + Float.parseFloat(parking) + night * Float.parseFloat(night_charge) + day * Float.parseFloat(driver_charge)+Float.parseFloat(other_charge);
                    sumView.setText(String.valueOf(sum));
                    amount_to_pay = String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax));
                    amountToPayView.setText(String.valueOf((sum - Float.parseFloat(advance))+Float.parseFloat(state_entry_tax)+Float.parseFloat(toll_tax)));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Validation runs only after the vendor taps YES in the confirmation dialog. Tapping NO
        // just closes the dialog.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            AlertDialog.Builder builder = new AlertDialog.Builder(CloseDutyOutStation.this);
            builder.setTitle("Confirm Close Duty...");
            builder.setMessage("Are you sure you want close this duty?");
            builder.setIcon(R.drawable.logo);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The collection amount must be filled in before anything is sent.
                    if(collectionInput.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext(),"Collection amount can't be blank",Toast.LENGTH_SHORT).show();
                    }else if(Float.parseFloat(collectionInput.getText().toString())>Float.parseFloat(amountToPayView.getText().toString())){
                        Toast.makeText(getApplicationContext(),"Collection amount can't be greater then total amount",Toast.LENGTH_SHORT).show();
                    }else {
                        // Arguments are positional and must follow the CloseDutyAPI parameter order;
                        // the min km per day goes as fixedkm, and the hour, minute, waiting, bank
                        // and pay-mode fields go as fixed "0" or empty values.
                        CloseDutyAPI(loggedInUser.getUser_id(), pnr, fixed_fare, min_km_day, fare_per_km, state_entry_tax, driver_charge, night_charge, total_days, "0", "",parking,String.valueOf(final_est_km),Start_km,end_km,total_km,extra_km,toll_tax,other_charge,"0","0","0","0","",String.valueOf(s_tax1),String.valueOf(sum),amount_to_pay,advance,"0","0",collectionInput.getText().toString().trim());
                    }
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
                builder.show();
        }
    });
}

    /**
     * A loader is shown, every argument is nested as a string under "vendorbid" together with a
     * fixed transactionId of "0" and notecomment "Submitted", and the result is POSTed. The loader
     * is dismissed on both success and error.
     */
    private void CloseDutyAPI(String vendoruniqueid, String pnrno, String fixedfare, String fixedkm, String fareperkm, String statetax, String drivercharge, String nightcharge, String days, String extrahour, String extrahourcharge, String parking, String estimatekm, String startkm, String endkm, String totalkm, String extrakm, String tolltax, String othercharge, String totalminute, String perMinCharge, String totalminuteCharge, String wttime, String wtcharge, String servicetax, String totalAmount, String amountTopay, String advanceAmount, String bankName, String PayMode, String collection_amout) {

        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject closeData = new JSONObject();
        // put with a String key and a String value throws JSONException only for a null key, and
        // every key here is a literal.
        try {
            closeData.put("perMinCharge", perMinCharge);
            closeData.put("totalminuteCharge", totalminuteCharge);
            closeData.put("wttime", wttime);
            closeData.put("wtcharge", wtcharge);
            closeData.put("servicetax", servicetax);
            closeData.put("amountTopay", amountTopay);
            closeData.put("totalAmount", totalAmount);
            closeData.put("advanceAmount", advanceAmount);
            closeData.put("bankName", bankName);
            closeData.put("PayMode", PayMode);
            closeData.put("transactionId", "0");
            closeData.put("notecomment", "Submitted");
            closeData.put("collection_amout", collection_amout);

            closeData.put("extrahourcharge", extrahourcharge);
            closeData.put("parking", parking);
            closeData.put("estimatekm", estimatekm);
            closeData.put("startkm", startkm);
            closeData.put("endkm", endkm);
            closeData.put("totalkm", totalkm);
            closeData.put("tolltax", tolltax);
            closeData.put("othercharge", othercharge);
            closeData.put("totalminute", totalminute);
            closeData.put("extrakm", extrakm);
            closeData.put("vendoruniqueid", vendoruniqueid);
            closeData.put("pnrno", pnrno);
            closeData.put("fixedfare", fixedfare);
            closeData.put("fixedkm", fixedkm);
            closeData.put("fareperkm", fareperkm);
            closeData.put("statetax", statetax);
            closeData.put("drivercharge", drivercharge);
            closeData.put("nightcharge", nightcharge);
            closeData.put("days", days);
            closeData.put("extrahour", extrahour);

            // The server receives all the close-out fields nested under this single "vendorbid"
            // key.
            jsonObject.put("vendorbid", closeData);

        } catch (JSONException e) {
        }

        // A new request queue is created on each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(CloseDutyOutStation.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://service.example/websevices/vendorbid/vendor-bid-close-booking.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressdialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {

                            // getBoolean also accepts the strings "true" and "false". A missing
                            // status or message key throws JSONException, which is only printed;
                            // the loader has already been dismissed.
                            if (response.getBoolean("status") == true) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                // finish removes this screen, so back does not return to a closed
                                // duty. The toast uses the application context, so it still shows
                                // after finish.
                                finish();
                                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley error lands here, including HTTP error codes and timeouts, and each
                // one shows this same message.
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // A 50-second timeout with zero retries means a slow close request is not posted a second
        // time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The response is not cached, so every submit reaches the server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
}
