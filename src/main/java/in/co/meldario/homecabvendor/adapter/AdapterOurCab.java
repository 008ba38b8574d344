/*
 * Shows a vendor's cars in a RecyclerView, one row per ModelMyCar from the list given to the
 * constructor, each filled in onBindViewHolder. Each row offers three actions: the paper status
 * label opens CarEditDocuments for that car, the book-now view opens EditCabFragment with the
 * car's fields in a Bundle, and the remove view asks for confirmation before deleteCar posts a
 * delete request with Volley. On a successful delete, a fresh OurCab fragment replaces the frame
 * container. The edit and after-delete paths cast the context to MainActivity, so the adapter must
 * be built with that activity.
 */
package in.co.meldario.homecabvendor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import in.co.meldario.homecabvendor.activity.CarEditDocuments;
import in.co.meldario.homecabvendor.fragment.EditCabFragment;
import in.co.meldario.homecabvendor.fragment.OurCab;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelMyCar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOurCab extends RecyclerView.Adapter<AdapterOurCab.MyViewHolder> {

    /**
     * Kept as passed in; the adapter never changes it, and both getItemCount and onBindViewHolder
     * index into it directly.
     */
    private List<ModelMyCar> carList;
    /**
     * Used for the user record, animations, dialogs, the Volley queue and toasts, and cast to
     * MainActivity for fragment navigation.
     */
    Context context;
    /**
     * Reassigned on every bind; the delete confirmation reads this field when YES is pressed, not
     * a value captured at bind time.
     */
    LoggedInUser loggedInUser;


    /**
     * Caches the views of one list_our_car row so binding avoids repeated findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView car_date, car_time, tv_car_no, car_name, textView4, textView5, textView6, pendding, tv_reject;
        public TextView booknow;
        public LinearLayout removeCar;

        public MyViewHolder(View view) {
            super(view);
            car_date = view.findViewById(R.id.car_date);
            car_time = view.findViewById(R.id.car_time);
            tv_car_no = view.findViewById(R.id.tv_car_no);
            car_name = view.findViewById(R.id.car_name);
            textView4 = view.findViewById(R.id.textView4);
            textView5 = view.findViewById(R.id.textView5);
            textView6 = view.findViewById(R.id.textView6);
            pendding = view.findViewById(R.id.pendding);
            tv_reject = view.findViewById(R.id.tv_reject);
            removeCar = view.findViewById(R.id.removeCar);
            booknow = view.findViewById(R.id.booknow);
        }
    }


    public AdapterOurCab(Context context, List<ModelMyCar> carList) {
        this.carList = carList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_our_car, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listeners below can capture the row's car.
        final ModelMyCar car = carList.get(position);
        loggedInUser = new LoggedInUser(context);

        String createdDate = car.getAdddate();
        // Splits on single spaces and needs at least three tokens, as in "D T P", giving date D,
        // time T and period P. Fewer tokens throw ArrayIndexOutOfBoundsException.
        String[] date_and_time = createdDate.split(" ");
        String date = date_and_time[0];
        String time = date_and_time[1];
        String am_pm = date_and_time[2];

        holder.textView4.setText(car.getCarcategoryname());
        holder.textView5.setText(car.getYear());
        holder.textView6.setText(car.getCarcolor());
        holder.car_date.setText(date);
        // Time and period are joined without a space, so "10:30" and "AM" show as "10:30AM".
        holder.car_time.setText(time + am_pm);
        holder.tv_car_no.setText(car.getCarnumber());
        holder.car_name.setText(car.getCarmodelname());

        // Exact, case-sensitive match: only "no" shows Verify, and every other value is treated as
        // verified.
        if (car.getAdminpermission().equals("no")) {
            holder.tv_reject.setText("Verify");
        } else {
            holder.tv_reject.setText("Verified");
            holder.tv_reject.setBackgroundResource(R.drawable.border_layout1);
        }

        // The value "no" means the papers are missing. The blink animation is reset and the old
        // one cleared before starting, so a recycled row does not carry over a running animation.
        if (car.getDocumentupload().equals("no")) {
            holder.pendding.setText("Car Paper Missing");
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
            anim.reset();
            holder.pendding.clearAnimation();
            holder.pendding.startAnimation(anim);

        } else {
            holder.pendding.setClickable(false);
            holder.pendding.setText("Documents Uploaded");
        }

        holder.pendding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The documents screen opens only when the context is MainActivity; otherwise the
                // click does nothing.
                if (context instanceof MainActivity) {
                    Intent i = new Intent(context, CarEditDocuments.class);
                    i.putExtra("carid", car.getTableid());
                    context.startActivity(i);
                }
            }
        });


        holder.removeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Cancelled...");
// Setting Dialog Message
                builder.setMessage("Are you sure you want Remove this?");
// Setting Icon to Dialog
                builder.setIcon(R.drawable.logo);
// Setting Positive "Yes" Button
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends this row's table id together with the logged-in user's id.
                        deleteCar(car.getTableid(), loggedInUser.getUser_id());

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses without sending anything.
                        dialog.cancel();
                    }
                });

// Showing Alert Message
                builder.show();
            }
        });
        holder.booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the documents click, this cast is unchecked and throws ClassCastException
                // if the context is not MainActivity.
                MainActivity activity = (MainActivity) context;

                Fragment fragment = new EditCabFragment();
                Bundle bundle = new Bundle();
                // The Bundle carries the car's table id and its displayed fields to
                // EditCabFragment under these string keys.
                bundle.putString("tableid", car.getTableid());
                bundle.putString("category", car.getCarcategoryname());
                bundle.putString("model", car.getCarmodelname());
                bundle.putString("number", car.getCarnumber());
                bundle.putString("year", car.getYear());
                bundle.putString("insurance", car.getInsuranceexpirydate());
                bundle.putString("roadtax", car.getRoadtax());
                bundle.putString("color", car.getCarcolor());
                fragment.setArguments(bundle);
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Replaces whatever is in R.id.frame, and the back-stack entry lets Back return to
                // the list.
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();


            }

        });




    }

    @Override
    public int getItemCount() {
        // Relies on carList being non-null; an empty list shows no rows.
        return carList.size();
    }
    /**
     * Sends a delete. The body is
     * {"vendorbidcar":{"uniqueid","action":"delete","tableid"}}.
     */
    private void deleteCar(String tableid, String user_id) {
        // A new request queue is created on every delete call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        JSONObject vendorbidcar_object = new JSONObject();
        JSONObject main_object = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // added before it.
        try {
            vendorbidcar_object.put("uniqueid", user_id);
            vendorbidcar_object.put("action", "delete");
            vendorbidcar_object.put("tableid", tableid);
            main_object.put("vendorbidcar", vendorbidcar_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs main_object as the JSON body; both listeners run on the main thread, so they can
        // show toasts and change fragments directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-service.example/websevices/vendorbid/vendor-bid-add-cars.php", main_object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or non-boolean status throws JSONException, which is caught below,
                    // so no toast is shown.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        MainActivity activity = (MainActivity) context;
                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        // After a success, a new OurCab instance replaces the frame, so this
                        // adapter's list is not edited in place.
                        Fragment fragment = new OurCab();
                        FragmentManager manager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else {
                        // On a false status the row stays as it is, and only the server's message
                        // is shown.
                        Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including server error responses, shows this same message.
                Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        // Uses a 50000 ms timeout with zero retries, so the delete is attempted only once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off so the delete response is never served from cache.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);

    }
}
