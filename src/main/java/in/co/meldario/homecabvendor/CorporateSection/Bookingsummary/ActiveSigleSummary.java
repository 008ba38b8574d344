/*
 * Shows the full details of one active corporate booking and lets the vendor assign or change its
 * driver. onCreate reads the booking id, corporate id and query number from the launching intent.
 * initViews then binds the views and, when a network is available, ViewDetailsAPI posts the ids
 * and fills the screen from the reply. Tapping the assign button opens a dialog whose continue
 * action checks four driver fields and posts them through AssignDriver. On success the activity
 * starts a new copy of itself with the same three extras, so the details are fetched again; the
 * back layout opens the active bookings list.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookingsummary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import in.co.meldario.homecabvendor.CorporateSection.Bookings.CorporateActiveBookingActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back layout and the assign button, and onClick
 * tells them apart by view id.
 */
public class ActiveSigleSummary extends AppCompatActivity implements View.OnClickListener {

    /**
     * rl_continue lives in the driver dialog and is bound only when that dialog is opened; the
     * other layouts are bound in initViews.
     */
    RelativeLayout rl_back, rl_continue, rl_emplname, rl_emplnumber, rl_driverlayout, rl_drivervaluelayout;
    /**
     * The "head" views are row labels that the details response relabels or hides according to the
     * trip type; the rest show values from the response.
     */
    TextView tv_querynumber, tv_triptype, tv_bookingstatus, tv_dropcityhead, tv_dropaddresshead, tv_dropdatehead, tv_droptimehead,tv_employeename, tv_employeenumber, tv_vehicalename, tv_pickupcity, tv_pickupaddress, tv_dropcity, tv_dropaddress,
            tv_pickupdate, tv_pickuptime, tv_dropdate, tv_droptime, tv_remaks, tv_drivername, tv_drivermobilenumber;
    Button btn_assignDriver;

