/*
 * Shows the logged-in vendor's pending duties as a list loaded from a remote service, or an
 * empty-state layout when there are none. onCreate finds the views and calls getMyOrders.
 * getMyOrders posts the vendor id through Volley, and its response listener turns each element of
 * the returned data array into a CloseDutyModel in the shared dutyList. It then shows either the
 * list, through a new CloseDutyAdapter, or the empty layout. Pull-to-refresh goes through
 * shuffleItems, which sends the same request again.
 */
package in.co.meldario.homecabvendor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.CloseDutyAdapter;
import in.co.meldario.homecabvendor.model.CloseDutyModel;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state beyond its views and the static dutyList, so every load repeats the whole request
 * and rebuilds the list.
 */
public class CloseDutyActivity extends AppCompatActivity {


    ImageView back;

    /**
     * Static, so every instance of this screen shares one list, and the adapter holds this same
     * list, so getMyOrders takes the adapter off the view before it clears the list.
     */
    public static List<CloseDutyModel> dutyList = new ArrayList<>();
    /**
     * Holds the row parsed last; each loop pass in onResponse replaces it before adding it to
     * dutyList.
     */
    CloseDutyModel duty;
    View x;
    /**
     * Source of the id sent as vendoruniqueid in each request.
     */
    LoggedInUser loggedInUser;
    /**
     * Shown in place of recyclerView when the service reports a false status or returns no rows;
     * every response branch sets the visibility of both views together.
     */
    private LinearLayout no_orders_layout;
    private RecyclerView recyclerView;
    /**
     * Recreated on each non-empty response, wrapping the static dutyList itself rather than a
     * copy.
     */
    private CloseDutyAdapter mAdapter;
    /**
     * Its refresh listener starts a reload and turns the spinner off immediately; the progress
     * dialog shows the load instead.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout addcar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_duty);

        back = findViewById(R.id.back);

        // Starts MainActivity as a new screen; this activity is not finished, so it stays on the
        // back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                CloseDutyActivity.this.startActivity(intent);
            }
        });

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.simpleSwipeRefreshLayout);
        loggedInUser = new LoggedInUser(this);
        no_orders_layout = (LinearLayout) findViewById(R.id.no_orders_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must come after recyclerView is found, because getMyOrders calls
        // recyclerView.setAdapter(null) before anything else.
        getMyOrders(loggedInUser.getUser_id());

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Stopped before the reload starts, so the swipe spinner and the progress
                        // dialog are never on screen together.
                        swipeRefreshLayout.setRefreshing(false);
                        shuffleItems();
                    }
                }
        );



    }
    /**
     * Reorders dutyList with a Random seeded from the current time, then reloads it through
     * getMyOrders.
     */
    public void shuffleItems() {
        Collections.shuffle(dutyList, new Random(System.currentTimeMillis()));
        getMyOrders(loggedInUser.getUser_id());
    }

