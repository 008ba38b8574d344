/*
 * Lists zones (cities) that a vendor can add to or remove from its bidding area. Each row shows
 * the zone name and a plus or minus icon chosen from the zone's status; tapping the icon sends an
 * add or delete request through addZone or removeZone and then disables that icon. Both requests
 * post to one endpoint under a "vendorbidcity" object with an "action" field, and on a true status
 * both swap a new MyAddedZone into R.id.frame. filterList swaps the shown list for search results,
 * and the success path needs the context to be MainActivity.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.fragment.MyAddedZone;
import in.co.meldario.homecabvendor.fragment.MyZone;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ZoneModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.MyViewHolder> {
    /**
     * Reference to the list being shown; filterList replaces it, so getItemCount and binding
     * follow the latest filter.
     */
    private List<ZoneModel> zoneList;
    Context context;
    /**
     * Rebuilt on every bind, so the click handlers read the user id from whichever instance the
     * last bind made.
     */
    LoggedInUser loggedInUser;

    private List<ZoneModel> arraylist;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre,title,tv_summary;
        public ImageView add;

        public MyViewHolder(View view) {
            super(view);
           add = (ImageView) view.findViewById(R.id.add);
            title = (TextView) view.findViewById(R.id.title);

        }
    }


    public ZoneAdapter(Context context, List<ZoneModel> zoneList) {
        this.context=context;
        this.zoneList = zoneList;
        this.arraylist = new ArrayList<ZoneModel>();
        // arraylist starts as a copy of the static MyZone.zoneList, not of the zoneList
        // parameter.
        this.arraylist.addAll(MyZone.zoneList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_zone, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Declared final so the click handler below acts on this row's zone.
        final ZoneModel zone = zoneList.get(position);
        loggedInUser=new LoggedInUser(context);

        // Only "yes" shows the minus icon; any other status shows the plus icon.
        if (zone.getStatus().equals("yes")){
            holder.add.setImageResource(R.drawable.minus);

        } else {
            holder.add.setImageResource(R.drawable.plus);
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two separate checks run in turn: "0" adds and "yes" removes. Any other status
                // shows the plus icon, but tapping it does nothing.
                if (zone.getStatus().equals("0")) {
                    // The icon stays as onBind set it; the row itself is not updated in place.
                    holder.add.setImageResource(R.drawable.plus);
                    addZone(zone.getName(),loggedInUser.getUser_id());
                    // Disabling blocks repeat taps while the request runs; the next bind's
                    // setOnClickListener makes the view clickable again, as Android's
                    // setOnClickListener does.
                    holder.add.setClickable(false);
                }
                if (zone.getStatus().equals("yes")){
                    holder.add.setImageResource(R.drawable.minus);
                    // Removal passes the zone id, while adding passes the zone name.
                    removeZone(zone.getId(),loggedInUser.getUser_id());
                    holder.add.setClickable(false);
                }

            }
        });

     holder.title.setText(zone.getName());



    }

    /**
     * The given list is kept by reference, not copied; an empty list leaves the view empty.
     */
    public void filterList(ArrayList<ZoneModel> filteredNames) {
        this.zoneList = filteredNames;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return zoneList.size();
    }

    /**
     * cityname names the zone to add, and uniqueid is the logged-in vendor's id.
     */
    private void addZone(final String cityname, final String uniqueid) {

        // A new RequestQueue is created on each call.
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        JSONObject params=new JSONObject();
        JSONObject secondparams=new JSONObject();
        try {

            params.put("vendoruniqueid",uniqueid);
            params.put("cityname",cityname);
            params.put("action","add");
            // tableid is sent as an empty string when adding.
            params.put("tableid","");
            secondparams.put("vendorbidcity",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-add-city.php", secondparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a boolean "status" throws here, so the catch prints
                            // it and no toast or navigation follows.
                            Boolean status=response.getBoolean("status");
                            if (status==true){
                                MainActivity activity = (MainActivity) context;
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                Fragment somefrag = new MyAddedZone();
                                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, somefrag);
                                transaction.addToBackStack(null);
                                // commitAllowingStateLoss lets the swap run even after the
                                // activity has saved its state, where commit would throw; such a
                                // swap may be lost if the activity is later restored.
                                transaction.commitAllowingStateLoss();


                        }
                            else {
                                Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, including timeouts and server error codes, shows this same
                // text.
                Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        // 50000 ms timeout and no retries: one attempt, after which the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Sends a delete to the same endpoint as addZone. The zone id (zone.getId()) goes out as
     * "tableid", while "cityname" is sent empty.
     */
    private void removeZone(final String tableid, final String uniqueid) {

        RequestQueue requestQueue= Volley.newRequestQueue(context);
        JSONObject params=new JSONObject();
        JSONObject secondparams=new JSONObject();
        try {

            params.put("vendoruniqueid",uniqueid);
            params.put("cityname","");
            params.put("action","delete");
            params.put("tableid",tableid);
            secondparams.put("vendorbidcity",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-add-city.php", secondparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Handled as in addZone: a true status shows the message and moves to
                            // MyAddedZone, while a false one only shows the message.
                            Boolean status=response.getBoolean("status");
                            if (status==true){
                                MainActivity activity = (MainActivity) context;
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                Fragment somefrag = new MyAddedZone();
                                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, somefrag);
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();


                        }
                            else {
                                Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }


}
