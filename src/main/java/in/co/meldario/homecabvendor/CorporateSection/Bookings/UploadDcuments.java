/*
 * Collects the post-trip charges for one booking and posts them to the server. onCreate takes the
 * booking id from the "bkid" extra into a static field, wires the five charge fields, and fills a
 * two-column grid with four attachment tiles. The submit click checks that every field is filled
 * and the network is up before submitHit sends the values. A successful answer opens
 * CompleteCoroparteActivity and clears the form.
 */
package in.co.meldario.homecabvendor.CorporateSection.Bookings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.meldario.homecabvendor.CorporateSection.Adapter.UploadDocumentAdapter;
import in.co.meldario.homecabvendor.CorporateSection.Model.UploadDocumentsModel;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.helper.Utils;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDcuments extends AppCompatActivity implements View.OnClickListener {

    TextView btn_submit;
    LoggedInUser loggedInUser;
    ImageView logout;
    /**
     * Static, so it outlives this screen. When the intent carries no extras, the id from an
     * earlier launch stays in use.
     */
    public static String bkid;
    EditText edit_parking, edit_distance, edit_tolltax, edit_statetax, edit_thercharge;
    RecyclerView uploaddocrecycler;
    List<UploadDocumentsModel> uploadDocumentsModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uploads_doc_multiple);
        Bundle extras = getIntent().getExtras();
        if (extras!=null)
            bkid = extras.getString("bkid");

        loggedInUser = new LoggedInUser(this);

        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        logout = (ImageView)findViewById(R.id.logout) ;
        logout.setOnClickListener(this);

        edit_distance = (EditText) findViewById(R.id.edit_distance);
        edit_tolltax = (EditText) findViewById(R.id.edit_tolltax);
        edit_parking = (EditText) findViewById(R.id.edit_parking);
        edit_statetax = (EditText) findViewById(R.id.edit_statetax);
        edit_thercharge = (EditText) findViewById(R.id.edit_thercharge);
        uploaddocrecycler = (RecyclerView) findViewById(R.id.uploaddocrecycler);

        uploaddocrecycler.setHasFixedSize(true);
        // Two columns, so the four tiles below sit in two rows.
        GridLayoutManager gridLayoutmanager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        uploaddocrecycler.setLayoutManager(gridLayoutmanager);
        uploaddocrecycler.setNestedScrollingEnabled(false);


        uploadDocumentsModelList = new ArrayList<>();

        // The list order is the grid order: duty slip and toll tax fill the first row, parking and
        // state tax the second.
        uploadDocumentsModelList.add(new UploadDocumentsModel("Attach Duty Slip", "", R.drawable.ic_dutyslip));
        uploadDocumentsModelList.add(new UploadDocumentsModel("Attach Toll Tax", "", R.drawable.ic_tolltax));
        uploadDocumentsModelList.add(new UploadDocumentsModel("Attach Parking ", "", R.drawable.ic_parking));
        uploadDocumentsModelList.add(new UploadDocumentsModel("Attach State Tax", "", R.drawable.ic_statetax));


        UploadDocumentAdapter uploadDocumentAdapter = new UploadDocumentAdapter(this, uploadDocumentsModelList);
        uploaddocrecycler.setAdapter(uploadDocumentAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:

                String distance = edit_distance.getText().toString().trim();
                String toll = edit_tolltax.getText().toString().trim();
                String parking = edit_parking.getText().toString().trim();
                String statetax = edit_statetax.getText().toString().trim();
                String othercharge = edit_thercharge.getText().toString().trim();

                // Each empty field gets its own error and asks for focus. Because the checks run
                // in order, the last empty field keeps the focus; with distance and parking empty,
                // the cursor ends in parking.
                if (distance.equals("")) {
                    edit_distance.setError("Enter Garage distance");
                    edit_distance.requestFocus();
                }
                if (toll.equals("")) {
                    edit_tolltax.setError("Enter Toll Tax");
                    edit_tolltax.requestFocus();
                }
                if (parking.equals("")) {
                    edit_parking.setError("Enter Parking Tax");
                    edit_parking.requestFocus();
                }
                if (statetax.equals("")) {
                    edit_statetax.setError("Enter State Tax");
                    edit_statetax.requestFocus();
                }
                // This chain alone decides submission. An empty other-charges field stops here, an
                // empty earlier field falls into the empty branch, and only all five fields filled
                // plus a connection reach submitHit.
                if (othercharge.equals("")) {
                    edit_thercharge.setError("Enter Other Charges");
                    edit_thercharge.requestFocus();
                } else if (distance.equals("") || toll.equals("") || parking.equals("") || statetax.equals("")) {
                    // the empty fields above already show their errors
                } else if (Utils.isNetworkConnectedMainThred(this)) {
                    submitHit(bkid, distance, toll, parking, statetax, othercharge);
                } else {
                    Utils.showToast(this, "No Internet Connection Found!", 5);
                }
                break;

            case R.id.logout:

                // The logout icon opens CorporateCloseBookingsActivity as a new screen; nothing
                // else is done on this click.
                Intent intent = new Intent(UploadDcuments.this, CorporateCloseBookingsActivity.class);
                startActivity(intent);

                break;
        }

    }

    /**
     * Posts {"corpo": {id, garagdistance, statecharge, tollcharge, parkingcharge, othercharge}} to
     * the submit endpoint, with each value as the trimmed text typed, such as "12" for distance.
     */
    private void submitHit(String bkid, String garage_distance, String toll_charge,
                           String parking_charge, String state_charge, String other_charge) {

        // A local dialog captured by both callbacks, so each call dismisses the dialog it opened.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait...");
        progressDialog.setMessage("Submit your detilas");
        progressDialog.show();

        JSONObject request = new JSONObject();
        JSONObject Corpo = new JSONObject();
        try {

            Corpo.put("id", bkid);
            Corpo.put("garagdistance", garage_distance);
            Corpo.put("statecharge", state_charge);
            Corpo.put("tollcharge", toll_charge);
            Corpo.put("parkingcharge", parking_charge);
            Corpo.put("othercharge", other_charge);

            request.put("corpo", Corpo);
            Log.v("request", request.toString());
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequests = new JsonObjectRequest(Request.Method.POST,
                "https://vendorapi.example/corpopanel/api/employee/Submitbookingvalue", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();

                        Log.v("m============", "Re " + response);
                        try {
                            boolean status = response.getBoolean("status");
                            // On success, the server's message is shown and the next screen is
                            // started before the form is cleared. On a false status, only the
                            // distance field is emptied and the other four keep their values.
                            if (status) {

                                Utils.showToast(UploadDcuments.this, response.getString("message"), 5);
                                Intent intent = new Intent(UploadDcuments.this, CompleteCoroparteActivity.class);
                                startActivity(intent);
                                edit_distance.setText("");
                                edit_parking.setText("");
                                edit_statetax.setText("");
                                edit_thercharge.setText("");
                                edit_tolltax.setText("");

                            } else {

                                edit_distance.setText("");
                                Log.d("If", "case");
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(UploadDcuments.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // A 50-second timeout with no retries, so a slow or lost answer reaches the error listener
        // after a single attempt.
        jsonObjectRequests.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        jsonObjectRequests.setShouldCache(false);
        requestQueue.add(jsonObjectRequests);
    }

}
