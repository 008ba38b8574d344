/*
 * Shows the upload and verification state of one car's seven documents, and lets the vendor open
 * the screen for each one. onCreate reads the car id from the launching intent and saves it into
 * LoggedInUser. It then binds each document image to a launcher for that document's screen and
 * calls documentsCount, which posts one request and fills each image and status label from the
 * reply. The carid field is shared by the click handlers and the request, so it is set before
 * either can use it. Leaving by the toolbar icon or the back key returns to MainActivity with a
 * confirmation toast.
 */
package in.co.meldario.homecabvendor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.co.meldario.homecabvendor.MainActivity;
import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.carDocuments.BackLicensePlate;
import in.co.meldario.homecabvendor.carDocuments.CarInsurance;
import in.co.meldario.homecabvendor.carDocuments.CommercialPermit;
import in.co.meldario.homecabvendor.carDocuments.FitnessCertificate;
import in.co.meldario.homecabvendor.carDocuments.FrontLicensePlate;
import in.co.meldario.homecabvendor.carDocuments.PollutionControl;
import in.co.meldario.homecabvendor.carDocuments.RegistrationCertificate;
import in.co.meldario.homecabvendor.helper.CustomLoader;
import in.co.meldario.homecabvendor.model.LoggedInUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity expecting a "carid" string extra. Without it the id stays null and is passed on as null
 * to LoggedInUser, to every document screen and to the request.
 */
public class CarEditDocuments extends AppCompatActivity {

    ImageView changedpassword;

    /**
     * Image views for the documents, each both the tap target that opens a document screen and the
     * place its server image is drawn. Which document each one shows is fixed by the click
     * handlers and the documentname cases below, not by the field names.
     */
    ImageView fitness_doc_iv, pan_fornt_iv,  company_doc_iv, dl_front_iv;
    CustomLoader progressdialog;

    LoggedInUser pref;

    String carid;
    ImageView voter_fornt_iv, voter_bak_iv,adhar_front_iv;

    /**
     * Full-screen loader shown while the document request runs and dismissed by both the success
     * and error listeners.
     */
    CustomLoader loader;

