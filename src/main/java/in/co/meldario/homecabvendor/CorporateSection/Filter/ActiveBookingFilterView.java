/*
 * Shows the active corporate bookings that match the filter chosen on CommonApplyFilter, reading
 * its static fields (filterby, the text of its date, time, name and number views, or
 * filterrequest) again on every request. onCreate, pull-to-refresh through shuffleItems, and
 * scroll-driven loadMore each pick the request value from filterby and call getFilterBookingHIT,
 * which posts it with the page size and page index. The Volley answer clears the list for page 0
 * and appends for later pages, then sets the loading flag from the page's length and calls
 * setAdapter. setAdapter rebuilds the adapter and installs the scroll listener that asks for the
 * next page. pageno and loading are the shared paging state: the scroll listener advances pageno
 * and clears loading before a request, and the response and error handlers set them again.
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

import in.co.meldario.homecabvendor.CorporateSection.Adapter.ActiveBookingAdapter;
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

/**
 * CommonApplyFilter.filterby must be non-null before this activity is created, since
 * equalsIgnoreCase is called on it in onCreate. Matching ignores case.
 */
public class ActiveBookingFilterView extends AppCompatActivity implements View.OnClickListener {
    TextView tv_headings;
    RelativeLayout rl_back;
    RecyclerView recycler_view;
    /**
     * Rows shown on screen. The same list object is handed to every new adapter; it is cleared for
     * page 0 and appended to for later pages.
     */
    List<ActivebookingsModel> activebookingsModelList;
    LoggedInUser loggedInUser;
    /**
     * Blocking dialog shown for the first load and for refreshes, while customBottomDialog is
     * shown for scroll loads. Every response and error path dismisses both.
     */
    CustomDialog progressDialog;
    CustomBottomDialog customBottomDialog;
    ActiveBookingAdapter mAdapter;
    /**
     * Set to the list size each time setAdapter runs, e.g. 20 after two full pages.
     */
    int LAST_POSITION;
    /**
     * Replaced on every setAdapter call. The scroll listener reads this field, so it uses the
     * manager currently attached.
     */
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Outer scroller whose bottom edge, not the RecyclerView's, triggers the next page.
     */
    NestedScrollView nestedScrollviews;
   /**
    * Shown in place of the list when a request finds no rows.
    */
   private LinearLayout no_orders_layout;
    /**
     * True while the last page was full, meaning another page may exist, and no page is on its
     * way.
     */
    private boolean loading = false;

