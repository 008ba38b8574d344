/*
 * Lists the cities the logged-in vendor has added as bidding zones and opens MyZone to add more.
 * getZones posts the vendor id and turns each entry of the reply's data array into a ZoneModel
 * whose name joins city and state. It stores these in the static zoneList and shows either the
 * RecyclerView or no_orders_layout. onCreateView wires the add button, binds the views and starts
 * the first load, and pull-to-refresh reloads through shuffleItems and getZones. A ProgressDialog
 * stays on screen until the reply or an error arrives.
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
import androidx.fragment.app.FragmentTransaction;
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
import in.co.meldario.homecabvendor.adapter.ZoneAdapter;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ZoneModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddedZone extends Fragment {
    View x;
    private ZoneAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Public and static, so the list outlives the fragment and is shared by every instance. It is
     * a different list from MyZone.zoneList.
     */
    public static List<ZoneModel> zoneList = new ArrayList<>();
    ZoneModel zone;
    SwipeRefreshLayout swipeRefreshLayout;
    LoggedInUser loggedInUser;
    private LinearLayout no_orders_layout;
    LinearLayout addcar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_my_added_zone, container, false);
        addcar = (LinearLayout) x.findViewById(R.id.addcar_layout);
        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps a new MyZone into R.id.frame. addToBackStack(null) makes the Back button
                // return to this list instead of leaving the screen.
                MyZone myZone = new MyZone();
                FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.replace(R.id.frame, myZone);
                fm.addToBackStack(null);
                fm.commit();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        loggedInUser = new LoggedInUser(getContext());

        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        // The first load runs once the views above are bound, because the response callback writes
        // to recyclerView and no_orders_layout.
        getZones(loggedInUser.getUser_id());

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The swipe spinner is hidden at once; the progress dialog opened by
                        // getZones shows loading instead.
                        swipeRefreshLayout.setRefreshing(false);
                        shuffleItems();
                    }
                }
        );

        return x;
    }

    public void shuffleItems() {

    // The shuffle uses a Random seeded with the current time, then getZones runs.
    Collections.shuffle(zoneList, new Random(System.currentTimeMillis()));
    getZones(loggedInUser.getUser_id());
    }



    private void getZones(String userId) {
        // zoneList is static, so clearing it also drops entries left by an earlier instance of
        // this fragment before the new reply fills it.
        zoneList.clear();
        JSONObject mainOBJ = new JSONObject();
        JSONObject subOBJ = new JSONObject();

        try {
            // The request body is {"vendorbid":{"vendoruniqueid": <id>}}, with the id taken from
            // loggedInUser. A JSONException here is ignored and the request is still sent.
            subOBJ.put("vendoruniqueid", loggedInUser.getUser_id());
            mainOBJ.put("vendorbid", subOBJ);

        } catch (final JSONException e) {

        }

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your Zones");
        progressDialog.show();
        // A new RequestQueue is created for each load.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = "https://vendorapi.example/websevices/vendorbid/vendor-bid-add-city-view.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, mainOBJ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("m============", "Re " + response);
                        try {
                            // If status is false, the else branch shows the empty-state layout. If
                            // status is missing or not a boolean, getBoolean throws into the catch
                            // below.
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = jsonArray.getJSONObject(i);
                                    // Each entry needs all four keys. A missing one throws, and
                                    // the catch ends the callback with the entries added so far
                                    // kept in zoneList.
                                    String tableId = entry.getString("tableid");
                                    String cityName = entry.getString("cityname");
                                    String stateName = entry.getString("statename");
                                    String adminPermission = entry.getString("adminpermission");
                                    // City and state are joined by a comma with no space, so
                                    // cityname "A" and statename "B" give the name "A,B".
                                    zone = new ZoneModel(
                                            tableId,
                                            cityName+","+stateName,
                                            adminPermission
                                    );
                                    zoneList.add(zone);
                                }
                                // An empty data array with a true status leads to the same
                                // empty-state screen as a false status.
                                if (zoneList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(zoneList.size()));
                                    no_orders_layout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The RecyclerView setup is redone on every non-empty load,
                                    // and a new ZoneAdapter is bound to the static zoneList.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mAdapter = new ZoneAdapter(getContext(), zoneList);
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
                // No isAdded check is made before getActivity() is used. The toast shows the
                // string form of the VolleyError.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // A 50000 ms timeout with 0 retries means one attempt of up to 50 seconds. With caching
        // off, each load goes to the network.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setShouldCache(false);
        // Adding request to requestQueue
        requestQueue.add(jsonObjectRequest);

    }
}
