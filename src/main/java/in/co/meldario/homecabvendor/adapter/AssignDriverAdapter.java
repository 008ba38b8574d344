/*
 * Shows the vendor's bookings, one row per ModelData entry, and gives each row three actions
 * through dialogs. Binding fills the row and wires the actions. An assign-driver dialog's continue
 * button calls assignDriver. A summary dialog's views are stored in adapter fields, then filled by
 * getFareDetails when its reply arrives. A reject confirmation calls rejectBid. All three requests
 * are JSON POSTs sent through Volley with one 50-second attempt and no cache. A successful assign
 * or reject replaces the MainActivity frame with a new AssignDriver fragment. Driver and car
 * choices, the logged-in user, the loader and the detail views are adapter fields shared by all
 * rows.
 */
package in.co.meldario.homecabvendor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import in.co.meldario.homecabvendor.fragment.AssignDriver;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.helper.RegionList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a booking list that the caller owns. The list is held by reference, so the rows and
 * the item count follow whatever the caller puts in it. Changes appear only after the caller
 * notifies the adapter, as RecyclerView requires.
 */
public class AssignDriverAdapter extends RecyclerView.Adapter<AssignDriverAdapter.MyViewHolder> {

    /**
     * Rows are read from this list by position in onBindViewHolder, and its size is the item
     * count, so it must not be null.
     */
    private List<ModelData> bookingList;
    /**
     * Builds every dialog, toast, Volley queue and LoggedInUser in this adapter. It is also cast
     * to MainActivity for the spinner adapters and for the fragment swap after a successful
     * request. Callers must therefore pass a MainActivity, or those points throw
     * ClassCastException.
     */
    Context context;
    /**
     * Last driver and car picked in an assign dialog's spinners. They live on the adapter rather
     * than on the dialog, so a choice made for one row persists until the next selection in any
     * row. assignDriver sends driver_number, drivername and car_number.
     */
    String driver_number, car_number,drivername,carname;
    /**
     * Holds one row's views, looked up once per inflated row so onBindViewHolder can refill them
     * on reuse without searching the hierarchy again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * booknow serves as the status button, tv_summary opens the fare-details dialog, tv_reject
         * opens the reject confirmation, and the rest carry the booking's fields.
         */
        public TextView genre,textView5,textView6,categro,tv_summary,tv_reject,booknow,date,time,tv_price,textView4;
        LinearLayout view_layout;

        /**
         * Each lookup targets an id in list_assign_driver, the layout that onCreateViewHolder
         * inflates. A view missing from that layout leaves its field null, and binding would then
         * throw on the first setText or listener call.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_summary= view.findViewById(R.id.tv_summary);
            textView4= view.findViewById(R.id.textView4);
            textView5= view.findViewById(R.id.textView5);
            textView6= view.findViewById(R.id.textView6);
            categro= view.findViewById(R.id.categro);
            tv_reject= view.findViewById(R.id.tv_reject);
            booknow= view.findViewById(R.id.booknow);
            date= view.findViewById(R.id.date);
            time= view.findViewById(R.id.time);
            tv_price= view.findViewById(R.id.tv_price);
        }
    }
    /**
     * Rebuilt from the context on every bind. The assign and reject handlers read it later for the
     * vendor's user id. Because it is a single field, a handler from any row reads the instance
     * made by the most recent bind.
     */
    LoggedInUser loggedInUser;

