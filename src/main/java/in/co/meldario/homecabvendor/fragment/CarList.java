/*
 * Fetches broadcast bid entries for the logged-in vendor from a remote endpoint and lists them
 * through CarListAdapter, switching to an empty-state layout when none come back. onCreateView
 * inflates the views and starts the first load; pull-to-refresh shuffles the list and then reloads
 * through getMyOrders. getMyOrders posts the vendor id with a fixed booking type, parses each
 * returned element into a ModelData and rebuilds the RecyclerView adapter on success. One
 * RequestQueue is created on first use, reused across loads and stopped in onDestroy.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import in.co.meldario.homecabvendor.adapter.CarListAdapter;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarList extends Fragment {

    View x;
    private RecyclerView recyclerView;
    private LinearLayout no_orders_layout;
    private CarListAdapter mAdapter;
    /**
     * This is an instance list, unlike the static list in BookingHistory. It is cleared at the
     * start of each load and handed directly to the adapter.
     */
    private List<ModelData> bookingList = new ArrayList<>();
    ModelData booking;
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout addcar;
    /**
     * Created on first use in getMyOrders and kept while the fragment lives. onDestroy stops it
     * and resets it to null, so any later load builds a fresh queue.
     */
    RequestQueue requestQueue;

    public CarList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        x = inflater.inflate(R.layout.fragment_car_list, container, false);

        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        loggedInUser = new LoggedInUser(getContext());
        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        // The first load starts once the views are found, because the response callback writes to
        // recyclerView and no_orders_layout.
        getMyOrders(loggedInUser.getUser_id());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at once, and the ProgressDialog opened by getMyOrders
                // shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                shuffleItems();
            }
        });
        return x;
    }

    /**
     * Runs on pull-to-refresh. It reorders the list with a Random seeded from the clock, then
     * getMyOrders clears it and refills it from the server.
     */
    public void shuffleItems() {
        Collections.shuffle(bookingList, new Random(System.currentTimeMillis()));
        getMyOrders(loggedInUser.getUser_id());
    }


    private void getMyOrders(String user_id) {
        bookingList.clear();
        JSONObject jsonObject = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("vendoruniqueid", loggedInUser.getUser_id());
            // The body sent is {"vendorbid": {"vendoruniqueid": <id>, "tableid": "",
            // "bookingtype": "notification"}}.
            body.put("tableid", "");
            body.put("bookingtype", "notification");
            jsonObject.put("vendorbid", body);
        } catch (JSONException e) {

        }

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your cabs");
        progressDialog.show();

        // The queue is created only when missing, so repeated refreshes share one queue until
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-broadcast-bookings.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("m============", "Re " + response);
                try {
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            // getString throws on a missing key, which ends parsing at that
                            // element and jumps to the catch. Keys are case-sensitive, so "City"
                            // must stay capitalised while the others are lower case.
                            String tableId = data.getString("tableid");
                            String pnrNo = data.getString("pnrno");
                            String originalPrice = data.getString("originalprice");
                            String bidPrice = data.getString("bidprice");
                            String bidOpenDateTime = data.getString("bidopendatetime");
                            String bidCloseStatus = data.getString("bidclosestatus");
                            String bidCloseDateTime = data.getString("bidclosedatetime");
                            String city = data.getString("City");
                            String minKm = data.getString("minkm");
                            String vehicleCategory = data.getString("vehiclecategory");
                            String vehicleModel = data.getString("vehiclemodel");
                            String farePerKm = data.getString("fareperkm");
                            String vendorSubmitBidStatus = data.getString("vendorsubmitbidstatus");

                            // The status is passed first and an empty string second, which differs
                            // from the order the fields were read. Arguments must follow
                            // ModelData's constructor order.
                            booking = new ModelData(vendorSubmitBidStatus, "", tableId, pnrNo, originalPrice, bidPrice,
                                    bidOpenDateTime, bidCloseStatus, bidCloseDateTime, city, minKm, vehicleCategory, vehicleModel, farePerKm);

                            bookingList.add(booking);
                        }

                        // A true status with an empty data array shows the same empty state as a
                        // false status.
                        if (bookingList.isEmpty()) {

                            no_orders_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                        } else {

                            Log.d("List", String.valueOf(bookingList.size()));
                            recyclerView.setVisibility(View.VISIBLE);
                            no_orders_layout.setVisibility(View.GONE);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemViewCacheSize(20);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // A new adapter is built on each non-empty load and replaces the
                            // previous one, with the cache settings applied again.
                            mAdapter = new CarListAdapter(getContext(), bookingList);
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
                // Returns early if the fragment is detached, because getActivity() would then be
                // null for the Toast.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is 50 seconds with 0 retries, so one timeout ends the request. Caching is
        // off, so every load goes to the network.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() halts the queue's dispatcher threads, so pending requests are not processed
        // further. Clearing the field lets getMyOrders build a new queue if it is called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

}
