/*
 * Shows a vendor's active corporate bookings in a list that loads one page at a time from a server
 * over Volley. onCreate asks for page 0. ActiveBookingHit posts each request, and its response
 * handler parses the rows into activebookingsModelList, clearing the list first when the field
 * pageno is 0. setAdapter then binds the list and installs a scroll listener that asks for the
 * next page. The fields pageno and loading are shared by the swipe refresh, the scroll listener
 * and the response and error handlers, and together decide which page is asked for next and
 * whether another may be asked for. The filter dialog passes the user's choice to
 * CommonApplyFilter through Utils.selection and the stored request filter.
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

import in.co.meldario.homecabvendor.CorporateSection.Adapter.ActiveBookingAdapter;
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

public class CorporateActiveBookingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Blocking dialog shown only for the first load from onCreate. Every response and every error
     * dismisses it, along with customBottomDialog.
     */
    CustomDialog progressDialog;
    LoggedInUser loggedInUser;
    RelativeLayout rl_back,rl_filter;
    RecyclerView recycler_view;
    List<ActivebookingsModel> activebookingsModelList;
    private LinearLayout no_orders_layout;
    LinearLayoutManager linearLayoutManager;
    ActiveBookingAdapter mAdapter;
    TextView tv_headings,Tv_filtername;
    RadioButton radio1, radio2, radio3, radio4, radio5,radio6,radio7,radio8;
    Dialog filterdialog;
    RelativeLayout rl_dontreject, rl_submit;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollviews;
    int LAST_POSITION;
    /**
     * Shown when the scroll listener asks for a further page. The handlers dismiss it whatever the
     * outcome, even after loads where it was never shown.
     */
    CustomBottomDialog customBottomDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_active_bookings);
        customBottomDialog = new CustomBottomDialog(CorporateActiveBookingActivity.this, R.style.TransparentProgressDialog);
        nestedScrollviews=findViewById(R.id.nestedScrollviews);
        tv_headings=findViewById(R.id.tv_headings);
        progressDialog = new CustomDialog(this, R.style.TransparentProgressDialog);
        loggedInUser = new LoggedInUser(this);
        rl_filter=findViewById(R.id.rl_filter);
        rl_filter.setOnClickListener(this);

        // Initialize SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        // A pull to refresh hides the spinner at once and sets pageno to 0 before shuffleItems
        // reloads, so the response handler clears the list instead of appending to it. No progress
        // dialog is shown for a refresh, and no network check is made first.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                pageno = 0;
                shuffleItems();
            }
        });

        no_orders_layout = findViewById(R.id.no_orders_layout);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view=findViewById(R.id.recycler_view);
        activebookingsModelList = new ArrayList<>();
        // Only page 0 is asked for here. Without a connection a toast is shown and the list stays
        // empty until the user pulls to refresh. The dialog is shown after queueing because Volley
        // delivers the answer later on the main thread.
        if (Utils.isNetworkConnectedMainThred(CorporateActiveBookingActivity.this)) {
            ActiveBookingHit(loggedInUser.getUser_id(),limit,pageno,"DESC","active");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
        }



    }

    /**
     * Shuffles the shown rows, then reloads with the field pageno, which the refresh has set to 0,
     * so the response clears and rebuilds the list in server order.
     */
    private void shuffleItems() {
        // Shuffle the items in the list, and show them in that order
        Collections.shuffle(activebookingsModelList, new Random(System.currentTimeMillis()));
        // getAdapter stays null until a first successful load has run setAdapter, so the notify is
        // skipped before then.
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }

        // Reload the first page from the server
        ActiveBookingHit(loggedInUser.getUser_id(),limit,pageno,"DESC","active");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            // Starts the dashboard as a new activity without finishing this one, so this screen
            // stays on the back stack.
            startActivity(new Intent(this, CorporateDashboard.class));
        }else if (id == R.id.rl_filter) {
            showFilterDialog();
        }
    }

    private void showFilterDialog() {
        // A new Dialog is inflated on each open, so no radio choice made in an earlier opening
        // carries over.
        filterdialog = new Dialog(this);
        filterdialog.setContentView(R.layout.dialog_filter);
        Tv_filtername=filterdialog.findViewById(R.id.Tv_filtername);
        Tv_filtername.setText("Active Booking Filter");
        radio1 = filterdialog.findViewById(R.id.radio1);
        radio2 = filterdialog.findViewById(R.id.radio2);
        radio3 = filterdialog.findViewById(R.id.radio3);
        radio4 = filterdialog.findViewById(R.id.radio4);
        radio5 = filterdialog.findViewById(R.id.radio5);
        radio6 = filterdialog.findViewById(R.id.radio6);
        radio7 = filterdialog.findViewById(R.id.radio7);
        radio8 = filterdialog.findViewById(R.id.radio8);
        rl_dontreject = filterdialog.findViewById(R.id.rl_dontreject);
        rl_submit = filterdialog.findViewById(R.id.rl_submit);
        rl_dontreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterdialog.dismiss();
            }
        });

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked button, in the order radio1 to radio8, decides the field name
                // put in the shared Utils.selection. Each branch also stores "active" through
                // loggedInUser.setRequestfilter before starting CommonApplyFilter. If no button is
                // checked, nothing happens and the dialog stays open.
                if (radio1.isChecked()) {
                    Utils.selection="Triptype";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio2.isChecked()) {
                    Utils.selection="PickupCity";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio3.isChecked()) {
                    Utils.selection="PickupDate";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio4.isChecked()) {
                    Utils.selection="PickupTime";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }else if (radio5.isChecked()) {
                    Utils.selection="DriverName";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }else if (radio6.isChecked()) {
                    Utils.selection="DriverNumber";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }else if (radio7.isChecked()) {
                    Utils.selection="EmployeeName";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }else if (radio8.isChecked()) {
                    Utils.selection="EmployeeNumber";
                    loggedInUser.setRequestfilter("active");
                    startActivity(new Intent(CorporateActiveBookingActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
            }
        });
        filterdialog.show();
    }
    /**
     * True only after a page came back with exactly limit rows, meaning another page may exist.
     * The scroll listener asks for more only while this is true and clears it as it asks. The
     * error handler sets it again after a failed later page.
     */
    private boolean loading = false;
    /**
     * Page size. The response handler takes a page of this many rows as full.
     */
    int limit = 10;
    /**
     * Index of the last page asked for, sent unchanged as "start". A value of 0 makes the response
     * handler clear the list before adding rows. The scroll listener raises it, a refresh resets
     * it and the error handler winds it back.
     */
    int pageno = 0;
    /**
     * Posts one page request and merges the answer into the list. Inside the handlers the bare
     * names limit and pageno mean these parameters. The check that decides clearing therefore
     * reads the field through CorporateActiveBookingActivity.this, so it sees the field's value
     * when the answer arrives.
     */
    private void ActiveBookingHit(String uid,int limit,int pageno,String orderby, String action){
        String url = "https://api.example/corpopanel/api/employee/Vendorbookinglist";
        JSONObject request = new JSONObject();
        JSONObject corporequest = new JSONObject();
        try {
            corporequest.put("vendoruniqueid", uid);
            corporequest.put("limit", String.valueOf(limit));
            corporequest.put("start", String.valueOf(pageno));
            corporequest.put("orderby", orderby);
            corporequest.put("action", action);
            request.put("corpo", corporequest);
            Log.v("request", request.toString());

        } catch (JSONException ex) {
        }
        // A fresh RequestQueue is made on every call, including each further page and each
        // refresh.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                customBottomDialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    if (response.getBoolean("status")) {
                        JSONArray data = response.getJSONArray("data");
                        // Example: after a refresh sets pageno to 0, the shuffled rows are dropped
                        // here and replaced by page 0. With pageno at 2, the new rows are appended
                        // after those already held.
                        if(CorporateActiveBookingActivity.this.pageno==0){
                            activebookingsModelList.clear();
                        }

                        // Example with limit 10: 10 rows sets loading, so a later scroll may ask
                        // for the next page. 7 rows or 0 rows clears it, and paging stops until a
                        // later response or a failed page sets it again.
                        if (data.length() == limit) {
                            loading = true;
                        } else {
                            loading = false;

                        }
                        // getString throws when a key is missing. The catch below then dismisses
                        // the dialogs, but rows already added in this loop stay in the list and
                        // setAdapter is not called.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jdata = data.getJSONObject(i);
                            String id = jdata.getString("id");
                            String corpuid = jdata.getString("corpuid");
                            String querynumber = jdata.getString("querynumber");
                            String employeename = jdata.getString("employeename");
                            String employeeid = jdata.getString("employeeid");
                            String pickcity = jdata.getString("pickcity");
                            String dropcity = jdata.getString("dropcity");
                            String pickupdatetime = jdata.getString("pickupdatetime");
                            String dropdatetime = jdata.getString("dropdatetime");
                            String reportingmanager = jdata.getString("reportingmanager");
                            String noofdays = jdata.getString("noofdays");
                            String totalkm = jdata.getString("totalkm");
                            String triptype = jdata.getString("triptype");
                            String vehicletype = jdata.getString("vehicletype");
                            String bidprice = jdata.getString("bidprice");
                            String driverstatus = jdata.getString("driverstatus");

                            ActivebookingsModel activebookingsModel=new ActivebookingsModel(id, corpuid, querynumber, employeename,
                                    employeeid, pickcity, dropcity, pickupdatetime, dropdatetime,
                                    reportingmanager, noofdays, totalkm, triptype, vehicletype,
                                    bidprice, driverstatus);


                            activebookingsModelList.add(activebookingsModel);
                        }

                        // The whole list, not this page, decides the empty view, so an empty later
                        // page leaves the rows already shown in place.
                        if (activebookingsModelList.isEmpty()) {
                            no_orders_layout.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        } else {
                            Log.d("List", String.valueOf(activebookingsModelList.size()));
                            // setAdapter rebuilds the adapter and layout manager after every
                            // successful page instead of notifying an existing adapter.
                            setAdapter();
                        }
                    } else {
                        // A false status shows the empty view only when no rows are held.
                        // Otherwise the earlier rows stay on screen and loading keeps its value.
                        if (activebookingsModelList.size() <= 0) {
                            no_orders_layout.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        }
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
                // The toast shows the VolleyError's string form.
                Toast.makeText(CorporateActiveBookingActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (CorporateActiveBookingActivity.this.pageno > 0) {
                    CorporateActiveBookingActivity.this.pageno--;
                    loading = true;
                } else {
                    // Example with limit 10: 25 rows held gives (25-1)/10 = 2, so the next scroll
                    // asks for page 3. With no rows, (0-1)/10 truncates to 0 in Java. A failed
                    // refresh leaves the rows in their shuffled order.
                    CorporateActiveBookingActivity.this.pageno = (activebookingsModelList.size() - 1) / limit;
                }
            }
        });
        // Each attempt may wait 60000 ms before Volley's default retry count and backoff apply.
        // Caching is turned off so each page is fetched from the server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }
    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(CorporateActiveBookingActivity.this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setNestedScrollingEnabled(false);
        // shuffleItems reaches this adapter through recycler_view.getAdapter, because it is held
        // only in a local variable.
        ActiveBookingAdapter mAdapter = new ActiveBookingAdapter(CorporateActiveBookingActivity.this, activebookingsModelList);
        recycler_view.setAdapter(mAdapter);
        LAST_POSITION = activebookingsModelList.size();
        mAdapter.notifyDataSetChanged();

        // The listener is set again on each call, replacing the previous one. It reads
        // linearLayoutManager, which this call has just replaced.
        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True once the scroll offset reaches the content height minus the viewport
                    // height, and only while scrolling down. Example: content 2400 px tall in a
                    // 1600 px view fires from scrollY 800.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()
                            && scrollY > oldScrollY) {
                        // in this method we are incrementing page number,
                        // making progress bar visible and calling get data method.

                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // Asks for a page only when the first visible index plus the visible
                            // count reaches the item count, that is, at the end of the list.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                pageno += 1;
                                // No further page is asked for until this one's answer.
                                loading = false;
                                // pageno is raised before the call, so the response reads a
                                // nonzero field and appends instead of clearing.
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
     * Asks for the given page with the same vendor id, order and action as the first load.
     */
    private void loadMore(int limit, int pageno) {
        ActiveBookingHit(loggedInUser.getUser_id(),limit,pageno,"DESC","active");
    }
}
