/*
 * Shows the details of one completed corporate booking. onCreate reads the booking and corporate
 * ids from the launching intent, binds every view, creates empty lists and, when a connection is
 * reported, calls ViewDetailsAPI. That method posts one JSON request, and its response listener
 * fills the text views, loads three images with Glide, and fills the remark, lead, duty-slip,
 * toll, state-entry and parking lists. Each list is then handed to its set...adapter method, which
 * builds a RecyclerView for it. The lists are fields shared between the parsing code and those
 * adapter methods, so parsing must fill a list before its adapter method runs.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookingsummary;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.co.meldario.homecabvendor.CorporateSection.Adapter.AdminRemarkAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Adapter.AdminRemarkModel;
import in.co.meldario.homecabvendor.CorporateSection.Adapter.LeadsAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Adapter.ViewUploadDocumentsAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Bookings.CompleteCoroparteActivity;
import in.co.meldario.homecabvendor.CorporateSection.Model.LeadsTypeModel;
import in.co.meldario.homecabvendor.CorporateSection.Model.ViewUploadModel;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that is also its own click listener; the back row is the only view registered with
 * it.
 */
public class CompleteBookingSummary extends AppCompatActivity implements View.OnClickListener {
    /**
     * Text views bound in onCreate and filled from the response. Some of them, such as
     * tv_dropcityhead and tv_dropaddresshead, are headings whose text and visibility change with
     * the trip type.
     */
    TextView tv_querynumber,tv_pickupdate,tv_employeename,tv_drviername,tv_endtime,tv_enddate,tv_drivernumber,
            tv_bookingstatus,tv_parkingcharge,tv_nofdays,tv_totalkm,tv_driverrating,tv_servicerating,tv_cabrating,
            tv_totalhours,tv_closingkm,tv_starttime,tv_startdate,tv_opendingkm,tv_triptype,tv_vehicalename,tv_reportingtime,
            tv_pickupcity,tv_dropcity,tv_pickupaddress,tv_dropaddress,tv_totalcharge,tv_statecharge,
            tv_othercharge,tv_pickuptime, tv_dropcityhead,tv_dropdatehead,tv_droptime,tv_dropdate,tv_dropcityname,tv_droptimehead,tv_dropaddresshead
            ,tv_vehiclenumber,tv_vehicalnumber;
    /**
     * bkid is sent to the server as "id". corpoid is sent as "corpuid". queno is read from the
     * intent but never used in the request; the query number shown on screen comes from the
     * response.
     */
    String bkid,corpoid,queno;
    /**
     * Row holding the vehicle number; it is hidden when the response gives an empty vehicleno.
     */
    RelativeLayout rl_vehicle;
    /**
     * Four two-column document grids and two single-column lists. Each gets its layout manager and
     * adapter only when its set...adapter method runs after parsing.
     */
    RecyclerView Recyclertollcharges,Recyclerdutyslip,Recyclerstatecharges,Recyclerparking, adminRecyclerlist, leadsRecyclerlist;
    /**
     * Filled by Glide from the start-trip, end-trip and signature image values in the response.
     */
    ImageView iv_startkm,iv_endtkm,iv_signature;
    /**
     * The toll, state-entry and parking images and the duty slips, one list per recycler. The
     * adapters are given these list objects directly, so each list must be filled before its
     * set...adapter method runs.
     */
    List<ViewUploadModel> tollImageList,stateEntryImageList,parkingImageList,dutySlipList;
    /**
     * rl_back opens the completed-bookings screen when tapped; rl_adminremarks wraps the remark
     * list and is hidden when no remarks arrive.
     */
    RelativeLayout rl_back, rl_adminremarks;
    /**
     * Its getUser_id value is sent as uniqueid in the request body.
     */
    LoggedInUser loggedInUser;
    /**
     * Wraps the leads list; setLeadsAdapter shows it and an empty lead list hides it.
     */
    LinearLayout ll_leadlayout;
    /**
     * Handed by reference to LeadsAdapter, so it must be filled before setLeadsAdapter runs.
     */
    List<LeadsTypeModel> leadsTypeModelList;
    /**
     * Handed by reference to AdminRemarkAdapter, so it must be filled before setRemarkAdapter
     * runs.
     */
    List<AdminRemarkModel> adminRemarkModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those calls would find
        // no views.
        setContentView(R.layout.complete_booking_summary);

