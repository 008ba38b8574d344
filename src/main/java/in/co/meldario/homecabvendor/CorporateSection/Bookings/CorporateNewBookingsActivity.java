/*
 * Shows a vendor's broadcast bookings as a list fetched from the server ten at a time. onCreate
 * fetches page 0, and getNewBookingHIT posts each page request. Its response handler fills the
 * shared list and calls setAdapter, which rebuilds the adapter and installs the scroll listener
 * that asks for the next page. The fields pageno and loading act as the paging cursor: loading
 * records whether the last page came back full and is cleared while a next page is awaited, and
 * the error handler moves pageno back. Swipe-to-refresh resets pageno to 0 so the next response
 * replaces the list, and the filter dialog passes a chosen field name to CommonApplyFilter through
 * Utils.selection.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.CorporateSection.Adapter.NewBookingsRecyclerAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.Filter.CommonApplyFilter;
import in.co.meldario.homecabvendor.CorporateSection.Model.ActivebookingsModel;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.CustomBottomDialog;
import in.co.meldario.homecabvendor.helper.CustomDialog;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorporateNewBookingsActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_back, rl_filter;
    private LinearLayout no_orders_layout;
    List<ActivebookingsModel> activebookingsModelList;
    RelativeLayout rl_dontreject, rl_submit;
    CustomBottomDialog customBottomDialog;
    RecyclerView recycler_view;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set true when a response page held exactly limit bookings, cleared when the scroll listener
     * asks for the next page, and set again when a later page fails, so the listener fetches only
     * while more rows may exist.
     */
    private boolean loading = false;
    /**
     * Page size, sent as the "limit" field and compared with each response's length to decide
     * whether another page may follow.
     */
    int limit = 10;
    /**
     * Index of the page last asked for. It is sent as the "start" field as is, not multiplied by
     * limit, and the response handler reads this field rather than its own parameter to decide
     * whether to clear the list.
     */
    int pageno = 0;
    TextView tv_headings;
    LoggedInUser loggedInUser;
    CustomDialog progressDialog;
    Dialog filterdialog;
    RadioButton radio1, radio2, radio3, radio4, radio5, radio6;
    TextView Tv_filtername;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollviews;
    int LAST_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.corporate_new_bookings);

        // Every response and error path of getNewBookingHIT dismisses both dialogs. The bottom
        // dialog is shown when scrolling asks for a further page, and the centred one for the
        // first load.
        customBottomDialog = new CustomBottomDialog(this, R.style.TransparentProgressDialog);
        progressDialog = new CustomDialog(this, R.style.TransparentProgressDialog);
        loggedInUser = new LoggedInUser(this);


        //Swipe to Refresh
        nestedScrollviews = findViewById(R.id.nestedScrollviews);
        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once, and no dialog is shown for the refreshed
                // request.
                swipeRefreshLayout.setRefreshing(false);
                // Page 0 makes the next response clear the list before adding rows, instead of
                // appending to them.
                pageno = 0;
                shuffleItems(); // Call the method to shuffle the items
            }
        });
        tv_headings = findViewById(R.id.tv_headings);
        no_orders_layout = findViewById(R.id.no_orders_layout);
        rl_filter = findViewById(R.id.rl_filter);
        rl_filter.setOnClickListener(this);

        // The filter button is registered for clicks but hidden, so its dialog can't be opened
        // while it stays GONE.
        rl_filter.setVisibility(View.GONE);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        activebookingsModelList = new ArrayList<>();
        // Page 0 is requested before the dialog is shown. Volley delivers the response later on
        // the main thread, so the handler's dismiss still runs after this show.
        if (Utils.isNetworkConnectedMainThred(this)) {
            getNewBookingHIT(loggedInUser.getUser_id(), limit, pageno, "DESC");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
        }
    }

    /**
     * Redraws the current rows in a random order while page 0 is fetched again. When no page has
     * been shown yet there is no adapter, and only the fetch runs.
     */
    private void shuffleItems() {
        // The refresh has set pageno to 0, so the response clears the list and the shuffled order
        // is replaced by the server's order.
        Collections.shuffle(activebookingsModelList, new Random(System.currentTimeMillis()));
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }
        getNewBookingHIT(loggedInUser.getUser_id(), limit, pageno, "DESC");
    }

    /**
     * Posts one page request and handles its answer. The body is {"corpo": {vendoruniqueid, limit,
     * start, orderby}} with the numbers sent as strings, so limit 10 and page 2 give
     * "limit":"10","start":"2". A new RequestQueue is created for each call.
     */
    private void getNewBookingHIT(String vendoruniqueid, int limit, int pageno, String orderby) {
        JSONObject request = new JSONObject();
        JSONObject Corpo = new JSONObject();
        try {

            Corpo.put("vendoruniqueid", vendoruniqueid);
            Corpo.put("limit", String.valueOf(limit));
            Corpo.put("start", String.valueOf(pageno));
            Corpo.put("orderby", orderby);

            request.put("corpo", Corpo);
            Log.v("request", request.toString());
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequests = new JsonObjectRequest(Request.Method.POST,
                "https://vendorapi.example/corpopanel/api/employee/Broadcastbooking", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // A false status with rows already on screen leaves the list and the
                            // paging state unchanged. Only an empty list switches to the no-orders
                            // view.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // The field, not the pageno parameter, decides the clear, so
                                // whichever response arrives while the field is 0 replaces the
                                // list.
                                if (CorporateNewBookingsActivity.this.pageno == 0) {
                                    activebookingsModelList.clear();
                                }

                                // A full page means more bookings may follow
                                if (jsonArray.length() == limit) {
                                    // With limit 10, a page of 10 rows keeps paging open. A page
                                    // of 7 rows, or a full page followed by an empty one, closes
                                    // it.
                                    loading = true;
                                } else {
                                    loading = false;
                                }

                                // Each getString throws if its key is missing, which ends the loop
                                // in the catch below; that catch only dismisses the dialogs. Rows
                                // already added from that page stay in the list, but setAdapter is
                                // not reached.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject booking = jsonArray.getJSONObject(i);
                                    String id = booking.getString("id");
                                    String corpuid = booking.getString("corpuid");
                                    String querynumber = booking.getString("querynumber");
                                    String employeename = booking.getString("employeename");
                                    String employeeid = booking.getString("employeeid");
                                    String pickcity = booking.getString("pickcity");
                                    String dropcity = booking.getString("dropcity");
                                    String pickupdatetime = booking.getString("pickupdatetime");
                                    String dropdatetime = booking.getString("dropdatetime");
                                    String reportingmanager = booking.getString("reportingmanager");
                                    String noofdays = booking.getString("noofdays");
                                    String totalkm = booking.getString("totalkm");
                                    String triptype = booking.getString("triptype");
                                    String vehicletype = booking.getString("vehicletype");
                                    String bidprice = booking.getString("bidprice");
                                    String driverstatus = booking.getString("driverstatus");

                                    // The constructor arguments are positional, so their order
                                    // decides what fills each slot.
                                    ActivebookingsModel activebookingsModel = new ActivebookingsModel(id, corpuid, querynumber,
                                            employeename, employeeid, pickcity, dropcity, pickupdatetime, dropdatetime, reportingmanager, noofdays,
                                            totalkm, triptype, vehicletype, bidprice, driverstatus);
                                    activebookingsModelList.add(activebookingsModel);
                                }

                                // Page 0 clears the list first, so this is the case of a first
                                // page that came back with no rows.
                                if (activebookingsModelList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                    customBottomDialog.dismiss();
                                } else {
                                    // Each non-empty page rebuilds the layout manager and adapter
                                    // over the whole list rather than notifying an insert.
                                    setAdapter();
                                }
                            } else if (activebookingsModelList.size() <= 0) {
                                no_orders_layout.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                Log.d("If", "case");
                                progressDialog.dismiss();
                                customBottomDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                customBottomDialog.dismiss();
                Toast.makeText(CorporateNewBookingsActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (CorporateNewBookingsActivity.this.pageno > 0) {
                    // A failed page 3 sets pageno back to 2 and reopens loading, so the next
                    // scroll to the bottom increments it to 3 and retries that page.
                    CorporateNewBookingsActivity.this.pageno--;
                    loading = true;
                } else {
                    // Points pageno at the last page the shown rows fill. With 25 rows and limit
                    // 10, (25-1)/10 gives 2; with no rows, Java's truncating division makes
                    // (0-1)/10 equal 0.
                    CorporateNewBookingsActivity.this.pageno = (activebookingsModelList.size() - 1) / limit;
                }
            }
        });
        // Allows a 60-second timeout and one retry. Caching is off, so every page is fetched from
        // the server.
        jsonObjectRequests.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        jsonObjectRequests.setShouldCache(false);
        requestQueue.add(jsonObjectRequests);

    }

    /**
     * Called for every non-empty page. It attaches a fresh LinearLayoutManager and adapter over
     * the shared list and replaces the scroll listener, which reads linearLayoutManager from the
     * field this call has just replaced.
     */
    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(CorporateNewBookingsActivity.this);
        recycler_view.setLayoutManager(linearLayoutManager);

        // Nested scrolling is off, so the outer NestedScrollView does the scrolling; this is why
        // paging is driven by its scroll listener rather than the RecyclerView's.
        recycler_view.setNestedScrollingEnabled(false);
        NewBookingsRecyclerAdapter newBookingsAdapter = new NewBookingsRecyclerAdapter(CorporateNewBookingsActivity.this,
                activebookingsModelList);
        recycler_view.setAdapter(newBookingsAdapter);

        LAST_POSITION = activebookingsModelList.size();
        newBookingsAdapter.notifyDataSetChanged();

        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Fires only on a downward scroll that reaches the bottom, meaning scrollY is at
                // least the content height minus the viewport height. For example, 2400 px of
                // content in an 1800 px view triggers from scrollY 600.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // With 10 rows, the first visible at 0 and 10 laid-out children, 0 +
                            // 10 >= 10, so the next page is requested.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                pageno++;
                                // No further page is asked for until this one's answer.
                                loading = false;
                                // pageno is passed as the requested page, and the bottom dialog
                                // shown next is dismissed by that request's response or error.
                                loadMore(limit, pageno);
                                customBottomDialog.show();
                            }
                        }
                    }
                }
            }

        });


    }


    /**
     * Fetches the given page for the logged-in vendor in "DESC" order, with items as the page
     * size.
     */
    private void loadMore(int items, int page) {
        getNewBookingHIT(loggedInUser.getUser_id(), items, page, "DESC");
    }


    @Override
    public void onClick(View v) {
        // Back opens the dashboard as a new screen rather than finishing this one.
        switch (v.getId()) {
            case R.id.rl_back:
                Intent i = new Intent(CorporateNewBookingsActivity.this, CorporateDashboard.class);
                startActivity(i);
                break;
            case R.id.rl_filter:
                showFilterDialog();
                break;
        }
    }

    /**
     * Builds a new dialog on each call and reassigns the radio and button fields to that dialog's
     * views.
     */
    private void showFilterDialog() {

        filterdialog = new Dialog(CorporateNewBookingsActivity.this);
        filterdialog.setContentView(R.layout.dialog_filter);

        Tv_filtername = (TextView) filterdialog.findViewById(R.id.Tv_filtername);
        Tv_filtername.setText("New Booking Filter");

        radio1 = (RadioButton) filterdialog.findViewById(R.id.radio1);
        radio2 = (RadioButton) filterdialog.findViewById(R.id.radio2);
        radio3 = (RadioButton) filterdialog.findViewById(R.id.radio3);
        radio4 = (RadioButton) filterdialog.findViewById(R.id.radio4);
        radio5 = (RadioButton) filterdialog.findViewById(R.id.radio5);
        radio6 = (RadioButton) filterdialog.findViewById(R.id.radio6);

        rl_dontreject = (RelativeLayout) filterdialog.findViewById(R.id.rl_dontreject);
        rl_submit = (RelativeLayout) filterdialog.findViewById(R.id.rl_submit);

        rl_dontreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterdialog.dismiss();
            }
        });

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The buttons are tested in order 1 to 6, and the first checked one wins. Its
                // label is stored in the static Utils.selection before CommonApplyFilter opens
                // with a fade, and then the dialog closes.
                if (radio1.isChecked()) {

                    Utils.selection = "Triptype";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio2.isChecked()) {
                    Utils.selection = "Pickup City";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio3.isChecked()) {
                    Utils.selection = "Pickup Date";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio4.isChecked()) {
                    Utils.selection = "Pickup Time";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio5.isChecked()) {
                    Utils.selection = "Driver Name";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio6.isChecked()) {
                    Utils.selection = "Driver Number";
                    startActivity(new Intent(CorporateNewBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
            }
        });


        filterdialog.show();
    }
}
