/*
 * Loads the logged-in vendor's booking history from a remote endpoint and shows it as a scrolling
 * list, or an empty-state layout when nothing comes back. onCreateView inflates the views, builds
 * LoggedInUser and starts the first load; a pull-to-refresh gesture calls shuffleItems, which
 * leads back into getMyOrders. getMyOrders clears the shared static bookingList and posts the
 * vendor id as JSON through Volley. Its success callback refills the list, attaches a new
 * HistoryAdapter and switches visibility between the list and the empty layout. A progress dialog
 * is shown when each request starts and is dismissed by the status branches and the error
 * callback.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.HistoryAdapter;
import in.co.meldario.homecabvendor.model.CloseDutyModel;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistory extends Fragment {

    View x;
    private RecyclerView recyclerView;
    private LinearLayout no_orders_layout;
    private HistoryAdapter mAdapter;
    ImageView back;
    LinearLayout addcar;
    /**
     * Static, so every BookingHistory instance and any other class share this one list.
     * getMyOrders clears it at the start of each load, and the adapter is handed this same list
     * object.
     */
    public static List<CloseDutyModel> bookingList = new ArrayList<>();
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    CloseDutyModel booking;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public BookingHistory() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        x = inflater.inflate(R.layout.fragment_booking_history, container, false);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        // LoggedInUser is built from the context, and its getUser_id supplies the vendor id for
        // every request this fragment sends.
        loggedInUser = new LoggedInUser(getContext());
        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        // The first load starts here, so no_orders_layout and recyclerView must already be
        // assigned, because the response callback writes to both.
        getMyOrders(loggedInUser.getUser_id());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once; the ProgressDialog opened by
                // getMyOrders shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                shuffleItems();
            }
        });

        return x;
    }

    /**
     * Runs on pull-to-refresh. It reorders bookingList in place with a Random seeded from the
     * clock, then calls getMyOrders, which clears the list and refills it from the server.
     */
    public void shuffleItems() {
        Collections.shuffle(bookingList, new Random(System.currentTimeMillis()));
        getMyOrders(loggedInUser.getUser_id());
    }

    /**
     * Each call creates its own RequestQueue and ProgressDialog. Volley delivers the listeners on
     * the main thread, which is where the list and views are updated.
     */
    private void getMyOrders(String user_id) {
        // The list is cleared before sending, so the response loop appends to an empty list and
        // entries from an earlier load are not repeated.
        bookingList.clear();
        JSONObject jsonObject = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The request body has the shape {"vendorbid": {"vendoruniqueid": <user id>}}.
            body.put("vendoruniqueid", loggedInUser.getUser_id());
            jsonObject.put("vendorbid", body);
        } catch (JSONException e) {

        }

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your history");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-booking-history.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("m============", "Re " + response);
                try {
                    // getBoolean throws JSONException when "status" is missing or not a boolean
                    // value, and control then goes straight to the catch below.
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            // Every field is read with getString, which throws if the key is
                            // missing. One incomplete element therefore ends the loop there and
                            // jumps to the catch, with the earlier elements already added. Key
                            // names are case-sensitive and must match the server's JSON exactly,
                            // for example "PickupCity" and "pickUpAddress".
                            String pnrNumber = data.getString("pnrnumber");
                            String travellerName = data.getString("travellerName");
                            String mobile = data.getString("mobile");
                            String email = data.getString("email");
                            String viaRoute = data.getString("viaroute");
                            String pickupCity = data.getString("PickupCity");
                            String pickupAddress = data.getString("pickUpAddress");
                            String dropOffAddress = data.getString("DropOffAddress");
                            String pickupDate = data.getString("pickUpDate");
                            String pickupTime = data.getString("pickUpTime");
                            String noOfPassenger = data.getString("noOfPassenger");
                            String advancePayment = data.getString("advancePayment");
                            String driverName = data.getString("drivername");
                            String driverMobile = data.getString("DriverMobile");
                            String vehicleNo = data.getString("VehicleNo");
                            String identityType = data.getString("identityType");
                            String identity = data.getString("identity");
                            String driverCancelReason = data.getString("driverCancelReason");
                            String driverAccept = data.getString("driverAccept");
                            String tripType = data.getString("triptype");
                            String totalAmount = data.getString("t_amount");
                            String vehicle = data.getString("vehicle");
                            String fixedFare = data.getString("fixedFare");
                            String minKm = data.getString("minKm");
                            String driverCharge = data.getString("driverCharge");
                            String farePerKm = data.getString("farePerKm");
                            String stateEntryTax = data.getString("stateEntryTax");
                            String days = data.getString("days");
                            String waitingTime = data.getString("waitingTime");
                            String waitingTimeCharge = data.getString("waitingTimeCharge");
                            String nightCharge = data.getString("nightCharge");
                            String minHours = data.getString("minHours");
                            String perHourCharge = data.getString("perHourCharge");
                            String serviceTax = data.getString("serviceTax");
                            String perMinuteCharge = data.getString("perMinuteCharge");
                            String travelMinutes = data.getString("travelMinutes");
                            String extraHours = data.getString("extraHours");
                            String extraKm = data.getString("extrakm");
                            String parking = data.getString("parking");
                            String distance = data.getString("distance");
                            String otherCharge = data.getString("othercharge");
                            String tollTax = data.getString("tolltax");
                            String extraHourCharge = data.getString("extrahourcharge");

                            // All 43 parsed values plus a trailing empty string are passed by
                            // position, so this order must match CloseDutyModel's constructor
                            // parameters exactly. A new object is created on each pass, even
                            // though the booking field is reused.
                            booking = new CloseDutyModel(pnrNumber, travellerName, mobile, email, viaRoute, pickupCity, pickupAddress, dropOffAddress, pickupDate, pickupTime, noOfPassenger, advancePayment, driverName, driverMobile,
                                    vehicleNo, identityType, identity, driverCancelReason, driverAccept, tripType,
                                    totalAmount, vehicle, fixedFare, minKm, driverCharge, farePerKm, stateEntryTax,
                                    days, waitingTime, waitingTimeCharge,
                                    nightCharge, minHours, perHourCharge, serviceTax, perMinuteCharge, travelMinutes, extraHours, extraKm,
                                    parking, distance, otherCharge, tollTax, extraHourCharge, "");

                            bookingList.add(booking);
                        }

                        // This branch runs when status is true but data is an empty array. It
                        // shows the same empty state as a false status.
                        if (bookingList.isEmpty()) {

                            no_orders_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();

                        } else {

                            Log.d("List", String.valueOf(bookingList.size()));
                            recyclerView.setVisibility(View.VISIBLE);
                            no_orders_layout.setVisibility(View.GONE);
                            // On every non-empty load the layout manager, animator and cache
                            // settings are applied again and a new HistoryAdapter replaces any
                            // adapter from a previous refresh.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            // Keeps up to 20 off-screen item views so they can be reused without
                            // being bound again.
                            recyclerView.setItemViewCacheSize(20);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            mAdapter = new HistoryAdapter(getContext(), bookingList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        }
                    } else {
                        // A false status is treated the same as an empty result: the empty layout
                        // is shown and the list is hidden.
                        no_orders_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Log.d("If", "case");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment has been detached, when getContext()
                // returns null. Returning early keeps the Toast from using a missing context.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // Appending "" turns the VolleyError into the text of its toString() for display.
                Toast.makeText(getContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is 50000 ms, or 50 seconds per attempt. With 0 retries the request fails
        // after a single timeout, so the backoff multiplier never takes effect.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Volley does not store this response in its cache, so each load goes to the network.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

}