    /**
     * Builds the body {"vendorbid": {"vendoruniqueid": id}}, shows a progress dialog and queues a
     * POST. Volley delivers the result later on the main thread, so dutyList stays empty until
     * onResponse fills it.
     */
    private void getMyOrders(String user_id) {


        // Cleared before each request so a reload replaces the rows instead of appending to them;
        // the adapter that shows it is taken off first, so a scroll binds no row that is gone.
        recyclerView.setAdapter(null);
        dutyList.clear();

        JSONObject postData = new JSONObject();

        JSONObject childObj = new JSONObject();

        try {

            childObj.put("vendoruniqueid", loggedInUser.getUser_id());
            postData.put("vendorbid", childObj);


        } catch (JSONException e) {

        }

        // A new dialog is created on each call, and the listeners below close over this instance.
        final ProgressDialog pDialog = new ProgressDialog(CloseDutyActivity.this);
        pDialog.setTitle("Wait...");
        pDialog.setMessage("Loading details...");
        pDialog.show();

        // A new RequestQueue is created on each call instead of a shared one.
        RequestQueue reQueue = Volley.newRequestQueue(CloseDutyActivity.this);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://vendorapi.example/websevices/vendorbid/vendor-bid-calculation-pending.php", postData, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                try {
                    // A missing or non-boolean status throws JSONException, which goes to the
                    // catch at the end of this listener.
                    if (response.getBoolean("status")) {

                        JSONArray data = response.getJSONArray("data");

                        // Every key read below is required: getString throws JSONException for a
                        // missing key, which stops parsing at that row and jumps to the catch.
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);

                            String pnrnumber = obj.getString("pnrnumber");
                            String travellerName = obj.getString("travellerName");
                            String mobile = obj.getString("mobile");
                            String email = obj.getString("email");
                            String viaroute = obj.getString("viaroute");
                            String PickupCity = obj.getString("PickupCity");
                            String pickUpAddress = obj.getString("pickUpAddress");
                            String DropOffAddress = obj.getString("DropOffAddress");
                            String pickUpDate = obj.getString("pickUpDate");
                            String pickUpTime = obj.getString("pickUpTime");
                            String noOfPassenger = obj.getString("noOfPassenger");
                            String advancePayment = obj.getString("advancePayment");
                            String drivername = obj.getString("drivername");
                            String DriverMobile = obj.getString("DriverMobile");
                            String VehicleNo = obj.getString("VehicleNo");
                            String bidacceptprice = obj.getString("bidacceptprice");
                            String bidprice = obj.getString("bidprice");
                            String driverCancelReason = obj.getString("driverCancelReason");
                            String driverAccept = obj.getString("driverAccept");

                            // calculation
                            String triptype = obj.getString("triptype");
                            String t_amount = obj.getString("t_amount");
                            String vehicle = obj.getString("vehicle");
                            String fixedFare = obj.getString("fixedFare");
                            String minKm = obj.getString("minKm");
                            String driverCharge = obj.getString("driverCharge");
                            String farePerKm = obj.getString("farePerKm");
                            String stateEntryTax = obj.getString("stateEntryTax");
                            String days = obj.getString("days");
                            String waitingTime = obj.getString("waitingTime");
                            String waitingTimeCharge = obj.getString("waitingTimeCharge");
                            String nightCharge = obj.getString("nightCharge");
                            String minHours = obj.getString("minHours");
                            String perHourCharge = obj.getString("perHourCharge");
                            String serviceTax = obj.getString("serviceTax");
                            String perMinuteCharge = obj.getString("perMinuteCharge");
                            String travelMinutes = obj.getString("travelMinutes");
                            String extraHours = obj.getString("extraHours");
                            String extrakm = obj.getString("extrakm");
                            String parking = obj.getString("parking");
                            String distance = obj.getString("distance");
                            String othercharge = obj.getString("othercharge");
                            String tolltax = obj.getString("tolltax");
                            String extrahourcharge = obj.getString("extrahourcharge");

                            // The arguments are positional, so their order must match the
                            // CloseDutyModel constructor; the last argument is always an empty
                            // string.
                            duty = new CloseDutyModel(pnrnumber, travellerName, mobile, email,
                                    viaroute, PickupCity, pickUpAddress, DropOffAddress,
                                    pickUpDate, pickUpTime, noOfPassenger, advancePayment, drivername, DriverMobile
                                    , VehicleNo, bidacceptprice, bidprice, driverCancelReason, driverAccept,

                                    triptype, t_amount, vehicle, fixedFare, minKm, driverCharge, farePerKm, stateEntryTax,
                                    days, waitingTime, waitingTimeCharge, nightCharge, minHours, perHourCharge, serviceTax,
                                    perMinuteCharge, travelMinutes, extraHours, extrakm, parking, distance, othercharge, tolltax, extrahourcharge, "");

                            dutyList.add(duty);

                        }

                        // Reached with an empty list only when status is true and the data array
                        // has zero elements.
                        if (dutyList.isEmpty()) {

                            no_orders_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Log.d("If", "case");
                            pDialog.dismiss();

                        } else {

                            Log.d("List", String.valueOf(dutyList.size()));
                            recyclerView.setVisibility(View.VISIBLE);
                            no_orders_layout.setVisibility(View.GONE);
                            // The layout manager and adapter are set afresh on every non-empty
                            // response, because getMyOrders removed the adapter before the
                            // request.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CloseDutyActivity.this);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            // Keeps up to 20 off-screen row views bound, so scrolling back over
                            // them does not rebind them.
                            recyclerView.setItemViewCacheSize(20);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            mAdapter = new CloseDutyAdapter(CloseDutyActivity.this, dutyList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            pDialog.dismiss();
                        }

                    } else {

                        // A false status is treated the same as an empty result.
                        no_orders_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Log.d("If", "case");
                        pDialog.dismiss();
                    }
                } catch (JSONException x) {
                    // Parse failures are only printed to the log; the user sees no message.
                    x.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                // Shows the VolleyError's string form, which names the error type, such as a
                // timeout.
                Toast.makeText(CloseDutyActivity.this.getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();

            }
        });

        // Sets a 50,000 ms timeout and zero retries, so the POST is sent at most once; the backoff
        // multiplier has no effect when there are no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Skips Volley's response cache, so each load asks the server again.
        req.setShouldCache(false);
        reQueue.add(req);

    }

}
