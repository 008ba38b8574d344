/*
 * Shows seven document rows for one car, each with a tick or cross icon, and opens each document's
 * own upload screen when its row is tapped. onCreate reads the "carid" extra and saves it to
 * LoggedInUser. It then calls getCarDocuments, which posts the user id and car id with Volley and
 * sets the seven static icons from the returned document list. Every row passes the same car_id
 * and a "key" of "1" to the screen it opens. The back button and the back arrow close the whole
 * task only on a second press within two seconds.
 */
package in.co.meldario.homecabvendor.vendordocuments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDocuments extends AppCompatActivity {


    RelativeLayout rl_insurance;
    RelativeLayout rl_front_plate;
    RelativeLayout rl_rear_plate;
    RelativeLayout rl_pollution;
    RelativeLayout rl_registration;
    RelativeLayout rl_commercial_permits;
    RelativeLayout rl_fittness_certificate;
    /**
     * These icons are static fields reassigned on each onCreate, and only getCarDocuments'
     * response callback changes their images. Until the response arrives they show whatever the
     * layout defines.
     */
    public static ImageView checkBox_insurance,checkBox_front_plate,checkBox_rear_plate,checkBox_pollution,checkBox_registration,checkBox_commercial_permits,checkBox_fittness_certificate;

    RelativeLayout rlBack;
    CustomLoader loader;
    LoggedInUser pref;
    ImageView iv_logout;
    String car_id = "";
    public static int count = 1;
    public static boolean docVerifyForNextPage = false;
    ArrayList<HashMap<String, String>> imageData = new ArrayList<>();
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_documents);
        pref = new LoggedInUser(CarDocuments.this);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // An intent without extras keeps car_id as "" and leaves the stored car id unchanged.
        // With extras but no "carid", both become null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            car_id = bundle.getString("carid");
            // Saving the id lets other screens that read LoggedInUser work on this same car.
            pref.setCar_id(car_id);
        }

        rl_insurance = (RelativeLayout) findViewById(R.id.rl_insurance);
        rl_front_plate = (RelativeLayout) findViewById(R.id.rl_front_plate);
        rl_rear_plate = (RelativeLayout) findViewById(R.id.rl_rear_plate);
        rl_pollution = (RelativeLayout) findViewById(R.id.rl_pollution);
        rl_registration = (RelativeLayout) findViewById(R.id.rl_registration);
        rl_commercial_permits = (RelativeLayout) findViewById(R.id.rl_commercial_permits);
        rl_fittness_certificate = (RelativeLayout) findViewById(R.id.rl_fittness_certificate);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        iv_logout = (ImageView) findViewById(R.id.logout);

        checkBox_insurance = (ImageView)findViewById(R.id.checkBox_insurance);
        checkBox_front_plate = (ImageView)findViewById(R.id.checkBox_front_plate);
        checkBox_rear_plate = (ImageView)findViewById(R.id.checkBox_rear_plate);
        checkBox_pollution = (ImageView)findViewById(R.id.checkBox_pollution);
        checkBox_registration = (ImageView)findViewById(R.id.checkBox_registration);
        checkBox_commercial_permits = (ImageView)findViewById(R.id.checkBox_commercial_permits);
        checkBox_fittness_certificate = (ImageView)findViewById(R.id.checkBox_fittness_certificate);

        // Only starts MainActivity; it neither clears the stored user nor finishes this activity.
        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        rl_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each document row follows this pattern: it opens its screen with "carid" set to
                // this activity's car_id and "key" set to "1".
                Intent intent = new Intent(getApplicationContext(), CarInsurance.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rl_front_plate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FrontLicensePlate.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rl_rear_plate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BackLicensePlate.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rl_pollution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), PollutionControl.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });
        rl_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), RegistrationCertificate.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rl_commercial_permits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CommercialPermit.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rl_fittness_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), FitnessCertificate.class);
                intent.putExtra("carid", car_id);
                intent.putExtra("key", "1");
                startActivity(intent);
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the arrow through onBackPressed makes it follow the same two-press exit
                // rule as the system back button.
                onBackPressed();
            }
        });

        // The fetch runs on every onCreate, so returning to this screen through a new instance
        // refreshes the icons from the server.
        getCarDocuments(pref.getUser_id(), car_id);
    }

    @Override
    public void onBackPressed() {
        // On a second press within the window, finishAffinity closes every activity of this task
        // below and including this one.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Example: a press at 0 s shows the toast, and a press at 1.5 s exits. If the second press
        // comes at 2.5 s instead, the flag has been reset, so the toast is shown again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Posts {"vendorbidcablist": {"uniqueid": user_id, "tableid": car_id}} and turns the reply's
     * "data" array into tick or cross icons. A progress dialog is shown for the whole request and
     * dismissed on the success, false-status, JSON-error and network-error paths.
     */
    private void getCarDocuments(String user_id, String car_id){

        JSONObject jsonbody;
        JSONObject json_Obj;
        jsonbody = new JSONObject();
        json_Obj = new JSONObject();
        try {
            json_Obj.put("uniqueid", user_id);
            json_Obj.put("tableid", car_id);
            // A JSONException here is ignored, and the request is still sent with the fields put
            // so far.
            jsonbody.put("vendorbidcablist", json_Obj);
        }catch (JSONException e){

        }

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Wait...");
        dialog.setMessage("Getting your orders");
        dialog.show();

        // Each call builds its own request queue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://vendor-api.example/websevices/vendorbid/vendor-bid-added-car-list.php", jsonbody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.v("m============", "Re "+response);
                try {
                    // A missing or non-boolean "status" throws, which goes to the catch below with
                    // the icons left unchanged.
                    Boolean status = response.getBoolean("status");

                    if( status) {
                        dialog.dismiss();

                        JSONArray jsonArray = response.getJSONArray("data");
                        // Every entry in "data" writes to the same seven icons. With several
                        // entries, an entry with an empty list resets all icons to crosses, while
                        // later non-empty entries can only add ticks.
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject carInfo = jsonArray.getJSONObject(i);

                            // These fields are required in the response even though they are not shown here
                            carInfo.getString("tableid");
                            carInfo.getString("carcategoryname");
                            carInfo.getString("carmodelname");
                            carInfo.getString("carnumber");
                            carInfo.getString("year");
                            carInfo.getString("insuranceexpirydate");
                            carInfo.getString("roadtax");
                            carInfo.getString("carcolor");
                            carInfo.getString("adminpermission");
                            carInfo.getString("adddate");
                            carInfo.getString("documentupload");
                            // getString also returns a numeric 7 as the text "7", so both forms
                            // match the check below. A value such as "07" does not.
                            String totalDocuments = carInfo.getString("records");

                            // This marks every document as done whatever the list holds. An empty
                            // list just below still overrides it, so records "7" with an empty
                            // documentlist ends with seven crosses.
                            if(totalDocuments.equals("7")){
                                checkBox_insurance.setImageResource(R.drawable.tick);
                                checkBox_fittness_certificate.setImageResource(R.drawable.tick);
                                checkBox_commercial_permits.setImageResource(R.drawable.tick);
                                checkBox_registration.setImageResource(R.drawable.tick);
                                checkBox_pollution.setImageResource(R.drawable.tick);
                                checkBox_rear_plate.setImageResource(R.drawable.tick);
                                checkBox_front_plate.setImageResource(R.drawable.tick);
                            }

                            JSONArray documentList = carInfo.getJSONArray("documentlist");

                            // An empty list is the only case that sets crosses; a non-empty list
                            // never clears a tick or sets a cross.
                            if (documentList.length() < 1 ){
                                checkBox_insurance.setImageResource(R.drawable.cross);
                                checkBox_fittness_certificate.setImageResource(R.drawable.cross);
                                checkBox_commercial_permits.setImageResource(R.drawable.cross);
                                checkBox_registration.setImageResource(R.drawable.cross);
                                checkBox_pollution.setImageResource(R.drawable.cross);
                                checkBox_rear_plate.setImageResource(R.drawable.cross);
                                checkBox_front_plate.setImageResource(R.drawable.cross);

                            }else {
                                // Each of the seven loops scans the whole list for one exact,
                                // case-sensitive name and ticks its icon on a match. A name absent
                                // from the list leaves its icon unchanged. "CarRear" maps to the
                                // rear plate and "CarFront" to the front plate.
                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarInsurance")){
                                        checkBox_insurance.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarFitness")) {
                                        checkBox_fittness_certificate.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarCommercialPermit")) {
                                        checkBox_commercial_permits.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarRegistration")){
                                        checkBox_registration.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarPollution")){
                                        checkBox_pollution.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarRear")){
                                        checkBox_rear_plate.setImageResource(R.drawable.tick);
                                    }
                                }

                                for (int j=0; j<documentList.length(); j++){
                                    JSONObject imageInfo = documentList.getJSONObject(j);

                                    if(imageInfo.getString("documentname").equals("CarFront")){
                                        checkBox_front_plate.setImageResource(R.drawable.tick);
                                    }
                                }
                            }

                            // Dismissing an already dismissed dialog has no effect, so the
                            // repeated dismiss calls in this callback are harmless.
                            dialog.dismiss();
                        }
                    }else {
                        // On a false status the dialog closes without any message to the user, and
                        // the icons keep their current images.
                        dialog.dismiss();
                        Log.d("If", "case");
                        dialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A JSONException partway through a list leaves the icons set up to that
                    // point.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast shows the text form of the VolleyError.
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
        );
        // A 50000 ms timeout with zero retries means exactly one attempt; a timeout goes straight
        // to the error listener.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each fetch asks the server again instead of reusing an earlier reply.
        objectRequest.setShouldCache(false);
        requestQueue.add(objectRequest);
    }

}
