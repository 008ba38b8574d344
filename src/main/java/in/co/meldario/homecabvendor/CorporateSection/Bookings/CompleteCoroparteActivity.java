/*
 * Lists a vendor's completed corporate bookings, fetched page by page with a Volley POST and shown
 * through CompleteListAdapter in a RecyclerView nested inside a NestedScrollView. onCreate asks
 * for page 0. Each successful response clears the list when pageno is 0, appends the returned rows
 * and rebuilds the adapter, and the scroll listener that setAdapter installs asks for the next
 * page when the bottom is reached and the loading flag allows it. pageno, loading and
 * closingBookModelList are shared by the refresh handler, the scroll listener and the Volley
 * callbacks, which Volley delivers on the main thread. A filter dialog records the chosen field in
 * Utils.selection and opens CommonApplyFilter.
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

import in.co.meldario.homecabvendor.CorporateSection.Adapter.CompleteListAdapter;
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

public class CompleteCoroparteActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl_filter, rl_dontreject, rl_submit, rl_back;
    private LinearLayout no_orders_layout;
    TextView Tv_filtername;
    List<ClosingBookModel> closingBookModelList;

    LoggedInUser loggedInUser;
    Dialog filterdialog;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipeRefreshLayout;
    RadioButton radio1,radio8,radio2,radio3,radio4,radio5,radio6,radio7;
    CompleteListAdapter mAdapter;
    int LAST_POSITION;
    CustomDialog progressDialog;
    LinearLayoutManager linearLayoutManager;
    /**
     * True only when the last page came back full and no next-page request is in flight. The
     * scroll listener clears it before each request and the response sets it again.
     */
    private boolean loading = false;
    /**
     * Page size sent to the server. It is also the row count that marks a page as full.
     */
    int limit = 10;
    /**
     * Zero-based page index. It is sent as "start", and the response handler reads it to decide
     * whether to replace the list or append to it.
     */
    int pageno = 0;
    NestedScrollView nestedScrollviews;
    /**
     * Shown while a further page is loading. Every response and error path dismisses it along with
     * progressDialog.
     */
    CustomBottomDialog customBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_copoarte);
        loggedInUser = new LoggedInUser(this);
        customBottomDialog = new CustomBottomDialog(this, R.style.TransparentProgressDialog);
        nestedScrollviews = (NestedScrollView) findViewById(R.id.nestedScrollviews);
        progressDialog = new CustomDialog(this, R.style.TransparentProgressDialog);

        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rl_filter.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        no_orders_layout = (LinearLayout) findViewById(R.id.no_orders_layout);
        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        // The refresh spinner is stopped at once, and progressDialog is not shown for a refresh,
        // so no indicator stays up while the request runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                // Resetting to page 0 makes the response handler clear the list before it adds
                // rows.
                pageno = 0;
                shuffleItems();
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        closingBookModelList = new ArrayList<>();

        if (Utils.isNetworkConnectedMainThred(this)) {
            // Asks for the first page, with limit 10, start 0 and orderby "DESC".
            CompleteBookingHit(loggedInUser.getUser_id(), limit, pageno, "DESC", "complete");
            // The dialog is shown after the request is queued. The response comes back later on
            // the main thread, so the dismiss in the callbacks always follows this show.
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            // No request is made here, so the list stays empty and neither the empty layout nor
            // the RecyclerView is shown or hidden.
            Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
        }

    }

    private void shuffleItems() {
        // The shuffle only lasts until the response. The refresh has set pageno to 0, so the list
        // is cleared and refilled in server order.
        Collections.shuffle(closingBookModelList, new Random(System.currentTimeMillis()));
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }
        CompleteBookingHit(loggedInUser.getUser_id(), limit, pageno, "DESC", "complete");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_filter:
                showFilterDialog();
                break;
            case R.id.rl_back:
                // The dashboard is started without finishing this activity, so this screen stays
                // on the back stack.
                Intent intents = new Intent(CompleteCoroparteActivity.this, CorporateDashboard.class);
                startActivity(intents);
                break;
        }
    }

    private void showFilterDialog() {
        // A new Dialog is built on each open, and the radio and button fields are rebound to the
        // latest one.
        filterdialog = new Dialog(this);
        filterdialog.setContentView(R.layout.dialog_filter);
        Tv_filtername = (TextView) filterdialog.findViewById(R.id.Tv_filtername);
        Tv_filtername.setText("Complete Booking Filter");
        radio1 = (RadioButton) filterdialog.findViewById(R.id.radio1);
        radio2 = (RadioButton) filterdialog.findViewById(R.id.radio2);
        radio3 = (RadioButton) filterdialog.findViewById(R.id.radio3);
        radio4 = (RadioButton) filterdialog.findViewById(R.id.radio4);
        radio5 = (RadioButton) filterdialog.findViewById(R.id.radio5);
        radio6 = (RadioButton) filterdialog.findViewById(R.id.radio6);
        radio7 = (RadioButton) filterdialog.findViewById(R.id.radio7);
        radio8 = (RadioButton) filterdialog.findViewById(R.id.radio8);
        rl_dontreject = (RelativeLayout) filterdialog.findViewById(R.id.rl_dontreject);
        rl_submit = (RelativeLayout) filterdialog.findViewById(R.id.rl_submit);
        rl_dontreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterdialog.dismiss();
            }
        });

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are tested in the order radio1 to radio7, then radio8, and only the
                // first checked one is used. Each branch stores "complete" as the request filter
                // and opens CommonApplyFilter; only Utils.selection differs, so radio5, for
                // example, gives "DriverName". If no button is checked, pressing submit does
                // nothing and the dialog stays open.
                if (radio1.isChecked()) {
                    Utils.selection = "Triptype";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio2.isChecked()) {
                    Utils.selection = "PickupCity";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio3.isChecked()) {
                    Utils.selection = "PickupDate";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio4.isChecked()) {
                    Utils.selection = "PickupTime";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio5.isChecked()) {
                    Utils.selection = "DriverName";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio6.isChecked()) {
                    Utils.selection = "DriverNumber";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                } else if (radio7.isChecked()) {
                    Utils.selection = "EmployeeName";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
                else if (radio8.isChecked()) {
                    Utils.selection = "EmployeeNumber";
                    loggedInUser.setRequestfilter("complete");
                    Intent intent = new Intent(CompleteCoroparteActivity.this, CommonApplyFilter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    filterdialog.dismiss();
                }
            }
        });
        filterdialog.show();
    }

    /**
     * Posts a body of the form
     * {"corpo":{"vendoruniqueid":id,"limit":"10","start":"2","orderby":"DESC","action":"complete"}},
     * with every value sent as a string. "start" carries the page index it is given, not a row
     * offset.
     */
    private void CompleteBookingHit(String userid, int limit, int start, String orderby, String action) {
        JSONObject mainParams = new JSONObject();
        JSONObject corpo = new JSONObject();
        // If a JSONException occurs it is swallowed, and the request still goes out with whatever
        // keys had been put by then.
        try {
            corpo.put("vendoruniqueid", userid);
            corpo.put("limit", String.valueOf(limit));
            corpo.put("start", String.valueOf(start));
            corpo.put("orderby", orderby);
            corpo.put("action", action);
            mainParams.put("corpo", corpo);
            Log.v("request", mainParams.toString());
        } catch (JSONException e) {
        }
        // A new RequestQueue is created for every call.
        RequestQueue queue = Volley.newRequestQueue(CompleteCoroparteActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/corpopanel/api/employee/Vendorbookinglist", mainParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both dialogs are dismissed on every response, whichever one is showing.
                        progressDialog.dismiss();
                        customBottomDialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray data = response.getJSONArray("data");

                                // Page 0 replaces the list, and later pages are appended to it.
                                if (pageno == 0)
                                    closingBookModelList.clear();
                                // A full page of 10 rows is taken to mean more may exist.
                                if (data.length() == limit) {
                                    loading = true;
                                } else {
                                    loading = false;
                                }

                                // Each getString throws if its key is missing. That jumps to the
                                // catch below, so rows added before the bad one stay in the list,
                                // the rest are skipped and setAdapter is not called.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String bookingid = jsonObject.getString("id");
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
                                    String closedtime = jsonObject.getString("vendorcab");
                                    ClosingBookModel closingBookModel = new ClosingBookModel(bookingid, corpuid, querynumber, employeename, employeeid, pickcity, dropcity, pickupdatetime, dropdatetime, reportingmanager,
                                            noofdays, totalkm, triptype, vehicletype, bidprice, attemptstatus,
                                            startkm, closekm, vendorcab, reportingtime, starttime, closedtime);
                                    closingBookModelList.add(closingBookModel);
                                }

                                // Because page 0 clears the list first, the list can only be empty
                                // here when page 0 returned no rows.
                                if (closingBookModelList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                    customBottomDialog.dismiss();

                                } else {
                                    Log.d("List", String.valueOf(closingBookModelList.size()));
                                    // The adapter is rebuilt after every non-empty page, not only
                                    // the first.
                                    setAdapter();

                                }
                            } else {
                                // A false status leaves any rows already loaded on screen. The
                                // empty layout appears only when nothing has loaded at all.
                                if (closingBookModelList.size() <= 0) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                    customBottomDialog.dismiss();
                                }

                            }

                        } catch (JSONException e) {
                            // A parse failure still dismisses both dialogs, so neither indicator
                            // is left showing.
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
                Toast.makeText(CompleteCoroparteActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (pageno > 0) {
                    pageno--;
                    loading = true;
                } else {
                    // A failed refresh sets pageno to the last page still held. With 25 rows, (25
                    // - 1) / 10 = 2, so the next scroll asks for page 3. With an empty list, (0 -
                    // 1) / 10 is 0 in Java integer division, so pageno stays 0.
                    pageno = (closingBookModelList.size() - 1) / limit;
                }
            }
        });
        // Sets a 50-second timeout and zero retries, so a failed POST is not sent again
        // automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not cached, so a refresh always reaches the server.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setHasFixedSize(true);
        // A new layout manager is created on each call. The scroll listener reads the field, so it
        // always uses the latest one.
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling. That is
        // why paging listens to the scroll view rather than to the RecyclerView.
        recycler_view.setNestedScrollingEnabled(false);
        mAdapter = new CompleteListAdapter(this, closingBookModelList);
        recycler_view.setAdapter(mAdapter);
        LAST_POSITION = closingBookModelList.size();
        mAdapter.notifyDataSetChanged();
        // Setting the listener replaces the one from any earlier call, so only one listener is
        // active.
        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child's measured height minus the viewport height is the largest
                // scrollY. For example, 3000 - 1200 = 1800, so reaching scrollY 1800 while moving
                // downward counts as the bottom.
                View view = v.getChildAt(v.getChildCount() - 1);
                // Scrolled down to the bottom of the content
                if (view != null && scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // The layout manager's counts give a second check that the last item is
                        // reached before the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            pageno = pageno + 1;
                            // No further page is asked for until this one's answer.
                            loading = false;
                            loadMore(limit, pageno);
                            // The bottom dialog is shown after the request is queued and is
                            // dismissed by whichever callback answers it.
                            customBottomDialog.show();
                        }
                    }
                }
            }
        });
    }


    /**
     * The pageno parameter hides the field of the same name. Callers pass the field's value after
     * it has been incremented.
     */
    private void loadMore(int limit, int pageno) {
        CompleteBookingHit(loggedInUser.getUser_id(), limit, pageno, "DESC", "complete");
    }

}
