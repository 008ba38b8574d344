/*
 * Shows the logged-in vendor's cars in a list fetched from a web service, with an empty-state
 * layout when there are none. onCreateView inflates the layout, wires the add-car button to the
 * EditCab screen and pull-to-refresh, then calls getCabs. getCabs clears the three lists, posts
 * the vendor id with Volley and, on a true status, rebuilds carList plus parallel lists of model
 * names and car numbers. Those two lists are also copied into static arrays on RegionList. Each
 * load shows a ProgressDialog, which the status branches and the error listener dismiss.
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
import in.co.meldario.homecabvendor.activity.EditCab;
import in.co.meldario.homecabvendor.adapter.AdapterOurCab;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelMyCar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurCab extends Fragment {
    /**
     * Shown instead of the list when the server reports a false status or returns an empty data
     * array.
     */
    private LinearLayout no_orders_layout;
    /**
     * Scratch slot for the model built in the current loop pass; carList holds the actual entries.
     */
    ModelMyCar modelMyCar;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to AdapterOurCab; getCabs clears it before each request and refills it
     * only from a successful response.
     */
    private List<ModelMyCar> carList=new ArrayList<>();
    /**
     * Runs parallel to carList with carnumberlist: entry i of each comes from the same JSON item
     * as carList entry i.
     */
    private List<String> carnamelist;
    private List<String> carnumberlist;
    SwipeRefreshLayout swipeRefreshLayout;
    LoggedInUser loggedInUser;
   private AdapterOurCab mAdapter;
  View x;
  LinearLayout addcar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the inflated root is returned and the fragment
        // framework attaches it to container.
        x=inflater.inflate(R.layout.fragment_our_cab,container,false);
        addcar=(LinearLayout)x.findViewById(R.id.addcar_layout);
        // Opens EditCab as a new activity with no extras.
        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), EditCab.class);
                startActivity(intent);
            }
        });
    // Created before getCabs runs, because getCabs clears both lists on entry.
    carnamelist=new ArrayList<>();
    carnumberlist=new ArrayList<>();
    swipeRefreshLayout=(SwipeRefreshLayout)x.findViewById(R.id.simpleSwipeRefreshLayout);
    loggedInUser=new LoggedInUser(getContext());
    no_orders_layout=(LinearLayout)x.findViewById(R.id.no_orders_layout);
        recyclerView=(RecyclerView)x.findViewById(R.id.recycler_view);
        // Runs after recyclerView and no_orders_layout are found, since the response listener uses
        // both.
        getCabs(loggedInUser.getUser_id());
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Stops the swipe spinner at once; the ProgressDialog from getCabs shows progress
            // instead.
            swipeRefreshLayout.setRefreshing(false);
            shuffleItems();
        }

    });
        return x;
    }

    /**
     * Pull-to-refresh handler: shuffles carList in place, then reloads; getCabs clears carList
     * before sending, so the list shown comes from the new response.
     */
    public void shuffleItems() {
        Collections.shuffle(carList, new Random(System.currentTimeMillis()));
      getCabs(loggedInUser.getUser_id());
    }

    /**
     * The user_id argument is not read; the request uses loggedInUser's id directly. The method
     * returns right after queuing, and results arrive later through the Volley listeners.
     */
    private void getCabs(final String user_id) {
        carnamelist.clear();
        carnumberlist.clear();
      carList.clear();
        // Body shape: {"vendorbidcablist": {"uniqueid": <vendor id>, "tableid": ""}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("uniqueid", loggedInUser.getUser_id());
            jsonObject1.put("tableid", "");
            jsonObject.put("vendorbidcablist", jsonObject1);

        } catch (JSONException e) {
        }
        final ProgressDialog progressdialog = new ProgressDialog(getContext());
        progressdialog.setTitle("Wait...");
        progressdialog.setMessage("Getting your cabs");
        progressdialog.show();
        // A new queue is created on each call, and this request is the only one added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-added-car-list.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            // A false status goes to the else branch below, showing the empty
                            // layout and leaving RegionList unchanged.
                            if (response.getBoolean("status")==true) {

                                JSONArray w_details = response.getJSONArray("data");
                                // Each getString throws JSONException if its key is missing, which
                                // ends the loop and jumps to the catch, leaving the items added so
                                // far in carList.
                                for (int i = 0; i < w_details.length(); i++) {
                                    JSONObject w_info = w_details.getJSONObject(i);
                                    String tableid=w_info.getString("tableid");
                                    String carcategoryname=w_info.getString("carcategoryname");
                                    String carmodelname=w_info.getString("carmodelname");
                                    String carnumber=w_info.getString("carnumber");
                                    String year=w_info.getString("year");
                                    String insuranceexpirydate=w_info.getString("insuranceexpirydate");
                                    String roadtax=w_info.getString("roadtax");
                                    String carcolor=w_info.getString("carcolor");
                                    String adminpermission=w_info.getString("adminpermission");
                                    String adddate=w_info.getString("adddate");
                                    String documentupload=w_info.getString("documentupload");

                                    carnamelist.add(carmodelname);
                                    carnumberlist.add(carnumber);

                                    modelMyCar=new ModelMyCar(tableid,carcategoryname,carmodelname,carnumber,
                                            year,insuranceexpirydate,roadtax,carcolor,adminpermission,
                                            adddate,documentupload);
                                    carList.add(modelMyCar);

                                }
                                // Set before the empty check, so an empty data array yields
                                // zero-length arrays; passing an exactly sized array lets toArray
                                // fill and return that same array.
                                RegionList.carName = carnamelist.toArray(new String[carnamelist.size()]);
                                RegionList.carNumber = carnumberlist.toArray(new String[carnumberlist.size()]);
                                if (carList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressdialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(carList.size()));
                                    no_orders_layout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The layout manager, animator, caches and a new adapter are
                                    // all set again on every successful load.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    // Keeps up to 20 off-screen item views bound before they move
                                    // to the recycled pool.
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mAdapter = new AdapterOurCab(getContext(), carList);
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
                // Timeouts also land here; the toast shows the VolleyError's string form.
                progressdialog.dismiss();
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // adding the volly request to the request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set just above gives one attempt with a 50,000 ms timeout and 0 retries;
        // caching is off so each load reaches the server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }

}