        // When the intent has no extras, bkid and corpoid stay null. Android's JSONObject.put
        // drops a key whose value is null, so the request then carries no corpuid or id key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bkid=extras.getString("bkid");
            corpoid=extras.getString("corpoid");
            queno=extras.getString("querynumber");
        }
        // Built before the request because ViewDetailsAPI reads the user id from it.
        loggedInUser = new LoggedInUser(CompleteBookingSummary.this);
        ll_leadlayout = findViewById(R.id.ll_leadlayout);
        tv_employeename = findViewById(R.id.tv_employeename);
        tv_pickupdate = findViewById(R.id.tv_pickupdate);
        tv_pickuptime = findViewById(R.id.tv_pickuptime);
        tv_querynumber = findViewById(R.id.tv_querynumber);
        tv_totalcharge = findViewById(R.id.tv_totalcharge);
        tv_parkingcharge = findViewById(R.id.tv_parkingcharge);
        tv_statecharge = findViewById(R.id.tv_statecharge);
        tv_othercharge = findViewById(R.id.tv_othercharge);
        tv_driverrating = findViewById(R.id.tv_driverrating);
        tv_servicerating = findViewById(R.id.tv_servicerating);
        tv_cabrating = findViewById(R.id.tv_cabrating);
        iv_startkm= findViewById(R.id.iv_startkm);
        iv_endtkm= findViewById(R.id.iv_endtkm);
        iv_signature= findViewById(R.id.iv_signature);
        rl_back =findViewById(R.id.rl_back);
        // Routes back-row taps to onClick's switch, which matches on the view id.
        rl_back .setOnClickListener(this);
        rl_vehicle =findViewById(R.id.rl_vehicle);
        tv_triptype=findViewById(R.id.tv_triptype);
        tv_vehicalename=findViewById(R.id.tv_vehicalename);
        tv_reportingtime=findViewById(R.id.tv_reportingtime);
        tv_pickupcity=findViewById(R.id.tv_pickupcity);
        tv_dropcity=findViewById(R.id.tv_dropcity);
        tv_pickupaddress=findViewById(R.id.tv_pickupaddress);
        tv_dropaddress=findViewById(R.id.tv_dropaddress);
        tv_startdate=findViewById(R.id.tv_startdate);
        tv_enddate=findViewById(R.id.tv_enddate);
        tv_starttime=findViewById(R.id.tv_starttime);
        tv_endtime=findViewById(R.id.tv_endtime);
        tv_opendingkm=findViewById(R.id.tv_opendingkm);
        tv_closingkm=findViewById(R.id.tv_closingkm);
        tv_totalkm=findViewById(R.id.tv_totalkm);
        tv_nofdays=findViewById(R.id.tv_nofdays);
        tv_bookingstatus=findViewById(R.id.tv_bookingstatus);
        tv_drviername=findViewById(R.id.tv_drviername);
        tv_drivernumber=findViewById(R.id.tv_drivernumber);
        tv_totalhours=findViewById(R.id.tv_totalhours);
        tv_dropcityhead=findViewById(R.id.tv_dropcityhead);
        tv_dropdatehead=findViewById(R.id.tv_dropdatehead);
        tv_droptime=findViewById(R.id.tv_droptime);
        tv_dropdate=findViewById(R.id.tv_dropdate);
        tv_droptimehead=findViewById(R.id.tv_droptimehead);
        tv_dropaddresshead=findViewById(R.id.tv_dropaddresshead);
        tv_vehiclenumber=findViewById(R.id.tv_vehiclenumber);
        Recyclertollcharges = findViewById(R.id.Recyclertollcharges);
        Recyclerdutyslip =findViewById(R.id.Recyclerdutyslip);
        Recyclerstatecharges = findViewById(R.id.Recyclerstatecharges);
        Recyclerparking =findViewById(R.id.Recyclerparking);
        adminRecyclerlist =(RecyclerView)findViewById(R.id.adminRecyclerlist);
        rl_adminremarks =(RelativeLayout) findViewById(R.id.rl_adminremarks);
        leadsRecyclerlist =(RecyclerView)findViewById(R.id.leadsRecyclerlist);

        // Every list is created here, before the request starts, so the response listener and the
        // adapter methods always have a list object to add to and display.
        adminRemarkModelList=new ArrayList<>();
        adminRemarkModelList.clear();

        tollImageList=new ArrayList<>();
        tollImageList.clear();

        stateEntryImageList=new ArrayList<>();
        stateEntryImageList.clear();

        parkingImageList=new ArrayList<>();
        parkingImageList.clear();

        dutySlipList=new ArrayList<>();
        dutySlipList.clear();

        leadsTypeModelList=new ArrayList<>();
        leadsTypeModelList.clear();

        // The request starts only when the helper reports a connection. Otherwise a toast is shown
        // and the screen keeps the text and visibility its layout defines.
        if (Utils.isNetworkConnectedMainThred(CompleteBookingSummary.this)) {
            ViewDetailsAPI(loggedInUser.getUser_id(),corpoid,bkid);
        } else {
            Utils.showToast(CompleteBookingSummary.this, "No Internet Connection Found!", 4);
        }
    }

    /**
     * Suppresses the lint warning about switching on resource ids, which are not constant in
     * library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only rl_back is handled; a click from any other view falls through and does nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                // Starts the completed-bookings activity without calling finish, so this screen
                // stays on the back stack beneath the new one.
                Intent intent =new Intent(CompleteBookingSummary.this, CompleteCoroparteActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * bookingid receives bkid from onCreate and is sent as "id". The request body is nested as
     * {"corpo": {"uniqueid", "corpuid", "id"}}.
     */
    private void ViewDetailsAPI(String UserUid, String corpoUid, String bookingid) {
        // Empties the three image lists before they are refilled from the response; the duty-slip,
        // remark and lead lists are emptied only where onCreate creates them.
        tollImageList.clear();
        stateEntryImageList.clear();
        parkingImageList.clear();
        // Shown before the request goes out. Each listener path dismisses it: success, a false
        // status, a parse failure and a network error.
        final ProgressDialog progress = new ProgressDialog(CompleteBookingSummary.this);
        progress.setTitle("Wait...");
        progress.setMessage("Getting your cabs");
        progress.show();
        final JSONObject jsonBody = new JSONObject();
        JSONObject corpo = new JSONObject();
        // A JSONException is caught and ignored, so the request still goes out with whatever keys
        // were put before the failure.
        try {
            corpo.put("uniqueid", UserUid);
            corpo.put("corpuid",corpoUid);
            corpo.put("id",bookingid);

            jsonBody.put("corpo",corpo);

            // Logs the full request body, including the user id, at verbose level.
            Log.v("Request", jsonBody.toString());
        } catch (JSONException e) {
        }
        // A new Volley queue is created on every call. Volley delivers both listeners on the main
        // thread, which is why they can update views directly.
        RequestQueue queue = Volley.newRequestQueue(CompleteBookingSummary.this);
        // Posts jsonBody as JSON; the response listener receives the reply already parsed into a
        // JSONObject.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://fleetportal.example/corpopanel/api/employee/Bookingdetails", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before any parsing, so the dialog goes away even if a
                        // JSONException is thrown further down.
                        progress.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // getBoolean throws when status is missing or cannot be read as a
                            // boolean, and that lands in the catch below like any other parse
                            // error.
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Each element of data rewrites the same views, so the last
                                // element's values are what shows, while the lists keep growing
                                // across elements. For example, two elements with three toll
                                // images each leave six entries in tollImageList, and its adapter
                                // is attached twice.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws when a key is missing, which jumps to the
                                    // catch and leaves the later views unfilled. Values of other
                                    // JSON types, such as numbers, are converted to text.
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
                                    String reportingtime = jsonObject.getString("reportingtime");
                                    String attemptstatus = jsonObject.getString("attemptstatus");
                                    String startkm = jsonObject.getString("startkm");
                                    String endkm = jsonObject.getString("endkm");
                                    String vendorcab = jsonObject.getString("vendorcab");
                                    String starttime = jsonObject.getString("starttime");
                                    String endtime = jsonObject.getString("vendorcab");
                                    String drivername = jsonObject.getString("drivername");
                                    String drivermobile = jsonObject.getString("drivermobile");
                                    String vehicleno = jsonObject.getString("vehicleno");
                                    String trippackage = jsonObject.getString("trippackage");
                                    String totalhours = jsonObject.getString("totalhours");
                                    String driverrating = jsonObject.getString("driverrating");
                                    String servicerating = jsonObject.getString("servicerating");
                                    String cabrating = jsonObject.getString("cabrating");
                                    String signature = jsonObject.getString("signature");
                                    String starttripimage = jsonObject.getString("starttripimage");
                                    String endtripimage = jsonObject.getString("endtripimage");
                                    String tollcharge = jsonObject.getString("tollcharge");
                                    String statecharge = jsonObject.getString("statecharge");
                                    String parkingcharge = jsonObject.getString("parkingcharge");
                                    String othercharge = jsonObject.getString("othercharge");

                                    // remarklist must be present, even if empty, or parsing stops
                                    // here. Each entry becomes an AdminRemarkModel built in the
                                    // order type, remark, reason, date, author and designation.
                                    JSONArray remarkList = jsonObject.getJSONArray("remarklist");
                                    for (int j = 0; j < remarkList.length(); j++) {
                                        JSONObject jsonObject2 = remarkList.getJSONObject(j);
                                        String remark_type = jsonObject2.getString("remarktype");
                                        String remark_desc = jsonObject2.getString("remark");
                                        String remark_reason = jsonObject2.getString("reason");
                                        String remarkdate = jsonObject2.getString("remarkdate");
                                        String remarkby = jsonObject2.getString("remarkby");
                                        String remarkbydesignation = jsonObject2.getString("designation");
                                        AdminRemarkModel model = new AdminRemarkModel(remark_type, remark_desc, remark_reason,
                                                remarkdate, remarkby, remarkbydesignation);
                                        adminRemarkModelList.add(model);
                                    }
                                    // An empty list hides the remarks section. Otherwise
                                    // setRemarkAdapter both makes the section visible and attaches
                                    // the adapter, so the else branch needs no visibility call of
                                    // its own.
                                    if (adminRemarkModelList.isEmpty()) {
                                        rl_adminremarks.setVisibility(View.GONE);
                                    } else {
                                        setRemarkAdapter();
                                    }

                                    // leadslist is likewise required; each entry must have name,
                                    // mobile and location and becomes one LeadsTypeModel.
                                    JSONArray leadsList = jsonObject.getJSONArray("leadslist");
                                    for (int j = 0; j < leadsList.length(); j++) {
                                        JSONObject jsonObject2 = leadsList.getJSONObject(j);
                                        String name =jsonObject2.getString("name");
                                        String mobile = jsonObject2.getString("mobile");
                                        String location = jsonObject2.getString("location");
                                        LeadsTypeModel leadsTypeModel =new LeadsTypeModel(name,mobile,location);
                                        leadsTypeModelList.add(leadsTypeModel);
                                    }
                                    // The same rule as the remarks block: no leads hides
                                    // ll_leadlayout, and setLeadsAdapter makes it visible.
                                    if (leadsTypeModelList.isEmpty()){
                                        ll_leadlayout.setVisibility(View.GONE);
                                    } else {
                                        setLeadsAdapter();
                                    }

                                    // Each duty slip needs documenttype, verifystatus, image and
                                    // uploaddate. The model takes them in the order type, image,
                                    // date and status, after the constant first argument.
                                    JSONArray dutySlips = jsonObject.getJSONArray("dutyslip");
                                    for (int j = 0; j < dutySlips.length(); j++) {
                                        JSONObject jsonObject2 = dutySlips.getJSONObject(j);
                                        String docstype = jsonObject2.getString("documenttype");
                                        String docsstatus = jsonObject2.getString("verifystatus");
                                        String docsimge = jsonObject2.getString("image");
                                        String docsdate = jsonObject2.getString("uploaddate");
                                        ViewUploadModel viewUploadModel = new ViewUploadModel("1",docstype,docsimge, docsdate, docsstatus);
                                        dutySlipList.add(viewUploadModel);
                                    }
                                    // The duty-slip adapter is attached even when the list is
                                    // empty, so its grid shows no items and, unlike remarks and
                                    // leads, no section is hidden.
                                    setDutyslipAdapter();
                                    // tv_totalcharge receives the toll charge with a rupee sign in
                                    // front, so a value of 250 shows as ₹250.
                                    tv_totalcharge.setText("₹"+tollcharge);
                                    // Toll images use the same four keys as duty slips and go into
                                    // tollImageList, which SetTolladapter shows.
                                    JSONArray tollImages = jsonObject.getJSONArray("tollimages");
                                    for (int j = 0; j < tollImages.length(); j++) {
                                        JSONObject jsonObject2 = tollImages.getJSONObject(j);
                                        String docstype = jsonObject2.getString("documenttype");
                                        String docsstatus = jsonObject2.getString("verifystatus");
                                        String docsimge = jsonObject2.getString("image");
                                        String docsdate = jsonObject2.getString("uploaddate");
                                        ViewUploadModel viewUploadModel = new ViewUploadModel("1",docstype,docsimge, docsdate, docsstatus);
                                        tollImageList.add(viewUploadModel);
                                    }
                                    SetTolladapter();
                                    // State-entry images use the same keys and fill
                                    // stateEntryImageList for SetStateadapter.
                                    JSONArray stateEntryImages = jsonObject.getJSONArray("stateentryimages");
                                    for (int j = 0; j < stateEntryImages.length(); j++) {
                                        JSONObject jsonObject2 = stateEntryImages.getJSONObject(j);
                                        String sdocstype = jsonObject2.getString("documenttype");
                                        String sdocsstatus = jsonObject2.getString("verifystatus");
                                        String sdocsimge = jsonObject2.getString("image");
                                        String sdocsdate = jsonObject2.getString("uploaddate");
                                        ViewUploadModel sviewUploadModel = new ViewUploadModel("1",sdocstype,sdocsimge, sdocsdate, sdocsstatus);
                                        stateEntryImageList.add(sviewUploadModel);
                                    }
                                    SetStateadapter();
                                    // The state charge is shown with the same rupee prefix, for
                                    // example 80 as ₹80.
                                    tv_statecharge.setText("₹"+statecharge);
                                    // Parking images use the same keys and fill parkingImageList
                                    // for SetParkingadapter.
                                    JSONArray parkingImages = jsonObject.getJSONArray("parkingimages");
                                    for (int j = 0; j < parkingImages.length(); j++) {
                                        JSONObject jsonObject2 = parkingImages.getJSONObject(j);
                                        String pdocstype = jsonObject2.getString("documenttype");
                                        String pdocsstatus = jsonObject2.getString("verifystatus");
                                        String pdocsimge = jsonObject2.getString("image");
                                        String pdocsdate = jsonObject2.getString("uploaddate");
                                        ViewUploadModel pviewUploadModel = new ViewUploadModel("1",pdocstype,pdocsimge, pdocsdate, pdocsstatus);
                                        parkingImageList.add(pviewUploadModel);
                                    }
                                    SetParkingadapter();
                                    tv_parkingcharge.setText("₹"+parkingcharge);
                                    tv_othercharge.setText("₹"+othercharge);
                                    // Appends " Hrs", so a totalhours of 8 shows as "8 Hrs".
                                    tv_totalhours.setText(totalhours+" Hrs");
                                    tv_querynumber.setText(querynumber);
                                    // Only an exact empty string hides the vehicle row; a value of
                                    // spaces counts as present and is shown.
                                    if(vehicleno.equals("")) {
                                        rl_vehicle.setVisibility(View.GONE);
                                    } else {
                                        rl_vehicle.setVisibility(View.VISIBLE);
                                        tv_vehiclenumber.setVisibility(View.VISIBLE);
                                        tv_vehiclenumber.setText(vehicleno);
                                    }
                                    tv_triptype.setText(triptype);
                                    // Trip types are matched exactly and case-sensitively. A value
                                    // other than Local, Roundtrip or Oneway matches no branch and
                                    // leaves the drop headings and their visibility as the layout
                                    // or an earlier element set them.
                                    if (triptype.equals("Local")){
                                        // For Local trips the drop-city slot is relabelled to show
                                        // the package, and the drop date and time rows are hidden.
                                        tv_dropcityhead.setText("Package");
                                        tv_dropcity.setText(trippackage);
                                        tv_dropdatehead.setVisibility(View.GONE);
                                        tv_droptime.setVisibility(View.GONE);
                                        tv_dropdate.setVisibility(View.GONE);
                                        tv_droptimehead.setVisibility(View.GONE);
                                        // An empty dropcity hides the route rows. Otherwise the
                                        // address heading becomes Route and the address row shows
                                        // dropcity.
                                        if(dropcity.equals("")){
                                            tv_dropaddresshead.setVisibility(View.GONE);
                                            tv_dropaddress.setVisibility(View.GONE);
                                        }else {
                                            tv_dropaddresshead.setVisibility(View.VISIBLE);
                                            tv_dropaddresshead.setText("Route");
                                            tv_dropaddress.setVisibility(View.VISIBLE);
                                            tv_dropaddress.setText(dropcity);
                                        }
                                    } else {
                                        if (triptype.equals("Roundtrip")){
                                            // Roundtrip is the only branch that fills the drop
                                            // date and time and makes their headings visible.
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

                                        } else {
                                            if (triptype.equals("Oneway")){
                                                // Oneway shows drop city and drop address but hides
                                                // the drop date and time rows.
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
                                        }
                                    }

                                    tv_employeename.setText(employeename);
                                    tv_vehicalename.setText(vehicletype);
                                    tv_pickupcity.setText(pickcity);
                                    tv_pickupaddress.setText(pickupaddress);
                                    tv_pickuptime.setText(pickuptime);
                                    tv_pickupdate.setText(pickupdate);
                                    // Sets the drop address again after the branches so it is
                                    // filled for every trip type: dropcity for Local, dropaddress
                                    // otherwise. Visibility chosen in the branches is left
                                    // unchanged.
                                    tv_dropaddress.setText(triptype.equals("Local") ? dropcity : dropaddress);
                                    // The start date and time rows show the pickup values, and the
                                    // end rows below show the drop values.
                                    tv_startdate.setText(pickupdate);
                                    tv_starttime.setText(pickuptime);
                                    tv_enddate.setText(dropdate);
                                    tv_endtime.setText(droptime);
                                    tv_reportingtime.setText(reportingtime);
                                    tv_opendingkm.setText(startkm);
                                    tv_closingkm.setText(endkm);
                                    tv_totalkm.setText(totalkm);
                                    tv_nofdays.setText(noofdays);
                                    tv_bookingstatus.setText(attemptstatus);
                                    tv_drviername.setText(drivername);
                                    tv_drivernumber.setText(drivermobile);
                                    tv_driverrating.setText(driverrating);
                                    tv_servicerating.setText(servicerating);
                                    tv_cabrating.setText(cabrating);
                                    // Glide is given the application context, so the load is not
                                    // tied to this activity's lifecycle. Each image is resized to
                                    // 150 by 100 pixels, and DiskCacheStrategy.ALL caches both the
                                    // original and the resized result.
                                    Glide.with(getApplicationContext())
                                            .load(signature)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .override(150, 100)
                                            .into(iv_signature);

                                    Glide.with(getApplicationContext())
                                            .load(starttripimage)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .override(150, 100)
                                            .into(iv_startkm);

                                    Glide.with(getApplicationContext())
                                            .load(endtripimage)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .override(150, 100)
                                            .into(iv_endtkm);

                                }
                            } else {
                                // A false status only writes a debug log; the user sees no message
                                // and the screen keeps its layout defaults.
                                Log.d("If", "case");
                                progress.dismiss();
                            }
                        } catch (JSONException e) {
                            // A parse error prints its stack trace; views and lists already filled
                            // before the failure keep their values.
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // Network, timeout and HTTP errors show the error's text in a short toast.
                Toast.makeText(CompleteBookingSummary.this, ""+error, Toast.LENGTH_SHORT).show();

            }
        });
        // Waits up to 50,000 milliseconds with zero retries, so there is a single attempt and the
        // backoff multiplier never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The response is not cached, so every request asks the server again.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);

    }

    /**
     * Every call makes a new adapter over the shared dutySlipList. A fixed size tells the
     * RecyclerView that adapter changes do not resize it, 20 off-screen item views are kept for
     * reuse, and nested scrolling is turned off so the grid does not scroll on its own inside a
     * scrolling parent.
     */
    private void setDutyslipAdapter() {
        Recyclerdutyslip .setHasFixedSize(true);
        Recyclerdutyslip .setItemViewCacheSize(20);
        Recyclerdutyslip .setDrawingCacheEnabled(true);
        Recyclerdutyslip.setNestedScrollingEnabled(false);
        Recyclerdutyslip .setItemAnimator(new DefaultItemAnimator());
        Recyclerdutyslip.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // GridLayoutManager extends LinearLayoutManager, so the variable accepts it; the grid lays
        // items two per row, top to bottom.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(CompleteBookingSummary.this, 2, GridLayoutManager.VERTICAL, false);
        Recyclerdutyslip .setLayoutManager(linearLayoutManager);
        ViewUploadDocumentsAdapter viewDocumentsAdapter = new ViewUploadDocumentsAdapter(CompleteBookingSummary.this, dutySlipList);
        Recyclerdutyslip .setAdapter(viewDocumentsAdapter);
    }

    /**
     * Same grid setup as setDutyslipAdapter, over tollImageList, with the adapter rebuilt on every
     * call.
     */
    private void SetTolladapter() {
        Recyclertollcharges .setHasFixedSize(true);
        Recyclertollcharges .setItemViewCacheSize(20);
        Recyclertollcharges .setDrawingCacheEnabled(true);
        Recyclertollcharges .setItemAnimator(new DefaultItemAnimator());
        Recyclertollcharges.setNestedScrollingEnabled(false);
        Recyclertollcharges.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(CompleteBookingSummary.this, 2, GridLayoutManager.VERTICAL, false);
        Recyclertollcharges .setLayoutManager(linearLayoutManager);
        ViewUploadDocumentsAdapter viewDocumentsAdapter = new ViewUploadDocumentsAdapter(CompleteBookingSummary.this, tollImageList);
        Recyclertollcharges .setAdapter(viewDocumentsAdapter);
    }
    /**
     * Same grid setup, over stateEntryImageList.
     */
    private void SetStateadapter() {
        Recyclerstatecharges.setHasFixedSize(true);
        Recyclerstatecharges.setItemViewCacheSize(20);
        Recyclerstatecharges.setDrawingCacheEnabled(true);
        Recyclerstatecharges.setNestedScrollingEnabled(false);
        Recyclerstatecharges.setItemAnimator(new DefaultItemAnimator());
        Recyclerstatecharges.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(CompleteBookingSummary.this, 2, GridLayoutManager.VERTICAL, false);
        Recyclerstatecharges.setLayoutManager(linearLayoutManager);
        ViewUploadDocumentsAdapter viewDocumentsAdapter = new ViewUploadDocumentsAdapter(CompleteBookingSummary.this, stateEntryImageList);
        Recyclerstatecharges.setAdapter(viewDocumentsAdapter);
    }


    /**
     * Same grid setup, over parkingImageList.
     */
    private void SetParkingadapter() {
        Recyclerparking .setHasFixedSize(true);
        Recyclerparking .setItemViewCacheSize(20);
        Recyclerparking .setDrawingCacheEnabled(true);
        Recyclerparking.setNestedScrollingEnabled(false);
        Recyclerparking .setItemAnimator(new DefaultItemAnimator());
        Recyclerparking .setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(CompleteBookingSummary.this, 2, GridLayoutManager.VERTICAL, false);
        Recyclerparking .setLayoutManager(linearLayoutManager);
        ViewUploadDocumentsAdapter viewDocumentsAdapter = new ViewUploadDocumentsAdapter(CompleteBookingSummary.this, parkingImageList);
        Recyclerparking .setAdapter(viewDocumentsAdapter);
    }

    private void setRemarkAdapter() {
        // Makes the remarks section visible before attaching the list, which is why the caller
        // only has to hide it on an empty list.
        rl_adminremarks.setVisibility(View.VISIBLE);
        adminRecyclerlist.setHasFixedSize(true);
        adminRecyclerlist.setItemViewCacheSize(20);
        adminRecyclerlist.setDrawingCacheEnabled(true);
        adminRecyclerlist.setNestedScrollingEnabled(false);
        adminRecyclerlist.setItemAnimator(new DefaultItemAnimator());
        adminRecyclerlist.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A plain vertical list, one remark per row, not the two-column grid used for documents.
        adminRecyclerlist.setLayoutManager(new LinearLayoutManager(CompleteBookingSummary.this));
        AdminRemarkAdapter adapter = new AdminRemarkAdapter(CompleteBookingSummary.this, adminRemarkModelList);
        adminRecyclerlist.setAdapter(adapter);

    }
    private void setLeadsAdapter() {
        // Shows the leads section and builds a one-column list over leadsTypeModelList, mirroring
        // setRemarkAdapter.
        ll_leadlayout.setVisibility(View.VISIBLE);
        leadsRecyclerlist.setHasFixedSize(true);
        leadsRecyclerlist.setItemViewCacheSize(20);
        leadsRecyclerlist.setDrawingCacheEnabled(true);
        leadsRecyclerlist.setNestedScrollingEnabled(false);
        leadsRecyclerlist.setItemAnimator(new DefaultItemAnimator());
        leadsRecyclerlist.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        leadsRecyclerlist.setLayoutManager(new LinearLayoutManager(CompleteBookingSummary.this));
        LeadsAdapter adapter = new LeadsAdapter(CompleteBookingSummary.this,leadsTypeModelList);
        leadsRecyclerlist.setAdapter(adapter);

    }
}