    /**
     * Page size sent as "limit". The full-page check in the response handler compares against it.
     */
    int limit = 10;
    /**
     * Index of the page most recently requested, sent as "start": 0 for the first page and 1 for
     * the second after one scroll load. The error handler moves it back when a request fails.
     */
    int pageno = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corpoarteactive_filter);

        // Supplies the vendor id sent as vendoruniqueid in every request.
        loggedInUser = new LoggedInUser(ActiveBookingFilterView.this);
        progressDialog = new CustomDialog(ActiveBookingFilterView.this, R.style.TransparentProgressDialog);
        customBottomDialog = new CustomBottomDialog(ActiveBookingFilterView.this, R.style.TransparentProgressDialog);
        nestedScrollviews=findViewById(R.id.nestedScrollviews);
        // Pull-to-refresh reloads through shuffleItems rather than by a direct request.
        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        // implement setOnRefreshListener event on SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // cancel the Visual indication of a refresh

                        swipeRefreshLayout.setRefreshing(false);
                        // Reloads the first page with the current filter.
                        // Offline no reload is sent, so the pages shown are still counted.
                        if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                            pageno = 0;
                        }
                        // shuffleItems also sends the reload. Offline, it only shuffles and shows
                        // the toast.
                        shuffleItems();

                    }
                }
        );
        no_orders_layout=findViewById(R.id.no_orders_layout);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        tv_headings = findViewById(R.id.tv_headings);
        tv_headings.setText("Active Booking Filter List");
        // Created empty before any request, since the response handler and shuffleItems both use
        // it.
        activebookingsModelList = new ArrayList<>();

        // filterby decides which CommonApplyFilter field becomes requestparam. Date joins the
        // trimmed start and end texts with a bar, so start text A and end text B give "A|B". A
        // value matching no branch sends no request and leaves the screen empty.
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                // The request is only queued here. The dialog can be shown afterwards because
                // Volley delivers the answer later on the main thread, after onCreate returns.
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                // Not cancelable by back press or by an outside touch, so it stays until a
                // response or error handler dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                // Offline, nothing is queued and no dialog appears. The list stays empty, and
                // neither the list's nor the empty layout's visibility is changed.
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        }

    }

    /**
     * Randomizes the current rows with a time-seeded Random and redraws them, then asks again for
     * page pageno with the same filter. Because onRefresh has reset pageno to 0, the answer clears
     * the list, so the shuffled order shows only until the answer arrives. Offline, the shuffled
     * rows stay and a toast is shown.
     */
    private void shuffleItems() {

        Collections.shuffle(activebookingsModelList, new Random(System.currentTimeMillis()));
        // The adapter exists only once a non-empty answer has reached setAdapter. Before that
        // there is nothing to redraw.
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }

        // Same choice of request value as in onCreate, sending the current pageno and showing the
        // blocking dialog.
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "active");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        }


    }

    @Override
    public void onClick(View view) {
        // Only the back row is registered with this listener, and any other id is ignored.
        if (view.getId() == R.id.rl_back) {
            onBackPressed();
        }

    }

    /**
     * Posts one filter request and routes its answer into the shared list and paging state. limit
     * and start go as strings, and start carries the page index, e.g. "1" with limit "10" for the
     * second page.
     */
    private void getFilterBookingHIT(String user_id, String filterby, String requestparam,int limit, int start, String orderby, String action) {
        final JSONObject body = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vendoruniqueid", user_id);
            jsonObject.put("filterby", filterby);
            jsonObject.put("requestparam", requestparam);
            jsonObject.put("limit", String.valueOf(limit));
            jsonObject.put("start", String.valueOf(start));
            jsonObject.put("orderby", orderby);
            jsonObject.put("action", action);
            // The whole request sits under the "corpo" key of the posted body.
            body.put("corpo", jsonObject);

            // Logs the full request body before it is sent.
            Log.v("requestz", body.toString());
        } catch (JSONException e) {
        }

        // A new queue is built for every call.
        RequestQueue queue = Volley.newRequestQueue(ActiveBookingFilterView.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendorpanel.example/corpopanel/api/employee/Vendorbookinglistfilter", body, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both dialogs are dismissed first, whichever one the request raised, so a dialog
                // is not left up after the answer arrives.
                progressDialog.dismiss();
                customBottomDialog.dismiss();
                Log.v("m============", "Re " + response);
                try {

                    // A missing status or data key throws JSONException before anything changes,
                    // and the catch below only closes the dialogs. With status false, loading is
                    // left as it was. After a scroll request, which cleared it, no further page is
                    // then asked for.
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // pageno is read when the answer arrives. A value of 0 means a first load
                        // or a refresh, so the old rows are replaced, and any higher page appends.
                        if (pageno == 0) {

                            // Clearing happens only after a successful status, so a failed or
                            // false-status refresh keeps the old rows.
                            activebookingsModelList.clear();
                        }
                        // A full page of exactly 10 rows is taken to mean more may follow; a
                        // shorter page stops further load-more requests.
                        if (jsonArray.length() == limit) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                        // Each row's sixteen fields are read as strings. A missing key throws and
                        // stops parsing, which keeps the rows added so far but skips setAdapter
                        // for this page.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String corpuid = jsonObject1.getString("corpuid");
                            String querynumber = jsonObject1.getString("querynumber");
                            String employeename = jsonObject1.getString("employeename");
                            String employeeid = jsonObject1.getString("employeeid");
                            String pickcity = jsonObject1.getString("pickcity");
                            String dropcity = jsonObject1.getString("dropcity");
                            String pickupdatetime = jsonObject1.getString("pickupdatetime");
                            String dropdatetime = jsonObject1.getString("dropdatetime");
                            String reportingmanager = jsonObject1.getString("reportingmanager");
                            String noofdays = jsonObject1.getString("noofdays");
                            String totalkm = jsonObject1.getString("totalkm");
                            String triptype = jsonObject1.getString("triptype");
                            String vehicletype = jsonObject1.getString("vehicletype");
                            String bidprice = jsonObject1.getString("bidprice");
                            String driverstatus = jsonObject1.getString("driverstatus");
                            // The constructor takes the fields in exactly this order.
                            ActivebookingsModel activebookingsModel = new ActivebookingsModel(id, corpuid, querynumber, employeename, employeeid, pickcity, dropcity, pickupdatetime, dropdatetime, reportingmanager, noofdays, totalkm, triptype, vehicletype, bidprice, driverstatus);

                            activebookingsModelList.add(activebookingsModel);

                        }


                        // An empty list after appending means nothing is loaded at all, so the
                        // empty layout replaces the list.
                        if (activebookingsModelList.isEmpty()) {
                            no_orders_layout.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();
                        } else {
                            // Runs for every non-empty page, building a new adapter over the whole
                            // list rather than notifying the old one.
                            setAdapter();
                        }
                    } else if (activebookingsModelList.size() <= 0) {
                        // With status false, earlier pages stay on screen. The empty layout shows
                        // only when nothing has been loaded yet.
                        no_orders_layout.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                        Log.d("If", "case");
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();


                    }

                } catch (JSONException e) {
                    // The screen stays as it was, apart from any rows appended before the failing
                    // one. Only the dialogs are closed.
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
                // Shows the VolleyError's own string, e.g. after the 50-second timeout.
                Toast.makeText(ActiveBookingFilterView.this, "" + error, Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (pageno > 0) {
                    // Re-enabling loading lets the next scroll to the bottom increment pageno back
                    // to the same page. For example, a failed page 2 sets pageno to 1, and the
                    // retry sends 2 again.
                    pageno--;
                    loading = true;
                } else {
                    // A failed page-0 request came from onCreate or a refresh, so pageno becomes
                    // the index of the last page already listed. For example, 25 rows with limit
                    // 10 give (25 - 1) / 10 = 2. An empty list gives -1 / 10 = 0, because integer
                    // division truncates toward zero. loading is left unchanged here.
                    pageno = (activebookingsModelList.size() - 1) / limit;
                }
            }
        });
        // 50000 ms timeout and 0 retries, so a slow answer goes once to the error handler instead
        // of being sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The response is neither stored in nor served from Volley's cache, so each call goes to
        // the network.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    /**
     * Called after each non-empty answer. It shows the list, replaces the layout manager and the
     * adapter over the same list, and installs the next-page scroll listener.
     */
    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views before they are recycled.
        recycler_view.setItemViewCacheSize(20);
        recycler_view.setDrawingCacheEnabled(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mAdapter = new ActiveBookingAdapter(ActiveBookingFilterView.this, activebookingsModelList);
        recycler_view.setAdapter(mAdapter);
        LAST_POSITION = activebookingsModelList.size();
        mAdapter.notifyDataSetChanged();
        // setOnScrollChangeListener replaces any earlier listener, so repeated setAdapter calls
        // leave only one active.
        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                // The scroll view's last child is its content. Without one there is nothing to
                // measure against.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY covers the content height minus the
                    // viewport height. For example, 3000 px of content in a 1200 px view gives
                    // 1800. scrollY > oldScrollY limits this to downward scrolls.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                        // loading is true only after a full page and while no scroll request is
                        // out, so a short page or a pending request blocks this branch.
                        if (loading) {
                            // Requires every item to be counted as shown. For example, a first
                            // visible position of 6 plus 4 visible children reaches a total of 10.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                // Offline, no page is asked for, counted or waited on.
                                if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                                    pageno++;
                                    // No further page is asked for until this one's answer.
                                    loading = false;
                                    // loadMore receives the fields' current values. It shows no
                                    // progressDialog, only the bottom dialog raised next.
                                    loadMore(limit, pageno);
                                    // Dismissed by whichever handler receives the answer.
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
     * Makes the same request choice as onCreate and shuffleItems for the given page, and its
     * parameters shadow the fields of the same names. The network is checked again here. If
     * offline, the toast appears and nothing is sent, leaving pageno advanced and loading false.
     */
    private void loadMore(int limit, int pageno) {
        if (CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                // Unlike onCreate and shuffleItems, no blocking dialog is shown, so the list stays
                // on screen while the page loads.
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_startlDate.getText().toString().trim() + "|" + CommonApplyFilter.tv_endate.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.tv_starttime.getText().toString().trim() + "|" + CommonApplyFilter.tv_endtime.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                // City and triptype send filterrequest as is, while the other branches send
                // trimmed view text.
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.filterrequest, limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivername.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_drivernumber.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeename.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        } else if (CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby != null) {
            if (Utils.isNetworkConnectedMainThred(ActiveBookingFilterView.this)) {
                // The last branch. Any other filterby value falls through with no request.
                getFilterBookingHIT(loggedInUser.getUser_id(), CommonApplyFilter.filterby, CommonApplyFilter.edit_employeenumber.getText().toString().trim(), limit, pageno, "DESC", "active");

            } else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        }
    }

}
