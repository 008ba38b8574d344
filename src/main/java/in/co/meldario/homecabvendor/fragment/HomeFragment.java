/*
 * Runs the vendor home screen: a two-column grid of nine navigation tiles and a card for the first
 * open bid fetched from a web service. onCreateView binds the views, builds the grid and starts
 * getMyOrders, and swipe-to-refresh repeats that fetch. getMyOrders posts the vendor id, fills
 * bidList, shows the first entry on the card, and binds the reject and accept buttons to it. Those
 * buttons lead to rejectBid and makeBid, which post to their own endpoints and on success replace
 * the frame container with a fresh HomeFragment or a CarList screen. Before each fragment switch,
 * the screen writes MainActivity's static imgBtnHome image and flag, which the host activity
 * shares.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.activity.CloseDutyActivity;
import in.co.meldario.homecabvendor.activity.ProfileActivity;
import in.co.meldario.homecabvendor.adapter.RecyclerViewAdapter;
import in.co.meldario.homecabvendor.model.DataModel;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RecyclerViewAdapter.ItemListener so that the tile adapter built in onCreateView can
 * call onItemClick when a tile is tapped.
 */
public class HomeFragment extends Fragment implements RecyclerViewAdapter.ItemListener {


    /**
     * Root view inflated in onCreateView; every findViewById in this class runs against it.
     */
    View x;
    RecyclerView recyclerView;
    /**
     * Raw list of DataModel tiles for the grid, filled once per onCreateView in display order.
     */
    ArrayList arrayList;

    TextView view_all, tv_summary, date, time, tv_price, tv_reject, booknow, categro;

    TextView textView4, textView5, textView6;

    /**
     * The bid the card shows and that the accept and reject buttons act on. After a successful
     * fetch this is always the first entry of bidList.
     */
    ModelData shownBid;

    /**
     * Bids parsed from the latest fetch, in server order. It is cleared at the start of each
     * fetch, so it is empty while a request is in flight.
     */
    private List<ModelData> bidList = new ArrayList<>();

    ImageView imagesearch, imagerefresh, data_image;

    /**
     * Source of the vendor id that is sent with every request this screen makes.
     */
    LoggedInUser loggedInUser;
    /**
     * These two layouts are shown alternately: no_orders_layout when there is no bid to show,
     * notification_top when the card holds one.
     */
    LinearLayout no_orders_layout, notification_top;
    ImageView profile;

TextView textViewNotification;
SwipeRefreshLayout swipeRefreshLayout;

    public HomeFragment() {
    }


