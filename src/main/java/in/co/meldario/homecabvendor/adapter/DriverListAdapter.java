/*
 * Lists a vendor's drivers and lets each row either delete a driver or open a form to edit it.
 * onBindViewHolder fills the row and wires two taps. The first shows a YES/NO dialog, and YES
 * calls deleteDriver, which posts a delete action for the driver's table id and the logged-in
 * vendor's id to the server with Volley. When the server reports success, the driver list fragment
 * is loaded again. The second tap copies the driver's fields into a Bundle and swaps
 * EditDriverFragment into the activity's frame. Both fragment swaps cast the context to
 * MainActivity.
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
import in.co.meldario.homecabvendor.fragment.EditDriverFragment;
import in.co.meldario.homecabvendor.fragment.OurDriver;
import in.co.meldario.homecabvendor.model.DriverListModel;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.MyViewHolder> {
    /**
     * Replaced on every bind; the YES handler reads this field when it is pressed, so it uses the
     * instance from the most recent bind.
     */
    LoggedInUser loggedInUser;
    private Context context;
    private List<DriverListModel> driverList;

    /**
     * The field names differ from what the views show: tv_from holds the mobile number, tv_to the
     * email, tv_date the join date and tv_triptype the city.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre, tv_from, tv_to, tv_date, tv_triptype, driver_name;
        public RelativeLayout rl_detail, rl_reject;


        public MyViewHolder(View view) {
            super(view);

            driver_name = (TextView) view.findViewById(R.id.driver_name);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_triptype = (TextView) view.findViewById(R.id.tv_triptype);
            rl_detail = view.findViewById(R.id.rl_detail);
            rl_reject = view.findViewById(R.id.rl_reject);
        }
    }


    public DriverListAdapter(Context context, List<DriverListModel> driverList) {
        this.driverList = driverList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_driver, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DriverListModel driver = driverList.get(position);
        // A new LoggedInUser is built from the context for each row bound.
        loggedInUser = new LoggedInUser(context);
        holder.driver_name.setText(driver.getDname());
        holder.tv_from.setText(driver.getDmobile());
        holder.tv_to.setText(driver.getDemail());
        holder.tv_date.setText(driver.getJoinDate());
        holder.tv_triptype.setText(driver.getCity());
        // Tapping rl_detail only asks for confirmation; the delete request is sent only after YES,
        // and NO just cancels the dialog.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Cancelled...");
                builder.setMessage("Are you sure you want Remove this?");
                builder.setIcon(R.drawable.logo);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteDriver(driver.getTableid(), loggedInUser.getUser_id());

                    }
                });


                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Tapping rl_reject opens the edit form for this row's driver.
        holder.rl_reject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Throws ClassCastException unless the adapter was built with a MainActivity as
                // its context.
                MainActivity activity = (MainActivity) context;
                Fragment myFragment1 = new EditDriverFragment();
                Bundle bundle = new Bundle();
                // These key strings are what EditDriverFragment receives in its arguments, so each
                // key here must match the key it is read by there.
                bundle.putString("tableid", driver.getTableid());
                bundle.putString("name", driver.getDname());
                bundle.putString("email", driver.getDemail());
                bundle.putString("mobile", driver.getDmobile());
                bundle.putString("altranate_mobile", driver.getAlternatemobileno());
                bundle.putString("adhar", driver.getAadharno());
                bundle.putString("dl_expire", driver.getExpiryDate());
                bundle.putString("dl_no", driver.getDLnumber());
                bundle.putString("city", driver.getCity());
                bundle.putString("address", driver.getAddress());
                bundle.putString("pincode", driver.getPinCode());
                bundle.putString("password", driver.getRaw_password());


                myFragment1.setArguments(bundle);

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // The transaction is added to the back stack, so pressing back returns to the
                // driver list.
                fragmentTransaction.replace(R.id.frame, myFragment1);
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
            }
        });



    }

    @Override
    public int getItemCount() {
        return driverList.size();
    }

    /**
     * Sends one POST and reports the result only through a toast and a fragment swap; it returns
     * nothing to the caller.
     */
    private void deleteDriver(String tableid, String userid) {


        // Builds a new RequestQueue on each call instead of sharing one.
        RequestQueue queue = Volley.newRequestQueue(context);
        // The body is nested as {"vendorbidadddriver": {"vendoruniqueid", "action": "delete",
        // "tableid"}}.
        JSONObject inner = new JSONObject();
        JSONObject outer = new JSONObject();

        try {
            inner.put("vendoruniqueid", userid);
            inner.put("action", "delete");
            inner.put("tableid", tableid);
            outer.put("vendorbidadddriver", inner);
        } catch (JSONException e1) {
            // A JSONException is only printed, and the request is still sent with whatever keys
            // were added before it.
            e1.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, "https://api.example/websevices/vendorbid/vendor-bid-adddriver.php", outer,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // getBoolean throws if "status" is missing; the catch below
                                    // only prints it, so no toast is shown.
                                    boolean status = response.getBoolean("status");


                                    // On success the whole OurDriver fragment is loaded again
                                    // rather than the row being removed from driverList.
                                    if (status == true) {
                                        MainActivity activity = (MainActivity) context;
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                        Fragment myFragment = new OurDriver();
                                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.frame, myFragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    } else {
                                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any Volley error shows this same message, including a timeout or a
                        // server error status.
                        Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                    }
                });


        // Allows 50000 ms per attempt with 0 retries, so the request fails after one attempt.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }
}
