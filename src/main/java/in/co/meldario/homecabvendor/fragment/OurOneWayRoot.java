/*
 * Lists the vendor's one-way routes fetched from a web service, each tied to a car and a pickup
 * and drop city. onCreateView sets up the views, makes the add button swap AddOneWayRoot into the
 * R.id.frame container, wires pull-to-refresh, then calls getRoutes. getRoutes clears routeList,
 * posts the vendor id through Volley and, on a true status, builds one ModelOneWayRoot per JSON
 * item for OneWayRootAdapter. No shared static state is written.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.OneWayRootAdapter;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelOneWayRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurOneWayRoot extends Fragment {
    /**
     * Scratch slot for the route built in the current loop pass.
     */
    ModelOneWayRoot route;

    View x;
    private RecyclerView recyclerView;
    /**
     * Add-route button, bound to R.id.addcar_layout.
     */
    LinearLayout addcar;
    private OneWayRootAdapter mAdapter;
    /**
     * Backing list for OneWayRootAdapter; cleared at the start of each getRoutes call.
     */
    private List<ModelOneWayRoot> routeList = new ArrayList<>();
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout no_orders_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x=inflater.inflate(R.layout.fragment_our_one_way_root,container,false);
        loggedInUser=new LoggedInUser(getContext());
        swipeRefreshLayout=(SwipeRefreshLayout)x.findViewById(R.id.simpleSwipeRefreshLayout);
        addcar=(LinearLayout)x.findViewById(R.id.addcar_layout);
        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // R.id.frame is looked up in the container of this fragment's manager, not in this
                // fragment's own layout; addToBackStack lets Back return to this list.
                AddOneWayRoot addOneWayRoot=new AddOneWayRoot();
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.frame,addOneWayRoot);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        no_orders_layout=(LinearLayout)x.findViewById(R.id.no_orders_layout);
        recyclerView=(RecyclerView)x.findViewById(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe spinner at once; progress is shown by the dialog in getRoutes.
                swipeRefreshLayout.setRefreshing(false);
                shuffleItems();
            }

        });
        // Runs after both views the response listener uses are found.
        getRoutes(loggedInUser.getUser_id());
        return  x;
    }
    /**
     * Shuffles routeList, but getRoutes empties it immediately, so the list shown after a refresh
     * follows the server's order.
     */
    public void shuffleItems() {
        Collections.shuffle(routeList, new Random(System.currentTimeMillis()));
       getRoutes(loggedInUser.getUser_id());
    }
    /**
     * user_id goes unread; the request takes loggedInUser's id. Body shape: {"vendorbidroutelist":
     * {"uniqueid": <vendor id>}}, with no tableid, unlike the car and driver requests.
     */
    private void getRoutes(final String user_id) {
      routeList.clear();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("uniqueid", loggedInUser.getUser_id());
            jsonObject.put("vendorbidroutelist", jsonObject1);

        } catch (JSONException e) {
        }
        final ProgressDialog progressdialog = new ProgressDialog(getContext());
        progressdialog.setTitle("Wait...");
        progressdialog.setMessage("Getting your roots");
        progressdialog.show();
        // A new queue is built for every load.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-oneway-route-list.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);
                        try {
                            if (response.getBoolean("status")==true) {

                                JSONArray w_details = response.getJSONArray("data");
                                // Eight string keys per item; a missing one throws, and the catch
                                // skips the rest of the array without updating the views.
                                for (int i = 0; i < w_details.length(); i++) {
                                    JSONObject w_info = w_details.getJSONObject(i);
                                    String tableid=w_info.getString("tableid");
                                    String carcategoryname=w_info.getString("carcategoryname");
                                    String carmodelname=w_info.getString("carmodelname");
                                    String carnumber=w_info.getString("carnumber");
                                    String pickupcity=w_info.getString("pickupcity");
                                    String dropcity=w_info.getString("dropcity");
                                    String staydatetime=w_info.getString("staydatetime");
                                    String note=w_info.getString("note");
                                    // Constructor arguments follow the same order as the reads
                                    // above.
                                    route=new ModelOneWayRoot(tableid,carcategoryname,carmodelname,carnumber,pickupcity,dropcity,staydatetime,note);
                                    routeList.add(route);

                                }
                                // A true status with an empty data array shows the same empty
                                // layout as a false status.
                                if (routeList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressdialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(routeList.size()));
                                    // A new layout manager, animator and adapter are installed on
                                    // every successful load.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mAdapter = new OneWayRootAdapter(getContext(), routeList);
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
                // Dismisses the dialog before the toast, which shows the VolleyError's text.
                progressdialog.dismiss();
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

            }
        });
        // adding the volly request to the request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A single 50-second attempt with no retries, and the response is not cached.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }
}