    /**
     * Builds the screen on each view creation. It binds views first, then wires refresh and
     * navigation, then builds the grid, and only then starts the fetch, because the fetch
     * callbacks write into the views bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        x = inflater.inflate(R.layout.fragment_home, container, false);

        loggedInUser = new LoggedInUser(getContext());

        data_image = (ImageView) x.findViewById(R.id.data_image);
        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        notification_top = (LinearLayout) x.findViewById(R.id.notification_top);

        tv_price = (TextView) x.findViewById(R.id.tv_price);
        date = (TextView) x.findViewById(R.id.date);
        time = (TextView) x.findViewById(R.id.time);
        categro = (TextView) x.findViewById(R.id.categro);

        textView4 = (TextView) x.findViewById(R.id.textView4);
        textView5 = (TextView) x.findViewById(R.id.textView5);
        textView6 = (TextView) x.findViewById(R.id.textView6);

        tv_reject = (TextView) x.findViewById(R.id.tv_reject);
        booknow = (TextView) x.findViewById(R.id.booknow);

        swipeRefreshLayout=(SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, before the fetch starts. Loading is shown
                // by the progress dialog that getMyOrders opens instead.
                swipeRefreshLayout.setRefreshing(false);
                // Code call when the item is refresh
                shuffleItems();
            }
        });
        // For a plain HomeFragment the simple name matches, so the host's shared button shows the
        // support icon and flag becomes 0. A subclass would take the else branch and show the back
        // icon with flag 1.
        if ("HomeFragment".equals(this.getClass().getSimpleName())) {
            MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
            MainActivity.flag = 0;
        } else {
            MainActivity.imgBtnHome.setImageResource(R.drawable.back);
            MainActivity.flag = 1;
        }


        tv_summary = (TextView) x.findViewById(R.id.tv_summary);
        view_all = (TextView) x.findViewById(R.id.view_all);
        // Opens the CarList screen. CarList's simple name never equals "HomeFragment", so the else
        // branch runs: the host button becomes a back icon and flag is set to 1 before the switch.
        tv_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarList fragment = new CarList();

                if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                    MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                    MainActivity.flag = 0;
                } else {
                    MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                    MainActivity.flag = 1;
                }
                // The transaction runs on the manager that holds this fragment, so CarList
                // replaces it in the same frame container. addToBackStack lets the back button
                // return here.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Does the same as the summary link and opens the same CarList screen.
        view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarList fragment = new CarList();

                if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                    MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                    MainActivity.flag = 0;
                } else {
                    MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                    MainActivity.flag = 1;
                }
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        recyclerView = (RecyclerView) x.findViewById(R.id.recyclerView);

        // Each label here must match a string literal in onItemClick exactly. Renaming a tile
        // without changing the matching branch there leaves the tile doing nothing when tapped.
        arrayList = new ArrayList<>();
        arrayList.add(new DataModel("Active Booking", R.drawable.activebooking, "#ffffff", ""));
        arrayList.add(new DataModel("Close Duty", R.drawable.closeduty, "#ffffff", ""));
        arrayList.add(new DataModel("Corporate", R.drawable.ic_corporate, "#ffffff", ""));
        arrayList.add(new DataModel("My Free Car", R.drawable.onewayroot, "#ffffff", ""));
        arrayList.add(new DataModel("Our Driver", R.drawable.ourdriver, "#ffffff", ""));
        arrayList.add(new DataModel("Our Cab", R.drawable.ourcab, "#ffffff", ""));
        arrayList.add(new DataModel("My Zone", R.drawable.myzone, "#ffffff", ""));
        arrayList.add(new DataModel("My Account", R.drawable.myaccount, "#ffffff", ""));
        arrayList.add(new DataModel("Profile", R.drawable.booking, "#ffffff", ""));

        // Passing this as the listener routes tile taps to onItemClick.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), arrayList, this);
        recyclerView.setAdapter(adapter);
        // Stops the grid from handling nested scroll events itself, so the nine tiles are laid out
        // in full and scroll together with the rest of the screen.
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns in vertical order: the nine tiles fill four full rows and a fifth row
        // holding only Profile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // First fetch of bids. The response fills the card views bound above.
        getMyOrders(loggedInUser.getUser_id());
        return x;
    }

  /**
   * Called from swipe-to-refresh. It only repeats the bid fetch and leaves the tile grid as it is.
   */
  private void shuffleItems() {
        getMyOrders(loggedInUser.getUser_id());
    }
    /**
     * Dispatches a tile tap by comparing its label against fixed strings. The checks are separate
     * ifs, not else-ifs, but the nine labels are distinct, so at most one branch runs. Fragment
     * destinations replace the frame container and go on the back stack. Profile, Corporate and
     * Close Duty start activities instead and leave MainActivity's button and flag untouched.
     */
    @Override
    public void onItemClick(DataModel item) {

        if (item.text.equals("Active Booking")) {
            AssignDriver fragment = new AssignDriver();

            // None of the destination fragments is named HomeFragment, so this check always takes
            // the else branch and sets the back icon with flag 1.
            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        if (item.text.equals("My Free Car")) {

            OurOneWayRoot fragment = new OurOneWayRoot();

            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        if (item.text.equals("Our Cab")) {
            OurCab fragment = new OurCab();

            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        if (item.text.equals("Our Driver")) {
            OurDriver fragment = new OurDriver();

            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        if (item.text.equals("My Zone")) {
            MyAddedZone fragment = new MyAddedZone();

            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Opens a separate activity. Returning from it comes back to this screen without any
        // fragment transaction.
        if (item.text.equals("Profile")) {
            startActivity(new Intent(getActivity(),ProfileActivity.class));
        }

        if (item.text.equals("Corporate")) {

            startActivity(new Intent(getActivity(),CorporateDashboard.class));
        }

        if (item.text.equals("My Account")) {
            MyAccount fragment = new MyAccount();

            if ("HomeFragment".equals(fragment.getClass().getSimpleName())) {
                MainActivity.imgBtnHome.setImageResource(R.drawable.call_support);
                MainActivity.flag = 0;
            } else {
                MainActivity.imgBtnHome.setImageResource(R.drawable.back);
                MainActivity.flag = 1;
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        if (item.text.equals("Close Duty")) {

            startActivity(new Intent(getActivity(),CloseDutyActivity.class));
        }

    }

    /**
     * Fetches the vendor's bid notifications and redraws the card. It clears bidList first, shows
     * a progress dialog and a loading image, then posts the request. Every later change to the
     * views happens in the response callbacks on the main thread.
     */
    private void getMyOrders(String userid) {

        bidList.clear();
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json1.put("vendoruniqueid", loggedInUser.getUser_id());


            // The request body has the shape {"vendorbid": {"vendoruniqueid": id}}, with the id
            // read from loggedInUser.
            json.put("vendorbid", json1);

        } catch (JSONException e1) {
        }
        // The dialog is dismissed in the empty, filled, not-found and network-error paths below.
        final ProgressDialog loading1 = new ProgressDialog(getContext());
        loading1.setTitle("Wait...");
        loading1.setMessage("Getting your bookings");
        loading1.show();
        // Shows an animated loading image in data_image while the request runs. A filled response
        // hides this view, and an empty one loads a no-data image over it.
        Glide.with(HomeFragment.this)
                .load("http://assets-one.example/images/preloader.gif")
                .transition(DrawableTransitionOptions.withCrossFade())


                .into(data_image);


        // Each call builds its own Volley queue, so a refresh started during a slow request sends
        // a second, independent request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, "https://fleetapi.example/websevices/vendorbid/vendor-bid-notifications.php", json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity.
                        // Returning here keeps the code from using a null context or views that
                        // are no longer shown.
                        if (!isAdded()) {
                            return;
                        }


                        Log.v("m============", "Re " + response + "");
                        JSONArray jsonarray;
                        try {
                            // A missing status or data key throws JSONException and jumps to the
                            // catch at the end. The card is then left as it was.
                            Boolean boolean1 = response.getBoolean("status");
                            if (boolean1.equals(true)) {


                                jsonarray = response.getJSONArray("data");
                                // Each key is read with getString, so an entry that lacks any of
                                // them throws and stops the loop. Entries added before it stay in
                                // bidList. Note the capitalised key "City".
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String tableid = jsonobject.getString("tableid");
                                    String pnrno = jsonobject.getString("pnrno");
                                    String originalprice = jsonobject.getString("originalprice");
                                    String bidprice = jsonobject.getString("bidprice");
                                    String bidopendatetime = jsonobject.getString("bidopendatetime");
                                    String bidclosestatus = jsonobject.getString("bidclosestatus");
                                    String bidclosedatetime = jsonobject.getString("bidclosedatetime");
                                    String city = jsonobject.getString("City");
                                    String minkm = jsonobject.getString("minkm");
                                    String vehiclecategory = jsonobject.getString("vehiclecategory");
                                    String vehiclemodel = jsonobject.getString("vehiclemodel");
                                    String fareperkm = jsonobject.getString("fareperkm");
                                    String type = jsonobject.getString("vendorsubmitbidstatus");


                                    // The constructor takes vendorsubmitbidstatus first and an
                                    // empty string second, ahead of the bid fields in server
                                    // order. shownBid is overwritten on every pass, so after the
                                    // loop it holds the last entry until the filled branch below
                                    // resets it.
                                    shownBid = new ModelData(type, "", tableid, pnrno, originalprice, bidprice, bidopendatetime, bidclosestatus, bidclosedatetime, city, minkm, vehiclecategory, vehiclemodel, fareperkm);
                                    bidList.add(shownBid);


                                }


                                // This branch runs when status is true but the data array has no
                                // entries. A false status goes to the else branch at the end
                                // instead.
                                if (bidList.isEmpty()) {

                                    Log.d("If", "case");
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    notification_top.setVisibility(View.GONE);
                                    loading1.dismiss();

                                    Glide.with(getContext())
                                            .load("http://assets-two.example/img/nodata.png")
                                            .transition(DrawableTransitionOptions.withCrossFade())


                                            .into(data_image);


                                } else {
                                    no_orders_layout.setVisibility(View.GONE);
                                    notification_top.setVisibility(View.VISIBLE);
                                    data_image.setVisibility(View.GONE);
                                    Log.d("List", bidList.size() + "");
                                    // Resets shownBid to the first bid. With three entries, the
                                    // loop left it on the third, and this puts it back on the
                                    // first.
                                    shownBid = bidList.get(0);

                                    // Expects the open time as a date and a time separated by a
                                    // space. For "A B", date shows "A" and time shows "B", and
                                    // anything after a second space is dropped.
                                    String[] array1 = shownBid.getBidopendatetime().split(" ");
                                    String bidDate = array1[0];
                                    String bidTime = array1[1];
                                    date.setText(bidDate);
                                    time.setText(bidTime);

                                    // The price text is shown as received, with only the currency
                                    // sign put in front of it. No number formatting is applied.
                                    tv_price.setText("₹" + shownBid.getBidprice());
                                    textView4.setText(shownBid.getMinkm());
                                    textView5.setText(shownBid.getVehiclecategory());
                                    textView6.setText(shownBid.getFare_per_km());

                                    categro.setText(shownBid.getVehiclemodel());


                                    // These listeners are rebound on every successful fetch and
                                    // replace the earlier ones. They read shownBid when clicked,
                                    // so they act on whichever entry the latest fetch put there.
                                    tv_reject.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                            alertDialog.setTitle("Confirm Reject...");
                                            alertDialog.setMessage("Are you sure you want Reject this?");
                                            alertDialog.setIcon(R.drawable.logo);

                                            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Reads shownBid when YES is pressed, not when the
                                                    // listener was bound, so it rejects the bid the
                                                    // newest fetch put on the card.
                                                    rejectBid(loggedInUser.getUser_id(), shownBid.getPnrno());
                                                }
                                            });
                                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    });

                                    booknow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each tap builds a new pay-now dialog. The amount
                                            // field and submit button are looked up inside that
                                            // dialog's own view.
                                            final Dialog dialog1 = new Dialog(getContext());
                                            dialog1.setContentView(R.layout.paynow);

                                            // The window size is set after setContentView, which
                                            // makes the dialog as wide as the screen and as tall
                                            // as its content.
                                            dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                            final EditText et_email_mobile = (EditText) dialog1.findViewById(R.id.et_email_mobile);


                                            Button submit = (Button) dialog1.findViewById(R.id.submit);
                                            submit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                                    alertDialog.setTitle("Confirm Accept...");
                                                    alertDialog.setMessage("Are you sure you want Accept this?");
                                                    alertDialog.setIcon(R.drawable.logo);

                                                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            // An empty entry shows a toast and leaves the
                                                            // pay-now dialog open, so the vendor can type a
                                                            // value and submit again.
                                                            if (!et_email_mobile.getText().toString().equals("")) {


                                                                // The entry must parse as a double. Both values are
                                                                // compared as numbers, but makeBid is sent the typed
                                                                // text as it was entered.
                                                                double max = Double.parseDouble(et_email_mobile.getText().toString());
                                                                double bid = Double.parseDouble(shownBid.getBidprice());

                                                                // Only a strictly lower offer is sent. With a bid
                                                                // price of "500", entering "450" calls makeBid.
                                                                // Entering "500" or "600" shows the toast below and
                                                                // closes the dialog without sending anything.
                                                                if (max < bid) {


                                                                    // Sends the bid row's tableid, the vendor id, the
                                                                    // PNR, the typed amount and the action "add". The
                                                                    // pay-now dialog closes before the server answers.
                                                                    makeBid(shownBid.getTableid(), loggedInUser.getUser_id(), shownBid.getPnrno(), et_email_mobile.getText().toString(), "add");
                                                                    dialog1.dismiss();
                                                                } else {

                                                                    Toast.makeText(getActivity(), "Bid Value " +
                                                                            "should be less then bid amount", Toast.LENGTH_SHORT).show();
                                                                    dialog1.dismiss();

                                                                }


                                                            } else {
                                                                Toast.makeText(getActivity(), "Bid Value Can't be Empty", Toast.LENGTH_SHORT).show();
                                                            }

                                                        }

                                                    });
                                                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    alertDialog.show();


                                                }
                                            });
                                            dialog1.show();

                                        }
                                    });

                                    // The dialog closes only after the card and both listeners are
                                    // in place.
                                    loading1.dismiss();
                                }

                            } else {
                                // Reached when status is false. This path uses the no-data image
                                // bundled with the app, while the empty-list path above loads a
                                // remote one.
                                no_orders_layout.setVisibility(View.VISIBLE);
                                notification_top.setVisibility(View.GONE);
                                loading1.dismiss();
                                Glide.with(getContext())
                                        .load(R.drawable.nodata)
                                        .transition(DrawableTransitionOptions.withCrossFade())


                                        .into(data_image);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path. It keeps a late error from touching a detached
                // fragment.
                if (!isAdded()) {
                    return;
                }
                loading1.dismiss();
                // Shows the error object's string form. That is the Volley error class and its
                // message, not the server's reply.
                Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is 50 seconds, with zero retries, so a failed POST is reported once and
        // never sent again automatically.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off so that a refresh always reaches the server instead of replaying
        // an earlier answer.
        jsonRequest.setShouldCache(false);
        requestQueue.add(jsonRequest);

    }

    /**
     * Posts a vendor's bid for one booking. On a true status it shows the server message and opens
     * CarList. On a false status it only shows the message. The host activity must be a
     * MainActivity, because the success path casts the context to it.
     */
    private void makeBid(String tableid, String userId, String pnrNO, String bidAmount, String action) {

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonBody3 = new JSONObject();
        try {
            jsonBody.put("vendoruniqueid", userId);
            jsonBody.put("pnrnumber", pnrNO);
            jsonBody.put("bidprice", bidAmount);
            jsonBody.put("action", action);
            jsonBody.put("tableid", tableid);
            // The body has the shape {"vendormakebid": {vendoruniqueid, pnrnumber, bidprice,
            // action, tableid}}.
            jsonBody3.put("vendormakebid", jsonBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, "https://fleetapi.example/websevices/vendorbid/vendor-bid-make-a-bid.php", jsonBody3, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            // The server's message is shown in both outcomes, so the wording the
                            // vendor sees comes from the service.
                            Boolean b = response.getBoolean("status");
                            if (b.equals(true)) {

                                MainActivity activity = (MainActivity) getContext();
                                Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                // On success the frame container switches to CarList and goes on
                                // the back stack, so back returns to this screen.
                                CarList carListFragment = new CarList();
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame, carListFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }

                // Every Volley failure shows this fixed text, including timeouts and server
                // errors.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setShouldCache(false);
        requestQueue.add(jsonRequest);
    }

    /**
     * Posts a rejection for one booking, identified by the vendor id and the PNR. On success it
     * replaces this screen with a new HomeFragment, whose onCreateView fetches again, so the card
     * moves on to whatever bid the server now returns first.
     */
    private void rejectBid(String userId, String pnrNO) {

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonBody2 = new JSONObject();
        try {
            jsonBody.put("vendoruniqueid", userId);
            jsonBody.put("pnrnumber", pnrNO);

            // The body has the shape {"vendorrejectbid": {vendoruniqueid, pnrnumber}}.
            jsonBody2.put("vendorrejectbid", jsonBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, "https://fleetapi.example/websevices/vendorbid/vendor-bid-reject.php", jsonBody2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            Boolean b = response.getBoolean("status");
                            if (b.equals(true)) {

                                MainActivity activity = (MainActivity) getContext();
                                Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                // The new instance replaces this one and goes on the back stack,
                                // so pressing back shows the screen as it was before the
                                // rejection.
                                HomeFragment homeFragment = new HomeFragment();
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame, homeFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }

                // As in makeBid, every network failure shows this same text.
                Toast.makeText(getActivity(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });
        // Same policy as the other two requests: a 50 second timeout and no automatic retry.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setShouldCache(false);
        requestQueue.add(jsonRequest);
    }
}
