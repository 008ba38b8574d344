/*
 * Lets a vendor close a local duty: the booking's fare terms arrive as intent extras, the vendor
 * types odometer readings and extra charges, and text watchers recompute kilometres, GST, total
 * and amount to pay into display views on each edit. The String and float fields are shared state:
 * watchers overwrite them with the latest inputs and results, and the submit path reads them back.
 * A meaningful bill therefore exists only once both km fields are filled. Submitting asks for
 * confirmation and checks the typed collection amount against the computed amount to pay.
 * CloseDutyAPI then posts the values under "vendorbid" with Volley and returns to MainActivity
 * when the response status is true.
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
 * Text-valued fields hold amounts as strings and are parsed with Float.parseFloat at every
 * computation, while the float fields hold the last computed results that the submit handler
 * sends.
 */
public class CloseDutyLocal extends AppCompatActivity {
    TextView tvv1, tvv2, tvv3, tvv5, tv_pnr, tvvss;
    EditText tvv4, tvv12, tvv141, tvv11, tvv15, tvv16, tvv9, tvv21, tvv20;
    TextView tvv13, tv17, tvv14, tvv17, tvv18, tvv19, tvv24, tvv28;
    Button submit;
    String pnr = "", night_charge = "", parking = "", other_charge = "0", toll_tax = "0";
    ImageView back;
    /**
     * These defaults are replaced in onCreate by whatever the intent extras hold for each key, so
     * the computations parse the received values, not these literals.
     */
    String min_km_day = "", fare_per_km = "", total_days = "", driver_charge = "", s_tax = "0", state_entry_tax = "0", advance = "0", google_distance = "0", fixed_fare = "0", minHours = "0", extraHours = "0", start_km = "", end_km = "", perHourCharge = "0", extrahourcharge = "0", sum = "", amount_to_pay = "", extra_km = "", bidacceptprice = "";
    LoggedInUser loggedInUser;
    CustomLoader progressdialog;
    /**
     * totalkm, finaltotal, totalCharge, gst, sum1 and amounttopay keep their last computed values
     * between edits; until a watcher has run with both km fields filled, amounttopay stays 0.
     */
    float fixedfm = 0, totalkm = 0, finaltotal = 0, s_tax1 = 0, startkm = 0, endkm = 0, sum1 = 0, amounttopay = 0, totalCharge = 0, gst = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_duty_local);

        // Every fare term is read as a String from the launching intent's extras, which this code
        // expects to be present.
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
        fixed_fare = bundle.getString("fixed_fare");
        minHours = bundle.getString("minHours");
        extraHours = bundle.getString("extraHours");
        perHourCharge = bundle.getString("perHourCharge");
        extrahourcharge = bundle.getString("extrahourcharge");
        bidacceptprice = bundle.getString("bidacceptprice");

        // Supplies the user id that is sent as the vendor unique id when the duty is closed.
        loggedInUser = new LoggedInUser(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CloseDutyActivity as a new screen without finishing this one.
                Intent intent = new Intent(getApplicationContext(), CloseDutyActivity.class);
                startActivity(intent);
            }
        });
        submit = findViewById(R.id.submit);
        tv_pnr = findViewById(R.id.tv_pnr);
        tvv1 = findViewById(R.id.tvv1);
        tvv2 = findViewById(R.id.tvv2);
        tvv28 = findViewById(R.id.tvv28);
        tvv3 = findViewById(R.id.tvv3);
        tvv5 = findViewById(R.id.tvv5);
        tvv24 = findViewById(R.id.tvv24);
        tvv141 = findViewById(R.id.tvv141);
        tvv17 = findViewById(R.id.tvv17);
        tvv18 = findViewById(R.id.tvv18);
        tvv19 = findViewById(R.id.tvv19);
        tvv14 = findViewById(R.id.tvv14);
        tvv13 = findViewById(R.id.tvv13);
        tv17 = findViewById(R.id.tv17);
        tvvss = findViewById(R.id.tvvss);
        // The accepted bid price is only displayed, prefixed with the rupee sign, and takes no
        // part in the bill.
        tvvss.setText("₹" + bidacceptprice);
        tvv9 = findViewById(R.id.tvv9);
        tvv11 = findViewById(R.id.tvv11);
        tvv12 = findViewById(R.id.tvv12);
        tvv4 = findViewById(R.id.tvv4);
        tvv15 = findViewById(R.id.tvv15);
        tvv16 = findViewById(R.id.tvv16);
        tvv20 = findViewById(R.id.tvv20);
        tvv21 = findViewById(R.id.tvv21);
        // The received fare terms are shown as read-only values; the typed charges and km readings
        // are the inputs.
        tvv1.setText(fixed_fare);
        tvv2.setText(perHourCharge);
        tvv28.setText(minHours);
        tvv3.setText(fare_per_km);
        tvv5.setText(min_km_day);
        tvv24.setText(night_charge);
        tv_pnr.setText(pnr);
        // The label shows the tax percentage that the watchers later divide by 100.
        tv17.setText("GST(" + s_tax + "%)");

        // This watcher recomputes the whole bill on edits to end km, start km, extra hours, parking
        // and state entry tax; the other-charge and toll fields have their own watchers.
        TextWatcher billWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Uses start_km and end_km as stored by the previous onTextChanged; onTextChanged
                // recomputes totalkm from fresh field text anyway.
                if (!start_km.equals("") && !end_km.equals("")) {
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(start_km);

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every input field is re-read on each edit, so the bill reflects all current
                // values whichever watched field changed.
                start_km = tvv11.getText().toString().trim();
                end_km = tvv12.getText().toString().trim();
                parking = tvv9.getText().toString().trim().isEmpty() ? "0" : tvv9.getText().toString().trim();
                extraHours = tvv141.getText().toString().trim().isEmpty() ? "0" : tvv141.getText().toString();
                other_charge = tvv16.getText().toString().trim().isEmpty() ? "0" : tvv16.getText().toString().trim();
                toll_tax = tvv15.getText().toString().trim().isEmpty() ? "0" : tvv15.getText().toString().trim();
                state_entry_tax = tvv4.getText().toString().trim().isEmpty() ? "0" : tvv4.getText().toString();

                // An empty charge field counts as 0. Float.parseFloat throws NumberFormatException
                // on non-numeric text, and nothing is computed until both km fields are filled.
                if (!start_km.equals("") && !end_km.equals("")) {
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(start_km);

                    // Trip shorter than the minimum: with min 80, start 1000 and end 1050, totalkm
                    // is 50, extra km is 0 and only fixed fare, driver charge and night charge are
                    // billed; equal distances fall to the else branch with 0 extra km.
                    if (Float.parseFloat(min_km_day) > totalkm) {
                        // The minimum km becomes the billed distance, later sent as estimatekm.
                        finaltotal = Float.parseFloat(min_km_day);
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        extra_km = "0";

                        totalCharge = Float.parseFloat(fixed_fare) + Float.parseFloat(driver_charge) + Float.parseFloat(night_charge);
                        // GST covers the base charge, parking and other charge: fixed 1000, driver
                        // 200, night 0, parking 50, other 0 and 5% gives (1200 + 50) * 5 / 100 =
                        // 62.5.
                        gst = (totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax) / 100;
                    } else {
                        // Trip at or over the minimum: start 1000, end 1100 and min 80 give
                        // totalkm 100 and extra km 20, so at 10 per km the base charge gains 200.
                        finaltotal = totalkm;
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm - Float.parseFloat(min_km_day)));
                        extra_km = String.valueOf(totalkm - Float.parseFloat(min_km_day));

                        totalCharge = Float.parseFloat(fixed_fare) + Float.parseFloat(driver_charge) + Float.parseFloat(night_charge)
                                + (Float.parseFloat(extra_km) * Float.parseFloat(fare_per_km));
                        gst = (totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax) / 100;

                    }
                    // The extra-hour amount is rate times hours and is outside the GST base;
                    // continuing the 100 km example with parking 50, 2 hours at 100 and GST 72.5,
                    // sum1 is 1400 + 50 + 0 + 200 + 72.5 = 1722.5.
                    sum1 = totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge) + Float.parseFloat(extrahourcharge) * Float.parseFloat(extraHours) + gst;
                    // Toll and state entry tax are added after GST and the advance is subtracted,
                    // so with toll 100 and advance 500 the result is 1322.5; an advance larger
                    // than the bill gives a negative amount.
                    amounttopay = sum1 + Float.parseFloat(toll_tax) + Float.parseFloat(state_entry_tax) - Float.parseFloat(advance);


                    // Results are written as raw float strings without rounding; tvv20 is an
                    // EditText but has no watcher, so setting it triggers no recomputation.
                    tvv17.setText(String.valueOf(gst));
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);
                    tvv20.setText(String.valueOf(amounttopay));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        };
        // One watcher instance serves five fields, so any of them changing runs the identical
        // computation.
        tvv12.addTextChangedListener(billWatcher);
        tvv11.addTextChangedListener(billWatcher);
        tvv141.addTextChangedListener(billWatcher);
        tvv9.addTextChangedListener(billWatcher);
        tvv4.addTextChangedListener(billWatcher);
        tvv16.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This value is overwritten in onTextChanged before use, so the pre-change read
                // has no effect on the bill.
                other_charge = tvv16.getText().toString().trim();

                if (other_charge.equals("")) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw read is replaced below by the trimmed text or "0" when blank.
                other_charge = tvv16.getText().toString();
                start_km = tvv11.getText().toString().trim();
                end_km = tvv12.getText().toString().trim();
                parking = tvv9.getText().toString().trim().isEmpty() ? "0" : tvv9.getText().toString().trim();
                state_entry_tax = tvv4.getText().toString().trim().isEmpty() ? "0" : tvv4.getText().toString();
                extraHours = tvv141.getText().toString().trim().isEmpty() ? "0" : tvv141.getText().toString();
                other_charge = tvv16.getText().toString().trim().isEmpty() ? "0" : tvv16.getText().toString().trim();

                // As in the end-km watcher, an empty charge counts as 0 and nothing is computed
                // until both km fields are filled.
                if (!start_km.equals("") && !end_km.equals("")) {
                    // Toll is read only after the km guard, so it is defaulted to "0" only when a
                    // bill is actually computed.
                    toll_tax = tvv15.getText().toString().trim().isEmpty() ? "0" : tvv15.getText().toString().trim();
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(start_km);

                    if (Float.parseFloat(min_km_day) > totalkm) {
                        finaltotal = Float.parseFloat(min_km_day);
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        extra_km = "0";

                        // Same formulas as the shared watcher, so an other-charge edit yields the
                        // same totals as any other edit.
                        totalCharge = Float.parseFloat(fixed_fare) + Float.parseFloat(driver_charge) + Float.parseFloat(night_charge);
                        gst = (totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax) / 100;
                    } else {
                        finaltotal = totalkm;
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm - Float.parseFloat(min_km_day)));
                        extra_km = String.valueOf(totalkm - Float.parseFloat(min_km_day));

                        totalCharge = Float.parseFloat(fixed_fare) + Float.parseFloat(driver_charge) + Float.parseFloat(night_charge)
                                + (Float.parseFloat(extra_km) * Float.parseFloat(fare_per_km));
                        gst = (totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax) / 100;

                    }
                    sum1 = totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge) + Float.parseFloat(extrahourcharge) * Float.parseFloat(extraHours) + gst;
                    amounttopay = sum1 + Float.parseFloat(toll_tax) + Float.parseFloat(state_entry_tax) - Float.parseFloat(advance);


                    tvv17.setText(String.valueOf(gst));
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);
                    tvv20.setText(String.valueOf(amounttopay));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same calculation as the end-km watcher, triggered by toll edits.
        tvv15.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Overwritten in onTextChanged before any use.
                toll_tax = tvv15.getText().toString().trim();

                if (toll_tax.equals("")) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw toll text is replaced inside the guard by the trimmed value or "0".
                toll_tax = tvv15.getText().toString().trim();
                other_charge = tvv16.getText().toString().trim().isEmpty() ? "0" : tvv16.getText().toString();
                start_km = tvv11.getText().toString().trim();
                end_km = tvv12.getText().toString().trim();
                parking = tvv9.getText().toString().trim().isEmpty() ? "0" : tvv9.getText().toString().trim();
                state_entry_tax = tvv4.getText().toString().trim().isEmpty() ? "0" : tvv4.getText().toString();
                extraHours = tvv141.getText().toString().trim().isEmpty() ? "0" : tvv141.getText().toString();

                if (!start_km.equals("") && !end_km.equals("")) {
                    toll_tax = tvv15.getText().toString().trim().isEmpty() ? "0" : tvv15.getText().toString().trim();
                    totalkm = Float.parseFloat(end_km) - Float.parseFloat(start_km);

                    if (Float.parseFloat(min_km_day) > totalkm) {
                        finaltotal = Float.parseFloat(min_km_day);
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        extra_km = "0";
                    } else {
                        finaltotal = totalkm;
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm - Float.parseFloat(min_km_day)));
                        extra_km = String.valueOf(totalkm - Float.parseFloat(min_km_day));
                    }
                    // The per-km term is added unconditionally here, but extra_km is "0" in the
                    // under-minimum branch, so the total matches the other watchers.
                    totalCharge = Float.parseFloat(fixed_fare) + Float.parseFloat(driver_charge) + Float.parseFloat(night_charge)
                            + (Float.parseFloat(extra_km) * Float.parseFloat(fare_per_km));
                    gst = (totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge)) * Float.parseFloat(s_tax) / 100;
                    sum1 = totalCharge + Float.parseFloat(parking) + Float.parseFloat(other_charge) + Float.parseFloat(extrahourcharge) * Float.parseFloat(extraHours) + gst;
                    amounttopay = sum1 + Float.parseFloat(toll_tax) + Float.parseFloat(state_entry_tax) - Float.parseFloat(advance);


                    tvv17.setText(String.valueOf(gst));
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);
                    tvv20.setText(String.valueOf(amounttopay));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through a YES/NO confirmation; only YES runs the validation and the
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(CloseDutyLocal.this);
                builder.setTitle("Confirm Close Duty...");
                builder.setMessage("Are you sure you want close this duty?");
                builder.setIcon(R.drawable.logo);

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed collection amount may not be blank or exceed the computed amount
                        // to pay.
                        if (tvv21.getText().toString().trim().equals("")) {
                            Toast.makeText(getApplicationContext(), "Collection amount can't be blank", Toast.LENGTH_SHORT).show();
                        } else if (Float.parseFloat(tvv21.getText().toString()) > amounttopay) {
                            Toast.makeText(getApplicationContext(), "Collection amount can't be greater then total amount", Toast.LENGTH_SHORT).show();
                        } else {

                            // Arguments are positional and must match the parameter order of
                            // CloseDutyAPI: the extra-hour charge is recomputed as rate times
                            // hours, finaltotal goes as the estimated km, and the minute, waiting,
                            // bank and pay-mode slots are sent as "0" or "".
                            CloseDutyAPI(
                                    loggedInUser.getUser_id(),
                                    pnr,
                                    fixed_fare,
                                    min_km_day,
                                    fare_per_km,
                                    state_entry_tax,
                                    driver_charge,
                                    night_charge,
                                    total_days,
                                    extraHours,
                                    String.valueOf(Float.parseFloat(extrahourcharge) * Float.parseFloat(extraHours)),
                                    parking,
                                    String.valueOf(finaltotal),
                                    start_km,
                                    end_km,
                                    String.valueOf(totalkm),
                                    extra_km,
                                    toll_tax,
                                    other_charge,
                                    "0",
                                    "0",
                                    "0",
                                    "0",
                                    "",
                                    String.valueOf(gst),
                                    String.valueOf(sum1),
                                    String.valueOf(amounttopay),
                                    advance,
                                    "0",
                                    "0",
                                    tvv21.getText().toString().trim());

                        }

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses the dialog without sending anything.
                        dialog.cancel();
                    }
                });
                builder.show();
            }

        });


    }

    /**
     * Copies each positional argument into one JSON object under fixed keys, posts it, and routes
     * the reply to a success or error listener; each call builds a new loader and request queue.
     */
    private void CloseDutyAPI(
            final String vendorUniqueId,
            final String pnrno,
            String fixedfare,
            String fixedkm,
            String fareperkm,
            String statetax,
            String drivercharge,
            String nightcharge,
            String days,
            String extrahour,
            String extrahourcharge,
            String parking,
            String estimatekm,
            String startkm,
            String endkm,
            String totalkm,
            String extrakm,
            String tolltax,
            String othercharge,
            String totalminute,
            String perminutecharge,
            String totalminutecharge,
            String wttime,
            String wtcharge,
            String servicetax,
            String totalamount,
            String amounttopay,
            String advanceamt,
            String bankname,
            String pmode,
            String collection_amount) {

        // The full-screen loader stays up until one of the two listeners dismisses it.
        progressdialog = new CustomLoader(CloseDutyLocal.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();

        // The request body has the shape {"vendorbid": {...}}, with every value a string as
        // received.
        JSONObject jsonObject = new JSONObject();
        JSONObject closeData = new JSONObject();
        // A JSONException here is swallowed, and the request is still sent with whatever keys were
        // already put.
        try {
            closeData.put("perMinCharge", perminutecharge);
            closeData.put("totalminuteCharge", totalminutecharge);
            closeData.put("wttime", wttime);
            closeData.put("wtcharge", wtcharge);
            closeData.put("servicetax", servicetax);
            closeData.put("amountTopay", amounttopay);
            closeData.put("totalAmount", totalamount);
            closeData.put("advanceAmount", advanceamt);
            closeData.put("bankName", bankname);
            closeData.put("PayMode", pmode);
            // Transaction id and note are fixed values, not taken from any input.
            closeData.put("transactionId", "0");
            closeData.put("notecomment", "Submitted");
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
            closeData.put("vendoruniqueid", vendorUniqueId);
            closeData.put("pnrno", pnrno);
            closeData.put("fixedfare", fixedfare);
            closeData.put("fixedkm", fixedkm);
            closeData.put("fareperkm", fareperkm);
            closeData.put("statetax", statetax);
            closeData.put("drivercharge", drivercharge);
            closeData.put("nightcharge", nightcharge);
            closeData.put("days", days);
            closeData.put("extrahour", extrahour);
            closeData.put("collection_amout", collection_amount);

            jsonObject.put("vendorbid", closeData);

        } catch (JSONException e) {
        }


        // A new request queue is created for each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-close-booking.php", jsonObject, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // Success is decided only by the boolean "status"; a missing key throws
                    // JSONException, which is printed, and no message is shown after the loader
                    // closes.
                    if (response.getBoolean("status")) {
                        // On success the screen moves to MainActivity and finishes itself, so back
                        // navigation does not return to the closed duty.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        // On a false status the server's message is shown and the screen stays
                        // open for another attempt.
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
                // Any Volley error, including timeouts and HTTP error codes, shows the same
                // connection message.
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // A 50-second timeout with zero retries means a slow close request fails rather than being
        // sent twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not cached, so each submission reaches the server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
}
