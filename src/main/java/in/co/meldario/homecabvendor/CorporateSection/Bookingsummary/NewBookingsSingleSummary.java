/*
 * Shows the details of one corporate booking fetched from a server and lets the vendor accept or
 * reject it. onCreate reads the booking id, corporate id and query number from the launching
 * intent into fields, binds the views and, when a network is available, posts a detail request
 * whose response fills those views. The trip type in that response decides which drop fields are
 * shown and how they are labelled. Accept and reject each go through a confirmation dialog and
 * then post to one shared endpoint, using the fields stored in onCreate and the user id from
 * LoggedInUser. Every request builds its own Volley queue, makes a single attempt with a 50-second
 * timeout and skips the cache.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookingsummary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateNewBookingsActivity;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back row and both buttons, and onClick tells them apart by
 * view id.
 */
public class NewBookingsSingleSummary extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    /**
     * Builders for the accept and reject confirmations; each is recreated on every button press,
     * so no dialog state carries over between presses.
     */
    AlertDialog.Builder alertDialog;
    AlertDialog.Builder alertDialog1;

    Button btn_accept, btn_reject;

    /**
     * Set only from the intent extras in onCreate and read later by every request, so they stay
     * null when the activity is started without extras.
     */
    String corpoid, queno, bkid;
    /**
     * Supplies getUser_id for all three requests, sent as "uniqueid" in the detail call and as
     * "vendoruniqueid" in accept and reject.
     */
    LoggedInUser loggedInUser;


    RelativeLayout rl_emplnumber,rl_emplname;
    /**
     * Heading labels whose text or visibility is rewritten per trip type when the detail response
     * arrives.
     */
    TextView tv_employeenumber, tv_querynumber,tv_dropcityhead,tv_dropaddresshead,
    tv_dropdatehead,tv_droptimehead,tv_employeename;
    TextView tv_triptype, tv_vehicalename, tv_pickupcity, tv_pickupaddress, tv_dropaddress, tv_pickupdate, tv_dropcity, tv_dropdate, tv_pickuptime, tv_droptime, tv_remaks, tv_bookingstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_bookings_single_summary);
        // Created before any request is built, because ViewDetailsAPI is called later in this
        // method with its user id.
        loggedInUser = new LoggedInUser(this);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // getExtras returns null when the intent carries no extras; the fields are then left null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bkid = bundle.getString("bkid");
            corpoid = bundle.getString("corpoid");
            queno = bundle.getString("querynumber");
        }


        rl_emplnumber=findViewById(R.id.rl_emplnumber);
        tv_employeenumber = findViewById(R.id.tv_employeenumber);
        tv_querynumber = findViewById(R.id.tv_querynumber);

           tv_dropcityhead=findViewById(R.id.tv_dropcityhead);
           tv_dropaddresshead=findViewById(R.id.tv_dropaddresshead);
           tv_dropdatehead=findViewById(R.id.tv_dropdatehead);
           tv_droptimehead=findViewById(R.id.tv_droptimehead);

           tv_employeename=findViewById(R.id.tv_employeename);
           rl_emplname=findViewById(R.id.rl_emplname);

        tv_triptype = findViewById(R.id.tv_triptype);
        tv_vehicalename = findViewById(R.id.tv_vehicalename);
        tv_pickupcity = findViewById(R.id.tv_pickupcity);
        tv_pickupaddress = findViewById(R.id.tv_pickupaddress);
        tv_dropaddress = findViewById(R.id.tv_dropaddress);
        tv_pickupdate = findViewById(R.id.tv_pickupdate);
        tv_dropcity = findViewById(R.id.tv_dropcity);
        tv_dropdate = findViewById(R.id.tv_dropdate);
        tv_pickuptime = findViewById(R.id.tv_pickuptime);
        tv_droptime = findViewById(R.id.tv_droptime);
        tv_remaks = findViewById(R.id.tv_remaks);
        tv_bookingstatus = findViewById(R.id.tv_bookingstatus);

        btn_accept = findViewById(R.id.btn_accept);
        btn_reject = findViewById(R.id.btn_reject);

        btn_accept.setOnClickListener(this);
        btn_reject.setOnClickListener(this);

        // Only the detail fetch is gated on connectivity; offline, a toast appears, the views keep
        // their layout defaults, and the accept and reject buttons still respond.
        if (Utils.isNetworkConnectedMainThred(this)) {

            ViewDetailsAPI(loggedInUser.getUser_id(), corpoid, bkid);

        } else {
            Utils.showToast(this, "No Internet Connection Found!", 4);
        }


    }// end of onCreate()


    /**
     * Posts a body shaped like {"corpo":{"uniqueid":user,"corpuid":corporate id,"id":booking id}}
     * and fills the views from the "data" array of the reply.
     */
    private void ViewDetailsAPI(final String uniqueid, final String corpouid, final String bookingid) {

        // Dismissed as the first step of both the success and the error listener, so the spinner
        // closes whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your summary");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();
        // A JSONException here is swallowed, so whatever was put before it is still sent as the
        // request body.
        try {
            jsonRequest.put("uniqueid", uniqueid);
            jsonRequest.put("corpuid", corpouid);
            jsonRequest.put("id", bookingid);
            jsonObject.put("corpo", jsonRequest);
            Log.v("request", jsonObject.toString());
        } catch (JSONException e) {
        }

        // A new queue is created per call rather than shared across the activity.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/corpopanel/api/employee/Bookingdetails", jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);

                        try {
                            // getBoolean throws when "status" is absent or not a boolean, which
                            // lands in the catch below and leaves the views unfilled.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                // Each element rewrites the same views, so when the array holds
                                // more than one booking the last one is what stays on screen; an
                                // empty array changes nothing.
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {

                                    // Every getString below throws if its key is missing,
                                    // including keys that are read but never displayed, such as
                                    // designation or totalkm, so one absent key stops filling this
                                    // element and any after it.
                                    JSONObject object = data.getJSONObject(i);
                                    String id = object.getString("id");
                                    String corpuid = object.getString("corpuid");
                                    String querynumber = object.getString("querynumber");
                                    String employeeuniqueid = object.getString("uniqueid");
                                    String designation = object.getString("designation");
                                    String employeeid = object.getString("employeeid");
                                    String employeename = object.getString("employeename");
                                    String reportingmanager = object.getString("reportingmanager");
                                    String reportingmanageruniqueid = object.getString("reportmanageruid");
                                    String triptype = object.getString("triptype");
                                    String trippackage = object.getString("trippackage");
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
                                    String bookingstatus = object.getString("bookingstatus");
                                    String employeemobile = object.getString("employeemobile");

                                    tv_querynumber.setText(querynumber);
                                    tv_triptype.setText(triptype);
                                    // Matching is exact and case-sensitive; a trip type other than
                                    // these three leaves the drop fields as the layout or an
                                    // earlier element set them.
                                    if (triptype.equals("Local")) {
                                        // For a local trip the drop-city row is relabelled to show
                                        // the package, and the drop date and time rows are hidden.
                                        tv_dropcityhead.setText("Package");
                                        tv_dropcity.setText(trippackage);
                                        tv_dropdatehead.setVisibility(View.GONE);
                                        tv_droptime.setVisibility(View.GONE);
                                        tv_dropdate.setVisibility(View.GONE);
                                        tv_droptimehead.setVisibility(View.GONE);
                                        // The server's dropcity doubles as a route here: for
                                        // example dropcity "" hides the address row, while a
                                        // non-empty value is shown under the heading "Route".
                                        if(dropcity.equals("")){
                                            tv_dropaddresshead.setVisibility(View.GONE);
                                            tv_dropaddress.setVisibility(View.GONE);
                                        }else{
                                            tv_dropaddresshead.setVisibility(View.VISIBLE);
                                            tv_dropaddresshead.setText("Route");
                                            tv_dropaddress.setVisibility(View.VISIBLE);
                                            tv_dropaddress.setText(dropcity);
                                        }

                                    } else if (triptype.equals("Roundtrip")) {
                                        // A round trip shows the drop city, date, time and
                                        // address, and turns the drop headings back to visible in
                                        // case an earlier element hid them.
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

                                    } else if (triptype.equals("Oneway")) {
                                        // A one-way trip shows the drop city and drop address but
                                        // hides the drop date and time, like the local case.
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

                                    // These fields are set the same way for every trip type; the
                                    // employee's mobile number is what goes into the
                                    // employee-number view.
                                    tv_vehicalename.setText(vehicletype);
                                    tv_employeenumber.setText(employeemobile);
                                    tv_pickupcity.setText(pickcity);

                                    tv_pickupaddress.setText(pickupaddress);
                                    tv_pickupdate.setText(pickupdate);
                                    tv_pickuptime.setText(pickuptime);

                                    tv_remaks.setText(remark);
                                    tv_bookingstatus.setText(bookingstatus);

                                    // The employee name row is hidden when the server sends an
                                    // empty name and shown again otherwise, so a later element can
                                    // restore it.
                                    if(employeename.equals("")){
                                        rl_emplname.setVisibility(View.GONE);
                                        tv_employeename.setVisibility(View.GONE);

                                    }else{
                                        rl_emplname.setVisibility(View.VISIBLE);
                                        tv_employeename.setVisibility(View.VISIBLE);
                                        tv_employeename.setText(employeename);
                                    }
                                }


                            } else {
                                // With status false nothing is displayed and no message is shown
                                // to the user; the dialog was already dismissed on entry.
                                Log.d("If", "case");
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The toast shows the VolleyError's string form, prefixed with "" to turn it into
                // a String.
                Toast.makeText(NewBookingsSingleSummary.this, "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // A 50000 ms timeout with 0 retries means one attempt only, and the backoff multiplier
        // then has no effect; caching is off so each open fetches fresh data.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_accept:

                // The button labelled "YES" is the one that sends the accept request; the one
                // labelled "NO" only closes the dialog.
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Booking Accepted...");
                alertDialog.setMessage("Are you sure you want to accept this Booking ?");
                alertDialog.setIcon(R.drawable.mainlogo);

                alertDialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes "accept" as the action, with the booking id and query number
                        // stored from the intent extras.
                        AcceptBookingAPI(loggedInUser.getUser_id(), "accept", bkid, queno);
                        dialog.cancel();
                    }
                });

                alertDialog.show();

                break;
            case R.id.btn_reject:


                // Mirrors the accept dialog; confirming with "YES" sends the reject request.
                alertDialog1 = new AlertDialog.Builder(this);
                alertDialog1.setTitle("Booking Rejected...");
                alertDialog1.setMessage("Are you sure you want to reject this Booking ?");
                alertDialog1.setIcon(R.drawable.mainlogo);
                alertDialog1.setPositiveButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog1.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same endpoint as accept, told apart only by the "reject" action
                        // string.
                        RejectBookingAPI(loggedInUser.getUser_id(), "reject", bkid, queno);
                        dialog.cancel();
                    }
                });

                alertDialog1.show();

                break;
            case R.id.rl_back:

                // Starts the bookings list as a new activity without finishing this one, so this
                // screen stays on the back stack.
                Intent intent = new Intent(this, CorporateNewBookingsActivity.class);
                startActivity(intent);

                break;

        }


    }

    /**
     * Posts {"corpo":{"vendoruniqueid","action","corpuid","id","querynumber"}}; corpuid is read
     * from the corpoid field set in onCreate rather than from a parameter, so that field must
     * already be set.
     */
    private void AcceptBookingAPI(final String uniqueid, final String action,
                                  final String id, final String querynumber) {

        // Shown until the server replies; both listeners dismiss it first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your cabs");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("vendoruniqueid", uniqueid);
            jsonRequest.put("action", action);
            jsonRequest.put("corpuid", corpoid);
            jsonRequest.put("id", id);
            jsonRequest.put("querynumber", querynumber);

            jsonObject.put("corpo", jsonRequest);
            Log.v("request", jsonObject.toString());
        } catch (JSONException e) {
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/corpopanel/api/employee/Acceptrejectbooking", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);

                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                // On success the dashboard is opened before the "message" key is
                                // read; if that key is missing, the catch runs but the dashboard
                                // has already been started.
                                Intent intent = new Intent(NewBookingsSingleSummary.this, CorporateDashboard.class);
                                startActivity(intent);

                                Utils.showToast(NewBookingsSingleSummary.this, response.getString("message"), 5);

                            } else {

                                // On failure the reply's "response" key is toasted; if it is
                                // absent, getString throws and the catch prints the trace without
                                // showing the user anything.
                                Toast.makeText(NewBookingsSingleSummary.this, "" + response.getString("response"), Toast.LENGTH_SHORT).show();

                                Log.d("If", "case");
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network errors and timeouts after the single attempt end here, showing the error
                // text and leaving the user on this screen to try again.
                Toast.makeText(NewBookingsSingleSummary.this, "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // Same single-attempt policy as the detail call, so a slow server yields an error toast
        // rather than a duplicate accept.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);

    }


    /**
     * Posts a "reject" action for this booking and query number. On success it moves to the
     * corporate dashboard.
     */
    private void RejectBookingAPI(final String uniqueid, final String action, final String id, final String querynumber) {

        // Shown while the reject request is in flight and dismissed first thing in either
        // listener.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your cabs");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();
        try {
            // The body carries the vendor id, the action, the booking id and the query number
            // inside the "corpo" wrapper.
            jsonRequest.put("vendoruniqueid", uniqueid);
            jsonRequest.put("action", action);
            jsonRequest.put("id", id);
            jsonRequest.put("querynumber", querynumber);

            jsonObject.put("corpo", jsonRequest);
        } catch (JSONException e) {
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/corpopanel/api/employee/Acceptrejectbooking", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);

                        try {
                            // Same status handling as accept: true opens the dashboard and toasts
                            // "message", false toasts "response".
                            boolean status = response.getBoolean("status");
                            if (status) {
                                Intent intent = new Intent(NewBookingsSingleSummary.this, CorporateDashboard.class);
                                startActivity(intent);

                                Utils.showToast(NewBookingsSingleSummary.this, response.getString("message"), 5);

                            } else {

                                // A missing "response" key throws here and is handled by the catch
                                // below without any user-visible message.
                                Toast.makeText(NewBookingsSingleSummary.this, "" + response.getString("response"), Toast.LENGTH_SHORT).show();

                                Log.d("If", "case");
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The raw VolleyError text is shown, and the user stays on this screen.
                Toast.makeText(NewBookingsSingleSummary.this, "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // One attempt with a 50-second timeout and no cache, matching the other two requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);

    }
}
