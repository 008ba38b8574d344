/*
 * Shows closed duties as list rows and, when a row's tv_reject view is tapped, opens a details
 * dialog that is filled from a network lookup by PNR. onBindViewHolder copies summary fields from
 * the CloseDutyModel into the row and sets up the click. The click inflates the dialog, stores its
 * TextViews in adapter fields, and then calls getFareDetails. getFareDetails posts the PNR and, on
 * a successful reply, writes each JSON value into those fields. The views live on the adapter, not
 * on the dialog, so a reply lands in the dialog that most recently ran its lookups.
 */
package in.co.meldario.homecabvendor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.model.CloseDutyModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Held by reference: position indexes into it in onBindViewHolder, and its size is the item
     * count.
     */
    private List<CloseDutyModel> bookingList;
    /**
     * Used to build the details dialog, to create the request queue and to show error toasts.
     */
    Context context;
    /**
     * Null until the first getFareDetails call creates it; every later lookup from this adapter
     * reuses the same queue.
     */
    RequestQueue requestQueue;

    /**
     * Views of the details dialog. They are reassigned on every tv_reject click and read only by
     * the response listener in getFareDetails, so they stay null until a dialog has been opened.
     */
    TextView customer_name_tv, customer_mobile_tv, customer_email_tv, customer_viaroute_tv, customer_pickupcity_tv, customer_pickupaddress_tv, customer_drop_off_address_tv,
            customer_pick_up_date_tv, customer_pick_up_time_tv, customer_no_of_passenger_tv, driver_total_amount_tv,
            driver_vehicle_name_tv, driver_fixed_fare_tv, driver_minkm_tv, driver_charge_tv, driver_fare_perkm_tv, booking_pnr_number_tv, booking_state_entry_tax_tv, booking_waiting_time_tv, booking_waiting_time_charge_tv, booking_night_charge_tv,
            booking_min_hours_tv, booking_per_hour_charge_tv, booking_service_tax_tv, booking_per_minute_charge_tv, booking_travel_minutes_tv, booking_extra_hours_tv,
            booking_extrakms_tv, booking_parking_tv, booking_advance_payment_tv, booking_distance_tv, booking_other_charge_tv, booking_toll_tax_tv, booking_extra_hour_charge_tv,
            driver_name_tv, driver_mobile_tv, driver_vehical_no_tv, driver_identity_tv, driver_identity_type_tv;

    /**
     * Looks up the row's views once per inflated row, so each bind only has to set text and a
     * listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView genre,tv_reject,textView4,textView5,textView6,categro,time,booknow,date,tv_price,tv_summary;
        public MyViewHolder(View view) {
            super(view);

             textView4 = (TextView) view.findViewById(R.id.textView4);
             textView5 = (TextView) view.findViewById(R.id.textView5);
             textView6 = (TextView) view.findViewById(R.id.textView6);
             categro = (TextView) view.findViewById(R.id.categro);
             tv_reject = (TextView) view.findViewById(R.id.tv_reject);
             booknow = (TextView) view.findViewById(R.id.booknow);
             date = (TextView) view.findViewById(R.id.date);
             time = (TextView) view.findViewById(R.id.time);
             tv_price = (TextView) view.findViewById(R.id.tv_price);


        }

    }
    public HistoryAdapter(Context context, List<CloseDutyModel> bookingList) {
        this.bookingList = bookingList;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position){
        // Declared final so the click listener captures this row's model; when a recycled holder
        // is bound again, its listener is replaced and captures the new model.
        final CloseDutyModel booking = bookingList.get(position);
        holder.textView4.setText(booking.getMinKm());
        holder.textView5.setText(booking.getVehiclecategory());
        holder.textView6.setText(booking.getFarePerKm());
        holder.categro.setText(booking.getVehicle());
        holder.tv_price.setText(booking.getFixedFare());
        holder.date.setText(booking.getPickUpDate());
        holder.time.setText(booking.getPickUpTime());

        holder.tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's window is attached through this context, so the adapter must be
                // built with a context that can show windows, such as an Activity.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_view_details1);
                dialog.setTitle("Assign Driver");

                // Tapping this view only dismisses the dialog; the adapter fields still point at
                // its views until the next click reassigns them.
                RelativeLayout rrcancel = dialog.findViewById(R.id.rrcancel);
                rrcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });



                // Must run before getFareDetails, since the response callback writes through these
                // fields. The lookups also depend on setContentView having run first.
                customer_name_tv = (TextView) dialog.findViewById(R.id.customer_name_tv);
                customer_mobile_tv = (TextView) dialog.findViewById(R.id.customer_mobile_tv);
                customer_email_tv = (TextView) dialog.findViewById(R.id.customer_email_tv);
                customer_viaroute_tv = (TextView) dialog.findViewById(R.id.customer_viaroute_tv);
                customer_pickupcity_tv = (TextView) dialog.findViewById(R.id.customer_pickupcity_tv);
                customer_pickupaddress_tv = (TextView) dialog.findViewById(R.id.customer_pickupaddress_tv);
                customer_drop_off_address_tv = (TextView) dialog.findViewById(R.id.customer_drop_off_address_tv);
                customer_pick_up_date_tv = (TextView) dialog.findViewById(R.id.customer_pick_up_date_tv);
                customer_pick_up_time_tv = (TextView) dialog.findViewById(R.id.customer_pick_up_time_tv);
                customer_no_of_passenger_tv = (TextView) dialog.findViewById(R.id.customer_no_of_passenger_tv);

                driver_name_tv = (TextView) dialog.findViewById(R.id.driver_name_tv);
                driver_mobile_tv = (TextView) dialog.findViewById(R.id.driver_mobile_tv);
                driver_vehical_no_tv = (TextView) dialog.findViewById(R.id.driver_vehical_no_tv);
                driver_identity_tv = (TextView) dialog.findViewById(R.id.driver_identity_tv);
                driver_identity_type_tv = (TextView) dialog.findViewById(R.id.driver_identity_type_tv);
                driver_total_amount_tv = (TextView) dialog.findViewById(R.id.driver_total_amount_tv);
                driver_vehicle_name_tv = (TextView) dialog.findViewById(R.id.driver_vehicle_name_tv);
                driver_fixed_fare_tv = (TextView) dialog.findViewById(R.id.driver_fixed_fare_tv);
                driver_minkm_tv = (TextView) dialog.findViewById(R.id.driver_minkm_tv);
                driver_charge_tv = (TextView) dialog.findViewById(R.id.driver_charge_tv);
                driver_fare_perkm_tv = (TextView) dialog.findViewById(R.id.driver_fare_perkm_tv);

                booking_pnr_number_tv = (TextView) dialog.findViewById(R.id.booking_pnr_number_tv);
                booking_state_entry_tax_tv = (TextView) dialog.findViewById(R.id.booking_state_entry_tax_tv);
                booking_waiting_time_tv = (TextView) dialog.findViewById(R.id.booking_waiting_time_tv);
                booking_waiting_time_charge_tv = (TextView) dialog.findViewById(R.id.booking_waiting_time_charge_tv);
                booking_night_charge_tv = (TextView) dialog.findViewById(R.id.booking_night_charge_tv);
                booking_min_hours_tv = (TextView) dialog.findViewById(R.id.booking_min_hours_tv);
                booking_per_hour_charge_tv = (TextView) dialog.findViewById(R.id.booking_per_hour_charge_tv);
                booking_service_tax_tv = (TextView) dialog.findViewById(R.id.booking_service_tax_tv);
                booking_per_minute_charge_tv = (TextView) dialog.findViewById(R.id.booking_per_minute_charge_tv);
                booking_travel_minutes_tv = (TextView) dialog.findViewById(R.id.booking_travel_minutes_tv);
                booking_extra_hours_tv = (TextView) dialog.findViewById(R.id.booking_extra_hours_tv);
                booking_extrakms_tv = (TextView) dialog.findViewById(R.id.booking_extrakms_tv);
                booking_parking_tv = (TextView) dialog.findViewById(R.id.booking_parking_tv);
                booking_advance_payment_tv = (TextView) dialog.findViewById(R.id.booking_advance_payment_tv);
                booking_distance_tv = (TextView) dialog.findViewById(R.id.booking_distance_tv);
                booking_other_charge_tv = (TextView) dialog.findViewById(R.id.booking_other_charge_tv);
                booking_toll_tax_tv = (TextView) dialog.findViewById(R.id.booking_toll_tax_tv);
                booking_extra_hour_charge_tv = (TextView) dialog.findViewById(R.id.booking_extra_hour_charge_tv);

                // The request runs asynchronously and returns at once, so the dialog appears with
                // the layout's default text until the reply fills it. If the lookup fails, the
                // text stays at those defaults.
                getFareDetails(booking.getPnrnumber());

                // The dialog is shown after the request is queued; ordering is safe either way
                // because the reply is delivered on the main thread after this handler returns.
                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count matches whatever the caller's list holds at the time
        // RecyclerView asks.
        return bookingList.size();
    }

    /**
     * Builds a nested body, for PNR "X1" that is {"vendorbid":{"pnrnumber":"X1"}}, posts it, and
     * on a good reply writes the returned booking, driver and fare values into the dialog fields
     * set by the click handler.
     */
    private void getFareDetails(final String pnrnumber) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("pnrnumber",pnrnumber);
            jsonObject.put("vendorbid",jsonObject2);
        } catch (JSONException e) {

        }
        // The queue is created on first use and kept for every later call on this adapter.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String url = "https://api.example/websevices/vendorbid/vendor-bid-booking-fare-details.php";
        // jsonObject becomes the JSON body of the POST; Volley calls both listeners on the main
        // thread, which is what lets them update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("m============", "Re " + response);
                try {
                    // When status is false, the handler only logs and the dialog keeps its default
                    // text. When the key is missing, getBoolean throws and the catch below handles
                    // it the same way.
                    if (response.getBoolean("status")) {

                        JSONObject res = response.getJSONObject("data");

                            // Every key is read before any view is written. If any getString
                            // throws, no field in the dialog changes, and this applies even to
                            // keys read but not shown, such as driverCancelReason, driverAccept
                            // and days.
                            String pnrnumber = res.getString("pnrnumber");
                            String travellerName = res.getString("travellerName");
                            String mobile = res.getString("mobile");
                            String email = res.getString("email");
                            String viaroute = res.getString("viaroute");
                            String PickupCity = res.getString("PickupCity");
                            String pickupaddress = res.getString("pickUpAddress");
                            String drop_off_address = res.getString("DropOffAddress");
                            String pick_up_date = res.getString("pickUpDate");
                            String pick_up_time = res.getString("pickUpTime");
                            String no_of_passenger = res.getString("noOfPassenger");
                            String advance_payment = res.getString("advancePayment");

                            String driver_name = res.getString("drivername");
                            String driver_mobile = res.getString("DriverMobile");
                            String vehicle_no = res.getString("VehicleNo");
                            String identity_type = res.getString("identityType");
                            String identity = res.getString("identity");
                            String driver_cancel_reason = res.getString("driverCancelReason");
                            String acceptdriver = res.getString("driverAccept");


                            String t_amount = res.getString("t_amount");
                            String vehicle = res.getString("vehicle");
                            String fixedFare = res.getString("fixedFare");
                            String minkm = res.getString("minKm");
                            String driverCharge = res.getString("driverCharge");
                            String farePerKm = res.getString("farePerKm");
                            String stateEntryTax = res.getString("stateEntryTax");
                            String days = res.getString("days");
                            String waitingTime = res.getString("waitingTime");
                            String waitingTimeCharge = res.getString("waitingTimeCharge");
                            String nightCharge = res.getString("nightCharge");
                            String minHours = res.getString("minHours");
                            String perHourCharge = res.getString("perHourCharge");
                            String serviceTax = res.getString("serviceTax");
                            String perMinuteCharge = res.getString("perMinuteCharge");
                            String travelMinutes = res.getString("travelMinutes");
                            String extraHours = res.getString("extraHours");
                            String extraKm = res.getString("extrakm");
                            String parking = res.getString("parking");
                            String distance = res.getString("distance");
                            String othercharge = res.getString("othercharge");
                            String tolltax = res.getString("tolltax");
                            String extrahourcharge = res.getString("extrahourcharge");

                            customer_name_tv.setText(travellerName);
                            customer_mobile_tv.setText(mobile);
                            customer_email_tv.setText(email);
                            customer_viaroute_tv.setText(viaroute);
                            customer_pickupcity_tv.setText(PickupCity);
                            customer_pickupaddress_tv.setText(pickupaddress);
                            customer_drop_off_address_tv.setText(drop_off_address);
                            customer_pick_up_date_tv.setText(pick_up_date);
                            customer_pick_up_time_tv.setText(pick_up_time);
                            customer_no_of_passenger_tv.setText(no_of_passenger);

                            // A JSON null comes back from getString as the four-letter text
                            // "null", so a booking with no driver name shows the fixed placeholder
                            // name instead.
                            if (driver_name.equals("null")) {
                                driver_name_tv.setText("Sample Driver");
                            } else {
                                driver_name_tv.setText(driver_name);
                            }

                            driver_mobile_tv.setText(driver_mobile);
                            driver_vehical_no_tv.setText(vehicle_no);
                            driver_identity_type_tv.setText(identity_type);
                            driver_identity_tv.setText(identity);
                            driver_total_amount_tv.setText(t_amount);
                            driver_vehicle_name_tv.setText(vehicle);
                            driver_fixed_fare_tv.setText(fixedFare);
                            driver_minkm_tv.setText(minkm);
                            driver_charge_tv.setText(driverCharge);
                            driver_fare_perkm_tv.setText(farePerKm);


                            booking_pnr_number_tv.setText(pnrnumber);
                            booking_state_entry_tax_tv.setText(stateEntryTax);
                            booking_waiting_time_tv.setText(waitingTime);
                            booking_waiting_time_charge_tv.setText(waitingTimeCharge);
                            booking_night_charge_tv.setText(nightCharge);
                            booking_min_hours_tv.setText(minHours);
                            booking_per_hour_charge_tv.setText(perHourCharge);
                            booking_service_tax_tv.setText(serviceTax);
                            booking_per_minute_charge_tv.setText(perMinuteCharge);
                            booking_travel_minutes_tv.setText(travelMinutes);
                            booking_extra_hours_tv.setText(extraHours);
                            booking_extrakms_tv.setText(extraKm);
                            booking_parking_tv.setText(parking);
                            // The advance payment is read with the customer fields but displayed
                            // among the booking charges.
                            booking_advance_payment_tv.setText(advance_payment);
                            booking_distance_tv.setText(distance);
                            booking_other_charge_tv.setText(othercharge);
                            booking_toll_tax_tv.setText(tolltax);
                            booking_extra_hour_charge_tv.setText(extrahourcharge);

                    } else {
                        // Reached when the server reports a false status; nothing is shown to the
                        // user.
                        Log.d("If", "case");
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete reply ends up here after any earlier text was set,
                    // so the dialog may show only defaults.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The "" + turns the VolleyError into its string form for the toast; the dialog
                // itself stays open with default text.
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // Sets a 50000 ms timeout with 0 retries, so a single attempt waits up to 50 seconds
        // before onErrorResponse runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is disabled, so each dialog opening asks the server again rather than reusing an
        // earlier reply.
        jsonObjectRequest.setShouldCache(false);
        // Adding the request to the queue starts the network call; nothing is sent before this
        // line.
        requestQueue.add(jsonObjectRequest);

    }
}