    /**
     * Only stores the list and context; nothing is fetched or sent until a row is bound and one of
     * its controls is clicked.
     */
    public AssignDriverAdapter(Context context, List<ModelData> bookingList) {
        this.bookingList = bookingList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one row. Passing parent with attachToRoot false gives the row the
        // RecyclerView's layout params but leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_assign_driver, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Fills one row from the booking at position, then attaches the click handlers. The handlers
     * capture that booking as a final local, so each click acts on the row's own booking even
     * after other rows are bound.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelData booking = bookingList.get(position);
        // Made per bind rather than in the constructor. The click handlers below read this field
        // when clicked, not a copy taken now.
        loggedInUser = new LoggedInUser(context);

        holder.textView4.setText(booking.getMinkm());
        holder.textView5.setText(booking.getVehiclecategory());
        holder.textView6.setText(booking.getFare_per_km());
        holder.categro.setText(booking.getVehiclemodel());
        holder.textView5.setText(booking.getVehiclecategory());
        holder.textView6.setText(booking.getFare_per_km());
        // Prefixes the bid price with the rupee sign, so a bid price of 1500 shows as ₹1500.
        holder.tv_price.setText("\u20b9"+booking.getBidprice());
        // Expected as a date and a time separated by a space. Only "0" and the empty string count
        // as missing; a null value throws NullPointerException at the equals call before any
        // placeholder is set.
        String bidopendatetime = booking.getBidopendatetime();
        if (bidopendatetime.equals("0") || bidopendatetime.equals("")) {
            holder.date.setText("No Date Available");
            holder.time.setText("No Time Available");

        } else {
            // For a value with a date part, one space and a time part, index 0 goes to date and
            // index 1 to time. Parts after a second space are dropped. A non-empty value with no
            // space yields a one-element array, so reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            String[] splitArray = bidopendatetime.split(" ");
            String dateonly = splitArray[0];
            String timeonly = splitArray[1];
            holder.date.setText(dateonly);
            holder.time.setText(timeonly);
        }
        // The button follows the booking's driver status. "Accepted" and "Pending" each give a
        // label marked not clickable. Any other value, including the empty string, gives the
        // Assign Driver button. The comparison is case sensitive, so "accepted" falls through to
        // the last branch, and a null status throws here.
        if (booking.getAcceptDriver().equals("Accepted")) {
            holder.booknow.setText("Driver Assigned");
            holder.booknow.setBackgroundResource(R.drawable.border_layout1);
            holder.booknow.setClickable(false);
        }else{
            // Pending shows only a label with its own background; no dialog is attached in this
            // branch.
            if (booking.getAcceptDriver().equals("Pending")) {
                holder.booknow.setText("Request Pending");
                holder.booknow.setBackgroundResource(R.drawable.border_layout5);

                holder.booknow.setClickable(false);
            } else {
                // Only this branch attaches a click listener to booknow, and that listener opens
                // the assign dialog.
                holder.booknow.setText("Assign Driver");
                holder.booknow.setBackgroundResource(R.drawable.border_layout3);
                // Each click builds a fresh dialog, so the spinners and text boxes start from
                // their layout defaults every time. Only the adapter fields keep earlier choices.
                holder.booknow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast serves only as the Context for the spinner ArrayAdapters below.
                        MainActivity activity = (MainActivity) context;
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_assign_driver);
                        // A transparent window background lets the layout's own background show in
                        // place of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setTitle("Assign Driver");
                        // spinnercatagory lists RegionList.driverName and spinneryear lists
                        // RegionList.carName.
                        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnercatagory);
                        final Spinner spinneryear = (Spinner) dialog.findViewById(R.id.spinneryear);
                        final EditText et_driver_no = (EditText) dialog.findViewById(R.id.et_driver_no);
                        final EditText et_car_no = (EditText) dialog.findViewById(R.id.et_car_no);
                        RelativeLayout rl_continue = (RelativeLayout) dialog.findViewById(R.id.rl_continue);

                        // RegionList.driverName and RegionList.driverNumber are read at the same
                        // position by the listener below. They must have the same length and
                        // order, or the number shown belongs to another driver or the index runs
                        // past the end.
                        ArrayAdapter driverNameAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, RegionList.driverName);
                        driverNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(driverNameAdapter);
                        // A Spinner with items reports its initial selection once laid out.
                        // Position 0 therefore fills the adapter fields and the number box even if
                        // the vendor never opens the list. With an empty array nothing is
                        // selected, and the fields keep any earlier value, or null.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                driver_number = RegionList.driverNumber[position];
                                drivername= RegionList.driverName[position];
                                // The box only shows the number. assignDriver sends the
                                // driver_number field set just above, never the box's text.
                                et_driver_no.setText(driver_number);
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        // The same parallel-array rule applies to RegionList.carName and
                        // RegionList.carNumber.
                        ArrayAdapter carNameAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, RegionList.carName);
                        carNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinneryear.setAdapter(carNameAdapter);
                        spinneryear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // car_number is the value sent as vehiclenumber, and et_car_no
                                // displays it.
                                car_number = RegionList.carNumber[position];
                                carname= RegionList.carName[position];
                                et_car_no.setText(car_number);
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        // Reads the adapter fields at the moment of the click, so the request
                        // carries the latest selection from either spinner together with the PNR
                        // of the booking bound to this row.
                        rl_continue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes as soon as the request is queued, without
                                // waiting for the reply. assignDriver's loader stays up until the
                                // reply or an error arrives.
                                assignDriver(loggedInUser.getUser_id(), booking.getPnrno(), drivername, driver_number, car_number);

                                dialog.dismiss();
                            }
                        });


                        dialog.show();
                    }
                });
            }
        }
        // Each click inflates a new dialog_view_details dialog and requests that booking's fare
        // details. Views hidden for one booking therefore do not carry over to the next, because
        // the next summary uses new views.
        holder.tv_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_view_details);
                dialog.setTitle("Assign Driver");
                // Closing here does not clear the detail fields. A reply that arrives after
                // dismissal still writes into this dialog's views, which are no longer shown.
                RelativeLayout rrcancel = (RelativeLayout) dialog.findViewById(R.id.rrcancel);
                rrcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The detail views are held in adapter fields rather than locals because
                // getFareDetails fills them from its response callback. They must be looked up before
                // getFareDetails is called. Opening another summary replaces them, so the callback
                // always writes into the dialog opened most recently.
                customer_name_level = dialog.findViewById(R.id.customer_name_level);
                customer_mobile_level = dialog.findViewById(R.id.customer_mobile_level);
                customer_email_level = dialog.findViewById(R.id.customer_email_level);
                customer_viaroute_level = dialog.findViewById(R.id.customer_viaroute_level);
                customer_pickupcity_level = dialog.findViewById(R.id.customer_pickupcity_level);
                customer_pickupaddress_level = dialog.findViewById(R.id.customer_pickupaddress_level);
                customer_drop_off_address_level = dialog.findViewById(R.id.customer_drop_off_address_level);
                customer_pick_up_date_level = dialog.findViewById(R.id.customer_pick_up_date_level);
                customer_pick_up_time_level = dialog.findViewById(R.id.customer_pick_up_time_level);
                customer_no_of_passenger_level = dialog.findViewById(R.id.customer_no_of_passenger_level);

                driver_name_level = dialog.findViewById(R.id.driver_name_level);
                driver_mobile_level = dialog.findViewById(R.id.driver_mobile_level);
                driver_vehical_no_level = dialog.findViewById(R.id.driver_vehical_no_level);

                vehicle_name_level = dialog.findViewById(R.id.vehicle_name_level);
                booking_pnr_number_level = dialog.findViewById(R.id.booking_pnr_number_level);
                total_amount_level = dialog.findViewById(R.id.total_amount_level);
                booking_state_entry_tax_level = dialog.findViewById(R.id.booking_state_entry_tax_level);
                booking_waiting_time_level = dialog.findViewById(R.id.booking_waiting_time_level);
                booking_waiting_time_charge_level = dialog.findViewById(R.id.booking_waiting_time_charge_level);
                booking_night_charge_level = dialog.findViewById(R.id.booking_night_charge_level);
                booking_min_hours_level = dialog.findViewById(R.id.booking_min_hours_level);

                booking_per_hour_charge_level = dialog.findViewById(R.id.booking_per_hour_charge_level);
                booking_service_tax_level = dialog.findViewById(R.id.booking_service_tax_level);
                booking_per_minute_charge_level = dialog.findViewById(R.id.booking_per_minute_charge_level);
                booking_travel_minutes_level = dialog.findViewById(R.id.booking_travel_minutes_level);
                booking_extra_hours_level = dialog.findViewById(R.id.booking_extra_hours_level);
                booking_extrakms_level = dialog.findViewById(R.id.booking_extrakms_level);
                booking_parking_level = dialog.findViewById(R.id.booking_parking_level);
                booking_advance_payment_level = dialog.findViewById(R.id.booking_advance_payment_level);
                booking_distance_level = dialog.findViewById(R.id.booking_distance_level);
                booking_other_charge_level = dialog.findViewById(R.id.booking_other_charge_level);
                booking_toll_tax_level = dialog.findViewById(R.id.booking_toll_tax_level);
                booking_extra_hour_charge_level = dialog.findViewById(R.id.booking_extra_hour_charge_level);


                fixed_fare_level = dialog.findViewById(R.id.fixed_fare_level);
                minkm_level = dialog.findViewById(R.id.minkm_level);
                driver_charge_level = dialog.findViewById(R.id.driver_charge_level);
                fare_perkm_level = dialog.findViewById(R.id.fare_perkm_level);

                customer_name_tv = dialog.findViewById(R.id.customer_name_tv);
                customer_mobile_tv = dialog.findViewById(R.id.customer_mobile_tv);
                customer_email_tv = dialog.findViewById(R.id.customer_email_tv);
                customer_viaroute_tv = dialog.findViewById(R.id.customer_viaroute_tv);
                customer_pickupcity_tv = dialog.findViewById(R.id.customer_pickupcity_tv);
                customer_pickupaddress_tv = dialog.findViewById(R.id.customer_pickupaddress_tv);
                customer_drop_off_address_tv = dialog.findViewById(R.id.customer_drop_off_address_tv);
                customer_pick_up_date_tv = dialog.findViewById(R.id.customer_pick_up_date_tv);
                customer_pick_up_time_tv = dialog.findViewById(R.id.customer_pick_up_time_tv);
                customer_no_of_passenger_tv = dialog.findViewById(R.id.customer_no_of_passenger_tv);

                driver_name_tv = dialog.findViewById(R.id.driver_name_tv);
                driver_mobile_tv = dialog.findViewById(R.id.driver_mobile_tv);
                driver_vehical_no_tv = dialog.findViewById(R.id.driver_vehical_no_tv);
                driver_identity_tv = dialog.findViewById(R.id.driver_identity_tv);
                driver_identity_type_tv = dialog.findViewById(R.id.driver_identity_type_tv);

                driver_total_amount_tv = dialog.findViewById(R.id.driver_total_amount_tv);
                driver_vehicle_name_tv = dialog.findViewById(R.id.driver_vehicle_name_tv);
                driver_fixed_fare_tv = dialog.findViewById(R.id.driver_fixed_fare_tv);
                driver_minkm_tv = dialog.findViewById(R.id.driver_minkm_tv);
                driver_charge_tv = dialog.findViewById(R.id.driver_charge_tv);
                driver_fare_perkm_tv = dialog.findViewById(R.id.driver_fare_perkm_tv);

                booking_pnr_number_tv = dialog.findViewById(R.id.booking_pnr_number_tv);
                booking_state_entry_tax_tv = dialog.findViewById(R.id.booking_state_entry_tax_tv);
                booking_waiting_time_tv = dialog.findViewById(R.id.booking_waiting_time_tv);
                booking_waiting_time_charge_tv = dialog.findViewById(R.id.booking_waiting_time_charge_tv);
                booking_night_charge_tv = dialog.findViewById(R.id.booking_night_charge_tv);
                booking_min_hours_tv = dialog.findViewById(R.id.booking_min_hours_tv);

                booking_per_hour_charge_tv = dialog.findViewById(R.id.booking_per_hour_charge_tv);
                booking_service_tax_tv = dialog.findViewById(R.id.booking_service_tax_tv);
                booking_per_minute_charge_tv = dialog.findViewById(R.id.booking_per_minute_charge_tv);
                booking_travel_minutes_tv = dialog.findViewById(R.id.booking_travel_minutes_tv);
                booking_extra_hours_tv = dialog.findViewById(R.id.booking_extra_hours_tv);
                booking_extrakms_tv = dialog.findViewById(R.id.booking_extrakms_tv);
                booking_parking_tv = dialog.findViewById(R.id.booking_parking_tv);
                booking_advance_payment_tv = dialog.findViewById(R.id.booking_advance_payment_tv);
                booking_distance_tv = dialog.findViewById(R.id.booking_distance_tv);
                booking_other_charge_tv = dialog.findViewById(R.id.booking_other_charge_tv);
                booking_toll_tax_tv = dialog.findViewById(R.id.booking_toll_tax_tv);
                booking_extra_hour_charge_tv = dialog.findViewById(R.id.booking_extra_hour_charge_tv);


                // The request runs asynchronously, so show() below runs first. The dialog appears
                // with its layout's default text until the reply fills the fields.
                getFareDetails(booking.getPnrno());
                dialog.show();
            }
        });
        // Rejecting needs confirmation; only the YES button sends rejectBid, using the row's table
        // id, PNR and bid price.
        holder.tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Reject...");
                builder.setMessage("Are you sure you want Reject this?");
                builder.setIcon(R.drawable.logo);
                // An AlertDialog button closes the dialog after its callback runs, so no explicit
                // dismiss is needed. The reject request then runs with no loader on screen.
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                rejectBid(booking.getTableid(), loggedInUser.getUser_id(), booking.getPnrno(),
                                        booking.getBidprice(), "delete");
                            }
                        });

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the confirmation without sending anything.
                                dialog.cancel();
                            }
                        });

                builder.show();
            }
        });
    }

    /**
     * Posts the chosen driver and vehicle for one booking as {"vendormakebid": {vendoruniqueid,
     * pnrnumber, drivername, drivermobile, vehiclenumber}}. A full-screen loader covers the screen
     * until either callback dismisses it. On a true status with a "data" object, the screen
     * becomes a new AssignDriver fragment.
     */
    private void assignDriver(final String userid, String bookingid, String dname, String dnumber, String cnumber) {
        // Kept in the shared field so the later callbacks can reach it. Each call replaces the
        // field, and a callback dismisses whichever loader the field holds when it runs.
        progressdialog = new CustomLoader(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject bid = new JSONObject();
        // JSONObject.put with a null value removes the key instead of storing null. A driver or
        // car never picked therefore leaves that key out of the body.
        try {
            bid.put("vendoruniqueid", userid);
            bid.put("pnrnumber", bookingid);
            bid.put("drivername", dname);
            bid.put("drivermobile", dnumber);
            bid.put("vehiclenumber", cnumber);
            jsonObject.put("vendormakebid", bid);
        } catch (JSONException e) {
        }
        // A new queue, with its own dispatcher threads, is created for every call. Volley still
        // delivers both listeners on the main thread, which is why they can show toasts and change
        // fragments directly.
        RequestQueue queue = Volley.newRequestQueue(context);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/websevices/vendorbid/vendor-bid-assign-driver.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Dismissed before any parsing, so a malformed reply cannot leave the
                        // loader covering the screen.
                        progressdialog.dismiss();
                        Log.v("m============", "Re " + jsonObject);
                        try {
                            // getBoolean accepts a JSON boolean or the strings "true" and "false".
                            // A missing "status" throws JSONException, which the catch only
                            // prints, so the vendor sees nothing.
                            if (jsonObject.getBoolean("status")) {
                                // A true status without a "data" object throws here, before any
                                // toast. That reply shows no message and leaves the screen
                                // unchanged.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                MainActivity activity = (MainActivity) context;
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // A new fragment instance is built each time, and replace swaps
                                // out whatever currently occupies R.id.frame.
                                AssignDriver myFragment = new AssignDriver();
                                FragmentTransaction transaction = activity.getSupportFragmentManager()
                                        .beginTransaction();
                                transaction.replace(R.id.frame, myFragment);
                                // The back-stack entry makes Back return to the screen that was
                                // showing before the swap.
                                transaction.addToBackStack(null);
                                // commit would throw IllegalStateException if the reply arrived
                                // after the activity saved its state. This variant avoids that, at
                                // the cost that the swap may be lost if the activity is restored.
                                transaction.commitAllowingStateLoss();

                            } else {
                                // A false status shows the server's own message and leaves the
                                // current screen and list as they are.
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Every Volley error dismisses the loader and shows the same fixed text.
                        // This includes the 50-second timeout and error status codes.
                        progressdialog.dismiss();
                        Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                    }
                });
        // A 50000 ms timeout with 0 retries means one send that fails after 50 seconds without a
        // reply. The backoff multiplier applies only between retries, so it changes nothing here.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Keeps Volley from storing or reusing a cached reply for this request.
        jsonObjectRequest.setShouldCache(false);
        // add starts the request and returns at once. The outcome reaches the vendor only through
        // a toast or the fragment swap.
        queue.add(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list and must match what the RecyclerView was
        // last notified of.
        return bookingList.size();

    }

    /**
     * Asks the server to delete the vendor's bid on one booking. tableid names the bid row and
     * pnrnumber the booking, and the request goes to a different endpoint from assignDriver.
     * Unlike assignDriver, no loader is shown, so the list stays usable while the request is out.
     */
    private void rejectBid(String tableid, String userid, String pnrnumber, String tamount, String action) {

        // Creating the queue before the body makes no difference, since nothing is sent until add.
        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject jsonObject = new JSONObject();
        JSONObject bid = new JSONObject();
        try {
            bid.put("vendoruniqueid", userid);
            bid.put("pnrnumber", pnrnumber);
            // The body carries an empty bidprice and the literal action "delete" alongside the
            // user id, PNR and table id.
            bid.put("bidprice", "");
            bid.put("action", "delete");
            bid.put("tableid", tableid);
            jsonObject.put("vendormakebid", bid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Same single-send timeout and no-cache settings as assignDriver, set below.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/websevices/vendorbid/vendor-bid-make-a-bid.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    // Runs on the main thread once the server answers with a JSON object.
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // Success handling matches assignDriver, except that no "data" object is
                            // needed.
                            if (jsonObject.getBoolean("status")) {
                                MainActivity activity = (MainActivity) context;
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                AssignDriver myFragment = new AssignDriver();
                                FragmentTransaction transaction = activity.getSupportFragmentManager()
                                        .beginTransaction();
                                transaction.replace(R.id.frame, myFragment);
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();

                            } else {
                                // A false status leaves the list as it is and only shows the
                                // server's message.
                                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {

                        // There is no loader to dismiss here, so the error only shows the fixed
                        // message.
                        Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        // The method returns right after queuing; success is visible only as the fragment swap and
        // toast above.
        queue.add(jsonObjectRequest);
    }

    /**
     * The loader shown by assignDriver, null until the first assign. It is shared rather than
     * local because the response and error listeners dismiss it later.
     */
    CustomLoader progressdialog;

    /**
     * Views of the summary dialog opened most recently, assigned in the tv_summary handler and
     * written by getFareDetails. They are never set back to VISIBLE, which is harmless only
     * because each summary click assigns views from a newly inflated dialog.
     */
    TextView total_amount_level,customer_pick_up_date_level, customer_pick_up_time_level,customer_drop_off_address_level, customer_pickupaddress_level,customer_pickupcity_level, customer_viaroute_level,
            customer_email_level,customer_mobile_level,customer_name_level,
            customer_no_of_passenger_level,driver_name_level,driver_mobile_level,driver_vehical_no_level,vehicle_name_level,booking_pnr_number_level,
            booking_state_entry_tax_level, booking_waiting_time_level, booking_waiting_time_charge_level, booking_night_charge_level,
            booking_min_hours_level, booking_per_hour_charge_level, booking_service_tax_level, booking_per_minute_charge_level,
            booking_travel_minutes_level, booking_extra_hours_level, booking_extrakms_level, booking_parking_level, booking_advance_payment_level,
            booking_distance_level, booking_other_charge_level, booking_toll_tax_level,
            booking_extra_hour_charge_level,fixed_fare_level,minkm_level,driver_charge_level,fare_perkm_level,
            customer_pick_up_date_tv, customer_pick_up_time_tv,customer_name_tv,customer_drop_off_address_tv, customer_pickupaddress_tv,customer_pickupcity_tv, customer_viaroute_tv,
            customer_email_tv,customer_mobile_tv,driver_identity_level,driver_identity_tv,driver_identity_type_tv,
            customer_no_of_passenger_tv,driver_name_tv,driver_mobile_tv,driver_vehical_no_tv,driver_vehicle_name_tv,booking_pnr_number_tv,
            booking_state_entry_tax_tv, booking_waiting_time_tv, booking_waiting_time_charge_tv, booking_night_charge_tv,
            booking_min_hours_tv, booking_per_hour_charge_tv, booking_service_tax_tv, booking_per_minute_charge_tv,
            booking_travel_minutes_tv, booking_extra_hours_tv, booking_extrakms_tv, booking_parking_tv, booking_advance_payment_tv,
            booking_distance_tv, booking_other_charge_tv, booking_toll_tax_tv,
            booking_extra_hour_charge_tv,driver_fixed_fare_tv,driver_minkm_tv,driver_charge_tv,driver_fare_perkm_tv,driver_total_amount_tv;
    /**
     * Fetches one booking's fare breakdown by PNR, sending {"vendorbid": {"pnrnumber":
     * pnrnumber}}, and writes the reply into the summary views held in the adapter fields. No
     * loader is shown, and a late or failed reply leaves the dialog's layout defaults in place.
     */
    private void getFareDetails(String pnrnumber) {
        JSONObject jsonObject = new JSONObject();
        JSONObject bid = new JSONObject();
        try {
            bid.put("pnrnumber", pnrnumber);
            jsonObject.put("vendorbid", bid);
        } catch (JSONException e) {
        }
        // As in the other requests, a fresh queue is built per call and the listeners run on the
        // main thread.
        RequestQueue queue = Volley.newRequestQueue(context);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-portal.example/websevices/vendorbid/vendor-bid-booking-fare-details.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Logs the whole reply before any parsing, so a reply that later fails to
                        // parse still appears in the log.
                        Log.v("m============", "Re " + jsonObject);

                        try {
                            // A false status only writes a debug log. The dialog stays on its
                            // layout defaults, with no message to the vendor.
                            if (jsonObject.getBoolean("status")) {
                                // Every key is read with getString before any view changes, so one
                                // missing key throws JSONException and the dialog stays unfilled.
                                // getString turns JSON null into the text "null" and numbers into
                                // their text. A numeric 0 becomes "0" and is hidden below, but 0.0
                                // becomes "0.0" and is shown.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String pnrnumber1 = jsonObject1.getString("pnrnumber");
                                String travellerName = jsonObject1.getString("travellerName");
                                String mobile =jsonObject1.getString("mobile");
                                String email =jsonObject1.getString("email");
                                String viaroute = jsonObject1.getString("viaroute");
                                String pickupcity = jsonObject1.getString("PickupCity");
                                String pickupaddress = jsonObject1.getString("pickUpAddress");
                                String dropoffaddress = jsonObject1.getString("DropOffAddress");
                                String pickupdate = jsonObject1.getString("pickUpDate");
                                String pickuptime = jsonObject1.getString("pickUpTime");
                                String noofpassenger =jsonObject1.getString("noOfPassenger");
                                String advancepayment =jsonObject1.getString("advancePayment");
                                String drivername =jsonObject1.getString("drivername");
                                String drivermobile = jsonObject1.getString("DriverMobile");
                                String vehicleno = jsonObject1.getString("VehicleNo");
                                // driverCancelReason, driverAccept and days must be present like
                                // every other key, or the read throws and nothing is filled.
                                String driver_cancel_reason = jsonObject1.getString("driverCancelReason");
                                String driver_accept = jsonObject1.getString("driverAccept");
                                String t_amount = jsonObject1.getString("t_amount");
                                String vehicle = jsonObject1.getString("vehicle");
                                String fixedfare =jsonObject1.getString("fixedFare");
                                String minkm =jsonObject1.getString("minKm");
                                String driver_charge =jsonObject1.getString("driverCharge");
                                String fareperkm =jsonObject1.getString("farePerKm");
                                String state_entry_tax=jsonObject1.getString("stateEntryTax");
                                String days=jsonObject1.getString("days");
                                String waiting_time=jsonObject1.getString("waitingTime");
                                String waiting_time_charge=jsonObject1.getString("waitingTimeCharge");
                                String night_charge=jsonObject1.getString("nightCharge");
                                String min_hours=jsonObject1.getString("minHours");
                                String per_hour_charge=jsonObject1.getString("perHourCharge");
                                String service_tax=jsonObject1.getString("serviceTax");
                                String per_minute_charge=jsonObject1.getString("perMinuteCharge");
                                String travel_minutes=jsonObject1.getString("travelMinutes");
                                String extra_hours=jsonObject1.getString("extraHours");
                                String extra_km =jsonObject1.getString("extrakm");
                                String parking =jsonObject1.getString("parking");
                                String distance =jsonObject1.getString("distance");
                                String other_charge =jsonObject1.getString("othercharge");
                                String toll_tax=jsonObject1.getString("tolltax");
                                String extra_hour_charge =jsonObject1.getString("extrahourcharge");

                                // Empty or zero values hide both the value and its label
                                if (travellerName.equals("") || travellerName.equals("0")) {
                                    customer_name_tv.setVisibility(View.GONE);
                                    customer_name_level.setVisibility(View.GONE);
                                } else {
                                    customer_name_tv.setText(travellerName);
                                }
                                if (mobile.equals("") || mobile.equals("0")) {
                                    customer_mobile_tv.setVisibility(View.GONE);
                                    customer_mobile_level.setVisibility(View.GONE);
                                } else {
                                    customer_mobile_tv.setText(mobile);
                                }
                                if (email.equals("") || email.equals("0")) {
                                    customer_email_tv.setVisibility(View.GONE);
                                    customer_email_level.setVisibility(View.GONE);
                                } else {
                                    customer_email_tv.setText(email);
                                }

                                if (viaroute.equals("") || viaroute.equals("0")) {
                                    customer_viaroute_tv.setVisibility(View.GONE);
                                    customer_viaroute_level.setVisibility(View.GONE);
                                } else {
                                    customer_viaroute_tv.setText(viaroute);
                                }
                                if (pickupcity.equals("") || pickupcity.equals("0")) {
                                    customer_pickupcity_tv.setVisibility(View.GONE);
                                    customer_pickupcity_level.setVisibility(View.GONE);
                                } else {
                                    customer_pickupcity_tv.setText(pickupcity);
                                }

                                if (pickupaddress.equals("") || pickupaddress.equals("0")) {
                                    customer_pickupaddress_tv.setVisibility(View.GONE);
                                    customer_pickupaddress_level.setVisibility(View.GONE);
                                } else {
                                    customer_pickupaddress_tv.setText(pickupaddress);
                                }
                                if (dropoffaddress.equals("") || dropoffaddress.equals("0")) {
                                    customer_drop_off_address_tv.setVisibility(View.GONE);
                                    customer_drop_off_address_level.setVisibility(View.GONE);
                                } else {
                                    customer_drop_off_address_tv.setText(dropoffaddress);
                                }

                                if (pickupdate.equals("") || pickupdate.equals("0")) {
                                    customer_pick_up_date_tv.setVisibility(View.GONE);
                                    customer_pick_up_date_level.setVisibility(View.GONE);
                                } else {
                                    customer_pick_up_date_tv.setText(pickupdate);
                                }

                                if (pickuptime.equals("") || pickuptime.equals("0")) {
                                    customer_pick_up_time_tv.setVisibility(View.GONE);
                                    customer_pick_up_time_level.setVisibility(View.GONE);
                                } else {
                                    customer_pick_up_time_tv.setText(pickuptime);
                                }
                                if (noofpassenger.equals("") || noofpassenger.equals("0")) {
                                    customer_no_of_passenger_tv.setVisibility(View.GONE);
                                    customer_no_of_passenger_level.setVisibility(View.GONE);
                                } else {
                                    customer_no_of_passenger_tv.setText(noofpassenger);
                                }

                                if (advancepayment.equals("") || advancepayment.equals("0")) {
                                    booking_advance_payment_tv.setVisibility(View.GONE);
                                    booking_advance_payment_level.setVisibility(View.GONE);
                                } else {
                                    booking_advance_payment_tv.setText(advancepayment);
                                }

                                // A driver name sent as JSON null reads as "null". It passes this
                                // check, is written here, and is replaced further down.
                                if (drivername.equals("") || drivername.equals("0") ) {
                                    driver_name_tv.setVisibility(View.GONE);
                                    driver_name_level.setVisibility(View.GONE);
                                } else {
                                    driver_name_tv.setText(drivername);
                                }



                                if (drivermobile.equals("") || drivermobile.equals("0")) {
                                    driver_mobile_tv.setVisibility(View.GONE);
                                    driver_mobile_level.setVisibility(View.GONE);
                                } else {
                                    driver_mobile_tv.setText(drivermobile);
                                }



                                if (vehicleno.equals("") || vehicleno.equals("0")) {
                                    driver_vehical_no_tv.setVisibility(View.GONE);
                                    driver_vehical_no_level.setVisibility(View.GONE);
                                } else {
                                    driver_vehical_no_tv.setText(vehicleno);
                                }


                                // The total amount pairs driver_total_amount_tv with
                                // total_amount_level. For example, t_amount "0" hides both views,
                                // while "2500" is shown as 2500 with no currency sign.
                                if (t_amount.equals("") || t_amount.equals("0")) {
                                    driver_total_amount_tv.setVisibility(View.GONE);
                                    total_amount_level.setVisibility(View.GONE);
                                } else {
                                    driver_total_amount_tv.setText(t_amount);
                                }


                                if (vehicle.equals("") || vehicle.equals("0")) {
                                    driver_vehicle_name_tv.setVisibility(View.GONE);
                                    vehicle_name_level.setVisibility(View.GONE);

                                } else {
                                    driver_vehicle_name_tv.setText(vehicle);
                                }




                                // Same rule for the fixed fare: "" or "0" hides
                                // driver_fixed_fare_tv and fixed_fare_level, and any other text
                                // such as "1200" is shown unchanged.
                                if (fixedfare.equals("") || fixedfare.equals("0")) {
                                    driver_fixed_fare_tv.setVisibility(View.GONE);
                                    fixed_fare_level.setVisibility(View.GONE);
                                }else{
                                    driver_fixed_fare_tv.setText(fixedfare);
                                }

                                if (minkm.equals("") || minkm.equals("0")) {
                                    driver_minkm_tv.setVisibility(View.GONE);
                                    minkm_level.setVisibility(View.GONE);
                                }else{
                                    driver_minkm_tv.setText(minkm);
                                }

                                if (driver_charge.equals("") || driver_charge.equals("0")) {
                                    driver_charge_tv.setVisibility(View.GONE);
                                    driver_charge_level.setVisibility(View.GONE);
                                }else{
                                    driver_charge_tv.setText(driver_charge);
                                }

                                if (fareperkm.equals("") || fareperkm.equals("0")) {
                                    driver_fare_perkm_tv.setVisibility(View.GONE);
                                    fare_perkm_level.setVisibility(View.GONE);
                                }else{
                                    driver_fare_perkm_tv.setText(fareperkm);
                                }

                                // Each charge from here down follows the same rule; only an exact
                                // "" or "0" hides both views, so values like "0.00" or "null" are
                                // displayed as text.
                                if (state_entry_tax.equals("") || state_entry_tax.equals("0")) {
                                    booking_state_entry_tax_tv.setVisibility(View.GONE);
                                    booking_state_entry_tax_level.setVisibility(View.GONE);
                                }else{
                                    booking_state_entry_tax_tv.setText(state_entry_tax);
                                }

                                if (waiting_time.equals("") || waiting_time.equals("0")) {
                                    booking_waiting_time_tv.setVisibility(View.GONE);
                                    booking_waiting_time_level.setVisibility(View.GONE);
                                }else{
                                    booking_waiting_time_tv.setText(waiting_time);
                                }

                                if (waiting_time_charge.equals("") || waiting_time_charge.equals("0")) {
                                    booking_waiting_time_charge_tv.setVisibility(View.GONE);
                                    booking_waiting_time_charge_level.setVisibility(View.GONE);
                                }else{
                                    booking_waiting_time_charge_tv.setText(waiting_time_charge);
                                }

                                if (night_charge.equals("") || night_charge.equals("0")) {
                                    booking_night_charge_tv.setVisibility(View.GONE);
                                    booking_night_charge_level.setVisibility(View.GONE);
                                }else{
                                    booking_night_charge_tv.setText(night_charge);
                                }

                                if (min_hours.equals("") || min_hours.equals("0")) {
                                   booking_min_hours_tv.setVisibility(View.GONE);
                                    booking_min_hours_level.setVisibility(View.GONE);
                                }else{
                                   booking_min_hours_tv.setText(min_hours);
                                }

                                if (per_hour_charge.equals("") || per_hour_charge.equals("0")) {
                                   booking_per_hour_charge_tv.setVisibility(View.GONE);
                                    booking_per_hour_charge_level.setVisibility(View.GONE);
                                }else{
                                   booking_per_hour_charge_tv.setText(per_hour_charge);
                                }

                                if (service_tax.equals("") || service_tax.equals("0")) {
                                  booking_service_tax_tv.setVisibility(View.GONE);
                                   booking_service_tax_level.setVisibility(View.GONE);
                                }else{
                                  booking_service_tax_tv.setText(service_tax);
                                }

                                if (per_minute_charge.equals("") || per_minute_charge.equals("0")) {
                                    booking_per_minute_charge_tv.setVisibility(View.GONE);
                                   booking_per_minute_charge_level.setVisibility(View.GONE);
                                }else{
                                    booking_per_minute_charge_tv.setText(per_minute_charge);
                                }

                                if (travel_minutes.equals("") || travel_minutes.equals("0")) {
                                    booking_travel_minutes_tv.setVisibility(View.GONE);
                                    booking_travel_minutes_level.setVisibility(View.GONE);
                                }else{
                                    booking_travel_minutes_tv.setText(travel_minutes);
                                }

                                if (extra_hours.equals("") || extra_hours.equals("0")) {
                                    booking_extra_hours_tv.setVisibility(View.GONE);
                                    booking_extra_hours_level.setVisibility(View.GONE);
                                }else{
                                    booking_extra_hours_tv.setText(extra_hours);
                                }

                                if (extra_km.equals("") || extra_km.equals("0")) {
                                    booking_extrakms_tv.setVisibility(View.GONE);
                                    booking_extrakms_level.setVisibility(View.GONE);
                                }else{
                                    booking_extrakms_tv.setText(extra_km);
                                }

                                if (parking.equals("") || parking.equals("0")) {
                                    booking_parking_tv.setVisibility(View.GONE);
                                    booking_parking_level.setVisibility(View.GONE);
                                }else{
                                    booking_parking_tv.setText(parking);
                                }

                                if (distance.equals("") || distance.equals("0")) {
                                    booking_distance_tv.setVisibility(View.GONE);
                                    booking_distance_level.setVisibility(View.GONE);
                                }else{
                                    booking_distance_tv.setText(distance);
                                }

                                if (other_charge.equals("") || other_charge.equals("0")) {
                                    booking_other_charge_tv.setVisibility(View.GONE);
                                    booking_other_charge_level.setVisibility(View.GONE);
                                }else{
                                    booking_other_charge_tv.setText(other_charge);
                                }

                                if (toll_tax.equals("") || toll_tax.equals("0")) {
                                    booking_toll_tax_tv.setVisibility(View.GONE);
                                    booking_toll_tax_level.setVisibility(View.GONE);
                                }else{
                                    booking_toll_tax_tv.setText(toll_tax);
                                }

                                if (extra_hour_charge.equals("") || extra_hour_charge.equals("0")) {
                                    booking_extra_hour_charge_tv.setVisibility(View.GONE);
                                    booking_extra_hour_charge_level.setVisibility(View.GONE);
                                } else {
                                    booking_extra_hour_charge_tv.setText(extra_hour_charge);
                                }

                                // These writes run after the hide-or-show checks. A hidden field
                                // still receives its "" or "0" text but stays GONE. The PNR view
                                // has no check and always shows the reply's pnrnumber.
                                booking_pnr_number_tv.setText(pnrnumber1);
                                customer_mobile_tv.setText(mobile);
                                customer_email_tv.setText(email);
                                customer_viaroute_tv.setText(viaroute);
                                customer_pickupcity_tv.setText(pickupcity);
                                customer_pickupaddress_tv.setText(pickupaddress);
                                customer_drop_off_address_tv.setText(dropoffaddress);
                                customer_pick_up_date_tv.setText(pickupdate);
                                customer_pick_up_time_tv.setText(pickuptime);
                                customer_no_of_passenger_tv.setText(noofpassenger);

                               // Traced for a JSON null name: getString gives "null", the earlier
                               // check shows it, and this line replaces it with "Sample Driver".
                               // An empty name stays hidden and only receives "".
                               if(drivername.equals("null")){
                                   driver_name_tv.setText("Sample Driver");
                               }else{
                                   driver_name_tv.setText(drivername);
                               }

                            } else {
                                // A false status falls here, leaving the views exactly as the
                                // dialog was inflated.
                                Log.d("If", "case");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Unlike the other two requests, this shows the error's own string form,
                        // so the vendor sees the VolleyError type and message rather than a fixed
                        // text.
                        Toast.makeText(context, "" + err, Toast.LENGTH_SHORT).show();
                    }
                });

        // The same single 50-second attempt as the other two requests; the backoff multiplier has
        // no effect with zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setShouldCache(false);
        // add returns at once. The reply reaches the listener above on the main thread, after the
        // caller has already shown the dialog.
        queue.add(jsonObjectRequest);

    }


}
