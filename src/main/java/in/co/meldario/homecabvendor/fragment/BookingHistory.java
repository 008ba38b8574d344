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

/**
 * Lists the vendor's past bookings from the booking-history endpoint. A placeholder layout is
 * shown when the server reports none.
 */
public class BookingHistory extends Fragment {

    View x;
    private RecyclerView recyclerView;
    private LinearLayout no_orders_layout;
    private HistoryAdapter mAdapter;
    ImageView back;
    LinearLayout addcar;
    /**
     * Static, so every instance of this fragment shares one list. getMyOrders clears it before
     * each fetch, and the adapter is handed this same reference.
     */
    public static List<CloseDutyModel> bookingList = new ArrayList<>();
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    CloseDutyModel booking;


    public BookingHistory() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        x = inflater.inflate(R.layout.fragment_booking_history, container, false);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        loggedInUser = new LoggedInUser(getContext());
        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        // Runs on every view creation, so coming back to this fragment always reloads from the
        // server.
        getMyOrders(loggedInUser.getUser_id());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe spinner at once. The progress dialog opened by getMyOrders shows
                // the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                shuffleItems();
            }
        });

        return x;
    }

    public void shuffleItems() {
        Collections.shuffle(bookingList, new Random(System.currentTimeMillis()));
        getMyOrders(loggedInUser.getUser_id());
    }

    /**
     * Sends {"vendorbid": {"vendoruniqueid": <id>}} and rebuilds the list from the "data" array of
     * the reply. The id sent is read from loggedInUser.
     */
    private void getMyOrders(String user_id) {
        // Cleared before the request so a reply replaces the old rows instead of appending to
        // them.
        bookingList.clear();
        JSONObject jsonObject = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("vendoruniqueid", loggedInUser.getUser_id());
            jsonObject.put("vendorbid", body);
        } catch (JSONException e) {

        }

        // Each branch of onResponse dismisses this dialog itself.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your history");
        progressDialog.show();

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-booking-history.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("m============", "Re " + response);
                try {
                    // A false status is handled the same as an empty "data" array: the placeholder
                    // is shown and the list hidden.
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // getString throws JSONException for any absent key, so every record must
                        // carry all the keys read below. Otherwise the catch is reached and
                        // nothing is displayed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String ddd = data.getString("pnrnumber");
                            String aaa = data.getString("travellerName");
                            String bbb = data.getString("mobile");
                            String ccc = data.getString("email");
                            String eee = data.getString("viaroute");
                            String fff = data.getString("PickupCity");
                            String ggg = data.getString("pickUpAddress");
                            String hhh = data.getString("DropOffAddress");
                            String iii = data.getString("pickUpDate");
                            String jjj = data.getString("pickUpTime");
                            String kkk = data.getString("noOfPassenger");
                            String lll = data.getString("advancePayment");
                            String mmm = data.getString("drivername");
                            String nnn = data.getString("DriverMobile");
                            String xxx = data.getString("VehicleNo");
                            String yyy = data.getString("identityType");
                            String identity = data.getString("identity");
                            String driverdriverCancelReasonnn = data.getString("driverCancelReason");
                            String driverdriverAccept = data.getString("driverAccept");
                            String tripp = data.getString("triptype");
                            String totAMount = data.getString("t_amount");
                            String vehicleee = data.getString("vehicle");
                            String fixxedFare = data.getString("fixedFare");
                            String mmmin = data.getString("minKm");
                            String ddriverrCharge = data.getString("driverCharge");
                            String pppppperKm = data.getString("farePerKm");
                            String ssssatateEntryTax = data.getString("stateEntryTax");
                            String xxxxdays = data.getString("days");
                            String wwarwwaitingTime = data.getString("waitingTime");
                            String wwaiwattiengTimeeCharge = data.getString("waitingTimeCharge");
                            String nnnnnight = data.getString("nightCharge");
                            String mmmmininHours = data.getString("minHours");
                            String pppppperHour = data.getString("perHourCharge");
                            String ssssseervviceTax = data.getString("serviceTax");
                            String ppppperMinuteCharge = data.getString("perMinuteCharge");
                            String ttttravelMinutes = data.getString("travelMinutes");
                            String eeeextraHours = data.getString("extraHours");
                            String eeexxxxtrakm = data.getString("extrakm");
                            String pppparking = data.getString("parking");
                            String ddddistance = data.getString("distance");
                            String ooooothercharge = data.getString("othercharge");
                            String tttttolltax = data.getString("tolltax");
                            String eeeextrahourcharge = data.getString("extrahourcharge");

                            // Arguments are positional and must follow the CloseDutyModel
                            // constructor order. The trailing field is always passed as an empty
                            // string.
                            booking = new CloseDutyModel(ddd, aaa, bbb, ccc, eee, fff, ggg, hhh, iii, jjj, kkk, lll, mmm, nnn,
                                    xxx, yyy, identity, driverdriverCancelReasonnn, driverdriverAccept, tripp,
                                    totAMount, vehicleee, fixxedFare, mmmin, ddriverrCharge, pppppperKm, ssssatateEntryTax,
                                    xxxxdays, wwarwwaitingTime, wwaiwattiengTimeeCharge,
                                    nnnnnight, mmmmininHours, pppppperHour, ssssseervviceTax, ppppperMinuteCharge, ttttravelMinutes, eeeextraHours, eeexxxxtrakm,
                                    pppparking, ddddistance, ooooothercharge, tttttolltax, eeeextrahourcharge, "");

                            bookingList.add(booking);
                        }

                        if (bookingList.isEmpty()) {

                            no_orders_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();

                        } else {

                            Log.d("List", String.valueOf(bookingList.size()));
                            recyclerView.setVisibility(View.VISIBLE);
                            no_orders_layout.setVisibility(View.GONE);
                            // The layout manager, animator and a new adapter are set on every
                            // successful reply, so a refresh swaps the adapter instead of updating
                            // it.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(20);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            mAdapter = new HistoryAdapter(getContext(), bookingList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                        }
                    } else {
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
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // The VolleyError's string form is the only feedback given for network or HTTP
                // failures.
                Toast.makeText(getContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
        // 50000 ms per attempt with 0 retries: a request that never answers reaches
        // onErrorResponse after about 50 seconds.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Caching is off so a refresh always reaches the server instead of replaying an earlier
        // reply.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

}
