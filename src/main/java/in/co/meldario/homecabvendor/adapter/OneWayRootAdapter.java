/*
 * Shows a vendor's one-way routes as a list and lets each row be removed or edited. Binding fills
 * a row from a ModelOneWayRoot. The detail area opens a YES/NO dialog whose YES calls deleteRoute,
 * and the reject area swaps an EditOneWayRoot fragment into R.id.frame, passing the route's fields
 * as arguments. deleteRoute posts to the server through Volley and, on a true status, swaps a new
 * OurOneWayRoot into the same frame. Both paths cast the context to MainActivity, so the adapter
 * must be built with that activity as its context.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import in.co.meldario.homecabvendor.fragment.EditOneWayRoot;
import in.co.meldario.homecabvendor.fragment.OurOneWayRoot;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelOneWayRoot;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneWayRootAdapter extends RecyclerView.Adapter<OneWayRootAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; item count and binding both read it, so later changes to the
     * caller's list only show after a notify call.
     */
    private List<ModelOneWayRoot> routeList;
    private Context context;

    /**
     * Replaced on every bind, so the delete dialog reads the user id from whichever LoggedInUser
     * the most recent bind created.
     */
    LoggedInUser loggedInUser;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These view names do not match the data put into them; onBindViewHolder shows which route
         * field goes into each view.
         */
        public TextView driver_name ,tv_from,tv_to,tv_date,tv_triptype,tv_triptype1;
        public RelativeLayout rl_detail,rl_reject;

        public MyViewHolder(View view) {
            super(view);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_triptype = (TextView) view.findViewById(R.id.tv_triptype);
            rl_detail=(RelativeLayout)view.findViewById(R.id.rl_detail);
            rl_reject=(RelativeLayout)view.findViewById(R.id.rl_reject);
            tv_triptype1 = (TextView) view.findViewById(R.id.tv_triptype1);
        }
    }

    public OneWayRootAdapter(Context context, List<ModelOneWayRoot> routeList) {
        this.routeList = routeList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_one_way_root, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Declared final so both click listeners below capture this row's model instead of looking
        // up the position again later.
        final ModelOneWayRoot route = routeList.get(position);
        loggedInUser=new LoggedInUser(context);

        // Mapping: driver_name gets the car model, tv_from the category, tv_to the car number,
        // tv_date the pickup city, tv_triptype the drop city and tv_triptype1 the stay date-time.
        holder.driver_name.setText(route.getCarmodelname());

        holder.tv_from.setText(route.getCarcategoryname());
        holder.tv_to.setText(route.getCarnumber());
        holder.tv_date.setText(route.getPickupcity());
        holder.tv_triptype.setText(route.getDropcity());
        holder.tv_triptype1.setText(route.getStaydatetime());

        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Cancelled...");
                builder.setMessage("Are you sure you want Remove this?");
                builder.setIcon(R.drawable.logo);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The route's tableid and the logged-in user id become the "tableid" and
                        // "uniqueid" of the delete body.
                        deleteRoute(route.getTableid(),loggedInUser.getUser_id());
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // NO only closes the dialog and sends nothing.
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        holder.rl_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws ClassCastException if the adapter was built with any other kind of
                // context.
                MainActivity activity = (MainActivity) context;
                Fragment somefrag = new EditOneWayRoot();
                Bundle args = new Bundle();
                // Eight string arguments keyed by name; the new fragment receives them through
                // getArguments().
                args.putString("tableid", route.getTableid());
                args.putString("carname", route.getCarmodelname());
                args.putString("carnumber", route.getCarnumber());
                args.putString("carcategory", route.getCarcategoryname());
                args.putString("pickupcity", route.getPickupcity());
                args.putString("dropcity", route.getDropcity());
                args.putString("date", route.getStaydatetime());
                args.putString("note", route.getNote());
                somefrag.setArguments(args);
                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, somefrag);
                // Adding to the back stack lets Back return to the list instead of leaving the
                // activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }
    /**
     * Always sends a delete. The body is {"vendorbid":{"uniqueid":...,
     * "action":"delete", "tableid":...}}.
     */
    private void deleteRoute(final String tableid, String uniqueid) {

        // A new queue is created for each delete rather than shared.
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        JSONObject params=new JSONObject();
        JSONObject secondparams=new JSONObject();
        // If a put fails, the exception is only printed and the request still goes out with
        // whatever keys were already set.
        try {

            params.put("uniqueid",uniqueid);
            params.put("action","delete");
            params.put("tableid",tableid);
            secondparams.put("vendorbid",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-add-oneway-city.php", secondparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without a boolean "status" throws here and lands in the
                            // catch, so no toast or navigation happens.
                            Boolean status=response.getBoolean("status");
                            if (status==true){

                                MainActivity activity = (MainActivity) context;
                                Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                // On success the row is not removed in place; the whole list
                                // fragment is replaced by a new OurOneWayRoot.
                                Fragment somefrag = new OurOneWayRoot();
                                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, somefrag);
                                transaction.addToBackStack(null);
                                transaction.commit();


                            }
                            else {
                                // On a false status the server's message is shown and the list
                                // stays as it is.
                                Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError, including timeouts and server error codes, is reported with
                // this same text.
                Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        // 50000 ms timeout with zero retries, so the backoff multiplier never applies and a slow
        // server gets a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off, so each response comes from the server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }



}
