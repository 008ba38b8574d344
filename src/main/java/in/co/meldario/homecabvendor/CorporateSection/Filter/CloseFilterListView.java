/*
 * Shows closed bookings that match the filter picked on the CommonApplyFilter screen, fetching
 * them one page at a time with a POST request. onCreate, the pull-to-refresh handler (through
 * shuffleItems) and the scroll listener (through loadMore) each pick the request text that matches
 * filterby and then call getFilterBookingHIT. Its response handler either replaces or extends
 * closingBookModelList and then calls setAdapter. setAdapter rebuilds the adapter and installs the
 * scroll listener that asks for the next page. The fields pageno and loading are shared by these
 * paths: the scroll listener advances pageno, the error handler rolls it back, and the response
 * handler sets loading.
 */
package in.co.meldario.homecabvendor.CorporateSection.Filter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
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

import in.co.meldario.homecabvendor.CorporateSection.Adapter.CloseBookingRecyclerAdapter;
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
 * Lists closed bookings ("close" action) for the filter chosen in CommonApplyFilter, whose static
 * fields must be set before this screen starts. Results come newest first ("DESC"), up to limit
 * rows per page, and more pages load as the user scrolls.
 */
public class CloseFilterListView  extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recycler_view;
    NestedScrollView nestedScrollviews;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a new adapter on every non-empty response, because setAdapter builds a fresh
     * one each time it runs.
     */
    CloseBookingRecyclerAdapter mAdapter;
    /**
     * Also replaced in every setAdapter call. The scroll listener reads this field when it fires,
     * so it always sees the manager that was created last.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Set to the list size each time setAdapter runs.
     */
    int LAST_POSITION;
    TextView tv_headings;
    RelativeLayout rl_back;
    private LinearLayout no_orders_layout;
    /**
     * Holds every row loaded so far, across pages. A response for page 0 clears it, later pages
     * append to it, and shuffleItems reorders it in place.
     */
    List<ClosingBookModel> closingBookModelList;
    LoggedInUser loggedInUser;
    /**
     * Shown only while a next page requested by scrolling is loading. Both response listeners
     * dismiss it, as well as progressDialog.
     */
    CustomBottomDialog customBottomDialog;
    /**
     * Blocking spinner for the first load and for refreshes. It is made non-cancellable each time
     * it is shown and is dismissed only by the response listeners.
     */
    CustomDialog progressDialog;
    /**
     * True only while the last page came back full, meaning another page may exist, and no page is
     * on its way. The scroll listener asks for the next page only while this is set.
     */
    private boolean loading = false;
    /**
     * Page size sent as "limit". The page-size check in onResponse compares against it.
     */
    int limit = 10;
    /**
     * Zero-based page index, sent unchanged as "start". For example, the second page sends start
     * "1" with limit "10", with no multiplication by limit.
     */
    int pageno = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corpoarteactive_filter);
        loggedInUser = new LoggedInUser(CloseFilterListView.this);
        progressDialog = new CustomDialog(CloseFilterListView.this, R.style.TransparentProgressDialog);
        customBottomDialog = new CustomBottomDialog(CloseFilterListView.this, R.style.TransparentProgressDialog);
        nestedScrollviews = (NestedScrollView) findViewById(R.id.nestedScrollviews);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once. During the reload that follows,
                // progressDialog is the indicator instead.
                swipeRefreshLayout.setRefreshing(false);
                // Offline no reload is sent, so the pages shown are still counted.
                if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                    pageno = 0;
                }
                // Called whether or not the device is online. shuffleItems checks the network
                // again before it sends anything.
                shuffleItems();
            }
        });

        tv_headings = (TextView)findViewById(R.id.tv_headings);
        tv_headings.setText("Close Booking Filter List");
        no_orders_layout = (LinearLayout) findViewById(R.id.no_orders_layout);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Created before any request is sent, so the response handler always has a list to clear
        // or append to.
        closingBookModelList = new ArrayList<>();
        // Load closed bookings for the selected filter
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                // The request is queued before the dialog is shown. Volley delivers the response
                // later on the main thread, so the dismiss in the response handler always comes
                // after this show.
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                // Not cancellable, so the user cannot close the spinner while the first page is on
                // its way. Only the response or error listener removes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                // Offline, nothing is fetched and neither the list nor the empty-state layout is
                // touched.
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        }
    }

    /**
     * Called by pull-to-refresh. It shuffles the current list and then reissues the request for
     * pageno, which the refresh has set to 0.
     */
    private void shuffleItems() {
        // The shuffled order is shown at once. The reload response for page 0 clears the list.
        Collections.shuffle(closingBookModelList, new Random(System.currentTimeMillis()));
        // The adapter is null until the first non-empty response has gone through setAdapter, so
        // the shuffle is only redrawn once a list exists.
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }
        // Reload closed bookings for the selected filter
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "close");
                // The blocking spinner is shown again here, so a refresh looks the same as the
                // first load.
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "close");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button row is the only view registered with this listener.
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    /**
     * Sends one page request. vendoruniqueid is the logged-in user's id, requestparam is the
     * filter text, start is the page index and action is always "close" from this class. The
     * response and error listeners below update the list, pageno and loading, which the scroll
     * listener then reads.
     */
    private void getFilterBookingHIT(String vendoruniqueid, String filterby, String requestparam, int limit, int start, String orderby, final String action) {
        JSONObject jsParams = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // All values are wrapped in an inner object under the key "corpo". limit and start are
            // sent as strings, so page 1 with limit 10 gives "limit":"10","start":"1".
            jsonObject.put("vendoruniqueid", vendoruniqueid);
            jsonObject.put("filterby", filterby);
            jsonObject.put("requestparam", requestparam);
            jsonObject.put("limit", String.valueOf(limit));
            jsonObject.put("start", String.valueOf(start));
            jsonObject.put("orderby", orderby);
            jsonObject.put("action", action);
            jsParams.put("corpo", jsonObject);
            Log.v("requestz", jsParams.toString());
        } catch (JSONException exception) {
        }
        // Each call creates a new RequestQueue for this activity instead of reusing one.
        RequestQueue queue = Volley.newRequestQueue(CloseFilterListView.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/corpopanel/api/employee/Vendorbookinglistfilter", jsParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both dialogs are dismissed whichever of them was shown, because this handler
                // serves the first load, refreshes and next pages alike.
                progressDialog.dismiss();
                customBottomDialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // getBoolean throws JSONException if "status" is missing or is not a boolean.
                    // The catch below then only dismisses the dialogs.
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray data = response.getJSONArray("data");
                        // A response for page 0 replaces the list, which covers both the first
                        // load and a refresh. Any other page is appended after the rows already
                        // shown.
                        if (pageno==0) {
                            closingBookModelList.clear();
                        }
                        // A full page suggests that more rows may follow. With limit 10, a reply
                        // of 10 rows sets loading to true, while 7 rows, or 0 rows, set it to
                        // false and end paging.
                        if (data.length() == limit) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                        // getString throws as soon as a key is missing. The rows added before that
                        // point stay in the list, but setAdapter is not reached, so they are not
                        // displayed until a later response redraws.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String corpuid = jsonObject.getString("corpuid");
                            String querynumber = jsonObject.getString("querynumber");
                            String employeename = jsonObject.getString("employeename");
                            String employeeid = jsonObject.getString("employeeid");
                            String pickcity = jsonObject.getString("pickcity");
                            String dropcity = jsonObject.getString("dropcity");
                            String pickupdatetime = jsonObject.getString("pickupdatetime");
                            String dropdatetime = jsonObject.getString("dropdatetime");
                            String reportingmanager = jsonObject.getString("reportingmanager");
                            String noofdays = jsonObject.getString("noofdays");
                            String totalkm = jsonObject.getString("totalkm");
                            String triptype = jsonObject.getString("triptype");
                            String vehicletype = jsonObject.getString("vehicletype");
                            String bidprice = jsonObject.getString("bidprice");
                            String attemptstatus = jsonObject.getString("attemptstatus");
                            String startkm = jsonObject.getString("startkm");
                            String closekm = jsonObject.getString("closekm");
                            String vendorcab = jsonObject.getString("vendorcab");
                            String reportingtime = jsonObject.getString("reportingtime");
                            String starttime = jsonObject.getString("starttime");
                            // Reads the same "vendorcab" key as the vendorcab variable above, so
                            // both constructor arguments get the same value.
                            String vendorfinalcab = jsonObject.getString("vendorcab");

                            // The arguments are passed in the order that the ClosingBookModel
                            // constructor expects. Swapping any two strings would compile but put
                            // the wrong value in a field.
                            ClosingBookModel bookingModel = new ClosingBookModel(id, corpuid, querynumber, employeename, employeeid, pickcity, dropcity, pickupdatetime,
                                    dropdatetime, reportingmanager, noofdays, totalkm, triptype, vehicletype, bidprice, attemptstatus,
                                    startkm, closekm, vendorcab, reportingtime, starttime, vendorfinalcab);
                            closingBookModelList.add(bookingModel);
                        }
                        // The list can only be empty here when page 0 came back with no rows,
                        // because later pages append to rows that already exist.
                        if (closingBookModelList.isEmpty()) {
                            no_orders_layout.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        } else {
                            // Every non-empty page rebuilds the adapter and layout manager instead
                            // of only notifying the adapter of the new rows.
                            setAdapter();
                        }
                    } else if (closingBookModelList.size() <= 0) {
                        // With status false, earlier pages stay on screen. The empty state shows
                        // only when nothing has been loaded yet.
                        no_orders_layout.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                        Log.d("If", "case");
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();
                    }
                } catch (JSONException exception) {
                    // Parse failures only dismiss the dialogs. pageno and loading keep whatever
                    // values they held before the response arrived.
                    exception.printStackTrace();
                    progressDialog.dismiss();
                    customBottomDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                customBottomDialog.dismiss();
                // Shows the VolleyError's text to the user as a short toast.
                Toast.makeText(CloseFilterListView.this, "" + error, Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (pageno > 0) {
                    pageno--;
                    loading = true;
                } else {
                    // Works out the last page that is fully or partly loaded. With 25 rows and
                    // limit 10, (25-1)/10 = 2, so the next scroll asks for page 3. With no rows,
                    // Java integer division gives (0-1)/10 = 0, so pageno stays 0. loading is not
                    // changed in this branch.
                    pageno = (closingBookModelList.size() - 1) / limit;
                }
            }
        });
        // 50000 ms timeout with 0 retries, so each page is attempted once and any failure goes
        // straight to onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off so that a refresh with the same body gets a fresh answer from the
        // server.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    /**
     * Called after each non-empty response. It shows the list, hides the empty state, rebuilds the
     * layout manager and adapter around closingBookModelList, and sets the scroll listener again.
     */
    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        recycler_view.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse before they are rebound.
        recycler_view.setItemViewCacheSize(20);
        recycler_view.setDrawingCacheEnabled(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mAdapter = new CloseBookingRecyclerAdapter(this, closingBookModelList);
        recycler_view.setAdapter(mAdapter);
        // Records how many rows exist right after this rebuild.
        LAST_POSITION = closingBookModelList.size();
        mAdapter.notifyDataSetChanged();
        // Request the next page once scrolled down to the bottom
        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is null when the scroll view has no children, and then the check
                // is skipped.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True at the bottom while scrolling down. For example, with a child 3000 px
                    // tall in a 1200 px view, this fires once scrollY reaches 1800 and is greater
                    // than the previous value.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // The last item is in view. For example, with 10 items, first visible
                            // position 6 and 4 visible items, 4 + 6 >= 10 passes.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                // Offline, no page is asked for, counted or waited on.
                                if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                                    // pageno is advanced before the request is sent, so loadMore
                                    // sends the new page. If that request fails, onErrorResponse
                                    // takes this step back.
                                    pageno = pageno + 1;
                                    // No further page is asked for until this one's answer.
                                    loading = false;
                                    loadMore(limit, pageno);
                                    // Shown after the request is queued. Because the response
                                    // arrives later on the main thread, it always finds this
                                    // dialog open and dismisses it.
                                    customBottomDialog.show();
                                } else {
                                    Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Uses the same filter selection as onCreate but without showing progressDialog, so
     * customBottomDialog is the only indicator while a next page loads. The limit and pageno
     * parameters shadow the fields, and the caller passes in the page it has already advanced.
     */
    private void loadMore(int limit, int pageno) {
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(CloseFilterListView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "close");
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }
        }
    }
}