    /**
     * One status label per document, set to Pending or Approved from the server's verifystatus.
     */
    TextView status1_tv,status2_tv,status3_tv,fitness_tv,status5_tv,status7_tv,status8_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_edit_documents);

        // getExtras returns null when the intent carries no extras, hence the check; an intent
        // with extras but no "carid" key also leaves carid null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carid = extras.getString("carid");
        }

        voter_fornt_iv = (ImageView) findViewById(R.id.voter_fornt_iv);
        voter_bak_iv = (ImageView) findViewById(R.id.voter_bak_iv);
        adhar_front_iv = (ImageView) findViewById(R.id.adhar_front_iv);
        fitness_doc_iv = (ImageView) findViewById(R.id.fitness_doc_iv);
        pan_fornt_iv = (ImageView) findViewById(R.id.pan_fornt_iv);
        company_doc_iv = (ImageView) findViewById(R.id.company_doc_iv);
        dl_front_iv = (ImageView) findViewById(R.id.dl_front_iv);

        changedpassword = (ImageView) findViewById(R.id.changedpassword);
        changedpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        status1_tv = (TextView) findViewById(R.id.status1_tv);
        status2_tv = (TextView) findViewById(R.id.status2_tv);
        status3_tv = (TextView) findViewById(R.id.status3_tv);
        fitness_tv = (TextView) findViewById(R.id.fitness_tv);
        status5_tv = (TextView) findViewById(R.id.status5_tv);
        status7_tv = (TextView) findViewById(R.id.status7_tv);
        status8_tv = (TextView) findViewById(R.id.status8_tv);

        // Stores the car id in the logged-in user preferences before any document screen can be
        // opened.
        pref = new LoggedInUser(this);
        pref.setCar_id(carid);

        // Each document image opens its own screen, passing key "0" and the car id; for example
        // tapping voter_fornt_iv starts FrontLicensePlate. This activity is not finished, so it
        // stays on the back stack beneath that screen.
        voter_fornt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), FrontLicensePlate.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        voter_bak_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), BackLicensePlate.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        adhar_front_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), CarInsurance.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        fitness_doc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), FitnessCertificate.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        dl_front_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), RegistrationCertificate.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        company_doc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), CommercialPermit.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        pan_fornt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), PollutionControl.class);
                intent.putExtra("key", "0");
                intent.putExtra("carid", carid);
                startActivity(intent);
            }
        });

        // Fetched only once in onCreate, so statuses are not refreshed when returning from a
        // document screen unless the activity is recreated.
        documentsCount(carid);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Car Updated Successfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the car id with usertype "car" and updates the seven image and label pairs from the
     * reply; uniquecode is the car id passed from onCreate.
     */
    private void documentsCount(final String uniquecode)
    {
        // A new loader is created on each call, and the listeners dismiss whichever instance the
        // field holds when they run.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        loader.show();

        JSONObject jsonObjectbasic = new JSONObject();
        JSONObject carData = new JSONObject();
        try {

            // Request body shape: {"vendorbidupload":{"uniqueidvendordriver":<car
            // id>,"usertype":"car"}}.
            carData.put("uniqueidvendordriver", uniquecode);
            carData.put("usertype", "car");

            jsonObjectbasic.put("vendorbidupload",carData);

        } catch (JSONException e) {

        }

        // A fresh Volley queue is created just for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST,
                "https://taxi-vendor.example/websevices/vendorbid/vendor-bid-document-records.php", jsonObjectbasic,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        loader.dismiss();

                        Log.v("m============","Re "+response);

                        try {
                            // A reply without a boolean "status" throws JSONException and lands in
                            // the catch after the loader is already dismissed, so no toast is
                            // shown.
                            if (response.getBoolean("status")) {

                                LoggedInUser pref = new LoggedInUser(CarEditDocuments.this);

                                // Each array entry is read for documentname, verifystatus and
                                // documenturl. A missing key throws, stops the loop and leaves
                                // every later entry unapplied.
                                JSONArray jsonArray = response.getJSONArray("data");

                                // Entries are matched by exact documentname and names outside the
                                // seven cases are ignored. A document absent from the array keeps
                                // its layout text and image, and a repeated name is applied again,
                                // so the last entry wins.
                                for (int i = 0; i< jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    if(jsonObject.getString("documentname").equals("CarRegistration")) {

                                        // Only the exact value "no" counts as Pending and turns
                                        // the label red. Any other value, such as "yes" or "",
                                        // shows Approved and keeps the label's existing colour.
                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status7_tv.setText("Pending");
                                            status7_tv.setTextColor(Color.RED);
                                        }
                                        else
                                        {
                                            status7_tv.setText("Approved");
                                        }

                                        // Glide shows the app logo as a thumbnail, then the
                                        // document URL, and falls back to the launcher icon on
                                        // error. Disk and memory caching are both off, so a
                                        // document re-uploaded under the same URL is fetched from
                                        // the server again rather than drawn from cache.
                                        Glide.with(CarEditDocuments.this).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(CarEditDocuments.this).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(dl_front_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarPollution")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status5_tv.setText("Pending");
                                            status5_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            status5_tv.setText("Approved");
                                        }

                                        Glide.with(CarEditDocuments.this).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(CarEditDocuments.this).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(pan_fornt_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarCommercialPermit")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status8_tv.setText("Pending");
                                            status8_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            status8_tv.setText("Approved");
                                        }

                                        Glide.with(CarEditDocuments.this).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(CarEditDocuments.this).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(company_doc_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarInsurance")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status3_tv.setText("Pending");
                                            status3_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            status3_tv.setText("Approved");
                                        }

                                        Glide.with(CarEditDocuments.this).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(CarEditDocuments.this).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(adhar_front_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarFitness")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            fitness_tv.setText("Pending");
                                            fitness_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            fitness_tv.setText("Approved");
                                        }

                                        Glide.with(CarEditDocuments.this).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(getApplicationContext()).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(fitness_doc_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarFront")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status1_tv.setText("Pending");
                                            status1_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            status1_tv.setText("Approved");
                                        }

                                        Glide.with(getApplicationContext()).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(getApplicationContext()).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(voter_fornt_iv);
                                    }

                                    if(jsonObject.getString("documentname").equals("CarRear")) {

                                        if(jsonObject.getString("verifystatus").equals("no"))
                                        {
                                            status2_tv.setText("Pending");
                                            status2_tv.setTextColor(Color.RED);
                                        }
                                        else {

                                            status2_tv.setText("Approved");
                                        }

                                        Glide.with(getApplicationContext()).load(jsonObject.getString("documenturl")).thumbnail(Glide.with(getApplicationContext()).load(R.drawable.logo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_launcher).into(voter_bak_iv);
                                    }
                                }

                                // On success the server's message is shown only after every entry
                                // has been applied.
                                Toast.makeText(getApplicationContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();

                            } else {

                                // When status is false only the server message is shown, and all
                                // labels and images keep their layout defaults.
                                Toast.makeText(getApplicationContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure, including a timeout or an HTTP error status, dismisses the
                // loader and shows this same connectivity message.
                loader.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });

        int socketTimeout = 50000;// 50 seconds, no retries
        // With zero retries the backoff multiplier has no effect, and the single attempt waits up
        // to socketTimeout milliseconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonobj.setRetryPolicy(policy);
        // Disables Volley's response cache, so each visit reads the current verification status.
        jsonobj.setShouldCache(false);

        requestQueue.add(jsonobj);

    }
}
