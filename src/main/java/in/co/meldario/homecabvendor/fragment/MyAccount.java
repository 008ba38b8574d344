/*
 * Shows the vendor's wallet. A POST to the transaction-log endpoint returns a status flag, two
 * amounts and an array of entries, and getTransactions turns these into the security and current
 * balance labels and a RecyclerView of ModelTransaction rows. onCreateView binds the views,
 * creates LoggedInUser and starts the first load. A pull-to-refresh goes through shuffleItems,
 * which calls getTransactions again. Each request empties transactionList, refills it in the
 * Volley response callback on the main thread, and then shows either the list or no_orders_layout,
 * with a ProgressDialog on screen while the request runs.
 */
package in.co.meldario.homecabvendor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.adapter.TransactionAdapter;
import in.co.meldario.homecabvendor.model.LoggedInUser;
import in.co.meldario.homecabvendor.model.ModelTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount extends Fragment {
    View x;
    private TransactionAdapter mAdapter;
    private RecyclerView recyclerView;
    LinearLayout addcar;
    ModelTransaction transaction;
    TextView security,current;
    LoggedInUser loggedInUser;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared at the start of every getTransactions call and refilled from the reply, so a reload
     * replaces the entries instead of appending to them.
     */
    private List<ModelTransaction> transactionList = new ArrayList<>();
    private LinearLayout no_orders_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        x = inflater.inflate(R.layout.fragment_my_account, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) x.findViewById(R.id.simpleSwipeRefreshLayout);
        loggedInUser = new LoggedInUser(getContext());

        no_orders_layout = (LinearLayout) x.findViewById(R.id.no_orders_layout);
        recyclerView = (RecyclerView) x.findViewById(R.id.recycler_view);
        current = (TextView) x.findViewById(R.id.current);
        security = (TextView) x.findViewById(R.id.security);
        // The first load starts as soon as the view is built. The views bound above must already
        // be set, because the response callback writes to security, current, recyclerView and
        // no_orders_layout.
        getTransactions(loggedInUser.getUser_id());

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The swipe spinner is hidden at once; the progress dialog opened by
                        // getTransactions shows loading instead.
                        swipeRefreshLayout.setRefreshing(false);
                        shuffleItems();
                    }
                }
        );

        return x;
    }

    public void shuffleItems() {

        // Random is seeded with the current time in milliseconds, so each refresh gets a different
        // permutation before getTransactions runs.
        Collections.shuffle(transactionList, new Random(System.currentTimeMillis()));
        getTransactions(loggedInUser.getUser_id());
    }



    /**
     * Posts the logged-in user's id, fills transactionList from the reply and shows either the list or
     * the empty-state layout.
     */
    private void getTransactions(String userId) {
        // Emptied before the request is sent, so the rows from the previous load are gone while
        // the reply is pending.
        transactionList.clear();
        JSONObject mainOBJ = new JSONObject();
        JSONObject subOBJ = new JSONObject();

        try {
            // The request body is {"vendorbidtransactionlog":{"uniqueid": <id>}}, with the id
            // taken from loggedInUser. The catch below is empty, so the request is sent either
            // way.
            subOBJ.put("uniqueid", loggedInUser.getUser_id());
            mainOBJ.put("vendorbidtransactionlog", subOBJ);

        } catch (final JSONException e) {

        }

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Getting your details");
        progressDialog.show();
        // A new RequestQueue is created on every call, including each refresh.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = "https://vendorapi.example/websevices/vendorbid/vendor-bid-transaction-log.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, mainOBJ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("m============", "Re " + response);
                        try {
                            // If status is false, the else branch shows the empty-state layout. If
                            // status is missing or not a boolean, getBoolean throws, and control
                            // jumps to the catch at the end.
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray = response.getJSONArray("transactionlog");
                                // The amounts are shown as received, with a rupee sign in front: a
                                // securityamount of "500" becomes ₹500.
                                security.setText("₹"+response.getString("securityamount"));
                                current.setText("₹"+response.getString("currentwalletamount"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = jsonArray.getJSONObject(i);
                                    // Every entry must carry all nine keys. A missing key makes
                                    // getString throw and ends this callback in the catch, and the
                                    // entries added before it stay in transactionList.
                                    String tableId = entry.getString("tableid");
                                    String creditDebitType = entry.getString("creditdebittype");
                                    String paymentAmount = entry.getString("paymentamount");
                                    String noteContent = entry.getString("notecontent");
                                    String transactionSubject = entry.getString("transactionsubject");
                                    String transactionId = entry.getString("transactionid");
                                    String transactionMode = entry.getString("transactionmode");
                                    String paymentDate = entry.getString("paymentdate");
                                    String currentDate = entry.getString("currentdate");

                                    transaction = new ModelTransaction(
                                            tableId,
                                            creditDebitType,
                                            paymentAmount,
                                            noteContent,
                                            transactionSubject,
                                            transactionId,
                                            transactionMode,
                                            paymentDate,
                                            currentDate
                                    );
                                    transactionList.add(transaction);
                                }
                                // A true status with an empty transactionlog array ends here, with
                                // the same screen as a false status.
                                if (transactionList.isEmpty()) {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    Log.d("If", "case");
                                    progressDialog.dismiss();
                                } else {
                                    Log.d("List", String.valueOf(transactionList.size()));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    no_orders_layout.setVisibility(View.GONE);
                                    // The layout manager, animator and caches are set up again on
                                    // every non-empty load, and a new TransactionAdapter is bound
                                    // to transactionList. With two entries, the log shows "2" and
                                    // two rows are drawn.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    // Tells RecyclerView that changes to its items do not change
                                    // its own size.
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    mAdapter = new TransactionAdapter(getContext(), transactionList);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    progressDialog.dismiss();
                                }
                            } else {
                                no_orders_layout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Log.d("If", "case");
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early once the fragment is detached, because getActivity() can then
                // return null and the Toast call would fail.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // A 50000 ms timeout with 0 retries means one attempt of up to 50 seconds, so the backoff
        // multiplier has nothing to scale. With caching off, every load goes to the network.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setShouldCache(false);
        // Adding request to requestQueue
        requestQueue.add(jsonObjectRequest);

    }
}
