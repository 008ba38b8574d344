/*
 * Lists the logged-in vendor's drivers from a web service, with an empty-state layout when there
 * are none. onCreateView inflates the layout, wires the add button to the AddDriver activity and
 * pull-to-refresh, then calls getDrivers. getDrivers clears driverList and the name and mobile
 * lists, posts the vendor id with Volley and, on a true status, builds one DriverListModel per
 * JSON item. The names and mobile numbers are copied into static arrays on RegionList. A
 * ProgressDialog covers each load; the error listener returns early without touching it once the
 * fragment is no longer added.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.AddDriver;
import in.co.meldario.homecabvendor.adapter.DriverListAdapter;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.DriverListModel;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurDriver extends Fragment {
    /**
     * Scratch slot for the model built in the current loop pass.
     */
    DriverListModel driverListModel;

    View x;
    private RecyclerView recyclerView;
    /**
     * Add-driver button, bound to R.id.addcar_layout, the same id the car and route lists use for
     * their add buttons.
     */
    LinearLayout addcar;
    private DriverListAdapter mAdapter;
    /**
     * Backing list for DriverListAdapter; emptied at the start of every getDrivers call.
     */
    private List<DriverListModel> driverList = new ArrayList<>();
    /**
     * drivernamelist and drivernumber run parallel to driverList, index for index, holding each
     * item's Dname and dmobile.
     */
    private List<String> drivernamelist;
    private List<String> drivernumber;
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout no_orders_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x =inflater.inflate(R.layout.fragment_our_driver,container,false);
        loggedInUser=new LoggedInUser(getContext());
        drivernamelist = new ArrayList<>();
        drivernumber = new ArrayList<>();
        swipeRefreshLayout=(SwipeRefreshLayout)x.findViewById(R.id.simpleSwipeRefreshLayout);
        addcar=(LinearLayout)x.findViewById(R.id.addcar_layout);
        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts AddDriver with no extras.
                Intent intent=new Intent(getActivity(), AddDriver.class);
                startActivity(intent);
            }
        });


        no_orders_layout=(LinearLayout)x.findViewById(R.id.no_orders_layout);
        recyclerView=(RecyclerView)x.findViewById(R.id.recycler_view);
        // The swipe hides its own spinner at once and reloads through shuffleItems.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                shuffleItems();
            }

        });
        // Called last, after no_orders_layout and recyclerView are found, since the response
        // listener uses both.
        getDrivers(loggedInUser.getUser_id());
return  x;
}
    /**
     * Shuffles driverList in place, then getDrivers clears it, so the displayed order is the order
     * of the next response.
     */
    public void shuffleItems() {
        Collections.shuffle(driverList, new Random(System.currentTimeMillis()));
     getDrivers(loggedInUser.getUser_id());
    }

    /**
     * The user_id argument is not read; the vendor id comes from loggedInUser. Returns right after
     * queuing the request.
     */
    private void getDrivers(final String user_id) {
      driverList.clear();
        drivernamelist.clear();
        drivernumber.clear();


        // Body shape: {"vendorbid": {"vendoruniqueid": <vendor id>, "tableid": ""}}; both the
        // outer and inner keys differ from the car list request.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("vendoruniqueid", loggedInUser.getUser_id());
            jsonObject1.put("tableid", "");
            jsonObject.put("vendorbid", jsonObject1);

        } catch (JSONException e) {
        }
        final ProgressDialog progressdialog = new ProgressDialog(getContext());
        progressdialog.setTitle("Wait...");
        progressdialog.setMessage("Getting your drivers");
        progressdialog.show();
        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-driver-details.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the response carries driver passwords, so only its arrival is logged
                        Log.v("m============", "Re received");
                        try {
                            // A missing status key throws into the catch below; a false status
                            // shows the empty layout and leaves RegionList as it was.
                            if (response.getBoolean("status")==true) {

                                JSONArray w_details = response.getJSONArray("data");
                                // Eighteen keys are read per item, with mixed capitalisation such
                                // as Dname, Demail and DLnumber. getString turns non-string values
                                // like numbers into text, but throws on a missing key and abandons
                                // the rest of the array.
                                for (int i = 0; i < w_details.length(); i++) {
                                    JSONObject w_info = w_details.getJSONObject(i);
                                    String tableid=w_info.getString("tableid");
                                    String dname=w_info.getString("Dname");
                                    String dmobile=w_info.getString("dmobile");
                                    String demail=w_info.getString("Demail");
                                    String licensenumber=w_info.getString("DLnumber");
                                    String expirydate=w_info.getString("ExpiryDate");
                                    String address=w_info.getString("Address");
                                    String city=w_info.getString("City");
                                    String state=w_info.getString("State");
                                    String pincode=w_info.getString("PinCode");
                                    String accountstatus=w_info.getString("accountstatus");
                                    String documentupload=w_info.getString("documentupload");
                                    String joindate=w_info.getString("JoinDate");
                                    String dutystatus=w_info.getString("dutystatus");
                                    String password=w_info.getString("raw_password");
                                    String documentrecord=w_info.getString("documentrecords");
                                    String alternatemobileno=w_info.getString("alternatemobileno");
                                    String aadharnumber=w_info.getString("aadharno");
                                    drivernamelist.add(dname);
                                    drivernumber.add(dmobile);

                                    // Argument order differs from read order: aadharnumber comes
                                    // first, then tableid through dutystatus, then password,
                                    // documentrecord and alternatemobileno.
                                    driverListModel=new DriverListModel(aadharnumber,tableid,dname,dmobile,demail,licensenumber,expirydate,
                                            address,city,state,pincode,accountstatus,documentupload,joindate,dutystatus,password,
                                            documentrecord,alternatemobileno);

                                    driverList.add(driverListModel);

                                }
                                // Assigned before the empty check, so an empty data array gives
                                // zero-length arrays.
                                RegionList.driverName = drivernamelist.toArray(new String[drivernamelist.size()]);
                                RegionList.driverNumber = drivernumber.toArray(new String[drivernumber.size()]);
                                if (driverList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressdialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(driverList.size()));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    no_orders_layout.setVisibility(View.GONE);
                                    // A fresh layout manager and adapter are installed on each
                                    // successful load, replacing whatever the previous load set.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    // Declares that item changes do not alter the RecyclerView's
                                    // own size, so it can skip a full relayout on them.
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mAdapter = new DriverListAdapter(getContext(), driverList);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    progressdialog.dismiss();
                                }
                            } else {
                                no_orders_layout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Log.d("If", "case");
                                progressdialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached getActivity() can return null, so the handler
                // returns before the toast; the dialog is not dismissed on that path.
                if (!isAdded()) {
                    return;
                }
                progressdialog.dismiss();
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // adding the volly request to the request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One 50,000 ms attempt with no retries and no response caching, so a refresh always
        // reaches the server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }
}
