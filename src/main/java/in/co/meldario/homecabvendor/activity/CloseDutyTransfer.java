/*
 * Lets a vendor close a transfer duty. The fare terms arrive as Intent extras, and the driver
 * types start and end km plus extra charges. Each edit recomputes the bill into shared float
 * fields, and three text watchers run the same arithmetic, so the shown totals and finaltotal,
 * totalkm, extra_km, s_tax1, sum1 and amounttopay reflect the latest inputs whichever field
 * changed. Submit asks for confirmation and checks the collection amount against amounttopay. It
 * then posts every figure as one JSON object, and a true status returns to the main screen.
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

public class CloseDutyTransfer extends AppCompatActivity {
    ImageView back;
    LoggedInUser loggedInUser;
    Button submit;
    TextView tv_pnr;
    /**
     * Fare terms kept as strings. The charge fields parking, other_charge, toll_tax and
     * state_entry_tax are later overwritten from the edit boxes, with "0" used for an empty box.
     */
    String pnr="",min_km_day="",fare_per_km="",total_days="",driver_charge="",night_charge="",parking="",other_charge="0",s_tax="0",
            state_entry_tax="0",toll_tax="0",advance="0",google_distance="0",fixed_fare="0",minHours="0",extraHours="0",
            start_km="",end_km="",perHourCharge="0",extrahourcharge="0",sum="",amount_to_pay="",extra_km="",bidacceptprice="";

    /**
     * Results of the last bill calculation, written by the text watchers and read by the submit
     * handler; all stay 0 until both km fields have been filled.
     */
    float fixedfm=0,totalkm=0,finaltotal=0,startkm=0,endkm=0,s_tax1=0,totalCharge=0,sum1=0,amounttopay=0;
    CustomLoader progressdialog;
    /**
     * Inputs: tvv11 start km, tvv12 end km, tvv9 parking, tvv4 state entry tax, tvv16 other
     * charge, tvv15 toll, tvv21 collection amount; tvv20 is written with the amount to pay.
     */
    EditText tvv11,tvv12,tvv9,tvv16,tvv15,tvv4,tvv20,tvv21;
    TextView tvv1, tvv2, tvv3, tvv5, tvv24, tvv17, tvv18, tvv19, tvv13, tvv14,
            tvvss,tv17;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_duty_transfer);


        // Precondition: the starting Intent carries every key read below as a numeric string; a
        // missing key leaves its field null, and a later Float.parseFloat on it throws.
        Bundle extras = getIntent().getExtras();
        pnr = extras.getString("pnr");

        // minKm
        min_km_day = extras.getString("minkm");

        // farePerKm
        fare_per_km = extras.getString("fareperkm");

        // days
        total_days = extras.getString("days");

        // driverCharge
        driver_charge = extras.getString("drivercharge");

        // nightCharge
        night_charge = extras.getString("nightcharge");

        // parking
        parking = extras.getString("parking");

        // otherCharge
        other_charge = extras.getString("othercharge");

        // GST percentage
        s_tax = extras.getString("stax");

        // stateEntryTax
        state_entry_tax = extras.getString("stateentrytax");

        // tollTax
        toll_tax = extras.getString("tolltax");

        // advance
        advance = extras.getString("advance");

        google_distance = extras.getString("google_distance");

        // fixedFare
        fixed_fare = extras.getString("fixed_fare");

        // minHours
        minHours = extras.getString("minHours");

        // extraHours
        extraHours = extras.getString("extraHours");

        perHourCharge = extras.getString("perHourCharge");

        extrahourcharge = extras.getString("extrahourcharge");

        bidacceptprice= extras.getString("bidacceptprice");

        loggedInUser = new LoggedInUser(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CloseDutyActivity as a new screen without calling finish(), so this screen
                // stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), CloseDutyActivity.class);
                startActivity(intent);
            }
        });
        submit = findViewById(R.id.submit);




        tv_pnr = findViewById(R.id.tv_pnr);
        tvv1 = findViewById(R.id.tvv1);
        tvv2 = findViewById(R.id.tvv2);
        tvv3 = findViewById(R.id.tvv3);
        tvv5 = findViewById(R.id.tvv5);
        tvv24 = findViewById(R.id.tvv24);
        tvvss = findViewById(R.id.tvvss);
        tvv17 = findViewById(R.id.tvv17);
        tv17 = findViewById(R.id.tv17);
        tvv18 = findViewById(R.id.tvv18);
        tvv19 = findViewById(R.id.tvv19);
        tvv14 = findViewById(R.id.tvv14);
        tvv13 = findViewById(R.id.tvv13);
        tvv21 = findViewById(R.id.tvv21);

        tvv9 = findViewById(R.id.tvv9);
        tvv11 = findViewById(R.id.tvv11);
        tvv12 = findViewById(R.id.tvv12);
        tvv4 = findViewById(R.id.tvv4);
        tvv15 = findViewById(R.id.tvv15);
        tvv16 = findViewById(R.id.tvv16);
        tvv20 = findViewById(R.id.tvv20);

        // The display-only fields show the fare terms exactly as received, without formatting.
        tvv1.setText(fixed_fare);
        tvv2.setText(min_km_day);
        tvv3.setText(fare_per_km);
        tvv5.setText(driver_charge);
        tvv24.setText(night_charge);
        tv_pnr.setText(pnr);
        // The label shows the raw percentage string, e.g. "GST(5%)" for a stax extra of "5".
        tv17.setText("GST("+s_tax+"%)");
        // Prefixed with the rupee sign; this value is only displayed.
        tvvss.setText("\u20B9"+bidacceptprice);

        // Recomputes the whole bill on edits to end km, start km, parking and state entry tax; the
        // other-charge and toll fields have their own watchers.
        TextWatcher billWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Works on the km strings saved by the previous onTextChanged, so the first call
                // after launch finds them empty and skips; onTextChanged recomputes totalkm
                // itself.
                if (start_km.equals("")||end_km.equals("")){


                }else {
                    totalkm=Float.valueOf(end_km)-Float.valueOf(start_km);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every input is re-read on each keystroke into the shared string fields, so the
                // totals below never depend on which field fired.
                start_km=tvv11.getText().toString().trim();
                end_km=tvv12.getText().toString().trim();
                parking=tvv9.getText().toString().trim().isEmpty()?"0":tvv9.getText().toString().trim();
                state_entry_tax=tvv4.getText().toString().trim().isEmpty()?"0":tvv4.getText().toString();
                other_charge=tvv16.getText().toString().trim().isEmpty()?"0":tvv16.getText().toString().trim();
                toll_tax=tvv15.getText().toString().trim().isEmpty()?"0":tvv15.getText().toString().trim();

                // Nothing is computed until both km fields hold text.
                if (start_km.equals("")||end_km.equals("")){

                }else {

                    // An empty parking, other-charge, toll or state-tax field counts as 0.
                    totalkm=Float.valueOf(end_km)-Float.valueOf(start_km);
                    // Below the minimum the minimum is billed: with min 100 km, driver 200, night
                    // 0, fixed fare 2000 and 80 km run, finaltotal is 100, extra km 0 and
                    // totalCharge 2200. A km field holding non-numeric text makes Float.valueOf
                    // throw.
                    if (Float.parseFloat(min_km_day)>totalkm)
                    {

                        finaltotal=Float.parseFloat(min_km_day);
                        totalCharge=Float.parseFloat(driver_charge)+Float.parseFloat(night_charge)+Float.parseFloat(fixed_fare);
                        // tvv13 shows the real km run (80 in the example), not the billed minimum.
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        extra_km="0";
                        s_tax1=(totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge))*Float.parseFloat(s_tax)/100;
                    }else {

                        // From the minimum up, only km beyond it are charged per km: 150 km run
                        // with min 100 and 10 per km gives extra 50 and totalCharge 200+0+2000+500
                        // = 2700.
                        finaltotal=totalkm;

                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm-Float.parseFloat(min_km_day)));
                        extra_km=String.valueOf(totalkm-Float.parseFloat(min_km_day));

                        totalCharge=Float.parseFloat(driver_charge)+Float.parseFloat(night_charge)+Float.parseFloat(fixed_fare)+
                                ((totalkm-Float.parseFloat(min_km_day))*Float.parseFloat(fare_per_km));
                        // GST applies to totalCharge plus parking and other charge: with parking
                        // 100, other 0 and 5%, (2700+100+0)*5/100 = 140.
                        s_tax1=(totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge))*Float.parseFloat(s_tax)/100;
                    }

                    tvv17.setText(String.valueOf(s_tax1) +"\u20B9");
                    // Sum before tolls: charge, parking, other charge, extra hours times the
                    // per-extra-hour rate from the extras, and GST; with no extra hours
                    // 2700+100+0+0+140 = 2940.
                    sum1=totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge)+(Float.parseFloat(extrahourcharge)*Float.parseFloat(extraHours))+s_tax1;
                    // Toll and state entry tax are added after GST, so they are not taxed, and the
                    // advance is subtracted: 2940+200+0-500 = 2640. A negative result is shown as
                    // is.
                    amounttopay=sum1+Float.parseFloat(toll_tax)+Float.parseFloat(state_entry_tax)-Float.parseFloat(advance);
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);

                    // The amount lands in an EditText, but submit compares against the amounttopay
                    // field, not this text.
                    tvv20.setText(String.valueOf(amounttopay));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        };
        // One watcher instance serves four fields; because it reads every field itself, it needs
        // no knowledge of which one changed.
        tvv12.addTextChangedListener(billWatcher);
        tvv11.addTextChangedListener(billWatcher);
        tvv9.addTextChangedListener(billWatcher);
        tvv4.addTextChangedListener(billWatcher);
        // Other-charge watcher with the same arithmetic. In the under-minimum case extra_km is
        // "0.0", so the per-km term is zero and totalCharge matches billWatcher's.
        tvv16.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                other_charge=tvv16.getText().toString().trim();
                if (other_charge.equals("")){ }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                other_charge=tvv16.getText().toString();
                start_km=tvv11.getText().toString().trim();
                end_km=tvv12.getText().toString().trim();
                parking=tvv9.getText().toString().trim().isEmpty()?"0":tvv9.getText().toString().trim();
                state_entry_tax=tvv4.getText().toString().trim().isEmpty()?"0":tvv4.getText().toString();
                other_charge=tvv16.getText().toString().trim().isEmpty()?"0":tvv16.getText().toString().trim();


                // As in the end-km watcher, nothing is computed until both km fields hold text,
                // and an empty charge field counts as 0.
                if (start_km.equals("")||end_km.equals("")){

                }else {

                    // toll_tax is refreshed only once both km fields are set; until then it keeps
                    // its last value.
                    toll_tax=tvv15.getText().toString().trim().isEmpty()?"0":tvv15.getText().toString().trim();

                    totalkm=Float.valueOf(end_km)-Float.valueOf(start_km);
                    if (Float.parseFloat(min_km_day)>totalkm)
                    {

                        finaltotal=Float.parseFloat(min_km_day);
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        // "0.0" and "0" both parse to 0 for the per-km product below.
                        extra_km=String.valueOf(0.0F);
                    }else {

                        finaltotal=totalkm;

                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm-Float.parseFloat(min_km_day)));
                        extra_km=String.valueOf(totalkm-Float.parseFloat(min_km_day));
                    }

                    totalCharge=Float.parseFloat(driver_charge)+Float.parseFloat(night_charge)+Float.parseFloat(fixed_fare)+
                            (Float.parseFloat(extra_km)*Float.parseFloat(fare_per_km));
                    s_tax1=(totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge))*Float.parseFloat(s_tax)/100;
                    tvv17.setText(String.valueOf(s_tax1) +"\u20B9");
                    sum1=totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge)+(Float.parseFloat(extrahourcharge)*Float.parseFloat(extraHours))+s_tax1;
                    amounttopay=sum1+Float.parseFloat(toll_tax)+Float.parseFloat(state_entry_tax)-Float.parseFloat(advance);
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);

                    tvv20.setText(String.valueOf(amounttopay));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Toll watcher: the same calculation again, triggered by edits to the toll field.
        tvv15.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                toll_tax=tvv15.getText().toString().trim();
                if (toll_tax.equals("")){ }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Read raw first; inside the km branch it is re-read, with "0" for an empty field,
                // before any arithmetic uses it.
                toll_tax=tvv15.getText().toString().trim();
                other_charge=tvv16.getText().toString().trim().isEmpty()?"0":tvv16.getText().toString();
                start_km=tvv11.getText().toString().trim();
                end_km=tvv12.getText().toString().trim();
                parking=tvv9.getText().toString().trim().isEmpty()?"0":tvv9.getText().toString().trim();
                state_entry_tax=tvv4.getText().toString().trim().isEmpty()?"0":tvv4.getText().toString();


                // As in the end-km watcher, nothing is computed until both km fields hold text,
                // and an empty charge field counts as 0.
                if (start_km.equals("")||end_km.equals("")){

                }else {
                    toll_tax=tvv15.getText().toString().trim().isEmpty()?"0":tvv15.getText().toString().trim();
                    totalkm=Float.valueOf(end_km)-Float.valueOf(start_km);
                    if (Float.parseFloat(min_km_day)>totalkm)
                    {

                        finaltotal=Float.parseFloat(min_km_day);
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText("0");
                        extra_km="0";
                    }else {

                        finaltotal=totalkm;
                        tvv13.setText(String.valueOf(totalkm));
                        tvv14.setText(String.valueOf(totalkm-Float.parseFloat(min_km_day)));
                        extra_km=String.valueOf(totalkm-Float.parseFloat(min_km_day));
                    }

                    totalCharge=Float.parseFloat(driver_charge)+Float.parseFloat(night_charge)+Float.parseFloat(fixed_fare)+
                            (Float.parseFloat(extra_km)*Float.parseFloat(fare_per_km));
                    s_tax1=(totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge))*Float.parseFloat(s_tax)/100;
                    tvv17.setText(String.valueOf(s_tax1) +"\u20B9");
                    sum1=totalCharge+Float.parseFloat(parking)+Float.parseFloat(other_charge)+(Float.parseFloat(extrahourcharge)*Float.parseFloat(extraHours))+s_tax1;
                    amounttopay=sum1+Float.parseFloat(toll_tax)+Float.parseFloat(state_entry_tax)-Float.parseFloat(advance);
                    tvv18.setText(String.valueOf(sum1));
                    tvv19.setText(advance);

                    tvv20.setText(String.valueOf(amounttopay));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CloseDutyTransfer.this);
                builder.setTitle("Confirm Close Duty...");
                builder.setMessage("Are you sure you want close this duty?");
                builder.setIcon(R.drawable.logo);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked only when YES is tapped: a blank amount or one above amounttopay
                        // shows a toast, and the dialog closes without posting. Because
                        // amounttopay is 0 until both km fields are filled, any positive amount is
                        // refused before then. Non-numeric text makes Float.parseFloat throw.
                        if (tvv21.getText().toString().trim().equals(""))
                            Toast.makeText(getApplicationContext(),"Collection amount can't be blank", Toast.LENGTH_SHORT).show();
                        else if (Float.parseFloat(tvv21.getText().toString().trim())>amounttopay)
                            Toast.makeText(getApplicationContext(),"Collection amount can't be greater then total amount",Toast.LENGTH_SHORT).show();
                        else CloseDutyAPI(loggedInUser.getUser_id(),pnr,fixed_fare, min_km_day,fare_per_km,state_entry_tax,
                                driver_charge,night_charge,total_days,"0","",parking,
                                String.valueOf(finaltotal),start_km,end_km,String.valueOf(totalkm), extra_km,toll_tax,
                                other_charge,"0","0","0","0","",
                                String.valueOf(s_tax1),String.valueOf(sum1),
                                String.valueOf(amounttopay),advance,"0","0",tvv21.getText().toString().trim());
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Posts the closing of one duty. Each parameter lands under the JSON key it is put to.
     */
    private void CloseDutyAPI(final String user_id, final String PNR, final String fixed_fare, final String min_km_day, final String fare_per_km,
                              final String state_entry_tax, final String driver_charge,
                              final String night_charge, final String total_days, final String extrahour, final String extrahourcharge,
                              final String parking, final String estimatekm, final String start_km, final String endkm, final String totalkm, final String extra_km, final String toll_tax, final String other_charge, final String totalminute, final String perminutecharge, final String totalminutecharge, final String wttime, final String wtcharge, final String s_tax1,
                              final String total, final String amount_to_pay, final String advance, final String bankname, final String pmode, final String collection_amount) {
        // The full-screen loader stays up until one of the Volley listeners dismisses it.
        progressdialog = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        // All values are nested under a single "vendorbid" key. At the submit call, extrahour,
        // totalminute, perminutecharge, totalminutecharge, wttime, bankname and pmode are "0",
        // extrahourcharge and wtcharge are empty, and transactionId and notecomment are set here.
        final JSONObject reqobj = new JSONObject();
        final JSONObject param=new JSONObject();
        try {
            param.put("perMinCharge",perminutecharge);
            param.put("totalminuteCharge",totalminutecharge);
            param.put("wttime",wttime);
            param.put("wtcharge",wtcharge);
            param.put("servicetax",s_tax1);
            param.put("amountTopay",amount_to_pay);
            param.put("totalAmount",total);
            param.put("advanceAmount",advance);
            param.put("bankName",bankname);
            param.put("PayMode",pmode);
            param.put("transactionId","0");
            param.put("notecomment","Submitted");
            param.put("collection_amout",collection_amount);
            param.put("extrahourcharge",extrahourcharge);
            param.put("parking",parking);
            // Receives finaltotal, the billed km, which is the minimum when fewer km were run.
            param.put("estimatekm",estimatekm);
            param.put("startkm",start_km);
            param.put("endkm",endkm);
            param.put("totalkm",totalkm);
            param.put("tolltax",toll_tax);
            param.put("othercharge",other_charge);
            param.put("totalminute",totalminute);
            param.put("extrakm",extra_km);
            param.put("vendoruniqueid",user_id);
            param.put("pnrno",PNR);
            param.put("fixedfare",fixed_fare);
            param.put("fixedkm",min_km_day);
            param.put("fareperkm",fare_per_km);
            param.put("statetax",state_entry_tax);
            param.put("drivercharge",driver_charge);
            param.put("nightcharge",night_charge);
            param.put("days",total_days);
            param.put("extrahour",extrahour);

            reqobj.put("vendorbid", param);
        } catch (JSONException e) {
        }
        // A new RequestQueue is created on each submit.
        RequestQueue rq = Volley.newRequestQueue(this);
        JsonObjectRequest jsr = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/websevices/vendorbid/vendor-bid-close-booking.php",
                reqobj, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                progressdialog.dismiss();
                Log.v("m============", "Re " + response);

                try {
                    // getBoolean throws JSONException if status is missing or not convertible to a
                    // boolean; that is caught below after the loader is already dismissed. On
                    // success this screen is finished before the server's message is shown.
                    if (response.getBoolean("status")) {
                        Intent i= new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        finish();
                        Toast.makeText(getApplicationContext(),""+response.getString("message"), Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(getApplicationContext(),""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            // Every Volley failure, including a timeout or an HTTP error status, shows the same
            // connectivity message.
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }

        });

        // A 50000 ms timeout with 0 retries, so the close request is sent at most once per
        // confirmed tap.
        jsr.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not cached, so each submit goes to the network.
        jsr.setShouldCache(false);
        rq.add(jsr);
    }
}
