/*
 * Fetches the documents uploaded for one booking and document type and shows them in a two-column
 * grid. onCreate reads the "bookid" and "typename" extras. It calls ViewImages only if Utils
 * reports a network connection; otherwise it shows a toast and sends no request. ViewImages posts
 * the query and parses each entry of the response's data array into a ViewUploadModel in the
 * shared viewUploadModelList. setadapter then binds that list to the RecyclerView, or the empty
 * layout is shown instead.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.CorporateSection.Adapter.ViewUploadDocumentsAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Model.ViewUploadModel;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUploadsActivity extends AppCompatActivity {

    RecyclerView recycler_view;
    LinearLayout no_orders_layout;
    String bookid,documenttype;

    /**
     * Created empty in onCreate before the request starts, so the response handler always finds a
     * list to add to.
     */
    List<ViewUploadModel> viewUploadModelList;

    RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadview_listdata);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){

            bookid = bundle.getString("bookid");
            documenttype = bundle.getString("typename");
        }

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new documents screen; this activity is not finished.
                Intent uploads = new Intent(ViewUploadsActivity.this,
                        UploadDcuments.class);
                startActivity(uploads);
            }
        });

        no_orders_layout = findViewById(R.id.no_orders_layout);

        recycler_view = findViewById(R.id.recycler_view);

        viewUploadModelList = new ArrayList<>();

        // The connectivity check runs once, at creation; nothing retries the load if the network
        // comes back later.
        if(Utils.isNetworkConnectedMainThred(ViewUploadsActivity.this)) {

            ViewImages(bookid,documenttype);
        }else
            {
                Utils.showToast(ViewUploadsActivity.this,"No Internet Connection Found!",5);
            }
    }

    /**
     * Sends {"corpo":{"id":bookid,"documenttype":documenttype}}; the parameters shadow the fields
     * of the same names.
     */
    private void ViewImages(String bookid, String documenttype) {

        final ProgressDialog m_Dialog = new ProgressDialog(this);
        m_Dialog.setTitle("Wait...");
        m_Dialog.setMessage("Getting your cabs");
        m_Dialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject corpo = new JSONObject();
        try {
            corpo.put("id",bookid);
            corpo.put("documenttype",documenttype);
            jsonObject.put("corpo", corpo);

            Log.v("request", jsonObject.toString());

        } catch (JSONException e) {
        }

        RequestQueue queue = Volley.newRequestQueue(ViewUploadsActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, "https://api.example/corpopanel/api/employee/Viewuploadeddocs", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        m_Dialog.dismiss();
                        Log.v("m============", "Re " + response);
                        try {
                            // A false status shows the empty layout, the same as a true status
                            // with an empty array.
                            boolean status = response.getBoolean("status");
                            if (status) {

                                JSONArray data = response.getJSONArray("data");
                                // Each entry must carry all five keys; getString throws on a
                                // missing one. For example, if entry 2 of 3 lacks "verifystatus",
                                // the list holds one model, and the catch leaves the grid unbound
                                // with no empty layout shown.
                                for(int i=0;i<data.length();i++)
                                {
                                    // This local shadows the request body declared above; it only
                                    // reads one array element.
                                    JSONObject jsonObject = data.getJSONObject(i);

                                    String id = jsonObject.getString("id");
                                    String documenttype = jsonObject.getString("documenttype");
                                    String documentorimage = jsonObject.getString("documentorimage");
                                    String uploadedon = jsonObject.getString("uploadedon");
                                    String verifystatus = jsonObject.getString("verifystatus");

                                    ViewUploadModel viewUploadModel = new ViewUploadModel(id,documenttype,documentorimage,uploadedon,verifystatus);
                                    viewUploadModelList.add(viewUploadModel);
                                }

                                // Reached only after the whole array parsed, so an empty list here
                                // means the server returned no documents.
                                if(viewUploadModelList.isEmpty())
                                {
                                    no_orders_layout.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);

                                }else {
                                    setadapter();
                                }

                            } else {
                                no_orders_layout.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                Log.d("If", "case");
                                m_Dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_Dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        m_Dialog.dismiss();
                        Toast.makeText(ViewUploadsActivity.this, ""+error, Toast.LENGTH_SHORT).show();
                    }
                });
        // Uses a 50000 ms timeout and zero retries, so each screen load makes one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);

    }

    /**
     * Called only with a non-empty list; the adapter receives the list itself, so it shows the
     * models parsed in the response handler.
     */
    private void setadapter() {

        // Declares that the RecyclerView's own size does not depend on adapter contents, and keeps
        // up to 20 off-screen item views before they go to the recycled pool.
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemViewCacheSize(20);
        recycler_view.setDrawingCacheEnabled(true);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // With 2 columns laid out vertically, 5 documents fill 3 rows, and the last row has a
        // single cell.
        int numberOfColumns = 2;

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,numberOfColumns, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);

        ViewUploadDocumentsAdapter viewUploadDocumentsAdapter = new ViewUploadDocumentsAdapter(ViewUploadsActivity.this,viewUploadModelList);
        recycler_view.setAdapter(viewUploadDocumentsAdapter);
    }
}
