/*
 * Shows a list of bookings open for bids, one row per ModelData, and lets the vendor view fare
 * details, reject the booking or place a lower bid. onBindViewHolder fills each row and sets three
 * click handlers, each of which leads to one Volley POST: getFareDetails fills a detail dialog,
 * while rejectBid and submitBid send the vendor's decision. The detail dialog's TextViews are kept
 * in adapter fields, because getFareDetails writes to them from its response callback after the
 * dialog is already shown. When the server accepts a bid or reject, the hosting activity's frame
 * is replaced with a new CarList, so the Context passed in must be a MainActivity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import in.co.meldario.homecabvendor.fragment.CarList;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.MyViewHolder> {
    /**
     * Used for dialogs, toasts, each new Volley queue, and the MainActivity cast after a
     * successful bid or reject.
     */
    Context context;
    /**
     * Replaced with a new LoggedInUser on every bind, and read only later, when the reject or bid
     * confirmation supplies the vendor id.
     */
    LoggedInUser loggedInUser;
    /**
     * These dialog views are assigned each time a summary dialog opens. The fare-details callback
     * fills whichever views were assigned last.
     */
    TextView customer_viaroute_tv,customer_pickupcity_tv,customer_pickupaddress_tv,
            customer_drop_off_address_tv,customer_pick_up_date_tv,
            customer_pick_up_time_tv,customer_no_of_passenger_tv,
            driver_name_tv,driver_total_amount_tv,driver_vehicle_name_tv,booking_pnr_number_tv;
    /**
     * Held by reference, not copied; getItemCount reads its current size.
     */
    private List<ModelData> bookingList;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout view_layout;
         public TextView genre, tv_summary,textView4,textView5,textView6,tv_reject,categro,
                 booknow,date,time,tv_price;

        /**
         * Looks up each row view once, when the row is inflated, so binding a recycled row needs
         * no further lookups.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_summary = (TextView) view.findViewById(R.id.tv_summary);
            textView4 = (TextView) view.findViewById(R.id.textView4);
            textView5 = (TextView) view.findViewById(R.id.textView5);
            textView6 = (TextView) view.findViewById(R.id.textView6);
            categro = (TextView) view.findViewById(R.id.categro);
            tv_reject = view.findViewById(R.id.tv_reject);
            booknow = view.findViewById(R.id.booknow);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }


    /**
     * Holds the list as given; rows show its contents at the time each row is bound.
     */
    public CarListAdapter(Context mcontext, List<ModelData> bookingList) {
        this.context = mcontext;
        this.bookingList = bookingList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here as
        // well would throw when the holder is added.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Made final so the click listeners below can capture the booking for this position.
        final ModelData booking = bookingList.get(position);

        // Rebuilt on every bind from the same context; the handlers below read the field when they
        // are clicked, not when the row is bound.
        loggedInUser = new LoggedInUser(context);
        holder.textView4.setText(booking.getMinkm());
        holder.textView5.setText(booking.getVehiclecategory());
        holder.textView6.setText(booking.getFare_per_km());
        holder.categro.setText(booking.getVehiclemodel());
        holder.textView5.setText(booking.getVehiclecategory());
        holder.textView6.setText(booking.getFare_per_km());
        // The bid price is shown with a rupee sign in front and is not reformatted.
        holder.tv_price.setText("₹"+booking.getBidprice());
        String datetime = booking.getBidopendatetime();
        // The open date-time is split at spaces, so a value such as "D T" gives separated[0] = "D"
        // and separated[1] = "T". A value with no space gives a single element, and reading index
        // 1 then throws ArrayIndexOutOfBoundsException.
        String[] separated = datetime.split(" ");
        String date = separated[0]; // date
        String time =separated[1]; // time


        holder.date.setText(date);
        holder.time.setText(time);


        // Only the exact, case-sensitive "yes" marks the row as already bid on. Any other status
        // shows the bid button.
        if (booking.getVendorsubmitbidstatus().equals("yes")){

            // Both branches set text, clickability and background, so a recycled holder never
            // keeps the look of the row it showed before.
            holder.booknow.setText("Accepted");
            holder.booknow.setClickable(false);
            holder.booknow.setBackgroundResource(R.drawable.border_layout1);

        }else {
            holder.booknow.setText("Bid Now");
            holder.booknow.setClickable(true);
            holder.booknow.setBackgroundResource(R.drawable.border_layout3);
        }


        // Opens the fare-detail dialog. The amount comes from the row at once, and the rest
        // arrives later from getFareDetails.
        holder.tv_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog; nothing is reused between taps.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_new_booking);
                dialog.setTitle("Assign Driver");
                // A transparent window background lets the rounded or bordered shape in the dialog
                // layout show instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                RelativeLayout rrcancel = dialog.findViewById(R.id.rrcancel);
                rrcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                // These views are stored on the adapter, not as locals, because the getFareDetails
                // response callback sets their text later.
                customer_viaroute_tv = (TextView) dialog.findViewById(R.id.customer_viaroute_tv);
                customer_pickupcity_tv = (TextView) dialog.findViewById(R.id.customer_pickupcity_tv);
                customer_pickupaddress_tv = (TextView) dialog.findViewById(R.id.customer_pickupaddress_tv);
                customer_drop_off_address_tv = (TextView) dialog.findViewById(R.id.customer_drop_off_address_tv);
                customer_pick_up_date_tv = (TextView) dialog.findViewById(R.id.customer_pick_up_date_tv);
                customer_pick_up_time_tv = (TextView) dialog.findViewById(R.id.customer_pick_up_time_tv);
                customer_no_of_passenger_tv = (TextView) dialog.findViewById(R.id.customer_no_of_passenger_tv);

                driver_name_tv = (TextView) dialog.findViewById(R.id.driver_name_tv);
                driver_total_amount_tv = (TextView) dialog.findViewById(R.id.driver_total_amount_tv);
                driver_vehicle_name_tv = (TextView) dialog.findViewById(R.id.driver_vehicle_name_tv);

                booking_pnr_number_tv = (TextView) dialog.findViewById(R.id.booking_pnr_number_tv);



                // Only queues the request and returns at once. The customer and trip fields stay
                // at their layout defaults until the response arrives, which may be after the
                // dialog is on screen.
                getFareDetails(booking.getPnrno());

                // The amount is known from the row, so it is set right away instead of waiting for
                // the server.
                driver_total_amount_tv.setText("₹"+booking.getBidprice());
                dialog.show();

            }
        });

        // Asks for confirmation before anything is sent; choosing NO only closes the alert.
        holder.tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Reject...");
                builder.setMessage("Are you sure you want Reject this?");
                builder.setIcon(R.drawable.logo);

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Sends the logged-in vendor id and this booking's PNR. The row is
                        // refreshed only if the server reports success, by reloading CarList.
                        rejectBid(loggedInUser.getUser_id(),booking.getPnrno());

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

        // Checks the bid status again at click time. An accepted row gives a toast and repeats the
        // accepted styling instead of opening the bid dialog.
        holder.booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (booking.getVendorsubmitbidstatus().equals("yes")){
                    holder.booknow.setText("Accepted");
                    holder.booknow.setClickable(false);
                    holder.booknow.setBackgroundResource(R.drawable.border_layout1);
                    Toast.makeText(context,"Already Bidded",Toast.LENGTH_SHORT).show();
                }else {
                    // The bid entry dialog holds an amount field and a submit button. Submitting
                    // opens a second confirmation alert, and the amount is read only when YES is
                    // pressed.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.paynow);
                    Window window = dialog.getWindow();
                    // Sets the width after setContentView so the dialog spans the screen width and
                    // its height fits the content.
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    final EditText et_email_mobile = dialog.findViewById(R.id.et_email_mobile);
                    Button submitpayment = dialog.findViewById(R.id.submit);
                    submitpayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Confirm Accept...");
                            builder.setMessage("Are you sure you want Accept this?");
                            builder.setIcon(R.drawable.logo);

                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int which) {



                                    // With an empty field, only a toast appears and the entry
                                    // dialog stays open so the vendor can type a value.
                                    if(!et_email_mobile.getText().toString().equals("")){

                                        // the new bid has to undercut the current bid price
                                        if (Integer.parseInt(et_email_mobile.getText().toString())<Integer.parseInt(booking.getBidprice())){


                                            // Reached only when the typed amount is lower, e.g.
                                            // bid price "500" with "450" typed. Both strings go
                                            // through Integer.parseInt, so text that is not a
                                            // whole number, such as "450.5", throws
                                            // NumberFormatException. The action is always "add"
                                            // from here.
                                            submitBid(booking.getTableid(),loggedInUser.getUser_id(),booking.getPnrno(),et_email_mobile.getText().toString(),"add");


                                            // The dialog closes as soon as the request is queued;
                                            // the server's answer arrives later as a toast.
                                            dialog.dismiss();

                                        }else {
                                            // Equal or higher amounts, e.g. "500" against "500",
                                            // are refused locally and nothing is sent.
                                            Toast.makeText(context,"Bid Value should be less then bid amount",Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();

                                        }


                                    }else {

                                        Toast.makeText(context,"Bid Value Can't be Empty",Toast.LENGTH_SHORT).show();


                                    }

                                }
                            });

                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int which) {

                                    dialogInterface.cancel();
                                }
                            });
                            builder.show();

                        }
                    });

                    dialog.show();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the rows from the list's current size, so changes to the shared list show up only
        // after the adapter is notified.
        return bookingList.size();
    }

    /**
     * POSTs {"vendormakebid": {vendoruniqueid, pnrnumber, bidprice, action, tableid}}. The bid
     * price is sent as the typed string.
     */
    private void submitBid(final String tableid, final String userid , final String pnrnumber, final String bidprice, final String action ) {

        // Each call creates and starts a new Volley queue instead of sharing one.
        RequestQueue sendingdata = Volley.newRequestQueue(context);
        JSONObject bidrequest = new JSONObject();
        JSONObject mainrequest = new JSONObject();
        try {

            bidrequest.put("vendoruniqueid",userid);
            bidrequest.put("pnrnumber",pnrnumber);
            bidrequest.put("bidprice",bidprice);
            bidrequest.put("action",action);
            bidrequest.put("tableid",tableid);
            // The inner object is nested under one key, so the server reads the fields from
            // "vendormakebid", not from the top level.
            mainrequest.put("vendormakebid", bidrequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley calls these listeners on the main thread, so they can show toasts and change
        // fragments directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://bids.example/websevices/vendorbid/vendor-bid-make-a-bid.php", mainrequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "status" or "message" is missing, getBoolean or getString throws
                    // JSONException. The catch below then only prints the trace, so no toast
                    // appears.
                    if(response.getBoolean("status")){
                        // The cast throws ClassCastException if the adapter was built with a
                        // Context that is not a MainActivity.
                        MainActivity activity = (MainActivity) context;
                        Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                        // Replacing the frame with a new CarList reloads the list, so the row
                        // reflects the new bid status from the server.
                        Fragment fragment = new CarList();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state, as can happen when the response arrives late; the transaction
                        // may then be lost on restore.
                        fragmentTransaction.commitAllowingStateLoss();


                    }
                    else {


                        Toast.makeText(context, ""+ response.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error shows this same message, whatever its cause, including a
                // timeout or an HTTP error status.
                Toast.makeText(context,"No Internet Connection Found",Toast.LENGTH_SHORT).show();
            }
        });
        // 50000 ms timeout with 0 retries, so a slow server gets one long attempt and the request
        // is not sent a second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off so each tap reaches the server instead of reusing a stored response.
        jsonObjectRequest.setShouldCache(false);
        sendingdata.add(jsonObjectRequest);
    }
    /**
     * Posts a reject wrapped as {"vendorrejectbid": {vendoruniqueid, pnrnumber}}. The response is
     * handled the same way as in submitBid.
     */
    private void rejectBid(final String userid ,  final String pnrnumber ) {

        RequestQueue sendingdata = Volley.newRequestQueue(context);
        JSONObject bidrequest = new JSONObject();
        JSONObject mainrequest = new JSONObject();
        try {

            bidrequest.put("vendoruniqueid",userid);
            bidrequest.put("pnrnumber",pnrnumber);
            mainrequest.put("vendorrejectbid", bidrequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body's outer key is "vendorrejectbid", and only the vendor id and PNR are sent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://bids.example/websevices/vendorbid/vendor-bid-reject.php", mainrequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getBoolean("status")){
                        MainActivity activity = (MainActivity) context;
                        Toast.makeText(context, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                        Fragment fragment = new CarList();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();


                    }
                    else {


                        Toast.makeText(context, ""+ response.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout after the single 50000 ms attempt, shows this
                // same message.
                Toast.makeText(context,"No Internet Connection Found",Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setShouldCache(false);
        sendingdata.add(jsonObjectRequest);
    }

    /**
     * POSTs {"vendorbid": {pnrnumber}} and fills the dialog views last stored in the adapter
     * fields. Nothing is returned; all results go straight into those views.
     */
    private void getFareDetails(String  pnrnumber) {

        final JSONObject mainrequest = new JSONObject();
        JSONObject sendData = new JSONObject();
        try {
                sendData.put("pnrnumber",pnrnumber);
            mainrequest.put("vendorbid", sendData);
        } catch (JSONException e) {

        }
        // Another new queue per call, like the bid and reject requests.
        RequestQueue sendingdata = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://bids.example/websevices/vendorbid/vendor-bid-booking-fare-details.php", mainrequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logs the whole response at verbose level before any parsing.
                Log.v("m============", "Re "+response );
                try {
                    // A false status goes to the else branch, which only logs, so the dialog keeps
                    // its layout defaults apart from the amount.
                    if (response.getBoolean("status") == true) {
                        JSONObject data = response.getJSONObject("data");



                        // Every key read here must be present. getString throws JSONException at
                        // the first missing one, before any view is set, so the dialog then shows
                        // no server data. Most of these values are read but not displayed.
                        final String pnrnumber = data.getString("pnrnumber");
                        final String travellerName = data.getString("travellerName");
                        final String mobile = data.getString("mobile");
                        final String email = data.getString("email");
                        final String viaroute = data.getString("viaroute");
                        final String PickupCity = data.getString("PickupCity");
                        final String pickUpAddress = data.getString("pickUpAddress");
                        final String DropOffAddress = data.getString("DropOffAddress");
                        final String pickUpDate = data.getString("pickUpDate");
                        final String pickUpTime = data.getString("pickUpTime");
                        final String noOfPassenger = data.getString("noOfPassenger");
                        final String advancePayment = data.getString("advancePayment");
                        final String drivername = data.getString("drivername");
                        final String DriverMobile = data.getString("DriverMobile");
                        final String VehicleNo = data.getString("VehicleNo");
                        final String identityType = data.getString("identityType");
                        final String identity = data.getString("identity");
                        final String driverCancelReason = data.getString("driverCancelReason");
                        final String driverAccept = data.getString("driverAccept");
                        final String triptype = data.getString("triptype");
                        final String t_amount = data.getString("t_amount");
                        final String vehicle = data.getString("vehicle");
                        final String fixedFare = data.getString("fixedFare");
                        final String minKm = data.getString("minKm");
                        final String driverCharge = data.getString("driverCharge");
                        final String farePerKm = data.getString("farePerKm");
                        final String stateEntryTax = data.getString("stateEntryTax");
                        final String days = data.getString("days");
                        final String waitingTime = data.getString("waitingTime");
                        final String waitingTimeCharge = data.getString("waitingTimeCharge");
                        final String nightCharge = data.getString("nightCharge");
                        final String minHours = data.getString("minHours");
                        final String perHourCharge = data.getString("perHourCharge");
                        final String serviceTax = data.getString("serviceTax");
                        final String perMinuteCharge = data.getString("perMinuteCharge");
                        final String travelMinutes = data.getString("travelMinutes");
                        final String extraHours = data.getString("extraHours");
                        final String extrakm = data.getString("extrakm");
                        final String parking = data.getString("parking");
                        final String distance = data.getString("distance");
                        final String othercharge = data.getString("othercharge");
                        final String tolltax = data.getString("tolltax");
                        final String  extrahourcharge = data.getString("extrahourcharge");




                        // These setText calls run on the main thread, because Volley delivers the
                        // response there.
                        customer_viaroute_tv.setText(viaroute);
                        customer_pickupcity_tv.setText(PickupCity);
                        customer_pickupaddress_tv.setText(pickUpAddress);
                        customer_drop_off_address_tv.setText(DropOffAddress);
                        customer_pick_up_date_tv.setText(pickUpDate);
                        customer_pick_up_time_tv.setText(pickUpTime);
                        customer_no_of_passenger_tv.setText(noOfPassenger);

                        // trip type code to its label
                        if (triptype.equals("1")){


                            driver_name_tv.setText("Transfer");



                        }else if (triptype.equals("2")){

                            driver_name_tv.setText("Local");

                        }else if (triptype.equals("3")){

                            driver_name_tv.setText("Out station");

                        } else  if (triptype.equals("4")){

                            driver_name_tv.setText("Oneway");

                        }



                        // Trip type codes other than "1" to "4" leave driver_name_tv as it was;
                        // the vehicle and PNR below are set in every case.
                        driver_vehicle_name_tv.setText(vehicle);

                        booking_pnr_number_tv.setText(pnrnumber);





                    } else {
                        // A false status shows nothing to the user; only this debug log line is
                        // written.
                        Log.d("If", "case");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the bid and reject calls, this shows the VolleyError's own string, which
                // names the error class.
                Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
            }
        });

        // Same policy as the bid and reject calls: one attempt of up to 50000 ms and no retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setShouldCache(false);
        sendingdata.add(jsonObjectRequest);

    }

}