    /**
     * Filled from the intent extras "bkid", "corpoid" and "querynumber"; they stay null when the
     * activity is started without extras.
     */
    String bkid, corpoid, queno;
    LoggedInUser loggedInUser;
    /**
     * The dialog and its four input fields are replaced each time the assign button is tapped, so
     * these fields always refer to the most recently opened dialog.
     */
    Dialog driverdialog;
    EditText et_drivername, et_driver_no, et_vehicle_type, et_car_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_active_bookings_single_summary);
        // getExtras returns null when the intent carries no extras, hence the check before reading
        // the three ids.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            bkid = bundle.getString("bkid");
            corpoid = bundle.getString("corpoid");
            queno = bundle.getString("querynumber");
        }
        // Supplies the user id sent by both requests in this activity.
        loggedInUser = new LoggedInUser(this);
        // initViews binds every view before it starts the details request, so the response handler
        // finds the views ready.
        initViews();
    }

    private void initViews() {
        rl_back = findViewById(R.id.rl_back);
        btn_assignDriver = findViewById(R.id.btn_assignDriver);
        btn_assignDriver.setOnClickListener(this);

        rl_back.setOnClickListener(this);
        tv_bookingstatus = findViewById(R.id.tv_bookingstatus);

        tv_dropcityhead = findViewById(R.id.tv_dropcityhead);
        tv_dropaddresshead = findViewById(R.id.tv_dropaddresshead);
        tv_dropdatehead = findViewById(R.id.tv_dropdatehead);
        tv_droptimehead = findViewById(R.id.tv_droptimehead);

        tv_employeename = findViewById(R.id.tv_employeename);
        rl_emplname = findViewById(R.id.rl_emplname);
        rl_driverlayout = findViewById(R.id.rl_driverlayout);
        rl_drivervaluelayout = findViewById(R.id.rl_drivervaluelayout);
        tv_drivername = findViewById(R.id.tv_drivername);
        tv_drivermobilenumber = findViewById(R.id.tv_drivermobilenumber);

        tv_employeenumber = findViewById(R.id.tv_employeenumber);
        rl_emplnumber = findViewById(R.id.rl_emplnumber);

        tv_querynumber = findViewById(R.id.tv_querynumber);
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

        // The details request is sent only when a connection is reported; otherwise a toast
        // appears and the views keep whatever the layout defines.
        if (Utils.isNetworkConnectedMainThred(this)) {
            ViewDetailsAPI(loggedInUser.getUser_id(), corpoid, bkid);
        } else {
            Utils.showToast(ActiveSigleSummary.this, "No Internet Connection Found!", 4);
        }
    }

    /**
     * The caller passes the logged-in user id as the first argument, so it goes out as "uniqueid".
     * The activity's corpoid goes out as "corpuid".
     */
    private void ViewDetailsAPI(String uniqueid, String corpuid, String bkid) {
        // The progress dialog stays up until the success, failure or error path dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your summary");
        progressDialog.show();
        String URL = "https://vendor-backend.example/corpopanel/api/employee/Bookingdetails";
        // The request body is nested as {"corpo": {"uniqueid", "corpuid", "id"}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject corpoobject = new JSONObject();
        try {
            corpoobject.put("uniqueid", uniqueid);
            corpoobject.put("corpuid", corpuid);
            corpoobject.put("id", bkid);
            jsonObject.put("corpo", corpoobject);
            Log.v("Request", jsonObject.toString());
        } catch (JSONException e) {
        }
        // A new request queue is created on every call rather than shared across calls.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // getBoolean throws JSONException when "status" is missing or not
                            // boolean-like, which lands in the catch below.
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                // Every element of "data" writes into the same views, so with
                                // several elements the last one's values stay on screen; an empty
                                // array leaves the screen unchanged.
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                                    // All fields are read before any view is touched, so a key
                                    // missing from an element throws before that element changes
                                    // anything on screen.
                                    String id = jsonObject.getString("id");
                                    String corpuid = jsonObject.getString("corpuid");
                                    String querynumber = jsonObject.getString("querynumber");
                                    String uniqueid = jsonObject.getString("uniqueid");
                                    String designation = jsonObject.getString("designation");
                                    String employeeid = jsonObject.getString("employeeid");
                                    String employeename = jsonObject.getString("employeename");
                                    String reportingmanager = jsonObject.getString("reportingmanager");
                                    String reportmanageruid = jsonObject.getString("reportmanageruid");
                                    String triptype = jsonObject.getString("triptype");
                                    String trippackage = jsonObject.getString("trippackage");
                                    String pickcity = jsonObject.getString("pickcity");
                                    String dropcity = jsonObject.getString("dropcity");
                                    String pickupaddress = jsonObject.getString("pickupaddress");
                                    String dropaddress = jsonObject.getString("dropaddress");
                                    String pickupdate = jsonObject.getString("pickupdate");
                                    String pickuptime = jsonObject.getString("pickuptime");
                                    String dropdate = jsonObject.getString("dropdate");
                                    String droptime = jsonObject.getString("droptime");
                                    String noofdays = jsonObject.getString("noofdays");
                                    String totalkm = jsonObject.getString("totalkm");
                                    String remark = jsonObject.getString("remark");
                                    String vehicletype = jsonObject.getString("vehicletype");
                                    String bookingstatus = jsonObject.getString("bookingstatus");

                                    String drivername = jsonObject.getString("drivername");
                                    String drivermobile = jsonObject.getString("drivermobile");
                                    String employeemobile = jsonObject.getString("employeemobile");



                                    tv_querynumber.setText(querynumber);
                                    tv_triptype.setText(triptype);
                                    // The trip type decides the drop section: "Local" turns the
                                    // drop city row into a package row and hides drop date and
                                    // time, while "Roundtrip" and "Oneway" keep a drop city row.
                                    // Any other value leaves the drop views as they were.
                                    if(triptype.equals("Local")){
                                        tv_dropcityhead.setText("Package");
                                        tv_dropcity.setText(trippackage);
                                        tv_dropdatehead.setVisibility(View.GONE);
                                        tv_droptime.setVisibility(View.GONE);
                                        tv_dropdate.setVisibility(View.GONE);
                                        tv_droptimehead.setVisibility(View.GONE);

                                        // For Local trips the dropcity value is shown as a route
                                        // under the address row; an empty value hides that row
                                        // entirely.
                                        if(dropcity.equals("")){
                                            tv_dropaddresshead.setVisibility(View.GONE);
                                            tv_dropaddress.setVisibility(View.GONE);

                                        }else{
                                            tv_dropaddresshead.setVisibility(View.VISIBLE);
                                            tv_dropaddresshead.setText("Route");
                                            tv_dropaddress.setVisibility(View.VISIBLE);
                                            tv_dropaddress.setText(dropcity);
                                        }
                                    }
                                    else if(triptype.equals("Roundtrip")){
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
                                    // These values are shown the same way for every trip type.
                                    tv_vehicalename.setText(vehicletype);
                                    tv_pickupcity.setText(pickcity);
                                    tv_pickupaddress.setText(pickupaddress);
                                    tv_pickupdate.setText(pickupdate);
                                    tv_pickuptime.setText(pickuptime);
                                    tv_remaks.setText(remark);
                                    tv_bookingstatus.setText(bookingstatus);

                                    // An empty employee name hides the name and number rows;
                                    // otherwise the name is shown and the number text is set from
                                    // employeemobile.
                                    if(employeename.equals("")){
                                        rl_emplname.setVisibility(View.GONE);
                                        tv_employeename.setVisibility(View.GONE);
                                        rl_emplnumber.setVisibility(View.GONE);
                                    }else{
                                        rl_emplname.setVisibility(View.VISIBLE);
                                        tv_employeenumber.setText(employeemobile);
                                        tv_employeename.setVisibility(View.VISIBLE);
                                        tv_employeename.setText(employeename);
                                    }


                                    // The driver rows are hidden only when both name and mobile
                                    // are empty. For example, an empty name with a non-empty
                                    // mobile still shows the rows, with a blank name, and the
                                    // button reads "Edit Driver".
                                    if(drivername.equals("") && drivermobile.equals("")){
                                        rl_driverlayout.setVisibility(View.GONE);
                                        rl_drivervaluelayout.setVisibility(View.GONE);
                                        btn_assignDriver.setText("Assign Driver");
                                    }else{
                                        rl_driverlayout.setVisibility(View.VISIBLE);
                                        rl_drivervaluelayout.setVisibility(View.VISIBLE);
                                        tv_drivername.setText(drivername);
                                        tv_drivermobilenumber.setText(drivermobile);
                                        btn_assignDriver.setText("Edit Driver");
                                    }

                                }
                            } else {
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
                // The toast shows the VolleyError's string form, prefixed by an empty string to
                // force a String.
                Toast.makeText(ActiveSigleSummary.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley's DefaultRetryPolicy takes (initial timeout in ms, max retries, backoff
        // multiplier). With zero retries the request is tried once and gives up after about 50
        // seconds without a reply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, each opening of the screen fetches the booking details again.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_assignDriver:
                // Each tap builds a new dialog from the assign-driver layout and shows it before
                // its fields are looked up.
                driverdialog = new Dialog(ActiveSigleSummary.this);
                driverdialog.setContentView(R.layout.corporate_assign_driver);
                driverdialog.show();

                // The inputs are looked up in the dialog's own view tree, since they are not part
                // of the activity layout.
                et_drivername = driverdialog.findViewById(R.id.et_drivername);
                et_driver_no = driverdialog.findViewById(R.id.et_driver_no);
                et_vehicle_type = driverdialog.findViewById(R.id.et_vehicle_type);
                et_car_no = driverdialog.findViewById(R.id.et_car_no);
                rl_continue = driverdialog.findViewById(R.id.rl_continue);

                // The continue action validates the inputs and, only if all pass, sends the
                // assignment.
                rl_continue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Values are trimmed first, so input made only of spaces counts as empty.
                        String driver_name = et_drivername.getText().toString().trim();
                        String driver_number = et_driver_no.getText().toString().trim();
                        String vehicle_type = et_vehicle_type.getText().toString().trim();
                        String car_no = et_car_no.getText().toString().trim();

                        // Checks run in a fixed order and stop at the first failure, which gets an
                        // error message and focus. For example, a filled name and a five-character
                        // number stop at the length check, and the vehicle fields are not checked.
                        if (driver_name.equals("")) {
                            et_drivername.setError("Enter Driver Name");
                            et_drivername.requestFocus();
                        }else if (driver_number.equals("")) {
                            et_driver_no.setError("Enter Driver Number");
                            et_driver_no.requestFocus();
                        }else if (driver_number.length() > 10 || driver_number.length() < 10) {
                            et_driver_no.setError("Enter 10 digits Vaild Mobile Number");
                            et_driver_no.requestFocus();
                        }else if (vehicle_type.equals("")) {
                            et_vehicle_type.setError("Enter Vehicle Type");
                            et_vehicle_type.requestFocus();
                        }else if (car_no.equals("")) {
                            et_car_no.setError("Enter Vehicle Number");
                            et_car_no.requestFocus();
                        }else{
                            if (Utils.isNetworkConnectedMainThred(ActiveSigleSummary.this)) {
                                // The booking id and query number come from the intent extras held
                                // by the activity, not from the details response.
                                AssignDriver(loggedInUser.getUser_id(),bkid,queno,driver_name,driver_number,vehicle_type,car_no);
                            }else{
                                Utils.showToast(getApplicationContext(), "No internet Connection found!", 5);
                            }
                        }
                    }
                });
                break;
            // Back starts the active bookings list; this activity is not finished here, so it
            // stays on the back stack beneath it.
            case R.id.rl_back:
                Intent intent = new Intent(ActiveSigleSummary.this,CorporateActiveBookingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Parameter order matters: the call site passes vehicle_type before car_no, matching
     * vehicletype then vehicleno here.
     */
    private void AssignDriver(String vendoruniqueid, String bookingid, String querynumber, String drivername, String drivermobile, String vehicletype, String vehicleno) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Submit your details");
        progressDialog.show();
        String URL = "https://vendor-backend.example/corpopanel/api/employee/Assigndriver";
        // The body is nested as {"corpo": {...}} with the vendor id, booking id, query number and
        // the four driver values.
        JSONObject jsonObject = new JSONObject();
        JSONObject corpoobject = new JSONObject();
        try {
            corpoobject.put("vendoruniqueid", vendoruniqueid);
            corpoobject.put("id", bookingid);
            corpoobject.put("querynumber", querynumber);
            corpoobject.put("drivername", drivername);
            corpoobject.put("drivermobile", drivermobile);
            corpoobject.put("vehicleno", vehicleno);
            corpoobject.put("vehicletype", vehicletype);
            jsonObject.put("corpo", corpoobject);
            Log.v("request", jsonObject.toString());
        } catch (JSONException e) {
        }
        // As in ViewDetailsAPI, a new request queue is built for this single request.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            Boolean status = response.getBoolean("status");
                            // On success the driver dialog opened by the latest tap is dismissed
                            // and the server's "message" is shown.
                            if (status) {
                                driverdialog.dismiss();
                                Utils.showToast(ActiveSigleSummary.this, response.getString("message"), 5);

                                // Reopen the summary so the assigned driver is shown
                                Intent intent = new Intent(ActiveSigleSummary.this, ActiveSigleSummary.class);
                                // These extras use the same keys onCreate reads; corpoid comes
                                // from this activity's field, the other two from the method's
                                // parameters.
                                intent.putExtra("bkid", bookingid);
                                intent.putExtra("corpoid", corpoid);
                                intent.putExtra("querynumber", querynumber);
                                // The current instance is not finished, so the new summary opens
                                // on top of it.
                                startActivity(intent);

                            } else {
                                // Failure text is read from the "response" key. If that key is
                                // absent, getString throws, the catch runs, and no toast appears.
                                Toast.makeText(ActiveSigleSummary.this, "" + response.getString("response"), Toast.LENGTH_SHORT).show();
                                Log.d("If", "case");
                                progressDialog.dismiss();

                            }
                        } catch (JSONException e) {
                            // A malformed reply only prints the stack trace and closes the
                            // progress dialog, leaving the driver dialog open for another try.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ActiveSigleSummary.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // The same single attempt with a timeout of about 50 seconds applies to the assignment, so
        // a slow server shows the error toast rather than repeating the request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }
}
