/*
 * Loads and shows the details of one closed corporate cab booking. onCreate reads the booking id,
 * corporate id and query number from the launching Intent and binds every view. If Utils reports a
 * network connection, it calls ViewDetailsAPI with the logged-in user's id. ViewDetailsAPI posts
 * those ids with Volley and shows a progress dialog until a reply or an error arrives. On a
 * successful reply it fills the views from the "data" array and chooses which drop fields appear
 * by trip type; the back row opens the closed-bookings list.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookingsummary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateCloseBookingsActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound once in onCreate and written later from the Volley callback, so they
 * must be bound before the request is sent.
 */
public class CloseBookingSummary extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl_back,rl_vehicle;
    LoggedInUser loggedInUser;
    TextView tv_employeename,tv_dropcityhead,tv_droptime,tv_droptimehead,tv_dropcity,tv_dropdate,tv_dropdatehead,tv_dropaddresshead,tv_dropaddress,tv_pickupdate;
    TextView tv_pickuptime,tv_querynumber,tv_vehiclenumber,tv_triptype,tv_vehicalename,tv_pickupaddress,tv_dropcityname,tv_reportingtime,tv_pickupcity;
    TextView tv_opendingkm,tv_closingkm,tv_totalkm,tv_nofdays,tv_bookingstatus,tv_drviername,tv_drivernumber,tv_startdate,tv_enddate,tv_starttime,tv_endtime;
    /**
     * These are filled from the Intent extras in onCreate and stay null when the Intent carries no
     * extras; bkid and corpoid are the values posted to the server.
     */
    String bkid,corpoid,queno;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_booking_summary);
        // getExtras() returns null when the Intent has no extras, so the null check keeps onCreate
        // from throwing in that case.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bkid = b.getString("bkid");
            corpoid = b.getString("corpoid");
            queno = b.getString("querynumber");
        }
        // The user id sent as "uniqueid" in the request comes from this LoggedInUser, built on
        // this activity.
        loggedInUser = new LoggedInUser(CloseBookingSummary.this);

        tv_employeename=(TextView)findViewById(R.id.tv_employeename);
        tv_pickupdate=(TextView)findViewById(R.id.tv_pickupdate);
        tv_pickuptime=(TextView)findViewById(R.id.tv_pickuptime);
        tv_querynumber=(TextView)findViewById(R.id.tv_querynumber);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        // rl_back is the only view given this activity as its click listener, so onClick only ever
        // receives taps from the back row.
        rl_back.setOnClickListener(this);
        // This row is not clickable; the response handler shows or hides it depending on whether a
        // vehicle number came back.
        rl_vehicle=(RelativeLayout)findViewById(R.id.rl_vehicle);
        tv_triptype=(TextView)findViewById(R.id.tv_triptype);
        tv_vehicalename=(TextView)findViewById(R.id.tv_vehicalename);
        tv_reportingtime=(TextView)findViewById(R.id.tv_reportingtime);
        tv_pickupcity=(TextView)findViewById(R.id.tv_pickupcity);
        tv_dropcity=(TextView)findViewById(R.id.tv_dropcity);
        tv_pickupaddress=(TextView)findViewById(R.id.tv_pickupaddress);
        tv_dropaddress=(TextView)findViewById(R.id.tv_dropaddress);
        tv_startdate=(TextView)findViewById(R.id.tv_startdate);
        tv_enddate=(TextView)findViewById(R.id.tv_enddate);
        tv_starttime=(TextView)findViewById(R.id.tv_starttime);
        tv_endtime=(TextView)findViewById(R.id.tv_endtime);
        tv_opendingkm=(TextView)findViewById(R.id.tv_opendingkm);
        tv_closingkm=(TextView)findViewById(R.id.tv_closingkm);
        tv_totalkm=(TextView)findViewById(R.id.tv_totalkm);
        tv_nofdays=(TextView)findViewById(R.id.tv_nofdays);
        tv_bookingstatus=(TextView)findViewById(R.id.tv_bookingstatus);
        tv_drviername=(TextView)findViewById(R.id.tv_drviername);
        tv_drivernumber=(TextView)findViewById(R.id.tv_drivernumber);
        // The drop-side headings and values below are relabelled, hidden or shown per trip type in
        // the response handler, so all of them must be bound here.
        tv_dropcityhead=(TextView)findViewById(R.id.tv_dropcityhead);
        tv_dropdatehead=(TextView)findViewById(R.id.tv_dropdatehead);
        tv_droptime=(TextView)findViewById(R.id.tv_droptime);
        tv_dropdate=(TextView)findViewById(R.id.tv_dropdate);
        tv_droptimehead=(TextView)findViewById(R.id.tv_droptimehead);
        tv_dropaddresshead=(TextView)findViewById(R.id.tv_dropaddresshead);
        tv_vehiclenumber=(TextView)findViewById(R.id.tv_vehiclenumber);

        // The request starts only after every view above is bound, because the callback writes to
        // them; without a connection only a toast appears and the screen keeps its layout
        // defaults.
        if (Utils.isNetworkConnectedMainThred(CloseBookingSummary.this)) {
            ViewDetailsAPI(loggedInUser.getUser_id(), corpoid,bkid);
        } else {Utils.showToast(CloseBookingSummary.this, "No Internet Connection Found!", 4);
        }

    }



    @Override
    public void onClick(View view) {
        // The clicked view's id is compared against R.id.rl_back, and any other id does nothing.
        int id = view.getId();
        if (id == R.id.rl_back) {
            // A new list activity is started without calling finish(), so this summary stays below
            // it in the back stack.
            startActivity(new Intent(this, CorporateCloseBookingsActivity.class));
        }

    }

    /**
     * Sends uid, corpo and id as "uniqueid", "corpuid" and "id", nested under "corpo", for example
     * {"corpo":{"uniqueid":"u1","corpuid":"c9","id":"42"}}, and fills the views from the reply.
     */
    private void ViewDetailsAPI(String uid,String corpo,String id) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your cabs");
        // The dialog is shown before the request is queued, and the success, status-false,
        // parse-failure and error paths each dismiss it.
        progressDialog.show();
        JSONObject parameters = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            parameters.put("uniqueid",uid);
            parameters.put("corpuid",corpo);
            parameters.put("id",id);
            // The server expects the three ids wrapped in a "corpo" object rather than at the top
            // level of the body.
            body.put("corpo",parameters);
            Log.v("Request", body.toString());
        } catch (JSONException e) {
        }

        // A new RequestQueue is created on every call instead of a shared one.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Volley delivers both listeners on the main thread, which is why the callbacks below can
        // set text and visibility on views directly.
        JsonObjectRequest request = new JsonObjectRequest( Request.Method.POST, "https://api.example/corpopanel/api/employee/Bookingdetails", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing, so it is already gone even if a
                        // missing key throws later.
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);

                        try {
                            // getBoolean throws a JSONException when "status" is absent, which
                            // goes to the catch below; a false status only logs and leaves the
                            // views unchanged.
                            if (response.getBoolean("status")) {
                                // Elements are handled in order and each one writes to the same
                                // views, so with several elements the last one's values are what
                                // stays on screen.
                                JSONArray array = response.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);


                                            // getString throws on any missing key, which ends the
                                            // loop at that field and jumps to the catch; views set
                                            // from earlier elements keep their values.
                                            String id = object.getString("id");
                                            String corpuid = object.getString("corpuid");
                                            String querynumber = object.getString("querynumber");
                                            String uniqueid = object.getString("uniqueid");
                                            String designation = object.getString("designation");
                                            String employeeid = object.getString("employeeid");
                                            String employeename = object.getString("employeename");
                                            String reportingmanager = object.getString("reportingmanager");
                                            String reportmanageruid = object.getString("reportmanageruid");
                                            String triptype = object.getString("triptype");
                                            String pickcity = object.getString("pickcity");
                                            String dropcity = object.getString("dropcity");
                                            String pickupaddress = object.getString("pickupaddress");
                                            String dropaddress = object.getString("dropaddress");
                                            String pickupdate = object.getString("pickupdate");
                                            String pickuptime = object.getString("pickuptime");
                                            String dropdate = object.getString("dropdate");
                                            String droptime = object.getString("droptime");
                                            String noofdays = object.getString("noofdays");
                                            String totalkm = object.getString("totalkm");
                                            String remark = object.getString("remark");
                                            String vehicletype = object.getString("vehicletype");
                                            String reportingtime = object.getString("reportingtime");
                                            String attemptstatus = object.getString("attemptstatus");
                                            String startkm = object.getString("startkm");
                                            String endkm = object.getString("endkm");
                                            String vendorcab = object.getString("vendorcab");
                                            String starttime = object.getString("starttime");
                                            String vendorcab2 = object.getString("vendorcab");
                                            String drivername = object.getString("drivername");
                                            String drivermobile = object.getString("drivermobile");
                                            String vehicleno = object.getString("vehicleno");
                                            String trippackage = object.getString("trippackage");

                                            tv_querynumber.setText(querynumber);
                                            // An empty vehicle number hides the whole vehicle row;
                                            // otherwise both the row and the number view are made
                                            // visible and the number is shown.
                                            if(vehicleno.equals("")){rl_vehicle.setVisibility(View.GONE);

                                            }else{rl_vehicle.setVisibility(View.VISIBLE);tv_vehiclenumber.setVisibility(View.VISIBLE);tv_vehiclenumber.setText(vehicleno);}
                                            tv_triptype.setText(triptype);


                                            // The trip-type checks are exact, case-sensitive
                                            // matches; any other value matches no branch and
                                            // leaves the drop views as they were.
                                            if (triptype.equals("Local")) {

                                                // For a Local trip the drop-city slot is reused to
                                                // show the trip package under a "Package" heading.
                                                tv_dropcityhead.setText("Package");
                                                tv_dropcity.setText(trippackage);
                                                tv_dropdatehead.setVisibility(View.GONE);
                                                tv_droptime.setVisibility(View.GONE);
                                                tv_dropdate.setVisibility(View.GONE);
                                                tv_droptimehead.setVisibility(View.GONE);
                                                // A Local trip uses dropcity as a route: if it is
                                                // empty, the address heading and value are hidden;
                                                // otherwise they are shown under "Route".
                                                if(dropcity.equals("")){
                                                    tv_dropaddresshead.setVisibility(View.GONE);
                                                    tv_dropaddress.setVisibility(View.GONE);
                                                }else {
                                                    tv_dropaddresshead.setVisibility(View.VISIBLE);
                                                    tv_dropaddresshead.setText("Route");
                                                    tv_dropaddress.setVisibility(View.VISIBLE);
                                                    tv_dropaddress.setText(dropcity);
                                                }
                                            }else if (triptype.equals("Roundtrip")){
                                                tv_dropcityhead.setText("Drop city");
                                                tv_dropcity.setText(dropcity);
                                                tv_dropdate.setText(dropdate);
                                                tv_droptime.setText(droptime);
                                                tv_dropaddresshead.setText("Drop Address");
                                                tv_dropaddress.setVisibility(View.VISIBLE);
                                                tv_dropaddress.setText(dropaddress);
                                                tv_dropdatehead.setVisibility(View.VISIBLE);
                                                tv_droptimehead.setVisibility(View.VISIBLE);
                                                tv_dropcityhead.setVisibility(View.VISIBLE);
                                            }else if(triptype.equals("Oneway")){
                                                // A one-way trip shows the drop city and address but
                                                // hides the drop date, the drop time and both of
                                                // their headings.
                                                tv_dropcityhead.setText("Drop City");
                                                tv_dropcity.setText(dropcity);
                                                tv_dropdatehead.setVisibility(View.GONE);
                                                tv_droptime.setVisibility(View.GONE);
                                                tv_dropdate.setVisibility(View.GONE);
                                                tv_droptimehead.setVisibility(View.GONE);
                                                tv_dropaddresshead.setVisibility(View.VISIBLE);
                                                tv_dropaddresshead.setText("Drop Address");
                                                tv_dropaddress.setVisibility(View.VISIBLE);
                                                tv_dropaddress.setText(dropaddress);
                                            }

                                            // The fields from here on are set for every trip type,
                                            // including ones that match no branch above.
                                            tv_employeename.setText(employeename);
                                            tv_vehicalename.setText(vehicletype);
                                            tv_pickupcity.setText(pickcity);
                                            tv_pickupaddress.setText(pickupaddress);
                                            tv_pickuptime.setText(pickuptime);
                                            tv_pickupdate.setText(pickupdate);
                                            // This runs after the trip-type branch, and keeps the
                                            // route that a Local trip shows there.
                                            tv_dropaddress.setText(triptype.equals("Local") ? dropcity : dropaddress);
                                            // The start date and time repeat the pickup values,
                                            // and the end date and time repeat the drop values,
                                            // whatever the trip type.
                                            tv_startdate.setText(pickupdate);
                                            tv_starttime.setText(pickuptime);
                                            tv_enddate.setText(dropdate);
                                            tv_endtime.setText(droptime);
                                            tv_reportingtime.setText(reportingtime);
                                            // The opening, closing and total km are shown as the
                                            // strings the server sent; the total is not worked out
                                            // from the other two here.
                                            tv_opendingkm.setText(startkm);
                                            tv_closingkm.setText(endkm);
                                            tv_totalkm.setText(totalkm);
                                            tv_nofdays.setText(noofdays);
                                            tv_bookingstatus.setText(attemptstatus);
                                            tv_drviername.setText(drivername);
                                            tv_drivernumber.setText(drivermobile);

                                        }
                                } else {
                                    // A false status is only logged; the user sees no message and
                                    // the views keep their earlier contents.
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                }

                            } catch(JSONException e){
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }

                        }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error){

                        // On a network or server error, the dialog is closed and the error's
                        // string form is shown in a short toast.
                        progressDialog.dismiss();
                        Toast.makeText(CloseBookingSummary.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                }

        );
        // 50 s timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off, so each time the screen opens it fetches the booking again.
        request.setShouldCache(false);
        // Adding the request to the queue is what sends it; the callbacks above run only after
        // this call.
        queue.add(request);

    }
}
