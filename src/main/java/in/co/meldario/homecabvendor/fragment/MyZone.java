/*
 * Shows every city returned by the city-list endpoint and lets the user narrow the list with a
 * SearchView. onCreateView sets up the RecyclerView with an adapter over the static zoneList,
 * sends each change of the search text to filter, and then calls loadCityList. loadCityList clears
 * zoneList, sends a GET with no body, builds one ZoneModel per city name from the reply, and binds
 * a new adapter once the list has entries. filter builds a new list from zoneList and passes it to
 * the current adapter's filterList, leaving zoneList itself unchanged.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.ZoneAdapter;
import in.co.meldario.homecabvendor.model.ZoneModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZone extends Fragment {
    View x;
    private static final String JSON_URL = "https://vendorapi.example/websevices/vendorbid/vendor-all-city.php";
    private ZoneAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Static, so entries stay between visits until loadCityList clears them. It is a different
     * list from MyAddedZone.zoneList.
     */
    public static List<ZoneModel> zoneList = new ArrayList<>();
    ZoneModel zone;
    SearchView search;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_my_zone, container, false);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        search = (SearchView) x.findViewById(R.id.search);
        // An adapter is attached before any data arrives, so filter has an mAdapter to call even
        // before the reply. The response replaces it later.
        mAdapter = new ZoneAdapter(getContext(), zoneList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit action. The filtering
                // has already been done on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every change to the query, including deletions, so the list is
                // refiltered one keystroke at a time.
                filter(s);
                return false;
            }
        });
        loadCityList();

        return x;
    }

    /**
     * Case-insensitive substring match on the name. It always runs over the full zoneList, so
     * deleting characters widens the results again. An empty query matches every entry.
     */
    private void filter(String text) {
        ArrayList<ZoneModel> filteredList = new ArrayList<>();

        for (ZoneModel item : zoneList) {
            // Both sides are lowercased before matching, so the query "EL" matches a name such as
            // "Delhi".
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        mAdapter.filterList(filteredList);
    }

    public void loadCityList() {
        // zoneList is static, so entries from an earlier visit are dropped here before the new
        // reply is parsed.
        zoneList.clear();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your Zones");
        progressDialog.show();

        //creating a string request to send request to the url
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // body is not valid JSON. The later dismiss calls repeat this.
                            progressDialog.dismiss();
                            //getting the whole json object from the response
                            JSONObject obj = new JSONObject(response);
                            Log.v("m============", "Re " + response);
                            // Status is compared as a string. getString turns a JSON true into
                            // "true", so both true and "true" pass. Any other value skips the
                            // block, and the list stays empty without changing visibility.
                            if (obj.getString("status").equals("true")) {
                                //the cities are in the array named data
                                JSONArray cityArray = obj.getJSONArray("data");
                                //now looping through all the elements of the json array
                                for (int i = 0; i < cityArray.length(); i++) {
                                    //getting the json object of the particular index inside the array
                                    JSONObject cityObject = cityArray.getJSONObject(i);
                                    //creating a zone entry from the city name
                                    String cityName = cityObject.getString("cityname");

                                    // Each entry takes its name from the reply. The other two
                                    // fields are the constants shown.
                                    zone = new ZoneModel(
                                            "",
                                            cityName,
                                            "0");
                                    zoneList.add(zone);

                                }
                                // Only the RecyclerView is hidden when the list is empty, because
                                // this screen has no empty-state layout.
                                if (zoneList.isEmpty()) {
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(zoneList.size()));
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    // This adapter replaces the one created in onCreateView.
                                    // Because filter reads mAdapter, later searches go through
                                    // this new adapter.
                                    mAdapter = new ZoneAdapter(getContext(), zoneList);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    progressDialog.dismiss();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Log.v("m============", "Re " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        //displaying the error in toast if occur
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

        //creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }
}
