/*
 * Lists a vendor's closed corporate bookings by posting a paged request to a booking-list endpoint
 * with Volley and showing the parsed rows in a RecyclerView that sits inside a NestedScrollView.
 * onCreate asks for page 0. Each answer either replaces the list (page 0) or adds to it, then
 * setAdapter rebinds the view and installs the scroll listener that asks for the next page. The
 * fields pageno and loading are shared by that listener, the refresh handler and both request
 * callbacks, and together decide which page is asked for next and whether one may be. A filter
 * dialog passes the chosen field to CommonApplyFilter through Utils.selection and the logged-in
 * user's stored request filter.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.CorporateSection.Adapter.CloseBookingRecyclerAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Cdeashboards.CorporateDashboard;
import in.co.meldario.homecabvendor.CorporateSection.Filter.CommonApplyFilter;
import in.co.meldario.homecabvendor.CorporateSection.Model.ClosingBookModel;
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

/**
 * Shows the vendor's closed corporate bookings, newest first, loaded in pages of limit items.
 * Scrolling to the end loads the next page, and pull-to-refresh reloads the first page.
 */
public class CorporateCloseBookingsActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl_back, rl_filter;
    private LinearLayout no_orders_layout;
    NestedScrollView nestedScrollviews;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to the list size each time setAdapter runs.
     */
    int LAST_POSITION;
    /**
     * The one list behind every adapter built here; responses clear it for page 0 and append to it
     * for later pages.
     */
    List<ClosingBookModel> closingBookModelList;
    Dialog filterdialog;
    RelativeLayout rl_dontreject, rl_submit;
    /**
     * One radio button per filter field; rebound each time the filter dialog is built.
     */
    RadioButton radio1, radio2, radio3, radio4, radio5, radio6, radio7, radio8;
    TextView Tv_filtername;
    /**
     * Only the adapter made in onCreate is kept here; setAdapter builds its own local adapter,
     * which shadows this field.
     */
    CloseBookingRecyclerAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    CustomDialog progressDialog;
    CustomBottomDialog customBottomDialog;
    LoggedInUser loggedInUser;
    /**
     * True only when the last page came back full (exactly limit rows), meaning another page may
     * exist; the scroll listener asks for more only while it is true.
     */
    private boolean loading = false;
    /**
     * Page size sent to the server and compared against each answer's row count.
     */
    int limit = 10;
    /**
     * Zero-based page index sent as "start"; 0 means the answer replaces the list instead of being
     * appended.
     */
    int pageno = 0;
    /**
     * Created lazily by CloseBookingHit and stopped and cleared in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_bookings_corpoarte);
        //Progress dialog
        progressDialog = new CustomDialog(this, R.style.TransparentProgressDialog);
        //Logged in user
        loggedInUser = new LoggedInUser(this);
        //Custom bottom dialog
        customBottomDialog = new CustomBottomDialog(CorporateCloseBookingsActivity.this, R.style.TransparentProgressDialog);
        //Resolving views
        nestedScrollviews = (NestedScrollView) findViewById(R.id.nestedScrollviews);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rl_filter.setOnClickListener(this);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        no_orders_layout = (LinearLayout) findViewById(R.id.no_orders_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the reload below runs with no progress indicator.
                swipeRefreshLayout.setRefreshing(false);
                // Resetting to page 0 makes the response callback clear the list before adding the
                // fresh rows.
                pageno = 0;
                shuffleItems();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        //Create a new array of List
        closingBookModelList = new ArrayList<>();
        /*Check internet connection */
        if (Utils.isNetworkConnectedMainThred(CorporateCloseBookingsActivity.this)) {
            // Volley delivers the answer on the main thread after onCreate returns, so the adapter
            // set below is already in place when it arrives.
            CloseBookingHit(loggedInUser.getUser_id(), limit, pageno, "DESC", "close");
            // Made non-cancelable so the user cannot dismiss it before the first answer or error
            // dismisses it.
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            // Without a connection no request is sent and the list stays empty until a
            // pull-to-refresh.
            Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
        }
        // Bound to the empty list so the RecyclerView has an adapter before the first answer;
        // setAdapter later replaces it.
        mAdapter = new CloseBookingRecyclerAdapter(CorporateCloseBookingsActivity.this, closingBookModelList);
        recycler_view.setAdapter(mAdapter);

    }
    //Shuffle and reload
    private void shuffleItems() {
        // The refresh has set pageno to 0, so the reload's answer replaces the shuffled list.
        Collections.shuffle(closingBookModelList, new Random(System.currentTimeMillis()));
        // The adapter is set in onCreate, so this check only guards against a refresh arriving
        // before that.
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }
        CloseBookingHit(loggedInUser.getUser_id(), limit, pageno, "DESC", "close");
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_filter:
                showFilterDialog();
                break;
            case R.id.rl_back:
                // Opens the dashboard on top without finishing this activity.
                startActivity(new Intent(CorporateCloseBookingsActivity.this, CorporateDashboard.class));
                break;
        }
    }

    //Filter dialog
    private void showFilterDialog() {
        // A new dialog and fresh view references are built on each tap, so no radio selection
        // carries over between openings.
        filterdialog = new Dialog(CorporateCloseBookingsActivity.this);
        filterdialog.setContentView(R.layout.dialog_filter);
        Tv_filtername = (TextView) filterdialog.findViewById(R.id.Tv_filtername);
        Tv_filtername.setText("Close Booking Filter");
        radio1 = (RadioButton) filterdialog.findViewById(R.id.radio1);//Trip Type
        radio2 = (RadioButton) filterdialog.findViewById(R.id.radio2);//City
        radio3 = (RadioButton) filterdialog.findViewById(R.id.radio3);//Date
        radio4 = (RadioButton) filterdialog.findViewById(R.id.radio4);//Time
        radio5 = (RadioButton) filterdialog.findViewById(R.id.radio5);//Driver Name
        radio6 = (RadioButton) filterdialog.findViewById(R.id.radio6);//Driver Mobile
        radio7 = (RadioButton) filterdialog.findViewById(R.id.radio7);//Employee name
        radio8 = (RadioButton) filterdialog.findViewById(R.id.radio8);//Employee Mobile
        rl_dontreject = (RelativeLayout) filterdialog.findViewById(R.id.rl_dontreject);
        rl_submit = (RelativeLayout) filterdialog.findViewById(R.id.rl_submit);

        // Dismisses the dialog without applying any filter.
        rl_dontreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterdialog.dismiss();

            }
        });
        //Check selected filter
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch stores the field key in the shared Utils.selection, marks the
                // request filter as "close" and opens CommonApplyFilter; if no radio button is
                // checked, submit does nothing and the dialog stays open.
                if (radio1.isChecked()) {
                    Utils.selection = "Triptype";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio2.isChecked()) {
                    Utils.selection = "PickupCity";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio3.isChecked()) {
                    Utils.selection = "PickupDate";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio4.isChecked()) {
                    Utils.selection = "PickupTime";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio5.isChecked()) {
                    Utils.selection = "DriverName";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio6.isChecked()) {
                    Utils.selection = "DriverNumber";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio7.isChecked()) {
                    Utils.selection = "EmployeeName";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio8.isChecked()) {
                    Utils.selection = "EmployeeNumber";
                    loggedInUser.setRequestfilter("close");
                    startActivity(new Intent(CorporateCloseBookingsActivity.this, CommonApplyFilter.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
            }
        });
        filterdialog.show();
    }

    //Close Booking Api call
    private void CloseBookingHit(final String userid, final int limit, final int start, final String orderby, final String action) {
        JSONObject requestData = new JSONObject();
        JSONObject corpoData = new JSONObject();
        try {
            // The body has the shape {"corpo": {vendoruniqueid, limit, start, orderby, action}},
            // with limit and start sent as strings, so page 2 of 10 goes as
            // "limit":"10","start":"2".
            corpoData.put("vendoruniqueid", userid);
            corpoData.put("limit", String.valueOf(limit));
            corpoData.put("start", String.valueOf(start));
            corpoData.put("orderby", orderby);
            corpoData.put("action", action);
            requestData.put("corpo", corpoData);
            Log.v("request", requestData.toString());

        } catch (JSONException e) {
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String Url = "https://vendorapi.example/corpopanel/api/employee/Vendorbookinglist";
        // Body is the JSON object above, posted to the fixed endpoint; both listeners run on the
        // main thread.
        com.android.volley.toolbox.JsonObjectRequest postRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, Url, requestData,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both dialogs are dismissed first, whichever started the request: the
                        // progress dialog for the first load or the bottom dialog for a next page.
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // getBoolean throws JSONException when "status" is missing, which
                            // lands in the catch below.
                            boolean flag = response.getBoolean("status");
                            if (flag) {
                                JSONArray array = response.getJSONArray("data");
                                //Clear list before adding Data
                                if(pageno==0){
                                    closingBookModelList.clear();
                                }
                                //Setting Boolean of return Data
                                if(array.length() == limit){
                                    loading = true;
                                }else{
                                    loading = false;
                                }
                                //Getting JSON
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // getString throws on any missing key, so one bad row stops
                                    // the loop; rows already added stay in the list.
                                    String id = object.getString("id");
                                    String corpuid = object.getString("corpuid");
                                    String querynumber = object.getString("querynumber");
                                    String employeename = object.getString("employeename");
                                    String employeeid = object.getString("employeeid");
                                    String pickcity = object.getString("pickcity");
                                    String dropcity = object.getString("dropcity");
                                    String pickupdatetime = object.getString("pickupdatetime");
                                    String dropdatetime = object.getString("dropdatetime");
                                    String reportingmanager = object.getString("reportingmanager");
                                    String noofdays = object.getString("noofdays");
                                    String totalkm = object.getString("totalkm");
                                    String triptype = object.getString("triptype");
                                    String vehicletype = object.getString("vehicletype");
                                    String bidprice = object.getString("bidprice");
                                    String attemptstatus = object.getString("attemptstatus");
                                    String startkm = object.getString("startkm");
                                    String closekm = object.getString("closekm");
                                    String vendorcab = object.getString("vendorcab");
                                    String reportingtime = object.getString("reportingtime");
                                    String starttime = object.getString("starttime");
                                    String vendor_cab_no = object.getString("vendorcab");
                                    //Adding in List
                                    ClosingBookModel model = new ClosingBookModel(id, corpuid, querynumber, employeename, employeeid, pickcity, dropcity, pickupdatetime, dropdatetime,
                                            reportingmanager, noofdays, totalkm, triptype, vehicletype, bidprice, attemptstatus, startkm, closekm, vendorcab, reportingtime, starttime, vendor_cab_no);
                                    // Rows keep the server's order, newest first, since orderby is
                                    // "DESC".
                                    closingBookModelList.add(model);
                                }
                                //If there is no data
                                if (closingBookModelList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                    customBottomDialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(closingBookModelList.size()));
                                    // Rebuilds the adapter and scroll listener after every page
                                    // that leaves rows in the list.
                                    setAdapter();
                                }
                            } else if (closingBookModelList.size() <= 0) {
                                no_orders_layout.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                Log.d("If", "case");
                                progressDialog.dismiss();
                                customBottomDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // Dismissing here keeps a malformed answer from leaving a dialog open.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();
                        // Shows the raw Volley error text to the user.
                        Toast.makeText(CorporateCloseBookingsActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        // A failed page is asked for again by the next scroll, and a failed
                        // refresh goes on from the pages still shown.
                        if (pageno > 0) {
                            pageno--;
                            loading = true;
                        } else {
                            // Points pageno at the last page the kept rows fill, for example 25
                            // rows with a limit of 10 gives 24 / 10 = 2; an empty list gives -1 /
                            // 10, which Java truncates to 0.
                            pageno = (closingBookModelList.size() - 1) / limit;
                        }

                    }
                });
        //TimeOut
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Disable caching
        postRequest.setShouldCache(false);
        //Queue the request
        requestQueue.add(postRequest);
    }

    //Adapter
    private void setAdapter() {
        // Called only when the list holds rows, so the empty view is hidden and the list shown.
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        // A new layout manager is made on each call, and the scroll listener below reads whichever
        // one is current.
        recycler_view.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so the end of
        // the list is found from its scroll position, not the RecyclerView's.
        recycler_view.setNestedScrollingEnabled(false);
        // A new adapter wraps the same shared list each time, so the view always shows the list's
        // whole contents.
        CloseBookingRecyclerAdapter mAdapter = new CloseBookingRecyclerAdapter(CorporateCloseBookingsActivity.this, closingBookModelList);
        recycler_view.setAdapter(mAdapter);
        LAST_POSITION = closingBookModelList.size();
        mAdapter.notifyDataSetChanged();
        /*Scrollview*/
        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                    // True at the bottom while scrolling down: with a content height of 3000 and a
                    // viewport of 1800, any scrollY of 1200 or more counts, and scrollY must also
                    // exceed oldScrollY.
                    if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        //code for fetch data
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        /* Load the next page when the last item is visible and the previous page was full */
                        if (loading) {
                            // With 10 items, the first visible at position 0 and 10 children laid
                            // out, 10 + 0 >= 10 passes and the next page is asked for.
                            if ((visibleItemCount + pastVisibleItem) >= totalItemCount) {
                                // pageno moves ahead before the answer, so the response callback
                                // sees a non-zero page and appends; the error callback steps it
                                // back if the request fails.
                                pageno++;
                                // No further page is asked for until this one's answer.
                                loading = false;
                                loadMore(limit, pageno);
                                // The bottom dialog stays up until the response or error callback
                                // dismisses it.
                                customBottomDialog.show();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Asks for the given page with the same user, order and action as the first load.
     */
    private void loadMore(int limit, int start){
        CloseBookingHit(loggedInUser.getUser_id(), limit, start, "DESC", "close");
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts dispatch of requests still waiting; clearing the field
            // makes CloseBookingHit build a new queue if called again.
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
