/*
 * Loads what the vendor needs to run won bookings: three independent POSTs fetch the driver list,
 * the cab list and the active bookings. The driver and cab replies go through loadNames into
 * static RegionList arrays, where the adapter's assign dialog reads them. The booking reply
 * becomes ModelData rows shown in the RecyclerView or, when there are none, an empty-state layout.
 * The three replies can arrive in any order, so RegionList may not hold the new names yet when the
 * list first appears. Pull to refresh reloads only the bookings.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.AssignDriverAdapter;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Active bookings: the bookings the vendor has won, each with its driver state, listed through
 * AssignDriverAdapter. The vendor's drivers and cabs are loaded into RegionList for the adapter's
 * assign dialog.
 */
public class AssignDriver extends Fragment {

    View x;
    private RecyclerView recyclerView;
    private LinearLayout no_orders_layout;
    private AssignDriverAdapter mAdapter;
    /**
     * Filled by getMyOrders and handed to each new AssignDriverAdapter; cleared at the start of
     * every load.
     */
    private List<ModelData> bookingList = new ArrayList<>();
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_assign_driver, container, false);

        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        loggedInUser = new LoggedInUser(getContext());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once because getMyOrders shows its own progress
                // dialog.
                swipeRefreshLayout.setRefreshing(false);
                getMyOrders();
            }
        });

        // The three requests are queued without waiting on each other.
        getDrivers();
        getCabs();
        getMyOrders();
        return x;
    }

    /**
     * Body is {"vendorbid": {"vendoruniqueid": <id>, "tableid": "", "bookingtype": "active"}}.
     */
    private void getMyOrders() {
        // Cleared before the request is sent, so the rows added in the response are the only ones
        // in the list.
        bookingList.clear();
        JSONObject jsonObject = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("vendoruniqueid", loggedInUser.getUser_id());
            body.put("tableid", "");
            body.put("bookingtype", "active");
            jsonObject.put("vendorbid", body);
        } catch (JSONException e) {
        }

        // Covers the screen until the response or the error arrives; both listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your bookings");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-broadcast-bookings.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("m============", "Re " + response);
                progressDialog.dismiss();
                try {
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            // The fourteen values go to ModelData in this exact order; a row
                            // missing any of these keys throws, and the catch below only prints
                            // the stack trace, skipping the visibility switch.
                            bookingList.add(new ModelData(data.getString("vendorsubmitbidstatus"), data.getString("driverAccept"),
                                    data.getString("tableid"), data.getString("pnrno"), data.getString("originalprice"),
                                    data.getString("bidprice"), data.getString("bidopendatetime"), data.getString("bidclosestatus"),
                                    data.getString("bidclosedatetime"), data.getString("City"), data.getString("minkm"),
                                    data.getString("vehiclecategory"), data.getString("vehiclemodel"), data.getString("fareperkm")));
                        }
                    }
                    // Chooses between the empty-state layout and the list; a status false reply
                    // lands here with an empty list.
                    if (bookingList.isEmpty()) {
                        no_orders_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        no_orders_layout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are set on every load rather than
                        // notifying the previous adapter.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        mAdapter = new AssignDriverAdapter(getContext(), bookingList);
                        recyclerView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Shows the VolleyError's own text.
                Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills RegionList.driverName and driverNumber, index for index, as OurDriver does.
     */
    private void getDrivers() {
        // Driver rows use the "vendorbid" wrapper and the "vendoruniqueid" key; names come from
        // "Dname" and numbers from "dmobile".
        loadNames("https://vendor-api.example/websevices/vendorbid/vendor-bid-driver-details.php", "vendorbid",
                "vendoruniqueid", "Dname", "dmobile", true);
    }

    /**
     * Fills RegionList.carName and carNumber, index for index, as OurCab does.
     */
    private void getCabs() {
        // Cab rows use the "vendorbidcablist" wrapper and the "uniqueid" key; each name is the
        // model name and each number the car number.
        loadNames("https://vendor-api.example/websevices/vendorbid/vendor-bid-added-car-list.php", "vendorbidcablist",
                "uniqueid", "carmodelname", "carnumber", false);
    }

    /**
     * Posts {wrapper: {idKey: <id>, "tableid": ""}} and keeps each row's name and number in
     * RegionList's driver or cab arrays.
     */
    private void loadNames(String url, String wrapper, String idKey, final String nameKey, final String numberKey,
                           final boolean drivers) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put(idKey, loggedInUser.getUser_id());
            jsonObject1.put("tableid", "");
            jsonObject.put(wrapper, jsonObject1);
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                JSONArray w_details = response.getJSONArray("data");
                                // Both arrays are sized from the same data array and filled from
                                // the same row, so names[i] and numbers[i] always belong together.
                                String[] names = new String[w_details.length()];
                                String[] numbers = new String[w_details.length()];
                                for (int i = 0; i < w_details.length(); i++) {
                                    names[i] = w_details.getJSONObject(i).getString(nameKey);
                                    numbers[i] = w_details.getJSONObject(i).getString(numberKey);
                                }
                                // The arrays are swapped in only after the whole loop succeeds; a
                                // status false reply, a bad row or a network error leaves the
                                // earlier RegionList arrays in place.
                                if (drivers) {
                                    RegionList.driverName = names;
                                    RegionList.driverNumber = numbers;
                                } else {
                                    RegionList.carName = names;
                                    RegionList.carNumber = numbers;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the bookings still load and the assign dialog sees
                // whatever RegionList held before.
                Log.d("error_location==", String.valueOf(error));
            }
        });
        // One attempt with a 50-second timeout and no response caching, as for the bookings
        // request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
}
