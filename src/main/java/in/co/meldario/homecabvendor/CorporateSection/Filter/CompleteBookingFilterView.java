/*
 * Shows the completed bookings that match a filter picked on another screen, whose choice and
 * input values sit in static fields of CommonApplyFilter. onCreate, a pull-to-refresh and loadMore
 * each read CommonApplyFilter.filterby, turn the matching input into one request parameter and
 * call getFilterBookingHIT, which posts it with a page number and the page size. Its success
 * handler parses the returned rows into closingBookModelList, clearing the list first when pageno
 * is 0, and calls setAdapter, which rebinds the RecyclerView and installs the scroll listener that
 * asks for the next page. The fields pageno and loading are shared by that listener and both
 * response handlers: loading opens paging after a full page and is closed while a page is on its
 * way, and pageno counts the pages held.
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

import in.co.meldario.homecabvendor.CorporateSection.Adapter.CompleteListAdapter;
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
 * Activity for the filtered complete-booking list; it is its own click listener, and onClick acts
 * on the back control alone.
 */
public class CompleteBookingFilterView extends AppCompatActivity implements View.OnClickListener{

    TextView tv_headings;
    RelativeLayout rl_back;
    /**
     * Shown in place of recycler_view when the list holds no rows; setAdapter hides it again.
     */
    private LinearLayout no_orders_layout;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Carries the scroll listener that setAdapter installs, so paging is driven by this view's
     * scroll position and not by the RecyclerView's own scrolling.
     */
    NestedScrollView nestedScrollviews;
    /**
     * pageno starts at 0 and rises by one for each page requested by scrolling; a refresh sets it
     * back to 0 and a failed page takes it back by one.
     */
    int pageno = 0;
    /**
     * True after a page came back with exactly limit rows, or after a later page failed, and until
     * the scroll listener asks for the next one. It starts false, so nothing is paged before the
     * first reply.
     */
    private boolean loading = false;
    /**
     * Set to the list size each time setAdapter runs.
     */
    int LAST_POSITION;
    /**
     * Page size sent with every request. The response handler compares a page's row count
     * against it.
     */
    int limit = 10;
    /**
     * Rows from all pages fetched so far, in server order until a refresh shuffles them;
     * setAdapter hands this list to the adapter.
     */
    List<ClosingBookModel> closingBookModelList;
    /**
     * Blocking progress dialog for the first page and for refreshes; it is made non-cancelable
     * right after show, so the user waits for a reply or an error.
     */
    CustomDialog progressDialog;
    /**
     * Progress dialog shown for pages fetched by scrolling. Every reply path, success, parse error
     * or network error, dismisses both dialogs, whichever one is showing.
     */
    CustomBottomDialog customBottomDialog;
    /**
     * Supplies the vendor id sent as vendoruniqueid in every request.
     */
    LoggedInUser loggedInUser;
    CompleteListAdapter mAdapter;
    /**
     * Rebuilt by setAdapter and read by the scroll listener to find which rows are on screen.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Builds the dialogs and views, then sends the first page request for the active filter. The
     * list is created before any request is queued, because the reply handler clears and appends
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corpoarteactive_filter);
        loggedInUser = new LoggedInUser(this);
        progressDialog = new CustomDialog(this, R.style.TransparentProgressDialog);
        customBottomDialog = new CustomBottomDialog(this, R.style.TransparentProgressDialog);

        nestedScrollviews = (NestedScrollView) findViewById(R.id.nestedScrollviews);

        swipeRefreshLayout =  findViewById(R.id.simpleSwipeRefreshLayout);
        // The spinner is cleared at once because progressDialog, shown by shuffleItems when
        // online, stands in for it.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                        // Offline no reload is sent, so the pages shown are still counted.
                        if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this)) {
                            pageno = 0;
                        }
                        shuffleItems();
                    }
                }
        );

        tv_headings = findViewById(R.id.tv_headings);
        tv_headings.setText("Complete Booking Filter List");
        no_orders_layout = findViewById(R.id.no_orders_layout);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        closingBookModelList = new ArrayList<>();

        // The chain picks which filter input becomes requestparam, matching filterby without
        // regard to case; if no branch matches, no request is sent and the screen keeps its
        // initial layout. Date and time send start and end joined by a bar, so inputs A and B give
        // "A|B"; city and triptype send CommonApplyFilter.filterrequest as it stands; the other
        // four send the trimmed text of one edit field.
        if(CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_startlDate.getText().toString().trim()+"|"+ CommonApplyFilter.tv_endate.getText().toString().trim(),limit,pageno,"DESC","complete");
                // The dialog is shown after the request is queued; Volley delivers replies on the
                // main thread, which onCreate still holds, so the dismiss in the handler cannot
                // run before this show.
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                // Offline, no request is queued and loading stays false, so the list stays empty
                // and paging stays closed until a refresh while online.
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_starttime.getText().toString().trim()+"|"+CommonApplyFilter.tv_endtime.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivername.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivernumber.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeename.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeenumber.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
    }

    /**
     * Runs on pull-to-refresh and repeats onCreate's filter dispatch with the current pageno,
     * showing the blocking dialog the same way. Offline, every branch ends in a toast, so only the
     * shuffle takes effect and the shown pages keep their count.
     */
    private void shuffleItems() {
        // The shuffle reorders the rows on screen before the refetch. The refresh has set pageno
        // to 0, so the response replaces the list.
        Collections.shuffle(closingBookModelList, new Random(System.currentTimeMillis()));
        // The adapter is null until setAdapter first runs, that is before any non-empty page has
        // arrived; the shuffle then has nothing bound to redraw.
        if (recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyDataSetChanged();
        }

        // Same filter-to-requestparam mapping as in onCreate; a filterby that matches no branch
        // sends nothing.
        if(CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_startlDate.getText().toString().trim()+"|"+ CommonApplyFilter.tv_endate.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);
            }

        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_starttime.getText().toString().trim()+"|"+CommonApplyFilter.tv_endtime.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivername.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivernumber.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeename.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeenumber.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeename.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeenumber.getText().toString().trim(),limit,pageno,"DESC","complete");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
    }


    /**
     * rl_back is the one view given this listener; any other id falls through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts one page request and handles its reply. The body is {"corpo": {...}} with limit and
     * start sent as strings; start carries the page number as given, so the third page of ten
     * sends limit "10" and start "2". Whether rows replace or extend the list is decided by the
     * pageno field as it stands when the reply arrives, not by the start argument.
     */
    private void getFilterBookingHIT(String uniqueid,String filtervalue,String requestparam,int limit,int start,String ordervalue,String action){

        final JSONObject jsonObject = new JSONObject();
        final JSONObject jsonDetailObject = new JSONObject();
        try {
            jsonDetailObject.put("vendoruniqueid", uniqueid);
            jsonDetailObject.put("filterby",filtervalue);
            jsonDetailObject.put("requestparam", requestparam);
            jsonDetailObject.put("limit", String.valueOf(limit));
            jsonDetailObject.put("start", String.valueOf(start));
            jsonDetailObject.put("orderby", ordervalue);
            jsonDetailObject.put("action", action);
            jsonObject.put("corpo", jsonDetailObject);

            Log.v("requestz", jsonObject.toString());

        } catch (JSONException e) {

        }
        RequestQueue requestQueue = Volley.newRequestQueue(CompleteBookingFilterView.this);
        // POST with a JSON body; Volley runs the listeners below on the main thread, so they can
        // touch views and the shared fields without locking.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/corpopanel/api/employee/Vendorbookinglistfilter", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                customBottomDialog.dismiss();
                Log.v("m============", "Re " + response);
                try {
                    // A missing status or data key throws JSONException and lands in the catch
                    // below, which dismisses the dialogs and leaves the list and visibility as
                    // they were.
                    if (response.getBoolean("status")) {

                        JSONArray jsonArray = response.getJSONArray("data");

                        // Page 0 replaces the list; any later page is appended after the rows
                        // already held.
                        if (pageno == 0) {
                            closingBookModelList.clear();
                        }
                        // A page counts as full only when exactly limit rows come back; loading
                        // stays true only after a full page, so a short or empty page ends endless
                        // scrolling.
                        if (jsonArray.length() == limit) {
                            loading = true;
                        } else {
                            loading = false;
                        }


                        // Every key is read with getString, which throws if the key is absent; the
                        // rest of the page is then skipped, rows added before the bad one stay in
                        // the list, and setAdapter is not called for this reply.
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
                            String attemptstatus = jsonObject1.getString("attemptstatus");


                            String startkm = jsonObject1.getString("startkm");
                            String closekm = jsonObject1.getString("closekm");
                            String vendorcab = jsonObject1.getString("vendorcab");
                            String reportingtime = jsonObject1.getString("reportingtime");
                            String starttime = jsonObject1.getString("starttime");
                            // vendorcab is read a second time here, so the model gets the
                            // vendorcab value in two argument positions.
                            String vendorcab2 = jsonObject1.getString("vendorcab");


                            // Arguments are positional and all are Strings, so their order has to
                            // follow the ClosingBookModel constructor's parameters; a swap would
                            // compile without error.
                            ClosingBookModel closingBookModel = new ClosingBookModel(id, corpuid, querynumber, employeename, employeeid, pickcity, dropcity, pickupdatetime, dropdatetime, reportingmanager, noofdays, totalkm, triptype, vehicletype, bidprice, attemptstatus,
                                    startkm, closekm, vendorcab, reportingtime, starttime, vendorcab2);
                            closingBookModelList.add(closingBookModel);

                        }


                        // Empty here means page 0 returned no rows; a short or empty later page
                        // still leaves the earlier rows, which go to setAdapter.
                        if (closingBookModelList.isEmpty()) {
                            no_orders_layout.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                            Log.d("If", "case");
                            progressDialog.dismiss();
                            customBottomDialog.dismiss();

                        }else {
                            // Rebinds the whole list, earlier pages included, on every successful
                            // non-empty reply.
                            setAdapter();
                        }

                    } else if (closingBookModelList.size() <= 0) {
                        // With status false, earlier pages stay on screen.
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
                Toast.makeText(CompleteBookingFilterView.this, "" + error, Toast.LENGTH_SHORT).show();
                // A failed page is asked for again by the next scroll, and a failed refresh goes on
                // from the pages still shown.
                if (pageno > 0) {
                    // Example: a failed page 3 sets pageno back to 2 and reopens loading, so page
                    // 3 is asked for again on the next scroll to the bottom.
                    pageno--;
                    loading = true;
                } else {
                    // After a failed refresh with 25 rows shown and limit 10, (25 - 1) / 10 = 2,
                    // so the next scroll asks for page 3; with no rows, (0 - 1) / 10 truncates to
                    // 0 in Java and pageno stays 0.
                    pageno = (closingBookModelList.size() - 1) / limit;
                }
            }
        });

        // Waits up to 50 seconds and makes no retries, so a timed-out POST is not resent by Volley
        // and goes straight to onErrorResponse; the backoff multiplier has no effect with zero
        // retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Replies are not cached, so a refresh or a repeated page comes from the server.
        jsonRequest.setShouldCache(false);
        requestQueue.add(jsonRequest);


    }
    /**
     * Called after each successful non-empty reply. It builds a fresh layout manager and adapter
     * over closingBookModelList, so every row held is redrawn, and sets the scroll listener anew;
     * NestedScrollView keeps a single such listener, so the new one replaces the last rather than
     * stacking.
     */
    private void setAdapter() {
        no_orders_layout.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        // The listener reads this field rather than a captured copy, so after a rebind it queries
        // whichever manager is current.
        linearLayoutManager = new LinearLayoutManager(CompleteBookingFilterView.this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemViewCacheSize(20);
        recycler_view.setDrawingCacheEnabled(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mAdapter = new CompleteListAdapter(CompleteBookingFilterView.this, closingBookModelList);
        recycler_view.setAdapter(mAdapter);

        LAST_POSITION = closingBookModelList.size();
        mAdapter.notifyDataSetChanged();

        nestedScrollviews.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // on scroll change we are checking when users scroll as bottom.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Bottom test: content height minus viewport height is the largest scrollY, so
                    // with 3000 px of content in a 1200 px viewport it fires from scrollY 1800,
                    // and only while scrolling down, so moving back up at the bottom sends
                    // nothing.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                        // loading means the previous page came back full, so more rows may exist
                        // on the server, and no page is on its way.
                        if (loading) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Offline, no page is asked for, counted or waited on.
                                if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this)) {
                                    // pageno is raised before the request so the reply handler,
                                    // which reads the field, sees a non-zero page and appends
                                    // instead of clearing.
                                    pageno = pageno + 1;
                                    // No further page is asked for until this one's answer.
                                    loading = false;
                                    loadMore(limit, pageno);
                                    // The bottom dialog opens after loadMore queues the request;
                                    // as in onCreate, the reply is delivered later on the main
                                    // thread, so it cannot be dismissed first.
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
     * Sends the request for one more page with the active filter, using the same mapping as
     * onCreate but without the blocking dialog; the caller shows customBottomDialog instead. The
     * parameters shadow the fields of the same names, so the page sent is the one passed in. If
     * filterby matches no branch nothing is sent, and loading stays false, so scrolling asks for
     * no more pages.
     */
    private void loadMore(int limit,int pageno) {
        if(CommonApplyFilter.filterby.equalsIgnoreCase("date") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_startlDate.getText().toString().trim()+"|"+ CommonApplyFilter.tv_endate.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }

        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("time") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.tv_starttime.getText().toString().trim()+"|"+CommonApplyFilter.tv_endtime.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }else if(CommonApplyFilter.filterby.equalsIgnoreCase("city") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                // City and triptype send filterrequest unchanged, so every page of one filter
                // carries the same parameter.
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("triptype") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.filterrequest,limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("name") && CommonApplyFilter.filterby!=null){
            // The edit field text is read again for every page, not kept from the first request.
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivername.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("mobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_drivernumber.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empname") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeename.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }
        else if(CommonApplyFilter.filterby.equalsIgnoreCase("empmobile") && CommonApplyFilter.filterby!=null){
            if (Utils.isNetworkConnectedMainThred(CompleteBookingFilterView.this) ){
                getFilterBookingHIT(loggedInUser.getUser_id(),CommonApplyFilter.filterby,CommonApplyFilter.edit_employeenumber.getText().toString().trim(),limit,pageno,"DESC","complete");

            }else {
                Utils.showToast(getApplicationContext(), "No Internet Connection Found", 5);

            }
        }

    }
}
